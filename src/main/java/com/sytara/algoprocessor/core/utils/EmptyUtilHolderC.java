/*
 * Declares an empty final class with no members or behavior.
 */
package com.sytara.algoprocessor.core.utils;

public final class EmptyUtilHolderC {
}
