/*
 * Binds rows of the profile table to list items. Each row shows the profile name and carries its
 * _id as an Integer tag. It gets a gray background when it matches the profile id read from the
 * store at construction.
 */
package pl.pelsanix.ClientCore;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import pl.pelsanix.Vision1820.R;

public class ProfileCursorAdapter extends CursorAdapter {

	/**
	 * Read once in the constructor, so a later change of the store's profile shows only in a newly
	 * built adapter.
	 */
	private long currentProfileId;
	final ProfileDatabase store;

	public ProfileCursorAdapter(ProfileDatabase db, Context context,
			Cursor cursor) {
		super(context, cursor, false);
		this.store = db;
		currentProfileId = store.getProfileId();
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		try {
			String profileName = cursor.getString(cursor
					.getColumnIndexOrThrow("table_row_profile_name"));
			String cursorId = cursor.getString(cursor
					.getColumnIndexOrThrow("_id"));
			TextView textView = (TextView) view
					.findViewById(R.id.profileNameListItem);

			if (textView != null) {
				textView.setText(profileName);
				// The Integer tag lets a click handler recover the row id from the view alone.
				view.setTag(new Integer(cursorId));

				// _id is parsed to a long for the comparison; for _id 3 and current id 3 the row
				// is gray. Other rows are set transparent so that a recycled view loses an old
				// highlight.
				if (currentProfileId == Long.valueOf(cursorId))
					view.setBackgroundColor(Color.rgb(100, 100, 100));
				else
					view.setBackgroundColor(Color.TRANSPARENT);

			} else
				Log.e("TDataBase",
						"Brak kontrolki  profileNameListItem o id="
								+ String.valueOf(R.id.profileNameListItem)
								+ " na elemencie listy");
		} catch (IllegalArgumentException e) {
			// A missing column lands here, and the row keeps whatever the recycled view last
			// showed.
			Log.e("TDataBase",
					"Brak kolumny o nazwie table_row_profile_name w cursorze");
			e.printStackTrace();

		}
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup viewGroup) {
		LayoutInflater li = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		return li.inflate(R.layout.profile_list_item, null);
	}
}
