/*
 * Holds the application-wide configuration record kept in sync with a server and maps the generic
 * sync-entity contract onto its own fields. The id, modification date and updateable/deleted flag
 * from that contract are stored in timestamp, createdDate and active. applyJson copies only the
 * keys present in the JSON, leaving other fields unchanged, and some keys are spelled differently
 * from the fields. The subscriptionBanner value is not kept here but passed to SubscriptionStore,
 * and the sync identifiers are "app" for the element and null for the collection.
 */
package com.brisanor.android.lcmn.models.database;

import com.brisanor.android.lcmn.LibraryCpgManager;
import com.brisanor.android.lcmn.stores.SubscriptionStore;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class ApplicationConfiguration extends BasicSyncEntity {

    private Long identifier;
    /**
     * Backs getId and setId, so the sync id of this entity lives in this field, not in identifier.
     */
    private long timestamp;
    /**
     * Backs getModificationDate and setModificationDate.
     */
    private Date createdDate;
    /**
     * Read by isUpdateable and written by setDeleted, so isUpdateable returns whatever was last
     * passed to setDeleted or the constructor, including null.
     */
    private Boolean active;
    /**
     * Boxed and reference fields stay null until the constructor or applyJson sets them, so
     * callers of the Boolean getters must handle null before unboxing.
     */
    private String flurryKey;
    private String gaKey;
    private String guestUsername;
    private String guestPassword;
    private String loginActionButtonType;
    private String loginActionButtonUrl;
    private Boolean tourAtFirstLaunch;
    private String resourcesZipPath;
    private String httpReferer;
    private String shareEmailBody;
    private String appStoreApplicationUrl;
    private Boolean whitelabeled;
    private String feedbackCustomEmail;
    private Boolean feedbackEnabled;
    private Boolean coverflowEnabled;
    private String createAccountUrl;
    private String infoXml;
    private String libraryBannerScript;
    private String loginServiceUrl;
    private String magazinePopoutBannerScript;
    private Boolean subscriptionIntervalsEnabled;
    /**
     * Filled only from a JSON number or numeric string through getLong.
     */
    private Long pianoServiceId;
    private String loginTitle;

    public ApplicationConfiguration() {
    }

    /**
     * Every field in declaration order. Only timestamp is a primitive, so a null there cannot be
     * passed.
     */
    public ApplicationConfiguration(Long identifier, long timestamp, Date createdDate, Boolean active, String flurryKey, String gaKey, String guestUsername, String guestPassword, String loginActionButtonType, String loginActionButtonUrl, Boolean tourAtFirstLaunch, String resourcesZipPath, String httpReferer, String shareEmailBody, String appStoreApplicationUrl, Boolean whitelabeled, String feedbackCustomEmail, Boolean feedbackEnabled, Boolean coverflowEnabled, String createAccountUrl, String infoXml, String libraryBannerScript, String loginServiceUrl, String magazinePopoutBannerScript, Boolean subscriptionIntervalsEnabled, Long pianoServiceId, String loginTitle) {
        this.identifier = identifier;
        this.timestamp = timestamp;
        this.createdDate = createdDate;
        this.active = active;
        this.flurryKey = flurryKey;
        this.gaKey = gaKey;
        this.guestUsername = guestUsername;
        this.guestPassword = guestPassword;
        this.loginActionButtonType = loginActionButtonType;
        this.loginActionButtonUrl = loginActionButtonUrl;
        this.tourAtFirstLaunch = tourAtFirstLaunch;
        this.resourcesZipPath = resourcesZipPath;
        this.httpReferer = httpReferer;
        this.shareEmailBody = shareEmailBody;
        this.appStoreApplicationUrl = appStoreApplicationUrl;
        this.whitelabeled = whitelabeled;
        this.feedbackCustomEmail = feedbackCustomEmail;
        this.feedbackEnabled = feedbackEnabled;
        this.coverflowEnabled = coverflowEnabled;
        this.createAccountUrl = createAccountUrl;
        this.infoXml = infoXml;
        this.libraryBannerScript = libraryBannerScript;
        this.loginServiceUrl = loginServiceUrl;
        this.magazinePopoutBannerScript = magazinePopoutBannerScript;
        this.subscriptionIntervalsEnabled = subscriptionIntervalsEnabled;
        this.pianoServiceId = pianoServiceId;
        this.loginTitle = loginTitle;
    }

    public Long getIdentifier() {
        return identifier;
    }

    public void setIdentifier(Long identifier) {
        this.identifier = identifier;
    }

    @Override
    public long getId() {
        return this.timestamp;
    }

    @Override
    public void setId(long id) {
        this.timestamp = id;
    }

    @Override
    public Date getModificationDate() {
        return this.createdDate;
    }

    @Override
    public void setModificationDate(Date date) {
        this.createdDate = date;
    }

    @Override
    public Boolean isUpdateable() {
        return this.active;
    }

    @Override
    public void setDeleted(Boolean flag) {
        this.active = flag;
    }

    public String getFlurryKey() {
        return flurryKey;
    }

    public void setFlurryKey(String flurryKey) {
        this.flurryKey = flurryKey;
    }

    public String getGaKey() {
        return gaKey;
    }

    public void setGaKey(String gaKey) {
        this.gaKey = gaKey;
    }

    public String getGuestUsername() {
        return guestUsername;
    }

    public void setGuestUsername(String guestUsername) {
        this.guestUsername = guestUsername;
    }

    public String getGuestPassword() {
        return guestPassword;
    }

    public void setGuestPassword(String guestPassword) {
        this.guestPassword = guestPassword;
    }

    public String getLoginActionButtonType() {
        return loginActionButtonType;
    }

    public void setLoginActionButtonType(String loginActionButtonType) {
        this.loginActionButtonType = loginActionButtonType;
    }

    public String getLoginActionButtonUrl() {
        return loginActionButtonUrl;
    }

    public void setLoginActionButtonUrl(String loginActionButtonUrl) {
        this.loginActionButtonUrl = loginActionButtonUrl;
    }

    /**
     * Set from the tourAtFirstLaunch key and null until that key has been seen.
     */
    public Boolean getTourAtFirstLaunch() {
        return tourAtFirstLaunch;
    }

    public void setTourAtFirstLaunch(Boolean tourAtFirstLaunch) {
        this.tourAtFirstLaunch = tourAtFirstLaunch;
    }

    public String getResourcesZipPath() {
        return resourcesZipPath;
    }

    public void setResourcesZipPath(String resourcesZipPath) {
        this.resourcesZipPath = resourcesZipPath;
    }

    public String getHttpReferer() {
        return httpReferer;
    }

    public void setHttpReferer(String httpReferer) {
        this.httpReferer = httpReferer;
    }

    public String getShareEmailBody() {
        return shareEmailBody;
    }

    public void setShareEmailBody(String shareEmailBody) {
        this.shareEmailBody = shareEmailBody;
    }

    public String getAppStoreApplicationUrl() {
        return appStoreApplicationUrl;
    }

    public void setAppStoreApplicationUrl(String appStoreApplicationUrl) {
        this.appStoreApplicationUrl = appStoreApplicationUrl;
    }

    public Boolean getWhitelabeled() {
        return whitelabeled;
    }

    public void setWhitelabeled(Boolean whitelabeled) {
        this.whitelabeled = whitelabeled;
    }

    public String getFeedbackCustomEmail() {
        return feedbackCustomEmail;
    }

    public void setFeedbackCustomEmail(String feedbackCustomEmail) {
        this.feedbackCustomEmail = feedbackCustomEmail;
    }

    public Boolean getFeedbackEnabled() {
        return feedbackEnabled;
    }

    public void setFeedbackEnabled(Boolean feedbackEnabled) {
        this.feedbackEnabled = feedbackEnabled;
    }

    public Boolean getCoverflowEnabled() {
        return coverflowEnabled;
    }

    public void setCoverflowEnabled(Boolean coverflowEnabled) {
        this.coverflowEnabled = coverflowEnabled;
    }

    public String getCreateAccountUrl() {
        return createAccountUrl;
    }

    public void setCreateAccountUrl(String createAccountUrl) {
        this.createAccountUrl = createAccountUrl;
    }

    /**
     * Set from the infoXML key, which is uppercase in the JSON.
     */
    public String getInfoXml() {
        return infoXml;
    }

    public void setInfoXml(String infoXml) {
        this.infoXml = infoXml;
    }

    public String getLibraryBannerScript() {
        return libraryBannerScript;
    }

    public void setLibraryBannerScript(String libraryBannerScript) {
        this.libraryBannerScript = libraryBannerScript;
    }

    public String getLoginServiceUrl() {
        return loginServiceUrl;
    }

    public void setLoginServiceUrl(String loginServiceUrl) {
        this.loginServiceUrl = loginServiceUrl;
    }

    public String getMagazinePopoutBannerScript() {
        return magazinePopoutBannerScript;
    }

    public void setMagazinePopoutBannerScript(String magazinePopoutBannerScript) {
        this.magazinePopoutBannerScript = magazinePopoutBannerScript;
    }

    public Boolean getSubscriptionIntervalsEnabled() {
        return subscriptionIntervalsEnabled;
    }

    public void setSubscriptionIntervalsEnabled(Boolean subscriptionIntervalsEnabled) {
        this.subscriptionIntervalsEnabled = subscriptionIntervalsEnabled;
    }

    public Long getPianoServiceId() {
        return pianoServiceId;
    }

    public void setPianoServiceId(Long pianoServiceId) {
        this.pianoServiceId = pianoServiceId;
    }

    /**
     * Reads the field set from the loginTitle key.
     */
    public String getLoginTitle() {
        return this.loginTitle;
    }

    public void setLoginTitle(String loginTitle) {
        this.loginTitle = loginTitle;
    }

    @Override
    public Boolean applyJson(JSONObject json, DaoSession daoSession) throws JSONException {

        if (json.has("flurryKey")) {
           this.flurryKey = json.getString("flurryKey");
        }

        if (json.has("httpReferer")) {
            this.httpReferer = json.getString("httpReferer");
        }

        if (json.has("shareEmailBody")) {
            this.shareEmailBody = json.getString("shareEmailBody");
        }

        // The JSON keys ending in URL or XML are uppercase while the fields use Url and Xml, so a
        // renamed field must keep the JSON spelling here.
        if (json.has("appStoreApplicationURL")) {
            this.appStoreApplicationUrl = json.getString("appStoreApplicationURL");
        }

        if (json.has("infoXML")) {
            this.infoXml = json.getString("infoXML");
        }

        // getBoolean accepts a JSON boolean or the strings "true" and "false". Any other value
        // throws and stops the remaining keys from being applied.
        if (json.has("coverflowEnabled")) {
            this.coverflowEnabled = json.getBoolean("coverflowEnabled");
        }

        if (json.has("loginServiceURL")) {
            this.loginServiceUrl = json.getString("loginServiceURL");
        }

        if (json.has("createAccountURL")) {
            this.createAccountUrl = json.getString("createAccountURL");
        }

        if (json.has("libraryBannerScript")) {
            this.libraryBannerScript = json.getString("libraryBannerScript");
        }

        if (json.has("magazinePopoutBannerScript")) {
            this.magazinePopoutBannerScript = json.getString("magazinePopoutBannerScript");
        }

        if (json.has("subscriptionIntervalsEnabled")) {
            this.subscriptionIntervalsEnabled = json.getBoolean("subscriptionIntervalsEnabled");
        }

        if (json.has("feedbackCustomEmail")) {
            this.feedbackCustomEmail = json.getString("feedbackCustomEmail");
        }

        if (json.has("feedbackEnabled")) {
            this.feedbackEnabled = json.getBoolean("feedbackEnabled");
        }

        if (json.has("whitelabeled")) {
            this.whitelabeled = json.getBoolean("whitelabeled");
        }

        if (json.has("gaKey")) {
            this.gaKey = json.getString("gaKey");
        }

        // The guest credential keys use snake_case, unlike the camelCase keys around them.
        if (json.has("guest_username")) {
            this.guestUsername = json.getString("guest_username");
        }

        if (json.has("guest_password")) {
            this.guestPassword = json.getString("guest_password");
        }

        if (json.has("loginActionButtonType")) {
            this.loginActionButtonType = json.getString("loginActionButtonType");
        }

        if (json.has("loginActionButtonURL")) {
            this.loginActionButtonUrl = json.getString("loginActionButtonURL");
        }

        if (json.has("tourAtFirstLaunch")) {
            this.tourAtFirstLaunch = json.getBoolean("tourAtFirstLaunch");
        }

        if (json.has("resourcesZipPath")) {
            this.resourcesZipPath = json.getString("resourcesZipPath");
        }

        // getLong accepts a number or a numeric string, so both 12 and "12" give 12.
        if (json.has("pianoServiceId")) {
            this.pianoServiceId = json.getLong("pianoServiceId");
        }

        if (json.has("loginTitle")) {
            this.loginTitle = json.getString("loginTitle");
        }

        // The banner is handed to SubscriptionStore at once as a string rather than kept in this
        // entity, so it is saved even if this configuration is never stored.
        if (json.has("subscriptionBanner")) {
            SubscriptionStore store = LibraryCpgManager.getInstance().getEntity(SubscriptionStore.class);
            store.saveBanner(json.getString("subscriptionBanner"));
        }

        // Every path that returns gives true; a failure reaches the caller only as a thrown
        // JSONException.
        return true;
    }

    public static String getSyncCollectionIdentifier() {
        // A null collection identifier, next to the "app" element identifier below.
        return null;
    }

    public static String getSyncElementIdentifier() {
        return "app";
    }
}
