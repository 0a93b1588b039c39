/*
 * Declares the lifecycle callbacks a map page component receives, including saving instance state.
 */
package com.alibaba.wow.navigate.ui.fragment

import android.os.Bundle

interface IMapPageLifecycle {

    fun onCreate(savedInstance: Bundle?)

    fun onResume()

    fun onPause()

    fun onStop()

    fun onDestroy()

    fun onSaveInstanceState(outState: Bundle)
}
