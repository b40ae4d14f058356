package com.elmenex.renbang;

public final class R {
    private R() {
    }

    public static final class anim {
        public static int anim_shake = 2130771980;

        private anim() {
        }
    }

    public static final class attr {
        public static int hint = 2130903590;
        public static int hintColor = 2130903592;
        public static int hintSize = 2130903594;
        public static int showHint = 2130904027;
        public static int showImg = 2130904028;
        public static int showLogo = 2130904029;
        public static int showRedDot = 2130904033;
        public static int srcCompat = 2130904062;
        public static int srcLogo = 2130904063;
        public static int title = 2130904233;
        public static int titleColor = 2130904236;
        public static int titleSize = 2130904245;

        private attr() {
        }
    }

    public static final class color {
        public static int bindDeviceColor = 2131034145;
        public static int bindDeviceHintOrange = 2131034146;
        public static int black = 2131034147;
        public static int blackTextColor = 2131034148;
        public static int btnDisenableColor = 2131034155;
        public static int colorAccent = 2131034164;
        public static int colorPrimary = 2131034166;
        public static int colorPrimaryDark = 2131034167;
        public static int dialogLoadingBg = 2131034206;
        public static int grayTextColor = 2131034215;
        public static int lightGrayTextColor = 2131034218;
        public static int publicGray = 2131034888;
        public static int publicWarningRed = 2131034889;
        public static int public_bg = 2131034890;
        public static int public_black = 2131034891;
        public static int public_press_bg = 2131034897;
        public static int public_transparent = 2131034898;
        public static int public_white = 2131034899;
        public static int statusBarColor = 2131034908;
        public static int white = 2131034939;

        private color() {
        }
    }

    public static final class drawable {
        public static int baseline_arrow_back_ios_24 = 2131165331;
        public static int bg_btn_rectangle_blue = 2131165332;
        public static int bg_btn_rectangle_blue_min = 2131165333;
        public static int bg_btn_rectangle_gradient_blue = 2131165334;
        public static int bg_btn_rectangle_gradient_red = 2131165335;
        public static int bg_btn_rectangle_gray_min = 2131165336;
        public static int bg_btn_rectangle_white = 2131165337;
        public static int bg_btn_rectangle_white_min = 2131165338;
        public static int bg_btn_rectangle_white_min_min = 2131165339;
        public static int bg_dialog_loading = 2131165341;
        public static int bg_me_top = 2131165342;
        public static int bg_menu_text_color = 2131165343;
        public static int bg_oval_blue = 2131165344;
        public static int bottom_menu_device = 2131165346;
        public static int bottom_menu_me = 2131165347;
        public static int dialog_loading = 2131165361;
        public static int dialog_loading_img = 2131165362;
        public static int divider_line_height = 2131165363;
        public static int ic_about_us_download_app = 2131165364;
        public static int ic_add_device_big_logo = 2131165365;
        public static int ic_add_device_success_logo = 2131165366;
        public static int ic_app_logo = 2131165367;
        public static int ic_back = 2131165369;
        public static int ic_default_avatar = 2131165378;
        public static int ic_delete_account = 2131165379;
        public static int ic_device_off = 2131165380;
        public static int ic_device_on = 2131165381;
        public static int ic_edit_name = 2131165382;
        public static int ic_finish = 2131165383;
        public static int ic_home_add_device = 2131165384;
        public static int ic_home_type_logo = 2131165385;
        public static int ic_launcher_foreground = 2131165387;
        public static int ic_me_about = 2131165391;
        public static int ic_me_feedback = 2131165392;
        public static int ic_me_off = 2131165393;
        public static int ic_me_on = 2131165394;
        public static int ic_no_device = 2131165399;
        public static int ic_scan_device_logo = 2131165400;
        public static int ic_scan_logo = 2131165401;
        public static int ic_select_off = 2131165403;
        public static int ic_select_on = 2131165404;
        public static int ic_splash_center = 2131165405;
        public static int ic_switch_language = 2131165406;
        public static int ic_temp_high_logo = 2131165407;
        public static int ic_temp_low_logo = 2131165408;
        public static int ic_temp_normal_logo = 2131165409;
        public static int login_account_ic = 2131165411;
        public static int login_off_ic = 2131165412;
        public static int login_on_ic = 2131165413;
        public static int me_change_password_ic = 2131165435;
        public static int public_bg_btn = 2131165489;

        private drawable() {
        }
    }

    public static final class id {
        public static int bottomNavigationView = 2131230814;
        public static int clItemBg = 2131230838;
        public static int clMoveLanguage = 2131230839;
        public static int cl_login_pwd = 2131230840;
        public static int cl_retrieve_pwd_account = 2131230841;
        public static int device_menu = 2131230899;
        public static int etDeviceName = 2131230932;
        public static int etUserName = 2131230933;
        public static int etUserPwd = 2131230934;
        public static int et_move_data_context = 2131230935;
        public static int frameLayout = 2131230955;
        public static int iv1 = 2131230994;
        public static int iv2 = 2131230995;
        public static int iv3 = 2131230996;
        public static int iv4 = 2131230997;
        public static int iv5 = 2131230998;
        public static int iv6 = 2131230999;
        public static int ivAppLogo = 2131231000;
        public static int ivBindDeviceLogo = 2131231001;
        public static int ivDeviceName = 2131231002;
        public static int ivItemLogo = 2131231003;
        public static int ivItemNext = 2131231004;
        public static int ivMeAvatar = 2131231005;
        public static int ivMeTop = 2131231006;
        public static int ivPrivacy = 2131231007;
        public static int ivScanIcon = 2131231008;
        public static int ivSplashBottom = 2131231009;
        public static int ivSplashCenter = 2131231010;
        public static int iv_about_us_logo = 2131231011;
        public static int iv_about_us_qr_code = 2131231012;
        public static int iv_app_logo_name = 2131231013;
        public static int iv_pwd_new = 2131231033;
        public static int iv_user_name = 2131231038;
        public static int ll = 2131231056;
        public static int llAppMenu = 2131231057;
        public static int llDelAccount = 2131231058;
        public static int llMeAbout = 2131231059;
        public static int llMeFeedback = 2131231060;
        public static int llPrivacy = 2131231061;
        public static int ll_app_info = 2131231062;
        public static int main = 2131231064;
        public static int me_menu = 2131231090;
        public static int miv_app_privacy_policy = 2131231094;
        public static int miv_app_user_agreement = 2131231095;
        public static int progressBar1 = 2131231180;
        public static int rvAddDeviceList = 2131231198;
        public static int rvDeviceList = 2131231199;
        public static int rvLanguageList = 2131231200;
        public static int tbPublicTitle = 2131231281;
        public static int tb_public_title = 2131231282;
        public static int tvBindDeviceHint = 2131231319;
        public static int tvBindDeviceTitle = 2131231320;
        public static int tvDeviceAdd = 2131231321;
        public static int tvDeviceTitle = 2131231322;
        public static int tvForgetPwd = 2131231323;
        public static int tvItemHint = 2131231324;
        public static int tvItemTitle = 2131231325;
        public static int tvLogOut = 2131231326;
        public static int tvLoginRegister = 2131231327;
        public static int tvMeName = 2131231328;
        public static int tvNoData = 2131231329;
        public static int tvPrivacy = 2131231330;
        public static int tvRegister = 2131231331;
        public static int tvScanText = 2131231332;
        public static int tvScanTitle = 2131231333;
        public static int tvStartUsing = 2131231334;
        public static int tv_about_us_name = 2131231335;
        public static int tv_about_us_version = 2131231336;
        public static int tv_app_icp = 2131231339;
        public static int tv_login_title = 2131231357;
        public static int tv_move_data_cancel = 2131231365;
        public static int tv_move_data_ok = 2131231366;
        public static int tv_move_data_title = 2131231367;
        public static int tv_move_data_title_hint = 2131231368;
        public static int tv_progress = 2131231373;
        public static int tv_public_title = 2131231374;
        public static int tv_public_type = 2131231375;
        public static int web_public_web = 2131231424;

        private id() {
        }
    }

    public static final class layout {
        public static int activity_about = 2131427356;
        public static int activity_add_device = 2131427357;
        public static int activity_bind_device = 2131427358;
        public static int activity_bind_device_ok = 2131427359;
        public static int activity_language_switch = 2131427360;
        public static int activity_login = 2131427361;
        public static int activity_main = 2131427362;
        public static int activity_public_web = 2131427363;
        public static int activity_register = 2131427364;
        public static int activity_splash = 2131427365;
        public static int dialog_loading_ios = 2131427390;
        public static int dialog_move_data = 2131427391;
        public static int fragment_device = 2131427399;
        public static int fragment_me = 2131427400;
        public static int item_add_device = 2131427403;
        public static int item_language_list = 2131427404;
        public static int item_main_device = 2131427405;
        public static int layout_public_toolbar = 2131427410;
        public static int layout_public_toolbar_transparent = 2131427411;

        private layout() {
        }
    }

    public static final class menu {
        public static int bottom_navigation_menu = 2131558401;

        private menu() {
        }
    }

    public static final class mipmap {
        public static int ic_launcher = 2131623937;

        private mipmap() {
        }
    }

    public static final class string {
        public static int addDevice = 2131820572;
        public static int add_device_find_device = 2131820573;
        public static int add_device_scan_device = 2131820574;
        public static int and_txt = 2131820575;
        public static int app_del_account_content = 2131820577;
        public static int app_name = 2131820578;
        public static int app_tips_title = 2131820579;
        public static int bind_device_hint = 2131820581;
        public static int bind_device_title = 2131820582;
        public static int cancel = 2131820598;
        public static int device = 2131820605;
        public static int device_name_no_empty = 2131820606;
        public static int device_title = 2131820607;
        public static int download_app = 2131820608;
        public static int forget_the_password = 2131820615;
        public static int input_login_account = 2131820618;
        public static int input_login_pwd = 2131820619;
        public static int language_set_tips = 2131820623;
        public static int login = 2131820626;
        public static int login_agreement = 2131820627;
        public static int me = 2131820666;
        public static int me_about = 2131820667;
        public static int me_deregister_account = 2131820668;
        public static int me_log_out = 2131820669;
        public static int no_data_hint = 2131820732;
        public static int ok = 2131820733;
        public static int password_not_null = 2131820735;
        public static int privacy_policy = 2131820754;
        public static int register_and_login = 2131820755;
        public static int rename = 2131820756;
        public static int start_using = 2131820763;
        public static int switch_language = 2131820765;
        public static int user_agreement = 2131820855;
        public static int user_name_no_email = 2131820856;
        public static int user_name_not_null = 2131820857;

        private string() {
        }
    }

    public static final class style {
        public static int Base_Theme_Renbangandroid = 2131886200;
        public static int MyDialog = 2131886391;
        public static int Theme_Renbangandroid = 2131886710;
        public static int homeActive = 2131887209;
        public static int homeInactive = 2131887210;

        private style() {
        }
    }

    public static final class styleable {
        public static int[] MyTextHintImage = {2130903590, 2130903592, 2130903594, 2130904027, 2130904028, 2130904029, 2130904033, 2130904062, 2130904063, 2130904233, 2130904236, 2130904245};
        public static int MyTextHintImage_hint = 0;
        public static int MyTextHintImage_hintColor = 1;
        public static int MyTextHintImage_hintSize = 2;
        public static int MyTextHintImage_showHint = 3;
        public static int MyTextHintImage_showImg = 4;
        public static int MyTextHintImage_showLogo = 5;
        public static int MyTextHintImage_showRedDot = 6;
        public static int MyTextHintImage_srcCompat = 7;
        public static int MyTextHintImage_srcLogo = 8;
        public static int MyTextHintImage_title = 9;
        public static int MyTextHintImage_titleColor = 10;
        public static int MyTextHintImage_titleSize = 11;

        private styleable() {
        }
    }

    public static final class xml {
        public static int backup_rules = 2132017152;
        public static int data_extraction_rules = 2132017153;

        private xml() {
        }
    }
}
