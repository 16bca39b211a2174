/*
 * Arranges and runs a PIN keypad: an optional label on top, a display of masked digits, a 3x3 grid
 * of keys 1 to 9, and a bottom row of OK, 0 and cancel. Geometry and textures are built once, on
 * the first draw, because they need a GL context. handleTouch passes each touch to the keys in
 * turn. A press on a digit appends it, cancel removes the last digit and OK hands the collected
 * digits to the listener; releases only unpress keys. The entry stays until resetPin clears it and
 * shows a message in the display.
 */
package pl.pelsanix.numpad;

import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;

import javax.microedition.khronos.opengles.GL10;

import pl.pelsanix.Vision1820.R;
import pl.pelsanix.gl.LabeledItem3D;

public class NumPadLayout
{
    /**
     * Index i holds the key labelled i+1, so the array covers 1 to 9; zero has its own key.
     */
    private NumPadKeyButton digitButtons[] = new NumPadKeyButton[9];
    private LabeledItem3D label;
	private PinDisplay pinDisplay;
	private OkKeyButton okButton;
	private CancelKeyButton cancelButton;
	private NumPadKeyButton zeroButton; 
    private Context context;
    private NumPadSettings settings;
    private PinSubmitListener listener;

    private Rect bounds;
    private static int margin = 6;
    private static int labelHeight = 32;
    private static int topGap = 7;
    private static int keypadGap = 5;

    /**
     * Holds one '*' per digit and is kept the same length as pinValue, which holds the real
     * digits.
     */
    private String maskedPin;
    private String pinValue;
	private Boolean layoutDone;
	private void appendDigit(int digit)
	{
		// At most 8 digits are kept; further presses are ignored.
		if (maskedPin.length()<8)
		{
			maskedPin+="*";
			pinValue += String.valueOf(digit);
			pinDisplay.setText(maskedPin);
		}
	}
	private void deleteDigit()
	{
		// With nothing entered this shows an empty display, which also clears a message left by
		// resetPin.
		if (maskedPin.length()-1>=0)
		{
			maskedPin = maskedPin.substring(0, maskedPin.length()-1);
			pinValue = pinValue.substring(0, pinValue.length()-1);
			pinDisplay.setText(maskedPin);
		} else
		{
			pinDisplay.setText("");
		}
	}
	protected float getHalfWidth()
	{
		return (bounds.right-bounds.left)/2;
	}

	protected float getHalfHeight()
	{
		return (bounds.top-bounds.bottom)/2;
	}

	public NumPadLayout(Rect bounds, Context context, NumPadSettings settings)
    {
    	layoutDone = false;
    	this.bounds = bounds;
    	this.context = context;
    	this.settings = settings;
    	maskedPin = "";
    	pinValue = "";
    	label = new LabeledItem3D(bounds);
		pinDisplay = new PinDisplay(bounds, context, maskedPin); 

     	for (int i=0;i<digitButtons.length;i++)
    	{
    		digitButtons[i] = new NumPadKeyButton(bounds, context, String.valueOf(i+1));
    	}
     	okButton = new OkKeyButton(bounds,context,"OK");
     	cancelButton = new CancelKeyButton(bounds, context, "");
     	zeroButton = new NumPadKeyButton(bounds, context, "0");
    }

	/**
	 * Clears only the first pressed key found, checking the digits, then 0, OK and cancel, and
	 * reports whether a key was cleared.
	 */
	public Boolean releasePressedButtons(float x, float y, int action)
	{

		 if (action == MotionEvent.ACTION_UP)
    		{
    			 for (int i=0;i<digitButtons.length;i++)
    		    	{
    		    		if (digitButtons[i].isPressed())
    		    		{
    		    			digitButtons[i].setPressed(false);
    		    			return true;
    		    		}
    		    	}
    			 if (zeroButton.isPressed())
    			 {
    				 zeroButton.setPressed(false);
	    			 return true;
    			 } else
    			 if (okButton.isPressed())
    			 {
    				 okButton.setPressed(false);
	    			 return true;
    			 } else if (cancelButton.isPressed())
    			 {
    				 cancelButton.setPressed(false);
	    			 return true;
    			 }

    	}
		return false;
	}
	public void resetPin(String message)
	{
    	// Both strings are cleared together so they stay the same length. The message stays shown
    	// until the next digit or cancel replaces it.
    	maskedPin = "";
    	pinValue = "";
    	pinDisplay.setText(message);
	}

    public void draw(GL10 gl)
    {
    	if (!layoutDone)
    	{
    		layoutViews(gl);
    	}
    	
		if (settings.showLabel)
		{
			label.draw(gl);
		}
		pinDisplay.draw(gl);
    	for (int i=0;i<digitButtons.length;i++)
    	{
    		digitButtons[i].draw(gl);
    	}
    	okButton.draw(gl);
    	zeroButton.draw(gl);
    	cancelButton.draw(gl);
    }
    public void setListener(PinSubmitListener listener)
    {
    	this.listener = listener;
    }
    /**
     * The first key whose onTouch reports a change takes the event. Its action runs only on
     * ACTION_DOWN; on ACTION_UP the call just unpresses whichever key was pressed.
     */
    public Boolean handleTouch(float x, float y,int action)
    {
    	for (int i=0;i<digitButtons.length;i++)
    	{
    		if (digitButtons[i].onTouch(x, y, action))
    		{
    			if (action == MotionEvent.ACTION_DOWN)
    			{
    				appendDigit(i+1);
    			}
    			return true;
    		}
    	}
    	if (okButton.onTouch(x, y, action))
    	{
    		if ((action == MotionEvent.ACTION_DOWN) && (listener!=null))
    		{
    			// The digits are not cleared on submit; they stay until resetPin or cancel removes
    			// them.
    			listener.submit(pinValue);
    		}
    		return true;
    	} else
    	if (cancelButton.onTouch(x, y, action))
    	{
    		if (action == MotionEvent.ACTION_DOWN)
    		{
    			deleteDigit();
    		}
    		return true;
    	} else if (zeroButton.onTouch(x, y, action))
    	{
    		if (action == MotionEvent.ACTION_DOWN)
    		{
    			appendDigit(0);
    		}
    		return true;    		
    	}

		return false;
    }

	public void layoutViews(GL10 gl) 
	{
        //Load assets and create geometry here
		label.setText(gl,settings.label,bounds.width()-margin*2);
		label.loadGroupLeft(gl, context, R.drawable.label_left, labelHeight, margin);
		label.loadGroupCenter(gl, context,R.drawable.label_middle,labelHeight,bounds.width()-margin*2);
		label.loadGroupRight(gl, context, R.drawable.label_right, labelHeight, margin);
		// Centres the label vertically in the top strip of the bounds, given as an offset from the
		// centre of the bounds, like every position here.
		float alignY = (bounds.top-(label.getHeight()/2)-(bounds.bottom+getHalfHeight()));
		label.setPositionAligned(0,alignY,0,false);

		float halfHeight = getHalfHeight();
		float halfWidth =getHalfWidth();  

		// setup pin display button	
		int buttonSize = NumPadKeyButton.getButtonSize();
		int dispHeight = PinDisplay.getDisplayHeight();
		int dispWidth = PinDisplay.getDisplayWidth();

    	// Centres the 219-pixel display horizontally: for a bounds width of 300 its left edge is
    	// bounds.left + 40. Its top is 39 pixels (label 32 plus gap 7) below bounds.top.
    	int buttonPosX = bounds.left+((bounds.width()-dispWidth)/2);
    	int buttonPosY = bounds.top-labelHeight-topGap;

    	float offsetY = (buttonPosY-(dispHeight/2));
    	int offsetX = (buttonPosX+(dispWidth/2));

		float centerOffsetY = offsetY-(bounds.bottom+halfHeight);
		float centerOffsetX = offsetX-(bounds.left+halfWidth);
		pinDisplay.loadTextures(gl);
		pinDisplay.setPosition(centerOffsetX, centerOffsetY,0);
		
		// The key grid starts 57 pixels (display 52 plus gap 5) below the display's top.
		buttonPosY = buttonPosY-PinDisplay.getDisplayHeight()-keypadGap;
    	int numCol=0;
    	int numRow=0;
    	int num=0;
    	for (int i=0;i<digitButtons.length;i++)
    	{
        	offsetY = ((buttonPosY-(buttonSize/2)-(buttonSize*numRow)));
        	offsetX = (buttonPosX+(buttonSize/2)+(buttonSize*numCol));


    		centerOffsetY = offsetY-(bounds.bottom+halfHeight);
    		centerOffsetX = offsetX-(bounds.left+halfWidth);
    		digitButtons[i].loadTextures(gl);
    		digitButtons[i].setPosition(centerOffsetX, centerOffsetY,0);
    		
    		// After every third key the column resets and the row advances, so keys 1 to 3, 4 to 6
    		// and 7 to 9 fill rows 0, 1 and 2. For width 300 the column centres fall at offsets
    		// -74, -1 and 72.
    		if ((i!=0) && ((i+1)%3==0))
    		{
    			numCol=0;
    			numRow++;
    		} else numCol++;
    	}
     	// OK sits in row 3, below 7, in column num, which stays 0.
     	offsetY = ((buttonPosY-(buttonSize/2)-(buttonSize*3)));
    	offsetX = (buttonPosX+(buttonSize/2)+(buttonSize*num));
		centerOffsetY = offsetY-(bounds.bottom+halfHeight);
		centerOffsetX = offsetX-(bounds.left+halfWidth);
		okButton.loadTextures(gl);
		okButton.setPosition(centerOffsetX, centerOffsetY,0);

		// 0 goes in the second column and cancel in the third, both at OK's centerOffsetY.
		float zeroOffsetX = (buttonPosX+(buttonSize/2)+(buttonSize))-(bounds.left+halfWidth);
		zeroButton.loadTextures(gl);
		zeroButton.setPosition(zeroOffsetX, centerOffsetY,0);

		float cancelOffsetX = (buttonPosX+(buttonSize/2)+(buttonSize*2))-(bounds.left+halfWidth);
		cancelButton.loadTextures(gl);
		cancelButton.setPosition(cancelOffsetX, centerOffsetY,0);

	    layoutDone = true;

	}

}
