package pl.pelsanix.glview;

import pl.pelsanix.Protocol.Message;

/**
 * Callbacks a child uses to reach its container; slots and views pass them upward.
 */
public interface RenderHost {
	public void onEvent(int eventType, int targetID, int data);
	public void onEventWithData(int eventType, int targetID, int data, Object extraData);
	public void onItemEvent(int eventType,int targetID, Object data,boolean source);
	public void requestRedraw();
	public void sendMessage(Message msg);
}
