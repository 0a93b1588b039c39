package com.alibaba.wow.travel;

public final class R {

    private R() {
    }
}
