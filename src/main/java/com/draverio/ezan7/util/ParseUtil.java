/*
 * Converts between Date values and a few fixed text patterns, and each method builds its own
 * SimpleDateFormat in the device's default locale and time zone. The formatting methods turn a
 * Date into a full timestamp, a date only, a dotted date, hour and minute, the day of the month,
 * or the day with a short month name. They return an empty string when formatting throws. The
 * parsing methods read date-only, dotted and full timestamp text and return null when the text
 * does not match, except the dash timestamp parser, which falls back to the current moment.
 */
package com.draverio.ezan7.util;

import android.util.Log;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ParseUtil {

    /**
     * Gives a dash-separated date with a 24-hour clock and seconds, padded to two digits, so half
     * past two in the afternoon shows as 14:30:00.
     */
    public String parseGunToString(Date g) {
        // Stays empty if format throws: the exception is logged and printed, not passed on, and
        // every formatter below handles it the same way.
        String cevap = "";
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            cevap = df.format(g);
        } catch (Exception e) {
            Log.d("tarih", "parse Exception");
            e.printStackTrace();
        }
        return cevap;
    }

    public String parseTarihforVakitToString(Date g) {
        String cevap = "";
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        try {
            cevap = df.format(g);
        } catch (Exception e) {
            Log.d("vakit", "parse Exception");
            e.printStackTrace();
        }
        return cevap;
    }

    /**
     * Reads year-month-day text as midnight in the default time zone. Only the start of the text
     * has to match, and text that fails gives null, so callers must check the result.
     */
    public Date parseDateforTarih(String g) {

        DateFormat formatter;
        Date date = null;

        formatter = new SimpleDateFormat("yyyy-MM-dd");
        try {
            date = formatter.parse(g);
        } catch (ParseException e) {
            Log.d("AL?rken", "parse Exception:" + g);
        }
        return date;
    }

    public String parseHatimDateToString(Date g) {
        String cevap = "";
        SimpleDateFormat df = new SimpleDateFormat("dd.MM.yyyy");
        try {
            cevap = df.format(g);
        } catch (Exception e) {
            Log.d("vakit", "parse Exception");
            e.printStackTrace();
        }
        return cevap;
    }

    /**
     * Hour and minute on a 24-hour clock, each padded to two digits, as in 05:07.
     */
    public String parseVakitToString(Date g) {
        String cevap = "";
        SimpleDateFormat df = new SimpleDateFormat("HH:mm");
        try {
            cevap = df.format(g);
        } catch (Exception e) {
            Log.d("vakit", "parse Exception");
            e.printStackTrace();
        }
        return cevap;
    }

    /**
     * Dotted day.month.year followed by a time of day. Text that does not match gives null.
     */
    public Date parseTrueStringtoDate(String g) {
        DateFormat formatter;
        Date date = null;

        formatter = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
        try {
            date = formatter.parse(g);
        } catch (ParseException e) {
            Log.d("AL?rken", "parse Exception:" + g);
        }
        return date;
    }

    /**
     * Dotted date only, read as midnight. Text that does not match gives null.
     */
    public Date parseBaseStringtoDate(String g) {
        DateFormat formatter;
        Date date = null;

        formatter = new SimpleDateFormat("dd.MM.yyyy");
        try {
            date = formatter.parse(g);
        } catch (ParseException e) {
            Log.d("AL?rken", "parse Exception:" + g);
        }
        return date;
    }

    /**
     * Unlike the other parsers, this one never returns null on a ParseException: it logs the text
     * and returns the current moment. When numeric fields are separated, SimpleDateFormat ignores
     * how many pattern letters they have, so a single-digit month and day still parse.
     */
    public Date parseStringtoDateforFile(String g) {
        DateFormat formatter;
        Date date;

        formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            date = formatter.parse(g);
        } catch (ParseException e) {
            Log.d("AL?rken", "parse Exception:" + g);
            date = new Date();
        }
        return date;
    }

    /**
     * Two-digit day of the month only, so the seventh gives 07.
     */
    public String parseDtoAyinGunu(Date g) {
        String cevap = "";
        SimpleDateFormat df = new SimpleDateFormat("dd");
        try {
            cevap = df.format(g);
        } catch (Exception e) {
            Log.d("vakit", "parse Exception");
            e.printStackTrace();
        }
        return cevap;
    }

    /**
     * Day followed by the month abbreviation of the default locale, so the month text follows the
     * device language.
     */
    public String parseTarihforImsakiye(Date g) {
        String cevap = "";
        SimpleDateFormat df = new SimpleDateFormat("dd MMM");
        try {
            cevap = df.format(g);
        } catch (Exception e) {
            Log.d("vakit", "parse Exception");
            e.printStackTrace();
        }
        return cevap;
    }

}
