// Stand-in for the TAF/JCE serialization library (com.qq.taf.jce): thrown on malformed input.
package com.qq.taf.jce;

public class JceDecodeException extends RuntimeException {
    public JceDecodeException(String message) {
        super(message);
    }
}
