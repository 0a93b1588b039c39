/*
 * Creates one shared MRConverter when the class is initialized, using the JSON protocol and JSON
 * converters for requests, request items, responses and response items. ModuleRequestItem starts
 * with this instance's reqItemParcelable as its item parcelable, so items that are not given
 * another one are written as JSON.
 */
package com.tencent.qqmusiccommon.cgi.converter;

import com.tencent.qqmusiccommon.cgi.converter.base.MRConverter;
import com.tencent.qqmusiccommon.cgi.converter.json.JsonRequestConverter;
import com.tencent.qqmusiccommon.cgi.converter.json.JsonRequestItemParcelable;
import com.tencent.qqmusiccommon.cgi.converter.json.JsonResponseConverter;
import com.tencent.qqmusiccommon.cgi.converter.json.JsonResponseItemConverter;
import com.tencent.qqmusiccommon.cgi.converter.json.JsonResponseItemParcelable;

/**
 * The converter set module requests use unless one is given: JSON requests and responses.
 */
public final class DefaultMRConverter {

    public static final MRConverter INSTANCE = new MRConverter(
            ConverterProtocol.jsonProtocol,
            new JsonRequestConverter(),
            new JsonRequestItemParcelable(),
            new JsonResponseConverter(),
            new JsonResponseItemParcelable(),
            new JsonResponseItemConverter());

    private DefaultMRConverter() {
    }
}
