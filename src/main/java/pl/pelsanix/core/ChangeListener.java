/*
 * Callback interface for being told that something has changed.
 */
package pl.pelsanix.core;

import java.util.EventListener;

public interface ChangeListener extends EventListener {
  public void notifyChanged();
}
