/*
 * Runs an Android screen where the user picks images, videos or both, and hands the encoded picks
 * back through the static sResult callback. initData loads the configuration from the intent
 * extras into the view model and then builds one or two pickup fragments inside a ViewPager. Picks
 * arrive from the child fragments through MediaPickupParentCallback or from tagged EventBus
 * messages, and each one is forwarded to the view model. The LiveData observers then update the
 * title and the confirm button, turn finished picks into a JSONArray with ImageTool.codeFromAlbum,
 * and deliver it once through sResult before the screen finishes.
 */
package com.alibaba.wow.ability.impl.photo.media.activity

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager
import com.alibaba.fastjson.JSONArray
import com.alibaba.wow.ability.impl.R
import com.alibaba.wow.ability.impl.databinding.WowMediaPickupLayoutBinding
import com.alibaba.wow.ability.impl.photo.ImageTool
import com.alibaba.wow.ability.impl.photo.media.dialog.FolderDialog
import com.alibaba.wow.ability.impl.photo.media.event.AlbumFile
import com.alibaba.wow.ability.impl.photo.media.event.AlbumFolder
import com.alibaba.wow.ability.impl.photo.media.event.ContorlEvent
import com.alibaba.wow.ability.impl.photo.media.fragment.ImagePickupFragment
import com.alibaba.wow.ability.impl.photo.media.fragment.VideoPickupFragment
import com.alibaba.wow.ability.impl.photo.media.impl.MediaPickupParentCallback
import com.alibaba.wow.ability.impl.photo.media.impl.OnItemClickListener
import com.alibaba.wow.ability.impl.photo.media.view.PickupPagerAdapter
import com.alibaba.wow.ability.impl.photo.media.viewmodel.MediaPickupViewModel
import com.alibaba.wow.ability.impl.photo.media.wrapper.WrapperAction
import com.alibaba.wow.baselibrary.base.BaseMvvmActivity
import com.alibaba.wow.baseutil.utils.ListUtils
import com.alibaba.wow.commonui.button.WowSmartButton
import com.alibaba.wow.commonui.model.TopBarButtonBean
import org.greenrobot.eventbus.MessageEvent
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MediaPickupActivity : BaseMvvmActivity<WowMediaPickupLayoutBinding, MediaPickupViewModel>(),
    MediaPickupParentCallback {

    private var folderNameView: TextView? = null
    private var confirmButton: WowSmartButton? = null

    // ======================= 生命周期方法 =============================
    override fun initData() {
        // Every setting comes from the extras, so without them there is nothing to configure and
        // the screen closes at once.
        if (intent == null || intent.extras == null) {
            finish()
            return
        }
        // This must run before initFragments, because the fragment factories read columnCount,
        // limitCount, choiceType and videoSizeLimit from the view model.
        viewModel.updateConfiguration(intent.extras)
        initFragments()
    }

    override fun initTopBar() {
        super.initTopBar()

        binding.imageTopBar?.let {
            folderNameView = it.getTitleView()

            // The one primary button starts with empty text. updateConfirmButton fills in its
            // label later through setTips.
            val buttonList = arrayListOf(
                TopBarButtonBean(
                    View.OnClickListener { view ->
                        onTopBarButtonClick(view)
                    },
                    "",
                    WowSmartButton.ButtonType.PRIMARY_FILLED
                )
            )
            it.setRightButtons(buttonList)
        }

        // Index 0 is the button added just above. It stays hidden until the first selected-count
        // update decides whether to show it.
        if (binding.imageTopBar?.getRightVisibleView(0) is WowSmartButton) {
            confirmButton = binding.imageTopBar?.getRightVisibleView(0) as WowSmartButton?
            confirmButton?.visibility = View.GONE
        }

        // This runs last because it needs folderNameView and confirmButton, which are assigned
        // above.
        bindClickListeners()
    }

    private fun onTopBarButtonClick(view: View) {
        // 无操作
    }

    override fun initView(savedInstanceState: Bundle?) {
        observeViewModel()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    // ======================= 函数能力回调 =========================
    fun onCallbackResult(albumFiles: JSONArray) {
        // sResult is cleared after one delivery, so a later call finds it null and skips the
        // callback but still finishes.
        sResult?.onResult(albumFiles)
        sResult = null
        finish()
    }

    @Subscribe(tags = ["com.alibaba.ailabs.tg.media.gallery.select.complete_image"], threadMode = ThreadMode.MAIN)
    fun onSelectImageComplete(event: MessageEvent<String?>?) {
        // A single image path from the event is wrapped in a one-element list. It then takes the
        // same view-model path as a pick made in a fragment.
        event?.a()?.let {
            val file = AlbumFile()
            file.path = it
            onSelectComplete(mutableListOf(file))
        }
    }

    @Subscribe(tags = ["com.alibaba.ailabs.tg.media.gallery.select.complete_video"], threadMode = ThreadMode.MAIN)
    fun onSelectVideoComplete(event: MessageEvent<String?>) {
        // The path may be null. Only a non-null path is processed later, in processVideoSelection.
        viewModel.handleVideoSelectComplete(event.a())
    }

    @Subscribe(tags = ["com.alibaba.ailabs.tg.media.gallery.select"], threadMode = ThreadMode.MAIN)
    fun onSelectedEvent(selectEvent: MessageEvent<ContorlEvent>?) {
        selectEvent?.a()?.let {
            viewModel.handleSelectedEvent(it)
        }
    }

    // ======================= MediaPickupParentCallback 接口实现 ==============
    override fun onPermissionRequest() {
        // 无操作
    }

    override fun onClickCamera() {
        // 无操作
    }

    override fun onSelectCountChange(count: Int) {
        viewModel.updateSelectedCount(count)
    }

    override fun onSelectComplete(selectedFiles: List<AlbumFile>?) {
        // A null list comes from the confirm button. The imageSelectionComplete observer then
        // falls back to the current fragment's own files.
        viewModel.handleImageSelectComplete(selectedFiles)
    }

    override fun onMediaFolderChange(albumFolder: AlbumFolder?) {
        viewModel.updateCurrentAlbumFolder(albumFolder)
    }

    // ======================= 私有工具方法 =============================
    private fun initFragments() {
        // The list is cleared first so that rebuilding never duplicates pages.
        viewModel.mediaPickupFragments.clear()

        // 0: 仅图片, 1: 仅视频, 2: 图片与视频
        when (viewModel.function) {
            1 -> {
                viewModel.mediaPickupFragments.add(
                    VideoPickupFragment.FACTORY.newInstance(
                        viewModel.columnCount, viewModel.limitCount, viewModel.videoSizeLimit
                    )
                )
                binding.tabView?.visibility = View.GONE
            }
            0 -> {
                viewModel.mediaPickupFragments.add(
                    ImagePickupFragment.FACTORY.newInstance(
                        viewModel.columnCount, viewModel.limitCount, viewModel.choiceType
                    )
                )
                binding.tabView?.visibility = View.GONE
            }
            // In mixed mode the image page is index 0 and the video page is index 1, and this
            // order is the tab order.
            2 -> {
                binding.tabView?.visibility = View.VISIBLE
                viewModel.mediaPickupFragments.add(
                    ImagePickupFragment.FACTORY.newInstance(
                        viewModel.columnCount, viewModel.limitCount, viewModel.choiceType
                    )
                )
                viewModel.mediaPickupFragments.add(
                    VideoPickupFragment.FACTORY.newInstance(
                        viewModel.columnCount, viewModel.limitCount, viewModel.videoSizeLimit
                    )
                )
            }
        }
        // A function value other than 0, 1 or 2 adds no fragments, so the pager is set up with an
        // empty list.
        setupViewPager()
    }

    private fun setupViewPager() {
        val fragments = viewModel.mediaPickupFragments
        val pagerAdapter = PickupPagerAdapter(fragments, supportFragmentManager, this)
        binding.viewPager?.apply {
            adapter = pagerAdapter
            addOnPageChangeListener(createPageChangeListener())
        }
        setupTabs(pagerAdapter)
    }

    private fun setupTabs(pagerAdapter: PickupPagerAdapter) {
        // setupWithViewPager rebuilds the tabs from the adapter, so the custom tab views are
        // attached only after it.
        binding.tabView?.setupWithViewPager(binding.viewPager)
        viewModel.mediaPickupFragments.forEachIndexed { index, _ ->
            binding.tabView?.getTabAt(index)?.customView = pagerAdapter.createTabView(index)
        }
    }

    private fun createPageChangeListener(): ViewPager.OnPageChangeListener {
        return object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {}

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                // The stored index drives onFragmentIndexChanged, which shows the newly selected
                // page's folder name in the title.
                viewModel.setCurrentFragmentIndex(position)
            }
        }
    }

    private fun observeViewModel() {
        viewModel.selectedCount.observe(this) { count ->
            updateConfirmButton(count)
        }

        viewModel.currentAlbumFolder.observe(this) { folder ->
            updateFolderName(folder)
        }

        viewModel.imageSelectionComplete.observe(this) { event ->
            val files = event.getContentIfNotHandled() ?: viewModel.getCurrentFragment()?.getAlbumFiles()
            processImageSelection(files)
        }

        viewModel.videoSelectionComplete.observe(this) { event ->
            event.getContentIfNotHandled()?.let { videoPath ->
                processVideoSelection(videoPath)
            }
        }

        viewModel.mediaPickupResult.observe(this) { event ->
            event.getContentIfNotHandled()?.let { result ->
                deliverResult(result)
            }
        }

        viewModel.currentFragmentIndex.observe(this) { index ->
            onFragmentIndexChanged(index)
        }
    }

    private fun updateConfirmButton(count: Int) {
        if (confirmButton != null) {
            if (confirmButton!!.visibility == View.GONE) {
                confirmButton!!.visibility = View.VISIBLE
            }
            confirmButton!!.setTips(viewModel.getConfirmButtonText(count, this))
            confirmButton!!.isEnabled = viewModel.isConfirmButtonEnabled(count)
            confirmButton!!.visibility = if (viewModel.shouldShowConfirmButton(count)) View.VISIBLE else View.GONE
        }
    }

    private fun onFragmentIndexChanged(index: Int) {
        val albumFolder = viewModel.getCurrentFragment()?.getAlbumFolder()
        // The folder is replaced only when the new page has one. Otherwise the title keeps the
        // previous folder's name.
        if (albumFolder != null) {
            viewModel.updateCurrentAlbumFolder(albumFolder)
        }
    }

    private fun updateFolderName(albumFolder: AlbumFolder?) {
        folderNameView?.text = albumFolder?.name
    }

    private fun processImageSelection(selectedFiles: List<AlbumFile>?) {
        // Images go through the view model: a non-null result is stored with setMediaPickupResult,
        // and the mediaPickupResult observer delivers it. Videos instead deliver directly.
        ImageTool.codeFromAlbum(
            "image", selectedFiles, viewModel.needThumbBase64,
            viewModel.resizeWidth, viewModel.resizeHeight,
            viewModel.imageMaxSize, this
        ) { result ->
            result?.let { viewModel.setMediaPickupResult(it) }
        }
    }

    private fun processVideoSelection(videoPath: String?) {
        if (videoPath != null) {
            val file = AlbumFile()
            file.path = videoPath

            // 视频不做缩放与大小压缩，使用默认参数
            ImageTool.codeFromAlbum(
                "video", mutableListOf<AlbumFile?>(file), viewModel.needThumbBase64,
                context = this
            ) { result ->
                result?.let {
                    deliverResult(result)
                    // onCallbackResult has already called finish, so this second call only repeats
                    // it.
                    finish()
                }
            }
        }
    }

    private fun deliverResult(result: JSONArray) {
        onCallbackResult(result)
    }

    private fun bindClickListeners() {
        folderNameView?.apply {
            paint?.isFakeBoldText = true
            setTextColor(Color.parseColor("#1f1f22"))
            // setCompoundDrawables uses the drawable's existing bounds, so the bounds are set to
            // its minimum size first. Without that the icon could draw with zero size.
            ContextCompat.getDrawable(this@MediaPickupActivity, R.drawable.bribelor_media_folder)?.let { drawable ->
                drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                setCompoundDrawables(null, null, drawable, null)
            }
            // Tapping the title opens the folder list for the page that is currently shown.
            setOnClickListener { view -> onFolderViewClick(this@MediaPickupActivity, view) }
        }

        confirmButton?.setOnClickListener { view ->
            onConfirmViewClick(this@MediaPickupActivity, view)
        }
    }

    private fun onFolderViewClick(activity: MediaPickupActivity, view: View) {
        activity.showFolderDialog()
    }

    private fun onConfirmViewClick(activity: MediaPickupActivity, view: View) {
        // Passing null makes the selection fall back to the current fragment's chosen files.
        activity.onSelectComplete(null)
    }

    private fun showFolderDialog() {
        val fragment = viewModel.getCurrentFragment()
        if (fragment != null) {
            val albumFolders = fragment.getAlbumFolders()
            // The dialog opens only when the current page has folders. The tapped position is
            // passed to that same fragment's selectPage.
            if (!ListUtils.isEmpty(albumFolders)) {
                FolderDialog(this, albumFolders, object : OnItemClickListener {
                    override fun onItemClick(v: View?, position: Int) {
                        fragment.selectPage(position)
                    }
                }).show()
            }
        }
    }

    companion object {
        @JvmField
        var sResult: WrapperAction<JSONArray>? = null
    }
}
