/*
 * Holds one public untyped model field; @Keep keeps the class when shrunk.
 */
package com.alibaba.wow.travel.mtop.model;

import androidx.annotation.Keep;

@Keep
public class UploadTaxiInfoResponse {
    public Object model;

}
