/*
 * Contract for encoding to text and parsing from text; NULL marks absent values.
 */
package eb.image.sign;

public interface SignSerialize {

    public static final String NULL = "N";

    public String toSignString();

    public void initFromString(String str);
}
