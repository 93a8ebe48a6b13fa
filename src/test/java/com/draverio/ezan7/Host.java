package com.draverio.ezan7;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.draverio.ezan7.util.pirimitives.Gun;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.TimeZone;

import vakitservisi.VakitServisi;

/**
 * The host's part of a device for the tests and the launcher: the service replacement, the
 * network, sound and sensors the device has, the activities it starts and the time its
 * background work takes.
 */
public class Host {

    static VakitServisi servis;

    /**
     * A device on Wi-Fi with the service replacement running (started once, on a free port, the
     * app pointed at it), that plays sounds, has an accelerometer and a magnetometer, and keeps
     * Turkey's time: the service's days start at each city's own today, which is then no later
     * than the device's.
     */
    static void cihaz() throws Exception {
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Istanbul"));
        if (servis == null) servis = new VakitServisi(0, "stubs/service/yerler.json");
        System.setProperty("ezan.servis", "http://127.0.0.1:" + servis.getPort());
        ag(true);
        ShadowMediaPlayer.setMediaInfoProvider(kaynak -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        SensorManager sm = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sm).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        shadowOf(sm).addSensor(ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD));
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
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /** The frames a device draws of the screen for ms, so that its view animations run to their end. */
    static void kareler(Activity a, int ms) {
        View ekran = a.getWindow().getDecorView();
        Canvas canvas = new Canvas(Bitmap.createBitmap(Math.max(ekran.getWidth(), 1), Math.max(ekran.getHeight(), 1), Bitmap.Config.ARGB_8888));
        for (int i = 0; i < ms / 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            ekran.draw(canvas);
        }
    }

    /** The activity that the current one opened, once it finished itself, launched in its place. */
    static Activity sonraki(Activity a) throws Exception {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return next != null && a.isFinishing() ? ac(next) : a;
    }

    /** Taps the row that shows adi in a list of the setup screen. */
    static void sec(Activity a, int listeId, String adi) throws Exception {
        ListView lv = a.findViewById(listeId);
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            if (((TextView) lv.getAdapter().getView(i, null, lv)).getText().toString().equals(adi)) {
                lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, i);
                bekle(600);
                return;
            }
        }
        throw new AssertionError(adi + " is not listed");
    }

    /** Picks a country, its state (null for none) and a city on the setup screen; returns the screen it opens. */
    static Activity kur(Activity kurulum, String ulke, String eyalet, String sehir) throws Exception {
        bekle(600);
        sec(kurulum, R.id.listView1, ulke);
        if (eyalet != null) sec(kurulum, R.id.listView2, eyalet);
        sec(kurulum, R.id.listView3, sehir);
        bekle(300);
        return sonraki(kurulum);
    }

    /** First run from the launcher through setup; returns the holder. */
    static HolderActivity kur(String ulke, String eyalet, String sehir) throws Exception {
        return (HolderActivity) kur(sonraki(Robolectric.buildActivity(HolderActivity.class).setup().get()), ulke, eyalet, sehir);
    }

    /** The screen that the holder hosts. */
    static MainActivity ana(HolderActivity holder) {
        return (MainActivity) holder.activityManager.getCurrentActivity();
    }

    /** The app's process started again: a new process's EzanApp.bugun, then its onCreate. */
    static EzanApp yenidenBaslat() {
        EzanApp app = (EzanApp) RuntimeEnvironment.getApplication();
        app.bugun = new Gun();
        app.onCreate();
        return app;
    }

    /**
     * A device tells an app's own activity intent from an SDK sandbox one; Robolectric's package
     * manager can't answer that question, which LocalActivityManager asks (robolectric.properties).
     */
    @Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
    public static class SdkSandbox {
        @Implementation
        protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
            return false;
        }
    }
}
