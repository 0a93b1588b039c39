/*
 * Base for the app's fragments. It injects OService, registers a tracking observer, inflates the
 * layout and runs the subclass hooks once the view exists. It also derives one visible flag from
 * onResume/onPause, onHiddenChanged and setUserVisibleHint. onShow, onShowFirst and onHide fire
 * only on real changes, and each change is pushed down to child BaseFragments. onShow and onHide
 * drive the tracker's page resume and pause.
 */
package com.alibaba.wow.baselibrary.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.alibaba.wow.baselibrary.interfaces.IFragmentVisibility
import com.alibaba.wow.router.OService
import com.alibaba.wow.track.PageParamsProvider
import com.alibaba.wow.track.TrackFragmentLifecycleObserver
import com.taobao.tao.log.TLog

abstract class BaseFragment : Fragment(), IFragmentVisibility, PageParamsProvider {

    companion object {
        private val TAG = BaseFragment::class.java.simpleName

        fun getTag() = TAG

    }

    protected var mContentView: View? = null

    protected var utLifecycleTracker = TrackFragmentLifecycleObserver(false)

    /**
     * Set only by determineFragmentVisible and cleared only by determineFragmentInvisible.
     */
    private var mIsFragmentVisible = false
    /**
     * Starts true and is cleared on the first show, so onShowFirst fires once per instance.
     */
    private var mIsFragmentVisibleFirst = true

    open fun getContentView(inflater: LayoutInflater, container: ViewGroup?): View? {
        // Inflates with a null root and ignores container, so the root's layout_* attributes are
        // not applied.
        mContentView = inflater.inflate(layoutResId, null)
        return mContentView
    }

    abstract val layoutResId: Int

    protected abstract fun initView(savedInstanceState: Bundle?)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        OService.inject(this)
        lifecycle.addObserver(utLifecycleTracker)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return getContentView(inflater, container)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initImmersionBar()
        initView(savedInstanceState)
        initTopBar()
        observeData()
        initData()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden) {
            determineFragmentInvisible()
        } else {
            determineFragmentVisible()
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            determineFragmentVisible()
        } else {
            determineFragmentInvisible()
        }
    }

    /**
     * 初始化状态栏
     */
    protected open fun initImmersionBar() {

    }

    protected open fun isStatusBarDarkFont(): Boolean = true

    protected open fun navigationBarColor(): Int = android.R.color.white

    /**
     * 初始化 顶部栏
     */
    protected open fun initTopBar() {}

    /**
     * 观察数据
     */
    protected open fun observeData() {}

    /**
     * 初始化 数据
     */
    protected open fun initData() {}

    /**
     * Every condition must hold: any BaseFragment parent is visible, and this fragment is resumed,
     * not hidden, hinted visible and not already shown. In a ViewPager, setUserVisibleHint(true)
     * before onResume returns at !isResumed, and the later onResume shows the fragment. A repeat
     * call while shown returns at mIsFragmentVisible.
     */
    private fun determineFragmentVisible() {
        val parentFragment = parentFragment
        if (parentFragment != null && parentFragment is BaseFragment && !parentFragment.isVisibleToUser()) {
            return
        }
        if (!isResumed || isHidden || !userVisibleHint || mIsFragmentVisible) {
            return
        }

        mIsFragmentVisible = true
        onShow()
        if (mIsFragmentVisibleFirst) {
            mIsFragmentVisibleFirst = false
            onShowFirst()
        }
        // Children are checked after the flag is set, since each child's check reads this
        // fragment's isVisibleToUser.
        determineChildFragmentVisible()
    }

    override fun isVisibleToUser(): Boolean = mIsFragmentVisible

    override fun onShow() {
        utLifecycleTracker.onPageResume()
        TLog.logi("Base", TAG, "Fragment onShow: ${javaClass.simpleName}")
    }

    override fun onShowFirst() {
        TLog.logi("Base", TAG, "Fragment onShowFirst: ${javaClass.simpleName}")
    }

    private fun determineFragmentInvisible() {
        // Returns when already hidden, so onHide fires once per visible period.
        if (!mIsFragmentVisible) {
            return
        }
        mIsFragmentVisible = false
        onHide()
        determineChildFragmentInvisible()
    }

    override fun onHide() {
        utLifecycleTracker.onPagePause()
        TLog.logi("Base", TAG, "Fragment onHide: ${javaClass.simpleName}")
    }

    private fun determineChildFragmentVisible() {
        for (fragment in childFragmentManager.fragments) {
            if (fragment is BaseFragment) fragment.determineFragmentVisible()
        }
    }

    private fun determineChildFragmentInvisible() {
        for (fragment in childFragmentManager.fragments) {
            if (fragment is BaseFragment) fragment.determineFragmentInvisible()
        }
    }

    override fun onPause() {
        super.onPause()
        TLog.logi("Base", TAG, "Fragment onPause: ${javaClass.simpleName}")
        determineFragmentInvisible()
    }

    override fun onResume() {
        super.onResume()
        TLog.logi("Base", TAG, "Fragment onResume: ${javaClass.simpleName}")
        determineFragmentVisible()
    }

    /**
     * requireActivity throws if the fragment is not attached at first access; the activity found
     * then is kept.
     */
    protected val mContext: FragmentActivity by lazy {
        requireActivity()
    }

    override fun extraPageParams(): Map<String, String>? = null
}
