package pl.pelsanix.glview;

/**
 * DeviceSlot stores the lower edge in y with a positive height, so getTop returns the upper
 * edge.
 */
public class ScreenRect {
    private int x;
    private int y;
    private int width;
    private int height;

    public ScreenRect(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public int getX() {
        return x;
    }

    public void translate(int dx, int dy) {
    	this.x += dx;
    	this.y += dy;
    }

    public int getY() {
        return y;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getRight() {
    	return x + width;
    }

    public int getTop() {
    	return y + height;
    }

}
