/*
 * Selects which home event service call MainTabNotifier makes: happened, updated or finished.
 */
package com.alibaba.wow.filetransfer.utils

enum class MainTabEventType {
    EVENT_HAPPENED,
    EVENT_UPDATE,
    EVENT_FINISHED,
}
