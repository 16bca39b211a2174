/*
 * Callback contract between a view and its devices: item events pass down to devices, while
 * events, redraw requests and outgoing messages travel up toward the root view.
 */
package pl.pelsanix.glview;

import pl.pelsanix.Protocol.Message;

public interface RenderHost {
	public void onEvent(int eventCode, int deviceTypeCode, int deviceIndex);
	public void onEventWithData(int eventCode, int deviceTypeCode, int deviceIndex, Object data);
	public void onItemEvent(int deviceTypeCode,int deviceIndex, Object data,boolean source);
	public void requestRedraw();
	public void sendMessage(Message msg);
}
