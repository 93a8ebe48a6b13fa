/*
 * Replacement for the outside PrayTime class that VakitHelper uses (not served by any registry),
 * written from its callers: only the members they call. The astronomy is handed on to the served
 * com.batoulapps.adhan library.
 */
package com.draverio.ezan7.util;

import com.batoulapps.adhan.CalculationMethod;
import com.batoulapps.adhan.CalculationParameters;
import com.batoulapps.adhan.Coordinates;
import com.batoulapps.adhan.HighLatitudeRule;
import com.batoulapps.adhan.Madhab;
import com.batoulapps.adhan.PrayerTimes;
import com.batoulapps.adhan.data.DateComponents;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.SimpleTimeZone;

public class PrayTime {

    public int Time24 = 0;
    public int Shafii = 0;
    public int Hanafi = 1;
    public int AngleBased = 3;

    private int calcMethod = 3;
    private int asrJuristic = Shafii;
    private int adjustHighLats = AngleBased;
    private int[] offsets = new int[7];

    public void setTimeFormat(int timeFormat) {
        // Only Time24 ("HH:mm") is asked for.
    }

    /** 1 Karachi, 2 North America, 4 Umm al-Qura, 5 Egyptian; 3 and the rest Muslim World League. */
    public void setCalcMethod(int calcMethod) {
        this.calcMethod = calcMethod;
    }

    public void setAsrJuristic(int asrJuristic) {
        this.asrJuristic = asrJuristic;
    }

    public void setAdjustHighLats(int adjustHighLats) {
        this.adjustHighLats = adjustHighLats;
    }

    /** Minutes added to {Fajr, Sunrise, Dhuhr, Asr, Sunset, Maghrib, Isha}. */
    public void tune(int[] offsets) {
        this.offsets = offsets;
    }

    /** The seven times Fajr, Sunrise, Dhuhr, Asr, Sunset, Maghrib, Isha as "HH:mm" at UTC+timezone hours. */
    public ArrayList<String> getPrayerTimes(Calendar date, double latitude, double longitude, double timezone) {
        CalculationMethod method;
        switch (calcMethod) {
            case 1: method = CalculationMethod.KARACHI; break;
            case 2: method = CalculationMethod.NORTH_AMERICA; break;
            case 4: method = CalculationMethod.UMM_AL_QURA; break;
            case 5: method = CalculationMethod.EGYPTIAN; break;
            default: method = CalculationMethod.MUSLIM_WORLD_LEAGUE; break;
        }
        CalculationParameters params = method.getParameters();
        params.madhab = asrJuristic == Hanafi ? Madhab.HANAFI : Madhab.SHAFI;
        if (adjustHighLats == AngleBased) params.highLatitudeRule = HighLatitudeRule.TWILIGHT_ANGLE;
        params.adjustments.fajr = offsets[0];
        params.adjustments.sunrise = offsets[1];
        params.adjustments.dhuhr = offsets[2];
        params.adjustments.asr = offsets[3];
        params.adjustments.isha = offsets[6];
        PrayerTimes times = new PrayerTimes(new Coordinates(latitude, longitude),
                new DateComponents(date.get(Calendar.YEAR), date.get(Calendar.MONTH) + 1, date.get(Calendar.DAY_OF_MONTH)), params);

        SimpleDateFormat df = new SimpleDateFormat("HH:mm");
        df.setTimeZone(new SimpleTimeZone((int) (timezone * 3600 * 1000), "UTC"));
        ArrayList<String> result = new ArrayList<String>();
        result.add(df.format(times.fajr));
        result.add(df.format(times.sunrise));
        result.add(df.format(times.dhuhr));
        result.add(df.format(times.asr));
        result.add(df.format(new Date(times.maghrib.getTime() + offsets[4] * 60000L)));
        result.add(df.format(new Date(times.maghrib.getTime() + offsets[5] * 60000L)));
        result.add(df.format(times.isha));
        return result;
    }
}
