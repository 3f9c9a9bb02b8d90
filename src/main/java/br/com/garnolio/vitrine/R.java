package br.com.garnolio.vitrine;

public final class R {
    private R() {
    }

    public static final class color {
        public static int ic_launcher_background = 2131099750;

        public static int overlay_scrim = 2131100408;

        public static int garnolio_dark = 2131100409;

        public static int garnolio_focus_stroke = 2131100410;

        public static int garnolio_light = 2131100411;

        public static int garnolio_primary = 2131100412;

        public static int garnolio_primary_light = 2131100413;

        public static int garnolio_surface = 2131100414;

        public static int garnolio_surface2 = 2131100415;

        public static int garnolio_warning = 2131100416;

        public static int standby_bg = 2131100431;

        public static int standby_text = 2131100432;

        private color() {
        }
    }

    public static final class dimen {
        public static int activation_qr_image_size = 2131165265;

        public static int activation_qr_image_size_land = 2131165266;

        public static int activation_screen_horizontal_padding = 2131165267;

        public static int activation_screen_vertical_padding = 2131165268;

        public static int empty_presentation_padding_horizontal = 2131165332;

        public static int empty_presentation_padding_vertical = 2131165333;

        public static int empty_qr_image_size = 2131165334;

        public static int empty_qr_image_size_land = 2131165335;

        public static int empty_text_card_max_width = 2131165336;

        private dimen() {
        }
    }

    public static final class drawable {
        public static int bg_splash_launch = 2131230841;

        public static int bg_toast_saved = 2131230842;

        public static int ic_app_logo = 2131230937;

        public static int ic_app_logo_black = 2131230938;

        public static int ic_launcher_background = 2131230949;

        public static int ic_launcher_foreground = 2131230950;

        public static int ic_splash_logo_small = 2131230959;

        public static int ic_tv_banner = 2131230960;

        public static int logo_garnolio = 2131230962;

        public static int logo_garnolio_branco = 2131230963;

        private drawable() {
        }
    }

    public static final class font {
        public static int exo2_regular = 2131296256;

        public static int exo2_semibold = 2131296257;

        private font() {
        }
    }

    public static final class id {
        public static int activationContainer = 2131361862;

        public static int btnActivate = 2131361892;

        public static int btnActivationLinked = 2131361893;

        public static int btnAdd = 2131361894;

        public static int btnBack = 2131361895;

        public static int btnCategorySystem = 2131361896;

        public static int btnCategoryWebrtc = 2131361897;

        public static int btnCheckUpdate = 2131361898;

        public static int btnClearCode = 2131361899;

        public static int btnConfig = 2131361900;

        public static int btnDelete = 2131361901;

        public static int btnEnergia = 2131361902;

        public static int btnLauncherOptAppInfo = 2131361903;

        public static int btnLauncherOptEnableOnly = 2131361904;

        public static int btnLauncherOptHelp = 2131361905;

        public static int btnLauncherOptRecommended = 2131361906;

        public static int btnLauncherOptSettings = 2131361907;

        public static int btnLauncherOptSystemChooser = 2131361908;

        public static int btnLoadingRetry = 2131361909;

        public static int btnMenuComunicacao = 2131361910;

        public static int btnMenuExibicao = 2131361911;

        public static int btnMenuInformacoes = 2131361912;

        public static int btnMenuLauncher = 2131361913;

        public static int btnMqttPassiva = 2131361914;

        public static int btnOpcoesLauncher = 2131361915;

        public static int btnPermBattery = 2131361916;

        public static int btnPermCamera = 2131361917;

        public static int btnPermInstallApk = 2131361918;

        public static int btnPriorityAction = 2131361919;

        public static int btnRodape = 2131361920;

        public static int btnRotacao = 2131361921;

        public static int btnSave = 2131361922;

        public static int btnSyncFromServer = 2131361923;

        public static int chipOnline = 2131361940;

        public static int edtCode = 2131362002;

        public static int edtDuration = 2131362003;

        public static int edtRecordingUploadToken = 2131362004;

        public static int edtRecordingUploadUrl = 2131362005;

        public static int edtSignalUrl = 2131362006;

        public static int emptyPresentationContainer = 2131362009;

        public static int footerBar = 2131362088;

        public static int footerBarInner = 2131362089;

        public static int footerBarRow = 2131362090;

        public static int footerPreviewInner = 2131362091;

        public static int footerPreviewRow = 2131362092;

        public static int gridFooter = 2131362102;

        public static int gridInfo = 2131362103;

        public static int gridPalette = 2131362104;

        public static int imageView = 2131362121;

        public static int imageView2 = 2131362122;

        public static int imgActivationLogo = 2131362123;

        public static int imgActivationQr = 2131362124;

        public static int imgEmptyLogo = 2131362125;

        public static int imgEmptyQr = 2131362126;

        public static int imgQr = 2131362127;

        public static int loadingContainer = 2131362149;

        public static int mainContent = 2131362151;

        public static int overlayContainer = 2131362251;

        public static int playerView = 2131362266;

        public static int playerView2 = 2131362267;

        public static int presentationContainer = 2131362271;

        public static int previewDock = 2131362273;

        public static int previewViewHidden = 2131362274;

        public static int priorityRoot = 2131362275;

        public static int progressLoading = 2131362276;

        public static int progressPriority = 2131362277;

        public static int rootEditor = 2131362289;

        public static int rootVitrine = 2131362290;

        public static int rv = 2131362293;

        public static int sbEnter = 2131362297;

        public static int sbExit = 2131362298;

        public static int sbFooterHeight = 2131362299;

        public static int sbMqttPassiveMinutes = 2131362300;

        public static int slotAContainer = 2131362331;

        public static int slotBContainer = 2131362332;

        public static int spCamera = 2131362338;

        public static int spTransition = 2131362339;

        public static int swEnabled = 2131362366;

        public static int swEnergyEnabled = 2131362367;

        public static int swFooterDate = 2131362368;

        public static int swFooterEnabled = 2131362369;

        public static int swFooterLogo = 2131362370;

        public static int swFooterTime = 2131362371;

        public static int swRotate90 = 2131362372;

        public static int swWebrtcEnabled = 2131362373;

        public static int tilCode = 2131362405;

        public static int transientImageView = 2131362414;

        public static int transientPlayerView = 2131362415;

        public static int transientRoot = 2131362416;

        public static int transientWebView = 2131362417;

        public static int transientWebView2 = 2131362418;

        public static int txtActivationCode = 2131362430;

        public static int txtActivationHint = 2131362431;

        public static int txtActivationInstallCode = 2131362432;

        public static int txtAppVersion = 2131362433;

        public static int txtAssinaturaTipo = 2131362434;

        public static int txtBatteryExp = 2131362435;

        public static int txtCameraExp = 2131362436;

        public static int txtClock = 2131362437;

        public static int txtDeviceAndroidVersion = 2131362438;

        public static int txtDeviceManufacturer = 2131362439;

        public static int txtDeviceModel = 2131362440;

        public static int txtDeviceRefreshRate = 2131362441;

        public static int txtDeviceResolution = 2131362442;

        public static int txtDeviceScreenSize = 2131362443;

        public static int txtDeviceUptime = 2131362444;

        public static int txtDisplayAssinatura = 2131362445;

        public static int txtDisplayDescricao = 2131362446;

        public static int txtDisplayIdEmpresa = 2131362447;

        public static int txtDisplaySerialControlador = 2131362448;

        public static int txtEmptyBody = 2131362449;

        public static int txtEmptyDescricao = 2131362450;

        public static int txtEmptyInstallCode = 2131362451;

        public static int txtEmptyMenuHint = 2131362452;

        public static int txtEmptyTitle = 2131362453;

        public static int txtEnterValue = 2131362454;

        public static int txtExitValue = 2131362455;

        public static int txtFooterHeight = 2131362456;

        public static int txtInstallApkExp = 2131362457;

        public static int txtInstallCode = 2131362458;

        public static int txtIpLan = 2131362459;

        public static int txtLauncherExp = 2131362460;

        public static int txtLoading = 2131362461;

        public static int txtMemory = 2131362462;

        public static int txtMqttPassiveMinutes = 2131362463;

        public static int txtOsVersion = 2131362464;

        public static int txtPath = 2131362465;

        public static int txtPriorityBody = 2131362466;

        public static int txtPriorityHint = 2131362467;

        public static int txtPriorityTitle = 2131362468;

        public static int txtQrHint = 2131362469;

        public static int txtResolution = 2131362470;

        public static int txtStandby = 2131362471;

        public static int txtStorage = 2131362472;

        public static int txtTitle = 2131362473;

        public static int webView = 2131362489;

        public static int webView2 = 2131362490;

        private id() {
        }
    }

    public static final class layout {
        public static int activity_activation = 2131558428;

        public static int activity_config = 2131558429;

        public static int activity_config_energy = 2131558430;

        public static int activity_config_footer = 2131558431;

        public static int activity_config_menu_comunicacao = 2131558432;

        public static int activity_config_menu_exibicao = 2131558433;

        public static int activity_config_menu_launcher = 2131558434;

        public static int activity_config_mqtt = 2131558435;

        public static int activity_config_rotation = 2131558436;

        public static int activity_config_system = 2131558437;

        public static int activity_config_upload = 2131558438;

        public static int activity_config_vitrine = 2131558439;

        public static int activity_config_webrtc = 2131558440;

        public static int activity_playlist_editor = 2131558441;

        public static int activity_splash = 2131558442;

        public static int activity_vitrine = 2131558443;

        public static int activity_web_link = 2131558444;

        public static int bottomsheet_menu = 2131558445;

        public static int dialog_launcher_options = 2131558462;

        public static int item_playlist = 2131558475;

        public static int toast_saved = 2131558546;

        public static int view_priority_message = 2131558547;

        public static int view_transient_content = 2131558548;

        private layout() {
        }
    }

    public static final class mipmap {
        public static int ic_launcher = 2131689472;

        public static int ic_launcher_foreground = 2131689473;

        public static int ic_launcher_round = 2131689474;

        private mipmap() {
        }
    }

    public static final class string {
        public static int app_name = 2131820572;

        public static int launcher_chooser_title = 2131820651;

        public static int launcher_dialog_close = 2131820652;

        public static int launcher_dialog_title = 2131820653;

        public static int launcher_opt_app_info = 2131820654;

        public static int launcher_opt_enable_only = 2131820655;

        public static int launcher_opt_exit = 2131820656;

        public static int launcher_opt_help = 2131820657;

        public static int launcher_opt_recommended = 2131820658;

        public static int launcher_opt_settings = 2131820659;

        public static int launcher_opt_system_chooser = 2131820660;

        private string() {
        }
    }

    public static final class style {
        public static int Theme_GarnolioVitrine = 2131886745;

        public static int Theme_GarnolioVitrine_Splash = 2131886746;

        private style() {
        }
    }

    public static final class xml {
        public static int device_admin_receiver = 2132017152;

        public static int file_paths = 2132017153;

        private xml() {
        }
    }
}
