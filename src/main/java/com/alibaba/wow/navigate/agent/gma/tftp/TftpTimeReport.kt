/*
 * Averages the completion times of trivial transfers during navigation. Durations are summed only
 * after reportState(true). A later reportState(false) with at least one sample sends the totals
 * and the average, then resets.
 */
package com.alibaba.wow.navigate.agent.gma.tftp

import com.alibaba.wow.baseutil.utils.LogUtils
import com.alibaba.wow.navigate.agent.AgentManager
import com.alibaba.wow.navigate.utils.SlsNaviReport

object TftpTimeReport{

    var totalTimes = 0
    var totalDuration = 0L
    var isStartNav = false

    private fun reset(){
        isStartNav = false
        totalTimes = 0
        totalDuration = 0
    }

    /**
     * Completions outside navigation are ignored.
     */
    fun addTime(onceDuration: Long) {
        if(isStartNav) {
            totalTimes++
            totalDuration = totalDuration + onceDuration
        }
    }

    fun reportState(isStart: Boolean){
        if(isStartNav){
            if(!isStart && totalTimes > 0){
                // Integer division: three transfers of 100, 200 and 250 ms give 550 / 3 = 183.
                val averageTime = totalDuration / totalTimes
                SlsNaviReport.send(
                    SlsNaviReport.event_tftpAverageTime,
                    mutableMapOf("averageTime" to averageTime,"totalDuration" to totalDuration,"totalTimes" to totalTimes)
                )
                LogUtils.d(AgentManager.TAG, "TftpTimeReport totalTimes: $totalTimes averageTime: $averageTime")
                reset()
            }
        }
        // Set after the check, so the report fires only on a true-to-false transition.
        isStartNav = isStart
    }

}
