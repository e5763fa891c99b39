/*
 * Serializable set of a dealer id, a user vehicle id, a TimeSlot and a type id string, with a
 * public modifiable flag that starts true.
 */
package com.ralvadex.dm.lib.domain.chat;

import com.ralvadex.dm.lib.domain.TimeSlot;

import java.io.Serializable;

public class TOChatDto implements Serializable {

    public boolean modifiable = true;

    public String dealerId;

    public String userVehicleId;

    public TimeSlot timeSlot;

    public String toTypeId;

}
