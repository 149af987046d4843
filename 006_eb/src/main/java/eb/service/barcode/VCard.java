/*
 * Collects six contact fields; format() joins them into vCard 3.0 text, one KEY:value line per
 * non-empty field, in a fixed order between the BEGIN/VERSION lines and the END line.
 */
package eb.service.barcode;

/**
 * 名片(vCard 3.0), format()生成二维码的内容
 */
public class VCard {
	private String name;
	private String org;
	private String title;
	private String tel;
	private String email;
	private String address;

	public String format() {
		StringBuilder sb = new StringBuilder();
		sb.append("BEGIN:VCARD\n").append("VERSION:3.0\n");
		append(sb, "FN", name);
		append(sb, "ORG", org);
		append(sb, "TITLE", title);
		append(sb, "TEL", tel);
		append(sb, "EMAIL", email);
		append(sb, "ADR", address);
		// END gets no trailing newline, unlike every other line; lines end with a bare \n, not
		// CRLF.
		sb.append("END:VCARD");
		return sb.toString();
	}

	/**
	 * Null and empty values are skipped, so a card with only a name gives BEGIN:VCARD,
	 * VERSION:3.0, FN:name, END:VCARD.
	 */
	private static void append(StringBuilder sb, String key, String value) {
		if (value != null && !"".equals(value)) {
			sb.append(key).append(":").append(value).append("\n");
		}
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getOrg() {
		return org;
	}

	public void setOrg(String org) {
		this.org = org;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}
}
