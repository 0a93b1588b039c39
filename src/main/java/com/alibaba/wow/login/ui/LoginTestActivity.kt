/*
 * Opens through its router path, shows a blank TextView, immediately navigates to the login page
 * route and then finishes itself, so it leaves nothing on the back stack.
 */
package com.alibaba.wow.login.ui

import android.annotation.SuppressLint
import android.app.Activity
import android.os.Bundle
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.wow.router.ORouter

@Route(path = "login://login_test")
class LoginTestActivity : Activity() {
    @SuppressLint("CutPasteId")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val tv = TextView(this)
        setContentView(tv)
        ORouter.with(this).navigate("wowai://login_page")
        finish()
    }
}
