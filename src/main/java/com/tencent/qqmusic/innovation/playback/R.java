package com.tencent.qqmusic.innovation.playback;

public final class R {
  private R() {}

  public static final class color {
    public static final int colorAccent = 0x7f0600b3;
    public static final int colorPrimary = 0x7f0600c3;
    public static final int colorPrimaryDark = 0x7f0600c4;

    private color() {}
  }

  public static final class drawable {
    public static final int icon_notification = 0x7f080900;

    private drawable() {}
  }

  public static final class mipmap {
    public static final int icon_notification = 0x7f0e0026;

    private mipmap() {}
  }

  public static final class string {
    public static final int app_name = 0x7f1100c3;
    public static final int back_close_txt = 0x7f11012b;
    public static final int repeat_all_notif = 0x7f1105c4;
    public static final int repeat_current_notif = 0x7f1105c5;
    public static final int shuffle_off_notif = 0x7f110637;
    public static final int shuffle_on_notif = 0x7f110638;
    public static final int super_sound_effect_base_hint = 0x7f11065b;
    public static final int super_sound_effect_bass = 0x7f11065c;
    public static final int super_sound_effect_extra = 0x7f11065d;
    public static final int super_sound_effect_none = 0x7f11065e;
    public static final int super_sound_effect_none_hint = 0x7f11065f;
    public static final int super_sound_effect_preset = 0x7f110660;
    public static final int super_sound_effect_retro = 0x7f110661;
    public static final int super_sound_effect_retro_hint = 0x7f110662;
    public static final int super_sound_effect_smart = 0x7f110663;
    public static final int super_sound_effect_studio = 0x7f110664;
    public static final int super_sound_effect_studio_hint = 0x7f110665;
    public static final int super_sound_effect_surround = 0x7f110666;
    public static final int super_sound_effect_surround_hint = 0x7f110667;
    public static final int super_sound_effect_vocal = 0x7f110668;
    public static final int super_sound_effect_vocal_hint = 0x7f110669;
    public static final int super_sound_effect_warm = 0x7f11066a;
    public static final int super_sound_effect_warm_hint = 0x7f11066b;
    public static final int super_sound_effect_wide = 0x7f11066c;
    public static final int super_sound_effect_wide_hint = 0x7f11066d;
    public static final int super_sound_introduction_text = 0x7f11066e;
    public static final int toast_message_full_storage = 0x7f1106b5;

    private string() {}
  }

  public static final class style {
    public static final int AppTheme = 0x7f120010;

    private style() {}
  }
}
