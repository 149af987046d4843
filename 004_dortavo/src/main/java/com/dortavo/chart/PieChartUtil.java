/*
 * Builds JFreeChart pie charts, flat or 3D, from parallel arrays of labels and values, and returns
 * each chart either as a Swing panel or as JPEG bytes. The getBarChartPanel overloads fill in
 * defaults (not 3D, width and height of -1) and all lead to the dataset-based variant.
 * getPiaChartImage takes the same path but encodes the chart instead of wrapping it. Both routes
 * call createDataset and then createChart, which installs a global chart theme before building the
 * plot.
 */
package com.dortavo.chart;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.io.ByteArrayOutputStream;
import java.text.DecimalFormat;

import javax.swing.JFrame;
import javax.swing.JPanel;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.ChartUtilities;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.StandardChartTheme;
import org.jfree.chart.labels.StandardPieSectionLabelGenerator;
import org.jfree.chart.plot.PiePlot;
import org.jfree.chart.plot.PiePlot3D;
import org.jfree.data.general.DefaultPieDataset;
import org.jfree.data.general.PieDataset;
import org.jfree.util.Rotation;

public class PieChartUtil {
    public static JPanel getBarChartPanel(String title,String seriess[],double percents[]){
    	return getBarChartPanel(title,seriess,percents,false);
    }
    public static JPanel getBarChartPanel(String title,String seriess[],double percents[],boolean is3D){
    	return getBarChartPanel(title,seriess,percents,-1,-1,is3D);
    }
    public static JPanel getBarChartPanel(String title,String seriess[],double percents[],int width,int height){
    	return getBarChartPanel(title,seriess,percents,width,height,false);
    }
    public static JPanel getBarChartPanel(String title,String seriess[],double percents[],int width,int height,boolean is3D){
        PieDataset dataset = createDataset(seriess,percents);
        return getBarChartPanel(dataset,title,width,height,is3D);
    }
    public static JPanel getBarChartPanel(PieDataset dataset,String title,int width,int height){
    	return getBarChartPanel(dataset,title,width,height,false);
    }
    public static JPanel getBarChartPanel(PieDataset dataset,String title,int width,int height,boolean is3D){
        JFreeChart chart = createChart(dataset,title,is3D);  
        ChartPanel chartPanel = new ChartPanel(chart,false);
        // Only positive dimensions are applied. The -1 defaults from the shorter overloads skip
        // this step, so ChartPanel keeps its own preferred size.
        if(width>0&&height>0){
        	chartPanel.setPreferredSize(new Dimension(width,height));
        }
        return chartPanel;
    }
    public static byte[] getPiaChartImage(String title,String seriess[],double percents[],int width,int height,boolean is3D) throws Exception{
        PieDataset dataset = createDataset(seriess,percents);
        JFreeChart chart = createChart(dataset,title,is3D); 
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Quality 1.0 is the highest JPEG setting, and the image is rendered at exactly width by
        // height pixels. Any IOException propagates to the caller through the throws clause.
        ChartUtilities.writeChartAsJPEG(baos,1.0f,chart,width,height);

        return baos.toByteArray();
    }
    private static PieDataset createDataset(String seriess[],double percents[]) {
        DefaultPieDataset dataset = new DefaultPieDataset();
        // seriess and percents are parallel, so entry i labels value i. If percents is shorter,
        // this throws ArrayIndexOutOfBoundsException, and extra values are ignored. The dataset is
        // keyed by label, so a repeated label overwrites the earlier value.
        for(int i=0;i<seriess.length;i++){
        	dataset.setValue(seriess[i], percents[i]);
        }
        return dataset;
    }
    private static JFreeChart createChart(PieDataset dataset,String title,boolean is3D) {
    	StandardChartTheme standardChartTheme=new StandardChartTheme("CN");
		standardChartTheme.setExtraLargeFont(new Font("宋体",Font.BOLD,13));
		standardChartTheme.setRegularFont(new Font("宋体",Font.PLAIN,10));
		standardChartTheme.setLargeFont(new Font("宋体",Font.PLAIN,10));
		// ChartFactory holds this theme statically and applies it to every chart it creates
		// afterwards, so it must be set before the createPieChart calls below.
		ChartFactory.setChartTheme(standardChartTheme);
    	if(!is3D){
    		JFreeChart chart = ChartFactory.createPieChart(title,dataset,true,true,false);
	        PiePlot plot = (PiePlot)chart.getPlot();
	        plot.setBackgroundPaint(Color.white);
	        plot.setNoDataMessage("No data available");
	        DecimalFormat df = new DecimalFormat("0.00%");
            // {0} is the section key and {2} is its share of the total with two decimals. With the
            // demo values the total is 0.0508, so Two is shown as Two:59.06%.
            plot.setLabelGenerator(new StandardPieSectionLabelGenerator("{0}:{2}", df, df));
	        return chart;
    	}else{
	    	JFreeChart chart = ChartFactory.createPieChart3D(title,dataset,true,true,false);   
	        PiePlot3D plot = (PiePlot3D)chart.getPlot();    
	        plot.setBackgroundPaint(Color.white);  
	        plot.setLabelGenerator(new StandardPieSectionLabelGenerator("{0}:{2}"));   
	        // Sections start at 270 degrees and run clockwise. The 0.5 foreground alpha draws them
	        // half transparent.
	        plot.setStartAngle(270);    
	        plot.setDirection(Rotation.CLOCKWISE);  
	        plot.setForegroundAlpha(0.5f);   
	        plot.setNoDataMessage("No data to display");        
	        return chart;   
    	}
    }
    public static void main(String args[]){
    	JFrame demo = new JFrame("Pie Chart Demo");
    	String seriess[]={"One","Two","Three","Four","Five"};
    	// The values need not sum to 1, because each section shows its share of their sum.
    	double percents[]={0.0035d,0.0300d,0.0100d,0.0070d,0.0003d};
        JPanel panel = getBarChartPanel("Pie Chart Demo",seriess,percents,500,270);
        demo.setContentPane(panel);
        demo.pack();
        demo.setVisible(true);
    }
}
