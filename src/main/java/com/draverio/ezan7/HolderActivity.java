/*
 * Hosts the app's main screen as an activity group. On first run it hands off to the setup screen;
 * otherwise it embeds MainActivity's window in a frame, applies one of seven background themes
 * stored under "bgvalue", and runs a sliding drawer that lists a day-by-day prayer timetable. One
 * Handler carries two message kinds: what 1 refreshes the timetable while the drawer is open, and
 * what 2 steps the color button through its animation frames. onCreate stores this activity in the
 * application object so other code can reach its theme state.
 */
package com.draverio.ezan7;

import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SlidingDrawer;
import android.widget.SlidingDrawer.OnDrawerCloseListener;
import android.widget.SlidingDrawer.OnDrawerOpenListener;
import android.widget.SlidingDrawer.OnDrawerScrollListener;
import android.widget.TextView;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.draverio.ezan7.util.RenkInterface;
import com.draverio.ezan7.util.pirimitives.Gun;

import java.util.ArrayList;

public class HolderActivity extends ActivityGroup {
    /**
     * Theme index, kept in 0..6 by renkClick and saved to preferences; setbg and setSelection map
     * it to colors.
     */
    public int bgValue;	//0,1,2,3,4,5,6
    /**
     * Filled by setbg; also tints the drawer handle while the drawer is moving or open.
     */
    public int bgColor;
    public LocalActivityManager activityManager;
    FrameLayout contentViewLayout;
    ImageView arti,ayar,colorbt;
    Button b;
    SlidingDrawer sd;
    LinearLayout altLayout;
    EzanApp app;
    float Y;
    int i=0;
    PublisherAdView pAdview;
    boolean isDragging=false;
    boolean isYukari=false;
    boolean isImsakiyeAcik=false;
    /**
     * Starts at this default and is replaced by setSelection for each valid theme index.
     */
    public int selectionValue=Color.parseColor("#225e88");
    /**
     * Next frame index for handler message 2; the first run begins at 1, later runs at 0.
     */
    int loop=1;
    int[] colors={R.drawable.coloranim01,R.drawable.coloranim02,R.drawable.coloranim03
    		,R.drawable.coloranim04,R.drawable.coloranim05,R.drawable.coloranim06,
    		R.drawable.coloranim07,R.drawable.coloranim08,R.drawable.coloranim09};
    String tab;
    RenkInterface renkInterface;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Setup gate: until "issetup" is true, the setup screen replaces this one and none of the
        // views below are wired.
        boolean isSetup=getSharedPreferences("AYARLAR", Context.MODE_PRIVATE).getBoolean("issetup", false);
        if(!isSetup){
            startActivity(new Intent(getApplicationContext(), KurulumActivity.class));
            finish();
        }else{        
	        setContentView(R.layout.holder2);
	        // bgValue must be read before setbg and setSelection, which both branch on it.
	        bgValue=getSharedPreferences("AYARLAR", Context.MODE_PRIVATE).getInt("bgvalue", 0);
	        sd=(SlidingDrawer) findViewById(R.id.slidingDrawer1);
	        arti=(ImageView) findViewById(R.id.imageButton1);
	        ayar=(ImageView) findViewById(R.id.imageButton2);
	        colorbt=(ImageView) findViewById(R.id.imageButton3);
	        setbg();
	        setSelection();        
	        tab=getString(R.string.tab);
	        app=(EzanApp) getApplication();
	        app.holder=this;
	        b=(Button) findViewById(R.id.button1);
	        altLayout=(LinearLayout) findViewById(R.id.linearLayout1);
	        contentViewLayout = (FrameLayout) findViewById(R.id.frameLayout1);
	        // activityManager has to be assigned before startGroupActivity, which uses it straight
	        // away.
	        activityManager = getLocalActivityManager();    
	        Intent a=new Intent(this,MainActivity.class);    
	        startGroupActivity(a);
	        arti.setOnClickListener(new OnClickListener() {
				
				public void onClick(View v) {
		            // The holder finishes so the city editor replaces it instead of stacking on
		            // it.
		            startActivity(new Intent(getApplicationContext(), SehirEditActivity.class));
		            finish();
				}
			});
	        ayar.setOnClickListener(new OnClickListener() {
				
				public void onClick(View v) {
		            startActivity(new Intent(getApplicationContext(), AyarlarActivity.class));
		            finish();
				}
			});
	        // Starts the color button animation one second after creation; each message then
	        // schedules the next.
	        handler.sendEmptyMessageDelayed(2, 1000);
	        
	        /*reklam*/
	        String admobid=getString(R.string.publisherid);
	        if(!admobid.equals("")){
		        pAdview=new PublisherAdView(this);
		        pAdview.setAdSizes(AdSize.SMART_BANNER);
		        pAdview.setAdUnitId(admobid);
		        PublisherAdRequest.Builder adRequestBuilder = new PublisherAdRequest.Builder();
		  	    adRequestBuilder.addTestDevice("ACA77F214AC03F9141BDC66A9BE19A85");
		        LinearLayout reklam=(LinearLayout) findViewById(R.id.reklam);
		        // Clears the slot so it holds only the ad view.
		        reklam.removeAllViews();
		        reklam.addView(pAdview);
		        pAdview.loadAd(adRequestBuilder.build());
	        }
	        /*reklam bitti*/
	        sd.setOnDrawerScrollListener(new OnDrawerScrollListener() {	
				// The handle takes the theme color while being dragged; onScrollEnded returns it
				// to transparent unless the drawer ended open.
				public void onScrollStarted() { 
		            ImageButton ib=(ImageButton) sd.getHandle();
		            ib.setBackgroundColor(bgColor);				
				}	
				public void onScrollEnded() { 
		            if(sd.isOpened()){
			            ImageButton ib=(ImageButton) sd.getHandle();
			            ib.setBackgroundColor(bgColor);
		            }else{
			            ImageButton ib=(ImageButton) sd.getHandle();
			            ib.setBackgroundColor(Color.TRANSPARENT);
		            }
				}
			});
	        sd.setOnDrawerOpenListener(new OnDrawerOpenListener() {			
				public void onDrawerOpened() {
			        	// Rebuilds the timetable on every open, so it reflects the current city's
			        	// data.
			        	imsakiyeVakitleriniEkle();
				        ImageButton ib=(ImageButton) sd.getHandle();
				        ib.setBackgroundColor(bgColor);
				}
			});   
	        sd.setOnDrawerCloseListener(new OnDrawerCloseListener() {			
				public void onDrawerClosed() { 
			        ImageButton ib=(ImageButton) sd.getHandle();
			        ib.setBackgroundColor(Color.TRANSPARENT);
				}
			});
	                 
        }  
    }
    /**
     * Each call starts the intent under the id "a"+i, increments i, and shows the new window's
     * decor view in the frame. For example, the first call uses "a0" and the next uses "a1".
     */
    public void startGroupActivity(Intent intent) {
        
    	// Empties the frame so only the newly started window is displayed.
    	contentViewLayout.removeAllViews();
        activityManager.destroyActivity("a"+i, true); 
        Window window = activityManager.startActivity("a" + i,intent);        
        View view = window.getDecorView();
        i++;
        contentViewLayout.addView(view);
    }
	public void imsakiyeVakitleriniEkle(){
		// doInBackground is called directly, not through execute, so the rows are built
		// synchronously on the calling thread, which here is the UI thread.
		new HolderActivity.AsyncTaskClass().doInBackground("");
	}
	
	public Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch(msg.what) {
			case 1:	
				// Posted from onResume; the rebuild happens only if the drawer is already open.
				if(sd.isOpened())
				imsakiyeVakitleriniEkle();		
				break;
		case 2:
			// Frames advance every 150 ms until loop reaches 9. Then the static image is shown and
			// loop is reset to 0, and after 5000 ms the next run plays colors[0] through
			// colors[8]. The very first run plays colors[1] through colors[8].
			if(loop<9){
				colorbt.setImageResource(colors[loop]);
				loop=loop+1;
				handler.sendEmptyMessageDelayed(2, 150);
			}else{
				colorbt.setImageResource(R.drawable.sabit);
				colorbt.invalidate();
				loop=0;			
				handler.sendEmptyMessageDelayed(2, 5000);
			}
			
			break;
			}
		}
	};
	public void onResume(){
		super.onResume();
		if(pAdview!=null){
			pAdview.resume();
		}
		// Skips the timetable refresh when the activity is already finishing.
		if(!isFinishing()){
			handler.sendEmptyMessageDelayed(1, 100);	
		}
	}
	public void onDestroy(){
		if(pAdview!=null){
			pAdview.destroy();
		}		
		// The icon animation and timetable messages end with the activity.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
	public void onPause(){
		super.onPause();
		if(pAdview!=null){
			pAdview.pause();
		}
	}
	/**
	 * Theme 0 uses a drawable background; themes 1 to 6 use a flat color equal to bgColor. An
	 * index outside 0..6 matches no branch and leaves both unchanged.
	 */
	private void setbg(){
        RelativeLayout l=(RelativeLayout) findViewById(R.id.kok);
        if(bgValue==0){
            l.setBackgroundResource(R.drawable.bg);
            bgColor=Color.parseColor("#659bc1");
        }
        if(bgValue==1){
            l.setBackgroundColor(Color.parseColor("#36b1bf"));
            bgColor=Color.parseColor("#36b1bf");
        }
        if(bgValue==2){
            l.setBackgroundColor(Color.parseColor("#c07886"));
            bgColor=Color.parseColor("#c07886");
        }
        if(bgValue==3){
            l.setBackgroundColor(Color.parseColor("#343434"));
            bgColor=Color.parseColor("#343434");
        }
        if(bgValue==4){
            l.setBackgroundColor(Color.parseColor("#75608b"));
            bgColor=Color.parseColor("#75608b");
        }
        if(bgValue==5){
            l.setBackgroundColor(Color.parseColor("#1d9e48"));
            bgColor=Color.parseColor("#1d9e48");
        }
        if(bgValue==6){
            l.setBackgroundColor(Color.parseColor("#bda881"));
            bgColor=Color.parseColor("#bda881");
        }
	}
	/**
	 * Same index mapping as setbg. An out-of-range index keeps the previous selectionValue.
	 */
	private void setSelection(){
		if(bgValue==0){
			selectionValue=Color.parseColor("#477391");
		}
		if(bgValue==1){
			selectionValue=Color.parseColor("#28848e");
		}
		if(bgValue==2){
			selectionValue=Color.parseColor("#923849");
		}
		if(bgValue==3){
			selectionValue=Color.parseColor("#0e0e0e");
		}
		if(bgValue==4){
			selectionValue=Color.parseColor("#4b3d59");
		}
		if(bgValue==5){
			selectionValue=Color.parseColor("#157334");
		}
		if(bgValue==6){
			selectionValue=Color.parseColor("#938263");
		}
	}
	public void renkClick(){
		// Cycles through the seven themes: 5 becomes 6, 6 wraps to 0.
		if(bgValue<6){
			bgValue=bgValue+1;
		}else{
			bgValue=0;
		}
        // The new index is committed to preferences before being applied, so the next onCreate
        // restores it.
        getSharedPreferences("AYARLAR", Context.MODE_PRIVATE).edit().putInt("bgvalue", bgValue).commit();
        setbg();
		setSelection();
	}
	public void renkClick(View v){
		// Forwards the view click to renkInterface.
		renkInterface.onButtonClicked();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean b=false;
		// Back closes an open drawer and consumes the key; only when the drawer is closed does
		// back get default handling.
		if(keyCode==KeyEvent.KEYCODE_BACK && sd.isOpened()){
			sd.close();
			b=true;
		}else{
			b=super.onKeyDown(keyCode, event);
		}
		return b;
	}
	/**
	 * The pre and post hooks are empty; all timetable building happens in doInBackground.
	 */
	class AsyncTaskClass extends AsyncTask<String, String, String>{
		@Override
		protected void onPreExecute() {
		}
		@Override
		protected String doInBackground(String... strings) {			
	        LayoutInflater vi = (LayoutInflater)getSystemService(
	                Context.LAYOUT_INFLATER_SERVICE);
	        LinearLayout layout=(LinearLayout) findViewById(R.id.linearLayout3);
	        TextView tv=(TextView) sd.findViewById(R.id.textView8);
	        // Removes the previous rows so repeated opens don't append duplicates.
	        layout.removeAllViews();
	        // The qibla column header is shown only when the active city id is positive; each row
	        // hides its qibla cell under the same test.
	        if(app.ayarlar.getAktifSehir().getId()>0){
	        	tv.setVisibility(View.VISIBLE);	        	
	        }else{
	        	tv.setVisibility(View.GONE);
	        }
	        ArrayList<Gun> gunler=app.vh.getSehrinTumVakitleri();
	        // One inflated row per day returned for the city. An empty list leaves the table
	        // blank.
	        for(int i=0;i<gunler.size();i++){
	        	View sv=vi.inflate(R.layout.imsakiye_cell, null);	        	
	        	LinearLayout l=(LinearLayout) sv.findViewById(R.id.linearLayout1);
	        	// Rows 0, 2, 4… get the acikbg background; odd rows keep the cell layout's own
	        	// background.
	        	if(i%2==0){
	        		l.setBackgroundColor(getResources().getColor(R.color.acikbg));
	        	}
	        	TextView t=(TextView) sv.findViewById(R.id.textView1);
	        	t.setText(app.pu.parseTarihforImsakiye(gunler.get(i).getTarih()));
	        	TextView t1=(TextView) sv.findViewById(R.id.textView2);
	        	t1.setText(app.pu.parseVakitToString(gunler.get(i).getImsak()));
	        	TextView t2=(TextView) sv.findViewById(R.id.textView3);
	        	t2.setText(app.pu.parseVakitToString(gunler.get(i).getGunes()));
	        	TextView t3=(TextView) sv.findViewById(R.id.textView4);
	        	t3.setText(app.pu.parseVakitToString(gunler.get(i).getOgle()));
	        	TextView t4=(TextView) sv.findViewById(R.id.textView5);
	        	t4.setText(app.pu.parseVakitToString(gunler.get(i).getIkindi()));
	        	TextView t5=(TextView) sv.findViewById(R.id.textView6);
	        	t5.setText(app.pu.parseVakitToString(gunler.get(i).getAksam()));
	        	TextView t6=(TextView) sv.findViewById(R.id.textView7);
	        	t6.setText(app.pu.parseVakitToString(gunler.get(i).getYatsi()));
	        	TextView t7=(TextView) sv.findViewById(R.id.textView8);
	        	if(app.ayarlar.getAktifSehir().getId()>0){
		        	t7.setText(app.pu.parseVakitToString(gunler.get(i).getKible()));
	        	}else{
	        		t7.setVisibility(View.GONE);
	        	}
	        	
	            layout.addView(sv);
	        }  
			// The return value is unused by imsakiyeVakitleriniEkle.
			return null;
		}
		@Override
		protected void onPostExecute(String s) {
		}
		
	}  
}
