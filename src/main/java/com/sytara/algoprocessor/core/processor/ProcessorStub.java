/*
 * Declares an empty final class with no members.
 */
package com.sytara.algoprocessor.core.processor;

public final class ProcessorStub {
}
