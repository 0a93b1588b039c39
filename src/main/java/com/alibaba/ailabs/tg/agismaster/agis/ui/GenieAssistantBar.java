/*
 * Floating assistant bar view that reacts to wakeup, speech-recognition and speech-output status
 * calls by animating a ball image, a rotating loading caption and a transcript text view. A wakeup
 * call scales the caption in, cycles loading strings through a main-looper Handler every 300 ms
 * and schedules a 10 s timeout that scales it back. The first ASR or TTS call after that slides
 * the ball onto the text background, fades the caption out and the transcript in; later calls only
 * refresh the text and swap the background frame animation. Text that arrives while the transcript
 * is hidden is buffered in fields and shown when the ball move ends. Both default-status calls
 * reset the two animation stages and hide everything except the ball.
 */
package com.alibaba.ailabs.tg.agismaster.agis.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.ailabs.tg.agismaster.R;
import com.alibaba.ailabs.tg.agismaster.interfaces.GenieBallCallback;
import com.alibaba.ailabs.tg.agismaster.interfaces.GenieBallStatusListener;
import com.alibaba.wow.baseutil.utils.LogUtils;
import com.bumptech.glide.Glide;
import com.github.florent37.expectanim.ExpectAnim;
import com.github.florent37.expectanim.core.Expectations;
import com.github.florent37.expectanim.listener.AnimationEndListener;
import com.github.florent37.expectanim.listener.AnimationStartListener;
import com.taobao.tao.log.TLog;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReentrantLock;

public class GenieAssistantBar extends FrameLayout implements View.OnClickListener, GenieBallStatusListener {
    private static final String MODULE = "ALGDeviceService.GMA";
    private static final String TAG = MODULE + ".GenieBall.UI";
    /**
     * Handler message codes: one caption rotation tick, and the wakeup timeout that scales the
     * caption back.
     */
    private static final int ANIMATION_TEXT = 1;
    private static final int ANIMATION_TEXT_TIMEOUT = 2;
    /**
     * Milliseconds between caption changes, also the first delay after the scale-in ends.
     */
    private static final int DELAY_ANIMATION_TEXT = 300;
    /**
     * Milliseconds for most animations; the transcript fade-in uses 500 instead.
     */
    private static final long ANIMATION_DURATION = 200;
    private ExpectAnim expectOriginal;
    private ExpectAnim expectAnimMove;
    private ExpectAnim expectBallMove;
    private ExpectAnim expectTvAlpha;
    private ExpectAnim expectAsrAlpha;
    private ExpectAnim expectAnimBack;
    private Context mContext;
    private GenieBallCallback callback;
    private View mFullScreenView;
    private RelativeLayout mBarContainer;
    private ProgressTextView mGenieText;
    // ball group
    private TextView mWakeupTv;
    private ImageView mGenieBallIv;
    private ImageView mGenieTextBackground;
    private TextView mComputeTv;
    private View mHistory;
    private AnimationDrawable animationDrawable;
    private String[] texts;
    private int textLoop = 0;
    private Handler mHandler;
    /**
     * True from the start of the caption scale-in until scale-back starts or a reset;
     * startAsrAndTtsAnimation reads it to decide whether the caption must be scaled back first.
     */
    private AtomicBoolean wakeupAnimationStart = new AtomicBoolean(false);
    /**
     * True once the ball has moved onto the text background; only resetAsrAndTtsAnimation clears
     * it, so the move plays once per session and later calls take the text-refresh path.
     */
    private AtomicBoolean mBallMoved = new AtomicBoolean(false);
    /**
     * Latest text and mode from updateGenieText, kept so the ball-move end listener can show text
     * that arrived while the transcript was still hidden.
     */
    private String bufferedGenieTxt = "";
    private boolean bufferedVerbatim = false;
    /**
     * Held by startAsrAndTtsAnimation so the check and set of mBallMoved and the background swap
     * happen as one step; created non-fair.
     */
    private ReentrantLock lock = new ReentrantLock(false);

    /**
     * All three constructors keep the context and call init, which must finish before any status
     * callback because it creates the views, handler and animations.
     */
    public GenieAssistantBar(@NonNull Context context) {
        super(context);
        mContext = context;
        init();
    }

    public GenieAssistantBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public GenieAssistantBar(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init();
    }

    /**
     * Applies one visibility to every child but the ball image, and stops the current frame
     * animation whatever value is passed.
     */
    private void allViewUnVisibleExceptIv(int visible) {
        mWakeupTv.setVisibility(visible);
        mGenieTextBackground.setVisibility(visible);
        mFullScreenView.setVisibility(visible);
        mGenieText.setVisibility(visible);
        mHistory.setVisibility(visible);
        if (animationDrawable != null) {
            animationDrawable.stop();
        }
    }

    /**
     * Order matters: views are looked up before initHandler and initAnimation, since the
     * animations capture view references when built, and onNonresidentDefaultStatus runs last so
     * the bar starts with only the ball visible.
     */
    private void init() {
        LogUtils.d(TAG, "init...");
        LayoutInflater.from(mContext).inflate(R.layout.genie_assistant_bar_layout, this);
        texts =
                mContext.getResources().getStringArray(R.array.genie_loading_texts);
        mWakeupTv = findViewById(R.id.genie_assistant_bar_ball_tv);
        mGenieBallIv = findViewById(R.id.genie_assistant_bar_genieball);
        // Glide loads the ball image into the view asynchronously.
        Glide.with(getContext())
                .load("https://cdn.example/images/genie_ball.png")
                .into(mGenieBallIv);
        mComputeTv = findViewById(R.id.genie_assistant_compute_text);
        mHistory = findViewById(R.id.genie_assistant_history);
        mBarContainer = findViewById(R.id.genie_assistant_bar_container);
        mGenieTextBackground = findViewById(R.id.genie_assistant_bar_back);
        mFullScreenView = findViewById(R.id.genie_assistant_fullscreen_view);
        // Caption starts at zero horizontal scale so the wakeup scale-in grows it from its left
        // edge.
        mWakeupTv.setScaleX(0f);
        initHandler();
        initGenieASR();
        initListener();
        initAnimation();
        onNonresidentDefaultStatus();
    }

    /**
     * expectBallMove's start listener starts expectTvAlpha, which is built further down; that
     * works because listeners only run when the animation starts.
     */
    private void initAnimation() {
        expectOriginal = new ExpectAnim().expect(mGenieBallIv)
                .toBe(Expectations.atItsOriginalPosition())
                .toAnimation()
                .addStartListener(new AnimationStartListener() {
                    @Override
                    public void onAnimationStart(ExpectAnim expectAnim) {
                        LogUtils.i(TAG, "expectOrignal onAnimationStart");
                    }
                });
        expectAnimMove = new ExpectAnim().expect(mWakeupTv)
                .toBe(Expectations.scale(1.0f, 1.0f, Gravity.LEFT, Gravity.CENTER_VERTICAL))
                .toAnimation()
                .setDuration(ANIMATION_DURATION)
                .addStartListener(new AnimationStartListener() {
                    @Override
                    public void onAnimationStart(ExpectAnim expectAnim) {
                        LogUtils.i(TAG, "expectAnimMove  onAnimationStart-");
                        // Puts the ball back at its original position at once, before the caption
                        // appears beside it.
                        expectOriginal.setNow();
                        mWakeupTv.setVisibility(VISIBLE);
                        mWakeupTv.setTextColor(Color.WHITE);
                        mGenieText.setText("");
                        mFullScreenView.setVisibility(View.VISIBLE);
                        wakeupAnimationStart.set(true);
                    }
                }).addEndListener(new AnimationEndListener() {
                    @Override
                    public void onAnimationEnd(ExpectAnim expectAnim) {
                        LogUtils.i(TAG, "expectAnimMove onAnimationEnd");
                        // Restarts the caption at the first string; the first tick fires 300 ms
                        // after the scale-in ends.
                        textLoop = 0;
                        mHandler.sendEmptyMessageDelayed(ANIMATION_TEXT, DELAY_ANIMATION_TEXT);
                    }
                });
        expectAnimBack = new ExpectAnim().expect(mWakeupTv)
                .toBe(Expectations.scale(0, 1.0f, Gravity.LEFT, Gravity.CENTER_VERTICAL))
                .toAnimation()
                .setDuration(ANIMATION_DURATION)
                .addStartListener(new AnimationStartListener() {
                    @Override
                    public void onAnimationStart(ExpectAnim expectAnim) {
                        LogUtils.i(TAG, "expectAnimBack onAnimationStart");
                        // Cleared when scaling back begins, so later ASR or TTS calls don't start
                        // the back animation again.
                        wakeupAnimationStart.set(false);
                    }
                }).addEndListener(new AnimationEndListener() {
                    @Override
                    public void onAnimationEnd(ExpectAnim expectAnim) {
                        LogUtils.i(TAG, "expectAnimBack onAnimationEnd");
                        mWakeupTv.setVisibility(GONE);
                    }
                });
        expectBallMove = new ExpectAnim().expect(mGenieBallIv)
                .toBe(Expectations.sameCenterAs(mGenieTextBackground, false, true))
                .toAnimation()
                .setDuration(ANIMATION_DURATION)
                .addStartListener(new AnimationStartListener() {
                    @Override
                    public void onAnimationStart(ExpectAnim expectAnim) {
                        LogUtils.i(TAG, "start play ball move");
                        expectTvAlpha.start();
                        // Drops pending caption ticks and the 10 s timeout so neither fires after
                        // the ball has taken over.
                        mHandler.removeMessages(ANIMATION_TEXT);
                        mHandler.removeMessages(ANIMATION_TEXT_TIMEOUT);
                        mWakeupTv.setVisibility(GONE);
                        mGenieTextBackground.setAlpha(1.0f);
                        mGenieTextBackground.setVisibility(View.VISIBLE);
                    }
                })
                .addEndListener(new AnimationEndListener() {
                    @Override
                    public void onAnimationEnd(ExpectAnim expectAnim) {
                        LogUtils.i(TAG, "ball move end. bufferedGenieTxt = " + bufferedGenieTxt
                                + ", bufferedVerbatim = " + bufferedVerbatim);
                        expectAsrAlpha.start();
                        mHistory.setVisibility(View.VISIBLE);
                        mGenieText.setVisibility(View.VISIBLE);
                        // Shows the buffered text in the mode of the last updateGenieText call.
                        if (bufferedVerbatim) {
                            mGenieText.updateVerbatimText(bufferedGenieTxt);
                        } else {
                            mGenieText.updateWholeText(bufferedGenieTxt);
                        }
                        // The ASR frame animation starts here even when onTtsStatus triggered the
                        // move; the next TTS call swaps in its own drawable. The cast requires the
                        // resource to be a frame animation list.
                        mGenieTextBackground.setImageResource(R.drawable.genie_asr_anim);
                        animationDrawable = (AnimationDrawable) mGenieTextBackground.getDrawable();
                        animationDrawable.start();
                        LogUtils.d(TAG, "mBarContainer height = " + mBarContainer.getHeight()
                                + " ; weight = " + mBarContainer.getWidth());
                    }
                });
        expectTvAlpha = new ExpectAnim().expect(mWakeupTv)
                .toBe(Expectations.toHaveTextColor(Color.TRANSPARENT))
                .toAnimation()
                .setDuration(ANIMATION_DURATION);
        expectAsrAlpha = new ExpectAnim().expect(mGenieText)
                .toBe(Expectations.alpha(1.0f))
                .toAnimation()
                .setDuration(500);
    }

    private void initGenieASR() {
        // The layout view must be a ProgressTextView or this cast throws.
        mGenieText = (ProgressTextView) findViewById(R.id.genie_assistant_bar_textview_1);
        //初始透明
        mGenieText.setAlpha(0.0f);
        //基准对齐模式
        mGenieText.setTextGravity(0);
        //设置走马灯速度
        mGenieText.setMarquee(2.5f);
    }

    private void initHandler() {
        // Bound to the main looper, so every message touches views on the UI thread whatever
        // thread sent it.
        mHandler = new Handler(mContext.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                LogUtils.d(TAG, "handleMessage. msg.what = " + msg.what);
                switch (msg.what) {
                    case ANIMATION_TEXT:
                        if (mWakeupTv != null && texts != null) {
                            // Index wraps around the array: with three strings, textLoop 0, 1, 2,
                            // 3 picks indices 0, 1, 2, 0.
                            String text = texts[textLoop++ % texts.length];
                            mWakeupTv.setText(text);
                            // Rotation reschedules itself only while the caption is shown, so it
                            // stops once the back animation or the ball move sets it GONE.
                            if (mWakeupTv.isShown()) {
                                LogUtils.i(TAG, "wakeupTv is show.");
                                mHandler.sendEmptyMessageDelayed(ANIMATION_TEXT,
                                        DELAY_ANIMATION_TEXT);
                            } else {
                                LogUtils.i(TAG, "wakeupTv is not show.");
                            }
                        }
                        break;
                    case ANIMATION_TEXT_TIMEOUT:
                        startWakeupBackAnimation();
                        break;
                    default:
                        break;
                }
            }
        };
    }

    private void initListener() {
        mGenieBallIv.setOnClickListener(this);
        mHistory.setOnClickListener(this);
        mFullScreenView.setOnClickListener(this);
    }

    private void logD(String log) {
        LogUtils.d(TAG, log);
        TLog.logd(MODULE, TAG, log);
    }

    private void logE(String log) {
        LogUtils.e(TAG, log);
        TLog.loge(MODULE, TAG, log);
    }

    /**
     * Any exception from reset is printed and swallowed so the default-status handlers carry on.
     */
    private void resetAnim(ExpectAnim expectAnim) {
        if (expectAnim == null) {
            return;
        }
        try {
            expectAnim.reset();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void resetAsrAndTtsAnimation() {
        logD("resetAsrAndTtsAnimation mBallMoved=" + mBallMoved.get());
        // Nothing is reset unless the ball has moved, so the buffered text survives a wakeup that
        // came before any ASR or TTS call.
        if (mBallMoved.get()) {
            mBallMoved.set(false);
            resetAnim(expectBallMove);
            mGenieText.setAlpha(0.0f);
            bufferedVerbatim = false;
            bufferedGenieTxt = "";
        }
    }

    private void resetWakeupAnimation() {
        LogUtils.i(TAG, "resetExpectAnim");
        wakeupAnimationStart.set(false);
        resetAnim(expectAnimMove);
    }

    /**
     * Both ASR and TTS status calls come here with the drawable to play; only the first call after
     * a reset moves the ball.
     */
    private void startAsrAndTtsAnimation(int animationResource) {
        logD("startAsrAndTtsAnimation");
        lock.lock();
        try {
            // Still in the wakeup phase, so the caption is scaled back before the transcript takes
            // over.
            if (wakeupAnimationStart.get()) {
                startWakeupBackAnimation();
            }
            if (!mBallMoved.get()) {
                LogUtils.i(TAG, "play expectBallMove");
                mBallMoved.set(true);
                expectBallMove.start();
            } else {
                LogUtils.i(TAG, "play tts animation");
                //更新文本
                updateGenieText(bufferedGenieTxt, bufferedVerbatim);
                //更换背景
                mGenieTextBackground.setImageResource(animationResource);
                animationDrawable = (AnimationDrawable) mGenieTextBackground.getDrawable();
                animationDrawable.start();
            }
        } finally {
            lock.unlock();
        }
    }

    private void startWakeupBackAnimation() {
        logD("startWakeupBackAnimation");
        expectAnimBack.start();
    }

    @Override
    public View getGenieBallView() {
        return this;
    }

    @Override
    public boolean isShown() {
        return super.isShown();
    }

    @Override
    public void onAsrStatus() {
        logD("onAsrStatus");
        startAsrAndTtsAnimation(R.drawable.genie_asr_anim);
    }

    @Override
    public void onClick(View view) {
        if (callback == null) {
            return;
        }
        if (view == mFullScreenView ||
                view == mWakeupTv ||
                view == mGenieText) {
            callback.onDismiss();
        } else if (view == mGenieBallIv) {
            callback.onHide();
        } else if (view == mHistory) {
            callback.onShow();
        }
    }

    @Override
    public void onNonresidentDefaultStatus() {
        logD("onNonresidentDefaultStatus");
        resetWakeupAnimation();
        resetAsrAndTtsAnimation();

        allViewUnVisibleExceptIv(View.INVISIBLE);
        mGenieBallIv.setVisibility(View.VISIBLE);
    }

    @Override
    public void onResidentDefaultStatus() {
        // Also forces the whole bar visible before hiding every child except the ball.
        logD("onResidentDefaultStatus");
        resetWakeupAnimation();
        resetAsrAndTtsAnimation();
        setVisibility(View.VISIBLE);
        allViewUnVisibleExceptIv(View.INVISIBLE);
        mGenieBallIv.setVisibility(VISIBLE);
    }

    @Override
    public void onTtsStatus() {
        logD("onTtsStatus");
        startAsrAndTtsAnimation(R.drawable.genie_tts_anim);
    }

    @Override
    public void onWakeupStatus() {
        logD("onWakeupStatus");
        mGenieText.setText("");
        resetAsrAndTtsAnimation();
        startWakeupAnimation();
    }

    @Override
    public void setGenieBallCallback(GenieBallCallback callback) {
        this.callback = callback;
    }

    /**
     * Public entry that starts the caption scale-in and arms the timeout; onWakeupStatus calls it
     * after clearing the earlier state.
     */
    public void startWakeupAnimation() {
        LogUtils.i(TAG, "startWakeupAnimation: start wakeup animation");

        mGenieBallIv.setVisibility(View.VISIBLE);
        expectAnimMove.start();

        // The background is made visible but fully transparent; the ball move sets its alpha to 1.
        mGenieTextBackground.setAlpha(0.0f);
        mGenieTextBackground.setVisibility(View.VISIBLE);
        // Removing the old timeout first means repeated wakeups restart the 10 s count instead of
        // stacking timeouts.
        mHandler.removeMessages(ANIMATION_TEXT_TIMEOUT);
        mHandler.sendEmptyMessageDelayed(ANIMATION_TEXT_TIMEOUT, 10 * 1000);
    }

    @Override
    public void updateGenieText(String genieTxt, boolean verbatim) {
        LogUtils.d(TAG, "updateGenie text = " + genieTxt + " ; verbatim = " + verbatim);
        bufferedGenieTxt = genieTxt;
        bufferedVerbatim = verbatim;
        mComputeTv.setText(genieTxt);
        if (mComputeTv.getLineCount() >= 3) {
            mGenieText.setTextSize(18);
        } else {
            mGenieText.setTextSize(24);
        }
        // The transcript is updated directly only while visible; otherwise the buffered text is
        // shown when the ball move ends.
        if (bufferedVerbatim && mGenieText.getVisibility() == View.VISIBLE) {    // verbatim text
            mGenieText.updateVerbatimText(bufferedGenieTxt);
        } else if (mGenieText.getVisibility() == View.VISIBLE) { // final text.
            mGenieText.updateWholeText(bufferedGenieTxt);
        } else {
            LogUtils.i(TAG, "mGenieText is " + mGenieText.getVisibility() + ", content = " + bufferedGenieTxt);
        }
    }
}
