package com.alibaba.wow.album.process

interface AsyncPipe<I, O> {
    suspend fun run(input: I): O
}
