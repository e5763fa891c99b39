/*
 * Tracks a photo attached to a request, backed by a local file or by an image record, together
 * with an upload state. Static helpers turn lists of files, images or image ids into attached
 * photos and back, and collect ids of photos in the LOADED state. The list helpers run RxJava
 * pipelines ending in blockingGet, so they finish synchronously on the calling thread.
 */
package com.ralvadex.dm.lib.domain;

import android.support.annotation.NonNull;

import io.reactivex.Observable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AttachedPhoto {
    public enum State {
        NOT_LOADED,
        LOADING,
        LOADED,
        ERROR
    }

    private ImageInfo image;
    private File file;

    /**
     * Starts as NOT_LOADED for every constructor; callers move it to LOADING, LOADED or ERROR
     * through setState.
     */
    private State state = State.NOT_LOADED;

    public AttachedPhoto(ImageInfo image) {
        this.image = image;
    }

    public AttachedPhoto(@NonNull File file) {
        this.file = file;
    }

    /**
     * Wraps a bare id in a new ImageInfo so toIds and getUploadedPhotosIds can read it back
     * through getImage().Id.
     */
    public AttachedPhoto(@NonNull String imageId) {
        this.image = new ImageInfo(imageId);
    }

    public ImageInfo getImage() {
        return image;
    }

    public void setImage(ImageInfo image) {
        this.image = image;
    }

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public State getState() {
        return state;
    }

    public void setState(State state) {
        this.state = state;
    }

    public boolean isPhotoLoaded() {
        return state == State.LOADED;
    }

    public boolean isPhotoLoading() {
        return state == State.LOADING;
    }

    public boolean isPhotoFailed() {
        return state == State.ERROR;
    }

    public static List<AttachedPhoto> fromFiles(List<File> photos) {
        List<AttachedPhoto> list = new ArrayList<>();
        for (File photo : photos) {
            list.add(new AttachedPhoto(photo));
        }
        return list;
    }

    public static List<AttachedPhoto> fromImages(List<ImageInfo> photos) {
        List<AttachedPhoto> list = new ArrayList<>();
        for (ImageInfo photo : photos) {
            list.add(new AttachedPhoto(photo));
        }
        return list;
    }

    public static List<AttachedPhoto> fromImageIds(List<String> photoIds) {
        List<AttachedPhoto> list = new ArrayList<>();
        for (String imageId : photoIds) {
            list.add(new AttachedPhoto(imageId));
        }
        return list;
    }

    /**
     * Photos without a file are dropped, so the result can be shorter than the input.
     */
    public static List<File> toFiles(List<AttachedPhoto> photos) {
        return Observable.fromIterable(photos)
                .filter(attachedPhoto -> attachedPhoto.getFile() != null)
                .map(AttachedPhoto::getFile)
                .toList().blockingGet();
    }

    public static List<ImageInfo> toImages(List<AttachedPhoto> photos) {
        return Observable.fromIterable(photos)
                .filter(attachedPhoto -> attachedPhoto.getImage() != null)
                .map(AttachedPhoto::getImage)
                .toList().blockingGet();
    }

    /**
     * Unlike getUploadedPhotosIds, this keeps ids whatever the photo state is.
     */
    public static List<String> toIds(List<AttachedPhoto> photos) {
        return Observable.fromIterable(photos)
                .filter(attachedPhoto -> attachedPhoto.getImage() != null)
                .map(attachedPhoto -> attachedPhoto.getImage().Id)
                .toList().blockingGet();
    }

    /**
     * Example: one image photo in LOADED and another in LOADING give a list holding only the first
     * id.
     */
    public static List<String> getUploadedPhotosIds(List<AttachedPhoto> photos) {
        return Observable.fromIterable(photos)
                .filter(attachedPhoto -> attachedPhoto.getImage() != null && attachedPhoto.isPhotoLoaded())
                .map(attachedPhoto -> attachedPhoto.getImage().Id)
                .toList().blockingGet();
    }

    /**
     * Uses |= rather than an early return, so every photo is visited; states LOADED, ERROR,
     * LOADING give true, and an empty list gives false.
     */
    public static boolean isSomePhotoFailed(List<AttachedPhoto> photos) {
        boolean isFailed = false;
        for (AttachedPhoto photo : photos) {
            isFailed |= photo.isPhotoFailed();
        }
        return isFailed;
    }

    @Override
    public boolean equals(Object obj) {

        if(this == obj) {
            return true;
        }

        if(obj == null) {
            return false;
        }

        if(!(obj instanceof AttachedPhoto)) {
            return false;
        }

        AttachedPhoto other = (AttachedPhoto) obj;

        // Two photos match when their files are equal or their images are equal; a photo with
        // neither a file nor an image equals only itself.
        return (file != null && file.equals(other.file)) || (image != null && image.equals(other.image));

    }
}
