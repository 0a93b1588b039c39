/*
 * Maps the integer value-type codes to boxed classes: 0 to Void, 1 to 4 to Integer, Boolean, Float
 * and Long, 5 to String and 6 to the raw Set. Any other code throws IllegalArgumentException.
 */
package com.tencent.qqmusic.splib;

import java.util.Set;

class TypeUtil {

    static Class classOf(int valueType) throws IllegalArgumentException {
        switch (valueType) {
            case 0:
                return Void.class;
            case 1:
                return Integer.class;
            case 2:
                return Boolean.class;
            case 3:
                return Float.class;
            case 4:
                return Long.class;
            case 5:
                return String.class;
            case 6:
                return Set.class;
            default:
                throw new IllegalArgumentException("unknown valueType: " + valueType);
        }
    }
    
}
