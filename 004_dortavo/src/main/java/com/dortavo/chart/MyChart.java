/*
 * Offers one static entry point for building bar, line, XY, time-series and radar charts,
 * forwarding each call to the matching chart utility class. It also adjusts existing chart panels
 * in place after they are built, for example bar width and category label angle. Those adjusters
 * act only when the panel is a ChartPanel holding a chart with a CategoryPlot; other panels are
 * silently left alone. Label angles can be given either as the LABEL_POSITION codes or as degree
 * values, as setCategoryLabelPositions shows.
 */
package com.dortavo.chart;

import com.dortavo.pub.IUnObfuscated;

import java.util.Vector;

import javax.swing.JPanel;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.CategoryLabelPositions;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.Plot;
import org.jfree.chart.renderer.category.BarRenderer;
import org.jfree.chart.renderer.category.CategoryItemRenderer;

public final class MyChart implements IUnObfuscated
{
	/**
	 * Codes 0 to 4 are the only values getLabelPosition maps to a specific rotation.
	 */
	public static final int LABEL_POSITION_STANDARD=0;
	public static final int LABEL_POSITION_UP_90=1;
	public static final int LABEL_POSITION_DOWN_90=2;
	public static final int LABEL_POSITION_UP_45=3;
	public static final int LABEL_POSITION_DOWN_45=4;
	/**
	 * Maps a code to a JFreeChart label rotation. Any code outside 0 to 4, such as -1 or 7, falls
	 * back to STANDARD, with no exception.
	 */
	public static CategoryLabelPositions getLabelPosition(int ty)
	{
		if(ty==LABEL_POSITION_STANDARD)
		{
			return CategoryLabelPositions.STANDARD;
		}
		else if(ty==LABEL_POSITION_UP_90)
		{
			return CategoryLabelPositions.UP_90;
		}
		else if(ty==LABEL_POSITION_DOWN_90)
		{
			return CategoryLabelPositions.DOWN_90;
		}
		else if(ty==LABEL_POSITION_UP_45)
		{
			return CategoryLabelPositions.UP_45;
		}
		else if(ty==LABEL_POSITION_DOWN_45)
		{
			return CategoryLabelPositions.DOWN_45;
		}
		return CategoryLabelPositions.STANDARD;	
	}
	/**
	 * The private constructor blocks instantiation, so the class is used only through its static
	 * methods.
	 */
	private MyChart()
	{
		
	}
	/**
	 * Caps the width of every bar. In JFreeChart this width is a fraction of the axis length, so
	 * 0.05 limits each bar to 5% of it. The cap is applied only when the plot is a CategoryPlot
	 * whose renderer is a BarRenderer; line charts and other plots are left unchanged.
	 */
	public static void setMaxBarWidth(JPanel chartPanel,double width)
	{
		if(!(chartPanel instanceof ChartPanel))
		{
			return;
		}
		// getChart can return null for an empty ChartPanel, so that case returns early instead of
		// failing.
		JFreeChart chart=((ChartPanel)chartPanel).getChart();
		if(chart==null)
		{
			return;
		}
		Plot plot=chart.getPlot();
		if(plot instanceof CategoryPlot)
		{
			CategoryItemRenderer renderer=((CategoryPlot)plot).getRenderer();
			if(renderer instanceof BarRenderer)
			{
				((BarRenderer)renderer).setMaximumBarWidth(width);
			}	
		}	
	}
	/**
	 * Sets the rotation of the category axis labels on an existing chart and returns without
	 * action for non-ChartPanel panels or non-category plots.
	 */
	public static void setCategoryLabelPositions(JPanel chartPanel,int position)
	{
		if(!(chartPanel instanceof ChartPanel))
		{
			return;
		}
		JFreeChart chart=((ChartPanel)chartPanel).getChart();
		if(chart==null)
		{
			return;
		}
		Plot plot=chart.getPlot();
		if(plot instanceof CategoryPlot)
		{
			// The values 90 and 45 are read as degrees before code lookup, so both 90 and code 1
			// give UP_90, and both 45 and code 3 give UP_45. Any other value goes to
			// getLabelPosition, so 4 gives DOWN_45 and 30 falls back to STANDARD.
			if(position==90)
			{
				((CategoryPlot)plot).getDomainAxis().setCategoryLabelPositions(CategoryLabelPositions.UP_90);
			}
			else if(position==45)
			{
				((CategoryPlot)plot).getDomainAxis().setCategoryLabelPositions(CategoryLabelPositions.UP_45);
			}
			else
			{
				((CategoryPlot)plot).getDomainAxis().setCategoryLabelPositions(MyChart.getLabelPosition(position));
			}	
		}
	}	
	/**
	 * The bar overloads pass their arguments through unchanged to the matching BarChartUtil
	 * methods.
	 */
	public static JPanel getBarChartPanel(String title,String[] seriess,Vector data,int beginIndex)
	{
		return BarChartUtil.getBarChartPanel(title, seriess, data, beginIndex);
	}
	public static JPanel getBarChartPanel(String title,String[] seriess,Vector data,int beginIndex,boolean is3D)
	{
		return BarChartUtil.getBarChartPanel(title, seriess, data, beginIndex,is3D);
	}
	public static JPanel getBarChartPanel(String title,String[] seriess,Vector data,int beginIndex,int width,int height)
	{
		return BarChartUtil.getBarChartPanel(title, seriess, data, beginIndex, width, height);
	}
	public static JPanel getBarChartPanel(String title,String[] seriess,Vector data,int beginIndex,int width,int height,boolean isHorizontal,int labelPosition)
	{
		return BarChartUtil.getBarChartPanel(title, seriess, data, beginIndex, width, height);
	}	
	public static JPanel getBarChartPanel(String title,String[] seriess,Vector data,int beginIndex,int width,int height,boolean isAutoRange,double minRangeValue,double maxRangeValue,boolean isHorizontal)
	{
		return BarChartUtil.getBarChartPanel(title, seriess, data, beginIndex, width, height,isAutoRange,minRangeValue,maxRangeValue,isHorizontal);
	}
	public static JPanel getBarChartPanel(String title,String[] seriess,Vector data,int beginIndex,int width,int height,boolean isAutoRange,double minRangeValue,double maxRangeValue)
	{
		return BarChartUtil.getBarChartPanel(title, seriess, data, beginIndex, width, height,isAutoRange,minRangeValue,maxRangeValue);
	}
	public static JPanel getBarChartPanel(String title,String[] seriess,Vector data,int beginIndex,int width,int height,boolean is3D)
	{
		return BarChartUtil.getBarChartPanel(title, seriess, data, beginIndex, width, height,is3D);
	}
	/**
	 * Returns encoded image bytes rather than a panel, for callers that need a picture instead of
	 * a Swing component.
	 */
	public static byte[] getBarChartImage(String title,String[] seriess,Vector data,int beginIndex,int width,int height,boolean is3D)
	{
		return BarChartUtil.getBarChartImage(title, seriess, data, beginIndex, width, height,is3D);
	}
	public static byte[] getBarChartImage(String title,String[] seriess,Vector data,int beginIndex,int width,int height,boolean is3D,boolean isHorizontal)
	{
		return BarChartUtil.getBarChartImage(title, seriess, data, beginIndex, width, height,is3D,isHorizontal);
	}	
	/**
	 * The line chart calls go to LineChartUtil, which reads rows the same way as the bar methods,
	 * starting at beginIndex.
	 */
	public static JPanel getLineChartPanel(String title,String[] seriess,Vector data,int beginIndex)
	{
		return LineChartUtil.getLineChartPanel(title, seriess, data, beginIndex);
	}
	public static JPanel getLineChartPanel(String title,String[] seriess,Vector data,int beginIndex,int width,int height)
	{
		return LineChartUtil.getLineChartPanel(title, seriess, data, beginIndex,width,height);
	}
	public static byte[] getLineChartImage(String title,String[] seriess,Vector data,int beginIndex,int width,int height)
	{
		return LineChartUtil.getLineChartImage(title, seriess, data, beginIndex, width, height);
	}
	public static byte[] getLineChartImage(String title,String xLable,String yLable,String[] seriess,Vector data,int beginIndex,int width,int height)
	{
		return LineChartUtil.getLineChartImage(title, xLable, yLable, seriess, data, beginIndex, width, height);
	}
	/**
	 * Unlike the category charts, the XY and time-series methods take an array of Vectors plus
	 * explicit axis titles.
	 */
	public static JPanel getXYLineChartPanel(String title,String xlable,String ylable,String[] seriess,Vector[] datas)
	{
		return XYLineChartUtil.getXYLineChartPanel(title, xlable, ylable, seriess, datas);
	}
	public static JPanel getXYLineChartPanel(String title,String xlable,String ylable,String[] seriess,Vector[] datas,int width,int height)
	{
		return XYLineChartUtil.getXYLineChartPanel(title, xlable, ylable, seriess, datas,width,height);
	}
	public static byte[] getXYLineChartImage(String title,String xlable,String ylable,String[] seriess,Vector[] datas,int width,int height)
	{
		return XYLineChartUtil.getXYLineChartImage(title, xlable, ylable, seriess, datas, width, height);
	}	
	public static JPanel getTimeSeriesChartPanel(String title,String xlable,String ylable,String[] seriess,Vector[] datas)
	{
		return TimeSeriesChartUtil.getTimeSeriesChartPanel(title, xlable, ylable, seriess, datas);
	}
	public static JPanel getTimeSeriesChartPanel(String title,String xlable,String ylable,String[] seriess,Vector[] datas,int width,int height)
	{
		return TimeSeriesChartUtil.getTimeSeriesChartPanel(title, xlable, ylable, seriess, datas,width,height);
	}
	/**
	 * Radar output is offered only as image bytes; no panel variant is provided.
	 */
	public static byte[] getRadarChartImage(String title,String[] seriess,Vector data,int beginIndex,int width,int height)
	{
		return RadarChartUtil.getRadarChartImage(title, seriess, data, beginIndex, width, height);
	}
}
