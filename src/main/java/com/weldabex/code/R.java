package com.weldabex.code;

public final class R {
    public static final class color {
        public static final int blue=0x7f0e0041;
        public static final int possible_result_points=0x7f0e00e8;
        public static final int result_view=0x7f0e00f3;
        public static final int transparent=0x7f0e010a;
        public static final int viewfinder_frame=0x7f0e0113;
        public static final int viewfinder_laser=0x7f0e0114;
        public static final int viewfinder_mask=0x7f0e0115;
    }
    public static final class drawable {
        public static final int app_logo=0x7f020143;
        public static final int button=0x7f02019e;
        public static final int button_press=0x7f02019f;
        public static final int qr_line=0x7f020420;
        public static final int qrcode_image_select_selector=0x7f020421;
        public static final int qrcode_titlebar_back_btn_selector=0x7f020422;
        public static final int title_bar_bg=0x7f0204c5;
        public static final int titlebar_back_btn=0x7f0204cb;
        public static final int titlebar_back_btn_pressed=0x7f0204cc;
    }
    public static final class id {
        public static final int about_version_code=0x7f100000;
        public static final int auto_focus=0x7f100005;
        public static final int decode=0x7f100006;
        public static final int decode_failed=0x7f100007;
        public static final int decode_succeeded=0x7f100008;
        public static final int encode_failed=0x7f100009;
        public static final int encode_succeeded=0x7f10000a;
        public static final int gridview=0x7f10000b;
        public static final int iv_title_back=0x7f1000ca;
        public static final int launch_product_query=0x7f10000e;
        public static final int preview_view=0x7f1005f1;
        public static final int quit=0x7f100011;
        public static final int restart_preview=0x7f100012;
        public static final int return_scan_result=0x7f100013;
        public static final int rl_select_btn=0x7f1005f3;
        public static final int rl_title_bar=0x7f100326;
        public static final int search_book_contents_failed=0x7f100014;
        public static final int search_book_contents_succeeded=0x7f100015;
        public static final int split=0x7f100017;
        public static final int title=0x7f100069;
        public static final int tv_title_name=0x7f1000cb;
        public static final int viewfinder_view=0x7f1005f2;
        public static final int webview=0x7f100020;
    }
    public static final class layout {
        public static final int common_title_bar=0x7f04008f;
        public static final int scan=0x7f040114;
    }
    public static final class raw {
        public static final int beep=0x7f080000;
    }
    public static final class string {
        public static final int app_name=0x7f0a0015;
        public static final int qr_scan=0x7f0a0016;
        public static final int scan_text=0x7f0a0017;
        public static final int scan_text_two=0x7f0a0018;
        public static final int select_picture=0x7f0a0019;
    }
}
