/*
 * Built empty and filled through setters before Gson writes it. Every field starts null and stays
 * null unless its setter is called. Some field names differ from their keys: name goes out as
 * "firstName" and photo as "photoId".
 */
package com.ralvadex.dm.lib.domain.user;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

/**
 * The body of PUT users/me: the profile's fields that the user changes.
 */
public class UpdateUserEntity {

    @SerializedName("firstName") private String name;
    @SerializedName("lastName") private String lastName;
    @SerializedName("cityId") private String cityId;
    @SerializedName("email") private String email;
    @SerializedName("birthDate") private Date birthDate;
    /**
     * A Boolean rather than a boolean, so an unset sex stays null instead of becoming false.
     */
    @SerializedName("sex") private Boolean sex;
    @SerializedName("favoriteBrandId") private String favoriteBrandId;
    @SerializedName("favoriteDealerId") private String favoriteDealerId;
    @SerializedName("photoId") private String photo;

    public void setName(String name) { this.name = name; }
    public void setLastName(String lastName) { this.lastName = lastName; }
    public void setCityId(String cityId) { this.cityId = cityId; }
    public void setEmail(String email) { this.email = email; }
    public void setBirthDate(Date birthDate) { this.birthDate = birthDate; }
    public void setSex(Boolean sex) { this.sex = sex; }
    public void setFavoriteBrandId(String favoriteBrandId) { this.favoriteBrandId = favoriteBrandId; }
    public void setFavoriteDealerId(String favoriteDealerId) { this.favoriteDealerId = favoriteDealerId; }
    public void setPhoto(String photoId) { this.photo = photoId; }
}
