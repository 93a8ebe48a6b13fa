/*
 * Runs first setup as a chain of pick lists: an ulke list, then an eyalet list when the chosen
 * Ulke reports isHasState, then a sehir list, after which the chosen city's Gun records are
 * fetched and stored. Each step first shows the single loading row of waitAdapter while a
 * background thread loads its list through ServiceHelper and posts a message to handler, which
 * swaps in the full list; the step's EditText then filters it as the user types. A sehir pick runs
 * vakitleriGetir, which saves the city and its days through EzanDBHelper, updates the shared
 * EzanApp state and the AYARLAR preferences, and posts message 3 to mark setup done and open
 * HolderActivity. Tapping the ulkeTv or eyaletTv label reopens that step.
 */
package com.draverio.ezan7;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.draverio.ezan7.util.ServiceHelper;
import com.draverio.ezan7.util.VakitHelper;
import com.draverio.ezan7.util.db.EzanDBHelper;
import com.draverio.ezan7.util.pirimitives.Gun;
import com.draverio.ezan7.util.pirimitives.Sehir;
import com.draverio.ezan7.util.pirimitives.Ulke;

import java.util.ArrayList;
import java.util.Calendar;

public class KurulumActivity extends Activity {

	ArrayList<Ulke> ulkeler;
	ArrayList<Sehir> eyaletler;
	ArrayList<Sehir> sehirler;
	/**
	 * Each gosterilen list is the filtered view shown in its ListView; the row adapters read it by
	 * position, so it must match the list the current adapter was built with.
	 */
	ArrayList<Ulke> gosterilenUlkeler;
	ArrayList<Sehir> gosterilenEyaletler;
	ArrayList<Sehir> gosterilenSehirler;
	UlkeAdapter ulkeAdapter;
	EyaletAdapter eyaletAdapter;
	SehirAdapter sehirAdapter;
	WaitAdapter waitAdapter;
	EditText ulkeEt;
	EditText eyaletEt;
	EditText sehirEt;
	ListView ulkeLv;
	ListView eyaletLv;
	ListView sehirLv;
	TextView ulkeTv;
	TextView eyaletTv;
	LinearLayout ulkeLayout, eyaletLayout, sehirLayout;
	/**
	 * Set on the UI thread by a sehir click and read by the worker thread in vakitleriGetir.
	 */
	Sehir seciliSehir;
	EzanApp app;
	Typeface font;
	/**
	 * True only while ulkeClickListener runs, so the text watchers skip filtering during that
	 * handler.
	 */
	private boolean isClicked = false;
	/**
	 * Set by onResume when there is no network; it makes the back key simply finish.
	 */
	private boolean isOnError = false;
	/**
	 * Attached to sehirLv only in handler case 2, once a sehir list has loaded.
	 */
	private AdapterView.OnItemClickListener sehirClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The loading row stands for no city.
			if (parent.getAdapter() == waitAdapter) return;
			seciliSehir = gosterilenSehirler.get(position);
			vakitleriGetir();
		}
	};
	
	private AdapterView.OnItemClickListener ulkeClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			if (parent.getAdapter() == waitAdapter) return;
			isClicked = true;
			// Set before the loader threads start, because they read the chosen name back from
			// this label rather than from the Ulke object.
			ulkeTv.setText(gosterilenUlkeler.get(position).getAdi());
			// With an eyalet level the eyalet step opens next; otherwise it is skipped and the
			// sehir list loads directly.
			if (gosterilenUlkeler.get(position).isHasState()) {
				eyaletLv.setVisibility(View.VISIBLE);
				eyaletLv.setAdapter(waitAdapter);
				eyaletEt.setVisibility(View.VISIBLE);
				eyaletLayout.setVisibility(View.VISIBLE);
				
				
				eyaletEt.addTextChangedListener(eyaletTextWatcher);
				eyaletEt.requestFocus();
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						eyaletler = ServiceHelper.EyaletleriGetir(ulkeTv.getText().toString());
						handler.sendEmptyMessage(1);
					}
				}).start();
				
			} else {
				sehirLv.setVisibility(View.VISIBLE);
				sehirLv.setAdapter(waitAdapter);
				sehirEt.setVisibility(View.VISIBLE);
				sehirLayout.setVisibility(View.VISIBLE);
				sehirEt.addTextChangedListener(sehirTextWatcher);
				sehirEt.requestFocus();
				
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						sehirler = ServiceHelper.SehirleriGetir(ulkeTv.getText().toString(),eyaletTv.getText().toString());
						handler.sendEmptyMessage(2);
					}
				}).start();
				
			}	
			// Whichever branch ran, the ulke list and editor are hidden and the label shows the
			// choice, so tapping it can restart from this step.
			isClicked = false;
			parent.setVisibility(View.GONE);
			ulkeEt.setVisibility(View.GONE);
			ulkeLayout.setVisibility(View.GONE);
			ulkeTv.setVisibility(View.VISIBLE);
			
		}
		
	};
	private AdapterView.OnItemClickListener eyaletClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			if (parent.getAdapter() == waitAdapter) return;
			// Set before the thread below starts, since it passes this label's text as the eyalet
			// name.
			eyaletTv.setText(gosterilenEyaletler.get(position).getAdi());
			eyaletTv.setVisibility(View.VISIBLE);
			eyaletEt.setVisibility(View.GONE);
			eyaletLayout.setVisibility(View.GONE);
			sehirLv.setVisibility(View.VISIBLE);
			sehirLv.setAdapter(waitAdapter);
			sehirLayout.setVisibility(View.VISIBLE);
			sehirEt.setVisibility(View.VISIBLE);
			sehirEt.addTextChangedListener(sehirTextWatcher);
			parent.setVisibility(View.GONE);
			
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					sehirler = ServiceHelper.SehirleriGetir(ulkeTv.getText().toString(),eyaletTv.getText().toString());
					handler.sendEmptyMessage(2);
				}
			}).start();
		}
	};
	/**
	 * Filters ulkeler into gosterilenUlkeler on each text change and rebuilds the adapter.
	 */
	private TextWatcher ulkeTextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			if(!isClicked){
				// ulkeler stays null until the first load returns, so typing before then changes
				// nothing.
				if (ulkeler != null) {
					// Swapping in the wait adapter first detaches the old adapter, which reads
					// gosterilenUlkeler by position and would otherwise see that list replaced
					// under it.
					ulkeLv.setAdapter(waitAdapter);
					gosterilenUlkeler = new ArrayList<Ulke>();
					String sorgu = ulkeEt.getText().toString();
					// An empty query shows the full list itself, not a copy.
					if (sorgu.length() < 1) {
						gosterilenUlkeler = ulkeler;
					} else {
						for (int i = 0; i < ulkeler.size(); i++) {
							// Only the query is upper-cased, so matching is case-sensitive on the
							// name: query "b" becomes "B" and matches a name "ABC" but not "abc".
							if (ulkeler.get(i).getAdi().contains(sorgu.toUpperCase()))
								gosterilenUlkeler.add(ulkeler.get(i));
						}
					}
					ulkeAdapter = new UlkeAdapter(getApplicationContext(), android.R.layout.simple_list_item_1,
							gosterilenUlkeler);
					ulkeLv.setAdapter(ulkeAdapter);
				}
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}

	};
	/**
	 * Same filtering as ulkeTextWatcher, applied to eyaletler.
	 */
	private TextWatcher eyaletTextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			if(!isClicked){
				if (eyaletler != null) {
					eyaletLv.setAdapter(waitAdapter);
					gosterilenEyaletler = new ArrayList<Sehir>();
					String sorgu = eyaletEt.getText().toString();
					if (sorgu.length() < 1) {
						gosterilenEyaletler = eyaletler;
					} else {
						for (int i = 0; i < eyaletler.size(); i++) {
							if (eyaletler.get(i).getAdi().contains(sorgu.toUpperCase()))
								gosterilenEyaletler.add(eyaletler.get(i));
						}
					}
					eyaletAdapter = new EyaletAdapter(getApplicationContext(), android.R.layout.simple_list_item_1,
							gosterilenEyaletler);
					eyaletLv.setAdapter(eyaletAdapter);
				}
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}

	};
	/**
	 * Same filtering as ulkeTextWatcher, applied to sehirler.
	 */
	private TextWatcher sehirTextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			if(!isClicked){
				if (sehirler != null) {
					sehirLv.setAdapter(waitAdapter);
					gosterilenSehirler = new ArrayList<Sehir>();
					String sorgu = sehirEt.getText().toString();
					if (sorgu.length() < 1) {
						gosterilenSehirler = sehirler;
					} else {
						for (int i = 0; i < sehirler.size(); i++) {
							if (sehirler.get(i).getAdi().contains(sorgu.toUpperCase()))
								gosterilenSehirler.add(sehirler.get(i));
						}
					}
					// The layout id passed here does not shape the rows, since
					// SehirAdapter.getView inflates its own layout.
					sehirAdapter = new SehirAdapter(getApplicationContext(), R.layout.simple_list_item1,
							gosterilenSehirler);
					sehirLv.setAdapter(sehirAdapter);
				}
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}

	};

	/**
	 * Created on the thread that builds the activity, so the loader threads post here to touch
	 * views; messages 0, 1 and 2 show a loaded ulke, eyalet or sehir list, and 3 ends setup.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Each list case shows the whole loaded list, so any filter text typed while loading
			// is not applied until the next change.
			case 0:
				gosterilenUlkeler = ulkeler;
				ulkeAdapter = new UlkeAdapter(getApplicationContext(), android.R.layout.simple_list_item_1,
						gosterilenUlkeler);
				ulkeLv.setAdapter(ulkeAdapter);
				break;
			case 1:
				gosterilenEyaletler = eyaletler;
				eyaletAdapter = new EyaletAdapter(getApplicationContext(), android.R.layout.simple_list_item_1, gosterilenEyaletler);
				eyaletLv.setAdapter(eyaletAdapter);
				break;
			case 2:
				gosterilenSehirler = sehirler;
				sehirAdapter = new SehirAdapter(getApplicationContext(), android.R.layout.simple_list_item_1,
						gosterilenSehirler);
				sehirLv.setAdapter(sehirAdapter);
				sehirLv.setOnItemClickListener(sehirClickListener);
				break;
			case 3:
				// The same file that onKeyDown and the save step read.
				SharedPreferences sp=getSharedPreferences("AYARLAR", MODE_PRIVATE);
				// commit returns after the write, so the flag is stored before HolderActivity
				// starts.
				sp.edit().putBoolean("issetup", true).commit();
				startActivity(new Intent(getApplicationContext(), HolderActivity.class));
				finish();
				break;
			}
		}
	};

	/**
	 * Builds the views, the loading adapter, the font and the label click handlers; the first ulke
	 * load happens in onResume.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		setContentView(R.layout.kurulum);
		
		app = (EzanApp) getApplication();
		
		// One empty item gives the wait adapter exactly one row to draw.
		ArrayList<String> w = new ArrayList<String>();
		w.add("");
		waitAdapter = new WaitAdapter(getApplicationContext(),
				R.layout.listview_wait_cell, w);

		ulkeEt = (EditText) findViewById(R.id.editText1);
		eyaletEt = (EditText) findViewById(R.id.editText2);
		sehirEt = (EditText) findViewById(R.id.editText3);
		ulkeLv = (ListView) findViewById(R.id.listView1);
		eyaletLv = (ListView) findViewById(R.id.listView2);
		sehirLv = (ListView) findViewById(R.id.listView3);
		ulkeEt.clearFocus();

		ulkeLayout = (LinearLayout) findViewById(R.id.linearLayout1);
		eyaletLayout = (LinearLayout) findViewById(R.id.linearLayout2);
		sehirLayout = (LinearLayout) findViewById(R.id.linearLayout3);

		ulkeTv = (TextView) findViewById(R.id.textView1);
		eyaletTv = (TextView) findViewById(R.id.textView2);

		// Shared by all three row adapters.
		font = Typeface.createFromAsset(getAssets(), "fonts/HelveticaNeue.ttf");

		ulkeLv.setOnItemClickListener(ulkeClickListener);
		eyaletLv.setOnItemClickListener(eyaletClickListener);
		// Tapping the ulke label hides the later steps, clears the query and the eyalet label, and
		// reloads the ulke list from the start.
		ulkeTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				eyaletLv.setVisibility(View.GONE);
				sehirLv.setVisibility(View.GONE);
				eyaletEt.setVisibility(View.GONE);
				sehirEt.setVisibility(View.GONE);
				eyaletTv.setVisibility(View.GONE);
				ulkeTv.setVisibility(View.GONE);
				sehirLayout.setVisibility(View.GONE);
				eyaletLayout.setVisibility(View.GONE);
				ulkeEt.setText("");
				eyaletTv.setText("");
				ulkeEt.setVisibility(View.VISIBLE);
				ulkeEt.addTextChangedListener(ulkeTextWatcher);
				ulkeLv.setVisibility(View.VISIBLE);
				ulkeLayout.setVisibility(View.VISIBLE);
				ulkeLv.setAdapter(waitAdapter);
				
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						ulkeler = ServiceHelper.UlkeleriGetir();
						handler.sendEmptyMessage(0);
					}
				}).start();
			}
		});
		
		// Tapping the eyalet label reopens the eyalet step and reloads its list for the ulke still
		// shown in ulkeTv.
		eyaletTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				eyaletTv.setVisibility(View.GONE);
				eyaletLv.setVisibility(View.VISIBLE);
				eyaletLv.setAdapter(waitAdapter);
				eyaletEt.setVisibility(View.VISIBLE);
				sehirLayout.setVisibility(View.GONE);
				eyaletEt.addTextChangedListener(eyaletTextWatcher);
				eyaletEt.requestFocus();
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						eyaletler = ServiceHelper.EyaletleriGetir(ulkeTv.getText().toString());
						handler.sendEmptyMessage(1);
					}
				}).start();
				
				
			}
		});

	}

	/**
	 * Each resume resets the screen to the ulke step and reloads ulkeler when a network connection
	 * is reported.
	 */
	@Override
	public void onResume() {
		super.onResume();
		eyaletLv.setVisibility(View.GONE);
		sehirLv.setVisibility(View.GONE);
		eyaletEt.setVisibility(View.GONE);
		sehirEt.setVisibility(View.GONE);
		ulkeTv.setVisibility(View.GONE);
		eyaletTv.setVisibility(View.GONE);
		sehirLayout.setVisibility(View.GONE);
		eyaletLayout.setVisibility(View.GONE);
		ulkeLayout.setVisibility(View.VISIBLE);
		ulkeEt.setVisibility(View.VISIBLE);
		ulkeLv.setVisibility(View.VISIBLE);
		ulkeEt.addTextChangedListener(ulkeTextWatcher);
		ulkeLv.setAdapter(waitAdapter);
		if(app.HaveNetworkConnection()){
		isOnError = false;
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				ulkeler = ServiceHelper.UlkeleriGetir();
				handler.sendEmptyMessage(0);
			}
		}).start();
		}else{
			// With no network the list is emptied instead of left on the loading row.
			ulkeLv.setAdapter(null);
			Toast.makeText(getApplicationContext(), "Lutfen intenete bagliyken tekrar deneyin", Toast.LENGTH_LONG).show();
			isOnError = true;
		}
	}
	/**
	 * Fetches and stores the Gun records for seciliSehir on a worker thread, then makes that city
	 * active and hands off to handler case 3.
	 */
	private void vakitleriGetir(){
		// The dialog is not cancelable, so the user waits for the fetch and save to finish. It is
		// dismissed when they end, whether the city was stored or not.
		final  ProgressDialog pDialog = new ProgressDialog(this);
		pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pDialog.setTitle(null);
		pDialog.setMessage("Vakitler Yukleniyor");
		pDialog.setCancelable(false);
		pDialog.show();
		new Thread(){
			@Override
			public void run(){
				ArrayList<Gun> gunler = ServiceHelper.diyanetVakitleriGetir(seciliSehir.getRemoteId());
				// Nothing is stored unless more than one Gun came back; with 0 or 1 the dialog is
				// simply dismissed.
				if(gunler.size()>1){
					EzanDBHelper db = new EzanDBHelper(getApplicationContext());
					// A result above 0 is taken as the stored city's row id.
					int sehirId= db.sehriKaydet(seciliSehir.getAdi(), seciliSehir.getRemoteId(),1,seciliSehir.getLat(),seciliSehir.getLon());
					SharedPreferences pref = getSharedPreferences("AYARLAR",MODE_PRIVATE);
					if(sehirId>0){
						if(db.vakitleriKaydet(gunler, sehirId)){
							// Append the new city id to the stored city order, once its times are
							// saved
							pref.edit().putString("sehirsiralama", new StringBuilder(pref.getString("sehirsiralama", "0")).append("-").append(sehirId).toString()).commit();
							// Reloads all cities so the new one can be found by id and made
							// active.
							app.sehirler=db.getTumSehirler();
							for(int i=0;i<app.sehirler.size();i++){
								if(app.sehirler.get(i).getId()==sehirId){
									app.ayarlar.setAktifSehir(app.sehirler.get(i));
								}
							}
							// Offset 0 with the current Calendar gives the new city's times for
							// today.
							app.bugun = db.getGunVakitleri(sehirId, 0, Calendar.getInstance());
							app.vh = new VakitHelper(getApplicationContext());
							// The active index is the position of the id just appended: "0"
							// becomes "0-5", splits into 2 parts, so the index is 1; a later
							// append giving "0-5-7" yields 2.
							String [] arr = pref.getString("sehirsiralama", "0").split("-");
							app.ayarlar.setAktifSehirIndex(arr.length-1);
							pref.edit().putInt("aktifsehirindex", app.ayarlar.getAktifSehirIndex()).commit();
							// The 100 ms delay lets handler start HolderActivity on the UI thread
							// after these writes.
							handler.sendEmptyMessageDelayed(3, 100);
							
						}else{
							// When the days fail to save, the city row just created is removed
							// again.
							db.deleteSehir(sehirId);
						}
					}
				}
				pDialog.dismiss();
			}
		}.start();
	}

	/**
	 * Always draws the wait cell whatever the position, reusing convertView when one is given.
	 */
	private class WaitAdapter extends ArrayAdapter<String> {

		private ArrayList<String> item;

		public WaitAdapter(Context context, int textViewResourceId, ArrayList<String> items) {
			super(context, textViewResourceId, items);
			this.item = items;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;

			if (v == null) {
				LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.listview_wait_cell, null);
			}
			return v;
		}

	}

	/**
	 * Rows are read from gosterilenUlkeler by position, while the row count comes from the list
	 * given at construction; every caller passes gosterilenUlkeler, which keeps the two in step.
	 */
	private class UlkeAdapter extends ArrayAdapter<Ulke> {

		public UlkeAdapter(Context context, int textViewResourceId, ArrayList<Ulke> items) {
			super(context, textViewResourceId, items);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;

			if (v == null) {
				LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.simple_list_item1, null);
			}
			final Ulke o = gosterilenUlkeler.get(position);
			// A null entry leaves a reused view with its earlier text.
			if (o != null) {
				TextView name = (TextView) v.findViewById(android.R.id.text1);
				name.setText(o.getAdi());
				name.setTextColor(Color.BLACK);
				name.setTypeface(font);
			}
			return v;
		}
	}
	
	/**
	 * Same row drawing as UlkeAdapter, reading gosterilenEyaletler.
	 */
	private class EyaletAdapter extends ArrayAdapter<Sehir> {

		public EyaletAdapter(Context context, int textViewResourceId, ArrayList<Sehir> items) {
			super(context, textViewResourceId, items);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;

			if (v == null) {
				LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.simple_list_item1, null);
			}
			final Sehir o = gosterilenEyaletler.get(position);
			if (o != null) {
				TextView name = (TextView) v.findViewById(android.R.id.text1);
				name.setText(o.getAdi());
				name.setTextColor(Color.BLACK);
				name.setTypeface(font);
			}
			return v;
		}
	}
	/**
	 * Same row drawing as UlkeAdapter, reading gosterilenSehirler.
	 */
	private class SehirAdapter extends ArrayAdapter<Sehir> {

		public SehirAdapter(Context context, int textViewResourceId, ArrayList<Sehir> items) {
			super(context, textViewResourceId, items);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;

			if (v == null) {
				LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.simple_list_item1, null);
			}
			final Sehir o = gosterilenSehirler.get(position);
			if (o != null) {
				TextView name = (TextView) v.findViewById(android.R.id.text1);
				name.setText(o.getAdi());
				name.setTextColor(Color.BLACK);
				name.setTypeface(font);
			}
			return v;
		}
	}
	/**
	 * Back opens HolderActivity only when setup was already completed and the last resume found a
	 * network; otherwise it just closes this screen.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)  {
		boolean result = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
        	if(!isOnError&&getSharedPreferences("AYARLAR", MODE_PRIVATE).getBoolean("issetup", false)){
        		Intent intent = new Intent(this, HolderActivity.class);
                startActivity(intent);
                finish();
        	}else{
        		finish();
        	}
        } else {
            // Keys other than back keep their default handling.
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }
	

}
