/*
 * Type-use annotation that marks an Int as an area id, with the known ids held as companion
 * constants such as AreaId.Master; the annotation itself does not check values.
 */
package com.tencent.qqmusic.openapisdk.model

@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.TYPE)
annotation class AreaId {
    companion object {
        // 母带
        const val Master: Int = 661

        // 黑胶
        const val Vinly: Int = 695

        // Wanos
        const val Wanos: Int = 670

        // 杜比
        const val AreaDolby: Int = 635

        // 银河之声
        const val AreaGalaxy: Int = 660

        // 高解析
        const val AreaHires: Int = 565

        // Voyage
        const val Voyage: Int = 740

        const val XiaoYuZhou: Int = 675

        // DTS
        const val DTS: Int = 10001
    }
}
