package com.pridevel.sdk;

/** Application-specific resources. */
public final class R {
  private R() {}

  public static final class anim {
    private anim() {}

    public static int jallaren_anim_loading = 0x7f01002a;
  }

  public static final class attr {
    private attr() {}

    public static int delSrc = 0x7f0300ca;
    public static int dotColor = 0x7f0300d3;
  }

  /** Color palette used by the application. */
  public static final class color {
    private color() {}

    public static int jallaren_black = 0x7f050066;
    public static int jallaren_blue_1 = 0x7f050067;
    public static int jallaren_blue_d = 0x7f050068;
    public static int jallaren_blue_s = 0x7f050069;
    public static int jallaren_gold_light = 0x7f05006a;
    public static int jallaren_gray = 0x7f05006b;
    public static int jallaren_gray_229 = 0x7f05006c;
    public static int jallaren_gray_245 = 0x7f05006d;
    public static int jallaren_gray_light = 0x7f05006e;
    public static int jallaren_green = 0x7f05006f;
    public static int jallaren_orange = 0x7f050070;
    public static int jallaren_other = 0x7f050071;
    public static int jallaren_red = 0x7f050072;
    public static int jallaren_translucent = 0x7f050073;
    public static int jallaren_transparent = 0x7f050074;
    public static int jallaren_white = 0x7f050075;
  }

  public static final class dimen {
    private dimen() {}

    public static int jallaren_text_size_cn_10 = 0x7f060079;
    public static int jallaren_text_size_cn_11 = 0x7f06007a;
    public static int jallaren_text_size_cn_12 = 0x7f06007b;
    public static int jallaren_text_size_cn_13 = 0x7f06007c;
    public static int jallaren_text_size_cn_14 = 0x7f06007d;
    public static int jallaren_text_size_cn_15 = 0x7f06007e;
    public static int jallaren_text_size_cn_16 = 0x7f06007f;
    public static int jallaren_text_size_cn_18 = 0x7f060080;
    public static int jallaren_text_size_cn_20 = 0x7f060081;
    public static int jallaren_text_size_cn_25 = 0x7f060082;
    public static int jallaren_text_size_cn_27 = 0x7f060083;
  }

  public static final class drawable {
    private drawable() {}

    public static int jallaren_agreed = 0x7f0700d8;
    public static int jallaren_arrow = 0x7f0700d9;
    public static int jallaren_bg_black_corner_all = 0x7f0700da;
    public static int jallaren_bg_blue_corner_all = 0x7f0700db;
    public static int jallaren_bg_blue_corner_all_5 = 0x7f0700dc;
    public static int jallaren_bg_edit = 0x7f0700dd;
    public static int jallaren_bg_gray_corner_all_5 = 0x7f0700de;
    public static int jallaren_bg_green_corner_all = 0x7f0700df;
    public static int jallaren_bg_green_corner_all_10 = 0x7f0700e0;
    public static int jallaren_bg_red_corner_all = 0x7f0700e1;
    public static int jallaren_bg_title_blue_corner_up = 0x7f0700e2;
    public static int jallaren_bg_white_corner_all = 0x7f0700e3;
    public static int jallaren_bluestack_btn = 0x7f0700e4;
    public static int jallaren_bt_back = 0x7f0700e5;
    public static int jallaren_bt_close = 0x7f0700e6;
    public static int jallaren_change_pwd_bg = 0x7f0700e7;
    public static int jallaren_common_bg = 0x7f0700e8;
    public static int jallaren_corner_down_1 = 0x7f0700e9;
    public static int jallaren_corner_top_1 = 0x7f0700ea;
    public static int jallaren_delete = 0x7f0700eb;
    public static int jallaren_disagreed = 0x7f0700ec;
    public static int jallaren_edittext_delete = 0x7f0700ed;
    public static int jallaren_eye_close = 0x7f0700ee;
    public static int jallaren_eye_open = 0x7f0700ef;
    public static int jallaren_face_close = 0x7f0700f0;
    public static int jallaren_fb_btn = 0x7f0700f1;
    public static int jallaren_float_hide_area = 0x7f0700f2;
    public static int jallaren_float_normal = 0x7f0700f3;
    public static int jallaren_float_unbind = 0x7f0700f4;
    public static int jallaren_google_btn = 0x7f0700f5;
    public static int jallaren_googleplay = 0x7f0700f6;
    public static int jallaren_huawei_btn = 0x7f0700f7;
    public static int jallaren_line_1 = 0x7f0700f8;
    public static int jallaren_line_2 = 0x7f0700f9;
    public static int jallaren_loading = 0x7f0700fa;
    public static int jallaren_login_btn = 0x7f0700fb;
    public static int jallaren_login_btn_hover = 0x7f0700fc;
    public static int jallaren_login_click = 0x7f0700fd;
    public static int jallaren_logo = 0x7f0700fe;
    public static int jallaren_logo_email = 0x7f0700ff;
    public static int jallaren_logo_phone = 0x7f070100;
    public static int jallaren_logo_pwd = 0x7f070101;
    public static int jallaren_logo_user = 0x7f070102;
    public static int jallaren_logo_verify = 0x7f070103;
    public static int jallaren_naver_btn = 0x7f070104;
    public static int jallaren_order_choise_close = 0x7f070105;
    public static int jallaren_ordertype_bg_blue = 0x7f070106;
    public static int jallaren_ordertype_bg_gray = 0x7f070107;
    public static int jallaren_overcharge = 0x7f070108;
    public static int jallaren_pic_refresh = 0x7f070109;
    public static int jallaren_privacy_checkbox = 0x7f07010a;
    public static int jallaren_privacy_checkbox_check = 0x7f07010b;
    public static int jallaren_privacy_checkbox_uncheck = 0x7f07010c;
    public static int jallaren_quicklogin_btn = 0x7f07010d;
    public static int jallaren_radio_button_checked = 0x7f07010e;
    public static int jallaren_radio_button_unchecked = 0x7f07010f;
    public static int jallaren_radiobutton = 0x7f070110;
    public static int jallaren_radiobutton_check = 0x7f070111;
    public static int jallaren_radiobutton_uncheck = 0x7f070112;
    public static int jallaren_register_btn = 0x7f070113;
    public static int jallaren_register_btn_hover = 0x7f070114;
    public static int jallaren_register_click = 0x7f070115;
    public static int jallaren_register_otherpay_btn = 0x7f070116;
    public static int jallaren_register_submit = 0x7f070117;
    public static int jallaren_register_submit_hover = 0x7f070118;
    public static int jallaren_shape_corner_down = 0x7f070119;
    public static int jallaren_shape_corner_down_left = 0x7f07011a;
    public static int jallaren_shape_corner_down_left_gray = 0x7f07011b;
    public static int jallaren_shape_corner_down_right = 0x7f07011c;
    public static int jallaren_shape_corner_down_right_white = 0x7f07011d;
    public static int jallaren_shape_corner_up_gold = 0x7f07011e;
    public static int jallaren_submit_click = 0x7f07011f;
    public static int jallaren_tiktok_btn = 0x7f070120;
    public static int jallaren_webview_title = 0x7f070121;
  }

  public static final class id {
    private id() {}

    public static int default_login_account_bg = 0x7f080155;
    public static int default_login_arrow = 0x7f080156;
    public static int default_login_bt_login = 0x7f080157;
    public static int default_login_bt_register = 0x7f080158;
    public static int default_login_et_account = 0x7f080159;
    public static int default_login_et_pwd = 0x7f08015a;
    public static int default_login_eye = 0x7f08015b;
    public static int default_login_line_left = 0x7f08015c;
    public static int default_login_line_right = 0x7f08015d;
    public static int default_login_list_delete_user = 0x7f08015e;
    public static int default_login_list_lasttime = 0x7f08015f;
    public static int default_login_list_user_name = 0x7f080160;
    public static int default_login_logo_pwd = 0x7f080161;
    public static int default_login_logo_pwd_line = 0x7f080162;
    public static int default_login_logo_user = 0x7f080163;
    public static int default_login_logo_user_line = 0x7f080164;
    public static int default_login_pwd_bg = 0x7f080165;
    public static int default_login_recyclerview = 0x7f080166;
    public static int default_login_tv_change_pwd = 0x7f080167;
    public static int default_login_tv_other_login = 0x7f080168;
    public static int default_login_userlist = 0x7f080169;
    public static int default_login_view_bg = 0x7f08016a;
    public static int default_login_view_blue_title = 0x7f08016b;
    public static int default_login_view_logo = 0x7f08016c;
    public static int default_login_view_title = 0x7f08016d;
    public static int gelei_login_line_left = 0x7f080181;
    public static int gelei_login_line_right = 0x7f080182;
    public static int gelei_login_recyclerview = 0x7f080183;
    public static int gelei_login_tv_other_login = 0x7f080184;
    public static int gelei_login_view_bg = 0x7f080185;
    public static int gelei_login_view_logo = 0x7f080186;
    public static int huanyu_default_login_tv_title = 0x7f08018e;
    public static int jallaren_auto_login_account = 0x7f08018f;
    public static int jallaren_auto_login_iv_loading = 0x7f080190;
    public static int jallaren_auto_login_rl = 0x7f080191;
    public static int jallaren_auto_login_rl1 = 0x7f080192;
    public static int jallaren_auto_login_switch = 0x7f080193;
    public static int jallaren_auto_login_tv = 0x7f080194;
    public static int jallaren_change_pwd_bg = 0x7f080195;
    public static int jallaren_change_pwd_bt_back = 0x7f080196;
    public static int jallaren_change_pwd_bt_close = 0x7f080197;
    public static int jallaren_change_pwd_bt_submit = 0x7f080198;
    public static int jallaren_change_pwd_code_bg = 0x7f080199;
    public static int jallaren_change_pwd_code_logo = 0x7f08019a;
    public static int jallaren_change_pwd_et_code = 0x7f08019b;
    public static int jallaren_change_pwd_et_newpwd1 = 0x7f08019c;
    public static int jallaren_change_pwd_et_newpwd2 = 0x7f08019d;
    public static int jallaren_change_pwd_et_user = 0x7f08019e;
    public static int jallaren_change_pwd_newpwd1_bg = 0x7f08019f;
    public static int jallaren_change_pwd_newpwd1_logo = 0x7f0801a0;
    public static int jallaren_change_pwd_newpwd2_bg = 0x7f0801a1;
    public static int jallaren_change_pwd_newpwd2_logo = 0x7f0801a2;
    public static int jallaren_change_pwd_title = 0x7f0801a3;
    public static int jallaren_change_pwd_tv_send_code = 0x7f0801a4;
    public static int jallaren_change_pwd_user_bg = 0x7f0801a5;
    public static int jallaren_change_pwd_user_logo = 0x7f0801a6;
    public static int jallaren_email_register_agree_text = 0x7f0801a7;
    public static int jallaren_email_register_checkbox = 0x7f0801a8;
    public static int jallaren_email_register_cl = 0x7f0801a9;
    public static int jallaren_email_register_tv_send_code = 0x7f0801aa;
    public static int jallaren_email_register_view_back = 0x7f0801ab;
    public static int jallaren_email_register_view_bg = 0x7f0801ac;
    public static int jallaren_email_register_view_blue_title = 0x7f0801ad;
    public static int jallaren_email_register_view_bt_register = 0x7f0801ae;
    public static int jallaren_email_register_view_close = 0x7f0801af;
    public static int jallaren_email_register_view_code_bg = 0x7f0801b0;
    public static int jallaren_email_register_view_code_logo = 0x7f0801b1;
    public static int jallaren_email_register_view_et_code = 0x7f0801b2;
    public static int jallaren_email_register_view_et_piccode = 0x7f0801b3;
    public static int jallaren_email_register_view_et_pwd1 = 0x7f0801b4;
    public static int jallaren_email_register_view_et_pwd2 = 0x7f0801b5;
    public static int jallaren_email_register_view_et_user = 0x7f0801b6;
    public static int jallaren_email_register_view_piccode_input_bg = 0x7f0801b7;
    public static int jallaren_email_register_view_piccode_iv = 0x7f0801b8;
    public static int jallaren_email_register_view_pwd1_bg = 0x7f0801b9;
    public static int jallaren_email_register_view_pwd1_logo = 0x7f0801ba;
    public static int jallaren_email_register_view_pwd2_bg = 0x7f0801bb;
    public static int jallaren_email_register_view_pwd2_logo = 0x7f0801bc;
    public static int jallaren_email_register_view_refresh_iv = 0x7f0801bd;
    public static int jallaren_email_register_view_rl_piccode = 0x7f0801be;
    public static int jallaren_email_register_view_title = 0x7f0801bf;
    public static int jallaren_email_register_view_user_bg = 0x7f0801c0;
    public static int jallaren_email_register_view_user_logo = 0x7f0801c1;
    public static int jallaren_face_close = 0x7f0801c2;
    public static int jallaren_face_dialog = 0x7f0801c3;
    public static int jallaren_face_pic = 0x7f0801c4;
    public static int jallaren_face_rl = 0x7f0801c5;
    public static int jallaren_floatButton = 0x7f0801c6;
    public static int jallaren_googelplay = 0x7f0801c7;
    public static int jallaren_ispay_bt_close = 0x7f0801c8;
    public static int jallaren_ispay_google_bt_close = 0x7f0801c9;
    public static int jallaren_ispay_google_title = 0x7f0801ca;
    public static int jallaren_ispay_title = 0x7f0801cb;
    public static int jallaren_iswebpay_dialog = 0x7f0801cc;
    public static int jallaren_iswebpay_google_dialog = 0x7f0801cd;
    public static int jallaren_iswebpay_google_rl = 0x7f0801ce;
    public static int jallaren_iswebpay_rl = 0x7f0801cf;
    public static int jallaren_korea_privacy_agree = 0x7f0801d0;
    public static int jallaren_korea_privacy_all_agree = 0x7f0801d1;
    public static int jallaren_korea_privacy_checkbox_1 = 0x7f0801d2;
    public static int jallaren_korea_privacy_checkbox_2 = 0x7f0801d3;
    public static int jallaren_korea_privacy_checkbox_3 = 0x7f0801d4;
    public static int jallaren_korea_privacy_checkbox_4 = 0x7f0801d5;
    public static int jallaren_korea_privacy_dialog = 0x7f0801d6;
    public static int jallaren_korea_privacy_rl = 0x7f0801d7;
    public static int jallaren_korea_privacy_rl_1 = 0x7f0801d8;
    public static int jallaren_korea_privacy_rl_2 = 0x7f0801d9;
    public static int jallaren_korea_privacy_rl_3 = 0x7f0801da;
    public static int jallaren_korea_privacy_rl_4 = 0x7f0801db;
    public static int jallaren_korea_privacy_rl_5 = 0x7f0801dc;
    public static int jallaren_korea_privacy_tip1_1 = 0x7f0801dd;
    public static int jallaren_korea_privacy_tip1_2 = 0x7f0801de;
    public static int jallaren_korea_privacy_tip1_3 = 0x7f0801df;
    public static int jallaren_korea_privacy_tip2_1 = 0x7f0801e0;
    public static int jallaren_korea_privacy_tip2_2 = 0x7f0801e1;
    public static int jallaren_korea_privacy_tip2_3 = 0x7f0801e2;
    public static int jallaren_korea_privacy_tip3_1 = 0x7f0801e3;
    public static int jallaren_korea_privacy_tip3_2 = 0x7f0801e4;
    public static int jallaren_korea_privacy_tip4_1 = 0x7f0801e5;
    public static int jallaren_korea_privacy_tip4_2 = 0x7f0801e6;
    public static int jallaren_korea_privacy_title = 0x7f0801e7;
    public static int jallaren_loading_iv = 0x7f0801e8;
    public static int jallaren_loading_msg_tv = 0x7f0801e9;
    public static int jallaren_login_toast_welcome = 0x7f0801ea;
    public static int jallaren_login_type_item = 0x7f0801eb;
    public static int jallaren_login_type_item_tv = 0x7f0801ec;
    public static int jallaren_login_type_view = 0x7f0801ed;
    public static int jallaren_normal_register_agree_text = 0x7f0801ee;
    public static int jallaren_normal_register_checkbox = 0x7f0801ef;
    public static int jallaren_normal_register_cl = 0x7f0801f0;
    public static int jallaren_normal_register_view_back = 0x7f0801f1;
    public static int jallaren_normal_register_view_bg = 0x7f0801f2;
    public static int jallaren_normal_register_view_blue_title = 0x7f0801f3;
    public static int jallaren_normal_register_view_bt_register = 0x7f0801f4;
    public static int jallaren_normal_register_view_close = 0x7f0801f5;
    public static int jallaren_normal_register_view_et_piccode = 0x7f0801f6;
    public static int jallaren_normal_register_view_et_pwd1 = 0x7f0801f7;
    public static int jallaren_normal_register_view_et_pwd2 = 0x7f0801f8;
    public static int jallaren_normal_register_view_et_user = 0x7f0801f9;
    public static int jallaren_normal_register_view_piccode_input_bg = 0x7f0801fa;
    public static int jallaren_normal_register_view_piccode_iv = 0x7f0801fb;
    public static int jallaren_normal_register_view_pwd1_bg = 0x7f0801fc;
    public static int jallaren_normal_register_view_pwd1_logo = 0x7f0801fd;
    public static int jallaren_normal_register_view_pwd2_bg = 0x7f0801fe;
    public static int jallaren_normal_register_view_pwd2_logo = 0x7f0801ff;
    public static int jallaren_normal_register_view_refresh_iv = 0x7f080200;
    public static int jallaren_normal_register_view_rl_piccode = 0x7f080201;
    public static int jallaren_normal_register_view_title = 0x7f080202;
    public static int jallaren_normal_register_view_user_bg = 0x7f080203;
    public static int jallaren_normal_register_view_user_logo = 0x7f080204;
    public static int jallaren_notice_landscape_rl = 0x7f080205;
    public static int jallaren_notice_landscape_webview = 0x7f080206;
    public static int jallaren_notice_portrait_rl = 0x7f080207;
    public static int jallaren_notice_portrait_webview = 0x7f080208;
    public static int jallaren_otherpay = 0x7f080209;
    public static int jallaren_otherpay_google = 0x7f08020a;
    public static int jallaren_pay_google_title = 0x7f08020b;
    public static int jallaren_pay_rl = 0x7f08020c;
    public static int jallaren_pay_rl_title = 0x7f08020d;
    public static int jallaren_pay_webview = 0x7f08020e;
    public static int jallaren_ratio = 0x7f08020f;
    public static int jallaren_ratio_google = 0x7f080210;
    public static int jallaren_refund_line = 0x7f080211;
    public static int jallaren_refund_order_info_tv = 0x7f080212;
    public static int jallaren_refund_orderlist = 0x7f080213;
    public static int jallaren_refund_rl = 0x7f080214;
    public static int jallaren_refund_rl1 = 0x7f080215;
    public static int jallaren_refund_service = 0x7f080216;
    public static int jallaren_refund_tips_tv = 0x7f080217;
    public static int jallaren_usercenter_rl = 0x7f080218;
    public static int jallaren_usercenter_webview = 0x7f080219;
    public static int jallaren_vfive_notice_checkbox = 0x7f08021a;
    public static int jallaren_vfive_notice_close = 0x7f08021b;
    public static int jallaren_vfive_notice_dialog = 0x7f08021c;
    public static int jallaren_vfive_notice_pic = 0x7f08021d;
    public static int jallaren_vfive_notice_rl = 0x7f08021e;
    public static int jallaren_vfive_notice_v2_checkbox = 0x7f08021f;
    public static int jallaren_vfive_notice_v2_checkbox_tv = 0x7f080220;
    public static int jallaren_vfive_notice_v2_landscape_rl = 0x7f080221;
    public static int jallaren_vfive_notice_v2_webview = 0x7f080222;
    public static int jallaren_web_xieyi_dialog_bt_close = 0x7f080223;
    public static int jallaren_web_xieyi_dialog_rl = 0x7f080224;
    public static int jallaren_web_xieyi_dialog_title = 0x7f080225;
    public static int jallaren_web_xieyi_dialog_title_rl = 0x7f080226;
    public static int jallaren_web_xieyi_dialog_webview = 0x7f080227;
    public static int jallaren_yuenan_smrz_content_rl = 0x7f080228;
    public static int jallaren_yuenan_smrz_rl = 0x7f080229;
    public static int jallaren_yuenan_smrz_rl_birthday = 0x7f08022a;
    public static int jallaren_yuenan_smrz_rl_birthday_bt_birthday = 0x7f08022b;
    public static int jallaren_yuenan_smrz_rl_birthday_et_birthday = 0x7f08022c;
    public static int jallaren_yuenan_smrz_rl_birthday_logo = 0x7f08022d;
    public static int jallaren_yuenan_smrz_rl_code = 0x7f08022e;
    public static int jallaren_yuenan_smrz_rl_code_bt_getcode = 0x7f08022f;
    public static int jallaren_yuenan_smrz_rl_code_et_code = 0x7f080230;
    public static int jallaren_yuenan_smrz_rl_code_logo = 0x7f080231;
    public static int jallaren_yuenan_smrz_rl_confirm = 0x7f080232;
    public static int jallaren_yuenan_smrz_rl_email = 0x7f080233;
    public static int jallaren_yuenan_smrz_rl_email_et_email = 0x7f080234;
    public static int jallaren_yuenan_smrz_rl_email_logo = 0x7f080235;
    public static int jallaren_yuenan_smrz_rl_phone = 0x7f080236;
    public static int jallaren_yuenan_smrz_rl_phone_et_phone = 0x7f080237;
    public static int jallaren_yuenan_smrz_rl_phone_logo = 0x7f080238;
    public static int jallaren_yuenan_smrz_rl_user = 0x7f080239;
    public static int jallaren_yuenan_smrz_rl_user_et_account = 0x7f08023a;
    public static int jallaren_yuenan_smrz_rl_user_logo = 0x7f08023b;
    public static int jallaren_yuenan_smrz_rl_user_rb_female = 0x7f08023c;
    public static int jallaren_yuenan_smrz_rl_user_rb_male = 0x7f08023d;
    public static int jallaren_yuenan_smrz_rl_user_rb_secrecy = 0x7f08023e;
    public static int jallaren_yuenan_smrz_rl_user_rg_sex = 0x7f08023f;
    public static int vip_info_webview = 0x7f0802df;
  }

  public static final class layout {
    private layout() {}

    public static int jallaren_account_info = 0x7f0b008f;
    public static int jallaren_auto_login_view = 0x7f0b0090;
    public static int jallaren_change_pwd_dialog = 0x7f0b0091;
    public static int jallaren_default_login_view = 0x7f0b0092;
    public static int jallaren_email_register_dialog = 0x7f0b0093;
    public static int jallaren_face_view = 0x7f0b0094;
    public static int jallaren_float_dialog = 0x7f0b0095;
    public static int jallaren_gelei_login_view = 0x7f0b0096;
    public static int jallaren_iswebpay_google_view = 0x7f0b0097;
    public static int jallaren_iswebpay_view = 0x7f0b0098;
    public static int jallaren_korea_privacy_view = 0x7f0b0099;
    public static int jallaren_loading_dialog = 0x7f0b009a;
    public static int jallaren_login_toast = 0x7f0b009b;
    public static int jallaren_login_type_item = 0x7f0b009c;
    public static int jallaren_normal_register_dialog = 0x7f0b009d;
    public static int jallaren_notice_landscape = 0x7f0b009e;
    public static int jallaren_notice_portrait = 0x7f0b009f;
    public static int jallaren_pay_view = 0x7f0b00a0;
    public static int jallaren_refund = 0x7f0b00a1;
    public static int jallaren_refund_order_info = 0x7f0b00a2;
    public static int jallaren_usercenter = 0x7f0b00a3;
    public static int jallaren_vfive_notice_v2 = 0x7f0b00a4;
    public static int jallaren_vfive_notice_view = 0x7f0b00a5;
    public static int jallaren_vip_info_dialog = 0x7f0b00a6;
    public static int jallaren_web_xieyi_dialog = 0x7f0b00a7;
    public static int jallaren_yuenan_smrz_view = 0x7f0b00a8;
  }

  public static final class string {
    private string() {}

    public static int jallaren_account = 0x7f0f00d4;
    public static int jallaren_auto_login_account = 0x7f0f00d5;
    public static int jallaren_auto_login_countdown = 0x7f0f00d6;
    public static int jallaren_auto_login_msg = 0x7f0f00d7;
    public static int jallaren_auto_login_switchuser = 0x7f0f00d8;
    public static int jallaren_bluestack_bind = 0x7f0f00d9;
    public static int jallaren_change_pwd = 0x7f0f00da;
    public static int jallaren_change_pwd_submit = 0x7f0f00db;
    public static int jallaren_change_pwd_success = 0x7f0f00dc;
    public static int jallaren_change_pwd_tips = 0x7f0f00dd;
    public static int jallaren_close = 0x7f0f00de;
    public static int jallaren_code_email_tips = 0x7f0f00df;
    public static int jallaren_confirm = 0x7f0f00e0;
    public static int jallaren_enter_code = 0x7f0f00e1;
    public static int jallaren_enter_ecode = 0x7f0f00e2;
    public static int jallaren_enter_email = 0x7f0f00e3;
    public static int jallaren_enter_name = 0x7f0f00e4;
    public static int jallaren_enter_new_pwd = 0x7f0f00e5;
    public static int jallaren_enter_new_pwd_again = 0x7f0f00e6;
    public static int jallaren_enter_pwd = 0x7f0f00e7;
    public static int jallaren_enter_pwd_again = 0x7f0f00e8;
    public static int jallaren_enter_username = 0x7f0f00e9;
    public static int jallaren_enter_userpwd = 0x7f0f00ea;
    public static int jallaren_error_net = 0x7f0f00eb;
    public static int jallaren_fb_bind = 0x7f0f00ec;
    public static int jallaren_find_pwd = 0x7f0f00ed;
    public static int jallaren_gelei_login_method = 0x7f0f00ee;
    public static int jallaren_google_bind = 0x7f0f00ef;
    public static int jallaren_huawei_bind = 0x7f0f00f0;
    public static int jallaren_ispay_othertype = 0x7f0f00f1;
    public static int jallaren_ispay_overcharge = 0x7f0f00f2;
    public static int jallaren_ispay_type = 0x7f0f00f3;
    public static int jallaren_korea_privacy_agree = 0x7f0f00f4;
    public static int jallaren_korea_privacy_allagree = 0x7f0f00f5;
    public static int jallaren_korea_privacy_choose = 0x7f0f00f6;
    public static int jallaren_korea_privacy_detail = 0x7f0f00f7;
    public static int jallaren_korea_privacy_must = 0x7f0f00f8;
    public static int jallaren_korea_privacy_tip1 = 0x7f0f00f9;
    public static int jallaren_korea_privacy_tip2 = 0x7f0f00fa;
    public static int jallaren_korea_privacy_tip3 = 0x7f0f00fb;
    public static int jallaren_korea_privacy_tip4 = 0x7f0f00fc;
    public static int jallaren_korea_privacy_title = 0x7f0f00fd;
    public static int jallaren_korea_privacy_toast1 = 0x7f0f00fe;
    public static int jallaren_korea_privacy_toast2 = 0x7f0f00ff;
    public static int jallaren_korea_privacy_toast3 = 0x7f0f0100;
    public static int jallaren_korea_privacy_toast4 = 0x7f0f0101;
    public static int jallaren_korea_privacy_toast5 = 0x7f0f0102;
    public static int jallaren_language_type = 0x7f0f0103;
    public static int jallaren_loading_applelogin = 0x7f0f0104;
    public static int jallaren_loading_changepwd = 0x7f0f0105;
    public static int jallaren_loading_createorder = 0x7f0f0106;
    public static int jallaren_loading_fblogin = 0x7f0f0107;
    public static int jallaren_loading_getcode = 0x7f0f0108;
    public static int jallaren_loading_getemailcode = 0x7f0f0109;
    public static int jallaren_loading_getrandom = 0x7f0f010a;
    public static int jallaren_loading_gettoken = 0x7f0f010b;
    public static int jallaren_loading_getuserinfo = 0x7f0f010c;
    public static int jallaren_loading_googlelogin = 0x7f0f010d;
    public static int jallaren_loading_huaweilogin = 0x7f0f010e;
    public static int jallaren_loading_naverlogin = 0x7f0f010f;
    public static int jallaren_loading_register = 0x7f0f0110;
    public static int jallaren_loading_verifyorder = 0x7f0f0111;
    public static int jallaren_loading_web = 0x7f0f0112;
    public static int jallaren_login = 0x7f0f0113;
    public static int jallaren_login_toast_welcome = 0x7f0f0114;
    public static int jallaren_loginfailed_toast = 0x7f0f0115;
    public static int jallaren_move_to_hide = 0x7f0f0116;
    public static int jallaren_naver_bind = 0x7f0f0117;
    public static int jallaren_new_password_diff = 0x7f0f0118;
    public static int jallaren_no_account = 0x7f0f0119;
    public static int jallaren_no_code = 0x7f0f011a;
    public static int jallaren_no_email = 0x7f0f011b;
    public static int jallaren_no_more_today = 0x7f0f011c;
    public static int jallaren_no_password = 0x7f0f011d;
    public static int jallaren_not_support = 0x7f0f011e;
    public static int jallaren_ordercenter = 0x7f0f011f;
    public static int jallaren_other_login = 0x7f0f0120;
    public static int jallaren_password = 0x7f0f0121;
    public static int jallaren_password_diff = 0x7f0f0122;
    public static int jallaren_password_length_too_short = 0x7f0f0123;
    public static int jallaren_pay_cancel = 0x7f0f0124;
    public static int jallaren_pay_fail = 0x7f0f0125;
    public static int jallaren_pay_type = 0x7f0f0126;
    public static int jallaren_pay_warning_1 = 0x7f0f0127;
    public static int jallaren_photo_allow = 0x7f0f0128;
    public static int jallaren_photo_refuse = 0x7f0f0129;
    public static int jallaren_photo_tips = 0x7f0f012a;
    public static int jallaren_pic_save_success = 0x7f0f012b;
    public static int jallaren_policy_disagreed_tips = 0x7f0f012c;
    public static int jallaren_policy_title = 0x7f0f012d;
    public static int jallaren_privacy_policy = 0x7f0f012e;
    public static int jallaren_product_name = 0x7f0f012f;
    public static int jallaren_product_price = 0x7f0f0130;
    public static int jallaren_quick_login = 0x7f0f0131;
    public static int jallaren_refund_list_title = 0x7f0f0132;
    public static int jallaren_refund_service = 0x7f0f0133;
    public static int jallaren_refund_tips = 0x7f0f0134;
    public static int jallaren_refund_title = 0x7f0f0135;
    public static int jallaren_register = 0x7f0f0136;
    public static int jallaren_register_account = 0x7f0f0137;
    public static int jallaren_register_account_confirm = 0x7f0f0138;
    public static int jallaren_register_account_title = 0x7f0f0139;
    public static int jallaren_sdk_version = 0x7f0f013a;
    public static int jallaren_second_count = 0x7f0f013b;
    public static int jallaren_send_code = 0x7f0f013c;
    public static int jallaren_storage_tips = 0x7f0f013d;
    public static int jallaren_storage_title = 0x7f0f013e;
    public static int jallaren_switch_account = 0x7f0f013f;
    public static int jallaren_third_bind = 0x7f0f0140;
    public static int jallaren_tiktok_bind = 0x7f0f0141;
    public static int jallaren_user_agreement = 0x7f0f0142;
    public static int jallaren_user_bluestack = 0x7f0f0143;
    public static int jallaren_user_huawei = 0x7f0f0144;
    public static int jallaren_user_naver = 0x7f0f0145;
    public static int jallaren_user_tiktok = 0x7f0f0146;
    public static int jallaren_user_tourist = 0x7f0f0147;
    public static int jallaren_usercenter = 0x7f0f0148;
    public static int jallaren_userlist_name = 0x7f0f0149;
    public static int jallaren_userlist_time = 0x7f0f014a;
    public static int jallaren_username_have_wrong_element = 0x7f0f014b;
    public static int jallaren_username_length_too_short = 0x7f0f014c;
    public static int jallaren_visitor_login_toast = 0x7f0f014d;
    public static int jallaren_yuenan_smrz_birthday_hint = 0x7f0f014e;
    public static int jallaren_yuenan_smrz_code_hint = 0x7f0f014f;
    public static int jallaren_yuenan_smrz_female = 0x7f0f0150;
    public static int jallaren_yuenan_smrz_male = 0x7f0f0151;
    public static int jallaren_yuenan_smrz_phone_hint = 0x7f0f0152;
    public static int jallaren_yuenan_smrz_secrecy = 0x7f0f0153;
    public static int jallaren_yuenan_smrz_tips = 0x7f0f0154;
    public static int jallaren_yuenan_smrz_title = 0x7f0f0155;
  }

  public static final class style {
    private style() {}

    public static int JallaRen_Activity_Dialog = 0x7f1000a6;
    public static int JallaRen_Float_Dialog = 0x7f1000a7;
    public static int JallaRen_Float_Dialog_FullScreen = 0x7f1000a8;
    public static int JallaRen_Loading_Dialog = 0x7f1000a9;
    public static int NoTitleBlackTheme = 0x7f1000ba;
    public static int NoTitleTranslucentTheme = 0x7f1000bb;
  }

  /**
   * Attributes of the DottedLine styleable.
   * @see #DottedLine_dotColor
   */
  public static final class styleable {
    private styleable() {}

    public static int[] DottedLine = {
      0x7f0300d3
    };
    /**
     * <p>This symbol is the offset where the {@link attr#dotColor}
     * attribute's value can be found in the {@link #DottedLine}
     * array.
     */
    public static int DottedLine_dotColor = 0;
    /**
     * Attributes of the ETWithDelete styleable.
     * @see #ETWithDelete_delSrc
     */
    public static int[] ETWithDelete = {
      0x7f0300ca
    };
    /**
     * <p>This symbol is the offset where the {@link attr#delSrc}
     * attribute's value can be found in the {@link #ETWithDelete}
     * array.
     */
    public static int ETWithDelete_delSrc = 0;
  }
}
