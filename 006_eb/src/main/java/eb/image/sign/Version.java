/*
 * Holds the source and format number of a marker string as "V{source,ver}", with source 1, 2 or 3.
 * Parsing leaves both fields unchanged when the text lacks the "V{" tag or a comma.
 */
package eb.image.sign;

/**
 * 标记版本信息
 */
public class Version implements SignSerialize {

	public static final String TAG = "V{";
	public final static int SOURCE_SWING = 1;
	public final static int SOURCE_ANDROID = 2;
	public final static int SOURCE_HTML5 = 3;
	private int source;
	private int ver;

	public Version() {
	}

	public Version(int source, int ver) {
		this.source = source;
		this.ver = ver;
	}

	public int getSource() {
		return source;
	}

	public void setSource(int source) {
		this.source = source;
	}

	public int getVer() {
		return ver;
	}

	public void setVer(int ver) {
		this.ver = ver;
	}

	@Override
	public String toSignString() {
		StringBuilder sb = new StringBuilder(24);
		sb.append(TAG).append(source).append(",").append(ver).append("}");
		return sb.toString();
	}

	@Override
	public void initFromString(String str) {
		if (isVersion(str)) {
			int idx = str.indexOf(",");
			if (idx > 0) {
				// The number starts after the two-character tag and the format number ends before
				// the last character; "V{3,1}" gives comma index 3, source "3" and ver "1".
				// Non-numeric parts throw NumberFormatException.
				source = Integer.parseInt(str.substring(2, idx));
				ver = Integer.parseInt(str.substring(idx + 1, str.length() - 1));
			}
		}
	}

	public static boolean isVersion(String str) {
		return str != null && str.startsWith(TAG);
	}
}
