package eb.gwt.gxt3.chart;

import com.sencha.gxt.chart.client.chart.Chart;
import com.sencha.gxt.chart.client.chart.axis.CategoryAxis;
import com.sencha.gxt.chart.client.chart.axis.NumericAxis;
import com.sencha.gxt.chart.client.chart.series.BarSeries;
import com.sencha.gxt.chart.client.draw.Color;
import com.sencha.gxt.chart.client.draw.sprite.TextSprite;

import eb.pub.Utils;

/**
 * 创建柱图的类
 */
public class BarChartBuilder extends ChartBuilder
{
	public BarChartBuilder()
	{
		init();
	}
	
	/**
	 * 初始化柱图创建类
	 */
	public BarChartBuilder(int minValue, int maxValue, boolean isIntegerVal)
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
		// Clearing must come first so the new range is applied to an empty chart rather than
		// merged with the old configuration.
		clearChart();
		
		// 配置数值轴的取值范围
		initConfig(minValue, maxValue, isIntegerVal);
	}

	/**
	 * 创建柱图<br />
	 * 调用该方法可创建柱图，之后还要调用chart.setState(chart.getState())更新该图
	 * @param bars					同组的柱数量
	 * @param colors 				各个柱的颜色
	 * @param numAxisName			数值轴的名称
	 * @param catAxisName			类目轴的名称
	 * @param legendTitles			标注的名称（关键字）名称数组（必须与柱的数量一一对应；为null时表示不显示标注；否则必须与bars保持一致）
	 * @param titleFontSize			轴标题字体大小
	 * @param isCategoryRotation	类目是否旋转
	 * @throws Exception 
	 */
	public Chart<Data> createChart(int bars, Color[] colors, String numAxisName, String catAxisName, String[] legendTitles, int titleFontSize, boolean isCategoryRotation) throws Exception 
	{
		return createChart(bars, colors, numAxisName, catAxisName, legendTitles, titleFontSize, isCategoryRotation, false);
	}

	/**
	 * 创建柱图<br />
	 * 调用该方法可创建柱图，之后还要调用chart.setState(chart.getState())更新该图
	 * @param bars					同组的柱数量
	 * @param numAxisName			数值轴的名称
	 * @param catAxisName			类目轴的名称
	 * @param legendTitles			标注的名称（关键字）名称数组（必须与柱的数量一一对应；为null时表示不显示标注；否则必须与bars保持一致）
	 * @param titleFontSize			轴标题字体大小
	 * @param isCategoryRotation	类目是否旋转
	 * @throws Exception 
	 */
	@Override
	public Chart<Data> createChart(int bars, String numAxisName, String catAxisName, String[] legendTitles, int titleFontSize, boolean isCategoryRotation) throws Exception 
	{
		return createChart(bars, null, numAxisName, catAxisName, legendTitles, titleFontSize, isCategoryRotation, false);
	}

	/**
	 * 创建柱图<br />
	 * 调用该方法可创建柱图，之后还要调用chart.setState(chart.getState())更新该图
	 * @param bars					同组的柱数量
	 * @param colors 				各个柱的颜色
	 * @param numAxisName			数值轴的名称
	 * @param catAxisName			类目轴的名称
	 * @param legendTitles			标注的名称（关键字）名称数组（必须与柱的数量一一对应；为null时表示不显示标注；否则必须与bars保持一致）
	 * @param titleFontSize			轴标题字体大小
	 * @param isCategoryRotation	类目是否旋转
	 * @param isStacked				是否堆叠显示(只有bars>1时才生效)
	 * @throws Exception 
	 */
	public Chart<Data> createChart(int bars, Color[] colors, String numAxisName, String catAxisName, String[] legendTitles, int titleFontSize, boolean isCategoryRotation, boolean isStacked) throws Exception 
	{
		// Checked before any axis or series is added, so a bad count leaves the chart untouched.
		if (bars < 1)
			throw new Exception("同组柱数非法！bars=" + bars);
		
		// Marks the chart as vertical; the flag is set and never cleared here, so it persists
		// across later calls until the chart is reset.
		isVBar = true;
		
		// Axes
		NumericAxis<Data> axis = new NumericAxis<Data>();
		axis.setPosition(Chart.Position.LEFT);
		
		// Axis setup depends on the bar count, so it has to run after the count is validated.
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

		// The true argument selects vertical bars; createHChart passes false for the same call.
		setBarSeries(bars, bar, legendTitles, true, colors);

		chart.addSeries(bar);

		return chart;
	}
	
	/**
	 * 创建横向柱图<br />
	 * 调用该方法可创建横向柱图，之后还要调用chart.setState(chart.getState())更新该图
	 * @param bars					同组的柱数量
	 * @param colors 				各个柱的颜色
	 * @param numAxisName			数值轴的名称
	 * @param catAxisName			类目轴的名称
	 * @param legendTitles			标注的名称（关键字）名称数组（必须与柱的数量一一对应；为null时表示不显示标注；否则必须与bars保持一致）
	 * @param titleFontSize			轴标题字体大小
	 * @param isCategoryRotation	类目是否旋转
	 * @param isStacked				是否堆叠显示(只有bars>1时才生效)
	 * @throws Exception 
	 */
	public Chart<Data> createHChart(int bars, Color[] colors, String numAxisName, String catAxisName, String[] legendTitles, int titleFontSize, boolean isCategoryRotation, boolean isStacked) throws Exception 
	{
		if (bars < 1)
			throw new Exception("同组柱数非法！bars=" + bars);
		
		// Counterpart of isVBar for horizontal charts; calling both create methods on one builder
		// sets both flags.
		isHBar = true;
		
		// Axes
		NumericAxis<Data> axis = new NumericAxis<Data>();
		// For horizontal bars the numeric axis sits at the bottom and the category axis at the
		// left, the reverse of createChart.
		axis.setPosition(Chart.Position.BOTTOM);
		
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
		catAxis.setPosition(Chart.Position.LEFT);

		setCategoryAxis(catAxisName, titleFontSize, isCategoryRotation, catAxis);

		chart.addAxis(catAxis);

		BarSeries<Data> bar = new BarSeries<Data>();
		// The series must be bound to the bottom axis to match the numeric axis placed there
		// above.
		bar.setYAxisPosition(Chart.Position.BOTTOM);

		// 设置堆叠显示
		if(bars > 1 && isStacked)
		{
			this.isStacked = isStacked;
			bar.setStacked(isStacked);
		}

		setBarSeries(bars, bar, legendTitles, false, colors);

		chart.addSeries(bar);

		return chart;
	}
	
	/**
	 * 创建横向柱图<br />
	 * 调用该方法可创建横向柱图，之后还要调用chart.setState(chart.getState())更新该图
	 * @param bars					同组的柱数量
	 * @param numAxisName			数值轴的名称
	 * @param catAxisName			类目轴的名称
	 * @param legendTitles			标注的名称（关键字）名称数组（必须与柱的数量一一对应；为null时表示不显示标注；否则必须与bars保持一致）
	 * @param titleFontSize			轴标题字体大小
	 * @param isCategoryRotation	类目是否旋转
	 * @throws Exception 
	 */
	public Chart<Data> createHChart(int bars, String numAxisName, String catAxisName, String[] legendTitles, int titleFontSize, boolean isCategoryRotation) throws Exception
	{
		return createHChart(bars, null, numAxisName, catAxisName, legendTitles, titleFontSize, isCategoryRotation, false);
	}	

	/**
	 * 创建横向柱图<br />
	 * 调用该方法可创建横向柱图，之后还要调用chart.setState(chart.getState())更新该图
	 * @param bars					同组的柱数量
	 * @param colors 				各个柱的颜色
	 * @param numAxisName			数值轴的名称
	 * @param catAxisName			类目轴的名称
	 * @param legendTitles			标注的名称（关键字）名称数组（必须与柱的数量一一对应；为null时表示不显示标注；否则必须与bars保持一致）
	 * @param titleFontSize			轴标题字体大小
	 * @param isCategoryRotation	类目是否旋转
	 * @throws Exception 
	 */
	public Chart<Data> createHChart(int bars, Color[] colors, String numAxisName, String catAxisName, String[] legendTitles, int titleFontSize, boolean isCategoryRotation) throws Exception 
	{
		return createHChart(bars, colors, numAxisName, catAxisName, legendTitles, titleFontSize, isCategoryRotation, false);
	}	
}
