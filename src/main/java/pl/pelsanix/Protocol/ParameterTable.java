/*
 * Keeps named, typed parameters in a Hashtable of TypedValue and converts them to and from a
 * little-endian binary layout: a 4-byte index length, an index of 17-byte entries, a 4-byte data
 * length, then the data area. Each index entry holds a type byte and two 8-byte offsets into the
 * data area, one to the name's length prefix and one to the value's. Each data record is a name
 * length, the UTF-8 name, a value length and the value bytes. parseFromBytes checks every range
 * with fits, while toBytes writes entries in Hashtable order.
 */
package pl.pelsanix.Protocol;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.CharBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CharsetEncoder;
import java.util.Enumeration;
import java.util.Hashtable;

import pl.pelsanix.Protocol.types.DataType;

public class ParameterTable {

    /* dekodery i kodery łańcuchów */
    private static Charset UTF8_CHARSET = Charset.forName("UTF-8");
    /**
     * Shared static encoder and decoder, used by toBytes and parseFromBytes for names and string
     * values.
     */
    private static CharsetEncoder encoder = UTF8_CHARSET.newEncoder();
    public static CharsetDecoder decoder = UTF8_CHARSET.newDecoder();

    /* hashtable z wartościami - klucz to nazwa*/
    private Hashtable values;

    public ParameterTable(){
        values=new Hashtable();
    }

    /**
     * Adds decoded entries to the existing table without clearing it, so a repeated name
     * overwrites the old value, and returns the table's total size. Input that is too short
     * returns the current size unchanged. A bad entry stops the loop but keeps the entries read
     * before it.
     */
    public Integer parseFromBytes(byte[] data){

    /* przygotowanie bufforów */
        int indexOffset=4;
        int dataOffset;
        byte[] buffer;

        ByteBuffer indexSizeBuffer;
        ByteBuffer indexTable;
        ByteBuffer sizeBuffer;
        int internalDataSize;

    /* odczytanie indeksu */
        if(data==null || !fits(data.length, 0, 4)){
            return values.size();
        }
        indexSizeBuffer=ByteBuffer.wrap(data, 0, 4);
        indexSizeBuffer.order(ByteOrder.LITTLE_ENDIAN);
        int indexLength=indexSizeBuffer.getInt();
        // The index must be followed by the 4-byte data length; the long cast keeps a huge
        // indexLength from overflowing. Example: indexLength 17 needs at least 25 bytes before the
        // data length is read.
        if(!fits(data.length, indexOffset, (long) indexLength + 4)){
            return values.size();
        }
        dataOffset=indexOffset+indexLength;

        indexTable=ByteBuffer.wrap(data,4, indexLength);
        indexTable.order(ByteOrder.LITTLE_ENDIAN);

    /* odczytanie rozmiaru danych wewnętrznych */
        sizeBuffer=ByteBuffer.wrap(data,dataOffset,4);
        sizeBuffer.order(ByteOrder.LITTLE_ENDIAN);
        internalDataSize=sizeBuffer.getInt();
        // The declared data length must fit after its own 4-byte field.
        if(!fits(data.length, (long) dataOffset + 4, internalDataSize)){
            return values.size();
        }
        buffer=new byte[internalDataSize];
        // Copies the last internalDataSize bytes of the input, which is the data area when nothing
        // follows it; index offsets are relative to this copy. Example: 39 bytes in total with
        // data length 14 copies from byte 25.
        System.arraycopy(data,data.length-internalDataSize,buffer,0,internalDataSize);

    /* iteracja po indeksie i wyciąganie z danych parametrów */
    for(int it=0;it<Math.round(indexLength/17);it++){
        // Each pass reads one 17-byte index entry; the pass count is indexLength / 17 in integer
        // division, so 35 index bytes give two entries and the spare byte is ignored.
        Object value = null;
        String parameterName;
        byte parameterType;
        long parameterOffset;
        long parameterNameOffset;

        // pobranie typu parametru
        parameterType=indexTable.get();
        // pobranie offsetu nazwy wewnątrz danych
        parameterNameOffset=indexTable.getLong();
        // pobranie offsetu wartości
        parameterOffset=indexTable.getLong();

        // odczytanie nazwy parametru
        // pobranie bufora z rozmiarem nazwy parametru
        if (!fits(buffer.length, parameterNameOffset, 4)) {
            break;
        }
        ByteBuffer nameSZBuffer = ByteBuffer.wrap(buffer, (int) parameterNameOffset, 4);
        nameSZBuffer.order(ByteOrder.LITTLE_ENDIAN);
        int nameSize = nameSZBuffer.getInt();
        // The name must fit wholly after its 4-byte prefix; a failed check here, or a decoding
        // error below, ends the parse.
        if (!fits(buffer.length, parameterNameOffset + 4, nameSize)) {
            break;
        }
        // odczytanie nazwy parametru
        ByteBuffer nameBuffer = ByteBuffer.wrap(buffer, (int) parameterNameOffset + 4, nameSize);
        nameBuffer.order(ByteOrder.BIG_ENDIAN);

        try {
            parameterName = decoder.decode(nameBuffer).toString();
        } catch (CharacterCodingException e) {
            e.printStackTrace();
            break;
        }

        // zmapowanie typu parametru
        DataType parameterDataType = DataType.dtInt;
        // Type codes 0 to 4 map to int, double, stream, string and boolean; any other code is read
        // as an int.
        switch (parameterType) {
            case 0:
                parameterDataType = DataType.dtInt;
                break;
            case 1:
                parameterDataType = DataType.dtDouble;
                break;
            case 2:
                parameterDataType = DataType.dtStream;
                break;
            case 3:
                parameterDataType = DataType.dtString;
                break;
            case 4:
                parameterDataType = DataType.dtBoolean;
                break;
        }
        // odczytanie rozmiaru danych parametru
        if (!fits(buffer.length, parameterOffset, 4)) {
            break;
        }
        ByteBuffer valueSizeBuffer = ByteBuffer.wrap(buffer, (int) parameterOffset, 4);
        valueSizeBuffer.order(ByteOrder.LITTLE_ENDIAN);
        // The stored length is used only for strings and streams; ints and booleans take 4 bytes
        // and doubles 8, whatever the prefix says.
        int length = valueSizeBuffer.getInt();
        long valueSize = (parameterDataType == DataType.dtDouble) ? 8
                : (parameterDataType == DataType.dtString || parameterDataType == DataType.dtStream) ? length : 4;
        if (!fits(buffer.length, parameterOffset + 4, valueSize)) {
            break;
        }

        // odczytem wartości
        switch (parameterDataType) {
            //zmapowanie do prawidłowego typu danych
            case dtInt:
                ByteBuffer data_i = ByteBuffer.wrap(buffer, (int) parameterOffset + 4, 4);
                data_i.order(ByteOrder.LITTLE_ENDIAN);
                value = new Integer(data_i.getInt());
                break;
            case dtDouble:
                ByteBuffer data_d = ByteBuffer.wrap(buffer, (int) parameterOffset + 4, 8);
                data_d.order(ByteOrder.LITTLE_ENDIAN);
                value = new Double(data_d.getDouble());
                break;
            case dtString:
                // pobranie danych
                ByteBuffer data_s = ByteBuffer.wrap(buffer, (int) parameterOffset + 4, length);
                data_s.order(ByteOrder.LITTLE_ENDIAN);
                // wygenerowanie stringa

                try {
                    // A string that is not valid UTF-8 leaves value null, and the entry is still
                    // stored as a string.
                    value = decoder.decode(data_s).toString();
                } catch (CharacterCodingException e) {
                    e.printStackTrace();
                }
                break;
            case dtStream:
                // Copied out so the stored array does not share the parse buffer.
                value = new byte[length];
                System.arraycopy(buffer, (int) parameterOffset + 4, (byte[]) value, 0, length);
                break;
            case dtBoolean:
                ByteBuffer data_b = ByteBuffer.wrap(buffer, (int) parameterOffset + 4, 4);
                data_b.order(ByteOrder.LITTLE_ENDIAN);
                Integer b = new Integer(data_b.getInt());
                // Any nonzero 32-bit value reads as true.
                if (b != 0) {
                    value = new Boolean(true);
                } else {
                    value = new Boolean(false);
                }
                break;
        }
        // umieszczenie parametru w tablicy
        if (!parameterName.matches("")) {
            // An empty name matches the empty pattern and is skipped, so such entries are read but
            // not stored.
            this.values.put(parameterName, new TypedValue(parameterDataType, value));
        }
    }

    return values.size();

    }

    /**
     * True when offset and size are non-negative and the range from offset to offset+size lies
     * inside available; comparing size with available - offset avoids overflowing the sum.
     * Example: available 10, offset 8, size 4 gives 4 <= 2, so false.
     */
    private static boolean fits(int available, long offset, long size){
        return offset >= 0 && size >= 0 && offset <= available && size <= available - offset;
    }

    /**
     * Returns the live table, so changes made through it affect this object.
     */
    public Hashtable getValues(){
        return values;
    }

    /**
     * The returned wrapper is new, but the wrapped object, such as a byte array, is shared.
     */
    public TypedValue getValue(String _key){
        TypedValue value=(TypedValue)(this.values.get(_key));
        return (value!=null?value.copy():null);
    }

    public void putInt(String _key,int _value){
        this.values.put(_key,new TypedValue(DataType.dtInt,_value));
    }

    public void putDouble(String _key,Double _value){
        this.values.put(_key,new TypedValue(DataType.dtDouble,_value));
    }

    public void putString(String _key,String _value){
        this.values.put(_key,new TypedValue(DataType.dtString,_value));
    }

    public void putBoolean(String _key,boolean _value){
        this.values.put(_key,new TypedValue(DataType.dtBoolean,_value));
    }

    public void putStream(String _key,byte[] _value){
        this.values.put(_key,new TypedValue(DataType.dtStream,_value));
    }

    /**
     * Replaces this table's contents with new wrappers for each source entry; the wrapped objects
     * themselves are shared.
     */
    public void copyFrom(ParameterTable source){
        Hashtable sourceTable=source.getValues();
        this.values.clear();
        if(sourceTable!=null){
            Enumeration keys=sourceTable.keys();
            String key;
            while(keys.hasMoreElements()){
                key=(String)keys.nextElement();
                this.values.put(key,((TypedValue)sourceTable.get(key)).copy());
            }
        }
    }

    /**
     * Each entry's offsets come from the data stream's size before that entry is written, so they
     * are relative to the start of the data area. Example: a lone int named "id" gives a 14-byte
     * record (4 + 2 + 4 + 4), name offset 0, value offset 6 and a 39-byte result.
     */
    public byte[] toBytes() throws IOException {

        /* strumienie bajtowe do przechowywania indeksu i danych */
        ByteArrayOutputStream index = new ByteArrayOutputStream();
        ByteArrayOutputStream data = new ByteArrayOutputStream();

        /* przygotowanie do iterowania */
        String name;
        TypedValue parameterValue;
        ByteBuffer encoded=null;
        ByteBuffer parameterData;
        ByteBuffer parameterIndex;
        Enumeration keys=this.values.keys();

       /* dla kazdego elementu w hashtable'u*/
        while(keys.hasMoreElements()){

            /* pobieranie nazwy i wartości parametru */
            name=(String)keys.nextElement();
            parameterValue=(TypedValue)this.values.get(name);

            /* przygotowanie bufora indeksu: typ (1) + dwa offsety (2 x 8) */
            parameterIndex=ByteBuffer.allocate(1+4*4);
            parameterIndex.order(ByteOrder.LITTLE_ENDIAN);

            /* próba wygenerowania bufora z nazwą */
            try {
                // A name that cannot be encoded raises CharacterCodingException, an IOException,
                // which leaves toBytes. An IllegalStateException only skips this entry, since
                // neither stream is written until both buffers are complete.
                encoded=encoder.encode(CharBuffer.wrap(name));
                encoded.order(ByteOrder.LITTLE_ENDIAN);

                byte[] valueBytes=parameterValue.toBytes(); /*  tutaj pobieramy do tego bajty */

                /* przygotowanie bufora z danymi - 4 (nagłówek danych) + długość nazwy + 4 (nagłówek nazwy) + długość danych */
                parameterData=ByteBuffer.allocate(4+4+
                        encoded.limit()+
                        valueBytes.length);
                parameterData.order(ByteOrder.LITTLE_ENDIAN);

                /* umieszczenie danych w bufforze z danymi */
                parameterData.putInt(encoded.limit());
                // put advances encoded's position but not its limit, so encoded.limit() below
                // still gives the name's byte length.
                parameterData.put(encoded);
                parameterData.putInt(valueBytes.length);
                parameterData.put(valueBytes);

                /* tworzenie indeksu */
                parameterIndex.put(parameterValue.getType().toBytes());
                parameterIndex.putLong(data.size());
                // The value offset skips the name's 4-byte prefix and its bytes, landing on the
                // value's length prefix.
                parameterIndex.putLong(data.size()+encoded.limit()+4);

                /* zrzucenie danych do strumieni danych */
                index.write(parameterIndex.array());
                data.write(parameterData.array());

            } catch (IllegalStateException _e) {
            }

        }

        /* utworzenie tablicy bajtowej */
        byte[] result=new byte[4+index.size()+4+data.size()];

        /* przygotowanie bufora do pomiaru rozmiarów */
        ByteBuffer sizeBuffer;
        // The same 4-byte buffer writes the index length and, after clear, the data length.
        sizeBuffer=ByteBuffer.allocate(4);
        sizeBuffer.order(ByteOrder.LITTLE_ENDIAN);
        sizeBuffer.putInt(index.size());

        /* umieszczenie rozmiaru indeksu w tablicy */
        System.arraycopy(sizeBuffer.array(),0,result,0,sizeBuffer.capacity());

        /* umieszczenie indeksu w tablicy */
        System.arraycopy(index.toByteArray(),0,result,4,index.size());

        /* przesunięcie ofsetu o indeks i nagłówek indeksu*/
        int offset=4+index.size();

        /* ustawienie bufora na początek i umieszczenie rozmiaru danych */
        sizeBuffer.clear();
        sizeBuffer.putInt(data.size());

        /* obliczenie i umieszczenie rozmiaru w tablicy kopiowanych bajtów */
        System.arraycopy(sizeBuffer.array(),
                0, result,
                offset, sizeBuffer.capacity());

            /* przesunięcie ofsetu zawierającego rozmiar */
        offset+=sizeBuffer.capacity();

        /* umieszczenie danych w tablicy */
        System.arraycopy(data.toByteArray(),0,result,offset,data.size());

        /* zwrócenie wyniku */
        return result;
    }

    public void clear(){
        this.values.clear();
    }




}
