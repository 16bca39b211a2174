package pl.pelsanix.render;

import android.content.Context;
import android.graphics.Rect;

import javax.microedition.khronos.opengles.GL10;

import pl.pelsanix.gl.ButtonGroup3D;
import pl.pelsanix.gl.Image3D;
import pl.pelsanix.gl.Text3D;

//Bazowa klasa widgetow.
//Zawiera szereg wspolnych odniesien i klas drawera
public abstract class Widget
{
	//Pozycja widgetu.
	protected float[] position;
	//Kontekst.
	private Context context;
	//Tlo widgetu oznaczajace stan 'OFF'
	protected ButtonGroup3D offBackground;
	//Tlo widgetu oznaczajace stan 'ON'
	protected ButtonGroup3D onBackground;
	//Obiekt napisu wyswietlanego bez wyroznienia
	protected Text3D label;
	//Obiekt napisu wyswietlanego po wyroznieniu
	protected Text3D highlight;
	//Obiekt tekstu informacyjnego wyswietlanego po wyroznieniu
	protected Text3D highlightLabel;
	//Ramka rysowana w stanie OFF
	private Image3D offFrame;
	//Ramka rysowana w stanie ON
	private Image3D onFrame;
	//Pojemnik na dane widgeta
	protected IndicatorState info;
	/**
	 * Copied from info.enabled only at construction; later state changes go through setActive, not
	 * info.
	 */
	protected Boolean active;
	protected Rect bounds;
	protected Boolean drawn;
	private Boolean highlighted;

	public Widget(Rect bounds, Context context, IndicatorState info)
	{
		position = new float[3];
		offBackground = new ButtonGroup3D(bounds);
		onBackground = new ButtonGroup3D(bounds);
		label = new Text3D(bounds);
		highlight = new Text3D(bounds);
		highlightLabel = new Text3D(bounds);
		offFrame = new Image3D(bounds);
		onFrame = new Image3D(bounds);
		this.info = info;
		this.drawn = false;
		this.context = context;
		this.active = info.enabled;
		this.bounds = bounds;

		this.highlighted = false;
	}

	public abstract Boolean hitTest(float x, float y, int action);

	/**
	 * Hit detection always uses the OFF background's area, whatever the current state.
	 */
	public Boolean isHit(float x, float y, int action)
	{
		return offBackground.hitTest(x, y);
	}

	protected void setBackgroundPositions(float x, float y, float z)
	{
		offBackground.setPosition(x, y, z);
		onBackground.setPosition(x, y, z);
	}

	protected void setFramePositions(float x, float y, float z)
	{
		offFrame.setPosition(x, y, z);
		onFrame.setPosition(x, y, z);
	}

	protected void setLabelPosition(float x, float y, float z)
	{
		label.setPosition(x, y, z);
	}

	protected void setHighlightPosition(float x, float y, float z)
	{
		highlight.setPosition(x, y, z);
	}

	protected void setHighlightLabelPosition(float x, float y, float z)
	{
		highlightLabel.setPosition(x, y, z);
	}

	/**
	 * Every part must share the widget's position; a new drawable part needs its own call here.
	 */
	public void setPosition(float x, float y, float z)
	{
		this.position[0] = x;
		this.position[1] = y;
		this.position[2] = z;
		this.setBackgroundPositions(x, y, z);
		this.setLabelPosition(x, y, z);
		this.setFramePositions(x, y, z);
		this.setHighlightLabelPosition(x, y, z);
		this.setHighlightPosition(x, y, z);
	}

	public void setActive(Boolean value)
	{
		this.active = value;
	}

	public void draw(GL10 gl)
	{
		//Ladowanie tekstu (wykonywane tylko raz)
		if (!this.drawn)
		{
			// drawn is set only by Widget.loadText, so an override that skips super reloads text
			// on every frame.
			this.loadText(gl);
		}
		//Rysownie tla
		if (this.active)
		{
			if (onBackground != null)
				onBackground.draw(gl);
			if (onFrame != null)
				onFrame.draw(gl);
		} else
		{
			if (offBackground != null)
				offBackground.draw(gl);
			if (offFrame != null)
				offFrame.draw(gl);
		}
		//Rysowanie napisow
		if(bounds.width() >= 128)
		{
			// Reached only for widgets at least 128 wide. highlighted is set by drawHighlight and
			// never cleared.
			if (highlighted)
			{
				highlightLabel.draw(gl);
				highlight.draw(gl);
			} else
				label.draw(gl);
		}
	}

	public Text3D getHighlight()
	{
		return highlight;
	}

	public Text3D getLabel()
	{
		return label;
	}

	//Rysuje ramke wokol 'guzika'
	protected void loadOffFrame(GL10 gl, Context ctx, int id, int height, int width)
	{
		// These helpers only load textures into the parts; the actual rendering happens in draw.
		this.offFrame.loadImageSubRegion(gl, ctx, id, 0, height, width, 0);
	}

	//Uzywane przez potomne klasy do rysowania ikony 'LEFT' przycisku
	protected void loadOffLeft(GL10 gl, Context ctx, int id, int height, int width)
	{
		this.offBackground.loadLeft(gl, ctx, id, height, width);
	}

	//Uzywane przez potomne klasy do rysowania ikony 'CENTER' przycisku
	protected void loadOffCenter(GL10 gl, Context ctx, int id, int height, int width)
	{
		this.offBackground.loadCenter(gl, ctx, id, height, width);
	}

	//Uzywane przez potomne klasy do rysowania ikony 'RIGHT' przycisku
	protected void loadOffRight(GL10 gl, Context ctx, int id, int height, int width)
	{
		this.offBackground.loadRight(gl, ctx, id, height, width);
	}

	//Rysuje tlo dostepne w tresci stanie ON przycisku
	protected void loadOnFrame(GL10 gl, Context ctx, int id, int height, int width)
	{
		this.onFrame.loadImageSubRegion(gl, ctx, id, 0, height, width, 0);
	}

	//Uzywane przez potomne klasy do rysowania ikony 'LEFT' przycisku w stanie ON
	protected void loadOnLeft(GL10 gl, Context ctx, int id, int height, int width)
	{
		this.onBackground.loadLeft(gl, ctx, id, height, width);
	}

	//Uzywane przez potomne klasy do rysowania ikony 'CENTER' przycisku w stanie ON
	protected void loadOnCenter(GL10 gl, Context ctx, int id, int height, int width)
	{
		this.onBackground.loadCenter(gl, ctx, id, height, width);
	}

	//Uzywane przez potomne klasy do rysowania ikony 'RIGHT' przycisku w stanie ON
	protected void loadOnRight(GL10 gl, Context ctx, int id, int height, int width)
	{
		this.onBackground.loadRight(gl, ctx, id, height, width);
	}

	//Rysuje napis
	protected void drawLabel(GL10 gl, String txt, int w)
	{
		this.label.drawText(gl, txt, w);
	}

	//Rysuje wyrozniony napis w kolorze widgetu
	protected void drawHighlight(GL10 gl, String txt, int w)
	{
		// The colour follows info.color. A new Color2 constant needs a case here, or the text
		// keeps its previous colour.
		switch (info.color)
		{
			case czerwony:
				highlight.setRgb(241, 17, 18);
				break;
			case fioletowy:
				highlight.setRgb(185, 17, 255);
				break;
			case niebieski:
				highlight.setRgb(5, 132, 251);
				break;
			case zielony:
				highlight.setRgb(181, 240, 4);
				break;
			case zolty:
				highlight.setRgb(255, 210, 0);
				break;
			default:
				break;
		}
		highlight.drawText(gl, txt, w);
		// From now on draw shows highlightLabel and highlight instead of label.
		highlighted = true;
	}

	protected Context getContext()
	{
		return this.context;
	}

	//Rysuje tekst informacyjny
	protected void drawHighlightLabel(GL10 gl, String txt, int w)
	{
		this.highlightLabel.drawText(gl, txt, w);
	}

	/**
	 * Only the plain label is loaded here; subclasses load their highlight texts before calling
	 * this.
	 */
	public void loadText(GL10 gl)
	{
		this.drawLabel(gl, info.label, bounds.width());
		this.drawn = true;
	}

	public Boolean getActive()
	{
		return this.active;
	}
}
