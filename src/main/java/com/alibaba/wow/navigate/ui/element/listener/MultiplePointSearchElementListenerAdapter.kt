/*
 * A no-op base that implements the back, item-click, focus-change, per-position text-change and
 * transport-type callbacks. Every override is empty, so a subclass need replace only the callbacks
 * it uses.
 */
package com.alibaba.wow.navigate.ui.element.listener

import com.alibaba.wow.navigate.model.PoiItemModel
import com.alibaba.wow.navigate.ui.adapter.OnItemFocusChangedListener
import com.alibaba.wow.navigate.ui.adapter.OnMultipleTextChangeListener
import com.alibaba.wow.navigate.ui.paging.callback.OnItemClickListener

open class MultiplePointSearchElementListenerAdapter : OnBackClickListener, OnMultipleTextChangeListener,
    OnItemFocusChangedListener, OnTransportTypeChangedListener, OnItemClickListener<PoiItemModel> {

    override fun onBackClick() {

    }

    override fun onItemClick(position: Int, data: PoiItemModel?) {

    }

    override fun onItemFocusChanged(isFocused: Boolean, focusedPosition: Int) {

    }

    override fun onTextChanged(position: Int, text: String?) {

    }

    override fun onTransportTypeChanged(transportType: Int) {

    }

}
