/*
 * Holds one compile-time string key shared across the module.
 */
package com.alibaba.wow.cloudstorage

object GlobalConfig {
    const val CLOUD_TRAFFIC_BACKUP_KEY:String = "cloudTrafficBackup"
}
