/*
 * Selects a profile from a tapped list row by reading the Integer id stored in the row's tag,
 * saving it in settings and then going back. Any failure, such as a missing tag, is logged and the
 * rest is skipped.
 */
package pl.pelsanix.ClientCore;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

class TagItemClickListener implements AdapterView.OnItemClickListener {
	final TClientManager clientManager;
	
    TagItemClickListener(TClientManager parent) {
		this.clientManager = parent;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        try {
            Integer profileId = (Integer) view.getTag();
            clientManager.settings.setProfileId(profileId.intValue());
            clientManager.goBack();
        } catch (Exception e) {
            Log.e("TClientManager", "Nie udalo sie wybrac profilu", e);
        }
    }
}
