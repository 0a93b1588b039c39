package com.pelrilia.glasses.model;

/** Kind of an intent handed to recognition: recorded audio or a business text. */
public enum AGSIntentType {
    RecIntent,
    BussinessIntent
}
