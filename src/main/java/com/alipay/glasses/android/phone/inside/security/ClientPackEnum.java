package com.alipay.glasses.android.phone.inside.security;

/** What a packed envelope carries, which decides the server public key used. */
public enum ClientPackEnum {
    LOG, RPC
}
