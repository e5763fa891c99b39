/*
 * Holds the Gson-mapped fields shared by service requests: id, creation date, status, dealer, and
 * start and end times, with getters and setters. The JSON keys dateStart and dateEnd fill
 * requestTime and requestEndTime, and getActiveTimeslot pairs those two into a TimeSlot.
 */
package com.ralvadex.dm.lib.domain;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class BaseServiceRequest {
	@SerializedName("id")
	private String id;

    @SerializedName("created")
    private Date created;

	@SerializedName("status")
	private RequestState status;

	@SerializedName("dealerId")
	private String dealerId;

	/**
	 * Named requestTime in code but read from and written to the JSON key dateStart.
	 */
	@SerializedName("dateStart")
	private Date requestTime;

	@SerializedName("dateEnd")
	private Date requestEndTime;

    public TimeSlot getActiveTimeslot() {
        // Builds a new TimeSlot on each call from the current start and end values, so it reflects
        // later setter calls.
        return new TimeSlot(getRequestTime(), getRequestEndTime());
    }

    public String getId() {
		return id;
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

	public String getDealerId() {
		return dealerId;
	}

	public void setDealerId(String dealerId) {
		this.dealerId = dealerId;
	}

    public Date getRequestTime() {
        return requestTime;
    }

    public void setRequestTime(Date requestTime) {
        this.requestTime = requestTime;
    }

	public Date getRequestEndTime() {
		return requestEndTime;
	}

	public void setRequestEndTime(Date requestEndTime) {
		this.requestEndTime = requestEndTime;
	}

	public Date getCreated() {
		return created;
	}

	public void setCreated(Date created) {
		this.created = created;
	}
}
