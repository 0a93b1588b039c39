/*
 * Runs ViewModel work on a chosen dispatcher and sends failures to one shared handler. The launch
 * helpers start coroutines in viewModelScope without waiting for them, so their work stops when
 * the ViewModel is cleared. The with helpers suspend the caller and return the block's value, or
 * null on failure. In every helper, a caught Exception goes to the caller's onError if one is
 * given, and otherwise to handleException, which subclasses may override.
 */
package com.alibaba.wow.baselibrary.base

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.taobao.tao.log.TLog
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Description: ViewModel统一基础类
 */
abstract class BaseViewModel : ViewModel() {

    // 异常处理
    val exceptionHandler: CoroutineExceptionHandler = CoroutineExceptionHandler { _, throwable ->
        handleException(throwable)
    }

    // 异常统一处理
    protected open fun handleException(throwable: Throwable) {
        // Only the message is logged, not the stack trace.
        TLog.loge("Base", "BaseViewModel", throwable.message)
    }

    // 启动 CPU 密集型协程
    protected fun launchDefault(
        block: suspend CoroutineScope.() -> Unit,
        onError: ((Throwable) -> Unit)? = null
    ) {
        // exceptionHandler receives what the try below does not catch: any Throwable that is not
        // an Exception, and anything that onError itself throws.
        viewModelScope.launch(exceptionHandler) {
            try {
                withContext(Dispatchers.Default) { block() }
            } catch (e: Exception) {
                // invoke returns Unit, which is never null, so handleException runs only when
                // onError is null.
                onError?.invoke(e) ?: handleException(e)
            }
        }
    }

    // 启动 IO 密集型协程
    protected fun launchIO(
        block: suspend CoroutineScope.() -> Unit,
        onError: ((Throwable) -> Unit)? = null
    ) {
        viewModelScope.launch(exceptionHandler) {
            try {
                withContext(Dispatchers.IO) { block() }
            } catch (e: Exception) {
                // The same routing rule applies as in launchDefault.
                onError?.invoke(e) ?: handleException(e)
            }
        }
    }

    // 启动主线程协程
    protected fun launchMain(
        block: suspend CoroutineScope.() -> Unit,
        onError: ((Throwable) -> Unit)? = null
    ) {
        viewModelScope.launch(exceptionHandler) {
            try {
                withContext(Dispatchers.Main) { block() }
            } catch (e: Exception) {
                onError?.invoke(e) ?: handleException(e)
            }
        }
    }

    // withContext 切换至 CPU 密集型协程
    protected suspend fun <T> withDefault(
        block: suspend CoroutineScope.() -> T,
        onError: ((Throwable) -> Unit)? = null
    ): T? {
        return try {
            withContext(Dispatchers.Default) {
                block()
            }
        } catch (e: Exception) {
            onError?.invoke(e) ?: handleException(e)
            // Null marks a failure, so a block that returns null looks the same to the caller as
            // one that threw.
            null
        }
    }

    // withContext 切换至 IO 密集型协程
    protected suspend fun <T> withIO(
        block: suspend CoroutineScope.() -> T,
        onError: ((Throwable) -> Unit)? = null
    ): T? {
        return try {
            withContext(Dispatchers.IO) {
                block()
            }
        } catch (e: Exception) {
            onError?.invoke(e) ?: handleException(e)
            null
        }
    }

    // withContext 切换至主线程协程
    protected suspend fun <T> withMain(
        block: suspend CoroutineScope.() -> T,
        onError: ((Throwable) -> Unit)? = null
    ): T? {
        return try {
            withContext(Dispatchers.Main) {
                block()
            }
        } catch (e: Exception) {
            onError?.invoke(e) ?: handleException(e)
            // As in withDefault, a null result cannot be told apart from a caught failure.
            null
        }
    }

}
