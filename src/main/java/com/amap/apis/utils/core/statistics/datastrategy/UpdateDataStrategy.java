/*
 * Base of a singly linked chain of byte transforms. Callers feed the head through write and then
 * call process on it. Each stage transforms its data field, stores the result in the next stage's
 * data and recurses, and the last stage's output is returned.
 */
package com.amap.apis.utils.core.statistics.datastrategy;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public abstract class UpdateDataStrategy {

    /**
     * Input for this stage, set by the previous stage in process; on the head it stays null unless
     * a subclass assigns it.
     */
    byte[] data = null;

    UpdateDataStrategy() {
    }

    UpdateDataStrategy(UpdateDataStrategy next) {
        this.next = next;
    }

    UpdateDataStrategy next = null;

    /**
     * The default discards the chunk; the joining stages override it to buffer.
     */
    public void write(byte[] data) {

    }

    public byte[] process()
            throws CertificateException, NoSuchAlgorithmException, IOException,
            BadPaddingException, IllegalBlockSizeException,
            NoSuchPaddingException, InvalidKeyException, InvalidKeySpecException {
        byte[] temp = transform(data);
        if (next != null) {
            next.data = temp;
            return next.process();
        }
        return temp;
    }

    protected abstract byte[] transform(byte[] data)
            throws CertificateException, NoSuchAlgorithmException, IOException,
            BadPaddingException, IllegalBlockSizeException,
            NoSuchPaddingException, InvalidKeyException, InvalidKeySpecException;
}
