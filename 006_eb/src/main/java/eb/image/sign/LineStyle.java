/*
 * Line width and color, encoded as s{width,color}. A null color is written as N and turned back
 * into null when parsed.
 */
package eb.image.sign;

/**
 * 线的颜色宽度
 */
public class LineStyle implements SignSerialize{
    
    private int width;
    private String color;

    /**
     * @return the width
     */
    public int getWidth() {
        return width;
    }

    /**
     * @param width the width to set
     */
    public void setWidth(int width) {
        this.width = width;
    }

    /**
     * @return the color
     */
    public String getColor() {
        return color;
    }

    /**
     * @param color the color to set
     */
    public void setColor(String color) {
        this.color = color;
    }
    
    @Override
    public String toSignString() {
        StringBuilder sb = new StringBuilder(16);
        
        sb.append("s{")
                .append(width)
                .append(",")
                .append(color == null ? NULL : color)
                .append("}");
        
        return sb.toString();
    }
    
    @Override
    public void initFromString(String str) {
        if (str == null) {
            return;
        }
        
        // For "s{3,7C7018}" the width is the text from index 2 up to the comma, 3, and the color
        // is the text between the comma and the final brace. A string with no comma leaves both
        // fields unchanged.
        int idx = str.indexOf(",");
        if (idx > 0) {
           
            width = Integer.parseInt(str.substring(2, idx));
            color = str.substring(idx+1, str.length() - 1);
            
            if (NULL.equals(color)) {
                color = null;
            }
        }
    }
    
    public static boolean isLineStyle(String str) {
        // Expects a non-null string.
        return str.startsWith("s{");
    }
    
}
