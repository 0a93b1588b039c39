/*
 * Declares one query, isImmersive, that implementers answer with a boolean.
 */
package com.taobao.uikit.immersive;

public interface ITBImmersive {
    boolean isImmersive();
}
