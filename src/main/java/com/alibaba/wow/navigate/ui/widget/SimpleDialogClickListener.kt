/*
 * A shared click handler for SimpleDialog that does nothing when called.
 */
package com.alibaba.wow.navigate.ui.widget

import com.alibaba.wow.navigate.ui.dialog.SimpleDialog

internal object SimpleDialogClickListener : Function1<SimpleDialog, Unit> {

    override fun invoke(it: SimpleDialog) {
    }

}
