/*
 * Stores connection profiles (host, port, name and an auto-connect flag) in an SQLite table and
 * keeps the selected profile id, login, password and login flags in the client manager's private
 * SharedPreferences. One instance is shared through getInstance. Its constructor opens a writable
 * database through the helper and, on first start, inserts a demo profile, selects it and saves
 * default credentials. The host, port and auto-connect getters read the selected row through
 * loadProfile's four-item list. createProfileAdapter exposes id and name rows to a list view.
 */
package pl.pelsanix.ClientCore;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;
import android.widget.CursorAdapter;

import java.util.ArrayList;

public class ProfileDatabase {
	/**
	 * The single shared instance, built on the first getInstance call.
	 */
	private static volatile ProfileDatabase instance = null;
	
    /**
     * The table name and the column names below are used both in the schema and in every query, so
     * any rename must touch all of them together.
     */
    private final String databaseName = "vision", profileTable = "config_profile_table"; 
    private final String idColumn = "_id", hostColumn = "table_row_host", portColumn = "table_row_port", 
    					  profileNameColumn = "table_row_profile_name", autoConnectColumn = "table_row_autoconnect";
    private final int databaseVersion = 1;
    
	private TClientManager clientManager = null; 
	private SharedPreferences preferences = null;
	private ProfileCursorAdapter profileAdapter;
	private SQLiteDatabase database = null; 
	private ProfileDatabase(){};
	
	private ProfileDatabase(TClientManager clientManager){
		this.clientManager = clientManager;
		preferences = clientManager.getPreferences(Context.MODE_PRIVATE);
		// getWritableDatabase runs the helper's onCreate when the database file does not exist
		// yet.
		database = new pl.pelsanix.ClientCore.ProfileDbHelper(this, clientManager).getWritableDatabase();
		if(isFirstStart()){
			long demoProfileId;
			// insertProfile returns the new row id, or -1 on failure, and that value becomes the
			// selected ProfileId.
			demoProfileId = insertProfile("show.example", "4502", "DemoShowroom", true);
			//Add some default profile
			SharedPreferences.Editor editor = preferences.edit();
			editor.putBoolean("FirstStart", false);
			editor.putString("LoginToVision", "demo");
			editor.putString("PasswordToVision", "CHANGE_ME");
			editor.putBoolean("FIsAutoLogIn", true);
			// setProfileId commits through its own editor, apart from the batch committed on the
			// next line.
			setProfileId((int)demoProfileId); 
			editor.commit();
		}
	}
		
	/**
	 * Only the first call uses clientManager; later calls return the existing instance and ignore
	 * the argument.
	 */
	public static ProfileDatabase getInstance(TClientManager clientManager){
		if(instance == null)
			instance = new ProfileDatabase(clientManager);
		return instance;
	}
	
	
    private class ProfileDbHelper extends SQLiteOpenHelper{

    	public ProfileDbHelper(ProfileDatabase profileDatabase, Context context){
    		super(context, databaseName, null, databaseVersion);
    		
    	}
    	
		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(
					"CREATE TABLE " + profileTable +  
					" (" + idColumn + " INTEGER PRIMARY KEY," + hostColumn + " TEXT NOT NULL," + 
					portColumn + " TEXT NOT NULL," + profileNameColumn + " TEXT DEFAULT ''," +
					autoConnectColumn + " INTEGER DEFAULT 0" + ");");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Bumping databaseVersion drops the table, so every stored profile is lost on upgrade.
			db.execSQL("DROP TABLE IF EXISTS " + profileTable);
			onCreate(db);
		}
    }
    
    private void saveInt(String parName, int parValue){
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt(parName, parValue);
		editor.commit();
	}
	
	private void saveString(String parName, String parValue){
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(parName, parValue);
		editor.commit();
	}
	
	private void saveBoolean(String parName, boolean parValue){
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean(parName, parValue);
		editor.commit();
	}
    
    /**
     * Returns the new row id, or -1 on failure. The flag is stored as 1 or 0 to match the INTEGER
     * column.
     */
    public long insertProfile(String host, String port, String profileName, Boolean autoConnect){ 
		long res = -1; 
		
		ContentValues values = new ContentValues();
		values.put(hostColumn, host);
		values.put(portColumn, port);
		values.put(profileNameColumn, profileName);
		values.put(autoConnectColumn, autoConnect ? 1 : 0);
		
		try{
			res = database.insert(profileTable, null, values);
		}catch(Exception e){
			Log.e("TDataBase", e.toString());
			e.printStackTrace();
			res = -1;
		}
		
		return res; 		
	
    }
    
    public Boolean isFirstStart(){
    	Boolean val = true;
    	
    	try{
    		// Defaults to true when the key was never written. If it is stored with another type,
    		// the ClassCastException is caught and true is still returned.
    		val = preferences.getBoolean("FirstStart", true);
    	}catch(ClassCastException e){
    		Log.e("TDataBase", "Jest juz takie ustawienie ale nie jest typu Boolean");
    	}
    	
    	return val;
    }
    
    public String getHost(){
    	// Reads ProfileId with default 0 when unset, and returns "" when no such row exists.
    	ArrayList profile = loadProfile(preferences.getInt("ProfileId", 0));
    	
    		
    	return profile.size() > 0 ? (String)profile.get(0) : "";
    }
    
    public int getPort(){
    	ArrayList profile = loadProfile(preferences.getInt("ProfileId", 0));
    	int val = 0;
    	
    	if(profile.size() > 1){
    		try{
    			// The port is stored as TEXT. For example "4502" gives 4502, while a non-numeric
    			// value or a missing row leaves 0.
    			val = Integer.parseInt((String)profile.get(1));
    		}catch(Exception e){
    			Log.e("TDataBase", "b\u0142ad podczas parsowania nazwy portu hosta");
    		}
    	}
    	
    	
    	return val;
    }
    
    public boolean isAutoConnect(){
    	ArrayList profile = loadProfile(preferences.getInt("ProfileId", 0));
		
		return profile.size() > 2 ? (((Integer)profile.get(3)).intValue() == 1) : false;
    }
    
    /**
     * Returns [host, port, name, autoConnect] with the last item an Integer. Because _id is the
     * primary key, at most one row matches, so the list has four items or is empty when the id is
     * unknown or the query fails.
     */
    public ArrayList loadProfile(long profileId){
    	ArrayList profileFields = new ArrayList();
		
		try{
			Cursor profileCursor = database.query(profileTable, new String[]{hostColumn, portColumn, profileNameColumn, autoConnectColumn}, idColumn + "=" + profileId, null, null, null, null);
			profileCursor.moveToFirst();
		
			
			if(!profileCursor.isAfterLast()){
				do{
					profileFields.add(profileCursor.getString(0));
					profileFields.add(profileCursor.getString(1));
					profileFields.add(profileCursor.getString(2));
					profileFields.add(profileCursor.getInt(3));
					
				}while(profileCursor.moveToNext());
			}
			
			if(profileCursor != null && !profileCursor.isClosed())
				profileCursor.close();
			
		}catch(Exception e){
			Log.e("TDataBase", e.toString());
			e.printStackTrace();
		}
		
		return profileFields;
	}
    
    public int getProfileId(){
    	// Unlike the profile getters, which fall back to 0, this returns -1 when no profile was
    	// selected.
    	return preferences.getInt("ProfileId", -1);
    }
    
    public void setProfileId(int profileId){
    	saveInt("ProfileId", profileId);
    }
    
    public void setVisionIPAddress(String address){
    	// These address and port keys are stored only; getHost and getPort read the profile table
    	// instead.
    	saveString("VisionIPAddress", address);
    }
    
    public void setVisionIPPort(int port){
    	saveInt("VisionIPPort", port);
    }
    
    public void setLogin(String login){
    	saveString("LoginToVision", login);
    }
    
    public void setPassword(String password){
    	saveString("PasswordToVision", password);
    }
    
    public String getLogin(){
    	return preferences.getString("LoginToVision", "");
    }
    
    public String getPassword(){
    	return preferences.getString("PasswordToVision", "");
    }
    
    public void setAutoRelogin(boolean autoRelogin){
    	saveBoolean("AutoRelogin", autoRelogin);
    }
    
    public void setAutoLogIn(boolean autoLogIn){
    	saveBoolean("FIsAutoLogIn", autoLogIn);
    }
    
    public boolean isAutoLogIn(){
    	return preferences.getBoolean("FIsAutoLogIn", false);
    }
    
    public boolean deleteProfile(Long profileId){
        boolean isDeleted = false;
        
        try{
        	// Returns true when at least one row was deleted; an unknown id deletes nothing and
        	// gives false.
        	isDeleted = database.delete(profileTable, "_id=" + profileId, null) > 0  ? true : false;

        }catch(Exception e){
    		Log.e("TDataBase", e.toString());
    		e.printStackTrace();
    	}
    		            
    	
    	return isDeleted; 
    }
    
    public boolean updateProfile(Long profileId, String host, String port, String profileName, Boolean autoConnect){
        boolean isUpdated = false;
        ContentValues values = new ContentValues();
		
		values.put(hostColumn, host);
		values.put(portColumn, port);
		values.put(profileNameColumn, profileName);
		values.put(autoConnectColumn, autoConnect);
        
        try{
        	// Returns true when the row exists and was updated; errors are logged and give false.
        	isUpdated = database.update(profileTable, values, "_id=" + profileId, null) > 0  ? true : false;
        }catch(Exception e){
        	Log.e("TDataBase", e.toString());
    		e.printStackTrace();
    	}
    		
    	
    	return isUpdated; 
    }
    
    public CursorAdapter createProfileAdapter(){
        Cursor c = null;
        CursorAdapter res = null;
        
        try{
        	// The _id column is selected because CursorAdapter needs it to identify rows.
        	c = database.query(profileTable, new String[]{idColumn, profileNameColumn}, null, null, null, null, null);
        	clientManager.startManagingCursor(c);
        	if(c != null){
        		// The adapter is also kept in profileAdapter; null is returned if the query or
        		// setup fails.
        		profileAdapter = new ProfileCursorAdapter(this, clientManager, c);
        		res = profileAdapter;
        	}
        	
        }catch(Exception e){
        	Log.e("TDataBase", "Problem podczas tworzenia SimpleCursorAdapter dla profili");
        	e.printStackTrace();
        }
        
        
        return res;
    }

}
