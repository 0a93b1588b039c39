package com.pelrilia.glasses.framework.channel;

/** Where the glasses services run and which side leads: phone or glasses. */
public enum CHANNEL {
    PHONE_MAINLY_PHONE("PHONE_MAINLY_PHONE"),
    PHONE_MAINLY_GLASSES("PHONE_MAINLY_GLASSES"),
    GLASSES_MAINLY_GLASSES("GLASSES_MAINLY_GLASSES");

    private final String value;

    CHANNEL(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    /** The channel of that name (case ignored), or null. */
    public static CHANNEL fromString(String s) {
        if (s == null) {
            return null;
        }
        for (CHANNEL c : values()) {
            if (c.value.equalsIgnoreCase(s.trim())) {
                return c;
            }
        }
        return null;
    }
}
