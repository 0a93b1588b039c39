/*
 * Holds two nullable title colour strings, one for the selected state and one for the unselected
 * state.
 */
package com.alibaba.wow.homeproxy.bean.bottom.xdt

data class ExtMap(val unSelectedTitleColour: String?, val selectedTitleColour: String?)
