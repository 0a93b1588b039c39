/*
 * Defines the allowed free-listening strategy codes as an IntDef type annotation, so lint can flag
 * an Int in an annotated position, such as FreeListenInfo.freeStrategy, that is not one of the six
 * constants from 0 to 5.
 */
package com.tencent.qqmusic.openapisdk.model

import androidx.annotation.IntDef

@IntDef(
    FreeStrategy.FREE_STRATEGY_DAILY_DURATION,
    FreeStrategy.FREE_STRATEGY_LOGIN,
    FreeStrategy.FREE_STRATEGY_ABT,
    FreeStrategy.FREE_STRATEGY_DAILY_COUNT,
    FreeStrategy.FREE_STRATEGY_IOT_VIP,
    FreeStrategy.FREE_STRATEGY_BIT_NUM
)
/**
 * RUNTIME retention keeps the annotation visible to reflection.
 */
@Retention(AnnotationRetention.RUNTIME)
@Target(
    AnnotationTarget.TYPE
)
annotation class FreeStrategy {
    companion object {
        /**
         * 每日可用固定时长策略
         */
        const val FREE_STRATEGY_DAILY_DURATION = 0
        /**
         * 仅登录可免费试听
         */
        const val FREE_STRATEGY_LOGIN = 1
        /**
         * 平台 ABT 方案
         */
        const val FREE_STRATEGY_ABT = 2
        /**
         * 每日可用播放次数
         */
        const val FREE_STRATEGY_DAILY_COUNT = 3
        /**
         * iot vip 相关策略
         */
        const val FREE_STRATEGY_IOT_VIP = 4
        /**
         * 位数方案
         */
        const val FREE_STRATEGY_BIT_NUM = 5
    }
}
