/*
 * Delayed task: sends the dialog's latest currentColor to its listener, then clears notifyPending
 * so scheduleNotify can post again.
 */
package pl.pelsanix.colorpicker;

class NotifyRunnable implements java.lang.Runnable {
    final ColorPickerDialog dialog;
    NotifyRunnable(ColorPickerDialog dialog) { this.dialog = dialog; }
    public void run() {
      dialog.listener.colorChanged(dialog.currentColor);
      dialog.handler.removeCallbacks(dialog.notifyRunnable);
      dialog.notifyPending = false;
    }
  }
