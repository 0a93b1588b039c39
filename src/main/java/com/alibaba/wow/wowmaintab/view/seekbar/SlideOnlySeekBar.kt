/*
 * Draws a horizontal track and a left-anchored progress fill, and moves progress only by dragging
 * sideways, never by tapping. Attributes are read once in init, before the sizes given in dp are
 * scaled to pixels. Drawing then lays the track across the full content width and fills it up to
 * the current progress, using either a drawable or a flat color for each layer. Touch handling
 * turns finger movement into a change of progress. That change goes through updateProgress, which
 * clamps it to the min–max range and reports drag start, stop and user changes to one optional
 * listener.
 */
package com.alibaba.wow.wowmaintab.view.seekbar

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.core.content.ContextCompat
import com.alibaba.wow.wowmaintab.R
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

/**
 * Draws a seekbar whose progress changes only by horizontal dragging,
 * with optional drawable track and progress backgrounds.
 */
class SlideOnlySeekBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    /**
     * Receives progress and drag state updates.
     */
    interface OnProgressChangeListener {
        fun onProgressChanged(seekBar: SlideOnlySeekBar, progress: Float, fromUser: Boolean)
        fun onDragStart(seekBar: SlideOnlySeekBar)
        fun onDragStop(seekBar: SlideOnlySeekBar)
    }

    /**
     * Paints are used only when no drawable is set for that layer; the has* flags decide which
     * path each draw call takes.
     */
    private val trackPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val progressPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val trackRect = RectF()
    private val progressRect = RectF()
    private var trackColor: Int = 0xFFE5E5EA.toInt()
    private var progressColor: Int = 0xFF007AFF.toInt()
    private var trackBackground: Drawable? = null
    private var progressBackground: Drawable? = null
    private var hasTrackBackground = false
    private var hasProgressBackground = false

    // A negative radius means half of the track height.
    private var cornerRadius: Float = -1f
    /**
     * Reading this before any radius is set gives half of trackHeight, so the ends are fully
     * rounded; e.g. a height of 72 px gives a radius of 36.
     */
    var trackCornerRadius: Float
        get() = if (cornerRadius >= 0) cornerRadius else trackHeight / 2f
        set(value) {
            cornerRadius = value
            invalidate()
        }

    var trackHeight: Float = 36f
        set(value) {
            field = value
            requestLayout()
            invalidate()
        }

    /**
     * The setter does not clamp, so a value outside min–max set here is drawn as is until
     * updateProgress or setMax/setMin runs.
     */
    var progress: Float = 0f
        set(value) {
            field = value
            invalidate()
        }

    private var minProgress = 0f
    private var maxProgress = 100f

    private var isDragging = false
    private var lastTouchX = 0f
    /**
     * Horizontal distance, in px after applyDensity, that a finger must move before a drag begins.
     */
    private var touchSlop: Float = 8f
    private var progressListener: OnProgressChangeListener? = null

    init {
        loadAttributes(attrs)
        applyColors()
        applyDensity()
    }

    private fun loadAttributes(attrs: AttributeSet?) {
        if (attrs == null) return
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.IOSStyleSeekBar)
        try {
            // A track drawable takes precedence; the color attribute is read only when no drawable
            // is given.
            typedArray.getDrawable(R.styleable.IOSStyleSeekBar_trackBackground)?.let {
                setTrackBackground(it)
            } ?: typedArray.takeIf { it.hasValue(R.styleable.IOSStyleSeekBar_trackColor) }?.let {
                trackColor = it.getColor(R.styleable.IOSStyleSeekBar_trackColor, trackColor)
            }

            typedArray.getDrawable(R.styleable.IOSStyleSeekBar_progressDrawable)?.let {
                setProgressBackground(it)
            } ?: typedArray.takeIf { it.hasValue(R.styleable.IOSStyleSeekBar_progressColor) }?.let {
                progressColor = it.getColor(R.styleable.IOSStyleSeekBar_progressColor, progressColor)
            }

            trackHeight = typedArray.getDimension(R.styleable.IOSStyleSeekBar_trackHeight, trackHeight)
            // Falls back to the negative default, so omitting the attribute keeps the half-height
            // rounding.
            cornerRadius = typedArray.getDimension(
                R.styleable.IOSStyleSeekBar_trackCornerRadius,
                cornerRadius
            )
            minProgress = typedArray.getFloat(R.styleable.IOSStyleSeekBar_minProgress, minProgress)
            maxProgress = typedArray.getFloat(R.styleable.IOSStyleSeekBar_maxProgress, maxProgress)
            // Clamped against min and max read just above, so min and max must be read before this
            // line.
            progress = max(
                minProgress,
                min(maxProgress, typedArray.getFloat(R.styleable.IOSStyleSeekBar_progress, progress))
            )
        } finally {
            typedArray.recycle()
        }
    }

    private fun applyColors() {
        trackPaint.color = trackColor
        progressPaint.color = progressColor
    }

    // Default sizes are given in dp; values read from attributes are already in pixels.
    private fun applyDensity() {
        val density = context.resources.displayMetrics.density
        touchSlop *= density
        if (trackHeight == 36f) {
            trackHeight *= density
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Asks for the track height plus vertical padding plus 16 extra px; e.g. a 72 px track
        // with no padding asks for 88 px, and resolveSize may shrink it to fit the parent's limit.
        val desiredHeight = (trackHeight + paddingTop + paddingBottom + 16).toInt()
        val height = resolveSize(desiredHeight, heightMeasureSpec)
        // Width comes from the parent's spec, so the track stretches to whatever width the layout
        // gives.
        val width = getDefaultSize(suggestedMinimumWidth, widthMeasureSpec)
        setMeasuredDimension(width, height)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        val contentWidth = width - paddingLeft - paddingRight
        val contentHeight = height - paddingTop - paddingBottom
        // The track is centered vertically in the content area, whatever extra height the view was
        // measured with.
        val centerY = paddingTop + contentHeight / 2f

        val trackLeft = paddingLeft.toFloat()
        val trackRight = trackLeft + contentWidth
        val trackTop = centerY - trackHeight / 2f
        val trackBottom = centerY + trackHeight / 2f

        trackRect.set(trackLeft, trackTop, trackRight, trackBottom)
        drawTrack(canvas)
        drawProgressFill(canvas, trackLeft, trackRight, trackTop, trackBottom)
    }

    private fun drawTrack(canvas: Canvas) {
        val radius = trackCornerRadius
        if (hasTrackBackground && trackBackground != null) {
            trackBackground?.let {
                it.setBounds(
                    trackRect.left.toInt(),
                    trackRect.top.toInt(),
                    trackRect.right.toInt(),
                    trackRect.bottom.toInt()
                )
                // The drawable is clipped to the rounded track shape, so square-cornered images
                // still show rounded ends.
                val clipPath = Path().apply {
                    addRoundRect(trackRect, radius, radius, Path.Direction.CW)
                }
                canvas.save()
                canvas.clipPath(clipPath)
                it.draw(canvas)
                canvas.restore()
                // Returning here skips the flat-color track, so only one of the two is ever drawn.
                return
            }
        }
        canvas.drawRoundRect(trackRect, radius, radius, trackPaint)
    }

    /**
     * Fills the track from its left edge up to the current progress.
     */
    private fun drawProgressFill(
        canvas: Canvas,
        trackLeft: Float,
        trackRight: Float,
        trackTop: Float,
        trackBottom: Float
    ) {
        val total = trackRight - trackLeft
        // Maps progress linearly onto the track width; e.g. min 0, max 100, progress 25 on a 400
        // px track gives 100 px.
        val progressWidth = ((progress - minProgress) / (maxProgress - minProgress)) * total
        if (progressWidth > 0) {
            // Capped at the right end, since progress set directly through the property may exceed
            // max.
            val clippedRight = (trackLeft + progressWidth).coerceAtMost(trackRight)
            val clippedWidth = clippedRight - trackLeft
            if (clippedWidth > 0) {
                progressRect.set(trackLeft, trackTop, clippedRight, trackBottom)
                drawProgressBackground(canvas, clippedWidth)
            }
        }
    }

    private fun drawProgressBackground(canvas: Canvas, width: Float) {
        val radius = trackCornerRadius
        // The clip is the whole rounded track, not the fill, so the fill's left end follows the
        // track's rounded corner while its right end stays square.
        val clipPath = Path().apply {
            addRoundRect(trackRect, radius, radius, Path.Direction.CW)
        }
        canvas.save()
        canvas.clipPath(clipPath)
        if (hasProgressBackground && progressBackground != null) {
            progressBackground?.let {
                it.setBounds(
                    progressRect.left.toInt(),
                    progressRect.top.toInt(),
                    progressRect.right.toInt(),
                    progressRect.bottom.toInt()
                )
                it.draw(canvas)
            }
        } else {
            canvas.drawRect(progressRect, progressPaint)
        }
        canvas.restore()
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!isEnabled) return false
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                lastTouchX = event.x
                // A press alone never changes progress; a drag must first pass the slop.
                isDragging = false
                // Stops parents such as scrolling containers from taking the gesture while the
                // finger is down; released on up or cancel.
                parent?.requestDisallowInterceptTouchEvent(true)
                return true
            }

            MotionEvent.ACTION_MOVE -> {
                val deltaX = event.x - lastTouchX
                // lastTouchX is not updated until dragging starts, so the first drag step applies
                // the whole distance moved since the press, slop included.
                if (!isDragging && abs(deltaX) > touchSlop) {
                    isDragging = true
                    progressListener?.onDragStart(this)
                }
                if (isDragging) {
                    val progressRange = maxProgress - minProgress
                    val width = (width - paddingLeft - paddingRight).toFloat()
                    // Movement is relative, not a jump to the finger position; e.g. a 30 px move
                    // on a 300 px track with range 100 adds 10.
                    val progressDelta = (deltaX / width) * progressRange
                    updateProgress(progress + progressDelta, fromUser = true)
                    lastTouchX = event.x
                }
                return true
            }

            MotionEvent.ACTION_UP,
            MotionEvent.ACTION_CANCEL -> {
                if (isDragging) {
                    isDragging = false
                    // Stop is reported only if a drag actually started, so start and stop always
                    // come in pairs.
                    progressListener?.onDragStop(this)
                }
                parent?.requestDisallowInterceptTouchEvent(false)
                return true
            }
        }
        return super.onTouchEvent(event)
    }

    /**
     * The listener hears only changes that are flagged fromUser and actually alter the clamped
     * value; calls made in code update silently.
     */
    fun updateProgress(newProgress: Float, fromUser: Boolean = false) {
        val clampedProgress = max(minProgress, min(maxProgress, newProgress))
        if (progress != clampedProgress) {
            progress = clampedProgress
            if (fromUser) {
                progressListener?.onProgressChanged(this, clampedProgress, true)
            }
        }
    }

    fun setMax(value: Float) {
        if (value != maxProgress) {
            maxProgress = value
            // Only the bound being changed is enforced here; setting a max below min is not
            // checked.
            if (progress > maxProgress) {
                progress = maxProgress
            }
            invalidate()
        }
    }

    fun setMin(value: Float) {
        if (value != minProgress) {
            minProgress = value
            if (progress < minProgress) {
                progress = minProgress
            }
            invalidate()
        }
    }

    fun setOnProgressChangeListener(listener: OnProgressChangeListener?) {
        progressListener = listener
    }

    fun setProgressBackground(drawable: Drawable?) {
        progressBackground = drawable
        hasProgressBackground = drawable != null
        if (drawable is LayerDrawable) {
            // Prefer the layer tagged as progress, otherwise the second (or only) layer.
            (drawable.findDrawableByLayerId(android.R.id.progress) ?: if (drawable.numberOfLayers > 1) {
                drawable.getDrawable(1)
            } else {
                drawable.getDrawable(0)
            })?.let {
                progressBackground = it
            }
        }
        invalidate()
    }

    fun setProgressBackgroundResource(resId: Int) {
        setProgressBackground(ContextCompat.getDrawable(context, resId))
    }

    fun setProgressColor(color: Int) {
        progressColor = color
        progressPaint.color = color
        // The drawable reference is kept but ignored until setProgressBackground is called again.
        hasProgressBackground = false
        invalidate()
    }

    fun clearProgressBackground() {
        progressBackground = null
        hasProgressBackground = false
        invalidate()
    }

    fun setTrackBackground(drawable: Drawable?) {
        trackBackground = drawable
        hasTrackBackground = drawable != null
        invalidate()
    }

    fun setTrackBackgroundResource(resId: Int) {
        setTrackBackground(ContextCompat.getDrawable(context, resId))
    }

    fun setTrackColor(color: Int) {
        trackColor = color
        trackPaint.color = color
        // As with the progress color, this switches the track back to the paint without dropping
        // the stored drawable.
        hasTrackBackground = false
        invalidate()
    }

    fun clearTrackBackground() {
        trackBackground = null
        hasTrackBackground = false
        invalidate()
    }
}
