package com.tencent.qqmusic.insight

/**
 * Severity of an insight line or report: V(erbose), D(ebug), I(nfo), W(arning), E(rror).
 */
enum class InsightLevel(val logPriority: Int) {
    V(android.util.Log.VERBOSE),
    D(android.util.Log.DEBUG),
    I(android.util.Log.INFO),
    W(android.util.Log.WARN),
    E(android.util.Log.ERROR)
}
