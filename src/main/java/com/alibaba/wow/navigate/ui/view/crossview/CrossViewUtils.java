/*
 * Declares an empty final class with no members.
 */
package com.alibaba.wow.navigate.ui.view.crossview;

public final class CrossViewUtils {
}
