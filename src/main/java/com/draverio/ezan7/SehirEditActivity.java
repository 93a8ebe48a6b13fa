/*
 * Shows the app-wide app.sehirler list in a drag-and-drop DDListView, where entries can be
 * reordered by dragging or removed with a per-row icon. Both the drop listener and the delete
 * listener change that shared list in place, set a fresh adapter, and save the new id order and
 * the active entry's id and index under "AYARLAR" in shared preferences. The top icon opens
 * KurulumActivity and the back key opens HolderActivity, each finishing this screen. A publisher
 * ad banner is built only when the publisher id string is non-empty, and the pause, resume and
 * destroy callbacks are forwarded to it.
 */
package com.draverio.ezan7;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.draverio.ezan7.util.pirimitives.Sehir;
import com.draverio.ezan7.util.ui.DDListView;

import java.util.ArrayList;

public class SehirEditActivity extends Activity {
	DDListView lv;
	SehirArrayAdapter adapter;
	EzanApp app;
	PublisherAdView pAdview;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out); 
		setContentView(R.layout.sehir_edit);
		app=(EzanApp)getApplication();
		lv = (DDListView)findViewById(R.id.listView1);
		lv.setDropListener(mDropListener);
		// The adapter reads app.sehirler itself rather than a copy, so the drop and delete
		// listeners change the same list the rows are drawn from.
		adapter = new SehirArrayAdapter(getApplicationContext(), R.layout.rowexample, app.sehirler);
		lv.setAdapter(adapter);	
		ImageView bt=(ImageView)findViewById(R.id.imageView1);
		bt.setOnClickListener(new View.OnClickListener() {				
	    	public void onClick(View v) {
	    		startActivity(new Intent(getApplicationContext(),KurulumActivity.class));
				finish();	
	    	}
		});  
		
	    String admobid=getString(R.string.publisherid); 
	    if(!admobid.equals("")){ // reklam kimligi tanimliysa ekle
			 pAdview = new PublisherAdView(this);
			 pAdview.setAdSizes(AdSize.SMART_BANNER);
			 pAdview.setAdUnitId(admobid);
		
		     PublisherAdRequest.Builder adRequestBuilder = new PublisherAdRequest.Builder();
		
		     LinearLayout reklam = (LinearLayout)findViewById(R.id.reklam);
			 // Clearing the container first leaves the banner as its only child.
			 reklam.removeAllViews();
		     reklam.addView(pAdview);
		
		
		     pAdview.loadAd(adRequestBuilder.build());

	    }
	   
	}
	
	@Override 
	 public boolean onKeyDown(int keyCode, KeyEvent event) {
	    
        switch(keyCode){  
             // After HolderActivity is started and this activity finishes, the key event still
             // falls through to the superclass handler below.
             case KeyEvent.KEYCODE_BACK:  
                  startActivity(new Intent(getApplicationContext(),HolderActivity.class));
  				  finish();	
             break;
             
        }  
          
       return super.onKeyDown(keyCode, event);
  }
	
    private DDListView.DropListener mDropListener =
		new DDListView.DropListener() {
			public void drop(int from, int to) {	
				// Remove-then-insert moves one entry: with [A,B,C], drop(0,2) removes A to give
				// [B,C], then inserts at 2 to give [B,C,A].
				Sehir s=app.sehirler.get(from);
				app.sehirler.remove(from);
				app.sehirler.add(to, s);
				// A fresh adapter is set so that the list is laid out again in the new order.
				adapter = new SehirArrayAdapter(getApplicationContext(), R.layout.rowexample, app.sehirler);
				lv.setAdapter(adapter);
				// The order is saved as ids joined by "-", so ids 3, 7 and 12 in that order become
				// "3-7-12".
				String st="";
				for(int i=0;i<app.sehirler.size();i++){
					if(i==0){st=app.sehirler.get(i).getId()+"";}else{st+="-"+app.sehirler.get(i).getId();}	
				}
				getSharedPreferences("AYARLAR", MODE_PRIVATE).edit().putString("sehirsiralama",st).commit();	
				// The active entry is found again by id, because dragging changes its position; if
				// no id matches, the index stays 0.
				int aktifSehirIndex=0;
				for(int i=0;i<app.sehirler.size();i++){
					if (app.sehirler.get(i).getId()==app.ayarlar.getAktifSehir().getId()){
						aktifSehirIndex=i;
						app.ayarlar.setAktifSehir(app.sehirler.get(i));}
				}
				app.ayarlar.setAktifSehirIndex(aktifSehirIndex);
				// Id and index go into separate commits, each opening its own editor on the same
				// preferences file.
				getSharedPreferences("AYARLAR", MODE_PRIVATE).edit().putInt("aktifsehir",app.ayarlar.getAktifSehir().getId()).commit();
	            getSharedPreferences("AYARLAR", MODE_PRIVATE).edit().putInt("aktifsehirindex",aktifSehirIndex).commit();
				
	        }
	};
	
	/**
	 * Keeps its own reference to the list so getView can read the Sehir object behind each row.
	 */
	private class SehirArrayAdapter extends ArrayAdapter<Sehir> { 
		private Context mContext;
		private int mLayoutId;
		private ArrayList<Sehir> mListContent;
		
		public SehirArrayAdapter(Context context, int textViewResourceId, ArrayList<Sehir> objects) {
			super(context, textViewResourceId, objects);
			mContext = context;
			mLayoutId = textViewResourceId;
			mListContent = objects;
		}
		
		public View getView(int position, View rowView, ViewGroup parent) {
			
			// A recycled row is bound again to this position's city.
			View v = rowView;
			if (v == null) {
				LayoutInflater inflater = LayoutInflater.from(mContext);
				v = inflater.inflate(mLayoutId, null);
			}
				v.setVisibility(View.VISIBLE);
				TextView rowTitle = (TextView) v.findViewById(R.id.text1);
				 
				rowTitle.setText(mListContent.get(position).getAdi()); 
				
				ImageView iv = (ImageView) v.findViewById(R.id.imageView1);
				// The tag carries the row's Sehir to silListener, which deletes by that object
				// rather than by position.
				iv.setTag(mListContent.get(position));
				// A row whose id is 0 gets no visible delete icon, so that entry cannot be removed
				// from this screen.
				if(mListContent.get(position).getId()==0){iv.setVisibility(View.INVISIBLE);}else{
					iv.setOnClickListener(silListener);
					iv.setVisibility(View.VISIBLE);}
			return v;
		}
	}
	
	private View.OnClickListener silListener =
			new View.OnClickListener() {
		public void onClick(View v) {
			// The entry is deleted from the database first, then from the in-memory list.
			Sehir s = (Sehir)v.getTag();
			app.dbHelper.deleteSehir(s.getId());
			app.sehirler.remove(s);
			String st="";
			// The first remaining entry becomes active unless the active id is still in the list;
			// with ids [5,9] and 9 deleted, the list is [5], so 5 becomes active at index 0.
			int aktifSehirId=app.sehirler.get(0).getId();
			int aktifSehirIndex=0;
			for(int i=0;i<app.sehirler.size();i++){
				if(i==0){st=app.sehirler.get(i).getId()+"";}else{st+="-"+app.sehirler.get(i).getId();}
				if (app.ayarlar.getAktifSehirId()==app.sehirler.get(i).getId()){
					aktifSehirId=app.sehirler.get(i).getId();	}
			}
			app.ayarlar.setAktifSehirId(aktifSehirId);
			for(int i=0;i<app.sehirler.size();i++){
				if (app.sehirler.get(i).getId()==aktifSehirId){aktifSehirIndex=i;
				app.ayarlar.setAktifSehir(app.sehirler.get(i));}	
			}
			getSharedPreferences("AYARLAR", MODE_PRIVATE).edit().putInt("aktifsehir",aktifSehirId).commit();
            getSharedPreferences("AYARLAR", MODE_PRIVATE).edit().putInt("aktifsehirindex",aktifSehirIndex).commit();
			getSharedPreferences("AYARLAR", MODE_PRIVATE).edit().putString("sehirsiralama",st).commit();	
			lv.stopD();
			// A new adapter makes the list redraw without the deleted row.
			adapter = new SehirArrayAdapter(getApplicationContext(), R.layout.rowexample, app.sehirler);
			lv.setAdapter(adapter);
		}
	};
	
	@Override
    public void onDestroy() {
        // Ad callbacks run only when the banner was created, that is, when the publisher id was
        // non-empty.
        if (pAdview != null) {
            pAdview.destroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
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

	
}
