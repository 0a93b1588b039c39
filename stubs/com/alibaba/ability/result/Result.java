// Stand-in for the AbilityKit (Mega) runtime: Result
package com.alibaba.ability.result;

/** A synchronous answer: data, or an error. */
public class Result<T, E> {
    private final T data;
    private final E error;

    public Result(T data, E error) {
        this.data = data;
        this.error = error;
    }

    public Result(T data) {
        this(data, null);
    }

    public T getData() {
        return data;
    }

    public E getError() {
        return error;
    }
}
