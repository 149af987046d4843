/*
 * Builds a GXT radar chart with one RadarSeries per data column, drawn over a radial axis whose
 * categories come from the name field. Each createChart call replaces the inherited chart with a
 * new 600 by 400 Chart bound to the inherited store. setRadarSeries then sets each series' colour,
 * markers, y field, renderer, legend and tooltip. Every series renderer reads the strokeWidth and
 * opacity fields each time it renders a sprite, so changing them through the setters affects later
 * redraws.
 */
package eb.gwt.gxt3.chart;

import com.sencha.gxt.chart.client.chart.Chart;
import com.sencha.gxt.chart.client.chart.Legend;
import com.sencha.gxt.chart.client.chart.axis.RadialAxis;
import com.sencha.gxt.chart.client.chart.series.Primitives;
import com.sencha.gxt.chart.client.chart.series.RadarSeries;
import com.sencha.gxt.chart.client.chart.series.SeriesRenderer;
import com.sencha.gxt.chart.client.chart.series.SeriesToolTipConfig;
import com.sencha.gxt.chart.client.draw.Color;
import com.sencha.gxt.chart.client.draw.sprite.Sprite;
import com.sencha.gxt.data.shared.ListStore;

public class RadarChartBuilder extends ChartBuilder
{
	
	/**
	 * Stroke width for every radar sprite; the renderers created in setRadarSeries read it at
	 * render time rather than copying it.
	 */
	private double strokeWidth = 2;
	
	private double opacity = 1;

	public RadarChartBuilder()
	{init();}
	
	public RadarChartBuilder(int minValue,int maxValue,boolean isIntegerVal)
	{
		super.initConfig(minValue, maxValue, isIntegerVal);
		init();
	}
	
	@Override
	public void reCreate(int minValue, int maxValue, boolean isIntegerVal) 
	{
		super.clearChart();
		super.initConfig(minValue, maxValue, isIntegerVal);
	}

	public Chart<Data> createChart(int radars,final Color[] colors,boolean showMarker,String[] legendTitles)
	{
		// A null legend position makes setRadarSeries place the legend on the right.
		return createChart(radars, colors, showMarker, legendTitles, null);
	}

	public Chart<Data> createChart(int radars,final Color[] colors,boolean showMarker
			,String[] legendTitles,Chart.Position legendPosition)
	{
		// A new Chart is created on every call, so the builder's chart field then refers to a
		// chart with none of the axes or series from earlier calls.
		chart = new Chart<Data>(600, 400);
	    chart.setStore(super.store);
	    chart.setDefaultInsets(20);
	    

	    final RadialAxis<Data, String> axis = new RadialAxis<Data, String>();

	    axis.setCategoryField(super.dataAccess.name());
	    axis.setDisplayGrid(true);

	    chart.addAxis(axis);

	    // Series i reads data column i and, when they are supplied, colors[i] and legendTitles[i].
	    for (int i = 0; i < radars; i++) {
	    	RadarSeries<Data> radar = new RadarSeries<Data>();
	    	setRadarSeries(radars, radar, i, colors, showMarker, legendTitles, legendPosition);
	    	

	      chart.addSeries(radar);
	    }


	    return chart;
	}

	protected void setRadarSeries(int radars,RadarSeries<Data> radar, int i,final Color[] _colors,boolean showMarker
			,String[] lengendTitles,Chart.Position legendPosition)
	{
		Color color = null;
		if(_colors!=null && _colors.length>0)
		{
			color = _colors[i];
		}
		else
		{
			// Without explicit colours the defaults are reused in a cycle; for example, with five
			// defaults series 7 gets COLORS[2].
			color = COLORS[i % COLORS.length];
		}
		radar.setStroke(color);
	    radar.setShowMarkers(showMarker);
	    Sprite marker = Primitives.circle(0, 0, 4);
	    marker.setFill(color);
	      
	    radar.setMarkerConfig(marker);
	      
	    if(super.isIntegerVal)
	    {
	    	radar.setYField(super.dataAccess.intData(i));
	    }
	    else
	    {
	    	radar.setYField(super.dataAccess.data(i));
	    }
	    // A final copy of the chosen colour is captured so the anonymous renderer fills each
	    // sprite of this series with it.
	    final Color seriesColor = color;
	    radar.setRenderer(new SeriesRenderer<Data>() 
	    {
	        public void spriteRenderer(Sprite sprite, int index, ListStore<Data> store) 
	        {
	          // strokeWidth and opacity are read from the builder here, at render time, so values
	          // set after createChart still apply on the next redraw.
	          sprite.setStrokeWidth(strokeWidth);
	          sprite.setOpacity(opacity);
	          // The fill uses this series' color.
	          sprite.setFill(seriesColor);
	          sprite.redraw();
	        }
	     });
	    // Any non-empty title array triggers a legend; a new Legend with the same position and
	    // options is built and set on the chart for each such series.
	    if(lengendTitles!=null && lengendTitles.length>0)
		{
	    	radar.setLegendTitle(lengendTitles[i]);
	    	
	    	Legend<Data> legend = new Legend<Data>();
		    if(legendPosition==null)
		    {
		    	legend.setPosition(Chart.Position.RIGHT);
		    }
		    else
		    {
		    	legend.setPosition(legendPosition);
		    }
			
			legend.setItemHighlighting(true);
			legend.setItemHiding(true);
			
		    chart.setLegend(legend);
		}
	    
	    SeriesToolTipConfig<Data> config = new SeriesToolTipConfig<Data>();
	    // The tooltip text comes from the superclass helper, which is given the series count, this
	    // series and the titles.
	    config.setLabelProvider(super.genSeriesLabelProvider(radars, radar, lengendTitles));
	    radar.setToolTipConfig(config);
	    
	}

	public double getStrokeWidth()
	{
		return strokeWidth;
	}

	public void setStrokeWidth(double strokeWidth)
	{
		this.strokeWidth = strokeWidth;
	}

	public double getOpacity()
	{
		return opacity;
	}

	public void setOpacity(double opacity)
	{
		this.opacity = opacity;
	}
	
}
