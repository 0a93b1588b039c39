/*
 * Builds the widget for a map page type, picking a constructor from the type map and initializing
 * the new widget with the lifecycle owner, view-model store, navigator and params before returning
 * it.
 */
package com.alibaba.wow.navigate.ui.widget

import android.content.Context
import android.os.Bundle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelStoreOwner
import com.alibaba.wow.navigate.ui.base.IMapOpr
import com.alibaba.wow.navigate.ui.base.widget.BaseWidget
import com.alibaba.wow.navigate.ui.fragment.MapPageType

object WidgetFactory {
    /**
     * Only these five page types have widgets, and any other type has no entry.
     */
    private val typeToWidgets = mapOf<MapPageType, (Context) -> BaseWidget?>(
        MapPageType.HOME to { NavigateHomeWidget(it) },
        MapPageType.SINGLE_SEARCH to { SingleSearchWidget(it) },
        MapPageType.READY to { SearchResultWidget(it) },
        MapPageType.PLANNING to { RoutePlanningWidget(it) },
        MapPageType.MULTIPLE_SEARCH to { MultipleSearchWidget(it) },
    )

    fun createWidget(
        context: Context,
        lifecycleOwner: LifecycleOwner,
        viewModelStoreOwner: ViewModelStoreOwner,
        navigator: IMapOpr,
        type: MapPageType,
        params: Bundle? = null
    ): BaseWidget? {
        // An unmapped type returns null without calling init, and init always runs before the
        // caller gets the widget.
        return typeToWidgets[type]?.invoke(context)?.also {
            it.init(lifecycleOwner, viewModelStoreOwner, navigator, params)
        }
    }
}
