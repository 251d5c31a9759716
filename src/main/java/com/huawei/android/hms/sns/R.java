package com.huawei.android.hms.sns;

public final class R {
    public static final class color {
        public static final int upsdk_black = 2131099842;
        public static final int upsdk_blue_text_007dff = 2131099843;
        public static final int upsdk_category_button_select_pressed = 2131099844;
        public static final int upsdk_category_button_select_stroke = 2131099845;
        public static final int upsdk_white = 2131099846;
    }

    public static final class dimen {
        public static final int upsdk_dialog_content_size = 2131165371;
        public static final int upsdk_dialog_subtitle_size = 2131165372;
    }

    public static final class drawable {
        public static final int upsdk_btn_emphasis_normal_layer = 2131231623;
        public static final int upsdk_cancel_normal = 2131231624;
        public static final int upsdk_cancel_pressed = 2131231625;
        public static final int upsdk_third_download_bg = 2131231626;
        public static final int upsdk_update_all_button = 2131231627;
    }

    public static final class id {
        public static final int action = 2131296276;
        public static final int appsize_textview = 2131296312;
        public static final int cancel_imageview = 2131296371;
        public static final int content_layout = 2131296423;
        public static final int content_textview = 2131296424;
        public static final int divider = 2131296459;
        public static final int download_info_progress = 2131296461;
        public static final int hms_message_text = 2131296561;
        public static final int hms_progress_bar = 2131296562;
        public static final int hms_progress_text = 2131296563;
        public static final int name = 2131296773;
        public static final int name_layout = 2131296775;
        public static final int name_textview = 2131296778;
        public static final int size = 2131297159;
        public static final int size_layout = 2131297160;
        public static final int third_app_dl_progress_text = 2131297218;
        public static final int third_app_dl_progressbar = 2131297219;
        public static final int third_app_warn_text = 2131297220;
        public static final int version = 2131297344;
        public static final int version_layout = 2131297345;
        public static final int version_textview = 2131297346;
    }

    public static final class layout {
        public static final int hms_download_progress = 2131427495;
        public static final int upsdk_app_dl_progress_dialog = 2131427685;
        public static final int upsdk_ota_update_view = 2131427686;
    }

    public static final class string {
        public static final int connect_server_fail_prompt_toast = 2131689594;
        public static final int getting_message_fail_prompt_toast = 2131689675;
        public static final int hms_abort = 2131689702;
        public static final int hms_abort_message = 2131689703;
        public static final int hms_bindfaildlg_message = 2131689704;
        public static final int hms_bindfaildlg_title = 2131689705;
        public static final int hms_cancel = 2131689706;
        public static final int hms_check_failure = 2131689707;
        public static final int hms_check_no_update = 2131689708;
        public static final int hms_checking = 2131689709;
        public static final int hms_confirm = 2131689710;
        public static final int hms_download_failure = 2131689711;
        public static final int hms_download_no_space = 2131689712;
        public static final int hms_download_retry = 2131689713;
        public static final int hms_downloading = 2131689714;
        public static final int hms_downloading_loading = 2131689715;
        public static final int hms_downloading_new = 2131689716;
        public static final int hms_gamebox_name = 2131689719;
        public static final int hms_install = 2131689720;
        public static final int hms_install_message = 2131689721;
        public static final int hms_retry = 2131689722;
        public static final int hms_update = 2131689723;
        public static final int hms_update_message = 2131689724;
        public static final int hms_update_message_new = 2131689725;
        public static final int hms_update_title = 2131689726;
        public static final int no_available_network_prompt_toast = 2131689785;
        public static final int third_app_dl_cancel_download_prompt_ex = 2131690203;
        public static final int third_app_dl_install_failed = 2131690204;
        public static final int third_app_dl_sure_cancel_download = 2131690205;
        public static final int upsdk_app_dl_installing = 2131690237;
        public static final int upsdk_app_download_info_new = 2131690238;
        public static final int upsdk_app_size = 2131690239;
        public static final int upsdk_app_version = 2131690240;
        public static final int upsdk_cancel = 2131690241;
        public static final int upsdk_checking_update_prompt = 2131690242;
        public static final int upsdk_choice_update = 2131690243;
        public static final int upsdk_detail = 2131690244;
        public static final int upsdk_install = 2131690245;
        public static final int upsdk_ota_app_name = 2131690246;
        public static final int upsdk_ota_cancel = 2131690247;
        public static final int upsdk_ota_force_cancel_new = 2131690248;
        public static final int upsdk_ota_notify_updatebtn = 2131690249;
        public static final int upsdk_ota_title = 2131690250;
        public static final int upsdk_update_check_no_new_version = 2131690251;
        public static final int upsdk_updating = 2131690252;
    }

    public static final class style {
        public static final int upsdkDlDialog = 2131755440;
    }
}
