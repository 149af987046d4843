package eb.image.sign;

/**
 * 文字形状
 */
public class Word extends Shape {

	private Font font;

	private String text;

	public Word() {
		// Text shapes pass 10 to the Shape constructor, while Tuya passes 0.
		super(WORD);
	}

	public Font getFont() {
		return font;
	}

	public void setFont(Font font) {
		this.font = font;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	@Override
	public String specToSignStr() {
		StringBuilder sb = new StringBuilder(24);
		sb.append("w{");
		// A null text is written as "N", and text that contains a comma will break parsing.
		sb.append(text == null ? "N" : text).append(",");
		if (font == null) {
			sb.append("N");
			sb.append("}");
		} else {
			String ss = font.toSignString();
			// Reuses the font's own string minus its two-character tag, so its closing brace also
			// closes this body.
			sb.append(ss.substring(2));
		}
		return sb.toString();
	}

	@Override
	public void specInitFromString(String str) {
		if (str != null && str.startsWith("w{")) {
			String[] ss = str.split("[,]");
			// Needs at least two comma parts; the font is only rebuilt when there are exactly
			// four and the name is not "N".
			if (ss != null && ss.length > 1) {
				text = ss[0].substring(2);
				if (ss.length == 4 && !"N".equals(ss[1])) {
					font = new Font();
					font.setFontName(ss[1]);
					font.setFontStyle(Integer.parseInt(ss[2]));
					font.setFontSize(Integer.parseInt(ss[3].substring(0, ss[3].length() - 1)));
				}
			}
		}
	}

}
