package com.uc.base.sync;

public final class R {
    private R() { }
}
