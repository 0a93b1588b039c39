/*
 * Empty marker type that declares no fields or methods.
 */
package com.sytara.algoprocessor.core.data;

public class ProcessMeta {
}
