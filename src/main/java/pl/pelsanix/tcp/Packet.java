/*
 * Holds one protocol message, a type plus a payload, and turns it into a wire frame: a 0x40 start
 * byte, the type code, the escaped payload and a 0x0D end byte. Escaping keeps 0x40 and 0x0D out
 * of the encoded payload, with 0xAA appearing there only as an escape marker, so TcpClient can cut
 * frames at the first 0x0D and undo the escape. The static type-code helpers serve both
 * directions.
 */
package pl.pelsanix.tcp;

import android.logging.util.Logger;

public class Packet
{
	private byte[] data;
	private PacketType type;

	
	
	/**
	 * Maps each type to its wire code, 1 to 4 for data and life packets and 0 for ptError;
	 * byteToType is the inverse.
	 */
	static public byte typeToByte(PacketType _type)
	{
		byte b=0;
		switch(_type)
		{
			
			case ptSendData:
				b = 1; break;
			case ptAckData:
				b = 2; break;
			case ptSendLife:
				b = 3; break;
			case ptAckLife:
				b = 4; break;
			case ptError:
				b = 0; break;
		}
		return b;
	}
	/**
	 * Any code outside 0 to 4 decodes as ptError, so unknown frames reach handlePacket with that
	 * type.
	 */
	static public PacketType byteToType(byte _b)
	{
		PacketType type;
		switch(_b)
		{
			case 0:
				type = PacketType.ptError; break;
			case 1:
				type = PacketType.ptSendData; break;
			case 2:
				type = PacketType.ptAckData; break;
			case 3:
				type = PacketType.ptSendLife; break;
			case 4:
				type = PacketType.ptAckLife; break;
			default:
				type = PacketType.ptError;
		}
		return type;
		
	}
	
	public Packet(PacketType _type){
		this();
		this.type = _type;
		
	}
	
	/**
	 * A packet built this way has an empty payload and no type; encode needs setType first,
	 * because switching on a null type throws and encode then returns null.
	 */
	public Packet(){
		clear();
	}
	public void setData( byte[] _data )
	{
		data = null;
		data = new byte[_data.length];
		try
		{
			System.arraycopy(_data, 0, data, 0, _data.length); 	
		}
		catch(Exception e)
		{
			Logger.error("TcpPacket", e.getMessage());
		}
	}
	/**
	 * Copies _size bytes from _start; TcpClient.analyzePacket uses it to skip the start and type
	 * bytes and drop the end byte.
	 */
	public void setData( byte[] _data, int _start, int _size )
	{
		data = null;
		data = new byte[_size];
		try
		{
			System.arraycopy(_data, _start, data, 0, _size); 
		}
		catch(Exception e)
		{
			Logger.error("TcpPacket", e.getMessage());
		}
	}
	public byte[] getData()
	{
		return data;
	}
	public void clear()
	{
		data = null;
		data = new byte[0];
	}
	public void setType(PacketType _type)
	{
		type = _type;
	}
	public byte[] encode()
	{

		byte[] rawData = null;
		int i, j;

			try
			{
			byte xorKey = (byte)0xAA;
			byte STX = 0x40, ETX = 0x0D;
			// Worst case every payload byte is escaped into two, plus start, type and end bytes:
			// 2n + 3.
			byte[] encodedData = new byte[this.data.length * 2 + 3];

				// Encode packet
				encodedData[0] = STX;
				encodedData[1] = typeToByte(this.type);
				j = 2;
				for (i = 0; i < this.data.length; i++)
				{
					// Example: payload 41 0D of a ptSendData packet encodes as 40 01 41 AA A7 0D,
					// since 0x0D ^ 0xAA is 0xA7.
					if( (this.data[i] == STX) || (this.data[i] == ETX) || (this.data[i] == xorKey) )
					{
						encodedData[j++] = xorKey; //byte to replace bytes: STX, ETX and xor byte itself
						encodedData[j++] = (byte)(this.data[i] ^ xorKey);

					}
					else
					{
						encodedData[j++] = this.data[i];
					}

				}
				encodedData[j++] = ETX;
				// Trims to the bytes actually written; the example above fills 6 of the 7
				// reserved.
				rawData = new byte[j];
				System.arraycopy(encodedData, 0, rawData, 0, j);
			}
			catch ( Exception e)
			{
				Logger.error("TcpPacket", e.getMessage() );
			}
			
		return rawData;
	}
	public PacketType getType()
	{
		return this.type;
	}
}
