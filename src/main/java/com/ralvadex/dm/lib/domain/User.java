/*
 * Full user profile on top of UserBase, with private Gson-mapped fields behind getters and
 * setters. shallowCloneUser copies references into a new User. getEntityForUpdate flattens the
 * profile into an UpdateUserEntity, replacing nested objects with their ids. A single static ANY
 * instance, whose id is ANY_ID, stands for "any user". It is recognised only by identity, through
 * isUserAny.
 */
package com.ralvadex.dm.lib.domain;

import com.ralvadex.dm.lib.domain.dealers.DealerBase;
import com.ralvadex.dm.lib.domain.user.UpdateUserEntity;
import com.ralvadex.dm.lib.domain.user.UserBase;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class User extends UserBase {
    public static final String ANY_ID = "any_id";
    private static final long serialVersionUID = 20162359367825689L;
    /**
     * Created once when the class loads. The static block below gives it the id ANY_ID before any
     * caller can fetch it.
     */
    private static final User ANY = new User();

    static {
        ANY.setId(ANY_ID);
    }

    @SerializedName("lastName")
    private String lastName;
    @SerializedName("phone")
    private String phone;
    @SerializedName("city")
    private City city;
    @SerializedName("email")
    private String email;
    @SerializedName("birthDate")
    private Date birthDate;
    @SerializedName("sex")
    private Boolean sex;
    /**
     * The JSON key percent fills fillPercent.
     */
    @SerializedName("percent")
    private int fillPercent;
    @SerializedName("favoriteDealer")
    private DealerBase favoriteDealer;
    /**
     * Both favourite lists start empty rather than null, but JSON or a setter can still replace
     * them with null.
     */
    @SerializedName("favoriteSalesMen")
    private List<FavoriteSalesman> favoriteSalesmans = new ArrayList<FavoriteSalesman>();
    @SerializedName("favoriteServiceMen")
    private List<FavoriteServiceman> favoriteServicemans = new ArrayList<FavoriteServiceman>();
    @SerializedName("driverLicense")
    private String driverLicense;
    @SerializedName("inn")
    private String inn;
    @SerializedName("favoriteBrandId")
    private String favoriteBrandId;

    public User() {
        super();
    }

    /**
     * Copies field references into a new User, so the favourite lists, city, dealer and photo are
     * shared with the original. Adding to the copy's list also changes this user's list.
     * driverLicense and inn are not copied and stay null on the copy. A copy of ANY is a different
     * object, so isUserAny() returns false for it.
     */
    public User shallowCloneUser() {
        User user = new User();
        user.setId(this.getId());
        user.setName(this.getName());
        user.setLastName(this.getLastName());
        user.setPhone(this.getPhone());
        user.setCity(this.getCity());
        user.setEmail(this.getEmail());
        user.setBirthDate(this.getBirthDate());
        user.setSex(this.getSex());
        user.setFavoriteSalesmans(this.getFavoriteSalesmans());
        user.setFavoriteServicemans(this.getFavoriteServicemans());
        user.setFillPercent(this.getFillPercent());
        user.setPhoto(this.getPhoto());
        user.setFavoriteDealer(this.getFavoriteDealer());
        user.setFavoriteBrandId(this.getFavoriteBrandId());

        return user;
    }

    /**
     * Builds the update payload. City, favourite dealer and photo are reduced to their ids, and
     * each becomes null when the object is null. Phone, fill percent, favourite lists,
     * driverLicense and inn are not put into the entity.
     */
    public UpdateUserEntity getEntityForUpdate() {
        UpdateUserEntity entity = new UpdateUserEntity();

        entity.setName(this.getName());
        entity.setLastName(this.lastName);
        entity.setCityId(this.city != null
                ? this.city.id
                : null);

        entity.setEmail(this.email);
        entity.setBirthDate(this.birthDate);
        entity.setSex(this.sex);
        entity.setFavoriteBrandId(this.favoriteBrandId);
        entity.setFavoriteDealerId(this.favoriteDealer != null
                ? this.favoriteDealer.getId()
                : null);
        entity.setPhoto(this.getPhoto() != null
                ? this.getPhoto().Id
                : null);

        return entity;
    }

    /**
     * Lists most profile fields for logging. It leaves out driverLicense, inn and favoriteBrandId,
     * and nested objects appear through their own toString.
     */
    @Override
    public String toString() {
        return "User{" +
                "id='" + getId() + '\'' +
                ", firstName='" + getName() + '\'' +
                ", lastName='" + getLastName() + '\'' +
                ", phone='" + getPhone() + '\'' +
                ", city=" + getCity() +
                ", email='" + getEmail() + '\'' +
                ", birthDate=" + getBirthDate() +
                ", sex=" + getSex() +
                ", fillPercent=" + getFillPercent() +
                ", photo=" + getPhoto() +
                ", dealer=" + getFavoriteDealer() +
                ", favoriteSalesmans=" + getFavoriteSalesmans() +
                ", favoriteServicemans=" + getFavoriteServicemans() +
                '}';
    }

    public DealerBase getFavoriteDealer() {
        return favoriteDealer;
    }

    public void setFavoriteDealer(DealerBase favoriteDealer) {
        this.favoriteDealer = favoriteDealer;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public City getCity() {
        return city;
    }

    public void setCity(City city) {
        this.city = city;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public Date getBirthDate() {
        return birthDate;
    }

    public void setBirthDate(Date birthDate) {
        this.birthDate = birthDate;
    }

    public Boolean getSex() {
        return sex;
    }

    public void setSex(Boolean sex) {
        this.sex = sex;
    }

    public int getFillPercent() {
        return fillPercent;
    }

    public void setFillPercent(int fillPercent) {
        this.fillPercent = fillPercent;
    }

    public String getDriverLicense() {
        return driverLicense;
    }

    public void setDriverLicense(String driverLicense) {
        this.driverLicense = driverLicense;
    }

    public String getInn() {
        return inn;
    }

    public void setInn(String inn) {
        this.inn = inn;
    }

    public String getFavoriteBrandId() {
        return favoriteBrandId;
    }

    public void setFavoriteBrandId(String favoriteBrandId) {
        this.favoriteBrandId = favoriteBrandId;
    }

    public List<FavoriteSalesman> getFavoriteSalesmans() {
        return favoriteSalesmans;
    }

    public void setFavoriteSalesmans(List<FavoriteSalesman> favoriteSalesmans) {
        this.favoriteSalesmans = favoriteSalesmans;
    }

    public List<FavoriteServiceman> getFavoriteServicemans() {
        return favoriteServicemans;
    }

    public void setFavoriteServicemans(List<FavoriteServiceman> favoriteServicemans) {
        this.favoriteServicemans = favoriteServicemans;
    }

    /**
     * Always the same shared instance, so changes made through its setters are seen by every
     * caller.
     */
    public static User getAnyUser() {
        return ANY;
    }

    /**
     * A reference check, not an id check: another User whose id is ANY_ID still returns false.
     */
    public boolean isUserAny() {
        return this == ANY;
    }
}
