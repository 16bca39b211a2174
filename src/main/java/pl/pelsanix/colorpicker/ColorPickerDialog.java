/*
 * Builds a color-picker dialog in code: a hue/saturation wheel, R/G/B value labels, a stretched
 * one-pixel preview and Ok/Cancel buttons. The wheel reports each touch to colorChanged here,
 * which updates the labels and preview, stores currentColor and sets colorChangedFlag. Change
 * notifications to the listener are throttled through a Handler, so only one notifyRunnable is
 * queued at a time. When it runs 200 ms later, it sends whatever currentColor holds then. The
 * static selectedColor carries the committed color between dialog instances: RgbDeviceView writes
 * it before use, Ok stores into it and Cancel restores from it.
 */
package pl.pelsanix.colorpicker;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ColorPickerDialog extends Dialog implements ColorListener {
  /**
   * Shared by every instance; read by the constructor and onStart, written by OkListener and by
   * RgbDeviceView.onItemSelected.
   */
  public static int selectedColor = 0;
  
  /**
   * Receives throttled colorChanged calls from NotifyRunnable, the restoring colorChanged from
   * CancelListener and colorSelected from OkListener.
   */
  ColorListener listener;
  
  private TextView redText=null; //< Red color component value label
  private TextView greenText=null; //< Green color component value label
  private TextView blueText=null; //< Blue color component value label
  private android.widget.ImageView preview=null; //< Selected color preview
  private Bitmap swatch=null; //< Color swatch bitmap
  private ColorWheelView wheel=null; //< Wheel region
  /**
   * Package-visible so the Ok, Cancel and notify helpers can read and reset it.
   */
  int currentColor; //< Currently selected color
  
  Handler handler = null; //< Handler to notify the parent
  boolean notifyPending = false; //< Is the parent pending for notification?
  boolean colorChangedFlag = false; //< Disable change notification if color is not modified
  
  /**
   * @param context
   * @param listener Event listener
   */
  public ColorPickerDialog(Context context,  ColorListener listener) {
    super(context);
    // Created without a Looper argument, so it posts to the looper of the thread that builds the
    // dialog.
    handler = new Handler();
    
    this.listener = listener;
    this.currentColor = selectedColor;
    colorChangedFlag = false;
  }
  
  /// Schedule a notification to the parent
  private void scheduleNotify() {
    // Only the first change in a burst posts a task; later changes just update currentColor, which
    // the task reads when it fires. Example: changes at 0, 50 and 150 ms give one notification
    // near 200 ms carrying the 150 ms color.
    if (!notifyPending) {
      
      // Drops any earlier queued copy so the handler holds at most one notifyRunnable.
      handler.removeCallbacks(notifyRunnable);
      handler.postDelayed(notifyRunnable, 200 /* 0.2s delay */);
      notifyPending = true;
    }
  }
  
  /**
   * Built during construction, before any colorChanged can schedule it.
   */
  Runnable notifyRunnable = new NotifyRunnable(this);
  
  /**
   * Clear color change flag to disable callbacks on cancel
   */
  public void clearChanged() {
    // Afterwards Cancel skips re-sending the original color unless a new change sets the flag
    // again.
    colorChangedFlag=false;
  }
  
  @Override
  public void colorChanged(int color) {
    // Marks the dialog as modified so CancelListener sends the original color back to the
    // listener.
    colorChangedFlag=true;

    // The labels and swatch are assigned in onCreate, so this must not be called before the dialog
    // is created.
    redText.setText(String.valueOf(Color.red(color)));
    greenText.setText(String.valueOf(Color.green(color)));
    blueText.setText(String.valueOf(Color.blue(color)));
    // The preview ImageView shows this 1x1 bitmap stretched by FIT_XY, so this single pixel is its
    // whole color.
    swatch.setPixel(0, 0, color);
    // Stored before scheduleNotify so a pending notification carries the newest color.
    currentColor=color;
    scheduleNotify();
  }
  
  @Override
  public void colorSelected(int color, boolean confirmed) {
    //Not used
    
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // The wheel is seeded with currentColor and reports touches to this dialog's colorChanged.
    super.onCreate(savedInstanceState);
    
    // Initialize child controls.
    wheel = new ColorWheelView(this.getContext(), this, currentColor);
    Button okButton = new Button(this.getContext());
    okButton.setText("Ok");
    okButton.setOnClickListener(new OkListener(this));
    
    Button cancelButton = new Button(this.getContext());
    cancelButton.setText("Anuluj");
    cancelButton.setOnClickListener(new CancelListener(this));
    
    LinearLayout layout = new LinearLayout(this.getContext());
    layout.setOrientation(LinearLayout.VERTICAL);

    
    LinearLayout wheelRow = new LinearLayout(this.getContext());
    wheelRow.addView(wheel, LinearLayout.LayoutParams.WRAP_CONTENT);
    
    LinearLayout textRow = new LinearLayout(this.getContext());
    textRow.setOrientation(LinearLayout.HORIZONTAL);
    textRow.setPadding(10, 10, 10, 10);
    
    LinearLayout redColumn = new LinearLayout(this.getContext());
    redColumn.setOrientation(LinearLayout.VERTICAL);
    TextView label;
    label = new TextView(this.getContext());
    label.setText("R");
    redColumn.addView(label, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
    
    redText = new TextView(this.getContext());
    redText.setText("###");
    redColumn.addView(redText, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
    textRow.addView(redColumn, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
    
    LinearLayout greenColumn = new LinearLayout(this.getContext());
    greenColumn.setOrientation(LinearLayout.VERTICAL);
    label = new TextView(this.getContext());
    label.setText("G");
    greenColumn.addView(label, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
    
    greenText = new TextView(this.getContext());
    greenText.setText("###");
    greenColumn.addView(greenText, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
    textRow.addView(greenColumn, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
 
    LinearLayout blueColumn = new LinearLayout(this.getContext());
    blueColumn.setOrientation(LinearLayout.VERTICAL);
    label = new TextView(this.getContext());
    label.setText("B");
    blueColumn.addView(label, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
    
    blueText = new TextView(this.getContext());
    blueText.setText("###");
    blueColumn.addView(blueText, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
    textRow.addView(blueColumn, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
    
    LinearLayout preRow = new LinearLayout(this.getContext());
    preview = new ImageView(this.getContext());
    // A 1x1 ARGB bitmap that starts white; colorChanged and onStart repaint its only pixel.
    swatch = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
    swatch.setPixel(0, 0, Color.WHITE);
    preview.setImageBitmap(swatch);
    preview.setScaleType(ImageView.ScaleType.FIT_XY);

    preRow.addView(preview, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT, 1));
    textRow.addView(preRow, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT, 1));

    LinearLayout buttonLayout = new LinearLayout(this.getContext());

    buttonLayout.addView(okButton, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
    buttonLayout.addView(cancelButton, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
    buttonLayout.setGravity(Gravity.FILL_HORIZONTAL);

    layout.setGravity(Gravity.FILL_HORIZONTAL);
    
    layout.addView(wheelRow, LinearLayout.LayoutParams.WRAP_CONTENT);
    layout.addView(textRow, LinearLayout.LayoutParams.WRAP_CONTENT);
    layout.addView(buttonLayout);
    this.setContentView(layout);
    
    this.setTitle("Wybierz kolor");
  }
  
  /**
   * Runs on every show. It refreshes the current color, wheel and labels from selectedColor, so a
   * reopened dialog shows, and on an untouched Ok sends, the color its caller set.
   */
  @Override
  protected void onStart() {
    // Update the wheel and preview with initial color, etc.
    currentColor = selectedColor;
    // The wheel is built in onCreate, which Dialog runs before the first onStart.
    if (wheel != null)
      wheel.setBaseColor(selectedColor);
    
    // Same label and preview update as colorChanged, but without setting colorChangedFlag or
    // scheduling a notification, so showing the dialog alone notifies no listener.
    redText.setText(String.valueOf(Color.red(selectedColor)));
    greenText.setText(String.valueOf(Color.green(selectedColor)));
    blueText.setText(String.valueOf(Color.blue(selectedColor)));
    swatch.setPixel(0, 0, selectedColor);
  }
  
}
