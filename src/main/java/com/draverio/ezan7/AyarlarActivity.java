/*
 * Settings screen for turning five prayer-call sounds and six per-time alerts on or off, and for
 * choosing each one's sound and each alert's lead-time step. A row click lands in ezanClick or
 * uyariClick, which loads that row's stored values into the shared fields vakitId, onOffKey,
 * sesKey, key and the two list indexes. If the row is already on, it is switched off at once;
 * otherwise popUpAc slides up a popup whose lists read those same fields. Every change is written
 * both to the "AYARLAR" preferences and to app.ayarlar, and ayarlariYukle then redraws the row
 * labels from app.ayarlar.
 */
package com.draverio.ezan7;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.draverio.ezan7.util.ui.LightTextView;

public class AyarlarActivity extends Activity {
	
	/**
	 * Option lists inside the popup; popUpAc inflates a new popup each time it opens and reassigns
	 * both fields, so they only point at the popup currently shown.
	 */
	ListView lv1;
	ListView lv2;
	
	/**
	 * Host container for the popup and the overlay shown behind it; the overlay's visibility also
	 * tells onKeyDown whether a popup is open.
	 */
	LinearLayout popupLayout;
	TextView shadow;
	TextView info1;
	TextView info2;
	
	/**
	 * For prayer-call rows this is the boolean on/off preference key; for alert rows it is the key
	 * of the stored duration index, while key holds the alert's on/off flag and stays empty for
	 * prayer-call rows.
	 */
	String onOffKey="";
	String uyariSureKey="";
	String sesKey="";
	String key="";
	/**
	 * Selects which app.ayarlar setter the handlers call: 1, 3, 4, 5 and 6 for prayer-call rows,
	 * 11 to 16 for alert rows.
	 */
	int vakitId;
	
	EzanApp app;
	
	/**
	 * True while the popup edits an alert, which adds the duration list; false for a prayer call,
	 * which shows only the sound list.
	 */
	boolean isUyari=false;
	
	/**
	 * Indexes of the currently chosen entries in lv1 and lv2; the adapters draw the check mark at
	 * these positions and the item listeners update them.
	 */
	int lv1DefaultValue=0,lv2DefaultValue=0;
	
	Typeface font;
	
	/**
	 * lv1Array is set to dklar by uyariClick and is only read in alert mode; sesler supplies the
	 * sound names, whose index is both the stored value and the index sesCal plays.
	 */
	String[] lv1Array,sesler,dklar;
	
	/**
	 * The one preview player; sesCal releases it before building a new one, and onDestroy releases
	 * whatever is left.
	 */
	MediaPlayer mp;
	
	PublisherAdView pAdview;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		// Fades this screen in and the previous one out instead of using the default transition.
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		
		setContentView(R.layout.ayarlar);	
		
		font = Typeface.createFromAsset(getAssets(), "fonts/HelveticaNeue.ttf");
		
		app = (EzanApp) this.getApplication();
		
		popupLayout=(LinearLayout) this.findViewById(R.id.linearLayout1);
		shadow=(TextView) this.findViewById(R.id.textView1);
		
		// The popup and the overlay start hidden; popUpAcAlttan shows them and popUpKapaAlttan
		// hides them again.
		popupLayout.setVisibility(View.GONE);
		shadow.setVisibility(View.GONE);	
		
		// Both arrays are loaded here, before any click can open the popup, because popUpAc and
		// the adapters index into them.
		sesler=getResources().getStringArray(R.array.sesler);
		dklar=getResources().getStringArray(R.array.dklar);
			
		// Fills the row labels from app.ayarlar before the user sees the screen.
		ayarlariYukle();
		String admobid=this.getString(R.string.publisherid);
		if(!admobid.equals("")){ 
			//Kendi Admob ID'si ayarla
			
			pAdview = new PublisherAdView(this);		
			// The ad view is built in code and not in the layout, so it only exists when the
			// publisher id string resource is set.
			pAdview.setAdSizes(AdSize.SMART_BANNER);
			pAdview.setAdUnitId(admobid);		
			
			PublisherAdRequest.Builder adRequestBuilder = new PublisherAdRequest.Builder();
			
			LinearLayout reklam=(LinearLayout)this.findViewById(R.id.reklam);
			// Clears the ad container first, so the container ends up holding this ad view alone.
			reklam.removeAllViews();
			reklam.addView(pAdview);
			
			pAdview.loadAd(adRequestBuilder.build());
		}
		
	}
	
	@Override
	public void onDestroy() {
		// Both objects hold native resources; they are null when no ad was created or no sound was
		// ever previewed.
		if (pAdview != null) {
			pAdview.destroy();
		}
		if (mp != null) {
			mp.release();
		}
		super.onDestroy();
	}
	
	@Override
	protected void onResume() {
	    super.onResume();
		// The ad view's pause and resume follow the activity's lifecycle.
		if (pAdview != null) {
			pAdview.resume();
		}
	}
	
	@Override
	public void onPause() {
	  super.onPause();
	  
		if (pAdview != null) {
			pAdview.pause();
		}
	}
	
	/**
	 * Tapping the duration header in the popup hides the sound list and shows the duration list,
	 * so only one list is visible at a time.
	 */
	private OnClickListener popupDurumClickListener = new OnClickListener() {
		
		public void onClick(View v) {
			if(lv2.getVisibility()==View.VISIBLE){
				lv2.setVisibility(View.GONE);
			}
			if(lv1.getVisibility()==View.GONE){
				lv1.setVisibility(View.VISIBLE);
			}
		}
	};
	
	/**
	 * Counterpart of the header listener above: tapping the sound header hides the duration list
	 * and shows the sound list.
	 */
	private OnClickListener popupSesClickListener = new OnClickListener() {
		
		public void onClick(View v) {
			if(lv1.getVisibility()==View.VISIBLE){
				lv1.setVisibility(View.GONE);
			}
			if(lv2.getVisibility()==View.GONE){
				lv2.setVisibility(View.VISIBLE);
			}
		}
	};
	
	/**
	 * Row adapter for the duration list; it reads labels from the lv1Array field rather than the
	 * array passed in, so the two must be the same array, as popUpAc passes them.
	 */
	private class lv1Adapter extends ArrayAdapter<String> {

		public lv1Adapter(Context context, int textViewResourceId,
				String[] objects) {
			super(context, textViewResourceId, objects);

		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A fresh row is inflated on every call and convertView is not reused, so every row
			// comes out with its text and check mark set from scratch.
			LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);			
			View v = inflater.inflate(R.layout.simple_list_item2, null);
			TextView name = (TextView) v.findViewById(android.R.id.text1);
			name.setGravity(Gravity.CENTER);
			name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
			name.setText(lv1Array[position]);			
			name.setTextColor(Color.parseColor("#5a8a23"));
			name.setTypeface(font);
			
			ImageView iv = (ImageView) v.findViewById(R.id.imageView1);
			

			// Only the row equal to lv1DefaultValue shows the check image; INVISIBLE rather than
			// GONE keeps every row's width the same.
			if(position==lv1DefaultValue){
				iv.setVisibility(View.VISIBLE);
			}
			else{
				iv.setVisibility(View.INVISIBLE);
			}
			return v;
		}
	}
	
	
	private class lv2Adapter extends ArrayAdapter<String> {

		public lv2Adapter(Context context, int textViewResourceId,
				String[] objects) {
			super(context, textViewResourceId, objects);
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);			
			View v = inflater.inflate(R.layout.simple_list_item2, null);
			TextView name = (TextView) v.findViewById(android.R.id.text1);
			name.setGravity(Gravity.CENTER);
			name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
			// Same row drawing as the duration adapter, but taking the label from sesler and the
			// check mark from lv2DefaultValue.
			name.setText(sesler[position]);			
			name.setTextColor(Color.parseColor("#5a8a23"));
			name.setTypeface(font);
			
			ImageView iv = (ImageView) v.findViewById(R.id.imageView1);
			

			if(position==lv2DefaultValue){
				iv.setVisibility(View.VISIBLE);
			}
			else{
				iv.setVisibility(View.INVISIBLE);
			}
			return v;
		}
	}
	
	/**
	 * Click handler for the prayer-call rows: lv1DefaultValue is used here as an on/off flag (1
	 * means on), and lv2DefaultValue gets the row's stored sound index.
	 */
	public void ezanClick(View v) {
		switch (v.getId()) {
		case R.id.layoutEzan1:			
			vakitId=1;
			onOffKey="sabahezanonoff";
			if(app.ayarlar.getIsSabahEzan()){
				lv1DefaultValue=1;
			}
			else{
				lv1DefaultValue=0;
			}
			sesKey="ezan1";
			// When no sound has been stored for this row, index 1 is used, the first entry sesCal
			// can play, since index 0 plays nothing.
			lv2DefaultValue=this.getSharedPreferences("AYARLAR", MODE_PRIVATE).getInt(sesKey, 1);
			
			break;
		case R.id.layoutEzan3:			
			vakitId=3;
			onOffKey="ogleezanonoff";
			if(app.ayarlar.getIsOgleEzan()){
				lv1DefaultValue=1;
			}
			else{
				lv1DefaultValue=0;
			}
			sesKey="ezan3";
			lv2DefaultValue=this.getSharedPreferences("AYARLAR", MODE_PRIVATE).getInt(sesKey, 1);
			
			break;
		case R.id.layoutEzan4:			
			vakitId=4;
			onOffKey="ikindiezanonoff";
			if(app.ayarlar.getIsIkindiEzan()){
				lv1DefaultValue=1;
			}
			else{
				lv1DefaultValue=0;
			}
			sesKey="ezan4";
			lv2DefaultValue=this.getSharedPreferences("AYARLAR", MODE_PRIVATE).getInt(sesKey, 1);
			
			break;
		case R.id.layoutEzan5:			
			vakitId=5;
			onOffKey="aksamezanonoff";
			if(app.ayarlar.getIsAksamEzan()){
				lv1DefaultValue=1;
			}
			else{
				lv1DefaultValue=0;
			}
			sesKey="ezan5";
			lv2DefaultValue=this.getSharedPreferences("AYARLAR", MODE_PRIVATE).getInt(sesKey, 1);
			
			break;
		case R.id.layoutEzan6:			
			vakitId=6;
			onOffKey="yatsiezanonoff";
			if(app.ayarlar.getIsYatsiEzan()){
				lv1DefaultValue=1;
			}
			else{
				lv1DefaultValue=0;
			}
			sesKey="ezan6";
			lv2DefaultValue=this.getSharedPreferences("AYARLAR", MODE_PRIVATE).getInt(sesKey, 1);
			
			break;					
		}
		
		// A row that is on is switched off right away, with no popup: the in-memory flag and the
		// preference are both set to false, and the labels are refreshed.
		if(lv1DefaultValue==1){			
			SharedPreferences settings = this.getSharedPreferences("AYARLAR", MODE_PRIVATE);			
			SharedPreferences.Editor edit= settings.edit();			
			if(vakitId==1){
				app.ayarlar.setIsSabahEzan(false);
			}		
			if(vakitId==3){
				app.ayarlar.setIsOgleEzan(false);				
			}
			if(vakitId==4){
				app.ayarlar.setIsIkindiEzan(false);				
			}
			if(vakitId==5){
				app.ayarlar.setIsAksamEzan(false);				
			}
			if(vakitId==6){
				app.ayarlar.setIsYatsiEzan(false);					
			}	
			// commit writes synchronously, so the stored value already matches app.ayarlar when
			// ayarlariYukle runs.
			edit.putBoolean(onOffKey,false);
			edit.commit();
			
			ayarlariYukle();
		}
		else{
			
			isUyari=false;
			// A row that is off opens the popup instead; it is only switched on when the popup's
			// button is pressed.
			popUpAc();
		}
		
	}
	
	/**
	 * Click handler for the alert rows: it switches the popup to duration mode and loads the row's
	 * stored duration index, sound index and on/off state.
	 */
	public void uyariClick(View v) {
		isUyari=true;
		lv1Array=dklar;
		key="";
		boolean isuyarilsin=false;
		switch (v.getId()) {
		case R.id.uyariLayout1:			
			vakitId=11;
			onOffKey="imsakuyarisuresi";
			// Duration indexes default to 8 for every alert except the next row's, which defaults
			// to 6; sound indexes default to 2 for every alert.
			lv1DefaultValue=this.getSharedPreferences("AYARLAR", MODE_PRIVATE).getInt(onOffKey, 8);
			sesKey="uyari1";
			lv2DefaultValue=this.getSharedPreferences("AYARLAR", MODE_PRIVATE).getInt(sesKey, 2);
			isuyarilsin=app.ayarlar.isImsakUyari();
			key="imsakuyarionoff";
			break;
		case R.id.uyariLayout2:			
			vakitId=12;
			onOffKey="gunesuyarisuresi";
			lv1DefaultValue=this.getSharedPreferences("AYARLAR", MODE_PRIVATE).getInt(onOffKey, 6);
			sesKey="uyari2";
			lv2DefaultValue=this.getSharedPreferences("AYARLAR", MODE_PRIVATE).getInt(sesKey, 2);
			isuyarilsin=app.ayarlar.isGunesUyari();
			key="gunesuyarionoff";
			break;
		case R.id.uyariLayout3:			
			vakitId=13;
			onOffKey="ogleuyarisuresi";
			lv1DefaultValue=this.getSharedPreferences("AYARLAR", MODE_PRIVATE).getInt(onOffKey, 8);
			sesKey="uyari3";
			lv2DefaultValue=this.getSharedPreferences("AYARLAR", MODE_PRIVATE).getInt(sesKey, 2);
			isuyarilsin=app.ayarlar.isOgleUyari();
			key="ogleuyarionoff";
			break;
		case R.id.uyariLayout4:			
			vakitId=14;
			onOffKey="ikindiuyarisuresi";
			lv1DefaultValue=this.getSharedPreferences("AYARLAR", MODE_PRIVATE).getInt(onOffKey, 8);
			sesKey="uyari4";
			lv2DefaultValue=this.getSharedPreferences("AYARLAR", MODE_PRIVATE).getInt(sesKey, 2);
			isuyarilsin=app.ayarlar.isIkindiUyari();
			key="ikindiuyarionoff";
			break;
		case R.id.uyariLayout5:			
			vakitId=15;
			onOffKey="aksamuyarisuresi";
			lv1DefaultValue=this.getSharedPreferences("AYARLAR", MODE_PRIVATE).getInt(onOffKey, 8);
			sesKey="uyari5";
			lv2DefaultValue=this.getSharedPreferences("AYARLAR", MODE_PRIVATE).getInt(sesKey, 2);
			isuyarilsin=app.ayarlar.isAksamUyari();
			key="aksamuyarionoff";
			break;
		case R.id.uyariLayout6:			
			vakitId=16;
			onOffKey="yatsiuyarisuresi";
			lv1DefaultValue=this.getSharedPreferences("AYARLAR", MODE_PRIVATE).getInt(onOffKey, 8);
			sesKey="uyari6";
			lv2DefaultValue=this.getSharedPreferences("AYARLAR", MODE_PRIVATE).getInt(sesKey, 2);
			isuyarilsin=app.ayarlar.isYatsiUyari();
			key="yatsiuyarionoff";
			break;					
		}
		
		// An enabled alert is switched off immediately and its on/off flag is saved under key; its
		// stored duration and sound are left as they were.
		if(isuyarilsin){			
			
			if(vakitId==11){
				app.ayarlar.setImsakUyari(false);
			}		
			if(vakitId==12){
				app.ayarlar.setGunesUyari(false);				
			}
			if(vakitId==13){
				app.ayarlar.setOgleUyari(false);				
			}
			if(vakitId==14){
				app.ayarlar.setIkindiUyari(false);				
			}
			if(vakitId==15){
				app.ayarlar.setAksamUyari(false);				
			}
			if(vakitId==16){
				app.ayarlar.setYatsiUyari(false);				
			}	
			
			SharedPreferences settings = this.getSharedPreferences("AYARLAR", MODE_PRIVATE);			
			SharedPreferences.Editor edit= settings.edit();

			edit.putBoolean(key, false);
			edit.commit();

			
			ayarlariYukle();
		}
		else{
			// A disabled alert opens the popup with the duration list showing and the saved
			// duration preselected.
			popUpAc();
		}
		
	}
	
	/**
	 * Reads app.ayarlar, not the preferences, so whatever changed must be written there first;
	 * enabled rows get the on text in green, disabled rows the off text in grey.
	 */
	private void ayarlariYukle(){
		LightTextView tv=(LightTextView) this.findViewById(R.id.ezanText1);
		if(app.ayarlar.getIsSabahEzan()){
			tv.setText(this.getString(R.string.acik));
			tv.setTextColor(Color.parseColor("#5a8a23"));
		}
		else{
			tv.setText(this.getString(R.string.kapali));
			tv.setTextColor(Color.parseColor("#aeaeae"));
		}
		
		tv=(LightTextView) this.findViewById(R.id.ezanText3);
		if(app.ayarlar.getIsOgleEzan()){
			tv.setText(this.getString(R.string.acik));
			tv.setTextColor(Color.parseColor("#5a8a23"));
		}
		else{
			tv.setText(this.getString(R.string.kapali));
			tv.setTextColor(Color.parseColor("#aeaeae"));
		}

		tv=(LightTextView) this.findViewById(R.id.ezanText4);
		if(app.ayarlar.getIsIkindiEzan()){
			tv.setText(this.getString(R.string.acik));
			tv.setTextColor(Color.parseColor("#5a8a23"));
		}
		else{
			tv.setText(this.getString(R.string.kapali));
			tv.setTextColor(Color.parseColor("#aeaeae"));
		}

		tv=(LightTextView) this.findViewById(R.id.ezanText5);
		if(app.ayarlar.getIsAksamEzan()){
			tv.setText(this.getString(R.string.acik));
			tv.setTextColor(Color.parseColor("#5a8a23"));
		}
		else{
			tv.setText(this.getString(R.string.kapali));
			tv.setTextColor(Color.parseColor("#aeaeae"));
		}

		tv=(LightTextView) this.findViewById(R.id.ezanText6);
		if(app.ayarlar.getIsYatsiEzan()){
			tv.setText(this.getString(R.string.acik));
			tv.setTextColor(Color.parseColor("#5a8a23"));
		}
		else{
			tv.setText(this.getString(R.string.kapali));
			tv.setTextColor(Color.parseColor("#aeaeae"));
		}

		// On alert rows, dtv is the unit label next to the number; it is made INVISIBLE when the
		// alert is off so the row keeps its layout.
		LightTextView dtv=(LightTextView) this.findViewById(R.id.vakitDkText1);
		tv=(LightTextView) this.findViewById(R.id.uyariSureText1);
		if(app.ayarlar.isImsakUyari()){
			dtv.setVisibility(View.VISIBLE);
			// Shows the duration value held by app.ayarlar, which the duration list sets to
			// (index+1)*5.
			tv.setText(""+app.ayarlar.getAyarImsakUyariSuresi());
			tv.setTextColor(Color.parseColor("#5a8a23"));
		}
		else{
			dtv.setVisibility(View.INVISIBLE);
			tv.setText(this.getString(R.string.kapali));
			tv.setTextColor(Color.parseColor("#aeaeae"));
		}

		dtv=(LightTextView) this.findViewById(R.id.vakitDkText2);
		tv=(LightTextView) this.findViewById(R.id.uyariSureText2);
		if(app.ayarlar.isGunesUyari()){
			dtv.setVisibility(View.VISIBLE);
			tv.setText(""+app.ayarlar.getAyarGunesUyariSuresi());
			tv.setTextColor(Color.parseColor("#5a8a23"));
		}
		else{
			dtv.setVisibility(View.INVISIBLE);
			tv.setText(this.getString(R.string.kapali));
			tv.setTextColor(Color.parseColor("#aeaeae"));
		}


		dtv=(LightTextView) this.findViewById(R.id.vakitDkText3);
		tv=(LightTextView) this.findViewById(R.id.uyariSureText3);
		if(app.ayarlar.isOgleUyari()){
			dtv.setVisibility(View.VISIBLE);
			tv.setText(""+app.ayarlar.getAyarOgleUyariSuresi());
			tv.setTextColor(Color.parseColor("#5a8a23"));
		}
		else{
			dtv.setVisibility(View.INVISIBLE);
			tv.setText(this.getString(R.string.kapali));
			tv.setTextColor(Color.parseColor("#aeaeae"));
		}

		dtv=(LightTextView) this.findViewById(R.id.vakitDkText4);
		tv=(LightTextView) this.findViewById(R.id.uyariSureText4);
		if(app.ayarlar.isIkindiUyari()){
			dtv.setVisibility(View.VISIBLE);
			tv.setText(""+app.ayarlar.getAyarIkindiUyariSuresi());
			tv.setTextColor(Color.parseColor("#5a8a23"));
		}
		else{
			dtv.setVisibility(View.INVISIBLE);
			tv.setText(this.getString(R.string.kapali));
			tv.setTextColor(Color.parseColor("#aeaeae"));
		}

		dtv=(LightTextView) this.findViewById(R.id.vakitDkText5);
		tv=(LightTextView) this.findViewById(R.id.uyariSureText5);
		if(app.ayarlar.isAksamUyari()){
			dtv.setVisibility(View.VISIBLE);
			tv.setText(""+app.ayarlar.getAyarAksamUyariSuresi());
			tv.setTextColor(Color.parseColor("#5a8a23"));
		}
		else{
			dtv.setVisibility(View.INVISIBLE);
			tv.setText(this.getString(R.string.kapali));
			tv.setTextColor(Color.parseColor("#aeaeae"));
		}

		dtv=(LightTextView) this.findViewById(R.id.vakitDkText6);
		tv=(LightTextView) this.findViewById(R.id.uyariSureText6);
		if(app.ayarlar.isYatsiUyari()){
			dtv.setVisibility(View.VISIBLE);
			tv.setText(""+app.ayarlar.getAyarYatsiUyariSuresi());
			tv.setTextColor(Color.parseColor("#5a8a23"));
		}
		else{
			dtv.setVisibility(View.INVISIBLE);
			tv.setText(this.getString(R.string.kapali));
			tv.setTextColor(Color.parseColor("#aeaeae"));
		}
	}
	
	/**
	 * Builds the popup from the shared fields filled in by the click handler, wires its lists and
	 * button, and slides it up; the click handlers must run first.
	 */
	private void popUpAc(){
		
	    LayoutInflater inflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE); 
	    View v= inflater.inflate(R.layout.ayar_popup, null);	 
	    
	    lv1 = (ListView) v.findViewById(R.id.listView1);
	    lv2 = (ListView) v.findViewById(R.id.listView2);
	    
	    // Both lists start hidden, and the branches below show only the one the current mode
	    // needs.
	    lv1.setVisibility(View.GONE);
	    lv2.setVisibility(View.GONE);
	    
	    info1=(TextView)v.findViewById(R.id.textView2);
	    info2=(TextView)v.findViewById(R.id.extView2);
	    
	    // The duration summary is only filled in alert mode; in prayer-call mode the whole
	    // duration header is hidden, so only sound can be chosen.
	    if(isUyari){
	    	info1.setTextColor(Color.parseColor("#5a8a23"));	    	
	    	
	    	info1.setText("S\ufffdre: "+lv1Array[lv1DefaultValue]);
	    }
	    else{
	    	LinearLayout l=(LinearLayout) v.findViewById(R.id.linearLayout1);
			l.setVisibility(View.GONE);	
	    }
		
	    info2.setText("Ses: "+sesler[lv2DefaultValue]);
	    
		// The sound list is wired in both modes, since its header stays visible and can be tapped
		// even when the duration list opened first.
		lv2.setAdapter(new lv2Adapter(this.getApplicationContext(),R.layout.simple_list_item2,sesler));
	    if(isUyari){
			LinearLayout l=(LinearLayout) v.findViewById(R.id.linearLayout1);
			l.setOnClickListener(popupDurumClickListener);	
			
			lv1.setAdapter(new lv1Adapter(this.getApplicationContext(),R.layout.simple_list_item1,lv1Array));
			lv1.setOnItemClickListener(lv1ItemClickListener);
			lv1.setVisibility(View.VISIBLE);
			// Scrolls so that the saved choice is in view; the check mark itself comes from the
			// adapter.
			lv1.setSelection(lv1DefaultValue);
	    }
	    else{
	    	lv2.setVisibility(View.VISIBLE);
			lv2.setSelection(lv2DefaultValue);
	    }
		
		lv2.setOnItemClickListener(lv2ItemClickListener);
		
	
		// Tapping the sound header always switches to the sound list; the duration header only
		// gets a listener in alert mode.
		LinearLayout l=(LinearLayout) v.findViewById(R.id.linearLayout2);
		l.setOnClickListener(popupSesClickListener);
		
		// Drops any previous popup view before adding the new one, so the host only ever holds
		// one.
		popupLayout.removeAllViews();	
		popupLayout.addView(v);
		
		popUpAcAlttan();
		
		Button b=(Button)v.findViewById(R.id.button1);
		b.setTypeface(font);
		// Confirm button: switches the row on in the preferences and in app.ayarlar, then closes
		// the popup; the duration and sound were already saved when their list items were clicked.
		b.setOnClickListener(new OnClickListener() {
		    @Override
		    public void onClick(View v) {
		    	SharedPreferences settings = AyarlarActivity.this.getSharedPreferences("AYARLAR", MODE_PRIVATE);
		    	SharedPreferences.Editor edit = settings.edit();
		    	 // Prayer-call rows write true under onOffKey; alert rows write true under key,
		    	 // because for them onOffKey names the duration entry.
		    	 if(!isUyari){
		    		
		    		if(vakitId==1){
		    			edit.putBoolean(onOffKey, true);
		    			app.ayarlar.setIsSabahEzan(true);
		    		}		
		    		if(vakitId==3){
		    			edit.putBoolean(onOffKey, true);
		    			app.ayarlar.setIsOgleEzan(true);				
		    		}
		    		if(vakitId==4){
		    			edit.putBoolean(onOffKey, true);
		    			app.ayarlar.setIsIkindiEzan(true);				
		    		}
		    		if(vakitId==5){
		    			edit.putBoolean(onOffKey, true);
		    			app.ayarlar.setIsAksamEzan(true);				
		    		}
		    		if(vakitId==6){
		    			edit.putBoolean(onOffKey, true);
		    			app.ayarlar.setIsYatsiEzan(true);					
		    		}	
		    	}
		    	else{
		    		if(vakitId==11){		    			
		    			edit.putBoolean(key, true);
		    			app.ayarlar.setImsakUyari(true);
		    		}		
		    		if(vakitId==12){
		    			edit.putBoolean(key, true);
		    			app.ayarlar.setGunesUyari(true);				
		    		}
		    		if(vakitId==13){
		    			edit.putBoolean(key, true);
		    			app.ayarlar.setOgleUyari(true);				
		    		}
		    		if(vakitId==14){
		    			edit.putBoolean(key, true);
		    			app.ayarlar.setIkindiUyari(true);				
		    		}
		    		if(vakitId==15){
		    			edit.putBoolean(key, true);
		    			app.ayarlar.setAksamUyari(true);				
		    		}
		    		if(vakitId==16){
		    			edit.putBoolean(key, true);
		    			app.ayarlar.setYatsiUyari(true);								    			
		    		}	
		    	}	
		    	
		    	// A single commit covers whichever flag was set; if vakitId matches no branch, the
		    	// editor is committed with nothing in it.
		    	edit.commit();
		    	
		    	// The popup starts closing before the labels are redrawn from the flags that were
		    	// just updated.
		    	popUpKapaAlttan();
		    	ayarlariYukle();
		    }
		});
		
	}
	
	
	/**
	 * Shows the overlay and slides the popup up from one full parent height below to its place in
	 * 400 ms, slowing down at the end.
	 */
	private void popUpAcAlttan(){
		shadow.setVisibility(View.VISIBLE);
		// An empty click listener still makes the overlay clickable, so taps on it are consumed
		// and do not reach the rows underneath while the popup is open.
		shadow.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				
			}
		});
		
		TranslateAnimation inFromBottom = new TranslateAnimation(
				TranslateAnimation.RELATIVE_TO_PARENT, 0.0f,
				TranslateAnimation.RELATIVE_TO_PARENT, 0.0f,
				TranslateAnimation.RELATIVE_TO_PARENT, 1.0f,
				TranslateAnimation.RELATIVE_TO_PARENT, 0.0f);
		inFromBottom.setDuration(400);
		inFromBottom.setInterpolator(new DecelerateInterpolator());
		inFromBottom.setFillAfter(true);
		inFromBottom.setFillEnabled(false);
		popupLayout.setAnimation(inFromBottom);	
		inFromBottom.start();
		// The popup is made visible right after the animation starts, so it is drawn moving up
		// from the bottom.
		popupLayout.setVisibility(View.VISIBLE);
		
	}
	
	/**
	 * Slides the popup down out of view over 400 ms, speeding up as it goes, and hides the overlay
	 * only once the animation has ended.
	 */
	private void popUpKapaAlttan(){
		TranslateAnimation outToBottom = new TranslateAnimation(
				TranslateAnimation.RELATIVE_TO_PARENT, 0.0f,
				TranslateAnimation.RELATIVE_TO_PARENT, 0.0f,
				TranslateAnimation.RELATIVE_TO_PARENT, 0.0f,
				TranslateAnimation.RELATIVE_TO_PARENT, 1.0f);
		outToBottom.setInterpolator(new AccelerateInterpolator());
		outToBottom.setDuration(400);

		popupLayout.setAnimation(outToBottom);	
		// The popup is set GONE right away while the animation attached to it plays out.
		popupLayout.setVisibility(View.GONE);
		outToBottom.setAnimationListener(new AnimationListener() {
			
			public void onAnimationStart(Animation animation) {
				
			}
			
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			// The overlay stays visible until the slide has finished, so onKeyDown still treats
			// the popup as open during that time.
			public void onAnimationEnd(Animation animation) {
				shadow.setVisibility(View.GONE);
			}
		});
		
	}
	
	@Override
    public boolean onKeyDown(int keyCode,KeyEvent event){
        // Back closes an open popup without saving a pending switch-on; otherwise it goes back to
        // HolderActivity and finishes this screen.
        if(keyCode==KeyEvent.KEYCODE_BACK){
        	if(shadow.getVisibility()==View.VISIBLE){
        		popUpKapaAlttan();
				ayarlariYukle();
        		return true;
				
			}
			else{
				startActivity(new Intent(this.getApplicationContext(),HolderActivity.class));
				finish();
			}
        }
        // After the screen change in the else branch, the key still reaches the default handler.
        return super.onKeyDown(keyCode,event);
    }
	
	/**
	 * A sound choice is saved at once under sesKey, so it stays stored even if the popup is then
	 * closed with Back.
	 */
	private OnItemClickListener lv2ItemClickListener = new OnItemClickListener() {

		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			
			lv2DefaultValue=position;
			info2.setText("Ses: "+sesler[position]);
			SharedPreferences settings = AyarlarActivity.this.getSharedPreferences("AYARLAR", MODE_PRIVATE);
		    SharedPreferences.Editor edit = settings.edit();
			edit.putInt(sesKey, position);
		    edit.commit();			
		    ((lv2Adapter) parent.getAdapter()).notifyDataSetChanged();
		    // Previews the chosen sound; index 0 only stops the previous preview and plays
		    // nothing.
		    sesCal(position);
			
		}
	};
	
	/**
	 * Saves the chosen duration index under onOffKey and puts the derived duration into
	 * app.ayarlar for the alert picked by vakitId.
	 */
	private OnItemClickListener lv1ItemClickListener = new OnItemClickListener() {

		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			
			// Moving the check mark relies on the notifyDataSetChanged call at the end, which
			// redraws the rows.
			lv1DefaultValue=position;
			info1.setText("S\ufffdre: "+lv1Array[position]);
			info1.setTextColor(Color.parseColor("#5a8a23"));
			
			SharedPreferences settings = AyarlarActivity.this.getSharedPreferences("AYARLAR", MODE_PRIVATE);
		    SharedPreferences.Editor edit = settings.edit();
		    
		    if(vakitId==11){
				edit.putInt(onOffKey, position);                		    			
    			// The stored index and the value differ: for example, index 0 gives (0+1)*5 = 5
    			// and index 7 gives (7+1)*5 = 40.
    			app.ayarlar.setAyarImsakUyariSuresi((position+1)*5);
    		}		
    		if(vakitId==12){
    			edit.putInt(onOffKey, position);
    			app.ayarlar.setAyarGunesUyariSuresi((position+1)*5);				
    		}
    		if(vakitId==13){
    			edit.putInt(onOffKey, position);
    			app.ayarlar.setAyarOgleUyariSuresi((position+1)*5);				
    		}
    		if(vakitId==14){
    			edit.putInt(onOffKey, position);
    			app.ayarlar.setAyarIkindiUyariSuresi((position+1)*5);				
    		}
    		if(vakitId==15){
    			edit.putInt(onOffKey, position);
    			app.ayarlar.setAyarAksamUyariSuresi((position+1)*5);				
    		}
    		if(vakitId==16){
    			edit.putInt(onOffKey, position);
    			app.ayarlar.setAyarYatsiUyariSuresi((position+1)*5);				
    		}	
			
		    // Only the duration is changed here; whether the alert is on is still decided by the
		    // popup's button.
		    edit.commit();			
		    ((lv1Adapter) parent.getAdapter()).notifyDataSetChanged();
		    
		}
	};
	
	/**
	 * Plays a short preview of sound index position from the raw resources, first stopping and
	 * releasing any preview already playing.
	 */
	private void sesCal(int position){
		// Entry 0 is a filler so that indexes line up with the sound list, in which index 0 plays
		// nothing.
		int[] sesidleri = {0,
				R.raw.ezanvakti,
				R.raw.uyarivakti,
				R.raw.gitar,
				R.raw.piano,
				R.raw.uyan1,
				R.raw.sabah,
				R.raw.ogle,
				R.raw.ikindi,
				R.raw.aksam,
				R.raw.yatsi
				};
		// Releasing before the range check means that choosing index 0, or an index past the
		// table, still silences the running preview.
		if (mp != null && mp.isPlaying()) {
			mp.stop();
		}
		if (mp != null) {
			mp.release();
			mp = null;
		}
		// For example, position 3 plays R.raw.gitar, while 0 or 11 and above return with no player
		// left.
		if(position<1 || position>=sesidleri.length){
			return;
		}
		mp = new MediaPlayer();
		AudioManager am = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
		
		// The volume keys control the ring stream while this screen is in front.
		this.setVolumeControlStream(AudioManager.STREAM_RING);
		am.setStreamVolume(AudioManager.STREAM_RING, am.getStreamVolume(AudioManager.STREAM_RING), 0);
		mp.setLooping(false);
		Resources res = getResources();
		// The raw resource is opened as a file descriptor with its offset and length, because a
		// raw resource can sit inside the app package file rather than in a file of its own.
		AssetFileDescriptor afd = res.openRawResourceFd(sesidleri[position]);
		try {
			mp.setDataSource(afd.getFileDescriptor(),afd.getStartOffset(), afd.getLength());
			afd.close();
			mp.prepare();
			try {
				TelephonyManager tm = (TelephonyManager)getSystemService(TELEPHONY_SERVICE);
				// During an active call, the preview plays at 15% of the player's volume; in every
				// other case, including when reading the call state fails, it plays at full
				// volume.
				if(tm.getCallState()==TelephonyManager.CALL_STATE_OFFHOOK){
					mp.setVolume(0.15f, 0.15f);
				}
				else{
					mp.setVolume(1f, 1f);
				}
			} catch (Exception e) {
				mp.setVolume(1f, 1f);
			}

		} catch (Exception e) {

		}
		mp.start();
	}
}
