package com.evrarel.aut.c;

public final class R {

    private R() {
    }

    public static final class color {
        public static final int pattern_line_default = 2131034112;
        public static final int pattern_line_error = 2131034113;
        public static final int toolbar_more_filter = 2131034124;

        private color() {
        }
    }

    public static final class dimen {
        public static final int minimum_num_button_height = 2131230720;

        private dimen() {
        }
    }

    public static final class drawable {
        public static final int btn_code_lock_default_holo = 2130837525;
        public static final int btn_code_lock_touched_holo = 2130837526;
        public static final int button_change_numboard = 2130837530;
        public static final int domo_vline = 2130837531;
        public static final int icon = 2130837669;
        public static final int indicator_code_lock_drag_direction_green_up = 2130837527;
        public static final int indicator_code_lock_drag_direction_red_up = 2130837528;
        public static final int indicator_code_lock_point_area_default_holo = 2130837529;
        public static final int indicator_code_lock_point_area_green_holo = 2130837523;
        public static final int indicator_code_lock_point_area_red_holo = 2130837524;
        public static final int input_box = 2130837518;
        public static final int num_appicon_slot = 2130837520;
        public static final int num_background = 2130837522;
        public static final int num_background_land = 2130837532;
        public static final int num_banner = 2130837521;
        public static final int num_banner_land = 2130837533;
        public static final int num_button0 = 2130837504;
        public static final int num_button0_down = 2130837692;
        public static final int num_button0_norm = 2130837693;
        public static final int num_button1 = 2130837505;
        public static final int num_button1_down = 2130837694;
        public static final int num_button1_norm = 2130837695;
        public static final int num_button2 = 2130837506;
        public static final int num_button2_down = 2130837696;
        public static final int num_button2_norm = 2130837697;
        public static final int num_button3 = 2130837507;
        public static final int num_button3_down = 2130837698;
        public static final int num_button3_norm = 2130837699;
        public static final int num_button4 = 2130837508;
        public static final int num_button4_down = 2130837700;
        public static final int num_button4_norm = 2130837701;
        public static final int num_button5 = 2130837509;
        public static final int num_button5_down = 2130837702;
        public static final int num_button5_norm = 2130837703;
        public static final int num_button6 = 2130837510;
        public static final int num_button6_down = 2130837704;
        public static final int num_button6_norm = 2130837705;
        public static final int num_button7 = 2130837511;
        public static final int num_button7_down = 2130837706;
        public static final int num_button7_norm = 2130837707;
        public static final int num_button8 = 2130837512;
        public static final int num_button8_down = 2130837708;
        public static final int num_button8_norm = 2130837709;
        public static final int num_button9 = 2130837513;
        public static final int num_button9_down = 2130837710;
        public static final int num_button9_norm = 2130837711;
        public static final int num_button_back = 2130837517;
        public static final int num_button_back_down = 2130837712;
        public static final int num_button_back_norm = 2130837713;
        public static final int num_button_del = 2130837514;
        public static final int num_button_del_down = 2130837714;
        public static final int num_button_del_norm = 2130837715;
        public static final int num_button_exit = 2130837515;
        public static final int num_button_help = 2130837516;
        public static final int num_button_help_down = 2130837716;
        public static final int num_button_help_norm = 2130837717;
        public static final int toolbar_more = 2130837721;

        private drawable() {
        }
    }

    public static final class id {
        public static final int adview_layout = 2131099689;
        public static final int adview_layout_margin = 2131099690;
        public static final int locker_board_more = 2131099692;
        public static final int numboard_appicon_imageview = 2131099656;
        public static final int numboard_appicon_slot = 2131099678;
        public static final int numboard_appinfo = 2131099679;
        public static final int numboard_appname_textview = 2131099657;
        public static final int numboard_back_button = 2131099673;
        public static final int numboard_below_appinfo = 2131099691;
        public static final int numboard_delete_button = 2131099674;
        public static final int numboard_edittext_bg = 2131099677;
        public static final int numboard_exit_button = 2131099672;
        public static final int numboard_infoslayout = 2131099655;
        public static final int numboard_num0_button = 2131099662;
        public static final int numboard_num1_button = 2131099663;
        public static final int numboard_num2_button = 2131099664;
        public static final int numboard_num3_button = 2131099665;
        public static final int numboard_num4_button = 2131099666;
        public static final int numboard_num5_button = 2131099667;
        public static final int numboard_num6_button = 2131099668;
        public static final int numboard_num7_button = 2131099669;
        public static final int numboard_num8_button = 2131099670;
        public static final int numboard_num9_button = 2131099671;
        public static final int numboard_numslayout = 2131099661;
        public static final int numboard_parent = 2131099653;
        public static final int numboard_pwd_edittext = 2131099659;
        public static final int numboard_retrieve_pwd = 2131099660;
        public static final int numboard_state_textview = 2131099658;
        public static final int numboard_sure_button = 2131099675;
        public static final int numboard_whole_layout = 2131099654;
        public static final int pattern_board_appicon_imageview = 2131099681;
        public static final int pattern_board_appicon_slot = 2131099688;
        public static final int pattern_board_appinfo = 2131099687;
        public static final int pattern_board_appname_textview = 2131099682;
        public static final int pattern_board_bgview = 2131099680;
        public static final int pattern_board_change_to_number_lock_button = 2131099683;
        public static final int pattern_board_headerText = 2131099684;
        public static final int pattern_board_patternview = 2131099685;
        public static final int pattern_board_topbg = 2131099686;
        public static final int rolltext = 2131099676;
        public static final int update_version_button = 2131099650;
        public static final int update_version_image = 2131099651;
        public static final int verify_anim_view = 2131099648;
        public static final int verify_change_bg_button = 2131099652;
        public static final int verify_scrollview = 2131099649;

        private id() {
        }
    }

    public static final class integer {
        public static final int minimum_applock_version = 2130968581;
        public static final int pattern_line_alpha = 2130968576;

        private integer() {
        }
    }

    public static final class layout {
        public static final int best_numboard = 2130903056;
        public static final int best_numboard_land = 2130903057;
        public static final int best_pattern_board = 2130903058;
        public static final int best_pattern_board_land = 2130903059;
        public static final int numboard = 2130903041;
        public static final int numboard_land = 2130903043;
        public static final int pattern_board = 2130903042;
        public static final int pattern_board_land = 2130903044;
        public static final int verify = 2130903040;

        private layout() {
        }
    }

    public static final class string {
        public static final int billing_feature_message = 2131296257;
        public static final int change_to_number_lock = 2131296256;
        public static final int initialer_class = 2131296258;

        private string() {
        }
    }

    public static final class style {
        public static final int ads_layout = 2131165542;
        public static final int comment_text = 2131165543;
        public static final int numboard_number_button = 2131165546;
        public static final int numboard_number_row = 2131165547;
        public static final int numboard_sure_button = 2131165548;
        public static final int style_appicon_imageview = 2131165345;
        public static final int style_appicon_slot = 2131165549;
        public static final int style_appicon_slot_land = 2131165550;
        public static final int style_banner = 2131165551;
        public static final int style_banner_land = 2131165552;
        public static final int style_fingerprint_state = 2131165553;
        public static final int style_numslayout_landscape = 2131165554;
        public static final int style_numslayout_portrait = 2131165555;
        public static final int style_password_edittext = 2131165347;
        public static final int style_password_edittext_bgview = 2131165348;
        public static final int style_password_edittext_bgview_land = 2131165359;
        public static final int style_pattern_layout = 2131165556;
        public static final int style_pattern_layout_land = 2131165557;
        public static final int style_toolbar_more = 2131165558;
        public static final int style_whole_layout = 2131165559;
        public static final int style_whole_layout_land = 2131165560;

        private style() {
        }
    }
}
