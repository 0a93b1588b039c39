/*
 * Caches the processor count once and derives a batch size of four per processor.
 */
package com.taobao.aranger.core.entity.pool.utils;

public interface PortableJvmInfo
{
    public static final int CPUs = Runtime.getRuntime().availableProcessors();
    public static final int RECOMMENDED_OFFER_BATCH = CPUs * 4;

}
