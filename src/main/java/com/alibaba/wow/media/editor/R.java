package com.alibaba.wow.media.editor;

public final class R {
  private R() {}

  public static final class bool {
    private bool() {}

    public static final int crop_overlay_show_crop_frame = 0x7f050005;

    public static final int crop_overlay_show_crop_grid = 0x7f050006;

    public static final int crop_overlay_show_crop_rect_corner = 0x7f050007;
  }

  public static final class color {
    private color() {}

    public static final int background_primary = 0x7f06005e;

    public static final int crop_overlay_corner_border = 0x7f0601f0;

    public static final int crop_overlay_grid_stroke = 0x7f0601f1;

    public static final int crop_overlay_rect_stroke = 0x7f0601f2;

    public static final int crop_video_seek_bar_thumb_color = 0x7f0601f3;

    public static final int transparent = 0x7f060350;

    public static final int water_mark_background_color = 0x7f060363;

    public static final int water_mark_date_text_color = 0x7f060364;
  }

  public static final class dimen {
    private dimen() {}

    public static final int crop_aspect_ratio_item_padding_horizontal = 0x7f0700c0;

    public static final int crop_aspect_ratio_item_tv_margin_top = 0x7f0700c1;

    public static final int crop_aspect_ratio_rv_item_iv_height = 0x7f0700c2;

    public static final int crop_aspect_ratio_rv_item_iv_size = 0x7f0700c3;

    public static final int crop_aspect_ratio_rv_item_iv_width = 0x7f0700c4;

    public static final int crop_aspect_ratio_rv_item_tv_text_size = 0x7f0700c5;

    public static final int crop_aspect_ratio_rv_margin_bottom = 0x7f0700c6;

    public static final int crop_aspect_ratio_rv_margin_top = 0x7f0700c7;

    public static final int crop_overlay_corner_border_height = 0x7f0700c8;

    public static final int crop_overlay_corner_border_width = 0x7f0700c9;

    public static final int crop_overlay_grid_stroke_width = 0x7f0700ca;

    public static final int crop_overlay_rect_corner_width = 0x7f0700cb;

    public static final int crop_overlay_rect_stroke_width = 0x7f0700cc;

    public static final int crop_save_mode_dialog_btn_height = 0x7f0700cd;

    public static final int crop_save_mode_dialog_btn_text_size = 0x7f0700ce;

    public static final int crop_save_mode_dialog_over_write_btn_margin_top = 0x7f0700cf;

    public static final int crop_save_mode_dialog_save_as_btn_line_spacing = 0x7f0700d0;

    public static final int crop_save_mode_dialog_save_as_btn_margin_bottom = 0x7f0700d1;

    public static final int crop_save_mode_dialog_save_as_btn_margin_top = 0x7f0700d2;

    public static final int crop_top_bar_margin_top = 0x7f0700d3;

    public static final int crop_video_seek_bar_height = 0x7f0700d4;

    public static final int crop_video_seek_bar_margin_end = 0x7f0700d5;

    public static final int crop_video_seek_bar_margin_horizontal = 0x7f0700d6;

    public static final int crop_video_seek_bar_margin_start = 0x7f0700d7;

    public static final int crop_video_seek_bar_margin_top = 0x7f0700d8;

    public static final int crop_video_seek_bar_padding_end = 0x7f0700d9;

    public static final int crop_video_seek_bar_padding_start = 0x7f0700da;

    public static final int crop_video_seek_bar_thumb_height = 0x7f0700db;

    public static final int crop_video_seek_bar_thumb_width = 0x7f0700dc;

    public static final int crop_video_seek_bar_time_text_size = 0x7f0700dd;

    public static final int dialog_margin_horizontal = 0x7f07011c;

    public static final int save_mode_dialog_title_text_size = 0x7f0703e9;

    public static final int top_bar_icon_size = 0x7f070453;

    public static final int water_mark_brand_height = 0x7f070477;

    public static final int water_mark_brand_width = 0x7f070478;

    public static final int water_mark_date_height = 0x7f070479;

    public static final int water_mark_date_margin_end = 0x7f07047a;

    public static final int water_mark_date_text_size = 0x7f07047b;

    public static final int water_mark_date_width = 0x7f07047c;

    public static final int water_mark_hybrid_raw_height = 0x7f07047d;

    public static final int water_mark_hybrid_raw_margin_bottom = 0x7f07047e;

    public static final int water_mark_hybrid_raw_width = 0x7f07047f;

    public static final int water_mark_preview_height = 0x7f070480;

    public static final int water_mark_video_brand_height = 0x7f070481;

    public static final int water_mark_video_brand_margin_bottom = 0x7f070482;

    public static final int water_mark_video_brand_width = 0x7f070483;
  }

  public static final class drawable {
    private drawable() {}

    public static final int background_horizontal = 0x7f0801dd;

    public static final int background_vertical = 0x7f0801de;

    public static final int bg_btn_close = 0x7f0801e3;

    public static final int divider_image = 0x7f0802f2;

    public static final int divider_image_white = 0x7f0802f3;

    public static final int drawable_seek_bar_progress = 0x7f0802f4;

    public static final int drawable_seek_bar_thumb = 0x7f0802f5;

    public static final int horse_foreground = 0x7f0803a5;

    public static final int hybrid_raw_black = 0x7f08079e;

    public static final int hybrid_raw_white = 0x7f08079f;

    public static final int ic_action_bar_close = 0x7f0807a1;

    public static final int ic_action_bar_confirm = 0x7f0807a2;

    public static final int ic_image_water_mark_brand = 0x7f0807cf;

    public static final int ic_image_water_mark_hybrid_raw = 0x7f0807d0;

    public static final int ic_video_water_mark = 0x7f0808f7;

    public static final int quark_glass_black = 0x7f080a7d;

    public static final int quark_glass_golden = 0x7f080a7e;

    public static final int quark_glass_white = 0x7f080a7f;

    public static final int quark_logo_blue = 0x7f080a80;

    public static final int quark_logo_golden = 0x7f080a81;

    public static final int quark_logo_white = 0x7f080a82;

    public static final int qwen_glass_black = 0x7f080a83;

    public static final int qwen_glass_white = 0x7f080a84;

    public static final int qwen_logo_blue = 0x7f080a85;

    public static final int qwen_logo_white = 0x7f080a86;
  }

  public static final class id {
    private id() {}

    public static final int crop_aspect_ratio_item_iv = 0x7f0a0136;

    public static final int crop_aspect_ratio_item_tv = 0x7f0a0137;

    public static final int crop_aspect_ratio_rv = 0x7f0a0138;

    public static final int crop_image_view = 0x7f0a0139;

    public static final int crop_overlay_view = 0x7f0a013a;

    public static final int crop_video_seek_bar = 0x7f0a013b;

    public static final int crop_view = 0x7f0a013c;

    public static final int main = 0x7f0a0308;

    public static final int media_crop_top_bar = 0x7f0a030d;

    public static final int save_mode_dialog_close_btn = 0x7f0a04c5;

    public static final int save_mode_dialog_over_write_btn = 0x7f0a04c6;

    public static final int save_mode_dialog_save_as_btn = 0x7f0a04c7;

    public static final int save_mode_dialog_tip = 0x7f0a04c8;

    public static final int save_mode_dialog_title = 0x7f0a04c9;

    public static final int seek_bar = 0x7f0a04ed;

    public static final int seek_bar_end_text = 0x7f0a04ee;

    public static final int seek_bar_start_text = 0x7f0a04ef;

    public static final int water_mark_brand_iv = 0x7f0a06e8;

    public static final int water_mark_date_tv = 0x7f0a06e9;

    public static final int water_mark_layout = 0x7f0a06ea;

    public static final int water_mark_photo_iv = 0x7f0a06eb;

    public static final int water_mark_super_raw_iv = 0x7f0a06ec;
  }

  public static final class integer {
    private integer() {}

    public static final int crop_overlay_dim_layer_alpha_after_touch = 0x7f0b0006;

    public static final int crop_overlay_dim_layer_alpha_on_touch = 0x7f0b0007;

    public static final int crop_overlay_grid_column_count = 0x7f0b0008;

    public static final int crop_overlay_grid_row_count = 0x7f0b0009;

    public static final int crop_video_seek_bar_time_text_weight = 0x7f0b000a;
  }

  public static final class layout {
    private layout() {}

    public static final int activity_media_editor = 0x7f0d0037;

    public static final int layout_crop_aspect_ratio_item = 0x7f0d00ea;

    public static final int layout_crop_view = 0x7f0d00eb;

    public static final int layout_save_mode_choose_dialog = 0x7f0d00f9;

    public static final int layout_video_progress_bar = 0x7f0d0103;

    public static final int layout_water_mark = 0x7f0d0105;
  }

  public static final class string {
    private string() {}

    public static final int crop_rect_too_small = 0x7f1101b0;

    public static final int image_crop_error = 0x7f110455;

    public static final int media_crop_origin_aspect_ratio = 0x7f1104b0;

    public static final int media_crop_top_bar_btn_completed = 0x7f1104b1;

    public static final int media_crop_top_bar_title = 0x7f1104b2;

    public static final int media_editor_save_mode_dialog_title = 0x7f1104b3;

    public static final int media_editor_save_mode_tip = 0x7f1104b4;

    public static final int save_as_new_image = 0x7f1105fe;

    public static final int save_to_overwrite_image = 0x7f1105ff;

    public static final int toast_memory_too_low = 0x7f1106b4;

    public static final int video_crop_error = 0x7f1106df;
  }
}
