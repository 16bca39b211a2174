/*
 * Enumerates origin kinds with small byte codes, which getCode returns widened to an int.
 */
package pl.pelsanix.Protocol.types;

public enum DeviceKind
{
	oteSystem(0),
	oteDevice(1),
	oteUtility(2);
	
	private byte code;

	DeviceKind(int code)
	{
		this.code = (byte) code;
	}
	public int getCode()
	{
		return this.code;
	}
	
}
