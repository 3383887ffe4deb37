package com.quavemex.miipbase;

public final class R {
	public static final class attr {
		public static final int border_color=0x7f010003;

		public static final int border_width=0x7f010002;

		public static final int behindOffset=0x7f010007;

		public static final int behindScrollScale = 0x7f010009;
		public static final int behindWidth = 0x7f010008;
		public static final int fadeDegree = 0x7f01000f;
		public static final int fadeEnabled = 0x7f01000e;
		public static final int mode = 0x7f010004;
		public static final int selectorDrawable = 0x7f010011;
		public static final int selectorEnabled = 0x7f010010;
		public static final int shadowDrawable = 0x7f01000c;
		public static final int shadowWidth = 0x7f01000d;
		public static final int touchModeAbove = 0x7f01000a;
		public static final int touchModeBehind = 0x7f01000b;
		public static final int viewAbove = 0x7f010005;
		public static final int viewBehind = 0x7f010006;
	}
	public static final class anim {
		public static final int camera_on_screen_hint_enter=0x7f050002;
		public static final int camera_on_screen_hint_exit=0x7f050003;
		public static final int dialog_bottom_enter=0x7f050004;
		public static final int dialog_bottom_exit=0x7f050005;
		public static final int dialog_loading=0x7f050006;
		public static final int dialog_top_enter=0x7f050007;
		public static final int dialog_top_exit=0x7f050008;
	}
	public static final class bool {
	}
	public static final class color {
		public static final int activitybg=0x7f080000;
		public static final int black=0x7f080001;
		public static final int black_alpha=0x7f080002;
		public static final int dialog_color=0x7f080005;
		public static final int grey=0x7f080008;
		public static final int item_selected_grey=0x7f080009;
		public static final int layout_grey=0x7f08000a;
		public static final int lightGrey=0x7f08000b;
		public static final int light_blue=0x7f08000c;
		public static final int loading_text=0x7f08000d;
		public static final int red=0x7f08000e;
		public static final int title_bg=0x7f08000f;
		public static final int translate=0x7f080010;
		public static final int white=0x7f080011;
	}
	public static final class dimen {
		public static final int activity_horizontal_margin=0x7f070000;

		public static final int activity_vertical_margin=0x7f070001;
		public static final int shadow_width=0x7f070009;
		public static final int slidingmenu_offset=0x7f07000a;
	}
	public static final class drawable {
		public static final int back_icon=0x7f020003;
		public static final int bitmap_book_read_chapterlist_repeat=0x7f020005;
		public static final int biz_news_local_weather_bg_big=0x7f020006;
		public static final int biz_pc_account_line=0x7f020007;
		public static final int button_selector=0x7f02000c;
		public static final int custom_title_img_click_selector=0x7f020013;
		public static final int dialog_btn_check_ico_s=0x7f020015;
		public static final int dialog_btn_no_check_ico_n=0x7f020016;
		public static final int dialog_ico_bottom=0x7f020017;
		public static final int dialog_ico_top=0x7f020018;

		public static final int dialog_loading=0x7f020019;
		public static final int feedback_bg=0x7f02001b;
		public static final int feedback_bg_white=0x7f02001c;
		public static final int grid_empty_selector=0x7f02001d;

		public static final int ic_launcher=0x7f02002b;
		public static final int ic_refresh_load_1=0x7f02002c;
		public static final int ic_refresh_load_2=0x7f02002d;
		public static final int ic_refresh_load_3=0x7f02002e;
		public static final int ic_refresh_load_4=0x7f02002f;
		public static final int ic_shelf_category_divider=0x7f020030;
		public static final int ic_top_bar_category=0x7f020031;
		public static final int jz_bgx=0x7f020032;
		public static final int list_item_selector=0x7f020033;
		public static final int local_check_box_selected=0x7f020035;
		public static final int local_check_box_unselected=0x7f020036;
		public static final int local_checkbox_selector=0x7f020037;

		public static final int login_button_checked=0x7f020038;
		public static final int login_button_no_checked=0x7f020039;
		public static final int no_net_picx=0x7f02003c;
		public static final int password_bg=0x7f02003f;
		public static final int password_bg_2=0x7f020040;
		public static final int pop_close=0x7f020041;
		public static final int position_zoom_btn_bg_selector=0x7f020043;
		public static final int position_zoom_btn_disable_bg=0x7f020044;
		public static final int position_zoom_btn_normal_bg=0x7f020045;
		public static final int position_zoom_btn_selected_bg=0x7f020046;
		public static final int position_zoom_btn_text_color_selector=0x7f020047;
		public static final int progressbar=0x7f020048;
		public static final int progressbar_style=0x7f020049;
		public static final int rating_bar_start_small=0x7f02004a;
		public static final int rating_star_select=0x7f02004b;
		public static final int rating_star_unselect=0x7f02004c;
		public static final int refresh_but=0x7f02004d;
		public static final int select_time=0x7f020050;
		public static final int title_add_defualt=0x7f020052;
		public static final int title_more_btn=0x7f020054;
		public static final int title_more_default=0x7f020055;
		public static final int transparent_listitem=0x7f020056;

		public static final int whitebg=0x7f020058;
		public static final int wwj_748=0x7f020059;
	}
	public static final class id {
		public static final int LinearLayout03=0x7f09005a;
		public static final int PublishTime_down_tv=0x7f090060;
		public static final int PublishTime_update_tv=0x7f09005f;
		public static final int TypeName_Btn=0x7f09005b;
		public static final int activity_load=0x7f090040;
		public static final int app_update_title_iv=0x7f0900d8;
		public static final int app_update_title_tv=0x7f0900d9;
		public static final int back_img=0x7f090051;
		public static final int content=0x7f090063;
		public static final int content_LL=0x7f0900db;
		public static final int content_frame=0x7f090065;

		public static final int department_tv=0x7f09005d;
		public static final int downLabel=0x7f0900e5;

		public static final int down_pb=0x7f0900e3;

		public static final int ed1=0x7f0900dd;
		public static final int edit_dialog=0x7f0900d6;

		public static final int error_page=0x7f090064;
		public static final int first_BT=0x7f0900e8;
		public static final int first_operator_im=0x7f090057;
		public static final int fragment_content=0x7f09006b;
		public static final int fullscreen=0x7f090015;
		public static final int gridview=0x7f090059;
		public static final int image=0x7f0900d1;
		public static final int imbt_refresh=0x7f090068;
		public static final int iv_error=0x7f090066;
		public static final int iv_item_head_pic=0x7f0900b8;
		public static final int left=0x7f090013;
		public static final int ll_add_in=0x7f090042;

		public static final int loadLayout=0x7f090069;
		public static final int loadanim=0x7f09006a;
		public static final int loadingIv=0x7f09003e;
		public static final int loadingTv=0x7f09003f;
		public static final int logo_img=0x7f090052;

		public static final int lv_fragment=0x7f0900b7;
		public static final int margin=0x7f090016;
		public static final int menu_frame=0x7f0900bf;

		public static final int operator_bar_RL=0x7f0900e6;
		public static final int pb1=0x7f0900df;

		public static final int profile_image=0x7f0900b6;
		public static final int prograss_LL=0x7f0900de;
		public static final int prograss_down_LL=0x7f0900e1;
		public static final int progress_down_imformation=0x7f0900e2;

		public static final int progress_down_tv=0x7f0900e4;

		public static final int progress_imformation=0x7f0900e0;
		public static final int publisher_name=0x7f09005c;

		public static final int rel_net_work_error=0x7f090041;
		public static final int right=0x7f090014;
		public static final int second_operator_im=0x7f090055;

		public static final int secong_IV=0x7f0900da;
		public static final int secong_bt=0x7f0900e9;
		public static final int selected_view=0x7f09000e;
		public static final int slidingmenumain=0x7f0900cc;
		public static final int third_BT=0x7f0900e7;

		public static final int title=0x7f090047;
		public static final int titlebg=0x7f090050;
		public static final int title_middle_tv=0x7f090058;
		public static final int title_text_tv=0x7f090053;

		public static final int title_text_tv3=0x7f090054;
		public static final int title_tv=0x7f09005e;
		public static final int topButton=0x7f0900bb;
		public static final int topTv=0x7f0900bd;

		public static final int topbar=0x7f0900d7;
		public static final int tv1=0x7f0900dc;
		public static final int tv_item_name=0x7f0900b9;
		public static final int tv_no_net_work=0x7f090067;
		public static final int tv_num=0x7f0900ba;
		public static final int view_divider=0x7f090056;

	}
	public static final class integer {
	}
	public static final class layout {
		public static final int animation_dialog=0x7f04000b;
		public static final int base_activity=0x7f04000c;
		public static final int custom_title=0x7f040010;
		public static final int dialog_bottom_view=0x7f040011;
		public static final int dialog_top_for_file_search_view=0x7f040012;
		public static final int fragment_base_activity=0x7f040014;
		public static final int fragment_error=0x7f040015;
		public static final int fragment_load=0x7f040016;
		public static final int layout_menu=0x7f04002a;
		public static final int layout_menu_item=0x7f04002b;
		public static final int main_head=0x7f04002c;
		public static final int menu_frame_left=0x7f04002d;
		public static final int slidingmenumain=0x7f040033;
		public static final int uploadpricesure=0x7f040037;
		public static final int uploadpricesure_other=0x7f040038;
	}
	public static final class string {
		public static final int app_name=0x7f0a0001;
		public static final int company_name=0x7f0a0007;
		public static final int load_text=0x7f0a000d;
	}
	public static final class style {
		public static final int CustomWindowTitleBackground=0x7f0b0000;
		public static final int custom_title_img_click_bg=0x7f0b0004;
		public static final int custom_title_style=0x7f0b0005;
		public static final int left_text=0x7f0b0006;
		public static final int notice_detail_left_text_tv=0x7f0b0008;
		public static final int notice_detail_right_text_tv=0x7f0b0009;
		public static final int selectorDialog=0x7f0b000a;
		public static final int translucentDialog=0x7f0b000b;
	}

	public static final class styleable {
		public static final int[] CircleImageView = { 0x7f010002, 0x7f010003 };
		public static final int CircleImageView_border_color = 1;
		public static final int CircleImageView_border_width = 0;
		public static final int[] SlidingMenu = { 0x7f010004, 0x7f010005,
				0x7f010006, 0x7f010007, 0x7f010008, 0x7f010009, 0x7f01000a,
				0x7f01000b, 0x7f01000c, 0x7f01000d, 0x7f01000e, 0x7f01000f,
				0x7f010010, 0x7f010011 };
		public static final int SlidingMenu_behindOffset = 3;
		public static final int SlidingMenu_behindScrollScale = 5;
		public static final int SlidingMenu_behindWidth = 4;
		public static final int SlidingMenu_fadeDegree = 11;
		public static final int SlidingMenu_fadeEnabled = 10;
		public static final int SlidingMenu_mode = 0;
		public static final int SlidingMenu_selectorDrawable = 13;
		public static final int SlidingMenu_selectorEnabled = 12;
		public static final int SlidingMenu_shadowDrawable = 8;
		public static final int SlidingMenu_shadowWidth = 9;
		public static final int SlidingMenu_touchModeAbove = 6;
		public static final int SlidingMenu_touchModeBehind = 7;
		public static final int SlidingMenu_viewAbove = 1;
		public static final int SlidingMenu_viewBehind = 2;
	}

}
