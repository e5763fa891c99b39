/*
 * Adds id, name and photo to ModelAbstract. Gson fills them, with the JSON key "firstName" going
 * into name, and the setters let code change them after parsing. Serializable lets a user travel
 * in a Bundle or Intent.
 */
package com.ralvadex.dm.lib.domain.user;

import com.google.gson.annotations.SerializedName;
import com.ralvadex.dm.lib.domain.ImageInfo;

import java.io.Serializable;

import remoto.library.api.model.ModelAbstract;

/**
 * What the app's user and the users of a car have: id, name and photo.
 */
public class UserBase extends ModelAbstract implements Serializable {

    @SerializedName("id")
    private String id;

    @SerializedName("firstName")
    private String name;

    @SerializedName("photo")
    private ImageInfo photo;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ImageInfo getPhoto() {
        return photo;
    }

    public void setPhoto(ImageInfo photo) {
        this.photo = photo;
    }
}
