package com.bririlin.clouddrive.open;

public final class R {
    private R() {}
}
