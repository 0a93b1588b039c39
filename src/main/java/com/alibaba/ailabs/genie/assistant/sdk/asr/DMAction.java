/*
 * Holds the string names of dialogue actions, action paths and device types. GenieClient maps
 * gesture codes to PATH_PREVIOUS, PATH_NEXT, PATH_PLAY, PATH_PAUSE and PATH_DOWN. Values come in
 * three shapes: capitalised bare words such as "Pause", slash paths such as "/Pause" whose extra
 * segments narrow the action, and lower-case underscore device names. Many constants are aliases
 * sharing one string, so equals treats them as the same action.
 */
package com.alibaba.ailabs.genie.assistant.sdk.asr;

public class DMAction {
    /**
     * Bare action words carry no leading slash, so PAUSE ("Pause") and PATH_PAUSE ("/Pause") never
     * compare equal.
     */
    public static final String ACTION = "Action";
    public static final String AFFIRM = "Affirm";
    public static final String AIR_CONDITIONER = "air_conditioner";
    public static final String APP = "App";
    public static final String AUDIO = "Audio";
    public static final String BACKHOME = "Backhome";
    public static final String CACHE = "Cache";
    public static final String CANCEL = "Cancel";
    public static final String CLOSE = "Close";
    public static final String CONFIRM = "Confirm";
    public static final String CONTINUE = "Continue";
    public static final String DELETE = "Delete";
    public static final String INFORM = "Inform";
    /**
     * Despite lacking a PATH_ prefix, ITEM is a slash path equal to PATH_ITEM_ALT and
     * PATH_ITEM_ALT2.
     */
    public static final String ITEM = "/Item";
    public static final String LIVE = "Live";
    public static final String MORE = "More";
    public static final String MULTIMEDIA = "Multimedia";
    public static final String MUSIC = "Music";
    public static final String NEGATE = "Negate";
    public static final String NEXT = "Next";
    public static final String OPEN = "Open";
    public static final String PAGE = "Page";
    public static final String PATH_AGAIN = "/Again";
    public static final String PATH_BULLETSCREEN = "/Bulletscreen";
    /**
     * Sub-paths extend a parent path with another segment, so "/Bulletscreen/open" starts with
     * PATH_BULLETSCREEN and a prefix check against the parent matches both. "open" and "close"
     * here are lower case, unlike the capitalised segments elsewhere, and String.equals is case
     * sensitive.
     */
    public static final String PATH_BULLETSCREEN_OPEN = "/Bulletscreen/open";
    public static final String PATH_BULLETSCREEN_CLOSE = "/Bulletscreen/close";
    public static final String PATH_CAPTURE = "/Capture";
    public static final String PATH_CHANNEL = "/Channel";
    /**
     * Uses lower-case words joined by an underscore, unlike the capitalised paths around it.
     */
    public static final String PATH_SHOPPING_CHANNEL = "/shopping_channel";
    public static final String PATH_SHOPPING_SEARCH = "/shopping_search";
    public static final String PATH_CLEAR = "/Clear";
    public static final String PATH_CLOSE = "/Close";
    public static final String PATH_COLLECT = "/Collect";
    public static final String PATH_COLLECTION = "/Collection";
    public static final String PATH_COLLECTION_FOLLOW = "/Collection/Follow";
    /**
     * Three levels deep, so this value starts with both PATH_COLLECTION_FOLLOW and
     * PATH_COLLECTION.
     */
    public static final String PATH_COLLECTION_FOLLOW_CANCEL = "/Collection/Follow/Cancel";
    public static final String PATH_CONTINUE = "/Continue";
    public static final String PATH_DOWN = "/Down";
    public static final String PATH_DOWNLOAD = "/Download";
    public static final String PATH_FASTBACKWORD = "/Fastbackword";
    public static final String PATH_FASTFORWARD = "/Fastforward";
    public static final String PATH_FULLSCREEN_ENTER = "/Fullscreen/Enter";
    public static final String PATH_FULLSCREEN_EXIT = "/Fullscreen/Exit";
    public static final String PATH_HOMEMODE = "/Homemode";
    public static final String PATH_ITEM_ALT = "/Item";
    public static final String PATH_ITEM_ALT2 = "/Item";
    public static final String PATH_LANGUAGE = "/Language";
    public static final String PATH_LATEST = "/Latest";
    public static final String PATH_LOOP = "/Loop";
    public static final String PATH_MUTE = "/Mute";
    public static final String PATH_NEXT = "/Next";
    public static final String PATH_OPEN = "/Open";
    public static final String PATH_PAUSE = "/Pause";
    public static final String PATH_PHOTO = "/Photo";
    public static final String PATH_REFRESH = "/Refresh";
    public static final String PATH_REPEAT = "/Repeat";
    public static final String PATH_UNMUTE = "/Unmute";
    public static final String PATH_UP = "/Up";
    public static final String PAUSE = "Pause";
    /**
     * Equals PATH_SELECT and PATH_SELECT_ALT.
     */
    public static final String PATH_SELECT_ALT2 = "/Select";
    public static final String PLAY = "Play";
    public static final String QUIT = "Quit";
    public static final String RESTART = "Restart";
    public static final String RETRACT = "Retract";
    public static final String RETURN = "Return";
    public static final String POWEROFF = "Poweroff";
    public static final String PATH_SET = "/Set";
    /**
     * Equals PATH_SWITCH.
     */
    public static final String PATH_SWITCH_ALT = "/Switch";
    public static final String STOP = "Stop";
    public static final String TAKE = "Take";
    public static final String VIDEO = "Video";
    public static final String VOLUME = "Volume";
    public static final String ZOOM = "Zoom";

    public static final String PATH_PREVIOUS = "/Previous";
    /**
     * Equals PATH_NEXT; likewise, PATH_PREVIOUS_ALT equals PATH_PREVIOUS and NEXT_ALT equals NEXT.
     */
    public static final String PATH_NEXT_ALT = "/Next";

    public static final String PATH_PREVIOUS_ALT = "/Previous";
    public static final String PATH_SWITCH = "/Switch";
    public static final String SWITCH = "Switch";

    public static final String PREVIOUS = "Previous";
    public static final String NEXT_ALT = "Next";
    public static final String PATH_COLLECT_CANCEL = "/Collect/Cancel";
    public static final String PATH_DOWNLOAD_ALT = "/Download";

    /**
     * PATH_PLAY and PATH_PLAY_ALT share one value, as do the _ALT collect, download and search
     * paths with their base constants.
     */
    public static final String PATH_PLAY = "/Play";
    public static final String PATH_PLAY_ALT = "/Play";


    public static final String PATH_COLLECT_ALT = "/Collect";
    public static final String PATH_COLLECT_CANCEL_ALT = "/Collect/Cancel";

    public static final String PATH_SEARCH = "/Search";

    public static final String PATH_SEARCH_ALT = "/Search";
    public static final String PATH_SETUP = "/Setup";
    public static final String PATH_SETUP_DEFINITION = "/Setup/Definition";
    public static final String PATH_SETUP_OPEN = "/Setup/Open";
    public static final String PATH_SETUP_ASPECTRATIO = "/Setup/Aspectratio";
    public static final String PATH_SELECT = "/Select";
    public static final String PATH_SELECT_ALT = "/Select";
    public static final String PATH_SKIP = "/Skip";
    public static final String PATH_PURCHASE = "/Purchase";
    public static final String PATH_QUIT = "/Quit";

    public static final String PATH_UNINSTALL = "/Uninstall";
    public static final String SELECT = "Select";
    public static final String PATH_VOICE = "/Voice";
    public static final String SCREEN = "Screen";
    public static final String SWITCH_GROUP = "SwitchGroup";
    public static final String SIGNAL = "Signal";
    /**
     * Named with a CHANNEL_ prefix, but holds a two-segment path under "/Tvchannel" rather than
     * under PATH_CHANNEL.
     */
    public static final String CHANNEL_PATH_TVCHANNEL_SWITCH = "/Tvchannel/Switch";

    public static final String PATH_SING_ORIGINAL = "/Sing/Original";
    public static final String PATH_SING_ACCOMPANY = "/Sing/Accompany";

    /**
     * Device type names, lower case with underscores, like AIR_CONDITIONER.
     */
    public static final String WATER_HEATER = "water_heater";
    public static final String AIR_CUBE = "air_cube";
    public static final String AIR_CLEANER = "air_cleaner";
}
