/*
 * Shows custom white rounded toasts, optionally with an icon. Every public entry point ends in
 * showToast, showText or showView. showToast and showText post to the main thread, inflate
 * R.layout.ll_toast as a CardView, style it and set the icon and padding, then pass it to
 * showView. showView skips the toast when the app is in the background. Otherwise it cancels the
 * toast currently held in the companion's shared state, shows the new one and schedules a dismiss
 * after 2000 ms, so only one toast is visible at a time.
 */
package com.alibaba.wow.baseutil.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.Base64
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import android.widget.Toast

import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.annotation.LayoutRes
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat

import com.alibaba.wow.baseutil.R
import com.alibaba.wow.baseutil.app.AppUtils
import com.alibaba.wow.baseutil.app.WowApp

import java.lang.ref.WeakReference

/**
 * Toast 统一管理类
 *
 */
class ToastUtils private constructor() {

    /**
     * All state lives here and is shared by every caller: the held toast and its pending dismiss.
     * These are only read and written inside main-looper posts, so they are used on the main
     * thread.
     */
    companion object {
        /**
         * The one toast this class tracks; showView replaces it and dismiss cancels and clears it.
         */
        private var currentToast: Toast? = null
        private var currentViewRef: WeakReference<View>? = null
        /**
         * The pending auto-dismiss. showView removes it before posting a new one, so an earlier
         * toast's timer cannot close a later toast.
         */
        private var dismissRunnable: Runnable? = null
        /**
         * With an icon the text gets 16dp left and 18dp right padding plus 6dp between icon and
         * text; without one it gets 16dp on both sides.
         */
        private val iconPadding = DPUtil.dpToPx(6f)
        private val paddingSmall = DPUtil.dpToPx(16f)
        private val paddingLarge = DPUtil.dpToPx(18f)

        /**
         * Bound to the main looper, so every view and toast step runs on the UI thread whichever
         * thread the caller uses.
         */
        private val handler = Handler(Looper.getMainLooper())
        private var lastId = -1

        /**
         * Turns the issue type into text through WowIssueType.getDescription and shows it as a
         * long top error toast.
         */
        @JvmStatic
        fun showIssue(type: WowIssueType){
            showErrorGravity(WowIssueType.getDescription(type))
        }

        /**
         * show, showTextToast and showTipToast all reach showToast with its defaults: short
         * duration, no icon, top gravity.
         */
        @JvmStatic
        fun show(message: String) = showToast(message)

        @JvmStatic
        fun showTextToast(message: String) = showToast(message)

        @JvmStatic
        fun showTipToast(message: String) = showToast(message)

        /**
         * showErrorToast and showFailedToast both end in showError, so they look the same.
         */
        @JvmStatic
        fun showErrorToast(message: String) = showError(message)

        @JvmStatic
        fun showWarningToast(message: String) = showWarning(message)

        @JvmStatic
        fun showIssueToast(type: WowIssueType) = showIssue(type)

        @JvmStatic
        fun showSuccessToast(message: String) = showSuccess(message)

        @JvmStatic
        fun showFailedToast(message: String) = showError(message)

        /**
         * Passes no gravity, so it uses showToast's default of Gravity.TOP.
         */
        @JvmStatic
        fun showWithIcon(message: String, duration: Int, @DrawableRes iconRes: Int?, @ColorInt iconColor: Int?) =
            showToast(message, duration, iconRes, iconColor)

        @JvmStatic
        @JvmOverloads
        fun showIconToast(message: String, duration: Int, @DrawableRes iconRes: Int?, @ColorInt iconColor: Int?, gravity: Int = Gravity.TOP) =
            showToast(message, duration, iconRes, iconColor, gravity)

        /**
         * showLong and showShort differ only in the duration flag; both sit at the top with no
         * icon.
         */
        @JvmStatic
        fun showLong(message: String) {
            showMessage(message, Toast.LENGTH_LONG, Gravity.TOP)
        }

        @JvmStatic
        fun showShort(message: String) {
            showMessage(message, Toast.LENGTH_SHORT, Gravity.TOP)
        }

        /**
         * Like showToast, but the icon comes from a Base64 string rather than a resource, and the
         * duration is always long.
         */
        @JvmStatic
        @JvmOverloads
        fun showText(text: String, iconBase64: String? = null) {
            // Decoding runs on the calling thread before the post; a bad or empty string gives
            // null, and the toast then shows as text only.
            val iconDrawable = decodeIcon(iconBase64)
            handler.post {
                try {
                    // A layout root that is not a CardView throws a ClassCastException here, which
                    // the catch below logs.
                    val toastView = inflateLayout(R.layout.ll_toast) as CardView?
                    toastView?.run {
                        setCardBackgroundColor(Color.WHITE) //CardView 的背景色
                        radius = DPUtil.dpToPx(179f).toFloat() //CardView 圆角
                        cardElevation = DPUtil.dpToPx(10f).toFloat() //CardView elevation
                        // The outline shadow colour setters exist only from API 28, so older
                        // devices keep the default shadow.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                            outlineAmbientShadowColor = Color.parseColor("#330E0E0E") //在 Android 28+ 上生效
                            outlineSpotShadowColor = Color.parseColor("#330E0E0E") //在 Android 28+ 上生效
                        }
                        val tvMessage = this.findViewById<TextView>(R.id.tvMessage)
                        // For example, with an icon the left padding is 16dp, the right padding
                        // 18dp and the gap 6dp.
                        if (iconDrawable != null) {
                            tvMessage.setCompoundDrawablesWithIntrinsicBounds(
                                iconDrawable, null, null, null
                            ) // Toast 图标
                            tvMessage.setPadding(
                                paddingSmall, tvMessage.paddingTop, paddingLarge, tvMessage.paddingBottom
                            )
                            tvMessage.compoundDrawablePadding = iconPadding // 调整间距
                        } else {
                            tvMessage.setCompoundDrawablesWithIntrinsicBounds(
                                null, null, null, null
                            ) // 图标设置为null
                            tvMessage.setPadding(
                                paddingSmall, tvMessage.paddingTop, paddingSmall, tvMessage.paddingBottom
                            )
                            // 调整间距为0
                            tvMessage.compoundDrawablePadding = 0
                        }
                        tvMessage.text = text // 消息文本
                    }
                    // The toast sits 108dp from the top edge because showView's gravity defaults
                    // to TOP.
                    showView(toastView, duration = Toast.LENGTH_LONG, yOffset = DPUtil.dpToPx(108f))
                } catch (e: Exception) {
                    LogUtils.d("ToastUtils", "showCommonView error: ${e.message}")
                }
            }
        }

        @JvmStatic
        private fun decodeIcon(base64String: String?): Drawable? {
            if (base64String.isNullOrEmpty()) return null
            return try {
                // Drops everything up to and including the first comma, so a data-URI header
                // before the payload is removed.
                val base64Str = if (base64String.contains(",")) base64String.substring(
                    base64String.indexOf(",") + 1
                ) else base64String
                // Base64.decode throws IllegalArgumentException on malformed input; the catch
                // turns that into null.
                val iconBytes = Base64.decode(base64Str, Base64.DEFAULT)
                // decodeByteArray returns null for bytes that are not an image, giving a drawable
                // with no bitmap rather than an exception.
                val bitmap = BitmapFactory.decodeByteArray(iconBytes, 0, iconBytes.size)
                BitmapDrawable(WowApp.application.resources, bitmap)
            } catch (t: Exception) {
                t.printStackTrace()
                null
            }
        }

        /**
         * 显示一个红色叉号的错误弹层，背景色为白色
         */
        @JvmStatic
        @JvmOverloads
        fun showError(message: String) = showErrorGravity(message)

        /**
         * Error toasts are always long and use the ic_error resource; only the gravity can vary.
         */
        @JvmStatic
        @JvmOverloads
        fun showErrorGravity(message: String, gravity: Int = Gravity.TOP) = showToast(message, duration = Toast.LENGTH_LONG, iconRes = R.drawable.ic_error, gravity = gravity)

        /**
         * 显示一个绿色的对号提示，背景色为白色。
         *
         * @param message: 提示文字
         * */
        @JvmStatic
        @JvmOverloads
        fun showSuccess(message: String) = showSuccessGravity(message)

        @JvmStatic
        @JvmOverloads
        fun showSuccess(message: String, gravity: Int) = showSuccessGravity(message, gravity)

        /**
         * iconColor, when given, tints ic_success through showToast's colour filter; when null the
         * icon keeps its own colours.
         */
        @JvmStatic
        @JvmOverloads
        fun showSuccessGravity(message: String, gravity: Int = Gravity.TOP, iconColor: Int? = null) =
            showToast(message, duration = Toast.LENGTH_LONG, iconRes = R.drawable.ic_success, iconColor, gravity)

        /**
         * 显示一个红色叹号的提示，背景色为白色。
         * */
        @JvmStatic
        @JvmOverloads
        fun showWarning(message: String) = showWarningGravity(message)

        @JvmStatic
        @JvmOverloads
        fun showWarning(message: String, gravity: Int) = showWarningGravity(message, gravity)
        @JvmStatic
        @JvmOverloads
        fun showWarningGravity(message: String, gravity: Int = Gravity.TOP, iconColor: Int? = null) =
            showToast(message, duration = Toast.LENGTH_LONG, iconRes = R.drawable.ic_warning, iconColor, gravity)

        /**
         * Long text-only toast at the top, the same as showLong.
         */
        @JvmStatic
        @JvmOverloads
        fun showLongDefault(message: String) = showLongGravity(message)

        @JvmStatic
        @JvmOverloads
        fun showLongGravity(message: String, gravity: Int = Gravity.TOP) {
            showMessage(message, Toast.LENGTH_LONG, gravity)
        }

        /**
         * 显示一个红色叹号的提示，背景色为白色。
         * */
        @JvmStatic
        @JvmOverloads
        fun showWarningLongDefault(message: String) = showWarningLong(message)

        @JvmStatic
        @JvmOverloads
        fun showWarningLong(message: String, gravity: Int = Gravity.TOP) {
            showToast(message, duration = Toast.LENGTH_LONG, iconRes = R.drawable.ic_warning, gravity = gravity)
        }

        /**
         * Text-only path: both icon arguments are null, so showToast takes its no-icon padding
         * branch.
         */
        @JvmStatic
        @JvmOverloads
        fun showMessage(message: String, duration: Int = Toast.LENGTH_SHORT, gravity: Int = Gravity.TOP) {
            showToast(message, duration, null, null, gravity)
        }

        @JvmStatic
        @JvmOverloads
        fun showMessageWithIcon(message: String, toastLong: Int, @DrawableRes icon: Int?, @ColorInt tintColor: Int?) {
            showToast(message, toastLong, icon, tintColor)
        }

        @JvmStatic
        @JvmOverloads
        fun showToast(message: String, duration: Int = Toast.LENGTH_SHORT, @DrawableRes iconRes: Int? = null, @ColorInt iconColor: Int? = null, gravity: Int = Gravity.TOP) {
            handler.post {
                try {
                    val toastView = inflateLayout(R.layout.ll_toast) as CardView?
                    toastView?.run {
                        setCardBackgroundColor(Color.WHITE) //CardView 的背景色
                        radius = DPUtil.dpToPx(179f).toFloat() //CardView 圆角
                        cardElevation = DPUtil.dpToPx(10f).toFloat() //CardView elevation
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                            outlineAmbientShadowColor = Color.parseColor("#330E0E0E") //在 Android 28+ 上生效
                            outlineSpotShadowColor = Color.parseColor("#330E0E0E") //在 Android 28+ 上生效
                        }
                        val tvMessage = this.findViewById<TextView>(R.id.tvMessage)
                        // If iconRes is given but the drawable cannot be loaded, the icon padding
                        // is still applied while the compound drawables are left as they are.
                        if (iconRes != null) {
                            val iconDrawable = ContextCompat.getDrawable(context, iconRes)
                            if (iconDrawable != null) {
                                // SRC_IN keeps the icon's shape (its alpha) and fills it with
                                // iconColor.
                                iconColor?.also { iconDrawable.colorFilter = PorterDuffColorFilter(it, PorterDuff.Mode.SRC_IN) }
                                tvMessage.setCompoundDrawablesWithIntrinsicBounds(iconDrawable, null, null, null) // Toast 图标
                            }
                            tvMessage.setPadding(paddingSmall, tvMessage.paddingTop, paddingLarge, tvMessage.paddingBottom)
                            tvMessage.compoundDrawablePadding = iconPadding // 调整间距
                        } else {
                            tvMessage.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null) // 图标设置为null
                            tvMessage.setPadding(paddingSmall, tvMessage.paddingTop, paddingSmall, tvMessage.paddingBottom)
                            // 调整间距为0
                            tvMessage.compoundDrawablePadding = 0
                        }
                        tvMessage.text = message // 消息文本
                    }
                    // showView posts once more, so the toast appears on a later turn of the main
                    // loop than this block.
                    showView(toastView, gravity, duration, yOffset = DPUtil.dpToPx(108f))
                } catch (e: Exception) {
                    LogUtils.d("ToastUtils", "showCommonView error: ${e.message}")
                }
            }
        }

        /**
         * Inflates the layout and shows it as a short toast right away, then returns it. If
         * inflation fails it returns a new blank View and shows nothing, so the result is never
         * null.
         */
        @JvmStatic
        fun inflateView(@LayoutRes layoutId: Int): View? {
            val view = inflateLayout(layoutId)
            if (view == null) {
                return View(WowApp.application)
            }
            showView(view, duration = Toast.LENGTH_SHORT)
            return view
        }


        /**
         * Same steps and result as inflateView.
         */
        @JvmStatic
        fun inflateViewCopy(@LayoutRes layoutId: Int): View? {
            val view = inflateLayout(layoutId)
            if (view == null) {
                return View(WowApp.application)
            }
            showView(view, duration = Toast.LENGTH_SHORT)
            return view
        }

        /**
         * Returns null instead of throwing when inflation fails, and logs the error.
         */
        private fun inflateLayout(@LayoutRes layoutId: Int): View? {
            return try {
                val inflater: LayoutInflater = WowApp.application.getSystemService(Context.LAYOUT_INFLATER_SERVICE)
                        as LayoutInflater
                // With a null parent, the root's layout_* attributes in the XML have no parent to
                // apply to.
                inflater.inflate(layoutId, null)
            } catch (t: Throwable) {
                LogUtils.d("ToastUtils", "getView error: ${t.message}")
                null
            }
        }

        /**
         * Replaces any visible toast with one holding the given view. The order matters: remove
         * the old dismiss timer, cancel the old toast, show the new one, then arm a new timer.
         */
        private fun showView(view: View?, gravity: Int = Gravity.TOP, duration: Int = Toast.LENGTH_LONG, xOffset: Int = 0, yOffset: Int = 0) {
            // Checked on the calling thread before posting; a toast requested while the app is in
            // the background is dropped without being queued.
            if (isAppInBackground()) return
            handler.post {
                try {
                    dismissRunnable?.run { handler.removeCallbacks(this) }
                    dismiss()
                    currentToast = Toast(WowApp.application).also {
                        it.view = view
                        it.duration = duration
                        it.setGravity(gravity, xOffset, yOffset)
                        it.show()
                    }
                    dismissRunnable = Runnable {
                        dismiss()
                    }
                    dismissRunnable?.also {
                        // Cancels the toast after 2000 ms whatever its duration, so a LENGTH_LONG
                        // toast is also cut off after 2 seconds.
                        handler.postDelayed(it, 2000)
                    }
                } catch (t: Throwable) {
                    LogUtils.d("ToastUtils", "doShowToast error: ${t.message}")
                }
            }
        }

        /**
         * Asks AppUtils about the application context held by WowApp.
         */
        private fun isAppInBackground(): Boolean {
            return AppUtils.isAppBackground(WowApp.application)
        }

        /**
         * Cancels the held toast and releases it and its view. It does not remove the pending
         * dismiss runnable, which later calls this again and finds nothing to cancel.
         */
        @JvmStatic
        fun dismiss() {
            currentToast?.cancel()
            currentToast?.view = null
            currentToast = null
        }


    }

}
