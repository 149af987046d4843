// Stand-in for java.util.regex.Matcher in GWT client code (the maker's patched GWT emulated it): matches only.
package java.util.regex;

import com.google.gwt.regexp.shared.RegExp;

public final class Matcher {
	private final RegExp whole;
	private final String input;

	Matcher(RegExp whole, String input) {
		this.whole = whole;
		this.input = input;
	}

	/** Whether the whole input matches the pattern. */
	public boolean matches() {
		return whole.test(input);
	}
}
