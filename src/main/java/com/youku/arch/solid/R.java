package com.youku.arch.solid;

public final class R {
    private R() {
    }
}
