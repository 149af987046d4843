/*
 * Checks that BarChartUtil builds a dataset from table rows, taking category names and per-series
 * numbers from fixed columns. It also checks that the dataset renders to a JPEG of the requested
 * width.
 */
package com.dortavo.chart;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.util.Vector;

import javax.imageio.ImageIO;

import org.jfree.data.category.CategoryDataset;
import org.junit.Test;

/** A bar chart from table rows: the category column, then one value column per series; unreadable cells chart as 0. */
public class BarChartUtilTest {
	@Test
	public void chartsRowsBySeries() throws Exception {
		Vector<Object[]> rows = new Vector<Object[]>();
		rows.add(new Object[] { "x", "评卷员1", "1", "5" });
		// A null cell and non-numeric text in the value columns are both expected to chart as 0.
		rows.add(new Object[] { "x", "评卷员2", null, "无" });
		String[] series = { "待评", "已评" };
		CategoryDataset ds = BarChartUtil.createDataset(series, rows, 1);
		assertEquals(1.0, ds.getValue("待评", "评卷员1").doubleValue(), 0);
		assertEquals(5.0, ds.getValue("已评", "评卷员1").doubleValue(), 0);
		assertEquals(0.0, ds.getValue("待评", "评卷员2").doubleValue(), 0);
		assertEquals(0.0, ds.getValue("已评", "评卷员2").doubleValue(), 0);

		byte[] jpeg = BarChartUtil.getBarChartImage("评卷员工作量", series, rows, 1, 400, 300, false);
		// Decoding the bytes with ImageIO proves they form a readable image.
		assertEquals(400, ImageIO.read(new ByteArrayInputStream(jpeg)).getWidth());
	}
}
