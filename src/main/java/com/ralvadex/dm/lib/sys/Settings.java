/*
 * Holds process-wide configuration for the app as static members of one class. The fixed parts are
 * strings used as stored-value keys, request codes, image sizes and cache timings. The mutable
 * parts are service URLs, display ratios and many Boolean feature switches that other code can
 * reassign before use. Every reader shares the same static state, so a value changed in one place
 * is seen everywhere after that assignment. Six static helpers combine the stock-catalog switches
 * into the questions callers ask, such as whether any stock section exists and whether a new or
 * old catalog is handled natively.
 */
package com.ralvadex.dm.lib.sys;

import android.graphics.Point;

public class Settings {

    public static final String PREFERENCES_SUFFIX = "-prefs";

    /**
     * Tag used on log messages.
     */
    public static final String TAG = "codand";
    /**
     * DEBUG and the other static final primitives and strings here are compile-time constants, so
     * Java copies their values into the classes that use them; after changing one, every class
     * that reads it must be recompiled or it keeps the old value.
     */
    public static final boolean DEBUG = true;
    public static String URL_SCHEME = "dm";
    /**
     * API_URL, API_KEY and API_VER start out null and stay null until assigned, unlike the
     * empty-string fields further down, so a check for an unset value must test for null here.
     */
    public static String API_URL;
    public static String API_KEY;
    public static String API_VER;
    /** The fuel-station service's base URL; a run may point it elsewhere before MultigoStore starts. */
    public static String MULTIGO_URL = "https://api.multigo.ru/api/4e/";
    /** The telematics server's and the reverse geocoder's base URLs; a run may point them elsewhere before DmApplication.initTelematics. */
    public static String TELEMATICS_URL = "https://api.remoto.ru/";
    public static String GEOCODE_URL = "https://maps.googleapis.com/";
    public static String APP_SENDER_ID;
    public static final boolean USE_CDN = false;
    public static String LEGAL_INFO_URL;
    public static String PACKAGE_NAME;
    public static String BUILD_DATE;
    /**
     * These start as empty strings rather than null, so calling a String method on them before
     * configuration does not throw; an unset value shows up as isEmpty().
     */
    public static String SERVICE_ITEMS = "";
    public static String INTEGRATION_SCHEME = "";
    public static String INTEGRATION_PACKAGE = "";
    public static String INTEGRATION_PACKAGE_2 = "";
    /**
     * These are plain mutable doubles rather than constants, so a new value assigned at run time
     * is seen by every reader without recompiling them.
     */
    public static double DEALER_LIST_ITEM_RATIO = 2.9;
    public static double DEALER_CARD_RATIO = 2d;
    public static double CAR_RATIO = 1.5;
    public static double LIST_ITEM_RATIO = 1.33;
    public static String DEALER_NETWORK_ID;
    public static String FLURRY_KEY = "";
    public static String MIXPANEL_TOKEN;
    public static String SERVICE_SITE_URL = "";
    public static final int LIST_ITEM_HEIGHT = 80;
    public static boolean NOT_REVIEWED_EVENTS_INDICATION = false;
    public static boolean MUST_HAVE_VIN_AND_REG_NUMBER = false;
    public static boolean CHANGE_STOCKS_TAB_ORDER = false; // меняет порядок вкладок для Новых, Старых, "Аксессуаров" Stocks

    public static int SERVICE_DATE_SLOTS = 400;
    public static int SERVICE_DATE_STEP = 15;

    public static String PHONE_PREFIX = "";

    public static int NEWS_PER_PAGE = 20;
    public static double NEWS_CARD_RATIO = 1.5;
    public static double NEWS_LIST_ITEM_RATIO = 1.85;
    public static final String NEWS_CACHE_PATH = "/newsCacheData";
    public static final String CACHE_PATH = "/DealerMobilityCacheData";

    /**
     * 1000*60*60 is 3,600,000; read as milliseconds, that is one hour.
     */
    public static long IMAGE_FILE_CACHE_LIFE_TIME = 1000*60*60;
    /**
     * 1000 is a thousandth of the CACHE_EXPIRATION value below, which is 43,200,000.
     */
    public static long CACHE_RESPONSE_EXPIRATION = 1000;
    /**
     * The product 1000*60*60*12 = 43,200,000 is computed in int arithmetic and then widened to
     * long. It fits, but factors whose product passes 2,147,483,647 (about 24.8 days in
     * milliseconds) would overflow before widening unless one factor is written as a long, such as
     * 1000L.
     */
    public static long CACHE_EXPIRATION = 1000 * 60 * 60 * 12;

    /**
     * Each PREFERENCES_KEY_ string is a name that values are looked up by. Changing a string's
     * text means values saved under the old text are no longer found.
     */
    public static final String PREFERENCES_KEY_BANNER_COUNTER = "banner_counter";
    public static final String PREFERENCES_KEY_FCM_SENT = "fcm_token_sent";
    public static final String PREFERENCES_KEY_FCM_TOKEN = "fcm_token";
    public static final String PREFERENCES_KEY_APP_EXIT_TIME= "app_exit_time";
    public static final String PREFERENCES_KEY_MULTIGO_TOKEN = "multigo_token";
    public static final String PREFERENCES_KEY_MULTIGO_TOKEN_EXPIRE_DATE = "multigo_token_lifetime";
    public static final String PREFERENCES_KEY_FIRST_OPEN_EVENT_WAS_SENT = "preferences_key_first_open_event_was_sent";
    public static final String PREFERENCES_KEY_PRIVACY_POLICY_ACCEPTED = "privacy_policy_accepted";
    public static final String PREFERENCES_KEY_ROUTE_PURPOSE_TYPE = "preferences_key_route_purpose";
    public static final String PREFERENCES_KEY_LAST_STARTED_APP_VERSION = "preferences_key_last_started_app_version";
    public static final String PREFERENCES_KEY_OWNER_SHOW_ONBOARDING = "preferences_key_owner_show_onboarding";
    public static final String PREFERENCES_KEY_GUEST_SHOW_ONBOARDING = "preferences_key_guest_show_onboarding";
    public static final String PREFERENCES_KEY_IS_CAR_OWNER = "preferences_key_is_car_owner";
    public static final String PREFERENCES_KEY_APP_SENDER_ID = "fcm_project_key";
    /**
     * Keys match as exact strings, so the mixed case in this value is part of the key.
     */
    public static final String PREFERENCES_KEY_ASK_FAVORITE_SALESMAN = "ask_favorite_sALESMAN";
    public static final String PREFERENCES_KEY_ASK_FAVORITE_SERVICEMAN = "ask_favorite_serviceman";
    public static final String PREFERENCES_KEY_UUID = "uuid";
    public static final String PREFERENCES_KEY_ACCESS_TOKEN_EXPIRES_IN = "auth_token_expires_in";
    public static final String PREFERENCES_KEY_AUTH_TOKEN = "auth_token";
    public static final String PREFERENCES_KEY_AUTH_SKIPPED = "auth_skipped";
    /**
     * This constant and the next hold the same string, so they address one stored value; writing
     * through either changes what the other reads.
     */
    public static final String PREFERENCES_KEY_IS_FIRST_START = "is_first_start";
    public static final String PREFERENCES_KEY_FIRST_START = "is_first_start";
    public static final String PREFERENCES_KEY_LAST_FIRST_NAME = "last_first_name";
    public static final String PREFERENCES_KEY_LAST_SECOND_NAME = "last_second_name";
    public static final String PREFERENCES_KEY_LAST_CACHE_UPDATE = "last_cache_update";
    public static final String PREFERENCES_KEY_FIRST_NAME = "first_name";
    public static final String PREFERENCES_KEY_SECOND_NAME = "second_name";
    public static final String PREFERENCES_KEY_EMAIL = "email";
    public static final String PREFERENCES_KEY_PHONE = "phone";
    public static final String PREFERENCES_KEY_LAST_EMAIL = "last_email";
    public static final String PREFERENCES_KEY_LAST_PHONE = "last_phone";
    public static final String PREFERENCES_KEY_DEVICE_NUMBER = "telematics_car_device_number";
    public static final String PREFERENCES_KEY_TELEMATICS_CAR_ID = "telematics_car_id";
    public static final String PREFERENCES_KEY_MILEAGE_NEED_CHANGE = "mileage_need_change";
    public static final String PREFERENCES_KEY_SELECTED_BRANDS = "brands_selected";
    public static final String PREFERENCES_KEY_SELECTED_GAS_TYPE = "selected_gas_type";
    public static final String PREFERENCES_KEY_SELECTED_SERVICES = "dealers_selected";
    public static final String PREFERENCES_KEY_USER_ID = "user_id";
    public static final String PREFERENCES_KEY_USER_CITY_ID = "user_city_id";
    public static final String PREFERENCES_KEY_USER_CITY_NAME = "user_city_name";
    public static final String PREFERENCES_KEY_PREFERRED_SALESMAN = "preferred_salesman";
    public static final String PREFERENCES_KEY_PREFERRED_MASTER = "preferred_master";
    public static final String PREFERENCES_KEY_PASSWORD = "password";
    public static final String PREFERENCES_KEY_USER_VEHICLES = "user_vehicles";
    public static final String PREFERENCES_KEY_USER_VEHICLES_UPDATED = "user_vehicles_updated";
    public static final String PREFERENCES_KEY_PREFERRED_BRAND = "preferred_brand";
    public static final String PREFERENCES_KEY_PREFERRED_BRAND_MODIFIED = "preferred_brand_modified";
    public static final String PREFERENCES_KEY_PREFERRED_BRAND_DO_NOT_REMIND = "preferred_brand_do_not_remind";
    public static final String PREFERENCES_KEY_PREFERRED_BRAND_TIMES_REMINDED = "preferred_brand_times_reminded";
    /**
     * These two values end in an underscore and serve as the start of longer keys. Neither is the
     * beginning of the other, so a scan by one prefix does not pick up keys made from the other.
     */
    public static final String PREFERENCES_KEY_SERVICE_BOOK_PREFIX = "service_book_with_vin_";
    public static final String PREFERENCES_KEY_SERVICE_BOOK_UPDATE_TIME_PREFIX = "service_book_update_time_with_vin_";
    public static final String PREFERENCES_KEY_USER_LOYALITY_CARD = "user_loyality_card";
    public static final String PREFERENCES_KEY_USER_LOYALITY_PIN = "user_loyality_pin";
    public static final String PREFERENCES_KEY_USER_LOYALITY_QR = "user_loyality_qr";
    public static final String PREFERENCES_KEY_USER_LOYALITY_POINTS = "user_loyality_points";
    public static final String PREFERENCES_KEY_CHAT_BUTTON_X_COORD = "chat_button_x_coordinate";
    public static final String PREFERENCES_KEY_CHAT_BUTTON_Y_COORD = "chat_button_y_coordinate";
    public static final String PREFERENCES_KEY_DEALER_IDS_WITH_NOT_REVIEWED_MESSAGES = "dealer_ids_with_not_reviewed_messages";
    public static final String PREFERENCES_KEY_NOT_REVIEWED_PERSONAL_OFFERS = "not_reviewed_personal_offers";
    public static final String PREFERENCES_KEY_REVIEWED2_PERSONAL_OFFERS = "reviewed2_personal_offers";
    public static final String PREFERENCES_KEY_CORRECT_FEED_IMAGE_WIDTH = "correct_feed_image_width";
    public static final String PREFERENCES_KEY_CORRECT_FEED_IMAGE_HEIGHT = "correct_feed_image_height";
    public static final String PREFERENCES_KEY_USER_PROFILE_UPDATED = "user_profile_updated";
    public static final String PREFERENCES_KEY_USER_PROFILE = "user_profile";
    public static final String PREFERENCES_KEY_NOT_REVIEWED_USER_HISTORY_ITEMS = "not_reviewed_user_history_items_vanila";

    public static final String PREFERENCES_KEY_TAXES_CHECKED = "taxes_checked";
    public static final String PREFERENCES_KEY_FINES_CAR_CHECKED = "fines_car_checked";

    public static final String PREFERENCES_KEY_NEWS_PROVIDERS = "news_providers_selected";
    public static final String PREFERENCES_KEY_NEWS_CACHE = "news_cache";
    public static final String PREFERENCES_KEY_ROAD_ASSISTS = "road_assists_cache";
    public static final String PREFERENCES_KEY_NEWS_READ = "news_read";


    /**
     * The codes 553 to 566 form a consecutive run and 5650 sits outside it, so all fifteen values
     * are distinct. A new code should avoid all of them wherever codes are compared to tell
     * results apart.
     */
    public static final int ACTIVITY_MASTER_INFO = 553;
    public static final int ACTIVITY_PROFILE_PREFER_EMPLOYE = 554;
    public static final int ACTIVITY_MEDIA_STORE_PHOTO = 555;
    public static final int ACTIVITY_MEDIA_STORE_PHOTO_CAR = 556;
    public static final int ACTIVITY_PROFILE_CAR = 557;
    public static final int ACTIVITY_NEWS_CARD = 558;
    public static final int ACTIVITY_REGISTRATION = 559;
    public static final int ACTIVITY_ADD_CAR = 560;
    public static final int ACTIVITY_EDIT_PROFILE_HEADER = 561;
    public static final int ACTIVITY_UNAUTHORISED = 562;
    public static final int ACTIVITY_LOYALITY_DETAILS = 563;
    public static final int ACTIVITY_LOYALITY_QR = 564;
    public static final int REQUEST_CODE_ASK_PERMISSIONS = 565;
    public static final int ACTIVITY_CHAT = 566;
    public static final int REQUEST_CODE_ASK_CALENDAR_PERMISSIONS = 5650;


    public static final String PROTOCOL_TAG = "dm-protocol";
    public static final int BITMAP_MAX_DIMENSION = 2000; //Max size of the bitmap
    public static final int USER_PHOTO_LOAD_DIMENSION = 400; //Load dimension for user photo
    public static final int USER_PHOTO_CROP_DIMENSION = 200; //Crop dimension for user photo
    public static final int CAR_PHOTO_LOAD_DIMENSION = 1000; //Load dimension for car photo (No crop performed)

    //Cache data refresh time for tasks
    public static final int CACHE_TASK_SLEEP_SHORT = 500;
    public static final int CACHE_TASK_SLEEP_LONG = 3000;

    /**
     * This is a fixed int, inlined into the classes that use it like the other constants.
     */
    public static final int DIALOG_START_HEIGHT = 300;


    /**
     * Only the references are final. Point exposes public x and y fields, so any caller can change
     * the size stored in these shared instances and every later reader sees the change.
     */
    public static final Point IMAGE_SIZE_USER_CAR = new Point(120, 80);
    public static final Point IMAGE_SIZE_USER_CAR_FULL = new Point(300, 150);
    public static final Point IMAGE_SIZE_OFFER = new Point(100, 100);
    public static final Point IMAGE_SIZE_DEALER = new Point(298, 125);
    public static final Point IMAGE_SIZE_BRAND_LOGO = new Point(20, 20);
    public static final Point IMAGE_SIZE_MASTER = new Point(114, 120);

    /**
     * These are boxed Boolean fields, not boolean. Each can be set to null, and any condition or
     * helper below that unboxes a null switch throws NullPointerException, so assign only true or
     * false.
     */
    public static Boolean IS_PRODUCTION = false;
    public static Boolean SSL_ENABLED = false;
    public static Boolean IS_MONO_DEALER = false; //Flag of monodealer
    public static Boolean PRO_VERSION = true;

    /**
     * Most switches default to true or false here and can be reassigned at run time; readers see
     * whichever value was last assigned.
     */
    public static Boolean SHOW_TUTORIAL = false;
    public static Boolean SERVICE_CATALOG_NEW = true; // Display new car parts log in stocks
    public static Boolean SERVICE_CATALOG_OLD = true; // Display old car parts log in stocks
    public static Boolean SERVICE_AUTO_PARTS = false; // Display autoparts  in stocks
    public static Boolean SERVICE_TO = true; // Display service section
    public static Boolean SERVICE_SO = true;
    public static Boolean SERVICE_TD = true; // Display TD log in service section
    public static Boolean SERVICE_WORKORDER = false;
    public static Boolean SERVICE_TO_PRICES = true; // Display prices in service section
    public static Boolean SERVICE_TO_CHOOSE_DEALER_FISRT = false;
    public static Boolean HIDE_LOGO = false;
    public static Boolean IS_AUTOCENTER = false;
    public static Boolean QUESTIONS_AND_ANSWERS = true;
    public static Boolean MASTER_RATING = true;
    public static Boolean TELEPHONE_BOOK = true;
    public static Boolean SERVICE_HISTORY = true;
    public static Boolean SERVICE_CALLBACK = true;
    public static Boolean SERVICE_CREDIT = true;
    public static Boolean SERVICE_INSURANCE = true;
    public static Boolean CHOOSE_MASTER = true;
    public static Boolean FINES = true;
    public static Boolean MOTO = false;
    public static Boolean IS_BRP = false;
    public static Boolean CHANGE_DEALERS_DEFAULT_ORDER = false;
    public static Boolean PAYMENT = false;
    public static Boolean DISABLE_PHONE_MASK = false;
    public static Boolean INDICATOR_PANEL = false;
    public static Boolean TO_COMMENT = false;
    public static Boolean NEW_STOCKS_NOT_NATIVE = false;
    public static Boolean SEASON_WORKS = false;
    public static Boolean HIDE_STOCK_COUNT = false;
    public static Boolean HIDE_PRICES_IN_STOCKS_NEW = false;
    public static Boolean HIDE_PRICES_IN_STOCKS_OLD = false;
    public static Boolean DISABLE_CTC = false;


    /**
     * Returns true unless both NOT_NATIVE flags are set. It ignores whether the catalogs are
     * enabled, so with SERVICE_CATALOG_NEW and SERVICE_CATALOG_OLD both false it still returns
     * true under the defaults. OLD_STOCKS_NOT_NATIVE is declared further down, and a forward
     * reference from a method body is legal in Java.
     */
    public static boolean isNativeStockExists() {
        return !NEW_STOCKS_NOT_NATIVE || !OLD_STOCKS_NOT_NATIVE;
    }

    /**
     * Only the two catalog switches count; SERVICE_AUTO_PARTS and the accessories switches cannot
     * make this true.
     */
    public static boolean isStockExists() {
        return SERVICE_CATALOG_NEW || SERVICE_CATALOG_OLD;
    }

    /**
     * When SERVICE_CATALOG_NEW is true, exactly one of this helper and
     * isNewStockExistsAndNotNative holds; when it is false, both are false.
     */
    public static boolean isNewStockExistsAndNative() {
        return SERVICE_CATALOG_NEW && !NEW_STOCKS_NOT_NATIVE;
    }

    /**
     * This helper has a third condition that the not-native variant lacks. With
     * SERVICE_CATALOG_OLD true, OLD_STOCKS_NOT_NATIVE false and USED_STOCKS_AS_SEPARATE_SERVICE
     * true, this returns false and so does isOldStockExistAndNotNative, so neither old-stock
     * helper reports a catalog.
     */
    public static boolean isOldStockExistAndNative() {
        return SERVICE_CATALOG_OLD && !OLD_STOCKS_NOT_NATIVE && !USED_STOCKS_AS_SEPARATE_SERVICE;
    }

    public static boolean isNewStockExistsAndNotNative() {
        return SERVICE_CATALOG_NEW && NEW_STOCKS_NOT_NATIVE ;
    }

    /**
     * It does not consult USED_STOCKS_AS_SEPARATE_SERVICE, so a not-native old catalog is reported
     * even when used stocks are set up as a separate service.
     */
    public static boolean isOldStockExistAndNotNative() {
        return SERVICE_CATALOG_OLD && OLD_STOCKS_NOT_NATIVE;
    }

    /**
     * These switches are not read by the helpers above. Their effect lies wherever other code
     * tests them.
     */
    public static Boolean LOYALITY = false;
    public static Boolean LOYALITY_BY_PHONE = false;
    public static Boolean LOYALITY_WITHOUT_PIN = false;
    public static Boolean MONOBRAND = false;
    public static Boolean DISABLE_MASTER_SHORT_NAMES = false;
    public static Boolean CHOOSE_CITY = false;
    public static Boolean SERVICE_SITE = false;
    public static Boolean REPAIR = false;
    public static Boolean TIME_SLOTS = false;
    public static Boolean DISABLE_OFFERS_PHONE = false;
    public static Boolean INTEGRATION_BUTTON = false;
    public static Boolean INTEGRATION_BUTTON_2 = false;
    public static Boolean KIA_MAGNITKA = false;
    public static Boolean BAIDU = false;
    public static Boolean ENABLE_LICENSE = false;
    public static Boolean TRUST_ALL_SERT = false;
    public static Boolean GAS = false;
    /**
     * This field is declared here but read by isNativeStockExists, isOldStockExistAndNative and
     * isOldStockExistAndNotNative above, so changing its default changes the result of all three.
     */
    public static Boolean OLD_STOCKS_NOT_NATIVE = false;
    public static Boolean CUSTOM_SITE = false;
    public static Boolean CUSTOM_START_DATE_IN_TIMESLOTS = false;
    public static Boolean SERVICE_BOOK = false;
    public static Boolean DISABLE_ADDITIONAL_FIELDS = false;
    public static Boolean OLD_DATA_SELECTION = false;
    public static Boolean CUSTOM_SERVICE = false;
    public static Boolean SUGGESTIONS_AND_COMPLAINS = false;
    public static Boolean ADDRESS_BOOK = false;
    public static Boolean CAN_DELETE_HISTORY = false;
    public static Boolean CHAT = false;
    public static Boolean NEWS_COMMENTS = false;
    public static Boolean YAR = false;
    public static Boolean KMR = false;

    public static Boolean KEYAUTO = false;
    public static Boolean TOYOTAI = false;
    public static Boolean TECHEXPERT = false;
    public static Boolean FORDI = false;

    public static Boolean BC = false;
    public static Boolean UNIT = false;
    public static Boolean MOONEYS = false;
    public static Boolean SPORTCAR = false;
    public static Boolean NLM = false;

    public static Boolean MDRIVE = false;
    public static Boolean AUDISARATOV = false;
    public static Boolean BORAUTO = false;
    public static Boolean MOLOTOK = false;

    public static Boolean STOCKS_ACCESSORIES = false;
    public static Boolean STOCKS_ACCESSORIES_AS_SEPARATE_SERVICE = false;
    /**
     * This flag is read by isOldStockExistAndNative. When true, it keeps that helper false even
     * for a native old catalog.
     */
    public static Boolean USED_STOCKS_AS_SEPARATE_SERVICE = false;

    public static Boolean BALTAUTO = false;
    public static Boolean AVILON = false;
    public static Boolean MOTORCAR = false;
    public static Boolean SIMAUTO = false;
    public static Boolean SIMAUTOJAROSLAVL = false;
    public static Boolean ROLFLAHTA = false;
    public static Boolean TOYOTA_CITY = false;
    public static Boolean TOLSAR = false;
    public static Boolean CHESHSKIYDOM = false;

    /**
     * These follow the same Boolean rules as the switches above; a null value throws wherever it
     * is unboxed.
     */
    public static Boolean IS_COVERPAGE_SDK_ENABLED = false;
    public static Boolean IS_OLD_SCORES_ENABLED = false;
    public static Boolean IS_NEWS_SEARCH_ENABLED = false;

    /**
     * These three URLs start null, while APP_STORE_DM_APP_URL starts empty, so an unset check must
     * test for null on the first three and for emptiness on the last.
     */
    public static String SERVICE_AUTO_PARTS_URL;
    public static String SERVICE_CATALOG_OLD_URL;
    public static String SERVICE_CATALOG_NEW_URL;
    public static String APP_STORE_DM_APP_URL = "";



    /**
     * These have the same 298x125 size as IMAGE_SIZE_DEALER but are separate Point objects, so
     * changing the x or y of one does not alter the others.
     */
    public static final Point IMAGE_SIZE_NEWS_ICO = new Point(298, 125);
    public static final Point IMAGE_SIZE_NEWS_PHOTO = new Point(298, 125);
}
