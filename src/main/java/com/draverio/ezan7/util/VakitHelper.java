/*
 * Works out prayer times for the app and picks the next upcoming one. The constructor checks how
 * far the active city's stored times reach. With a city it either only raises a flag or loads
 * today's times from the database, starting a background fetch when none are stored. With no city
 * it computes today's six times and tomorrow's first from the saved coordinates with PrayTime,
 * writing them into the shared app.bugun. getSonrakiVakit reads app.bugun, picks the next time and
 * records it in svakit and vakitsirasi. getSonrakiUyari then measures its warning from svakit, so
 * it is meant to be called after getSonrakiVakit. getTarihtekiVakit, getSehrinTumVakitleri and
 * getBugunGPS return times for one date, for 30 days, or for today by coordinates.
 */
package com.draverio.ezan7.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.draverio.ezan7.EzanApp;
import com.draverio.ezan7.util.db.EzanDBHelper;
import com.draverio.ezan7.util.pirimitives.Gun;
import com.draverio.ezan7.util.pirimitives.Vakit;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class VakitHelper {


    public int ayarSapmaSuresi;
    /**
     * Position of the last chosen time: 1 for imsak through 6 for yatsi. getSonrakiVakit sets it,
     * and getSonrakiUyari overwrites it with its argument.
     */
    public int vakitsirasi = 0;
    EzanApp app;
    private String navsehir = "";
    private int woeid;
    /**
     * Instant of the time last picked by getSonrakiVakit. Until that runs it holds the moment the
     * helper was built.
     */
    private Date svakit = new Date();
    private Context ctext;
    /**
     * Both flags are set only in the constructor's active-city branch and stay false otherwise.
     */
    private Boolean isRemainingOut = false;
    private Boolean isOutOfDate = false;


    public VakitHelper(Context ctx) {

        // Any exception in setup is printed and swallowed, so a failure can leave app.bugun not
        // refreshed while the helper still gets built.
        try {

            ctext = ctx;
            // The application object must be an EzanApp. Otherwise the cast throws and the catch
            // below ends setup.
            this.app = (EzanApp) ctext.getApplicationContext();

            // An active city id above zero selects stored city times. Zero or less selects the
            // computation from coordinates.
            if (app.ayarlar.getAktifSehirId() > 0) {

                // The last stored date has already passed. Only the flag is set, and app.bugun is
                // not loaded in this case.
                if (app.ayarlar.getAktifSehir().getSonVakitTarihi().getTime() - new Date().getTime() < 0) {

                    isOutOfDate = true;
                } else if (app.ayarlar.getAktifSehir().getSonVakitTarihi().getTime() - new Date().getTime() < 5 * 24 * 3600 * 1000) {
                    isRemainingOut = true;
                } else {
                    Calendar cl = Calendar.getInstance();

                    // Loads today's stored times for the active city, adjusted by the offset
                    // setting. The result may be null when nothing is stored for today.
                    app.bugun = app.dbHelper.getGunVakitleri(app.ayarlar.aktifSehir.getId(), app.ayarlar.getAyarSapmaSuresi(), cl);

                    if (app.bugun == null) {
                        // No stored times for today: fetch them from the service and save them
                        Thread t = new Thread(new Runnable() {
                            @Override
                            public void run() {

                                EzanDBHelper dh = new EzanDBHelper(ctext);
                                // Runs on its own thread with a separate database helper and saves
                                // the fetched times. It does not assign app.bugun, which stays
                                // null for this helper.
                                dh.vakitleriKaydet(ServiceHelper.diyanetVakitleriGetir(app.ayarlar.getAktifSehir().getRemoteId()), app.ayarlar.getAktifSehir().getId());


                            }
                        });
                        // start returns at once, and nothing here waits for the save to finish.
                        t.start();

                    }
                }
            } else {
                // Offset in hours, fractions kept for half- and quarter-hour zones, including DST
                // when it is in effect now. Example: a raw offset of 7,200,000 ms plus 3,600,000
                // DST gives 3; 19,800,000 ms gives 5.5.
                TimeZone tz = TimeZone.getDefault();
                double timezone = 0;
                int dstSavings = tz.getDSTSavings();
                if (tz.inDaylightTime(new Date()))
                    timezone = (tz.getRawOffset() + dstSavings) / (60 * 60 * 1000.0);
                else timezone = tz.getRawOffset() / (60 * 60 * 1000.0);

                // Asks for 24-hour strings and uses the chosen calculation method, the Shafii or
                // Hanafi Asr rule, and angle-based adjustment for high latitudes.
                PrayTime prayers = new PrayTime();
                prayers.setTimeFormat(prayers.Time24);
                prayers.setCalcMethod(this.app.ayarlar.getCalculationMethod());
                if (this.app.ayarlar.isShafi()) prayers.setAsrJuristic(prayers.Shafii);
                else prayers.setAsrJuristic(prayers.Hanafi);
                prayers.setAdjustHighLats(prayers.AngleBased);
                int[] offsets = {this.app.ayarlar.getTa(), this.app.ayarlar.getTb(), this.app.ayarlar.getTc(), this.app.ayarlar.getTd(), this.app.ayarlar.getTe(), this.app.ayarlar.getTf(), this.app.ayarlar.getTg()}; // {Fajr,Sunrise,Dhuhr,Asr,Sunset,Maghrib,Isha}
                // Seven per-time adjustments from the settings, in the order the trailing comment
                // lists.
                prayers.tune(offsets);
                Date d = new Date();
                Calendar cal = Calendar.getInstance();
                cal.setTime(d);
                // The list is read at indexes 0, 1, 2, 3, 5 and 6; index 4 is never read.
                ArrayList<String> prayerTimes = prayers.getPrayerTimes(cal, this.app.ayarlar.lat, this.app.ayarlar.lon, timezone);
                // app.bugun must already exist, because setTime changes its stored Date objects in
                // place. getYear counts from 1900 and getMonth from 0, and the year sum runs
                // before any text is joined. With a computed 05:12, the text ends in 05:12:00. If
                // parsing fails, the time becomes the current moment.
                this.app.bugun.getImsak().setTime(this.app.pu.parseStringtoDateforFile(d.getYear() + 1900 + "-" + (d.getMonth() + 1) + "-" + d.getDate() + " " + prayerTimes.get(0) + ":00").getTime());
                this.app.bugun.getGunes().setTime(this.app.pu.parseStringtoDateforFile(d.getYear() + 1900 + "-" + (d.getMonth() + 1) + "-" + d.getDate() + " " + prayerTimes.get(1) + ":00").getTime());
                this.app.bugun.getOgle().setTime(this.app.pu.parseStringtoDateforFile(d.getYear() + 1900 + "-" + (d.getMonth() + 1) + "-" + d.getDate() + " " + prayerTimes.get(2) + ":00").getTime());
                this.app.bugun.getIkindi().setTime(this.app.pu.parseStringtoDateforFile(d.getYear() + 1900 + "-" + (d.getMonth() + 1) + "-" + d.getDate() + " " + prayerTimes.get(3) + ":00").getTime());
                this.app.bugun.getAksam().setTime(this.app.pu.parseStringtoDateforFile(d.getYear() + 1900 + "-" + (d.getMonth() + 1) + "-" + d.getDate() + " " + prayerTimes.get(5) + ":00").getTime());
                this.app.bugun.getYatsi().setTime(this.app.pu.parseStringtoDateforFile(d.getYear() + 1900 + "-" + (d.getMonth() + 1) + "-" + d.getDate() + " " + prayerTimes.get(6) + ":00").getTime());

                // Moves forward 24 hours (86,400,000 ms) to get tomorrow's imsak. getSonrakiVakit
                // falls back to it once yatsi has passed.
                d.setTime(d.getTime() + 24 * 3600 * 1000L);
                cal.setTime(d);
                ArrayList<String> yarinPrayerTimes = prayers.getPrayerTimes(cal, this.app.ayarlar.lat, this.app.ayarlar.lon, timezone);

                this.app.bugun.getYarin_imsak().setTime(this.app.pu.parseStringtoDateforFile(d.getYear() + 1900 + "-" + (d.getMonth() + 1) + "-" + d.getDate() + " " + yarinPrayerTimes.get(0) + ":00").getTime());

            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Walks today's times in order and returns the first one not yet past, with its position. For
     * example, if now is between ogle and ikindi, it returns ikindi with 4. After yatsi it returns
     * tomorrow's imsak with 1. The first test is strict, so exactly at imsak the search moves on
     * to gunes. It needs app.bugun to be non-null, and it also stores the pick in svakit and
     * vakitsirasi.
     */
    public Vakit getSonrakiVakit() {

        Vakit vakit = new Vakit();
        Date suan = new Date();
        vakit.vakitSirasi = -1;
        // Reads the field directly, as every branch below does, not through the getters used in
        // the constructor.
        Date ims = new Date();
        ims.setTime(this.app.bugun.imsak.getTime());
        if (ims.getTime() - suan.getTime() > 0) {
            vakit.vakitSaati.setTime(ims.getTime());
            vakit.vakitSirasi = 1;
            vakitsirasi = 1;
            svakit.setTime(vakit.vakitSaati.getTime());
        } else if (this.app.bugun.gunes.getTime() - suan.getTime() >= 0) {
            vakit.vakitSaati.setTime(this.app.bugun.gunes.getTime());
            vakit.vakitSirasi = 2;
            vakitsirasi = 2;
            svakit.setTime(vakit.vakitSaati.getTime());
        } else if (this.app.bugun.ogle.getTime() - suan.getTime() >= 0) {
            vakit.vakitSaati.setTime(this.app.bugun.ogle.getTime());
            vakit.vakitSirasi = 3;
            vakitsirasi = 3;
            svakit.setTime(vakit.vakitSaati.getTime());
        } else if (this.app.bugun.ikindi.getTime() - suan.getTime() >= 0) {
            vakit.vakitSaati.setTime(this.app.bugun.ikindi.getTime());
            vakit.vakitSirasi = 4;
            vakitsirasi = 4;
            svakit.setTime(vakit.vakitSaati.getTime());
        } else if (this.app.bugun.aksam.getTime() - suan.getTime() >= 0) {
            vakit.vakitSaati.setTime(this.app.bugun.aksam.getTime());
            vakit.vakitSirasi = 5;
            vakitsirasi = 5;
            svakit.setTime(vakit.vakitSaati.getTime());
        } else if (this.app.bugun.yatsi.getTime() - suan.getTime() >= 0) {
            vakit.vakitSaati.setTime(this.app.bugun.yatsi.getTime());
            vakit.vakitSirasi = 6;
            vakitsirasi = 6;
            svakit.setTime(vakit.vakitSaati.getTime());
        } else {
            vakit.vakitSaati.setTime(this.app.bugun.yarin_imsak.getTime());
            vakit.vakitSirasi = 1;
            vakitsirasi = 1;
            svakit.setTime(vakit.vakitSaati.getTime());
        }
        return vakit;
    }

    /**
     * For position k, the warning is svakit minus time k's warning minutes. If that is still
     * ahead, it returns that warning with k. If not, it returns the next time minus that time's
     * own warning minutes, with k + 1, and position 6 rolls over to tomorrow's imsak as 1. The
     * fallback is not checked against now. Example: svakit at 12:30 with 15 minutes and now 12:20
     * means 12:15 has passed, so the result is ikindi's warning with 4.
     */
    public Vakit getSonrakiUyari(int vakitId) {

        vakitsirasi = vakitId;
        Vakit uyari = new Vakit();
        Date simdi = new Date();
        uyari.vakitSirasi = -1;

        // The check uses svakit from the last getSonrakiVakit call, not the time that matches
        // vakitId, so the argument should be the position that call returned.
        switch (vakitsirasi) {
            case 1:

                if (svakit.getTime() - (this.app.ayarlar.getAyarImsakUyariSuresi() * 60 * 1000) - simdi.getTime() > 0) {
                    uyari.vakitSaati.setTime(svakit.getTime() - (this.app.ayarlar.getAyarImsakUyariSuresi() * 60 * 1000));
                    uyari.vakitSirasi = 1;
                } else {
                    uyari.vakitSaati.setTime(this.app.bugun.gunes.getTime() - (this.app.ayarlar.getAyarGunesUyariSuresi() * 60 * 1000));
                    uyari.vakitSirasi = 2;
                }

                break;
            case 2:

                if (svakit.getTime() - (this.app.ayarlar.getAyarGunesUyariSuresi() * 60 * 1000) - simdi.getTime() > 0) {
                    uyari.vakitSaati.setTime(svakit.getTime() - (this.app.ayarlar.getAyarGunesUyariSuresi() * 60 * 1000));
                    uyari.vakitSirasi = 2;
                } else {
                    uyari.vakitSaati.setTime(this.app.bugun.ogle.getTime() - (this.app.ayarlar.getAyarOgleUyariSuresi() * 60 * 1000));
                    uyari.vakitSirasi = 3;
                }

                break;
            case 3:

                if (svakit.getTime() - (this.app.ayarlar.getAyarOgleUyariSuresi() * 60 * 1000) - simdi.getTime() > 0) {
                    uyari.vakitSaati.setTime(svakit.getTime() - (this.app.ayarlar.getAyarOgleUyariSuresi() * 60 * 1000));
                    uyari.vakitSirasi = 3;
                } else {
                    uyari.vakitSaati.setTime(this.app.bugun.ikindi.getTime() - (this.app.ayarlar.getAyarIkindiUyariSuresi() * 60 * 1000));
                    uyari.vakitSirasi = 4;
                }

                break;
            case 4:

                if (svakit.getTime() - (this.app.ayarlar.getAyarIkindiUyariSuresi() * 60 * 1000) - simdi.getTime() > 0) {
                    uyari.vakitSaati.setTime(svakit.getTime() - (this.app.ayarlar.getAyarIkindiUyariSuresi() * 60 * 1000));
                    uyari.vakitSirasi = 4;
                } else {
                    uyari.vakitSaati.setTime(this.app.bugun.aksam.getTime() - (this.app.ayarlar.getAyarAksamUyariSuresi() * 60 * 1000));
                    uyari.vakitSirasi = 5;
                }

                break;
            case 5:

                if (svakit.getTime() - (this.app.ayarlar.getAyarAksamUyariSuresi() * 60 * 1000) - simdi.getTime() > 0) {
                    uyari.vakitSaati.setTime(svakit.getTime() - (this.app.ayarlar.getAyarAksamUyariSuresi() * 60 * 1000));
                    uyari.vakitSirasi = 5;
                } else {
                    uyari.vakitSaati.setTime(this.app.bugun.yatsi.getTime() - (this.app.ayarlar.getAyarYatsiUyariSuresi() * 60 * 1000));
                    uyari.vakitSirasi = 6;
                }

                break;
            case 6:

                if (svakit.getTime() - (this.app.ayarlar.getAyarYatsiUyariSuresi() * 60 * 1000) - simdi.getTime() > 0) {
                    uyari.vakitSaati.setTime(svakit.getTime() - (this.app.ayarlar.getAyarYatsiUyariSuresi() * 60 * 1000));
                    uyari.vakitSirasi = 6;
                } else {
                    uyari.vakitSaati.setTime(this.app.bugun.yarin_imsak.getTime() - (this.app.ayarlar.getAyarImsakUyariSuresi() * 60 * 1000));
                    uyari.vakitSirasi = 1;
                }

                break;
            // Any position outside 1 to 6 returns the Vakit unchanged apart from position -1.
            default:
                break;
        }
        return uyari;
    }

    /**
     * With an active city, it returns the database row for cl's date, which replaces the fresh Gun
     * and may be null. Without a city, it computes times for cl's date the way the constructor
     * does, but into a new Gun, and also sets its date.
     */
    public Gun getTarihtekiVakit(Calendar cl) {


        Gun birGun = new Gun();

        if (this.app.ayarlar.getAktifSehirId() > 0) {

            birGun = this.app.dbHelper.getGunVakitleri(this.app.ayarlar.getAktifSehirId(), this.app.ayarlar.getAyarSapmaSuresi(), cl);
        } else {
            TimeZone tz = TimeZone.getDefault();
            double timezone = 0;
            int dstSavings = tz.getDSTSavings();
            // The daylight-saving check uses the current moment, not cl's date, so every computed
            // day takes today's offset.
            if (tz.inDaylightTime(new Date()))
                timezone = (tz.getRawOffset() + dstSavings) / (60 * 60 * 1000.0);
            else timezone = tz.getRawOffset() / (60 * 60 * 1000.0);

            PrayTime prayers = new PrayTime();
            prayers.setTimeFormat(prayers.Time24);
            prayers.setCalcMethod(this.app.ayarlar.getCalculationMethod());
            if (this.app.ayarlar.isShafi()) prayers.setAsrJuristic(prayers.Shafii);
            else prayers.setAsrJuristic(prayers.Hanafi);
            prayers.setAdjustHighLats(prayers.AngleBased);
            int[] offsets = {this.app.ayarlar.getTa(), this.app.ayarlar.getTb(), this.app.ayarlar.getTc(), this.app.ayarlar.getTd(), this.app.ayarlar.getTe(), this.app.ayarlar.getTf(), this.app.ayarlar.getTg()}; // {Fajr,Sunrise,Dhuhr,Asr,Sunset,Maghrib,Isha}
            prayers.tune(offsets);
            Date d = cl.getTime();

            // Passes the caller's calendar as it is. The next-day step below works on a clone so
            // cl is not moved.
            ArrayList<String> prayerTimes = prayers.getPrayerTimes(cl, this.app.ayarlar.lat, this.app.ayarlar.lon, timezone);


            birGun.setTarih(d);
            birGun.getImsak().setTime(this.app.pu.parseStringtoDateforFile(d.getYear() + 1900 + "-" + (d.getMonth() + 1) + "-" + d.getDate() + " " + prayerTimes.get(0) + ":00").getTime());
            birGun.getGunes().setTime(this.app.pu.parseStringtoDateforFile(d.getYear() + 1900 + "-" + (d.getMonth() + 1) + "-" + d.getDate() + " " + prayerTimes.get(1) + ":00").getTime());
            birGun.getOgle().setTime(this.app.pu.parseStringtoDateforFile(d.getYear() + 1900 + "-" + (d.getMonth() + 1) + "-" + d.getDate() + " " + prayerTimes.get(2) + ":00").getTime());
            birGun.getIkindi().setTime(this.app.pu.parseStringtoDateforFile(d.getYear() + 1900 + "-" + (d.getMonth() + 1) + "-" + d.getDate() + " " + prayerTimes.get(3) + ":00").getTime());
            birGun.getAksam().setTime(this.app.pu.parseStringtoDateforFile(d.getYear() + 1900 + "-" + (d.getMonth() + 1) + "-" + d.getDate() + " " + prayerTimes.get(5) + ":00").getTime());
            birGun.getYatsi().setTime(this.app.pu.parseStringtoDateforFile(d.getYear() + 1900 + "-" + (d.getMonth() + 1) + "-" + d.getDate() + " " + prayerTimes.get(6) + ":00").getTime());

            // Next day on copies, so neither the caller's calendar nor the stored date moves
            Date yarin = new Date(d.getTime() + 24 * 3600 * 1000L);
            Calendar yarinCal = (Calendar) cl.clone();
            yarinCal.setTime(yarin);
            ArrayList<String> yarinPrayerTimes = prayers.getPrayerTimes(yarinCal, this.app.ayarlar.lat, this.app.ayarlar.lon, timezone);

            birGun.getYarin_imsak().setTime(this.app.pu.parseStringtoDateforFile(yarin.getYear() + 1900 + "-" + (yarin.getMonth() + 1) + "-" + yarin.getDate() + " " + yarinPrayerTimes.get(0) + ":00").getTime());

        }

        return birGun;

    }

    /**
     * Builds 30 consecutive days starting today with one calendar moved forward a day at a time.
     * This depends on getTarihtekiVakit leaving cl where it is. Null days are skipped, so the list
     * can hold fewer than 30.
     */
    public ArrayList<Gun> getSehrinTumVakitleri() {

        ArrayList<Gun> gunler = new ArrayList<Gun>();


        Calendar cl = Calendar.getInstance();

        for (int i = 0; i < 30; i++) {

            if (i != 0) {
                cl.add(Calendar.DATE, 1);

            }

            Gun gun = this.getTarihtekiVakit(cl);
            if (gun != null) gunler.add(gun);

        }

        return gunler;
    }

    /**
     * Always computes today from the saved coordinates, whatever city is active. It fills a new
     * Gun without setting its date and does not touch app.bugun.
     */
    public Gun getBugunGPS() {
        Gun birGun = new Gun();
        TimeZone tz = TimeZone.getDefault();
        double timezone = 0;
        int dstSavings = tz.getDSTSavings();
        if (tz.inDaylightTime(new Date()))
            timezone = (tz.getRawOffset() + dstSavings) / (60 * 60 * 1000.0);
        else timezone = tz.getRawOffset() / (60 * 60 * 1000.0);

        PrayTime prayers = new PrayTime();
        prayers.setTimeFormat(prayers.Time24);
        prayers.setCalcMethod(this.app.ayarlar.getCalculationMethod());
        if (this.app.ayarlar.isShafi()) prayers.setAsrJuristic(prayers.Shafii);
        else prayers.setAsrJuristic(prayers.Hanafi);
        prayers.setAdjustHighLats(prayers.AngleBased);
        int[] offsets = {this.app.ayarlar.getTa(), this.app.ayarlar.getTb(), this.app.ayarlar.getTc(), this.app.ayarlar.getTd(), this.app.ayarlar.getTe(), this.app.ayarlar.getTf(), this.app.ayarlar.getTg()}; // {Fajr,Sunrise,Dhuhr,Asr,Sunset,Maghrib,Isha}
        prayers.tune(offsets);
        Calendar cal = Calendar.getInstance();
        // getTime returns a new Date, so moving d below does not move cal until setTime is called
        // on it.
        Date d = cal.getTime();

        ArrayList<String> prayerTimes = prayers.getPrayerTimes(cal, this.app.ayarlar.lat, this.app.ayarlar.lon, timezone);


        birGun.getImsak().setTime(this.app.pu.parseStringtoDateforFile(d.getYear() + 1900 + "-" + (d.getMonth() + 1) + "-" + d.getDate() + " " + prayerTimes.get(0) + ":00").getTime());
        birGun.getGunes().setTime(this.app.pu.parseStringtoDateforFile(d.getYear() + 1900 + "-" + (d.getMonth() + 1) + "-" + d.getDate() + " " + prayerTimes.get(1) + ":00").getTime());
        birGun.getOgle().setTime(this.app.pu.parseStringtoDateforFile(d.getYear() + 1900 + "-" + (d.getMonth() + 1) + "-" + d.getDate() + " " + prayerTimes.get(2) + ":00").getTime());
        birGun.getIkindi().setTime(this.app.pu.parseStringtoDateforFile(d.getYear() + 1900 + "-" + (d.getMonth() + 1) + "-" + d.getDate() + " " + prayerTimes.get(3) + ":00").getTime());
        birGun.getAksam().setTime(this.app.pu.parseStringtoDateforFile(d.getYear() + 1900 + "-" + (d.getMonth() + 1) + "-" + d.getDate() + " " + prayerTimes.get(5) + ":00").getTime());
        birGun.getYatsi().setTime(this.app.pu.parseStringtoDateforFile(d.getYear() + 1900 + "-" + (d.getMonth() + 1) + "-" + d.getDate() + " " + prayerTimes.get(6) + ":00").getTime());

        d.setTime(d.getTime() + 24 * 3600 * 1000L);
        cal.setTime(d);
        ArrayList<String> yarinPrayerTimes = prayers.getPrayerTimes(cal, this.app.ayarlar.lat, this.app.ayarlar.lon, timezone);

        birGun.getYarin_imsak().setTime(this.app.pu.parseStringtoDateforFile(d.getYear() + 1900 + "-" + (d.getMonth() + 1) + "-" + d.getDate() + " " + yarinPrayerTimes.get(0) + ":00").getTime());


        return birGun;

    }

    /**
     * Set during construction. True when fewer than five days of stored times remain for the
     * active city.
     */
    public Boolean isRemainingOut() {

        return isRemainingOut;

    }

    /**
     * Set during construction. True when the active city's last stored date is already in the
     * past.
     */
    public Boolean isOutOfDate() {

        return isOutOfDate;

    }

    public int getWoeid() {
        return this.woeid;
    }

    public String getNavSehir() {
        return this.navsehir;
    }

    /**
     * Returns true if any network the system reports, with type name WIFI or MOBILE in any letter
     * case, is connected. Other network types are ignored. It needs ctext, which the constructor
     * sets first.
     */
    public boolean HaveNetworkConnection() {
        boolean HaveConnectedWifi = false;
        boolean HaveConnectedMobile = false;

        ConnectivityManager cm = (ConnectivityManager) ctext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo[] netInfo = cm.getAllNetworkInfo();
        for (NetworkInfo ni : netInfo) {
            if (ni.getTypeName().equalsIgnoreCase("WIFI"))
                if (ni.isConnected())
                    HaveConnectedWifi = true;
            if (ni.getTypeName().equalsIgnoreCase("MOBILE"))
                if (ni.isConnected())
                    HaveConnectedMobile = true;
        }
        return HaveConnectedWifi || HaveConnectedMobile;
    }


}
