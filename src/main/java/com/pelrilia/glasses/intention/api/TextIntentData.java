package com.pelrilia.glasses.intention.api;

/**
 * A text (for example ASR) handed to the intention library.
 */
public class TextIntentData {
    public long timeMillis;
    public String text;
}
