/*
 * Wraps one image's raw bytes for a list of algorithm inputs.
 */
package com.sytara.algoprocessor.core.data;

public class ProcessImage {
    public byte[] data;
}
