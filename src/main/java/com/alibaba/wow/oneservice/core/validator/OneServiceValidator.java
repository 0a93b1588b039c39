/*
 * Contract for checking one OneServiceCall against its OneServiceContext, with the outcome
 * reported to the given OneServiceValidateListener instead of returned.
 */
package com.alibaba.wow.oneservice.core.validator;

import com.alibaba.wow.oneservice.core.context.OneServiceContext;
import com.alibaba.wow.oneservice.core.service.OneServiceCall;

public interface OneServiceValidator {

    /**
     * 调用校验
     */
    void validate(OneServiceContext context, OneServiceCall onServiceCall, OneServiceValidateListener listener);
}
