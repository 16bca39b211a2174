/*
 * On a click in the dialog, deletes the profile whose id the client manager holds. It then gives
 * the profile list a newly created adapter so the list is rebuilt from the database.
 */
package pl.pelsanix.ClientCore;

import android.content.DialogInterface;
import android.widget.ListView;

import pl.pelsanix.Vision1820.R;

class ProfileListRefreshListener implements DialogInterface.OnClickListener {
	final TClientManager clientManager;
	
    ProfileListRefreshListener(TClientManager clientManager) {
        this.clientManager = clientManager;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        clientManager.settings.deleteProfile(
                Long.valueOf(clientManager.profileId));
        ((ListView) clientManager.findViewById(R.id.profileListView))
                .setAdapter(clientManager.settings.createProfileAdapter());
    }
}
