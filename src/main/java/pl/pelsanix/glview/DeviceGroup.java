/*
 * Holds a fixed-size group of device items along with its id, name and pixel size. The constructor
 * sets the scalar fields, and children are added only through addChild, kept in insertion order.
 * Readers walk the group with getChildCount and getChild.
 */
package pl.pelsanix.glview;

import java.util.ArrayList;
import java.util.List;

public class DeviceGroup
{

    /**
     * Wysokosc grupy.
     */
    private int			height;

    /**
     * Id grupy.
     */
    private int			id;

    /**
     * Nazwa grupy.
     */
    private String		name;

    /**
     * Lista urzadzen nalezacych do tej grupy
     */
    private List		children;

    /**
     * Szerokosc grupy.
     */
    private int			width;

    public DeviceGroup(int id, String name, int width, int height)
    {
        this.id = id;
        this.name = name;
        this.children = new ArrayList();
        this.width = width;
        this.height = height;
    }

    public int getHeight()
    {
        return height;
    }

    public DeviceItem getChild(int index)
    {
        // An index at or past the end gives null instead of an exception, but a negative index
        // still reaches the list and throws.
        return (index < children.size()) ? (DeviceItem) children.get(index) : null;
    }

    public void addChild(DeviceItem child)
    {
        children.add(child);
    }

    public int getWidth()
    {
        return width;
    }

    public int getId()
    {
        return id;
    }

    public String getName()
    {
        return name;
    }

    public int getChildCount()
    {
        return children.size();
    }

}
