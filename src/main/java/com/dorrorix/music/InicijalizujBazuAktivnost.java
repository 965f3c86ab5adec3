/*
 * Decides at launch whether the local song table must be rebuilt from the server JSON, does that
 * rebuild in two background steps, and then opens MainActivity. onCreate reads the filled flag and
 * the last check time from the default SharedPreferences. If the table is empty or the check
 * interval has passed, ParsirajGlavniJson starts the parse task. That task's onPostExecute then
 * goes straight to MainActivity, starts the write task, or shows a retry dialog. The parse task
 * fills listaUspavanki and verzijaJSONASaServera, which the write task and
 * SetujLokalnePromenljiveNakonObradeBaze read later, so a write must follow a successful parse.
 */
package com.dorrorix.music;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONObject;

public class InicijalizujBazuAktivnost extends Activity
{

	JSONParser jParserNovi;
	/**
	 * True once a full write has succeeded, as read from preferences in onCreate. Every failure
	 * path checks it to choose between showing a dialog and falling back to the songs already
	 * stored.
	 */
	private boolean bazaPopunjena = false;
	private boolean potrebanUpdate = true;
	private ProgressDialog pDialog;
	/**
	 * Set by the write task's background thread and read in its onPostExecute. upisiuBazu resets
	 * it to false before each attempt.
	 */
	private boolean errorwritingdb = false;

	//sve vezano za json
	private static final String TAG_VERZIJA_JSON = "version";
	/**
	 * The value under "songs" is an object whose member values are the song objects; the names
	 * they are stored under are only used to look them up.
	 */
	private static final String TAG_SONGS_PARRENT_JSON = "songs";
	private static final String TAG_IME = "title";
	private static final String TAG_AUTOR = "author";
	private static final String TAG_DUZINA = "lenght";
	private static final String TAG_STREAM = "url";
	private static final String TAG_WEBSAJT= "author_website";
	private static final String TAG_LYRICS = "lyrics";
	private static final String TAG_LICENCA = "licence";
	private static final String TAG_LICENCA_URL = "licence_url";
	private static final String TAG_PHOTO_URL = "image_url";
	private static final String TAG_JEZIK = "language";
	private static final String TAG_JEDINSTVEN_ID_SA_SERVERA = "id";
	private static final String TAG_PESMA_JE_ZA_ANDROID = "android";
	private static final String TAG_DOWNLOAD_ALLOWED = "download_allowed";
	private static final String TAG_PERFORMER = "performer";


	//pristup bazi
	DatabaseUspavanke bazaUspavanki;
	// pokazivci na task-ove
	ParsirajGlavniJsonAsyncTaskClass isparsirajJsontask;
	UpisiuBazuAsyncTaskClass upisiuBazuTask;
	//lista novoparsiranih uspavanki
	ArrayList<DatabaseElementUspavanka> listaUspavanki;
	//potrebne globalne promenljive
	int verzijaJSONAAplikacije;
	/**
	 * verzijaJSONAAplikacije is the version stored after the last good write, or -1 if there is
	 * none. verzijaJSONASaServera is the version just downloaded.
	 */
	int verzijaJSONASaServera;
	
	//Zahtevi mogu biti formirani u obliku AlertDialog.Builder
	AlertDialog.Builder builderNoInternet;
	AlertDialog.Builder builderLoseParsiranjeGlavniJson;
	AlertDialog.Builder builderLosUpisBaza;

	
	 /**
	  * Closes the database helper when the activity is destroyed. Any exception from close is
	  * ignored, so super.onDestroy still runs.
	  */
	 protected void onDestroy() 
	 {
	        try {
	        	bazaUspavanki.close(); } 
	        catch (Exception e) {}
	        super.onDestroy();
	 }

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);

		IncijalizujBuildereAlerte();
		
		// pokreni servis za pozadinsko pustanje
		getApplicationContext().startService(new Intent(getApplicationContext(), BackgroundPlayer.class));
		

		//otvara se pristup bazi
		this.bazaUspavanki = new DatabaseUspavanke(this);
		// With these defaults, a fresh install counts as an unfilled table with no stored version
		// (-1).
		this.bazaPopunjena = prefs.getBoolean(Staticke.KLJUC_BAZA_POPUNJENA, false);
		this.verzijaJSONAAplikacije = prefs.getInt(Staticke.KLJUC_VERZIJA_JSONA_APLIKACIJE, -1);
		
		// An unfilled table always needs a rebuild. A filled one is rebuilt only if more than
		// Staticke.vremeZaProveruJsona ms have passed since the stored check time. If no time is
		// stored, the current time is used, the difference comes out near zero, and the check is
		// skipped.
		if (!this.bazaPopunjena)
		{
			this.potrebanUpdate = true;
		}
		else // JE POPUNJENA
		{
			// proveri da li je proslo dovoljno vremena od ove poslednje provere i ako jeste onda je potrebno uraditi proveru ponovo, u suprotnom nije napuno potrebno
			if (System.currentTimeMillis() - VratiVremeZadnjeUspesneProvere() > Staticke.vremeZaProveruJsona)
				this.potrebanUpdate = true;
			else
			{
				this.potrebanUpdate = false;
			}
		}

		if (potrebanUpdate)
		{
			ParsirajGlavniJson();
		}
		else
		{
			PokreniGlavnuAktivnost();
		}
	}

	//#######################################################################################################################################################################################################################
	// akcije koje se preduzimaju
	//#######################################################################################################################################################################################################################
	
	
	//Parsira JSON i odradi nove instance task-ova i pokrece task za parsiranje glavnog json-a
	public void ParsirajGlavniJson()
	{
		//ako uredjaj nema pristup na internet
		if (!isOnline()) 
		{
			// Without a network a filled table is still usable, so only a first run is blocked.
			// That run gets the no-internet dialog, whose OK button closes the activity.
			if (this.bazaPopunjena== false)
			{
				builderNoInternet.show();
			}
			else // baza je vec popunjena
			{
				// pokreni glavnu aktivnost
				PokreniGlavnuAktivnost();
			}
		}
		else
		{
			// ukoliko ima pristup na internet onda parsira json
			jParserNovi = new JSONParser();
			// A fresh list per attempt keeps songs from a failed earlier parse out of the next
			// write. An AsyncTask can run only once, so each attempt also creates a new task.
			this.listaUspavanki= new ArrayList<DatabaseElementUspavanka>();
			this.isparsirajJsontask= new ParsirajGlavniJsonAsyncTaskClass();
			isparsirajJsontask.execute();
		}

	}

	
	//Task startuje tek nakon parsiranja JSON-a
	//Prolazi kroz listu novoparsiranih uspavnki i upisuje ih u bbazu
	public void upisiuBazu()
	{
		//Postavi vreme uspesne provere
		PodesiVremeZadnjeIspravneProvereJsonVerzije();
		// The check time stored above is recorded before the write begins, so the interval
		// restarts even if this write fails. Clearing the error flag lets a retry start clean.
		this.errorwritingdb = false;
		this.upisiuBazuTask= new UpisiuBazuAsyncTaskClass();
		upisiuBazuTask.execute();
	}
	
	
	//Proverava dostupnost internet konekcije
	public boolean isOnline() 
	{
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		boolean isConnected=false;
		if (cm != null) 
	    {
			  NetworkInfo[] netInfo = cm.getAllNetworkInfo();
		      for (NetworkInfo ni : netInfo) 
		      {
		    	  // Returns true if any WIFI or MOBILE network is both connected and available.
		    	  // Other network types are ignored, and a missing ConnectivityManager gives
		    	  // false.
		    	  if ((ni.getTypeName().equalsIgnoreCase("WIFI") || ni.getTypeName().equalsIgnoreCase("MOBILE")) && ni.isConnected() && ni.isAvailable())
		        		{ isConnected= true;}
		      }
        }
	     return  isConnected;
	 } 
	
	  public void PokreniGlavnuAktivnost()
	  {
		  Intent myIntent = new Intent(InicijalizujBazuAktivnost.this, MainActivity.class);
		  startActivity(myIntent);
		  // finish removes this activity, so Back from MainActivity does not return here.
		  finish();
	  }

	public String ObradiLinkStreama(String linkStreama)
	{
		String link;
		
		if(linkStreama.substring(4, 5).equals("s"))
		{
			link = linkStreama.substring(0, 4) + linkStreama.substring(5,linkStreama.length());
			return link;
		}
		return linkStreama;

	}

	public long VratiVremeZadnjeUspesneProvere()
	{
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// Falls back to the current time when nothing is stored, so the elapsed time computed in
		// onCreate is then about zero.
		return  prefs.getLong(Staticke.KLJUC_VREME_USPESNE_PROVERE_JSON, System.currentTimeMillis());
	}
	
	
	//   POSTAVLJAJU SE LOKALNE PROMENLJIVE NAKON  UPISIVANJA NOVIH USPAVANKI U BAZU
	
	
	public void SetujLokalnePromenljiveNakonObradeBaze(boolean potrebnoPokusajNapunitiBazuPonovo)
	{
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		
		// On success this marks the table filled and records the server version for later
		// comparisons. On failure it only clears the filled flag, so the next launch rebuilds even
		// within the interval, and a parse error then shows a dialog instead of falling back.
		if(!potrebnoPokusajNapunitiBazuPonovo)
		{
			// postavi bazu da je popunjena
			prefs.edit().putBoolean(Staticke.KLJUC_BAZA_POPUNJENA, Boolean.valueOf(true)).apply();
			
			// postavi KLJC za verziju trenutnog json-a
			prefs.edit().putInt(Staticke.KLJUC_VERZIJA_JSONA_APLIKACIJE, this.verzijaJSONASaServera).apply();
		}
		else
		{
			// postavi bazu da nije popunjena
			prefs.edit().putBoolean(Staticke.KLJUC_BAZA_POPUNJENA, Boolean.valueOf(false)).apply();
		}
	}
	
	//Postavlja vreme uspesne provere json verzije
		public void PodesiVremeZadnjeIspravneProvereJsonVerzije() 
		{
			Log.i("test_logike", "Podesava vreme provre jsona na trenutno ");
			
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
			// apply writes to disk asynchronously, but the new value is visible at once to later
			// reads in this process.
			prefs.edit().putLong(Staticke.KLJUC_VREME_USPESNE_PROVERE_JSON, System.currentTimeMillis()).apply();
		}
	
	//################################################################################################################################################
	//################################################################################################################################################
	//|                                                                    BUILDERI                                                                            |
	//################################################################################################################################################
	//################################################################################################################################################
	private void IncijalizujBuildereAlerte()
	{
		// The no-internet dialog cannot be dismissed except by pressing OK, which finishes the
		// activity.
		builderNoInternet= new AlertDialog.Builder(this);
		// act lets the anonymous listeners below finish this activity.
		final Activity act= this;
		builderNoInternet.setMessage(getResources().getString(R.string.nema_interneta))
			.setCancelable(false)
			.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() 
			{

			@Override
			public void onClick(DialogInterface dialog, int which) 
			{ act.finish();}

			});


			// Shown only when parsing failed on a first run. Retry reruns the connectivity check
			// and the whole parse.
			builderLoseParsiranjeGlavniJson= new AlertDialog.Builder(this);
			builderLoseParsiranjeGlavniJson.setMessage(getResources().getString(R.string.probaj_ponovo))
			.setCancelable(false)
			.setPositiveButton(getResources().getString(R.string.retry_txt), new DialogInterface.OnClickListener() 
			{

				@Override
				public void onClick(DialogInterface dialog, int which) 
				{
					ParsirajGlavniJson();
				}

			})
			.setNegativeButton(getResources().getString(R.string.exit_txt), new DialogInterface.OnClickListener() 
			{

				@Override
				public void onClick(DialogInterface dialog, int which) {
					act.finish();
				}

			});


			// Retry reruns only the write, using the list that was already parsed. This dialog is
			// cancelable, and cancelling it leaves the activity open with nothing further started.
			builderLosUpisBaza= new AlertDialog.Builder(this);
			builderLosUpisBaza.setMessage(getResources().getString(R.string.probaj_ponovo))
			.setCancelable(true)
			.setPositiveButton(getResources().getString(R.string.retry_txt), new DialogInterface.OnClickListener() 
			{

				@Override
				public void onClick(DialogInterface dialog, int which) 
				{
					upisiuBazu();
				}

			})
			.setNegativeButton(getResources().getString(R.string.exit_txt), new DialogInterface.OnClickListener() 
			{

				@Override
				public void onClick(DialogInterface dialog, int which) {
					act.finish();
				}

			});

	}

	//################################################################################################################################################
	//################################################################################################################################################
	//|                                                       KLASE KOJE SE IMPLEMENTIRAJU ZA ASYNCTASK-ove                                                                             |
	//################################################################################################################################################
	//################################################################################################################################################
	
	class ParsirajGlavniJsonAsyncTaskClass extends AsyncTask<String, String, ResultFromParsing> 
	{
		@Override
		protected void onPreExecute() 
		{
			super.onPreExecute();
			// The dialog cannot be cancelled by the user; onPostExecute dismisses it on every
			// outcome.
			pDialog = new ProgressDialog(InicijalizujBazuAktivnost.this);
			pDialog.setMessage(getResources().getString(R.string.skidanje_podataka_text));
			pDialog.setIndeterminate(false);
			pDialog.setCancelable(false);
			pDialog.show();
			Log.i("test_logike", "Pokrece parsiranje za glavni json");
		}

		@Override
		protected ResultFromParsing doInBackground(String... args) 
		{ 
			ArrayList<DatabaseElementUspavanka> listaFavorita= new ArrayList<DatabaseElementUspavanka>();
			
			try
			{
				// Uzmi novi JSON 
				JSONObject json = jParserNovi.getJSONFromUrl(Staticke.LINK_GLAVNI_JSON );
				Log.d("testjson", json.toString());
				// postavi verziju jsona koji je sa servera
				verzijaJSONASaServera= json.getInt(TAG_VERZIJA_JSON);

				// No rebuild happens when the table is filled and the stored version is at least
				// the server's. For example, stored 5 and server 5 go straight to MainActivity,
				// while a stored -1 always rebuilds.
				if (verzijaJSONAAplikacije >= verzijaJSONASaServera && bazaPopunjena)
				{
					ResultFromParsing rez= new ResultFromParsing();
					rez.setErrorParsing(false);
					rez.setGoToMainActivity(true);
					return rez;
				}
				
				
				
			//Uspavanke koje rade su pod root-om songs
				JSONObject songs = json.getJSONObject(TAG_SONGS_PARRENT_JSON);
				
				 // Current favourites and downloads are read before the table is replaced, so
				 // their flags and local paths can be carried over to the new rows by server id.
				 listaFavorita= bazaUspavanki.vratiSveFavorite();
				ArrayList<DatabaseElementUspavanka> listaDownloadovanih = bazaUspavanki.vratiSveDownloadovane();

				Iterator<?> keys = songs.keys();

				//prolazi kroz sve uspavanke i dodaje ih u listu uspavanki/ ako su za android
				int i=0;
				while( keys.hasNext())
				{
					JSONObject usp = songs.getJSONObject((String)keys.next() );
					DatabaseElementUspavanka uspavanka = new DatabaseElementUspavanka();
					// i counts every song object, including those not meant for Android, so row
					// IDs can skip numbers. For example, if the second entry is not for Android,
					// the next kept entry gets ID 3.
					i++;
					
					// These keys are required, and a missing one throws and fails the whole parse.
					// Lyrics and performer below fall back to defaults instead.
					String ime = usp.getString(TAG_IME);
					String stream = usp.getString(TAG_STREAM);
					String duzina = usp.getString(TAG_DUZINA);
					String autor = usp.getString(TAG_AUTOR);
					String websajt = usp.getString(TAG_WEBSAJT);
					String lyrics= Staticke.identifikator_pesma_nema_lyrics;

					try
					{
						lyrics = usp.getString(TAG_LYRICS);
					}
					catch (Exception e)
					{
						//posto nemam lyrics ostavi da ostana default clanka
					}
					String licenca = usp.getString(TAG_LICENCA);
					String licenca_url = usp.getString(TAG_LICENCA_URL);
					String photo_url= usp.getString(TAG_PHOTO_URL);
					String jezik = usp.getString(TAG_JEZIK);
					String performer = Staticke.identifikator_pesma_nema_performera;
					
					
					try
					{
						performer= usp.getString(TAG_PERFORMER);
						Log.i("test_za_performera", "pronasao je");
					}
					catch (Exception e)
					{
						Log.i("test_za_performera", "nija pronasao");

						//posto ga nemam ostavi kao defaultno
					}

					String songDownloadAllowed;
					String jediniId = usp.getString(TAG_JEDINSTVEN_ID_SA_SERVERA);
					boolean android = usp.getBoolean(TAG_PESMA_JE_ZA_ANDROID);
					boolean downloadAllowed= usp.getBoolean(TAG_DOWNLOAD_ALLOWED);
					// Flags are stored as the strings "1" and "0", and "0" is also the local path
					// of a song that has not been downloaded.
					String favoritId="0";
					String localniStreamPath="0";
					String isSongDownloaded="0";

					if (downloadAllowed)
					{ songDownloadAllowed="1";}
					else { songDownloadAllowed="0"; }
					//pronadji da li je pesma u listi favorit
					
					if (listaFavorita!=null && listaFavorita.size()>0)
					{
						for(int m=0; m<listaFavorita.size(); m++)
						{
							// The first matching favourite sets the flag and ends the search.
							if (listaFavorita.get(m).getJedinstvenIdSaServera()!=null && listaFavorita.get(m).getJedinstvenIdSaServera().equals(jediniId))
							{
								favoritId="1";
								break;
							}
						}
					}
					
					//pokusaj da pronadjes item koji na osnovu bravog id-a sa servera
					if (listaDownloadovanih!=null && listaDownloadovanih.size()>0)
					{
						for(int z=0; z<listaDownloadovanih.size(); z++)
						{
							// There is no break here, so if several downloads share the id, the
							// last one's local path is used.
							if (listaDownloadovanih.get(z).getJedinstvenIdSaServera()!=null && listaDownloadovanih.get(z).getJedinstvenIdSaServera().equals(jediniId))
							{
								isSongDownloaded="1";
								localniStreamPath = listaDownloadovanih.get(z).getLokalnaAdresa();
							}
						}
					}
					
					// MORAM ISPRAVITI LINK STREAMA <<HTTP UMESTO HTTPS
					if (android)
					{
						// Only songs flagged for Android are kept; the others are parsed, counted
						// and discarded.
						stream= ObradiLinkStreama(stream);
						uspavanka.setID(i);
						uspavanka.setIme(ime);
						uspavanka.setStream(stream);
						uspavanka.setDuzina(duzina);
						uspavanka.setAutor(autor);
						uspavanka.setWebsite(websajt);
						uspavanka.setLyrics(lyrics);
						uspavanka.setLicenca(licenca);
						uspavanka.setLicencaUrl(licenca_url);
						uspavanka.setPhotoUrl(photo_url);
						uspavanka.setJezik(jezik);
						uspavanka.setFavorit(favoritId);
						uspavanka.setLokalnaAdresa(localniStreamPath);
						uspavanka.setJedinstvenIdSaServera(jediniId);
						uspavanka.setSongDownloadAllowed(songDownloadAllowed);
						uspavanka.setSongDownloaded(isSongDownloaded);
						uspavanka.setSongPerformer(performer);
						listaUspavanki.add(uspavanka);
					}
				}
			}
			catch(Exception e) 
			{ 
				// Any exception while fetching or reading the JSON ends the parse with the error
				// flag set. Songs already added stay in listaUspavanki but are not written.
				Log.e("log_err" , "eroor" + e.getMessage());
				ResultFromParsing rez= new ResultFromParsing();
				rez.setErrorParsing(true);
				return rez;
			}

			ResultFromParsing rez= new ResultFromParsing();
			rez.setErrorParsing(false);
			return rez;

		}

		protected void onPostExecute(ResultFromParsing result) 
		{
			// There are three outcomes: go to MainActivity when no rebuild is needed, start the
			// write after a clean parse, or after an error either show the retry dialog on a first
			// run or fall back to the stored songs.
			pDialog.dismiss();

			//verzija json-a nije novija, nema potrebe za upisom u bazu
			if (result.isGoToMainActivity())
			{
				PokreniGlavnuAktivnost();
			}
			else
			{
				if (!result.isErrorParsing())
				{
					//upise novi json u bazu ukoliko nije doslo do neocekivane greske u parsiranju
					upisiuBazu();
				}
				else
				{
					// ukoliko je doslo do greske i baza je vec popunjena preskoci na ucitavanje glavne aktivnosti
					if (!bazaPopunjena)
						builderLoseParsiranjeGlavniJson.show();
					else
						PokreniGlavnuAktivnost();
				}

				
			}
			super.onPostExecute(result);
		}
	}

	//Upisuje uspavanke iz liste u bazu i pokrece glavnu aktivnost
	class UpisiuBazuAsyncTaskClass extends AsyncTask<String, String, String>
	{
		@Override
		protected void onPreExecute() 
		{
			super.onPreExecute();
		}


		@Override
		protected String doInBackground(String... args) 
		{
			//UPISIVANJE U BAZU
			try
			{
				// the delete is in the transaction, so a failed write leaves the old songs in place
				bazaUspavanki.vratiPokazivacNaBazu().beginTransaction();
				try
				{
				//izbrisi sve uspavanke iz baze
				bazaUspavanki.izbrisiSveUspavanke();
				
				// Column names must match the table that DatabaseUspavanke works with. The ID set
				// during parsing is not written here.
				for(int j=0; j<listaUspavanki.size(); j++)
				{
					ContentValues values= new ContentValues();
					values.put("IME", listaUspavanki.get(j).getIme() );
					values.put("STREAM", listaUspavanki.get(j).getStream());
					values.put("DUZINA", listaUspavanki.get(j).getDuzina());
					values.put("AUTOR", listaUspavanki.get(j).getAutor());
					values.put("WEBSAJT", listaUspavanki.get(j).getWebsite());
					values.put("LYRICS", listaUspavanki.get(j).getLyrics());
					values.put("LICENCA", listaUspavanki.get(j).getLicenca());
					values.put("LICENCA_URL", listaUspavanki.get(j).getLicencaUrl());
					values.put("KEY_PHOTO_URL", listaUspavanki.get(j).getPhotoUrl());
					values.put("JEZIK", listaUspavanki.get(j).getJezik());
					values.put("FAVORIT", listaUspavanki.get(j).getFavorit());
					values.put("LOKALNA_ADRESA", listaUspavanki.get(j).getLokalnaAdresa());
					values.put("KEY_JEDINSTVEN_ID_SA_SERVERA", listaUspavanki.get(j).getJedinstvenIdSaServera());
					values.put("KEY_SONG_DOWNLOAD_ALLOWED", listaUspavanki.get(j).getSongDownloadAllowed());
					values.put("KEY_SONG_DOWNLOADED", listaUspavanki.get(j).getSongDownloaded());
					values.put("KEY_SONG_PERFORMER", listaUspavanki.get(j).getSongPerformer());
					// uzimam referencu na bazu i pokusava da ubaci VALUES u tabelu
					bazaUspavanki.vratiPokazivacNaBazu().insert("tabela_uspavanke", null, values);
				}
				// This is reached only if every insert returned without throwing. endTransaction
				// in the finally block commits when this mark is set and rolls back otherwise.
				bazaUspavanki.vratiPokazivacNaBazu().setTransactionSuccessful();
				}
				finally
				{
				bazaUspavanki.vratiPokazivacNaBazu().endTransaction();
				}
		      }
			catch (Exception e) 
			{
				// Any failure, including one in beginTransaction itself, is reported through the
				// shared flag rather than the return value.
				errorwritingdb=true;
			}
			return null;
		}

		protected void onPostExecute(String file_url) 
		{
			runOnUiThread(new Runnable() 
			{
				public void run()
				{
					// onPostExecute already runs on the main thread, where runOnUiThread runs the
					// block at once. On success the preferences are updated before MainActivity
					// starts. On failure the table is marked unfilled and the retry dialog is
					// shown.
					if (errorwritingdb==false)
					{
						SetujLokalnePromenljiveNakonObradeBaze(false);
						PokreniGlavnuAktivnost();
					}
					else
					{
						//greska prilikom upisa u bazu
						SetujLokalnePromenljiveNakonObradeBaze(true);
						builderLosUpisBaza.show();
					}
				}
			});
	    		super.onPostExecute(file_url);
		}
	}
	
	/**
	 * Both flags default to false. The parse task sets goToMainActivity only when the stored
	 * version is current.
	 */
	class ResultFromParsing
	{
		boolean goToMainActivity;
		boolean errorParsing;
		
		ResultFromParsing()
		{
			goToMainActivity=false;
			errorParsing= false;
		}
		
		public boolean isGoToMainActivity()
		{
			return goToMainActivity;
		}

		public boolean isErrorParsing()
		{
			return errorParsing;
		}
		
		public void setGoToMainActivity(boolean goToMainActivity)
		{
			this.goToMainActivity = goToMainActivity;
		}
		
		public void setErrorParsing(boolean errorParsing)
		{
			this.errorParsing = errorParsing;
		}
	}

}
