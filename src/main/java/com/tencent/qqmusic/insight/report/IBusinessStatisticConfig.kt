package com.tencent.qqmusic.insight.report

/**
 * Business switches a host adds to the report config.
 */
interface IBusinessStatisticConfig
