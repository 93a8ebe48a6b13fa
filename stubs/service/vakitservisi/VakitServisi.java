/*
 * Replacement for the prayer-times service that the app talks to (that server can't be had here).
 * It serves session ids and, to holders of a valid session key, the countries, states, cities and
 * 30 days of times of stubs/service/yerler.json. Times are computed from each city's coordinates
 * in its own time zone by the served com.batoulapps.adhan library; a day's kible time is the
 * moment the sun stands in the qibla direction from the city.
 * Run: mvn -q test-compile exec:java -Dexec.classpathScope=test -Dexec.mainClass=vakitservisi.VakitServisi -Dexec.args=8080
 */
package vakitservisi;

import com.batoulapps.adhan.CalculationMethod;
import com.batoulapps.adhan.Coordinates;
import com.batoulapps.adhan.PrayerTimes;
import com.batoulapps.adhan.Qibla;
import com.batoulapps.adhan.data.DateComponents;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

public class VakitServisi {

    private final HttpServer server;
    private final JSONArray ulkeler;
    private final Set<Integer> anahtarlar = Collections.synchronizedSet(new HashSet<Integer>());
    private final SecureRandom random = new SecureRandom();

    /**
     * The places file is read and parsed once, before the server binds, so a missing or malformed
     * file fails the constructor and no port is opened.
     */
    public VakitServisi(int port, String yerler) throws Exception {
        ulkeler = new JSONArray(new String(Files.readAllBytes(Paths.get(yerler)), StandardCharsets.UTF_8));
        // Binds to the loopback address only. A port of 0 lets the system pick a free one, which
        // getPort then reports; the backlog of 0 means the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        // Every path under this prefix reaches cevapla, which picks the endpoint by exact path
        // comparison.
        server.createContext("/global.svc/", this::cevapla);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void durdur() {
        server.stop(0);
    }

    public static void main(String[] args) throws Exception {
        // Without arguments the server uses port 8080 and the places file under stubs/service,
        // read relative to the working directory.
        VakitServisi s = new VakitServisi(args.length > 0 ? Integer.parseInt(args[0]) : 8080,
                args.length > 1 ? args[1] : "stubs/service/yerler.json");
        System.out.println("Service replacement on http://127.0.0.1:" + s.getPort() + " (set -Dezan.servis to it)");
    }

    private void cevapla(HttpExchange ex) {
        try {
            String yol = ex.getRequestURI().getPath();
            Map<String, String> q = parametreler(ex.getRequestURI().getRawQuery());
            if (yol.equals("/global.svc/sessionid/json")) {
                // The key the app computes from "<carpilan><s>" is carpilan * s(s-1)/2.
                int carpilan = 1 + random.nextInt(99999);
                // s stays in 2..9, so it is always the single last digit of the reply. For
                // example, carpilan 12345 and s 4 give the reply "123454" and the stored key
                // 12345*4*3/2 = 74070. The largest key, 99999*36, fits in an int.
                int s = 2 + random.nextInt(8);
                anahtarlar.add(carpilan * s * (s - 1) / 2);
                yaz(ex, 200, "" + carpilan + s);
                return;
            }
            // Every other endpoint needs a key issued earlier. A missing or non-numeric s becomes
            // 0 through sayi, and 0 is never stored because every key is at least 1*2*1/2 = 1.
            if (!anahtarlar.contains(sayi(q.get("s")))) {
                yaz(ex, 403, "gecersiz oturum");
                return;
            }
            JSONArray cevap = new JSONArray();
            if (yol.equals("/global.svc/ulkeler/json")) {
                for (int i = 0; i < ulkeler.length(); i++) {
                    JSONObject u = ulkeler.getJSONObject(i);
                    // eyaletli tells the client whether it must list states before it can ask for
                    // cities.
                    cevap.put(new JSONObject().put("adi", u.getString("adi")).put("eyaletli", u.has("eyaletler")));
                }
            } else if (yol.equals("/global.svc/eyaletler/json")) {
                // A country without states gives an empty array rather than an error, but an
                // unknown country name throws and ends as a 404.
                JSONArray eyaletler = bul(ulkeler, q.get("ulke")).optJSONArray("eyaletler");
                for (int i = 0; eyaletler != null && i < eyaletler.length(); i++)
                    cevap.put(new JSONObject().put("adi", eyaletler.getJSONObject(i).getString("adi")));
            } else if (yol.equals("/global.svc/sehirler/json")) {
                JSONObject ulke = bul(ulkeler, q.get("ulke"));
                // For a country with states the eyalet parameter is required, because the city
                // list lives inside the chosen state.
                JSONArray sehirler = ulke.has("eyaletler")
                        ? bul(ulke.getJSONArray("eyaletler"), q.get("eyalet")).getJSONArray("sehirler")
                        : ulke.getJSONArray("sehirler");
                for (int i = 0; i < sehirler.length(); i++) {
                    JSONObject s = sehirler.getJSONObject(i);
                    cevap.put(new JSONObject().put("id", s.getString("id")).put("adi", s.getString("adi"))
                            .put("lat", s.getDouble("lat")).put("lon", s.getDouble("lon")));
                }
            } else if (yol.equals("/global.svc/vakitler/json")) {
                cevap = gunler(sehir(q.get("id")));
            } else {
                yaz(ex, 404, "yok");
                return;
            }
            yaz(ex, 200, cevap.toString());
        } catch (Exception e) {
            // Unknown names, unknown city ids and missing JSON fields all end here, so the client
            // cannot tell them apart from an unknown path.
            yaz(ex, 404, "yok");
        }
    }

    /** 30 days from today in the city's time zone. */
    static JSONArray gunler(JSONObject sehir) throws Exception {
        // An unrecognised zone id gives GMT, so the times are still produced, only shifted.
        TimeZone tz = TimeZone.getTimeZone(sehir.getString("zaman"));
        Coordinates yer = new Coordinates(sehir.getDouble("lat"), sehir.getDouble("lon"));
        double kible = new Qibla(yer).direction;
        SimpleDateFormat tarih = new SimpleDateFormat("dd.MM.yyyy");
        SimpleDateFormat saat = new SimpleDateFormat("HH:mm");
        tarih.setTimeZone(tz);
        saat.setTimeZone(tz);
        // The calendar starts at the current instant in the city's zone, so "today" is the city's
        // date and not the server's.
        Calendar gun = Calendar.getInstance(tz);
        JSONArray cevap = new JSONArray();
        for (int i = 0; i < 30; i++) {
            // Calendar months run from 0, while DateComponents wants 1 to 12.
            PrayerTimes pt = new PrayerTimes(yer, new DateComponents(gun.get(Calendar.YEAR), gun.get(Calendar.MONTH) + 1,
                    gun.get(Calendar.DAY_OF_MONTH)), CalculationMethod.MUSLIM_WORLD_LEAGUE.getParameters());
            JSONObject o = new JSONObject().put("tarih", tarih.format(gun.getTime()))
                    .put("imsak", saat.format(pt.fajr)).put("gunes", saat.format(pt.sunrise))
                    .put("ogle", saat.format(pt.dhuhr)).put("ikindi", saat.format(pt.asr))
                    .put("aksam", saat.format(pt.maghrib)).put("yatsi", saat.format(pt.isha));
            // The first minute of daylight at which the sun's azimuth reaches the qibla bearing.
            for (long t = pt.sunrise.getTime(); t < pt.maghrib.getTime(); t += 60000) {
                // The scan steps one minute at a time between sunrise and maghrib. If the azimuth
                // never reaches the qibla bearing in daylight, the day's object has no kible key
                // at all.
                if (gunesAzimutu(t, yer.latitude, yer.longitude) >= kible) {
                    o.put("kible", saat.format(new Date(t)));
                    break;
                }
            }
            cevap.put(o);
            // Stepping by calendar date, not by 24 hours, keeps each entry on the next local day
            // across daylight-saving changes.
            gun.add(Calendar.DATE, 1);
        }
        return cevap;
    }

    /** The sun's azimuth in degrees clockwise from north at the instant t (ms, UTC). */
    static double gunesAzimutu(long t, double lat, double lon) {
        // n is days since the epoch 2451545.0. The Unix epoch falls at 2440587.5, so t = 0 gives n
        // = -10957.5.
        double n = t / 86400000.0 + 2440587.5 - 2451545.0;
        // g is the sun's mean anomaly, and the next line turns it into the apparent ecliptic
        // longitude.
        double g = Math.toRadians(357.528 + 0.9856003 * n);
        double boylam = Math.toRadians(280.460 + 0.9856474 * n + 1.915 * Math.sin(g) + 0.020 * Math.sin(2 * g));
        // egim is the obliquity of the ecliptic, which shrinks slowly with n.
        double egim = Math.toRadians(23.439 - 0.0000004 * n);
        double ra = Math.atan2(Math.cos(egim) * Math.sin(boylam), Math.cos(boylam));
        double dec = Math.asin(Math.sin(egim) * Math.sin(boylam));
        // Greenwich sidereal time plus the east longitude gives the local sidereal angle, and
        // subtracting the right ascension gives the sun's hour angle.
        double h = Math.toRadians(280.46061837 + 360.98564736629 * n + lon) - ra;
        double f = Math.toRadians(lat);
        // atan2 gives the azimuth from south in -180..180. Adding 180 turns it into a bearing from
        // north in 0..360.
        double az = Math.toDegrees(Math.atan2(Math.sin(h), Math.cos(h) * Math.sin(f) - Math.tan(dec) * Math.cos(f))) + 180;
        // The modulo maps exactly 360 back to 0, so results stay in [0, 360).
        return az % 360;
    }

    /**
     * Cities are searched across every country and state in order, and the first id match wins.
     */
    private JSONObject sehir(String id) throws Exception {
        for (int i = 0; i < ulkeler.length(); i++) {
            JSONObject u = ulkeler.getJSONObject(i);
            JSONArray eyaletler = u.optJSONArray("eyaletler");
            // When a country has no states, the loop runs once and reads the country's own city
            // list.
            for (int j = 0; j < (eyaletler == null ? 1 : eyaletler.length()); j++) {
                JSONArray sehirler = eyaletler == null ? u.getJSONArray("sehirler") : eyaletler.getJSONObject(j).getJSONArray("sehirler");
                for (int k = 0; k < sehirler.length(); k++)
                    if (sehirler.getJSONObject(k).getString("id").equals(id)) return sehirler.getJSONObject(k);
            }
        }
        throw new Exception("sehir yok: " + id);
    }

    /**
     * The match is exact and case-sensitive. A null name never matches, so it throws.
     */
    private static JSONObject bul(JSONArray liste, String adi) throws Exception {
        for (int i = 0; i < liste.length(); i++)
            if (liste.getJSONObject(i).getString("adi").equals(adi)) return liste.getJSONObject(i);
        throw new Exception("yok: " + adi);
    }

    /**
     * Both null and non-numeric text fall to 0.
     */
    private static int sayi(String s) {
        try {
            return Integer.parseInt(s);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * The raw query is split on '&', and only the values are URL-decoded. Pairs with no '=' or an
     * empty name are dropped, and a repeated name keeps its last value.
     */
    private static Map<String, String> parametreler(String sorgu) throws Exception {
        Map<String, String> q = new HashMap<String, String>();
        if (sorgu != null)
            for (String p : sorgu.split("&")) {
                int i = p.indexOf('=');
                if (i > 0) q.put(p.substring(0, i), URLDecoder.decode(p.substring(i + 1), "UTF-8"));
            }
        return q;
    }

    private static void yaz(HttpExchange ex, int kod, String govde) {
        try {
            byte[] b = govde.getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            // The length is taken from the UTF-8 bytes, not the string length, because Turkish
            // letters take two bytes.
            ex.sendResponseHeaders(kod, b.length);
            OutputStream os = ex.getResponseBody();
            os.write(b);
            // Closing the body stream completes the exchange. Errors while writing are only
            // printed, so the handler still returns normally.
            os.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
