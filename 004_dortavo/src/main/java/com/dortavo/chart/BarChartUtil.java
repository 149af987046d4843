/*
 * Builds JFreeChart bar charts (plain, 3D, stacked, and a bar-plus-line chart with two value axes)
 * from rows of Object arrays, and returns them as Swing panels or JPEG bytes. The path is always
 * the same: createDataset turns a Vector of rows into a CategoryDataset, then the overloads funnel
 * into the nine-argument createChart or into createDualAxisChart, which style the axes and
 * renderers. Both chart builders install a theme through ChartFactory.setChartTheme, which is
 * static and JVM-wide, so each call replaces the theme for every later chart. The class keeps no
 * fields; each call builds a new dataset and chart.
 */
package com.dortavo.chart;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GradientPaint;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JPanel;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.ChartUtilities;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.StandardChartTheme;
import org.jfree.chart.axis.AxisLocation;
import org.jfree.chart.axis.CategoryAxis;
import org.jfree.chart.axis.CategoryLabelPositions;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.axis.NumberTickUnit;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.labels.StandardCategoryItemLabelGenerator;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.DatasetRenderingOrder;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.renderer.category.BarRenderer;
import org.jfree.chart.renderer.category.LineAndShapeRenderer;
import org.jfree.data.category.CategoryDataset;
import org.jfree.data.category.DefaultCategoryDataset;
import org.jfree.ui.GradientPaintTransformType;
import org.jfree.ui.StandardGradientPaintTransformer;

public class BarChartUtil {

	// create Bar Chart JPanel by item and its value
	public static JPanel getBarChartPanel(String title, String seriess[],
			Vector data, int beginIndex) {
		return getBarChartPanel(title, seriess, data, beginIndex, false);
	}

	// create 3D Bar Chart JPanel by item, its value and is3D or not
	public static JPanel getBarChartPanel(String title, String seriess[],
			Vector data, int beginIndex, boolean is3D) {
		// Width and height of -1 fail the width > 0 && height > 0 test below, so the panel keeps
		// ChartPanel's own preferred size.
		return getBarChartPanel(title, seriess, data, beginIndex, -1, -1, is3D);
	}

	// create Bar Chart JPanel by item, its value and its width, height
	public static JPanel getBarChartPanel(String title, String seriess[],
			Vector data, int beginIndex, int width, int height) {
		// The trailing false selects the (width, height, is3D) overload, not the autoscaling one,
		// so this yields a flat, auto-ranged, vertical chart.
		return getBarChartPanel(title, seriess, data, beginIndex, width, height, false);
	}
	
	// create Bar Chart JPanel by item, its value and its width, height
	public static JPanel getBarChartPanel(String title, String seriess[],
			Vector data, int beginIndex, int width, int height, boolean isAutoRange,double minRangeValue,double maxRangeValue,boolean isHorizontal) {
		CategoryDataset dataset = createDataset(seriess, data, beginIndex);
		// is3D is fixed to false here, so 3D is never reachable through this overload; item labels
		// are always requested.
		return getBarChartPanel(dataset, title, width, height, false, isAutoRange, minRangeValue, maxRangeValue, isHorizontal);
	}
	
	// create Bar Chart JPanel by item, its value and its width, height
	public static JPanel getBarChartPanel(String title, String seriess[],
			Vector data, int beginIndex, int width, int height, boolean isAutoRange,double minRangeValue,double maxRangeValue) {
		return getBarChartPanel(title, seriess, data, beginIndex, width, height, isAutoRange, minRangeValue, maxRangeValue, false);
	}
	
	// create 3D Bar Chart JPanel by item, its value, its width, height and is3D or not
	public static JPanel getBarChartPanel(String title, String seriess[],
			Vector data, int beginIndex, int width, int height, boolean is3D) {
		CategoryDataset dataset = createDataset(seriess, data, beginIndex);
		return getBarChartPanel(dataset, title, width, height, is3D);
	}

	// create Bar Chart JPanel by CategoryDataset
	public static JPanel getBarChartPanel(CategoryDataset dataset, String title,
			int width, int height) {
		return getBarChartPanel(dataset, title, width, height, false);
	}

	// create 3D Bar Chart JPanel by CategoryDataset and is3D or not
	public static JPanel getBarChartPanel(CategoryDataset dataset, String title,
			int width, int height, boolean is3D) {
		// The three-argument createChart means auto range, vertical orientation and visible item
		// labels.
		JFreeChart chart = createChart(dataset, title, is3D);
		// The second argument turns off ChartPanel's off-screen buffer.
		ChartPanel chartPanel = new ChartPanel(chart, false);
		if (width > 0 && height > 0)
			chartPanel.setPreferredSize(new Dimension(width, height));
		return chartPanel;
	}
	
	// create Bar Chart JPanel by CategoryDataset and is3D or not
	public static JPanel getBarChartPanel(CategoryDataset dataset, String title,
			int width, int height, boolean is3D,boolean isAutoRange,double minRangeValue,double maxRangeValue,boolean isHorizontal) {
		JFreeChart chart = createChart(dataset, title, is3D,isAutoRange,minRangeValue,maxRangeValue,isHorizontal,true);
		ChartPanel chartPanel = new ChartPanel(chart, false);
		if (width > 0 && height > 0)
			chartPanel.setPreferredSize(new Dimension(width, height));
		return chartPanel;
	}
	
	// create CategoryDataset by item-value
	public static CategoryDataset createDataset(String[] seriess, Vector data,
			int beginIndex) {
		// Each row is one category: objs[beginIndex] is its label and objs[beginIndex + i + 1] is
		// its value for series i. With beginIndex 0, the row {"A", "1", "5", "4"} and three series
		// give category "A" the values 1.0, 5.0 and 4.0.
		DefaultCategoryDataset dataset = new DefaultCategoryDataset();
		// Series form the outer loop, so series i becomes dataset row i, and that index later
		// picks its gradient in createChart.
		for (int i = 0; i < seriess.length; i++) {
			String series = seriess[i];
			for (int j = 0; j < data.size(); j++) {
				Object[] objs = (Object[]) data.elementAt(j);
				// The label must be a String or the cast throws; rows shorter than beginIndex +
				// seriess.length + 1 throw ArrayIndexOutOfBoundsException, which is not caught.
				String category = (String) objs[beginIndex];
				double value;
				// A null cell counts as 0, and so does any text that Double.parseDouble rejects,
				// for example "n/a".
				try{
					String tmp = (objs[beginIndex+ i + 1] == null) ? "0" : objs[beginIndex
							+ i + 1].toString(); // beginIndex + 1, ignore key value
					value = Double.parseDouble(tmp);
				}catch(NumberFormatException ne){
					value = 0;
				}
				// addValue replaces an existing value, so two rows with the same label leave only
				// the later row's numbers for that category.
				dataset.addValue(value, series, category);
			}
		}
		return dataset;
	}

	// create Bar Chart
	private static JFreeChart createChart(CategoryDataset dataset, String title,
			boolean is3D,boolean isAutoRange,double minRangeValue,double maxRangeValue) {
		// Delegates with vertical orientation, item labels on and no stacking.
		return createChart(dataset, title, is3D,isAutoRange,minRangeValue,maxRangeValue,false,true);
	}
	
	// create Bar Chart
	private static JFreeChart createChart(CategoryDataset dataset, String title,
			boolean is3D,boolean isAutoRange,double minRangeValue,double maxRangeValue,boolean isHorizontal,boolean showItemLabel) {
		return createChart(dataset, title,is3D, isAutoRange, minRangeValue, maxRangeValue, isHorizontal, showItemLabel, false);
	}
	
	// create Bar Chart
		public static JFreeChart createChart(CategoryDataset dataset, String title,
				boolean is3D,boolean isAutoRange,double minRangeValue,double maxRangeValue,boolean isHorizontal,boolean showItemLabel,boolean isStackBar) {
		// create chart
			StandardChartTheme standardChartTheme = new StandardChartTheme("CN");
			// 设置标题字体
			standardChartTheme.setExtraLargeFont(new Font("宋体", Font.BOLD, 15));
			// 设置图例的字体
			standardChartTheme.setRegularFont(new Font("宋体", Font.PLAIN, 10));
			// 设置轴向的字体
			standardChartTheme.setLargeFont(new Font("宋体", Font.PLAIN, 10));
			// 应用主题样式
			ChartFactory.setChartTheme(standardChartTheme);
			JFreeChart chart;
			// The stacked branch ignores is3D entirely.
			if(isStackBar){
				chart = ChartFactory.createStackedBarChart(title, "",
					"", dataset, isHorizontal?PlotOrientation.HORIZONTAL:PlotOrientation.VERTICAL, 
					true, true, false);
			}else{
				if (!is3D)
					chart = ChartFactory.createBarChart(title, "",
							"", dataset, isHorizontal?PlotOrientation.HORIZONTAL:PlotOrientation.VERTICAL, 
							true, true, false);
				else
					chart = ChartFactory.createBarChart3D(title, "",
							"", dataset, isHorizontal?PlotOrientation.HORIZONTAL:PlotOrientation.VERTICAL, 
							true, true, false);
			}
				
		
		
		// The plot, range axis and renderer set below are all reached through the chart just
		// built, so the factory call must come first.
		CategoryPlot plot = chart.getCategoryPlot();
		plot.setBackgroundPaint(Color.white);
		// The cast holds for all three factory methods, since their value axes are NumberAxis or a
		// subclass of it.
		NumberAxis rangeAxis = (NumberAxis) plot.getRangeAxis();
		rangeAxis.setStandardTickUnits(NumberAxis.createIntegerTickUnits());// 设置刻度显示的密度
		rangeAxis.setUpperMargin(0.12); // 设置顶部Y轴间距,防止最大的柱形图与上边框直接相连
		rangeAxis.setAutoRange(isAutoRange);
		if(!isAutoRange){
			// With isAutoRange true these bounds are not applied, which is why the auto-range
			// callers pass 0 and 0.
			rangeAxis.setRange(minRangeValue,maxRangeValue);
			// For a fixed range of 0 to 1, the integer tick units from above would mark only 0 and
			// 1; a 0.1 unit gives eleven ticks, 0.0 through 1.0.
			if(minRangeValue==0 && maxRangeValue<=1){
				// ratio range: tick every 0.1
				NumberTickUnit ntu = new NumberTickUnit(0.1);
			   rangeAxis.setTickUnit(ntu);
			}
			
		}
		
		// In a horizontal chart the category labels run down the vertical axis and fit unrotated;
		// in a vertical chart they are tilted 45 degrees so long labels do not overlap.
		if(isHorizontal){
			CategoryAxis domainAxis = plot.getDomainAxis();
			domainAxis.setCategoryLabelPositions(CategoryLabelPositions.STANDARD);
		}else{
			CategoryAxis domainAxis = plot.getDomainAxis();
			domainAxis.setCategoryLabelPositions(CategoryLabelPositions.UP_45);
		}
		
		// The 3D and stacked factories install BarRenderer subclasses, so this cast holds on every
		// branch.
		BarRenderer renderer = (BarRenderer) plot.getRenderer();
		renderer.setDrawBarOutline(false);
		// set the bar label
		if (showItemLabel) {
			renderer.setItemLabelGenerator(new StandardCategoryItemLabelGenerator());
			renderer.setItemLabelsVisible(true);
		}
		// set the max bar width
		renderer.setMaximumBarWidth(0.048);

		// set the bar margin, ratio with category width
		renderer.setItemMargin(0.001);

		// gradient direction follows the chart orientation
		StandardGradientPaintTransformer st=new StandardGradientPaintTransformer(isHorizontal?GradientPaintTransformType.HORIZONTAL:GradientPaintTransformType.VERTICAL);
		// The transformer stretches each series gradient across the bar's own bounds along the
		// chart's orientation, so the coordinates given in getGradientPaint only decide which
		// colour sits at which end.
		renderer.setGradientPaintTransformer(st);

		// set gradient color of each series
		if (dataset != null)
			for (int i = 0; i < dataset.getRowCount(); i++) {
				renderer.setSeriesPaint(i, getGradientPaint(isHorizontal, i));
			}

		return chart;
	}
		
		
		// create dual axis Chart 
		public static JFreeChart createDualAxisChart(CategoryDataset dataset1,String title,
				String xlab,String ylab,CategoryDataset dataset2,String ylab2,boolean isAutoRange,double minRangeValue,double maxRangeValue) {
			// create chart
			StandardChartTheme standardChartTheme = new StandardChartTheme("CN");
			// 设置标题字体
			standardChartTheme.setExtraLargeFont(new Font("宋体", Font.BOLD, 15));
			// 设置图例的字体
			standardChartTheme.setRegularFont(new Font("宋体", Font.PLAIN, 10));
			// 设置轴向的字体
			standardChartTheme.setLargeFont(new Font("宋体", Font.PLAIN, 10));
			// 应用主题样式
			ChartFactory.setChartTheme(standardChartTheme);
				// The first dataset is drawn as vertical bars on range axis 0 with the caller's
				// axis labels.
				JFreeChart chart = ChartFactory.createBarChart(title, xlab,
						ylab, dataset1, PlotOrientation.VERTICAL, true, true, false);
				chart.setBackgroundPaint(Color.white);
				CategoryPlot plot = chart.getCategoryPlot();
				plot.setBackgroundPaint(Color.white);
				plot.setDomainAxisLocation(AxisLocation.BOTTOM_OR_RIGHT);
				plot.setDataset(1, dataset2);
				// Dataset 1 is bound to range axis 1, which is created and attached only further
				// down, at the right-hand side.
				plot.mapDatasetToRangeAxis(1, 1);
				BarRenderer renderer = (BarRenderer) plot.getRenderer();
				renderer.setDrawBarOutline(false);
				// set the max bar width
				renderer.setMaximumBarWidth(0.048);

				// set the bar margin, ratio with category width
				renderer.setItemMargin(0.001);
				
				// Only axis 0 gets integer ticks and the 12 percent top margin; axis 2 keeps
				// NumberAxis defaults.
				NumberAxis rangeAxis = (NumberAxis) plot.getRangeAxis();
				rangeAxis.setStandardTickUnits(NumberAxis.createIntegerTickUnits());// 设置刻度显示的密度
				rangeAxis.setUpperMargin(0.12); // 设置顶部Y轴间距,防止最大的柱形图与上边框直接相连
				CategoryAxis domainAxis = plot.getDomainAxis();
				domainAxis.setCategoryLabelPositions(CategoryLabelPositions.UP_45);

				ValueAxis axis2 = new NumberAxis(ylab2);
				plot.setRangeAxis(1, axis2);
				// A fixed range is applied to both axes, so bars and line share one scale; with
				// auto range each axis scales to its own dataset.
				if(!isAutoRange){
					rangeAxis.setRange(minRangeValue,maxRangeValue);
					axis2.setRange(minRangeValue,maxRangeValue);
				}
		        
				// The second dataset is drawn as a line with points and value labels; no gradient
				// paints are set in this chart, so both datasets keep the theme's colours.
				LineAndShapeRenderer renderer2 = new LineAndShapeRenderer();
				renderer2.setItemLabelGenerator(new StandardCategoryItemLabelGenerator());
				renderer2.setItemLabelsVisible(true);
		        plot.setRenderer(1, renderer2);
		        // FORWARD draws dataset 0 first, so the line of dataset 1 is painted on top of the
		        // bars.
		        plot.setDatasetRenderingOrder(DatasetRenderingOrder.FORWARD);
				return chart;
			
		}
	
	/**
	 * Picks a two-colour gradient for series index; indices 0 to 5 have their own colours and
	 * anything else, including negatives, gets the blue default. Horizontal charts run from the
	 * dark shade to the bright one and vertical charts the other way round, because the
	 * transformer in createChart sets the direction.
	 */
	public static GradientPaint getGradientPaint(boolean isHorizontal, int index){
		GradientPaint gp = null;
		if(isHorizontal){
			switch(index){
			case 0: gp = new GradientPaint(0.0f, 0.0f, new Color(0, 64, 0), 0.0f, 0.0f, Color.green); break;
			case 1: gp = new GradientPaint(0.0f, 0.0f, new Color(0, 0, 64), 0.0f, 0.0f, Color.blue); break;
			case 2: gp = new GradientPaint(0.0f, 0.0f, new Color(64, 0, 0), 1000.0f, 0.0f, Color.red); break;
			case 3: gp = new GradientPaint(0.0f, 0.0f, new Color(64, 0, 0), 1000.0f, 0.0f, Color.pink); break;
			case 4: gp = new GradientPaint(0.0f, 0.0f, new Color(0, 64, 0), 0.0f, 0.0f, Color.orange); break;
			case 5: gp = new GradientPaint(0.0f, 0.0f, new Color(0, 0, 64), 0.0f, 0.0f, Color.black); break;
			default: gp = new GradientPaint(0.0f, 0.0f, new Color(0, 0, 64), 0.0f, 0.0f, Color.blue);
			}
		}else{
			switch(index){
			case 0: gp = new GradientPaint(0.0f, 0.0f, Color.green, 0.0f, 0.0f, new Color(0, 64, 0)); break;
			case 1: gp = new GradientPaint(0.0f, 0.0f, Color.blue, 0.0f, 0.0f, new Color(0, 0, 64)); break;
			case 2: gp = new GradientPaint(0.0f, 0.0f, Color.red, 1000.0f, 0.0f, new Color(64, 0, 0)); break;
			case 3: gp = new GradientPaint(0.0f, 0.0f, Color.pink, 1000.0f, 0.0f, new Color(64, 0, 0)); break;
			case 4: gp = new GradientPaint(0.0f, 0.0f, Color.orange, 0.0f, 0.0f, new Color(0, 64, 0)); break;
			case 5: gp = new GradientPaint(0.0f, 0.0f, Color.black, 0.0f, 0.0f, new Color(0, 0, 64)); break;
			default: gp = new GradientPaint(0.0f, 0.0f, Color.blue, 0.0f, 0.0f, new Color(0, 0, 64)); 
			}
		}
		return gp;
	}
	
	// create Bar Chart
	private static JFreeChart createChart(CategoryDataset dataset, String title,
			boolean is3D) {
		// Auto range is on, so the 0, 0 bounds are unused; the result is vertical with item
		// labels.
		return createChart(dataset, title, is3D,true,0,0);
	}
	
	// create Bar Chart image
		public static byte[] getBarChartImage(String title, String seriess[],
				Vector data, int beginIndex, int width, int height, boolean is3D) {
			return getBarChartImage(title, seriess, data, beginIndex, width, height, is3D, false);
		}
		
		public static byte[] getBarChartImage(String title, String seriess[],
			Vector data, int beginIndex, int width, int height, boolean is3D, boolean isHorizontal) {
			CategoryDataset dataset = createDataset(seriess,data,beginIndex);
			// Auto range with labels shown; horizontal only when the caller asks.
			JFreeChart chart = createChart(dataset, title, is3D,true,0,0,isHorizontal,true);
			chart.createBufferedImage(width, height);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			try {
				// Quality 1.0 is the highest JPEG quality; if writing fails, the stack trace is
				// printed and whatever bytes were written, possibly none, are returned.
				ChartUtilities.writeChartAsJPEG(baos, 1.0f, chart, width, height );
				} catch (IOException ex) {
				ex.printStackTrace();
				}
			return baos.toByteArray();
		}
		
		// create Stack Bar Chart image
		public static byte[] getStackBarChartImage(String title, String seriess[],
			Vector data, int beginIndex, int width, int height) {
			CategoryDataset dataset = createDataset(seriess,data,beginIndex);
			// Stacked, flat, vertical and auto-ranged, with item labels shown.
			JFreeChart chart = createChart(dataset, title, false,true,0,0,false,true,true);
			chart.createBufferedImage(width, height);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			try {
				ChartUtilities.writeChartAsJPEG(baos, 1.0f, chart, width, height );
				} catch (IOException ex) {
					ex.printStackTrace();
				}
			return baos.toByteArray();
	}
		
		// create dual-axis Chart image
		public static byte[] getDualAxisChartImage(String title,String xlab,String ylab,
				String seriess1[], Vector data1,String ylab2,String seriess2[],Vector data2, 
				int width, int height,boolean isAutoRange,double minRangeValue,double maxRangeValue) {
			// Both datasets use beginIndex 0, so column 0 of each row is the category label and
			// the series values start at column 1.
			CategoryDataset dataset1 = createDataset(seriess1,data1,0);
			CategoryDataset dataset2 = createDataset(seriess2,data2,0);
			JFreeChart chart = createDualAxisChart(dataset1, title, xlab,ylab, dataset2, ylab2,isAutoRange,minRangeValue,maxRangeValue);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			try {
				ChartUtilities.writeChartAsJPEG(baos, 1.0f, chart, width, height );
				} catch (IOException ex) {
				ex.printStackTrace();
				}
			return baos.toByteArray();
		}
		

	/**
	 * Shows five categories with three series each in a 500 by 270 frame; the first row becomes
	 * bars of 1, 5 and 4.
	 */
	public static void main(String[] args) {
		JFrame demo = new JFrame("Bar Chart Demo");

		String series[] = { "待评", "已评", "实评" };
		Vector vData = new Vector();

		vData.addElement(new Object[] { "评卷员1", "1", "5", "4" });
		vData.addElement(new Object[] { "评卷员2", "4", "7", "3" });
		vData.addElement(new Object[] { "评卷员3", "3", "6", "2" });
		vData.addElement(new Object[] { "评卷员4", "5", "8", "3" });
		vData.addElement(new Object[] { "评卷员5", "5", "4", "6" });

		// This resolves to the flat, auto-ranged overload, with beginIndex 0 and a preferred size
		// of 500 by 270.
		JPanel panel = getBarChartPanel("评卷员工作量", series, vData, 0,500,270);
		demo.setContentPane(panel);
		demo.pack();
		demo.setVisible(true);

	}
	
}
