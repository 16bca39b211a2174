/*
 * Modal editor for one value, whose range, starting value, decimal mode and unit text are placed
 * in static fields by configure before the dialog is shown. The seek bar (0 to 100 percent) and
 * the minus and plus buttons change currentValue, refresh the labels and schedule a delayed
 * onValue call through ValueNotifier. OK commits the value through onValueCommitted and closes the
 * dialog; Cancel and Back restore the original value. Because the values are static, every
 * instance and ValueNotifier share the last configure call.
 */
package pl.pelsanix.c.slider;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import pl.pelsanix.Vision1820.R;

public class SliderDialog extends Dialog implements View.OnClickListener, SeekBar.OnSeekBarChangeListener
{
	public static double minValue;
	public static double maxValue;
	/**
	 * Both conversions divide by range, so configuring equal min and max makes the division
	 * non-finite.
	 */
	public static double range;
	public static double currentValue;
	/**
	 * Restored by Cancel and Back.
	 */
	public static double originalValue;
	public static boolean decimalMode;
	public static String unitLabel;
	
	SeekBar seekBar;
	ImageButton cancelButton;
	ImageButton minusButton;
	ImageButton plusButton;
	ImageButton okButton;
	TextView valueLabel;
	TextView nameLabel;
	ValueListener listener;
	
	/**
	 * Minus and plus move by 0.05 in decimal mode and by 1.0 otherwise.
	 */
	private final double smallStep = 0.05d;
	private final double largeStep = 1.0d;
	
	/**
	 * While set, onProgressChanged ignores bar changes made by code, so currentValue is not
	 * replaced by a value rounded to a whole percent (min 0, max 10, value 3.37 gives progress 33,
	 * which would read back as 3.3).
	 */
	private boolean updating = false;
	/**
	 * Gates scheduleNotify; in this class only clearChanged resets it, so it carries over between
	 * showings.
	 */
	private boolean changed = false;
	Handler handler = null;
	/**
	 * Keeps at most one notification queued; ValueNotifier clears it after it runs.
	 */
	boolean notifyPending = false;
	Runnable notifyTask = new ValueNotifier(this);
	
	public SliderDialog(Context context, ValueListener listener)
	{
		super(context);
		this.listener = listener;
		this.handler = new Handler();
	}
	
	private double progressToValue(int progress)
	{
	
		// Example: min 10, max 30, progress 25 gives 10 + 20 * 0.25 = 15.
		double percent = progress/100.0;
		return minValue + range * percent;
	}
	
	private int valueToProgress(double value)
	{
		// Example: currentValue 15, min 10, range 20 gives 0.25 * 100 = 25; the cast truncates
		// toward zero.
		return (int)( ( (currentValue-minValue) / range) * 100.0f );
	}
	
	public static void configure(double minVal, double maxVal, double value, boolean _decimal, String unit)
	{
		minValue = minVal;
		maxValue = maxVal;
		currentValue = value;
		originalValue = value;
		range = maxValue - minValue;
		decimalMode = _decimal;
		unitLabel = unit;
	}
	
	private void updateLabels()
	{
		String value;

		if(decimalMode)
			value = String.format("%.2f",currentValue);
		else
			value = String.valueOf((int)currentValue);
		
		valueLabel.setText(value);
		nameLabel.setText(unitLabel);
	}
	
	private void scheduleNotify() {
	    // The first change posts the notifier 200 ms ahead, and later changes inside that window
	    // post nothing, so the listener gets the value as it stands when the task runs, at most
	    // once per window.
	    if (changed && !notifyPending) {
	    	handler.removeCallbacks(notifyTask);
	    	handler.postDelayed(notifyTask, 200);
	    	notifyPending = true;
	    }
	  }

	public void clearChanged()
	{
		changed = false;
	}
	
	@Override
	public void onClick(View view)
	{
		// Set during the click so the setProgress calls below do not trigger a recalculation from
		// the bar.
		updating = true;
		int id = view.getId();
		if(id==R.id.slider_btnCancel)
		{	
			// The original value is restored, and if anything changed a notification is queued so
			// the listener gets it back; dismiss does not remove the posted task.
			currentValue = originalValue;
			if(changed)
				scheduleNotify();
			dismiss();	
		}
		else if(id==R.id.slider_btnMinus)
		{
			changed = true;
			if(decimalMode)
				currentValue = currentValue -smallStep;
			else
				currentValue = currentValue -largeStep;
				
			// Clamp example in decimal mode: min 0 and value 0.03 minus 0.05 gives -0.02, which is
			// raised to 0.
			if(currentValue < minValue)
				currentValue = minValue;

			seekBar.setProgress(valueToProgress(currentValue));
			updateLabels();
			scheduleNotify();
		}
		else if(id==R.id.slider_btnPlus)
		{
			changed = true;
			if(decimalMode)
				currentValue = currentValue + smallStep;
			else
				currentValue = currentValue + largeStep;
				
			if(currentValue > maxValue)
				currentValue = maxValue;
			
			seekBar.setProgress(valueToProgress(currentValue));
			updateLabels();
			scheduleNotify();
		}
		else if(id==R.id.slider_btnOk)
		{
			// Commits currentValue with endDialog true right away, without going through the
			// delayed notification.
			listener.onValueCommitted(currentValue,true);
			dismiss();
		}
		updating = false;
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.slider_layout);
		
		cancelButton = (ImageButton) findViewById(R.id.slider_btnCancel);
		cancelButton.setOnClickListener(this);
		minusButton = (ImageButton) findViewById(R.id.slider_btnMinus);
		minusButton.setOnClickListener(this);		
		plusButton = (ImageButton) findViewById(R.id.slider_btnPlus);
		plusButton.setOnClickListener(this);
		okButton = (ImageButton) findViewById(R.id.slider_btnOk);
		okButton.setOnClickListener(this);
		
		seekBar = (SeekBar) findViewById(R.id.slider_slider);
		// With a maximum of 100, progress is a percent, which the conversions assume.
		seekBar.setMax(100);
		seekBar.setOnSeekBarChangeListener(this);
		valueLabel = (TextView)findViewById(R.id.slider_labValue);
		nameLabel = (TextView)findViewById(R.id.slider_labName);
		
	}
	
	@Override	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
	    // Restores the original value and queues a notification (only if changed) before the
	    // default back handling runs.
	    if ((keyCode == KeyEvent.KEYCODE_BACK))
	    {
	    	currentValue = originalValue;
	    	scheduleNotify();
	    }
	    return super.onKeyDown(keyCode, event);
	}	

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
	{
		if(updating) return;
		// Converts the bar's whole-percent progress, so values set by dragging are rounded to 1%
		// of the range.
		currentValue = this.progressToValue(this.seekBar.getProgress());
		updateLabels();
		scheduleNotify();
	}	

	@Override
	protected void onStart()
	{
		// Syncs the bar and labels to the configured value and drops any notification left from a
		// previous showing.
		int progress = valueToProgress(currentValue);
		updating = true;
		seekBar.setProgress(progress);
		updating = false;
		updateLabels();
		handler.removeCallbacks(notifyTask);
		notifyPending = false;
		super.onStart();
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar)
	{
		// Touching the bar marks the value changed, which lets the moves that follow schedule
		// notifications.
		changed = true;
		
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar)
	{
		
	}


	
}
