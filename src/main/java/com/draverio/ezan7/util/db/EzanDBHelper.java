/*
 * Reads and writes cities and their daily prayer times in the database that EzanDB builds. Methods
 * that touch the database open their own EzanDB connection and close it when done, so no
 * connection is shared between calls. sehriKaydet inserts a city, and vakitleriKaydet stores its
 * days and moves the city's last-stored date forward. Readers rebuild Gun and Sehir objects by
 * column position. getTumSehirler turns the saved city order in preferences into Sehir objects.
 */
package com.draverio.ezan7.util.db;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.draverio.ezan7.util.pirimitives.Gun;
import com.draverio.ezan7.util.pirimitives.Sehir;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class EzanDBHelper {
	Context context;
	public EzanDBHelper(Context cl){
		this.context=cl;		
	}
	
			
	/**
	 * Returns the times stored for city sid on takvim's day, each shifted by dk minutes, plus the
	 * next day's imsak. Returns null when no row matches.
	 */
	public Gun getGunVakitleri(int sid,int dk,Calendar takvim){
	Gun bugun=null;
	EzanDB vt=new EzanDB(context);
	SQLiteDatabase db=vt.getReadableDatabase();
	 // Truncating to midnight makes the key equal the tarih stored for that day, because the query
	 // matches tarih exactly. The caller's Calendar is changed in place.
	 takvim.set(Calendar.MILLISECOND, 0);
     takvim.set(Calendar.HOUR,0);
     takvim.set(Calendar.SECOND, 0);   
     takvim.set(Calendar.MINUTE,0); 
     takvim.set(Calendar.AM_PM,0);
     // Converts minutes to milliseconds; for example, dk=5 adds 300000 to each time.
     long fark=1000*60*dk;
    Cursor cursor= db.query("vakit", null, "sehirid=? and tarih=?", new String[]{""+sid,""+takvim.getTimeInMillis()}, null, null, null);
    // If several rows match, the last one read wins.
    while (cursor.moveToNext()){
    	bugun=new Gun();
    	bugun.getTarih().setTime(cursor.getLong(2));
    	bugun.getImsak().setTime(cursor.getLong(3)+fark);
    	bugun.getGunes().setTime(cursor.getLong(4)+fark);
    	bugun.getOgle().setTime(cursor.getLong(5)+fark);
    	bugun.getIkindi().setTime(cursor.getLong(6)+fark);
    	bugun.getAksam().setTime(cursor.getLong(7)+fark);
    	bugun.getYatsi().setTime(cursor.getLong(8)+fark);
    	// kible is optional, and a NULL column leaves the Gun's own kible value untouched.
    	if(!cursor.isNull(9)){
    		bugun.getKible().setTime(cursor.getLong(9)+fark);    		
    	}
    	
    }
    cursor.close();
    
    // The next day's key is this midnight plus 86400000 ms.
    long yarin=takvim.getTimeInMillis()+(24*60*60*1000);
    cursor= db.query("vakit", new String[]{"*"}, "sehirid=? and tarih=?", new String[]{""+sid,yarin+""}, null, null, null);
    while (cursor.moveToNext()){
    	// Any exception here is ignored, so the method still returns, just without the next-day
    	// imsak.
    	try{
    	bugun.getYarin_imsak().setTime(cursor.getLong(3)+fark);
    	}catch(Exception e){
    		
    	}
    }
    cursor.close();
    db.close();
    
		return bugun;
	}

	
	/**
	 * Inserts each Gun as a vakit row for sehirid, then records the last entry's date as the
	 * city's sonvakittarihi. Returns false if an insert fails.
	 */
	public boolean vakitleriKaydet(ArrayList<Gun>vakitler,int sehirid){
		EzanDB vt=new EzanDB(context);
		SQLiteDatabase db=vt.getWritableDatabase();
		
		try{
			// Values are written by position in vakit column order; the leading null lets
			// autoincrement pick the id.
			for (int i=0;i<vakitler.size();i++){
				Gun al=vakitler.get(i);
				String sorgu="INSERT INTO vakit VALUES (";
				if(al.getKible()==null){
				sorgu+=(null+", "+sehirid+","+al.getTarih().getTime()+", "+al.getImsak().getTime()+", "+al.getGunes().getTime()+", "+al.getOgle().getTime()+", "+al.getIkindi().getTime()+", "+al.getAksam().getTime()+", "+al.getYatsi().getTime()+","+null+")");
				}else{
					sorgu+=(null+", "+sehirid+", "+al.getTarih().getTime()+", "+al.getImsak().getTime()+", "+al.getGunes().getTime()+", "+al.getOgle().getTime()+", "+al.getIkindi().getTime()+", "+al.getAksam().getTime()+", "+al.getYatsi().getTime()+","+al.getKible().getTime()+")");					
				}
				sorgu+=";";
				db.execSQL(sorgu);
			}
		}catch (Exception e) {
			// Rows inserted before the failure remain, since no transaction is used, and the
			// city's date is left unchanged.
			e.printStackTrace();
			db.close();
			return false;
			
		}
		// The last list element is taken as the newest day. An empty list makes get(-1) throw
		// here, outside the try.
		db.execSQL("UPDATE sehir SET sonvakittarihi="+vakitler.get(vakitler.size()-1).getTarih().getTime()+" WHERE id="+sehirid+";");
		db.close();
		return true;
	}
	
	/**
	 * Inserts a city and returns its new id, read back as the highest id in the table, or 0 on
	 * failure.
	 */
	public int sehriKaydet(String sehiradi,String remoteid,int kaynak,float lat,float lon){
		EzanDB vt=new EzanDB(context);
		SQLiteDatabase db=vt.getWritableDatabase();
		Date d=new Date();
		// Date.setYear adds 1900, so the initial sonvakittarihi falls in 1901.
		d.setYear(1);
		String sorgu="INSERT INTO sehir VALUES (null,?,?,?,?,?,?);";
		try{
		db.execSQL(sorgu, new Object[]{kaynak,d.getTime(),lat,lon,sehiradi,remoteid});
		// The orderBy argument carries the LIMIT, so only the largest id is returned.
		Cursor cursor=db.query("sehir", new String[]{"id"},null, null, null, null, "id DESC LIMIT 1");
		int id=0;
		while (cursor.moveToNext()){
			id=cursor.getInt(0);		
		}
		cursor.close();
		db.close();
		return id;
	}catch (Exception e) {
			db.close();
		return 0;
	}
	
	
	
}
	
	/**
	 * Loads one city by id, or returns null if none matches. lat and lon are not copied into the
	 * result.
	 */
	public Sehir getSehir(int sid){
		Sehir sehir=null;
		EzanDB vt=new EzanDB(context);
		SQLiteDatabase db=vt.getReadableDatabase();
		Cursor cursor=db.query("sehir", new String[]{"*"}, "id=?", new String[]{sid+""}, null, null, null);
		while(cursor.moveToNext()){
			sehir=new Sehir();
			sehir.setId(cursor.getInt(0));
			sehir.setKaynak(cursor.getInt(1));
			Date d=new Date();
			d.setTime(cursor.getLong(2));
			sehir.setSonVakitTarihi(d);
			sehir.setAdi(cursor.getString(5));
			sehir.setRemoteId(cursor.getString(6));			
		}
		cursor.close();
		db.close();
		return sehir;
	}
	
	
	/**
	 * Removes the city together with all its stored days.
	 */
	public void deleteSehir(int sehirId){
		EzanDB vt=new EzanDB(context);
		SQLiteDatabase db=vt.getWritableDatabase();
		db.delete("sehir", "id=?", new String[]{sehirId+""});
		db.delete("vakit", "sehirid=?", new String[]{sehirId+""});
		db.close();
		
	}

	
	/** Kaydedilmis sehirleri SharedPreferences dan alir ve SehirId dizisini veri tabanindan cekip bir ArrayList<Sehir> olarak dondurur. */
	public ArrayList<Sehir> getTumSehirler(){
		ArrayList<Sehir> sehirler=new ArrayList<Sehir>();
		
		// sehirsiralama holds city ids joined by "-", for example "0-5-2". Id 0 stands for a GPS
		// entry that is built here rather than read from the table.
		SharedPreferences ayarlar=context.getSharedPreferences("AYARLAR", Context.MODE_PRIVATE);
		String siralama=ayarlar.getString("sehirsiralama", "0");
		
		// An indexOf below 1 covers a string with no dash, which is parsed as a single id.
		if (siralama.indexOf("-")<1){
			int secilen=Integer.parseInt(siralama);
			Sehir sec;
			if (secilen==0){
				sec=new Sehir();
				sec.setId(0);
				sec.setKaynak(0);
				sec.setAdi("GPS");						
			}
			else{
				// getSehir returns null for an unknown id, and that null is added to the list as
				// it is.
				sec=getSehir(secilen);
			}
			sehirler.add(sec);
		}else{
			int sirad=Integer.parseInt(siralama.substring(0,siralama.indexOf("-")));
			Sehir sec;
			if (sirad==0){
				sec=new Sehir();
				sec.setId(0);
				sec.setKaynak(0);
				sec.setAdi("GPS");						
			}
			else{
				sec=getSehir(sirad);
			}
			sehirler.add(sec);
			
			// Each pass drops the text up to the first dash and parses the next id. For "0-5-2"
			// the passes see "5-2" and then "2", giving GPS, city 5 and city 2.
			while(siralama.contains("-")){
				siralama=siralama.substring(siralama.indexOf("-")+1,siralama.length());		
				if (siralama.contains("-")){							
					sirad=Integer.parseInt(siralama.substring(0,siralama.indexOf("-")));							
				}else{							
					sirad=Integer.parseInt(siralama);					
				}
				if (sirad==0){
					sec=new Sehir();
					sec.setId(0);
					sec.setKaynak(0);
					sec.setAdi("GPS");						
				}
				else{
					sec=getSehir(sirad);
				}
				sehirler.add(sec);
			}
		}
		return sehirler;
	}

	
	
	/**
	 * Returns up to 10 days for the city dated after today's midnight, in insert-id order, with
	 * each time shifted by sapma.
	 */
	public ArrayList<Gun> getSehrinTumVakitleri(int sehirId,int sapma){
		ArrayList<Gun>wlist=new ArrayList<Gun>();
		EzanDB vt=new EzanDB(context);
		SQLiteDatabase db=vt.getReadableDatabase();
		Calendar cl=Calendar.getInstance();
		// Uses the same midnight truncation as getGunVakitleri; the strict > leaves today's row
		// out.
		cl.set(Calendar.MILLISECOND, 0);
	     cl.set(Calendar.HOUR,0);
	     cl.set(Calendar.SECOND, 0);   
	     cl.set(Calendar.MINUTE,0); 
	     cl.set(Calendar.AM_PM,0);
	     
	     Cursor cursor= db.query("vakit", null, "sehirid=? and tarih>? ", new String[]{""+sehirId,cl.getTimeInMillis()+""}, null, null, "id LIMIT 10");
	     while (cursor.moveToNext()){
	     		Gun bugun=new Gun();
	     		bugun.getTarih().setTime(cursor.getLong(2));
	     		// sapma is added directly as milliseconds, unlike dk in getGunVakitleri, which is
	     		// in minutes.
	     		bugun.getImsak().setTime(cursor.getLong(3)+sapma);
	     		bugun.getGunes().setTime(cursor.getLong(4)+sapma);
	     		bugun.getOgle().setTime(cursor.getLong(5)+sapma);
	     		bugun.getIkindi().setTime(cursor.getLong(6)+sapma);
	     		bugun.getAksam().setTime(cursor.getLong(7)+sapma);
	     		bugun.getYatsi().setTime(cursor.getLong(8)+sapma);
	     		if(!cursor.isNull(9)){
	     		bugun.getKible().setTime(cursor.getLong(9)+sapma);			  
	     		}
	     		wlist.add(bugun);
	     	}
	     cursor.close();
	     db.close();
		return wlist;
	}
	
}
