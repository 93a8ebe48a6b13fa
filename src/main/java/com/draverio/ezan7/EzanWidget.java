/*
 * Drives a home screen widget that shows prayer times and the time left until the next one. Once
 * the widget is enabled, a repeating alarm sends a private update broadcast every minute, and
 * onReceive turns it into onUpdate for every widget of this provider. Each widget's size, saved to
 * the AYARLAR preferences when its options change, picks one of three layouts. The 2x2 layout
 * lists all six times, the city and a highlight of the current time; the smaller ones only name
 * the next time. Every layout gets a tap that opens HolderActivity and an hours:minutes countdown.
 */
package com.draverio.ezan7;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.TypedValue;
import android.widget.RemoteViews;

import com.draverio.ezan7.util.Ayarlar;
import com.draverio.ezan7.util.ParseUtil;
import com.draverio.ezan7.util.VakitHelper;
import com.draverio.ezan7.util.db.EzanDBHelper;
import com.draverio.ezan7.util.pirimitives.Gun;

import java.util.Calendar;
import java.util.Date;

public class EzanWidget extends AppWidgetProvider {

	/**
	 * Custom action for the minute alarm. Beyond the base provider handling, onReceive reacts only
	 * to this action.
	 */
	public static String EZAN_WIDGET_UPDATE = "com.draverio.ezan7.updatewidget.UPDATE";

	 @Override 
	    public void onEnabled(Context context){ 
	        super.onEnabled(context); 
	        // FLAG_CANCEL_CURRENT replaces any earlier PendingIntent for this action, and
	        // cancelling it before setRepeating leaves a single schedule.
	        Intent intents = new Intent(EZAN_WIDGET_UPDATE); 
	        //burda düsündügümüz intenti bir "PendingIntent" dönüsüne yiyoruz. 
	        PendingIntent pending = PendingIntent.getBroadcast(context, 0, intents, PendingIntent.FLAG_CANCEL_CURRENT); 
	        AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE); 

	        //her dakika update için alarmi kuruyoruz. 
	        alarm.cancel(pending);
	        // The interval is 60 × 1000 = 60000 ms, and the first broadcast fires right away.
	        // ELAPSED_REALTIME does not wake the device, so a broadcast due while it sleeps waits
	        // until it wakes.
	        long interval = 60 * 1000;
	        alarm.setRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime(), interval, pending); 
	    } 
	    
	    @Override 
	    public void onReceive(Context context, Intent intent) { 

	    	super.onReceive(context, intent); 
	        if (EZAN_WIDGET_UPDATE.equals(intent.getAction())) { 
	              
	            //widget yi update edecek componenti degisiyoruz. 
	            ComponentName thisAppWidget = new ComponentName(context.getPackageName(), getClass().getName()); 
	            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context); 
	            int[] appWidgetIds = appWidgetManager.getAppWidgetIds(thisAppWidget); 
	            //yapacagimiz islemi yapiyoruz ----- 
	            onUpdate(context, appWidgetManager, appWidgetIds); 
	        } 
	    } 
	    @Override
	    public void onAppWidgetOptionsChanged(Context context,
	    		AppWidgetManager appWidgetManager, int appWidgetId,
	    		Bundle newOptions) {

	    	// The sizes are in dp and stored under "w" and "h" plus the widget id, where
	    	// updateViews reads them back. commit writes them before the redraw below.
	    	Bundle options = appWidgetManager.getAppWidgetOptions(appWidgetId);
	    	int minWidth = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH);
	    	int minHeight = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT);
	    	
	    	SharedPreferences ayar= context.getSharedPreferences("AYARLAR", Context.MODE_PRIVATE);
	    	  SharedPreferences.Editor editor=ayar.edit();
	    	  editor.putInt("w"+appWidgetId, minWidth);
	    	  editor.putInt("h"+appWidgetId, minHeight);
	    	  editor.commit();
	         super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);
	         VakitHelper   vh = new VakitHelper(context);
	         updateViews(appWidgetId,vh, context, appWidgetManager);
	    }
	    
	    
	    // Converts a widget size in dp to a number of home screen cells
	    private static int getCellsForSize(int size) {
	        // Cell n covers sizes up to 70n-30 dp. For example, 40 or 110 gives 1 cell, 111 to 180
	        // gives 2, and 181 to 250 gives 3.
	        int n = 2;
	        while (70 * n - 30 < size) {
	            ++n;
	        }
	        return n - 1;
	    }
	    
	    
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {
		super.onUpdate(context, appWidgetManager, appWidgetIds);
		 int N = appWidgetIds.length;
	     // One VakitHelper is shared by all widgets in this pass.
	     VakitHelper  vh = new VakitHelper(context);
		for (int i=0; i<N; i++) {
            int appWidgetId = appWidgetIds[i];
            updateViews(appWidgetId, vh, context, appWidgetManager);
        }

	}


	private void updateViews(int appWidgetId, VakitHelper vh, Context context, AppWidgetManager appWidgetManager) {
		 SharedPreferences ayar= context.getSharedPreferences("AYARLAR", Context.MODE_PRIVATE);
		
		 RemoteViews views;  
		 // A widget with no saved size defaults to 40 dp each way, which is 1 cell, so it gets the
		 // 1x1 layout.
		 int width=ayar.getInt("w"+appWidgetId, 40);
		 int height=ayar.getInt("h"+appWidgetId, 40);
		 int sizew = getCellsForSize(width);
		 int sizeh = getCellsForSize(height);
		 
	     ParseUtil    pu = new ParseUtil();
	     Intent programm = new Intent(context,HolderActivity.class);
	     PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, programm, 0); 
	     
	     Gun bugun=vh.getTarihtekiVakit(Calendar.getInstance());
	String sehir;
	boolean kucuk;
	// Both sides must span at least 2 cells for the full layout. A widget 2 wide and 1 tall gets
	// 2x1, and anything 1 cell wide gets 1x1.
	if (sizew>=2&& sizeh>=2)
	{
		kucuk=false;
		views = new RemoteViews(context.getPackageName(), R.layout.widget_2x2);
	}
	else 
	{
		kucuk=true;
		if(sizew>1)
			views = new RemoteViews(context.getPackageName(), R.layout.widget_2x1);
		else
			views = new RemoteViews(context.getPackageName(), R.layout.widget_1x1);
	}
	views.setOnClickPendingIntent(R.id.wLayout2, pendingIntent);
	     
	 
	  	if(kucuk)	
	  	{
	  		// The small layouts show only the name of the next prayer; for example, index 3 gives
	  		// the ogleye string.
	  		views.setTextViewText(R.id.wvakitadi,getVakitadi(context,vh.getSonrakiVakit().getVakitSirasi()));
	  	}
	  	else
	  	{
	     views.setTextViewText(R.id.wimsakvakti,pu.parseVakitToString(bugun.imsak));
	     views.setTextViewText(R.id.wgunesvakti,pu.parseVakitToString(bugun.gunes));
	     views.setTextViewText(R.id.woglevakti,pu.parseVakitToString(bugun.ogle));
	     views.setTextViewText(R.id.wikindivakti,pu.parseVakitToString(bugun.ikindi));
	     views.setTextViewText(R.id.waksamvakti,pu.parseVakitToString(bugun.aksam));
	     views.setTextViewText(R.id.wyatsivakti,pu.parseVakitToString(bugun.yatsi));
	     
	     
	     Ayarlar ayarlar = new Ayarlar(context);
	  	// Active city id 0 is shown as "GPS" instead of a name from the database.
	  	if(ayarlar.getAktifSehirId()==0){
				sehir="GPS" ;
			}else
			{
			EzanDBHelper  dbHelper=new EzanDBHelper(context);
			ayarlar.setAktifSehir(dbHelper.getSehir(ayarlar.getAktifSehirId()));
			sehir=ayarlar.getAktifSehir().getAdi();
			}
   	// setTextViewTextSize is only available from Jelly Bean. Names longer than 10 characters use 13sp,
   	// shorter ones 18sp.
   	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) 
   	{

   		if(sehir.length()>10)
   		{
   			views.setTextViewTextSize(R.id.wSehirb, TypedValue.COMPLEX_UNIT_SP, 13);
   		}
   		else
   		{
   			views.setTextViewTextSize(R.id.wSehirb, TypedValue.COMPLEX_UNIT_SP, 18);
   		}
	   	}
			views.setTextViewText(R.id.wSehirb,sehir);
	   	
		    	// All rows are reset to white before the current one turns blue, so a previous
		    	// highlight does not remain.
		    	clearLayouts(views,Color.WHITE);
		    	 setLayouts(vh.getSonrakiVakit().getVakitSirasi(),views,Color.BLUE);
		}
	  	
		    Date d = new Date();
		    // Whole minutes until the next time, truncated. For example, 125 minutes gives saat 2
		    // and dk 5, shown as "02:05".
		    int dkfarki=(int) ((vh.getSonrakiVakit().vakitSaati.getTime()-d.getTime())/(60000));
		    int saat=dkfarki/60;
		    int dk=dkfarki-(saat*60);
		    String ssaat, sdk ;
		    
		    // Hours and minutes are zero-padded to two digits.
		    if(saat<10) ssaat="0"+saat;
			else ssaat=saat+"";
			if(dk<10) sdk="0"+dk;
			else sdk=dk+"";
		    		    
		    views.setTextViewText(R.id.wkalansure,ssaat+":"+sdk);
		   
		  appWidgetManager.updateAppWidget(appWidgetId, views);
	}

	
	/**
	 * Maps the next prayer index 1 to 6 to its string; any other index gives an empty string.
	 */
	private String getVakitadi(Context c, int i){
		
		String s="";
		switch(i){
			
		case 1: s=  c.getString(R.string.sabaha);
		break;
		case 2: s=c.getString(R.string.gunese);
		break;
		case 3: s=c.getString(R.string.ogleye);
		break;
		case 4: s=c.getString(R.string.ikindiye);
		break;
		case 5: s=c.getString(R.string.aksama);
		break;
		case 6: s=c.getString(R.string.yatsiya);
		break;
	
		}
		
		return s;
	}
	
	/**
	 * Sets the city label and all six time values and labels to color c, clearing any earlier
	 * highlight.
	 */
	private void clearLayouts(RemoteViews views,int c){
		 views.setTextColor(R.id.wSehirb, c);
		 views.setTextColor(R.id.wimsakvakti, c);

		 views.setTextColor(R.id.wlblimsak, c);
	     views.setTextColor(R.id.wgunesvakti, c);

	     views.setTextColor(R.id.wlblgunes, c);
	     views.setTextColor(R.id.woglevakti, c);

	     views.setTextColor(R.id.wlblogle, c);
	     views.setTextColor(R.id.wikindivakti, c);
	     views.setTextColor(R.id.wlblikindi, c);
	     views.setTextColor(R.id.waksamvakti, c);
	     views.setTextColor(R.id.wlblaksam, c);
	     views.setTextColor(R.id.wyatsivakti, c);
	     views.setTextColor(R.id.wlblyatsi, c);
	     
	}
	// Highlights the current prayer time, i.e. the one before the given next one
	private void setLayouts(int i,RemoteViews views,int c){
		  // The highlighted row is the one before the given next time. For example, next 3 (ogle)
		  // highlights gunes, and next 1 (imsak) highlights yatsi. Any other value highlights
		  // nothing.
		  switch(i){
		  
		  
		  case 2: views.setTextColor(R.id.wimsakvakti, c);

	     views.setTextColor(R.id.wlblimsak, c);
		  break;
		  case 3:  views.setTextColor(R.id.wgunesvakti, c);

	     views.setTextColor(R.id.wlblgunes, c);
		  break;
		  case 4: views.setTextColor(R.id.woglevakti, c);

	     views.setTextColor(R.id.wlblogle, c);
		  break;
		  case 5: views.setTextColor(R.id.wikindivakti, c);
	     views.setTextColor(R.id.wlblikindi, c);
		  break;
		  case 6: views.setTextColor(R.id.waksamvakti, c);
	     views.setTextColor(R.id.wlblaksam, c);
		  break;
		  case 1:views.setTextColor(R.id.wyatsivakti, c);
	     views.setTextColor(R.id.wlblyatsi, c);
		  break;
		  
		  }
	}

	

	}
