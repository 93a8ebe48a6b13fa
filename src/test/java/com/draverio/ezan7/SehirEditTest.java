/*
 * Robolectric test of the city editor. A drag on DDListView, done with touch events, reorders the
 * cities, and a row's delete icon removes one. Each change is written to sehirsiralama and the
 * database at once, and the pager rebuilds from that order when the user goes back. The editor's
 * add button leads to setup.
 */
package com.draverio.ezan7;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.draverio.ezan7.util.db.EzanDBHelper;
import com.draverio.ezan7.util.ui.DDListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class SehirEditTest {

    Context c = RuntimeEnvironment.getApplication();
    SharedPreferences ayar = c.getSharedPreferences("AYARLAR", 0);

    @Before
    public void setUp() throws Exception {
        Host.cihaz();
    }

    /**
     * Presses at the centre of visible row from and moves in ten 20 ms steps to the centre of row
     * to, keeping x at a quarter of the width. It releases at 300 ms. Indices are visible
     * children, so both rows must be laid out.
     */
    static void surukle(DDListView lv, int from, int to) {
        View a = lv.getChildAt(from), b = lv.getChildAt(to);
        float x = lv.getWidth() / 4f, y = a.getTop() + a.getHeight() / 2f, son = b.getTop() + b.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++)
            lv.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x, y + (son - y) * i / 10, 0));
        lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, x, son, 0));
    }

    static String satir(DDListView lv, int i) {
        return ((TextView) lv.getChildAt(i).findViewById(R.id.text1)).getText().toString();
    }

    @Test
    public void dragReordersDeleteRemovesAndThePagerFollows() throws Exception {
        // The ids are GPS 0, KADIKOY 1, BERLIN 2 and DOHA 3.
        HolderActivity holder = MainTest.ikinciSehir(MainTest.ikinciSehir(Host.kur("TURKIYE", "ISTANBUL", "KADIKOY"),
                "ALMANYA", "BERLIN", "BERLIN"), "KATAR", null, "DOHA");
        holder.findViewById(R.id.imageButton1).performClick();
        SehirEditActivity edit = (SehirEditActivity) Host.sonraki(holder);
        assertTrue(((android.widget.LinearLayout) edit.findViewById(R.id.reklam)).getChildAt(0) instanceof
                com.google.android.gms.ads.doubleclick.PublisherAdView);
        DDListView lv = edit.findViewById(R.id.listView1);
        // The GPS row, visible child 0, cannot be deleted, so its delete icon is invisible.
        assertEquals(View.INVISIBLE, lv.getChildAt(0).findViewById(R.id.imageView1).getVisibility());
        // The GPS row, recycled by the list for the third city, shows that city and deletes it.
        View satir = lv.getAdapter().getView(2, lv.getAdapter().getView(0, null, lv), lv);
        assertEquals("BERLIN", ((TextView) satir.findViewById(R.id.text1)).getText().toString());
        assertEquals(View.VISIBLE, satir.findViewById(R.id.imageView1).getVisibility());
        // The delete icon carries its city as the tag, which is how the row knows which id to
        // remove.
        assertEquals(2, ((com.draverio.ezan7.util.pirimitives.Sehir) satir.findViewById(R.id.imageView1).getTag()).getId());

        // Dragging KADIKOY from row 1 to row 3 gives the order 0-2-3-1.
        surukle(lv, 1, 3);
        Host.bekle(100);
        assertEquals("0-2-3-1", ayar.getString("sehirsiralama", ""));
        assertEquals("KADIKOY", satir(lv, 3));

        // Visible row 1 is now BERLIN, id 2. Deleting it takes its id out of the order and removes
        // its city row and its days.
        lv.getChildAt(1).findViewById(R.id.imageView1).performClick();
        Host.bekle(100);
        assertEquals("0-3-1", ayar.getString("sehirsiralama", ""));
        assertEquals(3, lv.getAdapter().getCount());
        assertNull(new EzanDBHelper(c).getSehir(2));
        assertNull(new EzanDBHelper(c).getGunVakitleri(2, 0, Calendar.getInstance()));

        edit.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Back returns to the holder, whose pager follows the new order, so page 2 is KADIKOY.
        holder = (HolderActivity) Host.sonraki(edit);
        ViewPager pager = Host.ana(holder).findViewById(R.id.viewPager1);
        assertEquals(3, pager.getAdapter().getCount());
        pager.setCurrentItem(2);
        Host.bekle(300);
        assertEquals("KADIKOY", ((TextView) pager.findViewWithTag(12).findViewById(R.id.textView1)).getText().toString());

        holder.findViewById(R.id.imageButton1).performClick();
        edit = (SehirEditActivity) Host.sonraki(holder);
        // The editor's imageView1 is the add button, and it opens setup.
        edit.findViewById(R.id.imageView1).performClick();
        assertTrue(Host.sonraki(edit) instanceof KurulumActivity);
    }
}
