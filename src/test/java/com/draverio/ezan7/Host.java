package com.draverio.ezan7;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import vakitservisi.VakitServisi;

/**
 * The host's part of a device for the tests and the launcher: the service replacement, the
 * network the device reports, the activities it starts and the time its background work takes.
 */
public class Host {

    static VakitServisi servis;

    /** Starts the service replacement once, on a free port, and points the app at it. */
    static void servis() throws Exception {
        if (servis == null) servis = new VakitServisi(0, "stubs/service/yerler.json");
        System.setProperty("ezan.servis", "http://127.0.0.1:" + servis.getPort());
    }

    /** A device on Wi-Fi, or with no network connected. */
    static void ag(boolean bagli) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        ag(cm, ConnectivityManager.TYPE_WIFI, "WIFI", bagli);
        ag(cm, ConnectivityManager.TYPE_MOBILE, "MOBILE", false);
    }

    private static void ag(ConnectivityManager cm, int tip, String adi, boolean bagli) {
        NetworkInfo info = ShadowNetworkInfo.newInstance(bagli ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                tip, 0, true, bagli ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        // A device names its networks; Robolectric's are nameless.
        ReflectionHelpers.setField(info, "mTypeName", adi);
        shadowOf(cm).setNetworkInfo(tip, info);
    }

    @SuppressWarnings("unchecked")
    static Activity ac(Intent intent) throws Exception {
        return Robolectric.buildActivity((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
    }

    /** Lets background threads finish while the main looper runs what they post. */
    static void bekle(int ms) throws Exception {
        for (int i = 0; i < ms / 50; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The activity that the current one opened, once it finished itself, launched in its place. */
    static Activity sonraki(Activity a) throws Exception {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return next != null && a.isFinishing() ? ac(next) : a;
    }
}
