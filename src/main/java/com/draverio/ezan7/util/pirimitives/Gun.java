package com.draverio.ezan7.util.pirimitives;

import java.util.Date;

/**
 * One day of prayer times. Every Date starts as the creation time, so callers can call
 * getX().setTime(..) on a fresh Gun. kible may be set to null when the source has none.
 */
public class Gun {

	public Date tarih=new Date();
	public Date imsak=new Date();
	public Date gunes=new Date();
	public Date ogle=new Date();
	public Date ikindi=new Date();
	public Date aksam=new Date();
	public Date yatsi=new Date();
	public Date kible=new Date();
	public Date yarin_imsak=new Date();
	
	public Date getTarih() {
		return tarih;
	}
	public void setTarih(Date tarih) {
		this.tarih = tarih;
	}
	public Date getImsak() {
		return imsak;
	}
	public void setImsak(Date imsak) {
		this.imsak = imsak;
	}
	public Date getGunes() {
		return gunes;
	}
	public void setGunes(Date gunes) {
		this.gunes = gunes;
	}
	public Date getOgle() {
		return ogle;
	}
	public void setOgle(Date ogle) {
		this.ogle = ogle;
	}
	public Date getIkindi() {
		return ikindi;
	}
	public void setIkindi(Date ikindi) {
		this.ikindi = ikindi;
	}
	public Date getAksam() {
		return aksam;
	}
	public void setAksam(Date aksam) {
		this.aksam = aksam;
	}
	public Date getYatsi() {
		return yatsi;
	}
	public void setYatsi(Date yatsi) {
		this.yatsi = yatsi;
	}
	public Date getKible() {
		return kible;
	}
	public void setKible(Date kible) {
		this.kible = kible;
	}
	public Date getYarin_imsak() {
		return yarin_imsak;
	}

}
