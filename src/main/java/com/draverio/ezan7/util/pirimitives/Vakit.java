/*
 * Holds one prayer time's name, order, time and sound id. The fields are public, and vakitSaati
 * starts as the moment of creation rather than null.
 */
package com.draverio.ezan7.util.pirimitives;

import java.util.Date;

public class Vakit {

	public String vakitAdi;
	public int vakitSirasi;
	public Date vakitSaati=new Date();
	public int sesId;
	
	public Date getVakitSaati() {
		return vakitSaati;
	}
	public void setVakitSaati(Date vakitSaati) {
		this.vakitSaati = vakitSaati;
	}
	public String getVakitAdi() {
		return vakitAdi;
	}
	public void setVakitAdi(String vakitAdi) {
		this.vakitAdi = vakitAdi;
	}
	public int getVakitSirasi() {
		return vakitSirasi;
	}
	public void setVakitSirasi(int vakitSirasi) {
		this.vakitSirasi = vakitSirasi;
	}
	
}
