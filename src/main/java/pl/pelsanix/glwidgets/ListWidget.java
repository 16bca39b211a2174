/*
 * Abstract base for device widgets that draw a titled list of item widgets in OpenGL. draw builds
 * the header label once, on the first frame after configuration, then draws it and each item in
 * list order. onTouchInside passes touches to the items and reports a pressed item to the subclass
 * through onItemSelected. rowsFit checks whether the rows and header fit the widget's height.
 */
package pl.pelsanix.glwidgets;

import android.content.Context;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import pl.pelsanix.Vision1820.R;
import pl.pelsanix.device.base.DeviceBase;
import pl.pelsanix.gl.LabeledItem3D;
import pl.pelsanix.glview.DeviceItem;
import pl.pelsanix.glview.RenderHost;
import pl.pelsanix.render.Widget;

public abstract class ListWidget extends DeviceBase {

    protected boolean showHeader;
    protected List items;
    /**
     * Counted by rowsFit only; drawing and touch handling use items.
     */
    protected List rowItems;
    protected LabeledItem3D header;
    /**
     * Width of each rounded end cap of the header, and the inset on both sides of its text.
     */
    private static int margin = 6;
    protected static int labelHeight = 32;
    /**
     * Set once the header textures are loaded, so they are built on the first configured frame and
     * never again.
     */
    private boolean headerReady;

    public ListWidget(RenderHost host, Context context, DeviceItem item) {
        super(host, context, item);
        showHeader = true;
        items = new ArrayList();
        rowItems = new ArrayList();
        header = new LabeledItem3D(item.getBounds());
        headerReady = false;

    }

    @Override
    public void draw(GL10 gl) {
        if (isConfigured()) {
            clearErrorLabel();
        }
        super.draw(gl);
        if (isConfigured()) {
            // Built here because a GL context is only at hand during draw. Example: a bounds width
            // of 200 gives text width 188, end caps of 6 each and a 188-wide middle.
            if (!headerReady) {
                header.setText(gl, name, bounds.width() - margin * 2);
                header.loadGroupLeft(gl, getContext(), R.drawable.label_left, labelHeight, margin);
                header.loadGroupCenter(gl, getContext(), R.drawable.label_middle, labelHeight, bounds.width() - margin * 2);
                header.loadGroupRight(gl, getContext(), R.drawable.label_right, labelHeight, margin);
                float px = 0;
                // Centers the header vertically on its top edge inside the bounds, offset by the
                // widget's center.
                float py = bounds.top - (header.getHeight() / 2 ) - (bounds.bottom + getCenterY());
                float pz = 0;
                header.setPosition(px, py, pz);
                headerReady = true;
            }
            if (showHeader) {
                header.draw(gl);
            }

            // Items are drawn after the header, so they appear over it where they overlap.
            for (int i = 0; i < items.size(); i++) {
                Widget item = (Widget) items.get(i);
                item.draw(gl);
            }
        }
    }

    protected abstract void onItemSelected(int index);

    /**
     * The first item hit wins and the loop stops there. A redraw is requested on any hit, but
     * selection is reported only on ACTION_DOWN.
     */
    @Override
    public Boolean onTouchInside(float x, float y, int action) {
        Boolean result = false;
        int itemIndex = 0;
        for (Widget item : (List<Widget>) items) {
            result = item.hitTest(x, y, action);
            if (result) {
                requestRedraw();
                if (action == MotionEvent.ACTION_DOWN) {
                    onItemSelected(itemIndex);
                }
                break;
            }
            itemIndex++;
        }
        return result;
    }

    @Override
    protected void initialize(GL10 gl) {
        super.initialize(gl);
    }

    @Override
    protected void markConfigured() {
        super.markConfigured();
    }

    /**
     * Each row is taken as 64 high, plus labelHeight when the header shows. Example: 3 rows with
     * the header need 3 * 64 + 32 = 224, so they fit only if getHeight() is at least 224.
     */
    protected boolean rowsFit() {
        int height = 0;
        height = rowItems.size() * 64;
        if (showHeader) {
            height += labelHeight;
        }
        if (getHeight() < height) {
            return false;
        }
        return true;
    }
}
