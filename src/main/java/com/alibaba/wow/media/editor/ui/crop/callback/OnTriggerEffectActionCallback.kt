package com.alibaba.wow.media.editor.ui.crop.callback

/** Called once the user first changed the crop (moved, scaled or resized). */
interface OnTriggerEffectActionCallback {
    fun onTriggerEffectAction()
}
