/*
 * Process-wide singleton that wraps the Mixpanel client and gates every tracking call behind one
 * flag. registerContext must run first: it picks the production or test token from Settings,
 * creates the client and registers an Application super property sent with every later event.
 * Until ShouldTrack(true) is called, the track and people setters do nothing. All Track and
 * TrackMap variants convert their input to a JSONObject and end in the single Track(String,
 * JSONObject) call.
 */
package com.ralvadex.dm.lib.sys;

import android.content.Context;

import com.mixpanel.android.mpmetrics.MixpanelAPI;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MixPanelService {
    private static final String MIXPANEL_API_TOKEN_PROD = "YOUR_MIXPANEL_PROD_TOKEN";
    private static final String MIXPANEL_API_TOKEN_TEST = "YOUR_MIXPANEL_TEST_TOKEN";

    /**
     * Single shared instance used by MixPanelHelper and other callers; the class holds one client
     * and one flag for the whole process.
     */
    public static final MixPanelService INSTANCE = new MixPanelService();

    private MixpanelAPI mMixpanel;
    /**
     * Starts false, so events raised before the flag is set are dropped, not queued.
     */
    private boolean ShouldTrack = false;

    public boolean getShouldTrack(){
        return ShouldTrack;
    }

    public void ShouldTrack(boolean shouldTrack){
        ShouldTrack = shouldTrack;
    }

    /**
     * Must run before any call that reaches mMixpanel, since the field stays null until here.
     */
    public void registerContext(Context context){
        String token = Settings.IS_PRODUCTION ? MIXPANEL_API_TOKEN_PROD : MIXPANEL_API_TOKEN_TEST;
        mMixpanel = MixpanelAPI.getInstance(context, token);
        JSONObject prop = new JSONObject();
        try {
            prop.put("Application", Settings.URL_SCHEME);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Super properties are added by the Mixpanel library to every event tracked afterwards, so
        // each event carries the app's URL scheme.
        mMixpanel.registerSuperProperties(prop);
    }

    public MixpanelAPI getApi(){
        return mMixpanel;
    }

    public void setUserPhone(String mobilePhone) {
        if (ShouldTrack){
            mMixpanel.getPeople().set("$phone", mobilePhone);
        }
    }

    public void setUserData(String name, String lastname) {
        if (ShouldTrack){
            mMixpanel.getPeople().set("$first_name", name);
            mMixpanel.getPeople().set("$last_name", lastname);
        }
    }

    /**
     * Unlike the other setters, this is not gated by ShouldTrack, so it calls the client even
     * while tracking is off and needs registerContext to have run.
     */
    public void setPeopleIdentify(String guid){
        mMixpanel.getPeople().identify(guid);
    }

    public void setIdentify(String guid) {
        if (ShouldTrack){
            mMixpanel.identify(guid);
        }
    }

    /**
     * Wraps one name and value pair in a JSONObject; a JSONException only prints a trace, and the
     * event is still sent with what was built.
     */
    public void Track(String event, String paramName, String paramValue){
        if (ShouldTrack){
            JSONObject jData = new JSONObject();
            try {
                jData.put(paramName, paramValue);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            Track(event, jData);
        }
    }

    /**
     * A null map becomes null properties rather than an empty object. With Android's org.json, a
     * null map value leaves its key out of the JSON.
     */
    public void TrackMap(String event, HashMap<String, String> properties){
        if (ShouldTrack){
            JSONObject jData = null;
            if (properties != null){
                jData = new JSONObject();
                try {
                    for (Map.Entry<String, String> entry : properties.entrySet())
                    {
                        jData.put(entry.getKey(), entry.getValue());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            Track(event, jData);
        }
    }

    /**
     * Name-only events go through the same gated path with null properties.
     */
    public void Track(String event){
        Track(event, null);
    }

    public void Track(String event, JSONObject properties){
        if (ShouldTrack) {
            mMixpanel.track(event, properties);
        }
    }
}
