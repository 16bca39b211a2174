package pl.pelsanix.indicator;

/**
 * Codes 0 to 2; IndicatorDevice handles Text and Number alike.
 */
public enum ValueType
{
	//Wartości mają odpowiadać kodom z konfiguracji urządzenia
	//Nie zmieniać!!
	Boolean(0),
	Text(1),
	Number(2);
	
	private ValueType(int value)
	{
		this.code = value;
	}
	//Funkcja zamienia kod na odpowiadający mu typ wartości
	public static ValueType fromCode(int code)
	{
		for (ValueType type : ValueType.values())
		{
			if (type.code == code)
			{
				return type;
			}
		}
		return null;
	}
	
	private int code;
}
