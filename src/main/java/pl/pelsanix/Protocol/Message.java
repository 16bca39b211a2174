/*
 * Holds one protocol message (routing header values plus a ParameterTable of named typed fields)
 * and converts it to and from a little-endian byte frame. The frame is a 12-byte header (2-byte
 * header magic, origin code byte, priority code byte, 4-byte channel, 4-byte target), then the
 * serialized fields, then a 2-byte trailer magic. toBytes writes this frame, and parse reads it
 * back, including when called from the byte[] constructor. Every constructor runs initialize
 * first, so parse and copyFrom start from default values.
 */
package pl.pelsanix.Protocol;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Hashtable;

import pl.pelsanix.Protocol.types.DataType;
import pl.pelsanix.Protocol.types.DeviceKind;
import pl.pelsanix.Protocol.types.Priority;

public class  Message {

/**
 * parse compares this against the first two bytes of a frame and toBytes writes it there, both
 * little-endian; trailerMagic does the same for the last two bytes.
 */
public static short headerMagic = (short) 0xDEAD;
public static short trailerMagic = (short) 0xBEEF;

	private int target;
	private ParameterTable fields;
	private DeviceKind origin;
	private Priority priority;
	private Boolean enabled;
	private int sourceId;
	private int channel;


	// ctor
	public Message()
	{
		initialize();
	}

	/**
	 * The Integer arguments are unboxed into int fields, so a null sId, tgt or ch throws
	 * NullPointerException.
	 */
	public Message(Integer sId, Integer tgt, Integer ch, Priority pr)
	{
		initialize();
		sourceId = sId;
		target = tgt;
		channel = ch;
		setPriority(pr);
	}

	/**
	 * sourceId keeps initialize's 0 here, because copyFrom does not copy it.
	 */
	public Message(Message mess)
	{
		initialize();
		copyFrom( mess );
	}

	/** Tworzy Message na podstawie przekazanego Stream.
	 */
	public Message( byte[] stream )
	{

            initialize();
            parse( stream );
	}

	// ---- inicjalizacja
	private void initialize()
	{
		this.sourceId = 0;
		// Target and channel start at -1, and origin and priority at oteSystem and tpLow, so a
		// message built without them still has header values to serialize.
		this.target = -1;
		this.channel = -1;
		this.fields = new ParameterTable();
		this.origin = DeviceKind.oteSystem;
		this.priority = Priority.tpLow;
		this.enabled = true;
	}

	private void clearFields()
	{
		fields.clear();
	}

	public int getTarget() {
		return target;
	}

        /**
         * @param source - dane serializowane
         * @return - liczba bajtów parsowanych
         */
	public Integer  parse(byte[] source)
	{
            Integer result = 0;
            // Fields are cleared before any check, so a rejected buffer leaves no fields, while
            // the header values keep whatever they held before.
            clearFields();

            // 14 is the 12-byte header plus the 2-byte trailer, the smallest possible frame;
            // shorter input returns 0.
            if (source.length < 14) {
                return result;
            }

            // The trailer is checked first, as the last two bytes read little-endian; the header
            // magic is then read from offset 0.
            ByteBuffer trBuf = ByteBuffer.wrap(source, source.length - 2, 2);
            trBuf.order(ByteOrder.LITTLE_ENDIAN);

            if (trBuf.getShort() == trailerMagic) {
                ByteBuffer hdBuf = ByteBuffer.wrap(source, 0, 12);
                hdBuf.order(ByteOrder.LITTLE_ENDIAN);
                if (hdBuf.getShort() == headerMagic) {
                    // Origin and priority codes outside 0..2 match no case and leave the current
                    // values in place.
                    switch (hdBuf.get()) {
                        case 0 :
                            origin = DeviceKind.oteSystem;
                            break;
                        case 1 :
                            origin = DeviceKind.oteDevice;
                            break;
                        case 2 :
                            origin = DeviceKind.oteUtility;
                            break;
                    }
                    switch (hdBuf.get()) {
                        case 0 :
                            priority = Priority.tpLow;
                            break;
                        case 1 :
                            priority = Priority.tpMed;
                            break;
                        case 2 :
                            priority = Priority.tpHigh;
                            break;
                    }
                    // Channel is read before target, the order toBytes writes them.
                    channel = hdBuf.getInt();
                    target = hdBuf.getInt();

                    // The field bytes lie between header and trailer: for a 24-byte frame this is
                    // bytes 12 to 21, length 24 - 14 = 10.
                    byte[] fbuf = new byte[source.length - 14];
                    System.arraycopy(source, 12, fbuf, 0, fbuf.length);
                    fields.parseFromBytes(fbuf);
                    // The whole array counts as parsed, since the trailer is taken from its end.
                    result = source.length;
                }
            }
            return result;
	}


	
	/**
	 * Returns the raw value with no type check, unlike the typed getters below.
	 */
	public TypedValue getField( String name )
	{
		return fields.getValue( name );
	}


	public void setSourceId( int id )
	{
		sourceId = id;
	}

	public void setChannel( Integer ch)
	{
		channel = ch;
	}

	public void putInt( String name, int value)
	{
		fields.putInt( name, value );
	}

	public void putDouble( String name, Double value)
	{
		fields.putDouble( name, value );
	}

	public void putString( String name, String value)
	{
		fields.putString( name, value );
	}

	public void putBytes( String name, ByteBuffer value)
	{
		// array() hands over the buffer's whole backing array, ignoring position and limit, and
		// throws if the buffer has no accessible array.
		fields.putStream( name, value.array() );
	}

	public void putBoolean( String name, boolean value)
	{
		fields.putBoolean( name, value );
	}

	public void setOrigin( DeviceKind val )
	{
		origin = val;
	}

	public void setPriority( Priority priority )
	{
		this.priority = priority;
	}

	public void copyFrom ( Message mess)
	{
		this.target = mess.target;
		this.origin = mess.origin;
		this.priority = mess.priority;
		this.enabled = mess.enabled;
		this.channel = mess.channel;
		fields.copyFrom ( mess.fields );
	}

	public int getInt(String fieldName)
	{
		try{
			TypedValue fvalue = fields.getValue(fieldName);
			// A missing field or one of another DataType raises a plain checked Exception;
			// sneakyThrow lets it leave unwrapped even though the method declares none.
			if (fvalue == null || fvalue .getType() != DataType.dtInt) throw new Exception("message nie zawiera pola o nazwie \"" + fieldName + "\" lub pole to nie jest typu int.");
			return (Integer)fvalue.getValue();
		} catch (Throwable t) {
			throw sneakyThrow(t);
		}
	}

	public Hashtable getFields()
	{
		return fields.getValues();
	}

	public void setTarget( int target )
	{
		this.target = target;
	}

	public boolean getBoolean ( String fieldName )
	{
		try{
			TypedValue fvalue = fields.getValue(fieldName);						
			// Same check-and-rethrow as getInt, for dtBoolean.
			if (fvalue == null || fvalue .getType() != DataType.dtBoolean) throw new Exception("message nie zawiera pola o nazwie \"" + fieldName + "\" lub pole to nie jest typu bool.");
			return (Boolean)fvalue.getValue();
		} catch (Throwable t) {
			throw sneakyThrow(t);
		}
	}

	public byte[] toBytes( )
	{
            // Stays empty when the fields serialize to no bytes, or when fields.toBytes throws
            // IOException, which is only printed.
            byte[] result = new byte[0];
            try {
                byte[] fieldBytes = fields.toBytes();
					
                if (fieldBytes.length > 0) {
                    // Example: 10 field bytes give a 24-byte frame, with the header at 0..11, the
                    // fields at 12..21 and the trailer at 22..23.
                    result = new byte[fieldBytes.length + 14];

                    ByteBuffer buf = ByteBuffer.wrap(result, 0, 12);
                    buf.order(ByteOrder.LITTLE_ENDIAN);
                    buf.putShort(headerMagic);
                    // Origin and priority are narrowed to one byte each; parse maps these codes
                    // back in its switches.
                    buf.put((byte) origin.getCode());
                    buf.put((byte) priority.getValue());
                    buf.putInt(channel);
                    buf.putInt(target);

                    System.arraycopy (fieldBytes, 0, result, 12, fieldBytes.length);
					
                    // A second buffer placed on the last two bytes writes the trailer.
                    buf = ByteBuffer.wrap(result, result.length - 2, 2);
                    buf.order(ByteOrder.LITTLE_ENDIAN);
                    buf.putShort(trailerMagic);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            return result;
	}


	public String getString ( String fieldName )
	{
		try{
			TypedValue fvalue = fields.getValue(fieldName);
			// Same check-and-rethrow as getInt, for dtString.
			if (fvalue == null || fvalue .getType() != DataType.dtString) throw new Exception("message nie zawiera pola o nazwie \"" + fieldName + "\" lub pole to nie jest typu string.");
			return (String)fvalue.getValue();
		} catch (Throwable t) {
			throw sneakyThrow(t);
		}
	}


	public DeviceKind getOrigin( )
	{
		return origin;
	}

	public Priority getPriority( )
	{
		return priority;
	}

	public byte[] getStream ( String fieldName )
	{
		try{			
			TypedValue fvalue = fields.getValue(fieldName);						
			// Same check-and-rethrow as getInt, for dtStream.
			if (fvalue == null || fvalue .getType() != DataType.dtStream) throw new Exception("message nie zawiera pola o nazwie \"" + fieldName + "\" lub pole to nie jest typu stream.");
			return (byte[])fvalue.getValue();
		} catch (Throwable t) {
			throw sneakyThrow(t);
		}
	}

	public Integer getChannel( )
	{
		return channel;
	}

	@Override
	public void finalize() throws Throwable
	{
		
		super.finalize();
	}

	// rzuca wyjątek dalej bez opakowywania
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T
	{
		// The cast to T is unchecked and erased, so the original Throwable is thrown as it is; the
		// RuntimeException return type only lets callers write throw sneakyThrow(t), so the
		// compiler sees the method end.
		throw (T) t;
	}

}
