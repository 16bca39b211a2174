/*
 * Static helpers: power-of-two rounding, little-endian reads and color conversion.
 */
package pl.pelsanix.core;

import android.graphics.Color;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class DataUtils {

  /**
   * Rounds up to a power of two: 5 gives 8, 8 stays 8, and 0 gives 1.
   */
  public static int nextPowerOfTwo(int size){
    if (size > 0) --size;
    size |= size >> 1;
    size |= size >> 2;
    size |= size >> 4;
    size |= size >> 8;
    size |= size >> 16;
    size++;
    return size;
  }

  public static int readInt(byte[] data, int index){
    ByteBuffer buf = ByteBuffer.wrap(data, index, 4);
    buf.order(ByteOrder.LITTLE_ENDIAN);
    return buf.getInt();
  }

  public static double readDouble(byte[] data, int index){
	  ByteBuffer buf = ByteBuffer.wrap(data, index, 8);
	  buf.order(ByteOrder.LITTLE_ENDIAN);
	  return buf.getDouble();
  }

  /**
   * The low byte is red, the next is green and the third is blue; alpha is forced to 255.
   */
  public static int toColor(int color){
    return Color.argb(255, (color & 0xFF), (color >> 8) & 0xFF, (color >> 16) & 0xFF);
  }
}
