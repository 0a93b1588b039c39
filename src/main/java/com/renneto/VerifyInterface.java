/*
 * Provides a static factory that returns a new VerifyInterface on every call.
 */
package com.renneto;

public class VerifyInterface {

    public static VerifyInterface create() {
        return new VerifyInterface();
    }
}
