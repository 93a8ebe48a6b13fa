/*
 * Robolectric tests of the main screen inside HolderActivity. They check the city pager and which
 * city is active, the highlighted running row, the bell icons, the countdown and the ad view.
 * Other tests cover GPS-page times, the 30-day sliding drawer, the background colour cycle, the
 * compass, refetching a stale city and lifecycle cleanup. Cities are added through setup, and
 * further ones through the city edit screen (ikinciSehir). Host.ana gives the main screen, and
 * many checks read the AYARLAR preferences directly to see what the UI stored.
 */
package com.draverio.ezan7;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.LocationListener;
import android.location.LocationManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.draverio.ezan7.util.ParseUtil;
import com.draverio.ezan7.util.compass.CompassView;
import com.draverio.ezan7.util.db.EzanDB;
import com.draverio.ezan7.util.db.EzanDBHelper;
import com.google.android.gms.ads.doubleclick.PublisherAdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class MainTest {

    Context c = RuntimeEnvironment.getApplication();
    SharedPreferences ayar = c.getSharedPreferences("AYARLAR", 0);

    @Before
    public void setUp() throws Exception {
        Host.cihaz();
    }

    /**
     * The two arrays line up: row layout i holds time text i, imsak through yatsi.
     */
    static final int[] SATIRLAR = {R.id.linearLayout1, R.id.linearLayout2, R.id.linearLayout3, R.id.linearLayout4, R.id.linearLayout5, R.id.linearLayout6};
    static final int[] VAKITLER = {R.id.lightTextView1, R.id.lightTextView2, R.id.lightTextView3, R.id.lightTextView4, R.id.lightTextView5, R.id.lightTextView6};

    static String[] vakitler(MainActivity main) {
        String[] v = new String[6];
        for (int i = 0; i < 6; i++) v[i] = ((TextView) main.findViewById(VAKITLER[i])).getText().toString();
        return v;
    }

    /** The row of the time now running: the last one begun today, yatsi before imsak. */
    static int calisanSatir(String[] v) {
        // Comparing strings works because the times are zero-padded "HH:mm". The last time already
        // reached wins; for example, at 13:00 with ogle 12:30 and ikindi 15:40 the result is row
        // 2.
        String simdi = new ParseUtil().parseVakitToString(new java.util.Date());
        // Before imsak no row has been reached, so yatsi, row 5, stays the running one.
        int satir = 5;
        for (int i = 0; i < 6; i++) if (v[i].compareTo(simdi) <= 0) satir = i;
        return satir;
    }

    /**
     * Opens the city editor with imageButton1 and taps its imageView1, which starts setup. It then
     * runs setup again and returns the holder that follows. Each sonraki call takes the activity
     * the previous step started.
     */
    static HolderActivity ikinciSehir(HolderActivity holder, String ulke, String eyalet, String sehir) throws Exception {
        holder.findViewById(R.id.imageButton1).performClick();
        SehirEditActivity edit = (SehirEditActivity) Host.sonraki(holder);
        edit.findViewById(R.id.imageView1).performClick();
        return (HolderActivity) Host.kur(Host.sonraki(edit), ulke, eyalet, sehir);
    }

    @Test
    public void showsActiveCityCountsDownHighlightsAndSwipesToAnotherCity() throws Exception {
        // The pages are GPS, KADIKOY and BERLIN, and the newly added city is shown, item 2.
        HolderActivity holder = ikinciSehir(Host.kur("TURKIYE", "ISTANBUL", "KADIKOY"), "ALMANYA", "BERLIN", "BERLIN");
        MainActivity main = Host.ana(holder);
        assertEquals("0-1-2", ayar.getString("sehirsiralama", ""));
        ViewPager pager = main.findViewById(R.id.viewPager1);
        assertEquals(2, pager.getCurrentItem());
        String[] berlin = vakitler(main);
        assertEquals(new ParseUtil().parseVakitToString(new EzanDBHelper(c).getGunVakitleri(2, 0, Calendar.getInstance()).getOgle()), berlin[2]);
        for (int i = 0; i < 6; i++) {
            int renk = ((ColorDrawable) main.findViewById(SATIRLAR[i]).getBackground()).getColor();
            // Only the running row gets holder.selectionValue; every other row's colour is 0.
            assertEquals(i == calisanSatir(berlin) ? holder.selectionValue : 0, renk);
        }
        assertEquals(R.drawable.zil_acik, shadowOf(((ImageView) main.findViewById(R.id.imageView1)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.zil_acik2, shadowOf(((ImageView) main.findViewById(R.id.imageView2)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.zil_full_acik, shadowOf(((ImageView) main.findViewById(R.id.imageView3)).getDrawable()).getCreatedFromResId());
        assertTrue(((LinearLayout) holder.findViewById(R.id.reklam)).getChildAt(0) instanceof PublisherAdView);
        // The view tagged 12 is the page being shown; SehirEditTest reads it the same way after a
        // swipe.
        View sayfa = pager.findViewWithTag(12);
        assertEquals("BERLIN", ((TextView) sayfa.findViewById(R.id.textView1)).getText().toString());
        // Two countdown fields are joined. After 1.1 s the pair must differ, so the counter
        // updates at least once a second.
        String sayac = ((TextView) sayfa.findViewById(R.id.textView4)).getText() + ":" + ((TextView) sayfa.findViewById(R.id.textView3)).getText();
        Host.bekle(1100);
        assertNotEquals(sayac, ((TextView) sayfa.findViewById(R.id.textView4)).getText() + ":" + ((TextView) sayfa.findViewById(R.id.textView3)).getText());

        // Swiping to page 1 makes KADIKOY active. Its id and index are stored, its times are shown
        // and a widget update is broadcast.
        pager.setCurrentItem(1);
        Host.bekle(300);
        assertEquals(1, ayar.getInt("aktifsehir", -1));
        assertEquals(1, ayar.getInt("aktifsehirindex", -1));
        assertEquals(new ParseUtil().parseVakitToString(new EzanDBHelper(c).getGunVakitleri(1, 0, Calendar.getInstance()).getOgle()), vakitler(main)[2]);
        boolean widget = false;
        for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents())
            widget |= EzanWidget.EZAN_WIDGET_UPDATE.equals(i.getAction());
        assertTrue(widget);
    }

    @Test
    public void gpsPageComputesTimesFromStoredCoordinatesAndMadhab() throws Exception {
        HolderActivity holder = Host.kur("KATAR", null, "DOHA");
        ((ViewPager) Host.ana(holder).findViewById(R.id.viewPager1)).setCurrentItem(0);
        Host.bekle(300);
        assertEquals(0, ayar.getInt("aktifsehir", -1));
        // izmit holds the GPS page's times from the coordinates in place before the test writes
        // any.
        String[] izmit = vakitler(Host.ana(holder));
        assertTrue(izmit[0].matches("\\d\\d:\\d\\d"));

        // New coordinates take effect only in a newly built holder after Host.yenidenBaslat, and
        // ogle must then change.
        ayar.edit().putFloat("lat", 52.52f).putFloat("lon", 13.40f).commit();
        Host.yenidenBaslat();
        String[] berlin = vakitler(Host.ana((HolderActivity) Robolectric.buildActivity(HolderActivity.class).setup().get()));
        assertNotEquals(izmit[2], berlin[2]);

        // With isshafi false the Hanafi rule is used. Ogle is unchanged, but ikindi comes later,
        // since Hanafi asr waits for a shadow twice the object's length.
        ayar.edit().putBoolean("isshafi", false).commit();
        Host.yenidenBaslat();
        String[] hanefi = vakitler(Host.ana((HolderActivity) Robolectric.buildActivity(HolderActivity.class).setup().get()));
        assertEquals(berlin[2], hanefi[2]);
        assertTrue(hanefi[3].compareTo(berlin[3]) > 0);
    }

    @Test
    public void drawerListsThirtyDaysWithKibleOnlyForSavedCity() throws Exception {
        HolderActivity holder = Host.kur("TURKIYE", "ANKARA", "CANKAYA");
        SlidingDrawer sd = holder.findViewById(R.id.slidingDrawer1);
        sd.open();
        LinearLayout satirlar = holder.findViewById(R.id.linearLayout3);
        // One row per stored day. textView8 is shown for a saved city and has a value in every
        // row.
        assertEquals(30, satirlar.getChildCount());
        assertEquals(View.VISIBLE, sd.findViewById(R.id.textView8).getVisibility());
        assertTrue(((TextView) satirlar.getChildAt(0).findViewById(R.id.textView8)).getText().toString().matches("\\d\\d:\\d\\d"));
        sd.close();

        ((ViewPager) Host.ana(holder).findViewById(R.id.viewPager1)).setCurrentItem(0);
        Host.bekle(300);
        // On the GPS page the drawer still lists 30 days, but the textView8 column is hidden, down
        // to the last row.
        sd.open();
        assertEquals(30, satirlar.getChildCount());
        assertEquals(View.GONE, sd.findViewById(R.id.textView8).getVisibility());
        assertEquals(View.GONE, satirlar.getChildAt(29).findViewById(R.id.textView8).getVisibility());
    }

    @Test
    public void colourButtonCyclesBackgroundAndAnimatesItsIcon() throws Exception {
        HolderActivity holder = Host.kur("KATAR", null, "DOHA");
        // The first click gives bgvalue 1, with a root colour of 0xff36b1bf and a darker running
        // row of 0xff28848e. Seven clicks in all bring bgvalue back to 0.
        holder.findViewById(R.id.imageButton3).performClick();
        assertEquals(1, ayar.getInt("bgvalue", 0));
        assertEquals(0xff36b1bf, ((ColorDrawable) holder.findViewById(R.id.kok).getBackground()).getColor());
        int lit = calisanSatir(vakitler(Host.ana(holder)));
        assertEquals(0xff28848e, ((ColorDrawable) Host.ana(holder).findViewById(SATIRLAR[lit]).getBackground()).getColor());
        for (int i = 1; i < 7; i++) holder.findViewById(R.id.imageButton3).performClick();
        assertEquals(0, ayar.getInt("bgvalue", -1));

        // The button's icon is replaced within 1.2 s, so its frames are changing.
        int once = shadowOf(((ImageView) holder.findViewById(R.id.imageButton3)).getDrawable()).getCreatedFromResId();
        Host.bekle(1200);
        int sonra = shadowOf(((ImageView) holder.findViewById(R.id.imageButton3)).getDrawable()).getCreatedFromResId();
        assertNotEquals(once, sonra);
    }

    @Test
    public void compassPointsAtKaabaTurnsWithSensorsAndAsksForCalibration() throws Exception {
        Host.kur("TURKIYE", "ISTANBUL", "USKUDAR");
        // The compass angle must fall between 140 and 152 degrees from these coordinates; the
        // assertion message calls it the bearing less declination.
        ayar.edit().putFloat("lat", 41.0f).putFloat("lon", 29.0f).commit();
        MainActivity main = Host.ana((HolderActivity) Robolectric.buildActivity(HolderActivity.class).setup().get());
        CompassView pusula = main.findViewById(R.id.compasView1);
        float aci = ReflectionHelpers.getField(pusula, "aci");
        assertTrue("bearing less declination " + aci, aci > 140 && aci < 152);

        SensorManager sm = (SensorManager) c.getSystemService(Context.SENSOR_SERVICE);
        Sensor ivme = sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        Sensor manyetik = sm.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
        // Gravity lies along z, so the device is flat. The field is first along y and then along
        // x, a quarter turn, so north must move by 90 degrees, within 1.
        shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder(ivme, new float[]{0, 0, 9.81f}).build());
        shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder(manyetik, new float[]{0, 20, -40}).build());
        float kuzey = ReflectionHelpers.getField(pusula, "north");
        shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder(manyetik, new float[]{20, 0, -40}).build());
        float doguya = ReflectionHelpers.getField(pusula, "north");
        assertEquals(90, Math.abs(doguya - kuzey), 1);

        // Accuracy 0 is SensorManager's unreliable status. It swaps the needle for the calibration
        // image and resets north to 0.
        for (SensorEventListener l : shadowOf(sm).getListeners()) l.onAccuracyChanged(manyetik, 0);
        Bitmap igne = ReflectionHelpers.getField(pusula, "igne");
        assertTrue(igne.sameAs(BitmapFactory.decodeResource(c.getResources(), R.drawable.compass_setup)));
        assertEquals(0f, (float) ReflectionHelpers.getField(pusula, "north"), 0);
    }

    @Test
    public void outOfDateCityIsFetchedAgainWhenTheMainScreenLoadsIt() throws Exception {
        Host.kur("TURKIYE", "ISTANBUL", "USKUDAR");
        Calendar dun = Calendar.getInstance();
        dun.add(Calendar.DATE, -1);
        EzanDB vt = new EzanDB(c);
        // All stored days are deleted and the last date is set to yesterday, so the city is out of
        // date when the app starts again.
        vt.getWritableDatabase().execSQL("DELETE FROM vakit");
        vt.getWritableDatabase().execSQL("UPDATE sehir SET sonvakittarihi=? WHERE id=?", new Object[]{dun.getTimeInMillis(), 1});
        vt.close();
        Host.yenidenBaslat();
        // Dialogs shown earlier are counted first, so only the refetch's progress dialog adds one.
        int dialoglar = ShadowDialog.getShownDialogs().size();
        HolderActivity holder = (HolderActivity) Robolectric.buildActivity(HolderActivity.class).setup().get();
        Host.bekle(1500);
        assertEquals(dialoglar + 1, ShadowDialog.getShownDialogs().size());
        assertNotNull(new EzanDBHelper(c).getGunVakitleri(1, 0, Calendar.getInstance()));
        // The aksam time shown must come from the refetched rows.
        assertEquals(new ParseUtil().parseVakitToString(new EzanDBHelper(c).getGunVakitleri(1, 0, Calendar.getInstance()).getAksam()),
                vakitler(Host.ana(holder))[4]);
    }

    @Test
    public void leavingTheMainScreenStopsLocationUpdatesAndTheIconAnimation() throws Exception {
        ((ViewPager) Host.ana(Host.kur("KATAR", null, "DOHA")).findViewById(R.id.viewPager1)).setCurrentItem(0);
        Host.bekle(300);
        ActivityController<HolderActivity> kontrol = Robolectric.buildActivity(HolderActivity.class).setup();
        // These are private fields of the main screen. On the GPS page the listener is registered
        // and must come off on pause and go back on after resume.
        LocationManager lm = ReflectionHelpers.getField(Host.ana(kontrol.get()), "manager");
        LocationListener konum = ReflectionHelpers.getField(Host.ana(kontrol.get()), "locationListener");
        assertTrue(shadowOf(lm).getLocationUpdateListeners().contains(konum));
        kontrol.pause();
        assertFalse(shadowOf(lm).getLocationUpdateListeners().contains(konum));
        kontrol.resume();
        assertTrue(shadowOf(lm).getLocationUpdateListeners().contains(konum));

        kontrol.pause().stop().destroy();
        // Once the holder is destroyed, no message with what 2 may stay queued; the test name ties
        // it to the icon animation.
        assertFalse(kontrol.get().handler.hasMessages(2));
    }
}
