/*
 * Pairs a DataType tag with a value object and serializes the value alone, without a length
 * prefix, for ParameterTable records. Ints and booleans become 4 little-endian bytes, doubles 8,
 * strings UTF-8 and streams the raw array.
 */
package pl.pelsanix.Protocol;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.CharBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;

import pl.pelsanix.Protocol.types.DataType;

public class TypedValue implements Cloneable {
    private DataType type;
    public Object value;

    public TypedValue(DataType type,Object value){
        this.type=type;
        this.value=value;
    }

    /**
     * Shallow copy: the new wrapper points at the same value object, so a byte array stays shared.
     */
    public TypedValue copy(){
        return new TypedValue(this.getType(), this.value);
    }

    public byte[] toBytes(){
        ByteBuffer b=null;
        switch (this.getType()) {
            case dtInt:
                b=ByteBuffer.allocate(4);
                b.order(ByteOrder.LITTLE_ENDIAN);
                b.putInt(((Integer)this.value).intValue());
            break;
            case dtDouble:
                b=ByteBuffer.allocate(8);
                b.order(ByteOrder.LITTLE_ENDIAN);
                b.putDouble(((Double) this.value).doubleValue());
            break;
            case dtString:
                String data = (String) this.value;
                CharsetEncoder utf8=Charset.forName("UTF-8").newEncoder();
                try {
                    // Encoding can return a buffer whose backing array is larger than its content,
                    // which is why the copy below uses limit(); an encoding error yields an empty
                    // result.
                    b= utf8.encode(CharBuffer.wrap(data));
                    b.order(ByteOrder.LITTLE_ENDIAN);
                } catch (CharacterCodingException e) {
                    b=ByteBuffer.allocate(0);
                    e.printStackTrace();
                }
                break;
            case dtStream:
                b=ByteBuffer.wrap((byte[]) this.value);
            break;
            case dtBoolean:
                b=ByteBuffer.allocate(4);
                b.order(ByteOrder.LITTLE_ENDIAN);
                if( ((Boolean) this.value).booleanValue()==true) {
                    b.putInt(1);
                }else{
                    b.putInt(0);
                }
            break;
        }

        byte[] result;
        // Copies limit() bytes from the start of the backing array; for dtStream that is the whole
        // array, and a type with no case gives an empty array.
        if(b!=null) {
            result = new byte[b.limit()];
            System.arraycopy(b.array(),0,result,0,result.length);
        }else{
            result = new byte[0];
        }
        return result;
    }


    public DataType getType(){
        return this.type;
    }

    public Object getValue(){
        return this.value;
    }

}
