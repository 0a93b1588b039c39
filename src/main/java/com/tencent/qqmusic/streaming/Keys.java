package com.tencent.qqmusic.streaming;

/**
 * Key appended to the song key before hashing it into the request sign.
 */
class Keys {

    /** MD5 sign key */
    static final String SIGN_KEY = "SIGN_KEY_PLACEHOLDER";

}
