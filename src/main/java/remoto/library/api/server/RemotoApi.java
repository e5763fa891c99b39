/*
 * Holds one client for each back-end service the library talks to and hands them out through the
 * Api getters. Instances come only from the nested Builder, which captures locale and key once,
 * creates each provider when its method is called, and passes them all to the private constructor
 * in build(). remoto() is the one switch point: it returns the demo or the live ApiRemoto
 * according to the demo flag, which setDemo can change after construction. The header names,
 * content types and timeouts are package-private so the other classes of this package can use
 * them.
 */
package remoto.library.api.server;

import android.content.Context;

import java.io.InputStream;

import okhttp3.OkHttpClient;

import remoto.library.RemotoLib;

public class RemotoApi implements Api {

    // region region - Declaration
    static final String SERVER_CHECK_PAYMENT = "payment";
    static final String HEADER_ACCEPT_ENCODING = "Accept-Encoding";
    static final String HEADER_ACCEPT_LANGUAGE = "Accept-Language";
    static final String ACCEPT_ENCONDING_GZIP = "gzip";
    static final String HEADER_API_KEY = "x-api-key";
    static final String HEADER_VERSION = "x-api-version";
    static final String HEADER_CONTENT_TYPE = "Content-Type";
    static final String HEADER_ACCEPT = "Accept";
    static final String HEADER_AUTHORIZATION = "Authorization";
    static final String HEADER_SERVER_CHECK = "Server-Check";
    static final String CONTENT_TYPE_JSON = "application/json";
    static final String CONTENT_TYPE_JSON_WITH_CHARSET = "application/json; charset=utf-8";
    static final long TIMEOUT_DEFAULT = 30000;
    static final long TIMEOUT_LONG = 120000;

    /**
     * Each of these stays null if the matching Builder method was never called, and its getter
     * then returns null.
     */
    private final ApiGpsRuamc apiGpsRuamc;
    private final ApiInfinityCa apiInfinityCa;
    private final ApiInsurance apiInsurance;
    private final ApiOrders apiOrders;
    private final ApiRemoto apiBaseRemoto;
    private final ApiRemoto apiDemoRemoto;
    private final ApiServerStatus apiServerStatus;
    private final ApiZendesk apiZendesk;
    private final ApiGeocode apiGeocode;
    // endregion region - Declaration

    //------------------------------------------------------------------------
    public static RemotoApi getInstance() {
        // Delegates to RemotoLib.getApi(); this class keeps no static instance of its own.
        return RemotoLib.getApi();
    }

    // region region - Is demo
    private boolean isDemo;

    @Override
    public void setDemo(boolean demo) {
        // Changes which provider later remoto() calls return; a provider a caller has already
        // fetched is not swapped.
        isDemo = demo;
    }

    @Override
    public ApiGpsRuamc gpsRuamc() {
        return apiGpsRuamc;
    }

    @Override
    public ApiInfinityCa infinityCa() {
        return apiInfinityCa;
    }

    @Override
    public ApiInsurance insurance() {
        return apiInsurance;
    }

    @Override
    public ApiOrders orders() {
        return apiOrders;
    }

    @Override
    public ApiRemoto remoto() {
        // If the flag selects a provider whose Builder method was never called, this returns null.
        return isDemo ? apiDemoRemoto : apiBaseRemoto;
    }

    @Override
    public ApiRemoto baseRemoto() {
        // Returns the live provider whatever the demo flag says; demoRemoto does the same for the
        // demo one.
        return apiBaseRemoto;
    }

    @Override
    public ApiRemoto demoRemoto() {
        return apiDemoRemoto;
    }

    @Override
    public ApiServerStatus serverStatus() {
        return apiServerStatus;
    }

    @Override
    public ApiZendesk zendesk() {
        return apiZendesk;
    }

    @Override
    public ApiGeocode geocode() {
        return apiGeocode;
    }

    private String remotoEndPoint;
    // endregion region - Is demo

    // region region - Constructor
    private RemotoApi(
            boolean demo,
            String endPoint,
            ApiGpsRuamc gpsRuamc,
            ApiInfinityCa infinityCa,
            ApiInsurance logoInsurance,
            ApiOrders orders,
            ApiRemoto baseRemoto,
            ApiRemoto demoRemoto,
            ApiServerStatus serverStatus,
            ApiZendesk zendesk,
            ApiGeocode geoCodes) {
        isDemo = demo;
        remotoEndPoint = endPoint;
        apiGpsRuamc = gpsRuamc;
        apiInfinityCa = infinityCa;
        apiInsurance = logoInsurance;
        apiOrders = orders;
        apiBaseRemoto = baseRemoto;
        apiDemoRemoto = demoRemoto;
        apiServerStatus = serverStatus;
        apiZendesk = zendesk;
        apiGeocode = geoCodes;
    }
    // endregion region - Constructor

    // region region - Getter/Setter
    public boolean isDemo() {
        return isDemo;
    }

    public String getRemotoEndPoint() {
        // This is the endpoint given to Builder.apiRemoto, or null if that method was not called,
        // since no other Builder method records its endpoint.
        return remotoEndPoint;
    }
    // endregion region - Getter/Setter

    // region class - Builder
    // ************************************************************************
    public static class Builder {

        // region region - Declaration
        private String endPoint;
        /**
         * Starts false, so build() gives a live-mode api unless setDemo(true) was called.
         */
        private boolean isDemo;
        private String locale;
        private String apiKey;

        private ApiGpsRuamc apiGpsRuamc;
        private ApiInfinityCa apiInfinityCa;
        private ApiInsurance apiInsurance;
        private ApiOrders apiOrders;
        private ApiRemoto apiBaseRemoto;
        private ApiRemoto apiDemoRemoto;
        private ApiServerStatus apiServerStatus;
        private ApiZendesk apiZendesk;
        private ApiGeocode apiGeocode;
        // endregion region - Declaration

        //--------------------------------------------------------------------
        public Builder(String locale, String apiKey) {
            // locale and apiKey are fixed here and passed to the providers created later;
            // apiGpsRuamc takes its own key instead.
            this.locale = locale;
            this.apiKey = apiKey;
        }

        //--------------------------------------------------------------------
        public Builder setDemo(boolean isDemo) {
            this.isDemo = isDemo;
            return this;
        }

        //--------------------------------------------------------------------
        public Builder apiGpsRuamc(
                String endPoint,
                InputStream aws,
                String apiKey) {
            // The apiKey parameter shadows the Builder's key, so GpsRuamc uses the key given here.
            apiGpsRuamc = new ProviderGpsRuamc(endPoint, locale, aws, apiKey);
            return this;
        }

        //--------------------------------------------------------------------
        public Builder apiInfinityCa(String endPoint) {
            apiInfinityCa = new ProviderInfinityCa(endPoint, locale);
            return this;
        }

        public Builder apiInsurance(String endPoint) {
            // Passes null for both pass values.
            apiInsurance = new ProviderInsurance(endPoint, locale, apiKey, null, null);
            return this;
        }

        //--------------------------------------------------------------------
        public Builder apiInsurance(
                String endPoint,
                String insuranceLogin,
                String insurancePass) {
            apiInsurance = new ProviderInsurance(
                    endPoint,
                    locale,
                    apiKey,
                    insuranceLogin,
                    insurancePass);
            return this;
        }

        //--------------------------------------------------------------------
        public Builder apiOrders(
                String endPoint) {
            // Calling a provider method again replaces the provider it made before, so the last
            // call wins.
            apiOrders = new ProviderOrders(endPoint, locale, apiKey);
            return this;
        }

        //--------------------------------------------------------------------
        public Builder apiDemoRemoto(Context context) {
            // Only the demo provider needs a Context; it takes no endpoint or key.
            apiDemoRemoto = new ProviderDemoRemoto(context);
            return this;
        }

        //--------------------------------------------------------------------
        public Builder apiRemoto(String endPoint, OkHttpClient client) {
            // The only Builder method that records an endpoint; build() passes it on for
            // getRemotoEndPoint.
            this.endPoint = endPoint;
            apiBaseRemoto = new ProviderRemoto(endPoint, locale, apiKey, client);
            return this;
        }

        //--------------------------------------------------------------------
        public Builder apiServerStatus(String endPoint) {
            apiServerStatus = new ProviderServerStatus(endPoint, locale);
            return this;
        }

        //--------------------------------------------------------------------
        public Builder apiZendesk(
                String endPoint,
                String zendeskEmail,
                String zendeskTokenPass) {
            apiZendesk = new ProviderZendesk(endPoint, locale, zendeskEmail, zendeskTokenPass);
            return this;
        }

        //--------------------------------------------------------------------
        public Builder apiGeocode() {
            // The default endpoint; apiGeocode(endPoint) points it elsewhere.
            return apiGeocode("http://maps.googleapis.com/");
        }

        //--------------------------------------------------------------------
        public Builder apiGeocode(String endPoint) {
            apiGeocode = new ProviderGeocode(endPoint, locale);
            return this;
        }

        //--------------------------------------------------------------------
        public RemotoApi build() {
            // Each provider is created when its method is called, using the locale and key already
            // set. build() creates nothing itself and may be called more than once, and every
            // RemotoApi it returns shares the same provider objects.
            return new RemotoApi(
                    isDemo,
                    endPoint,
                    apiGpsRuamc,
                    apiInfinityCa,
                    apiInsurance,
                    apiOrders,
                    apiBaseRemoto,
                    apiDemoRemoto,
                    apiServerStatus,
                    apiZendesk,
                    apiGeocode);
        }
    }
    // endregion class - Builder
}
