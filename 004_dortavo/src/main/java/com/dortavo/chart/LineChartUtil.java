/*
 * Turns rows of string values into JFreeChart line charts, returned either as a Swing panel or as
 * JPEG bytes. Each public method builds a CategoryDataset with createDataset, styles a vertical
 * line chart with one of the two createChart methods, and then wraps or encodes the result. Both
 * createChart methods install a chart theme through ChartFactory's static setter, so the fonts
 * they pick apply to every chart the factory makes afterwards. Rows are read positionally from
 * beginIndex, and every value must be a numeric string.
 */
package com.dortavo.chart;

import java.awt.Color;
import java.awt.Font;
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
import org.jfree.chart.axis.CategoryAxis;
import org.jfree.chart.axis.CategoryLabelPositions;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.data.category.CategoryDataset;
import org.jfree.data.category.DefaultCategoryDataset;

public class LineChartUtil
{
	/**
	 * Passing -1 for both sizes skips the preferred-size override, so ChartPanel keeps its own
	 * default size.
	 */
	public static JPanel getLineChartPanel(String title,String[] seriess,Vector data,int beginIndex)
	{
		return getLineChartPanel(title,seriess,data,beginIndex,-1,-1);
	}
	public static JPanel getLineChartPanel(String title,String[] seriess,Vector data,int beginIndex,int width,int height)
	{
		CategoryDataset dataset=createDataset(seriess,data,beginIndex);
		return getLineChartPanel(dataset,title,width,height);
	}
	/**
	 * Takes a ready-made dataset, so callers that already hold category data can skip the
	 * row-parsing step.
	 */
	public static JPanel getLineChartPanel(CategoryDataset dataset,String title,int width,int height)
	{
	    JFreeChart chart = createChart(dataset,title);
	    ChartPanel chartPanel = new ChartPanel(chart,false);
	    // A preferred size is only applied when both dimensions are positive; zero or negative
	    // values leave the panel at its default.
	    if(width>0&&height>0)
	    {	    
	    	chartPanel.setPreferredSize(new java.awt.Dimension(width, height));
	    }
	    return chartPanel;
	}
	/**
	 * Encodes the chart straight to JPEG at quality 1.0, the highest JPEG quality, and at exactly
	 * width by height pixels.
	 */
	public static byte[] getLineChartImage(String title,String[] seriess,Vector data,int beginIndex,int width,int height)
	{
		CategoryDataset dataset=createDataset(seriess,data,beginIndex);
	    JFreeChart chart = createChart(dataset,title);
	    ChartPanel chartPanel = new ChartPanel(chart,false);
	    if(width>0&&height>0)
	    {	    
	    	chartPanel.setPreferredSize(new java.awt.Dimension(width, height));
	    }
	    // The in-memory stream collects the encoded image, so no file is written.
	    ByteArrayOutputStream   baos=new   ByteArrayOutputStream();
	    try 
	    {
			ChartUtilities.writeChartAsJPEG(baos,1.0f, chart, width, height);
	     } 
	     catch (IOException ex) 
	     {
	    	 // The error is printed and not rethrown, so a failed write returns whatever bytes
	    	 // reached the stream, possibly an empty array.
	    	 ex.printStackTrace();
	     }
		return baos.toByteArray();
	}
	/**
	 * Same as the other getLineChartImage, but it passes axis titles through to the chart instead
	 * of leaving them blank.
	 */
	public static byte[] getLineChartImage(String title,String xLable,String yLable,String[] seriess,Vector data,int beginIndex,int width,int height)
	{
		CategoryDataset dataset=createDataset(seriess,data,beginIndex);
	    JFreeChart chart = createChart(xLable,yLable,dataset,title);
	    ChartPanel chartPanel = new ChartPanel(chart,false);
	    if(width>0&&height>0)
	    {	    
	    	chartPanel.setPreferredSize(new java.awt.Dimension(width, height));
	    }
	    ByteArrayOutputStream   baos=new   ByteArrayOutputStream();
	    try 
	    {
			ChartUtilities.writeChartAsJPEG(baos,1.0f, chart, width, height);
	     } 
	     catch (IOException ex) 
	     {
	    	 ex.printStackTrace();
	     }
		return baos.toByteArray();
	}
	/**
	 * Builds one line per series name, with one point per row. For series i, the category comes
	 * from column beginIndex and the value from column beginIndex+i+1. Example: with beginIndex 0,
	 * seriess {"A","B"} and a row {"x","2","5"}, the chart gets A at x = 2 and B at x = 5.
	 */
	private static CategoryDataset createDataset(String[] seriess,Vector data,int beginIndex) 
	{
        DefaultCategoryDataset dataset = new DefaultCategoryDataset();
        for(int i=0;i<seriess.length;i++)
        {
        	String series=seriess[i];
        	for(int j=0;j<data.size();j++)
        	{
        		// Every Vector element must be an Object[]; anything else throws
        		// ClassCastException.
        		Object[] objs=(Object[])data.elementAt(j);
        		String category=(String)objs[beginIndex];
        		// Each row needs at least beginIndex+seriess.length+1 entries. A non-numeric
        		// string throws NumberFormatException and a null entry throws
        		// NullPointerException, which aborts the whole chart.
        		double value=Double.parseDouble((String)objs[beginIndex+i+1]);
        		dataset.addValue(value,series, category);
        	}	
        }
        return dataset;       
    }
	private static JFreeChart createChart(CategoryDataset dataset,String title) 
	{
		   // The theme is global factory state and must be set before createLineChart, or the
		   // fonts set here would not reach this chart.
		   StandardChartTheme standardChartTheme = new StandardChartTheme("CN");   
		   standardChartTheme.setExtraLargeFont(new Font("宋体", Font.BOLD, 15));
		   standardChartTheme.setRegularFont(new Font("宋体", Font.PLAIN, 10));
		   standardChartTheme.setLargeFont(new Font("宋体", Font.PLAIN, 10));
		   ChartFactory.setChartTheme(standardChartTheme);
	       // Axis titles are empty strings here, so neither axis shows a title.
	       JFreeChart chart = ChartFactory.createLineChart(
	            title,
	    		"",
	    		"",
	            dataset,
	            PlotOrientation.VERTICAL,
	            true,                     // legend?
	            true,                     // tooltips?
	            false                     // URLs?
	        );
	        //图片背景是白色
	        CategoryPlot plot = chart.getCategoryPlot();
	        plot.setBackgroundPaint(Color.white);
	        // The cast holds because createLineChart gives the plot a NumberAxis. The integer tick
	        // units keep tick labels on whole numbers.
	        NumberAxis rangeAxis=(NumberAxis)plot.getRangeAxis();
	        rangeAxis.setStandardTickUnits(NumberAxis.createIntegerTickUnits()); 
	        // This adds 12% of the range length as headroom above the top point, so a span of 10
	        // gains about 1.2 units and the highest values stay clear of the plot edge.
	        rangeAxis.setUpperMargin(0.12);
	        CategoryAxis domainAxis = plot.getDomainAxis();
	        domainAxis.setCategoryLabelPositions(CategoryLabelPositions.UP_45);         //横轴上的Lable 45度倾斜
	        return chart;
	    }
	 /**
	  * Repeats the styling of the title-only createChart, so any style change has to be made in
	  * both methods to keep the two chart kinds alike.
	  */
	 private static JFreeChart createChart(String xLable,String yLable,CategoryDataset dataset,String title) 
	 {
		   StandardChartTheme standardChartTheme = new StandardChartTheme("CN");   
		   standardChartTheme.setExtraLargeFont(new Font("宋体", Font.BOLD, 15));
		   standardChartTheme.setRegularFont(new Font("宋体", Font.PLAIN, 10));
		   standardChartTheme.setLargeFont(new Font("宋体", Font.PLAIN, 10));
		   ChartFactory.setChartTheme(standardChartTheme);
	       JFreeChart chart = ChartFactory.createLineChart(
	            title,
	    		xLable,
	    		yLable,
	            dataset,
	            PlotOrientation.VERTICAL,
	            true,                     // legend?
	            true,                     // tooltips?
	            false                     // URLs?
	        );
	        //图片背景是白色
	        CategoryPlot plot = chart.getCategoryPlot();
	        plot.setBackgroundPaint(Color.white);
	        NumberAxis rangeAxis=(NumberAxis)plot.getRangeAxis();
	        rangeAxis.setStandardTickUnits(NumberAxis.createIntegerTickUnits()); 
	        rangeAxis.setUpperMargin(0.12);
	        CategoryAxis domainAxis = plot.getDomainAxis();
	        domainAxis.setCategoryLabelPositions(CategoryLabelPositions.UP_45);         //横轴上的Lable 45度倾斜
	        return chart;
	 }
	 /**
	  * Demo that opens a window with a single-series chart.
	  */
	 public static void main(String[] args) 
	 {
		    JFrame demo =new JFrame("Line Chart Demo");
		    String[] seriess={"评卷员"};
		    Vector vData=new Vector();
		    // Column 0 is the category and column 1 is the value string, which matches beginIndex
		    // 0 with one series.
		    vData.addElement(new Object[]{"评卷员1","1"});
		    vData.addElement(new Object[]{"评卷员2","4"});
		    vData.addElement(new Object[]{"评卷员3","3"});
		    vData.addElement(new Object[]{"评卷员4","5"});
		    vData.addElement(new Object[]{"评卷员5","5"});
		    vData.addElement(new Object[]{"评卷员6","7"});
		    vData.addElement(new Object[]{"评卷员7","7"});
		    vData.addElement(new Object[]{"评卷员8","8"});
		    // Requests a 500 by 270 panel; pack() then sizes the frame to that preferred size.
		    JPanel panel=LineChartUtil.getLineChartPanel("评卷员标准差曲线",seriess,vData,0,500,270);
		    demo.setContentPane(panel);
	        demo.pack();
			demo.setVisible(true);
	 }
}
