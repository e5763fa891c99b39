/*
 * History entry for one request a user made (service, test drive, call and so on), mapped from
 * JSON and marked Reviewable. The start time falls back to the creation date. The dealer's UTC
 * offset is filled in afterwards from a dealer list by findDealerUtcDiff. Equality and hashing use
 * only the id, so entries can be deduplicated in sets and maps.
 */
package com.ralvadex.dm.lib.domain;

import com.ralvadex.dm.lib.domain.dealers.DealerShort;
import com.google.gson.annotations.SerializedName;

import java.util.Date;
import java.util.List;

public class UserHistoryItem implements Reviewable {

    private static String USER_HISTORY_ITEM_DIVIDER = "&";
    private static String USER_HISTORY_ITEM_FORMAT = "%s" + USER_HISTORY_ITEM_DIVIDER + "%s";

    @SerializedName("id")
    private String id;

    @SerializedName("date")
    public Date creationDate;

    @SerializedName("dateStart")
    public Date startTime;

    @SerializedName("endDate")
    public Date endTime;

    @SerializedName("status")
    private RequestState status;

    @SerializedName("requestType")
    private ItemType requestType;

    @SerializedName("dealerId")
    private String dealerId;

    @SerializedName("description")
    private String description;

    /**
     * Starts true, and has no Gson annotation, so items read from JSON count as reviewed until
     * setReviewed(false) is called.
     */
    private boolean isReviewed = true;

    @Override
    public boolean isReviewed() {
        return isReviewed;
    }

    @Override
    public void setReviewed(boolean reviewed) {
        isReviewed = reviewed;
    }

    /**
     * Returns creationDate when startTime is null, so entries without a start date still have a
     * time.
     */
    public Date getStartTime() {
        return startTime != null ? startTime : creationDate;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    public Date getEndTime() {
        return endTime;
    }

    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }

    public ItemType getRequestType() {
        return requestType;
    }

    public void setRequestType(ItemType requestType) {
        this.requestType = requestType;
    }

    public String getDealerId() {
        return dealerId;
    }

    public void setDealerId(String dealerId) {
        this.dealerId = dealerId;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setId(String id) {
        this.id = id;
    }

    public RequestState getStatus() {
        return status;
    }

    public void setStatus(RequestState status) {
        this.status = status;
    }

    @Override
    public String getId() {
        return id;
    }

    /**
     * Null until setUtc or findDealerUtcDiff sets it, which is why the getter returns a boxed
     * Integer.
     */
    private Integer utc;

    public Integer getUtc() {
        return utc;
    }

    public void setUtc(int clientToDealerUtcDiff) {
        utc = clientToDealerUtcDiff;
    }

    /**
     * Scans every dealer and sets utc from each one whose id equals dealerId, so the last match
     * wins. With no match, utc keeps its earlier value, or null. Each dealer's getId() must be
     * non-null, since equals is called on it.
     */
    public void findDealerUtcDiff(List<DealerShort> dealerShortList) {
        for (DealerShort dl : dealerShortList) {
            if (dl.getId().equals(dealerId)) {
                setUtc(dl.getUtcDiff());
            }
        }
    }

    public UserHistoryItem.ItemType getItemType() {
        return requestType;
    }

    public String getItemId() {
        return this.id;
    }

    /**
     * Active means Accepted or Pending. Any other status, or null, gives false.
     */
    public boolean isRequestActive() {
        return status == RequestState.Accepted || status == RequestState.Pending;
    }

    /**
     * Compares only the ids. Two items that both have a null id are equal. An item with a null id
     * never equals one with an id.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        UserHistoryItem that = (UserHistoryItem) o;

        if (getItemId() == null) {
            return that.getItemId() == null ? true : that.getItemId().equals(this.getItemId());
        }

        return getItemId().equals(that.getItemId());

    }

    /**
     * Matches equals: a null id hashes to 0, otherwise the id's hash is used.
     */
    @Override
    public int hashCode() {
        return getItemId() == null ? 0 : getItemId().hashCode();
    }

    /**
     * Gson reads and writes each type as the string of its number, e.g. "2" for TestDrive.
     * getType() returns the same number as an int.
     */
    public enum ItemType {
        @SerializedName("0")
        ServiceMaintenance(0),
        @SerializedName("1")
        Service(1),
        @SerializedName("2")
        TestDrive(2),
        @SerializedName("3")
        Feedback(3),
        @SerializedName("4")
        Insurance(4),
        @SerializedName("5")
        Credit(5),
        @SerializedName("6")
        Call(6),
        @SerializedName("7")
        CallStock(7),
        @SerializedName("8")
        AutoPart(8),
        @SerializedName("9")
        Accessory(9),
        @SerializedName("10")
        CallAccessory(10),
        @SerializedName("11")
        ContactEmployee(11);

        private final int type;

        ItemType(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }
    }

}
