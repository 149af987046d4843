/*
 * Builds JFreeChart XY line charts from pairs of numeric strings and returns each chart as a Swing
 * panel or as JPEG bytes. Both routes call createDataset, which turns series names and a parallel
 * array of Vectors into an XYSeriesCollection. They then call createChart, which installs the
 * global theme and sets integer tick units. The panel route wraps the chart in a ChartPanel, and
 * the image route encodes it in memory.
 */
package com.dortavo.chart;

import java.awt.Dimension;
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
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.XYPlot;
import org.jfree.data.xy.XYDataset;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;

public class XYLineChartUtil {
	public static JPanel getXYLineChartPanel(String title,String xlable,String ylable,String seriess[],Vector datas[]){
		// Passing -1 for width and height leaves the panel's preferred size unset, because only
		// positive values are applied.
		return getXYLineChartPanel(title, xlable, ylable, seriess, datas, -1, -1);
	}
	public static JPanel getXYLineChartPanel(String title,String xlable,String ylable,String seriess[],Vector datas[],int width,int height){
		XYDataset dataset = createDataset(seriess, datas);
		return getXYLineChartPanel(dataset, title, xlable, ylable, width, height);
	}
	public static JPanel getXYLineChartPanel(XYDataset dataset,String title,String xlable,String ylable,int width,int height){
		JFreeChart chart = createChart(dataset,title,xlable,ylable);
        ChartPanel chartPanel = new ChartPanel(chart,false);
        if(width>0&&height>0){
        	chartPanel.setPreferredSize(new Dimension(width,height));
        }
        return chartPanel;
	}
	public static byte[] getXYLineChartImage(String title,String xlable,String ylable,String seriess[],Vector datas[],int width,int height){
		XYDataset dataset = createDataset(seriess, datas);
		JFreeChart chart = createChart(dataset,title,xlable,ylable);
		ByteArrayOutputStream baos=new ByteArrayOutputStream();
		try {
			// Quality 1.0 is the highest JPEG setting. On IOException the stack trace is printed
			// and the bytes written so far are returned, which may be none.
			ChartUtilities.writeChartAsJPEG(baos,1.0f,chart,width,height);
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		return baos.toByteArray();
	}

    private static XYDataset createDataset(String seriess[],Vector datas[]) {
        final XYSeriesCollection dataset = new XYSeriesCollection();
        for(int i=0;i<seriess.length;i++){
        	String series = seriess[i];
	        // An XYSeries created with only a key keeps its points sorted by x and accepts
	        // repeated x values, so rows need not arrive in order.
	        final XYSeries xySeries = new XYSeries(series);
	        Vector data = datas[i];
	        for(int j=0;j<data.size();j++){
	          Object[] objs = (Object[]) data.elementAt(j);
	          // Each row is an Object[] holding two numeric strings, x then y. A non-numeric
	          // string throws NumberFormatException, and a non-String element fails the cast.
	          double x = Double.parseDouble((String) objs[0]) ;
	          double y = Double.parseDouble((String) objs[1]) ;
	          xySeries.add(x,y);
	        }
	        dataset.addSeries(xySeries);
        }
        return dataset;
    }

    private static JFreeChart createChart(XYDataset dataset,String title,String xlable,String ylable) {
    	StandardChartTheme theme = new  StandardChartTheme("CN");
        theme.setExtraLargeFont(new Font("宋体", Font.BOLD, 15));
        theme.setRegularFont(new Font("宋体", Font.PLAIN, 10));
        theme.setLargeFont(new Font("宋体", Font.PLAIN, 10));
        // ChartFactory applies this static theme to every chart it creates from now on, so it is
        // set before createXYLineChart.
        ChartFactory.setChartTheme(theme);

		// Vertical orientation puts x on the horizontal axis. The three flags turn on the legend
		// and tooltips and leave URLs off.
		JFreeChart chart=ChartFactory.createXYLineChart(title,xlable,ylable,dataset,PlotOrientation.VERTICAL,true,true,false);
		XYPlot plot = chart.getXYPlot();
		NumberAxis rangeAxis = (NumberAxis) plot.getRangeAxis();
		// Integer tick units keep the axis labels on whole numbers even when the data has
		// fractions.
		rangeAxis.setStandardTickUnits(NumberAxis.createIntegerTickUnits());
		// This adds 12 percent of the axis range as headroom above the highest value; a range from
		// 0 to 8 gets about 0.96 extra.
		rangeAxis.setUpperMargin(0.12);
		NumberAxis domainAxis = (NumberAxis) plot.getDomainAxis();
		domainAxis.setStandardTickUnits(NumberAxis.createIntegerTickUnits());
		return chart;
	}
	public static void main(String args[]){
		JFrame demo=new JFrame("Line Chart Demo");
    	// The third series runs from x=3 to 10, while the others span 1 to 8, so the shared x axis
    	// covers the union of these ranges.
    	String seriess[]={"评卷员1","评卷员2","评卷员3"};
    	Vector vDatas[]=new Vector[3];
    	Vector v=new Vector();
    	Object objs[] ={"1.0","1.0"};
    	v.addElement(objs);
    	objs =new Object[]{"2.0","4.0"};
    	v.addElement(objs);
    	objs =new Object[]{"3.0","3.0"};
    	v.addElement(objs);
    	objs =new Object[]{"4.0","5.0"};
    	v.addElement(objs);
    	objs =new Object[]{"5.0","5.0"};
    	v.addElement(objs);
    	objs =new Object[]{"6.0","7.0"};
    	v.addElement(objs);
    	objs =new Object[]{"7.0","7.0"};
    	v.addElement(objs);
    	objs =new Object[]{"8.0","8.0"};
    	v.addElement(objs);
    	vDatas[0]=v;
    	
    	v=new Vector();
    	objs=new Object[]{"1.0","5.0"};
    	v.addElement(objs);
    	objs=new Object[]{"2.0","7.0"};
    	v.addElement(objs);
    	objs=new Object[]{"3.0","6.0"};
    	v.addElement(objs);
    	objs=new Object[]{"4.0","8.0"};
    	v.addElement(objs);
    	objs=new Object[]{"5.0","4.0"};
    	v.addElement(objs);
    	objs=new Object[]{"6.0","4.0"};
    	v.addElement(objs);
    	objs=new Object[]{"7.0","2.0"};
    	v.addElement(objs);
    	objs=new Object[]{"8.0","1.0"};
    	v.addElement(objs);
    	vDatas[1]=v;
    	
    	v=new Vector();
    	objs=new Object[]{"3.0","4.0"};
    	v.addElement(objs);
    	objs=new Object[]{"4.0","3.0"};
    	v.addElement(objs);
    	objs=new Object[]{"5.0","2.0"};
    	v.addElement(objs);
    	objs=new Object[]{"6.0","3.0"};
    	v.addElement(objs);
    	objs=new Object[]{"7.0","6.0"};
    	v.addElement(objs);
    	objs=new Object[]{"8.0","3.0"};
    	v.addElement(objs);
    	objs=new Object[]{"9.0","4.0"};
    	v.addElement(objs);
    	objs=new Object[]{"10.0","3.0"};
    	v.addElement(objs);
    	vDatas[2]=v;
        JPanel panel=XYLineChartUtil.getXYLineChartPanel("给分分布曲线", "分数", "人数",seriess, vDatas,500,270);
    	demo.setContentPane(panel);
        demo.pack();
        demo.setVisible(true);
	}
}
