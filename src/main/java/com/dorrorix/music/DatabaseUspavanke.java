/*
 * Keeps a local SQLite table of song records, one row per song keyed by an integer ID, and maps
 * its rows to DatabaseElementUspavanka objects. onCreate builds the full schema on a fresh
 * install, while onUpgrade adds any of three later columns that an older table lacks. The
 * favourite and downloaded flags are stored as the text "1" or "0": setFavorite and setDownloaded
 * write them, isFavorite and isDownloaded read them back, and the list queries filter on them.
 * Every method works through the helper's writable database, and isFavorite, isDownloaded and
 * getLokalnaAdresa close that handle after reading.
 */
package com.dorrorix.music;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;

public class DatabaseUspavanke extends SQLiteOpenHelper {
	
	private Context context;
	/**
	 * File name of the database that SQLiteOpenHelper opens or creates in the app's private
	 * storage.
	 */
	private static final String DATABASE_NAME = "uspavanke";
	
	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade on any device whose stored version
	 * is lower, the next time the database is opened.
	 */
	private static final int DATABASE_VERSION = 10;
	
	//imena tabela
	public static final String TABLE_USPAVANKE = "tabela_uspavanke";
	
	
	/**
	 * Column names, used throughout the queries below. isFavorite, isDownloaded and
	 * getLokalnaAdresa spell the names FAVORIT, KEY_SONG_DOWNLOADED and LOCALNA_ADRESA's value
	 * LOKALNA_ADRESA as literal strings, so renaming one of these constants also means editing
	 * those query strings.
	 */
	public static final String KEY_ID = "ID";
	public static final String KEY_IME = "IME";
	public static final String KEY_STREAM = "STREAM";
	public static final String KEY_DUZINA = "DUZINA";
	public static final String KEY_AUTOR = "AUTOR";
	public static final String KEY_WEBSAJT = "WEBSAJT";
	public static final String KEY_LYRICS = "LYRICS";
	public static final String KEY_LICENCA = "LICENCA";
	public static final String KEY_LICENCA_URL = "LICENCA_URL";
	/**
	 * The stored column name here is the text "KEY_PHOTO_URL", prefix included; queries reach it
	 * only through this constant.
	 */
	public static final String KEY_PHOTO_URL = "KEY_PHOTO_URL";	
	public static final String KEY_JEZIK = "JEZIK";	
	public static final String KEY_FAVORIT = "FAVORIT";
	public static final String KEY_LOKALNA_ADRESA = "LOKALNA_ADRESA";
	public static final String KEY_JEDINSTVEN_ID_SA_SERVERA = "KEY_JEDINSTVEN_ID_SA_SERVERA";
	public static final String KEY_SONG_DOWNLOADED = "KEY_SONG_DOWNLOADED";
	public static final String KEY_SONG_DOWNLOAD_ALLOWED = "KEY_SONG_DOWNLOAD_ALLOWED";
	public static final String KEY_SONG_PERFORMER = "KEY_SONG_PERFORMER";
	
	
	
	//konstruktor
	public DatabaseUspavanke(Context c) {
		// A null cursor factory makes rawQuery return the platform's default cursor type.
		super(c, DATABASE_NAME, null, DATABASE_VERSION);
	}
	
	
	/**
	 * Runs once, only when the database file does not exist yet, so it must create every column
	 * that the read methods look up by name.
	 */
	@Override
	public void onCreate(SQLiteDatabase dbUspavanke) {
		
		// KEY_ID is declared INTEGER PRIMARY KEY, which in SQLite makes it an alias of the rowid,
		// so each ID is unique. Every other column is TEXT, including the flag columns that hold
		// "1" or "0".
		String CREATE_TABLE_USPAVANKA = "CREATE TABLE " + TABLE_USPAVANKE + "(" +
										KEY_ID + " INTEGER PRIMARY KEY," +							
										KEY_IME + " TEXT," +
										KEY_STREAM + " TEXT," +	
										KEY_DUZINA + " TEXT," +
										KEY_AUTOR + " TEXT," +
										KEY_WEBSAJT + " TEXT," +
										KEY_LYRICS + " TEXT," +
										KEY_LICENCA + " TEXT," +										
										KEY_LICENCA_URL + " TEXT," +
										KEY_PHOTO_URL + " TEXT," +
										KEY_JEZIK + " TEXT," +
										KEY_FAVORIT + " TEXT," +
										KEY_LOKALNA_ADRESA + " TEXT," +
										KEY_JEDINSTVEN_ID_SA_SERVERA + " TEXT," +
										KEY_SONG_DOWNLOADED + " TEXT," +
										KEY_SONG_DOWNLOAD_ALLOWED + " TEXT," +
										KEY_SONG_PERFORMER + " TEXT" +
										")";			         
		
		
		dbUspavanke.execSQL(CREATE_TABLE_USPAVANKA);
		Log.i("test_za_upgrade", "prolazi kroz on create");
	}

	/**
	 * The version numbers are ignored. Each of the three columns is checked on its own and added
	 * only if it is missing, so the method works from any older schema and can run again without
	 * adding a column twice.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.i("test_za_upgrade", "prolazi kroz upgrade");
		
		boolean downloadAllowedColumnExists=false;
		
		// The query is used only for its column list, which comes from the table schema, so the
		// check works even on an empty table.
		Cursor cursor = db.rawQuery("SELECT  * FROM "+TABLE_USPAVANKE+" ORDER BY "+KEY_ID, null);
		try {
			// getColumnIndex returns -1 for a name that is not in the result. If the lookup
			// throws, the empty catch leaves the flag false and the ALTER below runs.
			if(cursor.getColumnIndex(KEY_SONG_DOWNLOAD_ALLOWED) != -1)
			downloadAllowedColumnExists=true;
		} catch (Exception e) {
		}
		cursor.close();
		
		if(!downloadAllowedColumnExists){//nema kolone
			Log.i("test_za_upgrade", "dodaje kolonu download allowed");
			// ADD COLUMN appends the column at the end of the table, and existing rows get NULL.
			// The readers look columns up by name, so their position does not matter.
			db.execSQL("ALTER TABLE "+TABLE_USPAVANKE+" ADD COLUMN "+KEY_SONG_DOWNLOAD_ALLOWED+" TEXT");
		}	
		
		//********
				boolean downloadedColumnExists=false;
				
				Cursor cursor1 = db.rawQuery("SELECT  * FROM "+TABLE_USPAVANKE+" ORDER BY "+KEY_ID, null);
				try {
					if(cursor1.getColumnIndex(KEY_SONG_DOWNLOADED) != -1)
					downloadedColumnExists=true;
				} catch (Exception e) {
				}
				cursor1.close();
				
				if(!downloadedColumnExists){//nema kolone
					Log.i("test_za_upgrade", "dodaje kolonu downloaded");
					// The default gives every existing row the value '0' rather than NULL. A row
					// holding '0' matches the KEY_SONG_DOWNLOADED!=1 filter in
					// vratiSveNeDownloadovane, while a NULL row matches neither that filter nor
					// the =1 filter.
					db.execSQL("ALTER TABLE "+TABLE_USPAVANKE+" ADD COLUMN "+KEY_SONG_DOWNLOADED+" TEXT DEFAULT '0'");
				}
				
				
				//********
				boolean performerColumnExists=false;
				
				Cursor cursor2 = db.rawQuery("SELECT  * FROM "+TABLE_USPAVANKE+" ORDER BY "+KEY_ID, null);
				try {
					if(cursor2.getColumnIndex(KEY_SONG_PERFORMER) != -1)
					performerColumnExists=true;
				} catch (Exception e) {
				}
				cursor2.close();
				
				if(!performerColumnExists){//nema kolone
					Log.i("test_za_upgrade", "dodaje kolonu performer");
					db.execSQL("ALTER TABLE "+TABLE_USPAVANKE+" ADD COLUMN "+KEY_SONG_PERFORMER+" TEXT");
				}
		
	}
	//****************USPAVANKE******************************************************************
	public SQLiteDatabase vratiPokazivacNaBazu(){		
		// SQLiteOpenHelper keeps and returns one open instance. The first call opens the file, and
		// that opening is what triggers onCreate or onUpgrade.
		return this.getWritableDatabase();
	}
	
	//izbor svih uspavanki
	public ArrayList<DatabaseElementUspavanka> vratiSveUspavanke(){
		
		 ArrayList<DatabaseElementUspavanka> uspavankaList = new ArrayList<DatabaseElementUspavanka>();		 
		 // Ordering by ID makes the list order follow the IDs rather than the on-disk row order.
		 String selectQuery = "SELECT  * FROM " + TABLE_USPAVANKE +" ORDER BY "+KEY_ID;
		 SQLiteDatabase db = this.getWritableDatabase();		 
		 Cursor cursor = db.rawQuery(selectQuery, null);
		 
		 // moveToFirst is false on an empty table, so the loop is skipped and an empty list is
		 // returned.
		 if (cursor.moveToFirst()) {
		        do {
		        		DatabaseElementUspavanka record = new DatabaseElementUspavanka();
		        		// Each value is located with getColumnIndex by name, so the mapping does
		        		// not depend on the order in which columns were created or added.
		        		record.setID(cursor.getInt(cursor.getColumnIndex(KEY_ID)));
		        		record.setIme(cursor.getString(cursor.getColumnIndex(KEY_IME))); 
		        		record.setStream(cursor.getString(cursor.getColumnIndex(KEY_STREAM)));
		        		record.setDuzina(cursor.getString(cursor.getColumnIndex(KEY_DUZINA)));
		        		record.setAutor(cursor.getString(cursor.getColumnIndex(KEY_AUTOR)));
		        		record.setWebsite(cursor.getString(cursor.getColumnIndex(KEY_WEBSAJT)));	
		        		record.setLyrics(cursor.getString(cursor.getColumnIndex(KEY_LYRICS)));
		        		record.setLicenca(cursor.getString(cursor.getColumnIndex(KEY_LICENCA)));	
		        		record.setLicencaUrl(cursor.getString(cursor.getColumnIndex(KEY_LICENCA_URL)));
		        		
		        		record.setPhotoUrl(cursor.getString(cursor.getColumnIndex(KEY_PHOTO_URL)));		        		
		        		record.setJezik(cursor.getString(cursor.getColumnIndex(KEY_JEZIK)));		        
		        		record.setFavorit(cursor.getString(cursor.getColumnIndex(KEY_FAVORIT)));		        		
		        		record.setLokalnaAdresa(cursor.getString(cursor.getColumnIndex(KEY_LOKALNA_ADRESA)));
		        		record.setJedinstvenIdSaServera(cursor.getString(cursor.getColumnIndex(KEY_JEDINSTVEN_ID_SA_SERVERA)));
		        		record.setSongDownloadAllowed(cursor.getString(cursor.getColumnIndex(KEY_SONG_DOWNLOAD_ALLOWED)));
		        		record.setSongDownloaded(cursor.getString(cursor.getColumnIndex(KEY_SONG_DOWNLOADED)));
		        		record.setSongPerformer(cursor.getString(cursor.getColumnIndex(KEY_SONG_PERFORMER)));
		        		
		        		
		        		uspavankaList.add(record);
		        }while (cursor.moveToNext());
		    }
		    
		 cursor.close();
		 return uspavankaList;
	}
	
	
	/**
	 * Runs the same query as vratiSveUspavanke. It copies the same columns except KEY_LICENCA_URL,
	 * which it does not set on the records it returns.
	 */
	public ArrayList<DatabaseElementUspavanka> VratiSvePesme(){
		
		 ArrayList<DatabaseElementUspavanka> uspavankaList = new ArrayList<DatabaseElementUspavanka>();		 
		 String selectQuery = "SELECT  * FROM " + TABLE_USPAVANKE +" ORDER BY "+KEY_ID;
		 SQLiteDatabase db = this.getWritableDatabase();		 
		 Cursor cursor = db.rawQuery(selectQuery, null);
		 
		 if (cursor.moveToFirst()) {
		        do {
		        		DatabaseElementUspavanka record = new DatabaseElementUspavanka();
		        		record.setID(cursor.getInt(cursor.getColumnIndex(KEY_ID)));
		        		record.setIme(cursor.getString(cursor.getColumnIndex(KEY_IME))); 
		        		record.setStream(cursor.getString(cursor.getColumnIndex(KEY_STREAM)));
		        		record.setDuzina(cursor.getString(cursor.getColumnIndex(KEY_DUZINA)));
		        		record.setAutor(cursor.getString(cursor.getColumnIndex(KEY_AUTOR)));
		        		record.setWebsite(cursor.getString(cursor.getColumnIndex(KEY_WEBSAJT)));
		        		record.setLyrics(cursor.getString(cursor.getColumnIndex(KEY_LYRICS)));
		        		record.setLicenca(cursor.getString(cursor.getColumnIndex(KEY_LICENCA)));		   
		        		
		        		
		        		record.setPhotoUrl(cursor.getString(cursor.getColumnIndex(KEY_PHOTO_URL)));	
		        		record.setJezik(cursor.getString(cursor.getColumnIndex(KEY_JEZIK)));		        
		        		record.setFavorit(cursor.getString(cursor.getColumnIndex(KEY_FAVORIT)));		        		
		        		record.setLokalnaAdresa(cursor.getString(cursor.getColumnIndex(KEY_LOKALNA_ADRESA)));
		        		record.setJedinstvenIdSaServera(cursor.getString(cursor.getColumnIndex(KEY_JEDINSTVEN_ID_SA_SERVERA)));

		        		record.setSongDownloadAllowed(cursor.getString(cursor.getColumnIndex(KEY_SONG_DOWNLOAD_ALLOWED)));
		        		record.setSongDownloaded(cursor.getString(cursor.getColumnIndex(KEY_SONG_DOWNLOADED)));
		        		record.setSongPerformer(cursor.getString(cursor.getColumnIndex(KEY_SONG_PERFORMER)));
		        		uspavankaList.add(record);
		        }while (cursor.moveToNext());
		    }
		    
		 cursor.close();
		 return uspavankaList;
	}
	
	//vrati uspavanku
	public DatabaseElementUspavanka VratiUspavankuSaIdjem(int id){
		
		
		 DatabaseElementUspavanka record = new DatabaseElementUspavanka();		
		 // The int id is joined directly into the SQL, so the query needs no quoting. Because ID
		 // is the primary key, the loop below runs at most once.
		 String selectQuery = "SELECT  * FROM " + TABLE_USPAVANKE+ " WHERE "+"ID="+id;
		 SQLiteDatabase db = this.getWritableDatabase();		 
		 Cursor cursor = db.rawQuery(selectQuery, null);
		 
		 if (cursor.moveToFirst()) {
		        do {
		        		record.setID(cursor.getInt(cursor.getColumnIndex(KEY_ID)));
		        		record.setIme(cursor.getString(cursor.getColumnIndex(KEY_IME))); 
		        		record.setStream(cursor.getString(cursor.getColumnIndex(KEY_STREAM)));
		        		record.setDuzina(cursor.getString(cursor.getColumnIndex(KEY_DUZINA)));
		        		record.setAutor(cursor.getString(cursor.getColumnIndex(KEY_AUTOR)));
		        		record.setWebsite(cursor.getString(cursor.getColumnIndex(KEY_WEBSAJT)));
		        		record.setLyrics(cursor.getString(cursor.getColumnIndex(KEY_LYRICS)));
		        		record.setLicenca(cursor.getString(cursor.getColumnIndex(KEY_LICENCA)));	
		        		record.setLicencaUrl(cursor.getString(cursor.getColumnIndex(KEY_LICENCA_URL)));
		        		
		        		record.setPhotoUrl(cursor.getString(cursor.getColumnIndex(KEY_PHOTO_URL)));
		        		record.setJezik(cursor.getString(cursor.getColumnIndex(KEY_JEZIK)));		        
		        		record.setFavorit(cursor.getString(cursor.getColumnIndex(KEY_FAVORIT)));		        		
		        		record.setLokalnaAdresa(cursor.getString(cursor.getColumnIndex(KEY_LOKALNA_ADRESA)));	
		        		record.setJedinstvenIdSaServera(cursor.getString(cursor.getColumnIndex(KEY_JEDINSTVEN_ID_SA_SERVERA)));
		        		
		        		record.setSongDownloadAllowed(cursor.getString(cursor.getColumnIndex(KEY_SONG_DOWNLOAD_ALLOWED)));
		        		record.setSongDownloaded(cursor.getString(cursor.getColumnIndex(KEY_SONG_DOWNLOADED)));
		        		
		        		
		        		record.setSongPerformer(cursor.getString(cursor.getColumnIndex(KEY_SONG_PERFORMER)));	
		        		
		        		
		        }while (cursor.moveToNext());
		    }
		    
		 cursor.close();
		 return record;
	}
	
	//brisanje svih uspavanki
	public void izbrisiSveUspavanke(){
		
		SQLiteDatabase db = this.getWritableDatabase();
		// A null where clause deletes every row but keeps the table. The handle stays open, since
		// the first start deletes inside its write transaction.
		db.delete(TABLE_USPAVANKE, null, null);
	}
	
	//*****************FAVORIT******************************************************************************
	
	
	//upisuje "1" ako je favorit, inace "0"
	public boolean setFavorite(long id,boolean isFavorite) {
	    // Flags are written as text, for example isFavorite=true stores "1" and false stores "0".
	    // Readers compare against the string "1".
	    String result = "0";
	    if (isFavorite)
	    	result = "1";
	    else
	    	result = "0";

	    ContentValues values = new ContentValues();
	    values.put(KEY_FAVORIT, result);

	    // update returns the number of rows changed, so the result is false when no row has this
	    // id.
	    return vratiPokazivacNaBazu().update(TABLE_USPAVANKE, values, KEY_ID + "=" + id, null) > 0;
	}
	
	
	
	//provera da li je favorit ili nije
	public boolean isFavorite(int id) {
		
		// "FAVORIT" is written literally and equals KEY_FAVORIT's value.
		String selectQuery = "SELECT FAVORIT FROM " + TABLE_USPAVANKE+" WHERE "+ KEY_ID + " = "+ id;
		
		String result1 = "";
		final SQLiteDatabase db = this.getWritableDatabase();
		 final Cursor cursorCL = db.rawQuery(selectQuery, null);

		  if (cursorCL.moveToFirst()) {
	            do {

	                // A NULL flag counts as not favourite. The cursor and database are closed
	                // before this early return, because the closing code at the end is skipped.
	                if(cursorCL.getString(0)==null){
	                	cursorCL.close();
	        			db.close();
	                	return false;
	                }	                	
	                    
	                else
	                    result1 = cursorCL.getString(0);
	                
	                
	            } while (cursorCL.moveToNext());
	        }
		  
		  cursorCL.close();
		  db.close();
		  // Only the exact text "1" gives true. A stored "0", or no matching row, which leaves
		  // result1 as "", both give false.
		  if(result1.equals("1"))
				return true;  
		  else
				return false;
		
	}
	
	//*****************SETOVANJE I PROVERA DA LI JE DOWNLOADOVANA PESMA ILI NE******************************************************************************
	
	
		//upisuje "1" ako je pesma downloadovana, inace "0"
		public boolean setDownloaded(long id,boolean isDownloaded) {
		    // Same text encoding as setFavorite: "1" for downloaded, "0" otherwise. Only the
		    // KEY_SONG_DOWNLOADED column of the matching ID row is changed.
		    String result = "0";
		    if (isDownloaded)
		    	result = "1";
		    else
		    	result = "0";

		    ContentValues values = new ContentValues();
		    values.put(KEY_SONG_DOWNLOADED, result);

		    return vratiPokazivacNaBazu().update(TABLE_USPAVANKE, values, KEY_ID + "=" + id, null) > 0;
		}
		
		//provera da li je pesma downloadovana ili nije
		public boolean isDownloaded(int id) {
			
			// The column name is the literal text "KEY_SONG_DOWNLOADED", which is also that
			// constant's stored value.
			String selectQuery = "SELECT KEY_SONG_DOWNLOADED FROM " + TABLE_USPAVANKE+" WHERE "+ KEY_ID + " = "+ id;
			
			String result1 = "";
			final SQLiteDatabase db = this.getWritableDatabase();
			 final Cursor cursorCL = db.rawQuery(selectQuery, null);

			  if (cursorCL.moveToFirst()) {
		            do {

		                // A NULL flag, for example in a row created without a value for this
		                // column, reads as not downloaded. The method closes and returns early.
		                if(cursorCL.getString(0)==null){
		                	cursorCL.close();
		        			db.close();
		                	return false;
		                }	                	
		                    
		                else
		                    result1 = cursorCL.getString(0);
		                
		                
		            } while (cursorCL.moveToNext());
		        }
			  
			  cursorCL.close();
			  db.close();
			  // For example, a stored "1" gives true, while "0", NULL or a missing row give false.
			  if(result1.equals("1"))
				return true;  
			  else
					return false;
		}
	
	//*****************LOKALNA ADRESA******************************************************************************
	
	//upisuje lokalnu adresu pesme
	public boolean setLokalnaAdresa(long id,String adresa) {
		    
		    ContentValues values = new ContentValues();
		    values.put(KEY_LOKALNA_ADRESA, adresa);

		    // Stores the given string as is, including null. The result is true only if a row with
		    // this id exists and was updated.
		    return vratiPokazivacNaBazu().update(TABLE_USPAVANKE, values, KEY_ID + "=" + id, null) > 0;
		}
	
	//vraca lokalnu adresu pesme
	public String getLokalnaAdresa(int id) {
			
			// LOKALNA_ADRESA is written literally and matches KEY_LOKALNA_ADRESA's value.
			String selectQuery = "SELECT LOKALNA_ADRESA FROM " + TABLE_USPAVANKE+" WHERE "+ KEY_ID + " = "+ id;
			
			String result1 = "";
			final SQLiteDatabase db = this.getWritableDatabase();
			final Cursor cursorCL = db.rawQuery(selectQuery, null);

			if (cursorCL.moveToFirst()) {
		            do {

		                    result1 = cursorCL.getString(0);
		                
		            } while (cursorCL.moveToNext());
		        }
			  cursorCL.close();
			  db.close();
			  
			  return result1;
			
	}

	
	//*****************KREIRANJE LISTE FAVORITA******************************************************************************
	public ArrayList<DatabaseElementUspavanka> vratiSveFavorite(){
		
		 ArrayList<DatabaseElementUspavanka> uspavankaList = new ArrayList<DatabaseElementUspavanka>();		 
		 // The column has TEXT affinity, so SQLite compares the literal 1 as the text '1', and the
		 // rows match the "1" that setFavorite writes. Rows holding "0" or NULL are left out.
		 String selectQuery = "SELECT  * FROM " + TABLE_USPAVANKE+" where "+KEY_FAVORIT+"=1"+" ORDER BY "+KEY_ID;
		 SQLiteDatabase db = this.getWritableDatabase();		 
		 Cursor cursor = db.rawQuery(selectQuery, null);
		 
		 if (cursor.moveToFirst()) {
		        do {
		        		DatabaseElementUspavanka record = new DatabaseElementUspavanka();
		        		record.setID(cursor.getInt(cursor.getColumnIndex(KEY_ID)));
		        		record.setIme(cursor.getString(cursor.getColumnIndex(KEY_IME))); 
		        		record.setStream(cursor.getString(cursor.getColumnIndex(KEY_STREAM)));
		        		record.setDuzina(cursor.getString(cursor.getColumnIndex(KEY_DUZINA)));
		        		record.setAutor(cursor.getString(cursor.getColumnIndex(KEY_AUTOR)));
		        		record.setWebsite(cursor.getString(cursor.getColumnIndex(KEY_WEBSAJT)));
		        		record.setLyrics(cursor.getString(cursor.getColumnIndex(KEY_LYRICS)));
		        		record.setLicenca(cursor.getString(cursor.getColumnIndex(KEY_LICENCA)));
		        		record.setLicencaUrl(cursor.getString(cursor.getColumnIndex(KEY_LICENCA_URL)));
		        		
		        		
		        		record.setPhotoUrl(cursor.getString(cursor.getColumnIndex(KEY_PHOTO_URL)));	
		        		record.setJezik(cursor.getString(cursor.getColumnIndex(KEY_JEZIK)));		        
		        		record.setFavorit(cursor.getString(cursor.getColumnIndex(KEY_FAVORIT)));		        		
		        		record.setLokalnaAdresa(cursor.getString(cursor.getColumnIndex(KEY_LOKALNA_ADRESA)));
		        		record.setJedinstvenIdSaServera(cursor.getString(cursor.getColumnIndex(KEY_JEDINSTVEN_ID_SA_SERVERA)));
		        		
		        		record.setSongDownloadAllowed(cursor.getString(cursor.getColumnIndex(KEY_SONG_DOWNLOAD_ALLOWED)));
		        		record.setSongDownloaded(cursor.getString(cursor.getColumnIndex(KEY_SONG_DOWNLOADED)));
		        		record.setSongPerformer(cursor.getString(cursor.getColumnIndex(KEY_SONG_PERFORMER)));
		        		
		        		uspavankaList.add(record);
		        }while (cursor.moveToNext());
		    }
		    
		 cursor.close();
		 return uspavankaList;
	}

	
	//*****************KREIRANJE LISTE DOWNLOADOVANIH PESAMA******************************************************************************
		public ArrayList<DatabaseElementUspavanka> vratiSveDownloadovane(){
			
			 ArrayList<DatabaseElementUspavanka> uspavankaList = new ArrayList<DatabaseElementUspavanka>();		 
			 // Matches the "1" written by setDownloaded, using the same text-affinity comparison
			 // as vratiSveFavorite.
			 String selectQuery = "SELECT  * FROM " + TABLE_USPAVANKE+" where "+KEY_SONG_DOWNLOADED+"=1"+" ORDER BY "+KEY_ID;
			 SQLiteDatabase db = this.getWritableDatabase();		 
			 Cursor cursor = db.rawQuery(selectQuery, null);
			 
			 if (cursor.moveToFirst()) {
			        do {
			        		DatabaseElementUspavanka record = new DatabaseElementUspavanka();
			        		record.setID(cursor.getInt(cursor.getColumnIndex(KEY_ID)));
			        		record.setIme(cursor.getString(cursor.getColumnIndex(KEY_IME))); 
			        		record.setStream(cursor.getString(cursor.getColumnIndex(KEY_STREAM)));
			        		record.setDuzina(cursor.getString(cursor.getColumnIndex(KEY_DUZINA)));
			        		record.setAutor(cursor.getString(cursor.getColumnIndex(KEY_AUTOR)));
			        		record.setWebsite(cursor.getString(cursor.getColumnIndex(KEY_WEBSAJT)));
			        		record.setLyrics(cursor.getString(cursor.getColumnIndex(KEY_LYRICS)));
			        		record.setLicenca(cursor.getString(cursor.getColumnIndex(KEY_LICENCA)));
			        		record.setLicencaUrl(cursor.getString(cursor.getColumnIndex(KEY_LICENCA_URL)));
			        		
			        		
			        		record.setPhotoUrl(cursor.getString(cursor.getColumnIndex(KEY_PHOTO_URL)));	
			        		record.setJezik(cursor.getString(cursor.getColumnIndex(KEY_JEZIK)));		        
			        		
			        		record.setFavorit(cursor.getString(cursor.getColumnIndex(KEY_FAVORIT)));		        		
			        		record.setLokalnaAdresa(cursor.getString(cursor.getColumnIndex(KEY_LOKALNA_ADRESA)));		        	
			        		record.setJedinstvenIdSaServera(cursor.getString(cursor.getColumnIndex(KEY_JEDINSTVEN_ID_SA_SERVERA)));
			        		
			        		record.setSongDownloadAllowed(cursor.getString(cursor.getColumnIndex(KEY_SONG_DOWNLOAD_ALLOWED)));
			        		record.setSongDownloaded(cursor.getString(cursor.getColumnIndex(KEY_SONG_DOWNLOADED)));
			        		record.setSongPerformer(cursor.getString(cursor.getColumnIndex(KEY_SONG_PERFORMER)));
			        		
			        		
			        		uspavankaList.add(record);
			        }while (cursor.moveToNext());
			    }
			    
			 cursor.close();
			 return uspavankaList;
		}
	
	//*****************KREIRANJE LISTE NEDOWNLOADOVANIH PESAMA******************************************************************************
		public ArrayList<DatabaseElementUspavanka> vratiSveNeDownloadovane(){
			
			 ArrayList<DatabaseElementUspavanka> uspavankaList = new ArrayList<DatabaseElementUspavanka>();		 
			 // != 1 keeps rows holding "0", including the rows filled by onUpgrade's DEFAULT '0'.
			 // A row whose flag is NULL makes the comparison NULL, so it appears neither here nor
			 // in vratiSveDownloadovane.
			 String selectQuery = "SELECT  * FROM " + TABLE_USPAVANKE+" where "+KEY_SONG_DOWNLOADED+"!=1"+" ORDER BY "+KEY_ID;
			 SQLiteDatabase db = this.getWritableDatabase();		 
			 Cursor cursor = db.rawQuery(selectQuery, null);
			 
			 // An empty table, or a table where every row is marked downloaded, skips the loop and
			 // yields an empty list.
			 if (cursor.moveToFirst()) {
			        do {
			        		DatabaseElementUspavanka record = new DatabaseElementUspavanka();
			        		record.setID(cursor.getInt(cursor.getColumnIndex(KEY_ID)));
			        		record.setIme(cursor.getString(cursor.getColumnIndex(KEY_IME))); 
			        		record.setStream(cursor.getString(cursor.getColumnIndex(KEY_STREAM)));
			        		record.setDuzina(cursor.getString(cursor.getColumnIndex(KEY_DUZINA)));
			        		record.setAutor(cursor.getString(cursor.getColumnIndex(KEY_AUTOR)));
			        		record.setWebsite(cursor.getString(cursor.getColumnIndex(KEY_WEBSAJT)));
			        		record.setLyrics(cursor.getString(cursor.getColumnIndex(KEY_LYRICS)));
			        		record.setLicenca(cursor.getString(cursor.getColumnIndex(KEY_LICENCA)));
			        		record.setLicencaUrl(cursor.getString(cursor.getColumnIndex(KEY_LICENCA_URL)));
			        		
			        		
			        		record.setPhotoUrl(cursor.getString(cursor.getColumnIndex(KEY_PHOTO_URL)));
			        		record.setJezik(cursor.getString(cursor.getColumnIndex(KEY_JEZIK)));		        
			        		record.setFavorit(cursor.getString(cursor.getColumnIndex(KEY_FAVORIT)));		        		
			        		record.setLokalnaAdresa(cursor.getString(cursor.getColumnIndex(KEY_LOKALNA_ADRESA)));	
			        		record.setJedinstvenIdSaServera(cursor.getString(cursor.getColumnIndex(KEY_JEDINSTVEN_ID_SA_SERVERA)));

			        		record.setSongDownloadAllowed(cursor.getString(cursor.getColumnIndex(KEY_SONG_DOWNLOAD_ALLOWED)));
			        		record.setSongDownloaded(cursor.getString(cursor.getColumnIndex(KEY_SONG_DOWNLOADED)));
			        		record.setSongPerformer(cursor.getString(cursor.getColumnIndex(KEY_SONG_PERFORMER)));
			        		
			        		uspavankaList.add(record);
			        }while (cursor.moveToNext());
			    }
			    
			 cursor.close();
			 return uspavankaList;
	}
	
	
}
