package com.fennelix.betwiseke;

public final class R {
    private R() {
    }

    public static final class color {
        public static int black = 2131034145;
        public static int darker_gray = 2131034175;
        public static int gradient_end = 2131034222;
        public static int gradient_start = 2131034223;
        public static int gray = 2131034224;
        public static int green = 2131034225;
        public static int holo_blue_dark = 2131034228;
        public static int holo_blue_light = 2131034229;
        public static int holo_red_light = 2131034230;
        public static int primaryColor = 2131035058;
        public static int purple_700 = 2131035071;
        public static int stripe_even = 2131035078;
        public static int stripe_odd = 2131035079;
        public static int teal_100 = 2131035086;
        public static int teal_200 = 2131035087;
        public static int teal_300 = 2131035088;
        public static int teal_400 = 2131035089;
        public static int teal_50 = 2131035090;
        public static int teal_500 = 2131035091;
        public static int teal_600 = 2131035092;
        public static int teal_700 = 2131035093;
        public static int teal_800 = 2131035094;
        public static int teal_900 = 2131035095;
        public static int white = 2131035098;

        private color() {
        }
    }

    public static final class dimen {
        public static int fab_margin = 2131099796;

        private dimen() {
        }
    }

    public static final class drawable {
        public static int banner = 2131165309;
        public static int bell = 2131165310;
        public static int fennelix = 2131165311;
        public static int betwiseke = 2131165312;
        public static int bg_card_rounded = 2131165313;
        public static int bg_circle = 2131165314;
        public static int bg_date_text = 2131165315;
        public static int bg_faint_box = 2131165316;
        public static int bg_fragment = 2131165317;
        public static int bg_spinner_arrow = 2131165318;
        public static int bg_type_tag = 2131165319;
        public static int bg_vip_active = 2131165320;
        public static int bg_vip_lock = 2131165321;
        public static int bg_vip_upgrade = 2131165322;
        public static int btk = 2131165323;
        public static int btn_outline = 2131165328;
        public static int btn_outline_gray = 2131165329;
        public static int btn_outline_white = 2131165330;
        public static int btn_primary = 2131165331;
        public static int btn_primary_white = 2131165332;
        public static int dialog_background = 2131165361;
        public static int edittext_background = 2131165362;
        public static int edittext_bg = 2131165363;
        public static int gradient_background = 2131165366;
        public static int gradient_background2 = 2131165367;
        public static int gradient_background3 = 2131165368;
        public static int gradient_background4 = 2131165369;
        public static int history = 2131165370;
        public static int home = 2131165371;
        public static int home_banner = 2131165372;
        public static int ic_arrow_back = 2131165373;
        public static int ic_arrow_drop_down = 2131165375;
        public static int ic_check = 2131165382;
        public static int ic_clock_gray = 2131165385;
        public static int ic_cross_red = 2131165386;
        public static int ic_info = 2131165389;
        public static int ic_launcher_background = 2131165391;
        public static int ic_launcher_foreground = 2131165392;
        public static int ic_lock = 2131165393;
        public static int ic_no_internet = 2131165402;
        public static int ic_onboarding_1 = 2131165403;
        public static int ic_onboarding_2 = 2131165404;
        public static int ic_onboarding_3 = 2131165405;
        public static int ic_onboarding_4 = 2131165406;
        public static int ic_person = 2131165408;
        public static int ic_tick_green = 2131165410;
        public static int ic_void_purple = 2131165411;
        public static int nbell = 2131165472;
        public static int rounded_edittext = 2131165489;
        public static int shimmer_bg = 2131165490;
        public static int tab_background = 2131165491;
        public static int tab_indicator = 2131165492;
        public static int tip_background = 2131165494;
        public static int type_background = 2131165497;
        public static int upcoming = 2131165498;
        public static int vip = 2131165499;

        private drawable() {
        }
    }

    public static final class id {
        public static int First2Fragment = 2131230725;
        public static int FirstFragment = 2131230726;
        public static int SecondFragment = 2131230734;
        public static int action_First2Fragment_to_SecondFragment = 2131230775;
        public static int action_FirstFragment_to_SecondFragment = 2131230776;
        public static int action_SecondFragment_to_First2Fragment = 2131230777;
        public static int action_SecondFragment_to_FirstFragment = 2131230778;
        public static int adView = 2131230798;
        public static int awayLogo = 2131230825;
        public static int awayTeam = 2131230826;
        public static int bannerAdView = 2131230828;
        public static int bannerImage = 2131230829;
        public static int bottomSection = 2131230838;
        public static int bottom_navigation = 2131230839;
        public static int btnEnableNow = 2131230851;
        public static int btnGooglePay = 2131230852;
        public static int btnMaybeLater = 2131230853;
        public static int btnNext = 2131230854;
        public static int btnPaystack = 2131230855;
        public static int btnPreview = 2131230856;
        public static int btnProfile = 2131230857;
        public static int btnRetry = 2131230858;
        public static int btnSkip = 2131230859;
        public static int btnUpgrade = 2131230860;
        public static int buttonLogin = 2131230861;
        public static int buttonRegister = 2131230863;
        public static int checkboxTerms = 2131230878;
        public static int contentContainer = 2131230893;
        public static int contentLayout = 2131230894;
        public static int dateText = 2131230907;
        public static int editTextEmail = 2131230943;
        public static int editTextName = 2131230944;
        public static int editTextPhone = 2131230945;
        public static int etEmail = 2131230962;
        public static int etPhone = 2131230963;
        public static int frame_layout_ad = 2131230985;
        public static int homeLogo = 2131231003;
        public static int homeTeam = 2131231004;
        public static int imageOnboarding = 2131231015;
        public static int imgAway = 2131231016;
        public static int imgHome = 2131231017;
        public static int league = 2131231033;
        public static int link_email = 2131231042;
        public static int link_facebook = 2131231043;
        public static int link_privacy = 2131231044;
        public static int link_terms = 2131231045;
        public static int link_website = 2131231046;
        public static int lockContainer = 2131231050;
        public static int lockIcon = 2131231051;
        public static int matchOdds = 2131231056;
        public static int matchTime = 2131231057;
        public static int matchTip = 2131231058;
        public static int matchTitle = 2131231059;
        public static int matchesContainer = 2131231062;
        public static int nav_about = 2131231117;
        public static int nav_graph = 2131231119;
        public static int nav_graph2 = 2131231120;
        public static int nav_history = 2131231121;
        public static int nav_home = 2131231122;
        public static int nav_host_fragment = 2131231123;
        public static int nav_host_fragment_content_subscription = 2131231125;
        public static int noMatchesLayout = 2131231139;
        public static int noMatchesText = 2131231140;
        public static int onboardingViewPager = 2131231156;
        public static int otherPaymentSection = 2131231179;
        public static int payButton = 2131231192;
        public static int paymentWebView = 2131231193;
        public static int planSpinner = 2131231200;
        public static int progressBar = 2131231205;
        public static int recyclerView = 2131231227;
        public static int result = 2131231230;
        public static int resultIcon = 2131231231;
        public static int shimmerLayout = 2131231268;
        public static int shimmerViewContainer = 2131231269;
        public static int swipeRefresh = 2131231309;
        public static int swipeRefreshLayout = 2131231310;
        public static int tabLayout = 2131231311;
        public static int textDescription = 2131231328;
        public static int textTitle = 2131231333;
        public static int textViewLogin = 2131231335;
        public static int textViewRegister = 2131231336;
        public static int tip = 2131231347;
        public static int title = 2131231348;
        public static int titleText = 2131231350;
        public static int tvAway = 2131231369;
        public static int tvHome = 2131231371;
        public static int tvLeague = 2131231372;
        public static int tvLeagueHeader = 2131231373;
        public static int tvOdds = 2131231374;
        public static int tvTime = 2131231375;
        public static int tvTip = 2131231376;
        public static int txtCreatedDate = 2131231377;
        public static int txtSubStatus = 2131231378;
        public static int txtUserEmail = 2131231379;
        public static int txtUserName = 2131231380;
        public static int type = 2131231381;
        public static int unlockText = 2131231385;
        public static int upgradeLayout = 2131231387;
        public static int upgradeText = 2131231388;
        public static int viewPager = 2131231392;

        private id() {
        }
    }

    public static final class layout {
        public static int activity_login = 2131427356;
        public static int activity_main = 2131427357;
        public static int activity_match_details = 2131427358;
        public static int activity_onboarding = 2131427359;
        public static int activity_payment = 2131427360;
        public static int activity_register = 2131427361;
        public static int content_payment = 2131427370;
        public static int content_subscription = 2131427371;
        public static int dialog_notification_permission = 2131427388;
        public static int fragment_about = 2131427389;
        public static int fragment_history = 2131427390;
        public static int fragment_home = 2131427391;
        public static int fragment_match_list = 2131427392;
        public static int fragment_matches = 2131427393;
        public static int fragment_no_internet = 2131427394;
        public static int item_league_header = 2131427397;
        public static int item_match = 2131427398;
        public static int item_onboarding = 2131427399;
        public static int item_onboarding_terms = 2131427400;
        public static int layout_shimmer_loading = 2131427403;
        public static int row_data = 2131427465;
        public static int row_date_header = 2131427466;

        private layout() {
        }
    }

    public static final class menu {
        public static int bottom_nav_menu = 2131558400;

        private menu() {
        }
    }

    public static final class mipmap {
        public static int ic_launcher = 2131623936;
        public static int ic_launcher_foreground = 2131623937;
        public static int ic_launcher_round = 2131623938;

        private mipmap() {
        }
    }

    public static final class navigation {
        public static int nav_graph = 2131689472;
        public static int nav_graph2 = 2131689473;

        private navigation() {
        }
    }

    public static final class string {
        public static int admob_banner_id = 2131886107;
        public static int admob_interstitial_id = 2131886108;
        public static int app_name = 2131886110;
        public static int app_open_ad_unit_id = 2131886111;
        public static int banner = 2131886113;
        public static int enable_notifications = 2131886150;
        public static int enable_notifications_message = 2131886151;
        public static int enable_notifications_title = 2131886152;
        public static int enable_now = 2131886153;
        public static int first_fragment_label = 2131886163;
        public static int gcm_defaultSenderId = 2131886164;
        public static int get_started = 2131886165;
        public static int google_api_key = 2131886166;
        public static int google_app_id = 2131886167;
        public static int google_crash_reporting_api_key = 2131886168;
        public static int google_storage_bucket = 2131886169;
        public static int hello_blank_fragment = 2131886170;
        public static int hw_banner = 2131886172;
        public static int hw_inter = 2131886173;
        public static int hw_native = 2131886174;
        public static int hw_splash = 2131886175;
        public static int i_agree_to_terms = 2131886176;
        public static int lock_icon = 2131886183;
        public static int lorem_ipsum = 2131886184;
        public static int maybe_later = 2131886224;
        public static int next = 2131886298;
        public static int onboarding_description_1 = 2131886312;
        public static int onboarding_description_2 = 2131886313;
        public static int onboarding_description_3 = 2131886314;
        public static int onboarding_title_1 = 2131886315;
        public static int onboarding_title_2 = 2131886316;
        public static int onboarding_title_3 = 2131886317;
        public static int previous = 2131886326;
        public static int privacy_content = 2131886327;
        public static int privacy_policy = 2131886328;
        public static int project_id = 2131886329;
        public static int read_terms = 2131886347;
        public static int second_fragment_label = 2131886360;
        public static int skip = 2131886363;
        public static int terms_acceptance_required = 2131886365;
        public static int terms_conditions = 2131886366;
        public static int terms_content = 2131886367;
        public static int terms_of_service = 2131886368;

        private string() {
        }
    }

    public static final class style {
        public static int Base_Theme_FennelixPrediction = 2131951704;
        public static int Theme_FennelixPrediction = 2131952234;

        private style() {
        }
    }

    public static final class xml {
        public static int backup_rules = 2132082688;
        public static int data_extraction_rules = 2132082690;
        public static int network_security_config = 2132082696;

        private xml() {
        }
    }
}
