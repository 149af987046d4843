/*
 * Builds a GXT line chart on the chart and store held by ChartBuilder. A constructor or reCreate
 * sets the value range and integer mode; createChart then adds a left numeric axis, a bottom
 * category axis, one LineSeries per line and, when titles are given, a legend on the right.
 * createChart stores its arguments in inherited fields before any axis or series is built.
 * reCreate runs clearChart before initConfig and does not rebuild axes or series itself.
 */
package eb.gwt.gxt3.chart;

import com.sencha.gxt.chart.client.chart.Chart;
import com.sencha.gxt.chart.client.chart.Legend;
import com.sencha.gxt.chart.client.chart.axis.CategoryAxis;
import com.sencha.gxt.chart.client.chart.axis.NumericAxis;
import com.sencha.gxt.chart.client.chart.series.LineSeries;
import com.sencha.gxt.chart.client.draw.Color;
import com.sencha.gxt.chart.client.draw.path.PathSprite;
import com.sencha.gxt.chart.client.draw.sprite.TextSprite;

import eb.pub.Utils;

public class LineChartBuilder extends ChartBuilder
{
	public LineChartBuilder()
	{init();}
	
	public LineChartBuilder(int minValue,int maxValue,boolean isIntegerVal)
	{
		// Unlike the no-arg constructor, this one applies the range and integer mode before
		// init().
		super.initConfig(minValue, maxValue, isIntegerVal);
		init();
	}
	
	@Override
	public void reCreate(int minValue,int maxValue,boolean isIntegerVal)
	{
		super.clearChart();
		super.initConfig(minValue, maxValue, isIntegerVal);
	}
	
	@Override
	public Chart<Data> createChart(int lines,String numAxisTitle,String catAxisTitle
			,String[] legendTitles,int fontSize,boolean isRotation) throws Exception
	{
		// Passing null colours sends every series through the default-colour createLineSeries
		// overload.
		return createChart(lines, numAxisTitle, catAxisTitle, legendTitles, fontSize, isRotation, null);
	}
	
	/**
	 * @param lines >0
	 * @param colors line colors; when null or empty the default colors are used
	 * @throws Exception if lines is less than 1
	 */
	public Chart<Data> createChart(int lines,String numAxisTitle,String catAxisTitle
			,String[] legendTitles,int fontSize,boolean isRotation,Color[] colors) throws Exception
	{
		// A line count below 1 is rejected before any field or axis is touched, so the builder
		// keeps its earlier settings.
		if(lines<1)
		{
			throw new Exception("曲线数非法！lines="+lines);
		}
		
		this.groups=lines;
		this.numAxisTitle=numAxisTitle;
		this.catAxisTitle=catAxisTitle;
		this.legendTitles=legendTitles;
		this.fontSize=fontSize;
		this.isRotation=isRotation;
		
		NumericAxis<Data> axis = new NumericAxis<Data>();
	    axis.setPosition(Chart.Position.LEFT);
	    super.setAxis(lines, axis);
	    if(!Utils.isEmpty(numAxisTitle))
	    {
	    	TextSprite title = new TextSprite(numAxisTitle);
	    	title.setFontSize(fontSize);
	    	axis.setTitleConfig(title);
	    }
	    
	    // Only the odd grid bands get a sprite, fully opaque with a 0.5-wide stroke.
	    PathSprite odd = new PathSprite();
	    
	    odd.setOpacity(1);
	    odd.setStrokeWidth(0.5);
	    axis.setGridOddConfig(odd);


	    chart.addAxis(axis);
	    
	    CategoryAxis<Data, String> catAxis = new CategoryAxis<Data, String>();
	    catAxis.setPosition(Chart.Position.BOTTOM);
	    super.setCategoryAxis(catAxisTitle, fontSize,isRotation,catAxis);
	    if(!Utils.isEmpty(catAxisTitle))
	    {
	    	TextSprite title = new TextSprite(catAxisTitle);
	    	title.setFontSize(fontSize);
	    	catAxis.setTitleConfig(title);
	    }
	 
	    chart.addAxis(catAxis);
	    
	    // Series get legend titles only when there is exactly one title per line; for example,
	    // lines=3 with two titles adds three untitled series.
	    if(legendTitles!=null && legendTitles.length==lines)
		{
			// A non-empty colour array picks the overload that takes colours; an empty array falls
			// back to the defaults, just like null.
			if(colors!=null && colors.length>0)
			{
				for (int i = 0; i < lines; i++) 
				{
					LineSeries<Data> series = super.createLineSeries(i, 0, lines, legendTitles, colors);
					series.setLegendTitle(legendTitles[i]);
					chart.addSeries(series);
				}
			}
			else
			{
				for (int i = 0; i < lines; i++) 
				{
					LineSeries<Data> series = super.createLineSeries(i, lines, legendTitles);
					series.setLegendTitle(legendTitles[i]);
					chart.addSeries(series);
				}
			}
		}
		else
		{
			if(colors!=null && colors.length>0)
			{
				for (int i = 0; i < lines; i++) 
				{
					LineSeries<Data> series = super.createLineSeries(i, 0, lines, legendTitles, colors);
					chart.addSeries(series);
				}
			}
			else
			{
				for (int i = 0; i < lines; i++) 
				{
					LineSeries<Data> series = super.createLineSeries(i, lines, legendTitles);
					chart.addSeries(series);
				}
			}
		}
	    
	    // The legend is added whenever titles are non-null, even when their count did not match
	    // lines and no series received a title.
	    if(legendTitles!=null)
		{
	    	Legend<Data> legend = new Legend<Data>();
	    	legend.setPosition(Chart.Position.RIGHT);
			legend.setItemHighlighting(true);
			legend.setItemHiding(true);
			
		    chart.setLegend(legend);
		}

	    return chart;
	}
}
