/*
 * Declares an empty final class with no fields or methods.
 */
package com.alibaba.wow.media.editor.utils;

public final class EditorUtilsHolder {}
