/*
 * Event with a source and an integer value, default zero.
 */
package pl.pelsanix.core;

import java.util.EventObject;

public class ValueEvent extends EventObject {

  public ValueEvent(Object source) {
    super(source);
  }

  public int value = 0;
}
