package com.b5m.lockscreen;

/**
 * Layout resource ids, all with type byte 0x03, with entries spanning 0x0000 (about_us) to 0x003d
 * (upgrade_prompt). Like the id constants, these are compile-time constants that must match the
 * packaged table. Several names also appear in R$id, such as about_us, daily_use and login_prompt.
 * Those are different resources: R$layout.about_us is 0x7f030000, while R$id.about_us is
 * 0x7f0800e0.
 */
public final class R$layout {
    public static final int main_layout=0x7f030029;
    public static final int lockscreen_layout=0x7f030024;
    public static final int about_us=0x7f030000;
    public static final int cover_layout=0x7f030013;
    public static final int emptyviewforstatusbar=0x7f030018;
    public static final int settings=0x7f03003b;
    public static final int patten_activity_lock=0x7f03002d;
    public static final int patten_activity_lock_setup=0x7f03002e;
    public static final int activity_lock_pattern_unlock=0x7f030003;
    public static final int self_entrepreneurship=0x7f030039;
    public static final int daily_use=0x7f030015;
    public static final int nickname_change=0x7f03002b;
    public static final int passwd_change=0x7f03002c;
    public static final int register_layout=0x7f030032;
    public static final int register_first=0x7f030031;
    public static final int register_second=0x7f030033;
    public static final int register_third=0x7f030034;
    public static final int full_content_title=0x7f03001d;
    public static final int b5m_main_fragment=0x7f03000b;
    public static final int content_title=0x7f030012;
    public static final int layout_add_city_item=0x7f03001f;
    public static final int activity_add_city=0x7f030001;
    public static final int invite_friends=0x7f03001e;
    public static final int customprogressdialog=0x7f030014;
    public static final int service_clause=0x7f03003a;
    public static final int exchange_main_layout=0x7f03001a;
    public static final int lockstyle_list_item=0x7f030025;
    public static final int b5m_pull_grid_view=0x7f03000e;
    public static final int dialog_change_wallpaper=0x7f030016;
    public static final int beauty_pictures_dialog=0x7f030010;
    public static final int blur_bg=0x7f030011;
    public static final int locksytle_preview_item=0x7f030026;
    public static final int b5m_toaster_layout=0x7f03000f;
    public static final int b5m_makemoney_photo=0x7f03000d;
    public static final int b5m_makemoney_item=0x7f03000c;
    public static final int activity_scramble_beauty_pictures=0x7f030005;
    public static final int activity_select_lock_style=0x7f030006;
    public static final int reward_answer_layout=0x7f030036;
    public static final int activity_single_lock_style=0x7f030008;
    public static final int fragment_progress=0x7f03001c;
    public static final int entrance_layout=0x7f030019;
    public static final int album_detail_item=0x7f030009;
    public static final int album_scan_item=0x7f03000a;
    public static final int download_prompt=0x7f030017;
    public static final int loading=0x7f030023;
    public static final int tab=0x7f03003c;
    public static final int layout_city_pick=0x7f030020;
    public static final int layout_hot_city_header=0x7f030021;
    public static final int layout_hot_city_item=0x7f030022;
    public static final int login_prompt=0x7f030027;
    public static final int logout_prompt=0x7f030028;
    public static final int savingpot=0x7f030037;
    public static final int upgrade_prompt=0x7f03003d;
    public static final int searchpictures=0x7f030038;
    public static final int make_extra=0x7f03002a;
    public static final int pull_to_refresh_header_horizontal=0x7f03002f;
    public static final int pull_to_refresh_header_vertical=0x7f030030;
    public static final int activity_change_pattern=0x7f030002;
    public static final int activity_more_setting=0x7f030004;
    public static final int activity_set_weather_city=0x7f030007;
    public static final int feed_back=0x7f03001b;
    public static final int retrievepasswd_layout=0x7f030035;
}
