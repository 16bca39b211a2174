package pl.pelsanix.listener;

import pl.pelsanix.glview.RenderHost;

/**
 * Base class that keeps a wrapped {@link RenderHost}; every callback is a no-op
 * unless a subclass overrides it.
 */
public abstract class DelegatingListener implements RenderHost {
    /**
     * The default callbacks never forward to this host; overriding subclasses must call it
     * themselves.
     */
    protected RenderHost delegate = null;

    /**
     * A null host is stored as given.
     */
    public DelegatingListener(RenderHost renderHost) {
        delegate = renderHost;
    }
    @Override
    public void onEvent(int eventCode, int deviceTypeCode, int deviceIndex) {}

    @Override
    public void onEventWithData(int eventCode, int deviceTypeCode, int deviceIndex, Object data) {}

    @Override
    public void requestRedraw() {}
}
