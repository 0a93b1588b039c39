package com.pelrilia.glasses.smart.ui.quark.model;

/**
 * A toast render command: uri plus the toast's texts and look.
 */
public class QuarkToastData {
    public String uri;
    public ToastData data;

    public static class ToastData {
        public String text;
        public String subText;
        public String type;
        public String tone;
        public String position;
    }
}
