package com.evvato.itgCommon.moduleCommon.netlinxUtils.adapter.encoding;

import org.apache.commons.lang.ArrayUtils;
import com.evvato.itgCommon.moduleCommon.netlinxUtils.adapter.encoding.exception.BinaryDataEncodingBoundsException;
import com.evvato.itgCommon.moduleCommon.netlinxUtils.adapter.encoding.exception.BinaryDataEncodingInvalidTypeException;
import com.evvato.itgCommon.moduleCommon.netlinxUtils.adapter.encoding.exception.BinaryDataEncodingLengthException;
import com.evvato.itgCommon.moduleCommon.netlinxUtils.adapter.encoding.exception.BinaryDataEncodingUnsupportedTypeException;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

/**
 * All methods are static. Every encoded value starts with a one-byte type header. Multi-byte
 * numbers and lengths are always written big-endian. The append variants concatenate and return a
 * new array.
 */
public class BinaryDataEncoder {

    public final static String CHARSET_UTF_BOM = "UTF-16";
    public final static String CHARSET_UTF_16_BE = "UTF-16BE";
    public final static String CHARSET_UTF_16_LE = "UTF-16LE";
    public final static String CHARSET_UTF_8 = "UTF-8";
    public final static String CHARSET_ASCII = "US-ASCII";
    public final static String CHARSET_ISO_8859_1 = "ISO-8859-1";

    public static final int NETLINX_CHAR_MIN = 0;
    public static final int NETLINX_CHAR_MAX = 255;
    public static final int NETLINX_WCHAR_MIN = 0;
    public static final int NETLINX_WCHAR_MAX = 65535;
    public static final int NETLINX_INTEGER_MIN = 0;
    public static final int NETLINX_INTEGER_MAX = 65535;
    public static final int NETLINX_SINTEGER_MIN = -32768;
    /**
     * This bound is used as written by encodeSignedInteger(int).
     */
    public static final int NETLINX_SINTEGER_MAX = 32768;
    public static final long NETLINX_LONG_MIN = 0;
    public static final long NETLINX_LONG_MAX = 4294967295L;
    public static final long NETLINX_SLONG_MIN = -2147483647;
    public static final long NETLINX_SLONG_MAX = 2147483647;
    public static final float NETLINX_FLOAT_MIN = -3.4028235E+38f;
    public static final float NETLINX_FLOAT_MAX = 3.4028235E+38f;
    public static final double NETLINX_DOUBLE_MIN = -1.79769313E+308d;
    public static final double NETLINX_DOUBLE_MAX = 1.79769313E+308d;

    /**
     * Type header bytes, one at the front of each encoded value: single 1, 2, 4 and 8 byte
     * scalars, packed strings of those widths, long byte strings, structures and arrays.
     */
    public final static byte ENCODE_HEADER_BYTE = (byte) 0xe1;
    public final static byte ENCODE_HEADER_WORD = (byte) 0xe2;
    public final static byte ENCODE_HEADER_DWORD = (byte) 0xe3;
    public final static byte ENCODE_HEADER_QWORD = (byte) 0xe4;
    public final static byte ENCODE_HEADER_BYTESTR = (byte) 0xe5;
    public final static byte ENCODE_HEADER_WORDSTR = (byte) 0xe6;
    public final static byte ENCODE_HEADER_DWORDSTR = (byte) 0xe7;
    public final static byte ENCODE_HEADER_QWORDSTR = (byte) 0xe8;
    public final static byte ENCODE_HEADER_LBYTESTR = (byte) 0xe9;
    public final static byte ENCODE_HEADER_STRUCT = (byte) 0xea;
    public final static byte ENCODE_FOOTER_STRUCT = (byte) 0xeb;
    public final static byte ENCODE_HEADER_ARRAY = (byte) 0xec;
    public final static byte ENCODE_HEADER_SKIP = (byte) 0xed;

    /**
     * This produces two bytes: the header 0xe1 and the value. 0x7f becomes 0xe1 0x7f.
     */
    private static byte[] encBYTE(byte data) {
        return new byte[]{ENCODE_HEADER_BYTE, data};
    }

    /**
     * This produces three bytes. data0 is the high byte.
     */
    private static byte[] encWORD(byte data0, byte data1) {
        byte[] newData = new byte[3];
        // Interpret as byte array
        newData[0] = ENCODE_HEADER_WORD;
        newData[1] = data0;
        newData[2] = data1;
        return newData;
    }

    /**
     * This produces five bytes. data0 is the most significant byte.
     */
    private static byte[] encDWORD(byte data0, byte data1, byte data2, byte data3) {
        byte[] newData = new byte[5];
        // Interpret as byte array
        newData[0] = ENCODE_HEADER_DWORD;
        newData[1] = data0;
        newData[2] = data1;
        newData[3] = data2;
        newData[4] = data3;
        return newData;
    }

    /**
     * This produces nine bytes. data0 is the most significant byte.
     */
    private static byte[] encQWORD(
            byte data0, byte data1, byte data2, byte data3, byte data4, byte data5, byte data6,
            byte data7) {
        // Interpret as byte array
        byte[] newData = new byte[9];
        newData[0] = ENCODE_HEADER_QWORD;
        newData[1] = data0;
        newData[2] = data1;
        newData[3] = data2;
        newData[4] = data3;
        newData[5] = data4;
        newData[6] = data5;
        newData[7] = data6;
        newData[8] = data7;
        return newData;
    }

    private static byte[] encBYTESTR(byte[] data) {
        byte[] newData;
        if (data == null) {
            throw new NullPointerException();
        }

        if (data.length <= 65536) {
            // Data is short length string (max 64k)
            newData = new byte[data.length + 3];

            // Interpret as byte array
            newData[0] = ENCODE_HEADER_BYTESTR;
            // The two-byte length is big-endian, high byte first. For 300 bytes this writes 0x01
            // then 0x2c.
            newData[1] = (byte) (data.length >>> 8);
            newData[2] = (byte) (data.length >>> 0);

            System.arraycopy(data, 0, newData, 3, data.length);
            return newData;
        }
        else {
            // Length exceeds allowed encoding length. Throw exception
            throw new BinaryDataEncodingLengthException();
        }
    }

    private static byte[] encWORDSTR(byte[] data) {
        if (data.length <= 65536) {
            byte[] newData = new byte[data.length + 3];
            // The header counts 16-bit elements, not bytes. The caller must pass an even-length
            // array of big-endian word pairs. For 6 bytes the count is 3, so the header is 0xe6
            // 0x00 0x03.
            int length = data.length / 2;

            newData[0] = ENCODE_HEADER_WORDSTR;
            newData[1] = (byte) (length >>> 8);
            newData[2] = (byte) (length >>> 0);

            System.arraycopy(data, 0, newData, 3, data.length);
            return newData;
        }
        else {
            // Length exceeds allowed encoding length. Throw exception
            throw new BinaryDataEncodingLengthException();
        }

    }

    private static byte[] encDWORDSTR(byte[] data) {
        if (data.length < 65536) {
            // Data is short length string (max 64k)
            byte[] newData = new byte[data.length + 3];
            // The header counts 32-bit elements. For 8 bytes (two dwords) the count is 2, giving
            // 0xe7 0x00 0x02. Callers pass a length that is a multiple of 4.
            int length = data.length / 4;

            newData[0] = ENCODE_HEADER_DWORDSTR;
            newData[1] = (byte) (length >>> 8);
            newData[2] = (byte) (length >>> 0);

            System.arraycopy(data, 0, newData, 3, data.length);
            return newData;
        }
        else {
            // Length exceeds allowed encoding length. Throw exception
            throw new BinaryDataEncodingLengthException();
        }
    }

    private static byte[] encQWORDSTR(byte[] data) {
        if (data.length < 65536) {
            // Data is short length string (max 64k)
            byte[] newData = new byte[data.length + 3];
            // The header counts 64-bit elements. For 16 bytes (two doubles) the count is 2, giving
            // 0xe8 0x00 0x02. Callers pass a length that is a multiple of 8.
            int length = data.length / 8;
            newData[0] = ENCODE_HEADER_QWORDSTR;
            newData[1] = (byte) (length >>> 8);
            newData[2] = (byte) (length >>> 0);

            System.arraycopy(data, 0, newData, 3, data.length);
            return newData;
        }
        else {
            // Length exceeds allowed encoding length. Throw exception
            throw new BinaryDataEncodingLengthException();
        }
    }

    /**
     * There is no upper length check here. Any Java array length fits the 32-bit field.
     */
    private static byte[] encLBYTESTR(byte[] data) {
        // A null string is rejected; send an empty string instead.
        if (data == null) {
            throw new NullPointerException();
        }

        byte[] newData = new byte[data.length + 5];

        // Data is a long length string (32 bit length)
        newData[0] = ENCODE_HEADER_LBYTESTR;
        // The four-byte length is big-endian. For 70000 bytes the header is 0xe9 0x00 0x01 0x11
        // 0x70, followed by the raw bytes.
        newData[1] = (byte) (data.length >>> 24);
        newData[2] = (byte) (data.length >>> 16);
        newData[3] = (byte) (data.length >>> 8);
        newData[4] = (byte) (data.length >>> 0);

        System.arraycopy(data, 0, newData, 5, data.length);
        return newData;
    }

    /**
     * This places no bound on arrayElementCount and does not check that data really holds that
     * many elements. Keeping the two consistent is up to the caller.
     */
    private static byte[] encARRAY(int arrayElementCount, byte[] data) {
        byte[] newData = new byte[data.length + 5];
        int length = arrayElementCount;
        newData[0] = ENCODE_HEADER_ARRAY;
        // The count is the number of elements, not bytes. Each element in data already carries its
        // own type header. Three encoded words (9 bytes) give 0xec 0x00 0x00 0x00 0x03 followed by
        // the 9 bytes.
        newData[1] = (byte) (length >>> 24);
        newData[2] = (byte) (length >>> 16);
        newData[3] = (byte) (length >>> 8);
        newData[4] = (byte) (length >>> 0);
        System.arraycopy(data, 0, newData, 5, data.length);
        return newData;
    }

    /**
     * Convenience method to convert byte to NetLinx encoded byte array.
     *
     * @param data - byte value
     * @return Byte array representing encoded value.
     */
    public static byte[] encodeByte(byte data) {
        return encBYTE((byte) data);
    }

    /**
     * Convenience method to convert byte to NetLinx encoded byte array and append
     * to existing data array.
     *
     * @param source Existing data array to append resulting byte array to.
     * @param data   - byte value
     * @return Byte array representing encoded value.
     */
    public static byte[] appendEncodeByte(byte[] source, byte data) {
        byte[] newData = encodeByte(data);
        // The result is a new array holding source followed by the encoding. Callers must keep the
        // returned array, because source is not extended in place. The ArrayUtils.addAll call used
        // here decides how a null source is treated.
        return ArrayUtils.addAll(source, newData);
    }

    /**
     * Convenience method to convert character to NetLinx encoded byte array.
     *
     * @param data - Character to encode.
     * @return Byte array representing encoded value.
     */
    public static byte[] encodeChar(char data) {
        // The cast keeps only the low 8 bits of the char. 'A' (0x41) is sent as 0xe1 0x41, and
        // 0x20AC is sent as 0xe1 0xac.
        return encBYTE((byte) data);
    }

    /**
     * Convenience method to convert character to NetLinx encoded byte array and append
     * to existing data array.
     *
     * @param source - Existing data array to append resulting byte array to.
     * @param data   - Character to encode
     * @return Byte array representing encoded value.
     */
    public static byte[] appendEncodeChar(byte[] source, char data) {
        byte[] newData = encodeChar(data);
        return ArrayUtils.addAll(source, newData);
    }

    /**
     * Convenience method to convert boolean to NetLinx encoded byte array.
     *
     * @param data - boolean value (true or false)
     * @return Byte array representing encoded value.
     */
    public static byte[] encodeBoolean(boolean data) {
        // True is sent as 1 and false as 0, giving 0xe1 0x01 or 0xe1 0x00.
        int iData = (data == true) ? 1 : 0;
        return encBYTE((byte) iData);
    }

    /**
     * Convenience method to convert boolean to NetLinx encoded byte array and append
     * to existing data array.
     *
     * @param source - Existing data array to append resulting byte array to.
     * @param data   - boolean value
     * @return Byte array representing encoded value.
     */
    public static byte[] appendEncodeBoolean(byte[] source, boolean data) {
        byte[] newData = encodeBoolean(data);
        return ArrayUtils.addAll(source, newData);
    }

    /**
     * Convenience method to convert wide character to NetLinx encoded byte array.
     *
     * @param data - character value
     * @return Byte array representing encoded value.
     */
    public static byte[] encodeWideChar(char data) {
        // The char is written big-endian: 0x20AC becomes 0xe2 0x20 0xac.
        return encWORD((byte) (data >>> 8), (byte) (data >>> 0));
    }

    /**
     * Convenience method to convert wide character to NetLinx encoded byte array
     * and append to existing data array.
     *
     * @param source - Existing data array to append resulting byte array to.
     * @param data   - character value
     * @return Byte array representing encoded value.
     */
    public static byte[] appendEncodeWideChar(byte[] source, char data) {
        byte[] newData = encodeWideChar(data);
        return ArrayUtils.addAll(source, newData);
    }

    /**
     * Convenience method to convert signed integer to NetLinx encoded byte array.
     *
     * @param data - integer value
     * @return Byte array representing encoded value.
     */
    public static byte[] encodeSignedInteger(short data) {
        // A short uses two's complement, so -1 becomes 0xe2 0xff 0xff and -32768 becomes 0xe2 0x80
        // 0x00. The full short range fits, so no bounds check is needed.
        return encWORD((byte) (data >>> 8), (byte) (data >>> 0));
    }

    public static byte[] appendEncodeSignedInteger(byte[] source, short data) {
        byte[] newData = encodeSignedInteger(data);
        return ArrayUtils.addAll(source, newData);
    }

    /**
     * Convenience method to convert signed integer to NetLinx encoded byte array.
     *
     * @param data - integer value
     * @return Byte array representing encoded value.
     */
    public static byte[] encodeSignedInteger(int data) {
        // Values below NETLINX_SINTEGER_MIN are rejected rather than being silently truncated to
        // 16 bits.
        if (data < NETLINX_SINTEGER_MIN) {
            throw new BinaryDataEncodingBoundsException();
        }
        if (data > NETLINX_SINTEGER_MAX) {
            throw new BinaryDataEncodingBoundsException();
        }
        // After the bounds check only the low 16 bits are sent. -2 becomes 0xe2 0xff 0xfe, the
        // same bytes encodeInteger produces for 65534, so signedness is not carried on the wire.
        return encWORD((byte) (data >>> 8), (byte) (data >>> 0));
    }

    /**
     * Convenience method to convert signed integer to NetLinx encoded byte array
     * and append to existing data array.
     *
     * @param source - Existing data array to append resulting byte array to.
     * @param data   - integer value
     * @return Byte array representing encoded value.
     */
    public static byte[] appendEncodeSignedInteger(byte[] source, int data) {
        byte[] newData = encodeSignedInteger(data);
        return ArrayUtils.addAll(source, newData);
    }

    /**
     * Convenience method to convert unsigned integer to NetLinx encoded byte array.
     *
     * @param data - Integer value between 0 - 65535.
     * @return Byte array representing encoded value.
     */
    public static byte[] encodeInteger(int data) {
        // Only 0 to 65535 is accepted. 65536 throws here instead of being truncated to 0x0000.
        if (data < NETLINX_INTEGER_MIN) {
            throw new BinaryDataEncodingBoundsException();
        }
        if (data > NETLINX_INTEGER_MAX) {
            throw new BinaryDataEncodingBoundsException();
        }
        // 1000 is encoded as 0xe2 0x03 0xe8.
        return encWORD((byte) (data >>> 8), (byte) (data >>> 0));
    }

    /**
     * Convenience method to convert unsigned integer to NetLinx encoded byte array
     * and append to existing data array.
     *
     * @param source - Existing data array to append resulting byte array to.
     * @param data   - Integer value between 0 - 65535.
     * @return Byte array representing encoded value.
     */
    public static byte[] appendEncodeInteger(byte[] source, int data) {
        byte[] newData = encodeInteger(data);
        return ArrayUtils.addAll(source, newData);
    }

    /**
     * Convenience method to convert signed long to NetLinx encoded byte array.
     *
     * @param data - Signed long value between -2147483647 and 2147483647
     * @return Byte array representing encoded value.
     */
    public static byte[] encodeSignedLong(long data) {
        // The accepted range is NETLINX_SLONG_MIN to NETLINX_SLONG_MAX, as defined by those
        // constants.
        if (data < NETLINX_SLONG_MIN) {
            throw new BinaryDataEncodingBoundsException();
        }
        if (data > NETLINX_SLONG_MAX) {
            throw new BinaryDataEncodingBoundsException();
        }
        // The low 32 bits are sent big-endian in two's complement. -1 becomes 0xe3 0xff 0xff 0xff
        // 0xff.
        return encDWORD((byte) (data >>> 24), (byte) (data >>> 16), (byte) (data >>> 8),
                (byte) (data >>> 0));
    }

    /**
     * Convenience method to convert signed long to NetLinx encoded byte array and
     * append to existing data array.
     *
     * @param source - Existing data array to append resulting byte array to.
     * @param data   - Signed long value between -2147483647 and 2147483647
     * @return Byte array representing encoded value.
     */
    public static byte[] appendEncodeSignedLong(byte[] source, long data) {
        byte[] newData = encodeSignedLong(data);
        return ArrayUtils.addAll(source, newData);
    }

    /**
     * Convenience method to convert long to NetLinx encoded byte array.
     *
     * @param data - Long value between 0 and 4294967295
     * @return Byte array representing encoded value.
     */
    public static byte[] encodeLong(long data) {
        // Only 0 to 4294967295 is accepted, so the value always fits the four bytes written below.
        if (data < NETLINX_LONG_MIN) {
            throw new BinaryDataEncodingBoundsException();
        }
        if (data > NETLINX_LONG_MAX) {
            throw new BinaryDataEncodingBoundsException();
        }
        // 4294967295 is encoded as 0xe3 0xff 0xff 0xff 0xff, the same bytes as signed -1.
        return encDWORD((byte) (data >>> 24), (byte) (data >>> 16), (byte) (data >>> 8),
                (byte) (data >>> 0));
    }

    /**
     * Convenience method to convert long to NetLinx encoded byte array and append
     * to existing data array.
     *
     * @param source - Existing data array to append resulting byte array to.
     * @param data   - Long value between 0 and 4294967295
     * @return Byte array representing encoded value.
     */
    public static byte[] appendEncodeLong(byte[] source, long data) {
        byte[] newData = encodeLong(data);
        return ArrayUtils.addAll(source, newData);
    }

    /**
     * Convenience method to convert float to NetLinx encoded byte array.
     *
     * @param data - Float value
     * @return Byte array representing encoded value.
     */
    public static byte[] encodeFloat(float data) {
        // The raw IEEE 754 bits are sent, so NaN payloads are kept bit for bit. 1.0f is encoded as
        // 0xe3 0x3f 0x80 0x00 0x00.
        int dataVal = Float.floatToRawIntBits(data);
        return encDWORD((byte) (dataVal >>> 24), (byte) (dataVal >>> 16), (byte) (dataVal >>> 8),
                (byte) (dataVal >>> 0));
    }

    /**
     * Convenience method to convert float to NetLinx encoded byte array and append
     * to existing data array.
     *
     * @param source - Existing data array to append resulting byte array to.
     * @param data   - Float value
     * @return Byte array representing encoded value.
     */
    public static byte[] appendEncodeFloat(byte[] source, float data) {
        byte[] newData = encodeFloat(data);
        return ArrayUtils.addAll(source, newData);
    }

    /**
     * Convenience method to convert double to NetLinx encoded byte array.
     *
     * @param data - Double value
     * @return Byte array representing encoded value.
     */
    public static byte[] encodeDouble(double data) {
        // doubleToLongBits collapses every NaN to one canonical bit pattern, unlike the raw form
        // used for floats. 1.0 is encoded as 0xe4 0x3f 0xf0 0x00 0x00 0x00 0x00 0x00 0x00.
        long dataVal = Double.doubleToLongBits(data);
        return encQWORD((byte) (dataVal >>> 56), (byte) (dataVal >>> 48), (byte) (dataVal >>> 40),
                (byte) (dataVal >>> 32), (byte) (dataVal >>> 24), (byte) (dataVal >>> 16),
                (byte) (dataVal >>> 8), (byte) (dataVal >>> 0));
    }

    /**
     * Convenience method to convert double to NetLinx encoded byte array and
     * append to existing data array.
     *
     * @param source - Existing data array to append resulting byte array to.
     * @param data   - Double value
     * @return Byte array representing encoded value.
     */
    public static byte[] appendEncodeDouble(byte[] source, double data) {
        byte[] newData = encodeDouble(data);
        return ArrayUtils.addAll(source, newData);
    }

    /**
     * Convenience method to convert string to NetLinx encoded byte array.
     *
     * @param charset Charset name to use when converting strings type.
     * @param data    String value
     * @return Byte array representing encoded value.
     * @throws UnsupportedEncodingException
     */
    public static byte[] encodeString(String data, String charset) throws
            UnsupportedEncodingException {
        // A null string becomes an empty byte string, 0xe5 0x00 0x00, rather than an exception.
        byte[] newData = new byte[0];
        if (data != null) {
            // The charset name is looked up at this call. An unknown name raises
            // UnsupportedEncodingException before anything is encoded.
            newData = data.getBytes(charset);
        }
        // Byte strings switch between the 16-bit length form (0xe5) and the 32-bit length form
        // (0xe9) at this threshold. The threshold is measured on the encoded bytes, so the chosen
        // form depends on the charset as well as the text.
        if (newData.length <= 65536) {
            return encBYTESTR(newData);
        }
        else {
            return encLBYTESTR(newData);
        }
    }

    /**
     * Convenience method to convert string to NetLinx encoded byte array
     * and append to existing data array.
     *
     * @param source  - Existing data array to append resulting byte array to.
     * @param charset Charset name to use when converting strings type.
     * @param data    String value
     * @return Byte array representing encoded value.
     * @throws UnsupportedEncodingException
     */
    public static byte[] appendEncodeString(byte[] source, String data, String charset) throws
            UnsupportedEncodingException {
        byte[] newData = encodeString(data, charset);
        return ArrayUtils.addAll(source, newData);
    }

    /**
     * Convenience method to convert wide string to NetLinx encoded byte array.
     * This method uses default charset of UTF-16BE for encoding.
     *
     * @param data String value
     * @return Byte array representing encoded value.
     * @throws UnsupportedEncodingException
     */
    public static byte[] encodeWideString(String data) throws UnsupportedEncodingException {
        return encodeWideString(data, CHARSET_UTF_16_BE);
    }

    /**
     * Convenience method to convert wide string to NetLinx encoded byte array.
     * This method performs encoding using the given encoding scheme and
     * prepends a header holding the character count of the string.
     *
     * @param data        String value
     * @param charsetName Encoding scheme string.
     * @return Byte array representing encoded value.
     * @throws UnsupportedEncodingException
     */
    public static byte[] encodeWideString(String data, String charsetName) throws
            UnsupportedEncodingException {
        byte[] newData = new byte[0];
        // A null string is encoded as an empty wide string (0xe6 0x00 0x00), unlike encLBYTESTR
        // and the array encoders, which throw on null.
        data = ((data == null) ? "" : data);
        newData = data.getBytes(charsetName);
        // This check is on the encoded byte count, not on characters. A string of 40000 characters
        // encoded in UTF-16BE gives 80000 bytes and takes the RuntimeException branch, even though
        // 40000 fits in the 16-bit count.
        if (newData.length < 65536) {
            // Data is short length string (max 64K bytes)
            byte[] nEncData = new byte[newData.length + 3];
            nEncData[0] = ENCODE_HEADER_WORDSTR;
            // The length field holds the character count from String.length(), not the byte count,
            // so it is read as a number of UTF-16 code units. For "AB" in UTF-16BE the header is
            // 0xe6 0x00 0x02, followed by the four bytes 0x00 0x41 0x00 0x42. With a charset that
            // emits a byte order mark, such as CHARSET_UTF_BOM, the payload gains two bytes while
            // the count stays the same.
            nEncData[1] = (byte) (data.length() >>> 8);
            nEncData[2] = (byte) (data.length() >>> 0);
            System.arraycopy(newData, 0, nEncData, 3, newData.length);
            return nEncData;
        }
        else {
            // Length exceeds allowed encoding length. Throw exception
            throw new RuntimeException(
                    "Data length exceeded allowed wide string encoding length of 64K bytes.");
        }
    }

    /**
     * Convenience method to convert wide string to NetLinx encoded byte array
     * using UTF-16BE and append to existing data array.
     *
     * @param source - Existing data array to append resulting byte array to.
     * @param data   String value
     * @return Byte array representing encoded value.
     * @throws UnsupportedEncodingException
     */
    public static byte[] appendEncodeWideString(byte[] source, String data) throws
            UnsupportedEncodingException {
        byte[] newData = encodeWideString(data);
        return ArrayUtils.addAll(source, newData);
    }

    /**
     * Convenience method to convert wide string to NetLinx encoded byte array
     * using the given encoding scheme and append to existing data array.
     *
     * @param source      - Existing data array to append resulting byte array to.
     * @param data        String value
     * @param charsetName Encoding scheme string.
     * @return Byte array representing encoded value.
     * @throws UnsupportedEncodingException
     */
    public static byte[] appendEncodeWideString(byte[] source, String data, String charsetName)
            throws UnsupportedEncodingException {
        byte[] newData = encodeWideString(data, charsetName);
        return ArrayUtils.addAll(source, newData);
    }

    /**
     * Convenience method to convert byte array to NetLinx encoded byte array.
     *
     * @param data Byte array to encode
     * @return Byte array representing encoded value.
     */
    public static byte[] encodeByteArray(byte[] data) {
        // This applies the same threshold as encodeString. A null array fails here with
        // NullPointerException when .length is read.
        if (data.length <= 65536) {
            return encBYTESTR(data);
        }
        else {
            return encLBYTESTR(data);
        }
    }

    /**
     * Convenience method to convert byte array to NetLinx encoded byte array
     * and append to existing data array.
     *
     * @param source - Existing data array to append resulting byte array to.
     * @param data   Byte array to encode
     * @return Byte array representing encoded value.
     */
    public static byte[] appendEncodeByteArray(byte[] source, byte[] data) {
        byte[] newData = encodeByteArray(data);
        return ArrayUtils.addAll(source, newData);
    }

    /**
     * Convenience method to convert character array to NetLinx encoded byte array.
     *
     * @param data Character array to encode
     * @return Byte array representing encoded value.
     */
    public static byte[] encodeCharArray(char[] data) {
        if (data == null) {
            throw new NullPointerException();
        }

        // Each char is narrowed to its low 8 bits, so any character above 255 loses its high byte.
        // For example, 0x0141 is sent as 0x41.
        byte[] newData = new byte[data.length];
        for (int i = 0; i < data.length; i++) {
            newData[i] = (byte) data[i];
        }
        return encodeByteArray(newData);
    }

    /**
     * Convenience method to convert character array to NetLinx encoded byte array
     * and append to existing data array.
     *
     * @param source - Existing data array to append resulting byte array to.
     * @param data   - Character array to encode
     * @return Byte array representing encoded value.
     */
    public static byte[] appendEncodeCharArray(byte[] source, char[] data) {
        byte[] newData = encodeCharArray(data);
        return ArrayUtils.addAll(source, newData);
    }

    /**
     * Convenience method to convert boolean array to NetLinx encoded byte array.
     *
     * @param data The array of booleans to be formatted for the adapter
     * @return Byte array representing encoded value.
     */
    public static byte[] encodeBooleanArray(boolean[] data) {
        if (data == null) {
            throw new NullPointerException();
        }

        // Each boolean becomes one byte, 1 or 0, and the array is sent as a plain byte string.
        // [true, false] gives 0xe5 0x00 0x02 0x01 0x00.
        byte[] newData = new byte[data.length];
        for (int i = 0; i < data.length; i++) {
            int iData = (data[i] == true) ? 1 : 0;
            newData[i] = (byte) iData;
        }
        return encodeByteArray(newData);
    }

    /**
     * Convenience method to convert boolean array to NetLinx encoded byte array
     * and append to existing data array.
     *
     * @param source - Existing data array to append resulting byte array to.
     * @param data   Boolean array to encode
     * @return Byte array representing encoded value.
     */
    public static byte[] appendEncodeBooleanArray(byte[] source, boolean[] data) {
        byte[] newData = encodeBooleanArray(data);
        return ArrayUtils.addAll(source, newData);
    }

    /**
     * Convenience method to convert wide character array to NetLinx encoded byte array.
     *
     * @param data Character array to encode
     * @return Byte array representing encoded value.
     */
    public static byte[] encodeWideCharArray(char[] data) {
        byte[] newData = null;
        if (data == null) {
            throw new NullPointerException();
        }
        else if (data.length <= 65536) {
            // Encode arrays up to 64K entries as a 16 bit word array.
            newData = new byte[data.length * 2];
            int m = 0;
            for (int i = 0; i < data.length; i++) {
                newData[m++] = (byte) (data[i] >>> 8);
                newData[m++] = (byte) (data[i] >>> 0);
            }
            return encWORDSTR(newData);
        }
        else {
            // Encode arrays > 64K entries as a regular array of words.
            newData = new byte[0];
            for (int i = 0; i < data.length; i++) {
                // Each element is encoded with its own 0xe2 header, making this form 3 bytes per
                // element against 2 bytes in the packed form. Each addAll copies the whole buffer,
                // so the cost grows quadratically with array length.
                newData = ArrayUtils.addAll(newData, encodeWideChar(data[i]));
            }
            return encARRAY(data.length, newData);
        }
    }

    /**
     * Convenience method to convert wide character array to NetLinx encoded
     * byte array and append to existing data array.
     *
     * @param source - Existing data array to append resulting byte array to.
     * @param data   - Character array to encode
     * @return Byte array representing encoded value.
     */
    public static byte[] appendEncodeWideCharArray(byte[] source, char[] data) {
        byte[] newData = encodeWideCharArray(data);
        return ArrayUtils.addAll(source, newData);
    }

    /**
     * Convenience method to convert a short signed integer array to NetLinx
     * encoded byte array.
     *
     * @param data The short array of integers to be formatted for the adapter
     * @return Byte array representing encoded value.
     */
    public static byte[] encodeSignedIntegerArray(short[] data) {
        byte[] newData = null;
        if (data == null) {
            throw new NullPointerException();
        }

        if (data.length <= 65536) {
            // Encode arrays up to 64K entries as a 16 bit word array.
            newData = new byte[data.length * 2];
            int m = 0;
            for (int i = 0; i < data.length; i++) {
                // encode data to two bytes
                newData[m++] = (byte) (data[i] >>> 8);
                newData[m++] = (byte) (data[i] >>> 0);
            }
            return encWORDSTR(newData);
        }
        else {
            // Encode arrays > 64K entries as a regular array of words.
            newData = new byte[0];
            for (int i = 0; i < data.length; i++) {
                newData = ArrayUtils.addAll(newData, encodeSignedInteger(data[i]));
            }
            return encARRAY(data.length, newData);
        }
    }

    /**
     * Convenience method to convert a short signed integer array to NetLinx
     * encoded byte array and append to existing data array.
     *
     * @param source - Existing data array to append resulting byte array to.
     * @param data   The short array of integers to be formatted for the adapter
     * @return Byte array representing encoded value.
     */
    public static byte[] appendEncodeSignedIntegerArray(byte[] source, short[] data) {
        byte[] newData = encodeSignedIntegerArray(data);
        return ArrayUtils.addAll(source, newData);
    }

    /**
     * Convenience method to convert a signed integer to NetLinx encoded byte array.
     *
     * @param data The array of integers to be formatted for the adapter
     * @return Byte array representing encoded value.
     */
    public static byte[] encodeSignedIntegerArray(int[] data) {

        byte[] newData = null;
        if (data == null) {
            throw new NullPointerException();
        }

        if (data.length <= 65536) {
            // Encode arrays up to 64K entries as a 16 bit word array.
            newData = new byte[data.length * 2];
            int m = 0;
            for (int i = 0; i < data.length; i++) {
                // encode data to two bytes
                newData[m++] = (byte) (data[i] >>> 8);
                newData[m++] = (byte) (data[i] >>> 0);
            }
            return encWORDSTR(newData);
        }
        else {
            // Encode arrays > 64K entries as a regular array of words.
            newData = new byte[0];
            for (int i = 0; i < data.length; i++) {
                newData = ArrayUtils.addAll(newData, encodeSignedInteger(data[i]));
            }
            return encARRAY(data.length, newData);
        }
    }

    /**
     * Convenience method to convert a signed integer to NetLinx encoded byte array
     * and append to existing data array.
     *
     * @param source - Existing data array to append resulting byte array to.
     * @param data   The array of integers to be formatted for the adapter
     * @return Byte array representing encoded value.
     */
    public static byte[] appendEncodeSignedIntegerArray(byte[] source, int[] data) {
        byte[] newData = encodeSignedIntegerArray(data);
        return ArrayUtils.addAll(source, newData);
    }

    /**
     * Convenience method to convert an integer array to NetLinx encoded byte array.
     *
     * @param data Array of unsigned integers with values between 0 - 65535.
     * @return Byte array representing encoded value.
     */
    public static byte[] encodeIntegerArray(int[] data) {
        byte[] newData = null;
        if (data == null) {
            throw new NullPointerException();
        }

        if (data.length <= 65536) {
            // Encode arrays up to 64K entries as a 16 bit word array.
            newData = new byte[data.length * 2];
            int m = 0;
            for (int i = 0; i < data.length; i++) {
                // encode data to two bytes
                newData[m++] = (byte) (data[i] >>> 8);
                newData[m++] = (byte) (data[i] >>> 0);
            }
            return encWORDSTR(newData);
        }
        else {
            // Encode arrays > 64K entries as a regular array of words.
            newData = new byte[0];
            for (int i = 0; i < data.length; i++) {
                newData = ArrayUtils.addAll(newData, encodeInteger(data[i]));
            }
            return encARRAY(data.length, newData);
        }
    }

    /**
     * Convenience method to convert an integer array to NetLinx encoded byte array
     * and append to existing data array.
     *
     * @param source - Existing data array to append resulting byte array to.
     * @param data   Array of unsigned integers with values between 0 - 65535.
     * @return Byte array representing encoded value.
     */
    public static byte[] appendEncodeIntegerArray(byte[] source, int[] data) {
        byte[] newData = encodeIntegerArray(data);
        return ArrayUtils.addAll(source, newData);
    }

    /**
     * Convenience method to convert signed long array to NetLinx encoded byte array.
     *
     * @param data The array of signed long integers to be formatted for the adapter
     * @return Byte array representing encoded value.
     */
    public static byte[] encodeSignedLongArray(long[] data) {
        byte[] newData = null;
        if (data == null) {
            throw new NullPointerException();
        }

        if (data.length <= 65536) {
            newData = new byte[data.length * 4];
            int m = 0;
            for (int i = 0; i < data.length; i++) {
                // encode to four bytes
                newData[m++] = (byte) (data[i] >>> 24);
                newData[m++] = (byte) (data[i] >>> 16);
                newData[m++] = (byte) (data[i] >>> 8);
                newData[m++] = (byte) (data[i] >>> 0);
            }
            // Each long takes four bytes, so the count written is data.length.
            return encDWORDSTR(newData);        // encode to byte array
        }
        else {
            // Force encode as regular array of dwords
            newData = new byte[0];
            for (int i = 0; i < data.length; i++) {
                newData = ArrayUtils.addAll(newData, encodeSignedLong(data[i]));
            }
            return encARRAY(data.length, newData);
        }
    }

    /**
     * Convenience method to convert signed long array to NetLinx encoded byte
     * array and append to existing data array.
     *
     * @param source - Existing data array to append resulting byte array to.
     * @param data   The array of signed long integers to be formatted for the adapter
     * @return Byte array representing encoded value.
     */
    public static byte[] appendEncodeSignedLongArray(byte[] source, long[] data) {
        byte[] newData = encodeSignedLongArray(data);
        return ArrayUtils.addAll(source, newData);
    }

    /**
     * Convenience method to convert double word integer array to NetLinx encoded
     * byte array.
     *
     * @param data Array of unsigned integers with values between 0-4294967295
     * @return Byte array representing encoded value.
     */
    public static byte[] encodeLongArray(long[] data) {
        byte[] newData = null;
        if (data == null) {
            throw new NullPointerException();
        }

        if (data.length <= 65536) {
            newData = new byte[data.length * 4];
            int m = 0;
            for (int i = 0; i < data.length; i++) {
                // encode to four bytes
                newData[m++] = (byte) (data[i] >>> 24);
                newData[m++] = (byte) (data[i] >>> 16);
                newData[m++] = (byte) (data[i] >>> 8);
                newData[m++] = (byte) (data[i] >>> 0);
            }
            return encDWORDSTR(newData);        // encode to byte array
        }
        else {
            // Force encode as regular array of dwords
            newData = new byte[0];
            for (int i = 0; i < data.length; i++) {
                newData = ArrayUtils.addAll(newData, encodeLong(data[i]));
            }
            return encARRAY(data.length, newData);
        }
    }

    /**
     * Convenience method to convert double word integer array to NetLinx encoded
     * byte array and append to existing data array.
     *
     * @param source - Existing data array to append resulting byte array to.
     * @param data   Array of unsigned integers with values between 0-4294967295
     * @return Byte array representing encoded value.
     */
    public static byte[] appendEncodeLongArray(byte[] source, long[] data) {
        byte[] newData = encodeLongArray(data);
        return ArrayUtils.addAll(source, newData);
    }

    /**
     * Convenience method to convert float array to NetLinx encoded byte array.
     *
     * @param data Array of single precision floats
     * @return Byte array representing encoded value.
     */
    public static byte[] encodeFloatArray(float[] data) {
        byte[] newData = null;
        if (data == null) {
            throw new NullPointerException();
        }

        if (data.length <= 65536) {
            newData = new byte[data.length * 4];
            int m = 0;
            for (int i = 0; i < data.length; i++) {
                // encode to four bytes
                int dataVal = Float.floatToRawIntBits(data[i]);
                newData[m++] = (byte) (dataVal >>> 24);
                newData[m++] = (byte) (dataVal >>> 16);
                newData[m++] = (byte) (dataVal >>> 8);
                newData[m++] = (byte) (dataVal >>> 0);
            }
            return encDWORDSTR(newData);        // encode to byte array
        }
        else {
            // Force encode as regular array of floats
            newData = new byte[0];
            for (int i = 0; i < data.length; i++) {
                newData = ArrayUtils.addAll(newData, encodeFloat(data[i]));
            }
            return encARRAY(data.length, newData);
        }
    }

    /**
     * Convenience method to convert float array to NetLinx encoded byte array
     * and append to existing data array.
     *
     * @param source - Existing data array to append resulting byte array to.
     * @param data   Array of single precision floats
     * @return Byte array representing encoded value.
     */
    public static byte[] appendEncodeFloatArray(byte[] source, float[] data) {
        byte[] newData = encodeFloatArray(data);
        return ArrayUtils.addAll(source, newData);
    }

    /**
     * Convenience method to convert a double array NetLinx encoded byte array.
     *
     * @param data Array of double precision floats
     * @return Byte array representing encoded value.
     */
    public static byte[] encodeDoubleArray(double[] data) {
        byte[] newData = null;
        if (data == null) {
            throw new NullPointerException();
        }

        // Each double takes eight bytes, so two doubles produce 16 bytes with a count of 2.
        if (data.length <= 65536) {
            newData = new byte[data.length * 8];
            int m = 0;
            for (int i = 0; i < data.length; i++) {
                // The same canonical NaN conversion as in encodeDouble, so single and array
                // encodings of a double agree byte for byte.
                long dataVal = Double.doubleToLongBits(data[i]);
                newData[m++] = (byte) (dataVal >>> 56);
                newData[m++] = (byte) (dataVal >>> 48);
                newData[m++] = (byte) (dataVal >>> 40);
                newData[m++] = (byte) (dataVal >>> 32);
                newData[m++] = (byte) (dataVal >>> 24);
                newData[m++] = (byte) (dataVal >>> 16);
                newData[m++] = (byte) (dataVal >>> 8);
                newData[m++] = (byte) (dataVal >>> 0);
            }
            return encQWORDSTR(newData);        // encode to byte array
        }
        else {
            // Force encode as regular array of double
            newData = new byte[0];
            for (int i = 0; i < data.length; i++) {
                newData = ArrayUtils.addAll(newData, encodeDouble(data[i]));
            }
            return encARRAY(data.length, newData);
        }
    }

    /**
     * Convenience method to convert a double array NetLinx encoded byte array and
     * append to existing data array.
     *
     * @param source - Existing data array to append resulting byte array to.
     * @param data   Array of double precision floats
     * @return Byte array representing encoded value.
     */
    public static byte[] appendEncodeDoubleArray(byte[] source, double[] data) {
        byte[] newData = encodeDoubleArray(data);
        return ArrayUtils.addAll(source, newData);
    }

    /**
     * Convenience method to provide array string type support.
     *
     * @param charset Encoding scheme string.
     * @param data    String array to encode
     * @return Byte array representing encoded value.
     * @throws UnsupportedEncodingException
     */
    public static byte[] encodeStringArray(String[] data, String charset) throws
            UnsupportedEncodingException {
        byte[] newData = new byte[0];
        if (data != null) {
            for (int i = 0; i < data.length; i++) {
                // Each element is a complete string encoding with its own header. A null element
                // becomes an empty string. The outer count is the number of strings, not bytes.
                newData = ArrayUtils.addAll(newData, encodeString(data[i], charset));
            }
            return encARRAY(data.length, newData);
        }
        // A null array is encoded as an empty array, 0xec 0x00 0x00 0x00 0x00, rather than an
        // exception.
        return encARRAY(0, newData);
    }

    /**
     * Convenience method to provide array string type support
     * and append to existing data array.
     *
     * @param source  - Existing data array to append resulting byte array to.
     * @param charset Encoding scheme string.
     * @param data    String array to encode
     * @return Byte array representing encoded value.
     * @throws UnsupportedEncodingException
     */
    public static byte[] appendEncodeStringArray(byte[] source, String[] data, String charset) throws
            UnsupportedEncodingException {
        byte[] newData = encodeStringArray(data, charset);
        return ArrayUtils.addAll(source, newData);
    }

    /**
     * Convenience method to provide wide string array type support.
     *
     * @param data String array to encode
     * @return Byte array representing encoded value.
     * @throws UnsupportedEncodingException
     */
    public static byte[] encodeWideStringArray(String[] data) throws UnsupportedEncodingException {
        byte[] newData = new byte[0];
        if (data != null) {
            for (int i = 0; i < data.length; i++) {
                // This uses UTF-16BE for each element. A null element becomes an empty wide
                // string, and any element over the byte limit aborts the whole array with
                // RuntimeException.
                newData = ArrayUtils.addAll(newData, encodeWideString(data[i]));
            }
            return encARRAY(data.length, newData);
        }
        return encARRAY(0, newData);
    }

    /**
     * Convenience method to provide wide string type support
     * and append to existing data array.
     *
     * @param source - Existing data array to append resulting byte array to.
     * @param data   String array to encode
     * @return Byte array representing encoded value.
     * @throws UnsupportedEncodingException
     */
    public static byte[] appendEncodeWideStringArray(byte[] source, String[] data)
            throws UnsupportedEncodingException {
        byte[] newData = encodeWideStringArray(data);
        return ArrayUtils.addAll(source, newData);
    }

    /**
     * Convenience method to provide wide string type with
     * encoding scheme and data array type support.
     *
     * @param charsetName Encoding scheme string.
     * @param data        String array to encode
     * @return Byte array representing encoded value.
     * @throws UnsupportedEncodingException
     */
    public static byte[] encodeWideStringArray(String[] data, String charsetName)
            throws UnsupportedEncodingException {
        byte[] newData = new byte[0];
        if (data != null) {
            for (int i = 0; i < data.length; i++) {
                newData = ArrayUtils.addAll(newData, encodeWideString(data[i], charsetName));
            }
            return encARRAY(data.length, newData);
        }
        return encARRAY(0, newData);
    }

    /**
     * Convenience method to provide wide string type with
     * encoding scheme and data array type support and also
     * append to existing data array.
     *
     * @param source      - Existing data array to append resulting byte array to.
     * @param charsetName Encoding scheme string.
     * @param data        String array to encode
     * @return Byte array representing encoded value.
     * @throws UnsupportedEncodingException
     */
    public static byte[] appendEncodeWideStringArray(byte[] source, String[] data, String charsetName)
            throws UnsupportedEncodingException {
        byte[] newData = encodeWideStringArray(data, charsetName);
        return ArrayUtils.addAll(source, newData);
    }

    /**
     * Wraps the payload in the standard structure header and footer for
     * transmission to protocol adapter.
     *
     * @param payload - Array of bytes representing the encoded structure payload.
     * @return Byte array representing encoded value structure.
     */
    public static byte[] encodeStructure(byte[] payload) {
        byte[] structHdr = new byte[2];
        byte[] structValue = null;

        structHdr[0] = ENCODE_HEADER_STRUCT;
        structHdr[1] = ENCODE_FOOTER_STRUCT;

        // Build structure
        structValue = new byte[payload.length + 2];

        // Generate structure header
        structValue[0] = structHdr[0];
        // The footer goes in the last slot before the payload copy. The copy fills only indexes 1
        // to payload.length, so the footer is not overwritten.
        structValue[structValue.length - 1] = structHdr[1];

        // Copy structure payload bytes into structure value
        System.arraycopy(payload, 0, structValue, 1, payload.length);

        return structValue;
    }

    /**
     * Wraps the payload in the standard structure header and footer for
     * transmission to protocol adapter and append to existing data array.
     *
     * @param source  - Existing data array to append resulting byte array to.
     * @param payload - Array of bytes representing the encoded structure payload.
     * @return Byte array representing encoded value structure.
     */
    public static byte[] appendEncodeStructure(byte[] source, byte[] payload) {
        byte[] newData = encodeStructure(payload);
        return ArrayUtils.addAll(source, newData);
    }

    /**
     * Convenience method to provides ability to encode single objects of various
     * kinds based on the Object type provided.
     *
     * @param netlinxDataType - Integer value representing data type.
     * @param value           - Object value to encode
     * @return Byte array representing encoded value.
     * @throws UnsupportedEncodingException
     */
    public static byte[] encode(Object value, int netlinxDataType) throws UnsupportedEncodingException {
        // Null is rejected for every type code, including the string types, so null list or array
        // elements throw here.
        if (value == null) {
            throw new NullPointerException();
        }

        switch (netlinxDataType) {
            // Type code 1 accepts Character, Byte or Boolean, and all three produce a single 0xe1
            // byte. A Character above 255 keeps only its low byte.
            case 1: // char
                if (value instanceof Character) {
                    return encodeChar((Character) value);
                }
                else if (value instanceof Byte) {
                    return encodeByte((Byte) value);
                }
                else if (value instanceof Boolean) {
                    return encodeBoolean((Boolean) value);
                }
                else {
                    throw new BinaryDataEncodingInvalidTypeException();
                }
            case 2: // wide char
                if (value instanceof Character) {
                    return encodeWideChar((Character) value);
                }
                else if (value instanceof String) {
                    // Only the first character of the string is sent. An empty string throws
                    // ArrayIndexOutOfBoundsException.
                    return encodeWideChar(((String) value).toCharArray()[0]);
                }
                else {
                    throw new BinaryDataEncodingInvalidTypeException();
                }
            // Type code 3 takes Integer only. A Short or Long throws
            // BinaryDataEncodingInvalidTypeException even when its value is in range.
            case 3: // integer
                if (value instanceof Integer) {
                    return encodeInteger((Integer) value);
                }
                else {
                    throw new BinaryDataEncodingInvalidTypeException();
                }
            case 4: // signed integer
                // We can support Short and Integer type
                if (value instanceof Short) {
                    return encodeSignedInteger((Short) value);
                }
                else if (value instanceof Integer) {
                    return encodeSignedInteger((Integer) value);
                }
                else {
                    throw new BinaryDataEncodingInvalidTypeException();
                }
            // Type codes 5 and 6 both require a boxed Long and differ only in the range they
            // accept.
            case 5: // long
                if (value instanceof Long) {
                    return encodeLong((Long) value);
                }
                else {
                    throw new BinaryDataEncodingInvalidTypeException();
                }
            case 6: // signed long
                if (value instanceof Long) {
                    return encodeSignedLong((Long) value);
                }
                else {
                    throw new BinaryDataEncodingInvalidTypeException();
                }
            case 7: // float
                if (value instanceof Float) {
                    return encodeFloat((Float) value);
                }
                else {
                    throw new BinaryDataEncodingInvalidTypeException();
                }
            // There is no case for type code 8, so it falls to the default branch and throws
            // BinaryDataEncodingUnsupportedTypeException.
            case 9: // double
                if (value instanceof Double) {
                    return encodeDouble((Double) value);
                }
                else {
                    throw new BinaryDataEncodingInvalidTypeException();
                }
            case 10: // string
                // Because value is already non-null, any object is accepted through its
                // toString(), so a number becomes its decimal text. Type 10 always uses US-ASCII,
                // and characters outside it are replaced by the charset encoder.
                if ((value instanceof String) || (value.toString() != null)) {
                    return encodeString(value.toString(), CHARSET_ASCII);
                }
                else {
                    throw new BinaryDataEncodingInvalidTypeException();
                }
            case 11: // wide string
                // Any object is accepted through toString(), as with type 10, and encoded as
                // UTF-16BE.
                if ((value instanceof String) || (value.toString() != null)) {
                    return encodeWideString(value.toString());
                }
                else {
                    throw new BinaryDataEncodingInvalidTypeException();
                }
            default:
                throw new BinaryDataEncodingUnsupportedTypeException();
        }
    }

    /**
     * The count is written as given and not checked against value. The value must already be a
     * concatenation of arrayElementCount encoded elements.
     */
    public static byte[] encodeArray(int arrayElementCount, byte[] value) {
        if (value == null) {
            throw new NullPointerException();
        }

        return encARRAY(arrayElementCount, value);
    }

    /**
     * Convenience method to provides ability to encode object of ArrayList
     * type based on the Object type provided.
     *
     * @param netlinxDataType - Integer value representing array element data type.
     * @param list            - Object value to encode
     * @return Byte array representing encoded value.
     * @throws UnsupportedEncodingException
     */
    @SuppressWarnings("rawtypes")
    public static byte[] encodeArray(ArrayList list, int netlinxDataType)
            throws UnsupportedEncodingException {
        byte[] newData = new byte[0];
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                // The first element that fails throws, and the whole array is lost. No partial
                // output is returned.
                newData = ArrayUtils.addAll(newData, encode(list.get(i), netlinxDataType));
            }
            // The count is list.size(), and each element brings its own header. An ArrayList of
            // two Integers under type 3 gives 0xec 0x00 0x00 0x00 0x02 followed by two 3-byte
            // words, 11 bytes in total.
            return encARRAY(list.size(), newData);
        }
        // A null list is encoded as an empty array with a count of 0.
        return encARRAY(0, newData);
    }

    /**
     * Convenience method to provides ability to encode object of ArrayList
     * type based on the Object type provided and append to existing data array.
     *
     * @param source          - Existing data array to append resulting byte array to.
     * @param netlinxDataType - Integer value representing array element data type.
     * @param list            - Object value to encode
     * @return Byte array representing encoded value.
     * @throws UnsupportedEncodingException
     */
    @SuppressWarnings("rawtypes")
    public static byte[] appendEncodeArray(byte[] source, ArrayList list, int netlinxDataType)
            throws UnsupportedEncodingException {
        byte[] newData = encodeArray(list, netlinxDataType);
        return ArrayUtils.addAll(source, newData);
    }

    /**
     * Convenience method to provides ability to encode object of array type based
     * on the Object type provided.
     *
     * @param netlinxDataType - Integer value representing array element data type.
     * @param array           - Object array value to encode
     * @return Byte array representing encoded value.
     * @throws UnsupportedEncodingException
     */
    public static byte[] encodeArray(Object[] array, int netlinxDataType)
            throws UnsupportedEncodingException {
        byte[] newData = new byte[0];
        if (array != null) {
            for (int i = 0; i < array.length; i++) {
                newData = ArrayUtils.addAll(newData, encode(array[i], netlinxDataType));
            }
            return encARRAY(array.length, newData);
        }
        // A null array is encoded as an empty array with a count of 0, matching the list overload.
        return encARRAY(0, newData);
    }

    /**
     * Convenience method to provides ability to encode object of array type based
     * on the Object type provided and append to existing data array.
     *
     * @param source          - Existing data array to append resulting byte array to.
     * @param netlinxDataType - Integer value representing array element data type.
     * @param array           - Object array value to encode
     * @return Byte array representing encoded value.
     * @throws UnsupportedEncodingException
     */
    public static byte[] appendEncodeArray(byte[] source, Object[] array, int netlinxDataType)
            throws UnsupportedEncodingException {
        byte[] newData = encodeArray(array, netlinxDataType);
        return ArrayUtils.addAll(source, newData);
    }

}
