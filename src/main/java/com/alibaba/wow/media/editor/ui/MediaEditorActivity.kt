/*
 * Lets the user crop one image, or one video using a preview frame, then saves the result over the
 * original or as a new file and reports back to Flutter. initView reads the media type and paths
 * from the intent extras and turns them into file Uris. initData depends on those fields to load
 * the media and then draws each uiState from the view model into CropView. The complete button
 * opens SaveModeChooseDialog, which sets outputUri and FlutterNotify.eventType before cropImage or
 * cropVideo hands the job to the view model. A completion listener logs the result through
 * SlsSend, posts the UI outcome to the main thread and finishes on success, while back, low memory
 * and onDestroy cover cancel paths that share the cropping flags.
 */
package com.alibaba.wow.media.editor.ui

import android.content.ComponentCallbacks2
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Rect
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.SeekBar
import androidx.activity.OnBackPressedCallback
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.wow.baselibrary.base.BaseMvvmActivity
import com.alibaba.wow.baseutil.utils.ConvertUtils
import com.alibaba.wow.baseutil.utils.ToastUtils
import com.alibaba.wow.commonui.button.WowSmartButton
import com.alibaba.wow.commonui.dialog.LoadingDialog
import com.alibaba.wow.commonui.model.TopBarButtonBean
import com.alibaba.wow.commonui.model.TopBarImageBean
import com.alibaba.wow.commonui.topbar.TopBar
import com.alibaba.wow.media.editor.AspectRatio
import com.alibaba.wow.media.editor.R
import com.alibaba.wow.media.editor.databinding.ActivityMediaEditorBinding
import com.alibaba.wow.media.editor.job.ImageCropJob
import com.alibaba.wow.media.editor.job.VideoCropJob
import com.alibaba.wow.media.editor.ui.crop.CropView
import com.alibaba.wow.media.editor.ui.crop.callback.OnCropCompleteListener
import com.alibaba.wow.media.editor.ui.crop.callback.OnTriggerEffectActionCallback
import com.alibaba.wow.media.editor.ui.crop.custom.SaveModeChooseDialog
import com.alibaba.wow.media.editor.ui.crop.custom.VideoSeekBar
import com.alibaba.wow.media.editor.ui.crop.ratiolist.RatioBean
import com.alibaba.wow.media.editor.ui.crop.ratiolist.RatioListAdapter
import com.alibaba.wow.media.editor.ui.crop.ratiolist.RatioListLayoutManager
import com.alibaba.wow.media.editor.utils.ExifDataCopier
import com.alibaba.wow.media.editor.utils.FlutterNotify
import com.alibaba.wow.media.editor.utils.MemoryChecker
import com.alibaba.wow.media.editor.utils.SlsSend
import com.alibaba.wow.media.editor.utils.VideoUtils
import com.alibaba.wow.media.editor.utils.WowLog
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Opened by this route path; the caller passes media_type, media_path, media_save_as_path,
 * media_save_original_path and an optional string timestamp as extras, all read in initView.
 */
@Route(path = "wowai://media_editor/crop_activity")
class MediaEditorActivity : BaseMvvmActivity<ActivityMediaEditorBinding, MediaEditorViewModel>() {

    /**
     * Assigned in initView and used by initTopBar, so initView has to run before initTopBar.
     */
    private lateinit var cropView: CropView
    private lateinit var topBar: TopBar

    private lateinit var cropRatioRecyclerView: RecyclerView

    private lateinit var videoSeekBar: VideoSeekBar

    // 输入的图片或视频路径
    private var inputMediaPath:String? = null
    // 另存为的输出路径
    private var saveAsPath:String? = null
    // 覆盖保存的输出路径
    private var saveOriginalPath:String? = null

    /**
     * File Uris built in initView from the path extras; each stays null when its extra is missing,
     * and a null output Uri makes the matching save mode do nothing.
     */
    private var inputMediaUri: Uri? = null
    private var saveOriginalUri:Uri? = null
    private var saveAsUri: Uri? = null

    // "image"、"video" 或 "unknown"
    private var inputMediaType:String = "unknown"

    // 原始文件的时间戳
    private var originTimestamp: Long = 0

    // 标识用户是否选择了保存方式
    private var isUserAcceptedCropResult: Boolean = false
    /**
     * Set by the save mode dialog to saveOriginalUri or saveAsUri and then passed to the crop
     * method as an argument.
     */
    private var outputUri: Uri? = null

    // 比例列表适配器
    private val ratioBeans = ArrayList<RatioBean>()
    /**
     * Created in setupRatioList and kept only to refresh the list after a selection changes.
     */
    private var ratioListAdapter: RatioListAdapter? = null

    // 加载框
    private var loadingDialog: LoadingDialog? = null

    // 视频是否正在裁剪中
    private var isVideoCropping: Boolean = false

    // 图片是否正在裁剪中
    private var isImageCropping: Boolean = false

    // 裁剪开始时间
    private var cropStartTimeMillis: Long = 0L
    // 裁剪区域尺寸
    private var cropWidth: Int = 0
    /**
     * These size fields, cropStartTimeMillis, aspectRatioText and saveModeName are filled when a
     * crop starts and read back by reportCropResult when it ends or is cancelled.
     */
    private var cropHeight: Int = 0
    // 源媒体尺寸
    private var sourceWidth: Int = 0
    private var sourceHeight: Int = 0
    // 视频时长
    private var videoDuration: Long = 0L

    /**
     * Completion listeners post finish, toasts and dialog dismissal through this handler, so that
     * work runs on the main looper whatever thread calls the listener.
     */
    private val mainHandler: Handler = Handler(Looper.getMainLooper())

    companion object {
        private const val TAG: String = "MediaEditorActivity"
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_media_editor
    }


    /**
     * Starts loading by media type, then collects uiState; any type other than video or image
     * loads nothing and leaves the seek bar unset.
     */
    override fun initData() {
        super.initData()
        when (inputMediaType) {
            "video" -> {
                if (inputMediaUri != null) {
                    viewModel.loadVideoFrame(inputMediaUri!!)
                }
                setupVideoSeekBar()
            }
            "image" -> {
                if (inputMediaUri != null) {
                    viewModel.loadImage(this, inputMediaUri!!)
                } else {
                    WowLog.error(TAG, "inputUri of image is null")
                }
            }
            else -> {
            }
        }
        // Collection runs on the Default dispatcher; it restarts each time the lifecycle reaches
        // STARTED and stops below it, and it switches to Main only to touch views.
        lifecycleScope.launch(Dispatchers.Default) {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.uiState.collect { state ->
                    WowLog.debug(TAG, "uiState: $state")
                    // States of unknown type carry nothing to show and are skipped before any
                    // thread switch.
                    if (state.type == "unknown") {
                        return@collect
                    }
                    withContext(Dispatchers.Main) {
                        val data = state.uiStateData
                        if (state.type == "image" && data is UiStateData.ImageUiState) {
                            cropView.setBitmap(data.imageBitmap, 1, 0)
                        } else if (state.type == "video" && data is UiStateData.VideoUiState) {
                            // A video state carries the current frame plus position and duration
                            // text, so the seek bar labels and the frame change together.
                            videoSeekBar.setSeekBarStartText(data.videoPosition)
                            videoSeekBar.setSeekBarEndText(data.videoDuration)
                            cropView.setBitmap(data.frameBitmap, 1, 0)
                        } else {
                            WowLog.debug(TAG, "uiState data is error. $state")
                        }
                    }
                }
            }
        }
    }

    /**
     * The close button finishes the activity and the completed button goes to onCompleteClick.
     */
    override fun initTopBar() {
        topBar = findViewById(R.id.media_crop_top_bar)
        val imageSize: Int = resources.getDimensionPixelSize(R.dimen.top_bar_icon_size)
        topBar.setTitleText(getString(R.string.media_crop_top_bar_title))
            .setBarBackground(R.color.transparent)
            .setLeftButton(
                TopBarImageBean(
                    View.OnClickListener { v: View? ->
                        onCloseClick(v)
                    },
                    ContextCompat.getDrawable(this, R.drawable.bg_btn_close),
                    imageSize,
                    imageSize
                )
            )
            .setRightButtons(
                arrayListOf(
                    TopBarButtonBean(
                        View.OnClickListener { v: View? ->
                            onCompleteClick(v)
                        },
                        getString(R.string.media_crop_top_bar_btn_completed),
                        WowSmartButton.ButtonType.PRIMARY_FILLED
                    )
                )
            )
        // The button starts disabled; only the crop view effect callback or choosing a fixed ratio
        // enables it, and no path here turns it off again.
        setCompleteButtonEnabled(false, " init disable state")
        cropView.setIsEffectActionCallback(mEffectActionCallback)
    }

    /**
     * Called by cropView when the user acts on the crop frame; it turns on the complete button.
     */
    private val mEffectActionCallback = object : OnTriggerEffectActionCallback {
        override fun onTriggerEffectAction() {
            setCompleteButtonEnabled(true, "onTriggerEffectAction drag crop view")
        }
    }

    /**
     * Reads extras, builds Uris and passes the media info to FlutterNotify; the seek bar is shown
     * only when the type is video.
     */
    override fun initView(savedInstanceState: Bundle?) {
        cropView = binding.cropView
        cropRatioRecyclerView = binding.cropAspectRatioRv

        videoSeekBar = binding.cropVideoSeekBar

        // A missing media_type becomes unknown, so initData loads nothing and a save choice only
        // logs.
        inputMediaType = intent.extras?.getString("media_type") ?: "unknown"
        inputMediaPath = intent.extras?.getString("media_path")
        saveAsPath = intent.extras?.getString("media_save_as_path")
        saveOriginalPath = intent.extras?.getString("media_save_original_path")
        // The timestamp arrives as a string with 0 as the fallback; 0 later means there is no
        // original time to write into EXIF on overwrite.
        if (intent.extras?.containsKey("timestamp") == true) {
            originTimestamp = ConvertUtils.toLong(intent.extras?.getString("timestamp"), 0L)
        }
        // 通知flutter的数据
        FlutterNotify.setMediaInfo(
            inputMediaType,
            inputMediaPath,
            saveAsPath,
            saveOriginalPath
        )

        if (inputMediaType == "video") {
            videoSeekBar.setVisibility(View.VISIBLE)
        } else {
            videoSeekBar.setVisibility(View.GONE)
        }
        // The EXIF copy later reads .path from these file Uris, which gives the plain file path
        // back.
        if (inputMediaPath != null) {
            inputMediaUri = Uri.fromFile(File(inputMediaPath))
        }
        if (saveOriginalPath != null) {
            saveOriginalUri = Uri.fromFile(File(saveOriginalPath))
        }
        if(saveAsPath != null){
            saveAsUri = Uri.fromFile(File(saveAsPath))
        }
        WowLog.debug(TAG, "inputMediaType: " + inputMediaType 
                + " inputMediaPath: " + inputMediaPath 
                + " inputMediaUri: " + inputMediaUri 
                + " saveAsPath: " + saveAsPath
                + " saveAsUri: " + saveAsUri 
                + " saveOriginalPath: " + saveOriginalPath
                + " saveOriginalUri: " + saveOriginalUri 
                + " "
        )
        setupRatioList()
    }

    /**
     * Checks the output Uri, crop rectangle and input, shows the loading dialog, records report
     * fields and asks the view model for a JPEG at quality 100; imageCropCompleteListener receives
     * the result.
     */
    private fun cropImage(outputUri: Uri?) {
        if(outputUri == null){
            WowLog.error(TAG, "cropImage outputUri is null")
            return
        }
        val cropRect: Rect? = cropView.getRealCropRectRelativeToBitmap()
        // The rectangle is in bitmap pixels and each side must be at least 200; 150x800 is
        // rejected with a toast while 200x200 goes ahead.
        if (cropRect == null || cropRect.isEmpty ||
                cropRect.width() < 200 || cropRect.height() < 200) {
            WowLog.error(TAG, "cropImage cropRect is null or empty, cropRect:$cropRect")
            ToastUtils.showWarningToast(getString(R.string.crop_rect_too_small))
            return
        }
        if (inputMediaUri == null) {
            WowLog.error(TAG, "cropImage mInputMediaUri is null")
            return
        }
        // Created on first use and reused by later crops in the same activity.
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog(this)
        }
        loadingDialog?.show()
        // onBackPressed and onTrimMemory read this flag to cancel the running image job.
        isImageCropping = true
        
        // 记录裁剪开始时间和区域信息
        cropStartTimeMillis = System.currentTimeMillis()
        cropWidth = cropRect.width()
        cropHeight = cropRect.height()
        sourceWidth = cropView.getDrawableFullyWidth()
        sourceHeight = cropView.getDrawableFullyHeight()
        aspectRatioText = getSelectedRatioText()

        val quality: Int = 100
        val imageFormat: Bitmap.CompressFormat = Bitmap.CompressFormat.JPEG
        viewModel.cropImage(
            applicationContext,
            cropRect,
            inputMediaUri!!,
            null,
            outputUri,
            imageFormat,
            quality,
            imageCropCompleteListener
        )
    }

    // 图片裁剪完成监听器
    private val imageCropCompleteListener = object : OnCropCompleteListener<ImageCropJob.CropResult> {
        // Clears the cropping flag, reports the outcome, copies EXIF from the source to the
        // output, then posts the UI result.
        override fun onCropComplete(cropResult: ImageCropJob.CropResult) {
            // Holds the value the save mode dialog set just before cropImage, either save_as or
            // save_overwrite.
            val resultAction: String = FlutterNotify.eventType
            WowLog.debug(TAG, "onImageCropCompleteListener onCropComplete: " + cropResult + " resultAction: " + resultAction)
            isImageCropping = false
            
            // 上报裁剪结果
            reportCropResult(
                result = if (cropResult.error == null) "success" else "fail",
                mediaType = "image",
                cropMethod = "bitmap",
                errorMsg = cropResult.error?.message ?: ""
            )

            // 同步EXIF信息
            var dateTimeString = ""
            val originUri = cropResult.originUri
            val croppedUri = cropResult.uri
            // The EXIF copy runs whenever both Uris exist, before the error check; save_as stamps
            // the current time, while save_overwrite stamps originTimestamp, read as epoch
            // milliseconds, only when it is above 0.
            if (originUri != null && croppedUri != null) {
                if (resultAction == "save_as") {
                    dateTimeString = SimpleDateFormat(
                        "yyyy:MM:dd HH:mm:ss",
                        Locale.US
                    ).format(Date(System.currentTimeMillis()))
                } else if (resultAction == "save_overwrite" && originTimestamp > 0) {
                    dateTimeString = SimpleDateFormat(
                        "yyyy:MM:dd HH:mm:ss",
                        Locale.US
                    ).format(Date(originTimestamp))
                }
                // With no date string, such as overwrite with timestamp 0, null is passed and no
                // date tags are supplied.
                val exifData = if (dateTimeString.isNotEmpty()) {
                    mapOf(
                        "DateTimeOriginal" to dateTimeString,
                        "DateTimeDigitized" to dateTimeString,
                        "DateTime" to dateTimeString
                    )
                } else {
                    null
                }
                ExifDataCopier.copyExif(
                    originUri.path,
                    croppedUri.path,
                    exifData
                )
            }

            // On success Flutter is notified and the activity closes; on failure a toast is shown
            // and the editor stays open for another try, with the dialog dismissed either way.
            mainHandler.post {
                if (cropResult.error == null) {
                    FlutterNotify.notifyFlutter()
                    finish()
                } else {
                    ToastUtils.showErrorToast(getString(R.string.image_crop_error))
                }
                // 在UI线程中dismiss
                loadingDialog?.dismissIfShowing()
            }
        }
    }

    /**
     * Works like cropImage but also refuses to start on low memory, records the save mode and
     * video duration, and passes the full drawable size, originTimestamp and mode to the view
     * model.
     */
    private fun cropVideo(outputUri: Uri?, model: SaveModeChooseDialog.SaveMode) {
        if(outputUri == null){
            WowLog.error(TAG, "cropVideo outputUri is null")
            return
        }
        val cropRect: Rect? = cropView.getRealCropRectRelativeToBitmap()
        if (cropRect == null || cropRect.isEmpty ||
                cropRect.width() < 200 || cropRect.height() < 200) {
            WowLog.error(TAG, "cropVideo cropRect is null or empty, cropRect:$cropRect")
            ToastUtils.showWarningToast(getString(R.string.crop_rect_too_small))
            return
        }
        if (inputMediaUri == null) {
            WowLog.error(TAG, "cropVideo mInputMediaUri is null")
            return
        }
        //低内存设备简单判断是否继续裁剪
        if (MemoryChecker.isLowMemory(this)) {
            WowLog.error(TAG, "cropVideo system is low memory, skip crop!!!")
            ToastUtils.showWarningToast(getString(R.string.toast_memory_too_low))
            return
        }
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog(this)
        }
        isVideoCropping = true
        loadingDialog?.show()
        
        // 记录裁剪开始时间和区域信息
        cropStartTimeMillis = System.currentTimeMillis()
        cropWidth = cropRect.width()
        cropHeight = cropRect.height()
        sourceWidth = cropView.getDrawableFullyWidth()
        sourceHeight = cropView.getDrawableFullyHeight()
        aspectRatioText = getSelectedRatioText()
        
        // 保存模式名称
        saveModeName = model.name.lowercase()
        
        // 获取视频时长
        val durationStr = VideoUtils.getDuration(inputMediaPath ?: "")
        // A null or non-numeric duration string becomes 0, and that 0 is what the report sends as
        // video_duration_ms.
        videoDuration = durationStr?.toLongOrNull() ?: 0
        viewModel.cropVideo(
            applicationContext,
            cropRect,
            cropView.getDrawableFullyWidth().toFloat(),
            cropView.getDrawableFullyHeight().toFloat(),
            inputMediaUri!!,
            outputUri,
            originTimestamp,
            model,
            videoCropCompleteListener
        )
    }

    /**
     * Both are report fields; saveModeName is set only in cropVideo, so image reports send an
     * empty save_mode.
     */
    private var aspectRatioText: String = ""
    private var saveModeName: String = ""
    
    /**
     * Returns the ratio text of the first bean whose isChosen() is true, or unknown when none is.
     */
    private fun getSelectedRatioText(): String {
        return ratioBeans.find { it.isChosen() }?.getAspectRatio()?.ratioText ?: "unknown"
    }

    /**
     * Sends one crop event built from the fields captured at crop start; success gives error code
     * 0, while fail and cancel both give -1.
     */
    private fun reportCropResult(
        result: String,
        mediaType: String,
        cropMethod: String = "",
        errorMsg: String = "",
        cancelReason: String = "",
        videoMimeType: String = ""
    ) {
        // Elapsed time since the crop began, for example a start at 1000 ms and a report at 3500
        // ms gives 2500; with no recorded start it is 0.
        val durationMs = if (cropStartTimeMillis > 0) System.currentTimeMillis() - cropStartTimeMillis else 0L
        val errorCode = if (result == "success") 0 else -1
        
        SlsSend.sendLog(
            "WowMediaEditor",
            "crop",
            errorCode,
            errorMsg,
            mapOf(
                "result" to result, 
                "media_type" to mediaType,
                "duration_ms" to durationMs,
                "crop_width" to cropWidth,
                "crop_height" to cropHeight,
                "source_width" to sourceWidth,
                "source_height" to sourceHeight,
                "aspect_ratio" to aspectRatioText,
                "save_mode" to saveModeName,
                "crop_method" to cropMethod,
                "error_msg" to errorMsg,
                "cancel_reason" to cancelReason,
                "video_mime_type" to videoMimeType,
                "video_duration_ms" to if (mediaType == "video") videoDuration else 0L
            )
        )
        WowLog.info(TAG, "reportCropResult result=$result mediaType=$mediaType cropMethod=$cropMethod duration=${durationMs}ms cropSize=${cropWidth}x${cropHeight} sourceSize=${sourceWidth}x${sourceHeight} aspectRatio=$aspectRatioText saveMode=$saveModeName mimeType=$videoMimeType videoDuration=${videoDuration}ms errorMsg=$errorMsg cancelReason=$cancelReason")
    }

    /**
     * Created enabled, it only logs the two cropping flags, and onDestroy removes it.
     */
    private val onBackPressedCallback: OnBackPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            WowLog.debug(TAG, "OnBackPressedCallback onBackPressed " +
                    "isVideoCropping: " + isVideoCropping + " " +
                    "isImageCropping: " + isImageCropping)
        }
    }

    private val videoCropCompleteListener = object : OnCropCompleteListener<VideoCropJob.CropResult> {

        // Same flow as the image listener without the EXIF step; the method and MIME type reported
        // come from the job result.
        override fun onCropComplete(cropResult: VideoCropJob.CropResult) {
            WowLog.debug(TAG, "onVideoCropCompleteListener onCropComplete: $cropResult")
            isVideoCropping = false
            
            reportCropResult(
                result = if (cropResult.throwable == null) "success" else "fail",
                mediaType = "video",
                cropMethod = cropResult.method,
                errorMsg = cropResult.throwable?.message ?: "",
                videoMimeType = cropResult.type
            )
            
            mainHandler.post {
                if (cropResult.throwable == null) {
                    FlutterNotify.notifyFlutter()
                    finish()
                } else {
                    ToastUtils.showErrorToast(getString(R.string.video_crop_error))
                }
                // 在UI线程中dismiss
                loadingDialog?.dismissIfShowing()
            }
        }
    }

    /**
     * Builds the beans once from AspectRatio values, selects the first, and wires the adapter and
     * a horizontal layout manager.
     */
    private fun setupRatioList() {
        // The guard keeps a second call from adding the ratios again; indexing the first bean
        // requires AspectRatio to have at least one value.
        if (ratioBeans.isEmpty()){
            for (ratioEnum in AspectRatio.values()) {
                ratioBeans.add(
                    RatioBean(
                        ratioEnum,
                        ratioEnum.ratioText,
                        false,
                        ratioEnum.resId
                    )
                )
            }
        }
        ratioBeans[0].setSelected(true)
        cropRatioRecyclerView.overScrollMode = View.OVER_SCROLL_NEVER
        ratioListAdapter = RatioListAdapter()
        ratioListAdapter?.setData(ratioBeans)
        cropRatioRecyclerView.layoutManager = RatioListLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        cropRatioRecyclerView.adapter = ratioListAdapter
        // A click leaves exactly one bean selected and applies its ratio to cropView.
        ratioListAdapter?.setOnItemClickListener { _, position ->
            WowLog.debug(TAG, "onItemClickListener: $position")
            ratioBeans.forEachIndexed { index, ratioBean ->
                ratioBean.setSelected(index == position)
                if (index == position) {
                    val aspectRatio = ratioBeans[index].getAspectRatio()
                    cropView.setCropAspectRatio(aspectRatio)
                    // Choosing origin or free leaves the button as it was, while any other ratio
                    // enables it at once.
                    if(aspectRatio != AspectRatio.ASPECT_RATIO_ORIGIN && aspectRatio != AspectRatio.ASPECT_RATIO_FREE){
                        setCompleteButtonEnabled(true, "check crop ratio")
                    }
                }
            }
            // A full refresh redraws both the old and the new selection.
            ratioListAdapter?.notifyDataSetChanged()
            cropRatioRecyclerView.smoothScrollToPosition(position)
        }
    }

    /**
     * With no size change the activity just closes, and because no save mode was chosen onDestroy
     * sends cancel to Flutter.
     */
    private fun onCompleteClick(view: View?) {
        if(cropView.isImageSizeChanged()){
            showSaveModeDialog()
        }else{
            finish()
        }
    }

    /**
     * The seek bar runs from 0 to 100, and the view model receives progress on that scale.
     */
    private fun setupVideoSeekBar() {
        // set the maximum
        videoSeekBar.setSeekBarMax(100)
        // set the minimum
        videoSeekBar.setSeekBarMin(0)
        // set the current progress
        videoSeekBar.setSeekBarProgress(0)

        videoSeekBar.setOnSeekBarChangeListener(seekBarChangeListener)
    }

    private val seekBarChangeListener: VideoSeekBar.OnSeekBarChangeListener = object : VideoSeekBar.OnSeekBarChangeListener {
        // Only user drags reach the view model, which answers with a new frame through uiState.
        override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
            if (fromUser) {
                viewModel.setVideoProgress(progress)
            }
        }

        override fun onStartTrackingTouch(seekBar: SeekBar?) {

        }

        override fun onStopTrackingTouch(seekBar: SeekBar?) {

        }

    }

    /**
     * Closing without a save choice makes onDestroy send cancel.
     */
    private fun onCloseClick(view: View?) {
        finish()
    }

    /**
     * Index 0 is the only right button, the completed button; a null view is skipped.
     */
    private fun setCompleteButtonEnabled(isEnable: Boolean, reason: String) {
        WowLog.debug(TAG, "setCompleteBtEnable: $isEnable reason: $reason")
        topBar.getRightVisibleView(0)?.setEnabled(isEnable)
    }


    /**
     * A choice sets the accepted flag, outputUri and the Flutter event type, then starts the crop
     * for the media type.
     */
    private fun showSaveModeDialog() {
        val dialog = SaveModeChooseDialog()
        dialog.setChooseListener { mode ->
            isUserAcceptedCropResult = true
            // The flag is set before the crop checks run, so even a rejected or failed crop stops
            // onDestroy from sending cancel.
            if(mode == SaveModeChooseDialog.SaveMode.OVERWRITE){
                outputUri = saveOriginalUri
                FlutterNotify.eventType = "save_overwrite"
            }else if(mode == SaveModeChooseDialog.SaveMode.NEW){
                outputUri = saveAsUri
                FlutterNotify.eventType = "save_as"
            }
            if(inputMediaType == "video"){
                if(outputUri != null) cropVideo(outputUri!!,mode)
            }else if(inputMediaType == "image"){
                 if(outputUri != null) cropImage(outputUri!!)
            }else{
                WowLog.debug(TAG, "inputMediaType is unknown")
            }
        }
        dialog.show(supportFragmentManager, "save_mode_dialog")
    }

    /**
     * If a crop is running, it reports a cancel with reason user_back, cancels the job in the view
     * model and clears the flag before closing.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        WowLog.debug(TAG, "onBackPressed isVideoCropping: " + isVideoCropping + " isImageCropping: " + isImageCropping)
        if (isVideoCropping && viewModel != null) {
            reportCropResult(
                result = "cancel",
                mediaType = "video",
                cancelReason = "user_back"
            )
            viewModel.cancelCropVideo()
            isVideoCropping = false
        }
        if (isImageCropping && viewModel != null) {
            reportCropResult(
                result = "cancel",
                mediaType = "image",
                cancelReason = "user_back"
            )
            viewModel.cancelCropImage()
            isImageCropping = false
        }
        finish()
    }

    /**
     * 用户未选择保存方式时，通知Flutter，通知类型为：cancel
     */
    override fun onDestroy() {
        // This runs on every destroy without a save choice, whether from close, back or complete
        // with no size change.
        super.onDestroy()
        WowLog.debug(TAG, "onDestroy isUserAcceptedCropResult: $isUserAcceptedCropResult")
        if (!isUserAcceptedCropResult) {
            FlutterNotify.eventType = "cancel";
            FlutterNotify.notifyFlutter();
        }
        onBackPressedCallback.remove()
    }

    /**
     * Only logs; no running crop is stopped here.
     */
    override fun onLowMemory() {
        super.onLowMemory()
        WowLog.warn(TAG, "onLowMemory isVideoCropping: " + isVideoCropping + " isImageCropping: " + isImageCropping)
    }

    /**
     * Only logs; the new intent's extras are not read, so the media stays as first loaded.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        WowLog.debug(TAG, "onNewIntent: $intent")
    }

    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)
        WowLog.info(TAG, "onTrimMemory: " + level + "  isVideoCropping: " + isVideoCropping + " isImageCropping: " + isImageCropping)

        // Levels at or above TRIM_MEMORY_MODERATE, such as TRIM_MEMORY_COMPLETE, cancel a running
        // crop, while TRIM_MEMORY_RUNNING_CRITICAL is below it and does not.
        if (level >= ComponentCallbacks2.TRIM_MEMORY_MODERATE && (isVideoCropping || isImageCropping)) {
            WowLog.error(TAG, "onTrimMemory system memory is TRIM_MEMORY_MODERATE, stop crop!!!")
            ToastUtils.showWarningToast(getString(R.string.toast_memory_too_low))

            // One cancel report is sent, and video takes the media type if both flags are set.
            reportCropResult(
                result = "cancel",
                mediaType = if (isVideoCropping) "video" else "image",
                cancelReason = "low_memory"
            )

            // The activity stays open after the cancel, so the user can try again.
            if (isVideoCropping) {
                viewModel.cancelCropVideo()
                loadingDialog?.dismissIfShowing()
                isVideoCropping = false
            }

            if (isImageCropping) {
                viewModel.cancelCropImage()
                loadingDialog?.dismissIfShowing()
                isImageCropping = false
            }
        }
    }
}
