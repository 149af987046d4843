/*
 * Builds a single-series GXT pie chart on the inherited chart and store. createChart checks the
 * slice and colour counts, binds slice angles to data column 0, gives each slice one colour,
 * labels slices with the name field and adds a legend at the caller's position. It adds to
 * whatever chart the superclass currently holds rather than creating a new one. reCreate clears
 * that chart before re-applying the range.
 */
package eb.gwt.gxt3.chart;

import com.google.gwt.user.client.Random;
import com.sencha.gxt.chart.client.chart.Chart;
import com.sencha.gxt.chart.client.chart.Legend;
import com.sencha.gxt.chart.client.chart.series.PieSeries;
import com.sencha.gxt.chart.client.chart.series.Series;
import com.sencha.gxt.chart.client.chart.series.SeriesLabelConfig;
import com.sencha.gxt.chart.client.draw.Color;
import com.sencha.gxt.chart.client.draw.RGB;
import com.sencha.gxt.chart.client.draw.sprite.TextSprite;

public class PieChartBuilder extends ChartBuilder
{
	public PieChartBuilder()
	{init();}
	
	public PieChartBuilder(int minValue,int maxValue,boolean isIntegerVal)
	{
		super.initConfig(minValue, maxValue, isIntegerVal);
		init();
	}
	
	@Override
	public void reCreate(int minValue,int maxValue,boolean isIntegerVal)
	{
		super.clearChart();
		super.initConfig(minValue, maxValue, isIntegerVal);
	}
	
	public Chart<Data> createChart(int slices, Color[] colors, String numAxisTitle
			, String catAxisTitle,String[] legendTitles,int fontSize,Chart.Position position) throws Exception
	{
		if(slices<1)
		{
			throw new Exception("饼图扇形数非法！slices="+slices);
		}
		// Explicit colours must match the slice count exactly, which lets the loop below read
		// colors[i] for every slice.
		if(colors!=null && colors.length!=slices)
		{
			throw new Exception("饼图扇形数与颜色数必须相等！");
		}
	    chart.setDefaultInsets(30);
	    chart.setShadowChart(true);

	    PieSeries<Data> series = new PieSeries<Data>();
	    // isIntegerVal decides whether slice angles come from the integer accessor or the decimal
	    // accessor of data column 0.
	    if(isIntegerVal)
	    {
	    	series.setAngleField(super.dataAccess.intData(0));
	    }
	    else
	    {
	    	series.setAngleField(super.dataAccess.data(0));
	    }
	    
	    series.setHighlighting(true);
	    if(colors!=null)
    	{
    		for (int i = 0; i < slices; i++) 
    		{
    			series.addColor(colors[i]);
			}
    	}
    	else
    	{
    		if(slices<=COLORS.length)
    		{
    			for (int i = 0; i < slices; i++)
    			{
    				series.addColor(COLORS[i]);
    			}
    		}
    		else
    		{
    			// When there are more slices than default colours, all the defaults are used in
    			// order. Each extra slice then gets a random RGB colour with components in 0..254,
    			// so those slices change colour on every build. For example, with five defaults
    			// and eight slices, slices 5 to 7 are random.
    			for (int i = 0; i < COLORS.length; i++)
    			{
    				series.addColor(COLORS[i]);
    			}
    			for (int i = COLORS.length; i < slices; i++) 
    			{
    				//使用随机颜色
    				Color color = new RGB(Random.nextInt(255), Random.nextInt(255), Random.nextInt(255));
    				series.addColor(color);
    			}
    		}
    	}
	    
	    TextSprite textConfig = new TextSprite();
	    textConfig.setFont("Arial");
	    textConfig.setTextBaseline(TextSprite.TextBaseline.MIDDLE);
	    textConfig.setFontSize(fontSize);
	    textConfig.setTextAnchor(TextSprite.TextAnchor.MIDDLE);
	    textConfig.setZIndex(15);
	    
	    SeriesLabelConfig<Data> labelConfig = new SeriesLabelConfig<Data>();

	    labelConfig.setSpriteConfig(textConfig);
	    labelConfig.setLabelPosition(Series.LabelPosition.START);
	    // Slice labels and legend items both read the name field through the same label provider,
	    // so a slice's label and its legend entry show the same text.
	    labelConfig.setValueProvider(super.dataAccess.name(),LabelProviderBuilder.getMcLabelProvider());
	    
	    series.setLabelConfig(labelConfig);
	    
	    //用于图例数据项的InfoText
	    series.setLegendValueProvider(super.dataAccess.name(), LabelProviderBuilder.getMcLabelProvider());
	    
	    chart.addSeries(series);
	    
	    Legend<Data> legend = new Legend<Data>();
	    legend.setPosition(position);
		legend.setItemHighlighting(true);
		legend.setItemHiding(true);
		
		chart.setLegend(legend);

	    return chart;
	}
	
}
