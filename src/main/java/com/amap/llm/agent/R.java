package com.amap.llm.agent;

public final class R {
    private R() {
    }
}
