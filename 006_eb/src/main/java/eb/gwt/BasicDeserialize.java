/*
 * Reads back the text produced by BasicSerialize, moving a single cursor idx forward as each value
 * is consumed. Reads must come in the same order and with the same kinds as the writes, because
 * nothing in the stream marks boundaries except the length prefixes. Strings decode a
 * two-character base-94 length, numbers a one-character length, and readObject first reads a type
 * tag to choose among these readers. Null markers map to null, or to a MIN_VALUE sentinel or false
 * for primitive reads.
 */
package eb.gwt;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;

/**
 * 此类只是针对大部分基础类型 int long short float double,bigdecimal,Timestamp 和 java.sql.Date ,时间操作
 * */
public class BasicDeserialize implements GWTSerialize {

    private String source;
    /**
     * Position of the next unread character; every reader advances it by exactly what it consumes.
     */
    private int idx;

    public BasicDeserialize(String source) {
        this.source = source;
        idx = 0;
    }

    /**
     * Inverse of the writer's digit encoding: '!' gives 0 and '$' gives 3.
     */
    private int toLen(char ch) {
        return ch - '!';
    }

    /**
     * Consumes two characters; two spaces mean null, otherwise the result is high*94+low, so "#a"
     * gives 2*94+64 = 252.
     */
    private int readLen() {
        String len = source.substring(idx, idx + 2);
        idx += 2;
        if (NULL_STRING.equals(len)) {
            return -1;
        } else {
            return toLen(len.charAt(0)) * 94 + toLen(len.charAt(1));
        }
    }

    /**
     * 读取字符串
     * */
    public String readString() {
        int len = readLen();
        if (len < 0) {
            return null;
        } else if (len == 0) {
            return "";
        } else {
            String value = source.substring(idx, idx + len);
            idx += len;
            return value;
        }

    }

    /**
     * Consumes a one-character length and then that many characters; a leading space means null,
     * and '!' gives an empty string.
     */
    private String readNumber() {
        String len = source.substring(idx, idx + 1);
        idx++;
        if (NULL_NUMBER.equals(len)) {
            return null;
        }
        int nLen = toLen(len.charAt(0));
        len = source.substring(idx, idx + nLen);
        idx += nLen;
        return len;

    }

    /**
     * 读取long数字
     * */
    public long readLong() {
        String len = readNumber();
        if (len == null) {
            return Long.MIN_VALUE;
        } else {
            return Long.valueOf(len);
        }
    }

    /**
     * 读取Integer数字
     * */
    public int readInt() {
        String len = readNumber();
        if (len == null || "".equals(len)) {
            return Integer.MIN_VALUE;
        } else {
            return Integer.valueOf(len);
        }
    }

    /**
     * 读取short数字
     * */
    public short readShort() {
        String len = readNumber();
        if (len == null || "".equals(len)) {
            return Short.MIN_VALUE;
        } else {
            return Short.valueOf(len);
        }
    }

    /**
     * 读取double数字
     * */
    public double readDouble() {
        String len = readNumber();
        if (len == null || "".equals(len)) {
            return Double.MIN_VALUE;
        } else {
            return Double.valueOf(len);
        }
    }

    /**
     * 读取float数字
     * */
    public float readFloat() {
        String len = readNumber();
        if (len == null || "".equals(len)) {
            return Float.MIN_VALUE;
        } else {
            return Float.valueOf(len);
        }
    }

    /**
     * 读取Boolean
     * */
    public boolean readBoolean() {
        // Boolean.valueOf yields true only for the text true, ignoring case, so any other text
        // reads as false.
        String len = readNumber();
        if (len == null || "".equals(len)) {
            // 默认返回false
            return false;
        } else {
            return Boolean.valueOf(len);
        }
    }

    /**
     * 一般对象
     * */
    public Object readObject() {
        // TYPE_NULL and NULL_NUMBER are both one space, so checking NULL_NUMBER here catches
        // objects written as null.
        String type = source.substring(idx, idx + 1);
        idx++;
        if (NULL_NUMBER.equals(type)) {
            return null;
        } else if (TYPE_STRING.equals(type)) {
            return readString();
        } else if (TYPE_LONG.equals(type)) {
            return readLong();
        } else if (TYPE_INTEGER.equals(type)) {
            return readInt();
        } else if (TYPE_SHORT.equals(type)) {
            return readShort();
        } else if (TYPE_DOUBLE.equals(type)) {
            return readDouble();
        } else if (TYPE_FLOAT.equals(type)) {
            return readFloat();
        } else if (TYPE_BOOLEAN.equals(type)) {
            return readBoolean();
        } else if (TYPE_BIGDECIMAL.equals(type)) {
            // BigDecimal travels as double text, so it is rebuilt from the double value.
            return BigDecimal.valueOf(readDouble());
        } else if (TYPE_TIMESTAMP.equals(type)) {
            long time = readLong();
            return new Timestamp(time);
        } else if (TYPE_DATE.equals(type)) {
            // Date-tagged values come back as java.sql.Date even when a plain java.util.Date was
            // written.
            long time = readLong();
            return new Date(time);
        } else if (TYPE_TIME.equals(type)) {
            long time = readLong();
            return new Time(time);
        } else {
            throw new IllegalArgumentException("非法对象:" + type);
        }
    }

    /**
     * Round-trip demo: the stream holds the pieces !$abc, $345, $456, 0!&kabcd, one space for the
     * null, and 1(1234567, and they are read back in that same order.
     */
    public static void main(String[] args) {
        BasicSerialize bs = new BasicSerialize();
        bs.writeString("abc");
        bs.writeInt(345);
        bs.writeLong(456);
        bs.writeObject("kabcd");
        bs.writeObject(null);
        bs.writeObject(new Long("1234567"));

        BasicDeserialize bd = new BasicDeserialize(bs.toString());
        System.out.println(bd.readString());
        System.out.println(bd.readInt());
        System.out.println(bd.readLong());
        System.out.println(bd.readObject());
        System.out.println(bd.readObject());
        System.out.println(bd.readObject());
    }
}
