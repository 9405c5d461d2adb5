package com.tortavio.ghostmicecatgame;

public final class R {
    private R() {}
    public static final class anim {
        private anim() {}

        public static int fade_in = 2132148252;
        public static int fade_out = 2132148253;
        public static int hint_fade_out = 2132148255;
    }
    public static final class array {
        private array() {}

        public static int games = 2130903040;
    }
    public static final class attr {
        private attr() {}

        public static int lockPointerInBounds = 2130969326;
        public static int pointerDrawable = 2130969511;
        public static int radius = 2130969543;
    }
    public static final class color {
        private color() {}

        public static int bg_color_bottom = 2131099681;
        public static int bg_color_top = 2131099682;
        public static int bg_default_color_bottom = 2131099683;
        public static int bg_default_color_top = 2131099684;
        public static int black = 2131099685;
        public static int button_color_bottom = 2131099696;
        public static int button_color_bottom_game = 2131099697;
        public static int button_color_bottom_pressed = 2131099698;
        public static int button_color_top = 2131099699;
        public static int button_color_top_game = 2131099700;
        public static int button_color_top_pressed = 2131099701;
        public static int color_box_frame = 2131099710;
        public static int gallery_item_bg = 2131099768;
        public static int games_spinner_color = 2131099769;
        public static int google_button_color = 2131099770;
        public static int google_button_pressed_color = 2131099771;
        public static int ic_launcher_background = 2131099774;
        public static int material_color_accent = 2131100191;
        public static int material_color_accent_trans = 2131100192;
        public static int material_color_primary = 2131100193;
        public static int material_color_primary_dark = 2131100194;
        public static int material_color_secondary = 2131100195;
        public static int other_app_text = 2131100406;
        public static int picker_background = 2131100407;
        public static int picker_title = 2131100408;
        public static int purple_200 = 2131100418;
        public static int purple_500 = 2131100419;
        public static int purple_700 = 2131100420;
        public static int spinner_color_bottom = 2131100427;
        public static int spinner_color_frame = 2131100428;
        public static int spinner_color_top = 2131100429;
        public static int teal_200 = 2131100436;
        public static int teal_700 = 2131100437;
        public static int tweet_button_color = 2131100440;
        public static int tweet_button_pressed_color = 2131100441;
        public static int welcome_screen = 2131100444;
        public static int white = 2131100445;
    }
    public static final class dimen {
        private dimen() {}

        public static int activity_horizontal_margin = 2131165265;
        public static int ad_view_height = 2131165266;
        public static int button_height = 2131165270;
        public static int button_padding = 2131165271;
        public static int button_padding_large = 2131165272;
        public static int button_text_size = 2131165273;
        public static int button_top_margin = 2131165274;
        public static int color_box = 2131165279;
        public static int color_box_inner = 2131165280;
        public static int color_box_margin = 2131165281;
        public static int dialog_buttons_margin = 2131165338;
        public static int fragment_hint_margin = 2131165344;
        public static int fragment_hint_size = 2131165345;
        public static int fragment_layout_margin = 2131165346;
        public static int frame_width = 2131165347;
        public static int frame_width_thin = 2131165348;
        public static int gallery_button_height = 2131165349;
        public static int gallery_buttons_margin = 2131165350;
        public static int gallery_item_padding = 2131165351;
        public static int game_thumbnail = 2131165352;
        public static int gap_large = 2131165353;
        public static int gap_small = 2131165354;
        public static int large_margin = 2131165365;
        public static int large_text_size = 2131165366;
        public static int larger_margin = 2131165367;
        public static int like_button_margin = 2131165368;
        public static int margin_bottom_large = 2131165750;
        public static int margin_bottom_small = 2131165751;
        public static int medium_margin = 2131165789;
        public static int medium_text_size = 2131165790;
        public static int menu_hint_size = 2131165791;
        public static int mouse_picker_icon = 2131165792;
        public static int other_app_button_margin = 2131166005;
        public static int other_app_button_size = 2131166006;
        public static int picker_gap = 2131166007;
        public static int picker_height = 2131166008;
        public static int picker_top = 2131166009;
        public static int profile_hint_margin = 2131166017;
        public static int profile_image_margin = 2131166018;
        public static int profile_image_margin_left = 2131166019;
        public static int profile_image_size = 2131166020;
        public static int progress_text = 2131166021;
        public static int promo_image = 2131166022;
        public static int radius = 2131166023;
        public static int save_top_margin = 2131166024;
        public static int score_margin = 2131166025;
        public static int share_button_height = 2131166026;
        public static int share_button_margin = 2131166027;
        public static int small_margin = 2131166028;
        public static int smaller_margin = 2131166029;
        public static int social_media_button_height = 2131166030;
        public static int start_button_height = 2131166031;
        public static int start_game_text_size = 2131166032;
        public static int text = 2131166033;
        public static int text_large = 2131166034;
        public static int text_margin = 2131166035;
        public static int text_small = 2131166036;
        public static int text_top_margin = 2131166037;
        public static int tiny_margin = 2131166038;
        public static int tinyer_margin = 2131166039;
    }
    public static final class drawable {
        private drawable() {}

        public static int bg_grey = 2131230843;
        public static int bg_other_apps = 2131230844;
        public static int bomb_normal = 2131230845;
        public static int bomb_pressed = 2131230846;
        public static int button_cat_bomb = 2131230855;
        public static int button_cat_calc = 2131230856;
        public static int button_cat_meow = 2131230857;
        public static int button_cat_piano = 2131230858;
        public static int button_cat_piano_game = 2131230859;
        public static int button_cat_tap = 2131230860;
        public static int button_gallery_background = 2131230861;
        public static int button_google_background = 2131230862;
        public static int button_rect = 2131230863;
        public static int button_rect_pressed = 2131230864;
        public static int button_tweet_background = 2131230865;
        public static int custom_button = 2131230885;
        public static int fragment_swipe = 2131230891;
        public static int game_normal = 2131230892;
        public static int game_pressed = 2131230893;
        public static int game_spinner_bg = 2131230894;
        public static int gradient_background = 2131230897;
        public static int ic_add_white_24dp = 2131230898;
        public static int ic_camera_alt_white_36dp = 2131230907;
        public static int ic_camera_off_alt_white_36dp = 2131230908;
        public static int ic_delete_white_36dp = 2131230911;
        public static int ic_google_plus = 2131230912;
        public static int ic_info_outline_white_24dp = 2131230913;
        public static int ic_launcher = 2131230915;
        public static int ic_launcher_background = 2131230916;
        public static int ic_launcher_foreground = 2131230917;
        public static int ic_menu_white_24dp = 2131230921;
        public static int ic_mode_edit_white_24dp = 2131230922;
        public static int ic_mouse = 2131230923;
        public static int ic_other_paw = 2131230928;
        public static int ic_paw = 2131230929;
        public static int ic_score = 2131230930;
        public static int ic_share_white_24dp = 2131230932;
        public static int ic_share_white_36dp = 2131230933;
        public static int ic_swipe = 2131230934;
        public static int ic_tweet = 2131230935;
        public static int ic_volume_off_white_36dp = 2131230936;
        public static int ic_volume_white_36dp = 2131230937;
        public static int logo = 2131230938;
        public static int main_bg = 2131230951;
        public static int menu_click = 2131230962;
        public static int mice_sprite_80_3 = 2131230963;
        public static int mice_sprite_80_3_xmas = 2131230964;
        public static int paw_start_game_40 = 2131231016;
        public static int piano_normal = 2131231017;
        public static int piano_pressed = 2131231018;
        public static int profile_thumbnail_bg = 2131231020;
        public static int score = 2131231021;
        public static int smoke_sprite = 2131231022;
        public static int spinner_game_bg = 2131231023;
        public static int sprite_e = 2131231024;
        public static int sprite_e_x = 2131231025;
        public static int sprite_n = 2131231026;
        public static int sprite_n_x = 2131231027;
        public static int sprite_ne = 2131231028;
        public static int sprite_ne_x = 2131231029;
        public static int sprite_nw = 2131231030;
        public static int sprite_nw_x = 2131231031;
        public static int sprite_s = 2131231032;
        public static int sprite_s_x = 2131231033;
        public static int sprite_se = 2131231034;
        public static int sprite_se_x = 2131231035;
        public static int sprite_smoke = 2131231036;
        public static int sprite_sw = 2131231037;
        public static int sprite_sw_x = 2131231038;
        public static int sprite_w = 2131231039;
        public static int sprite_w_x = 2131231040;
        public static int tap_normal = 2131231041;
        public static int tap_pressed = 2131231042;
        public static int tv_button = 2131231046;
        public static int tv_button_rect = 2131231047;
        public static int tv_button_rect_pressed = 2131231048;
    }
    public static final class id {
        private id() {}

        public static int ac_game_settings = 2131296270;
        public static int ac_include_highscore = 2131296271;
        public static int ac_other_apps = 2131296272;
        public static int ac_reset_highscore = 2131296273;
        public static int ac_share_app = 2131296274;
        public static int ac_sound = 2131296275;
        public static int ac_take_photo = 2131296276;
        public static int action_gdpr_compliance = 2131296324;
        public static int action_privacy_policy = 2131296331;
        public static int adManagerAdView = 2131296335;
        public static int addCatButton = 2131296337;
        public static int backButton = 2131296358;
        public static int backgroundView = 2131296359;
        public static int bgColorButton = 2131296365;
        public static int bottom = 2131296367;
        public static int buttonCatBomb = 2131296377;
        public static int buttonCatCalc = 2131296378;
        public static int buttonCatMeow = 2131296379;
        public static int buttonCatPiano = 2131296380;
        public static int buttonCatPianoGame = 2131296381;
        public static int buttonCatTap = 2131296382;
        public static int buttonLayout = 2131296383;
        public static int buttonsLayout = 2131296385;
        public static int cameraButton = 2131296388;
        public static int cameraOffButton = 2131296389;
        public static int camera_preview = 2131296390;
        public static int cancelButton = 2131296391;
        public static int catBombLayout = 2131296394;
        public static int catCalcLayout = 2131296395;
        public static int catMeowLayout = 2131296396;
        public static int catPianoGameLayout = 2131296397;
        public static int catPianoLayout = 2131296398;
        public static int catTapLayout = 2131296399;
        public static int color = 2131296418;
        public static int colorBox = 2131296419;
        public static int colorLayout = 2131296420;
        public static int consent = 2131296424;
        public static int deleteButton = 2131296446;
        public static int deleteGalleryButton = 2131296447;
        public static int editCatButton = 2131296477;
        public static int fragment_hint = 2131296504;
        public static int galleryButtons = 2131296507;
        public static int galleryLayout = 2131296508;
        public static int galleryPager = 2131296509;
        public static int galleryPagerLayout = 2131296510;
        public static int gameBox = 2131296511;
        public static int gameLayout = 2131296512;
        public static int gameThumbnail = 2131296513;
        public static int gameThumbnailLayout = 2131296514;
        public static int gameView = 2131296515;
        public static int gamesLabel = 2131296516;
        public static int gamesSpinner = 2131296517;
        public static int highScoreLabel = 2131296530;
        public static int highScoreLayout = 2131296531;
        public static int highScoreText = 2131296532;
        public static int imageLayout = 2131296545;
        public static int infoImage = 2131296550;
        public static int interButton = 2131296552;
        public static int main = 2131296574;
        public static int mainGalleryPager = 2131296575;
        public static int mainLayout = 2131296576;
        public static int menuButton = 2131296602;
        public static int menu_hint = 2131296603;
        public static int message = 2131296604;
        public static int miceCatchTvButton = 2131296605;
        public static int miceSeekBar = 2131296606;
        public static int miceSoundLayout = 2131296607;
        public static int miceSoundSeekBar = 2131296608;
        public static int miceSoundTextView = 2131296609;
        public static int mouseColorButton = 2131296619;
        public static int nameEditText = 2131296644;
        public static int nameTextView = 2131296645;
        public static int numLabel = 2131296664;
        public static int numMiceText = 2131296665;
        public static int numberLayout = 2131296666;
        public static int okButton = 2131296668;
        public static int optionButtons = 2131296685;
        public static int pagerHint = 2131296690;
        public static int photoView = 2131296701;
        public static int photoViewLayout = 2131296702;
        public static int profileLayout = 2131296711;
        public static int profileSpinner = 2131296712;
        public static int profileThumbnail = 2131296713;
        public static int profile_hint = 2131296714;
        public static int progressBar = 2131296715;
        public static int progressLayout = 2131296716;
        public static int progressText = 2131296717;
        public static int promoImage = 2131296720;
        public static int promoText = 2131296721;
        public static int radio_every_seconds = 2131296723;
        public static int radio_off = 2131296724;
        public static int radio_random = 2131296725;
        public static int rateLater = 2131296726;
        public static int rateNever = 2131296727;
        public static int rateNow = 2131296728;
        public static int rateUsTitle = 2131296729;
        public static int shareButton = 2131296767;
        public static int shareButtonsLayout = 2131296768;
        public static int shareGalleryButton = 2131296769;
        public static int sizeLabel = 2131296777;
        public static int sizeLayout = 2131296778;
        public static int sizeSeekBar = 2131296779;
        public static int soundButton = 2131296787;
        public static int soundOffButton = 2131296788;
        public static int speedLabel = 2131296792;
        public static int speedLayout = 2131296793;
        public static int speedSeekBar = 2131296794;
        public static int startButton = 2131296807;
        public static int textCatBomb = 2131296835;
        public static int textCatCalc = 2131296836;
        public static int textCatMeow = 2131296837;
        public static int textCatPiano = 2131296838;
        public static int textCatPianoGame = 2131296839;
        public static int textCatTapo = 2131296840;
        public static int textView = 2131296846;
        public static int thumbnail = 2131296856;
        public static int title = 2131296858;
        public static int titleText = 2131296860;
        public static int top = 2131296863;
        public static int updatePhotoButton = 2131296878;
        public static int welcomeText = 2131296889;
    }
    public static final class layout {
        private layout() {}

        public static int activity_main = 2131492892;
        public static int activity_main_java = 2131492893;
        public static int activity_main_kotlin = 2131492894;
        public static int camera_layout = 2131492898;
        public static int consent = 2131492899;
        public static int dialog_fragment_other_apps = 2131492916;
        public static int dialog_fragment_profile = 2131492917;
        public static int dialog_fragment_rate_us = 2131492918;
        public static int dialog_promo = 2131492919;
        public static int fragment_color_picker = 2131492921;
        public static int fragment_main = 2131492922;
        public static int fragment_main_alt = 2131492923;
        public static int fragment_main_amazon = 2131492924;
        public static int fragment_settings = 2131492925;
        public static int game_item = 2131492926;
        public static int item_gallery = 2131492930;
        public static int item_main_gallery = 2131492931;
        public static int popup_camera_hint = 2131492989;
        public static int profile_item = 2131493006;
        public static int spiner_item = 2131493010;
    }
    public static final class menu {
        private menu() {}

        public static int popup_menu = 2131623936;
    }
    public static final class mipmap {
        private mipmap() {}

        public static int calc_normal = 2131689472;
        public static int calc_pressed = 2131689473;
        public static int ic_cat_piano = 2131689474;
        public static int ic_launcher = 2131689475;
        public static int ic_launcher_foreground = 2131689476;
        public static int ic_launcher_round = 2131689477;
        public static int meow_normal = 2131689478;
        public static int meow_pressed = 2131689479;
    }
    public static final class raw {
        private raw() {}

        public static int s1 = 2131820545;
        public static int s2 = 2131820546;
        public static int s3 = 2131820547;
        public static int s4 = 2131820548;
        public static int xmas_bells = 2131820549;
    }
    public static final class string {
        private string() {}

        public static int add_profile = 2131886107;
        public static int add_title = 2131886108;
        public static int app_name = 2131886110;
        public static int back = 2131886112;
        public static int background_color_title = 2131886113;
        public static int banner_id = 2131886114;
        public static int cancel = 2131886128;
        public static int cannot_open_image = 2131886129;
        public static int cat_bomb = 2131886130;
        public static int cat_calc = 2131886131;
        public static int cat_meow = 2131886132;
        public static int cat_name = 2131886133;
        public static int cat_piano = 2131886134;
        public static int cat_piano_game = 2131886135;
        public static int cat_tap = 2131886136;
        public static int com_google_firebase_crashlytics_mapping_file_id = 2131886144;
        public static int consent_dialog_message = 2131886163;
        public static int consent_dialog_title = 2131886164;
        public static int could_not_attach_picture = 2131886167;
        public static int delete_all = 2131886170;
        public static int delete_all_pictures = 2131886171;
        public static int delete_all_pictures_message = 2131886172;
        public static int delete_picture = 2131886173;
        public static int delete_picture_message = 2131886174;
        public static int delete_profile = 2131886175;
        public static int delete_profile_message = 2131886176;
        public static int edit_profile = 2131886179;
        public static int edit_title = 2131886180;
        public static int empty_name = 2131886181;
        public static int enable_photos_message = 2131886182;
        public static int enable_photos_title = 2131886183;
        public static int every = 2131886186;
        public static int facebook_app_id = 2131886192;
        public static int facebook_caption = 2131886193;
        public static int fb_mice_catch = 2131886197;
        public static int game = 2131886198;
        public static int game_profile_settings = 2131886199;
        public static int game_settings = 2131886200;
        public static int gcm_defaultSenderId = 2131886201;
        public static int gdpr = 2131886202;
        public static int gdpr_compliance = 2131886203;
        public static int google_api_key = 2131886204;
        public static int google_app_id = 2131886205;
        public static int google_crash_reporting_api_key = 2131886206;
        public static int google_storage_bucket = 2131886207;
        public static int high_score = 2131886209;
        public static int high_score_key = 2131886210;
        public static int include_highscore_text = 2131886213;
        public static int is_new_game_key = 2131886215;
        public static int is_new_xmas_game_key = 2131886216;
        public static int is_xmas_game_key = 2131886217;
        public static int mice_catch_tv = 2131886257;
        public static int mice_color_title = 2131886258;
        public static int mice_size = 2131886259;
        public static int mice_sound = 2131886260;
        public static int mice_sound_mode_key = 2131886261;
        public static int mice_sound_value_key = 2131886262;
        public static int mice_speed = 2131886263;
        public static int name = 2131886326;
        public static int no = 2131886331;
        public static int no_play_store = 2131886332;
        public static int no_profile_picture = 2131886333;
        public static int no_such_activity = 2131886334;
        public static int not_browser_found = 2131886335;
        public static int num_mice_key = 2131886341;
        public static int number_of_mice = 2131886342;
        public static int off = 2131886343;
        public static int offline_dialog_message = 2131886344;
        public static int ok = 2131886352;
        public static int other_apps = 2131886354;
        public static int permission_message = 2131886360;
        public static int permission_required = 2131886361;
        public static int permission_storage_message = 2131886362;
        public static int picture_key = 2131886363;
        public static int privacy_policy = 2131886365;
        public static int processing = 2131886366;
        public static int profile_not_saved = 2131886367;
        public static int project_id = 2131886368;
        public static int promo_text = 2131886369;
        public static int random = 2131886370;
        public static int rate_later = 2131886373;
        public static int rate_never = 2131886374;
        public static int rate_now = 2131886375;
        public static int rate_us = 2131886376;
        public static int reset_high_score = 2131886377;
        public static int reset_high_score_message = 2131886378;
        public static int reset_highscore = 2131886379;
        public static int save = 2131886387;
        public static int score_key = 2131886388;
        public static int search_on_tv = 2131886390;
        public static int seconds = 2131886394;
        public static int share_app = 2131886396;
        public static int share_app_message = 2131886397;
        public static int share_image_text = 2131886398;
        public static int size_mice_key = 2131886401;
        public static int sound = 2131886402;
        public static int sound_key = 2131886403;
        public static int speed_mice_key = 2131886404;
        public static int start_game = 2131886405;
        public static int take_photo_text = 2131886410;
        public static int tweet = 2131886412;
        public static int update_image = 2131886413;
        public static int welcome_message = 2131886417;
        public static int yes = 2131886418;
        public static int zero = 2131886419;
    }
    public static final class style {
        private style() {}

        public static int AppBaseTheme = 2131951627;
        public static int AppTheme = 2131951628;
        public static int Theme_Base = 2131952198;
    }
    public static final class styleable {
        private styleable() {}

        public static int[] GradientView = { 2130969326, 2130969511, 2130969543 };
        public static int GradientView_lockPointerInBounds = 0;
        public static int GradientView_pointerDrawable = 1;
        public static int GradientView_radius = 2;
    }
    public static final class xml {
        private xml() {}

        public static int backup_rules = 2132082688;
        public static int data_extraction_rules = 2132082689;
        public static int file_paths = 2132082690;
        public static int global_tracker = 2132082691;
    }
}
