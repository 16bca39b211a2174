/*
 * Runs a queued touch on the GL thread. Each down or up action goes to every slot of the owning
 * view along with the current screen size, and all other actions are dropped.
 */
package pl.pelsanix.glview;

import android.view.MotionEvent;

class TouchEventTask implements Runnable 
{
    final DeviceListView owner;
	private MotionEvent event;
	public TouchEventTask(DeviceListView owner,MotionEvent event)
	{
		this.owner=owner;
		this.event=event;
	}
	@Override
	public void run()
	{
	    if(event.getAction()==MotionEvent.ACTION_DOWN || event.getAction()==MotionEvent.ACTION_UP)
	    {
	        float x = event.getX();
	        float y = event.getY();
	        float curHeight = owner.getHeightScreen();
	        float curWidth = owner.getWidthScreen();
	        for(int i=0; i < owner.devices.size(); i++){
	        	((DeviceSlot)owner.devices.get(i)).onTouch(x, y, curWidth, curHeight, event.getAction());
	        }
	    }
	}
}
