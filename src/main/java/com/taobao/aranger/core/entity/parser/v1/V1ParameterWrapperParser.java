/*
 * Extends the compact parameter header with the parameter's data value: the header, and its binder
 * if any, come first, then the data through SerializeUtils, in the same order on read and write.
 */
package com.taobao.aranger.core.entity.parser.v1;

import android.os.Parcel;

import com.taobao.aranger.core.entity.parser.zip.ZipParameterWrapperParser;
import com.taobao.aranger.core.entity.wrapper.ParameterWrapper;
import com.taobao.aranger.utils.SerializeUtils;

public class V1ParameterWrapperParser extends ZipParameterWrapperParser {
    @Override
    public ParameterWrapper parserParameterWrapperFromParcel(Parcel parcel) {
        ParameterWrapper parameterWrapper = super.parserParameterWrapperFromParcel(parcel);

        // 读取data，未携带name时用data的类名作为name
        parameterWrapper.setData(SerializeUtils.f(parcel, 1));
        // The zip writer omits the name when it equals the data's class name, so it is rebuilt
        // here from the data; with null data the writer always includes the name.
        if (parameterWrapper.getData() != null && parameterWrapper.getName() == null) {
            parameterWrapper.setName(parameterWrapper.getData().getClass().getName());
        }

        return parameterWrapper;
    }

    @Override
    public void writeParameterWrapperIntoParcel(ParameterWrapper parameterWrapper, Parcel dest, int flags) {
        super.writeParameterWrapperIntoParcel(parameterWrapper, dest, flags);

        SerializeUtils.j(dest, parameterWrapper.getData(), 1, true);
    }
}
