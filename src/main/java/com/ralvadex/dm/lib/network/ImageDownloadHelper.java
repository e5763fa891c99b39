package com.ralvadex.dm.lib.network;

import android.content.Context;
import android.graphics.Point;
import android.widget.ImageView;

import com.ralvadex.dm.lib.DmApplication;
import com.ralvadex.dm.lib.domain.AttachedPhoto;
import com.ralvadex.dm.lib.sys.Utils;
import com.squareup.picasso.Callback;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.File;

/**
 * <pre>
 *      Описание:   Класс, формирующий REST-запрос к сервису кэширования изображений и
 *                  непосредственно загружающий изображения.
 * </pre>
 */
public class ImageDownloadHelper {

    /**
     * Endpoint first, then the path on the source server.
     */
    private static final String IMAGE_URL_FORMAT = "%s/services/image/%s";

    /**
     * Appends the size as query parameters, for example "a.jpg" with 100 and 50 gives
     * "a.jpg?width=100&height=50". Assumes the URL has no query yet.
     */
    public static String getModifiedUrl(String url, int width, int height) {
        if (url == null)
            return null;
        String imageUrl = url + "?width=" + String.valueOf(width) + "&height=" + String.valueOf(height);
        return imageUrl;
    }

    /**
     * A null size leaves the URL unchanged.
     */
    public static String getModifiedUrl(String url, Point imageSize) {
        return imageSize != null ? getModifiedUrl(url, imageSize.x, imageSize.y) : url;
    }

    public static void loadFullWidthImage(Context context, ImageView imageView, String url, double ratio) {
        Point imageSize = Utils.getImageSizeByFullWidth(context, ratio);
        loadImage(context, imageView, url, imageSize);
    }

    /**
     * Currently identical to loadFullWidthImage; no placeholder is set.
     */
    public static void loadFullWidthImageWithPlaceholder(Context context, ImageView imageView, String url, double ratio) {
        Point imageSize = Utils.getImageSizeByFullWidth(context, ratio);
        loadImage(context, imageView, url, imageSize);
    }

    /**
     * Загрузка изображения с дополнительной проверкой
     * на нахождение по сетевому адресу или локально в файле
     *
     * @param context  контекст
     * @param iv       ImageView для изображения
     * @param instance вложение с данными об изображении
     * @param size     размеры изображения
     */
    public static void loadImage(Context context, ImageView iv, AttachedPhoto instance, Point size) {
        // A server image takes priority over a local file.
        if (instance.getImage() != null) {
            loadImage(context, iv, instance.getImage().url, size);
        } else {
            loadImage(context, iv, instance.getFile(), size);
        }
    }

    /**
     * Загрузка изображения по сетевому адресу
     *
     * @param context контекст
     * @param iv      ImageView для изображения
     * @param url     сетевой адрес изображения
     * @param size    размеры изображения
     */
    public static void loadImage(Context context, ImageView iv, String url, Point size) {
        // The OFFLINE and NO_CACHE policies make Picasso skip the network and not save to disk
        // cache, so only already cached images load.
        prepareBuilder(context, url, size)
                .networkPolicy(NetworkPolicy.OFFLINE, NetworkPolicy.NO_CACHE)
                .into(iv);

    }

    /**
     * Загрузка изображения из файла
     * Функция асинхронна
     *
     * @param context контекст
     * @param iv      ImageView для изображения
     * @param file    файл с изображением
     * @param size    размеры изображения
     */
    public static void loadImage(Context context, ImageView iv, File file, Point size) {
        // size must not be null; resize uses both coordinates.
        Picasso.with(context)
                .load(file)
                .centerCrop()
                .resize(size.x, size.y)
                .networkPolicy(NetworkPolicy.OFFLINE, NetworkPolicy.NO_CACHE)
                .into(iv);
    }

    /**
     * Загрузка изображения только из файла
     *
     * @param context       контекст
     * @param iv            ImageView для изображения
     * @param file          файл с изображением
     * @param viewCallbacks калбеки для View (например для того что бы скрыть progressBar
     */
    public static void loadImage(Context context, ImageView iv, File file, Callback viewCallbacks) {
        Picasso.with(context)
                .load(file)
                .networkPolicy(NetworkPolicy.OFFLINE, NetworkPolicy.NO_CACHE)
                .into(iv, viewCallbacks);


    }

    public static void loadImage(Context context, ImageView iv, String url, Point size, Callback viewCallbacks) {
        // Unlike the overload without a callback, this one uses the default network policy and can
        // download.
        prepareBuilder(context, url, size).into(iv, viewCallbacks);
    }

    public static void loadImageWithPlaceholder(Context context, ImageView iv, String url, Point size, int resID) {
        prepareBuilder(context, url, size)
                .placeholder(resID)
                .into(iv);

    }

    /**
     * Создание нового строителя запроса с проверкой на null в URL
     */
    public static RequestCreator prepareBuilder(Context context, String url, Point size) {
        // A null url stays null; Picasso then shows the placeholder or nothing.
        String imageUrl = getModifiedUrl(url, size);
        return Picasso.with(context)
                .load(imageUrl);
    }

    /**
     * @param url сетевой адрес изображения на сервере аналоге
     * @return сетевой адрес изображения на сервисе изображений
     */
    public static String getImageUrl(String url) {
        return String.format(IMAGE_URL_FORMAT, DmApplication.getApp().getEndPoint(), url);
    }
}
