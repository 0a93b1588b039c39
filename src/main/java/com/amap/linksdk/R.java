package com.amap.linksdk;

public final class R {

    private R() {
    }

}
