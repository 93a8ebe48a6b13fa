/*
 * Puts a 1x1 EzanWidget on Robolectric's launcher after a first run in KADIKOY. The test follows
 * it through a resize to 2x2, a page change in the main screen, a minute refresh and a click.
 * metin reads a view's text from the widget view that the shadow has built from the latest update.
 */
package com.draverio.ezan7;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class EzanWidgetTest {

    Context c = RuntimeEnvironment.getApplication();
    AppWidgetManager awm = AppWidgetManager.getInstance(c);

    @Before
    public void setUp() throws Exception {
        Host.cihaz();
    }

    String metin(int widget, int id) {
        return ((TextView) shadowOf(awm).getViewFor(widget).findViewById(id)).getText().toString();
    }

    @Test
    public void showsNextTimeThenDayWhenResizedRefreshesAndOpensTheApp() throws Exception {
        HolderActivity holder = Host.kur("TURKIYE", "ISTANBUL", "KADIKOY");
        // A launcher builds the view anew when the layout changes.
        shadowOf(awm).setAlwaysRecreateViewsDuringUpdate(true);
        int id = shadowOf(awm).createWidget(EzanWidget.class, R.layout.widget_1x1);
        // The small widget shows the name of a coming time and a countdown made of two two-digit
        // fields, such as 03:07.
        assertTrue(Arrays.asList("Sabaha", "Güneşe", "Öğleye", "İkindiye", "Akşama", "Yatsıya").contains(metin(id, R.id.wvakitadi)));
        assertTrue(metin(id, R.id.wkalansure).matches("\\d\\d:\\d\\d"));

        // The launcher enables the provider, then resizes the widget to 2x2.
        EzanWidget provider = (EzanWidget) shadowOf(awm).getAppWidgetProviderFor(id);
        provider.onReceive(c, new Intent(AppWidgetManager.ACTION_APPWIDGET_ENABLED));
        // The 180 dp size is set both on the manager and in the broadcast's extras, so the
        // provider can read it either way; the widget then shows the city and all six times.
        Bundle boyut = new Bundle();
        boyut.putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH, 180);
        boyut.putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT, 180);
        awm.updateAppWidgetOptions(id, boyut);
        provider.onReceive(c, new Intent(AppWidgetManager.ACTION_APPWIDGET_OPTIONS_CHANGED)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id).putExtra(AppWidgetManager.EXTRA_APPWIDGET_OPTIONS, boyut));
        assertEquals("KADIKOY", metin(id, R.id.wSehirb));
        String[] vakitler = MainTest.vakitler(Host.ana(holder));
        int[] saatler = {R.id.wimsakvakti, R.id.wgunesvakti, R.id.woglevakti, R.id.wikindivakti, R.id.waksamvakti, R.id.wyatsivakti};
        // Each time must match the main screen's, and only the row that MainTest.calisanSatir
        // picks is opaque blue 0xff0000ff, the rest opaque white.
        for (int i = 0; i < 6; i++) {
            assertEquals(vakitler[i], metin(id, saatler[i]));
            int renk = ((TextView) shadowOf(awm).getViewFor(id).findViewById(saatler[i])).getCurrentTextColor();
            assertEquals(i == MainTest.calisanSatir(vakitler) ? 0xff0000ff : 0xffffffff, renk);
        }

        ((ViewPager) Host.ana(holder).findViewById(R.id.viewPager1)).setCurrentItem(0);
        Host.bekle(300);
        // Robolectric hands a manifest receiver the sender's context, whose AppWidgetManager is not
        // the launcher's; a device delivers the page change's broadcast with the app's context.
        for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents())
            if (EzanWidget.EZAN_WIDGET_UPDATE.equals(i.getAction())) new EzanWidget().onReceive(c, i);
        // After page 0 of the main screen's pager is shown, the widget names GPS as its city.
        assertEquals("GPS", metin(id, R.id.wSehirb));

        // With aktifsehir set to 1, firing the alarms that repeat every 60000 ms refreshes the
        // widget, which then shows KADIKOY again.
        c.getSharedPreferences("AYARLAR", 0).edit().putInt("aktifsehir", 1).commit();
        AlarmManager am = (AlarmManager) c.getSystemService(Context.ALARM_SERVICE);
        for (ScheduledAlarm a : shadowOf(am).getScheduledAlarms()) {
            if (a.interval == 60000) shadowOf(am).fireAlarm(a);
        }
        Host.bekle(100);
        assertEquals("KADIKOY", metin(id, R.id.wSehirb));

        // A click on wLayout2 must start HolderActivity.
        shadowOf(awm).getViewFor(id).findViewById(R.id.wLayout2).performClick();
        assertEquals(HolderActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }
}
