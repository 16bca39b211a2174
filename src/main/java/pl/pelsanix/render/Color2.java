package pl.pelsanix.render;

public enum Color2
{
	//Wartości mają odpowiadać kodom z konfiguracji urządzenia
	//Nie zmieniać!!
	czerwony(0),
	fioletowy(1),
	niebieski(2),
	zielony(3),
	zolty(4);

	private Color2(int value)
	{
		this.val = value;
	}
	//Funkcja zamienia kod na odpowiadający mu kolor
	public static Color2 fromCode(int code)
	{
		for (Color2 color : Color2.values())
		{
			if (color.val == code)
			{
				return color;
			}
		}
		// An unknown code yields null rather than an exception, so callers must handle null.
		return null;
	}
	private int val;
}
