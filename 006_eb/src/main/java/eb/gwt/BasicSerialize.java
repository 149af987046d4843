/*
 * Writes a compact text encoding into one growing StringBuilder that BasicDeserialize reads back
 * in the same call order. Strings carry a two-character base-94 length prefix and numbers and
 * booleans a one-character length prefix, each digit stored as a character offset from '!' (code
 * 33). writeObject puts a one-character type tag from GWTSerialize before the value. Nothing is
 * ever reset, so each call appends and toString returns everything written so far.
 */
package eb.gwt;

import java.math.BigDecimal;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Date;

public class BasicSerialize implements GWTSerialize {
    private StringBuilder sb = new StringBuilder(255);

    /**
     * Maps 0 to '!' (33), so digits start at 33 and never collide with the space markers used for
     * null.
     */
    private String toHexStr(int len) {
        char ch = (char) ('!' + len);
        return String.valueOf(ch);
    }

    /**
     * Splits len into a high and a low base-94 digit: 252 gives 2 and 64, characters 35 and 97;
     * 3040 gives 32 and 32, both character 65.
     */
    private String toLength(int len) {
        int rest = len;
        int high = rest / 94;
        String strLen = toHexStr(high);
        if (rest % 94 == 0) {
            strLen += toHexStr(0);
        } else {
            rest = rest - high * 94;
            strLen += toHexStr(rest);
        }
        return strLen;
    }

    /** 字符串写入流 */
    public void writeString(String value) {
        // Null becomes two spaces and an empty string becomes "!!" with no body, so readString can
        // tell them apart.
        if (value == null) {
            sb.append(NULL_STRING);
        } else {
            int len = value.length();
            sb.append(toLength(len));
            if (len > 0) {
                sb.append(value);
            }
        }
    }

    private void writeNumber(String value) {
        // One prefix character holds the text length, so 345 becomes '$' (33+3) followed by "345".
        sb.append(toHexStr(value.length()));
        sb.append(value);
    }

    /** Long写入流 */
    public void writeLong(long l) {
        writeNumber(String.valueOf(l));
    }

    /** int写入流 */
    public void writeInt(int i) {
        writeNumber(String.valueOf(i));
    }

    /** short写入流 */
    public void writeShort(int i) {
        writeNumber(String.valueOf(i));
    }

    /** double写入流 */
    public void writeDouble(double d) {
        writeNumber(String.valueOf(d));
    }

    /** float写入流 */
    public void writeFloat(float f) {
        writeNumber(String.valueOf(f));
    }

    /** Boolean写入流 */
    public void writeBoolean(boolean b) {
        writeNumber(String.valueOf(b));
    }

    /** 一般对象写入流 */
    public void writeObject(Object obj) {
        if (obj == null) {
            sb.append(TYPE_NULL);
        } else if (obj instanceof String) {
            sb.append(TYPE_STRING);
            writeString((String) obj);
        } else if (obj instanceof Long) {
            sb.append(TYPE_LONG);
            writeLong((Long) obj);
        } else if (obj instanceof Integer) {
            sb.append(TYPE_INTEGER);
            writeInt((Integer) obj);
        } else if (obj instanceof Short) {
            sb.append(TYPE_SHORT);
            writeShort((Short) obj);
        } else if (obj instanceof Double) {
            sb.append(TYPE_DOUBLE);
            writeDouble((Double) obj);
        } else if (obj instanceof Float) {
            sb.append(TYPE_FLOAT);
            writeFloat((Float) obj);
        } else if (obj instanceof Boolean) {
            sb.append(TYPE_BOOLEAN);
            writeBoolean((Boolean) obj);
        } else if (obj instanceof BigDecimal) {
            sb.append(TYPE_BIGDECIMAL);
            writeDouble(((BigDecimal) obj).doubleValue());
        } else if (obj instanceof Date) {
            long time = ((Date) obj).getTime();
            if (obj instanceof Timestamp) {
                sb.append(TYPE_TIMESTAMP);
            } else if (obj instanceof Time) {
                sb.append(TYPE_TIME);
            } else {
                sb.append(TYPE_DATE);
            }
            writeLong(time);
        } else {
            throw new IllegalArgumentException("不支持的类型" + obj.getClass());
        }
    }

    /**
     * 生成字符串
     * */
    public String toString() {
        return sb.toString();
    }

    public static void main(String[] args) {
        BasicSerialize bs = new BasicSerialize();
        System.out.println(bs.toLength(8));
        System.out.println(bs.toLength(16));
        System.out.println(bs.toLength(252));
        System.out.println(bs.toLength(3040));
        System.out.println(bs.toLength(8835));
        System.out.println(bs.toLength(8929));
        System.out.println(bs.toLength(60535));
    }
}
