/*
 * Refreshes the page label whenever notified, showing the pager's zero-based current item plus one
 * over the adapter's page count; on item 0 of 3 pages it reads Strona 1/3.
 */
package pl.pelsanix.ClientCore;

import android.widget.TextView;

import pl.pelsanix.Vision1820.R;
import pl.pelsanix.core.ChangeListener;

class PageIndicatorListener implements ChangeListener {
	final TClientManager clientManager;
	
    PageIndicatorListener(TClientManager clientManager) {
        this.clientManager = clientManager;
    }

    @Override
    public void notifyChanged() {
        TextView txtPage = (TextView) clientManager.findViewById(R.id.txtPage);
        txtPage.setText("Strona "
                + String.valueOf(clientManager.planPager.getCurrentItem() + 1) + "/"
                + String.valueOf(clientManager.viewPagerAdapter.getCount()));
    }
}
