/*
 * Uploads an image to the API as a multipart body and emits the first image info the server
 * returns.
 */
package com.ralvadex.dm.lib.repositories;

import com.ralvadex.dm.lib.domain.DmList;
import com.ralvadex.dm.lib.domain.ImageInfo;
import com.ralvadex.dm.lib.network.DmApi;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class AppRepositoryImpl implements AppRepository {

    private DmApi dmApi;

    public AppRepositoryImpl(DmApi api) {
        dmApi = api;
    }

    @Override
    public Observable<ImageInfo> uploadImage(File image) {
        RequestBody requestFile = RequestBody.create(MediaType.parse("image/*"), image);
        MultipartBody.Part part = MultipartBody.Part.create(requestFile);
        // The request is subscribed on the io scheduler and the list wrapper is unwrapped. Only
        // the first entry is emitted, so an empty list ends the stream with an
        // IndexOutOfBoundsException error.
        return dmApi.addImageStreamRx(part)
                .subscribeOn(Schedulers.io())
            .map(DmList::getList).map(imageInfos -> imageInfos.get(0));
    }

}
