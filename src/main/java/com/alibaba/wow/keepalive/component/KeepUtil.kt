/*
 * Reports where the current process stands with the system: its importance level, found by
 * matching its pid in ActivityManager's running-process list, and its oom_score_adj value read
 * from procfs. Each method returns its sentinel, -1 or -1000, when the process or file yields no
 * value.
 */
package com.alibaba.wow.keepalive.component

import android.app.ActivityManager
import android.content.Context
import android.os.Process
import com.alibaba.wow.baseutil.app.WowApp
import java.io.File
import java.util.Scanner

class KeepUtil {
    companion object {

        /**
         *  返回当前进程的重要性级别，找不到当前进程时返回 -1
         */
        fun getProcessImportance(): Int {
            val am = WowApp.getApplication()
                .getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            val runningAppProcesses = am.runningAppProcesses
            for (process in runningAppProcesses) {
                if (process.pid == Process.myPid()) {
                    return process.importance
                }
            }
            return -1
        }


        /*
        读取当前进程的 oom_score_adj，文件不存在或读取失败时返回 -1000
        oom 大的进程会先被清除
         */
        fun getOomScoreAdj(): Int {
            val oomScoreAdjFile = File("/proc/" + Process.myPid() + "/oom_score_adj")
            try {
                if (oomScoreAdjFile.exists()) {
                    // use closes the Scanner even though the return leaves from inside the block.
                    Scanner(oomScoreAdjFile).use { scanner ->
                        return if (scanner.hasNextInt()) {
                            scanner.nextInt()
                        } else {
                            -1000
                        }
                    }
                }
            } catch (e: Exception) {
            }
            return -1000
        }
    }
}
