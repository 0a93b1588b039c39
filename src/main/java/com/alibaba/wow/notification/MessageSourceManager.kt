/*
 * Keeps a caller-supplied list of message sources and makes itself their listener, so every
 * message they deliver is logged and handed to the single processor given at construction. The
 * list is changed in place: a source can be added once (matched by equals), replaced by runtime
 * class, or removed.
 */
package com.alibaba.wow.notification

import com.alibaba.wow.baseutil.utils.LogUtils
import com.alibaba.wow.notification.base.IMessageProcessor
import com.alibaba.wow.notification.base.IMessageSource
import com.alibaba.wow.notification.base.MessageListener
import com.alibaba.wow.notification.model.NotificationMessageModel

/**
 * 消息源管理器，将各消息源收到的消息交给消息处理器
 */
class MessageSourceManager(
    private val messageSourceList: MutableList<IMessageSource>,
    private val messageProcessor: IMessageProcessor
) : MessageListener {
    private val TAG : String = "MessageSourceManager"

    override fun onMessage(message: NotificationMessageModel) {
        LogUtils.d(TAG, "onMessage() called with: message = $message")
        messageProcessor.processMessage(message)
    }

    fun addMessageSource(messageSource: IMessageSource) {
        if (!messageSourceList.contains(messageSource)) {
            LogUtils.i(TAG, "addMessageSource() called with new messageSource = $messageSource")
            messageSourceList.add(messageSource)
            // A source is started before this manager is set as its listener, and
            // replaceMessageSourceByType and startListening follow the same order.
            messageSource.startListening()
            messageSource.setMessageListener(this)
        } else {
            LogUtils.w(TAG, "addMessageSource() called with already registered messageSource = $messageSource")
        }
    }

    fun addOrReplaceMessageSource(messageSource: IMessageSource) {
        // Sources are matched by exact runtime class name, so a subclass counts as a different
        // type.
        val type = messageSource.javaClass.name
        val existing = messageSourceList.find { it.javaClass.name == type }
        if (existing != null) {
            replaceMessageSourceByType(messageSource)
        } else {
            addMessageSource(messageSource)
        }
    }

    fun removeMessageSource(messageSource: IMessageSource) {
        messageSourceList.remove(messageSource)
        // stopListening runs even when the source was not in the list, and this method does not
        // clear the source's listener.
        messageSource.stopListening()
    }

    fun replaceMessageSourceByType(messageSource: IMessageSource) {
        LogUtils.i(TAG, "replaceMessageSourceByType() called with new messageSource = $messageSource")

        val type = messageSource.javaClass.name
        // filter copies the matches first, so removing from the list inside the loop does not
        // disturb the iteration. Every source of the same class is stopped and removed, duplicates
        // included.
        val existingSources = messageSourceList.filter { it.javaClass.name == type }
        for (existing in existingSources) {
            existing.stopListening()
            messageSourceList.remove(existing)
            LogUtils.d(TAG, "replaceMessageSourceByType() removed existing messageSource of type: $type, hashCode = ${existing.hashCode()}")
        }

        messageSourceList.add(messageSource)
        messageSource.startListening()
        messageSource.setMessageListener(this)
        LogUtils.d(TAG, "replaceMessageSourceByType() added new messageSource of type: $type, hashCode = ${messageSource.hashCode()}")
    }

    fun startListening() {
        // Nothing here tracks whether a source is already started, so calling this again starts
        // every source again.
        messageSourceList.forEach {
            it.startListening()
            it.setMessageListener(this)
        }
    }

    fun stopListening() {
        messageSourceList.forEach {
            it.stopListening()
        }
    }

}
