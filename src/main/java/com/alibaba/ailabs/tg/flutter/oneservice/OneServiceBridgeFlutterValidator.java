/*
 * Accepts every OneService call: validate performs no checks and, when a listener is given,
 * reports completion at once; a null listener is skipped.
 */
package com.alibaba.ailabs.tg.flutter.oneservice;

import com.alibaba.wow.oneservice.core.context.OneServiceContext;
import com.alibaba.wow.oneservice.core.service.OneServiceCall;
import com.alibaba.wow.oneservice.core.validator.OneServiceValidateListener;
import com.alibaba.wow.oneservice.core.validator.OneServiceValidator;

public class OneServiceBridgeFlutterValidator implements OneServiceValidator {
    @Override
    public void validate(OneServiceContext bridgeContext,
                         OneServiceCall serviceCall,
                         OneServiceValidateListener validateListener) {
        if (validateListener != null) {
            validateListener.onValidateComplete();
        }
    }
}
