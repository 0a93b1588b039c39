package com.taobao.themis.fallback

/** Why a server-rendered page counts as broken. */
enum class ErrorType {
    DOCUMENT_SIZE_TOO_SMALL,
    REQUIRED_ELEMENTS_NOT_FOUND
}
