/*
 * Exposes album file operations to the service dispatcher and also implements AlbumProcessService
 * for direct Java callers. Almost every method forwards unchanged to one AlbumAlgoOneServiceProxy,
 * so results and failures reach the callback from there. getVideoFrameRate does its own work,
 * using VideoUtil. Methods marked @OneServiceMethod are the ones the dispatcher routes by name.
 * updateBackUpStatus and getBackUpFileInfos have no dispatch branch and are called through the
 * interface.
 */
package com.alibaba.wow.album.oneservice;

import androidx.annotation.NonNull;

import com.alibaba.android.arouter.utils.TextUtils;
import com.alibaba.wow.album.VideoUtil;
import com.alibaba.wow.baseutil.utils.LogUtils;
import com.alibaba.wow.oneservice.annotation.OneServiceMethod;
import com.alibaba.wow.oneservice.annotation.OneServicePlugin;
import com.alibaba.wow.oneservice.core.OneServiceCore;
import com.alibaba.wow.oneservice.core.base.BaseOneServicePlugin;
import com.alibaba.wow.oneservice.core.context.OneServiceContext;
import com.alibaba.wow.oneservice.core.service.OneServiceCallback;
import com.alibaba.wow.service.album.AlbumCloudEntity;
import com.alibaba.wow.service.album.AlbumProcessService;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONException;
import org.json.JSONObject;

@OneServicePlugin(group = "AlbumGroup", name = "AlbumGroup")
public class AlbumAlgoOneServicePlugin extends BaseOneServicePlugin implements IAlbumAlgoOneService, AlbumProcessService {

    /**
     * Holds the album logic. It is created once per plugin, so every call through this plugin
     * shares it.
     */
    private final AlbumAlgoOneServiceProxy albumAlgoOneServiceProxy = new AlbumAlgoOneServiceProxy();

    @Override
    public void onInitialize(final OneServiceContext context) {
        // The base class is initialised first; then the event is logged under the ALBUM_PROCESS
        // tag.
        super.onInitialize(context);
        LogUtils.d("ALBUM_PROCESS", "onInitialize");
    }

    @OneServiceMethod
    @Override
    public void process(String filePaths, OneServiceCallback callback) {
        // Passed on as given. Through the dispatcher it is the "filePath" value or element 0, and
        // an empty string when either is absent.
        albumAlgoOneServiceProxy.process(filePaths, callback);
    }

    @Override
    public void updateBackUpStatus(@NonNull AlbumCloudEntity albumResults) {
        albumAlgoOneServiceProxy.updateBackUpStatus(albumResults);
    }

    @OneServiceMethod
    @Override
    public void getAllFileInfo(@NotNull OneServiceCallback callback) {
        // Unlike the other forwarding methods, this one catches exceptions from the delegate and
        // reports them through the callback with code "unknown". The caller still gets an answer
        // instead of the error propagating to the dispatcher.
        try {
            albumAlgoOneServiceProxy.getAllFileInfo(callback);
        } catch (Exception e) {
            LogUtils.e("getAllFileInfo error, " + e);
            callback.failed("unknown", e.getMessage(), e.getLocalizedMessage());
        }
    }

    @Override
    @OneServiceMethod
    public void updateFileInfo(JSONObject jsonObject, @NotNull OneServiceCallback callback) {
        albumAlgoOneServiceProxy.updateFileInfo(jsonObject, callback);
    }


    @Override
    @NonNull
    public List<AlbumCloudEntity> getBackUpFileInfos(int size) {
        return albumAlgoOneServiceProxy.getBackUpFileInfos(size);
    }

    @Override
    @OneServiceMethod
    public void deleteFileInfo(JSONObject jsonObject, @NotNull OneServiceCallback callback) {
        albumAlgoOneServiceProxy.deleteFileInfo(jsonObject, callback);
    }

    @OneServiceMethod
    public void getVideoFrameRate(String localVideoPath, OneServiceCallback callback) {
        try {
            // A null or empty path fails as a bad parameter before the file is touched. This is
            // what happens when a keyed call omits "localVideoPath".
            if (TextUtils.isEmpty(localVideoPath)) {
                OneServiceCore.failBadParams(callback, "localVideoPath is null");
                return;
            }
            int frameRate = VideoUtil.getVideoFrameRate(localVideoPath);
            // The success payload has a single field, for example {"videoFrameRate": 30} when
            // VideoUtil reports 30.
            callback.success(new JSONObject().put("videoFrameRate", frameRate));
        } catch (Exception e) {
            // Any failure, including a JSONException from put, is reported as a plugin error that
            // carries the exception message.
            OneServiceCore.failPluginError(callback, "getVideoFrameRate error >> " + e.getMessage());
        }
    }

    /**
     * The exceptions declared here and on createImageThumbnail and getFileSize are not caught in
     * this class. They propagate out through onCall, which declares IOException and JSONException.
     */
    @Override
    @OneServiceMethod
    public void getFileInfo(JSONObject jsonObject, @NotNull OneServiceCallback callback) throws JSONException {
        albumAlgoOneServiceProxy.getFileInfo(jsonObject, callback);
    }


    @Override
    @OneServiceMethod
    public void generateThumbnailFile(@Nullable JSONObject jsonObject, @NotNull OneServiceCallback callback) {
        albumAlgoOneServiceProxy.generateThumbnailFile(jsonObject, callback);
    }

    @Override
    @OneServiceMethod
    public void createImageThumbnail(JSONObject params, OneServiceCallback callback) throws FileNotFoundException {
        albumAlgoOneServiceProxy.createImageThumbnail(params, callback);
    }


    @Override
    @OneServiceMethod
    public void getFileSize(@Nullable JSONObject jsonObject, @NotNull OneServiceCallback callback) throws IOException {
        albumAlgoOneServiceProxy.getFileSize(jsonObject, callback);
    }

}
