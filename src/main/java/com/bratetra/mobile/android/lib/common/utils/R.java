package com.bratetra.mobile.android.lib.common.utils;

public final class R {
    private R() {
    }

    public static final class attr {
        private attr() {
        }

        public static final int font = 0x7f0300be;
        public static final int fontProviderAuthority = 0x7f0300c0;
        public static final int fontProviderCerts = 0x7f0300c1;
        public static final int fontProviderFetchStrategy = 0x7f0300c2;
        public static final int fontProviderFetchTimeout = 0x7f0300c3;
        public static final int fontProviderPackage = 0x7f0300c4;
        public static final int fontProviderQuery = 0x7f0300c5;
        public static final int fontStyle = 0x7f0300c6;
        public static final int fontWeight = 0x7f0300c8;
    }

    public static final class bool {
        private bool() {
        }

        public static final int abc_action_bar_embed_tabs = 0x7f040000;
    }

    public static final class color {
        private color() {
        }

        public static final int notification_action_color_filter = 0x7f0500b7;
        public static final int notification_icon_bg_color = 0x7f0500b8;
        public static final int primary_text_default_material_dark = 0x7f0500c2;
        public static final int ripple_material_light = 0x7f0500ca;
        public static final int secondary_text_default_material_dark = 0x7f0500cb;
        public static final int secondary_text_default_material_light = 0x7f0500cc;
    }

    public static final class dimen {
        private dimen() {
        }

        public static final int compat_button_inset_horizontal_material = 0x7f060051;
        public static final int compat_button_inset_vertical_material = 0x7f060052;
        public static final int compat_button_padding_horizontal_material = 0x7f060053;
        public static final int compat_button_padding_vertical_material = 0x7f060054;
        public static final int compat_control_corner_material = 0x7f060055;
        public static final int notification_action_icon_size = 0x7f060061;
        public static final int notification_action_text_size = 0x7f060062;
        public static final int notification_big_circle_margin = 0x7f060063;
        public static final int notification_content_margin_start = 0x7f060064;
        public static final int notification_large_icon_height = 0x7f060065;
        public static final int notification_large_icon_width = 0x7f060066;
        public static final int notification_main_column_padding_top = 0x7f060067;
        public static final int notification_media_narrow_margin = 0x7f060068;
        public static final int notification_right_icon_size = 0x7f060069;
        public static final int notification_right_side_padding_top = 0x7f06006a;
        public static final int notification_small_icon_background_padding = 0x7f06006b;
        public static final int notification_small_icon_size_as_large = 0x7f06006c;
        public static final int notification_subtext_size = 0x7f06006d;
        public static final int notification_top_pad = 0x7f06006e;
        public static final int notification_top_pad_large_text = 0x7f06006f;
    }

    public static final class drawable {
        private drawable() {
        }

        public static final int notification_action_background = 0x7f070071;
        public static final int notification_bg = 0x7f070072;
        public static final int notification_bg_low = 0x7f070073;
        public static final int notification_bg_low_normal = 0x7f070074;
        public static final int notification_bg_low_pressed = 0x7f070075;
        public static final int notification_bg_normal = 0x7f070076;
        public static final int notification_bg_normal_pressed = 0x7f070077;
        public static final int notification_icon_background = 0x7f070078;
        public static final int notification_template_icon_bg = 0x7f070079;
        public static final int notification_template_icon_low_bg = 0x7f07007a;
        public static final int notification_tile_bg = 0x7f07007b;
        public static final int notify_panel_notification_icon_bg = 0x7f07007c;
    }

    public static final class id {
        private id() {
        }

        public static final int action_container = 0x7f08002e;
        public static final int action_divider = 0x7f080030;
        public static final int action_image = 0x7f080031;
        public static final int action_text = 0x7f080037;
        public static final int actions = 0x7f080038;
        public static final int async = 0x7f08003d;
        public static final int blocking = 0x7f080040;
        public static final int chronometer = 0x7f080048;
        public static final int forever = 0x7f080063;
        public static final int icon = 0x7f08006a;
        public static final int icon_group = 0x7f08006b;
        public static final int info = 0x7f08006e;
        public static final int italic = 0x7f080071;
        public static final int line1 = 0x7f080076;
        public static final int line3 = 0x7f080078;
        public static final int normal = 0x7f080089;
        public static final int notification_background = 0x7f08008a;
        public static final int notification_main_column = 0x7f08008b;
        public static final int notification_main_column_container = 0x7f08008c;
        public static final int right_icon = 0x7f08009c;
        public static final int right_side = 0x7f08009d;
        public static final int text = 0x7f0800cb;
        public static final int text2 = 0x7f0800cc;
        public static final int time = 0x7f0800d0;
        public static final int title = 0x7f0800d8;
    }

    public static final class integer {
        private integer() {
        }

        public static final int cancel_button_image_alpha = 0x7f090002;
        public static final int status_bar_notification_info_maxnum = 0x7f090005;
    }

    public static final class layout {
        private layout() {
        }

        public static final int notification_action = 0x7f0b0026;
        public static final int notification_action_tombstone = 0x7f0b0027;
        public static final int notification_template_custom_big = 0x7f0b0028;
        public static final int notification_template_icon_group = 0x7f0b0029;
        public static final int notification_template_part_chronometer = 0x7f0b002a;
        public static final int notification_template_part_time = 0x7f0b002b;
    }

    public static final class string {
        private string() {
        }

        public static final int app_name = 0x7f0d001c;
        public static final int no_calling;
        public static final int no_email = 0x7f0d0026;
        public static final int no_sms;
        public static final int sendmail_title;
        public static final int status_bar_notification_info_overflow = 0x7f0d0044;
        public static final int yesterdayStr;

        static {
            no_calling = 0x7f0d0025;
            no_sms = 0x7f0d0027;
            sendmail_title = 0x7f0d0033;
            yesterdayStr = 0x7f0d0045;
        }
    }

    public static final class style {
        private style() {
        }

        public static final int TextAppearance_Compat_Notification = 0x7f0e00f7;
        public static final int TextAppearance_Compat_Notification_Info = 0x7f0e00f8;
        public static final int TextAppearance_Compat_Notification_Line2 = 0x7f0e00f9;
        public static final int TextAppearance_Compat_Notification_Time = 0x7f0e00fa;
        public static final int TextAppearance_Compat_Notification_Title = 0x7f0e00fb;
        public static final int Widget_Compat_NotificationActionContainer = 0x7f0e0166;
        public static final int Widget_Compat_NotificationActionText = 0x7f0e0167;
    }

    public static final class styleable {
        private styleable() {
        }

        public static final int[] FontFamily = {
                0x7f0300c0, 0x7f0300c1, 0x7f0300c2, 0x7f0300c3,
                0x7f0300c4, 0x7f0300c5
        };
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;
        public static final int[] FontFamilyFont = {
                0x01010532, 0x01010533, 0x0101053f, 0x0101056f,
                0x01010570, 0x7f0300be, 0x7f0300c6, 0x7f0300c7,
                0x7f0300c8, 0x7f030185
        };
        public static final int FontFamilyFont_android_font = 0;
        public static final int FontFamilyFont_android_fontStyle = 2;
        public static final int FontFamilyFont_android_fontVariationSettings = 4;
        public static final int FontFamilyFont_android_fontWeight = 1;
        public static final int FontFamilyFont_android_ttcIndex = 3;
        public static final int FontFamilyFont_font = 5;
        public static final int FontFamilyFont_fontStyle = 6;
        public static final int FontFamilyFont_fontVariationSettings = 7;
        public static final int FontFamilyFont_fontWeight = 8;
        public static final int FontFamilyFont_ttcIndex = 9;
    }

    public static final class xml {
        private xml() {
        }

        public static final int file_path = 0x7f100000;
    }
}
