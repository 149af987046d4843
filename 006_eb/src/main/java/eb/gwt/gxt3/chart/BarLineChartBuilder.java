package eb.gwt.gxt3.chart;

import com.sencha.gxt.chart.client.chart.Chart;
import com.sencha.gxt.chart.client.chart.axis.CategoryAxis;
import com.sencha.gxt.chart.client.chart.axis.NumericAxis;
import com.sencha.gxt.chart.client.chart.series.BarSeries;
import com.sencha.gxt.chart.client.chart.series.LineSeries;
import com.sencha.gxt.chart.client.draw.Color;
import com.sencha.gxt.chart.client.draw.sprite.TextSprite;

import eb.pub.Utils;

/**
 * 创建柱图和曲线的类
 */
public class BarLineChartBuilder extends ChartBuilder
{
	public BarLineChartBuilder()
	{
		init();
	}
	
	/**
	 * 初始化柱形曲线图创建类
	 */
	public BarLineChartBuilder(int minValue, int maxValue, boolean isIntegerVal)
	{
		initConfig(minValue, maxValue, isIntegerVal);
		
		init();
	}

	/**
	 * 动态更改全局配置时需要调用该方法进行重建，<br />
	 * 先调用clearChart()清空动态配置，<br />
	 * 再运行initConfig()重新初始化配置<br /> 
	 * @param minValue		数值轴对应的最小值
	 * @param maxValue		数值轴对应的最大值
	 * @param isIntegerVal	数值是否是整数
	 */
	@Override
	public void reCreate(int minValue, int maxValue, boolean isIntegerVal)
	{
		clearChart();
		
		// 配置数值轴的取值范围
		initConfig(minValue, maxValue, isIntegerVal);
	}
	
	/**
	 * 创建柱形曲线图
	 * @param bars					同组的柱数量
	 * @param lines					曲线的数量(必须大于0)
	 * @param colors 				各个柱的颜色
	 * @param numAxisName			数值轴的名称
	 * @param catAxisName			类目轴的名称
	 * @param legendTitles			标注的名称（关键字）名称数组（为null或空时表示不显示标注；否则元素数必须等于bars+lines）
	 * @param titleFontSize			轴标题字体大小
	 * @param isCategoryRotation	类目是否旋转
	 * @throws Exception
	 */
	public Chart<Data> createChart(int bars, int lines, Color[] colors, String numAxisName, String catAxisName, String[] legendTitles, int titleFontSize, boolean isCategoryRotation) throws Exception
	{
		return createChart(bars, lines, colors, numAxisName, catAxisName, legendTitles, titleFontSize, isCategoryRotation, false);
	}
	
	/**
	 * 创建柱形曲线图
	 * @param bars					同组的柱数量
	 * @param lines					曲线的数量(必须大于0)
	 * @param numAxisName			数值轴的名称
	 * @param catAxisName			类目轴的名称
	 * @param legendTitles			标注的名称（关键字）名称数组（为null或空时表示不显示标注；否则元素数必须等于bars+lines）
	 * @param titleFontSize			轴标题字体大小
	 * @param isCategoryRotation	类目是否旋转
	 * @throws Exception
	 */
	public Chart<Data> createChart(int bars, int lines, String numAxisName, String catAxisName, String[] legendTitles, int titleFontSize, boolean isCategoryRotation) throws Exception
	{
		return createChart(bars, lines, null, numAxisName, catAxisName, legendTitles, titleFontSize, isCategoryRotation, false);
	}
	
	/**
	 * 创建柱形曲线图<br />
	 * 调用该方法可创建柱形曲线图，之后还要调用chart.setState(chart.getState())更新该图
	 * @param bars					同组的柱数量
	 * @param lines					曲线的数量(必须大于0)
	 * @param colors 				各个柱的颜色
	 * @param numAxisName			数值轴的名称
	 * @param catAxisName			类目轴的名称
	 * @param legendTitles			标注的名称（关键字）名称数组（为null或空时表示不显示标注；否则元素数必须等于bars+lines）
	 * @param titleFontSize			轴标题字体大小
	 * @param isCategoryRotation	类目是否旋转
	 * @param isStacked				是否堆叠显示(只有bars>1时才生效)
	 * @throws Exception 
	 */
	public Chart<Data> createChart(int bars, int lines, Color[] colors, String numAxisName, String catAxisName, String[] legendTitles, int titleFontSize, boolean isCategoryRotation, boolean isStacked) throws Exception 
	{
		// Both counts must be at least 1; a bar-only chart should use BarChartBuilder instead.
		if (bars < 1 || lines < 1)
			throw new Exception("入口参数的柱子或曲线数必大于0！bars=" + bars + " ; lines=" + lines);
		
		isVBar = true;
		
		// Axes
		NumericAxis<Data> axis = new NumericAxis<Data>();
		axis.setPosition(Chart.Position.LEFT);
		
		setAxis(bars, axis);

		// Axis title
		if (!Utils.isEmpty(numAxisName))
		{
			TextSprite title = new TextSprite(numAxisName);
			title.setFontSize(titleFontSize);
			axis.setTitleConfig(title);
		}

		chart.addAxis(axis);
		
		CategoryAxis<Data, String> catAxis = new CategoryAxis<Data, String>();
		catAxis.setPosition(Chart.Position.BOTTOM);

		setCategoryAxis(catAxisName, titleFontSize, isCategoryRotation, catAxis);

		chart.addAxis(catAxis);

		BarSeries<Data> bar = new BarSeries<Data>();
		bar.setYAxisPosition(Chart.Position.LEFT);

		// 设置堆叠显示
		if(bars > 1 && isStacked)
		{
			this.isStacked = isStacked;
			bar.setStacked(isStacked);
		}

		setBarSeries(bars, bar, legendTitles, true, colors);

		chart.addSeries(bar);
		
		// Titles are checked only after the bar series is already added, so a wrong length throws
		// with the chart partly built.
		if(legendTitles != null && legendTitles.length > 0)
		{
			// Titles cover the bars first and then the lines; for example 2 bars and 3 lines need
			// 5 titles, indexes 2 to 4 going to the lines.
			if(legendTitles.length != bars + lines)
				throw new Exception("legendTitles非空时，元素数必须等于bars+lines！");
			
			// The index starts at bars so each line takes the title and position that follow the
			// bars.
			for(int i=bars; i<bars + lines; i++)
			{
				LineSeries<Data> series = createLineSeries(i, bars, lines, legendTitles);
				series.setLegendTitle(legendTitles[i]);
				
				chart.addSeries(series);
			}
		}
		else	// legendTitles为空时，也需要创建line series
		{
			// Lines are still drawn without titles, with the same indexes as in the titled branch.
			for(int i=bars; i<bars + lines; i++)
			{
				LineSeries<Data> series = createLineSeries(i, bars, lines, legendTitles);
				
				chart.addSeries(series);
			}
		}

		return chart;
	}
}
