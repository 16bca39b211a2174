package pl.pelsanix.colorpicker;

import android.view.View;

/**
 * Hue/saturation disc with a brightness bar along the right edge. Every pick is reported through
 * colorChanged.
 */
public class ColorWheelView extends View {

  private float centerX = 0.0F; //< X offset of the outer ring
  private float centerY = 0.0F; //< Y offset
  private float radius = 0.0F; //< Outer ring radius
  private android.graphics.Rect bounds; //< Bounds of the color shades area
  private pl.pelsanix.colorpicker.ColorListener listener; //< Event listener
  private final int[] sweepColors; //< Outer hue wheel colors
  private final int[] radialColors; //< Inner saturation array
  private int[] linearColors; //< Brightness color array; depends on the currently selected hue/sat
  
  /** Hsv values of currently selected color; 0-2=H,S,V */
  private float[] hsvValue;

  /** Drawing helpers */
  private android.graphics.Paint sweepPaint;
  private android.graphics.Paint radialPaint;
  private android.graphics.Paint linearPaint;
  
  /**
   * @param context
   * @param listener Event listener
   * @param initialColor Initally selected color
   */
  ColorWheelView(android.content.Context context, pl.pelsanix.colorpicker.ColorListener listener, int initialColor) {
    super(context);
    this.listener=listener;
    // Red at both ends makes the sweep wrap around the circle without a seam.
    sweepColors = new int[] { 0xFFFF0000, 0xFFFF00FF, 0xFF0000FF, 0xFF00FFFF,
        0xFF00FF00, 0xFFFFFF00, 0xFFFF0000 };
    // Opaque white at the center fading to clear over the hue sweep, so saturation runs from 0 at
    // the center to 1 at the rim.
    radialColors = new int[] {0xFFFFFFFF, 0x00FFFFFF};
    // The brightness bar runs from the full-value color to black.
    linearColors = new int[] {initialColor, 0xFF000000};
    
    hsvValue = new float[] {0.0F,0.0F, 0.0F};
    android.graphics.Color.colorToHSV(initialColor, hsvValue);
    
    sweepPaint = new android.graphics.Paint(android.graphics.Paint.ANTI_ALIAS_FLAG);
    sweepPaint.setStyle(android.graphics.Paint.Style.FILL);
    radialPaint = new android.graphics.Paint(android.graphics.Paint.ANTI_ALIAS_FLAG);
    radialPaint.setStyle(android.graphics.Paint.Style.FILL);

    linearPaint = new android.graphics.Paint(android.graphics.Paint.ANTI_ALIAS_FLAG);
    linearPaint.setStyle(android.graphics.Paint.Style.FILL);
  }
  
  public void setBaseColor(int color) {
    android.graphics.Color.colorToHSV(color, hsvValue);
    // Modify linear colors shader
    float hsvC[] = {hsvValue[0],hsvValue[1],1.0F};
    linearColors[0] = android.graphics.Color.HSVToColor(hsvC);    
    // The measured sizes are 0 before the first measure, and onMeasure then replaces this shader.
    android.graphics.Shader linear = new android.graphics.LinearGradient(0, 0, getMeasuredHeight(), getMeasuredWidth() * 0.12F, linearColors, null, android.graphics.Shader.TileMode.CLAMP);
    linearPaint.setShader(linear);
  }
  
  @Override
  protected void onDraw(android.graphics.Canvas canvas) {
    
    float w = getMeasuredWidth();
    
    //Draw color wheel and saturation
    canvas.save();
    canvas.translate(centerX, centerY);
    canvas.drawCircle(0, 0, radius, sweepPaint); /* Color wheel */
    canvas.drawCircle(0, 0, radius, radialPaint); /* Saturation*/

    canvas.restore();
    
    //Draw brightness (linearly)
    canvas.translate(w,0);
    canvas.rotate(90);
    canvas.drawRect(new android.graphics.Rect(0, (int)(w*2.0F*0.02F+0), (int)(w*0.8F), (int)(w*2.0F*0.02F+w*0.12F)), linearPaint);
  }
  
  /**
   * Called to determine the size requirements for this view.
   */
  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    int w = android.view.View.MeasureSpec.getSize(widthMeasureSpec);
    
    // Worked example for w=500: centerX=(500-60)/2=220, radius=450*0.4=180, centerY=180, h=360.
    // The disc spans x 40..400.
    centerX = (w-w*0.12F)/2.0F;
    radius = (w-50) * 0.4F;
    centerY = radius;
    
    int h = Math.round(radius*2.0F);
    
    setMeasuredDimension(w, h);
    
    android.graphics.Shader sweep = new android.graphics.SweepGradient(0, 0, sweepColors, null);
    android.graphics.Shader radial = new android.graphics.RadialGradient(0, 0, radius, radialColors, null, android.graphics.Shader.TileMode.CLAMP);
    android.graphics.Shader linear = new android.graphics.LinearGradient(0, 0, h, w*0.12F, linearColors, null, android.graphics.Shader.TileMode.CLAMP);

    sweepPaint.setShader(sweep);
    radialPaint.setShader(radial);
    linearPaint.setShader(linear);
    
    // Touch area of the bar. For w=500 it spans x 420..480 at full height.
    bounds = new android.graphics.Rect((int)(w - w*0.16F), 0, (int)(w-w*0.04F), h);
  }
  
  @Override
  public boolean onTouchEvent(android.view.MotionEvent event) {
    
    float x = event.getX();
    float y = event.getY();
    
    float dist = android.util.FloatMath.sqrt((centerX-x)*(centerX-x)+(centerY-y)*(centerY-y));
    
    if (dist <= radius) {
        // atan2 gives -180..180 degrees. Adding 180 maps that to the 0..360 hue range.
        hsvValue[0] = (float) (Math.atan2(y-centerY,centerX-x)*180.0f/Math.PI+180.0f);
      // Saturation is 0 at the center and 1 on the rim.
      hsvValue[1] = dist/radius;
      // A pick on the disc resets brightness to full.
      hsvValue[2] = 1F;
      
      setBaseColor(android.graphics.Color.HSVToColor(new float[] {hsvValue[0], hsvValue[1], 1.0F}));
      listener.colorChanged(android.graphics.Color.HSVToColor(hsvValue));
      invalidate();
    }
    if (bounds.contains((int)x,(int)y)) {
      // Brightness is 1 at the top and falls to 0 at the bottom of the view.
      hsvValue[2] = 1.0F-y/getMeasuredHeight();
      listener.colorChanged(android.graphics.Color.HSVToColor(hsvValue));
      invalidate();
    }
    // Returning true keeps the move events of the gesture coming, so dragging updates
    // continuously.
    return true;
  }
  
}
