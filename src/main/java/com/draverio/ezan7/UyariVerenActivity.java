/*
 * Opens a warning popup from an Intent carrying vakitAdi, vakitSirasi and the scheduled time saat
 * in milliseconds. It takes a partial wake lock for 5 seconds and reschedules all alarms through
 * EzanAlarmManager on a background task. It closes straight away if more than 20 seconds have
 * passed since saat, or if warnings are off for that vakitSirasi. Otherwise it shows the vakit
 * name with the minutes configured for slots 1 to 6 and plays the raw sound picked by the
 * "uyari"+vakitSirasi preference. The button stops playback and closes the popup, and onPause
 * releases the wake lock.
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
import android.os.Bundle;
import android.os.PowerManager;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draverio.ezan7.util.EzanAlarmManager;
import com.draverio.ezan7.util.ParseUtil;
import com.draverio.ezan7.util.VakitHelper;

import java.util.Date;

public class UyariVerenActivity extends Activity {

ParseUtil pu;
private String okunanVakitAdi;
private Date baslama;
VakitHelper vh; 
Date saat;
private Button btnEvet;
PowerManager.WakeLock wl;
public int bgValue;
EzanApp app;
private MediaPlayer mp;
private Boolean isPlaying=false;
private LinearLayout reklam;
int vakitSirasi=-1;
Intent sender;
SharedPreferences settings;
/**
 * Index 0 holds no sound because a preference value of 0 means silence; playback is guarded by
 * ses>0, so slot 0 is never read.
 */
private int [] sesler={0,R.raw.ezanvakti,R.raw.uyarivakti,R.raw.gitar,R.raw.piano,R.raw.uyan1,R.raw.sabah,R.raw.ogle,R.raw.ikindi,R.raw.aksam,R.raw.yatsi};
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
          PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
          wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,"Uyari Vakti");
          // The timed acquire lets the lock expire by itself after 5000 ms even if onPause never
          // releases it.
          wl.acquire(5000);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		baslama=new Date();
		app=(EzanApp)getApplication();
		vh=new VakitHelper(getBaseContext());
		sender=getIntent();
		settings=getSharedPreferences("AYARLAR", MODE_PRIVATE);
		// requestFeature has to come before setContentView, which is only called further down.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		okunanVakitAdi=sender.getExtras().getString("vakitAdi");
		vakitSirasi=sender.getExtras().getInt("vakitSirasi");
		saat=new Date();
		saat.setTime(sender.getExtras().getLong("saat"));
		// Alarms are rescheduled before the checks below, so a late or disabled launch still
		// queues the next alarms.
		alarmKur();
        // If saat is 10:00:00 and the activity starts at 10:00:25, the difference is 25000 ms,
        // which is over 20000, so the popup closes without showing anything.
        if ((baslama.getTime()-saat.getTime())>20000){// 20 saniyeden fazla gecmis
        	// Calling onPause directly runs its wake-lock release before finishing.
        	this.onPause();
      	  	finish();
        }else if(!app.ayarlar.isVakitUyari(vakitSirasi)){
        	this.onPause();
        	finish();
        }else{		
        	setContentView(R.layout.ezan_popup);
		    bgValue=getSharedPreferences("AYARLAR", MODE_PRIVATE).getInt("bgvalue",0);
		    setbg();
	     	TextView tv=(TextView)findViewById(R.id.textView1);
	     	// dk stays 0 when vakitSirasi is outside 1 to 6.
	     	int dk=0;
	     	switch(vakitSirasi){
	     	case 1:
	     		dk=app.ayarlar.getAyarImsakUyariSuresi();
	     		break;
	     	case 2:
	     		dk=app.ayarlar.getAyarGunesUyariSuresi();
	     		break;
	     	case 3:
	     		dk=app.ayarlar.getAyarOgleUyariSuresi();
	     		break;
	     	case 4:
	     		dk=app.ayarlar.getAyarIkindiUyariSuresi();
	     		break;
	     	case 5:
	     		dk=app.ayarlar.getAyarAksamUyariSuresi();
	     		break;
	     	case 6:
	     		dk=app.ayarlar.getAyarYatsiUyariSuresi();
	     		break;
	     	}
	     	
	     	tv.setText(
	     			okunanVakitAdi + " " + getString(R.string.vaktine) + dk + " " +getString(R.string.dkkaldi)
	     			);


	     	btnEvet =(Button) findViewById(R.id.button1);
	     	btnEvet.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					try{
						// Stop and release are called only if playback was started.
						if(isPlaying){mp.stop();mp.release();} 
				        mp=null;
						}catch(Exception ex){}
		    				onPause();
		    				finish(); 
						}
				});
	     	
	     	 AudioManager am;
	     	 am=(AudioManager) getSystemService(Context.AUDIO_SERVICE);
	     	 // With no saved preference, sound index 2 is used.
	     	 int ses=getSharedPreferences("AYARLAR", MODE_PRIVATE).getInt("uyari"+vakitSirasi, 2);
	     
	     	 if(ses>0){	
	     		mp = new MediaPlayer();
	 		     mp.reset();
	 			 setVolumeControlStream(AudioManager.STREAM_RING);
	 			 
	 			 int was = am.getStreamVolume(AudioManager.STREAM_RING);
	 			 am.setStreamVolume(AudioManager.STREAM_RING, was, 0);
	 			
	 			 mp.setLooping(false);			
	 			 try{	
	 				 Resources res=getResources();
	 				 // The saved value indexes sesler directly, so the preference selects a raw
	 				 // resource.
	 				 AssetFileDescriptor afd=res.openRawResourceFd(sesler[ses]);
	 				 mp.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
	 				 afd.close();
	 			 												    
	 				mp.prepare();
	 				TelephonyManager tm = (TelephonyManager)getSystemService(TELEPHONY_SERVICE);     
	 		        // While a call is active (off-hook), playback runs at 0.15 volume.
	 		        if(tm.getCallState() == TelephonyManager.CALL_STATE_OFFHOOK){
	 		        	// gorusme sirasinda sesi kis
	 		        	mp.setVolume(0.15f,0.15f);  }   
	 		        else{mp.setVolume(1f,1f);}   
	 			 }catch(Exception ex){mp.setVolume(1f,1f);}
	 			 // isPlaying tells the button handler that stop and release are needed.
	 			 isPlaying=true;
	 			 mp.start(); 
	     	 }
         	getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
		
     }
	
	@Override 
	 public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every key is consumed by returning true; only HOME also finishes the activity.
        switch(keyCode){  
             case KeyEvent.KEYCODE_HOME:  
  	                finish();
             break;  
        }  
       return true;
  } 
	
	@Override
    public void onPause() {
		super.onPause();
		this.getWindow().clearFlags(
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
		); 
		
		
		try{
			if(wl.isHeld()){
				// The lock is released here only above ICE_CREAM_SANDWICH; on older versions it
				// relies on the 5-second timeout.
				if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH){
						wl.release();
				 }}
		}catch(Exception ex){}catch(Throwable t){}
	}
		
	@Override
	   public void onDestroy() {  
     try{
	     if(reklam!=null){
			  reklam.removeAllViews();
	     }
			// A player the button has not released yet is released here.
			if(mp!=null){mp.release();}
			mp=null;
           System.gc();
	     }catch(Exception ex){}
       super.onDestroy();
    }
	
	private void alarmKur(){        
        // Alarm scheduling runs in doInBackground, off the UI thread.
        new AsyncTaskClass().execute();
        
	 }
	class AsyncTaskClass extends AsyncTask<String,String,String> {        
       @Override
       protected void onPreExecute(){

       }
      
       protected String doInBackground(String... params) {
              EzanAlarmManager.alarmlariKur(getApplicationContext(),app.ayarlar);
              return null;
       }
      
       @Override
       protected void onPostExecute(String result){
       }
	}
	private void setbg(){
	     // bgValue 0 uses the bg drawable and 1 to 6 use fixed colours; any other value leaves the
	     // layout's own background.
	     LinearLayout l=(LinearLayout)findViewById(R.id.kok);
	     if(bgValue==0){l.setBackgroundResource(R.drawable.bg);}
	     if (bgValue == 1) {
				l.setBackgroundColor(Color.parseColor("#36b1bf"));
			}
			if (bgValue == 2) {
				l.setBackgroundColor(Color.parseColor("#c07886"));
			}
			if (bgValue == 3) {
				l.setBackgroundColor(Color.parseColor("#343434"));
			}
			if (bgValue == 4) {
				l.setBackgroundColor(Color.parseColor("#75608b"));
			}
			if (bgValue == 5) {
				l.setBackgroundColor(Color.parseColor("#1d9e48"));
			}
			if (bgValue == 6) {
				l.setBackgroundColor(Color.parseColor("#bda881"));
			}
	}
	
	@Override
    protected void onResume() {
        super.onResume();

		
    }
	
}
