package com.draverio.ezan7.util;

import com.draverio.ezan7.util.pirimitives.Gun;
import com.draverio.ezan7.util.pirimitives.Sehir;
import com.draverio.ezan7.util.pirimitives.Ulke;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * Reads countries, states, cities and days of times from the prayer-times service. Every call
 * asks EzanSession for a session key first. A failed request gives an empty list.
 */
public class ServiceHelper {

	/**
	 * The service's base address. The system property "ezan.servis" points it elsewhere, for
	 * example at the replacement in stubs/ on this machine.
	 */
	public static String adres() {
		return System.getProperty("ezan.servis", "http://svc.sessionhost.example");
	}

	private static JSONArray getir(String yol) throws Exception {
		HttpClient httpClient = new DefaultHttpClient();
		HttpGet httpget = new HttpGet(adres() + "/global.svc/" + yol + (yol.contains("?") ? "&" : "?") + "s=" + EzanSession.getSessionKey());
		HttpResponse response = httpClient.execute(httpget);
		return new JSONArray(EntityUtils.toString(response.getEntity(), "UTF-8"));
	}

	private static String kodla(String s) throws Exception {
		return URLEncoder.encode(s, "UTF-8");
	}

	public static ArrayList<Ulke> UlkeleriGetir() {
		ArrayList<Ulke> ulkeler = new ArrayList<Ulke>();
		try {
			JSONArray a = getir("ulkeler/json");
			for (int i = 0; i < a.length(); i++) {
				Ulke u = new Ulke();
				u.setAdi(a.getJSONObject(i).getString("adi"));
				u.setHasState(a.getJSONObject(i).getBoolean("eyaletli"));
				ulkeler.add(u);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ulkeler;
	}

	public static ArrayList<Sehir> EyaletleriGetir(String ulke) {
		ArrayList<Sehir> eyaletler = new ArrayList<Sehir>();
		try {
			JSONArray a = getir("eyaletler/json?ulke=" + kodla(ulke));
			for (int i = 0; i < a.length(); i++) {
				Sehir s = new Sehir();
				s.setAdi(a.getJSONObject(i).getString("adi"));
				eyaletler.add(s);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return eyaletler;
	}

	public static ArrayList<Sehir> SehirleriGetir(String ulke, String eyalet) {
		ArrayList<Sehir> sehirler = new ArrayList<Sehir>();
		try {
			JSONArray a = getir("sehirler/json?ulke=" + kodla(ulke) + "&eyalet=" + kodla(eyalet));
			for (int i = 0; i < a.length(); i++) {
				JSONObject o = a.getJSONObject(i);
				Sehir s = new Sehir();
				s.setAdi(o.getString("adi"));
				s.setRemoteId(o.getString("id"));
				s.setLat((float) o.getDouble("lat"));
				s.setLon((float) o.getDouble("lon"));
				sehirler.add(s);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sehirler;
	}

	/**
	 * Days come as "dd.MM.yyyy" and times as "HH:mm", read in the device's time zone, so a day's
	 * tarih is its local midnight. A day without a kible time keeps kible null.
	 */
	public static ArrayList<Gun> diyanetVakitleriGetir(String remoteId) {
		ArrayList<Gun> gunler = new ArrayList<Gun>();
		ParseUtil pu = new ParseUtil();
		try {
			JSONArray a = getir("vakitler/json?id=" + kodla(remoteId));
			for (int i = 0; i < a.length(); i++) {
				JSONObject o = a.getJSONObject(i);
				String t = o.getString("tarih");
				Gun g = new Gun();
				g.setTarih(pu.parseBaseStringtoDate(t));
				g.setImsak(pu.parseTrueStringtoDate(t + " " + o.getString("imsak") + ":00"));
				g.setGunes(pu.parseTrueStringtoDate(t + " " + o.getString("gunes") + ":00"));
				g.setOgle(pu.parseTrueStringtoDate(t + " " + o.getString("ogle") + ":00"));
				g.setIkindi(pu.parseTrueStringtoDate(t + " " + o.getString("ikindi") + ":00"));
				g.setAksam(pu.parseTrueStringtoDate(t + " " + o.getString("aksam") + ":00"));
				g.setYatsi(pu.parseTrueStringtoDate(t + " " + o.getString("yatsi") + ":00"));
				g.setKible(o.has("kible") ? pu.parseTrueStringtoDate(t + " " + o.getString("kible") + ":00") : null);
				gunler.add(g);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return gunler;
	}

}
