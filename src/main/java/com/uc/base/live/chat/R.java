package com.uc.base.live.chat;

public final class R {
    private R() { }
}
