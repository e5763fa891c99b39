/*
 * Static entry points that turn app actions into named analytics events, with the event names,
 * property keys and property values kept as constants. Methods for screens, car-info inputs, stock
 * requests, service-book access and phone calls forward to the MixPanelService singleton, so
 * nothing is sent while its tracking flag is off. The chat methods go through
 * StatisticUtils.trackEvent instead, passing the event name followed by property name and value
 * strings. Every call builds its properties freshly per call, so the helper keeps no state between
 * events.
 */
package com.ralvadex.dm.lib.sys;

import com.ralvadex.dm.lib.adapters.ChatAdapter;

import java.util.HashMap;

public class MixPanelHelper {
    /**
     * Public values that callers outside this class can use as section or source labels; here only
     * Callback and SOURCE are used, as the Source property of the car catalog callback success
     * event.
     */
    public static final String Callback = "Callback";
    public static final String SpecialOffer = "SpecialOffer";
    public static final String TestDrive = "TestDrive";
    public static final String Insurance = "Insurance";
    public static final String PersonalOffer = "PersonalOffer";
    public static final String Credit = "Credit";
    public static final String CarCatalog = "CarCatalog";
    public static final String DealerContacts = "DealerContacts";
    public static final String Chat = "Chat";
    public static final String SOURCE = "Source";

    public static final String Services = "Services";
    public static final String Service = "Service";
    public static final String SpareParts = "SpareParts";
    public static final String Maintenance = "Maintenance";

    /**
     * Names of events sent with no properties when catalog and accessory screens are used.
     */
    private static final String AccessoriesScreenOpened = "AccessoriesScreenOpened";
    private static final String BrandSelectionOpened = "BrandSelectionOpened";
    private static final String CarouselElementSelected = "CarouselElementSelected";
    private static final String AdvancedSearchOpened = "AdvancedSearchOpened";
    private static final String SearchButtonPushed = "SearchButtonPushed";
    private static final String AccessoryItemOpened = "AccessoryItemOpened";
    private static final String AccessoryFeaturesOpened = "AccessoryFeaturesOpened";

    /**
     * Property keys and fixed property values for the stock request events. TYPE_CALLBACK and
     * Callback hold the same text but fill different keys.
     */
    private static final String TYPE_PARAM = "Type";
    private static final String NEW_CAR_PARAM = "NewCar";
    private static final String STOCK_TYPE_PARAM = "StockType";
    private static final String STOCK_TYPE_ACCESSORIES = "Accessories";
    private static final String STOCK_TYPE_NEW_CARS = "NewCars";
    private static final String STOCK_TYPE_USED_CARS = "UsedCars";
    private static final String TYPE_CALLBACK = "Callback";
    private static final String TYPE_BUY = "Purchase";
    private static final String YES = "YES";
    private static final String NO = " NO";

    /**
     * Event names for stock requests. The success event for car callbacks uses the short name held
     * in CAR_CATALOG_CALLBACK_REQUEST_SUCCESS and is told apart by its Source and Type properties.
     */
    private static final String STOCK_CAR_CALLBACK_REQUEST = "CarCatalogCallbackRequest";
    private static final String CAR_CATALOG_CALLBACK_REQUEST_SUCCESS = "Request";
    private static final String STOCK_ACCESSORY_BUY_REQUEST = "AccessoryCatalogPurchaseRequest";
    private static final String STOCK_ACCESSORY_CALLBACK_REQUEST = "AccessoryCatalogCallbackRequest";

    /**
     * Events sent when the user fills in one field of the additional car info form, one event name
     * per field.
     */
    private static final String USER_VEHICLE_CHANGE_ENGINE = "AdditionalCarInfoEngineTypeInput";
    private static final String USER_VEHICLE_CHANGE_MILAGE = "AdditionalCarInfoMilageInput";
    private static final String USER_VEHICLE_CHANGE_TRANSMISSION = "AdditionalCarInfoGearboxInput";
    private static final String USER_VEHICLE_CHANGE_VIN = "AdditionalCarInfoVINInput";
    private static final String USER_VEHICLE_CHANGE_GOS = "AdditionalCarInfoPlateNumberInput";
    private static final String USER_VEHICLE_CHANGE_CTC = "AdditionalCarInfoSTSInput";
    private static final String USER_VEHICLE_CHANGE_START_DATE = "AdditionalCarInfoUsageStartDateInput";
    private static final String USER_VEHICLE_CHANGE_DEALER_DATE = "AdditionalCarInfoDealershipVisitInput";

    /**
     * Events that record the route by which the service book was reached and the car chosen there.
     */
    private static final String SERVICE_BOOK_FROM_SERVICES = "ServiceBookFromService";
    private static final String SERVICE_BOOK_FROM_CAR_PROFILE = "ServiceBookFromProfile";
    private static final String SERVICE_BOOK_SELECT_CAR = "ServiceBookChoseCar";
    private static final String SERVICE_BOOK_SCREEN_OPENED = "ServiceBookScreenOpen";

    /**
     * Property key for the screen a call or chat button was used from; the chat methods pass the
     * same text as a literal.
     */
    private static final String SCREEN = "Screen";

    /**
     * Chat event names, sent through StatisticUtils rather than MixPanelService. CHAT_ChatsCount
     * is used as a property key, not as an event.
     */
    private static final String CHAT_ChatButtonPushed = "ChatButtonPushed";
    private static final String CHAT_ChatDeleted = "ChatDeleted";
    private static final String CHAT_ChatListOpened = "ChatListOpened";
    private static final String CHAT_ChatOpened = "ChatOpened";
    private static final String CHAT_ChatCreated = "ChatCreated";
    private static final String CHAT_ChatMessageSent = "ChatMessageSent";
    private static final String CHAT_ChatsCount = "ChatsCount";
    private static final String CHAT_ChatActionButtonPushed = "ChatActionButtonPushed";
    private static final String CHAT_ChatPhotoAttached = "ChatPhotoAttached";

    /**
     * Each of these one-line senders tracks a fixed event name with no properties; MixPanelService
     * drops it when tracking is off.
     */
    public static void sendAccessoriesScreenOpenedEvent() {
        MixPanelService.INSTANCE.Track(AccessoriesScreenOpened);
    }

    public static void sendBrandSelectionOpenedEvent() {
        MixPanelService.INSTANCE.Track(BrandSelectionOpened);
    }

    public static void sendCarouselElementSelectedEvent() {
        MixPanelService.INSTANCE.Track(CarouselElementSelected);
    }

    public static void sendAdvancedSearchOpenedEvent() {
        MixPanelService.INSTANCE.Track(AdvancedSearchOpened);
    }

    public static void sendSearchButtonPushedEvent() {
        MixPanelService.INSTANCE.Track(SearchButtonPushed);
    }

    public static void sendAccessoryItemOpenedEvent() {
        MixPanelService.INSTANCE.Track(AccessoryItemOpened);
    }

    public static void sendAccessoryFeaturesOpenedEvent() {
        MixPanelService.INSTANCE.Track(AccessoryFeaturesOpened);
    }

    /**
     * One event per form field; the names carry no entered value, so only the fact of input is
     * recorded.
     */
    public static void sendAdditionalCarInfoEngineTypeInputEvent() {
        MixPanelService.INSTANCE.Track(USER_VEHICLE_CHANGE_ENGINE);
    }

    public static void sendAdditionalCarInfoMilageInputEvent() {
        MixPanelService.INSTANCE.Track(USER_VEHICLE_CHANGE_MILAGE);
    }

    public static void sendAdditionalCarInfoGearboxInputEvent() {
        MixPanelService.INSTANCE.Track(USER_VEHICLE_CHANGE_TRANSMISSION);
    }

    public static void sendAdditionalCarInfoVINInputEvent() {
        MixPanelService.INSTANCE.Track(USER_VEHICLE_CHANGE_VIN);
    }

    public static void sendAdditionalCarInfoPlateNumberInputEvent() {
        MixPanelService.INSTANCE.Track(USER_VEHICLE_CHANGE_GOS);
    }

    public static void sendAdditionalCarInfoSTSInputEvent() {
        MixPanelService.INSTANCE.Track(USER_VEHICLE_CHANGE_CTC);
    }

    public static void sendAdditionalCarInfoUsageStartDateInputEvent() {
        MixPanelService.INSTANCE.Track(USER_VEHICLE_CHANGE_START_DATE);
    }

    public static void sendAdditionalCarInfoDealershipVisitInputEvent() {
        MixPanelService.INSTANCE.Track(USER_VEHICLE_CHANGE_DEALER_DATE);
    }

    /**
     * Sends two properties derived from one flag. For example, true gives NewCar set to the YES
     * constant and StockType set to NewCars, while false gives the NO constant and UsedCars.
     */
    public static void sendStockCarCallbackRequestEvent(boolean isNewCar) {
        HashMap<String, String> properties = new HashMap<>();
        properties.put(NEW_CAR_PARAM, isNewCar ? YES : NO);
        properties.put(STOCK_TYPE_PARAM, isNewCar ? STOCK_TYPE_NEW_CARS : STOCK_TYPE_USED_CARS);
        MixPanelService.INSTANCE.TrackMap(STOCK_CAR_CALLBACK_REQUEST, properties);
    }

    /**
     * Sends the short success event with Source and Type both set to the text Callback, so reports
     * can filter it by those properties.
     */
    public static void sendStockCarCallbackRequestSuccessEvent() {
        HashMap<String, String> properties = new HashMap<>();
        properties.put(SOURCE, Callback);
        properties.put(TYPE_PARAM, TYPE_CALLBACK);
        MixPanelService.INSTANCE.TrackMap(CAR_CATALOG_CALLBACK_REQUEST_SUCCESS, properties);
    }

    /**
     * Reuses the car catalog callback event name and marks the request as an accessory one only
     * through StockType set to Accessories.
     */
    public static void sendStockAccessoryCallbackRequestEvent() {
        HashMap<String, String> properties = new HashMap<>();
        properties.put(STOCK_TYPE_PARAM, STOCK_TYPE_ACCESSORIES);
        MixPanelService.INSTANCE.TrackMap(STOCK_CAR_CALLBACK_REQUEST, properties);
    }

    /**
     * The accessory callback and purchase events share one name pattern and differ in the Type
     * property: Callback here, Purchase in the next method.
     */
    public static void sendStockAccessoryCallbackRequestSuccessEvent() {
        HashMap<String, String> properties = new HashMap<>();
        properties.put(TYPE_PARAM, TYPE_CALLBACK);
        MixPanelService.INSTANCE.TrackMap(STOCK_ACCESSORY_CALLBACK_REQUEST, properties);
    }

    public static void sendStockAccessoryBuyRequestEvent() {
        HashMap<String, String> properties = new HashMap<>();
        properties.put(TYPE_PARAM, TYPE_BUY);
        MixPanelService.INSTANCE.TrackMap(STOCK_ACCESSORY_BUY_REQUEST, properties);
    }

    /**
     * Two entry points to the service book are recorded as separate event names, so the route is
     * known without a property.
     */
    public static void sendAccessServiceBookFromServicesEvent() {
        MixPanelService.INSTANCE.Track(SERVICE_BOOK_FROM_SERVICES);
    }

    public static void sendAccessServiceBookFromCarProfileEvent() {
        MixPanelService.INSTANCE.Track(SERVICE_BOOK_FROM_CAR_PROFILE);
    }

    public static void sendServiceBookSelectCarEvent() {
        MixPanelService.INSTANCE.Track(SERVICE_BOOK_SELECT_CAR);
    }

    public static void sendServiceBookScreenOpenedEvent() {
        MixPanelService.INSTANCE.Track(SERVICE_BOOK_SCREEN_OPENED);
    }

    /**
     * Each call shortcut only fixes the Screen label and passes the number on; the WebView variant
     * labels its calls Service.
     */
    public static void sendCallFromNewsArticleEvent(String phone) {
        sendPhoneCallEvent(phone, "News");
    }

    public static void sendCallFromWebViewEvent(String phone) {
        sendPhoneCallEvent(phone, "Service");
    }

    public static void sendCallFromGasStationEvent(String phone) {
        sendPhoneCallEvent(phone, "GasStation");
    }

    public static void sendCallFromRoadAssistanceEvent(String phone) {
        sendPhoneCallEvent(phone, "Help");
    }

    public static void sendCallFromDealerEvent(String phone) {
        sendPhoneCallEvent(phone, "Dealer");
    }

    public static void sendCallFromIndicatorsEvent(String phone) {
        sendPhoneCallEvent(phone, "Indicators");
    }

    /**
     * Builds the shared Call event. For example, sendCallFromDealerEvent with a number gives Call
     * with Screen set to Dealer and Phone set to that number. A null phone is handed on as the map
     * value.
     */
    public static void sendPhoneCallEvent(String phone, String screen) {
        HashMap<String, String> callEvent = new HashMap<>();
        callEvent.put(SCREEN, screen);
        callEvent.put("Phone", phone);
        MixPanelService.INSTANCE.TrackMap("Call", callEvent);
    }

    /**
     * Passes the screen name under the literal key Screen, which matches the SCREEN constant.
     */
    public static void chatButtonPushed(String screen) {
        StatisticUtils.trackEvent(CHAT_ChatButtonPushed, "Screen", screen);
    }

    /**
     * The boolean becomes the literal strings YES or NO under FromPush; these literals differ from
     * the YES and NO constants above.
     */
    public static void chatOpened(String chatName, boolean fromNotification) {
        StatisticUtils.trackEvent(CHAT_ChatOpened, "FromPush", fromNotification ? "YES" : "NO", "Name", chatName);
    }

    public static void chatCreated(String chatName) {
        StatisticUtils.trackEvent(CHAT_ChatCreated, "Name", chatName);
    }

    public static void chatDeleted(String chatName) {
        StatisticUtils.trackEvent(CHAT_ChatDeleted, "Name", chatName);
    }

    /**
     * Numbers are turned into strings with String.valueOf before sending, because every property
     * value here is a string; zero photos gives "0".
     */
    public static void chatMessageSend(String chatName, int photosAttached) {
        StatisticUtils.trackEvent(CHAT_ChatMessageSent, "Name", chatName, "PhotosAttached", String.valueOf(photosAttached));
    }

    /**
     * The chat count is stored under the ChatsCount key of the list-opened event.
     */
    public static void chatListOpened(int chatsCount) {
        StatisticUtils.trackEvent(CHAT_ChatListOpened, CHAT_ChatsCount, String.valueOf(chatsCount));
    }

    /**
     * The numeric action code is turned into a readable type name through ChatAdapter.getTypeName
     * before sending, and the parameter count is sent as a string.
     */
    public static void chatActionButtonPushed(int actionCode, int parametersCount) {
        StatisticUtils.trackEvent(CHAT_ChatActionButtonPushed, "ActionType", ChatAdapter.getTypeName(actionCode), "ParametersInputCount", String.valueOf(parametersCount));
    }

    public static void chatPhotoAttached(int count) {
        StatisticUtils.trackEvent(CHAT_ChatPhotoAttached, "Number", String.valueOf(count));
    }

}
