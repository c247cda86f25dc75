package com.telvotec.x3dgame;

public final class R {
    private R() {}

    public static final class anim {
        public static int x3dgame_waiting_anim = 2130772003;

        private anim() {}
    }

    public static final class array {
        public static int permission_array = 2130903041;

        private array() {}
    }

    public static final class color {
        public static int x3dgame_black = 2131099902;
        public static int x3dgame_color_black_0 = 2131099903;
        public static int x3dgame_color_bule_0 = 2131099904;
        public static int x3dgame_color_bule_1 = 2131099905;
        public static int x3dgame_color_green_0 = 2131099906;
        public static int x3dgame_color_green_1 = 2131099907;
        public static int x3dgame_color_grey_0 = 2131099908;
        public static int x3dgame_color_indicator = 2131099909;
        public static int x3dgame_color_orange = 2131099910;
        public static int x3dgame_color_orange_0 = 2131099911;
        public static int x3dgame_color_pink_0 = 2131099912;
        public static int x3dgame_color_purple_0 = 2131099913;
        public static int x3dgame_color_red_0 = 2131099914;
        public static int x3dgame_color_white_0 = 2131099915;
        public static int x3dgame_color_yellow_0 = 2131099916;
        public static int x3dgame_commom_background = 2131099917;
        public static int x3dgame_font_common_1 = 2131099918;
        public static int x3dgame_font_common_2 = 2131099919;
        public static int x3dgame_seekbar_pink = 2131099920;
        public static int x3dgame_translucent = 2131099921;
        public static int x3dgame_white = 2131099922;

        private color() {}
    }

    public static final class dimen {
        public static int activity_horizontal_margin = 2131165263;
        public static int activity_vertical_margin = 2131165264;

        private dimen() {}
    }

    public static final class drawable {
        public static int app_icon = 2131230812;
        public static int back = 2131230815;
        public static int back_press = 2131230816;
        public static int bg_dialog_blue = 2131230817;
        public static int bg_dialog_white = 2131230818;
        public static int check_box_style = 2131230827;
        public static int check_normal = 2131230828;
        public static int check_press = 2131230829;
        public static int history = 2131230932;
        public static int left_arrow = 2131230945;
        public static int left_arrow_gray = 2131230946;
        public static int left_arrow_press = 2131230947;
        public static int open_png = 2131230981;
        public static int right_arrow = 2131230982;
        public static int right_arrow_gray = 2131230983;
        public static int right_arrow_press = 2131230984;
        public static int splash2 = 2131230985;
        public static int x3d_normal_album = 2131230989;
        public static int x3d_normal_camera = 2131230990;
        public static int x3d_normal_record_audio = 2131230991;
        public static int x3d_normal_storage = 2131230992;
        public static int x3dgame_btn_shape = 2131230993;
        public static int x3dgame_login_outlayout_shape = 2131230994;
        public static int x3dgame_permission_dialog = 2131230995;
        public static int x3dgame_waiting_1 = 2131230996;

        private drawable() {}
    }

    public static final class id {
        public static int btn_back = 2131296354;
        public static int btn_left = 2131296355;
        public static int btn_right = 2131296356;
        public static int cb_nver_remind = 2131296362;
        public static int cd_cancel = 2131296363;
        public static int cd_content = 2131296364;
        public static int cd_submit = 2131296365;
        public static int cd_title = 2131296366;
        public static int imageView = 2131296569;
        public static int layout_dialog_ll_privacy_center = 2131296583;
        public static int linearLayout = 2131296590;
        public static int permission_content = 2131296674;
        public static int permission_first_btn = 2131296675;
        public static int permission_icon = 2131296676;
        public static int permission_never_cb = 2131296677;
        public static int permission_second_btn = 2131296678;
        public static int x3dgame_waiting_dialog_layout = 2131296822;
        public static int x3dgame_waiting_img = 2131296823;
        public static int x3dgame_webview = 2131296824;

        private id() {}
    }

    public static final class layout {
        public static int btn_back_press = 2131492894;
        public static int btn_left_press = 2131492895;
        public static int btn_right_press = 2131492896;
        public static int common_dialog = 2131492902;
        public static int layout_splash = 2131492938;
        public static int layout_testmain = 2131492939;
        public static int layout_webview = 2131492940;
        public static int permission_dialog = 2131492998;
        public static int x3dgame_waiting_dialog = 2131493017;

        private layout() {}
    }

    public static final class string {
        public static int cancel = 2131689511;
        public static int exit_game = 2131689562;
        public static int game_view_content_description = 2131689651;
        public static int go = 2131689653;
        public static int necessary_permission_descrip = 2131689711;
        public static int necessary_permission_title = 2131689712;
        public static int never_remind = 2131689713;
        public static int no_support_camera = 2131689714;
        public static int ok = 2131689715;
        public static int please_waitin_gunzip = 2131689721;
        public static int reason_android_permission_READ_EXTERNAL_STORAGE = 2131689723;
        public static int reason_android_permission_RECORD_AUDIO = 2131689724;
        public static int reason_android_permission_WRITE_SETTINGS = 2131689725;
        public static int skip = 2131689727;
        public static int tips = 2131689729;
        public static int tips_photo = 2131689730;
        public static int title_exit = 2131689731;
        public static int x3d_cancel = 2131689732;
        public static int x3d_confirm = 2131689733;
        public static int x3d_exit = 2131689734;
        public static int x3d_never_album = 2131689735;
        public static int x3d_never_camera = 2131689736;
        public static int x3d_never_record_audio = 2131689737;
        public static int x3d_never_remind = 2131689738;
        public static int x3d_never_speak = 2131689739;
        public static int x3d_never_storage = 2131689740;
        public static int x3d_normal_album = 2131689741;
        public static int x3d_normal_camera = 2131689742;
        public static int x3d_normal_record_audio = 2131689743;
        public static int x3d_normal_storage = 2131689744;
        public static int x3d_refuse = 2131689745;
        public static int x3d_setting = 2131689746;

        private string() {}
    }

    public static final class style {
        public static int AppBaseTheme = 2131755016;
        public static int AppTheme = 2131755018;
        public static int CustomCheckboxTheme = 2131755240;
        public static int Theme_UPPay = 2131755484;
        public static int UnityThemeSelector = 2131755535;
        public static int dialog = 2131755745;
        public static int translucentTheme = 2131755747;
        public static int x3d_dialog = 2131755748;
        public static int x3dgame_waiting_dialog = 2131755749;

        private style() {}
    }
}
