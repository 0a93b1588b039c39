/*
 * Builds lazy chains around a publisher function that takes a callback and hands it `Result<T>`
 * values. Each operator returns a new `ResultObservable` whose publisher subscribes to the one
 * before it and forwards results to its own callback. Nothing runs until `subscribe` or `onResult`
 * is called at the end of the chain, and every such call runs the upstream publishers again. Most
 * operators pass failures through unchanged, `filterSuccess` drops them and `recovery` replaces
 * them with another observable.
 */
package com.alibaba.wow.audioplay.util

import android.os.Looper
import com.alibaba.wow.baseutil.utils.MainTaskHandler

// Observable<Result<T>>
class ResultObservable<T> private constructor(private val publisher: ((Result<T>) -> Unit) -> Unit) {
    companion object {
        fun <T> create(result: Result<T>): ResultObservable<T> {
            // The captured result is given to the callback inline, once for each subscription.
            return ResultObservable { downstream -> downstream(result) }
        }

        fun <T> create(publisher: ((Result<T>) -> Unit) -> Unit): ResultObservable<T> {
            return ResultObservable(publisher)
        }

        fun <T> just(data: T): ResultObservable<T> {
            return success(data)
        }

        fun <T> fromPublisher(publisher: ((Result<T>) -> Unit) -> Unit): ResultObservable<T> {
            return ResultObservable(publisher)
        }

        fun <T> success(data: T): ResultObservable<T> {
            return create(Result.success(data))
        }

        fun <T> failureMessage(error: String): ResultObservable<T> {
            return create(Result.failure(Exception(error)))
        }

        fun <T> failure(error: Throwable): ResultObservable<T> {
            return create(Result.failure(error))
        }
    }

    fun filterResult(predicate: (T) -> Boolean): ResultObservable<T> {
        return fromPublisher { emitter ->
            this.subscribe {
                if (it.isSuccess) {
                    // `getOrThrow` cannot throw here because success was checked just above;
                    // successes the predicate rejects are dropped, so the downstream sees nothing
                    // for them.
                    if (predicate(it.getOrThrow())) {
                        emitter(it)
                    }
                }
                if (it.isFailure) {
                    // The same exception is wrapped again so that the failure carries the
                    // downstream's type.
                    emitter(Result.failure(it.exceptionOrNull()!!))
                }
            }
        }
    }

    fun <R> mapResult(mapper: (T) -> R): ResultObservable<R> {
        return fromPublisher { emitter ->
            this.subscribe {
                // `Result.map` passes failures through untouched, but an exception thrown by
                // `mapper` escapes from the callback instead of becoming a failure.
                emitter(it.map(mapper))
            }
        }
    }

    fun <R> flatMapResult(mapper: (T) -> ResultObservable<R>): ResultObservable<R> {
        return fromPublisher { emitter ->
            this.subscribe {
                if (it.isSuccess) {
                    // A new inner observable is subscribed for each upstream success, and all its
                    // results, failures included, go downstream.
                    mapper(it.getOrThrow()).subscribe {
                        emitter(it)
                    }
                }
                if (it.isFailure) {
                    emitter(Result.failure(it.exceptionOrNull()!!))
                }
            }
        }
    }

    fun recovery(transformer: (Throwable) -> ResultObservable<T>): ResultObservable<T> {
        return fromPublisher { emitter ->
            this.subscribe {
                if (it.isSuccess) {
                    emitter(it)
                }
                if (it.isFailure) {
                    // Whatever the replacement observable emits, including its own failures,
                    // reaches the downstream.
                    transformer(it.exceptionOrNull()!!).subscribe {
                        emitter(it)
                    }
                }
            }
        }
    }

    fun onFailure(action: (Throwable) -> Unit): ResultObservable<T> {
        return fromPublisher { emitter ->
            this.subscribe {
                if (it.isFailure) {
                    // The side effect runs before the result is forwarded, so `action` sees the
                    // failure first.
                    action(it.exceptionOrNull()!!)
                }
                emitter(it)
            }
        }
    }

    fun onSuccess(action: (T) -> Unit): ResultObservable<T> {
        return fromPublisher { emitter ->
            this.subscribe {
                if (it.isSuccess) {
                    action(it.getOrThrow())
                }
                emitter(it)
            }
        }
    }

    fun onEach(action: (Result<T>) -> Unit): ResultObservable<T> {
        return fromPublisher { emitter ->
            this.subscribe {
                action(it)
                emitter(it)
            }
        }
    }

    fun filterSuccess(): ResultObservable<T> {
        return fromPublisher { emitter ->
            this.subscribe {
                // Failures are swallowed here, so a later `onFailure` or `recovery` never sees
                // them.
                if (it.isSuccess) {
                    emitter(it)
                }
            }
        }
    }

    fun observeOnMainThread(): ResultObservable<T> {
        return fromPublisher { emitter ->
            this.subscribe {
                // On the main looper the result is emitted inline; otherwise it is posted and
                // arrives after `subscribe` has returned.
                if (Looper.getMainLooper() == Looper.myLooper()) {
                    emitter(it)
                } else {
                    MainTaskHandler.post {
                        emitter(it)
                    }
                }
            }
        }
    }

    /**
     * Runs the chain now and hands its result to the observer.
     */
    fun onResult(observer: (Result<T>) -> Unit) {
        subscribe(observer)
    }

    fun subscribe(observer: (Result<T>) -> Unit = {}) {
        // The default empty observer lets `subscribe()` run the chain just for its side effects.
        publisher(observer)
    }
}

/**
 * These helpers let a publisher passed to `create` report through its callback, as in
 * `emitter.succeed(value)`.
 */
fun <T> ((Result<T>) -> Unit).failWithMessage(errorMsg: String) {
    this.invoke(Result.failure(Exception(errorMsg)))
}

fun <T> ((Result<T>) -> Unit).failWith(error: Throwable) {
    this.invoke(Result.failure(error))
}

fun <T> ((Result<T>) -> Unit).succeed(data: T) {
    this.invoke(Result.success(data))
}
