/*
 * Per-level sample values for info and critical reports, each defaulting to 100.
 */
package com.tencent.qqmusic.insight.report

data class StatisticsSampleConfig(
    val info: Int = 100,
    val critical: Int = 100
)
