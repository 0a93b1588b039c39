package com.alibaba.wow.record.domain.repository

import com.alibaba.wow.record.data.entity.AIRecordInfo
import com.alibaba.wow.record.data.entity.RecordUpdateBuilder

/**
 * Calls that return directly (findRecord, contains, getTaskIds, getActiveTaskLinkId) answer at
 * once. Loading, saving, updating and batch deletion report through callbacks, so a result may not
 * be ready when the call returns. updateRecord and saveRecord accept a null callback.
 */
interface IRecordRepository {
    /**
     * 加载所有任务信息
     * @param callback 执行回调
     */
    fun loadAllRecords(callback: (List<AIRecordInfo>) -> Unit)

    /**
     * 批量删除任务信息
     * @param taskLinkIds taskId集合
     */
    fun deleteBatch(taskLinkIds: List<String>, callback: (Int) -> Unit)

    /**
     * 更新任务信息
     *
     * @param builder 构建对象
     * @param callback 执行回调
     */
    fun updateRecord(builder: RecordUpdateBuilder, callback: ((progress: Boolean) -> Unit)?)


    /**
     *  保存任务信息
     *
     * @param record 任务信息
     * @param callback 执行回调
     */
    fun saveRecord(record: AIRecordInfo, callback: ((progress: Boolean) -> Unit)?)

    /**
     * 删除指定Id列表的任务信息
     * @param taskIds taskId列表
     */
    fun deleteRecords(taskIds: Set<String>)

    /**
     * 根据taskId查询内存中的任务缓存
     *
     * @param taskLinkId taskId
     * @return 任务信息
     */
    fun findRecord(taskLinkId: String): AIRecordInfo?

    /**
     * 根据taskId加载磁盘中的任务缓存
     *
     * @param taskLinkId taskId
     * @param callback 执行回调
     */
    fun loadRecord(taskLinkId: String, callback: (AIRecordInfo?) -> Unit)

    /**
     * 根据taskId删除磁盘中的任务缓存
     * @param taskLinkId taskId
     */
    fun deleteRecord(taskLinkId: String)

    /**
     * 判断该任务缓存是否存在
     * @param record
     */
    fun contains(record: AIRecordInfo): Boolean

    /**
     * 获取活跃的任务Id
     */
    fun getActiveTaskLinkId(): String?

    /**
     * 设置活跃的任务缓存
     * @param taskLinkId 任务Id
     */
    fun setActiveTaskLinkId(taskLinkId: String?)

    /**
     * 获取全部任务Id
     */
    fun getTaskIds(): Set<String>

    /**
     * 清空全部内存缓存和磁盘中的任务缓存
     */
    fun clearAll()
}
