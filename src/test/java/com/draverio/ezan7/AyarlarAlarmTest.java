/*
 * Exercises the settings screen and the alarms it drives. Each test starts from Host.cihaz and,
 * through Host.kur, a first run that picks a city, then reads AlarmManager's scheduled alarms
 * through Robolectric's shadow. Settings changes are checked against the alarms left after leaving
 * the screen. Fired alarms are checked against the ezan and warning screens they open. A boot
 * broadcast is checked against the alarms and stored days it rebuilds after a restart.
 */
package com.draverio.ezan7;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.KeyEvent;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.draverio.ezan7.util.db.EzanDB;
import com.draverio.ezan7.util.db.EzanDBHelper;
import com.draverio.ezan7.util.pirimitives.Gun;
import com.google.android.gms.ads.doubleclick.PublisherAdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AyarlarAlarmTest {

    Context c = RuntimeEnvironment.getApplication();
    AlarmManager am = (AlarmManager) c.getSystemService(Context.ALARM_SERVICE);

    @Before
    public void setUp() throws Exception {
        Host.cihaz();
    }

    /** The scheduled alarms that open the given screen for the given time (1..6). */
    List<ScheduledAlarm> alarmlar(Class<?> ekran, int sira) {
        // An alarm matches when its saved intent targets the given activity class and carries
        // vakitSirasi equal to sira; an intent without that extra reads 0, so it never matches.
        List<ScheduledAlarm> l = new ArrayList<ScheduledAlarm>();
        for (ScheduledAlarm a : shadowOf(am).getScheduledAlarms()) {
            Intent i = shadowOf(a.operation).getSavedIntent();
            if (i.getComponent().getClassName().equals(ekran.getName()) && i.getIntExtra("vakitSirasi", 0) == sira) l.add(a);
        }
        return l;
    }

    static Activity geri(Activity a) throws Exception {
        // Animations are run out before the back key. sonraki then returns the holder only if the
        // settings screen finished and started it. The wait gives background work started by
        // leaving time to finish before any alarms are read.
        Host.kareler(a, 500);
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Activity holder = Host.sonraki(a);
        Host.bekle(500);
        return holder;
    }

    static void tikla(ListView lv, int i) {
        // A fresh row view from the adapter is clicked, with the position also used as the id.
        lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, i);
    }

    @Test
    public void settingsSwitchOgleEzanAndWarningAndAlarmsFollow() throws Exception {
        HolderActivity holder = Host.kur("TURKIYE", "ISTANBUL", "KADIKOY");
        holder.findViewById(R.id.imageButton2).performClick();
        AyarlarActivity ayarlar = (AyarlarActivity) Host.sonraki(holder);
        assertTrue(((LinearLayout) ayarlar.findViewById(R.id.reklam)).getChildAt(0) instanceof PublisherAdView);
        assertEquals("Açık", ((TextView) ayarlar.findViewById(R.id.ezanText3)).getText().toString());
        // On a time whose ezan is on, a click on its layout turns it off at once.
        ayarlar.findViewById(R.id.layoutEzan3).performClick();
        assertEquals("Kapalı", ((TextView) ayarlar.findViewById(R.id.ezanText3)).getText().toString());
        holder = (HolderActivity) geri(ayarlar);
        assertTrue(alarmlar(EzanOkuyanActivity.class, 3).isEmpty());
        // Turning time 3 off removes its ezan alarms, while time 5 keeps its own.
        assertFalse(alarmlar(EzanOkuyanActivity.class, 5).isEmpty());

        holder.findViewById(R.id.imageButton2).performClick();
        ayarlar = (AyarlarActivity) Host.sonraki(holder);
        // With the ezan off, the same click opens the sound list instead. Row 7 is saved as ezan3
        // and its sound starts playing, and button1 turns the text back to Açık.
        ayarlar.findViewById(R.id.layoutEzan3).performClick();
        tikla((ListView) ayarlar.findViewById(R.id.listView2), 7);
        assertEquals(7, c.getSharedPreferences("AYARLAR", 0).getInt("ezan3", 0));
        assertTrue(((MediaPlayer) ReflectionHelpers.getField(ayarlar, "mp")).isPlaying());
        ayarlar.findViewById(R.id.button1).performClick();
        assertEquals("Açık", ((TextView) ayarlar.findViewById(R.id.ezanText3)).getText().toString());

        // The warning follows the same pattern: a first click turns it off, and a second opens the
        // minutes list, where row 2 gives 15 minutes.
        ayarlar.findViewById(R.id.uyariLayout3).performClick();
        assertEquals("Kapalı", ((TextView) ayarlar.findViewById(R.id.uyariSureText3)).getText().toString());
        ayarlar.findViewById(R.id.uyariLayout3).performClick();
        tikla((ListView) ayarlar.findViewById(R.id.listView1), 2);
        ayarlar.findViewById(R.id.button1).performClick();
        assertEquals("15", ((TextView) ayarlar.findViewById(R.id.uyariSureText3)).getText().toString());
        geri(ayarlar);

        // Tomorrow's noon must have both alarms, while today's appear only while they are still
        // ahead. If noon is 12:30 and the clock reads 12:20, the 12:15 warning is gone but the
        // 12:30 ezan remains.
        Calendar yarin = Calendar.getInstance();
        yarin.add(Calendar.DATE, 1);
        long ogle = new EzanDBHelper(c).getGunVakitleri(1, 0, Calendar.getInstance()).getOgle().getTime();
        long yarinOgle = new EzanDBHelper(c).getGunVakitleri(1, 0, yarin).getOgle().getTime();
        List<Long> ezan = new ArrayList<Long>(), uyari = new ArrayList<Long>();
        for (ScheduledAlarm a : alarmlar(EzanOkuyanActivity.class, 3)) ezan.add(a.triggerAtTime);
        for (ScheduledAlarm a : alarmlar(UyariVerenActivity.class, 3)) uyari.add(a.triggerAtTime);
        assertTrue(ezan.contains(yarinOgle));
        assertTrue(uyari.contains(yarinOgle - 15 * 60000));
        assertEquals(ogle - 15 * 60000 > System.currentTimeMillis(), uyari.contains(ogle - 15 * 60000));
        assertEquals(ogle > System.currentTimeMillis(), ezan.contains(ogle));
    }

    @Test
    public void ezanAlarmOpensItsScreenAndPlaysTheChosenSoundLateOneCloses() throws Exception {
        Host.kur("TURKIYE", "ISTANBUL", "KADIKOY");
        EzanApp app = (EzanApp) c;
        // Sound 4 is chosen before the alarm fires, so the ezan screen has a set sound to play.
        c.getSharedPreferences("AYARLAR", 0).edit().putInt("ezan3", 4).commit();
        ScheduledAlarm alarm = alarmlar(EzanOkuyanActivity.class, 3).get(0);

        // Setting today's noon to now makes the screen count as on time; the same intent a minute
        // after noon makes it finish at once.
        app.bugun.getOgle().setTime(System.currentTimeMillis());
        shadowOf(am).fireAlarm(alarm);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity ezan = Host.ac(intent);
        assertEquals("Öğle vakti", ((TextView) ezan.findViewById(R.id.textView1)).getText().toString());
        MediaPlayer mp = ReflectionHelpers.getField(ezan, "mp");
        assertTrue(mp.isPlaying());
        ezan.findViewById(R.id.button1).performClick();
        assertTrue(ezan.isFinishing());

        app.bugun.getOgle().setTime(System.currentTimeMillis() - 60000);
        assertTrue(Host.ac(intent).isFinishing());
    }

    @Test
    public void warningAlarmShowsMinutesLeftAndClosesWhenLateOrOff() throws Exception {
        Host.kur("TURKIYE", "ISTANBUL", "KADIKOY");
        ScheduledAlarm alarm = alarmlar(UyariVerenActivity.class, 3).get(0);
        shadowOf(am).fireAlarm(alarm);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity uyari = Host.ac(intent);
        // With setup's defaults, the warning screen names noon with 45 minutes left.
        assertEquals("Öğle vaktine 45 dk kaldı", ((TextView) uyari.findViewById(R.id.textView1)).getText().toString());
        assertTrue(((MediaPlayer) ReflectionHelpers.getField(uyari, "mp")).isPlaying());

        // A saat in the past makes the screen finish, and so does a turned-off noon warning even
        // when saat is now.
        intent.putExtra("saat", System.currentTimeMillis() - 60000);
        assertTrue(Host.ac(intent).isFinishing());

        ((EzanApp) c).ayarlar.setOgleUyari(false);
        intent.putExtra("saat", System.currentTimeMillis());
        assertTrue(Host.ac(intent).isFinishing());
    }

    @Test
    public void bootSetsAlarmsAgainAndFetchesDaysRunningOut() throws Exception {
        Host.kur("TURKIYE", "ANKARA", "CANKAYA");
        // The main screen's own alarm tasks end first: they would fetch the days themselves.
        Host.bekle(1500);
        for (ScheduledAlarm a : shadowOf(am).getScheduledAlarms()) am.cancel(a.operation);
        // Days later than two days from today are deleted and the city's last stored date is set
        // to that day, so no stored day lies beyond the day after tomorrow.
        Calendar ucGun = Calendar.getInstance();
        ucGun.add(Calendar.DATE, 2);
        Gun son = new EzanDBHelper(c).getGunVakitleri(1, 0, ucGun);
        EzanDB vt = new EzanDB(c);
        vt.getWritableDatabase().execSQL("DELETE FROM vakit WHERE tarih>?", new Object[]{son.getTarih().getTime()});
        vt.getWritableDatabase().execSQL("UPDATE sehir SET sonvakittarihi=?", new Object[]{son.getTarih().getTime()});
        vt.close();
        // A fresh process's state is rebuilt so that nothing held in memory hides the trimmed
        // database; the day ten days ahead must now be missing.
        Host.yenidenBaslat();
        Calendar onGun = Calendar.getInstance();
        onGun.add(Calendar.DATE, 10);
        assertNull(new EzanDBHelper(c).getGunVakitleri(1, 0, onGun));

        // After the boot broadcast and 1.5 s of background work, alarms are set again and the day
        // ten days ahead has been fetched and stored.
        c.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        Host.bekle(1500);
        assertFalse(shadowOf(am).getScheduledAlarms().isEmpty());
        assertNotNull(new EzanDBHelper(c).getGunVakitleri(1, 0, onGun));
    }
}
