/*
 * Enumerates value kinds, each carrying a one-byte code that toBytes returns as a single-element
 * array.
 */
package pl.pelsanix.Protocol.types;

public enum DataType
{
	dtInt(0),
	dtDouble(1),
	dtStream(2),
	dtString(3),
	dtBoolean(4);
	
	private byte code;

	DataType(int code)
	{
		this.code = (byte) code;
	}
	public byte[] toBytes()
	{
		return new byte[]{code};
	}
}
