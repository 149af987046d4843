/*
 * Shared null markers and one-character type tags used by BasicSerialize and BasicDeserialize. The
 * null markers are spaces (code 32), below '!' (33) where encoded lengths start, so they never
 * look like a length; the readers rely on TYPE_NULL equalling NULL_NUMBER.
 */
package eb.gwt;

public interface GWTSerialize {
    public static final String NULL_STRING = "  ";
    public static final String NULL_NUMBER = " ";

    public static final String TYPE_NULL = " ";
    public static final String TYPE_STRING = "0";
    public static final String TYPE_LONG = "1";
    public static final String TYPE_INTEGER = "2";
    public static final String TYPE_SHORT = "3";
    public static final String TYPE_DOUBLE = "4";
    public static final String TYPE_FLOAT = "5";
    public static final String TYPE_BOOLEAN = "6";
    public static final String TYPE_BYTE = "7";
    public static final String TYPE_BIGDECIMAL = "8";
    public static final String TYPE_TIMESTAMP = "9";
    public static final String TYPE_DATE = "A";
    public static final String TYPE_TIME = "B";
}
