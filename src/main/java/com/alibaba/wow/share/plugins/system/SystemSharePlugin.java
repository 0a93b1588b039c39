/*
 * Builds an Android system share chooser for one kind of content taken from a share-info object.
 * share checks the image list, the tag list, the video list and then the source name, in that
 * order, and passes only the first non-empty one to shareFiles with the MIME type paired with it.
 * It then records a tracking call with a numeric code. shareFiles turns each path into a content
 * URI through the app's FileProvider authority and opens the chooser.
 */
package com.alibaba.wow.share.plugins.system;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import androidx.core.app.ShareCompat;
import androidx.core.content.FileProvider;

import com.alibaba.wow.share.R;
import com.alibaba.wow.share.bean.ShareInfoData;
import com.alibaba.wow.share.plugins.util.UTShareUtils;

import java.io.File;
import java.util.Collections;
import java.util.List;

public class SystemSharePlugin {

    private static final String TAG = "SystemSharePlugin";
    private static final String fileProviderSuffix = ".fileprovider";

    private static final String IMAGE_MIME = "image/*";
    private static final String VIDEO_MIME = "video/*";
    private static final String AUDIO_MIME = "audio/*";
    private static final String TEXT_MIME = "text/*";

    private void shareFiles(ShareInfoData sharedModel, Context context, List<String> resources, String mimeType) {
        ShareCompat.IntentBuilder builder = new ShareCompat.IntentBuilder(context);
        for (String uriStr : resources) {
            File file = new File(uriStr);
            // The authority is the package name plus ".fileprovider", so a provider with exactly
            // that authority must be declared; getUriForFile throws IllegalArgumentException for a
            // file outside its configured paths.
            Uri contentUri = FileProvider.getUriForFile(context, context.getPackageName() + fileProviderSuffix, file);
            builder.addStream(contentUri);
        }
        // Text is attached only for the text type, where the resource list is empty, so the
        // chooser then carries just the source name.
        if(TEXT_MIME.equals(mimeType)){
            builder.setText(sharedModel.getSourceName());
        }
        builder.setType(mimeType);
        // TextUtils.isEmpty also covers a null title, so both cases fall back to the default
        // string resource.
        builder.setChooserTitle(TextUtils.isEmpty(sharedModel.getTitle()) ?
                context.getResources().getString(R.string.default_share_title) : sharedModel.getTitle())
                .startChooser();
    }

    public void share(ShareInfoData infoData, Context context) {
        // Only the first non-empty source is shared: with both images and videos set, only the
        // images go out, tracked with code 1. If every source is empty, nothing is shown or
        // tracked.
        if (infoData.getImageUrls() != null &&
                !infoData.getImageUrls().isEmpty()) {
            shareFiles(infoData, context, infoData.getImageUrls(), IMAGE_MIME);
            UTShareUtils.INSTANCE.trackMoreClick(1,infoData.getExtraText());
        } else if (infoData.getTags() != null &&
                !infoData.getTags().isEmpty()) {
            shareFiles(infoData, context, infoData.getTags(), VIDEO_MIME);
            UTShareUtils.INSTANCE.trackMoreClick(2,infoData.getExtraText());
        } else if (infoData.getVideoUrls() != null && !infoData.getVideoUrls().isEmpty()) {
            shareFiles(infoData, context, infoData.getVideoUrls(), AUDIO_MIME);
            UTShareUtils.INSTANCE.trackMoreClick(0,infoData.getExtraText());
        }else if (!TextUtils.isEmpty(infoData.getSourceName())) {
            // An empty list means no streams are added in shareFiles.
            List<String> uris = Collections.emptyList();
            shareFiles(infoData, context, uris, TEXT_MIME);
            UTShareUtils.INSTANCE.trackMoreClick(0,infoData.getExtraText());
        }
    }

}
