package pl.pelsanix.colorpicker;

/**
 * Callback interface for selected color notifications
 *
 */
public interface ColorListener {
  /**
   * @param color Selected color
   * @param confirmed true if the color selection was confirmed
   */
  void colorSelected(int color, boolean confirmed);
  
  /**
   * Notification that the color has been changed, but not selected. Can be used
   * to change preview color, etc.
   * @param color
   */
  void colorChanged(int color);
}
