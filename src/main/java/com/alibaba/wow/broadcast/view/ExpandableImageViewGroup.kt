/*
 * Builds a vertical selector of three icons that can shrink into a small round badge. In the
 * expanded state, a framed container holds the first two icons over a selection circle. The third
 * icon is added below that container only when the second icon is tapped while the third is
 * absent, and tapping the first icon animates it away again. An accepted click must pass a
 * per-icon one-second debounce and a shared 300 ms lock; it updates the selection and icon art,
 * restarts a 15-second timer and may invoke one of three public callbacks. When the timer fires,
 * the group scales down to a 30dp circle that draws a bitmap of the selected icon, and a touch on
 * that circle grows it back.
 */
package com.alibaba.wow.broadcast.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Outline
import android.graphics.Paint
import android.graphics.Rect
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewOutlineProvider
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import com.alibaba.wow.baseutil.utils.LogUtils
import com.alibaba.wow.broadcast.R

/**
 * The click handlers, the collapse timer and the touch overrides all change the same few flags
 * below, and the drawing and layout code reads them. expandFromSmall and collapseToSmall switch
 * this group between a wrap-content column and a fixed-size circle.
 */
class ExpandableImageViewGroup @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private lateinit var glassesImageView: AppCompatImageView
    private lateinit var phoneImageView: AppCompatImageView
    private lateinit var cameraImageView: AppCompatImageView
    private lateinit var imageContainer: FrameLayout
    private lateinit var selectionCircle: View
    /**
     * Selected icon number. Values 1 and 2 change the art of the first two icons, and 3 marks the
     * third icon; setImageResources briefly sets it to 0 to force a refresh.
     */
    private var currentSelection = 1
    /**
     * True in the full column layout. False while shrunk to the circle, which also makes
     * onInterceptTouchEvent take every touch from the children.
     */
    private var isExpanded = true
    /**
     * Shared by all three click handlers. It is set before a click is handled and cleared 300 ms
     * later by a posted runnable, so a tap on any icon within that window is dropped.
     */
    private var isClickLocked = false  // 点击锁
    private var isLayoutMeasured = false  // 布局测量标志
    /**
     * The pending auto-collapse task, kept so scheduleAutoCollapse and release can remove it from
     * mainHandler before posting a new one or discarding it.
     */
    private var collapseRunnable: Runnable? = null
    private val autoCollapseDelay = 15000L // 15秒
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Elapsed-realtime stamp of the latest interaction, rewritten by resetAutoCollapseTimer.
     */
    private var lastInteractionTime = SystemClock.elapsedRealtime()
    /**
     * A 30dp rendering of the selected icon that onDraw centers in the collapsed circle. It is
     * recycled whenever it is replaced or released, and is null when rendering failed, in which
     * case onDraw draws the selection number instead.
     */
    private var collapsedBitmap: Bitmap? = null
    /**
     * Gates onDraw's collapsed drawing; it is set on collapse and cleared on expand.
     */
    private var showsCollapsedNumber = false
    /**
     * True from the start of showThirdImage until the fade-out in hideThirdImageAnimated ends, so
     * it already reads true while the third icon is still fading in.
     */
    private var isThirdImageVisible = false

    // 图片资源
    private var image1Res: Int = R.drawable.wow_broadcast_glasses_normal
    private var image2Res: Int = R.drawable.wow_broadcast_phone_normal
    private var image3Res: Int = R.drawable.wow_broadcast_camera

    // 选中和未选中状态的图片资源
    private var selectedImage1Res: Int = R.drawable.wow_broadcast_glasses_selected
    private var selectedImage2Res: Int = R.drawable.wow_broadcast_phone_selected
    private var unselectedImage1Res: Int = R.drawable.wow_broadcast_glasses_normal
    private var unselectedImage2Res: Int = R.drawable.wow_broadcast_phone_normal

    /**
     * Shared by the collapsed bitmap and the text fallback in onDraw, which rewrites its color,
     * size and alignment before drawing text.
     */
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        isFilterBitmap = true
    }

    // 尺寸定义
    private val imageSize = 40.dpToPx()
    /**
     * Final width and height of the collapsed circle, and the start size of the expand animation.
     */
    private val collapsedSize = 30.dpToPx()
    /**
     * Gap used as the container's bottom margin and as the distance the third icon drops below the
     * second.
     */
    private val spacing = 16.dpToPx() // 16dp 的间距

    // 点击时间记录变量
    private var lastCameraClickTime = 0L
    /**
     * Time of the last accepted click for each icon. A click closer than its interval to this
     * value is ignored without updating it.
     */
    private var lastGlassesClickTime = 0L
    private var lastPhoneClickTime = 0L

    // 设置不同的时间间隔
    private val cameraClickInterval = 1000L  // 相机按钮1秒间隔
    /**
     * With 1000 ms, clicks on the same icon at 5000 ms and 5800 ms keep only the first. A third
     * click at 6001 ms is accepted, because the ignored click did not move the stamp.
     */
    private val glassesClickInterval = 1000L  // 眼镜按钮1秒间隔
    private val phoneClickInterval = 1000L    // 手机按钮1秒间隔

    /**
     * Side of the selection circle in pixels; setSelectionCircleSize replaces it after
     * construction.
     */
    private var selectionCircleSize: Int = 40.dpToPx() // 圆圈尺寸

    /**
     * Converts dp to pixels by multiplying by the screen density and truncating; for example, 30dp
     * at density 2.75 gives 82.5, stored as 82.
     */
    private fun Int.dpToPx(): Int = (this * context.resources.displayMetrics.density).toInt()

    /**
     * Fades the third icon out while sliding its y toward the second icon's bottom-edge value,
     * both over 300 ms. The view is removed only when the fade finishes, so until then it stays in
     * the layout and isThirdImageVisible stays true. Returns at once when the third icon is not
     * showing.
     */
    private fun hideThirdImageAnimated() {
        if (!isThirdImageVisible) return

        // 记录第二个图片的位置
        val secondImageY = phoneImageView.y
        val secondImageHeight = phoneImageView.height

        // 目标位置:回到第二个图片的原始位置
        val targetY = secondImageY + secondImageHeight

        val fadeOut = ValueAnimator.ofFloat(1f, 0f).apply {
            duration = 300
        }

        val moveUp = ValueAnimator.ofFloat(cameraImageView.y, targetY).apply {
            duration = 300
        }

        fadeOut.addUpdateListener { animator ->
            val value = animator.animatedValue as Float
            cameraImageView.alpha = value
        }

        moveUp.addUpdateListener { animator ->
            val value = animator.animatedValue as Float
            cameraImageView.y = value
        }

        // Completion work is tied to the fade animator only, since the slide animator has no end
        // listener. After removal, the selection moves to the first icon and the glasses callback
        // fires.
        fadeOut.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                // 移除第三个图片
                removeView(cameraImageView)
                
                // 更新状态标志
                isThirdImageVisible = false
                
                // 将选择移动到第一个图片
                updateImageSelection(1)
                
                // 触发相机关闭指令
                onImageGlassesClickListener?.invoke()
            }
        })

        fadeOut.start()
        moveUp.start()
    }

    /**
     * Forces a synchronous measure and layout so the icons have sizes and positions. It then posts
     * the animation to the next message, so the animation reads values from that pass.
     */
    private fun measureAndAnimateThirdImage() {
        measureLayout()
        post {
            createThirdImageExpandAnimation()
        }
    }

    /**
     * Centers the third icon horizontally under the second icon, starting at the second icon's
     * bottom edge. It then fades the icon in and slides it down by spacing over 300 ms. If the
     * second icon lies at y 55 with height 40, the start y is 95 and the end y is 111. The second
     * icon's coordinates are relative to the container, while the third icon's are relative to
     * this group.
     */
    private fun createThirdImageExpandAnimation() {
        // 计算第二个图片的中心位置
        val secondImageCenterX = phoneImageView.x + phoneImageView.width / 2f
        val secondImageBottom = phoneImageView.y + phoneImageView.height
        val targetY = secondImageBottom + spacing

        LogUtils.d("ExpandableImageViewGroup", "Animation positions - secondImageCenterX: $secondImageCenterX, " +
              "secondImageBottom: $secondImageBottom, targetY: $targetY")

        // 设置第三个图片居中对齐第二个图片
        cameraImageView.x = secondImageCenterX - cameraImageView.width / 2f
        cameraImageView.y = secondImageBottom

        val fadeIn = ValueAnimator.ofFloat(0f, 1f).apply {
            duration = 300
        }

        // 只移动垂直位置，水平位置保持不变
        val moveDown = ValueAnimator.ofFloat(secondImageBottom, targetY).apply {
            duration = 300
        }

        fadeIn.addUpdateListener { animator ->
            val value = animator.animatedValue as Float
            cameraImageView.alpha = value
        }

        moveDown.addUpdateListener { animator ->
            val value = animator.animatedValue as Float
            cameraImageView.y = value
        }

        // Only the end of the fade reorders children; both animators run for 300 ms.
        fadeIn.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                bringImagesToFront()
            }
        })

        fadeIn.start()
        moveDown.start()
    }

    /**
     * Sets currentSelection directly because it already starts at 1, so updateImageSelection(1)
     * would return at its equality check without applying the selected art.
     */
    private fun ensureFirstImageSelected() {
        LogUtils.d("ExpandableImageViewGroup", "ensureFirstImageSelected called")
        
        // 设置当前选择为第一个图片
        currentSelection = 1
        
        // 应用选中和未选中的图片
        glassesImageView.setImageResource(selectedImage1Res)
        phoneImageView.setImageResource(unselectedImage2Res)
        
        updateCollapsedBitmap()
        
        // 移动选择指示器到第一个图片
        post {
            // Posted because getLocationOnScreen inside moveSelectionIndicator needs a finished
            // layout, and when this runs from init no layout has happened yet.
            moveSelectionIndicator(glassesImageView)
        }
    }

    // 立即测量并布局
    private fun measureLayout() {
        // Both specs are UNSPECIFIED, so the children report their natural size. The group is then
        // laid out at its own origin with that measured size, outside the parent's normal layout
        // pass.
        measure(
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
        layout(0, 0, measuredWidth, measuredHeight)
        isLayoutMeasured = true
        LogUtils.d("ExpandableImageViewGroup", "Layout measured: " + measuredWidth + "x" + measuredHeight)
    }

    /**
     * Slides the selection circle vertically over 200 ms so its center lines up with the target
     * icon's center, and makes it visible. The offset comes from screen positions: the target's
     * top minus this group's top, plus half the height difference. For a target 100 px below the
     * group's top and 120 px tall, with a 100 px circle, y becomes 100 + 10 = 110. The circle is a
     * child of the container, so it receives this y in the container's coordinates.
     */
    private fun moveSelectionIndicator(targetImage: ImageView) {
        selectionCircle.let { circle ->
            val targetLocation = IntArray(2)
            targetImage.getLocationOnScreen(targetLocation)

            val containerLocation = IntArray(2)
            this@ExpandableImageViewGroup.getLocationOnScreen(containerLocation)

            // 计算目标位置时考虑图片的中心点
            val targetY = targetLocation[1] - containerLocation[1] + 
                         (targetImage.height - circle.height) / 2

            circle.animate()
                .y(targetY.toFloat())
                .setDuration(200)
                .start()
            
            // Also turns on the circle, which starts invisible, on the first call.
            circle.visibility = View.VISIBLE
            
            LogUtils.d("ExpandableImageViewGroup", "Selection indicator moved to image: targetY=$targetY")
        }
    }

    /**
     * Replaces the art of all three icons. Any selected or unselected variant left null falls back
     * to the plain resource of the same icon, so passing only res1 to res3 makes selection show no
     * change of art.
     */
    fun setImageResources(
        res1: Int, 
        res2: Int, 
        res3: Int,
        selectedRes1: Int? = null,  // 选中时的图片1
        selectedRes2: Int? = null,  // 选中时的图片2
        unselectedRes1: Int? = null,// 未选中时的图片1
        unselectedRes2: Int? = null // 未选中时的图片2
    ) {
        // 保存原始资源ID
        image1Res = res1
        image2Res = res2
        image3Res = res3
        
        // 保存选中和未选中状态的资源
        selectedImage1Res = selectedRes1 ?: res1
        selectedImage2Res = selectedRes2 ?: res2
        unselectedImage1Res = unselectedRes1 ?: res1
        unselectedImage2Res = unselectedRes2 ?: res2

        // 记住当前选中状态
        val wasSelected = currentSelection
        
        // 更新图片资源
        glassesImageView.setImageResource(res1)
        phoneImageView.setImageResource(res2)
        cameraImageView.setImageResource(res3)

        // 更新折叠状态的位图
        updateCollapsedBitmap()
        
        // 恢复选中状态并更新视图
        currentSelection = 0
        // currentSelection was zeroed just above, so this call passes the equality check and
        // reapplies the selected and unselected art over the plain art set above. With a previous
        // selection of 2, the phone icon gets selectedImage2Res and the glasses icon gets
        // unselectedImage1Res.
        updateImageSelection(wasSelected)
    }

    /**
     * Marks the third icon visible right away, so a second call during the animation returns at
     * the first check. It attaches the icon transparent, as the last child of this group, and
     * defers the front-ordering and the expand animation to the next message.
     */
    private fun showThirdImage() {
        if (isThirdImageVisible) return
        
        isThirdImageVisible = true
        LogUtils.d("ExpandableImageViewGroup", "expandThirdImageView called, isThirdImageViewVisible set to true")

        // addView rejects a child that already has a parent, hence the check.
        if (cameraImageView.parent == null) {
            addView(cameraImageView)
        }

        cameraImageView.alpha = 0f
        cameraImageView.visibility = View.VISIBLE

        post {
            // 确保 imageView1 和 imageView2 在最上层
            bringImagesToFront()
            // Runs after the reorder in the same posted block, so the third icon is already the
            // last child when measured.
            measureAndAnimateThirdImage()
        }
    }

    /**
     * Selects the third icon and fires the camera callback. updateImageSelection only records 3
     * here: the first two icons keep their current art and the selection circle does not move.
     */
    private fun handleCameraClick() {
        if (isClickLocked) return  // 防止快速连续点击
        
        val currentTime = SystemClock.elapsedRealtime()
        if (currentTime - lastCameraClickTime < cameraClickInterval) {
            LogUtils.d("ExpandableImageViewGroup", "Camera switch too frequent, ignored")
            return
        }
        
        // The lock is taken before the try and released by the postDelayed in the finally block,
        // so it clears 300 ms later even if the callback throws.
        isClickLocked = true
        try {
            LogUtils.d("ExpandableImageViewGroup", "handleImage3Click")
            lastCameraClickTime = currentTime

            resetAutoCollapseTimer()
            updateImageSelection(3)
            
            // 触发相机点击回调
            onImageCameraClickListener?.invoke()
        } finally {
            // 使用postDelayed确保解锁
            postDelayed({ isClickLocked = false }, 300)
        }
    }

    /**
     * With the third icon showing, a click starts the hide animation, and the selection change and
     * callback happen when its fade ends. Otherwise the first icon is selected at once, and the
     * callback fires only if another icon was selected before.
     */
    private fun handleGlassesClick() {
        if (isClickLocked) return  // 防止快速连续点击
        
        val currentTime = SystemClock.elapsedRealtime()
        if (currentTime - lastGlassesClickTime < glassesClickInterval) {
            LogUtils.d("ExpandableImageViewGroup", "Glasses click too frequent, ignored")
            return
        }
        
        isClickLocked = true
        try {
            LogUtils.d("ExpandableImageViewGroup", "handleImage1Click, currentSelectedImage: $currentSelection, isThirdImageViewVisible: $isThirdImageVisible")
            lastGlassesClickTime = currentTime

            resetAutoCollapseTimer()

            if (isThirdImageVisible) {
                // 如果第三个图片可见，则执行关闭动画
                hideThirdImageAnimated()
            } else {
                // 如果没有第三个图片，正常切换到第一个图片
                val wasOtherSelected = currentSelection != 1
                updateImageSelection(1)
                
                // 仅当当前选中的不是第一个时才触发关闭指令
                if (wasOtherSelected) {
                    onImageGlassesClickListener?.invoke()
                }
            }
        } finally {
            // 使用postDelayed确保解锁
            postDelayed({ isClickLocked = false }, 300)
        }
    }

    /**
     * Acts first as a reveal: while the third icon is absent, a tap shows it and leaves the
     * selection and callbacks untouched. Only when the third icon is present does a tap select the
     * second icon and fire the phone callback.
     */
    private fun handlePhoneClick() {
        if (isClickLocked) return  // 防止快速连续点击
        
        val currentTime = SystemClock.elapsedRealtime()
        if (currentTime - lastPhoneClickTime < phoneClickInterval) {
            LogUtils.d("ExpandableImageViewGroup", "Phone click too frequent, ignored")
            return
        }
        
        isClickLocked = true
        try {
            LogUtils.d("ExpandableImageViewGroup", "handleImage2Click, currentSelectedImage: $currentSelection, isThirdImageViewVisible: $isThirdImageVisible")
            lastPhoneClickTime = currentTime

            resetAutoCollapseTimer()

            if (!isThirdImageVisible) {
                // 当收起只剩第一个第二个图片时，点击第二个图片展开第三个图片
                measureLayout()
                showThirdImage()
            } else {
                // 如果第三个图片已经显示，正常切换到第二个图片
                updateImageSelection(2)
                // 触发第二个图标的点击回调
                onImagePhoneClickListener?.invoke()
            }
        } finally {
            // 使用postDelayed确保解锁
            postDelayed({ isClickLocked = false }, 300)
        }
    }

    /**
     * The container is 50dp by 100dp: two 40dp icons, 5dp at the top and bottom, and 10dp between
     * the icons. Its children are added in the order circle, first icon, second icon, so the icons
     * draw over the circle.
     */
    private fun createImageContainer() {
        imageContainer = FrameLayout(context).apply {
            setBackgroundResource(R.drawable.wow_broadcast_camera_bg)
            val padding = 5.dpToPx()

            // 计算容器尺寸
            val containerWidth = imageSize + padding * 2  // 40 + 10 = 50dp
            // For imageSize 40dp: 40 * 2 + 10 + 5 * 2 = 100dp.
            val containerHeight = imageSize * 2 + 10.dpToPx() + padding * 2  // 40*2 + 10 + 10 = 100dp

            layoutParams = LayoutParams(containerWidth, containerHeight).apply {
                gravity = Gravity.CENTER_HORIZONTAL
                bottomMargin = spacing  // 16dp
            }

            // 添加选择圆圈
            addView(selectionCircle, FrameLayout.LayoutParams(
                selectionCircleSize,  // 固定大小
                selectionCircleSize
            ).apply {
                gravity = Gravity.CENTER_HORIZONTAL
                topMargin = padding  // 添加上边距
            })

            // 添加第一个图片 - 在容器上部
            addView(glassesImageView, FrameLayout.LayoutParams(
                imageSize,
                imageSize
            ).apply {
                gravity = Gravity.CENTER_HORIZONTAL
                topMargin = padding  // 添加上边距
            })

            // 添加第二个图片 - 在容器下部
            addView(phoneImageView, FrameLayout.LayoutParams(
                imageSize,
                imageSize
            ).apply {
                gravity = Gravity.CENTER_HORIZONTAL
                // The second icon's top is 5 + 40 + 10 = 55dp, so its bottom is at 95dp, leaving
                // 5dp at the bottom of the container.
                topMargin = padding + imageSize + 10.dpToPx()  // 5 + 40 + 10 = 55dp
            })
        }
        addView(imageContainer)
    }

    /**
     * Starts invisible until the first moveSelectionIndicator call. It must exist before
     * createImageContainer runs, because that method adds it to the container with new params.
     */
    private fun createSelectionCircle() {
        selectionCircle = View(context).apply {
            layoutParams = LinearLayout.LayoutParams(
                selectionCircleSize,  // 使用可自定义的尺寸
                selectionCircleSize
            ).apply {
                gravity = Gravity.CENTER_HORIZONTAL
            }
            setBackgroundResource(R.drawable.selection_circle_background)
            visibility = View.INVISIBLE
        }
    }

    /**
     * The third icon gets centered params and starts transparent, because it joins this group only
     * when revealed. The other two icons get plain params that createImageContainer replaces.
     */
    private fun createImageView(imageRes: Int, imageNumber: Int, isThirdImage: Boolean = false): AppCompatImageView {
        return AppCompatImageView(context).apply {
            setImageResource(imageRes)
            scaleType = ImageView.ScaleType.CENTER_INSIDE

            // 对第三个图片使用特殊设置
            if (isThirdImage) {
                layoutParams = LayoutParams(imageSize, imageSize).apply {
                    gravity = Gravity.CENTER_HORIZONTAL
                    topMargin = 0
                    bottomMargin = 0
                }
                alpha = 0f  // 初始透明
            } else {
                layoutParams = LayoutParams(imageSize, imageSize)
            }

            // Dims the icon to 0.7 while pressed and restores full opacity on release or cancel.
            // Returning false leaves the event to normal click handling, which reaches the click
            // listeners set in init.
            setOnTouchListener { view, event ->
                when (event.action) {
                    android.view.MotionEvent.ACTION_DOWN -> {
                        view.alpha = 0.7f
                    }
                    android.view.MotionEvent.ACTION_UP,
                    android.view.MotionEvent.ACTION_CANCEL -> {
                        view.alpha = 1.0f
                    }
                }
                false
            }

            contentDescription = "图片$imageNumber"
        }
    }

    /**
     * Does nothing when the number equals the current one. For 1 and 2, it swaps the selected and
     * unselected art of the first two icons, moves the circle, rebuilds the collapsed bitmap and
     * reorders children. For any other number, only currentSelection changes.
     */
    private fun updateImageSelection(selectedImage: Int) {
        LogUtils.d("ExpandableImageViewGroup", "updateImageSelection: $selectedImage, current: $currentSelection")
        
        if (selectedImage == currentSelection) {
            LogUtils.d("ExpandableImageViewGroup", "Already selected, skipping")
            return
        }

        currentSelection = selectedImage

        when (selectedImage) {
            1 -> {
                glassesImageView.setImageResource(selectedImage1Res)
                phoneImageView.setImageResource(unselectedImage2Res)
                moveSelectionIndicator(glassesImageView)
                updateCollapsedBitmap()
                bringImagesToFront()
            }
            2 -> {
                glassesImageView.setImageResource(unselectedImage1Res)
                phoneImageView.setImageResource(selectedImage2Res)
                moveSelectionIndicator(phoneImageView)
                updateCollapsedBitmap()
                bringImagesToFront()
            }
        }

        // While collapsed, the bitmap or number is drawn in onDraw, so a redraw is requested to
        // show the new selection.
        if (!isExpanded) {
            invalidate()
        }
    }

    /**
     * Rasterizes the drawable for the current selection into a new 30dp ARGB bitmap, stretched to
     * fill it. Selection 3 uses the plain third-icon art, and any number outside 1 to 3 uses the
     * first icon's selected art.
     */
    private fun updateCollapsedBitmap() {
        try {
            // 根据当前选择确定折叠状态显示的图片
            val resId = when (currentSelection) {
                1 -> selectedImage1Res
                2 -> selectedImage2Res
                3 -> image3Res
                else -> selectedImage1Res  // 默认使用第一个选中的图片
            }
            
            val size = 30.dpToPx() // 基准大小
            val drawable = resources.getDrawable(resId, null)
            val bitmap = Bitmap.createBitmap(
                size,
                size,
                Bitmap.Config.ARGB_8888
            )
            val canvas = Canvas(bitmap)

            drawable.setBounds(0, 0, canvas.width, canvas.height)
            drawable.draw(canvas)

            // The old bitmap is recycled only once its replacement is fully drawn.
            collapsedBitmap?.recycle()
            collapsedBitmap = bitmap
        } catch (e: Exception) {
            e.printStackTrace()
            // A null bitmap makes onDraw draw the selection number instead.
            collapsedBitmap = null
        }
    }

    private fun bringImagesToFront() {
        // 确保 imageView1 和 imageView2 在最上层
        glassesImageView.bringToFront()
        // The first two icons are reordered inside the container so they draw above the selection
        // circle. The third icon is reordered inside this group, where bringToFront also moves it
        // to the last layout slot.
        phoneImageView.bringToFront()

        // 只有当第三个 imageView 时，才将它置前
        if (cameraImageView.parent != null) {
            cameraImageView.bringToFront()
        }
    }

    /**
     * Called from each accepted click and from expandFromSmall, so the 15-second countdown
     * restarts from the latest interaction.
     */
    private fun resetAutoCollapseTimer() {
        lastInteractionTime = SystemClock.elapsedRealtime()
        scheduleAutoCollapse()
    }

    private fun scheduleAutoCollapse() {
        // Skipped while detached; onAttachedToWindow schedules it once the view is attached.
        if (!isAttached) return
        
        // Removing the earlier task first keeps at most one pending collapse in mainHandler.
        collapseRunnable?.let { mainHandler.removeCallbacks(it) }
        collapseRunnable = Runnable {
            // Rechecked at run time because the group may have been collapsed through
            // collapseIfExpanded during the 15 seconds.
            if (isExpanded && isAttached) {
                collapseToSmall()
            }
        }
        mainHandler.postDelayed(collapseRunnable!!, autoCollapseDelay)
    }

    /**
     * Hides the container immediately and scales the whole group from 1 to 0 over 300 ms. It then
     * resizes the group to the 30dp circle at full scale, with the round background and an oval
     * outline clip. The container is made INVISIBLE rather than GONE, so it still takes part in
     * measurement and expandFromSmall can read its size.
     */
    private fun collapseToSmall() {
        if (!isExpanded) return
        
        isExpanded = false
        showsCollapsedNumber = true
        val currentWidth = collapsedSize
        val currentHeight = collapsedSize

        LogUtils.d("ExpandableImageViewGroup", "collapseToSmall called, isThirdImageViewVisible: $isThirdImageVisible")

        // 只隐藏图片容器
        imageContainer.visibility = View.INVISIBLE
        
        // 只有当第三个图片显示时才需要特别处理
        if (isThirdImageVisible) {
            cameraImageView.visibility = View.INVISIBLE
        }

        isLayoutMeasured = true
        updateCollapsedBitmap()

        // 使用缩放动画而不是大小变化动画
        val scaleAnim = ValueAnimator.ofFloat(1f, 0f).apply {  // 普通缩小，不需要额外增加缩放
            duration = 300
        }

        scaleAnim.addUpdateListener { animator ->
            val value = animator.animatedValue as Float
            // 使用统一的缩放比例
            scaleX = value
            scaleY = value
        }

        scaleAnim.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                // The final size is applied only after the shrink completes, and the scale is
                // reset so the 30dp circle appears at full size.
                layoutParams.width = currentWidth
                layoutParams.height = currentHeight
                scaleX = 1f
                scaleY = 1f

                setBackgroundResource(R.drawable.selection_circle_background)
                // The outline provider recomputes an oval from the view's current width and
                // height, so the clip stays round when the size changes.
                clipToOutline = true
                outlineProvider = object : ViewOutlineProvider() {
                    override fun getOutline(view: View, outline: Outline) {
                        outline.setOval(0, 0, view.width, view.height)
                    }
                }

                requestLayout()
                invalidate()
            }
        })

        scaleAnim.start()
    }

    /**
     * Reverses collapseToSmall: it clears the circle background and clip, shows the container, and
     * animates width and height from the 30dp circle to the container's size plus room for one
     * more icon. At density 1 with a 50 by 100 container, the target is 50 wide and 40 + 100 + 16
     * = 156 tall.
     */
    private fun expandFromSmall() {
        if (isExpanded) return

        LogUtils.d("ExpandableImageViewGroup", "expandFromSmall called, isThirdImageViewVisible: $isThirdImageVisible, currentSelectedImage: $currentSelection")

        isExpanded = true
        showsCollapsedNumber = false

        setBackgroundResource(0)
        clipToOutline = false
        outlineProvider = null

        imageContainer.visibility = View.VISIBLE

        // Read from the container's last layout; like the other sizes, the value is in pixels.
        val containerHeight = imageContainer.height
        val targetHeight = imageSize + containerHeight + spacing
        val targetWidth = imageContainer.width

        LogUtils.d("ExpandableImageViewGroup", "Target dimensions - width: $targetWidth, height: $targetHeight, containerHeight: $containerHeight")

        // 设置初始大小
        layoutParams.width = collapsedSize
        layoutParams.height = collapsedSize
        requestLayout()

        // 如果第三个图片是可见的，确保它被正确添加并可见
        if (isThirdImageVisible) {
            // The third icon's attachment follows isThirdImageVisible: it is attached and fully
            // opaque when the flag is set and removed otherwise, so the expanded layout matches
            // the state before the collapse.
            LogUtils.d("ExpandableImageViewGroup", "Adding third imageView because isThirdImageViewVisible is true")
            
            // 如果第三个图片还没有被添加到布局中，则添加它
            if (cameraImageView.parent == null) {
                LogUtils.d("ExpandableImageViewGroup", "Adding imageView3 to layout")
                addView(cameraImageView)
            }
            
            // 确保第三个图片是可见的
            cameraImageView.visibility = View.VISIBLE
            cameraImageView.alpha = 1f
            cameraImageView.translationY = 0f
            
            // 重置位置
            post {
                // Deferred so the second icon has its new position when the third is placed under
                // it.
                positionThirdImage()
            }
            
            // 强制重新布局
            requestLayout()
            bringImagesToFront()
        } else {
            // 如果第三个图片不可见，确保没有被添加到布局中
            LogUtils.d("ExpandableImageViewGroup", "Third imageView is not visible, not adding it")
            
            // 如果第三个图片已经被添加到布局中，则移除它
            if (cameraImageView.parent != null) {
                removeView(cameraImageView)
            }
        }

        // 宽高动画
        val widthAnim = ValueAnimator.ofInt(collapsedSize, targetWidth).apply {
            duration = 300
        }
        // Both animators run for 300 ms from collapsedSize, and each update writes one dimension
        // and requests layout.
        val heightAnim = ValueAnimator.ofInt(collapsedSize, targetHeight).apply {
            duration = 300
        }

        widthAnim.addUpdateListener { animator ->
            layoutParams.width = animator.animatedValue as Int
            requestLayout()
        }

        heightAnim.addUpdateListener { animator ->
            layoutParams.height = animator.animatedValue as Int
            requestLayout()
        }

        // Only the width animator's end is handled. It switches both dimensions back to
        // WRAP_CONTENT so later content changes resize the group.
        widthAnim.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                // 动画结束后，重置为 WRAP_CONTENT
                layoutParams.width = LayoutParams.WRAP_CONTENT
                layoutParams.height = LayoutParams.WRAP_CONTENT

                // 触发重新布局
                requestLayout()

                // 动画结束后触发回调，确保状态更新
                post {
                    // 确保所有更改都已应用
                    updateImageSelection(currentSelection)
                    // After the posted relayout, the third icon (when flagged) is reattached if
                    // needed and pinned spacing below the second icon, the same placement that
                    // positionThirdImage uses.
                    bringImagesToFront()
                    
                    // 再次确保第三个图片是可见的（如果应该可见）
                    if (isThirdImageVisible) {
                        LogUtils.d("ExpandableImageViewGroup", "After animation, ensuring third imageView is visible")
                        
                        // 确保第三个图片被添加到布局中
                        if (cameraImageView.parent == null) {
                            addView(cameraImageView)
                        }
                        
                        cameraImageView.visibility = View.VISIBLE
                        cameraImageView.alpha = 1f
                        cameraImageView.translationY = 0f
                        
                        val secondImageBottom = phoneImageView.y + phoneImageView.height
                        val targetY = secondImageBottom + spacing
                        val secondImageCenterX = phoneImageView.x + phoneImageView.width / 2f
                        cameraImageView.x = secondImageCenterX - cameraImageView.width / 2f
                        cameraImageView.y = targetY
                        requestLayout()
                        bringImagesToFront()
                    }
                }
            }
        })

        widthAnim.start()
        heightAnim.start()

        // Expanding counts as interaction, so the group collapses again 15 seconds later unless a
        // click restarts the timer.
        resetAutoCollapseTimer()
    }

    /**
     * Puts the third icon centered under the second icon, spacing below its bottom edge, without
     * animation.
     */
    private fun positionThirdImage() {
        // 计算第二个图片的底部位置
        val secondImageBottom = phoneImageView.y + phoneImageView.height
        val targetY = secondImageBottom + spacing
        
        // 计算第二个图片的中心位置
        val secondImageCenterX = phoneImageView.x + phoneImageView.width / 2f
        
        // 设置第三个图片的位置
        cameraImageView.x = secondImageCenterX - cameraImageView.width / 2f
        cameraImageView.y = targetY
    }

    /**
     * Public entry points; each does nothing when the group is already in the requested state.
     */
    fun collapseIfExpanded() {
        if (isExpanded) {
            collapseToSmall()
        }
    }

    fun expandIfCollapsed() {
        if (!isExpanded) {
            expandFromSmall()
        }
    }

    // 自定义测量逻辑
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        
        if (isExpanded && !isLayoutMeasured) {
            isLayoutMeasured = true
        }
    }

    // 释放资源
    fun release() {
        // Cancels the pending collapse and frees the collapsed bitmap. onDraw then falls back to
        // the number until updateCollapsedBitmap runs again, which onAttachedToWindow does.
        collapseRunnable?.let { mainHandler.removeCallbacks(it) }
        collapsedBitmap?.recycle()
        collapsedBitmap = null
    }

    // 生命周期管理
    private var isAttached = false

    /**
     * Regenerates the bitmap freed by release when the view is reattached, and starts the collapse
     * countdown.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        isAttached = true
        if (collapsedBitmap == null) {
            updateCollapsedBitmap()
        }
        scheduleAutoCollapse()
    }

    /**
     * Clearing the flag makes scheduleAutoCollapse post nothing while detached.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        isAttached = false
        release()
    }

    // 收缩状态下绘制当前选中的图片或编号
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // Drawing happens only in the collapsed state, with the bitmap centered in the circle.
        if (!isExpanded && showsCollapsedNumber) {
            val cx = width / 2f
            val cy = height / 2f

            collapsedBitmap?.let { bitmap ->
                canvas.drawBitmap(bitmap, cx - bitmap.width / 2f, cy - bitmap.height / 2f, paint)
            } ?: run {
                paint.apply {
                    color = Color.BLACK
                    textSize = 12.dpToPx().toFloat()
                    textAlign = Paint.Align.CENTER
                }
                val text = currentSelection.toString()
                val bounds = Rect()
                paint.getTextBounds(text, 0, text.length, bounds)
                // Centers the text vertically. Ascent is negative, so with ascent -30 and descent
                // 8 the baseline goes 11 px below the center.
                val y = cy - (paint.descent() + paint.ascent()) / 2
                canvas.drawText(text, cx, y, paint)
            }
        }
    }

    // 拦截触摸事件
    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        // While collapsed, every touch is taken from the children, so their click listeners cannot
        // fire and onTouchEvent receives the gesture.
        return !isExpanded  // 在收缩状态下拦截触摸事件
    }

    /**
     * Each layout while expanded posts a reorder so the two icons stay above the selection circle.
     */
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        
        if (isExpanded) {
            post {
                // 确保 imageView1 和 imageView2 在最上层
                bringImagesToFront()
            }
        }
    }

    // 触摸事件处理
    override fun onTouchEvent(event: android.view.MotionEvent): Boolean {
        // 如果没有展开，点击时就展开
        if (!isExpanded && event.action == android.view.MotionEvent.ACTION_DOWN) {
            // The first finger-down on the circle expands the group and consumes the event.
            expandFromSmall()
            return true
        }
        return super.onTouchEvent(event)
    }

    /**
     * Order matters. Attributes are read before the icons are created so the XML art is used, the
     * circle is created before the container that adds it, and ensureFirstImageSelected runs last,
     * after every view exists.
     */
    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER_HORIZONTAL
        setBackgroundColor(Color.TRANSPARENT)

        context.obtainStyledAttributes(attrs, R.styleable.ExpandableImageViewGroup).apply {
            image1Res = getResourceId(R.styleable.ExpandableImageViewGroup_image1, image1Res)
            image2Res = getResourceId(R.styleable.ExpandableImageViewGroup_image2, image2Res)
            image3Res = getResourceId(R.styleable.ExpandableImageViewGroup_image3, image3Res)
            // The selected and unselected defaults come from the base ids read just above, not
            // from the field initializers.
            selectedImage1Res = getResourceId(R.styleable.ExpandableImageViewGroup_selectedImage1, image1Res)
            selectedImage2Res = getResourceId(R.styleable.ExpandableImageViewGroup_selectedImage2, image2Res)
            unselectedImage1Res = getResourceId(R.styleable.ExpandableImageViewGroup_unselectedImage1, image1Res)
            unselectedImage2Res = getResourceId(R.styleable.ExpandableImageViewGroup_unselectedImage2, image2Res)
            recycle()
        }

        // 创建图片视图
        glassesImageView = createImageView(image1Res, 1)
        phoneImageView = createImageView(image2Res, 2)
        cameraImageView = createImageView(image3Res, 3, true)

        // 创建选择圆圈
        createSelectionCircle()

        // 创建图片容器
        createImageContainer()

        // 设置点击事件
        glassesImageView.setOnClickListener { 
            // Each icon's click goes to its own handler, and by then the touch listener from
            // createImageView has already adjusted its alpha.
            LogUtils.d("ExpandableImageViewGroup", "imageView1 onClick called")
            handleGlassesClick()
        }
        phoneImageView.setOnClickListener { 
            LogUtils.d("ExpandableImageViewGroup", "imageView2 onClick called")
            handlePhoneClick()
        }
        cameraImageView.setOnClickListener { 
            LogUtils.d("ExpandableImageViewGroup", "imageView3 onClick called")
            handleCameraClick()
        }

        paint.apply {
            isAntiAlias = true
            isFilterBitmap = true
        }

        // 确保初始选择第一个图片
        ensureFirstImageSelected()

        lastInteractionTime = SystemClock.elapsedRealtime()
    }

    /**
     * Numbers outside 1 to 3 are ignored. Unlike a click, this fires no callback and does not
     * restart the collapse timer.
     */
    fun setSelectedImage(imageNumber: Int) {
        if (imageNumber in 1..3) {  // 只允许1-3
            updateImageSelection(imageNumber)
        }
    }

    /**
     * Returns 1 from construction on, and can return 3 after a click on the third icon.
     */
    fun getSelectedImage(): Int = currentSelection

    // 设置图片尺寸
    fun setImageSize(sizeInDp: Int) {
        // Resizes all three icons and recomputes the container with 10dp on each side, not the 5dp
        // used in createImageContainer. For 40dp icons, the container becomes 60 by 110dp and the
        // second icon starts 60dp down.
        val sizeInPx = sizeInDp.dpToPx()
        
        // 更新图片尺寸
        glassesImageView.layoutParams.width = sizeInPx
        glassesImageView.layoutParams.height = sizeInPx
        phoneImageView.layoutParams.width = sizeInPx
        phoneImageView.layoutParams.height = sizeInPx
        // Gives the third icon a spacing top margin, which setThirdImageMargin can later change.
        cameraImageView.layoutParams = LinearLayout.LayoutParams(sizeInPx, sizeInPx).apply {
            gravity = Gravity.CENTER_HORIZONTAL
            topMargin = spacing  // 保持间距
        }
        
        // 更新容器尺寸
        val padding = 10.dpToPx()
        val containerWidth = sizeInPx + padding * 2
        val containerHeight = sizeInPx * 2 + 10.dpToPx() + padding * 2
        
        if (::imageContainer.isInitialized) {
            imageContainer.layoutParams = LinearLayout.LayoutParams(containerWidth, containerHeight).apply {
                gravity = Gravity.CENTER_HORIZONTAL
                bottomMargin = spacing
            }
        }
        
        // 更新图片在容器中的位置
        if (::imageContainer.isInitialized) {
            // The width and height written above on the existing params are replaced here by new
            // FrameLayout params that also carry the position.
            glassesImageView.layoutParams = FrameLayout.LayoutParams(sizeInPx, sizeInPx).apply {
                gravity = Gravity.CENTER_HORIZONTAL
                topMargin = padding
            }
            
            phoneImageView.layoutParams = FrameLayout.LayoutParams(sizeInPx, sizeInPx).apply {
                gravity = Gravity.CENTER_HORIZONTAL
                topMargin = padding + sizeInPx + 10.dpToPx()
            }
        }
        
        requestLayout()
    }



    /**
     * The new circle params have no top margin, unlike the 5dp set in createImageContainer.
     */
    fun setSelectionCircleSize(sizeInDp: Int) {
        selectionCircleSize = sizeInDp.dpToPx()
        
        if (::selectionCircle.isInitialized) {
            selectionCircle.layoutParams = FrameLayout.LayoutParams(
                selectionCircleSize,
                selectionCircleSize
            ).apply {
                gravity = Gravity.CENTER_HORIZONTAL
            }
        }
        requestLayout()
    }


    // 改进第三个图片与第二个图片之间间距的方法
    fun setThirdImageMargin(marginInDp: Int) {
        // Sets the same pixel gap as the container's bottom margin and as the third icon's top
        // margin. Each cast yields null, and that edit is skipped, when the params are of another
        // type.
        val marginInPx = marginInDp.dpToPx()
        
        // 更新容器的下边距
        if (::imageContainer.isInitialized) {
            val containerParams = imageContainer.layoutParams as? LinearLayout.LayoutParams
            containerParams?.bottomMargin = marginInPx
            imageContainer.layoutParams = containerParams
        }
        
        // 更新第三个图片的上边距
        val cameraParams = cameraImageView.layoutParams as? LinearLayout.LayoutParams
        cameraParams?.topMargin = marginInPx
        
        requestLayout()
    }

    /**
     * Invoked by the click handlers, and the glasses callback also fires at the end of
     * hideThirdImageAnimated. Each may be null, in which case nothing is invoked.
     */
    var onImageCameraClickListener: (() -> Unit)? = null
    var onImageGlassesClickListener: (() -> Unit)? = null
    var onImagePhoneClickListener: (() -> Unit)? = null  // 第二个图标点击回调
}
