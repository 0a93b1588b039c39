package com.alibaba.wow.album.process

interface AsyncPipe<I, O> {
    suspend fun process(input: I): O
}
