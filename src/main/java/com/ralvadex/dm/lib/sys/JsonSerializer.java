package com.ralvadex.dm.lib.sys;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralvadex.dm.lib.domain.IndicatorItem;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Date;
import java.util.List;

/**
 * JSON of the app's own data: the warning-light reference that ships in the assets
 * (indicators/indicators.json, each light's picture beside it as indicators/NAME.png) and the
 * dates kept in the preferences.
 */
public class JsonSerializer {

    private static final String INDICATORS = "indicators/indicators.json";
    private static final Gson GSON = new Gson();

    public static List<IndicatorItem> parseIndicators(Context context) throws IOException {
        try (Reader reader = new InputStreamReader(context.getAssets().open(INDICATORS), "UTF-8")) {
            return GSON.fromJson(reader, new TypeToken<List<IndicatorItem>>() { }.getType());
        }
    }

    public static String toJsonString(Date date) {
        return GSON.toJson(date.getTime());
    }

    public static Date parseJsonDate(String json) {
        return new Date(GSON.fromJson(json, Long.class));
    }
}
