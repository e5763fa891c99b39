/*
 * Gson-mapped pair of lists: the dealers and the test-drive cars, read from the capitalised keys
 * Dealers and TestDriveCars.
 */
package com.ralvadex.dm.lib.domain;

import com.ralvadex.dm.lib.domain.dealers.DealerShort;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class TestDriveCarsAndDealers implements Serializable {

    @SerializedName("Dealers")
    public List<DealerShort> Dealers;

    @SerializedName("TestDriveCars")
    public List<TestDriveCar> TestDriveCars;
}
