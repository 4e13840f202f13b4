package com.eldelor.hecameandroidscratch;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class R {
    public static final class attr {
        /** Slider style theme attribute. */
        public static final int SliderStyle=0x7f01002d;
        /** PagerIndicator style theme attribute. */
        public static final int PagerIndicatorStyle=0x7f01002e;
        /** Specify the style resource to use for the CropImage. */
        public static final int cropImageStyle=0x7f010000;
        public static final int highlightColor=0x7f010003;
        public static final int showThirds=0x7f010004;
        public static final int showHandles=0x7f010005;
        /** Border thickness */
        public static final int border_width=0x7f010001;
        /** Border color */
        public static final int border_color=0x7f010002;
        public static final int showcaseViewStyle=0x7f010006;
        public static final int visibility=0x7f010007;
        public static final int shape=0x7f010008;
        public static final int selected_color=0x7f010009;
        public static final int unselected_color=0x7f01000a;
        public static final int selected_drawable=0x7f01000b;
        public static final int unselected_drawable=0x7f01000c;
        public static final int selected_width=0x7f01000d;
        public static final int selected_height=0x7f01000e;
        public static final int unselected_width=0x7f01000f;
        public static final int unselected_height=0x7f010010;
        public static final int padding_left=0x7f010011;
        public static final int padding_right=0x7f010012;
        public static final int padding_top=0x7f010013;
        public static final int padding_bottom=0x7f010014;
        public static final int selected_padding_left=0x7f010015;
        public static final int selected_padding_right=0x7f010016;
        public static final int selected_padding_top=0x7f010017;
        public static final int selected_padding_bottom=0x7f010018;
        public static final int unselected_padding_left=0x7f010019;
        public static final int unselected_padding_right=0x7f01001a;
        public static final int unselected_padding_top=0x7f01001b;
        public static final int unselected_padding_bottom=0x7f01001c;
        public static final int sv_backgroundColor=0x7f01001d;
        public static final int sv_detailTextColor=0x7f01001e;
        public static final int sv_titleTextColor=0x7f01001f;
        public static final int sv_buttonBackgroundColor=0x7f010020;
        public static final int sv_buttonForegroundColor=0x7f010021;
        public static final int sv_buttonText=0x7f010022;
        public static final int sv_detailTextAppearance=0x7f010023;
        public static final int sv_titleTextAppearance=0x7f010024;
        public static final int sv_showcaseColor=0x7f010025;
        public static final int sv_tintButtonColor=0x7f010026;
        public static final int indicator_visibility=0x7f010027;
        public static final int auto_cycle=0x7f010028;
        public static final int pager_animation=0x7f010029;
        public static final int pager_animation_span=0x7f01002a;
        public static final int hasStickyHeaders=0x7f01002b;
        public static final int isDrawingListUnderStickyHeader=0x7f01002c;
    }
    public static final class color {
        public static final int black=0x7f050000;
        public static final int blue=0x7f050001;
        public static final int crop__button_bar=0x7f050002;
        public static final int crop__button_text=0x7f050003;
        public static final int crop__selector_focused=0x7f050004;
        public static final int crop__selector_pressed=0x7f050005;
        public static final int green=0x7f050006;
        public static final int viewfinder_border=0x7f050007;
        public static final int viewfinder_laser=0x7f050008;
        public static final int viewfinder_mask=0x7f050009;
        public static final int white=0x7f05000a;
        public static final int yellow=0x7f05000b;
    }
    public static final class dimen {
        public static final int action_bar_offset=0x7f070000;
        public static final int activity_horizontal_margin=0x7f070001;
        public static final int activity_vertical_margin=0x7f070002;
        public static final int button_margin=0x7f070003;
        public static final int crop__bar_height=0x7f070004;
        public static final int list_cell_height=0x7f070005;
        public static final int list_picture_height=0x7f070006;
        public static final int showcase_radius=0x7f070007;
        public static final int showcase_radius_inner=0x7f070008;
        public static final int showcase_radius_material=0x7f07000b;
        public static final int showcase_radius_outer=0x7f070009;
        public static final int text_padding=0x7f07000a;
    }
    public static final class drawable {
        public static final int arrow=0x7f020000;
        public static final int arrowdown=0x7f020001;
        public static final int back=0x7f020002;
        public static final int btn_camera_all=0x7f020003;
        public static final int btn_camera_all_click=0x7f020004;
        public static final int btn_cling_normal=0x7f020005;
        public static final int btn_cling_pressed=0x7f020006;
        public static final int btn_shutter_background=0x7f020007;
        public static final int button=0x7f020008;
        public static final int button_normal=0x7f020009;
        public static final int camera=0x7f02000a;
        public static final int cancel=0x7f02000b;
        public static final int capture=0x7f02000c;
        public static final int cling=0x7f02000d;
        public static final int cling_bleached=0x7f02000e;
        public static final int cling_button_bg=0x7f02000f;
        public static final int confirm=0x7f020010;
        public static final int crop__divider=0x7f020011;
        public static final int crop__ic_cancel=0x7f020012;
        public static final int crop__ic_done=0x7f020013;
        public static final int crop__selectable_background=0x7f020014;
        public static final int crop__texture=0x7f020015;
        public static final int crop__tile=0x7f020016;
        public static final int edit=0x7f020017;
        public static final int first_he=0x7f020018;
        public static final int first_me=0x7f020019;
        public static final int hand=0x7f02001a;
        public static final int ic_launcher=0x7f02001b;
        public static final int inbox=0x7f02001c;
        public static final int indicator_corner_bg=0x7f02001d;
        public static final int launch_big=0x7f02001e;
        public static final int login_background=0x7f02001f;
        public static final int photoalbum=0x7f020020;
        public static final int pic01_960=0x7f020021;
        public static final int pic02_960=0x7f020022;
        public static final int pic03_960=0x7f020023;
        public static final int pic04_960=0x7f020024;
        public static final int pic4blured=0x7f020025;
        public static final int picture=0x7f020026;
        public static final int profile=0x7f020027;
        public static final int public_collapse=0x7f020028;
        public static final int public_expand=0x7f020029;
        public static final int public_user=0x7f02002a;
        public static final int request_icon=0x7f02002b;
        public static final int settings=0x7f02002c;
        public static final int shutter_button_red=0x7f02002d;
        public static final int switchcamera=0x7f02002e;
        public static final int unread_notice_icon=0x7f02002f;
    }
    public static final class id {
        public static final int Accordion=0x7f060008;
        public static final int Background2Foreground=0x7f060009;
        public static final int CubeIn=0x7f06000a;
        public static final int Default=0x7f060007;
        public static final int DepthPage=0x7f06000b;
        public static final int Fade=0x7f06000c;
        public static final int FlipHorizontal=0x7f06000d;
        public static final int FlipPage=0x7f06000e;
        public static final int Foreground2Background=0x7f06000f;
        public static final int RotateDown=0x7f060010;
        public static final int RotateUp=0x7f060011;
        public static final int Stack=0x7f060012;
        public static final int Tablet=0x7f060013;
        public static final int ZoomIn=0x7f060014;
        public static final int ZoomOut=0x7f060016;
        public static final int ZoomOutSlide=0x7f060015;
        public static final int accept_friend=0x7f060050;
        public static final int action_settings=0x7f06008a;
        public static final int add_button=0x7f060047;
        public static final int add_friend_button=0x7f06007b;
        public static final int always=0x7f060001;
        public static final int arrow=0x7f060076;
        public static final int btn_cancel=0x7f06004a;
        public static final int btn_done=0x7f06004b;
        public static final int btn_shutter=0x7f06001f;
        public static final int button_ca=0x7f060060;
        public static final int button_ca_count=0x7f060071;
        public static final int button_cancel=0x7f06002b;
        public static final int button_confirm=0x7f060024;
        public static final int button_delete=0x7f060063;
        public static final int button_he=0x7f06005f;
        public static final int button_he_count=0x7f060070;
        public static final int button_mail=0x7f060081;
        public static final int button_me=0x7f060062;
        public static final int button_me_count=0x7f060072;
        public static final int button_message=0x7f060080;
        public static final int button_name=0x7f06007c;
        public static final int button_not_confirm=0x7f060023;
        public static final int button_qrcode=0x7f06007d;
        public static final int button_wechat=0x7f06007f;
        public static final int buttons=0x7f06002a;
        public static final int ca_cover=0x7f06003a;
        public static final int camera_preview=0x7f060068;
        public static final int camera_surfaceview=0x7f06001c;
        public static final int center=0x7f060054;
        public static final int changing=0x7f060000;
        public static final int combo=0x7f06005d;
        public static final int count_down=0x7f06003b;
        public static final int crop_image=0x7f060049;
        public static final int daimajia_indicator_wrapper=0x7f06005c;
        public static final int daimajia_slider_image=0x7f060078;
        public static final int daimajia_slider_viewpager=0x7f060082;
        public static final int default_bottom_left_indicator=0x7f060085;
        public static final int default_bottom_right_indicator=0x7f060084;
        public static final int default_center_bottom_indicator=0x7f060083;
        public static final int default_center_top_indicator=0x7f060086;
        public static final int default_center_top_left_indicator=0x7f060088;
        public static final int default_center_top_right_indicator=0x7f060087;
        public static final int description=0x7f060074;
        public static final int description_cell=0x7f060020;
        public static final int description_layout=0x7f06007a;
        public static final int done_cancel_bar=0x7f060048;
        public static final int edit=0x7f06006f;
        public static final int edit_label=0x7f060038;
        public static final int expandButton=0x7f060073;
        public static final int expandable=0x7f060066;
        public static final int first_background=0x7f06002e;
        public static final int first_login=0x7f060030;
        public static final int first_register=0x7f06002f;
        public static final int fragment_container=0x7f06003c;
        public static final int glSurfaceView=0x7f060029;
        public static final int header_center_btn=0x7f060055;
        public static final int header_center_text=0x7f06004d;
        public static final int header_left_btn=0x7f060053;
        public static final int header_left_text=0x7f06004c;
        public static final int header_right_btn=0x7f060057;
        public static final int header_right_text=0x7f06004e;
        public static final int hecame_button=0x7f06005e;
        public static final int imageView=0x7f060044;
        public static final int inbox_list=0x7f060031;
        public static final int invisible=0x7f060004;
        public static final int invite_button=0x7f06007e;
        public static final int label=0x7f060059;
        public static final int left=0x7f060052;
        public static final int limit=0x7f060026;
        public static final int loading_bar=0x7f060079;
        public static final int login_login=0x7f060034;
        public static final int login_password=0x7f060033;
        public static final int login_username=0x7f060032;
        public static final int move_cell=0x7f060058;
        public static final int my_list=0x7f060037;
        public static final int my_picture=0x7f06006a;
        public static final int my_profile=0x7f06006d;
        public static final int my_qrcode=0x7f06003d;
        public static final int my_username=0x7f06006e;
        public static final int never=0x7f060002;
        public static final int oval=0x7f060005;
        public static final int picture=0x7f060067;
        public static final int profile=0x7f060021;
        public static final int profile_label=0x7f06006b;
        public static final int progressBar_ca=0x7f060061;
        public static final int progressBar_delete=0x7f060064;
        public static final int progressBar_he=0x7f06002c;
        public static final int progressBar_me=0x7f06002d;
        public static final int progress_bar=0x7f060035;
        public static final int public_description=0x7f060028;
        public static final int public_list=0x7f060089;
        public static final int public_picture=0x7f060027;
        public static final int public_title=0x7f060025;
        public static final int pull_to_refresh_head=0x7f060075;
        public static final int rect=0x7f060006;
        public static final int refreshable_view=0x7f060036;
        public static final int register_button=0x7f060042;
        public static final int register_password=0x7f06003f;
        public static final int register_password_confirm=0x7f060040;
        public static final int register_phone=0x7f060041;
        public static final int register_username=0x7f06003e;
        public static final int reject_friend=0x7f060051;
        public static final int request_button=0x7f060039;
        public static final int request_friend_hardcode=0x7f06004f;
        public static final int request_list=0x7f060043;
        public static final int right=0x7f060056;
        public static final int right_layout=0x7f06006c;
        public static final int search_button=0x7f06001b;
        public static final int search_username=0x7f06001a;
        public static final int showcase_button=0x7f060017;
        public static final int showcase_sub_text=0x7f060018;
        public static final int showcase_title_text=0x7f060019;
        public static final int switch_camera=0x7f06001e;
        public static final int timestamp=0x7f06005b;
        public static final int title=0x7f060045;
        public static final int type=0x7f06005a;
        public static final int unread_sign=0x7f060065;
        public static final int updated_at=0x7f060077;
        public static final int username=0x7f060022;
        public static final int view_finder_view=0x7f060069;
        public static final int view_mask=0x7f06001d;
        public static final int visible=0x7f060003;
        public static final int web=0x7f060046;
    }
    public static final class integer {
        public static final int viewfinder_border_length=0x7f080000;
        public static final int viewfinder_border_width=0x7f080001;
    }
    public static final class layout {
        public static final int activity_add_friend_input=0x7f030000;
        public static final int activity_camera=0x7f030001;
        public static final int activity_confirm_add_friend=0x7f030002;
        public static final int activity_create_public_user=0x7f030003;
        public static final int activity_filter=0x7f030004;
        public static final int activity_filter_profile=0x7f030005;
        public static final int activity_first=0x7f030006;
        public static final int activity_inbox=0x7f030007;
        public static final int activity_login=0x7f030008;
        public static final int activity_main=0x7f030009;
        public static final int activity_public_user=0x7f03000a;
        public static final int activity_qr_code_display=0x7f03000b;
        public static final int activity_register=0x7f03000c;
        public static final int activity_request_friends_list=0x7f03000d;
        public static final int activity_settings=0x7f03000e;
        public static final int activity_splash=0x7f03000f;
        public static final int activity_whats_hecame=0x7f030010;
        public static final int add_button_list_cell=0x7f030011;
        public static final int crop__activity_crop=0x7f030012;
        public static final int crop__layout_done_cancel=0x7f030013;
        public static final int customizable_header=0x7f030014;
        public static final int friend_request_list_cell=0x7f030015;
        public static final int handy=0x7f030016;
        public static final int header=0x7f030017;
        public static final int inbox_cell_body=0x7f030018;
        public static final int inbox_cell_header=0x7f030019;
        public static final int indicator_layout=0x7f03001a;
        public static final int list_cell=0x7f03001b;
        public static final int merge_camera_preview_view_finder=0x7f03001c;
        public static final int my_profile=0x7f03001d;
        public static final int public_list_cell=0x7f03001e;
        public static final int pull_to_refresh=0x7f03001f;
        public static final int render_type_default=0x7f030020;
        public static final int render_type_text=0x7f030021;
        public static final int setting_add_friend_cell=0x7f030022;
        public static final int setting_invite_cell=0x7f030023;
        public static final int setting_list_cell=0x7f030024;
        public static final int showcase_button=0x7f030025;
        public static final int slider_layout=0x7f030026;
        public static final int tab=0x7f030027;
        public static final int toast_messaging=0x7f030028;
    }
    public static final class menu {
        public static final int camera=0x7f0b0000;
        public static final int main=0x7f0b0001;
    }
    public static final class raw {
        public static final int ca=0x7f040000;
        public static final int he=0x7f040001;
        public static final int me=0x7f040002;
    }
    public static final class string {
        public static final int action_settings=0x7f090000;
        public static final int add_friends_api=0x7f090001;
        public static final int app_name=0x7f090002;
        public static final int approve_friend_request=0x7f090003;
        public static final int create_public_user_for_approval=0x7f090004;
        public static final int crop__cancel=0x7f090005;
        public static final int crop__done=0x7f090006;
        public static final int crop__pick_error=0x7f090007;
        public static final int crop__saving=0x7f090008;
        public static final int crop__wait=0x7f090009;
        public static final int env=0x7f09000a;
        public static final int env1=0x7f09000b;
        public static final int get_friends_api=0x7f09000c;
        public static final int get_friends_public_user_api=0x7f09000d;
        public static final int get_public_user_api=0x7f09000e;
        public static final int get_request_friend_list=0x7f09000f;
        public static final int get_user_info_api=0x7f090010;
        public static final int get_user_public_user_api=0x7f090011;
        public static final int has_access_api=0x7f090012;
        public static final int hello_world=0x7f090013;
        public static final int homepage=0x7f090014;
        public static final int login_api=0x7f090015;
        public static final int logout_android=0x7f090016;
        public static final int ok=0x7f090017;
        public static final int register=0x7f090018;
        public static final int reject_friend_request=0x7f090019;
        public static final int remove_friend=0x7f09001a;
        public static final int request_add_friend=0x7f09001b;
        public static final int send_individual_api=0x7f09001c;
        public static final int update_user_contacts=0x7f09001d;
        public static final int update_user_nickname_api=0x7f09001e;
        public static final int update_user_phonenumber=0x7f09001f;
        public static final int update_user_profile_img_url=0x7f090020;
        public static final int update_user_reqId=0x7f090021;
        public static final int update_user_story_img_url_api=0x7f090022;
        public static final int upyun_api=0x7f090023;
    }
    public static final class style {
        public static final int AndroidImageSlider_Attractive_Rect_Blue=0x7f0a0000;
        public static final int AndroidImageSlider_Corner_Oval_Orange=0x7f0a0001;
        public static final int AndroidImageSlider_Magnifier_Oval_Black=0x7f0a0002;
        public static final int AppTheme=0x7f0a0003;
        public static final int Crop=0x7f0a0004;
        public static final int Crop_ActionButton=0x7f0a0005;
        public static final int Crop_ActionButtonText=0x7f0a0006;
        public static final int Crop_ActionButtonText_Cancel=0x7f0a0007;
        public static final int Crop_ActionButtonText_Done=0x7f0a0008;
        public static final int Crop_DoneCancelBar=0x7f0a0009;
        public static final int CustomShowcaseTheme=0x7f0a000a;
        public static final int CustomShowcaseTheme2=0x7f0a000b;
        public static final int CustomShowcaseTheme3=0x7f0a000c;
        public static final int CustomTitle=0x7f0a000d;
        public static final int CustomTitle2=0x7f0a000e;
        public static final int PublicTheme=0x7f0a000f;
        public static final int ShowcaseButton=0x7f0a0010;
        public static final int ShowcaseView=0x7f0a0011;
        public static final int ShowcaseView_Light=0x7f0a0012;
        public static final int TextAppearance_ShowcaseView_Detail=0x7f0a0013;
        public static final int TextAppearance_ShowcaseView_Detail_Light=0x7f0a0014;
        public static final int TextAppearance_ShowcaseView_Title=0x7f0a0015;
        public static final int TextAppearance_ShowcaseView_Title_Light=0x7f0a0016;
    }
    public static final class styleable {
        /**
          The PagerIndicator attributes used in the XML.
         */
        public static final int[] PagerIndicator = {
            0x7f010007, 0x7f010008, 0x7f010009, 0x7f01000a,
            0x7f01000b, 0x7f01000c, 0x7f01000d, 0x7f01000e,
            0x7f01000f, 0x7f010010, 0x7f010011, 0x7f010012,
            0x7f010013, 0x7f010014, 0x7f010015, 0x7f010016,
            0x7f010017, 0x7f010018, 0x7f010019, 0x7f01001a,
            0x7f01001b, 0x7f01001c
        };
        /** left padding */
        public static final int PagerIndicator_padding_left = 10;
        /** right padding */
        public static final int PagerIndicator_padding_right = 11;
        /** top padding */
        public static final int PagerIndicator_padding_top = 12;
        /** bottom padding */
        public static final int PagerIndicator_padding_bottom = 13;
        /** left padding for the selected drawable */
        public static final int PagerIndicator_selected_padding_left = 14;
        /** right padding for the selected drawable */
        public static final int PagerIndicator_selected_padding_right = 15;
        /** top padding for the selected drawable */
        public static final int PagerIndicator_selected_padding_top = 16;
        /** bottom padding for the selected drawable */
        public static final int PagerIndicator_selected_padding_bottom = 17;
        /** left padding for the unselected drawable */
        public static final int PagerIndicator_unselected_padding_left = 18;
        /** right padding for the unselected drawable */
        public static final int PagerIndicator_unselected_padding_right = 19;
        /** top padding for the unselected drawable */
        public static final int PagerIndicator_unselected_padding_top = 20;
        /** bottom padding for the unselected drawable */
        public static final int PagerIndicator_unselected_padding_bottom = 21;
        /** Height for the selected drawable */
        public static final int PagerIndicator_selected_height = 7;
        /** Width for the selected drawable */
        public static final int PagerIndicator_selected_width = 6;
        /** Height for the unselected drawable */
        public static final int PagerIndicator_unselected_height = 9;
        /** Width for the unselected drawable */
        public static final int PagerIndicator_unselected_width = 8;
        /** unselected image */
        public static final int PagerIndicator_unselected_drawable = 5;
        /** selected image */
        public static final int PagerIndicator_selected_drawable = 4;
        /** unselected color */
        public static final int PagerIndicator_unselected_color = 3;
        /** selected color */
        public static final int PagerIndicator_selected_color = 2;
        /** indicator shape */
        public static final int PagerIndicator_shape = 1;
        /** indicator visibility */
        public static final int PagerIndicator_visibility = 0;
        /**
          The Slider attributes used in the XML.
         */
        public static final int[] SliderLayout = {
            0x7f010027, 0x7f010028, 0x7f010029, 0x7f01002a
        };
        /** indicator visibility */
        public static final int SliderLayout_indicator_visibility = 0;
        public static final int SliderLayout_auto_cycle = 1;
        public static final int SliderLayout_pager_animation = 2;
        /** Length of transition. */
        public static final int SliderLayout_pager_animation_span = 3;
        public static final int[] CustomTheme = {
            0x7f010006
        };
        /** Specifies which style to use as the ShowcaseView's base style. */
        public static final int CustomTheme_showcaseViewStyle = 0;
        public static final int[] ShowcaseView = {
            0x7f01001d, 0x7f01001e, 0x7f01001f, 0x7f010020,
            0x7f010021, 0x7f010022, 0x7f010023, 0x7f010024,
            0x7f010025, 0x7f010026
        };
        /** The text color of a showcased item's detail. */
        public static final int ShowcaseView_sv_detailTextColor = 1;
        /** The background color of the tutorial overlay. */
        public static final int ShowcaseView_sv_backgroundColor = 0;
        /** The color of the button used to dismiss the tutorial view. */
        public static final int ShowcaseView_sv_tintButtonColor = 9;
        /** The color used to highlight the item shown in the tutorial. */
        public static final int ShowcaseView_sv_showcaseColor = 8;
        /** The background color of the button used to dismiss the tutorial view. */
        public static final int ShowcaseView_sv_buttonBackgroundColor = 3;
        /** The color of text in the button used to dismiss the tutorial view. */
        public static final int ShowcaseView_sv_buttonForegroundColor = 4;
        /** The text of the button used to hide the tutorial view. */
        public static final int ShowcaseView_sv_buttonText = 5;
        /** A TextAppearance style applied to the text of a showcased item's detail. */
        public static final int ShowcaseView_sv_detailTextAppearance = 6;
        /** The text color of a showcased item's title. */
        public static final int ShowcaseView_sv_titleTextColor = 2;
        /** A TextAppearance style applied to the text of a showcased item's title. */
        public static final int ShowcaseView_sv_titleTextAppearance = 7;
        public static final int[] CircleImageView = {
            0x7f010001, 0x7f010002
        };
        public static final int CircleImageView_border_width = 0;
        public static final int CircleImageView_border_color = 1;
        public static final int[] CropImageView = {
            0x7f010003, 0x7f010004, 0x7f010005
        };
        public static final int CropImageView_highlightColor = 0;
        public static final int CropImageView_showThirds = 1;
        public static final int CropImageView_showHandles = 2;
        public static final int[] StickyListHeadersListView = {
            0x0101007f, 0x010100d5, 0x010100d6, 0x010100d7,
            0x010100d8, 0x010100d9, 0x010100de, 0x010100e0,
            0x010100eb, 0x010100fb, 0x010100fc, 0x010100fe,
            0x01010100, 0x01010101, 0x01010129, 0x0101012a,
            0x0101012b, 0x01010226, 0x010102c1, 0x01010335,
            0x010103a5, 0x7f01002b, 0x7f01002c
        };
        public static final int StickyListHeadersListView_android_scrollbarStyle = 0;
        public static final int StickyListHeadersListView_android_padding = 1;
        public static final int StickyListHeadersListView_android_paddingLeft = 2;
        public static final int StickyListHeadersListView_android_paddingTop = 3;
        public static final int StickyListHeadersListView_android_paddingRight = 4;
        public static final int StickyListHeadersListView_android_paddingBottom = 5;
        public static final int StickyListHeadersListView_android_scrollbars = 6;
        public static final int StickyListHeadersListView_android_fadingEdgeLength = 7;
        public static final int StickyListHeadersListView_android_clipToPadding = 8;
        public static final int StickyListHeadersListView_android_listSelector = 9;
        public static final int StickyListHeadersListView_android_drawSelectorOnTop = 10;
        public static final int StickyListHeadersListView_android_scrollingCache = 11;
        public static final int StickyListHeadersListView_android_transcriptMode = 12;
        public static final int StickyListHeadersListView_android_cacheColorHint = 13;
        public static final int StickyListHeadersListView_android_divider = 14;
        public static final int StickyListHeadersListView_android_dividerHeight = 15;
        public static final int StickyListHeadersListView_android_choiceMode = 16;
        public static final int StickyListHeadersListView_android_fastScrollEnabled = 17;
        public static final int StickyListHeadersListView_android_overScrollMode = 18;
        public static final int StickyListHeadersListView_android_fastScrollAlwaysVisible = 19;
        public static final int StickyListHeadersListView_android_requiresFadingEdge = 20;
        public static final int StickyListHeadersListView_hasStickyHeaders = 21;
        public static final int StickyListHeadersListView_isDrawingListUnderStickyHeader = 22;
        public static final int[] Themes = {
            0x7f01002d, 0x7f01002e
        };
        public static final int Themes_SliderStyle = 0;
        public static final int Themes_PagerIndicatorStyle = 1;
    }
}
