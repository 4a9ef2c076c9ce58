/*
 * Holds the app's shared state and fixed values as static members of one class. It covers router
 * config-type strings, endpoint URLs, fragment ids and request codes, plus mutable fields that any
 * class can read or overwrite. The endpoint constants form a chain: BASE_URL feeds DATA_URL, and
 * most query URLs append a query string to DATA_URL. That whole chain is fixed once, when the
 * class is initialized. The mutable fields carry no locking, so values written on one thread have
 * no visibility guarantee on another.
 */
package dlink.wifi_networks.app.utils;

import android.annotation.SuppressLint;
import android.graphics.Color;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

/**
 * Every member is static, so each value is shared process-wide by class rather than held per
 * object.
 */
public class Globals {
    /**
     * Also appended after "?DynUpdate=" to form INTERNET_LTE_DATA, and holds the same text as
     * SYSTEM_INFO_DATA_CFG_TYPE_1, so those requests name the same section.
     */
    public static final String INTERNET_LTE_CFG_TYPE = "up_5s";
    // Response Post data
    public static final String NETWORK_STATISTICS_DATA_CFG_TYPE = "nw_usage";
    /**
     * Matches the sect_name value inside NETWORK_STATISTICS_DATA_1, pairing the FileID=16 request
     * with this section name.
     */
    public static final String NETWORK_STATISTICS_DATA_CFG_TYPE_1 = "NWSTAT";
    public static final String CONNECTION_SETTINGS_MAIN_CFG_TYPE = "apn";
    public static final String CONNECTION_SETTINGS_MANUAL_CFG_TYPE = "connect_btn";
    /**
     * Starts as an empty string; this class never sets it, so readers must handle the empty value.
     */
    public static String APPLICATION_NAME = "";
    /**
     * No initializer, so Java gives it 0 until something assigns it.
     */
    public static int DEVICE_WIFI_SECURITY;
    // Current version and new version data
    public static String FOTE_CURRENT_VERSION = "";
    public static String FOTE_NEW_VERSION = "";
    /**
     * The three flags below all start false and are plain booleans, unlike several int and String
     * flags elsewhere in this class.
     */
    public static boolean ISHas_FOTE_NEW_VERSION = false;
    public static boolean ISSMS_PASS_NUMBER = false;
    public static boolean ISEXIST_FOTE_NEW_VERSION = false;
    public static String PACKAGE_NAME = "";
    /**
     * Defaults to 0 because it has no initializer.
     */
    public static int ROUTER_LANGUAGE;
    public static boolean isAutoConnect = true;
    /**
     * Counter that starts at 0; nothing here bounds or resets it.
     */
    public static int checkFotaCount = 0;
    /**
     * An int rather than a boolean, so callers compare it against numbers; it starts at 0.
     */
    public static int isCharging = 0;
    //是否支持电池电量查询
    public static int IS_HAS_BATTERY = 0;
    //判断有无网络
    public static String IS_HAS_INTNNET = "";
    /**
     * Enable states stored as the strings "0" and "1", so they must be compared with equals, not
     * ==.
     */
    public static String IsEnableWifi2 = "0";
    public static String IsEnableWifi5 = "1";
    public static boolean reScan = false;
    public static boolean isOperationDone = false;
    public static boolean isShowHiddenPage = false;
    public static String WhoAmI = "";
    public static int batterySupport = 0;
    public static int markNum = 5;
    public static String ssidName = "";
    public static int SSID_VISIBILITY;
    /**
     * Paired by convention with pure2_Whether_pure5_value ("2.4G"), but the two are separate
     * fields, so updating one does not update the other.
     */
    public static int pure2_Whether_pure5 = 2;
    public static int bm_wlan_band = 1;
    public static String pure2_Whether_pure5_value = "2.4G";
    /**
     * Starts at -1, outside the 201–203 tags below, so a value that was never set can be told
     * apart from a real tag.
     */
    public static int wifiSupport = -1;
    public static int wifiSupport_x = 1;
    /**
     * These link-type tags are mutable ints, not final; wifi_sta_value (2021) is the wifi_sta tag
     * (202) with a 1 appended.
     */
    public static int wifiLTE = 201;
    public static int wifi_sta = 202;
    public static int wifi_sta_value = 2021;
    public static int wifi_ethernet = 203;
    /**
     * Screen metrics default to 0 until assigned, so any division by them must expect zero.
     */
    public static int ScreenWidth;
    public static int ScreenHeight;
    public static int ScreenDPI;
    // Mobile custom request success response codes
    public static int TIME_OUT = 176;
    public static int STATUS_CODE_SUCCESS = 200;
    /**
     * Defaults to 0, which matches none of the status codes above until a response is stored.
     */
    public static int RESPONSE_STATUS_CODE;
    public static int AUTH_FAIL_STATUS_CODE = 401;
    public static String currentShortMessages = "";
    /**
     * Starts false; the flags below each keep a distinct start value (isFromSlideMenu and isToRead
     * start true).
     */
    public static boolean hasContinuosRequests = false;
    public static boolean isFromSlideMenu = true;
    public static boolean isPUKRequired = false;
    public static boolean isRouterRebooted = false;
    public static boolean isToRead = true;

    public static boolean isToCheckDatalimit = true;

    //WEB Server base URL & Timeout
    // BASE_URL_GET_WIFI is declared further down, so it is read here before its initializer has run
    public static final String BASE_URL = Globals.BASE_URL_GET_WIFI;
    /**
     * Every query constant below that begins with DATA_URL inherits this prefix, because static
     * finals are evaluated in textual order at class initialization.
     */
    public static final String DATA_URL = BASE_URL + "data.ria";
    /**
     * Uses FileID=1, as POWER_MANAGER_URL does; the two differ only in sect_name (DEVICE versus
     * PWRMGR).
     */
    public static final String TIME_OUT_URL = DATA_URL + "?FileID=1&sect_name=DEVICE";

    /**
     * Yields the same full string as SYSTEM_INFO_DATA_1 and INTERNET_LTE_DATA, since all three
     * append "?DynUpdate=up_5s" to DATA_URL.
     */
    public static final String UP_5S = DATA_URL + "?DynUpdate=up_5s";
    public static final String AUTH_TOKEN = DATA_URL + "?token=1";
    /**
     * CONNECTION_SETTINGS and LOGIN append to BASE_URL rather than DATA_URL, so they name .cgi
     * endpoints beside data.ria instead of query strings on it.
     */
    public static final String CONNECTION_SETTINGS = BASE_URL + "webpost.cgi";
    public static final String LOGIN = BASE_URL + "login.cgi";

    /* URLs of all the TABS in application */
    public static final String SETUP_URL = DATA_URL + "?FileID=10&sect_name=SMSC";
    /**
     * INBOX_URL and DRAFTS_URL end in "index=" with no value, so the caller must append an index
     * before sending.
     */
    public static final String INBOX_URL = DATA_URL + "?CfgType=sms_action&cont=inbox&index=";
    public static final String DRAFTS_URL = DATA_URL + "?CfgType=sms_action&cont=draft&index=";
    public static final String POWER_MANAGER_URL = DATA_URL + "?FileID=1&sect_name=PWRMGR";
    public static boolean isSecurityOperation = false;
    /* Connection Settings Tab data*/
    public static int netPref = 0;
    public static int IS_ONPAUSE = 0;
    /**
     * Plain boolean that starts false, separate from the int flags around it.
     */
    public static boolean isConnectionModemanual = false;
    public static int roamingConnection = 0;
    /**
     * CONNECTION_SETTINGS_DATA and APN_DATA are the same string, and their CfgType equals
     * CONNECTION_SETTINGS_DATA_CFG_TYPE ("get_apn_cfg").
     */
    public static final String CONNECTION_SETTINGS_DATA = DATA_URL + "?CfgType=get_apn_cfg";
    public static final String APN_DATA = DATA_URL + "?CfgType=get_apn_cfg";
    /* System Information Tab data */
    public static final String SYSTEM_INFO_DATA = DATA_URL + "?DynUpdate=about_sys";
    public static final String SYSTEM_INFO_DATA_1 = DATA_URL + "?DynUpdate=up_5s";
    public static final String SYSTEM_INFO_DATA_CFG_TYPE = "about_sys";
    public static final String SYSTEM_INFO_DATA_CFG_TYPE_1 = "up_5s";
    /* Network Statistics Tab Data */
    public static final String NETWORK_STATISTICS_DATA = DATA_URL + "?DynUpdate=nw_usage";
    /**
     * Its sect_name "NWSTAT" is the value held by NETWORK_STATISTICS_DATA_CFG_TYPE_1.
     */
    public static final String NETWORK_STATISTICS_DATA_1 = DATA_URL + "?FileID=16&sect_name=NWSTAT";
    /* SIM card lock*/
    public static final String SIM_CARD_LOCK_DATA = DATA_URL + "?DynUpdate=pin_sim";
    public static final String UnLOCK_SIM_DATA_CFG_TYPE = "pin_sim";
    public static final String SIM_UnBLOCK_DATA = DATA_URL + "?DynUpdate=pin_sim";
    public static final String SIM_UnBLOCK_CFG_TYPE = "pin_sim";
    public static final String UNLOCK_SIM_DATA = DATA_URL + "?DynUpdate=pin_sim";
    /* Hidden Page Tab Data*/
    public static final String INTERNET_LTE_DATA = DATA_URL + "?DynUpdate=" + INTERNET_LTE_CFG_TYPE;

    /* WIFI Tab Data*/
    public static final String WIFI_CLIENTS = DATA_URL + "?CfgType=get_client_list";
    /**
     * MACFILTER_CLIENTS and WIFI_SECURITY_DATA are identical, both requesting get_wifi_cfg.
     */
    public static final String MACFILTER_CLIENTS = DATA_URL + "?CfgType=get_wifi_cfg";
    public static final String WIFI_SECURITY_DATA = DATA_URL + "?CfgType=get_wifi_cfg";
    /**
     * Carries two parameters, CfgType=get_cfg and filetype=lan, joined with "&".
     */
    public static final String LAN_SETTINGS_DATA = DATA_URL + "?CfgType=get_cfg&filetype=lan";
    /**
     * GET_WPA_KEY and checkDWR are complete literals, not built from BASE_URL, so a BASE_URL value
     * never reaches them.
     */
    public static final String GET_WPA_KEY = "http://192.168.0.1/data.ria?CfgType=get_wifi_genkey";
    public static final String checkDWR = "http://192.168.0.1/data.ria?CfgType=get_homeCfg&file=system";
    //是否是dashboard界面
    public static boolean IS_DASHBOARD = false;

    /* SMS status URL */
    public static final String SMS_STATUS_URL = DATA_URL + "?DynUpdate=send_msg_state";

    // User credentials
    public static String USER = "admin";
    /**
     * Starts empty and is plain static state, so any class can replace or clear it.
     */
    public static String COOKIE = "";
    public static String SESSION_ID = "";
    /**
     * Separate from SESSION_ID; both start as empty strings.
     */
    public static String qSessionId = "";

    /**
     * Defaults to 0, as its trailing note says.
     */
    public static int pdp_type = 0; // default
    /* Dynamic Data Types */
    public static final String IFC_TYPE_LTE = "lte";
    public static final String IFC_TYPE_ALL = "all";
    public static boolean isWifiOperationDone = false;
    /**
     * Starts empty, like the SHOW_MESSAGE fields below, which carry one message's title, body,
     * date and tag as separate statics.
     */
    public static String DEVICE_WIFI_SSID = "";
    public static String SHOW_MESSAGES_TITLE = "";
    public static String SHOW_MESSAGE_BODY = "";
    public static String SHOW_MESSAGE_DATE = "";
    public static String SHOW_MESSAGE_TAG = "";
    /**
     * IS_DRAFT and IS_REPLY both start false and are independent flags.
     */
    public static boolean IS_DRAFT = false;
    public static boolean IS_REPLY = false;
    public static boolean isSimcardExists = false;
    public static boolean isLTEOn = false;
    //剩余电量
    public static int remain_battary = 0;
    //当前连接shareid
    public static String connectedRouter = "";
    //当前连接路由器的标识
    public static int routerID = 0;

    /**
     * Client counts for each band start at 0.
     */
    public static int WIFI_2_4G_CLIENTS_NUM = 0;
    public static int WIFI_5G_CLIENTS_NUM = 0;
    /**
     * Non-final, but BASE_URL and every URL derived from it were fixed at class initialization, so
     * assigning this later does not change those constants.
     */
    public static String BASE_URL_GET_WIFI = "";

    // Wi-Fi client parts
    public static final String WIFI_CLIENT_LIST_TYPE = "add";
    /**
     * Names the 2.4G MAC filter list; WIFI_CLIENT_LIST_TYPE holds the "add" action used with it.
     */
    public static final String WIFI_CLIENT_LIST_CFGTYPE = "WiFi_2.4G_MAC_Filter_List";
    public static final String WIFI_CLIENT_MAC_ID = "x_mac";
    public static final String WIFI_CLIENT_MAC_ADDRESS = "macaddr";
    public static final String WIFI_CLIENT_KEYID = "keyid";
    // Main
    public static final int DASHBOARD_FRAGMENT = 0;
    public static final int INTERNET_FRAGMENT = 1;
    public static final int WIFI_FRAGMENT = 2;
    public static final int SMS_FRAGMENT = 3;
    public static final int SYSTEM_FRAGMENT = 4;
    public static final int APN_FRAGMENT = 5;
    public static final int BATERRY_CAPACITY_FRAGMENT = 6;
    public static final int CONNECTION_SETTINGS_FRAGMENT = 8;
    /**
     * ADMIN_SETTINGS_FRAGMENT (24) and HIDDEN_PAGE_FRAGMENT (25) sit above the 0–22 run used by
     * the other main fragment ids.
     */
    public static final int ADMIN_SETTINGS_FRAGMENT = 24;
    public static final int HIDDEN_PAGE_FRAGMENT = 25;
    public static final int DRAFTS_FRAGMENT = 9;
    public static final int INBOX_FRAGMENT = 10;
    public static final int SET_UP_FRAGMENT = 12;
    public static final int NETWORK_STATISTICS_FRAGMENT = 11;

    public static final int SHOW_MESSAGE_FRAGMENT = 13;
    public static final int SIMCARD_LOCK_FRAGMENT = 14;
    public static final int SIM_UNBLOCK_FRAGMENT = 15;      //解锁sIM卡功能
    public static final int SYSTEM_INFORMATION_FRAGMENT = 16;
    public static final int UNLOCK_SIM_CHANGE_PIN_FRAGMENT = 17;
    public static final int WIFI_GENERATE_WEP_KEYS_FRAGMENT = 18;
    public static final int INTERNET_SAVE = 18;
    public static final int WIFI_CLIENTS_FRAGMENT = 19;
    public static final int WIFI_SECURITY_SETTINGS_FRAGMENT = 20;
    public static final int WIFI_MAC_FILTER_FRAGMENT = 21;
    public static final int WIFI_MAC_CLIENTS = 22;
    public static final int UNLOCK_SIM_CARD_FRAGMENT = 22;
    public static final String SIM_CARD_LOCK_DATA_CFG_TYPE = "pin_sim";
    // Sub
    public static final int APN_INPUT = 8;
    public static final int APN_SAVE = 7;
    public static final int NETWORK_INPUT = 11;
    public static final int NETWORK_SAVE = 12;
    public static final int NETWORK_INPUT_1 = 13;
    public static final int SYSTEM_INFO_INPUT = 9;
    public static final int SYSTEM_INFO_INPUT_1 = 10;
    public static final int NETWORK_CLEAR = 16;
    public static final int TOKEN_REQUEST_N0 = 0;
    public static final int TOKEN_REQUEST_N0_1 = 14;
    /* Request codes for all the tab */
    // Internet Tab Request
    public static final int INTERNET_INPUT = 19;

    /**
     * LOGIN_* codes run 994–997 and lead directly into DASHBOARD_DATA (998) and
     * DASHBOARD_NETWORK_DATA (999).
     */
    public static final int LOGIN_832_ROUTER = 994;
    public static final int LOGIN_B1_ROUTER = 995;
    public static final int LOGIN_D1_ROUTER = 996;
    public static final int LOGIN_H1_ROUTER = 997;
    public static final int DASHBOARD_DATA = 998;
    public static final int DASHBOARD_NETWORK_DATA = 999;
    public static final int INTERNET_FRAGMENT_INPUT = 1000;
    public static final int SIM_CARD_LOCK_CHECK = 1001;
    public static final int INTERNET_FRAGMENT_APPLY = 1002;
    /**
     * Set at 900, below the 1000-plus run that the other fragment request codes use.
     */
    public static final int CONNECTION_SETTINGS_FRAGMENT_INITIAL_REQUEST = 900;
    public static final int CONNECTION_SETTINGS_FRAGMENT_INPUT = 1005;
    public static final int CONNECTION_SETTINGS_FRAGMENT_AUTO_APPLY = 1006;
    public static final int CONNECTION_SETTINGS_FRAGMENT_MANUAL_APPLY = 1007;
    public static final int SIM_CARD_INFO_INPUT = 1008;
    public static final int SIM_CARD_LOCK_FRAGMENT_APPLY = 1009;
    public static final int UNLOCK_SIM_CARD_FRAGMENT_APPLY = 1010;
    public static final int UNBLOCK_SIM_CARD_FRAGMENT_APPLY = 1011;
    public static final int UNLOCK_SIM_CHANGE_PIN_FRAGMENT_DISABLE_PIN_APPLY = 1012;
    public static final int UNLOCK_SIM_CHANGE_PIN_FRAGMENT_CHANGE_PIN_APPLY = 1013;
    public static final int WIFI_CLIENTS_FRAGMENT_INPUT = 1014;
    public static final int WIFI_CLIENTS_FRAGMENT_APPLY = 1015;
    public static final int WIFI_SECURITY_SETTINGS_FRAGMENT_INPUT = 1016;
    public static final int WIFI_SECURITY_SETTINGS_GENERATE_NEWKEY = 1017;
    /**
     * A "_5G_2_4G" code is its 5G code with a digit appended: 1046 becomes 10461, as 1044 becomes
     * 10441, 1045 becomes 10451, 1048 becomes 10481 and 1049 becomes 10491.
     */
    public static final int WIFI_SECURITY_SETTINGS_GENERATE_NEWKEY_5G = 1046;
    public static final int WIFI_SECURITY_SETTINGS_GENERATE_NEWKEY_5G_2_4G = 10461;
    public static final int WIFI_SECURITY_SETTINGS_FRAGMENT_APPLY = 1018;
    public static final int WIFI_SECURITY_SETTINGS_FRAGMENT_WEP_APPLY = 1019;
    public static final int WIFI_MAC_FILTER_FRAGMENT_INPUT = 1020;
    public static final int WIFI_MAC_FILTER_FRAGMENT_APPLY = 1021;
    public static final int SMS_FRAGMENT_INPUT = 1022;
    public static final int SMS_FRAGMENT_SETUP_INPUT = 1023;
    public static final int SMS_FRAGMENT_SETUP_APPLY = 1024;
    public static final int COMPOSE_FRAGMENT_SEND_NEW = 1025;
    public static final int COMPOSE_FRAGMENT_SEND_DRAFT = 1026;
    public static final int COMPOSE_FRAGMENT_SAVE_NEW_DRAFT = 1027;
    public static final int COMPOSE_FRAGMENT_SAVE_EXISTING_DRAFT = 1028;
    public static final int COMPOSE_FRAGMENT_CHECK_SMS_STATUS = 1029;
    public static final int INBOX_FRAGMENT_INPUT = 1030;
    public static final int INBOX_MESSAGE_READ = 1031;
    public static final int INBOX_MESSAGE_DELETE = 1032;
    public static final int SYSTEM_INFORMATION_FRAGMENT_INPUT = 1033;
    public static final int DRAFT_FRAGMENT_INPUT = 1033;
    public static final int INBOX_MESSAGE_DELETE_ALL_LOCAL = 1042;
    public static final int INBOX_MESSAGE_DELETE_ALL_SIM = 1043;
    public static final int DRAFT_MESSAGE_DELETE = 1034;
    public static final int NETWORK_STATISTICS_FRAGMENT_INPUT = 1034;
    public static final int NETWORK_STATISTICS_FRAGMENT_APPLY = 1035;
    public static final int NETWORK_STATISTICS_FRAGMENT_CLEAR = 1036;
    public static final int POWER_SAVING_FRAGMENT_INPUT = 1037;
    public static final int POWER_SAVING_FRAGMENT_APPLY = 1038;
    public static final int LANGUAGE_SETTINGS = 1039;
    public static final int GETAPI_LANGUAGE = 1040;
    /**
     * Different from LOGOUT (8899), although the names differ only in case; callers must use the
     * same one on both ends.
     */
    public static final int Logout = 1456;
    public static final int Device_Reboot = 5678;
    /**
     * USSD_SUBMIT (10351) and USSD_GET (10352) are consecutive values with the pair declared in
     * reverse.
     */
    public static final int USSD_GET = 10352;
    public static final int USSD_SUBMIT = 10351;
    public static final int WIFI_CLIENTS_FRAGMENT_INPUT_5G = 1044;
    public static final int WIFI_CLIENTS_FRAGMENT_INPUT_5G_2_4G = 10441;
    public static final int WIFI_SECURITY_SETTINGS_FRAGMENT_INPUT_5G = 1045;
    public static final int WIFI_SECURITY_SETTINGS_FRAGMENT_INPUT_5G_2_4G = 10451;
    public static final int WIFI_CLIENTS_FRAGMENT_APPLY_5G = 1047;
    /**
     * Here the appended digit is 2, giving 10472 from WIFI_CLIENTS_FRAGMENT_APPLY_5G (1047).
     */
    public static final int WIFI_CLIENTS_FRAGMENT_APPLY_5G_2G = 10472;
    public static final int WIFI_MAC_FILTER_FRAGMENT_INPUT_5G = 1048;
    public static final int WIFI_MAC_FILTER_FRAGMENT_INPUT_5G_2_4G = 10481;
    public static final int WIFI_MAC_FILTER_FRAGMENT_APPLY_5G = 1049;
    public static final int WIFI_MAC_FILTER_FRAGMENT_APPLY_5G_2G = 10491;
    /**
     * LAN codes 1121 and 1122 follow LAN_SETTINGS_DETAILS (1120).
     */
    public static final int LAN_SETTINGS_FRAGMENT_INPUT = 1121;
    public static final int LAN_SETTINGS_FRAGMENT_APPLY = 1122;

    public static final int ADMIN_SETTINGS_FRAGMENT_INPUT = 1321;
    public static final int ADMIN_SETTINGS_FRAGMENT_APPLY = 1322;

    /**
     * CHECK_* codes are consecutive, 122 through 125.
     */
    public static final int CHECK_B1 = 122;
    public static final int CHECK_D1 = 123;
    public static final int CHECK_H1 = 124;
    public static final int CHECK_DWR_832 = 125;

    public static final int LOGIN_REQUEST_NO = 2;
    public static final int LOGIN_REQUEST_NO_1 = 15;
    public static final String SET_UP_CFG_TYPE = "sms_action";
    public static final String SET_UP_TYPE = "smsc";
    /**
     * SMS setup, input and delete codes are consecutive, 50 through 55.
     */
    public static final int SET_UP_REQUEST_NO = 50;
    public static final int SET_UP_APPLY_REQUEST_NO = 51;
    public static final int INPUT_REQUEST_NO = 52;
    public static final int DRAFTS_REQUEST_NO = 53;
    public static final int INPUT_DELETE_REQUEST_NO = 54;
    public static final int DRAFTS_DELETE_REQUEST_NO = 55;
    /**
     * SMS_STATUS and SMS_STATE carry the same value (61), so either name matches the same code.
     */
    public static final int SMS_STATUS = 61;
    public static final int SMS_STATE = 61;
    /**
     * Method selectors: POST is 1 and GET is 2.
     */
    public static final int GET = 2;
    public static final int POST = 1;
    /**
     * SIM lock, unlock and unblock codes continue the SMS run, 56 through 60.
     */
    public static final int SIM_CARD_LOCK_SAVE = 56;
    public final static int UnLock_SIM_CARD_SAVE = 57;
    public final static int UnLock_SIM_CARD_INPUT = 58;
    public final static int SIM_UNBLOCK_INPUT = 59;
    public final static int SIM_UNBLOCK_SAVE = 60;
    public static final int PWR_MNGMT_REQUEST_NO = 70;
    /**
     * Command and container strings below are sent as literal values, so case and spelling must
     * match exactly.
     */
    public static final String COMPOSE_TYPE = "sms_send";
    public static final String INBOX_READ_CMD = "set_read";
    public static final String DRAFTS_SAVE_CMD = "add";
    public static final String DRAFTS_EDIT_CMD = "edit";
    public static final String DELETE_ALL = "bm_deleteAll";
    public static final String DELETE_CMD = "del";
    public static final String INBOX_TYPE = "inbox";
    public static final String DRAFT_TYPE = "draft";
    public static final int FIRST_LOGIN_NO = 100;
    // Responce Post data
    public static final String CONNECTION_SETTINGS_DATA_CFG_TYPE = "get_apn_cfg";
    /**
     * Connection settings sub-steps 4, 5 and 6.
     */
    public static final int CONNECTION_SETTINGS_MAIN = 4;
    public static final int CONNECTION_SETTINGS_IF_MANUAL = 5;
    public static final int CONNECTION_SETTINGS_INPUT_DATA = 6;
    public static final int WIFI_CLIENT_MODE = 2;
    // Connection Settings parts
    public static final int CHAP = 2;
    public static final int PAP = 1;
    // Common types
    public final static int TYPE_TEXT = 1;
    public final static int TYPE_PASSWORD = 2;
    public final static int TYPE_NUMBER = 3;
    /**
     * Ordered so that a larger value means more protection (1 < 2 < 3), which lets a numeric
     * comparison rank levels.
     */
    public static final int ADVANCED_PROTECTION = 3;
    public static final int BASIC_PROTECTION = 2;
    public static final int NO_PROTECTION = 1;
    /**
     * Three constants in one declaration: PREF_AUTO and None are both 0, and Auto is 3.
     */
    public static final int PREF_AUTO = 0, None = 0, Auto = 3;
    public final static String PACKAGE_POSTEMOBILE_820 = "dlink.dlkey820";
    /**
     * Generation tags that count down as the generation rises: 6 for 4G, 7 for 3G, 8 for 2G.
     */
    public final static int FOUR_G = 6;
    public final static int THREE_G = 7;
    public final static int TWO_G = 8;
    // Mobile data limit messages
    public static final int NETWORK_STATS_ALERT_1 = 65;
    public static final int NETWORK_STATS_ALERT_2 = 66;
    // Mobile custom request time out
    public final static int TIME_OUT_REQUEST_NO = 68;
    // Generate wk key
    public final static int GENERATE_WPA_KEY = 69;
    /**
     * SET_TIME (1111) stands apart from the small request codes declared around it.
     */
    public final static int SET_TIME = 1111;
    // User Login Screen
    public final static int LOGIN_SCREEN_CHECK_DWR = 64;
    //ACTION KEY
    public final static int GET_GENERATED_WPA_KEY = 120;
    //display mode
    public final static int SCREEN_FILL = 0;
    //WiFi Security Initialization Code
    // security type
    public final static String WEP_AUTH = "Shared";
    /**
     * Literal display strings matched exactly, including spaces, slashes and parentheses.
     */
    public final static String WPA_MODE_AUTO = "Auto (WPA2 or WPA)";
    public final static String WPA_MODE_WPA2 = "WPA2";
    public final static String CIPHER_TYPE1 = "AES / TKIP";
    public final static String CIPHER_TYPE2 = "AES";
    // WiFi Security
    public static final int WIFI_TYPE = 26;
    /**
     * Samba open/close flags map to 1 and 0, the same as ON and OFF.
     */
    public final static int SET_SAMBA_OPEN = 1;
    public final static int SET_SAMBA_CLOSE = 0;
    //软件的版本
    public static String Version = "";
    /**
     * Starts at "-1", with Version_sbu_value defaulting to "2.4G"; the two are independent fields.
     */
    public static String Version_sbu = "-1";
    public static String Version_sbu_value = "2.4G";
    // Connectivity Tool
    public final static int ON = 1, OFF = 0;
    // Intent requests
    public final static int INTENT_SIMCARD_LOCK = 100;
    public final static int INTENT_UNLOCK_SIMCARD = 101;
    /**
     * Holds Android's Color.GRAY packed ARGB int, fixed at class initialization.
     */
    public final static int graySDK = Color.GRAY;
    /**
     * CHECK_DEVICE_SD (3) and GET_SAMBA_STATUS (2) are small codes that share values with
     * unrelated groups here.
     */
    public final static int CHECK_DEVICE_SD = 3;
    public final static int GET_SAMBA_STATUS = 2;
    /**
     * Activity request codes 62 and 63.
     */
    public final static int APPLICATION_ACTIVITY_REQUEST = 62;
    public final static int HOMESCREEN_PREFERRED_REQUEST = 63;
    /**
     * Bundle key strings; IS_FROM_SLIDEMENU's text matches the name of the boolean field
     * isFromSlideMenu.
     */
    public final static String IS_FROM_SLIDEMENU = "isFromSlideMenu";
    public final static String BACK_VISIBLE = "backVisible";
    public final static String MENU_VISIBLE = "menuVisible";
    public final static String CURRENT_POSITION = "currentPosition";
    public final static String PREV_FRAGMENT_TITLE = "prevFragmentTitle";
    public final static String PREV_FRAGMENT_IDS = "prevFragmentsId";
    /**
     * Screen ids continuing the fragment numbering; several share values with ids declared earlier
     * (e.g. 27 appears twice here).
     */
    public final static int WEP_SECURITY_DETAILS = 26;
    public final static int WIFI_MAC_FILTER_5G_FRAGMENT = 30;
    public final static int LAN_SETTINGS_FRAGMENT = 23;
    public final static int WIFI_5G_SCREEN_FRAGMENT = 27;
    public final static int WEP_SECURITY_APPLY = 27;
    public final static int WIFI_CLIENT_5G_FRAGMENT = 28;
    public final static int WIFI_CLIENTS_STATUS = 20;
    public final static int WIFI_SECURITY_DETAILS = 24;
    public final static int WIFI_SECURITY_APPLY = 25;
    public final static int WIFI_LAN_CLIENTS_FRAGMENT = 34;
    public final static int WIFI_SETTING_5G_FRAGMENT = 29;
    public final static int WIFI_CLIENTS_APPLY = 21;
    public final static int WIFI_MAC_CLIENTS_APPLY = 23;
    public final static int COMPOSE_FRAGMENT = 7;
    /**
     * LAN_SETTINGS_DETAILS (1120) precedes the LAN input and apply codes 1121 and 1122.
     */
    public final static int LAN_SETTINGS_DETAILS = 1120;
    // Firmware Upgrade
    public final static int FIRMWARE_UPGRADE_FRAGMENT = 33;
    public final static int FW_UPGRADE_FRAGMENT = 32;
    public final static int LOGOUT = 8899;
    public final static int SAMBA_FRAGMENT = 31;
    /**
     * APN codes 1003 and 1004 fall between INTERNET_FRAGMENT_APPLY (1002) and the 1005 connection
     * settings input.
     */
    public final static int APN_FRAGMENT_APPLY = 1004;
    public final static int APN_FRAGMENT_INPUT = 1003;
    /**
     * Lists 25 request codes that write, send or delete on the router. Boxed Integer[] rather than
     * int[], so Arrays.asList can wrap it for a contains lookup. The 5G apply codes such as
     * WIFI_CLIENTS_FRAGMENT_APPLY_5G are not listed, so such a lookup does not match them. The
     * field is not final, so its reference and elements can be replaced.
     */
    public static Integer[] CRUD_REQUEST_NO = {
            INTERNET_FRAGMENT_APPLY,
            APN_FRAGMENT_APPLY,
            CONNECTION_SETTINGS_FRAGMENT_AUTO_APPLY,
            CONNECTION_SETTINGS_FRAGMENT_MANUAL_APPLY,
            SIM_CARD_LOCK_FRAGMENT_APPLY,
            UNLOCK_SIM_CARD_FRAGMENT_APPLY,
            UNBLOCK_SIM_CARD_FRAGMENT_APPLY,
            UNLOCK_SIM_CHANGE_PIN_FRAGMENT_DISABLE_PIN_APPLY,
            UNLOCK_SIM_CHANGE_PIN_FRAGMENT_CHANGE_PIN_APPLY,
            WIFI_CLIENTS_FRAGMENT_APPLY,
            WIFI_SECURITY_SETTINGS_FRAGMENT_APPLY,
            WIFI_SECURITY_SETTINGS_FRAGMENT_WEP_APPLY,
            WIFI_MAC_FILTER_FRAGMENT_APPLY,
            SMS_FRAGMENT_SETUP_APPLY,
            COMPOSE_FRAGMENT_SAVE_NEW_DRAFT,
            COMPOSE_FRAGMENT_SEND_NEW,
            COMPOSE_FRAGMENT_SEND_DRAFT,
            COMPOSE_FRAGMENT_SAVE_EXISTING_DRAFT,
            INBOX_MESSAGE_DELETE,
            DRAFT_MESSAGE_DELETE,
            NETWORK_STATISTICS_FRAGMENT_APPLY,
            NETWORK_STATISTICS_FRAGMENT_CLEAR,
            POWER_SAVING_FRAGMENT_APPLY,
            LAN_SETTINGS_FRAGMENT_APPLY,
            ADMIN_SETTINGS_FRAGMENT_APPLY,
    };
    // Show and hide toolbar in dlink.
    public static boolean IS_NAVGATION_BAR = false;
    /**
     * Int flag starting at 0, next to the boolean sendOrSaveMsg that starts false.
     */
    public static int visible = 0;
    public static boolean sendOrSaveMsg = false;
    //新wifi名称密码
    public static String newWifiSSID = "";
    /**
     * Starts empty; newWifiPasswordType beside it starts at 0.
     */
    public static String newWifiPassword = "";
    public static int newWifiPasswordType = 0;
    /**
     * The two literals join into one pattern, "dd-MM-yyyy HH:mm:ss", giving day-month-year then
     * 24-hour time separated by a single space.
     */
    @SuppressLint("SimpleDateFormat")
    public static DateFormat df = new SimpleDateFormat("dd-MM-yyyy " + "HH:mm:ss");
    /**
     * Starts empty; the df format above yields strings of that shape.
     */
    public static String timeStamp = "";
    /**
     * Date-only form of df, with no time part, for values such as LogTime.
     */
    public static DateFormat LogDf = new SimpleDateFormat("dd-MM-yyyy");
    public static String LogTime = "";
    //长宽
    public static int WIDTH;
    /**
     * Defaults to 0 like WIDTH, as do delay7 (false) and the empty LoginPhoneIp.
     */
    public static int HEIGHT;
    public static boolean delay7;
    public static String LoginPhoneIp = "";
}
