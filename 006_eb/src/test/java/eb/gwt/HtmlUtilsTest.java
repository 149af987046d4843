/*
 * Checks that getDiv reads text colour, background colour and inner text from a div's inline
 * style, with color written first.
 */
package eb.gwt;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** 导出 Excel 时读取单元格 div 的颜色 */
public class HtmlUtilsTest {

	@Test
	public void textColourBeforeBackgroundIsRead() {
		HtmlUtils.DIV div = HtmlUtils.getDiv("<div style='color:#FF0000;background-color:#00FF00'>x</div>");
		assertEquals("#FF0000", div.color);
		assertEquals("#00FF00", div.backgroup_color);
		assertEquals("x", div.value);
	}
}
