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
    public void onEvent(int event, int arg1, int arg2) {}

    @Override
    public void onEventWithData(int event, int arg1, int arg2, Object data) {}

    @Override
    public void requestRedraw() {}
}
