/*
 * Makes label formatters for chart axes: numeric labels either divided by a full score or rounded
 * directly, and category labels shortened with an ellipsis.
 */
package eb.gwt.gxt3.chart;

import com.sencha.gxt.data.shared.LabelProvider;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * @ClassName: LabelProviderBuilder
 * @Description: 相应于不同的图表提供不同的标签加工器。
 */
public class LabelProviderBuilder {

	public static final int DEFAULT_LABEL_LENGTH = 5;

	public static LabelProvider<Number> getDflLabelProvider() {
		return getDflLabelProvider(100D);
	}

	public static LabelProvider<Number> getDflLabelProvider(final double fullScore) {
		return new LabelProvider<Number>() {
			@Override
			public String getLabel(Number item) {
				// Example with fullScore 100: 50 gives 0.5, 100 gives 1, and values within 1e-9 of
				// zero give 0.
				Double val = item.doubleValue() / fullScore;
				if (Math.abs(val) < 1e-9) {
					return "0";
				} else if (val == 1 || val == -1) {
					return val.intValue() + "";
				}
				val = new BigDecimal(val).setScale(4, RoundingMode.HALF_UP).doubleValue();
				return val + "";
			}
		};
	}

	public static LabelProvider<Number> getLabelProvider() {
		return new LabelProvider<Number>() {
			@Override
			public String getLabel(Number item) {
				Double val = item.doubleValue();
				if (Math.abs(val) < 1e-9) {
					return "0";
				} else {
					// Rounds half up to one decimal, so 12.34 shows as 12.3.
					val = new BigDecimal(val).setScale(1, RoundingMode.HALF_UP).doubleValue();
					return val + "";
				}
			}
		};
	}

	public static LabelProvider<String> getMcLabelProvider() {
		return getMcLabelProvider(DEFAULT_LABEL_LENGTH);
	}

	public static LabelProvider<String> getMcLabelProvider(final int length) {
		return new LabelProvider<String>() {
			@Override
			public String getLabel(String item) {
				if (length > 0 && item != null) {
					int len = length;
					// When the byte count equals the character count, every character is
					// single-byte and the limit doubles; a name is cut only when it exceeds the
					// limit by more than 3, so with length 5 a 14-character ASCII name becomes 10
					// characters plus an ellipsis.
					int byteLen = item.getBytes().length;
					if (byteLen == item.length()) {
						/* 全为单字节字符，允许展示更多 */
						len = length * 2;
					}
					if (item.length() > len + 3) {
						return item.substring(0, len) + "...";
					}
				}
				return item;
			}
		};
	}
}
