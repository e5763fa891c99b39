/*
 * Answers every upload with the same fixed ImageInfo, without reading the file or making a network
 * call.
 */
package com.ralvadex.dm.lib.repositories;

import com.ralvadex.dm.lib.domain.ImageInfo;

import io.reactivex.Observable;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class AppTestRepository implements AppRepository {

    private Map<String, ImageInfo> imagesMap = new HashMap<>();
    private ImageInfo imageInfo = new ImageInfo("http://cdn.example/services/image/sample", 1.0);

    @Override
    public Observable<ImageInfo> uploadImage(File image) {
        return Observable.just(imageInfo);
    }
}
