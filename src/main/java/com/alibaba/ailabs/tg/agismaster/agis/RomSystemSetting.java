/*
 * Static helpers that drive an Android device's media and system controls: volume, mute,
 * brightness, Wi-Fi, reboot and injected key presses. Named commands given to
 * sendVirtualKey(Context, String) are mapped to key codes and passed to the int overload, which
 * injects a key down/up pair through Instrumentation. Volume calls take a 0–100 scale and convert
 * it to the device's level range. The result goes either to STREAM_MUSIC or, when masterStream is
 * set, to the master volume reached by reflection on AudioManager. Shared static state includes
 * the solo counter guarded by s_streamLock and the mute pair, where setMute(true) saves the level
 * that setMute(false) restores.
 */
package com.alibaba.ailabs.tg.agismaster.agis;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Instrumentation;
import android.content.Context;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.PowerManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.alibaba.ailabs.geniesdk.AiLabsCore;
import com.alibaba.ailabs.tg.agismaster.agis.utils.CommUtil;
import com.alibaba.wireless.security.aopsdk.replace.android.os.Build;
import com.alibaba.wow.baseutil.utils.LogUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigDecimal;

import org.json.JSONObject;

public class RomSystemSetting {
    public static final  String TAG                    = "RomSystemSetting";
    private static final int    Send_Key_Delay         = 500;
    private static final int    Send_Key_Power_Delay   = 3000;
    /**
     * Number of setStreamSolo(streamType, true) calls made so far that have not been undone;
     * recoverStreamVolumn issues one unsolo per count until it reaches zero.
     */
    private static       int    s_streamSoloedCount    = 0;
    /**
     * Guards s_streamSoloedCount together with the solo calls, so the count and the platform solo
     * state change together.
     */
    private static       Object s_streamLock           = new Object();
    private static       int    s_recoverLevel         = -1;
    private static       boolean    isChecked        = false;
    /**
     * Set by setMute(true) and cleared by setMute(false) or cleanMuteStatus; setMute(false)
     * restores nothing unless this is true.
     */
    private static       boolean    isMute           = false;
    /**
     * STREAM_MUSIC level saved when muting; zero means there is no saved level to restore.
     */
    private static       int     volumeLevel           = 0;
    /**
     * When true, the relative and string-valued volume methods send one hardware volume key press
     * instead of computing and setting a level.
     */
    private static       boolean simKey                = false;
    private static       boolean muteEnable            = true;
    /**
     * Selects the master volume, reached by reflection, in place of STREAM_MUSIC in the volume
     * methods that check it.
     */
    private static       boolean masterStream          = false;
    /**
     * Decides whether most volume changes pass FLAG_SHOW_UI; the three-argument setStreamVolumn
     * narrows it for one call and then restores it.
     */
    private static       boolean showUI                = true;
    public static final boolean USE_TVSENSOR = true;
    /**
     * Step size, in device levels, for relative changes given no percentage; zero or negative
     * means one fifth of the maximum level.
     */
    private static       int        changeLevel                  = -1;
    private static final int        VOLUME_GAP                   = 5;
    /**
     * Top of the caller's volume scale; levels are computed as max * value / 100 with integer
     * truncation, e.g. max 15 and value 50 gives 750 / 100 = 7.
     */
    private static final int        AILABS_MAX_VOLUME            = 100;

    /**
     * Read at each call, so solo and unsolo act on whatever stream this holds at that moment.
     */
    public static int streamType = AudioManager.STREAM_ALARM;

    @SuppressLint({
            "NewApi",
            "WrongConstant"
    })
    public static void sendVirtualKey(Context context, String direName) {
        // -1 means no key is sent; the two power-related commands do their own work and then set
        // -1.
        int flag;
        // Both "play" and "pause" map to the single toggle key, so the result depends on the
        // player's current state.
        if (!"play".equals(direName) && !"pause".equals(direName)) {
            if ("fastf".equals(direName)) {
                //快进调用 KeyEvent.KEYCODE_MEDIA_FAST_FORWARD
                flag = KeyEvent.KEYCODE_MEDIA_FAST_FORWARD;
            } else if ("fastb".equals(direName)) {
                //快退调用 KeyEvent.KEYCODE_MEDIA_REWIND
                flag = KeyEvent.KEYCODE_MEDIA_REWIND;
            } else if ("return".equals(direName)) {
                flag = KeyEvent.KEYCODE_BACK;
            } else if ("prev".equals(direName)) {
                //上一首播放调用 KeyEvent.KEYCODE_MEDIA_PREVIOUS
                flag = KeyEvent.KEYCODE_MEDIA_PREVIOUS;
            } else if ("next".equals(direName)) {
                //下一首播放调用 KeyEvent.KEYCODE_MEDIA_NEXT
                flag = KeyEvent.KEYCODE_MEDIA_NEXT;
            } else if ("screen_off".equals(direName)) {
                //关闭屏幕
                sendVirtualKey(context, KeyEvent.KEYCODE_POWER);
                // The POWER key is sent first, then the standby property is written as "0".
                CommUtil.setSystemProperties("sys.power.standby", "0");
                flag = -1;
            } else if ("shutdown".equals(direName)) {
                //进入待机模式
                PowerManager powerManager = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
                // An interactive screen gets a POWER press; otherwise the screen is already off,
                // so cleanAllPlayer is used to stop playback instead.
                if(powerManager.isInteractive()){
                    sendVirtualKey(context, KeyEvent.KEYCODE_POWER);
                } else {
                    cleanAllPlayer(context);
                }
                // Standby is marked "1" and all AiLabsCore playback is stopped on both branches,
                // before the notification is sent.
                CommUtil.setSystemProperties("sys.power.standby", "1");
                AiLabsCore.getInstance().agmcStopAll();
                AiLabsCore.getInstance().systemToNotify(7, 0, 0, null);
                flag = -1;
            } else if ("cancelsleep".equals(direName)) {
                flag = KeyEvent.KEYCODE_WAKEUP;
            } else if ("home".equalsIgnoreCase(direName)) {
                flag = KeyEvent.KEYCODE_HOME;
            } else {
                // Unrecognised command names send no key.
                flag = -1;
            }
        } else {
            //播放、暂停 调用 KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE
            flag = KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE;
        }

        if (flag == -1) {
            return;
        }
        if (!"shutdown".equals(direName)) {
            sendVirtualKey(context, flag);
        }
    }
    /**
     * Not a step. Increase jumps to the maximum and decrease jumps to zero. On the non-master path
     * both directions set STREAM_MUSIC.
     */
    public static void setStreamVolumn(Context context, boolean increase) {
        AudioManager audio = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
        if (increase) {
            if (masterStream) {
                try {
                    // In master mode a reflection failure is only logged, and the volume stays
                    // unchanged.
                    setMasterAudioVolume(audio, getMasterAudioMaxVolume(audio), showUI ? AudioManager.FLAG_SHOW_UI : 0);
                } catch (Exception e) {
                    LogUtils.d(TAG, "setStreamVolumn failed error:" + e.getLocalizedMessage());
                }
            } else {
                audio.setStreamVolume(AudioManager.STREAM_MUSIC, audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), showUI ? AudioManager.FLAG_SHOW_UI : 0);
            }
        } else {
            if (masterStream) {
                try {
                    setMasterAudioVolume(audio, 0, showUI ? AudioManager.FLAG_SHOW_UI : 0);
                } catch (Exception e) {
                    LogUtils.d(TAG, "setMasterAudioVolume failed error:" + e.getLocalizedMessage());
                }
            } else {
                audio.setStreamVolume(AudioManager.STREAM_MUSIC, 0, showUI ? AudioManager.FLAG_SHOW_UI : 0);
            }
        }
    }

    /**
     * The UI is shown only if both the global flag and the argument allow it; the global value is
     * put back after the call returns.
     */
    public static void setStreamVolumn(Context context, String volumeValueStr, boolean showUI) {
        boolean oldShowUI = RomSystemSetting.showUI;
        RomSystemSetting.showUI = oldShowUI && showUI;
        setStreamVolumn(context, volumeValueStr);
        RomSystemSetting.showUI = oldShowUI;
    }

    public static void setStreamVolumn(Context context, String volumeValueStr) {
        LogUtils.d(TAG, "setStreamVolumn. volumeValue = " + volumeValueStr);
        // Empty input returns before the simKey check, so no key is sent either.
        if (TextUtils.isEmpty(volumeValueStr)) {
            return;
        }
        if (simKey) {
            sendVirtualKey(context, KeyEvent.KEYCODE_VOLUME_UP);
            return;
        }
        // Unparseable text leaves the value at 0: the non-master path then sets the volume to
        // zero, while the master path ignores it.
        int volumeValueInt = 0;
        try {
            volumeValueInt = TextUtils.isEmpty(volumeValueStr) ? 0 : Integer.parseInt(volumeValueStr);
        } catch (Exception e) {
            e.printStackTrace();
        }

        LogUtils.d(TAG, "setStreamVolumn. volumeValueInt = " + volumeValueInt);
        AudioManager audio = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
        if (masterStream) {
            try {
                // Master path: zero and negative values change nothing.
                if(volumeValueInt > 0) {
                    int maxVolume = getMasterAudioMaxVolume(audio);
                    int newLevel = (maxVolume * volumeValueInt / AILABS_MAX_VOLUME);
                    // Inputs above 100 exceed the range, e.g. max 15 and "150" gives 22, clamped
                    // to 15.
                    if (newLevel > maxVolume) {
                        newLevel = maxVolume;
                    }
                    LogUtils.d(TAG, "setStreamVolumn, setStreamVolume master newLevel:" + newLevel);
                    setMasterAudioVolume(audio, newLevel, showUI ? AudioManager.FLAG_SHOW_UI : 0);
                }
            } catch (Exception e) {
                LogUtils.d(TAG, "setStreamVolumn failed error:" + e.getLocalizedMessage());
            }
        } else {
            int maxLevel = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            // Non-master path: a negative value raises the volume by one platform step instead of
            // setting a level.
            if(volumeValueInt >= 0) {
                int newLevel = (maxLevel * volumeValueInt / AILABS_MAX_VOLUME);
                if (newLevel > maxLevel) {
                    newLevel = maxLevel;
                }
                LogUtils.d(TAG, "setStreamVolumn, setStreamVolume newLevel:" + newLevel);
                audio.setStreamVolume(AudioManager.STREAM_MUSIC, newLevel, showUI ? AudioManager.FLAG_SHOW_UI : 0);
            } else {
                LogUtils.d(TAG, "setStreamVolumn adjustStreamVolume...");
                audio.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE,
                                         showUI ? AudioManager.FLAG_SHOW_UI : 0);
            }
        }
    }

    /**
     * Looks up getMasterMaxVolume by name at runtime and unboxes its Integer result; if the method
     * is absent, a reflection exception reaches the caller, which the volume methods here catch
     * and log.
     */
    public static int getMasterAudioMaxVolume(AudioManager audioManager) throws
                                                                         NoSuchMethodException,
                                                                         IllegalAccessException,
                                                                         IllegalArgumentException,
                                                                         InvocationTargetException {
        Class[] arg = {};
        Method gmmv = AudioManager.class.getMethod("getMasterMaxVolume", arg);
        Object[] argObj = {};
        Object maxVolume = gmmv.invoke(audioManager, argObj);
        return ((Integer)maxVolume).intValue();
    }

    public static int getMasterAudioVolume(AudioManager audioManager) throws
                                                                      NoSuchMethodException,
                                                                      IllegalAccessException,
                                                                      IllegalArgumentException,
                                                                      InvocationTargetException {
        Class[] arg = {};
        Method gmmv = AudioManager.class.getMethod("getMasterVolume", arg);
        Object[] argObj = {};
        Object maxVolume = gmmv.invoke(audioManager, argObj);
        return ((Integer)maxVolume).intValue();
    }

    /**
     * The lookup needs two primitive int parameter types; the boxed volume and flag are unboxed by
     * invoke.
     */
    public static void setMasterAudioVolume(AudioManager audioManager,
                                            int volume,
                                            int flag) throws NoSuchMethodException,
                                                             IllegalAccessException,
                                                             IllegalArgumentException,
                                                             InvocationTargetException {
        Class[] arg = new Class[] {
                Integer.TYPE,
                Integer.TYPE
        };
        Method smv = AudioManager.class.getMethod("setMasterVolume", arg);
        Object[] argObj = new Object[] {
                volume,
                flag
        };
        smv.invoke(audioManager, argObj);
    }

    public static void sendVirtualKey(Context context, int sendKeyCode) {
        LogUtils.d(TAG, "sendVirtualKey, keyCode:" + sendKeyCode);
        // POWER is never injected while the platform reports a monkey test run, so the device is
        // not put to sleep mid-test.
        if (sendKeyCode == KeyEvent.KEYCODE_POWER && isMonkey()) {
            return;
        }
        isScreenOn(context);
        try {
            // sendKeyDownUpSync blocks until the event is delivered and refuses to run on the
            // app's main thread; failures are only printed.
            Instrumentation inst = new Instrumentation();
            inst.sendKeyDownUpSync(sendKeyCode);
            LogUtils.i(TAG, "sendKeyDownUpSync, sendKeyCode:" + sendKeyCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Re-solos only if a solo is already in effect, and counts this call too, so
     * recoverStreamVolumn issues one more unsolo.
     */
    public static void checkStreamVolumn(Context context) {
        LogUtils.d(TAG, "checkStreamVolumn: s_streamSoloed = " + s_streamSoloedCount + " streamType = " + streamType);
        synchronized (s_streamLock) {
            if (s_streamSoloedCount > 0) {
                try {
                    AudioManager audio = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
                    audio.setStreamSolo(streamType, true);
                    s_streamSoloedCount++;
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Presses HOME, stops AiLabsCore playback, then force-stops three player packages through
     * reflection; all three calls share one try, so a failure skips the remaining packages.
     */
    public static void cleanAllPlayer(Context context) {
        RomSystemSetting.sendVirtualKey(context, KeyEvent.KEYCODE_HOME);
        ActivityManager store = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        AiLabsCore.getInstance().agmcStopAll();
        try {
            // 获取 ActivityManager 实例化类
            Class<?> activityManagerClasss = Class .forName("android.app.ActivityManager");
            // 获取 forceStopPackage() 方法
            Method forceStopPacakge = activityManagerClasss.getMethod("forceStopPackage",
                                                                      String.class);
            // 调用该方法, 传入被结束运用程序的包名
            forceStopPacakge.invoke(store, "com.alibaba.ailabs.genie.musicplayer");
            forceStopPacakge.invoke(store, "com.youku.iot");
            forceStopPacakge.invoke(store, "com.youkuchild.android");


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A non-zero music volume means the device is audibly unmuted, so the saved mute state is
     * dropped and a later setMute(false) does nothing.
     */
    public static void cleanMuteStatus(Context context) {
        AudioManager audio = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
        int volume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
        if (volume > 0) {
            volumeLevel = 0;
            isMute = false;
        }
    }


    /**
     * Lowers volume by a step: a positive percentage gives max * value / 100 levels, otherwise
     * changeLevel or max / 5.
     */
    public static void decreaseSrtreamVolumn(Context context, String decreaseVolumeStr) {
        LogUtils.d(TAG, "decreaseSrtreamVolumn. decreaseVolume = " + decreaseVolumeStr);
        if (simKey) {
            sendVirtualKey(context, KeyEvent.KEYCODE_VOLUME_DOWN);
            return;
        }
        // Empty or unparseable text leaves 0, which selects the default step.
        int decreaseVolume = 0;
        try {
            decreaseVolume = TextUtils.isEmpty(decreaseVolumeStr) ? 0 : Integer.parseInt(
                    decreaseVolumeStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

        if (masterStream) {
            try {
                int maxVolume = getMasterAudioMaxVolume(audio);
                // Default step example: max 15 and changeLevel -1 gives 3; current 2 minus 3 is
                // clamped to 0.
                int levelDecrease = changeLevel <= 0 ? maxVolume / 5 : changeLevel;
                if (decreaseVolume > 0) {
                    levelDecrease = (maxVolume * decreaseVolume / AILABS_MAX_VOLUME);
                }
                LogUtils.d(TAG, "decreaseSrtreamVolumn master levelIncrease:" + levelDecrease);
                // A step that truncates to 0 (max 15 and "5" gives 75 / 100 = 0) changes nothing
                // on the master path.
                if (levelDecrease > 0) {
                    int oldLevel = getMasterAudioVolume(audio);
                    int newLevel = oldLevel - levelDecrease;
                    if (newLevel < 0) {
                        newLevel = 0;
                    }
                    LogUtils.d(TAG, "decreaseSrtreamVolumn, setStreamVolume master newLevel:" + newLevel);
                    setMasterAudioVolume(audio, newLevel, showUI ? AudioManager.FLAG_SHOW_UI : 0);
                }
            } catch (Exception e) {
                LogUtils.d(TAG, "decreaseSrtreamVolumn failed error:" + e.getLocalizedMessage());
            }
        } else {
            int maxLevel = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            LogUtils.d(TAG, "decreaseSrtreamVolumn maxLevel:" + maxLevel);
            int levelDecrease = changeLevel <= 0 ? maxLevel / 5 : changeLevel;
            if (decreaseVolume > 0) {
                levelDecrease = (maxLevel * decreaseVolume / AILABS_MAX_VOLUME);
            }
            LogUtils.d(TAG, "decreaseSrtreamVolumn levelDecrease:" + levelDecrease);
            if (levelDecrease > 0) {
                int oldLevel = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
                int newLevel = oldLevel - levelDecrease;
                if(newLevel <0) {
                    newLevel = 0;
                }
                LogUtils.d(TAG, "decreaseSrtreamVolumn, oldLevel = " + oldLevel + " ;newLevel:" + newLevel);
                // This path always passes FLAG_SHOW_UI, whatever showUI holds.
                audio.setStreamVolume(AudioManager.STREAM_MUSIC, newLevel, AudioManager.FLAG_SHOW_UI);
            } else {
                // A zero step falls back to one platform step down.
                LogUtils.d(TAG, "adjustStreamVolume...");
                audio.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER,
                                         AudioManager.FLAG_SHOW_UI);
            }
        }

    }

    /**
     * Solos streamType unconditionally and counts the call; recoverStreamVolumn undoes every
     * counted solo.
     */
    public static void downStreamVolumn(Context context) {
        LogUtils.d(TAG, "downStreamVolumn: s_streamSoloed = " + s_streamSoloedCount + " streamType = " + streamType);
        synchronized (s_streamLock) {
            try {
                AudioManager audio = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
                audio.setStreamSolo(streamType, true);
                s_streamSoloedCount++;
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the raw stored value on the platform scale, or 0 if it can't be read;
     * saveScreenBrightness writes a value scaled from 0–100, so the two calls use different
     * scales.
     */
    public static int getScreenBrightness(Context context) {
        int nowBrightnessValue = 0;
        try {
            nowBrightnessValue = Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return nowBrightnessValue;
    }

    /**
     * Mirrors decreaseSrtreamVolumn upward, clamping at the maximum and honouring showUI on every
     * set.
     */
    public static void increaseStreamVolumn(Context context, String increaseVolumeStr) {
        LogUtils.d(TAG, "increaseStreamVolumn. increaseVolume = " + increaseVolumeStr);
        if (simKey) {
            sendVirtualKey(context, KeyEvent.KEYCODE_VOLUME_UP);
            return;
        }
        int increaseVolume = 0;
        try {
            increaseVolume = TextUtils.isEmpty(increaseVolumeStr) ? 0 : Integer.parseInt(
                    increaseVolumeStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

        if (masterStream) {
            try {
                int maxVolume = getMasterAudioMaxVolume(audio);
                // Example: max 15 and changeLevel -1 gives a step of 3; current 13 plus 3 is 16,
                // clamped to 15.
                int levelIncrease = changeLevel <= 0 ? maxVolume / 5 : changeLevel;
                if (increaseVolume > 0) {
                    levelIncrease = (maxVolume * increaseVolume / AILABS_MAX_VOLUME);
                }
                LogUtils.d(TAG, "increaseStreamVolumn master levelIncrease:" + levelIncrease);
                if (levelIncrease > 0) {
                    int oldLevel = getMasterAudioVolume(audio);
                    int newLevel = oldLevel + levelIncrease;
                    if (newLevel > maxVolume) {
                        newLevel = maxVolume;
                    }
                    LogUtils.d(TAG, "increaseStreamVolumn, setStreamVolume master newLevel:" + newLevel);
                    setMasterAudioVolume(audio, newLevel, showUI ? AudioManager.FLAG_SHOW_UI : 0);
                }
            } catch (Exception e) {
                LogUtils.d(TAG, "increaseStreamVolumn failed error:" + e.getLocalizedMessage());
            }
        } else {
            int maxLevel = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            LogUtils.d(TAG, "increaseStreamVolumn maxLevel:" + maxLevel);
            int levelIncrease = changeLevel <= 0 ? maxLevel / 5 : changeLevel;
            if (increaseVolume > 0) {
                levelIncrease = (maxLevel * increaseVolume / AILABS_MAX_VOLUME);
            }
            LogUtils.d(TAG, "increaseStreamVolumn levelIncrease:" + levelIncrease);
            if (levelIncrease > 0) {
                int oldLevel = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
                int newLevel = oldLevel + levelIncrease;
                if (newLevel > maxLevel) {
                    newLevel = maxLevel;
                }
                LogUtils.d(TAG, "increaseStreamVolumn, oldLevel = " + oldLevel + " ;newLevel:" + newLevel);
                audio.setStreamVolume(AudioManager.STREAM_MUSIC, newLevel, showUI ? AudioManager.FLAG_SHOW_UI : 0);
            } else {
                LogUtils.d(TAG, "adjustStreamVolume...");
                audio.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE,
                                         showUI ? AudioManager.FLAG_SHOW_UI : 0);
            }
        }
    }

    public static boolean isEnableMute(Context context) {
        return muteEnable;
    }

    /**
     * The method is static, so it is invoked with a null target; any reflection failure or a
     * non-Boolean result yields false.
     */
    public static boolean isMonkey() {
        boolean monkey = false;
        Class<?> activityMnagerClass = ActivityManager.class;
        try {
            Method m = activityMnagerClass.getMethod("isUserAMonkey");
            Object returnValue = m.invoke(null);
            if (returnValue instanceof Boolean) {
                monkey = (Boolean) returnValue;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return monkey;
    }

    /**
     * 判断是否是RS系统
     */
    public static boolean isRSSystem() {
        // The release string is split on "-" and its second piece compared to "RS" ignoring case,
        // e.g. "a-rs-b" gives true; a string with no "-" gives false.
        String buildVersion = Build.VERSION.getRELEASE();
        if(!TextUtils.isEmpty(buildVersion)) {
            String[] buildInfo = buildVersion.split("-");
            if(buildInfo.length > 1) {
                String debugVersion = buildInfo[1];
                return "RS".equalsIgnoreCase(debugVersion);
            }
        }
        return false;
    }

    /**
     * Returns false if the power service can't be reached.
     */
    private static boolean isScreenOn(Context context) {
        try {
            PowerManager powerManager = (PowerManager)context.getApplicationContext()
                    .getSystemService(Context.POWER_SERVICE);
            return powerManager.isScreenOn();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean isSetUpComplete(Context context) {
        // Starts at 1, so a failed read counts as setup complete; only a stored value of exactly 1
        // returns true.
        int value = 1;
        try {
            value = Settings.Global.getInt(context.getContentResolver(), Settings.Global.DEVICE_PROVISIONED);
            LogUtils.d(TAG, "value  =  " + value);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (value == 1) {
            return true;
        }
        return false;
    }

    public static void rebootDevice(Context context) {
        PowerManager mPowerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // Reboots with an empty reason string; the platform allows this only for callers holding
        // the reboot permission.
        mPowerManager.reboot("");
    }

    /**
     * Unsolos once per counted solo and leaves the count at zero; an exception partway stops the
     * loop with the remainder still counted.
     */
    public static void recoverStreamVolumn(Context context) {
        LogUtils.d(TAG, "recoverStreamVolumn: s_streamSoloed = " + s_streamSoloedCount + " streamType = " + streamType);
        synchronized (s_streamLock) {
            try {
                AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                while (s_streamSoloedCount > 0) {
                    audio.setStreamSolo(streamType, false);
                    s_streamSoloedCount--;
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    public static void saveScreenBrightness(int level, Context context) {
        try {
            BigDecimal decimal = new BigDecimal(level);
            // Scales 0–100 to 0–255, rounding down, e.g. 50 gives 12750 / 100 = 127.5, stored as
            // 127; inputs outside 0–100 are not clamped.
            decimal = decimal.multiply(new BigDecimal(255)).divide(new BigDecimal(100), BigDecimal.ROUND_DOWN);
            int nowBrightnessValue = decimal.intValue();
            Settings.System.putInt(
                    context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, nowBrightnessValue);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getSystemProperties(String name) {
        try {
            Class systemProperties = Class.forName("android.os.SystemProperties");
            Method get = systemProperties.getMethod("get", new Class[]{String.class, String.class});
            // Passes "" as the default, so a missing property returns an empty string; null is
            // returned only when reflection fails.
            return (String) get.invoke((Object) null, new Object[]{name, ""});
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 设置WiFi开关
     *
     * @param open
     */
    public static void setWiFiState(boolean open, Context context) {
        WifiManager manager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        boolean isEnable = manager.isWifiEnabled();
        // No call is made when Wi-Fi is already in the requested state.
        if (isEnable == open) {
            LogUtils.e(TAG, "not update wifi status");
        } else {
            manager.setWifiEnabled(open);
        }
    }

    /**
     * Injects the key on a new thread so the caller neither blocks nor hits the main-thread
     * restriction; unlike sendVirtualKey, it has no monkey check for POWER.
     */
    public static void sendVirtualKeyNow(final int sendKeyCode) {
        LogUtils.d(TAG, "sendVirtualKey, keyCode:" + sendKeyCode);

        new Thread() {
            @Override
            public void run() {
                try {
                    LogUtils.d(TAG, "sendKeyDownUpSync, sendKeyCode:" + sendKeyCode);
                    Instrumentation inst = new Instrumentation();
                    inst.sendKeyDownUpSync(sendKeyCode);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();

    }
    public static void setMode(Context context,JSONObject object){
    }
    public static void setMute(Context context,boolean mute, boolean showUI) {
        AudioManager audio = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
        LogUtils.d(TAG, "setMute mute:" + mute + " simKey:" + simKey + " muteEnable:" + muteEnable+" masterStream:"+masterStream);
        int currentVolume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
        if (mute) {
            // The current level is saved before zeroing, e.g. muting at 8 stores 8, and unmuting
            // later restores 8; muting twice stores 0 the second time.
            volumeLevel = currentVolume;
            audio.setStreamVolume(AudioManager.STREAM_MUSIC, 0, showUI ? AudioManager.FLAG_SHOW_UI : 0);
            isMute = true;
            LogUtils.d(TAG, "setMute true volumeLevel:" + volumeLevel);
        } else {
            LogUtils.d(TAG, "setMute false volumeLevel:" + volumeLevel);
            // Unmute does nothing unless this class muted the stream itself.
            if (!isMute) {
                return;
            }
            isMute = false;
            // With no saved level, the current volume is written back unchanged, and only the UI
            // flag takes effect.
            if (volumeLevel == 0) {
                audio.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume, showUI ? AudioManager.FLAG_SHOW_UI : 0);
            } else {
                audio.setStreamVolume(AudioManager.STREAM_MUSIC, volumeLevel,  showUI ? AudioManager.FLAG_SHOW_UI : 0);
            }
        }
    }
}
