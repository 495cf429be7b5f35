package com.miribex.SysRecommend;

public final class R {
    public static final class attr {
        public static final int res_fiterDividerWidth = 0x7f010001;
        public static final int sysutil_dividerWidth = 0x7f010000;
    }
    public static final class color {
        public static final int bg_brown1 = 0x7f07000b;
        public static final int bg_fresh1 = 0x7f07000c;
        public static final int black = 0x7f070008;
        public static final int bottom_purple = 0x7f070056;
        public static final int rec_bottom_bg = 0x7f070057;
        public static final int rec_download = 0x7f070058;
        public static final int rec_download_press = 0x7f070059;
        public static final int transparent = 0x7f070023;
        public static final int white = 0x7f070002;
    }
    public static final class drawable {
        public static final int app_rc_close = 0x7f020004;
        public static final int app_rc_ok_lidow = 0x7f020005;
        public static final int aurona = 0x7f020006;
        public static final int blackimg = 0x7f0200f8;
        public static final int btn_download = 0x7f02001c;
        public static final int download = 0x7f020039;
        public static final int imgnew = 0x7f02006a;
        public static final int rec_download = 0x7f020085;
        public static final int shadow = 0x7f020098;
    }
    public static final class id {
        public static final int FrameLayout1 = 0x7f0d003c;
        public static final int appName = 0x7f0d007b;
        public static final int btnCancel = 0x7f0d00e7;
        public static final int btnOk = 0x7f0d00e9;
        public static final int frm_container = 0x7f0d0081;
        public static final int imageBackGround = 0x7f0d0083;
        public static final int imageClose = 0x7f0d00e5;
        public static final int imageDownload = 0x7f0d0086;
        public static final int imageNew = 0x7f0d0085;
        public static final int image_main = 0x7f0d007e;
        public static final int img_ad = 0x7f0d00e3;
        public static final int img_icon = 0x7f0d007a;
        public static final int item_icon = 0x7f0d006e;
        public static final int item_image = 0x7f0d007f;
        public static final int item_layout = 0x7f0d0082;
        public static final int item_text = 0x7f0d0080;
        public static final int layout_ad = 0x7f0d00df;
        public static final int layout_base = 0x7f0d00de;
        public static final int layout_download = 0x7f0d00e0;
        public static final int layout_imgad = 0x7f0d00e2;
        public static final int ly_download = 0x7f0d00e8;
        public static final int ly_main = 0x7f0d007d;
        public static final int ly_recommend = 0x7f0d004b;
        public static final int menu_settings = 0x7f0d0120;
        public static final int my_bottom = 0x7f0d00e6;
        public static final int my_top = 0x7f0d0079;
        public static final int progressBar = 0x7f0d0084;
        public static final int recommendAppView = 0x7f0d0034;
        public static final int textView1 = 0x7f0d0087;
        public static final int tx_loading = 0x7f0d00e4;
        public static final int tx_ok_text = 0x7f0d00e1;
        public static final int txt_Desc = 0x7f0d007c;
    }
    public static final class layout {
        public static final int activity_recommend_app = 0x7f030008;
        public static final int activity_recommend_app_dynamic = 0x7f030009;
        public static final int res_view_image_item = 0x7f03001c;
        public static final int res_view_widget_selectitem = 0x7f03001d;
        public static final int view_recommend_app = 0x7f03003c;
        public static final int view_recommend_app_dynamic = 0x7f03003d;
    }
    public static final class menu {
        public static final int activity_main = 0x7f0c0000;
    }
    public static final class string {
        public static final int alert_dialog_cancel = 0x7f050004;
        public static final int alert_dialog_ok = 0x7f050003;
        public static final int app_name = 0x7f050000;
        public static final int dlg_processing = 0x7f050002;
        public static final int menu_settings = 0x7f050001;
        public static final int rec_accept = 0x7f05004e;
        public static final int rec_desc = 0x7f05004f;
        public static final int rec_loading = 0x7f050050;
        public static final int tag_app_from = 0x7f050006;
        public static final int tag_made_with = 0x7f050005;
        public static final int warning_failed_connectnet = 0x7f050010;
        public static final int warning_failed_download = 0x7f050011;
        public static final int warning_failed_save = 0x7f05000f;
        public static final int warning_failed_wallpaper = 0x7f05000e;
        public static final int warning_no_camera = 0x7f050008;
        public static final int warning_no_gallery = 0x7f050007;
        public static final int warning_no_image = 0x7f05000a;
        public static final int warning_no_installed = 0x7f05000d;
        public static final int warning_no_memory = 0x7f05000b;
        public static final int warning_no_sd = 0x7f050009;
        public static final int warning_no_sdmemory = 0x7f05000c;
    }
    public static final class style {
        public static final int AppBaseTheme = 0x7f060000;
        public static final int AppTheme = 0x7f060001;
    }
    public static final class styleable {
        /** Attributes that can be used with a HorizontalListView. */
        public static final int[] HorizontalListView = {
            0x010100e0, 0x01010129, 0x010103a5, 0x7f010001,
            0x7f010022, 0x7f010024
        };
        /**
          <p>
          This symbol is the offset where the {@link android.R.attr#divider}
          attribute's value can be found in the {@link #HorizontalListView} array.


          @attr name android:divider
        */
        public static final int HorizontalListView_android_divider = 1;
        /**
          <p>
          This symbol is the offset where the {@link android.R.attr#fadingEdgeLength}
          attribute's value can be found in the {@link #HorizontalListView} array.


          @attr name android:fadingEdgeLength
        */
        public static final int HorizontalListView_android_fadingEdgeLength = 0;
        /**
          <p>
          This symbol is the offset where the {@link android.R.attr#requiresFadingEdge}
          attribute's value can be found in the {@link #HorizontalListView} array.


          @attr name android:requiresFadingEdge
        */
        public static final int HorizontalListView_android_requiresFadingEdge = 2;
        /**
          <p>
          This symbol is the offset where the {@link R.attr#res_fiterDividerWidth}
          attribute's value can be found in the {@link #HorizontalListView} array.
        */
        public static final int HorizontalListView_res_fiterDividerWidth = 3;
        /** Attributes that can be used with a SYSUtil_HorizontalListView. */
        public static final int[] SYSUtil_HorizontalListView = {
            0x010100e0, 0x01010129, 0x010103a5, 0x7f010000
        };
        /**
          <p>
          This symbol is the offset where the {@link android.R.attr#divider}
          attribute's value can be found in the {@link #SYSUtil_HorizontalListView} array.


          @attr name android:divider
        */
        public static final int SYSUtil_HorizontalListView_android_divider = 1;
        /**
          <p>
          This symbol is the offset where the {@link android.R.attr#fadingEdgeLength}
          attribute's value can be found in the {@link #SYSUtil_HorizontalListView} array.


          @attr name android:fadingEdgeLength
        */
        public static final int SYSUtil_HorizontalListView_android_fadingEdgeLength = 0;
        /**
          <p>
          This symbol is the offset where the {@link android.R.attr#requiresFadingEdge}
          attribute's value can be found in the {@link #SYSUtil_HorizontalListView} array.


          @attr name android:requiresFadingEdge
        */
        public static final int SYSUtil_HorizontalListView_android_requiresFadingEdge = 2;
        /**
          <p>
          This symbol is the offset where the {@link R.attr#sysutil_dividerWidth}
          attribute's value can be found in the {@link #SYSUtil_HorizontalListView} array.
        */
        public static final int SYSUtil_HorizontalListView_sysutil_dividerWidth = 3;
    }
}
