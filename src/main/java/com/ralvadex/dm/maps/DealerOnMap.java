/*
 * Serializable holder of a dealer's id, name, latitude and longitude, used for map markers.
 */
package com.ralvadex.dm.maps;

import java.io.Serializable;

public class DealerOnMap implements Serializable{
    public String dealerId;
    public double lat;
    public double lon;
    public String name;
}
