/*
 * Robolectric tests of the first-run setup screen. The user picks a country, then a state where
 * there is one, then a city, from lists fetched from the service. The chosen city and its days are
 * then stored through EzanDBHelper, and the issetup and sehirsiralama preferences are written.
 * Other tests cover a service that goes away mid-flow, taps on loading rows, text filtering and
 * having no network. Host.cihaz runs before every test, and Host.sonraki is used to reach the
 * activity each screen starts.
 */
package com.draverio.ezan7;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.draverio.ezan7.util.ParseUtil;
import com.draverio.ezan7.util.db.EzanDBHelper;
import com.draverio.ezan7.util.pirimitives.Gun;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class KurulumTest {

    Context c = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        Host.cihaz();
    }

    @Test
    public void countryStateCityIsStoredWithItsDaysAndMainScreenShowsThem() throws Exception {
        HolderActivity holder = Host.kur("TURKIYE", "ISTANBUL", "KADIKOY");
        EzanDBHelper db = new EzanDBHelper(c);
        assertEquals("KADIKOY", db.getSehir(1).getAdi());
        // The stored city keeps the service's own id alongside local id 1.
        assertEquals("9541", db.getSehir(1).getRemoteId());
        Gun bugun = db.getGunVakitleri(1, 0, Calendar.getInstance());
        Calendar gun = Calendar.getInstance();
        // Days from today through today + 29 are stored, 30 in all. sonVakitTarihi equals the date
        // of the last one, and the day after it has no row.
        gun.add(Calendar.DATE, 29);
        assertEquals(db.getGunVakitleri(1, 0, gun).getTarih(), db.getSehir(1).getSonVakitTarihi());
        gun.add(Calendar.DATE, 1);
        assertNull(db.getGunVakitleri(1, 0, gun));
        assertTrue(c.getSharedPreferences("AYARLAR", 0).getBoolean("issetup", false));
        // The city order is dash-joined ids with the GPS entry 0 first, so one new city gives
        // "0-1".
        assertEquals("0-1", c.getSharedPreferences("AYARLAR", 0).getString("sehirsiralama", ""));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        MainActivity main = Host.ana(holder);
        // The main screen's first row shows today's imsak in ParseUtil's format.
        assertEquals(new ParseUtil().parseVakitToString(bugun.getImsak()),
                ((TextView) main.findViewById(R.id.lightTextView1)).getText().toString());
    }

    @Test
    public void countryWithoutStatesListsItsCitiesDirectly() throws Exception {
        // A null state means the country has no state list, so the city is picked right after the
        // country.
        Host.kur("KATAR", null, "DOHA");
        assertEquals("DOHA", new EzanDBHelper(c).getSehir(1).getAdi());
    }

    @Test
    public void serviceGoneWhenACityIsPickedDismissesTheSpinnerAndStaysOnSetup() throws Exception {
        // The fresh holder opens the setup screen; sonraki returns that started activity.
        Activity kurulum = Host.sonraki(Robolectric.buildActivity(HolderActivity.class).setup().get());
        Host.bekle(600);
        Host.sec(kurulum, R.id.listView1, "KATAR");
        // The address is broken only after the country is chosen, so the request made for DOHA's
        // times is the one that fails.
        System.setProperty("ezan.servis", "http://127.0.0.1:1");
        Host.sec(kurulum, R.id.listView3, "DOHA");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(kurulum.isFinishing());
        // The order still holds only the GPS entry, so no city was added.
        assertEquals("0", c.getSharedPreferences("AYARLAR", 0).getString("sehirsiralama", "0"));
    }

    /** Taps a list's loading row, shown while its items are fetched. */
    static void yukleniyorSatirinaDokun(Activity a, int listeId) {
        ListView lv = a.findViewById(listeId);
        // Row 0 is built from the adapter rather than taken from the screen, because while loading
        // the list shows only its placeholder row.
        lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
    }

    @Test
    public void loadingRowsPickNoCountryAndNoStaleCity() throws Exception {
        Activity kurulum = Host.sonraki(Robolectric.buildActivity(HolderActivity.class).setup().get());
        Host.bekle(600);
        Host.sec(kurulum, R.id.listView1, "TURKIYE");
        // textView1 goes back to the country list and reloads it. A tap on its loading row must
        // pick no country, so the list stays shown.
        kurulum.findViewById(R.id.textView1).performClick();
        yukleniyorSatirinaDokun(kurulum, R.id.listView1);
        assertEquals(View.VISIBLE, kurulum.findViewById(R.id.listView1).getVisibility());
        Host.bekle(600);

        Host.sec(kurulum, R.id.listView1, "TURKIYE");
        Host.sec(kurulum, R.id.listView2, "ISTANBUL");
        // textView2 goes back to the states. A different state is tapped, then the city list's
        // loading row is tapped before its items arrive; setup must not finish with the old
        // ISTANBUL city.
        kurulum.findViewById(R.id.textView2).performClick();
        Host.bekle(600);
        ListView eyaletler = kurulum.findViewById(R.id.listView2);
        eyaletler.performItemClick(eyaletler.getAdapter().getView(1, null, eyaletler), 1, 1);
        yukleniyorSatirinaDokun(kurulum, R.id.listView3);
        Host.bekle(600);
        assertFalse(kurulum.isFinishing());
        Host.sec(kurulum, R.id.listView3, "CANKAYA");
        Host.bekle(300);
        // The city finally chosen, CANKAYA, is stored as city 1.
        assertEquals("CANKAYA", new EzanDBHelper(c).getSehir(1).getAdi());
    }

    @Test
    public void typingFiltersTheCountries() throws Exception {
        Activity kurulum = Host.sonraki(Robolectric.buildActivity(HolderActivity.class).setup().get());
        Host.bekle(600);
        ListView lv = kurulum.findViewById(R.id.listView1);
        EditText et = kurulum.findViewById(R.id.editText1);
        // Filtering ignores case: "kat" leaves only KATAR, "xyz" leaves nothing, and empty text
        // brings back all four countries.
        et.setText("kat");
        assertEquals(1, lv.getAdapter().getCount());
        assertEquals("KATAR", ((TextView) lv.getAdapter().getView(0, null, lv)).getText().toString());
        et.setText("xyz");
        assertEquals(0, lv.getAdapter().getCount());
        et.setText("");
        assertEquals(4, lv.getAdapter().getCount());
    }

    @Test
    public void withoutNetworkToastsStoresNothingAndBackLeaves() throws Exception {
        // Host.ag(false) takes the network away before setup opens, so the first fetch shows the
        // toast.
        Host.ag(false);
        Activity kurulum = Host.sonraki(Robolectric.buildActivity(HolderActivity.class).setup().get());
        Host.bekle(300);
        assertEquals("Lutfen intenete bagliyken tekrar deneyin", ShadowToast.getTextOfLatestToast());
        assertNull(new EzanDBHelper(c).getSehir(1));
        // Back leaves setup unfinished; issetup stays false and no city is stored.
        kurulum.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(kurulum.isFinishing());
        assertFalse(c.getSharedPreferences("AYARLAR", 0).getBoolean("issetup", false));
    }
}
