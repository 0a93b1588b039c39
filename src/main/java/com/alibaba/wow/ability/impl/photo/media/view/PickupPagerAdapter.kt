/*
 * Serves each page's fragment from a list of MediaPickupChildCallback and builds a tab view for
 * each position. The context is held weakly so the adapter does not keep it from being collected.
 * A null list counts as zero pages.
 */
package com.alibaba.wow.ability.impl.photo.media.view

import android.content.Context
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.alibaba.wow.ability.impl.R
import com.alibaba.wow.ability.impl.photo.media.impl.MediaPickupChildCallback
import java.lang.ref.WeakReference

class PickupPagerAdapter(private val mFragmentList: List<MediaPickupChildCallback>?,
                         fm: FragmentManager, context: Context?) : FragmentPagerAdapter(fm) {

    private val contextRef: WeakReference<Context?> = WeakReference(context)

    fun createTabView(position: Int): View {
        val context = contextRef.get()
        return if (context != null) {
            val view = PickupTabItemView(context)
            val title: String =
                    if (position == 0) {
                        context.getString(R.string.wow_select_image)
                    } else {
                        context.getString(R.string.wow_select_video)
                    }
            view.setTitle(title)
            view
        } else {
            View(contextRef.get())
        }
    }

    override fun getCount(): Int {
        return mFragmentList?.size ?: 0
    }

    override fun getItem(position: Int): Fragment {
        // A null list, an out-of-range position or a callback without a fragment all yield a new
        // empty Fragment, so the pager never receives null.
        mFragmentList?.let {
            if (position < it.size) {
                it[position].getFragment()?.let { fragment -> return fragment }
            }
        }
        return Fragment()
    }

}
