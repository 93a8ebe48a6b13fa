/*
 * Sets up the app-wide shared state at start. A parser, the settings object and the database
 * helper are always built. The city list, the active city and the VakitHelper are loaded only when
 * the "issetup" flag in the AYARLAR preferences is true, so before setup sehirler and vh stay
 * null. Other components read these public fields through the application object. It also caches
 * screen metrics and offers a network check.
 */
package com.draverio.ezan7;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.draverio.ezan7.util.Ayarlar;
import com.draverio.ezan7.util.ParseUtil;
import com.draverio.ezan7.util.VakitHelper;
import com.draverio.ezan7.util.db.EzanDBHelper;
import com.draverio.ezan7.util.pirimitives.Gun;
import com.draverio.ezan7.util.pirimitives.Sehir;

import java.util.ArrayList;

public class EzanApp extends Application {

    public ArrayList<Sehir> sehirler;
    public Gun bugun = new Gun();
    public HolderActivity holder;
    public ParseUtil pu;
    public Ayarlar ayarlar;
    public VakitHelper vh;
    public EzanDBHelper dbHelper;

    @Override
    public void onCreate() {
        super.onCreate();

        pu = new ParseUtil();
        ayarlar = new Ayarlar(getApplicationContext());
        dbHelper = new EzanDBHelper(getApplicationContext());
        SharedPreferences sp = getSharedPreferences("AYARLAR", MODE_PRIVATE);
        if (sp.getBoolean("issetup", false)) {
            sehirler = dbHelper.getTumSehirler();
            // With no saved active city (id zero or below), the city whose id is 0 in the list
            // becomes active. If the list has no such city, no active city is set.
            if (ayarlar.getAktifSehirId() <= 0) {
                for (int i = 0; i < sehirler.size(); i++) {
                    if (sehirler.get(i).getId() == 0) {
                        ayarlar.setAktifSehir(sehirler.get(i));
                        break;
                    }
                }
            } else
                ayarlar.setAktifSehir(dbHelper.getSehir(ayarlar
                        .getAktifSehirId()));
            vh = new VakitHelper(getApplicationContext());
        }

        DisplayMetrics localDisplayMetrics = getBaseContext().getResources()
                .getDisplayMetrics();
        // birPx is pixels per dp. For example, a density of 2.0 gives 2.0.
        birPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1.0F, localDisplayMetrics);
        // boy is the full screen height in pixels.
        boy = localDisplayMetrics.heightPixels;
    }

    public float birPx;
    public int boy;

    /**
     * True when any network reported with type WIFI or MOBILE is connected. Other types are
     * ignored, and an empty list gives false.
     */
    public boolean HaveNetworkConnection() {
        boolean HaveConnectedWifi = false;
        boolean HaveConnectedMobile = false;

        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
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
