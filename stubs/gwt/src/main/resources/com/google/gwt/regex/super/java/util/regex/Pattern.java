// Stand-in for java.util.regex.Pattern in GWT client code (the maker's patched GWT emulated it): compile and matcher only.
package java.util.regex;

import com.google.gwt.regexp.shared.RegExp;

public final class Pattern {
	private final RegExp whole;

	private Pattern(String regex) {
		// Parsed as a JavaScript RegExp, unlike java.util.regex.
		this.whole = RegExp.compile("^(?:" + regex + ")$");
	}

	public static Pattern compile(String regex) {
		return new Pattern(regex);
	}

	public Matcher matcher(CharSequence input) {
		return new Matcher(whole, input.toString());
	}
}
