package com.alipay.api;

/** Hands found by the finger detector in one frame, with the fingertip of each. */
public class DectectorResults {
    public static class HandResult {
        public float resultFingerX;
        public float resultFingerY;
        public float score;
    }

    public HandResult[] resultHands;
}
