/*
 * Defines the app's SQLite schema through SQLiteOpenHelper. The first time the database is opened,
 * onCreate builds three tables (cities, sources and daily times) and seeds one source row.
 */
package com.draverio.ezan7.util.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class EzanDB extends SQLiteOpenHelper {
	
	public static final String DATABASE_NAME = "Ezan.db";
	public static final int DATABASE_VERSION = 1;

	
	public EzanDB(Context ctx) {
		
		super(ctx, DATABASE_NAME, null, DATABASE_VERSION);

	}

	/** Sehir tablosu olusturma sql
	 * aciklamalar:
	 * remoteid->kaynaktan cekmek icin kullandigimiz id degeri
	 * sonvakittarihi->kaydedilmis son vaktin tarihi
	 * */
	private static final String DATABASE_CREATE = "create table sehir( id integer primary key autoincrement, kaynak integer not null,sonvakittarihi BIGINT not null,lat real,lon real,isim text not null,remoteid text not null)";

	@Override
	public void onCreate(SQLiteDatabase db) {
		//Sehir tablosu olusturuluyor
		db.execSQL(DATABASE_CREATE);
		
		//Kaynak tablosu olusturuluyor
		String kaynaklarSQL="create table kaynak (id integer primary key autoincrement, adi text not null);";
		db.execSQL(kaynaklarSQL);
		
		// On a fresh database the seeded source row gets id 1 from autoincrement.
		ContentValues initialValues=new ContentValues();
	    initialValues.put("adi", "Diyanet");
	    db.insert("kaynak", null, initialValues);
	    
	    //Vakit tablosu olusturuluyor
	    String vakit="create table vakit (id integer primary key autoincrement, sehirid integer not null,tarih BIGINT not null,imsak BIGINT,gunes BIGINT, ogle BIGINT, ikindi BIGINT, aksam BIGINT, yatsi BIGINT,kible BIGINT);";
	    // Columns hold epoch milliseconds, and their order matters: EzanDBHelper reads vakit rows
	    // by index 2 to 9 and inserts positional values.
	    db.execSQL(vakit);

	}



	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}

}
