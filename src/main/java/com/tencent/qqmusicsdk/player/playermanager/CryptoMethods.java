package com.tencent.qqmusicsdk.player.playermanager;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * How a song file is encrypted: 0 plain, 2 encrypted song type, 4 ekey-encrypted.
 */
@IntDef({CryptoMethods.NONE, CryptoMethods.ENCRYPTED, CryptoMethods.EKEY})
@Retention(RetentionPolicy.SOURCE)
public @interface CryptoMethods {
    int NONE = 0;
    int ENCRYPTED = 2;
    int EKEY = 4;
}
