/*
 * Shows a help page on granting location and Bluetooth permissions. Each step pairs a looping
 * tutorial video with a "go to settings" link that opens this app's system details page. For each
 * video, two background tasks start at once: one paints a cover from a cached first-frame file, or
 * a white background if there is none. The other pulls the first frame from the remote video,
 * shows it and rewrites that cache. The cover sits over the video until rendering starts, and
 * onPause shows it again.
 */
package com.alibaba.ailabs.gma.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.alibaba.ailabs.genie.gma.business.R;
import com.alibaba.ailabs.gma.utils.GmaUtils;
import com.alibaba.ailabs.iot.aisbase.utils.BackgroundThreadPool;
import com.alibaba.wow.baselibrary.base.BaseActivity;
import com.alibaba.wow.baseutil.utils.ExternalStoreUtils;
import com.alibaba.wow.baseutil.utils.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class PermissionTipsActivity extends BaseActivity {

    private static final String TAG = "GMA.PermissionTipsActivity";

    private VideoView bluetoothVideoView;
    private VideoView locationVideoView;
    private ImageView locationCoverView;
    private ImageView bluetoothCoverView;
    /**
     * Remote video sources; each is also the data source for the matching first-frame capture.
     */
    private static final String locationVideoUrl = "https://media.example/vod/location-tips.mp4";
    private static final String bluetoothVideoUrl = "https://media.example/vod/bluetooth-tips.mp4";
    /**
     * Names of the cover cache files in the external files directory. They are written as JPEG
     * without an extension.
     */
    private static final String locationCoverFileName = "location_permission_cover";
    private static final String bluetoothCoverFileName = "bluetooth_permission_cover";

    /**
     * Returns an empty mutable map, so this page adds no extra parameters of its own.
     */
    @Nullable
    @Override
    public Map<String, String> extraPageParams() {
        return new HashMap<>();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_permission_tips;
    }

    /**
     * Any exception during setup is caught and logged, so a missing view or string leaves the page
     * partly built instead of crashing it.
     */
    @Override
    public void initView(@Nullable Bundle bundle) {
        try {
            findViewById(R.id.iv_back).setOnClickListener(this::onBackClick);
            TextView tvLocation = findViewById(R.id.tv_location);
            String step1Detail = getString(R.string.gma_permission_tips_step1_detail);
            String goSetting = getString(R.string.gma_permission_tips_go_setting);
            // The link starts at the first occurrence of the go-setting text and runs to the end
            // of the detail string. For example, in "Step 1: go to Settings" with "go to
            // Settings", the span is 8 to 22.
            int location = step1Detail.indexOf(goSetting);
            GmaUtils.setClickableSpan(this, step1Detail, tvLocation, location,
                    step1Detail.length(), "#229FFF", this::onLocationSpanClick);

            TextView tvBluetooth = findViewById(R.id.tv_bluetooth);
            String step2Detail = getString(R.string.gma_permission_tips_step2_detail);
            int pos = step2Detail.indexOf(goSetting);
            GmaUtils.setClickableSpan(this, step2Detail, tvBluetooth, pos,
                    step2Detail.length(), "#229FFF", this::onBluetoothSpanClick);

            locationVideoView = findViewById(R.id.vv_location);
            locationCoverView = findViewById(R.id.view_cover_location);
            bluetoothVideoView = findViewById(R.id.vv_bluetooth);
            bluetoothCoverView = findViewById(R.id.view_cover_bluetooth);

            final ScrollView scrollView = findViewById(R.id.sv_content);
            // Posting the scroll defers it until after the first layout, when fullScroll has real
            // content heights to work with.
            scrollView.post(() -> scrollToTop(scrollView));

            final ConstraintLayout locationLayout = findViewById(R.id.ll_step1);
            // The location step is only shown below Android 12
            if (Build.VERSION.SDK_INT < 31) {
                // Reads the cached cover on a background thread. The capture started in
                // initLocationVideoView runs concurrently, and whichever posts to the UI thread
                // last sets the image.
                BackgroundThreadPool.getScheduler().schedule(this::scheduleLocationFirstFrame, 0, TimeUnit.MILLISECONDS);
                initLocationVideoView();
                locationLayout.setVisibility(View.VISIBLE);
            }
            // The Bluetooth step has no version check, so its cover and video are set up on every
            // SDK level.
            BackgroundThreadPool.getScheduler().schedule(this::scheduleBluetoothFirstFrame, 0, TimeUnit.MILLISECONDS);
            initBluetoothVideoView();
        } catch (Exception e) {
            LogUtils.e(TAG, "initView error:" + e.getMessage());
        }
    }

    private void onBackClick(View v) {
        finish();
    }

    private void onLocationSpanClick() {
        LogUtils.d(TAG, "location permission spannableString click");
        openAppSettings(this);
    }

    private void onBluetoothSpanClick() {
        LogUtils.d(TAG, "blue permission spannableString click");
        openAppSettings(this);
    }

    private static void scrollToTop(final ScrollView scrollView) {
        scrollView.fullScroll(View.FOCUS_UP);
    }

    private void scheduleLocationFirstFrame() {
        setFirstFrameLocation();
    }

    private void scheduleBluetoothFirstFrame() {
        setFirstFrameBluetooth();
    }

    /**
     * Returns early unless both the video view and its cover were found. After that it sets the
     * source, starts the first-frame capture and wires all player callbacks.
     */
    private void initLocationVideoView() {
        if (locationVideoView == null || locationCoverView == null) {
            return;
        }
        // Passing AUDIOFOCUS_NONE lets the muted-style tutorial play without taking audio focus
        // from other apps.
        locationVideoView.setAudioFocusRequest(AudioManager.AUDIOFOCUS_NONE);
        locationVideoView.setVideoURI(Uri.parse(locationVideoUrl));
        BackgroundThreadPool.getScheduler().schedule(this::loadLocationFirstFrame, 0, TimeUnit.MILLISECONDS);
        locationVideoView.setOnPreparedListener(this::onLocationPrepared);
        locationVideoView.setOnCompletionListener(this::onLocationCompletion);
        locationVideoView.setOnErrorListener(PermissionTipsActivity::onLocationError);
        locationVideoView.setOnInfoListener(this::onLocationInfo);
    }

    private void initBluetoothVideoView() {
        if (bluetoothVideoView == null || bluetoothCoverView == null) {
            return;
        }
        bluetoothVideoView.setAudioFocusRequest(AudioManager.AUDIOFOCUS_NONE);
        bluetoothVideoView.setVideoURI(Uri.parse(bluetoothVideoUrl));
        BackgroundThreadPool.getScheduler().schedule(this::loadBluetoothFirstFrame, 0, TimeUnit.MILLISECONDS);
        bluetoothVideoView.setOnPreparedListener(this::onBluetoothPrepared);
        bluetoothVideoView.setOnCompletionListener(this::onBluetoothCompletion);
        bluetoothVideoView.setOnErrorListener(PermissionTipsActivity::onBluetoothError);
        bluetoothVideoView.setOnInfoListener(this::onBluetoothInfo);
    }

    /**
     * Turns on looping once the player is ready and then starts playback, so the video repeats
     * without further calls.
     */
    private void onLocationPrepared(MediaPlayer mediaPlayer) {
        LogUtils.d(TAG, "initLocationVideoView onPrepared");
        mediaPlayer.setLooping(true);
        locationVideoView.start();
    }

    private void onBluetoothPrepared(MediaPlayer mediaPlayer) {
        LogUtils.d(TAG, "initBluetoothVideoView onPrepared");
        mediaPlayer.setLooping(true);
        bluetoothVideoView.start();
    }

    /**
     * Restarts playback whenever a completion is reported, as a second way to keep the video
     * repeating.
     */
    private void onLocationCompletion(MediaPlayer mediaPlayer) {
        LogUtils.d(TAG, "initLocationVideoView onCompletion");
        locationVideoView.start();
    }

    private void onBluetoothCompletion(MediaPlayer mediaPlayer) {
        LogUtils.d(TAG, "initBluetoothVideoView onCompletion");
        bluetoothVideoView.start();
    }

    /**
     * Returning true marks the error as handled, which stops VideoView from showing its own error
     * dialog and from then calling the completion listener.
     */
    private static boolean onLocationError(MediaPlayer mp, int what, int extra) {
        LogUtils.d(TAG, "initLocationVideoView onError what:" + what + ", extra:" + extra);
        return true;
    }

    private static boolean onBluetoothError(MediaPlayer mp, int what, int extra) {
        LogUtils.d(TAG, "initBluetoothVideoView onError what:" + what + ", extra:" + extra);
        return true;
    }

    /**
     * Hides the cover only on the first rendered video frame, so the still image covers the gap
     * while the stream buffers. Other info codes return false and are left to default handling.
     */
    private boolean onLocationInfo(MediaPlayer mp, int what, int extra) {
        LogUtils.d(TAG, "initLocationVideoView onInfo what:" + what);
        switch (what) {
            case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                locationCoverView.setVisibility(View.GONE);
                return true;
            default:
                return false;
        }
    }

    private boolean onBluetoothInfo(MediaPlayer mp, int what, int extra) {
        LogUtils.d(TAG, "initBluetoothVideoView onInfo what:" + what);
        switch (what) {
            case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                bluetoothCoverView.setVisibility(View.GONE);
                return true;
            default:
                return false;
        }
    }

    private void loadLocationFirstFrame() {
        captureFirstFrameLocation(locationVideoUrl);
    }

    private void loadBluetoothFirstFrame() {
        captureFirstFrameBluetooth(bluetoothVideoUrl);
    }

    /**
     * Resumes both players, then notifies GmaUtils that the page is visible again.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (locationVideoView != null) {
            locationVideoView.resume();
        }
        if (bluetoothVideoView != null) {
            bluetoothVideoView.resume();
        }
        GmaUtils.onPageResumed();
    }

    /**
     * Pauses each player and shows its cover again, so a stale or black surface is hidden until
     * rendering restarts.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (locationVideoView != null) {
            locationVideoView.pause();
            locationCoverView.setVisibility(View.VISIBLE);
        }
        if (bluetoothVideoView != null) {
            bluetoothVideoView.pause();
            bluetoothCoverView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Releases both players and records a leave time 3000 ms ahead of now. For example, a current
     * time of 1,000,000 ms is passed as 1,003,000.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (locationVideoView != null) {
            locationVideoView.stopPlayback();
        }
        if (bluetoothVideoView != null) {
            bluetoothVideoView.stopPlayback();
        }
        GmaUtils.updatePageLeaveTime(System.currentTimeMillis() + 3000, false);
    }

    private void setBluetoothCoverBitmap(Bitmap bitmap) {
        bluetoothCoverView.setImageBitmap(bitmap);
    }

    private void setLocationCoverBitmap(Bitmap bitmap) {
        locationCoverView.setImageBitmap(bitmap);
    }

    /**
     * Does the same as setLocationCoverBitmap. It is used for the image read from the cache file.
     */
    private void setLocationFirstFrameBitmap(Bitmap bitmap) {
        locationCoverView.setImageBitmap(bitmap);
    }

    /**
     * With no cached frame, the cover gets a plain white background so the view does not look
     * empty while the video loads.
     */
    private void clearLocationCover() {
        locationCoverView.setBackgroundColor(ContextCompat.getColor(this, com.alibaba.ailabs.genie.gma.business.R.color.white));
    }

    /**
     * Runs on a background thread. It hands the bitmap to the UI thread for display, then
     * overwrites the cache file so the next visit can show it at once.
     */
    private void saveLocationCover(Bitmap bmp) {
        if (bmp == null) {
            return;
        }
        runOnUiThread(() -> setLocationCoverBitmap(bmp));
        try {
            File dir = com.alibaba.wow.baseutil.utils.ExternalStoreUtils.getExternalFilesDir();
            File coverFile = new File(dir, locationCoverFileName);
            // An existing cover is deleted first, so the new stream always starts from an empty
            // file.
            if (coverFile.exists()) {
                coverFile.delete();
            }
            FileOutputStream fos = new FileOutputStream(coverFile);
            // Quality 100 keeps the cached frame as close to the decoded frame as JPEG allows.
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        } catch (IOException e) {
            LogUtils.d(TAG, "saveBitmapToFileLocation error:" + e.getMessage());
        }
    }

    private void saveBluetoothCover(Bitmap bmp) {
        if (bmp == null) {
            return;
        }
        runOnUiThread(() -> setBluetoothCoverBitmap(bmp));
        try {
            File dir = com.alibaba.wow.baseutil.utils.ExternalStoreUtils.getExternalFilesDir();
            File coverFile = new File(dir, bluetoothCoverFileName);
            if (coverFile.exists()) {
                coverFile.delete();
            }
            FileOutputStream fos = new FileOutputStream(coverFile);
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        } catch (IOException e) {
            LogUtils.d(TAG, "saveBitmapToFileBluetooth error:" + e.getMessage());
        }
    }

    /**
     * Runs on a background thread, because decoding the file would block the UI. Only the
     * setImageBitmap call is posted back with runOnUiThread.
     */
    private void setFirstFrameLocation() {
        File dir = ExternalStoreUtils.getExternalFilesDir();
        File coverFile = new File(dir, locationCoverFileName);
        if (coverFile.exists()) {
            LogUtils.d(TAG, "setFirstFrameLocation from cache file.");
            // decodeFile can return null for a damaged file, and that null is then passed on to
            // the ImageView.
            Bitmap bitmap = BitmapFactory.decodeFile(coverFile.getAbsolutePath());
            runOnUiThread(() -> setLocationFirstFrameBitmap(bitmap));
        } else {
            runOnUiThread(this::clearLocationCover);
        }
    }

    private void setFirstFrameBluetooth() {
        File dir = ExternalStoreUtils.getExternalFilesDir();
        File coverFile = new File(dir, bluetoothCoverFileName);
        if (coverFile.exists()) {
            LogUtils.d(TAG, "setFirstFrameLocation from cache file.");
            Bitmap bitmap = BitmapFactory.decodeFile(coverFile.getAbsolutePath());
            runOnUiThread(() -> setBluetoothCoverBitmap(bitmap));
        } else {
            // Same white fallback as clearLocationCover, applied inline to the Bluetooth cover.
            runOnUiThread(() -> bluetoothCoverView.setBackgroundColor(ContextCompat.getColor(this, com.alibaba.ailabs.genie.gma.business.R.color.white)));
        }
    }

    /**
     * Opens the remote video with MediaMetadataRetriever and takes the frame nearest time 0. A
     * null frame is ignored by saveLocationCover.
     */
    private void captureFirstFrameLocation(String videoUrl) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoUrl);
            Bitmap bitmap = retriever.getFrameAtTime(0);
            saveLocationCover(bitmap);
        } catch (IllegalArgumentException e) {
            LogUtils.d(TAG, "captureFirstFrameLocation error:" + e.getMessage());
        } finally {
            releaseRetriever(retriever);
        }
    }

    private void captureFirstFrameBluetooth(String videoUrl) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoUrl);
            Bitmap bitmap = retriever.getFrameAtTime(0);
            saveBluetoothCover(bitmap);
        } catch (IllegalArgumentException e) {
            LogUtils.d(TAG, "captureFirstFrameBluetooth error:" + e.getMessage());
        } finally {
            releaseRetriever(retriever);
        }
    }

    /**
     * release() can throw on some SDK levels, so the exception is caught here to keep the finally
     * blocks in the capture methods from throwing.
     */
    private static void releaseRetriever(MediaMetadataRetriever retriever) {
        try {
            retriever.release();
        } catch (Exception e) {
            LogUtils.d(TAG, "release retriever error:" + e.getMessage());
        }
    }

    /**
     * Opens the system app-details screen for this package, where the user can grant location and
     * Bluetooth permissions.
     */
    private void openAppSettings(Activity context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // FLAG_ACTIVITY_NEW_TASK launches the settings screen in its own task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        // Request code 300 is the code that comes back with the result for this launch.
        context.startActivityForResult(intent, 300);
    }

}
