package com.pelrilia.glasses.model;

import java.util.Map;

/** An intent for recognition: its type, a text, its data (e.g. AGSAudioData) and extra info. */
public class AGSIntent {
    public AGSIntentType type;
    public String text;
    public Object data;
    public Map<String, String> extInfo;

    @Override
    public String toString() {
        return "AGSIntent{type=" + type + ", text=" + text + ", data=" + data + ", extInfo=" + extInfo + "}";
    }
}
