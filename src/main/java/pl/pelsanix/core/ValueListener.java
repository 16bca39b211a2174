/*
 * Listener interface notified with a ValueEvent when a value changes.
 */
package pl.pelsanix.core;

import java.util.EventListener;

public interface ValueListener extends EventListener {
  public void onValueChanged(ValueEvent event);
}
