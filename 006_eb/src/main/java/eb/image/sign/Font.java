/*
 * Holds a font name, style and size, encoded as f{name,style,size} and parsed back from that form.
 * A null name is written as the shared N marker.
 */
package eb.image.sign;

public class Font implements SignSerialize{
    
    public static final int FONT_STYLE_PLAIN = 0;
    public static final int FONT_STYLE_BOLD = 1;
    public static final int FONT_STYLE_ITALIC = 2;
    
    private String fontName;
    private int fontStyle; //0:plain;1:bold;2:italic
    private int fontSize;

    /**
     * @return the fontName
     */
    public String getFontName() {
        return fontName;
    }

    /**
     * @param fontName the fontName to set
     */
    public void setFontName(String fontName) {
        this.fontName = fontName;
    }

    /**
     * @return the fontStyle
     */
    public int getFontStyle() {
        return fontStyle;
    }

    /**
     * @param fontStyle the fontStyle to set
     */
    public void setFontStyle(int fontStyle) {
        this.fontStyle = fontStyle;
    }

    /**
     * @return the fontSize
     */
    public int getFontSize() {
        return fontSize;
    }

    /**
     * @param fontSize the fontSize to set
     */
    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
    }
    
    public String toSignString() {
        StringBuilder sb = new StringBuilder(16);
        
        sb.append("f{");
        // Parsing does not map N back to null, so a null name reads back as the literal string N.
        sb.append(fontName == null ? NULL : fontName).append(",");
        sb.append(fontStyle).append(",");
        sb.append(fontSize);
        
        sb.append("}");
        
        return sb.toString();
    }
    
    public void initFromString(String str) {        
        if (str != null && str.startsWith("f{")) {
            // Splitting "f{Arial,1,12}" on commas gives "f{Arial", "1" and "12}". The prefix and
            // the closing brace are then cut off. Any other piece count, such as a name that
            // contains a comma, leaves all three fields unchanged.
            String[] ss = str.split("[,]");
            if (ss != null && ss.length == 3) {
                fontName = ss[0].substring(2);
                fontStyle = Integer.parseInt(ss[1]);
                fontSize = Integer.parseInt(ss[2].substring(0, ss[2].length() - 1));
            }
        }
    }
}
