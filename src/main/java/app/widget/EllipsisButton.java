/*
 * Draws a button label itself so it can fit a fixed cell. setContent stores the text and the
 * target size and asks for a redraw. Each onDraw lays the text out centered with a StaticLayout
 * and trims characters from the end until the layout fits. It then paints the text below a top
 * margin. The trimmed text is kept, so later draws start from the shorter string.
 */
package app.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.widget.Button;

public class EllipsisButton extends Button {

	private TextPaint textPaint;
	private StaticLayout layout;
	private String text = "";
	private int width;
	private int height;
	Context context;

	public EllipsisButton(Context context) {
		super(context);
		this.context = context;

		textPaint = new TextPaint();
		textPaint.setAntiAlias(true);
		textPaint.setTextSize(dpToPx(18));
		textPaint.setColor(Color.WHITE);
	}

	private int dpToPx(float dip) {
		return Math.round(getResources().getDisplayMetrics().density * dip);
	}

	public void setContent(String text, int width, int height) {
		this.text = text;
		this.width = width;
		this.height = height;

		requestLayout();
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// Wrap width leaves 10 dp on each side; with width 300 px at density 2, lines wrap at 260
		// px.
		layout = new StaticLayout(text, textPaint, this.width - dpToPx(20),
				Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, false);
		int textHeight = layout.getHeight();
		boolean changed = false;

		// skracanie tekstu, dopóki nie zmieści się w przycisku
		while (text.length() > 0 && textHeight > (height - dpToPx(30))) {
			text = text.substring(0, text.length() - 1);
			layout = new StaticLayout(text + "...", textPaint, width
					- dpToPx(20), Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, false);
			textHeight = layout.getHeight();
			changed = true;
		}

		// Stores the trimmed text with the ellipsis, so later draws start from it rather than from
		// the text given to setContent.
		if (changed)
			text += "...";

		float x = dpToPx(10);
		// Centers the text in the space below the 30 dp top margin; with height 200, density 1 and
		// text height 50, y = 30 + (170 - 50) / 2 = 90.
		float y = dpToPx(30) + (height - dpToPx(30) - textHeight) / 2;
		canvas.translate(x, y);
		layout.draw(canvas);
	}

}
