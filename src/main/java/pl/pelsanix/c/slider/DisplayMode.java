/*
 * Maps wire codes 1 to 3 to row display modes; fromCode returns null for any other code.
 */
package pl.pelsanix.c.slider;

public enum DisplayMode
{
	value(1),
	bar(2),
	value_and_bar(3);
	
	private DisplayMode(int _code)
	{
		code = _code;
	}
	
	private int code;
	
	public static DisplayMode fromCode(int code)
	{
		for(DisplayMode m : values())
		{
			if(m.code==code)
				return m;
		}
		return null;
	}
}
