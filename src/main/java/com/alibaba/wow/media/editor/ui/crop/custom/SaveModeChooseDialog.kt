package com.alibaba.wow.media.editor.ui.crop.custom

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.alibaba.wow.media.editor.databinding.LayoutSaveModeChooseDialogBinding

/**
 * Asks whether the cropped media replaces the original or is saved as a new file.
 */
class SaveModeChooseDialog : DialogFragment() {

    enum class SaveMode { OVERWRITE, NEW }

    private var chooseListener: ((SaveMode) -> Unit)? = null

    fun setChooseListener(listener: (SaveMode) -> Unit) {
        chooseListener = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = LayoutSaveModeChooseDialogBinding.inflate(inflater, container, false)
        binding.saveModeDialogCloseBtn.setOnClickListener { dismiss() }
        binding.saveModeDialogOverWriteBtn.setOnClickListener { choose(SaveMode.OVERWRITE) }
        binding.saveModeDialogSaveAsBtn.setOnClickListener { choose(SaveMode.NEW) }
        return binding.root
    }

    override fun onStart() {
        super.onStart()
        // The texts and buttons are 0dp wide in the layout, so the window spans the screen.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    private fun choose(mode: SaveMode) {
        dismiss()
        chooseListener?.invoke(mode)
    }
}
