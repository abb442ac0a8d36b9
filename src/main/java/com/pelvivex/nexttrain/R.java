package com.pelvivex.nexttrain;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
    public static final class anim {
        public static final int fade_in=0x7f040000;
        public static final int fade_out=0x7f040001;
        public static final int slide_to_bottom=0x7f040002;
        public static final int slide_to_top=0x7f040003;
        public static final int splash_screen_activity_title_animation=0x7f040004;
    }
    public static final class attr {
    }
    public static final class drawable {
        public static final int about_app_logo=0x7f020000;
        public static final int about_goji_logo=0x7f020001;
        public static final int app_icon=0x7f020002;
        public static final int custom_button=0x7f020003;
        public static final int custom_edit_text_down=0x7f020004;
        public static final int custom_edit_text_rounded=0x7f020005;
        public static final int custom_edit_text_up=0x7f020006;
        public static final int custom_table_bg=0x7f020007;
        public static final int custom_table_remaining_time_bg=0x7f020008;
        public static final int custom_title_bar_bg=0x7f020009;
        public static final int facebook_icon=0x7f02000a;
        public static final int facebook_icon_selected=0x7f02000b;
        public static final int facebook_image_button=0x7f02000c;
        public static final int goji_icon=0x7f02000d;
        public static final int goji_icon_selected=0x7f02000e;
        public static final int goji_image_button=0x7f02000f;
        public static final int map_train_thumbnail_barcelona=0x7f020010;
        public static final int map_train_thumbnail_bilbao=0x7f020011;
        public static final int map_train_thumbnail_cadiz=0x7f020012;
        public static final int map_train_thumbnail_gijonoviedo=0x7f020013;
        public static final int map_train_thumbnail_madrid=0x7f020014;
        public static final int map_train_thumbnail_malaga=0x7f020015;
        public static final int map_train_thumbnail_murciaalicante=0x7f020016;
        public static final int map_train_thumbnail_sansebastian=0x7f020017;
        public static final int map_train_thumbnail_santander=0x7f020018;
        public static final int map_train_thumbnail_sevilla=0x7f020019;
        public static final int map_train_thumbnail_valencia=0x7f02001a;
        public static final int map_train_thumbnail_zaragoza=0x7f02001b;
        public static final int next_train_table_arrow=0x7f02001c;
        public static final int route_details_between_station=0x7f02001d;
        public static final int route_details_end_station=0x7f02001e;
        public static final int route_details_line=0x7f02001f;
        public static final int route_details_origin_station=0x7f020020;
        public static final int splash_screen_background=0x7f020021;
        public static final int title_invert_left_arrow=0x7f020022;
        public static final int title_invert_right_arrow=0x7f020023;
        public static final int twitter_icon=0x7f020024;
        public static final int twitter_icon_selected=0x7f020025;
        public static final int twitter_image_button=0x7f020026;
    }
    public static final class id {
        public static final int adView=0x7f070007;
        public static final int background_no_train_text=0x7f070011;
        public static final int browser_progress_layout=0x01010000;
        public static final int button_ok=0x7f07000c;
        public static final int choose_city_activity_city_name=0x7f070009;
        public static final int choose_city_activity_coverflow_layout=0x7f070008;
        public static final int contactButton=0x7f070005;
        public static final int destinationStation=0x7f07000b;
        public static final int facebookButton=0x7f070002;
        public static final int filterEditText=0x7f070023;
        public static final int mapImageWeb=0x7f07000d;
        public static final int next_train_plus_button=0x7f070020;
        public static final int next_train_table_arrive_1=0x7f070016;
        public static final int next_train_table_arrive_2=0x7f07001d;
        public static final int next_train_table_departure_1=0x7f070015;
        public static final int next_train_table_departure_2=0x7f07001c;
        public static final int next_train_table_layout_1=0x7f070013;
        public static final int next_train_table_layout_2=0x7f07001a;
        public static final int next_train_table_line_1=0x7f070017;
        public static final int next_train_table_line_2=0x7f07001e;
        public static final int next_train_table_main_layout=0x7f070012;
        public static final int next_train_table_multi_trains_1=0x7f070018;
        public static final int next_train_table_multi_trains_2=0x7f07001f;
        public static final int next_train_table_time_remaining_1=0x7f070014;
        public static final int next_train_table_time_remaining_2=0x7f07001b;
        public static final int next_train_table_title_2=0x7f070019;
        public static final int originStation=0x7f07000a;
        public static final int recommendButton=0x7f070006;
        public static final int route_details_table_layout=0x7f070021;
        public static final int splash_screen_progress_bar=0x7f070022;
        public static final int stationListView=0x7f070024;
        public static final int times_table=0x7f07002a;
        public static final int times_table_departure_time=0x7f070026;
        public static final int times_table_end_time=0x7f070027;
        public static final int times_table_line=0x7f070028;
        public static final int times_table_multiple_trains=0x7f070029;
        public static final int times_table_remaining_time=0x7f070025;
        public static final int titleEndStation=0x7f070010;
        public static final int titleLayout=0x7f07000e;
        public static final int titleOriginStation=0x7f07000f;
        public static final int titleTextView=0x7f070000;
        public static final int twitterButton=0x7f070004;
        public static final int versionTextView=0x7f070001;
        public static final int webButton=0x7f070003;
    }
    public static final class layout {
        public static final int about_activity=0x7f030000;
        public static final int choose_city_activity=0x7f030001;
        public static final int choose_station_activity=0x7f030002;
        public static final int loading_dialog=0x7f030003;
        public static final int map_activity=0x7f030004;
        public static final int next_train_activity=0x7f030005;
        public static final int route_details_activity=0x7f030006;
        public static final int splash_screen_activity=0x7f030007;
        public static final int station_list_activity=0x7f030008;
        public static final int stations_list_view=0x7f030009;
        public static final int time_table_view=0x7f03000a;
        public static final int times_table_activity=0x7f03000b;
    }
    public static final class raw {
        public static final int cities=0x7f050000;
        public static final int stations_10=0x7f050001;
        public static final int stations_20=0x7f050002;
        public static final int stations_30=0x7f050003;
        public static final int stations_31=0x7f050004;
        public static final int stations_32=0x7f050005;
        public static final int stations_40=0x7f050006;
        public static final int stations_41=0x7f050007;
        public static final int stations_50=0x7f050008;
        public static final int stations_60=0x7f050009;
        public static final int stations_61=0x7f05000a;
        public static final int stations_62=0x7f05000b;
        public static final int stations_70=0x7f05000c;
    }
    public static final class string {
        public static final int about_copy=0x7f06001a;
        public static final int about_disclamer=0x7f06001b;
        public static final int about_version_text=0x7f06001c;
        public static final int app_name=0x7f060000;
        public static final int background_no_train_text=0x7f060004;
        public static final int choose_station_loading=0x7f060008;
        public static final int choose_station_search_button=0x7f060009;
        public static final int choose_station_select_end=0x7f060007;
        public static final int choose_station_select_origin=0x7f060006;
        public static final int contact_button=0x7f06001e;
        public static final int contact_chooser_title=0x7f060021;
        public static final int error_OK_button=0x7f060019;
        public static final int error_empty_stations=0x7f060024;
        public static final int error_no_connection=0x7f060016;
        public static final int error_parser=0x7f060017;
        public static final int error_same_stations=0x7f060018;
        public static final int error_title=0x7f060015;
        public static final int map_loading=0x7f060023;
        public static final int menu_about=0x7f060014;
        public static final int menu_cities=0x7f060010;
        public static final int menu_map=0x7f060013;
        public static final int menu_stations=0x7f060011;
        public static final int menu_update=0x7f060012;
        public static final int next_train_first_table_title=0x7f06000a;
        public static final int next_train_no_stations_selected=0x7f06000d;
        public static final int next_train_plus_button=0x7f06000c;
        public static final int next_train_second_table_title=0x7f06000b;
        public static final int recommend_app_button=0x7f06001d;
        public static final int recommend_chooser_title=0x7f060022;
        public static final int recommend_email_subject=0x7f06001f;
        public static final int recommend_email_text=0x7f060020;
        public static final int tables_line_text=0x7f060005;
        public static final int times_table_multiple_trains_false=0x7f06000f;
        public static final int times_table_multiple_trains_true=0x7f06000e;
        public static final int title_about=0x7f060003;
        public static final int title_choose_city=0x7f060001;
        public static final int title_choose_station=0x7f060002;
    }
}
