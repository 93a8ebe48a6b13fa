/*
 * Requests a session id from the service and turns it into an integer key. The response body is
 * read in full, trimmed, and split into a trailing digit and the number before it, which together
 * give the result.
 */
package com.draverio.ezan7.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class EzanSession {
	
	/**
	 * Returns 0 when the request, the read or the parsing fails.
	 */
	public static int getSessionKey()
    {
    	int toReturn = 0,s;
		
    	
    	HttpClient httpClient = new DefaultHttpClient();
    	
    	HttpGet httpget = new HttpGet(ServiceHelper.adres() + "/global.svc/sessionid/json");
    	try {
    		String key = "";
    	    HttpResponse response = httpClient.execute(httpget);

    	    HttpEntity entity = response.getEntity();
    	    if (entity != null) {
    	    	InputStream instream = entity.getContent();
    	        BufferedReader reader = new BufferedReader(new InputStreamReader(instream));
    	        StringBuilder sb = new StringBuilder();
    	        String line = null;
    	        try {
    	            // Each line gets a trailing newline, which the later trim removes.
    	            while ((line = reader.readLine()) != null) {
    	                sb.append(line + "\n");
    	            }
    	        } catch (IOException e) {             e.printStackTrace(); }
    	        finally {
    	            // Closes the stream even when reading failed partway.
    	            try {                 instream.close();             } 
    	            catch (IOException e) { e.printStackTrace(); }
    	        }
    	        key = sb.toString().trim();
    	    }
    	    // last digit is the factor count, the rest is the multiplied base
    	    s = Integer.parseInt(key.subSequence(key.length() -1, key.length()).toString());
    	    int carpilan = Integer.parseInt(key.subSequence(0, key.length() -1).toString());
    	    // With key "1235", s is 5 and carpilan 123, so the loop adds 123*4 + 123*3 + 123*2 +
    	    // 123*1 = 1230; in general the result is carpilan * s * (s - 1) / 2, a last digit of 0
    	    // or 1 gives 0, and large values wrap in int arithmetic.
    	    s--;
    	    while (s > 0){
    	    	toReturn += carpilan * s;
    	    	s--;
    	    }
    	    
    	} catch (Exception e) {
    	        // toReturn changes only in the loop, which cannot throw, so any failure, such as a
    	        // network error, an empty body making subSequence get a negative index, a
    	        // one-character key or a non-numeric key, returns 0.
    	        return toReturn;
    	    }
    	return toReturn;

    }
		
	
}
