package com.draverio.ezan7;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.draverio.ezan7.util.Ayarlar;
import com.draverio.ezan7.util.EzanAlarmManager;
import com.draverio.ezan7.util.VakitHelper;
import com.draverio.ezan7.util.db.EzanDBHelper;

public class EzanVaktiBootupReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

        VakitHelper vh = new VakitHelper(context);
            // Alarms are rescheduled only when the stored times are not out of date. The work runs
            // in an AsyncTask, with the context passed as its parameter.
            if (!vh.isOutOfDate())
                new AsyncTaskClass().execute(context);
    }

    class AsyncTaskClass extends AsyncTask<Context, String, String> {


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }


        @Override
        protected String doInBackground(Context... arg0) {
            // A fresh Ayarlar is built from the context, since the receiver has no EzanApp
            // instance of its own. Its active city is read from the database, as the alarm
            // manager fetches new times by it.
            Ayarlar ayarlar = new Ayarlar(arg0[0]);
            ayarlar.setAktifSehir(new EzanDBHelper(arg0[0]).getSehir(ayarlar.getAktifSehirId()));
            EzanAlarmManager.alarmlariKur(arg0[0],ayarlar);
            return null;
        }


        @Override
        protected void onPostExecute(String result) {

        }

    }
}
