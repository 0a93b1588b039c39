/*
 * Initialization states; voiceprint audio reaches the Alipay SDK only once INITED.
 */
package com.alibaba.wow.payment

enum class InitStatus {
    UNINIT,
    INITING,
    INITED
}
