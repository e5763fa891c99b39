/*
 * Declares the Retrofit service contract the library uses to reach its backend. String constants
 * build relative URL templates. Each annotated method pairs one HTTP verb and template with typed
 * request data and an RxJava result type. Retrofit fills each {name} placeholder from the @Path
 * argument of the same name, appends @Query values and serializes @Body objects with the converter
 * the Retrofit instance was built with. Nothing is sent until the returned Observable, Single or
 * Completable is subscribed, and each subscription issues its own request.
 */
package com.ralvadex.dm.lib.network;

import com.ralvadex.dm.lib.domain.AccessoryCategory;
import com.ralvadex.dm.lib.domain.AppQuestion;
import com.ralvadex.dm.lib.domain.AutoPartsRequest;
import com.ralvadex.dm.lib.domain.Brand;
import com.ralvadex.dm.lib.domain.CarCreditEntity;
import com.ralvadex.dm.lib.domain.CarModel;
import com.ralvadex.dm.lib.domain.CarModelBase;
import com.ralvadex.dm.lib.domain.City;
import com.ralvadex.dm.lib.domain.Dealer;
import com.ralvadex.dm.lib.domain.DealerFeedback;
import com.ralvadex.dm.lib.domain.DealerSpecial;
import com.ralvadex.dm.lib.domain.DealerTimePeriod;
import com.ralvadex.dm.lib.domain.Department;
import com.ralvadex.dm.lib.domain.DmList;
import com.ralvadex.dm.lib.domain.Employee;
import com.ralvadex.dm.lib.domain.EmployeeMessage;
import com.ralvadex.dm.lib.domain.EmployeeMessageRequest;
import com.ralvadex.dm.lib.domain.EmployeeRate;
import com.ralvadex.dm.lib.domain.EmployeeRatingInfo;
import com.ralvadex.dm.lib.domain.EngineType;
import com.ralvadex.dm.lib.domain.FeedItem;
import com.ralvadex.dm.lib.domain.Feedback;
import com.ralvadex.dm.lib.domain.FirstOpenEvent;
import com.ralvadex.dm.lib.domain.IdItem;
import com.ralvadex.dm.lib.domain.ImageInfo;
import com.ralvadex.dm.lib.domain.InsuranceEntity;
import com.ralvadex.dm.lib.domain.InsuranceType;
import com.ralvadex.dm.lib.domain.News;
import com.ralvadex.dm.lib.domain.NewsComment;
import com.ralvadex.dm.lib.domain.Order;
import com.ralvadex.dm.lib.domain.OrderCallEntity;
import com.ralvadex.dm.lib.domain.OrderedDepartment;
import com.ralvadex.dm.lib.domain.Payment;
import com.ralvadex.dm.lib.domain.PhoneCallInfo;
import com.ralvadex.dm.lib.domain.PlanServiceRequest;
import com.ralvadex.dm.lib.domain.Provider;
import com.ralvadex.dm.lib.domain.PushSubscription;
import com.ralvadex.dm.lib.domain.RequestHistoryItem;
import com.ralvadex.dm.lib.domain.RoadAssist;
import com.ralvadex.dm.lib.domain.SearchResult;
import com.ralvadex.dm.lib.domain.ServerConfig;
import com.ralvadex.dm.lib.domain.ServiceDetail;
import com.ralvadex.dm.lib.domain.ServiceListInfo;
import com.ralvadex.dm.lib.domain.ServiceRequest;
import com.ralvadex.dm.lib.domain.ServiceRequestDateUpdate;
import com.ralvadex.dm.lib.domain.State;
import com.ralvadex.dm.lib.domain.StockAccessoriesSearchForm;
import com.ralvadex.dm.lib.domain.StockAccessory;
import com.ralvadex.dm.lib.domain.StockAccessoryBase;
import com.ralvadex.dm.lib.domain.StockAccessoryRequest;
import com.ralvadex.dm.lib.domain.StockItem;
import com.ralvadex.dm.lib.domain.StockSearchForm;
import com.ralvadex.dm.lib.domain.StockSimpleItem;
import com.ralvadex.dm.lib.domain.TestDriveCar;
import com.ralvadex.dm.lib.domain.TestDriveRequest;
import com.ralvadex.dm.lib.domain.TimeSlot;
import com.ralvadex.dm.lib.domain.TransmissionType;
import com.ralvadex.dm.lib.domain.User;
import com.ralvadex.dm.lib.domain.UserHistoryItem;
import com.ralvadex.dm.lib.domain.UserMessage;
import com.ralvadex.dm.lib.domain.UserRating;
import com.ralvadex.dm.lib.domain.UserSpecial;
import com.ralvadex.dm.lib.domain.UserVehicle;
import com.ralvadex.dm.lib.domain.UserVehicleShort;
import com.ralvadex.dm.lib.domain.VehiclesUser;
import com.ralvadex.dm.lib.domain.WorkOrder;
import com.ralvadex.dm.lib.domain.auth.AuthCode;
import com.ralvadex.dm.lib.domain.auth.AuthPassword;
import com.ralvadex.dm.lib.domain.auth.AuthValidateEntity;
import com.ralvadex.dm.lib.domain.auth.PhoneRequest;
import com.ralvadex.dm.lib.domain.chat.Chat;
import com.ralvadex.dm.lib.domain.chat.ChatMessage;
import com.ralvadex.dm.lib.domain.chat.DialogItem;
import com.ralvadex.dm.lib.domain.chat.ThreadItem;
import com.ralvadex.dm.lib.domain.credit.DealerToBrands;
import com.ralvadex.dm.lib.domain.dealers.DealerShort;
import com.ralvadex.dm.lib.domain.dealers.SearchInfo;
import com.ralvadex.dm.lib.domain.fines.Fine;
import com.ralvadex.dm.lib.domain.fines.FineExtended;
import com.ralvadex.dm.lib.domain.fines.FinesTaxesWrapper;
import com.ralvadex.dm.lib.domain.fines.PaymentProfile;
import com.ralvadex.dm.lib.domain.fines.PaymentRequest;
import com.ralvadex.dm.lib.domain.fines.Tax;
import com.ralvadex.dm.lib.domain.fines.TaxExtended;
import com.ralvadex.dm.lib.domain.loyalty.LoyaltyAuthData;
import com.ralvadex.dm.lib.domain.loyalty.LoyaltyOperation;
import com.ralvadex.dm.lib.domain.loyalty.LoyaltyUserData;
import com.ralvadex.dm.lib.domain.network.DealerService;
import com.ralvadex.dm.lib.domain.network.InsuranceRequestEntity;
import com.ralvadex.dm.lib.domain.network.ServiceHistoryToDelete;
import com.ralvadex.dm.lib.domain.news.NewsCommentText;
import com.ralvadex.dm.lib.domain.offers.DealerSpecialFeedItem;
import com.ralvadex.dm.lib.domain.offers.PersonalFeedItem;
import com.ralvadex.dm.lib.domain.user.UpdateUserEntity;
import com.ralvadex.dm.lib.domain.user.UserTypeInfo;
import com.ralvadex.dm.lib.stores.fines.FinesStore;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.Single;

import java.util.Date;
import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface DmApi {
    String BY_ID = "/{id}";
    String BY_REQUEST_TYPE = "/{requestType}";
    String BY_DEALER_ID = "/{dealerId}";
    String BY_VIN = "/{vin}";
    String ID = "id";
    String DEALER_ID = "dealerId";
    String REQUEST_TYPE = "requestType";

    //region MODULE
    String MODULE_USERS_NAME = "users";
    /**
     * Module prefixes have no leading slash, so the templates built from them stay relative and
     * Retrofit resolves them against the base URL the service was created with.
     */
    String MODULE_DEALER_NAME = "dealer";
    String MODULE_USER_VEHICLES_NAME = "users/vehicles";
    String MODULE_SERVICE_NAME = "services/service";
    String MODULE_PLANSERVICE_NAME = "services/planservice";
    String MODULE_TEST_DRIVE_NAME = "services/testdrive";
    String MODULE_NEWS_NAME = "services/news";
    String MODULE_QUESTIONS_NAME = "questions";
    String MODULE_CHAT = "chats";
    String MODULE_REQUEST = "request";
    String MODULE_SERVICES_NAME = "services";
    /**
     * Composed prefix: MODULE_SERVICES_NAME plus "/autoparts" gives services/autoparts. The
     * CMD_AUTOPARTS constants extend it further; CMD_AUTOPARTS_REQUEST5_ID, for example, becomes
     * services/autoparts/request5/{id}.
     */
    String MODULE_AUTOPARTS = MODULE_SERVICES_NAME + "/autoparts";
    String MODULE_ACCESSORIES = "accessories";
    String MODULE_ACCESSORY = "accessory";
    String MODULE_VIN_NAME = "/vin";
    String MODULE_USER_SPECIALS_NAME = "users/specials";
    String MODULE_TAXES = "services/tax";
    String MODULE_FINES = "services/fines5";
    /**
     * Search prefixes nest under their modules. MODULE_FINES_SEARCH is services/fines5/search, so
     * CMD_GET_FINES_PAYED becomes services/fines5/search/payed, and the tax counterpart is
     * services/tax/search/payed.
     */
    String MODULE_TAXES_SEARCH = MODULE_TAXES + "/search";
    String MODULE_FINES_SEARCH = MODULE_FINES + "/search";
    /**
     * This fragment carries its own leading slash, so CMD_GET_WORK_ORDERS_BY_VIN joins it to
     * MODULE_SERVICES_NAME with no separator, giving services/workorders/{vin}.
     */
    String MODULE_WORK_ORDERS = "/workorders";
    String MODULE_USERS_ME = "users/me";
    String MODULE_CHAT_CREATE = MODULE_CHAT + "/create";
    String MODULE_PAYMENTS = "payments";
    //endregion

    //region PARAMETERS NAMES
    String PUSHED = "pushed";
    String IS_DELETED = "idDeleted";
    String VIN = "vin";
    String REGION_ID_PARAM = "regionId";
    String STOCK_TYPE = "type";
    String BY_STOCK_TYPE = "/{type}";
    String BRAND_ID_PARAM = "brandId";
    String AVAILABILITY_PARAM = "availability";
    String START_PRICE_PARAM = "startPrice";
    String END_PRICE_PARAM = "endPrice";
    String UPDATED_FIELD_PARAM = "updatedField";
    String MODEL_NAME_PARAM = "modelName";
    String CATEGORY_ID_PARAM = "categoryId";
    //endregion

    //region COMMANDS

    //region USERS
    String CMD_GET_USER_PROFILE_UPDATE_STATE = MODULE_USERS_NAME + "/wasupdated";
    String CMD_AUTOPARTS_REQUEST5 = MODULE_AUTOPARTS + "/request5";
    String CMD_AUTOPARTS_REQUEST5_ID = MODULE_AUTOPARTS + "/request5" + BY_ID;
    String CMD_AUTOPARTS_REQUEST_ID = MODULE_AUTOPARTS + "/request" + BY_ID;
    String CMD_AUTOPARTS_REQUEST = MODULE_AUTOPARTS + "/request";
    String CMD_GET_USER_ORDERS = MODULE_USERS_ME + "/orders";
    /**
     * Appending "s" to MODULE_REQUEST pluralizes it, giving requests/{id}/history. The same
     * concatenation forms requests/calls and requests/employees in the methods below.
     */
    String CMD_GET_REQUEST_HISTORY = MODULE_REQUEST + "s" + BY_ID + "/history";
    String CMD_RESTORE_PASSWORD = MODULE_USERS_NAME + "/restorepassword";
    String CMD_GET_REFUSE_USER = MODULE_USERS_NAME + "/integration/refuseuserlink";
    //endregion

    //region MAIN SERVICES
    String CMD_PUSH_SUBSCRIPTION = MODULE_SERVICES_NAME + "/pushsubscription";
    String CMD_PUSH_UNSUBSCRIBE = MODULE_SERVICES_NAME + "/pushunsubscribe";
    //endregion

    //region SERVICES REQUESTS
    String CMD_ADD_SERVICE_REQUEST = MODULE_SERVICE_NAME + "/servicerequest";
    String CMD_UPDATE_SERVICE_REQUEST_VISIT_DATE = MODULE_SERVICE_NAME + "/" + "servicerequest" + "/{id}/{date}";
    String CMD_GET_SERVICE_REQUEST = MODULE_SERVICE_NAME + "/servicerequest" + BY_ID;
    String CMD_DELETE_SERVICE_REQUEST = MODULE_SERVICE_NAME + "/servicerequest" + BY_ID;
    /**
     * The history templates put {id} between the module and "/history". This gives
     * services/service/{id}/history here and services/planservice/{id}/history for
     * CMD_GET_PLAN_SERVICE_HISTORY.
     */
    String CMD_GET_SERVICE_HISTORY = MODULE_SERVICE_NAME + BY_ID + "/history";
    /**
     * This erase route lives under services/requests/erase. The deleteServiceHistory method sends
     * its PUT to users/me/requests/erase, so the two are separate routes.
     */
    String CMD_DELETE_SERVICE_HISTORY = MODULE_SERVICES_NAME + "/requests/erase";
    //endregion

    //region PLANNED SERVICES REQUESTS
    String CMD_ADD_PLAN_SERVICE_REQUEST = MODULE_PLANSERVICE_NAME + "/" + "servicerequest";
    String CMD_UPDATE_PLAN_SERVICE_REQUEST_VISIT_DATE = MODULE_PLANSERVICE_NAME + "/" + "servicerequest" + "/{id}/{date}";
    String CMD_GET_PLAN_SERVICE_REQUEST = MODULE_PLANSERVICE_NAME + "/" + "servicerequest" + BY_ID;
    String CMD_DELETE_PLAN_SERVICE_REQUEST = MODULE_PLANSERVICE_NAME + "/" + "servicerequest" + BY_ID;
    String CMD_GET_PLAN_SERVICE_HISTORY = MODULE_PLANSERVICE_NAME + BY_ID + "/history";
    //endregion

    //region TEST DRIVES REQUESTS
    String CMD_ADD_TEST_DRIVE_REQUEST = MODULE_TEST_DRIVE_NAME + "/" + "request";
    /**
     * The test-drive add template ends in /request. The update, get and delete templates reuse the
     * servicerequest segment, so those three resolve to services/testdrive/servicerequest/..., not
     * to the add path.
     */
    String CMD_UPDATE_TEST_DRIVE_REQUEST_VISIT_DATE = MODULE_TEST_DRIVE_NAME + "/" + "servicerequest" + "/{id}/{date}";
    String CMD_GET_TEST_DRIVE_REQUEST = MODULE_TEST_DRIVE_NAME + "/" + "servicerequest" + BY_ID;
    String CMD_DELETE_TEST_DRIVE_REQUEST = MODULE_TEST_DRIVE_NAME + "/" + "servicerequest" + BY_ID;
    //endregion

    //region NEWS
    String CMD_ADD_NEWS_LIKE = MODULE_NEWS_NAME;
    /**
     * CMD_ADD_NEWS_LIKE, CMD_DELETE_NEWS_LIKE and CMD_DELETE_NEWS_COMMENT all equal services/news.
     * Any difference between those operations has to come from the HTTP verb or the parameters,
     * not the path.
     */
    String CMD_DELETE_NEWS_LIKE = MODULE_NEWS_NAME;
    /**
     * The comment templates use the bare "news" segment instead of MODULE_NEWS_NAME, so they
     * resolve to news/{id}/comments. getNewsComments and both comment-posting methods bind that
     * route.
     */
    String CMD_GET_NEWS_COMMENTS = "news" + BY_ID + "/comments";
    String CMD_ADD_NEWS_COMMENT = "news" + BY_ID + "/comments";
    String CMD_DELETE_NEWS_COMMENT = MODULE_NEWS_NAME;
    //endregion

    //region CHATS
    String CMD_GET_CHAT_LIST = MODULE_CHAT + "/threads";
    String CMD_GET_CHAT_MESSAGES_ALL = MODULE_CHAT + "/network";
    /**
     * The get-messages and add-message templates are both chats/{id}. Only the verb a method
     * chooses separates reading messages from posting one.
     */
    String CMD_GET_CHAT_MESSAGES = MODULE_CHAT + BY_ID;
    String CMD_ADD_CHAT_MESSAGE = MODULE_CHAT + BY_ID;
    String CMD_CREATE_CHAT = MODULE_CHAT + "/create/dealer" + BY_DEALER_ID;
    String CMD_REMOVE_CHAT = MODULE_CHAT + "/remove" + BY_DEALER_ID;
    //endregion

    //region QUESTIONS
    String CMD_GET_QUESTIONS_ALL = MODULE_QUESTIONS_NAME + "/network";
    //endregion

    //region DEALERS COMMANDS
    String CMD_ADD_DEALER_CALL = MODULE_SERVICES_NAME + "/calls";
    String CMD_GET_DETAILS_TO = MODULE_PLANSERVICE_NAME + "/detail" + BY_DEALER_ID + "/{modelId}/{serviceId}";
    String CMD_ADD_QUESTION_ALL = MODULE_DEALER_NAME + "/givequestion";
    //endregion

    String CMD_GET_USER_MESSAGE = "users/messages" + BY_ID;
    String CMD_GET_SPECIAL_INFO = "users/specials" + BY_ID;

    //region IMAGES COMMANDS
    String CMD_ADD_IMAGE = MODULE_SERVICES_NAME + "/image";
    String CMD_ADD_IMAGE_BY_ID = MODULE_SERVICES_NAME + "/image" + BY_ID;
    //endregion
    //region SCHEDULE COMMANDS
    String CMD_GET_PLANNED_SERVICE_LIST = MODULE_SERVICES_NAME + "/planservice/list" + BY_ID;
    //endregion

    //region USER VEHICLES
    String CMD_ADD_USER_VEHICLE_BY_VIN = MODULE_USERS_NAME + "/vehicles/vin" + BY_VIN;
    //endregion

    //region USER HISTORY
    String CMD_GET_USER_HISTORY = MODULE_SERVICES_NAME + "/history/";
    //endregion

    //region STOCK ACCESSORIES
    String CMD_GET_STOCK_ACCESSORIES_SEARCH_FORM = MODULE_ACCESSORIES + "/search/form";
    String CMD_GET_STOCK_ACCESSORIES = MODULE_ACCESSORIES + "/search";
    String CMD_GET_STOCK_ACCESSORY_BY_ID = MODULE_ACCESSORY + BY_ID;
    /**
     * Built from three module names, this gives services/accessory/request, and with BY_ID
     * services/accessory/request/{id}. deleteStockAccessoryRequestRx targets that second form,
     * while deleteStockAccessoryRequest uses requests/accessories/{id}.
     */
    String CMD_REQUEST_STOCK_ACCESSORY = MODULE_SERVICES_NAME + "/" + MODULE_ACCESSORY + "/" + MODULE_REQUEST;
    String CMD_REQUEST_STOCK_ACCESSORY_BY_ID = MODULE_SERVICES_NAME + "/" + MODULE_ACCESSORY + "/" + MODULE_REQUEST + BY_ID;
    /**
     * This template embeds {brandId} directly instead of using a BY_ constant, so a method bound
     * to it needs BRAND_ID_PARAM as its path name.
     */
    String CMD_GET_STOCK_ACCESSORIES_CATEGORIES = MODULE_ACCESSORIES + "/categories/{brandId}";
    String CMD_GET_STOCK_ACCESSORIES_BRANDS = MODULE_ACCESSORIES + "/brands";
    //endregion

    //region TEST DRIVES
    String CMD_GET_TEST_DRIVE_CARS = MODULE_TEST_DRIVE_NAME + "/cars";
    String CMD_GET_TEST_DRIVE_DEALERS = MODULE_TEST_DRIVE_NAME + "/dealers" + BY_ID;
    /**
     * Two placeholders give services/testdrive/car/{tdCarId}/dealers/{dealerId}.
     * getTestDriveCarsAndDealersRx uses its own literal route with {idVehicle} and {idDealer}
     * instead.
     */
    String CMD_GET_TEST_DRIVE_CARS_AND_DEALERS = MODULE_TEST_DRIVE_NAME + "/car/{tdCarId}/dealers" + BY_DEALER_ID;
    String CMD_GET_TD_CARS_BY_DEALER = MODULE_TEST_DRIVE_NAME + "/carsbydealer" + BY_ID;
    //endregion

    //region TAXES AND FINES
    String CMD_GET_TAXES_UNPAYED = MODULE_TAXES_SEARCH + "/unpayed";
    String CMD_GET_TAXES_PAYED = MODULE_TAXES_SEARCH + "/payed";

    String CMD_GET_TAX = MODULE_TAXES + BY_ID;
    /**
     * Single-item routes append BY_ID to the module. getFineRx therefore requests
     * services/fines5/{id}, and getTaxRx requests services/tax/{id}.
     */
    String CMD_GET_FINE = MODULE_FINES + BY_ID;

    String CMD_GET_FINES_UNPAYED = MODULE_FINES_SEARCH + "/unpayed";
    String CMD_GET_FINES_PAYED = MODULE_FINES_SEARCH + "/payed";

    /**
     * Resolves to services/payment; makeFinePaymentRx sends a PUT to it.
     */
    String CMD_PUT_FINE_PAYMENT = MODULE_SERVICES_NAME + "/payment";
    //endregion

    //region WORK ORDERS
    String CMD_GET_WORK_ORDERS_BY_VIN = MODULE_SERVICES_NAME + MODULE_WORK_ORDERS + BY_VIN;
    //endregion

    //region ORDERS
    String CMD_GET_ORDERS_HISTORY = "orders" + BY_ID + "/history";
    //endregion

    //region PAYMENTS
    String CMD_PAYMENT_PROFILE = MODULE_USERS_ME + "/paymentInfo";
    /**
     * Resolves to payments/create; addPaymentRx sends a POST to it.
     */
    String CMD_CREATE_PAYMENT = MODULE_PAYMENTS + "/create";
    //endregion
    //endregion

    @GET(MODULE_DEALER_NAME + "s/search?isDeleted=false&fields=1,2,3,4,5")
    @Cache
    Observable<DmList<DealerShort>> getAllDealers();

    //region DEALERS REQUESTS
    @POST(MODULE_DEALER_NAME + "s/search")
    Observable<DmList<DealerShort>> getDealers(@Body SearchInfo searchInfo);

    @GET(MODULE_DEALER_NAME + "s/{id}")
    @Cache
    Observable<Dealer> getDealerFull(@Path(ID) String dealerid, @Query("fields") String fields);

    /**
     * Resolves to dealers/specials/{id}. Because pushed is a primitive boolean, it is always sent,
     * as pushed=true or pushed=false.
     */
    @GET(MODULE_DEALER_NAME + "s/specials/{id}")
    @Cache
    Observable<DealerSpecial> getDealerSpecialRx(@Path(ID) String dealerId, @Query(PUSHED) boolean pushed);

    /**
     * Here the id comes before "specials", giving dealers/{id}/specials. This is a different route
     * from getDealerSpecialRx and returns a list instead of one special.
     */
    @GET(MODULE_DEALER_NAME + "s/{id}/specials")
    @Cache
    Observable<DmList<DealerSpecialFeedItem>> getDealerSales(@Path(ID) String dealerId);

    /**
     * employeeType is a primitive int, so it is always appended; passing zero sends
     * employeeType=0.
     */
    @GET("dealers/{id}/employees")
    @Cache
    Observable<DmList<Employee>> getDealerEmployees(@Path(ID) String dealerId, @Query("employeeType") int employeeType);

    @GET(MODULE_DEALER_NAME + "s/{id}/departments")
    @Cache
    Observable<DmList<Department>> getDealerDepartments(@Path(ID) String id);

    /**
     * detailId fills the path maintenance/grids/{id}, while dealerId travels as a query value and
     * is left off when null.
     */
    @GET("maintenance/grids/{id}")
    Observable<ServiceDetail> getMaintenanceGridDetail(@Path(ID) String detailId, @Query(DEALER_ID) String dealerId);

    /**
     * A null modelId is skipped like any null query value, which leaves a bare maintenance/grids
     * request.
     */
    @GET("maintenance/grids")
    Observable<DmList<ServiceListInfo>> getMaintenanceGrid(@Query("modelId") String modelId);

    @GET(MODULE_DEALER_NAME + "s/services")
    @Cache
    Observable<DmList<DealerService>> getDealerServices();

    /**
     * This POST and the DELETE below share the route users/me/dealers/{id}/favorite; only the verb
     * differs. As a Completable, the call completes on a successful status without reading the
     * body and signals an error otherwise.
     */
    @POST(MODULE_USERS_ME + "/dealers" + BY_ID + "/favorite")
    Completable makeFavorite(@Path(ID) String dealerId);

    @DELETE(MODULE_USERS_ME + "/dealers" + BY_ID + "/favorite")
    Completable deleteFavorite(@Path(ID) String dealerId);

    //endregion

    //region EMPLOYEES
    @GET("employees" + BY_ID)
    @Cache
    Observable<Employee> getEmployee(@Path(ID) String employeeId);

    @GET("employees" + BY_ID + "/requests")
    Observable<DmList<EmployeeMessage>> getEmployeeMessages(@Path(ID) String employeeId);

    @GET("employees" + BY_ID + "/ratings")
    @Cache
    Observable<EmployeeRatingInfo> getEmployeeRateInfo(@Path(ID) String employeeId);

    /**
     * Same route as getEmployeeRateInfo, but sent as a POST with the EmployeeRate body serialized
     * by the configured converter.
     */
    @POST("employees" + BY_ID + "/ratings")
    Completable postEmployeeRate(@Path(ID) String employeeId, @Body EmployeeRate employeeRate);

    @POST(MODULE_USERS_ME + "/employees" + BY_ID + "/favorite")
    Completable postFavoriteEmployee(@Path(ID) String employeeId);
    //endregion

    //region CALLS
    @GET(MODULE_REQUEST + "s/calls/departments")
    Observable<DmList<OrderedDepartment>> getOrderedDepartments();

    /**
     * Both this method and CMD_ADD_DEALER_CALL resolve to services/calls. The subscriber receives
     * the raw ResponseBody unparsed; an OkHttp body holds its connection until it is closed or
     * fully read.
     */
    @POST(MODULE_SERVICES_NAME + "/calls")
    Observable<ResponseBody> logCallRx(@Body PhoneCallInfo callInfo);

    /**
     * The OrderCallEntity posted to requests/calls is answered with a new OrderCallEntity parsed
     * from the reply, not with the object passed in.
     */
    @POST(MODULE_REQUEST + "s/calls")
    Observable<OrderCallEntity> orderCallRx(@Body OrderCallEntity orderCallRequest);

    @GET(MODULE_REQUEST + "s/calls" + BY_ID)
    Observable<OrderCallEntity> getCall(@Path(ID) String id);

    /**
     * Shares requests/calls/{id} with getCall; the DELETE verb alone selects removal.
     */
    @DELETE(MODULE_REQUEST + "s/calls" + BY_ID)
    Completable removeCall(@Path(ID) String id);

    //endregion

    //region NEWS
    @GET("feed")
    @Cache
    Observable<DmList<FeedItem>> getNewsFeed(@Query("providers") String subscribers, @Query("brands") String brandsIds, @Query("take") int take, @Query("skip") int skip, @Query("onlyLiked") Boolean myNews);

    @GET("feed/providers")
    @Cache
    Observable<DmList<Provider>> getNewsProviders();

    @GET("news" + BY_ID)
    Observable<News> getNews(@Path(ID) String id);

    /**
     * likeNews and unlikeNews share news/{id}/like, distinguished only by POST versus DELETE.
     */
    @POST("news" + BY_ID + "/like")
    Completable likeNews(@Path(ID) String id);

    @DELETE("news" + BY_ID + "/like")
    Completable unlikeNews(@Path(ID) String id);

    @GET(CMD_GET_NEWS_COMMENTS)
    Observable<DmList<NewsComment>> getNewsComments(@Path(ID) String id);

    /**
     * addNewsComment and addNewsCommentRx have identical annotations and parameters. Both send the
     * same POST to news/{id}/comments with a NewsCommentText body.
     */
    @POST(CMD_ADD_NEWS_COMMENT)
    Completable addNewsComment(@Path(ID) String id, @Body NewsCommentText comment);

    @POST(CMD_ADD_NEWS_COMMENT)
    Completable addNewsCommentRx(@Path(ID) String id, @Body NewsCommentText comment);
    //endregion

    //region CHATS aka SCHAT
    @GET(CMD_GET_CHAT_LIST)
    Observable<DmList<Chat>> getChatListRx();

    @GET(CMD_GET_CHAT_MESSAGES_ALL)
    Observable<DmList<ChatMessage>> getChatMessagesAllRx();

    @GET(CMD_GET_CHAT_MESSAGES)
    Observable<DmList<ChatMessage>> getChatMessagesRx(@Path(ID) String id);

    /**
     * Retrofit matches parameters by their annotations, not by position, so the body can come
     * before the path id.
     */
    @POST(CMD_ADD_CHAT_MESSAGE)
    Observable<ResponseBody> addChatMessageRx(@Body ChatMessage chatMessage, @Path(ID) String id);

    /**
     * A PUT on chats/create/dealer/{dealerId} answers with the chat's message list directly.
     */
    @PUT(CMD_CREATE_CHAT)
    Observable<DmList<ChatMessage>> createChat(@Path(DEALER_ID) String dealerId);

    @DELETE(CMD_REMOVE_CHAT)
    Observable<ResponseBody> removeChatRx(@Path(DEALER_ID) String dealerId);
    //endregion

    //region MAIN
    @POST("subscriptions")
    Completable pushSubscribe(@Body PushSubscription pushSubscription);

    /**
     * The token becomes the last path segment, subscriptions/{token}. Retrofit URL-encodes path
     * values by default, so a slash inside a token is escaped instead of adding a segment.
     */
    @DELETE("subscriptions/{token}")
    Completable pushUnsubscribe(@Path("token") String token);

    @GET(CMD_GET_REFUSE_USER)
    Observable<ResponseBody> refuseUser();

    /**
     * A null query is skipped, sending a bare search request.
     */
    @GET("search")
    Observable<SearchResult> search(@Query("query") String query);

    @Cache
    @GET("app/settings")
    Observable<ServerConfig> getServerConfig();

    @Cache
    @GET("roadsideassistances")
    Observable<DmList<RoadAssist>> getRoadAssists();

    //endregion

    //region USERS
    @GET(MODULE_USERS_NAME + "/status")
    Single<UserTypeInfo> getUserType(@Query("phone") String phone);

    /**
     * Posts the whole User object as the body to users/restorepassword and hands back the raw
     * reply.
     */
    @POST(CMD_RESTORE_PASSWORD)
    Observable<ResponseBody> restorePasswordRx(@Body User user);

    @POST("users/me/password")
    Completable setPassword(@Body AuthPassword authPassword);

    /**
     * Uses the same AuthPassword body as setPassword but goes to the validate sub-route. The
     * Single emits exactly one AuthValidateEntity or an error.
     */
    @POST("users/me/password/validate")
    Single<AuthValidateEntity> validatePassword(@Body AuthPassword authPassword);

    @PUT("users/me/phone")
    Completable newPhone(@Body PhoneRequest phoneEntity);

    @PUT("users/me")
    Completable updateUser(@Body UpdateUserEntity user);

    /**
     * Posts an AuthCode to users/me/phone/code, a sub-route of the phone route that newPhone
     * updates with a PUT.
     */
    @POST("users/me/phone/code")
    Completable checkPhoneCode(@Body AuthCode code);

    /**
     * MODULE_USERS_NAME + "/me" equals MODULE_USERS_ME; the same path is just written two ways.
     */
    @Cache
    @GET(MODULE_USERS_NAME + "/me")
    Observable<User> getUser();

    @Cache
    @GET("users/me/percent")
    Observable<UserRating> getUserRating();

    /**
     * DELETE on users/me, the same route getUser reads and updateUser changes with a PUT.
     */
    @DELETE(MODULE_USERS_NAME + "/me")
    Completable removeAccount();

    @Cache
    @GET(CMD_GET_USER_ORDERS)
    Observable<DmList<Order>> getUserOrdersRx();

    @Cache
    @GET("users/me/requests")
    Observable<DmList<UserHistoryItem>> getServiceHistoryRx();

    /**
     * Resolves to users/wasupdated. The Boolean is produced by the configured converter from the
     * response body.
     */
    @GET(CMD_GET_USER_PROFILE_UPDATE_STATE)
    Observable<Boolean> getUserProfileUpdateStateRx();

    @POST("users/me/feedbacks")
    Completable giveDealerFeedbackRx(@Body DealerFeedback feedback);

    @POST("app/feedbacks")
    Completable giveAppFeedbackRx(@Body Feedback feedback);
    //endregion

    //region BONUSES
    @Cache
    @GET("users/me/bonuses")
    Observable<DmList<LoyaltyUserData>> getBonusCards();

    /**
     * Deletes users/me/bonuses/{id} and returns the raw body; getBonusCards and addBonusCard use
     * the same collection route without an id.
     */
    @DELETE("users/me/bonuses" + BY_ID)
    Observable<ResponseBody> deleteBonusCard(@Path(ID) String id);

    @POST("users/me/bonuses")
    Observable<LoyaltyUserData> addBonusCard(@Body LoyaltyAuthData loyaltyAuthData);

    /**
     * Paging values are primitive ints, so page and count are always appended, for example
     * page=0&count=20.
     */
    @Cache
    @GET("users/me/bonuses" + BY_ID + "/operations")
    Observable<DmList<LoyaltyOperation>> getBonusOperations(@Path(ID) String id, @Query("page") int page, @Query("count") int count);

    //endregion

    //region SPECIALS
    @Cache
    @GET(MODULE_USERS_ME + "/personaloffers" + BY_ID)
    Observable<UserSpecial> getUserSpecialRx(@Path(ID) String specialId, @Query(PUSHED) boolean pushed);

    @Cache
    @GET("users/me/personaloffers")
    Observable<DmList<PersonalFeedItem>> getUserSpecials();
    //endregion

    //region DEALERS
    @GET(MODULE_DEALER_NAME + "s" + BY_ID + "/timeslots" + BY_REQUEST_TYPE)
    Observable<DmList<TimeSlot>> getTimeSlots(@Path(REQUEST_TYPE) String requestType, @Path(ID) String dealerId, @Query("dateStart") Date dateStart, @Query("dateEnd") Date dateEnd);

    /**
     * Resolves to dealers/{dealerId}/timeslots/{requestType}/period. getTimeSlots serves the same
     * family with {id} in the dealer position.
     */
    @GET("dealers" + BY_DEALER_ID + "/timeslots" + BY_REQUEST_TYPE + "/period")
    Observable<DealerTimePeriod> getTimeslotsIntervalForDealer(@Path(DEALER_ID) String dealerId, @Path(REQUEST_TYPE) String requestType);

    /**
     * The template is testdrive/vehicles/{id}/dealers/{dealerId}/timeslots. The second parameter
     * fills {id} and the first fills {dealerId}, because binding is by name. The two dates go out
     * as dateStart and dateEnd, formatted by the string converters registered with Retrofit.
     */
    @GET("testdrive/vehicles" + BY_ID + "/dealers" + BY_DEALER_ID + "/timeslots")
    Observable<DmList<TimeSlot>> getTDTimeSlots(@Path(DEALER_ID) String dealerId, @Path(ID) String testDriveCarId, @Query("dateStart") Date visitDate, @Query("dateEnd") Date visitDate1);

    /**
     * Returns plain dealer id strings for one test-drive vehicle. getDealersByTestDriveCarIdRx
     * instead returns full Dealer objects from services/testdrive/dealers/{id}.
     */
    @GET("testdrive/vehicles" + BY_ID + "/dealers")
    @Cache
    Observable<DmList<String>> getDealersByTestDriveCarId(@Path(ID) String testDriveCarId);

    @Cache
    @GET("testdrive/dealers/{id}/vehicles")
    Observable<DmList<TestDriveCar>> getTestDriveCarsByDealerIdRx(@Path(ID) String id);

    @Cache
    @GET("testdrive/vehicles")
    Observable<DmList<TestDriveCar>> getTestDriveCarsRx();

    @GET(MODULE_TEST_DRIVE_NAME + "/dealers/{id}")
    Observable<DmList<Dealer>> getDealersByTestDriveCarIdRx(@Path(ID) String testDriveCarId);

    /**
     * The literal placeholders {idVehicle} and {idDealer} are bound by those exact names, not by
     * ID or DEALER_ID.
     */
    @GET("testdrive/vehicles/{idVehicle}/dealers/{idDealer}/similarcars")
    Observable<DmList<TestDriveCar>> getTestDriveCarsAndDealersRx(@Path("idVehicle") String tdCarId, @Path("idDealer") String dealerId);

    @GET("requests/testdrives/{id}")
    Observable<TestDriveRequest> getTestDriveRequestRx(@Path(ID) String id);
    //endregion

    //region USERS QUESTIONS
    @Cache
    @GET(CMD_GET_QUESTIONS_ALL)
    Observable<DmList<DialogItem>> getDialogItemsRx();

    /**
     * This overload of getDialogItemsRx reads users/me/questions, filtered by dealerId. The
     * no-argument version reads questions/network.
     */
    @Cache
    @GET("users/me" + "/questions")
    Observable<DmList<DialogItem>> getDialogItemsRx(@Query(DEALER_ID) String dealerId);


    @Cache
    @GET(MODULE_DEALER_NAME + "s/questions/threads")
    Observable<DmList<ThreadItem>> getThreadItems();
    //endregion

    //region AUTO BRANDS
    @Cache
    @GET("vehicles/brands?isDeleted=false")
    Observable<DmList<Brand>> getBrands();

    /**
     * isDeleted=false is fixed in the URL literal. Retrofit allows a static query in the relative
     * URL as long as that query holds no placeholder.
     */
    @GET("vehicles/brands/{id}/models?isDeleted=false")
    Observable<DmList<CarModel>> getBrandModels(@Path("id") String id);

    @Cache
    @GET("cities?isDeleted=false")
    Observable<DmList<City>> getCities();

    @GET("vehicles/brands/{id}/transmissiontypes")
    Observable<DmList<TransmissionType>> getTransmissionTypesByBrandIdRx(@Path("id") String id);

    @GET("vehicles/brands/{id}/enginetypes")
    Observable<DmList<EngineType>> getEngineTypesByBrandIdRx(@Path("id") String id);
    //endregion

    //region IMAGES
    @Multipart
    @POST("app/images")
    Observable<DmList<ImageInfo>> addImageStreamRx(@Part MultipartBody.Part image);

    //endregion

    //region PLANNED MAINTENANCE
    @POST("requests/maintenances")
    Completable addPlanServiceRequest(@Body PlanServiceRequest serviceRequest);

    /**
     * The new date is sent as a ServiceRequestDateUpdate body on requests/maintenances/{id},
     * unlike the CMD visit-date constants, which carry it in a {date} path segment.
     */
    @PUT("requests/maintenances" + BY_ID)
    Completable updatePlanServiceRequestVisitDate(@Path(ID) String id, @Body ServiceRequestDateUpdate date);

    @GET("requests/maintenances" + BY_ID)
    Observable<PlanServiceRequest> getPlanServiceRequestRx(@Path(ID) String id);

    @DELETE("requests/maintenances" + BY_ID)
    Completable deletePlanServiceRequest(@Path(ID) String id);

    /**
     * Resolves to users/messages/{id} through CMD_GET_USER_MESSAGE.
     */
    @GET(CMD_GET_USER_MESSAGE)
    Observable<UserMessage> getUserMessage(@Path(ID) String id);
    //endregion

    //region USER VEHICLES
    @Cache
    @GET(MODULE_USERS_ME + "/vehicles")
    Observable<DmList<UserVehicle>> getUserVehicles();

    @Cache
    @GET(MODULE_USERS_ME + "/vehicles" + BY_ID)
    Observable<UserVehicle> getVehicleProfile(@Path(ID) String carId);

    /**
     * The POST answers with an IdItem for the vehicle just added. updateUserVehicleRx and
     * deleteUserVehicleRx then address that vehicle as users/me/vehicles/{id}.
     */
    @POST(MODULE_USERS_ME + "/vehicles")
    Observable<IdItem> addUserVehicle(@Body UserVehicleShort userVehicleShort);

    @PUT(MODULE_USERS_ME + "/vehicles" + BY_ID)
    Completable updateUserVehicleRx(@Path(ID) String carId, @Body UserVehicleShort userVehicleShort);

    @DELETE(MODULE_USERS_ME + "/vehicles" + BY_ID)
    Completable deleteUserVehicleRx(@Path(ID) String userVehicleId);
    //endregion

    //region CREDIT
    @POST("requests/credits")
    Observable<CarCreditEntity> registerCredit(@Body CarCreditEntity credit);

    @GET("requests/credits" + BY_ID)
    Observable<CarCreditEntity> getCredit(@Path(ID) String id);

    @DELETE("requests/credits" + BY_ID)
    Completable deleteCredit(@Path(ID) String id);

    @GET("credit/dealers")
    Observable<DmList<DealerToBrands>> getCreditData();

    /**
     * Returns dealer id strings only, not Dealer objects.
     */
    @GET("credit/models/{modelId}/dealers")
    Observable<DmList<String>> getCreditDealersByModel(@Path("modelId") String modelId);

    @GET("credit/brands" + BY_ID + "/models")
    Observable<DmList<CarModel>> getCreditModelsByBrand(@Path(ID) String brandId);

    /**
     * The signature lists brandId first, but the template has {dealerId} before {brandId}.
     * Retrofit binds by the names BRAND_ID_PARAM and DEALER_ID, so the order does not matter.
     */
    @GET("credit/dealers/{dealerId}/brands/{brandId}/models")
    Observable<DmList<CarModel>> getCreditModelsByBrandAndDealer(@Path(BRAND_ID_PARAM) String brandId, @Path(DEALER_ID) String dealerId);
    //endregion

    //region INSURANCE
    @GET("insurance/types")
    Observable<DmList<InsuranceType>> getInsuranceTypesRx();

    /**
     * The request type differs from the response: an InsuranceRequestEntity goes up, and an
     * InsuranceEntity is parsed from the reply.
     */
    @POST("requests/insurances")
    Observable<InsuranceEntity> registerInsurance(@Body InsuranceRequestEntity insurance);

    @GET("requests/insurances" + BY_ID)
    Observable<InsuranceEntity> getInsurance(@Path(ID) String id);

    @DELETE("requests/insurances" + BY_ID)
    Completable deleteInsurance(@Path(ID) String id);
    //endregion

    //region ORDER APP
    @POST("app/firstOpen")
    Completable logFirstOpenEvent(@Body FirstOpenEvent event);
    //endregion

    //region USER VEHICLES USERS
    @POST(MODULE_USERS_ME + "/vehicles" + BY_ID + "/users")
    Completable addVehiclesUser(@Path(ID) String idVehicle, @Body PhoneRequest phone);

    /**
     * Both placeholders are literal names, giving users/me/vehicles/{idVehicle}/users/{idUser}.
     */
    @DELETE(MODULE_USERS_ME + "/vehicles/{idVehicle}/users/{idUser}")
    Completable removeVehiclesUser(@Path("idVehicle") String idVehicle, @Path("idUser") String idUser);

    @GET(MODULE_USERS_ME + "/vehicles" + BY_ID + "/users")
    @Cache
    Observable<DmList<VehiclesUser>> getVehiclesUsers(@Path(ID) String idVehicle);
    //endregion

    //region USER VEHICLES BY VIN
    @POST(CMD_ADD_USER_VEHICLE_BY_VIN)
    Observable<ResponseBody> addUserVehicleByVin(@Path("vin") String vin);
    //endregion

    //region AUTOPARTS
    @POST("requests/autoparts")
    Completable createAutoPartsRequest(@Body AutoPartsRequest autoPartsRequest);

    /**
     * The Single emits exactly one AutoPartsRequest or an error. The literal path name "id" equals
     * ID.
     */
    @GET("requests/autoparts" + BY_ID)
    Single<AutoPartsRequest> getAutoPartsRequest(@Path("id") String id);

    @DELETE("requests/autoparts" + BY_ID)
    Completable deleteAutoPartsRequest(@Path("id") String id);
    //endregion

    //region DEALER COMMANDS
    @GET(MODULE_USERS_ME + "/vehicles" + BY_ID + "/requests")
    Observable<DmList<UserHistoryItem>> getServiceHistoryForVehicle(@Path(ID) String id);

    /**
     * A PUT whose body is a whole DmList of ServiceHistoryToDelete items, sent to
     * users/me/requests/erase.
     */
    @PUT(MODULE_USERS_ME + "/requests/erase")
    Completable deleteServiceHistory(@Body DmList<ServiceHistoryToDelete> body);
    //endregion

    //region USER QUESTION COMMANDS
    @POST(CMD_ADD_QUESTION_ALL)
    Completable addQuestionRx(@Body AppQuestion appQuestion);

    /**
     * This overload of addQuestionRx posts a DialogItem to dealers/{id}/questions. The AppQuestion
     * overload posts to dealer/givequestion.
     */
    @POST("dealers" + BY_ID + "/questions")
    Completable addQuestionRx(@Body DialogItem question, @Path(ID) String dealerId);
    //endregion

    //region SERVICES AND TEST DRIVE REQUESTS
    @POST("requests/services")
    Completable addServiceRequest(@Body ServiceRequest consultationRequest);

    @POST("requests/testdrives")
    Completable addTestDriveRequest(@Body TestDriveRequest tdRequest);

    /**
     * Like updateServiceRequestVisitDate, this sends the new date as a ServiceRequestDateUpdate
     * body on the request's own route.
     */
    @PUT("requests/testdrives/{id}")
    Completable updateTestDriveVisitDate(@Path(ID) String id, @Body ServiceRequestDateUpdate date);

    @PUT("requests/services/{id}")
    Completable updateServiceRequestVisitDate(@Path(ID) String id, @Body ServiceRequestDateUpdate date);

    @GET("requests/services" + BY_ID)
    Observable<ServiceRequest> getServiceRequestRx(@Path(ID) String id);

    @DELETE("requests/services" + BY_ID)
    Completable deleteServiceRequest(@Path(ID) String id);

    @DELETE("requests/testdrives" + BY_ID)
    Completable deleteTestDriveRequest(@Path(ID) String id);

    /**
     * Resolves to users/me/requests/{id}/histories, not the CMD_GET_REQUEST_HISTORY route
     * requests/{id}/history.
     */
    @GET(MODULE_USERS_ME + "/requests" + BY_ID + "/histories")
    Observable<DmList<RequestHistoryItem>> getStatusHistoryRx(@Path(ID) String id);
    //endregion

    //region DEALERS/WORKORDERS
    @GET(CMD_GET_WORK_ORDERS_BY_VIN)
    Observable<DmList<WorkOrder>> getServiceBookWorkOrders(@Path(VIN) String vin);
    //endregion

    //region USER MESSAGES
    @POST(MODULE_REQUEST + "s/employees")
    Completable addMessageToEmployee(@Body EmployeeMessageRequest employeeMessageRequest);

    //endregion

    //region STOCKS
    @GET("stock" + BY_STOCK_TYPE + "/vehicles" + BY_ID)
    Observable<StockItem> getStockCar(@Path(STOCK_TYPE) String type, @Path(ID) String id);

    /**
     * Resolves to stock/{type}/brands/{id}/models, with the brand id filling {id}.
     */
    @GET("stock" + BY_STOCK_TYPE +"/brands" + BY_ID + "/models")
    Observable<DmList<CarModelBase>> getStockBrandModels(@Path(STOCK_TYPE) String type, @Path(ID) String brandId);

    @GET("stock/{type}/brands")
    Observable<DmList<Brand>> getStockBrands(@Path("type") String type);

    /**
     * Each map entry becomes one query parameter, so an empty map gives a bare stock/{type}.
     * Retrofit throws IllegalArgumentException for a null map, a null key or a null value.
     */
    @GET("stock"+BY_STOCK_TYPE)
    Observable<DmList<StockSimpleItem>> getStockCars(@Path(STOCK_TYPE) String type, @QueryMap Map<String, String> filters);

    /**
     * Same filter handling as getStockCars, but against stock/{type}/form.
     */
    @GET("stock"+BY_STOCK_TYPE+"/form")
    Observable<StockSearchForm> getStockSearch(@Path(STOCK_TYPE) String type, @QueryMap Map<String, String> filters);

    //endregion

    //////////////////////////// STOCK ACCESSORIES
    @GET(MODULE_ACCESSORIES + "/form")
    Single<StockAccessoriesSearchForm> getStockAccessoriesSearchForm(@QueryMap Map<String, String> filters);

    @GET(MODULE_ACCESSORIES)
    Single<DmList<StockAccessoryBase>> getStockAccessories(@QueryMap Map<String, String> filters);

    /**
     * Resolves to accessories/{id}. CMD_GET_STOCK_ACCESSORY_BY_ID is the singular accessory/{id},
     * a separate route.
     */
    @GET(MODULE_ACCESSORIES + BY_ID)
    Single<StockAccessory> getStockAccessory(@Path(ID) String id);

    /**
     * Resolves to accessories/brands/{id}/categories. CMD_GET_STOCK_ACCESSORIES_CATEGORIES has a
     * different shape, accessories/categories/{brandId}.
     */
    @GET(MODULE_ACCESSORIES + "/brands" + BY_ID + "/categories")
    Single<DmList<AccessoryCategory>> getStockAccessoriesCategories(@Path(ID) String brandId);

    @GET(CMD_GET_STOCK_ACCESSORIES_BRANDS)
    Single<DmList<Brand>> getStockAccessoriesBrands();

    @POST("requests/accessories")
    Completable requestStockAccessory(@Body StockAccessoryRequest body);

    @GET("requests/accessories" + BY_ID)
    Single<StockAccessoryRequest> getRequestStockAccessory(@Path(ID) String id);

    @DELETE("requests/accessories" + BY_ID)
    Completable deleteStockAccessoryRequest(@Path(ID) String id);

    /**
     * Resolves to services/accessory/request/{id} through CMD_REQUEST_STOCK_ACCESSORY_BY_ID and
     * returns the raw body. deleteStockAccessoryRequest above uses requests/accessories/{id}
     * instead.
     */
    @DELETE(CMD_REQUEST_STOCK_ACCESSORY_BY_ID)
    Observable<ResponseBody> deleteStockAccessoryRequestRx(@Path(ID) String id);

    ////////////////////////// TAXES AND FINES
    @GET(CMD_GET_TAXES_PAYED)
    Observable<FinesTaxesWrapper<Tax>> getTaxesPayedRx(@Query("inn") String inn);

    /**
     * The unpaid tax search takes only the inn value, which is dropped from the query when null.
     */
    @GET(CMD_GET_TAXES_UNPAYED)
    Observable<FinesTaxesWrapper<Tax>> getTaxesUnpayedRx(@Query("inn") String inn);

    @GET(CMD_GET_TAX)
    Observable<TaxExtended> getTaxRx(@Path(ID) String id);

    @GET(CMD_GET_FINE)
    Observable<FineExtended> getFineRx(@Path(ID) String id);

    /**
     * Overload selecting payed fines by vehicleId. The next overload hits the same route with
     * driverLicense and regCertNumber; null strings are skipped, while page and count are always
     * sent.
     */
    @GET(CMD_GET_FINES_PAYED)
    Observable<FinesTaxesWrapper<Fine>> getFinesPayedRx(@Query("vehicleId") String vehicleId, @Query("page") int page, @Query("count") int count);

    @GET(CMD_GET_FINES_PAYED)
    Observable<FinesTaxesWrapper<Fine>> getFinesPayedRx(@Query("driverLicense") String driverLicense, @Query("regCertNumber") String regCertNumber, @Query("page") int page, @Query("count") int count);

    /**
     * Unpaid counterpart of the vehicleId overload above, at services/fines5/search/unpayed. It is
     * followed by the document-based overload.
     */
    @GET(CMD_GET_FINES_UNPAYED)
    Observable<FinesTaxesWrapper<Fine>> getFinesUnpayedRx(@Query("vehicleId") String vehicleId, @Query("page") int page, @Query("count") int count);

    @GET(CMD_GET_FINES_UNPAYED)
    Observable<FinesTaxesWrapper<Fine>> getFinesUnpayedRx(@Query("driverLicense") String driverLicense, @Query("regCertNumber") String regCertNumber, @Query("page") int page, @Query("count") int count);

    /**
     * A PUT to services/payment whose reply is parsed into FinesStore.WrapperUrl.
     */
    @PUT(CMD_PUT_FINE_PAYMENT)
    Observable<FinesStore.WrapperUrl> makeFinePaymentRx(@Body PaymentRequest request);

    //region ORDERS REQUEST HISTORY
    @GET(CMD_GET_ORDERS_HISTORY)
    Observable<DmList<State>> getOrdersHistoryRx(@Path(ID) String id);
    //endregion

    //region PAYMENT PROFILE
    @GET(CMD_PAYMENT_PROFILE)
    Observable<List<PaymentProfile>> getPaymentProfileRx(@Query("inn") String inn, @Query("regCertNumber") String regCertNumber, @Query("driverLicence") String driverLicense);

    /**
     * The same users/me/paymentInfo route is read with GET, sent a PUT that returns a String, and
     * sent a POST that returns the raw body. The verb alone selects the operation.
     */
    @PUT(CMD_PAYMENT_PROFILE)
    Observable<String> createPaymentProfileRx(@Body PaymentProfile paymentProfile);

    @POST(CMD_PAYMENT_PROFILE)
    Observable<ResponseBody> updatePaymentProfileRx(@Body PaymentProfile paymentProfile);
    //endregion

    //region SEARCH
    @GET("search/addressBook")
    Observable<SearchResult> searchEmployees(@Query("query") String query, @Query("token") String token);
    //endregion

    //region PAYMENT
    @POST(CMD_CREATE_PAYMENT)
    Observable<ResponseBody> addPaymentRx(@Body Payment payment);
    //endregion

}
