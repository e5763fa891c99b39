/*
 * Declares uploading one image file, with the resulting image info returned as a stream.
 */
package com.ralvadex.dm.lib.repositories;

import com.ralvadex.dm.lib.domain.ImageInfo;

import io.reactivex.Observable;

import java.io.File;

public interface AppRepository {

    Observable<ImageInfo> uploadImage(File image);
}
