/*
 * Fixes the default time zone and locale for each test and restores both afterwards, since
 * DateHelper formats by the JVM defaults. One instant is formatted with and without the zone
 * offset, and back to the start of its week.
 */
package com.ralvadex.dm.lib.sys;

import static org.junit.Assert.assertEquals;

import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Dates shown in local time and sent to the telematics server in UTC, and the week that the
 * statistics start from.
 */
public class DateHelperTest {
    private TimeZone zone;
    private Locale locale;

    @Before
    public void setUp() {
        zone = TimeZone.getDefault();
        locale = Locale.getDefault();
        // A fixed offset has no daylight saving, so the expected hours hold in every season.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+03:00"));
        Locale.setDefault(new Locale("ru", "RU"));
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
        Locale.setDefault(locale);
    }

    @Test
    public void localTimeByDefaultUtcWithoutTheOffset() {
        Date thursdayNoonUtc = new Date(1528977600000L); // 2018-06-14 12:00 UTC
        // 12:00 UTC plus the three-hour offset gives 15:00 local.
        assertEquals("2018-06-14 15:00", new DateHelper.Builder().date(thursdayNoonUtc).getFormatDate("yyyy-MM-dd HH:mm"));
        // Without the offset the hour stays at 12, as it was in UTC.
        assertEquals("20180614T1200", new DateHelper.Builder().date(thursdayNoonUtc)
                .addCurrentTimeZoneOffsetToDate(false).getFormatDate("yyyyMMdd'T'HHmm"));
        // In the ru_RU locale the week starts on Monday, so the Thursday instant goes back three
        // days to that Monday at 00:00.
        assertEquals("2018-06-11 00:00", new DateHelper.Builder().date(thursdayNoonUtc)
                .getFormatLastFirstWeekDay("yyyy-MM-dd HH:mm"));
    }
}
