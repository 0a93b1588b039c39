package com.pelrilia.glasses.smart.ui.quark.model;

/**
 * One render command sent to the glasses: the page uri and its data.
 */
public class RenderWrapperData {
    public String uri;
    public QuarkData data;
}
