/*
 * Downloads a URL over an HttpURLConnection instrumented by Firebase Performance Monitoring and
 * parses the response body into a JSONObject. getJSONFromUrl reads the body through
 * inputStreamToString and keeps both the text and the result in fields, which stay set between
 * calls.
 */
package com.dorrorix.music;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONParser 
{

    InputStream is = null;
    JSONObject jObj = null;
    String json = "";

    // konstruktor
    public JSONParser() 
    {}


    public JSONObject getJSONFromUrl(String url) throws Exception
    {
        HttpURLConnection urlConnection;

        try 
        { //Konekcija na odredjeni URL
        	URL url2 = new URL(url);
        	urlConnection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url2.openConnection());
        	urlConnection.connect();
        	
        	try (InputStream in = urlConnection.getInputStream())
        	{
	        	json= inputStreamToString(in).toString(); 
        	}
        	catch(Exception e)
        	{
        		// ukoliko nije uspelo povezivanje generiser ovu excpetion
        		json=null;
        		// Every failure, whether in connecting, reading or parsing, surfaces as a new
        		// Exception with no message or cause, so callers learn only that the call failed.
        		throw new Exception();
        	}
        	try 
        	{
        	    jObj = new JSONObject(json);
        	} 
        	catch (JSONException e) { throw new Exception();}
        }
        catch(Exception e)
        {
        	//ukoliko nije uspelo povezivanje
        	throw new Exception();
       }

        // vrati JSON objekat
        return jObj;

    }

	private StringBuilder inputStreamToString(InputStream is) throws IOException 
	{
	String rLine = "";
	StringBuilder answer = new StringBuilder();

	BufferedReader rd = new BufferedReader(new InputStreamReader(is));
	// readLine strips line breaks, so the lines are joined with nothing between them.
	while ((rLine = rd.readLine()) != null) 
	{
		answer.append(rLine);
	 }
	return answer;
	}

}
