package com.alipay.glasses.android.phone.inside.security;

/** The server answered with a new public key instead of data: the request must be sent again. */
public class PublicKeyUpdateException extends Exception {
    public PublicKeyUpdateException() {
        super("public key updated");
    }
}
