/*
 * Renders a file transfer card from JSON in event.extraInfo, which fastjson parses into a
 * FileTransferBean. The transfer state and file counts are reduced to four flags. The first flag
 * that holds, checked in the order start, connecting, error, success, picks the text and status
 * views; if none holds, the card is drawn as in progress with a progress bar. Up to three
 * thumbnails, built from fileDir and thumbnailNameList, are loaded into fixed image slots through
 * HomeUITools. Any exception raised while parsing or binding is caught and logged, so a bad
 * payload leaves the card partly bound instead of crashing the list.
 */
package com.alibaba.wow.wowmaintab.ui.adapter.holder

import android.view.View
import com.alibaba.fastjson.JSON
import com.alibaba.wow.baseutil.utils.LogUtils
import com.alibaba.wow.wowmaintab.R
import com.alibaba.wow.wowmaintab.data.CardEventBean
import com.alibaba.wow.wowmaintab.data.FileTransferBean
import com.alibaba.wow.wowmaintab.databinding.LayoutCardFileTransferBinding
import com.alibaba.wow.wowmaintab.ui.adapter.InteractiveCardRVAdapter
import com.alibaba.wow.wowmaintab.utils.HomeUITools

class FileTransferViewHolder(

    private val binding: LayoutCardFileTransferBinding,
    callback: InteractiveCardRVAdapter.CardActionCallback?
) : InteractiveCardRVAdapter.BaseInteractiveCardViewHolder(binding.root, callback) {

    override fun bind(event: CardEventBean, isShortMode: Boolean) {
        super.bind(event, isShortMode)
        // With no payload the method returns right after the base bind, so the thumbnails, text
        // and status views keep whatever an earlier bind of this recycled holder set.
        if (event.extraInfo.isNullOrEmpty()) return
        LogUtils.d("CardRVAdapter", "FileTransferViewHolder: event.extraInfo = ${event.extraInfo}")
        try {
            val transferData = JSON.parseObject(event.extraInfo, FileTransferBean::class.java)
            // The flags can overlap, and the order of the if chain below decides which one
            // applies: isStart beats everything, then isConnecting, then isError, then isSuccess.
            val isStart = transferData.transferState == 1
            val isConnecting = transferData.transferState == 2 || transferData.transferState == 3
            // isSuccess also holds whenever the two counts are equal, whatever the state; for
            // example, state 4 with 3 of 3 files counts as success. Because Kotlin == compares
            // nullable values, two null counts are equal too.
            val isSuccess = transferData.transferState == 5 ||
                    (transferData.totalFileCount == transferData.importedFileCount)
            val isError = transferData.transferState == -1 || transferData.transferState == 0
            LogUtils.d(
                "CardRVAdapter",
                "FileTransferViewHolder: isStart = $isStart, isConnecting = $isConnecting, " +
                        "isSuccess = $isSuccess, isError = $isError"
            )

            // All three slots are hidden first so a recycled holder does not keep thumbnails from
            // an earlier card; only slots that receive a name are shown again.
            binding.ivFileOne.visibility = View.INVISIBLE
            binding.ivFileTwo.visibility = View.INVISIBLE
            binding.ivFileThree.visibility = View.INVISIBLE
            // Nulls are dropped before indexing, so ["a", null, "b"] puts "b" in the second slot.
            // Names after the third match no branch of the when and are ignored.
            transferData.thumbnailNameList?.filterNotNull()
                ?.forEachIndexed { index, thumbnailName ->
                    when (index) {
                        0 -> {
                            binding.ivFileOne.visibility = View.VISIBLE
                            // Thumbnail path is fileDir, a slash, then the name, e.g.
                            // "dir/a.jpg".
                            HomeUITools.loadRoundedImage(
                                itemView.context,
                                3,
                                2,
                                -1,
                                "${transferData.fileDir}/$thumbnailName",
                                R.drawable.ic_file_transform_default,
                                R.drawable.ic_file_transform_default,
                                binding.ivFileOne
                            )
                            // Logs the format that HomeUITools.getBitmapFormat reports for the
                            // same path.
                            LogUtils.d(
                                "CardRVAdapter", "FileTransferViewHolder: index = $index, getBitmapFormat = " +
                                        HomeUITools.getBitmapFormat("${transferData.fileDir}/$thumbnailName")
                            )
                        }
                        // Same loading as the first slot, applied to the second non-null name.
                        1 -> {
                            binding.ivFileTwo.visibility = View.VISIBLE
                            HomeUITools.loadRoundedImage(
                                itemView.context,
                                3,
                                2,
                                -1,
                                "${transferData.fileDir}/$thumbnailName",
                                R.drawable.ic_file_transform_default,
                                R.drawable.ic_file_transform_default,
                                binding.ivFileTwo
                            )
                            LogUtils.d(
                                "CardRVAdapter", "FileTransferViewHolder: index = $index, " +
                                        HomeUITools.getBitmapFormat("${transferData.fileDir}/$thumbnailName")
                            )
                        }
                        // Same loading, applied to the third non-null name; this is the last slot.
                        2 -> {
                            binding.ivFileThree.visibility = View.VISIBLE
                            HomeUITools.loadRoundedImage(
                                itemView.context,
                                3,
                                2,
                                -1,
                                "${transferData.fileDir}/$thumbnailName",
                                R.drawable.ic_file_transform_default,
                                R.drawable.ic_file_transform_default,
                                binding.ivFileThree
                            )
                            LogUtils.d(
                                "CardRVAdapter", "FileTransferViewHolder: index = $index, " +
                                        HomeUITools.getBitmapFormat("${transferData.fileDir}/$thumbnailName")
                            )
                        }
                    }
                }

            // Start state: both the short and long format strings receive totalFileCount. In short
            // mode the status frame is hidden; in long mode it shows ic_more.
            if (isStart) {
                binding.tvFileName.text = itemView.context.getString(
                    if (isShortMode)
                        R.string.file_transfer_short_start
                    else R.string.file_transfer_long_start, transferData.totalFileCount
                )
                binding.vFileStatusBg.visibility = View.GONE
                binding.pbFileProgress.visibility = View.GONE
                binding.icFileStatus.visibility = View.VISIBLE
                binding.lottieFileLoading.visibility = View.GONE
                binding.flFileStatus.visibility = if (isShortMode) View.GONE else View.VISIBLE
                binding.icFileStatus.setImageResource(R.drawable.ic_more)
            } else if (isConnecting) {
                binding.tvFileName.text = itemView.context.getString(
                    if (isShortMode)
                        R.string.file_transfer_short_connect
                    else R.string.file_transfer_long_connect
                )
                binding.vFileStatusBg.visibility = View.GONE
                binding.pbFileProgress.visibility = View.GONE
                binding.icFileStatus.visibility = View.GONE
                binding.lottieFileLoading.visibility = View.VISIBLE
                binding.flFileStatus.visibility = View.VISIBLE
                binding.vFileStatusBg.setBackgroundResource(R.drawable.bg_card_file_transfer_progress)
            } else if (isError) {
                binding.tvFileName.text = if (isShortMode)
                    itemView.context.getString(R.string.file_transfer_short_error)
                else itemView.context.getString(R.string.file_transfer_long_error)
                binding.vFileStatusBg.visibility = View.GONE
                binding.pbFileProgress.visibility = View.GONE
                binding.icFileStatus.visibility = View.VISIBLE
                binding.lottieFileLoading.visibility = View.GONE
                binding.flFileStatus.visibility = if (isShortMode) View.GONE else View.VISIBLE
                binding.icFileStatus.setImageResource(R.drawable.ic_more)
            } else if (isSuccess) {
                binding.tvFileName.text = if (isShortMode)
                    itemView.context.getString(R.string.file_transfer_short_success)
                else itemView.context.getString(
                    R.string.file_transfer_long_success, transferData.totalFileCount
                )
                binding.vFileStatusBg.visibility = View.VISIBLE
                binding.pbFileProgress.visibility = View.GONE
                binding.icFileStatus.visibility = View.VISIBLE
                binding.lottieFileLoading.visibility = View.GONE
                binding.flFileStatus.visibility = View.VISIBLE
                binding.vFileStatusBg.setBackgroundResource(R.drawable.bg_card_file_transfer_success)
                binding.icFileStatus.setImageResource(R.drawable.ic_file_transfer_success)
            } else {
                // Reached only when no flag holds. For example, state 4 with 4 of 10 files gives
                // the bar max 10 and progress 4, and the long text shows "4/10". A missing total
                // defaults the max to 1, and a missing imported count defaults the progress to 0.
                binding.pbFileProgress.max = transferData.totalFileCount ?: 1
                binding.pbFileProgress.progress = transferData.importedFileCount ?: 0
                binding.tvFileName.text = if (isShortMode)
                    itemView.context.getString(R.string.file_transferring_short)
                else itemView.context.getString(
                    R.string.file_transferring_long, "${transferData.importedFileCount}/" +
                            "${transferData.totalFileCount}"
                )
                binding.vFileStatusBg.visibility = View.VISIBLE
                binding.pbFileProgress.visibility = View.VISIBLE
                binding.icFileStatus.visibility = View.VISIBLE
                binding.lottieFileLoading.visibility = View.GONE
                binding.flFileStatus.visibility = View.VISIBLE
                binding.vFileStatusBg.setBackgroundResource(R.drawable.bg_card_file_transfer_progress)
                binding.icFileStatus.setImageResource(R.drawable.ic_file_transfer_download)
            }
        } catch (e: Exception) {
            // Errors are only logged: views changed before the throw keep their new values, and
            // the rest keep their older ones.
            LogUtils.e("CardRVAdapter", "FileTransferViewHolder: e = ${e.message}")
        }
    }
}
