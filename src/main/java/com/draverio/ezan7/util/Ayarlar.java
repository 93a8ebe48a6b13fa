/*
 * Reads the app's settings from the "AYARLAR" shared preferences once, in the constructor, and
 * holds them in fields that the getters and setters expose. Setters change only this in-memory
 * copy and nothing here writes back to preferences, so a new instance rereads the stored values.
 * Several values are transformed while loading: the calculation method index is remapped to a
 * code, warning durations become minutes, and the dst choice shifts the offset. The active Sehir
 * object is never loaded here and stays null until a caller assigns it.
 */
package com.draverio.ezan7.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.draverio.ezan7.util.pirimitives.Sehir;

import java.util.Date;

public class Ayarlar {

	/**
	 * Null until set through setAktifSehir or directly; EzanAlarmManager.vakitleriYukle
	 * dereferences it, so it must be assigned before times are refetched.
	 */
	public Sehir aktifSehir;
	public float lat = 0f;
	public float lon = 0f;
	public String navSehir = "";
	/**
	 * Last stored navigation update moment, or a moment in the year 1900 when none was stored (see
	 * the constructor).
	 */
	public Date navDate;
	
	Context ctx;
	private byte calculationMethod;
	/**
	 * Loaded from the keys "a" to "g" with defaults -1, -7, 7, 5, 9, 9 and 1.
	 */
	private int ta, tb, tc, td, te, tf, tg;
	private boolean isShafi = false;
	/**
	 * Not read from preferences; stays 0 until setVakitsirasi is called.
	 */
	private int vakitsirasi = 0;
	private int dst = 0;
	/**
	 * Offset parsed from the "sapmasuresi" string, already shifted by plus or minus 60 according
	 * to dst by the time the constructor returns.
	 */
	private int ayarSapmaSuresi;
	private int aktifSehirIndex;
	private int ayarImsakUyariSuresi;
	private int ayarGunesUyariSuresi;
	private int ayarOgleUyariSuresi;
	private int ayarIkindiUyariSuresi;
	private int ayarAksamUyariSuresi;
	private int ayarYatsiUyariSuresi;
	private boolean isImsakUyari;
	private boolean isGunesUyari;
	private boolean isOgleUyari;
	private boolean isIkindiUyari;
	private boolean isAksamUyari;
	private boolean isYatsiUyari;
	/**
	 * Boxed, but the constructor assigns all five, so they are null only if a caller passes null
	 * to a setter; callers that unbox them would then throw.
	 */
	private Boolean isSabahEzan ;
	private Boolean isOgleEzan ;
	private Boolean isIkindiEzan ;
	private Boolean isAksamEzan ;
	private Boolean isYatsiEzan ;
	private int aktifSehirId ;
	
	
	public Ayarlar(Context c){
		ctx = c;
		SharedPreferences ayar = ctx.getSharedPreferences("AYARLAR", Context.MODE_PRIVATE);
		// The stored value is a selection index, narrowed to byte before being remapped below.
		calculationMethod = (byte)ayar.getInt("calculationmethod", 0);
		// map the stored setting index to the calculation method code
		switch (calculationMethod) {
		case 0: calculationMethod = 3;
			break;
		case 1: calculationMethod = 2;
			break;
		case 2: calculationMethod = 3;
			break;
		case 3: calculationMethod = 5;
			break;
		case 4: calculationMethod = 1;
			break;
		case 5: calculationMethod = 4;
			break;
		case 6: calculationMethod = 6;
			break;
		}
		ta = ayar.getInt("a", -1);
		tb = ayar.getInt("b",-7);
		tc = ayar.getInt("c", 7);
		td = ayar.getInt("d", 5);
		te = ayar.getInt("e", 9);
		tf = ayar.getInt("f", 9);
		tg = ayar.getInt("g", 1);
		isShafi= ayar.getBoolean("isshafi", true);
		isImsakUyari = ayar.getBoolean("imsakuyarionoff", false);
		isGunesUyari = ayar.getBoolean("gunesuyarionoff", true);
		isOgleUyari = ayar.getBoolean("ogleuyarionoff", true);
		isIkindiUyari = ayar.getBoolean("ikindiuyarionoff", true);
		isAksamUyari = ayar.getBoolean("aksamuyarionoff", true);
		isYatsiUyari = ayar.getBoolean("yatsiuyarionoff", true);
		
		// Stored as a string, so a non-numeric value makes Integer.parseInt throw
		// NumberFormatException out of the constructor.
		ayarSapmaSuresi = Integer.parseInt(ayar.getString("sapmasuresi","0"));
		// Each stored duration is a zero-based choice index turned into a multiple of five
		// minutes: the default 8 gives (8 + 1) * 5 = 45, and index 0 gives 5.
		ayarImsakUyariSuresi = (ayar.getInt("imsakuyarisuresi", 8) + 1) * 5;
		// The sunrise default is 6, giving (6 + 1) * 5 = 35 minutes.
		ayarGunesUyariSuresi = (ayar.getInt("gunesuyarisuresi", 6) + 1) * 5;
		ayarOgleUyariSuresi = (ayar.getInt("ogleuyarisuresi", 8) + 1) * 5;
		ayarIkindiUyariSuresi= (ayar.getInt("ikindiuyarisuresi", 8) + 1) * 5;
		ayarAksamUyariSuresi = (ayar.getInt("aksamuyarisuresi", 8) + 1) * 5;
		ayarYatsiUyariSuresi = (ayar.getInt("yatsiuyarisuresi", 8) + 1) * 5;

		// Must run after the offset is parsed, since it adjusts that value in place while dst
		// keeps the raw choice; an offset of "10" becomes 70 with dst 1, -50 with dst 2, and stays
		// 10 otherwise.
		dst = ayar.getInt("dst", 0);
		switch (dst) {
		case 1:
			ayarSapmaSuresi += 60;
			break;
		case 2:
			ayarSapmaSuresi -= 60;
			break;
		default:
			break;
		}
		
    	isSabahEzan = ayar.getBoolean("sabahezanonoff", true);
    	isOgleEzan= ayar.getBoolean("ogleezanonoff", true);
    	isIkindiEzan= ayar.getBoolean("ikindiezanonoff", true);
    	isAksamEzan= ayar.getBoolean("aksamezanonoff", true);
    	isYatsiEzan= ayar.getBoolean("yatsiezanonoff", true);
    	// Loaded independently of the aktifSehir object, which this constructor does not build.
    	aktifSehirId =  ayar.getInt("aktifsehir", 1);
    	aktifSehirIndex = ayar.getInt("aktifsehirindex",0);
    	navSehir = ayar.getString("navsehir", ""); 
    	// Date.setYear counts from 1900, so d is the current day and time moved into the year
    	// 1900; it is the default when "navguncelleme" was never stored.
    	Date d = new Date(); d.setYear(0);
    	navDate = new Date();
    	navDate.setTime(ayar.getLong("navguncelleme", d.getTime()));
    	// Fallback coordinates used when no location has been saved.
    	lat = ayar.getFloat("lat", 40.762604f); 
    	lon = ayar.getFloat("lon", 29.922918f);
	}
	


	public byte getCalculationMethod() {
		return calculationMethod;
	}
	public void setCalculationMethod(byte calculationMethod) {
		this.calculationMethod = calculationMethod;
	}
	public int getTa() {
		return ta;
	}
	public void setTa(int ta) {
		this.ta = ta;
	}
	public int getTb() {
		return tb;
	}
	public void setTb(int tb) {
		this.tb = tb;
	}
	public int getTc() {
		return tc;
	}
	public void setTc(int tc) {
		this.tc = tc;
	}
	public int getTd() {
		return td;
	}
	public void setTd(int td) {
		this.td = td;
	}
	public int getTe() {
		return te;
	}
	public void setTe(int te) {
		this.te = te;
	}
	public int getTf() {
		return tf;
	}
	public void setTf(int tf) {
		this.tf = tf;
	}
	public int getTg() {
		return tg;
	}
	public void setTg(int tg) {
		this.tg = tg;
	}
	public boolean isShafi() {
		return isShafi;
	}
	public void setShafi(boolean isShafi) {
		this.isShafi = isShafi;
	}
	public int getVakitsirasi() {
		return vakitsirasi;
	}
	public void setVakitsirasi(int vakitsirasi) {
		this.vakitsirasi = vakitsirasi;
	}
	public int getDst() {
		return dst;
	}
	public void setDst(int dst) {
		this.dst = dst;
	}
	/**
	 * Returns the dst-adjusted offset, not the value as stored.
	 */
	public int getAyarSapmaSuresi() {
		return ayarSapmaSuresi;
	}
	public int getAktifSehirIndex() {
		return aktifSehirIndex;
	}
	public void setAktifSehirIndex(int index) {
		this.aktifSehirIndex = index;
	}
	/**
	 * Replaces the whole offset; the dst shift is not reapplied to the new value.
	 */
	public void setAyarSapmaSuresi(int ayarSapmaSuresi) {
		this.ayarSapmaSuresi = ayarSapmaSuresi;
	}
	public int getAyarImsakUyariSuresi() {
		return ayarImsakUyariSuresi;
	}
	public void setAyarImsakUyariSuresi(int ayarImsakUyariSuresi) {
		this.ayarImsakUyariSuresi = ayarImsakUyariSuresi;
	}
	public int getAyarGunesUyariSuresi() {
		return ayarGunesUyariSuresi;
	}
	public void setAyarGunesUyariSuresi(int ayarGunesUyariSuresi) {
		this.ayarGunesUyariSuresi = ayarGunesUyariSuresi;
	}
	public int getAyarOgleUyariSuresi() {
		return ayarOgleUyariSuresi;
	}
	public void setAyarOgleUyariSuresi(int ayarOgleUyariSuresi) {
		this.ayarOgleUyariSuresi = ayarOgleUyariSuresi;
	}
	public int getAyarIkindiUyariSuresi() {
		return ayarIkindiUyariSuresi;
	}
	public void setAyarIkindiUyariSuresi(int ayarIkindiUyariSuresi) {
		this.ayarIkindiUyariSuresi = ayarIkindiUyariSuresi;
	}
	public int getAyarAksamUyariSuresi() {
		return ayarAksamUyariSuresi;
	}
	public void setAyarAksamUyariSuresi(int ayarAksamUyariSuresi) {
		this.ayarAksamUyariSuresi = ayarAksamUyariSuresi;
	}
	public int getAyarYatsiUyariSuresi() {
		return ayarYatsiUyariSuresi;
	}
	public void setAyarYatsiUyariSuresi(int ayarYatsiUyariSuresi) {
		this.ayarYatsiUyariSuresi = ayarYatsiUyariSuresi;
	}
	public Sehir getAktifSehir() {
		return aktifSehir;
	}
	public void setAktifSehir(Sehir aktifSehir) {
		this.aktifSehir = aktifSehir;
	}
	public boolean isImsakUyari() {
		return isImsakUyari;
	}
	public void setImsakUyari(boolean isImsakUyari) {
		this.isImsakUyari = isImsakUyari;
	}
	public boolean isGunesUyari() {
		return isGunesUyari;
	}
	public void setGunesUyari(boolean isGunesUyari) {
		this.isGunesUyari = isGunesUyari;
	}
	public boolean isOgleUyari() {
		return isOgleUyari;
	}
	public void setOgleUyari(boolean isOgleUyari) {
		this.isOgleUyari = isOgleUyari;
	}
	public boolean isIkindiUyari() {
		return isIkindiUyari;
	}
	public void setIkindiUyari(boolean isIkindiUyari) {
		this.isIkindiUyari = isIkindiUyari;
	}
	public boolean isAksamUyari() {
		return isAksamUyari;
	}
	public void setAksamUyari(boolean isAksamUyari) {
		this.isAksamUyari = isAksamUyari;
	}
	public boolean isYatsiUyari() {
		return isYatsiUyari;
	}
	public void setYatsiUyari(boolean isYatsiUyari) {
		this.isYatsiUyari = isYatsiUyari;
	}
	public Boolean getIsSabahEzan() {
		return isSabahEzan;
	}
	public void setIsSabahEzan(Boolean isSabahEzan) {
		this.isSabahEzan = isSabahEzan;
	}
	public Boolean getIsOgleEzan() {
		return isOgleEzan;
	}
	public void setIsOgleEzan(Boolean isOgleEzan) {
		this.isOgleEzan = isOgleEzan;
	}
	public Boolean getIsIkindiEzan() {
		return isIkindiEzan;
	}
	public void setIsIkindiEzan(Boolean isIkindiEzan) {
		this.isIkindiEzan = isIkindiEzan;
	}
	public Boolean getIsAksamEzan() {
		return isAksamEzan;
	}
	public void setIsAksamEzan(Boolean isAksamEzan) {
		this.isAksamEzan = isAksamEzan;
	}
	public Boolean getIsYatsiEzan() {
		return isYatsiEzan;
	}
	public void setIsYatsiEzan(Boolean isYatsiEzan) {
		this.isYatsiEzan = isYatsiEzan;
	}
	public int getAktifSehirId() {
		return aktifSehirId;
	}
	public void setAktifSehirId(int aktifSehirId) {
		this.aktifSehirId = aktifSehirId;
	}
	
	/**
	 * Maps a prayer order number to its warning flag: 1 imsak, 2 gunes, 3 ogle, 4 ikindi, 5 aksam,
	 * 6 yatsi, the same numbers EzanAlarmManager puts in alarm extras. Any other number, including
	 * 0, returns false.
	 */
	public boolean isVakitUyari(int vakit)
    {
		boolean b = false;
        switch (vakit)
        {
            case 1: b = isImsakUyari; break;
            case 2: b = isGunesUyari; break;
            case 3: b = isOgleUyari; break;
            case 4: b = isIkindiUyari; break;
            case 5: b = isAksamUyari; break;
            case 6: b = isYatsiUyari; break;
        }
        return b;
    } 
	
}
