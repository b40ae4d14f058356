package com.solretro.modulepermission;

public final class R {
    private R() {
    }

    public static final class id {
        public static int layout_dialog = 2131231044;
        public static int tv_allow = 2131231338;
        public static int tv_permission = 2131231370;
        public static int tv_reject = 2131231377;

        private id() {
        }
    }

    public static final class string {
        public static int permission_allow = 2131820741;
        public static int permission_health_connect = 2131820742;
        public static int permission_open_location_service = 2131820743;
        public static int permission_reject = 2131820744;
        public static int permission_request_activity_recognition = 2131820745;
        public static int permission_request_bluetooth = 2131820746;
        public static int permission_request_camera = 2131820747;
        public static int permission_request_camera_and_storage = 2131820748;
        public static int permission_request_exact_alarm = 2131820749;
        public static int permission_request_location = 2131820750;
        public static int permission_request_media_images = 2131820751;
        public static int permission_request_notification = 2131820752;
        public static int permission_request_storage = 2131820753;

        private string() {
        }
    }

    public static final class layout {
        public static int permission_dialog = 2131427469;

        private layout() {
        }
    }

    public static final class drawable {
        public static int permission_bg_btn_rectangle_blue = 2131165487;
        public static int permission_bg_white_dialog = 2131165488;

        private drawable() {
        }
    }

    public static final class color {
        public static int permission_color_black_font = 2131034875;
        public static int permission_color_btn = 2131034876;
        public static int permission_color_btn_press = 2131034877;
        public static int permission_color_red = 2131034878;
        public static int permission_white = 2131034879;

        private color() {
        }
    }

    public static final class style {
        public static int MyDialog = 2131886391;

        private style() {
        }
    }
}
