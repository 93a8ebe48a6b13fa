/*
 * Shows the day's times for the city on the current pager page, with a ticking countdown to the
 * next time, bell icons built from the settings, one page dot per city and a compass needle that
 * points at a fixed place. pageLoaded is the hub: it finds the page view by its tag and rebuilds
 * app.vh. It then either downloads stale data on a worker thread or starts the Counter, refreshes
 * the rows and sets alarms. The handler drives the countdown with message 0, rescheduled every
 * second, and reruns pageLoaded with message 1. The compass needle turns only while both
 * isCompassOk (from onAccurateUpdate) and isLocationSetted (from the first location fix) are true.
 */
package com.draverio.ezan7;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.hardware.GeomagneticField;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.os.SystemClock;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.draverio.ezan7.util.EzanAlarmManager;
import com.draverio.ezan7.util.Place;
import com.draverio.ezan7.util.RenkInterface;
import com.draverio.ezan7.util.ServiceHelper;
import com.draverio.ezan7.util.VakitHelper;
import com.draverio.ezan7.util.compass.CompassView;
import com.draverio.ezan7.util.compass.MagAccelListener;
import com.draverio.ezan7.util.compass.Matrix4;
import com.draverio.ezan7.util.compass.OrientationCalculator;
import com.draverio.ezan7.util.compass.OrientationCalculatorImpl;
import com.draverio.ezan7.util.compass.RotationUpdateDelegate;
import com.draverio.ezan7.util.db.EzanDBHelper;
import com.draverio.ezan7.util.pirimitives.Gun;
import com.draverio.ezan7.util.pirimitives.Sehir;
import com.draverio.ezan7.util.pirimitives.Vakit;
import com.draverio.ezan7.util.ui.LightTextView;
import com.draverio.ezan7.util.ui.NormalTextView;
import com.draverio.ezan7.util.ui.UltraLightTextView;

import java.util.Calendar;
import java.util.Date;

/**
 * Receives rotation and accuracy callbacks from mMagAccel, plus onButtonClicked for the colour
 * button, and routes them to the compass needle and the row highlight.
 */
public class MainActivity extends Activity implements RotationUpdateDelegate, RenkInterface
{
	private SensorManager mSensorManager;
	/**
	 * Read by onRotationUpdate and passed to the orientation calculator; only the values 1 and 3
	 * cause an axis remap.
	 */
	private int mDisplayRotation; 
	/**
	 * Output array filled by mOrientationCalculator; element 0 is negated and passed to setNorth.
	 */
	float[] mDerivedDeviceOrientation = { 0f, 0f, 0f };
	private MagAccelListener mMagAccel;
	/**
	 * Reused on every rotation update; it receives a copy of the incoming matrix before the
	 * orientation is computed.
	 */
	private Matrix4 mRotationMatrix = new Matrix4();
	private OrientationCalculator mOrientationCalculator = new OrientationCalculatorImpl();

    /**
     * City of the page last handled by pageLoaded, taken from app.sehirler by the page index.
     */
    Sehir sehir;
    Counter counter;
    EzanApp app;
    EzanDBHelper db;
    /**
     * Today's times shown in the six rows; replaced from app.bugun each time pageLoaded takes its
     * up-to-date branch.
     */
    Gun bugun;
    /**
     * Its vakitSirasi chooses which row aktifVaktiBoya colours, and its time is the countdown
     * target.
     */
    Vakit sonrakiVakit;

    LinearLayout countLayout;
    NormalTextView sehirAdiTv;
    LightTextView imsakTv;
    LightTextView gunesTv;
    LightTextView ogleTv;
    LightTextView ikindiTv;
    LightTextView aksamTv;
    LightTextView yatsiTv;

    UltraLightTextView kerahatTv;
    UltraLightTextView kalanSureTv;
    UltraLightTextView kalanSaniyeTv;

    CompassView pusulaIgnesi;
    private LocationManager manager;
    private Location currentLocation;
    /**
     * Only setCurrentLocation sets this, and nothing shown clears it, so after the first fix it
     * stays true.
     */
    private boolean isLocationSetted = false;
    /**
     * Cleared by onAccurateUpdate for unreliable or medium accuracy and set again for any other
     * accuracy.
     */
    private boolean isCompassOk = true;
    // Set while times are being downloaded; the download reruns pageLoaded when it ends.
    private volatile boolean isDownloading = false;

    
    ViewPager pager;

    /**
     * Runs on the main thread; message 0 is the one-second countdown tick and message 1 reruns
     * pageLoaded for the stored active index.
     */
    private Handler handler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            if(msg.what == 0){
                counter.tick();

                // A finished countdown goes negative, for example at 0:00:00 tick sets the seconds
                // to dkAl() - 1 = -2, so the next time is fetched, the counter is reset and the
                // highlight moves.
                if(counter.getKalanSn()<0 ){
                    sonrakiVakit = app.vh.getSonrakiVakit();
                    counter.setSonrakiVakit(sonrakiVakit.getVakitSaati());
                    aktifVaktiBoya();
                }

                try{

                    // Pads to two digits, so 5 becomes "05" and 12 stays "12".
                    String Saat = counter.getKalanSaat() > 9 ?  ""+counter.getKalanSaat()  : "0"+counter.getKalanSaat() ;
                    String DK = counter.getKalanDk() > 9 ? ""+counter.getKalanDk() : "0"+counter.getKalanDk();
                    String SN = counter.getKalanSn() > 9 ? ""+counter.getKalanSn() : "0"+counter.getKalanSn();

                    // The text views stay null until matchUI has found a page view; the catch lets
                    // the tick still reschedule itself in that case.
                    kalanSureTv.setText(Saat + ":" + DK );
                    kalanSaniyeTv.setText(SN);
                }catch (Exception ex){}
            	
                // Dropping any pending tick first keeps a single tick queued, so the countdown
                // cannot run faster after pageLoaded sends its own message 0.
                handler.removeMessages(0);
                handler.sendEmptyMessageAtTime(0, SystemClock.uptimeMillis() + 1000);

            }else if(msg.what == 1){
            	// Uses the stored active index, not the page that posted the retry, so a late
            	// retry loads whatever page is active by then.
            	pageLoaded(app.ayarlar.getAktifSehirIndex());
            }
        }
    };


    /**
     * Remaining hours, minutes and seconds to the next time, set once from a target Date and then
     * lowered by one second per tick with borrowing.
     */
    private class Counter{
        int kalanSaat;
        int kalanDk;
        int kalanSn;

        public void setSonrakiVakit(Date sonrakiVakitSaati){

            Date now = new Date();
            // Example: 3,725,400 ms left gives 3725 s, which is split into 1 h, 2 min (125 / 60)
            // and 5 s (3725 % 60).
            long kalanSaniye = sonrakiVakitSaati.getTime() - now.getTime();
            kalanSaniye = (int) kalanSaniye / 1000 ;

            kalanSaat = (int)kalanSaniye / 3600;
            kalanDk = (int)(kalanSaniye % 3600) / 60;
            kalanSn = (int)kalanSaniye % 60;

        }

        /**
         * Borrows through dkAl and saatAl; for example 1:00:00 borrows an hour, sets the minutes
         * to 59, and the seconds become 60 - 1, giving 0:59:59.
         */
        public void tick(){
            if(kalanSn > 0){
                kalanSn--;
            }else{
                // dkAl returns 60 when a minute could be borrowed, giving 59, or -1 when nothing
                // is left, giving -2.
                kalanSn =  dkAl()-1;
            }
        }

        // takes one minute (or one hour when the minutes are used up); returns the seconds to add, -1 when the time is over
        private int dkAl(){
            if(kalanDk > 0){
                kalanDk--;
                return 60;
            }else{
                int dk = saatAl();
                if(dk > 0){
                    kalanDk = dk - 1;
                    return 60;
                }
                return -1;
            }
        }

        /**
         * Returns 60 minutes when an hour is taken, or 0 when no hours remain, which ends the
         * borrowing chain.
         */
        private int saatAl(){
            if(kalanSaat > 0){
                kalanSaat--;
                return 60;
            }else{
                return 0;
            }
        }

        public int getKalanSaat() {
            return kalanSaat;
        }

        public void setKalanSaat(int kalanSaat) {
            this.kalanSaat = kalanSaat;
        }

        public int getKalanDk() {
            return kalanDk;
        }

        public int getKalanSn() {
            return kalanSn;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The adapter is attached before pageLoaded runs, but its pages may not be instantiated
        // yet; pageLoaded then finds no tagged view and posts a retry.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.main_page);
        app = (EzanApp) getApplication();
        pager = (ViewPager)findViewById(R.id.viewPager1);
        MyPagerAdapter adapter = new MyPagerAdapter();
        pager.setAdapter(adapter);

        app.holder.renkInterface = this;
        
    	// Starting values from the application; onResume draws the rows from these if pageLoaded
    	// has not replaced them.
    	bugun = app.bugun ;
        sonrakiVakit = app.vh.getSonrakiVakit();

        db = new EzanDBHelper(getApplicationContext());

        countLayout = (LinearLayout)findViewById(R.id.linearLayout0);
        imsakTv = (LightTextView)findViewById(R.id.lightTextView1);
        gunesTv = (LightTextView)findViewById(R.id.lightTextView2);
        ogleTv = (LightTextView)findViewById(R.id.lightTextView3);
        ikindiTv = (LightTextView)findViewById(R.id.lightTextView4);
        aksamTv = (LightTextView)findViewById(R.id.lightTextView5);
        yatsiTv = (LightTextView)findViewById(R.id.lightTextView6);

        pusulaIgnesi = (CompassView)findViewById(R.id.compasView1);
        
        // The listener reports back to this activity through onRotationUpdate and
        // onAccurateUpdate; applySensors registers it with the sensors.
        mMagAccel = new MagAccelListener(this);
        mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);


        pager.setCurrentItem(app.ayarlar.getAktifSehirIndex());
        pageLoaded(app.ayarlar.getAktifSehirIndex());
        

    }

    @Override
    public void onResume() {
        // Redraws the rows, highlight and page dots, then starts the sensors and location updates
        // that onPause stopped.
        super.onResume();        
        vakitleriDiz();
        aktifVaktiBoya();
        noktalariYerlestir();
        applySensors();

        manager = (LocationManager)getSystemService(LOCATION_SERVICE);
        // With GPS on, both providers are requested, and the last network fix is preferred over
        // the last GPS fix.
        if(manager.isProviderEnabled(manager.GPS_PROVIDER)){
            manager.requestLocationUpdates(manager.GPS_PROVIDER, 5000, 5000, locationListener);
            manager.requestLocationUpdates(manager.NETWORK_PROVIDER, 5000, 5000,locationListener);
            currentLocation = manager.getLastKnownLocation(manager.NETWORK_PROVIDER);
            if(currentLocation == null){
                currentLocation = manager.getLastKnownLocation(manager.GPS_PROVIDER);
            }
        }else{
            manager.requestLocationUpdates(manager.NETWORK_PROVIDER, 5000, 5000, locationListener);
            currentLocation = manager.getLastKnownLocation(manager.NETWORK_PROVIDER);
        }


        // Without a last known fix, the coordinates saved by onLocationChanged are used; a saved
        // latitude of 0, which is also the read default, counts as nothing saved.
        if(currentLocation!=null){
            setCurrentLocation(currentLocation);
        }else{
            SharedPreferences ayar = getSharedPreferences("AYARLAR", MODE_PRIVATE);
            float lat = ayar.getFloat("lat",0f);
            float lon = ayar.getFloat("lon",0f);
            if(lat != 0){
                currentLocation = new Location("passive");
                currentLocation.setLatitude(lat);
                currentLocation.setLongitude(lon);
                setCurrentLocation(currentLocation);
            }
        }

        // No location from any source: the needle shows the GPS-off image and stays idle because
        // isLocationSetted is still false.
        if(currentLocation == null){
            pusulaIgnesi.setIgne(BitmapFactory.decodeResource(this.getResources(),
                    R.drawable.gps_icon_kapali));
        }

        // The city with id 0 is the location-based entry (the one drawn with the GPS icon in
        // noktalariYerlestir), so GPS updates are requested for it even if GPS was off above.
        if(app.ayarlar.getAktifSehir().getId()==0){
            manager.requestLocationUpdates(manager.GPS_PROVIDER, 5000, 5000, locationListener);
        }

        zilleriAyarla();
        pageLoaded(app.ayarlar.getAktifSehirIndex());
        // The page listener is attached last, after the active page has been loaded.
        pager.setOnPageChangeListener(pageListener);
        
        
    }

    private void applySensors() {
        // Starts from no registrations, then feeds both accelerometer and magnetometer readings at
        // game rate into mMagAccel.
        mSensorManager.unregisterListener(mMagAccel);        
        mSensorManager.registerListener(mMagAccel,mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),SensorManager.SENSOR_DELAY_GAME);
        mSensorManager.registerListener(mMagAccel,mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD),SensorManager.SENSOR_DELAY_GAME);
		
	}

    /**
     * Rebinds the countdown and city name views to the given page; for a null page the previous
     * bindings stay in place.
     */
    private void matchUI(RelativeLayout v){
        if(v != null){
            sehirAdiTv = (NormalTextView)v.findViewById(R.id.textView1);
            kalanSureTv = (UltraLightTextView)v.findViewById(R.id.textView4);
            kalanSaniyeTv = (UltraLightTextView)v.findViewById(R.id.textView3);
        }
    }
    private void vakitleriDiz(){
        imsakTv.setText(app.pu.parseVakitToString(bugun.getImsak()));
        gunesTv.setText(app.pu.parseVakitToString(bugun.getGunes()));
        ogleTv.setText(app.pu.parseVakitToString(bugun.getOgle()));
        ikindiTv.setText(app.pu.parseVakitToString(bugun.getIkindi()));
        aksamTv.setText(app.pu.parseVakitToString(bugun.getAksam()));
        yatsiTv.setText(app.pu.parseVakitToString(bugun.getYatsi()));
    }

    /**
     * Each of the six rows gets selectionValue when its order number matches the next time, and
     * colour 0 (fully transparent) otherwise. The mapping is 2..6 to rows one to five and 1 to row
     * six, so vakitSirasi 1 colours the sixth row.
     */
    private void aktifVaktiBoya() {
        LinearLayout l;

        l = (LinearLayout) findViewById(R.id.linearLayout1);
        if(sonrakiVakit.vakitSirasi == 2){
            l.setBackgroundColor(app.holder.selectionValue);
        }else{
            l.setBackgroundColor(0);
        }

        l = (LinearLayout) findViewById(R.id.linearLayout2);
        if(sonrakiVakit.vakitSirasi == 3){
            l.setBackgroundColor(app.holder.selectionValue);
        }else{
            l.setBackgroundColor(0);
        }

        l = (LinearLayout) findViewById(R.id.linearLayout3);
        if(sonrakiVakit.vakitSirasi == 4){
            l.setBackgroundColor(app.holder.selectionValue);
        }else{
            l.setBackgroundColor(0);
        }

        l = (LinearLayout) findViewById(R.id.linearLayout4);
        if(sonrakiVakit.vakitSirasi == 5){
            l.setBackgroundColor(app.holder.selectionValue);
        }else{
            l.setBackgroundColor(0);
        }

        l = (LinearLayout) findViewById(R.id.linearLayout5);
        if(sonrakiVakit.vakitSirasi == 6){
            l.setBackgroundColor(app.holder.selectionValue);
        }else{
            l.setBackgroundColor(0);
        }

        l = (LinearLayout) findViewById(R.id.linearLayout6);
        if(sonrakiVakit.vakitSirasi == 1){
            l.setBackgroundColor(app.holder.selectionValue);
        }else{
            l.setBackgroundColor(0);
        }
    }

    private void pageLoaded(int pageIndex){
    	
    	// pager pages are tagged with their index + 10
    	RelativeLayout v = (RelativeLayout)pager.findViewWithTag(pageIndex+10);
    	
    	// A missing page view posts a retry in 500 ms, but the load still goes on below with the
    	// old view bindings.
    	if(v == null){
    		handler.sendEmptyMessageDelayed(1,500);
    	}
    	
    	matchUI(v);
    	
    	// Stops the countdown before the city changes; only the up-to-date branch below restarts
    	// it.
    	handler.removeMessages(0);
        sehir = app.sehirler.get(pageIndex);

        app.ayarlar.aktifSehir = sehir;
        app.ayarlar.setAktifSehirId(sehir.getId());
        // Rebuilt on every load; the staleness check and the next time below both come from this
        // new instance.
        app.vh  = new VakitHelper(getApplicationContext());

        if(app.vh.isOutOfDate()){
	        // While a download is running, nothing more is done here; the download's own rerun
	        // loads the page when it ends.
	        if(isDownloading) return;
	        // Without a network connection only a toast is shown, and the countdown stays stopped.
	        if(app.vh.HaveNetworkConnection()){
	
	            isDownloading = true;
	            // The modal dialog blocks the screen until the worker thread dismisses it.
	            final ProgressDialog pd =  ProgressDialog.show(this,"", "Vakitler Y\ufffdkleniyor");
	            new Thread (){
	                @Override
	                public void run() {
	                    EzanDBHelper dh = app.dbHelper;
	                    // Runs off the main thread: fetches the times for the active city's remote
	                    // id and stores them under its local id.
	                    dh.vakitleriKaydet(ServiceHelper.diyanetVakitleriGetir(app.ayarlar.getAktifSehir().getRemoteId()) , app.ayarlar.getAktifSehir().getId());
	                    // The cities are read again so that the rerun sees the new last date.
	                    app.sehirler = dh.getTumSehirler();
	                    pd.dismiss();
	                    isDownloading = false;
	                    // The rerun comes through message 1, so pageLoaded runs again on the main
	                    // thread with the newly saved data.
	                    handler.sendEmptyMessageDelayed(1,100);
	                }
	            }.start();
	
	        }else{
	            Toast.makeText(getApplicationContext() , "Vakitlerin diyanetten g\ufffdncellenmesi gerekiyor. L\ufffdtfen internete ba\ufffdlan\ufffdp progrma\ufffd yeniden \ufffdal\ufffd\ufffdt\ufffdr\ufffdn", Toast.LENGTH_LONG).show();
	        }
        }else{
        	// Up-to-date data: the next time and today's row come from the fresh helper, and a new
        	// Counter starts from the current moment.
        	sonrakiVakit = app.vh.getSonrakiVakit();
            app.bugun = app.vh.getTarihtekiVakit(Calendar.getInstance());
            bugun = app.bugun;

            counter = new Counter();
            counter.setSonrakiVakit(sonrakiVakit.getVakitSaati());


            SharedPreferences settings = getSharedPreferences("AYARLAR", MODE_PRIVATE);
            SharedPreferences.Editor edit = settings.edit();
            // Both the city id and its page index are saved, so the same page can be opened again
            // later.
            edit.putInt("aktifsehir", sehir.getId());
            edit.putInt("aktifsehirindex", pageIndex);
            edit.commit();

            vakitleriDiz();
            noktalariYerlestir();
            aktifVaktiBoya();

            // The first tick runs at once; each tick then queues the next one a second later.
            handler.sendEmptyMessage(0);
            alarmKur();
        }
    	
    }


    @Override
    public void onPause() {
        super.onPause();

        SharedPreferences settings = getSharedPreferences("AYARLAR", MODE_PRIVATE);
        // Stores the page the user left, so the same index can be shown again later.
        settings.edit().putInt("aktifsehirindex", pager.getCurrentItem()).commit();

        // Ticks, sensors and location updates stop while paused. onResume restarts them.
        handler.removeMessages(0);
        mSensorManager.unregisterListener(mMagAccel);
        manager.removeUpdates(locationListener);


    }


    /**
     * One page per entry in app.sehirler, each showing that city's name; pages are found later by
     * their tag, not through the adapter.
     */
    private class MyPagerAdapter extends PagerAdapter {

        public int getCount() {
            return app.sehirler.size();
        }

        public Object instantiateItem(View collection, int position) {
        	
        	LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            View tmp = inflater.inflate(R.layout.main_pager, null);

            RelativeLayout lv = (RelativeLayout) tmp.findViewById(R.id.relativeLayout1);
            // pageLoaded looks pages up with the same position + 10 tag.
            lv.setTag(position+10);
            
            // Also overwrites the activity's sehirAdiTv field, so until matchUI runs it points at
            // the last page built.
            sehirAdiTv = (NormalTextView)tmp.findViewById(R.id.textView1);
            sehirAdiTv.setText(app.sehirler.get(position).getAdi());
           	lv.invalidate();
            
            ((ViewPager) collection).addView(tmp);
        	
            return tmp;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView((View)object);
        }

        @Override
        public void finishUpdate(View container) {
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself, so identity is the match.
            return view == ((View)object);
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void startUpdate(View container) {
        }
    }
    
    /**
     * Rebuilds the page dots from scratch, in the same order as the pager pages. Sizes scale with
     * app.birPx; with birPx 2 the GPS icon is 26 px, a dot 22 px, and the side padding 4 px.
     */
    public void noktalariYerlestir(){
        countLayout.removeAllViews();
        for (int i = 0; i < app.sehirler.size(); i++) {

            // The id 0 entry gets the larger GPS icon, drawn on only while it is the active city.
            if (app.sehirler.get(i).getId() == 0) {
                ImageView iv = new ImageView(getApplicationContext());
                iv.setLayoutParams(new LinearLayout.LayoutParams((int)(13*app.birPx), (int)(13*app.birPx)));
                if (app.ayarlar.getAktifSehirId()==0){
                    iv.setImageResource(R.drawable.gps_icon_acik);
                }else{
                    iv.setImageResource(R.drawable.gps_icon_kapali);
                }
                iv.setPadding((int)(2 * app.birPx), 0, (int)(2 * app.birPx), 0);
                countLayout.addView(iv);
            }else{
                ImageView iv = new ImageView(getApplicationContext());
                iv.setLayoutParams(new LinearLayout.LayoutParams((int)(11*app.birPx), (int)(11*app.birPx)));
                // The active city's dot uses nokta_kapali and the others use nokta_acik.
                if (app.ayarlar.getAktifSehirId()==app.sehirler.get(i).getId()){
                    iv.setImageResource(R.drawable.nokta_kapali);
                }else{
                    iv.setImageResource(R.drawable.nokta_acik);
                }
                iv.setPadding((int)(2 * app.birPx), 0, (int)(2 * app.birPx), 0);
                countLayout.addView(iv);
            }
        }
    }


    private ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrollStateChanged(int arg0) {
            // Idle is reached when a swipe has settled.
            if(arg0 == ViewPager.SCROLL_STATE_IDLE){
                app.holder.handler.sendEmptyMessageDelayed(1, 10);
            }
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int pageIndex) {
            // The index is stored first because pageLoaded's retries and onPause read the active
            // city from the settings.
            app.ayarlar.setAktifSehirIndex(pageIndex);

        	pageLoaded(pageIndex);

            // Location updates run only while the location-based city (id 0) is shown.
            if(app.ayarlar.getAktifSehir().getId() == 0){
                manager.requestLocationUpdates(manager.GPS_PROVIDER, 5000, 5000, locationListener);
            }else{
                manager.removeUpdates(locationListener);
            }
            
			// Broadcasts the widget update action so the widget can follow the newly selected
			// city.
			Intent i = new Intent(getApplicationContext(),EzanWidget.class);
			i.setAction(EzanWidget.EZAN_WIDGET_UPDATE);
			sendBroadcast(i);
       }
    };

    /**
     * The view is not read, so onButtonClicked can pass null; the highlight is repainted to pick
     * up any new selectionValue.
     */
    public void renkClick(View v){
        app.holder.renkClick();
        aktifVaktiBoya();
    }

    public void onRotationUpdate(float[] newMatrix) {
		switch (mDisplayRotation) {
		// remapCoordinateSystem takes Y and minus X for rotation 1, and minus Y and X for rotation
		// 3.
		case 1: 
			// The remap writes over the incoming matrix.
			// Only rotations 1 and 3 are remapped; the others pass through unchanged.
			SensorManager.remapCoordinateSystem(newMatrix, SensorManager.AXIS_Y, SensorManager.AXIS_MINUS_X, newMatrix);
			break;
		case 3:
			SensorManager.remapCoordinateSystem(newMatrix, SensorManager.AXIS_MINUS_Y, SensorManager.AXIS_X, newMatrix);
			break;
		}
		
		// The needle turns only with an accurate compass and a known location; otherwise the
		// matrix is remapped and dropped.
		if(isCompassOk && isLocationSetted){
			mRotationMatrix.set(newMatrix);
			mOrientationCalculator.getOrientation(mRotationMatrix, mDisplayRotation, mDerivedDeviceOrientation);
			// The azimuth is negated, so the needle's north turns opposite to the device.
			pusulaIgnesi.setNorth( -1 * mDerivedDeviceOrientation[0]);
		}
	}   

    private void setCurrentLocation(Location location) {
        // With a location the needle shows the qibla icon, or the setup image while the compass
        // is not yet accurate.
        this.pusulaIgnesi.setIgne(BitmapFactory.decodeResource(this.getResources(),
                isCompassOk ? R.drawable.kible_icon : R.drawable.compass_setup));
        // Updates stop after the first fix; onPageSelected and onProviderEnabled can request them
        // again.
        isLocationSetted = true;
        manager.removeUpdates(locationListener);
        currentLocation = location;
        refreshCompass();
    }

    /**
     * Gives the needle the bearing from the current location to the fixed coordinates of the
     * Place, corrected to magnetic north.
     */
    private void refreshCompass() {
        if(isCompassOk && isLocationSetted){
            Place p = new Place("kabe", 21.422495, 39.826165, null , false);
            // distanceBetween puts the distance in slot 0 and the initial bearing in slot 1, so
            // the array needs at least two slots for the bearing.
            float[] results = new float[3];

            // The field model needs latitude, longitude, altitude in metres and the current time
            // in milliseconds.
            GeomagneticField geoMagneticField = new GeomagneticField((float)currentLocation.getLatitude() ,(float)currentLocation.getLongitude(), (float)currentLocation.getAltitude() , new Date().getTime());
            float declination = geoMagneticField.getDeclination();

            Location.distanceBetween(currentLocation.getLatitude(), currentLocation.getLongitude(), p.getLocation().getLatitude() , p.getLocation().getLongitude(), results);
            // The true bearing minus the local declination gives a bearing against magnetic north,
            // the reference the magnetometer-based needle uses.
            pusulaIgnesi.setAci(results[1] - declination);
        }
    }

    public void onAccurateUpdate(int acc){
        // For an unreliable or a medium accuracy the needle is replaced by the setup image and
        // zeroed. Rotation updates are then ignored until another value arrives.
        if(acc==SensorManager.SENSOR_STATUS_UNRELIABLE){
            pusulaIgnesi.setIgne(BitmapFactory.decodeResource(this.getResources(), R.drawable.compass_setup));
            pusulaIgnesi.setNorth(0);
            pusulaIgnesi.setAci(0);
            isCompassOk = false;
        }else if(acc == SensorManager.SENSOR_STATUS_ACCURACY_MEDIUM){
            pusulaIgnesi.setIgne(BitmapFactory.decodeResource(this.getResources(), R.drawable.compass_setup));
            pusulaIgnesi.setNorth(0);
            pusulaIgnesi.setAci(0);
            isCompassOk = false;
        }else{
            pusulaIgnesi.setIgne(BitmapFactory.decodeResource(this.getResources(), R.drawable.kible_icon));
            isCompassOk = true;
            refreshCompass();
        }
    }

    private LocationListener locationListener = new LocationListener() {

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }

        @Override
        public void onProviderEnabled(String provider) {
            // Any provider becoming enabled triggers a GPS request, whatever its name.
            manager.requestLocationUpdates(manager.GPS_PROVIDER, 5000, 5000, locationListener);
        }

        @Override
        public void onProviderDisabled(String provider) {

        }

        @Override
        public void onLocationChanged(Location location) {
            // Sets the needle first, then saves the coordinates that onResume falls back to when
            // no last fix exists.
            setCurrentLocation(location);

            SharedPreferences ayar = getSharedPreferences("AYARLAR", MODE_PRIVATE);
            SharedPreferences.Editor edit = ayar.edit();
            edit.putFloat("lat",(float)location.getLatitude());
            edit.putFloat("lon",(float)location.getLongitude());
            // Clears "navsehir" and stamps "navguncelleme" with the time of this fix.
            edit.putString("navsehir","");
            edit.putLong("navguncelleme",(new Date()).getTime());
            edit.commit();
            
            app.ayarlar.lat = (float)location.getLatitude();
            app.ayarlar.lon = (float)location.getLongitude();

            // Only the location-based city depends on the coordinates, so only its page is
            // reloaded with a new helper.
            if(app.ayarlar.getAktifSehir().getId() == 0){
                app.vh  = new VakitHelper(getApplicationContext());
                pageLoaded(pager.getCurrentItem());
            }

            manager.removeUpdates(locationListener);

        }
    };

	@Override
	public void onButtonClicked() {
		renkClick(null);
	}

    /**
     * Each bell shows one of four images from two settings: both on gives zil_full_acik, only the
     * warning gives zil_acik2, only the call gives zil_acik, and neither gives zil_kapali. The
     * bell in the second row has just the two-state warning check.
     */
    private void zilleriAyarla() {
        ImageView iv = (ImageView)findViewById(R.id.imageView1);
        if(app.ayarlar.isImsakUyari() && app.ayarlar.getIsSabahEzan()){
            iv.setImageResource(R.drawable.zil_full_acik);
        }else if(app.ayarlar.isImsakUyari() && app.ayarlar.getIsSabahEzan()==false){
            iv.setImageResource(R.drawable.zil_acik2);
        }else if(app.ayarlar.isImsakUyari()==false && app.ayarlar.getIsSabahEzan()){
            iv.setImageResource(R.drawable.zil_acik);
        }else{
            iv.setImageResource(R.drawable.zil_kapali);
        }

        iv = (ImageView)findViewById(R.id.imageView2);
        if(app.ayarlar.isGunesUyari()){
            iv.setImageResource(R.drawable.zil_acik2);
        }else{
            iv.setImageResource(R.drawable.zil_kapali);
        }

        iv = (ImageView)findViewById(R.id.imageView3);
        if(app.ayarlar.isOgleUyari() && app.ayarlar.getIsOgleEzan()){
            iv.setImageResource(R.drawable.zil_full_acik);
        }else if(app.ayarlar.isOgleUyari() && app.ayarlar.getIsOgleEzan()==false){
            iv.setImageResource(R.drawable.zil_acik2);
        }else if(app.ayarlar.isOgleUyari()==false && app.ayarlar.getIsOgleEzan()){
            iv.setImageResource(R.drawable.zil_acik);
        }else{
            iv.setImageResource(R.drawable.zil_kapali);
        }

        iv = (ImageView)findViewById(R.id.imageView4);
        if(app.ayarlar.isIkindiUyari() && app.ayarlar.getIsIkindiEzan()){
            iv.setImageResource(R.drawable.zil_full_acik);
        }else if(app.ayarlar.isIkindiUyari() && app.ayarlar.getIsIkindiEzan()==false){
            iv.setImageResource(R.drawable.zil_acik2);
        }else if(app.ayarlar.isIkindiUyari()==false && app.ayarlar.getIsIkindiEzan()){
            iv.setImageResource(R.drawable.zil_acik);
        }else{
            iv.setImageResource(R.drawable.zil_kapali);
        }

        iv = (ImageView)findViewById(R.id.imageView5);
        if(app.ayarlar.isAksamUyari() && app.ayarlar.getIsAksamEzan()){
            iv.setImageResource(R.drawable.zil_full_acik);
        }else if(app.ayarlar.isAksamUyari() && app.ayarlar.getIsAksamEzan()==false){
            iv.setImageResource(R.drawable.zil_acik2);
        }else if(app.ayarlar.isAksamUyari()==false && app.ayarlar.getIsAksamEzan()){
            iv.setImageResource(R.drawable.zil_acik);
        }else{
            iv.setImageResource(R.drawable.zil_kapali);
        }

        iv = (ImageView)findViewById(R.id.imageView6);
        if(app.ayarlar.isYatsiUyari() && app.ayarlar.getIsYatsiEzan()){
            iv.setImageResource(R.drawable.zil_full_acik);
        }else if(app.ayarlar.isYatsiUyari() && app.ayarlar.getIsYatsiEzan()==false){
            iv.setImageResource(R.drawable.zil_acik2);
        }else if(app.ayarlar.isYatsiUyari()==false && app.ayarlar.getIsYatsiEzan()){
            iv.setImageResource(R.drawable.zil_acik);
        }else{
            iv.setImageResource(R.drawable.zil_kapali);
        }
    }

    /**
     * Runs each time pageLoaded takes the up-to-date branch.
     */
    private void alarmKur() {
        new AsyncTaskClass().execute();
    }

    class AsyncTaskClass extends AsyncTask<String , String , String>{

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... strings) {
            // alarmlariKur runs on the background thread with the current settings; nothing is
            // returned or shown afterwards.
            EzanAlarmManager.alarmlariKur(getApplicationContext(),app.ayarlar);
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
        }
    }
}
