package com.b5m.lockscreen;

/**
 * Identifiers for views and other id resources. Each value follows the Android resource id layout
 * 0xPPTTEEEE: a package byte, a type byte, then a 16-bit entry index. Every constant in this class
 * has type byte 0x08, and the entries span 0x0000 to 0x00e7. The fields are static final int, so
 * they are compile-time constants copied into every class that reads them. After a value changes,
 * those classes must be recompiled or they keep the old number.
 */
public final class R$id {
    /**
     * For example, 0x7f08006f splits into package 0x7f, type 0x08 and entry 0x006f, which is 111.
     * Each number must agree with the packaged resource table, or a lookup by it finds a different
     * entry or none. Declaration order is not numeric order: lock_image below is 0x6d, lower than
     * this one.
     */
    public static final int ap=0x7f08006f;
    public static final int date=0x7f080070;
    public static final int week=0x7f080071;
    public static final int img_preview=0x7f080072;
    public static final int login_prompt=0x7f080073;
    public static final int lock_image=0x7f08006d;
    public static final int time=0x7f08006e;
    public static final int logout_prompt=0x7f080076;
    public static final int logout_confirm=0x7f080078;
    public static final int logout_cancel=0x7f080077;
    public static final int register_later=0x7f080075;
    /**
     * tabhost and the four tabN_content ids take consecutive entries 0x79 to 0x7d. Any code that
     * steps from one tab id to the next by adding 1 works only while nothing is inserted between
     * them.
     */
    public static final int tabhost=0x7f080079;
    public static final int tab0_content=0x7f08007a;
    /**
     * R$layout has a field with the same name but type byte 0x03. The two classes are separate
     * namespaces, so the names do not clash. Passing one where the other is expected still
     * compiles and fails only when the lookup runs.
     */
    public static final int self_entrepreneurship=0x7f080080;
    public static final int daily_use=0x7f080081;
    public static final int nicknamemd_edit=0x7f080082;
    public static final int nicknamemd_submit=0x7f080083;
    public static final int passwd_change_edit=0x7f080084;
    public static final int passwdmd_edit_old=0x7f080085;
    public static final int passwdmd_edit_new=0x7f080086;
    public static final int passwdmd_edit_confirm=0x7f080087;
    public static final int passwdmd_submit=0x7f080088;
    public static final int register_first=0x7f080096;
    public static final int resend=0x7f080099;
    public static final int register_second=0x7f080097;
    public static final int register_third=0x7f080098;
    /**
     * This differs from scrollView only in letter case and points to another entry (0x0d against
     * 0x52). Java names are case-sensitive, so both fields compile. Renaming either to match the
     * other would make a duplicate field.
     */
    public static final int scrollview=0x7f08000d;
    public static final int rl_edit=0x7f08000e;
    public static final int et_edit=0x7f08000f;
    public static final int iv_city_search_cancel=0x7f080012;
    public static final int rl_search_cancel=0x7f080011;
    public static final int city_search_cancel=0x7f080010;
    public static final int gv_city=0x7f080013;
    public static final int tv_no_city=0x7f080014;
    /**
     * The lowest entries, 0x0000 to 0x000a, are spread across this class rather than grouped.
     * Their values still have to match the table exactly, like every other id here.
     */
    public static final int both=0x7f080005;
    public static final int circle=0x7f080000;
    public static final int disable_syslock_switch=0x7f08001a;
    public static final int disabled=0x7f080002;
    public static final int flip=0x7f08000a;
    public static final int gridview=0x7f08000b;
    public static final int manualOnly=0x7f080006;
    public static final int pullDownFromTop=0x7f080007;
    public static final int pullFromEnd=0x7f080004;
    public static final int pullFromStart=0x7f080003;
    public static final int pullUpFromBottom=0x7f080008;
    public static final int pull_to_refresh_image=0x7f08008d;
    public static final int pull_to_refresh_progress=0x7f08008e;
    public static final int pull_to_refresh_sub_text=0x7f080090;
    public static final int pull_to_refresh_text=0x7f08008f;
    public static final int rotate=0x7f080009;
    public static final int round_corner=0x7f080001;
    public static final int header=0x7f080021;
    public static final int bar_status_image=0x7f08001f;
    public static final int show_statusbar_switch=0x7f08001e;
    public static final int push_status_image=0x7f08001d;
    public static final int syslock_status_image=0x7f08001b;
    public static final int set_patten_lock=0x7f0800d7;
    public static final int scroll_content=0x7f080019;
    public static final int message_push_item=0x7f08001c;
    public static final int enable_lockscreen_item=0x7f0800d4;
    public static final int enable_lockscreen_status_image=0x7f0800d5;
    public static final int close_pattern=0x7f080015;
    public static final int change_pattern=0x7f080016;
    public static final int viewGroup=0x7f080025;
    public static final int linearLayout01=0x7f080024;
    public static final int scanImage=0x7f08002b;
    public static final int content_container=0x7f080022;
    public static final int preImgPages=0x7f080023;
    public static final int album_title=0x7f080029;
    public static final int album_description=0x7f080028;
    public static final int album_detail=0x7f080027;
    public static final int album_download_imag=0x7f08002a;
    public static final int item_layout=0x7f08002e;
    public static final int iv_item=0x7f08002f;
    public static final int rl_title=0x7f080030;
    public static final int tv_title=0x7f080031;
    public static final int btn_lockstyle_apply=0x7f080026;
    public static final int lockstyle_selected_icon=0x7f080032;
    public static final int blur_image_bg=0x7f08003f;
    public static final int btn_title_right=0x7f080041;
    public static final int btn_OK=0x7f08003e;
    public static final int full_title=0x7f080040;
    public static final int countdowntime=0x7f080033;
    public static final int pic_effective_time=0x7f080034;
    public static final int remain_count=0x7f080036;
    public static final int effect_time=0x7f080035;
    public static final int titles=0x7f080037;
    public static final int toast_img=0x7f080038;
    public static final int toast_text=0x7f080039;
    public static final int pic_title=0x7f08003a;
    public static final int pic_desc=0x7f08003b;
    public static final int pic_hours=0x7f08003c;
    public static final int pic_validity=0x7f08003d;
    public static final int loadingImageView=0x7f080042;
    public static final int invite_friends=0x7f080043;
    public static final int exchange=0x7f0800ca;
    public static final int recommand=0x7f0800cb;
    public static final int tab_image=0x7f0800e3;
    public static final int tab_name=0x7f0800e4;
    public static final int coin_count=0x7f0800c9;
    public static final int nickname=0x7f0800c7;
    public static final int go_lockstyle=0x7f0800cd;
    public static final int default_beauty_image=0x7f0800d0;
    public static final int titlelockstyle=0x7f0800ce;
    public static final int service_clause=0x7f0800d1;
    public static final int service_clause_close=0x7f0800d3;
    public static final int text_set_patten_lock=0x7f0800d8;
    public static final int more_lock_setting=0x7f0800d6;
    public static final int lock_pattern=0x7f080018;
    public static final int current_using_lockstyle=0x7f0800cf;
    public static final int modify_nickname=0x7f0800d9;
    public static final int modify_password=0x7f0800da;
    public static final int current_version=0x7f0800de;
    public static final int feedback=0x7f0800df;
    public static final int about_us=0x7f0800e0;
    public static final int quit_account=0x7f0800e1;
    public static final int pattern_title=0x7f080089;
    public static final int body=0x7f08002d;
    public static final int daily_use_tab=0x7f08007f;
    public static final int self_entrepreneurship_tab=0x7f08007e;
    public static final int tab1_content=0x7f08007b;
    public static final int tab2_content=0x7f08007c;
    public static final int tab3_content=0x7f08007d;
    public static final int regi_edit_tel_number=0x7f080091;
    public static final int regi_tel_number=0x7f080092;
    public static final int regi_submit=0x7f080095;
    public static final int user_protocol=0x7f080094;
    public static final int agree_check=0x7f080093;
    public static final int regi_edit_veri_number=0x7f08009a;
    public static final int regi_veri_number=0x7f08009b;
    public static final int regi_edit_input_passwd=0x7f08009c;
    public static final int regi_input_passwd=0x7f08009d;
    public static final int regi_edit_confirm_passwd=0x7f08009e;
    public static final int regi_confirm_passwd=0x7f08009f;
    public static final int regi_submit_passwd=0x7f0800a0;
    public static final int user_protocol_content=0x7f0800d2;
    public static final int city_add_layout=0x7f080063;
    public static final int tv_city=0x7f080060;
    public static final int iv_add=0x7f080062;
    public static final int iv_selected=0x7f080061;
    public static final int confirm_invite=0x7f08005e;
    public static final int item_handle=0x7f08005f;
    public static final int search_friends=0x7f08005d;
    public static final int invi_edit_nickname=0x7f08005b;
    public static final int invi_edit_friendtel=0x7f08005c;
    public static final int invite_edit_content=0x7f08005a;
    public static final int full_back=0x7f080059;
    public static final int progress_container=0x7f080056;
    public static final int progress=0x7f080057;
    public static final int progress_text=0x7f080058;
    public static final int exchange_webview=0x7f080053;
    public static final int scrollView=0x7f080052;
    public static final int feedback_edit=0x7f080054;
    public static final int feedback_submit=0x7f080055;
    public static final int entr_edit_tel_number=0x7f08004b;
    public static final int entr_tel_number=0x7f08004c;
    public static final int entr_edit_password=0x7f08004e;
    public static final int entr_password=0x7f08004d;
    public static final int retrieve_passwd=0x7f08004f;
    public static final int entr_login=0x7f080050;
    public static final int entr_register=0x7f080051;
    public static final int register_login=0x7f080074;
    public static final int adver_dial=0x7f0800db;
    public static final int adver_tel_No=0x7f0800dc;
    public static final int reward_answer=0x7f080045;
    public static final int album_layout=0x7f0800cc;
    public static final int btn_Cancle=0x7f080047;
    public static final int card=0x7f0800c8;
    public static final int check_upgrade=0x7f0800dd;
    public static final int city_search_cancel_icon=0x7f080065;
    public static final int city_search_edit=0x7f080064;
    public static final int congratulation_coincount=0x7f0800a1;
    public static final int content=0x7f08002c;
    public static final int download_cancel=0x7f08004a;
    public static final int download_confirm=0x7f080049;
    public static final int download_prompt=0x7f080048;
    public static final int experience_now=0x7f0800a2;
    public static final int fl_inner=0x7f08008c;
    public static final int hot_city_name=0x7f08006a;
    public static final int iv_locat_icon=0x7f08006b;
    public static final int left_btn=0x7f08008a;
    public static final int newestversion_prompt=0x7f0800e2;
    public static final int progressbar=0x7f08006c;
    /**
     * Each question id comes directly before its answers. question01 is 0xa6 with answers at 0xa7
     * to 0xa9, and question02 is 0xaa with answers at 0xab to 0xb6. question03 is 0xb7 with
     * answers at 0xb8 to 0xc3. Arithmetic that walks from a question to its answers by offset
     * stays valid only while this exact numbering holds.
     */
    public static final int question01=0x7f0800a6;
    public static final int question02=0x7f0800aa;
    public static final int question03=0x7f0800b7;
    public static final int question1_answer01=0x7f0800a7;
    public static final int question1_answer02=0x7f0800a8;
    public static final int question1_answer03=0x7f0800a9;
    /**
     * The twelve answers here are consecutive. Offset 0 is answer01 at 0x7f0800ab, and offset 11
     * is answer12 at 0x7f0800b6.
     */
    public static final int question2_answer01=0x7f0800ab;
    public static final int question2_answer02=0x7f0800ac;
    public static final int question2_answer03=0x7f0800ad;
    public static final int question2_answer04=0x7f0800ae;
    public static final int question2_answer05=0x7f0800af;
    public static final int question2_answer06=0x7f0800b0;
    public static final int question2_answer07=0x7f0800b1;
    public static final int question2_answer08=0x7f0800b2;
    public static final int question2_answer09=0x7f0800b3;
    public static final int question2_answer10=0x7f0800b4;
    public static final int question2_answer11=0x7f0800b5;
    public static final int question2_answer12=0x7f0800b6;
    public static final int question3_answer01=0x7f0800b8;
    public static final int question3_answer02=0x7f0800b9;
    public static final int question3_answer03=0x7f0800ba;
    public static final int question3_answer04=0x7f0800bb;
    public static final int question3_answer05=0x7f0800bc;
    public static final int question3_answer06=0x7f0800bd;
    public static final int question3_answer07=0x7f0800be;
    public static final int question3_answer08=0x7f0800bf;
    public static final int question3_answer09=0x7f0800c0;
    public static final int question3_answer10=0x7f0800c1;
    public static final int question3_answer11=0x7f0800c2;
    public static final int question3_answer12=0x7f0800c3;
    public static final int question_title=0x7f0800a5;
    public static final int question_title_mark=0x7f0800a4;
    public static final int reward_process=0x7f0800a3;
    public static final int reward_success=0x7f0800c4;
    public static final int reward_success_prompt=0x7f0800c5;
    public static final int reward_success_submit=0x7f0800c6;
    public static final int right_btn=0x7f08008b;
    public static final int setting_weather_city=0x7f080020;
    public static final int spread=0x7f080067;
    public static final int spread_btn=0x7f080069;
    public static final int spread_info=0x7f080068;
    public static final int text_input_pass=0x7f080017;
    public static final int text_invite=0x7f080044;
    public static final int text_reward=0x7f080046;
    public static final int tv_info=0x7f080066;
    public static final int upgrade_cancel=0x7f0800e7;
    public static final int upgrade_confirm=0x7f0800e6;
    public static final int upgrade_prompt=0x7f0800e5;
    /**
     * This is the highest entry in the id block, at 0x0c, and it is separate from exchange_webview
     * at 0x53.
     */
    public static final int webview=0x7f08000c;
}
