package com.lorredex.push;

public final class R {
    private R() {
    }

    public static final class attr {
        public static final int buttonSize = 2130968692;
        public static final int circleCrop = 2130968742;
        public static final int colorScheme = 2130968775;
        public static final int font = 2130968900;
        public static final int fontProviderAuthority = 2130968903;
        public static final int fontProviderCerts = 2130968904;
        public static final int fontProviderFetchStrategy = 2130968905;
        public static final int fontProviderFetchTimeout = 2130968906;
        public static final int fontProviderPackage = 2130968907;
        public static final int fontProviderQuery = 2130968908;
        public static final int fontStyle = 2130968909;
        public static final int fontWeight = 2130968911;
        public static final int imageAspectRatio = 2130968949;
        public static final int imageAspectRatioAdjust = 2130968950;
        public static final int scopeUris = 2130969202;

        private attr() {
        }
    }

    public static final class bool {
        public static final int abc_action_bar_embed_tabs = 2131034112;

        private bool() {
        }
    }

    public static final class color {
        public static final int black = 2131099686;
        public static final int common_google_signin_btn_text_dark = 2131099712;
        public static final int common_google_signin_btn_text_dark_default = 2131099713;
        public static final int common_google_signin_btn_text_dark_disabled = 2131099714;
        public static final int common_google_signin_btn_text_dark_focused = 2131099715;
        public static final int common_google_signin_btn_text_dark_pressed = 2131099716;
        public static final int common_google_signin_btn_text_light = 2131099717;
        public static final int common_google_signin_btn_text_light_default = 2131099718;
        public static final int common_google_signin_btn_text_light_disabled = 2131099719;
        public static final int common_google_signin_btn_text_light_focused = 2131099720;
        public static final int common_google_signin_btn_text_light_pressed = 2131099721;
        public static final int common_google_signin_btn_tint = 2131099722;
        public static final int dark = 2131099725;
        public static final int gray = 2131099776;
        public static final int light = 2131099788;
        public static final int lightGray = 2131099789;
        public static final int notification_action_color_filter = 2131099879;
        public static final int notification_icon_bg_color = 2131099880;
        public static final int notification_material_background_media_default_color = 2131099881;
        public static final int primary_text_default_material_dark = 2131099886;
        public static final int ripple_material_light = 2131099897;
        public static final int secondary_text_default_material_dark = 2131099898;
        public static final int secondary_text_default_material_light = 2131099899;
        public static final int transparent = 2131099919;
        public static final int white = 2131099924;

        private color() {
        }
    }

    public static final class dimen {
        public static final int compat_button_inset_horizontal_material = 2131165278;
        public static final int compat_button_inset_vertical_material = 2131165279;
        public static final int compat_button_padding_horizontal_material = 2131165280;
        public static final int compat_button_padding_vertical_material = 2131165281;
        public static final int compat_control_corner_material = 2131165282;
        public static final int notification_action_icon_size = 2131165510;
        public static final int notification_action_text_size = 2131165511;
        public static final int notification_big_circle_margin = 2131165512;
        public static final int notification_content_margin_start = 2131165513;
        public static final int notification_large_icon_height = 2131165514;
        public static final int notification_large_icon_width = 2131165515;
        public static final int notification_main_column_padding_top = 2131165516;
        public static final int notification_media_narrow_margin = 2131165517;
        public static final int notification_right_icon_size = 2131165518;
        public static final int notification_right_side_padding_top = 2131165519;
        public static final int notification_small_icon_background_padding = 2131165520;
        public static final int notification_small_icon_size_as_large = 2131165521;
        public static final int notification_subtext_size = 2131165522;
        public static final int notification_top_pad = 2131165523;
        public static final int notification_top_pad_large_text = 2131165524;

        private dimen() {
        }
    }

    public static final class drawable {
        public static final int common_full_open_on_phone = 2131230884;
        public static final int common_google_signin_btn_icon_dark = 2131230885;
        public static final int common_google_signin_btn_icon_dark_focused = 2131230886;
        public static final int common_google_signin_btn_icon_dark_normal = 2131230887;
        public static final int common_google_signin_btn_icon_dark_normal_background = 2131230888;
        public static final int common_google_signin_btn_icon_disabled = 2131230889;
        public static final int common_google_signin_btn_icon_light = 2131230890;
        public static final int common_google_signin_btn_icon_light_focused = 2131230891;
        public static final int common_google_signin_btn_icon_light_normal = 2131230892;
        public static final int common_google_signin_btn_icon_light_normal_background = 2131230893;
        public static final int common_google_signin_btn_text_dark = 2131230894;
        public static final int common_google_signin_btn_text_dark_focused = 2131230895;
        public static final int common_google_signin_btn_text_dark_normal = 2131230896;
        public static final int common_google_signin_btn_text_dark_normal_background = 2131230897;
        public static final int common_google_signin_btn_text_disabled = 2131230898;
        public static final int common_google_signin_btn_text_light = 2131230899;
        public static final int common_google_signin_btn_text_light_focused = 2131230900;
        public static final int common_google_signin_btn_text_light_normal = 2131230901;
        public static final int common_google_signin_btn_text_light_normal_background = 2131230902;
        public static final int googleg_disabled_color_18 = 2131230932;
        public static final int googleg_standard_color_18 = 2131230933;
        public static final int notification_action_background = 2131231139;
        public static final int notification_bg = 2131231140;
        public static final int notification_bg_low = 2131231141;
        public static final int notification_bg_low_normal = 2131231142;
        public static final int notification_bg_low_pressed = 2131231143;
        public static final int notification_bg_normal = 2131231144;
        public static final int notification_bg_normal_pressed = 2131231145;
        public static final int notification_icon_background = 2131231146;
        public static final int notification_template_icon_bg = 2131231147;
        public static final int notification_template_icon_low_bg = 2131231148;
        public static final int notification_tile_bg = 2131231149;
        public static final int notify_panel_notification_icon_bg = 2131231150;

        private drawable() {
        }
    }

    public static final class id {
        public static final int action0 = 2131361845;
        public static final int action_container = 2131361854;
        public static final int action_divider = 2131361856;
        public static final int action_image = 2131361857;
        public static final int action_text = 2131361863;
        public static final int actions = 2131361864;
        public static final int actionsLayout = 2131361865;
        public static final int adjust_height = 2131361870;
        public static final int adjust_width = 2131361871;
        public static final int async = 2131361885;
        public static final int auto = 2131361886;
        public static final int bigPictureImageView = 2131361894;
        public static final int blocking = 2131361897;
        public static final int bodyTextView = 2131361898;
        public static final int cancel_action = 2131362004;
        public static final int chronometer = 2131362029;
        public static final int dark = 2131362060;
        public static final int end_padder = 2131362233;
        public static final int forever = 2131362270;
        public static final int icon = 2131362300;
        public static final int icon_group = 2131362301;
        public static final int icon_only = 2131362302;
        public static final int info = 2131362353;
        public static final int italic = 2131362358;
        public static final int leftLargeIconImageView = 2131362374;
        public static final int light = 2131362375;
        public static final int line1 = 2131362377;
        public static final int line3 = 2131362378;
        public static final int media_actions = 2131362480;
        public static final int none = 2131362521;
        public static final int normal = 2131362522;
        public static final int notification_background = 2131362523;
        public static final int notification_main_column = 2131362524;
        public static final int notification_main_column_container = 2131362525;
        public static final int parentLayout = 2131362545;
        public static final int rightLargeIconImageView = 2131362612;
        public static final int right_icon = 2131362613;
        public static final int right_side = 2131362614;
        public static final int standard = 2131362691;
        public static final int status_bar_latest_event_content = 2131362696;
        public static final int text = 2131362717;
        public static final int text2 = 2131362718;
        public static final int time = 2131362930;
        public static final int title = 2131362931;
        public static final int titleAndBodyLayout = 2131362932;
        public static final int titleTextView = 2131362934;
        public static final int wide = 2131363085;

        private id() {
        }
    }

    public static final class integer {
        public static final int cancel_button_image_alpha = 2131427332;
        public static final int google_play_services_version = 2131427336;
        public static final int status_bar_notification_info_maxnum = 2131427349;

        private integer() {
        }
    }

    public static final class layout {
        public static final int big_text_notification = 2131558458;
        public static final int no_pic_big_text_notification = 2131558661;
        public static final int notification_action = 2131558662;
        public static final int notification_action_tombstone = 2131558663;
        public static final int notification_media_action = 2131558664;
        public static final int notification_media_cancel_action = 2131558665;
        public static final int notification_template_big_media = 2131558666;
        public static final int notification_template_big_media_custom = 2131558667;
        public static final int notification_template_big_media_narrow = 2131558668;
        public static final int notification_template_big_media_narrow_custom = 2131558669;
        public static final int notification_template_custom_big = 2131558670;
        public static final int notification_template_icon_group = 2131558671;
        public static final int notification_template_lines_media = 2131558672;
        public static final int notification_template_media = 2131558673;
        public static final int notification_template_media_custom = 2131558674;
        public static final int notification_template_part_chronometer = 2131558675;
        public static final int notification_template_part_time = 2131558676;
        public static final int rtl_big_text_notification = 2131558682;
        public static final int rtl_simple_notification = 2131558683;
        public static final int simple_notification = 2131558697;

        private layout() {
        }
    }

    public static final class string {
        public static final int body = 2131820646;
        public static final int chabok_library_name = 2131820686;
        public static final int common_google_play_services_enable_button = 2131820728;
        public static final int common_google_play_services_enable_text = 2131820729;
        public static final int common_google_play_services_enable_title = 2131820730;
        public static final int common_google_play_services_install_button = 2131820731;
        public static final int common_google_play_services_install_text = 2131820732;
        public static final int common_google_play_services_install_title = 2131820733;
        public static final int common_google_play_services_notification_channel_name = 2131820734;
        public static final int common_google_play_services_notification_ticker = 2131820735;
        public static final int common_google_play_services_unknown_issue = 2131820736;
        public static final int common_google_play_services_unsupported_text = 2131820737;
        public static final int common_google_play_services_update_button = 2131820738;
        public static final int common_google_play_services_update_text = 2131820739;
        public static final int common_google_play_services_update_title = 2131820740;
        public static final int common_google_play_services_updating_text = 2131820741;
        public static final int common_google_play_services_wear_update_text = 2131820742;
        public static final int common_open_on_phone = 2131820743;
        public static final int common_signin_button_text = 2131820744;
        public static final int common_signin_button_text_long = 2131820745;
        public static final int fcm_fallback_notification_channel_label = 2131820882;
        public static final int notification_picture = 2131821189;
        public static final int status_bar_notification_info_overflow = 2131821560;
        public static final int title = 2131821575;

        private string() {
        }
    }

    public static final class style {
        public static final int ExtendedTitle = 2131886303;
        public static final int TextAppearance_Compat_Notification = 2131886425;
        public static final int TextAppearance_Compat_Notification_Info = 2131886426;
        public static final int TextAppearance_Compat_Notification_Info_Media = 2131886427;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131886428;
        public static final int TextAppearance_Compat_Notification_Line2_Media = 2131886429;
        public static final int TextAppearance_Compat_Notification_Media = 2131886430;
        public static final int TextAppearance_Compat_Notification_Time = 2131886431;
        public static final int TextAppearance_Compat_Notification_Time_Media = 2131886432;
        public static final int TextAppearance_Compat_Notification_Title = 2131886433;
        public static final int TextAppearance_Compat_Notification_Title_Media = 2131886434;
        public static final int Widget_Compat_NotificationActionContainer = 2131886656;
        public static final int Widget_Compat_NotificationActionText = 2131886657;

        private style() {
        }
    }

    public static final class styleable {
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
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;
        public static final int LoadingImageView_circleCrop = 0;
        public static final int LoadingImageView_imageAspectRatio = 1;
        public static final int LoadingImageView_imageAspectRatioAdjust = 2;
        public static final int SignInButton_buttonSize = 0;
        public static final int SignInButton_colorScheme = 1;
        public static final int SignInButton_scopeUris = 2;
        public static final int[] FontFamily = new int[]{2130968903, 2130968904, 2130968905, 2130968906, 2130968907, 2130968908};
        public static final int[] FontFamilyFont = new int[]{16844082, 16844083, 16844095, 16844143, 16844144, 2130968900, 2130968909, 2130968910, 2130968911, 2130969361};
        public static final int[] LoadingImageView = new int[]{2130968742, 2130968949, 2130968950};
        public static final int[] SignInButton = new int[]{2130968692, 2130968775, 2130969202};

        private styleable() {
        }
    }

    public static final class xml {
        public static final int chabok_backup_rules = 2132017153;

        private xml() {
        }
    }
}
