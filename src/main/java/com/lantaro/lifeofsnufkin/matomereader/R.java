package com.lantaro.lifeofsnufkin.matomereader;

public final class R {
    private R() {}

    public static final class color {
        public static final int background_webview = 0x7f050021;
        public static final int colorAccent = 0x7f050032;
        public static final int colorPrimary = 0x7f050033;
        public static final int colorPrimaryGray = 0x7f050034;
        public static final int gnt_blue = 0x7f05006e;
        public static final int gnt_white = 0x7f05006f;
        public static final int ic_launcher_background = 0x7f050072;
        public static final int textColorPrimaryDark = 0x7f050314;
        public static final int textColorPrimaryGray = 0x7f050315;
        public static final int textColorPrimaryLight = 0x7f050316;
        public static final int textColorSecondaryDark = 0x7f050317;
        public static final int textColorSecondaryGray = 0x7f050318;
        public static final int textColorSecondaryLight = 0x7f050319;

        private color() {}
    }

    public static final class dimen {
        public static final int action_bar_height = 0x7f060051;
        public static final int action_bar_title_size = 0x7f060052;
        public static final int ad_native_height = 0x7f060053;
        public static final int fling_min = 0x7f060098;
        public static final int floating_button_margin = 0x7f060099;
        public static final int gnt_ad_indicator_height = 0x7f06009a;
        public static final int gnt_ad_indicator_text_size = 0x7f06009b;
        public static final int gnt_ad_indicator_top_margin = 0x7f06009c;
        public static final int gnt_ad_indicator_width = 0x7f06009d;
        public static final int gnt_default_margin = 0x7f06009e;
        public static final int gnt_icon_margin = 0x7f06009f;
        public static final int gnt_no_margin = 0x7f0600a0;
        public static final int gnt_no_size = 0x7f0600a1;
        public static final int gnt_text_row_weight = 0x7f0600a2;
        public static final int gnt_text_size_large = 0x7f0600a3;
        public static final int gnt_text_size_small = 0x7f0600a4;
        public static final int notice_message_size = 0x7f060317;
        public static final int rss_item_bookmark_area_padding_size_normal = 0x7f060327;
        public static final int rss_item_bookmark_area_padding_size_wide = 0x7f060328;
        public static final int tab_layout_height = 0x7f060329;

        private dimen() {}
    }

    public static final class drawable {
        public static final int bookmark_blog_checkbox_selecter_holo_dark = 0x7f07007b;
        public static final int bookmark_checkbox_selecter_holo_dark = 0x7f07007c;
        public static final int btn_check_on_holo_dark = 0x7f07007d;
        public static final int btn_star_off_center_holo_dark = 0x7f070086;
        public static final int btn_star_off_normal_holo_dark = 0x7f070087;
        public static final int btn_star_on_center_holo_dark = 0x7f070088;
        public static final int btn_star_on_normal_holo_dark = 0x7f070089;
        public static final int icon_refresh = 0x7f0700b0;
        public static final int menu_add = 0x7f0700c6;
        public static final int menu_add_reverse = 0x7f0700c7;
        public static final int menu_check = 0x7f0700c8;
        public static final int menu_check_reverse = 0x7f0700c9;
        public static final int menu_delete = 0x7f0700ca;
        public static final int menu_delete_reverse = 0x7f0700cb;
        public static final int menu_history = 0x7f0700cc;
        public static final int menu_info = 0x7f0700cd;
        public static final int menu_return = 0x7f0700ce;
        public static final int menu_search = 0x7f0700cf;
        public static final int menu_settings = 0x7f0700d0;
        public static final int menu_share = 0x7f0700d1;
        public static final int menu_web = 0x7f0700d2;
        public static final int premium_banner = 0x7f070105;
        public static final int selfad_rounded_corners_shape = 0x7f070106;
        public static final int setting_bookmark_export = 0x7f070107;
        public static final int setting_bookmark_import = 0x7f070108;
        public static final int setting_enable_finish_dialog = 0x7f070109;
        public static final int setting_fling_horizon_when_web = 0x7f07010a;
        public static final int setting_fontsize = 0x7f07010b;
        public static final int setting_loading = 0x7f07010c;
        public static final int setting_mailform = 0x7f07010d;
        public static final int setting_ng_word = 0x7f07010e;
        public static final int setting_orientation = 0x7f07010f;
        public static final int setting_refresh = 0x7f070110;
        public static final int setting_show_browser_help_dialog = 0x7f070111;
        public static final int setting_show_browser_return_menu = 0x7f070112;
        public static final int setting_show_download_dialog = 0x7f070113;
        public static final int setting_show_zoom_button = 0x7f070114;
        public static final int setting_skin = 0x7f070115;
        public static final int setting_subscription = 0x7f070116;
        public static final int setting_userterms = 0x7f070117;
        public static final int setting_volkey_when_list = 0x7f070118;
        public static final int setting_volkey_when_web = 0x7f070119;
        public static final int setting_web_help = 0x7f07011a;
        public static final int settings_bookmark_button_clickable = 0x7f07011b;
        public static final int transparency = 0x7f07011f;

        private drawable() {}
    }

    public static final class id {
        public static final int RelativeLayout1 = 0x7f080007;
        public static final int ad_view_container = 0x7f080047;
        public static final int appBarLayout = 0x7f080054;
        public static final int bookmark_area = 0x7f080062;
        public static final int bookmark_check = 0x7f080063;
        public static final int browser_seekbar = 0x7f08006e;
        public static final int check = 0x7f08007c;
        public static final int dialog_textbox = 0x7f0800a5;
        public static final int disp_space = 0x7f0800ad;
        public static final int dummyLayout = 0x7f0800b7;
        public static final int dummyLayoutOnMain = 0x7f0800b8;
        public static final int edittext = 0x7f0800bf;
        public static final int fontsize_browser_val = 0x7f0800d6;
        public static final int fontsize_list_val = 0x7f0800d7;
        public static final int gridView = 0x7f0800e1;
        public static final int grid_content_linear = 0x7f0800e2;
        public static final int headline = 0x7f0800e7;
        public static final int listView = 0x7f080108;
        public static final int list_seekbar = 0x7f08010a;
        public static final int menu_add_ng_word = 0x7f080125;
        public static final int menu_delete_history = 0x7f080126;
        public static final int menu_delete_ng_word = 0x7f080127;
        public static final int menu_history = 0x7f080128;
        public static final int menu_info = 0x7f080129;
        public static final int menu_return = 0x7f08012a;
        public static final int menu_search = 0x7f08012b;
        public static final int menu_search_override = 0x7f08012c;
        public static final int menu_settings = 0x7f08012d;
        public static final int menu_share = 0x7f08012e;
        public static final int menu_web = 0x7f08012f;
        public static final int negativeButton = 0x7f080159;
        public static final int no_banner_view = 0x7f08015f;
        public static final int notification_view = 0x7f080166;
        public static final int positiveButton = 0x7f080188;
        public static final int progress = 0x7f08018b;
        public static final int refreshButton = 0x7f080191;
        public static final int refreshButtonBottom = 0x7f080192;
        public static final int refreshButtonBottomLayout = 0x7f080193;
        public static final int rss_item_blog = 0x7f08019c;
        public static final int rss_item_bookmark_area = 0x7f08019d;
        public static final int rss_item_bookmark_checkbox = 0x7f08019e;
        public static final int rss_item_date = 0x7f08019f;
        public static final int rss_item_title = 0x7f0801a0;
        public static final int setting_dialog_checkbox = 0x7f0801b8;
        public static final int setting_dialog_textbox = 0x7f0801b9;
        public static final int setting_grid_layout = 0x7f0801ba;
        public static final int setting_imageView = 0x7f0801bb;
        public static final int setting_list_dialog_listview = 0x7f0801bc;
        public static final int setting_list_dialog_textbox = 0x7f0801bd;
        public static final int setting_title = 0x7f0801be;
        public static final int swipeRefreshLayout = 0x7f0801e5;
        public static final int tabs = 0x7f0801e7;
        public static final int textView = 0x7f0801fc;
        public static final int title = 0x7f080207;
        public static final int toolbar = 0x7f08020b;
        public static final int toolbarTitle = 0x7f08020c;
        public static final int updateable_list_footer = 0x7f080229;
        public static final int updateable_list_progress = 0x7f08022a;
        public static final int updateable_list_text = 0x7f08022b;
        public static final int view_pager = 0x7f08022f;
        public static final int webView = 0x7f080237;

        private id() {}
    }

    public static final class layout {
        public static final int actionbar_title_textview = 0x7f0b001c;
        public static final int activity_main = 0x7f0b001d;
        public static final int ad_native_self = 0x7f0b001e;
        public static final int dialog_appfinish = 0x7f0b0032;
        public static final int dialog_bookmark_import_export = 0x7f0b0033;
        public static final int dialog_confirm_bookmark_site = 0x7f0b0034;
        public static final int dialog_delete_ng_word = 0x7f0b0035;
        public static final int dialog_edit_ng_word = 0x7f0b0036;
        public static final int dialog_search = 0x7f0b0037;
        public static final int dialog_set_fontsize = 0x7f0b0038;
        public static final int dialog_setting = 0x7f0b0039;
        public static final int dialog_setting_list = 0x7f0b003a;
        public static final int fragment_listview = 0x7f0b003b;
        public static final int fragment_listview_refreshable = 0x7f0b003c;
        public static final int fragment_toolbar_custom_webview = 0x7f0b003d;
        public static final int fragment_toolbar_gridview = 0x7f0b003e;
        public static final int fragment_toolbar_listview = 0x7f0b003f;
        public static final int fragment_toolbar_listview_refreshable = 0x7f0b0040;
        public static final int list_footer_loadnext = 0x7f0b0041;
        public static final int list_item_article = 0x7f0b0042;
        public static final int list_item_blog = 0x7f0b0043;
        public static final int list_item_bookmark = 0x7f0b0044;
        public static final int list_item_ng_word = 0x7f0b0045;
        public static final int list_item_settings = 0x7f0b0046;
        public static final int menu_progress = 0x7f0b005a;

        private layout() {}
    }

    public static final class menu {
        public static final int activity_main = 0x7f0d0000;
        public static final int fragment_history = 0x7f0d0001;
        public static final int fragment_ng_word = 0x7f0d0002;
        public static final int fragment_search_result = 0x7f0d0003;
        public static final int fragment_settings = 0x7f0d0004;
        public static final int fragment_webview = 0x7f0d0005;
        public static final int fragment_webview_with_return = 0x7f0d0006;

        private menu() {}
    }

    public static final class mipmap {
        public static final int ic_launcher = 0x7f0e0000;
        public static final int ic_launcher_foreground = 0x7f0e0001;
        public static final int ic_launcher_round = 0x7f0e0002;

        private mipmap() {}
    }

    public static final class raw {
        public static final int noimage = 0x7f100003;

        private raw() {}
    }

    public static final class string {
        public static final int already_enable = 0x7f11001b;
        public static final int app_name = 0x7f11001d;
        public static final int blog_rss_empty = 0x7f11001f;
        public static final int bookmark_empty = 0x7f110020;
        public static final int bookmark_title_format = 0x7f110021;
        public static final int com_google_firebase_crashlytics_mapping_file_id = 0x7f11002c;
        public static final int default_web_client_id = 0x7f110040;
        public static final int desc_bookmark_export = 0x7f110041;
        public static final int desc_bookmark_import = 0x7f110042;
        public static final int desc_browser_help_balance_1 = 0x7f110043;
        public static final int desc_browser_help_balance_2 = 0x7f110044;
        public static final int desc_browser_help_balance_3 = 0x7f110045;
        public static final int desc_confirm_bookmark_site_off = 0x7f110046;
        public static final int desc_confirm_bookmark_site_on = 0x7f110047;
        public static final int desc_delete_ng_word = 0x7f110048;
        public static final int desc_img_download = 0x7f110049;
        public static final int desc_restart_when_changed_background_color = 0x7f11004a;
        public static final int desc_settings_auto_orientation = 0x7f11004b;
        public static final int desc_settings_bookmark_action_pattern = 0x7f11004c;
        public static final int desc_settings_delete_history = 0x7f11004d;
        public static final int desc_settings_enable_finish_dialog = 0x7f11004e;
        public static final int desc_settings_fling_horizon = 0x7f11004f;
        public static final int desc_settings_next_latest_list_auto_load = 0x7f110050;
        public static final int desc_settings_show_all_refresh_button = 0x7f110051;
        public static final int desc_settings_show_browser_help_dialog = 0x7f110052;
        public static final int desc_settings_show_browser_return_menu = 0x7f110053;
        public static final int desc_settings_show_browser_zoom_button = 0x7f110054;
        public static final int desc_settings_show_download_dialog = 0x7f110055;
        public static final int desc_settings_skin_theme = 0x7f110056;
        public static final int desc_settings_volkey_when_list = 0x7f110057;
        public static final int desc_settings_volkey_when_web = 0x7f110058;
        public static final int dialog_app_notice_desc = 0x7f110059;
        public static final int dialog_app_notice_title = 0x7f11005a;
        public static final int dialog_app_review_request_desc = 0x7f11005b;
        public static final int dialog_app_review_request_title = 0x7f11005c;
        public static final int dialog_subscription_desc = 0x7f11005d;
        public static final int dialog_subscription_title = 0x7f11005e;
        public static final int dialog_user_terms_desc = 0x7f11005f;
        public static final int dialog_user_terms_title = 0x7f110060;
        public static final int error = 0x7f110061;
        public static final int error_finish_bookmark_export = 0x7f110063;
        public static final int error_finish_bookmark_import = 0x7f110064;
        public static final int error_host = 0x7f110065;
        public static final int error_img_download = 0x7f110067;
        public static final int error_not_correct = 0x7f110068;
        public static final int error_not_found_app = 0x7f110069;
        public static final int error_not_found_browser_app = 0x7f11006a;
        public static final int error_purchase = 0x7f11006b;
        public static final int error_received_ssl_error = 0x7f11006c;
        public static final int error_server = 0x7f11006d;
        public static final int error_storage_access = 0x7f11006e;
        public static final int error_unknown = 0x7f11006f;
        public static final int firebase_database_url = 0x7f110076;
        public static final int gcm_defaultSenderId = 0x7f110077;
        public static final int google_api_key = 0x7f110078;
        public static final int google_app_id = 0x7f110079;
        public static final int google_crash_reporting_api_key = 0x7f11007a;
        public static final int google_storage_bucket = 0x7f11007b;
        public static final int label_after = 0x7f11007f;
        public static final int label_agree = 0x7f110080;
        public static final int label_bookmark_export_title = 0x7f110081;
        public static final int label_bookmark_import_title = 0x7f110082;
        public static final int label_browser_help_1_title = 0x7f110083;
        public static final int label_browser_help_2_title = 0x7f110084;
        public static final int label_browser_help_3_title = 0x7f110085;
        public static final int label_buy = 0x7f110086;
        public static final int label_cancel = 0x7f110087;
        public static final int label_confirm = 0x7f110088;
        public static final int label_do_not_now = 0x7f110089;
        public static final int label_dont_show_next_time = 0x7f11008a;
        public static final int label_finish_ok = 0x7f11008b;
        public static final int label_finish_title = 0x7f11008c;
        public static final int label_img_download_title = 0x7f11008d;
        public static final int label_invisible_site = 0x7f11008e;
        public static final int label_mailform = 0x7f11008f;
        public static final int label_next = 0x7f110090;
        public static final int label_not_agree = 0x7f110091;
        public static final int label_ok = 0x7f110092;
        public static final int label_read_user_terms = 0x7f110093;
        public static final int label_restart_do = 0x7f110094;
        public static final int label_review = 0x7f110095;
        public static final int label_search_title = 0x7f110096;
        public static final int label_settings_auto_orientation = 0x7f110097;
        public static final int label_settings_bookmark_action_pattern = 0x7f110098;
        public static final int label_settings_bookmark_action_pattern_item1 = 0x7f110099;
        public static final int label_settings_bookmark_action_pattern_item2 = 0x7f11009a;
        public static final int label_settings_bookmark_action_pattern_item3 = 0x7f11009b;
        public static final int label_settings_bookmark_action_pattern_item4 = 0x7f11009c;
        public static final int label_settings_change_fontsize_browser = 0x7f11009d;
        public static final int label_settings_change_fontsize_dialog = 0x7f11009e;
        public static final int label_settings_change_fontsize_list = 0x7f11009f;
        public static final int label_settings_delete_history = 0x7f1100a0;
        public static final int label_settings_delete_history_checkbox = 0x7f1100a1;
        public static final int label_settings_enable_finish_dialog = 0x7f1100a2;
        public static final int label_settings_fling_horizon = 0x7f1100a3;
        public static final int label_settings_fling_horizon_item1 = 0x7f1100a4;
        public static final int label_settings_fling_horizon_item2 = 0x7f1100a5;
        public static final int label_settings_fling_horizon_item3 = 0x7f1100a6;
        public static final int label_settings_next_latest_list_auto_load = 0x7f1100a7;
        public static final int label_settings_ng_word = 0x7f1100a8;
        public static final int label_settings_show_all_refresh_button = 0x7f1100a9;
        public static final int label_settings_show_all_refresh_button_item1 = 0x7f1100aa;
        public static final int label_settings_show_all_refresh_button_item2 = 0x7f1100ab;
        public static final int label_settings_show_all_refresh_button_item3 = 0x7f1100ac;
        public static final int label_settings_show_all_refresh_button_item4 = 0x7f1100ad;
        public static final int label_settings_show_browser_help_dialog = 0x7f1100ae;
        public static final int label_settings_show_browser_return_menu = 0x7f1100af;
        public static final int label_settings_show_browser_zoom_button = 0x7f1100b0;
        public static final int label_settings_show_download_dialog = 0x7f1100b1;
        public static final int label_settings_skin_theme = 0x7f1100b2;
        public static final int label_settings_skin_theme_item1 = 0x7f1100b3;
        public static final int label_settings_skin_theme_item2 = 0x7f1100b4;
        public static final int label_settings_skin_theme_item3 = 0x7f1100b5;
        public static final int label_settings_volkey_when_list = 0x7f1100b6;
        public static final int label_settings_volkey_when_web = 0x7f1100b7;
        public static final int label_show_info = 0x7f1100b8;
        public static final int label_web_help = 0x7f1100b9;
        public static final int label_web_userterms = 0x7f1100ba;
        public static final int mailform_url = 0x7f1100cb;
        public static final int menu_add = 0x7f1100e2;
        public static final int menu_all_refresh = 0x7f1100e3;
        public static final int menu_all_select = 0x7f1100e4;
        public static final int menu_app_info = 0x7f1100e5;
        public static final int menu_delete = 0x7f1100e6;
        public static final int menu_history = 0x7f1100e7;
        public static final int menu_ng_word = 0x7f1100e8;
        public static final int menu_return = 0x7f1100e9;
        public static final int menu_search = 0x7f1100ea;
        public static final int menu_settings = 0x7f1100eb;
        public static final int menu_share = 0x7f1100ec;
        public static final int menu_web = 0x7f1100ed;
        public static final int menu_web_search = 0x7f1100ee;
        public static final int message_bookmark_delete = 0x7f1100ef;
        public static final int message_finish_bookmark_export = 0x7f1100f0;
        public static final int message_finish_bookmark_import = 0x7f1100f1;
        public static final int message_img_download = 0x7f1100f2;
        public static final int message_not_exist_bookmark = 0x7f1100f3;
        public static final int message_storage_access = 0x7f1100f4;
        public static final int next_read = 0x7f110136;
        public static final int project_id = 0x7f110146;
        public static final int search_empty = 0x7f11014e;
        public static final int setting_dialog_checkbox_text = 0x7f110153;
        public static final int share_text_format = 0x7f110154;
        public static final int store_url = 0x7f110158;
        public static final int tab_text_1 = 0x7f110159;
        public static final int tab_text_2 = 0x7f11015a;
        public static final int tab_text_3 = 0x7f11015b;
        public static final int tab_text_4 = 0x7f11015c;
        public static final int title_confirm_bookmark_site = 0x7f11015d;
        public static final int title_delete_ng_word = 0x7f11015e;
        public static final int title_edit_ng_word = 0x7f11015f;
        public static final int title_search_title = 0x7f110160;
        public static final int update_loading = 0x7f1101f8;
        public static final int user_userterms_url = 0x7f1101f9;
        public static final int view_history_empty = 0x7f1101fa;
        public static final int view_ng_word_empty = 0x7f1101fb;
        public static final int web_help_url = 0x7f1101fd;

        private string() {}
    }

    public static final class style {
        public static final int AppTheme_AppBarOverlay = 0x7f12000b;
        public static final int AppTheme_Dark = 0x7f12000c;
        public static final int AppTheme_Gray = 0x7f12000d;
        public static final int AppTheme_Light = 0x7f12000e;
        public static final int MyDialog_Dark = 0x7f12013a;
        public static final int MyDialog_Gray = 0x7f12013b;
        public static final int MyDialog_Light = 0x7f12013c;
        public static final int MyDialog_TitleStyle = 0x7f12013d;

        private style() {}
    }
}
