/*
 * Serializable set of a dealer id, a test-drive car id and a TimeSlot, with a public modifiable
 * flag that starts true.
 */
package com.ralvadex.dm.lib.domain.chat;

import com.ralvadex.dm.lib.domain.TimeSlot;

import java.io.Serializable;

public class TDChatDto implements Serializable {

    public boolean modifiable = true;

    public String dealerId;

    public String testDriveCarId;

    public TimeSlot timeSlot;

}
