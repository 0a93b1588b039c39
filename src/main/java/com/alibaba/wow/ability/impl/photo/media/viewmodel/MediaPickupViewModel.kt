/*
 * Holds the state of a media pickup screen: the picker configuration, the selected count, the
 * current album folder and one-shot results. updateConfiguration copies Bundle values into the
 * config fields; until then they stay at zero or false. The Bundle keys are the same ones
 * ImageMultipleWrapper.start puts into its Intent. Child callbacks are registered in
 * mediaPickupFragments, and currentFragmentIndex chooses which one receives control events through
 * handleSelectedEvent. The confirm-button helpers work out visibility, enablement and label from a
 * selected count that the caller passes in.
 */
package com.alibaba.wow.ability.impl.photo.media.viewmodel

import android.content.Context
import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.alibaba.fastjson.JSONArray
import com.alibaba.wow.ability.impl.R
import com.alibaba.wow.ability.impl.photo.media.event.AlbumFile
import com.alibaba.wow.ability.impl.photo.media.event.AlbumFolder
import com.alibaba.wow.ability.impl.photo.media.event.ContorlEvent
import com.alibaba.wow.ability.impl.photo.media.impl.MediaPickupChildCallback
import com.alibaba.wow.baselibrary.base.BaseViewModel

class MediaPickupViewModel : BaseViewModel() {

    private val _selectedCount = MutableLiveData<Int>(0)
    val selectedCount: LiveData<Int> = _selectedCount

    private val _currentAlbumFolder = MutableLiveData<AlbumFolder?>()
    val currentAlbumFolder: LiveData<AlbumFolder?> = _currentAlbumFolder

    /**
     * LiveData hands its last value to every new observer, so results are wrapped in Event;
     * observers calling getContentIfNotHandled consume each result only once.
     */
    private val _mediaPickupResult = MutableLiveData<Event<JSONArray>>()
    val mediaPickupResult: LiveData<Event<JSONArray>> = _mediaPickupResult

    private val _imageSelectionComplete = MutableLiveData<Event<List<AlbumFile>?>>()
    val imageSelectionComplete: LiveData<Event<List<AlbumFile>?>> = _imageSelectionComplete

    private val _videoSelectionComplete = MutableLiveData<Event<String?>>()
    val videoSelectionComplete: LiveData<Event<String?>> = _videoSelectionComplete

    /**
     * Callers fill this list, and its order must match the indices passed to
     * setCurrentFragmentIndex, because getCurrentFragment looks entries up by position.
     */
    val mediaPickupFragments = mutableListOf<MediaPickupChildCallback>()

    private val _currentFragmentIndex = MutableLiveData<Int>(0)
    val currentFragmentIndex: LiveData<Int> = _currentFragmentIndex

    // 输入参数
    var function: Int = 0
    var choiceType: Int = 0
    var limitCount: Int = 0
    var columnCount: Int = 0
    var videoSizeLimit: Int = 0
    var needThumbBase64: Boolean = false
    var imageMaxSize: Int = 0
    var resizeWidth: Int = 0
    var resizeHeight: Int = 0

    /**
     * A null Bundle leaves every field unchanged, while a non-null Bundle missing a key resets
     * that field to 0 or false.
     */
    fun updateConfiguration(argument: Bundle?) {
        argument?.let {
            function = it.getInt("KEY_INPUT_FUNCTION", 0)
            choiceType = it.getInt("KEY_INPUT_CHOICE_MODE", 0)
            limitCount = it.getInt("KEY_INPUT_LIMIT_COUNT", 0)
            columnCount = it.getInt("KEY_INPUT_COLUMN_COUNT", 0)
            videoSizeLimit = it.getInt("KEY_VIDEO_SIZE_LIMIT", 0)
            needThumbBase64 = it.getBoolean("KEY_INPUT_NEED_THUMB_BASE_64", false)
            imageMaxSize = it.getInt("KEY_INPUT_IMAGE_MAX_SIZE", 0)
            resizeWidth = it.getInt("KEY_INPUT_RESIZE_WIDTH", 0)
            resizeHeight = it.getInt("KEY_INPUT_RESIZE_HEIGHT", 0)
        }
    }

    fun updateSelectedCount(count: Int) {
        _selectedCount.value = count
    }

    fun updateCurrentAlbumFolder(albumFolder: AlbumFolder?) {
        _currentAlbumFolder.value = albumFolder
    }

    fun setMediaPickupResult(result: JSONArray) {
        _mediaPickupResult.value = Event(result)
    }

    fun handleImageSelectComplete(selectedFiles: List<AlbumFile>?) {
        _imageSelectionComplete.value = Event(selectedFiles)
    }

    fun handleVideoSelectComplete(videoPath: String?) {
        _videoSelectionComplete.value = Event(videoPath)
    }

    fun setCurrentFragmentIndex(index: Int) {
        _currentFragmentIndex.value = index
    }

    fun getCurrentFragment(): MediaPickupChildCallback? {
        val index = _currentFragmentIndex.value ?: return null
        // An index outside the list, such as 0 while no callbacks are registered yet, gives null
        // rather than throwing, so handleSelectedEvent then does nothing.
        return if (index in mediaPickupFragments.indices) {
            mediaPickupFragments[index]
        } else {
            null
        }
    }

    fun handleSelectedEvent(controlEvent: ContorlEvent?) {
        getCurrentFragment()?.handleControlEvent(controlEvent)
    }

    // 业务逻辑方法
    fun shouldShowConfirmButton(count: Int): Boolean {
        return count > 0
    }

    fun getConfirmButtonText(count: Int, context: android.content.Context): String {
        // A count of 0 or below returns a single space instead of a formatted label.
        return if (count < 1) {
            " "
        } else {
            // The resource string gets the count and limitCount as format arguments, for example 3
            // and 9; with no limit set by ImageMultipleWrapper, limitCount arrives as
            // Int.MAX_VALUE.
            context.getString(R.string.wow_media_title_confirm, count, limitCount)
        }
    }

    fun isConfirmButtonEnabled(count: Int): Boolean {
        return count > 0
    }
}
