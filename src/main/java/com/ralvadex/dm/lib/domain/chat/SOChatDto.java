/*
 * Serializable set of a dealer id, a user vehicle id, appeal text and a TimeSlot, with a public
 * modifiable flag that starts true.
 */
package com.ralvadex.dm.lib.domain.chat;

import com.ralvadex.dm.lib.domain.TimeSlot;

import java.io.Serializable;

public class SOChatDto implements Serializable {

    public boolean modifiable = true;

    public String dealerId;

    public String userVehicleId;

    public String appeal;

    public TimeSlot timeSlot;

}
