/*
 * Turns rows of string values into a category dataset and renders it as a radar chart encoded as
 * JPEG bytes. getRadarChartImage calls createDataset and then createChart, which plots the data
 * with MySpiderWebPlot and adds a legend along the bottom edge.
 */
package com.dortavo.chart;

import java.awt.Dimension;
import java.awt.Font;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Vector;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.ChartUtilities;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.StandardChartTheme;
import org.jfree.chart.title.LegendTitle;
import org.jfree.chart.title.TextTitle;
import org.jfree.data.category.CategoryDataset;
import org.jfree.data.category.DefaultCategoryDataset;
import org.jfree.ui.RectangleEdge;

public class RadarChartUtil {
	/**
	 * 获取雷达图图片 VectorElement[beginIndex]=类别 VectorElement[beginIndex+1]...=多组数据的值
	 */
	public static byte[] getRadarChartImage(String title,String seriess[], Vector data,int beginIndex ,int width,int height) {
		CategoryDataset dataset = createDataset(seriess, data,beginIndex);
		JFreeChart chart = createChart(dataset,title);
		ChartPanel chartPanel = new ChartPanel(chart,false);
		if(width>0&&height>0){
			chartPanel.setPreferredSize(new Dimension(width,height));
		}
		ByteArrayOutputStream baos=new ByteArrayOutputStream();
		try {
			// On IOException the stack trace is printed and whatever bytes were written so far are
			// returned, which may be an empty array.
			ChartUtilities.writeChartAsJPEG(baos,1.0f,chart,width,height);
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		return baos.toByteArray();
	}

	private static CategoryDataset createDataset(String seriess[], Vector data,int beginIndex) {
		DefaultCategoryDataset dataset = new DefaultCategoryDataset();
	        for(int i=0;i<seriess.length;i++){
	          String series = seriess[i];
          // Each row is an Object[] in which the element at beginIndex names the category and the
          // following elements hold one numeric string per series, in seriess order. For example,
          // with beginIndex 1 and two series, the row {x, "A", "3", "5"} gives A=3 for the first
          // series and A=5 for the second.
          for (int j = 0; j < data.size(); j++) {
            Object[] objs = (Object[]) data.elementAt(j);
            String category=(String)objs[beginIndex];
            double value = Double.parseDouble((String) objs[beginIndex+i+1]);
            dataset.addValue(value, series, category);
          }
        }
		return dataset;
	}

   private static JFreeChart createChart(CategoryDataset dataset, String title) {
    StandardChartTheme theme = new  StandardChartTheme("CN");
           theme.setExtraLargeFont(new Font("宋体", Font.BOLD, 15));
           theme.setRegularFont(new Font("宋体", Font.PLAIN, 10));
           theme.setLargeFont(new Font("宋体", Font.PLAIN, 10));
        ChartFactory.setChartTheme(theme);
        MySpiderWebPlot plot = new MySpiderWebPlot(dataset);
        // The legend flag is false because a LegendTitle bound to this plot is added below as a
        // subtitle.
        JFreeChart chart = new JFreeChart(
           title,
           TextTitle.DEFAULT_FONT,
           plot,
           false
      );
      LegendTitle legend = new LegendTitle(plot);
      legend.setPosition(RectangleEdge.BOTTOM);

      chart.addSubtitle(legend);
      return chart;
    }
}
