/*
 * Cancel-button handler: resets currentColor to the static selectedColor, re-sends it to the
 * listener only after a change, then dismisses the dialog.
 */
package pl.pelsanix.colorpicker;

import android.view.View;

class CancelListener implements View.OnClickListener {
    final ColorPickerDialog dialog;
    CancelListener(ColorPickerDialog dialog) { this.dialog = dialog; }
    public void onClick(View v) {
    	dialog.currentColor = ColorPickerDialog.selectedColor;
      if (dialog.colorChangedFlag) {
        // Recover the initial color
    	  dialog.listener.colorChanged(ColorPickerDialog.selectedColor);
      }
      dialog.dismiss();
    }
  }
