package pl.pelsanix.indicator;

import android.content.Context;
import android.graphics.Rect;

import javax.microedition.khronos.opengles.GL10;

import pl.pelsanix.render.IndicatorState;

//Wskaznik wyswietlajacy wartosc tekstowa
public class TextIndicator extends IndicatorViewBase
{
	@Override
	public Boolean hitTest(float x, float y, int action)
	{
		return false;
	}
	
	/**
	 * Cleared by setText so that draw renders the new value once.
	 */
	private Boolean textLoaded = false;
	
	public TextIndicator(Rect bounds, Context context, IndicatorState info)
	{
		super(bounds, context, info);
	}
	
	public void setText(String tekst)
	{
		info.text = tekst;
		textLoaded = false;
	}
	
	
	@Override
	public void draw(GL10 gl)
	{
		if(textLoaded == false)
		{
			// The highlight is drawn first; loadText then draws the caption and plain label and
			// marks the widget drawn, so Widget.draw does not load the text again.
			this.drawHighlight(gl, info.text, this.bounds.width());
			this.loadText(gl);
			textLoaded = true;
		}
		super.draw(gl);
	}
	
	@Override
	protected void drawLabel(GL10 gl, String txt, int w)
	{
		// Appends the value to the caption; for example "Temp" with text "21" renders as
		// "Temp:21".
		super.drawLabel(gl, txt+":"+info.text, w);
	}

	
	@Override
	public void loadText(GL10 gl)
	{
		this.drawHighlightLabel(gl, info.label, this.bounds.width());
		super.loadText(gl);
		// Once the text is loaded the indicator is shown with the ON background.
		setActive(true);
	}
}
