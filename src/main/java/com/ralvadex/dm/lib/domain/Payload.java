/*
 * Plain field holder for one message whose kind is the int type field, set from the constants
 * declared here. It has no behavior of its own and no SerializedName annotations, so any JSON
 * mapping would use the field names exactly as written. The phone pair, the token and the user and
 * message ids travel alongside the display fields (alert, sound, badge, date).
 */
package com.ralvadex.dm.lib.domain;

import java.util.Date;

public class Payload {
    /**
     * Codes run 1 to 24, then jump to 33 to 40, so code that range-checks type must not assume a
     * gap-free sequence.
     */
    public static final int TYPE_TO_CONFIRMATION = 1;
    public static final int TYPE_TO_PARAMS_CHANGE = 2;
    public static final int TYPE_TO_NOTIFICATION = 3;
    public static final int TYPE_SO_CONFIRMATION = 4;
    public static final int TYPE_SO_PARAMS_CHANGE = 5;
    public static final int TYPE_SO_NOTIFICATION = 6;
    public static final int TYPE_TD_CONFIRMATION = 7;
    public static final int TYPE_TD_PARAMS_CHANGE = 8;
    public static final int TYPE_TD_NOTIFICATION = 9;
    public static final int TYPE_PERSONAL_OFFER = 10;
    public static final int TYPE_GENERAL_OFFER = 11;
    public static final int TYPE_DEALER_ANSWER = 12;
    public static final int TYPE_MILEAGE_UPDATE = 13;
    public static final int TYPE_INSURANCE_CONFIRMATION = 14;
    public static final int TYPE_INSURANCE_PARAMS_CHANGE = 15;
    public static final int TYPE_CREDIT_CONFIRMATION = 16;
    public static final int TYPE_CREDIT_PARAMS_CHANGE = 17;
    public static final int TYPE_CALL_CONFIRMATION = 18;
    public static final int TYPE_CALL_PARAMS_CHANGE = 19;
    public static final int TYPE_WORK_ORDER_PARAMS_CHANGE = 20;
    public static final int TYPE_SEASON_WORK_NOTIFICATION = 21;
    public static final int TYPE_AUTO_PARTS_CONFIRMED = 22;
    public static final int TYPE_AUTO_PARTS_CHANGED = 23;
    public static final int TYPE_EMPLOYEE_MESSAGE = 24;
    public static final int TYPE_TAX = 33;
    public static final int TYPE_FINE = 34;
    public static final int BONUS_POINTS = 35;
    public static final int GUEST_ACCESS_GRANTED = 36;
    public static final int GUEST_ACCESS_REVOKED = 37;
    public static final int GUEST_ACCESS_GUEST_REMOVED = 38;
    public static final int GUEST_ACCESS_GUEST_CHANGE_PHONE = 39;
    public static final int RATE_EMPLOYEE = 40;

    /**
     * This block covers 81 to 94, with 80, 50 and 99 declared further down out of numeric order.
     * Every value in the class is distinct, so all of them can serve together as case labels in
     * one switch over type.
     */
    public static final int REMOTE_DOOR_OPEN = 81;
    public static final int VEHICLE_IS_ON_MOVE = 82;
    public static final int PAYMENT_IS_DUE = 83;
    public static final int LIGHTS_NOT_TURNED_OFF = 84;
    public static final int SPEED_ALERT = 85;
    public static final int DEVICE_LEFT_ALLOWED_AREA = 86;
    public static final int SERVICE_MODE = 87;
    public static final int NEED_TO_PASS_SERVICE = 88;
    public static final int SPEED_ALERT_VALET_MODE = 89;
    public static final int DEVICE_LEFT_ALLOWED_AREA_VALET_MODE = 90;
    public static final int TOWING_NOTIFICATION = 91;
    public static final int START_ENGINE_NOTIFICATION = 92;
    public static final int SOFTWARE_NEUTRAL_CHANGED = 93;
    public static final int LOW_LEVEL_SENSORS = 94;

    public static final int DEALER_TECHNICAL_INSPECTION = 50;
    public static final int REMOTE_PUNCH = 80;

    public static final int TYPE_GENERAL = 99;

    public String id;
    public String userId;

    public String alert;
    public String sound;
    public int badge;
    /**
     * Holds one of the constants above. Nothing here validates it, so an unknown number is stored
     * as is and must be handled by whoever reads it.
     */
    public int type;
    public Date date;
    public String gcmToken;

    /**
     * Stored next to newPhone as a plain pair of strings; both stay null unless set.
     */
    public String oldPhone;
    public String newPhone;
}
