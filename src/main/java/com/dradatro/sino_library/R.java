package com.dradatro.sino_library;

public final class R {

    public static final class anim {
        public static final int round_pull_head=2131034120;
        public static final int round_pull_head2=2131034121;
        public static final int slide_in_from_bottom=2131034122;// 底部划入
        public static final int slide_in_from_top=2131034123;// 顶部划入
        public static final int slide_out_to_bottom=2131034124;// 底部划出
        public static final int slide_out_to_top=2131034125;// 顶部划出
	};
    public static final class attr {
        public static final int layoutDirection=2130771971;
        public static final int debugDraw=2130771972;
        public static final int weightDefault=2130771973;
        public static final int layout_newLine=2130771974;
        public static final int layout_weight=2130771975;
        public static final int ptrRefreshableViewBackground=2130771990;
        public static final int ptrHeaderBackground=2130771991;
        public static final int ptrHeaderTextColor=2130771992;
        public static final int ptrHeaderSubTextColor=2130771993;
        public static final int ptrMode=2130771994;
        public static final int ptrShowIndicator=2130771995;
        public static final int ptrDrawable=2130771996;
        public static final int ptrDrawableStart=2130771997;
        public static final int ptrDrawableEnd=2130771998;
        public static final int ptrOverScroll=2130771999;
        public static final int ptrHeaderTextAppearance=2130772000;
        public static final int ptrSubHeaderTextAppearance=2130772001;
        public static final int ptrAnimationStyle=2130772002;
        public static final int ptrScrollingWhileRefreshingEnabled=2130772003;
        public static final int ptrListViewExtrasEnabled=2130772004;
        public static final int ptrRotateDrawableWhilePulling=2130772005;
        public static final int ptrAdapterViewBackground=2130772006;
        public static final int ptrDrawableTop=2130772007;
        public static final int ptrDrawableBottom=2130772008;
        public static final int roundWidth=2130772009;
        public static final int roundHeight=2130772010;
        public static final int mode=2130772011;
        public static final int viewAbove=2130772012;
        public static final int viewBehind=2130772013;
        public static final int behindOffset=2130772014;
        public static final int behindWidth=2130772015;
        public static final int behindScrollScale=2130772016;
        public static final int touchModeAbove=2130772017;
        public static final int touchModeBehind=2130772018;
        public static final int shadowDrawable=2130772019;
        public static final int shadowWidth=2130772020;
        public static final int fadeEnabled=2130772021;
        public static final int fadeDegree=2130772022;
        public static final int selectorEnabled=2130772023;
        public static final int selectorDrawable=2130772024;
        public static final int drag_edge=2130772025;
        public static final int show_mode=2130772026;
    };
    public static final class dimen {
        public static final int header_footer_left_right_padding=2131492864;
        public static final int header_footer_top_bottom_padding=2131492865;
        public static final int header_height=2131492866;
        public static final int indicator_corner_radius=2131492867;
        public static final int indicator_internal_padding=2131492868;
        public static final int indicator_right_padding=2131492869;
        public static final int list_padding=2131492870;
        public static final int shadow_width=2131492871;
        public static final int slidingmenu_offset=2131492872;
    };
    public static final class drawable {
        public static final int amp_land_1=2130837506;
        public static final int amp_land_10=2130837507;
        public static final int amp_land_11=2130837508;
        public static final int amp_land_12=2130837509;
        public static final int amp_land_2=2130837510;
        public static final int amp_land_3=2130837511;
        public static final int amp_land_4=2130837512;
        public static final int amp_land_5=2130837513;
        public static final int amp_land_6=2130837514;
        public static final int amp_land_7=2130837515;
        public static final int amp_land_8=2130837516;
        public static final int amp_land_9=2130837517;
        public static final int base_title_back=2130837525;
        public static final int btn_back=2130837532;
        public static final int btn_right=2130837534;
        public static final int default_ptr_flip=2130837611;
        public static final int default_ptr_rotate=2130837612;
        public static final int indicator_arrow=2130837642;
        public static final int indicator_bg_bottom=2130837643;
        public static final int indicator_bg_top=2130837644;
        public static final int loading_pop_cicle=2130837655;
        public static final int loading_pop_progress=2130837656;
        public static final int loading_pop_progressbg=2130837657;
        public static final int logo_default=2130837661;
        public static final int message_error_icon=2130837679;
        public static final int nodata_logo_3x=2130837691;
        public static final int notification_yellow=2130837692;
        public static final int right_icon2_nor=2130837744;
        public static final int search_right_icon_nor=2130837748;
        public static final int shadow=2130837761;
    };
    public static final class id {
        public static final int gridview=2131558400;
        public static final int scrollview=2131558401;
        public static final int selected_view=2131558402;
        public static final int viewpager=2131558403;
        public static final int webview=2131558404;
        public static final int ltr=2131558405;
        public static final int rtl=2131558406;
        public static final int none=2131558409;//正常
        public static final int both=2131558410;//双向
        public static final int disabled=2131558411;//禁止
        public static final int manualOnly=2131558412;
        public static final int pullDownFromTop=2131558413;//下拉拉动
        public static final int pullFromEnd=2131558414;//上拉拉动
        public static final int pullFromStart=2131558415;//下拉拉动
        public static final int pullUpFromBottom=2131558416;//上拉拉动
        public static final int flip=2131558417;
        public static final int rotate=2131558418;
        public static final int left=2131558419;
        public static final int right=2131558420;
        public static final int fullscreen=2131558421;
        public static final int margin=2131558422;
        public static final int bottom=2131558423;
        public static final int top=2131558424;
        public static final int lay_down=2131558425;
        public static final int pull_out=2131558426;
        public static final int ll_loading=2131558534;//加载动画布局
        public static final int iv_erroricon=2131558536;//错误图标
        public static final int progressBar=2131558535;//进度条
        public static final int leftImagebg=2131558656;//左图标栏
        public static final int centerTitle = 2131558658;//中间标题
        public static final int rightImage = 2131558659;//右图标

        /**
         * 下拉刷新控件
         */
        public static final int pullListView = 2131558649;
        public static final int ll_mainhead = 2131558648;

        /**
         *列表为空
         */

        public static final int nodata_layout = 2131558650;//最外层
        public static final int nodata_logo = 2131558644;//图标
        public static final int nodata_title = 2131558645;//内容
        public static final int nodata_tip = 2131558646;//提示


        public static final int ll_listview_default=2131558647;

        public static final int fl_inner = 2131558762;

        /**
         * pull_to_refresh_header_horizontal
         */
        public static final int pull_to_refresh_progress = 2131558764;
        public static final int pull_to_refresh_image = 2131558763;
        public static final int pull_to_refresh_text = 2131558765;
        public static final int pull_to_refresh_sub_text = 2131558766;


        public static final int rightImage_2 = 2131558660;
        public static final int tv_content=2131558485;
        public static final int tv_notification_leftred=2131558657;
        public static final int tv_notification_red=2131558631;
        public static final int headLayout=2131558430;
    };
    public static final class layout {
        public static final int comctlprogressdialog=2130968593;
        public static final int kenmyregister_fragment = 2130968621;//注册
        public static final int main_head = 2130968629;
        public static final int list_view_default=2130968626;//加载无数据布局
        public static final int list_nodata=2130968625;
        public static final int pull_to_refresh_header_horizontal=2130968647;
        public static final int pull_to_refresh_header_vertical=2130968648;
    };
    public static final class color {
        public static final int transparent=2131427404;
        public static final int black=2131427334;
        public static final int black_dark=2131427335;
        public static final int gray=2131427356;
        public static final int red=2131427390;//红色
        public static final int orange=2131427387;
        public static final int green=2131427358;
        public static final int white=2131427409;
        public static final int blue=2131427336;
        public static final int common_background_color=2131427342;
        public static final int red_dark=2131427391;
        public static final int red_little=2131427392;
        public static final int home_head_bg=2131427362;
        public static final int home_tab_text=2131427363;
        public static final int home_tab_text_on=2131427364;
        public static final int paybg=2131427388;
        public static final int yellow=2131427410;
        public static final int home_code_color=2131427361;
        public static final int bg2=2131427333;
        public static final int gray_border=2131427357;
        public static final int progressbar_bg=2131427389;
    };
    public static final class style {
        public static final int CustomDialog = 2131296257;//弹出框
        public static final int ProgressDialog=2131296262;//加载动画
        public static final int home_title = 2131296266;//标题颜色大小
        public static final int list_view_style=2131296267;
    };
    public static final class string {
        public static final int app_name=2131230755;
        public static final int exitpragram=2131230874;
        public static final int dialog_loading=2131230839;
        public static final int network_error = 2131230983;//网络连接错误

        //PullLoadingMore
        public static final int pull_to_refresh_from_bottom_pull_label=2131230990;
        public static final int pull_to_refresh_from_bottom_refreshing_label=2131230991;
        public static final int pull_to_refresh_from_bottom_release_label=2131230992;
        public static final int pull_to_refresh_pull_label=2131230993;
        public static final int pull_to_refresh_refreshing_label=2131230994;
        public static final int pull_to_refresh_release_label=2131230995;
    };
    public static final class styleable {
    	public static final int[] FlowLayout = { 0x010100af,0x010100c4,0x7f010003,0x7f010004,0x7f010005};
    	public static final int FlowLayout_android_gravity=0;
		public static final int FlowLayout_android_orientation=1;
		public static final int FlowLayout_layoutDirection=2;
		public static final int FlowLayout_debugDraw=3;
		public static final int FlowLayout_weightDefault =4;
    	public static final int[] FlowLayout_LayoutParams={0x010100b3,0x7f010006,0x7f010007};
		public static final int FlowLayout_LayoutParams_android_layout_gravity=0;
		public static final int FlowLayout_LayoutParams_layout_newLine =1;
		public static final int FlowLayout_LayoutParams_layout_weight =2;
		public static final int[] PullToRefresh={0x7f010016,0x7f010017,0x7f010018,0x7f010019,0x7f01001a,0x7f01001b,0x7f01001c,0x7f01001d,0x7f01001e,0x7f01001f,0x7f010020,0x7f010021,0x7f010022,0x7f010023,0x7f010024,0x7f010025,0x7f010026,0x7f010027,0x7f010028};
		public static final int PullToRefresh_ptrRefreshableViewBackground =0;
		public static final int PullToRefresh_ptrHeaderBackground =1;
		public static final int PullToRefresh_ptrHeaderTextColor =2;
		public static final int PullToRefresh_ptrHeaderSubTextColor =3;
		public static final int PullToRefresh_ptrMode=4;
		public static final int PullToRefresh_ptrShowIndicator=5;
		public static final int PullToRefresh_ptrDrawable=6;
		public static final int PullToRefresh_ptrDrawableStart=7;
		public static final int PullToRefresh_ptrDrawableEnd=8;
		public static final int PullToRefresh_ptrOverScroll=9;
		public static final int PullToRefresh_ptrHeaderTextAppearance=10;
		public static final int PullToRefresh_ptrSubHeaderTextAppearance=11;
		public static final int PullToRefresh_ptrAnimationStyle=12;
		public static final int PullToRefresh_ptrScrollingWhileRefreshingEnabled=13;
		public static final int PullToRefresh_ptrListViewExtrasEnabled=14;
		public static final int PullToRefresh_ptrRotateDrawableWhilePulling=15;
		public static final int PullToRefresh_ptrAdapterViewBackground=16;
		public static final int PullToRefresh_ptrDrawableTop=17;
		public static final int PullToRefresh_ptrDrawableBottom=18;
		public static final int[] RoundAngleImageView={0x7f010029,0x7f01002a};
		public static final int RoundAngleImageView_roundWidth=0;
		public static final int RoundAngleImageView_roundHeight =1;
		public static final int[] SlidingMenu={0x7f01002b,0x7f01002c,0x7f01002d,0x7f01002e,0x7f01002f,0x7f010030,0x7f010031,0x7f010032,0x7f010033,0x7f010034,0x7f010035,0x7f010036,0x7f010037,0x7f010038};
		public static final int SlidingMenu_mode=0;//模式
		public static final int SlidingMenu_viewAbove=1;//上面视图
		public static final int SlidingMenu_viewBehind=2;//下面视图
		public static final int SlidingMenu_behindOffset=3;//下面视图偏移
		public static final int SlidingMenu_behindWidth=4;//下面视图宽度
		public static final int SlidingMenu_behindScrollScale=5;//下面视图滚动比例
		public static final int SlidingMenu_touchModeAbove=6;//上面视图触摸模式
		public static final int SlidingMenu_touchModeBehind=7;//下面视图触摸模式
		public static final int SlidingMenu_shadowDrawable=8;//阴影视图
		public static final int SlidingMenu_shadowWidth=9;//阴影宽度
		public static final int SlidingMenu_fadeEnabled=10;//渐变的启用
		public static final int SlidingMenu_fadeDegree=11;//渐变度阴影
		public static final int SlidingMenu_selectorEnabled=12;//开启
		public static final int SlidingMenu_selectorDrawable=13;
        public static final int[] SwipeLayout={0x7f010039,0x7f01003a};
        public static final int SwipeLayout_drag_edge = 0;
        public static final int SwipeLayout_show_mode = 1;
	};
}
