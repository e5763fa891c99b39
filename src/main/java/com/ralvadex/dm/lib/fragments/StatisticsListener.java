/*
 * Callback for a chart bar click, giving the start date and day range of the clicked bar.
 */
package com.ralvadex.dm.lib.fragments;

import java.util.Date;

public interface StatisticsListener {
    void onBarClick(Date startDate, int dayRange);
}
