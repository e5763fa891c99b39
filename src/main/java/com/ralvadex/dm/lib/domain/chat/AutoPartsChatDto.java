/*
 * Serializable bundle of a dealer, a user vehicle, a VIN string and a free-text description, with
 * a public flag that starts false; every field is public and is set directly or through the
 * constructor.
 */
package com.ralvadex.dm.lib.domain.chat;

import com.ralvadex.dm.lib.domain.UserVehicle;
import com.ralvadex.dm.lib.domain.dealers.DealerShort;

import java.io.Serializable;

public class AutoPartsChatDto implements Serializable {

    public AutoPartsChatDto(DealerShort dealer, UserVehicle car, String vin, String desc) {
        this.dealer = dealer;
        this.car = car;
        this.vin = vin;
        this.desc = desc;
    }

    public boolean unmodifiable = false;

    public DealerShort dealer;

    public UserVehicle car;

    public String vin;

    public String desc;
}
