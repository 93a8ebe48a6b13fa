/*
 * Holds a country's name and whether it has states; hasState starts false.
 */
package com.draverio.ezan7.util.pirimitives;

public class Ulke {
	
	String adi;
	boolean hasState=false;
	public String getAdi() {
		return adi;
	}
	public void setAdi(String adi) {
		this.adi = adi;
	}
	public boolean isHasState() {
		return hasState;
	}
	public void setHasState(boolean hasState) {
		this.hasState = hasState;
	}
	

}
