package com.draverio.ezan7.util.pirimitives;

import java.util.Date;

/**
 * A city (or a state while choosing one). remoteId is the service's id, kaynak the source row,
 * sonVakitTarihi the date of the last stored day.
 */
public class Sehir {

	int id;
	int kaynak;
	Date sonVakitTarihi;
	String adi;
	String remoteId;
	float lat;
	float lon;
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public void setKaynak(int kaynak) {
		this.kaynak = kaynak;
	}
	public Date getSonVakitTarihi() {
		return sonVakitTarihi;
	}
	public void setSonVakitTarihi(Date sonVakitTarihi) {
		this.sonVakitTarihi = sonVakitTarihi;
	}
	public String getAdi() {
		return adi;
	}
	public void setAdi(String adi) {
		this.adi = adi;
	}
	public String getRemoteId() {
		return remoteId;
	}
	public void setRemoteId(String remoteId) {
		this.remoteId = remoteId;
	}
	public float getLat() {
		return lat;
	}
	public void setLat(float lat) {
		this.lat = lat;
	}
	public float getLon() {
		return lon;
	}
	public void setLon(float lon) {
		this.lon = lon;
	}

}
