/*
 * Wraps one optional Main record, so callers must handle main being null.
 */
package com.alibaba.wow.homeproxy.bean.bottom.xdt

data class Datas(val main: Main?)
