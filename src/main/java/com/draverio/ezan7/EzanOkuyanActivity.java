/*
 * Shows a full-screen prayer-time popup and plays the chosen sound. onCreate takes a short partial
 * wake lock and reads the prayer name and index from the launching intent. It then looks up that
 * time in the application's data for today and schedules the following alarms on a background
 * task. If the popup opens more than 20 seconds after the time, it closes at once; otherwise it
 * sets the background, label and close button and starts the player. The isPlaying flag is shared
 * by the close button, the completion listener and onDestroy, so the player is released only once.
 */
package com.draverio.ezan7;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draverio.ezan7.util.EzanAlarmManager;
import com.draverio.ezan7.util.ParseUtil;
import com.draverio.ezan7.util.VakitHelper;

import java.util.Date;

public class EzanOkuyanActivity extends Activity {


    // Media Player Objects
    private MediaPlayer mp;
    /**
     * Read from the adjustringtone preference. When true, the sound plays on the ring stream, so
     * the ringer volume applies to it.
     */
    private boolean isAdjustRingtone = true;
    private Button btnEvet;
    private LinearLayout reklam;

    /**
     * Prayer index from the intent, 1 to 6 from imsak to yatsi. It picks the time, the sound
     * preference key and the label.
     */
    int vakitSirasi = -1;

    private String okunanVakitAdi;

    /**
     * Sound resources indexed by the stored ezan preference. Slot 0 is a placeholder for no sound;
     * the player code skips it, since it only plays values above 0.
     */
    private int sesler[] = new int[]{0, R.raw.ezanvakti, R.raw.uyarivakti,
            R.raw.gitar, R.raw.piano, R.raw.uyan1,
            R.raw.sabah, R.raw.ogle,
            R.raw.ikindi, R.raw.aksam, R.raw.yatsi};
    /**
     * Background choice from the bgvalue preference, applied by setbg.
     */
    public int bgValue;
    PowerManager.WakeLock wl;
    EzanApp app;
    Intent sender;
    SharedPreferences settings;
    ParseUtil pu;
    VakitHelper vh;

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    private Date vakitSaati;
    private Date baslama;

    @Override
    public void onPause() {
        super.onPause();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        try {
            // The wake lock is released only while still held and only above Ice Cream Sandwich;
            // on older versions it is left to its 5 second timeout. Any error here is swallowed,
            // so pausing always goes on.
            if (wl.isHeld())
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    wl.release();
                }
        } catch (Exception ex) {
        } catch (Throwable ex) {
        }

    }

    /**
     * Returning true consumes every key press, so the back key does not close the popup and only
     * the button finishes it.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "VakitGeldi");
        // The timeout frees the lock after 5 seconds even if onPause never releases it.
        wl.acquire(5000);

        app = (EzanApp) this.getApplication();
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        baslama = new Date();
        vh = app.vh;

        settings = getSharedPreferences("AYARLAR", MODE_PRIVATE);
        isAdjustRingtone = settings.getBoolean("adjustringtone", true);
        try {
            sender = getIntent();
            pu = new ParseUtil();
            okunanVakitAdi = sender.getExtras().getString("vakitAdi");
            vakitSirasi = sender.getExtras().getInt("vakitSirasi");
            vakitSaati = new Date();
            // An index outside 1 to 6 leaves vakitSaati as the current time, which is after
            // baslama, so the lateness check below passes and the popup shows.
            switch (vakitSirasi) {
                case 1:
                    vakitSaati.setTime(app.bugun.getImsak().getTime());
                    break;
                case 2:
                    vakitSaati = app.bugun.getGunes();
                    break;
                case 3:
                    vakitSaati = app.bugun.getOgle();
                    break;
                case 4:
                    vakitSaati = app.bugun.getIkindi();
                    break;
                case 5:
                    vakitSaati = app.bugun.getAksam();
                    break;
                case 6:
                    vakitSaati = app.bugun.getYatsi();
                    break;
            }


            // Alarms are rescheduled before the lateness check, so the next alarms are set even
            // when this popup closes at once.
            alarmKur();
            // Too late for this prayer time: close without playing
            if ((baslama.getTime() - vakitSaati.getTime()) > 20000) {
                // For example, a popup starting 30 seconds after the time gives 30000 > 20000 and
                // closes here; one starting 10 seconds after stays open.
                onPause();
                this.finish();
                return;
            }

            setContentView(R.layout.ezan_popup);
            // Read from the same AYARLAR file that settings points to.
            bgValue = getSharedPreferences("AYARLAR", MODE_PRIVATE).getInt("bgvalue", 0);
            setbg();
            reklam = (LinearLayout) findViewById(R.id.anaReklamLayout);

            btnEvet = (Button) this.findViewById(R.id.button1);
            TextView tv = (TextView) this.findViewById(R.id.textView1);
            tv.setText(okunanVakitAdi + " " + getString(R.string.vakti));
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        btnEvet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // isPlaying becomes false on completion, so stop() and release() are only
                    // called on a player that has not been released there.
                    if (isPlaying) {
                        mp.stop();
                        mp.release();
                    }
                    // Clearing the reference lets onDestroy skip the player.
                    mp = null;
                } catch (Exception ex) {
                }
                onPause();
                EzanOkuyanActivity.this.finish();
            }
        });
        try {
            AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

            mp = new MediaPlayer();
            mp.reset();
            if (isAdjustRingtone) {
                mp.setAudioStreamType(AudioManager.STREAM_RING);
            }
            try {
                setVolumeControlStream(AudioManager.STREAM_RING);
                // Sets the ring volume to its present level with no flags, so no volume UI
                // appears.
                am.setStreamVolume(AudioManager.STREAM_RING, am.getStreamVolume(AudioManager.STREAM_RING), 0);
            } catch (Exception ex) {
            }
            mp.setLooping(false);
            {
                Resources res = getResources();
                // The sound for each prayer is stored under "ezan" plus the index, e.g. "ezan3"
                // for ogle. The default 1 is the first real sound, and 0 means silent.
                int ses = getSharedPreferences("AYARLAR", MODE_PRIVATE).getInt("ezan" + vakitSirasi, 1);
                if (ses > 0) {
                    AssetFileDescriptor afd = res.openRawResourceFd(sesler[ses]);

                    mp.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                    // The descriptor is closed once setDataSource has it, and prepare runs
                    // synchronously before start.
                    afd.close();
                    mp.prepare();
                    try {
                        // Get the current state of the phone
                        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                        if (tm.getCallState() == TelephonyManager.CALL_STATE_OFFHOOK) {
                            // Phone is off-hook: play quietly
                            mp.setVolume(0.15f, 0.15f);
                        } else
                            mp.setVolume(1f, 1f);

                    } catch (Exception ex) {
                        mp.setVolume(1f, 1f);
                    }
                    // Set before start, so the close button stops the player even if it is pressed
                    // right away.
                    isPlaying = true;
                    mp.start();
                    // On completion the player is released here, and isPlaying turns false first,
                    // so neither the button nor onDestroy releases it again.
                    mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer arg0) {
                            try {

                                isPlaying = false;
                                mp.release();
                            } catch (Exception ex) {

                            }
                        }
                    });
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private Boolean isPlaying = false;

    @Override
    public void onDestroy() {

        try {
            // A player still playing is released here, which also stops its sound.
            if (mp != null && isPlaying) {
                mp.release();
            }
            mp = null;
            System.gc();
        } catch (Exception ex) {
        }
        super.onDestroy();
    }

    private void alarmKur() {
        new AsyncTaskClass().execute();
    }


    private void setbg() {
        LinearLayout l = (LinearLayout) findViewById(R.id.kok);
        // Values 0 to 6 are mapped; any other value keeps the layout's own background.
        if (bgValue == 0)
            l.setBackgroundResource(R.drawable.bg);

        if (bgValue == 1)
            l.setBackgroundColor(Color.parseColor("#36b1bf"));

        if (bgValue == 2)
            l.setBackgroundColor(Color.parseColor("#c07886"));
        if (bgValue == 3)
            l.setBackgroundColor(Color.parseColor("#343434"));
        if (bgValue == 4)
            l.setBackgroundColor(Color.parseColor("#75608b"));
        if (bgValue == 5)
            l.setBackgroundColor(Color.parseColor("#1d9e48"));
        if (bgValue == 6)
            l.setBackgroundColor(Color.parseColor("#bda881"));
    }

    /**
     * Runs alarm scheduling off the main thread with the application's shared settings. The result
     * is unused.
     */
    class AsyncTaskClass extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }


        @Override
        protected String doInBackground(String... arg0) {
            EzanAlarmManager.alarmlariKur(getApplicationContext(), app.ayarlar);
            return null;
        }


        @Override
        protected void onPostExecute(String result) {

        }

    }


}
