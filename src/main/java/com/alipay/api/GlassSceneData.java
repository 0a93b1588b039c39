/*
 * Holds the current business scene in a volatile field, so a change made on one thread is seen by
 * readers on others. A null scene is stored as Payment, so getScene never returns null and exactly
 * one of the is checks is true.
 */
package com.alipay.api;

/** The business scene the glass SDK runs in (pay, top-up, coffee, bicycle, parking). */
public class GlassSceneData {
    public enum GlassScene {
        Payment, TopUp, Coffee, Bicycle, CarParking
    }

    private volatile GlassScene scene;

    public GlassSceneData(GlassScene scene) {
        // Null falls back to Payment, the same rule that setScene applies.
        this.scene = scene == null ? GlassScene.Payment : scene;
    }

    public GlassScene getScene() {
        return scene;
    }

    public void setScene(GlassScene scene) {
        this.scene = scene == null ? GlassScene.Payment : scene;
    }

    public boolean isPayment() {
        return scene == GlassScene.Payment;
    }

    public boolean isTopUp() {
        return scene == GlassScene.TopUp;
    }

    public boolean isCoffee() {
        return scene == GlassScene.Coffee;
    }

    public boolean isBicycle() {
        return scene == GlassScene.Bicycle;
    }

    public boolean isCarParking() {
        return scene == GlassScene.CarParking;
    }

    @Override
    public String toString() {
        return "GlassSceneData{" + scene + "}";
    }
}
