/*
 * Shows the device-scan prompt: a looping guide video over a cover image, tips text with
 * highlighted and clickable spans, and a scan button that switches to a scanning view and asks a
 * hosting ManualScanActivity to start scanning. The host supplies the video URL and product id
 * through setVideoUrl, then reports progress through updateScanCount and setScanning. loadVideo
 * needs both the inflated views and a URL with a nonzero product id, so it runs from initView and
 * from setVideoUrl, and whichever of them comes last does the work. Three sources can size the
 * video and cover: the cached cover file, a first frame captured on a background thread, and
 * onPrepared. hasResetHeight makes sure only one of them takes effect. The captured frame is also
 * saved as a JPEG named after the product id, so the next visit can show it at once.
 */
package com.alibaba.ailabs.gma.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.alibaba.ailabs.genie.gma.business.R;
import com.alibaba.ailabs.gma.utils.GmaUtils;
import com.alibaba.ailabs.iot.aisbase.utils.BackgroundThreadPool;
import com.alibaba.wow.baseutil.utils.ExternalStoreUtils;
import com.alibaba.wow.baseutil.utils.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

/**
 * 设备扫描提示界面
 */
public class ScanDeviceFragment extends Fragment {
    private static final String TAG = "GMA.ScanDeviceFragment";
    private TextView questionsText;
    private TextView scanButton;
    /**
     * Guards the scan button so that repeated taps start only one scan; the click listener sets
     * it, and setScanning(true) clears it.
     */
    private boolean isScanning = false;
    private TextView scanningText;
    private LinearLayout scanningLayout;
    private VideoView videoView;
    private ImageView coverImage;
    /**
     * Stays empty until setVideoUrl runs; loadVideo does nothing while it is empty.
     */
    private String videoUrl = "";
    private static final String DEFAULT_VIDEO_URL = "https://media.example/video/scan_device_guide.mp4";
    /**
     * Cover cache file name is productId + "_" + this suffix, e.g. product 1234 gives
     * "1234_manual_scan_cover" in the external files directory.
     */
    private static final String COVER_FILE_SUFFIX = "manual_scan_cover";
    /**
     * Zero means no product has been set yet, and loadVideo returns early in that case.
     */
    private int productId = 0;
    /**
     * Set once resizeVideoAndCover applies a height; nothing in this class clears it, so an
     * instance resizes at most once.
     */
    private boolean hasResetHeight = false;

    /**
     * 视频轮播时，获取视频第一帧并缓存到本地
     */
    private void captureFirstFrame(String videoPath, int productId) {
        try {
            // Runs on the background executor scheduled by loadVideo, because reading the video
            // source and decoding a frame can block.
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(videoPath);

            // 获取视频第一帧
            Bitmap bitmap = retriever.getFrameAtTime(0);
            // 输出视频的宽度和高度
            if (bitmap != null) {
                // A null frame skips both the resize and the save, since saveCoverBitmap also
                // returns on null.
                int videowidth = bitmap.getWidth();
                int videoheight = bitmap.getHeight();
                LogUtils.d(TAG, "captureFirstFrame width:" + videowidth + ", height:" + videoheight);
                // The first resize request after layout wins (see requestResizeVideo), so the cached
                // cover, this frame or onPrepared sets the height, whichever arrives first.
                requestResizeVideo(videowidth, videoheight);
            }
            // Overwrites the cached cover with the fresh frame, so the next setFirstFrame for this
            // product shows it before the video is prepared.
            saveCoverBitmap(bitmap, productId);
        } catch (IllegalArgumentException e) {
            LogUtils.d(TAG, "captureFirstFrame error:" + e.getMessage());
        }
    }

    private void initView(View view) {
        // Every step sits in one try, so a failure at any point is logged and the remaining steps,
        // including the scan button listener and loadVideo, are skipped.
        try {
            //获取封面图、视频控件
            coverImage = view.findViewById(R.id.view_cover);
            videoView = view.findViewById(R.id.vv_device);

            //初始化文案控件
            questionsText = view.findViewById(R.id.tv_questions);
            scanButton = view.findViewById(R.id.btn_scan);
            scanningLayout = view.findViewById(R.id.ll_scanning);
            scanningText = view.findViewById(R.id.tv_scanning);
            ImageView scanningImageView = view.findViewById(R.id.iv_scanning);

            // 添加动画
            Animation rotateAnimation = AnimationUtils.loadAnimation(requireContext(), R.anim.gma_find_device_loading);
            scanningImageView.startAnimation(rotateAnimation);

            String manualAddTips = getString(R.string.gma_manual_add_device_tips);
            // Offsets 9 and 15 are fixed positions in manualAddTips, unlike the indexOf-based
            // spans below; a click goes through onTipsClick to BlueLightTipsActivity.
            GmaUtils.setClickableSpan(requireContext(), manualAddTips, questionsText, 9, 15, "#0091FF", () -> {
                onTipsClick();
            });

            TextView tiTextView = view.findViewById(R.id.tv_tips);
            String tips = getString(R.string.gma_manual_add_device_subtitle);
            String powerText = getString(R.string.gma_manual_add_device_power);
            String cameraText = getString(R.string.gma_manual_add_device_camera);
            // indexOf returns -1 when a word is missing from the subtitle; setSpan then throws
            // IndexOutOfBoundsException, which the outer catch logs, and the rest of initView is
            // skipped.
            int powerIndex = tips.indexOf(powerText);
            int cameraIndex = tips.indexOf(cameraText);
            int powerLength = powerText.length();
            int cameraLength = cameraText.length();

            SpannableString spannableString = new SpannableString(tips);
            // Example: tips "Turn on power and camera" with powerText "power" gives index 8 and
            // colours characters 8 to 13.
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#25E2A9")), powerIndex, powerIndex + powerLength, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#25E2A9")), cameraIndex, cameraIndex + cameraLength, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            tiTextView.setMovementMethod(LinkMovementMethod.getInstance());
            tiTextView.setText(spannableString);

            scanButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogUtils.d(TAG, "onClick");
                    // The flag is set before the attachment check below, so a detached fragment
                    // still shows the scanning layout and ignores further taps.
                    if (!isScanning) {
                        isScanning = true;
                        scanButton.setVisibility(View.INVISIBLE);
                        questionsText.setVisibility(View.INVISIBLE);
                        scanningLayout.setVisibility(View.VISIBLE);
                        //开始扫描
                        if (getActivity() == null || getActivity().isFinishing() || getActivity().isDestroyed() || !isAdded()) {
                            // 如果碎片不再关联到活动，直接返回
                            return;
                        }
                        // Shows a count of 1 at once; updateScanCount replaces it as the host
                        // reports progress.
                        String text = getActivity().getResources().getString(R.string.gma_manual_add_device_scan, 1);
                        scanningText.setText(text);
                        // 发送扫描请求
                        if (getActivity() instanceof ManualScanActivity) {
                            ManualScanActivity activity = (ManualScanActivity) getActivity();
                            activity.startScan();
                        }
                    }
                }
            });
            // Covers the case where setVideoUrl ran before the view existed; if it has not run
            // yet, loadVideo returns early.
            loadVideo();
        } catch (Exception e) {
            LogUtils.d(TAG, "initView error:" + e.getMessage());
        }
    }

    private void navigateToBlueLightTips() {
        Intent intent = new Intent();
        intent.setClass(requireContext(), BlueLightTipsActivity.class);
        startActivity(intent);
    }

    private void onTipsClick() {
        LogUtils.d(TAG, "spannableString click");
        navigateToBlueLightTips();
    }

    /**
     * Method-reference wrappers for the executor; they read productId and videoUrl when they run,
     * not when they are scheduled.
     */
    private void setFirstFrameInBackground() {
        setFirstFrame(productId);
    }

    private void captureFirstFrameInBackground() {
        captureFirstFrame(videoUrl, productId);
    }

    /**
     * Runs on the UI thread and scales the source height to the view's width while keeping the
     * aspect ratio; the view's current height plays no part.
     */
    private void resizeVideoAndCover(int bitmapWidth, int bitmapHeight) {
        if (videoView != null && coverImage != null) {
            int viewWidth = videoView.getWidth();
            int viewHeight = videoView.getHeight();
            LogUtils.d(TAG, "viewView width:" + viewWidth + ", height:" + viewHeight);
            // Returning without setting hasResetHeight leaves the next request free to resize once
            // layout has happened.
            if (viewWidth == 0) {
                // 尚未布局，等待后续请求
                return;
            }
            hasResetHeight = true;
            // Example: view width 1080 and frame 1280x720 give 720 * (1080 / 1280) = 607.5,
            // truncated to 607 for both the video and the cover.
            int zoomHeight = (int) (bitmapHeight * (viewWidth * 1.0f / (bitmapWidth * 1.0f)));
            //修改videoView的高度
            ViewGroup.LayoutParams layoutParams = videoView.getLayoutParams();
            layoutParams.height = zoomHeight;
            videoView.setLayoutParams(layoutParams);
            //修改封面图的高度
            ViewGroup.LayoutParams coverParams = coverImage.getLayoutParams();
            coverParams.height = zoomHeight;
            coverImage.setLayoutParams(coverParams);
        }
    }

    private void setCoverBitmap(Bitmap bitmap) {
        // Both cover setters are reached through runOnUiThread, since setFirstFrame calls them
        // from a background thread.
        coverImage.setImageBitmap(bitmap);
    }

    private void setCoverBackgroundColor() {
        coverImage.setBackgroundColor(ContextCompat.getColor(requireActivity(), R.color.gma_color_F2F2F7));
    }

    private void requestResizeVideo(int bitmapWidth, int bitmapHeight) {
        LogUtils.d(TAG, "bitmap width:" + bitmapWidth + ", height:" + bitmapHeight + ", hasResetHeight:" + hasResetHeight);
        // Only the first request made once the view has a width resizes, so later sources cannot
        // make the height jump.
        if (hasResetHeight) {
            // 如果已经重新设置过高度，直接返回
            return;
        }
        // Checked before requireActivity, which throws IllegalStateException when the fragment is
        // not attached.
        if (getActivity() == null || getActivity().isFinishing() || getActivity().isDestroyed() || !isAdded()) {
            return;
        }
        // Called from background threads (frame capture, cache read) and from the UI thread
        // (onPrepared); runOnUiThread runs at once on the UI thread and posts otherwise.
        requireActivity().runOnUiThread(() -> {
            resizeVideoAndCover(bitmapWidth, bitmapHeight);
        });
    }

    /**
     * 保存封面图
     */
    private void saveCoverBitmap(Bitmap bitmap, int productId) {
        // A null frame writes nothing and leaves any existing cache file as it is.
        if (bitmap == null) {
            return;
        }
        try {
            File context = ExternalStoreUtils.getExternalFilesDir();
            String fileName = productId + "_" + COVER_FILE_SUFFIX;
            LogUtils.d(TAG, "saveBitmapToFile fileName:" + fileName);
            File file = new File(context, fileName);
            if (file.exists()) {
                file.delete();
            }
            FileOutputStream fos = new FileOutputStream(file);
            // 将Bitmap压缩成JPEG格式并写入文件
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        } catch (IOException e) {
            LogUtils.d(TAG, "saveBitmapToFile error:" + e.getMessage());
        }
    }


    private void setFirstFrame(int productId) {
        // Runs on the background executor: if a cached cover exists, it is decoded, used for
        // sizing and shown; if not, the cover gets a plain background colour.
        try {
            File context = ExternalStoreUtils.getExternalFilesDir();
            //读取封面图
            String fileName = productId + "_" + COVER_FILE_SUFFIX;
            LogUtils.d(TAG, "setFirstFrame fileName:" + fileName);
            File file = new File(context, fileName);
            // Checked before any UI post, since requireActivity would throw once the fragment is
            // detached.
            if (getActivity() == null || getActivity().isFinishing() || getActivity().isDestroyed() || !isAdded()) {
                return;
            }
            if (file.exists()) {
                LogUtils.d(TAG, "setFirstFrame from cache file.");
                // 文件存在，读取文件并转换为Bitmap
                String filePath = file.getAbsolutePath();
                // A file that does not decode gives a null bitmap; the exception from getWidth is
                // caught below and the cover is left unchanged.
                Bitmap bitmap = BitmapFactory.decodeFile(filePath);
                int width = bitmap.getWidth();
                int height = bitmap.getHeight();
                LogUtils.d(TAG, "setFirstFrame bitmap width:" + width + ", height:" + height);
                requestResizeVideo(width, height);
                requireActivity().runOnUiThread(() -> {
                    setCoverBitmap(bitmap);
                });
            } else {
                // 文件不存在，设置默认背景色
                requireActivity().runOnUiThread(() -> {
                    setCoverBackgroundColor();
                });
            }
        } catch (Exception e) {
            LogUtils.d(TAG, "setFirstFrame error:" + e.getMessage());
        }
    }

    /**
     * 视频轮播
     */
    public void loadVideo() {
        // Null until onCreateView has run initView.
        if (videoView == null) {
            LogUtils.d(TAG, "mVideoView is null, return");
            return;
        }
        // Both values come from setVideoUrl; product id 0 counts as unset.
        if (TextUtils.isEmpty(videoUrl) || productId == 0) {
            LogUtils.d(TAG, "mVideoView is null, return");
            return;
        }
        try {
            // 在启动线程池的时候，设置第一帧的背景图
            BackgroundThreadPool.getScheduledExecutor().schedule(this::setFirstFrameInBackground, 0, TimeUnit.MILLISECONDS);
            // Zero is AudioManager.AUDIOFOCUS_NONE, so starting playback does not request audio
            // focus and other audio keeps playing.
            videoView.setAudioFocusRequest(0);
            videoView.setVideoURI(Uri.parse(videoUrl));
            // 在启动线程池的时候，缓存第一帧的封面图
            BackgroundThreadPool.getScheduledExecutor().schedule(this::captureFirstFrameInBackground, 0, TimeUnit.MILLISECONDS);
            // Each call registers fresh listeners, so calling setVideoUrl again replaces them
            // along with the URI.
            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    // 获取视频的宽度和高度
                    int videoWidth = mediaPlayer.getVideoWidth();
                    int videoHeight = mediaPlayer.getVideoHeight();
                    LogUtils.d(TAG, "onPrepared videoWidth:" + videoWidth + ", videoHeight:" + videoHeight + ", videoViewWidth:" + videoView.getWidth() + ", videoViewHeight:" + videoView.getHeight());
                    requestResizeVideo(videoWidth, videoHeight);
                    //循环播放
                    mediaPlayer.setLooping(true);
                    videoView.start();
                }
            });
            videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    LogUtils.d(TAG, "onCompletion");
                    videoView.start();
                }
            });
            videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    LogUtils.d(TAG, "onError what:" + what + ", extra:" + extra);
                    // Returning true marks the error as handled, so VideoView shows no error
                    // dialog and does not call the completion listener.
                    return true;
                }
            });
            videoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                @Override
                public boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
                    LogUtils.d(TAG, "onInfo what:" + what);
                    // The cover stays visible until video frames actually render, so the area does
                    // not go blank while the video buffers.
                    if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                        coverImage.setVisibility(View.GONE);
                        return true;
                    }
                    return false;
                }
            });
        } catch (Exception e) {
            LogUtils.d(TAG, "loadVideo error:" + e.getMessage());
        }
    }

    @SuppressLint("DefaultLocale")
    public void updateScanCount(int scanCount) {
        if (scanningText == null) {
            return;
        }
        if (scanCount < 0) {
            return;
        }
        if (getActivity() == null || getActivity().isFinishing() || getActivity().isDestroyed() || !isAdded()) {
            // 如果碎片不再关联到活动，直接返回
            return;
        }
        String text;
        if (scanCount < 10) {
            text = getActivity().getResources().getString(R.string.gma_manual_add_device_scan, scanCount);
        } else {
            text = getActivity().getResources().getString(R.string.gma_manual_add_device_scan2, scanCount);
        }
        scanningText.setText(text);
    }

    public void setScanning(boolean scanning) {
        // true restores the scan button and tips and clears isScanning; false shows the scanning
        // layout, the same state the scan button's click sets.
        if (scanning) {
            isScanning = false;
            scanButton.setVisibility(View.VISIBLE);
            questionsText.setVisibility(View.VISIBLE);
            scanningLayout.setVisibility(View.GONE);
        } else {
            isScanning = true;
            scanButton.setVisibility(View.INVISIBLE);
            questionsText.setVisibility(View.INVISIBLE);
            scanningLayout.setVisibility(View.VISIBLE);
        }
    }

    public void setVideoUrl(String videoUrl, int pid) {
        // A null or empty URL falls back to DEFAULT_VIDEO_URL; the log prints the URL as passed
        // in, not the one stored.
        String url = videoUrl;
        if (videoUrl == null || TextUtils.isEmpty(videoUrl)) {
            LogUtils.d(TAG, "videoUrl is null");
            url = DEFAULT_VIDEO_URL;
        }
        LogUtils.d(TAG, "videoUrl:" + videoUrl + ", pid:" + pid);
        this.videoUrl = url;
        this.productId = pid;
        //加载视频
        loadVideo();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is not laid out yet here, so resize requests that arrive before layout return
        // at the zero-width check and leave a later request to size the views.
        View view = inflater.inflate(R.layout.gma_fragment_scan_device, container, false);
        initView(view);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.d(TAG, "onDestroy");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LogUtils.d(TAG, "onDestroyView");
        if (videoView != null) {
            // Releases the player when the view goes; the fields still reference the old views
            // until onCreateView runs again.
            videoView.stopPlayback();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtils.d(TAG, "onPause");
        if (videoView != null) {
            // Shows the cover over the paused video; the info listener hides it again when
            // rendering restarts.
            videoView.pause();
            coverImage.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtils.d(TAG, "onResume");
        if (videoView != null) {
            // Resumes the video that onPause paused; the prepared listener starts playback and
            // loops it.
            videoView.resume();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        LogUtils.d(TAG, "onStop");
    }
}
