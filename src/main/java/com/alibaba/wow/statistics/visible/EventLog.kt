/*
 * Wraps the CustomEventLogger, PageLogger, EventLogger and MetricLogger builders behind static
 * entry points, grouped into nested classes for custom events, page enter and exit,
 * exception-style reports and metrics. Every page overload goes through logPageEnterWithExtras or
 * logPageExitWithExtras and then into the private logPageEvent, which builds and logs one page
 * record. Exception reports all pass through logData, which stamps the current time and a numeric
 * type into the caller's map before logging. Page and exception logging catch failures and write
 * them to LogUtils under the file-level TAG; custom and metric logging do not, so their exceptions
 * reach the caller.
 */
package com.alibaba.wow.statistics.visible

import android.app.Activity
import com.alibaba.wow.baseutil.utils.LogUtils
import com.taobao.tao.log.logger.CustomEventLogger
import com.taobao.tao.log.logger.EventLogger
import com.taobao.tao.log.logger.MetricLogger
import com.taobao.tao.log.logger.PageLogger

class EventLog {
    class Custom {
        companion object {
            @JvmStatic
            @JvmOverloads
            fun logEvent(biz: String, event: String, data: Map<String, String>? = null) {
                // The optional data map is handed to setData as given, including null when the
                // caller omits it.
                CustomEventLogger.builder(biz, event)
                    .setData(data)
                    .log()
            }
        }
    }

    class Page {
        companion object {
            @JvmStatic
            fun logActivityEnter(activity: Activity) {
                // Uses the activity's class name relative to its package as the page name, the
                // intent's data URI string (possibly null) as the URL, and this instance's
                // hashCode as the id, so logActivityExit on the same instance produces a matching
                // id.
                logPageEnterWithExtras(
                    pageName = activity.localClassName,
                    pageUrl = activity.intent.dataString,
                    pageId = activity.hashCode().toString()
                )
            }

            @JvmStatic
            fun logPageEnter(pageName: String) = logPageEnterWithExtras(pageName)

            @JvmStatic
            fun logPageEnterWithUrl(pageName: String, pageUrl: String?) =
                logPageEnterWithExtras(pageName, pageUrl)

            @JvmStatic
            fun logPageEnterWithId(pageName: String, pageUrl: String?, pageId: String?) =
                logPageEnterWithExtras(pageName, pageUrl, pageId)

            @JvmStatic
            fun logPageEnterFragment(
                pageName: String,
                pageUrl: String?,
                pageId: String?,
                isFragment: Boolean
            ) = logPageEnterWithExtras(pageName, pageUrl, pageId, isFragment)

            @JvmStatic
            @JvmOverloads
            fun logPageEnterWithExtras(
                pageName: String,
                pageUrl: String? = "",
                pageId: String? = null,
                isFragment: Boolean = false,
                extras: Map<String, String>? = null
            ) {
                logPageEvent(
                    pageName = pageName,
                    pageUrl = pageUrl,
                    pageId = pageId,
                    isEnter = true,
                    isFragment = isFragment,
                    extras = extras
                )
            }

            @JvmStatic
            fun logActivityExit(activity: Activity) {
                // Mirrors logActivityEnter so that the enter and exit records for one activity
                // share the same name, URL and id.
                logPageExitWithExtras(
                    pageName = activity.localClassName,
                    pageUrl = activity.intent.dataString,
                    pageId = activity.hashCode().toString()
                )
            }

            @JvmStatic
            fun logPageExit(pageName: String) = logPageExitWithExtras(pageName)

            @JvmStatic
            fun logPageExitWithUrl(pageName: String, pageUrl: String?) =
                logPageExitWithExtras(pageName, pageUrl)

            @JvmStatic
            fun logPageExitWithId(pageName: String, pageUrl: String?, pageId: String?) =
                logPageExitWithExtras(pageName, pageUrl, pageId)

            @JvmStatic
            fun logPageExitFragment(
                pageName: String,
                pageUrl: String?,
                pageId: String?,
                isFragment: Boolean
            ) = logPageExitWithExtras(pageName, pageUrl, pageId, isFragment)

            /**
             * Same defaults as logPageEnterWithExtras; only the event kind passed to logPageEvent
             * differs.
             */
            @JvmStatic
            @JvmOverloads
            fun logPageExitWithExtras(
                pageName: String,
                pageUrl: String? = "",
                pageId: String? = null,
                isFragment: Boolean = false,
                extras: Map<String, String>? = null
            ) {
                logPageEvent(
                    pageName = pageName,
                    pageUrl = pageUrl,
                    pageId = pageId,
                    isEnter = false,
                    isFragment = isFragment,
                    extras = extras
                )
            }

            /**
             * Shared builder for enter and exit records: isEnter picks the event code passed to
             * PageLogger.builder and isFragment picks the page type code.
             */
            private fun logPageEvent(
                pageName: String,
                pageUrl: String?,
                pageId: String?,
                isEnter: Boolean,
                isFragment: Boolean,
                extras: Map<String, String>?
            ) {
                runCatching {
                    // Without an explicit id, the page name's hashCode is used, so two pages both
                    // logged through logPageEnter("Home") get identical ids.
                    PageLogger.builder(
                        if (isEnter) 2 else 3,
                        pageId ?: pageName.hashCode().toString()
                    )
                        .setPageType((if (isFragment) 2 else 1))
                        .setPageUrl(pageUrl)
                        .setPageName(pageName).apply {
                            // setData is called only when extras are present, so a null map leaves
                            // the builder's data untouched.
                            if (extras != null) {
                                setData(extras)
                            }
                        }
                        .log()
                }.onFailure {
                    // Any exception from building or logging is caught here and written only to
                    // the error log, so page-logging failures are not rethrown to callers.
                    LogUtils.e(TAG, "pageLog error $it")
                }
            }
        }
    }

    class Exception {
        companion object {
            private const val TYPE_THROWABLE = 1
            private const val TYPE_BIZ = 4
            private const val TYPE_API = 12
            private const val TYPE_MEMORY = 14

            /**
             * Writes the type under the key "type" into the caller's map before logging, so the
             * passed map is mutated and any existing "type" entry is overwritten.
             */
            private fun logData(type: Int, data: MutableMap<String, String>) {
                runCatching {
                    EventLogger.builder(5)
                        .setTime(System.currentTimeMillis())
                        .apply {
                            // Placed inside apply for ordering: the entry is added before setData
                            // receives the map.
                            data["type"] = type.toString()
                        }
                        .setData(data)
                        .log()
                }.onFailure {
                    LogUtils.e(TAG, "eventLog error $it")
                }
            }

            @JvmStatic
            @JvmOverloads
            fun logBiz(bizName: String, data: MutableMap<String, String> = mutableMapOf()) {
                // Mutates the caller's map: bizName, and then type, are written into it, replacing
                // entries with those keys. When the argument is omitted, a fresh map is created
                // for each call.
                data["bizName"] = bizName
                logData(TYPE_BIZ, data)
            }

            @JvmStatic
            fun logThrowable(throwable: Throwable) {
                // A missing cause or message is recorded as the string "null", because toString is
                // applied to the nullable value.
                logData(
                    TYPE_THROWABLE,
                    mutableMapOf(
                        "cause" to throwable.cause.toString(),
                        "message" to throwable.message.toString(),
                        "stack" to throwable.stackTraceToString()
                    )
                )
            }

            @JvmStatic
            fun logMemory(level: Int) = with(Runtime.getRuntime()) {
                // Shifting right by 20 converts bytes to whole mebibytes and truncates; for
                // example, 268435456 bytes shr 20 is 256.
                val javaTotal = totalMemory() shr 20
                val free = freeMemory() shr 20
                // "java" is total minus free, meaning heap in use; both values are truncated
                // first, so 256 total and 100 free gives 156.
                logData(
                    TYPE_MEMORY,
                    mutableMapOf(
                        "level" to level.toString(),
                        "java" to (javaTotal - free).toString(),
                        "dalvikFree" to free.toString()
                    )
                )
            }

            @JvmStatic
            fun logApi(api: String, ret: String) = logData(TYPE_API, mutableMapOf("api" to api, "ret" to ret))
        }
    }

    class Metric {
        companion object {
            @JvmStatic
            @JvmOverloads
            fun logMetric(data: Map<String, String>) {
                // Delegates with isScheduledTask left false.
                logMetricOfType(data)
            }

            @JvmStatic
            @JvmOverloads
            fun logMetricOfType(
                data: Map<String, String>,
                isScheduledTask: Boolean = false
            ) {
                // The flag selects between two type codes passed to MetricLogger; nothing here
                // catches exceptions from building or logging.
                MetricLogger.builder(
                    1,
                    if (isScheduledTask) {
                        3
                    } else {
                        4
                    }
                )
                    .setData(data)
                    .log()
            }
        }
    }
}

/**
 * File-private tag used by both error-log calls above.
 */
private const val TAG = "EventLog"
