package pl.pelsanix.indicator;

/**
 * Codes 0 to 2 come from the configuration; any other code gives null.
 */
public enum Size
{
	//Wartości mają odpowiadać kodom z konfiguracji urządzenia
	//Nie zmieniać!!
	isSmall(0),
	isMedium(1),
	isBig(2);
	
	private Size(int value)
	{
		this.code = value;
	}
	//Funkcja zamienia kod na odpowiadający mu rozmiar
	public static Size fromCode(int code)
	{
		for (Size size : Size.values())
		{
			if (size.code == code)
			{
				return size;
			}
		}
		return null;
	}
	
	private int code;
}
