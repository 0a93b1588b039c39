package com.alibaba.ailabs.tg.agismaster.agis;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class DMAction {

    /**
     * Domain values have no slash and suffix values start with one, so a domain plus a suffix
     * concatenates into a path such as "App/Open".
     */
    public static final String APP = "App";
    public static final String APP_OPEN = "/Open";
    public static final String APP_CLOSE = "/Close";
    public static final String APP_SEARCH = "/Search";
    public static final String APP_Home_Page = "/Homepage";
    public static final String APP_DOWNLOAD = "/Download";
    public static final String APP_UNINSTALL = "/Uninstall";

    /**
     * Audio suffixes; AUDIO_LOOP is also joined to the Multimedia domain in the DA setting map,
     * for "music_play_pattern".
     */
    public static final String AUDIO_CONTINUE = "/Continue";
    public static final String AUDIO_PAUSE = "/Pause";
    public static final String AUDIO_QUIT = "/Quit";
    public static final String AUDIO_LOOP = "/Loop";
    public static final String AUDIO_COLLECT = "/Collect";
    public static final String AUDIO_COLLECT_CANCEL = "/Collect/Cancel";
    public static final String AUDIO = "Audio";

    public static final String VOLUME_UP = "/Up";
    public static final String VOLUME_DOWN = "/Down";
    /**
     * The two mute names without a leading slash are standalone actions, while VOLUNE_MUTE and
     * VOLUME_UNMUTE are suffixes that carry one.
     */
    public static final String VOLUME_SET_MUTE = "Mute";
    public static final String VOLUME_CANCEL_MUTE = "CancelMute";
    public static final String VOLUME_SET = "/Set";
    public static final String VOLUNE_MUTE = "/Mute";
    public static final String VOLUME_UNMUTE = "/Unmute";

    public static final String MULTIMEDIA = "Multimedia";
    public static final String MULTIMEDIA_PLAY = "/Play";
    public static final String MULTIMEDIA_FASTFORWARD = "/Fastforward";
    /**
     * Same value as FASTBACKWARD below; the DA setting key "fb" resolves to this suffix under the
     * Multimedia domain.
     */
    public static final String MULTIMEDIA_FASTBACKWARD = "/Fastbackword";
    public static final String MULTIMEDIA_SELECT = "/Select";
    public static final String MULTIMEDIA_REFRESH = "/Refresh";
    /**
     * Several suffixes repeat another domain's value (this one equals APP_DOWNLOAD,
     * MULTIMEDIA_COLLECT equals AUDIO_COLLECT), so only the domain prefix tells the full paths
     * apart.
     */
    public static final String MULTIMEDIA_DOWNLOAD = "/Download";
    public static final String MULTIMEDIA_TVCHANNEL_SWITCH = "/Tvchannel/Switch";
    public static final String MULTIMEDIA_SETUP = "/Setup";
    public static final String MULTIMEDIA_FULLSCREEN_ENTER = "/Fullscreen/Enter";
    public static final String MULTIMEDIA_FULLSCREEN_EXIT = "/Fullscreen/Exit";
    public static final String MULTIMEDIA_COLLECT = "/Collect";
    public static final String MULTIMEDIA_COLLECT_CANCEL = "/Collect/Cancel";
    public static final String MULTIMEDIA_COLLECT_OPEN = "/Collect/Open";
    public static final String MULTIMEDIA_SETUP_OPEN = "/Setup/Open";
    public static final String MULTIMEDIA_SETUP_DEFINITION = "/Setup/Definition";
    public static final String MULTIMEDIA_SETUP_ASPECTRATION = "/Setup/Aspectratio";
    public static final String MULTIMEDIA_BULLETSCREEN = "/Bulletscreen";
    /**
     * The open and close variants end in lowercase words, unlike the capitalized Collect/Open, so
     * any exact comparison must use them as written.
     */
    public static final String MULTIMEDIA_BULLETSCREEN_OPEN = "/Bulletscreen/open";
    public static final String MULTIMEDIA_BULLETSCREEN_CLOSE = "/Bulletscreen/close";
    public static final String MULTIMEDIA_PURCHASE = "/Purchase";
    public static final String MULTIMEDIA_OPEN_PLAY_LIST = "/OpenPlayList";
    public static final String MULTIMEDIA_FOLLOW = "/Collection/Follow";
    public static final String MULTIMEDIA_FOLLOW_CANCEL = "/Collection/Follow/Cancel";
    public static final String MULTIMEDIA_CLEAR = "/Clear";


    /**
     * Bare actions with no domain; PLAY also serves as the domain prefix for the PLAY_* suffixes
     * below, for example "Play/Next".
     */
    public static final String PLAY = "Play";
    public static final String PAUSE = "Pause";
    public static final String STOP = "Stop";
    public static final String PREVIOUS = "Previous";
    public static final String NEXT = "Next";
    public static final String QUIT = "Quit";
    public static final String OPEN = "Open";
    public static final String SELECT = "Select";
    public static final String SCREEN = "Screen";

    public static final String PLAY_NEXT = "/Next";
    public static final String PLAY_AGAIN = "/Again";
    public static final String PLAY_COLLECTION = "/Collection";
    public static final String PLAY_PREVIOUS = "/Previous";
    /**
     * Media control codes rather than action paths; DeviceAction.resolveMediaControl returns these
     * same strings for the Previous and Next system-control actions.
     */
    public static final String GMA_PREVIOUS_TYPE = "PLAY_PREVIOUS_ONE";
    public static final String GMA_NEXT_TYPE = "PLAY_NEXT_ONE";

    /**
     * Constant names and values differ here, with RETURN holding "Back" and POWEROFF holding
     * "ShutDown"; the DA setting map uses RETURN for "back" and POWEROFF for "close".
     */
    public static final String RETURN = "Back";
    public static final String CANCEL = "Cancel";
    public static final String EXIT = "Exit";
    public static final String Close = "Close";
    public static final String POWEROFF = "ShutDown";
    public static final String REBOOT = "Reboot";
    public static final String UNLITSCREEN = "UnlitScreen";
    public static final String TVCONTROL = "TvControl";


    public static final String RESTART = "Restart";
    /**
     * HOME's value is upper case, unlike the others; the DA setting keys "home" and "desktop" map
     * to BACKHOME, not to this constant.
     */
    public static final String HOME = "HOME";
    public static final String CONFIRM = "Confirm";
    public static final String NEGATE = "Negate";
    public static final String QUESTION = "Question";
    public static final String AFFITM = "Affirm";
    public static final String HELP = "Help";

    public static final String AI_HISTORY = "OpenPlayHistory";
    public static final String AI_NEXT = "NextPage";
    public static final String AI_PREVIOUS = "PreviousPage";
    public static final String AI_FAVOR = "MyCollect";
    public static final String AI_PlAYINDEX = "PlayIndex";
    public static final String OPEN_LAST_PLAY = "OpenLastPlay";


    public static final String HOME_SWITCH_MODE = "/Switchmode";
    public static final String INFORM = "/Inform";
    public static final String ACTION_INFORM = "Inform";
    public static final String EYE_ON = "/Eyeon";
    public static final String EYE_OFF = "/Eyeoff";
    public static final String SIGNAL_SWITCH = "/Switch";
    public static final String CLEANUP = "/Cleanup";
    public static final String DETAIL = "/Detail";

    public static final String MUSIC_SEARCH = "/Search";
    public static final String ITEM = "/Item";
    public static final String MUSIC = "Music";
    public static final String MUSIC_PLAY = "/Play";

    /**
     * Dotted domain names, a different form from the short domain prefixes above; they are not
     * combined with the slash suffixes in this class.
     */
    public final static String VIDEO_CONTROL_DOMAIN = "AliGenie.Video.Control";
    public final static String ALARM_DOMAIN = "AliGenie.Alarm";
    public final static String UPGRADE_DOMAIN = "AliGenie.Upgrade";
    public final static String SHOPPING_DOMAIN = "OnlineShopping";

    public static final String ALARM_SET = "Set";
    public static final String ALARM_DELETE = "Delete";

    /**
     * Compared by DeviceAction.resolveMediaControl against actions arriving in the system control
     * domain.
     */
    public static final String VIDEO_PREVIOUS_CMD = "Previous";
    public static final String VIDEO_NEXT_CMD = "Next";


    public static final String EYE = "Eye";
    public static final String SIGNAL = "Signal";
    public static final String BT = "BT";

    public static final String BACKHOME = "GoToDesktop";
    public static final String ACTION = "Action";
    public static final String TV_COMMAND = "tv_command";
    public static final String BUY = "/buy_index";
    public static final String MEMORY = "Memory";
    public static final String WEATHER = "Weather";
    public static final String LAST_PLAY = "LastPlay";

    public static final String SET = "OpenSetting";
    public static final String SET_NETWORK = "SetNetwork";
    public static final String SET_MODE = "SetMode";
    public static final String SPEECH_SETTING = "SpeechSetting";
    public static final String SET_SCREEN = "SetBrightness";

    public static final String BLUETOOTH_CONNECT = "BluetoothPairing";
    public static final String BLUETOOTH_DISCONNECT = "DisConnectBluetooth";


    public static final String SLEEP = "SetSleep";
    public static final String CANCEL_SLEEP = "CancelSleep";
    public static final String CANCEL_TIMING_SHUTDOWN = "CancelShutdown";
    public static final String SCREEN_UP = "AdjustUpBrightness";
    public static final String SCREEN_DOWN = "AdjustDownBrightness";
    public static final String SCREEN_CAPTURE = "/Capture";
    public static final String MORE = "More";

    public static final String OPEN_MY_APP_LIST = "OpenMyAppList";
    public static final String SWITCH_GROUP = "SwitchGroup";
    public static final String OPEN_HDMI_OUTPUT = "OpenHdmiOutput";

    public static final String Open_AppCenter = "OpenAppCenter";
    public static final String STANDBY = "Standby";

    public static final String HISTORY = "History";
    public static final String RETRACT = "Retract";

    /**
     * These values match the action names DeviceAction checks for volume commands and the JSON
     * keys it reads the step and the target value from.
     */
    public static final String VOLUMEUP="AdjustUpVolume";
    public static final String VOLUMEDOWN="AdjustDownVolume";
    public static final String VOLUME="Volume";
    public static final String VOLUMESTEP="volumeStep";
    public static final String VOLUMEVALUE="volumeValue";
    public static final String HELP_OPEN = "OpenVoiceHelp";

    public static final String FASTFORWARD="Fastforward";
    public static final String FASTBACKWARD="Fastbackword";

    public static final String PAGE = "Page";

    /**
     * Page suffixes reuse the same values as the Multimedia select and Play next/previous
     * suffixes; only the domain distinguishes them.
     */
    public static final String PAGE_SELECT = "/Select";
    public static final String PAGE_NEXT = "/Next";
    public static final String PAGE_PREVIOUS = "/Previous";

    public static final String EVENT_BUS_TAG_AGIS_MEDIA_CONTROL = "EVENT_BUS_TAG_AGIS_MEDIA_CONTROL";

    /**
     * Keys are action names from a DA setting, and values are this class's action paths, built as
     * domain plus suffix. For example, "ff" gives "Multimedia/Fastforward". Several keys share one
     * target: all sw variants and tune_resolution give "Multimedia/Setup/Definition", "replay" and
     * "back_to_start" both give "Play/Again", and "index" and "play_nth" both give "Select". The
     * map is filled once in an anonymous HashMap subclass's instance initializer and is only read
     * afterwards in this class.
     */
    private static final Map<String,String> convertToActionMap = new HashMap<String,String>(){
        {
            put("play", MULTIMEDIA + MULTIMEDIA_PLAY);
            put("select_play", MULTIMEDIA + MULTIMEDIA_SELECT);
            put("ff", MULTIMEDIA + MULTIMEDIA_FASTFORWARD);
            put("fb", MULTIMEDIA + MULTIMEDIA_FASTBACKWARD);
            put("tune_resolution", MULTIMEDIA + MULTIMEDIA_SETUP_DEFINITION);
            put("sw", MULTIMEDIA + MULTIMEDIA_SETUP_DEFINITION);             //"sw":"蓝光|超清|高清|标清|流畅"
            put("sw_blue", MULTIMEDIA + MULTIMEDIA_SETUP_DEFINITION);        //"norm":4K
            put("sw_max", MULTIMEDIA + MULTIMEDIA_SETUP_DEFINITION);         //"norm":1080p
            put("sw_high", MULTIMEDIA + MULTIMEDIA_SETUP_DEFINITION);        //"norm":720p
            put("sw_med", MULTIMEDIA + MULTIMEDIA_SETUP_DEFINITION);         //"norm":480p
            put("sw_low", MULTIMEDIA + MULTIMEDIA_SETUP_DEFINITION);         //"norm":320p
            put("full_screen", MULTIMEDIA + MULTIMEDIA_FULLSCREEN_ENTER);
            put("exit_full_screen", MULTIMEDIA + MULTIMEDIA_FULLSCREEN_EXIT);
            put("favorite", MULTIMEDIA + MULTIMEDIA_COLLECT);
            put("cancel_favorite", MULTIMEDIA + MULTIMEDIA_COLLECT_CANCEL);
            put("video_follow", MULTIMEDIA + MULTIMEDIA_FOLLOW);
            put("cancel_video_follow", MULTIMEDIA + MULTIMEDIA_FOLLOW_CANCEL);
            put("buy", MULTIMEDIA + MULTIMEDIA_PURCHASE);
            put("open_dan", MULTIMEDIA + MULTIMEDIA_BULLETSCREEN_OPEN);
            put("close_dan", MULTIMEDIA + MULTIMEDIA_BULLETSCREEN_CLOSE);

            put("tune_screen_ratio", MULTIMEDIA + MULTIMEDIA_SETUP_ASPECTRATION);

            // The loop suffix comes from the Audio constants but takes the Multimedia domain,
            // giving "Multimedia/Loop".
            put("music_play_pattern", MULTIMEDIA + AUDIO_LOOP);

            put("play_next", PLAY + PLAY_NEXT);
            put("play_before", PLAY + PLAY_PREVIOUS);
            put("back_to_start", PLAY + PLAY_AGAIN);
            put("replay", PLAY + PLAY_AGAIN);

            // Domainless targets: "exit" maps to Quit, "close" to ShutDown rather than Close, and
            // both "desktop" and "home" to GoToDesktop.
            put("stop", STOP);
            put("pause", PAUSE);
            put("exit", QUIT);
            put("close", POWEROFF);
            put("desktop", BACKHOME);
            put("home", BACKHOME);
            put("back", RETURN);
            put("screen", SCREEN);
            put("index", SELECT);
            put("play_nth", SELECT);

            // Eye suffixes combine into "Eye/Eyeon" and "Eye/Eyeoff".
            put("protect_eye_on", EYE + EYE_ON);
            put("protect_eye_off", EYE + EYE_OFF);

        }

    };

    public static String getActionFromDASetting(String daSettingAction) {
        Map<String, String> actionMap = convertToActionMap;
        Set<String> keys = actionMap.keySet();
        if (!keys.contains(daSettingAction)) {
            return "Action://";
        }
        return "Action://" + actionMap.get(daSettingAction);
    }

    /**
     * Returns null only for a null or empty action; otherwise it always returns an object, which
     * is empty for actions with no parameter branch, such as "play" or plain "sw". originParameter
     * must be non-null because it is read before the try. Matching here ignores case, unlike
     * getActionFromDASetting.
     */
    public static JSONObject getParameterFromDASetting(String daSettingAction, JSONObject originParameter) {
        if (TextUtils.isEmpty(daSettingAction)) {
            return null;
        }
        // Each branch fills the single parameters object, which is already the only element of
        // parametersArray, and then stores that array under a slot name such as "duration" or
        // "definition".
        JSONObject ret = new JSONObject();
        JSONObject parameters = new JSONObject();
        JSONArray parametersArray = new JSONArray();
        parametersArray.put(parameters);
        /*{"params":{"index":"0"},"action":"index"}*/
        /*{"action":"protect_eye_off"}*/
        /*{"params":{"startTime":"0","index":"50"},"action":"ff"*/
        /*{"params":{"index":"0"},"action":"tune_resolution"}*/
        /*{"params":{"index":"75","ratio":"original"},"action":"tune_screen_ratio"}*/
        String index = originParameter.optString("index");
        try {
            if (daSettingAction.equalsIgnoreCase("ff") || daSettingAction.equalsIgnoreCase("fb")) {
                String snapTime = originParameter.optString("startTime");
                // A startTime other than "0" is an absolute seek to that time (relative_mode "0");
                // otherwise index is a relative offset (relative_mode "1"). For example,
                // {startTime:"0", index:"50"} gives norm and raw "50" with relative_mode "1". A
                // missing startTime reads as "", which is not "0", so it takes the absolute branch
                // with empty values.
                if (!snapTime.equals("0")) {
                    parameters.put("norm", snapTime);
                    parameters.put("raw", snapTime);
                    parameters.put("relative_mode", "0");
                } else {
                    parameters.put("norm", index);
                    parameters.put("raw", index);
                    parameters.put("relative_mode", "1");
                }
                ret.put("duration", parametersArray);
            } else if (daSettingAction.equalsIgnoreCase("sw_blue")) {
                // Each definition key sets a fixed norm level and raw label and ignores the
                // incoming parameters; "tune_resolution" and plain "sw" have no branch and return
                // an empty object.
                parameters.put("norm", "4k");
                parameters.put("raw", "蓝光");
                ret.put("definition", parametersArray);
            } else if (daSettingAction.equalsIgnoreCase("sw_max")) {
                parameters.put("norm", "1080");
                parameters.put("raw", "超清");
                ret.put("definition", parametersArray);
            } else if (daSettingAction.equalsIgnoreCase("sw_high")) {
                parameters.put("norm", "720");
                parameters.put("raw", "高清");
                ret.put("definition", parametersArray);
            } else if (daSettingAction.equalsIgnoreCase("sw_med")) {
                parameters.put("norm", "480");
                parameters.put("raw", "标清");
                ret.put("definition", parametersArray);
            } else if (daSettingAction.equalsIgnoreCase("sw_low")) {
                parameters.put("norm", "320");
                parameters.put("raw", "流畅");
                ret.put("definition", parametersArray);
            } else if (daSettingAction.equalsIgnoreCase("tune_screen_ratio")) {
                // "original" is renamed to "normal", so {ratio:"original"} gives norm and raw
                // "normal". An empty ratio leaves parameters empty, but the aspectratio slot is
                // still added.
                String ratio = originParameter.optString("ratio");
                if (TextUtils.equals(ratio, "original")) {
                    ratio = "normal";
                }
                if (!TextUtils.isEmpty(ratio)) {
                    parameters.put("norm", ratio);
                    parameters.put("raw", ratio);
                }
                ret.put("aspectratio", parametersArray);
            } else if (daSettingAction.equalsIgnoreCase("music_play_pattern")) {
                parameters.put("norm", index);
                parameters.put("raw", index);
                ret.put("play_mode", parametersArray);
            } else if (daSettingAction.equalsIgnoreCase("index")) {
                // "index" and "play_nth" produce identical output in the index slot.
                parameters.put("norm", index);
                parameters.put("raw", index);
                ret.put("index", parametersArray);
            } else if (daSettingAction.equalsIgnoreCase("play_nth")) {
                parameters.put("norm", index);
                parameters.put("raw", index);
                ret.put("index", parametersArray);
            }
        } catch (Exception e) {
            // If a put throws a JSONException, the method still returns ret with whatever was
            // added before the failure.
            e.printStackTrace();
        }
        return ret;
    }



}
