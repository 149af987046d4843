/*
 * Builds JFreeChart time-series line charts with one point per day and returns them as Swing
 * panels. Callers pass series names with a parallel array of Vectors whose rows each hold a date
 * string and a numeric string. createDataset turns these into a TimeSeriesCollection, createChart
 * installs the global theme and styles the plot and axes, and getTimeSeriesChartPanel wraps the
 * result in a ChartPanel. The shorter overload passes -1 for width and height, which leaves the
 * preferred size unset.
 */
package com.dortavo.chart;

import com.dortavo.pub.TSwingUtil;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Vector;

import javax.swing.JPanel;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.StandardChartTheme;
import org.jfree.chart.axis.DateAxis;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYItemRenderer;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.data.time.Day;
import org.jfree.data.time.TimeSeries;
import org.jfree.data.time.TimeSeriesCollection;
import org.jfree.data.xy.XYDataset;
import org.jfree.ui.RectangleInsets;

public class TimeSeriesChartUtil {
	public static JPanel getTimeSeriesChartPanel(String title,String xlable,String ylable,String seriess[],Vector datas[]){
		return getTimeSeriesChartPanel(title, xlable, ylable, seriess, datas, -1,-1);
	}
	public static JPanel getTimeSeriesChartPanel(String title,String xlable,String ylable,String seriess[],Vector datas[],int width,int height){
		XYDataset dataset = createDataset(seriess, datas);
		return getTimeSeriesChartPanel(dataset, title, xlable, ylable, width, height);
	}
	public static JPanel getTimeSeriesChartPanel(XYDataset dataset,String title,String xlable,String ylable,int width,int height){
		JFreeChart chart = createChart(dataset,title,xlable,ylable);
        ChartPanel chartPanel = new ChartPanel(chart,false);
        if(width>0&&height>0){
        	chartPanel.setPreferredSize(new Dimension(width,height));
        }
        return chartPanel;
	}
    private static XYDataset createDataset(String seriess[],Vector datas[]){
        TimeSeriesCollection collection = new TimeSeriesCollection();
        // datas[i] supplies the points of seriess[i]. A datas array shorter than seriess throws
        // ArrayIndexOutOfBoundsException.
        for(int i=0;i<seriess.length;i++){
	        TimeSeries series = new TimeSeries(seriess[i],Day.class);
	        Vector data = datas[i];
	        for(int j=0;j<data.size();j++){
	        	Object objs[]=(Object[])data.elementAt(j);
	        	// objs[0] is parsed by Day.parseDay, as in "2008-05-21", and objs[1] by
	        	// Double.parseDouble. The TimeSeries throws SeriesException if it is given a
	        	// second value for a day it already holds, so each date may appear only once per
	        	// series. Series need not share dates: the third demo series has 05-24 where the
	        	// others have 05-23.
	        	series.add(Day.parseDay((String)objs[0]), Double.parseDouble((String)objs[1]));
	        }
	        collection.addSeries(series);
        }
        return collection;
    }    
    private static JFreeChart createChart(XYDataset dataset,String title,String xlabel,String ylabel){
  
        StandardChartTheme theme = new  StandardChartTheme("CN");
        theme.setExtraLargeFont(new Font("宋体", Font.BOLD, 15));
        theme.setRegularFont(new Font("宋体", Font.PLAIN, 10));
        theme.setLargeFont(new Font("宋体", Font.PLAIN, 10));
        // ChartFactory holds this theme statically and applies it to every chart it creates
        // afterwards, so it has to be set before createTimeSeriesChart.
        ChartFactory.setChartTheme(theme);
    	
    	JFreeChart chart = ChartFactory.createTimeSeriesChart(   
    			title,xlabel,ylabel,dataset,true,true,false);   
        chart.setBackgroundPaint(Color.white);    
        XYPlot plot = (XYPlot)chart.getPlot();   
        // The gridlines are white against the plot background, and crosshairs are turned on for
        // both axes below.
        plot.setDomainGridlinePaint(Color.white);   
        plot.setRangeGridlinePaint(Color.white);    
        plot.setAxisOffset(new RectangleInsets(5D,5D,5D,5D));    
        plot.setDomainCrosshairVisible(true);   
        plot.setRangeCrosshairVisible(true);   
        XYItemRenderer r = plot.getRenderer();    
        // The renderer type is checked before the cast. When it is the line-and-shape renderer, a
        // filled marker is drawn at each data point in addition to the lines.
        if(r instanceof XYLineAndShapeRenderer){   
            XYLineAndShapeRenderer renderer=(XYLineAndShapeRenderer)r;    
            renderer.setBaseShapesVisible(true);   
            renderer.setBaseShapesFilled(true);   
        }   
        // The cast holds because createTimeSeriesChart uses a DateAxis for the domain. Labels are
        // shown month first, so 2008-05-21 appears as 05-21-2008.
        DateAxis dateAxis=(DateAxis)plot.getDomainAxis();   
        dateAxis.setDateFormatOverride(new SimpleDateFormat("MM-dd-yyyy"));   
        NumberAxis numAxis = (NumberAxis)plot.getRangeAxis();
        // The default-locale number format with at least one fraction digit shows a tick of 5 as
        // 5.0, or as 5,0 in locales that use a decimal comma.
        NumberFormat numberFormat=NumberFormat.getNumberInstance();
        numberFormat.setMinimumFractionDigits(1);
        numAxis.setNumberFormatOverride(numberFormat);
        return chart;   
    }
    public static void main(String args[]){
    	// Three series of eight dated points each, passed to TSwingUtil.showFrame.
    	String seriess[]={"评卷员1","评卷员2","评卷员3"};
    	Vector vDatas[]=new Vector[3];
    	Vector v=new Vector();
    	Object objs[] ={"2008-05-21","1.0"};
    	v.addElement(objs);
    	objs =new Object[]{"2008-05-22","4.0"};
    	v.addElement(objs);
    	objs =new Object[]{"2008-05-23","3.0"};
    	v.addElement(objs);
    	objs =new Object[]{"2008-05-25","5.0"};
    	v.addElement(objs);
    	objs =new Object[]{"2008-05-26","5.0"};
    	v.addElement(objs);
    	objs =new Object[]{"2008-05-28","7.0"};
    	v.addElement(objs);
    	objs =new Object[]{"2008-05-29","7.0"};
    	v.addElement(objs);
    	objs =new Object[]{"2008-06-01","8.0"};
    	v.addElement(objs);
    	vDatas[0]=v;
    	
    	v=new Vector();
    	objs =new Object[]{"2008-05-21","3.0"};
    	v.addElement(objs);
    	objs =new Object[]{"2008-05-22","5.0"};
    	v.addElement(objs);
    	objs =new Object[]{"2008-05-23","1.0"};
    	v.addElement(objs);
    	objs =new Object[]{"2008-05-25","3.0"};
    	v.addElement(objs);
    	objs =new Object[]{"2008-05-26","6.0"};
    	v.addElement(objs);
    	objs =new Object[]{"2008-05-28","6.0"};
    	v.addElement(objs);
    	objs =new Object[]{"2008-05-29","9.0"};
    	v.addElement(objs);
    	objs =new Object[]{"2008-06-01","9.0"};
    	v.addElement(objs);
    	vDatas[1]=v;
    	
    	v=new Vector();
    	objs =new Object[]{"2008-05-21","4.0"};
    	v.addElement(objs);
    	objs =new Object[]{"2008-05-22","6.0"};
    	v.addElement(objs);
    	objs =new Object[]{"2008-05-24","7.0"};
    	v.addElement(objs);
    	objs =new Object[]{"2008-05-25","1.0"};
    	v.addElement(objs);
    	objs =new Object[]{"2008-05-26","2.0"};
    	v.addElement(objs);
    	objs =new Object[]{"2008-05-28","3.0"};
    	v.addElement(objs);
    	objs =new Object[]{"2008-05-29","9.0"};
    	v.addElement(objs);
    	objs =new Object[]{"2008-06-01","4.0"};
    	v.addElement(objs);
    	vDatas[2]=v;
    	JPanel panel=TimeSeriesChartUtil.getTimeSeriesChartPanel("标题","x轴", "y轴",seriess, vDatas);
    	TSwingUtil.showFrame(panel, "时间图表");
    }
}
