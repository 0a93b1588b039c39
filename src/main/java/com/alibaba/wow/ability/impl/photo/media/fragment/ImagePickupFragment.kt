/*
 * Image pickup page whose column count, selection limit and choice mode arrive as fragment
 * arguments written by newInstance. onCreate copies them into fields before calling
 * super.onCreate, and the base class later reads them through the getters.
 */
package com.alibaba.wow.ability.impl.photo.media.fragment

import android.os.Bundle

class ImagePickupFragment : BaseMediaPickupFragment() {

    private var columnCount = 0
    private var limitCount = 0
    private var choiceMode = 0

    companion object FACTORY {

        /**
         * Values are stored in the arguments Bundle, so they are restored when Android recreates
         * the fragment.
         */
        fun newInstance(mColumnCount: Int, mLimitCount: Int, mChoiceType: Int): ImagePickupFragment {
            val args = Bundle()
            args.putInt("KEY_INPUT_COLUMN_COUNT", mColumnCount)
            args.putInt("KEY_INPUT_LIMIT_COUNT", mLimitCount)
            args.putInt("KEY_INPUT_CHOICE_MODE", mChoiceType)
            val fragment = ImagePickupFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun getTitle() = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        // Missing keys read as 0, which means 2 grid columns and a limit that rejects every check.
        arguments?.let { bundle ->
            columnCount = bundle.getInt("KEY_INPUT_COLUMN_COUNT")
            limitCount = bundle.getInt("KEY_INPUT_LIMIT_COUNT")
            choiceMode = bundle.getInt("KEY_INPUT_CHOICE_MODE")
        }

        super.onCreate(savedInstanceState)
    }

    /**
     * Pickup type 0 is passed to MediaReadTask for this page.
     */
    override fun getPickupType(): Int {
        return 0
    }

    override fun getColumnCount(): Int {
        return columnCount
    }

    override fun getLimitCount(): Int {
        return limitCount
    }

    override fun getChoiceMode(): Int {
        return choiceMode
    }
}
