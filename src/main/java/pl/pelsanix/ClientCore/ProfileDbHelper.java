/*
 * Opens the local database at version 1. On first creation it makes the profile table, with an
 * autoincrement _id, host, port and profile name as text, and an integer autoconnect flag. A
 * failure to create the table is logged and swallowed.
 */
package pl.pelsanix.ClientCore;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

class ProfileDbHelper extends SQLiteOpenHelper {
	final ProfileDatabase store;
	
	public ProfileDbHelper(ProfileDatabase profileDatabase, Context context) {
		super(context, "vision", null, 1);
		this.store = profileDatabase;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		try {
			db.execSQL("create table config_profile_table (_id integer primary key autoincrement not null,table_row_host text,table_row_port text,table_row_profile_name text,table_row_autoconnect integer);");
		} catch (SQLException e) {
			Log.d("TDataBase", "b\u0142ad podczas tworzenia bazy danych");
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
