package com.priveto.mercury.android.sdk.touch

/**
 * A gesture on the temple touch pad of the glasses. A handler that acts on it sets consumed.
 */
sealed class TempleAction {
    var consumed: Boolean = false

    class Click : TempleAction()
    class DoubleClick : TempleAction()
    class SlideForward : TempleAction()
    class SlideBackward : TempleAction()
    class SlideUpwards : TempleAction()
    class SlideDownwards : TempleAction()
}
