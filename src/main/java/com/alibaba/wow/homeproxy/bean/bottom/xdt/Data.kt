/*
 * Holds an optional list of Datas entries, which may be null or empty.
 */
package com.alibaba.wow.homeproxy.bean.bottom.xdt

data class Data(val datas: List<Datas>?)
