/*
 * Robolectric tests of the rules inside the app's helpers. They cover which prayer time and which
 * warning come next on a made-up day, GPS-computed times under two default time zones, how Ayarlar
 * turns stored preference indices into values, and what ServiceHelper returns when its address
 * cannot be reached. The tests share the application's bugun field: gun() overwrites it, and
 * VakitHelper then reads it.
 */
package com.draverio.ezan7;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.draverio.ezan7.util.Ayarlar;
import com.draverio.ezan7.util.ServiceHelper;
import com.draverio.ezan7.util.VakitHelper;
import com.draverio.ezan7.util.pirimitives.Gun;
import com.draverio.ezan7.util.pirimitives.Vakit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class KurallarTest {

    Context c = RuntimeEnvironment.getApplication();
    EzanApp app = (EzanApp) c;

    /**
     * Swaps app.bugun for a new Gun and moves its seven Date objects, imsak through tomorrow's
     * imsak, to now plus the given minutes. saatler must hold at least seven values.
     */
    void gun(long... saatler) {
        long simdi = System.currentTimeMillis();
        app.bugun = new Gun();
        java.util.Date[] d = {app.bugun.imsak, app.bugun.gunes, app.bugun.ogle, app.bugun.ikindi, app.bugun.aksam, app.bugun.yatsi, app.bugun.yarin_imsak};
        for (int i = 0; i < 7; i++) d[i].setTime(simdi + saatler[i] * 60000);
    }

    @Test
    public void nextTimeAndNextWarningWrapToTomorrowsImsak() {
        VakitHelper vh = new VakitHelper(c);
        // In minutes from now, imsak was 5 h ago and ogle 1 h ago. Ikindi is 60 min ahead, so it
        // is the next time, order 4.
        gun(-300, -240, -60, 60, 120, 180, 1200);
        Vakit v = vh.getSonrakiVakit();
        assertEquals(4, v.vakitSirasi);
        assertEquals(app.bugun.ikindi, v.vakitSaati);
        // A 45 minute ikindi warning falls 15 minutes from now (60 - 45), so the next warning is
        // still order 4. With 75 it would fall 15 minutes ago, so the next warning moves to aksam
        // (order 5), at aksam less the aksam warning minutes.
        app.ayarlar.setAyarIkindiUyariSuresi(45);
        assertEquals(4, vh.getSonrakiUyari(4).vakitSirasi);
        app.ayarlar.setAyarIkindiUyariSuresi(75);
        Vakit uyari = vh.getSonrakiUyari(4);
        assertEquals(5, uyari.vakitSirasi);
        assertEquals(app.bugun.aksam.getTime() - app.ayarlar.getAyarAksamUyariSuresi() * 60000, uyari.vakitSaati.getTime());

        // Yatsi began one minute ago, so every time today has passed. The next time is tomorrow's
        // imsak, reported as order 1.
        gun(-600, -500, -400, -300, -200, -1, 400);
        v = vh.getSonrakiVakit();
        assertEquals(1, v.vakitSirasi);
        assertEquals(app.bugun.yarin_imsak, v.vakitSaati);
    }

    /** Minutes between two instants' times of day, the nearest way round the clock. */
    static long saatFarki(long a, long b) {
        long gun = 24 * 3600000L;
        // Adding half a day before floorMod and taking it away after puts the difference in [-12
        // h, 12 h), so whole days drop out. For example, 23:59 against 00:01 the next day gives -2
        // min, then 2.
        return Math.abs(Math.floorMod(a - b + gun / 2, gun) - gun / 2) / 60000;
    }

    @Test
    public void gpsTimesAreTheSameInstantsInAHalfHourZone() {
        // Id 0 is the GPS page's city, as MainTest shows, so these times come from coordinates.
        app.ayarlar.setAktifSehirId(0);
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Istanbul"));
        // The helper is built only for its effect on app.bugun, which the next line reads.
        new VakitHelper(c);
        long ogle = app.bugun.getOgle().getTime();
        long imsakiye = new VakitHelper(c).getTarihtekiVakit(Calendar.getInstance()).getAksam().getTime();
        // Kolkata is UTC+5:30. The same instants must come back whatever the zone, within 2
        // minutes for ogle and 5 for the dated aksam.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        new VakitHelper(c);
        assertTrue(saatFarki(app.bugun.getOgle().getTime(), ogle) < 2);
        assertTrue(saatFarki(new VakitHelper(c).getTarihtekiVakit(Calendar.getInstance()).getAksam().getTime(), imsakiye) < 5);
    }

    @Test
    public void settingsMapStoredIndicesToMethodsMinutesAndOffset() {
        // Stored values are indices, not results. Method 3 reads back as 5, ogle warning index 2
        // as 15 minutes, sapma "10" with dst set as 70, and method 0 as 3. The unset ikindi and
        // gunes warnings give 45 and 35.
        c.getSharedPreferences("AYARLAR", 0).edit().putInt("calculationmethod", 3).putInt("ogleuyarisuresi", 2)
                .putString("sapmasuresi", "10").putInt("dst", 1).commit();
        Ayarlar a = new Ayarlar(c);
        assertEquals(5, a.getCalculationMethod());
        assertEquals(15, a.getAyarOgleUyariSuresi());
        assertEquals(45, a.getAyarIkindiUyariSuresi());
        assertEquals(35, a.getAyarGunesUyariSuresi());
        assertEquals(70, a.getAyarSapmaSuresi());
        c.getSharedPreferences("AYARLAR", 0).edit().putInt("calculationmethod", 0).commit();
        assertEquals(3, new Ayarlar(c).getCalculationMethod());
    }

    @Test
    public void unreachableServiceGivesEmptyLists() throws Exception {
        // Loopback port 1 refuses the connection. Each ServiceHelper call must absorb the failure
        // and return an empty list rather than throw.
        System.setProperty("ezan.servis", "http://127.0.0.1:1");
        assertTrue(ServiceHelper.UlkeleriGetir().isEmpty());
        assertTrue(ServiceHelper.SehirleriGetir("KATAR", "").isEmpty());
        assertTrue(ServiceHelper.diyanetVakitleriGetir("12345").isEmpty());
    }
}
