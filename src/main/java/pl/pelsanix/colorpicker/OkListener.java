/*
 * Ok-button handler: stores currentColor in the static selectedColor, reports it to the listener
 * as confirmed, then dismisses.
 */
package pl.pelsanix.colorpicker;

import android.view.View;

class OkListener implements View.OnClickListener {
    final ColorPickerDialog dialog;
    OkListener(ColorPickerDialog dialog) { this.dialog = dialog; }
    public void onClick(View v) {
    	ColorPickerDialog.selectedColor = dialog.currentColor;
      dialog.listener.colorSelected(dialog.currentColor, true);
      dialog.dismiss();
    }
  }
