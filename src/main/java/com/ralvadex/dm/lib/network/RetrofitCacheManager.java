package com.ralvadex.dm.lib.network;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Set;

import retrofit2.http.GET;

/**
 * <pre>
 *      Описание:   Класс для помощи сервису кэширования. Не кэширует данные.
 * </pre>
 */

public class RetrofitCacheManager {
    /**
     * Holds normalised relative paths with path parameters replaced by "/id".
     */
    private Set<String> cachedUrls = new HashSet<>();
    private final String baseUrlString;

    public RetrofitCacheManager(String baseUrlString) {
        this.baseUrlString = baseUrlString;
    }

    /**
     * Отметка API для кэширования.
     * Действительно только для GET запросов.
     *
     * @param clazz Класс API, реализующий Retrofit запросы.
     */
    public void addRetrofitApi(Class clazz) {
        // getMethods returns only public methods, which covers all interface methods.
        Method[] methods = clazz.getMethods();
        for (Method method : methods) {
            boolean isCache = false;
            String value = "";

            for (Annotation annotation : method.getAnnotations()) {
                if (annotation instanceof Cache) {
                    isCache = true;
                } else if (annotation instanceof GET) {
                    GET retroValue = (GET) annotation;
                    value = retroValue.value();
                }
            }

            // A method marked with Cache but without GET adds the path of an empty string.
            if (isCache) {
                cachedUrls.add(unifyUrl(unifyTemplateUrl(value)));
            }
        }
    }

    /**
     * Содержит ли сервис кэширования заданный URL.
     *
     * @param url Искомый URL.
     * @return {@code true} если в сервисе кэширования имеется запрос с соответствующим URL, {@code false} иначе.
     */
    public boolean isContainsFullUrl(String url) {
        return cachedUrls.contains(unifyUrl(url));
    }

    private String unifyTemplateUrl(String url) {
        // Turns template segments into "/id", for example "cars/{carId}" into "cars/id".
        return url.replaceAll("/\\{\\w+\\}", "/id");
    }

    private String unifyUrl(String url) {
        // Strips the base URL and the query, and replaces 36-character segments such as UUIDs with
        // "/id" so real URLs match their templates.
        url = url.replace(baseUrlString, "");
        int idx = url.indexOf('?');
        if (idx > -1) {
            url = url.substring(0, idx);
        }
        return url.replaceAll("/[\\w\\-]{36}", "/id");
    }
}
