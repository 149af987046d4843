/*
 * Builds and fills GXT charts over a shared ListStore of Data rows, leaving the choice of axes and
 * series to subclasses. A subclass calls init to create the hidden chart and store once. It then
 * calls initConfig to fix the value range and display mode, and uses setAxis, setCategoryAxis,
 * setBarSeries and createLineSeries to configure axes and series. loadData copies rows into the
 * store, scaling fractional values when needed, sizes vertical bar charts by their bar count and
 * redraws. The mode fields isIntegerVal, isDfl and maxValue are read by the numeric axis, the bar
 * renderer and the tooltips, so they must be set before those are built.
 */
package eb.gwt.gxt3.chart;

import com.sencha.gxt.chart.client.chart.Chart;
import com.sencha.gxt.chart.client.chart.Legend;
import com.sencha.gxt.chart.client.chart.axis.Axis;
import com.sencha.gxt.chart.client.chart.axis.AxisToolTipConfig;
import com.sencha.gxt.chart.client.chart.axis.CategoryAxis;
import com.sencha.gxt.chart.client.chart.axis.NumericAxis;
import com.sencha.gxt.chart.client.chart.series.BarSeries;
import com.sencha.gxt.chart.client.chart.series.LineSeries;
import com.sencha.gxt.chart.client.chart.series.Primitives;
import com.sencha.gxt.chart.client.chart.series.Series;
import com.sencha.gxt.chart.client.chart.series.SeriesLabelProvider;
import com.sencha.gxt.chart.client.chart.series.SeriesRenderer;
import com.sencha.gxt.chart.client.chart.series.SeriesToolTipConfig;
import com.sencha.gxt.chart.client.draw.Color;
import com.sencha.gxt.chart.client.draw.RGB;
import com.sencha.gxt.chart.client.draw.sprite.RectangleSprite;
import com.sencha.gxt.chart.client.draw.sprite.Sprite;
import com.sencha.gxt.chart.client.draw.sprite.TextSprite;
import com.sencha.gxt.core.client.ValueProvider;
import com.sencha.gxt.core.client.dom.XDOM;
import com.sencha.gxt.data.shared.LabelProvider;
import com.sencha.gxt.data.shared.ListStore;

import eb.gwt.gxt3.ui.DialogUtils;
import eb.pub.Utils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * @ClassName: ChartBuilder
 * @Description: 图表构建器的抽象类，其子类将根据实际的标准化要求构建图表，或经定制后构建图表。
 */
public abstract class ChartBuilder {

	/** 是否直接以整数型数据显示 */
	protected boolean isIntegerVal = false;
	/** 值坐标最大值，默认为100 */
	protected int maxValue = 100;
	/** 值坐标最小值，默认为0 */
	protected int minValue = 0;
	/** 是否采用默认坐标值显示 */
	protected boolean isDfl;
	/** 数据Key，字段名，组名，值字段等定义 */
	protected final DataPropertyAccess dataAccess = new DataPropertyAccessImpl();
	/** 图表实例 */
	protected Chart<Data> chart;
	/** 数据库 */
	protected ListStore<Data> store;
	/** 图表默认高度 */
	protected static final int CHART_HEIGHT = 230;

	/** 是否为横向的统计图，即柱形向右，X轴为值坐标 */
	protected boolean isHBar;
	/** 是否为纵向的统计图，即柱形向上，Y轴为值坐标 */
	protected boolean isVBar;
	/** 是否为堆叠的统计图 */
	protected boolean isStacked;
	/** 图表数据组数 */
	protected int groups;
	/** 值坐标（数值坐标）标题 */
	protected String numAxisTitle;
	/** 身份坐标（分类坐标）标题 */
	protected String catAxisTitle;
	/** 图例信息 */
	protected String[] legendTitles;
	/** 分类标题字体大小 */
	protected int fontSize;
	/** 分类标题是否旋转展示 */
	protected boolean isRotation;
	/** 图表展示宽度，前期主要为柱形图提供，默认会根据组数、柱子数量综合划分最佳显示区域 */
	protected int chartWidth = 0;
	/** 数据标签截取长度，对于字符型标签取左，默认长度为5 */
	protected int labelLength = 5;

	/** 定制坐标间隔个数 */
	protected int steps;

	/**
	 * Shared palette: bar series cycle through it by group index when no colors are given, the
	 * single-series bar renderer uses its first three entries for score bands, and line markers
	 * take the entry at index minus offset.
	 */
	static final RGB[] COLORS = { new RGB("#94ae0a"), new RGB("#115fa6"), new RGB("#a61120"), new RGB("#ff8809"),
			new RGB("#ffd13e"), RGB.BLUE, RGB.ORANGE, RGB.PINK, RGB.PURPLE, RGB.YELLOW, RGB.LIGHTGRAY,
			new RGB(166, 17, 32), new RGB(148, 174, 10), new RGB(17, 95, 166) };

	/**
	 * Creates the store and chart only on the first call; later calls keep the existing ones, so
	 * configured axes survive. The chart stays hidden until loadData shows it.
	 */
	protected void init() {
		if (chart == null) {
			store = new ListStore<Data>(dataAccess.nameKey());
			chart = new Chart<Data>();
			chart.setHeight(CHART_HEIGHT);
			chart.setStore(store);
			chart.setShadowChart(true);
			chart.setVisible(false);
		}
	}

	/**
	 * A maximum of exactly 1 selects the default fractional mode: the range is multiplied by 100,
	 * so 0..1 becomes 0..100, and labels and tooltips divide back by maxValue. Any other maximum
	 * is stored as given.
	 */
	protected void initConfig(int minValue, int maxValue, boolean isIntegerVal) {
		this.isIntegerVal = isIntegerVal;
		/* 暂存用户定义的值区间范围 */
		if (maxValue == 1) {
			isDfl = true;
			this.maxValue = maxValue * 100;
			this.minValue = minValue * 100;
		} else {
			isDfl = false;
			this.maxValue = maxValue;
			this.minValue = minValue;
		}
	}

	public abstract void reCreate(int minValue, int maxValue, boolean isIntegerVal);

	/**
	 * 
	 * @Function eb.gwt.gxt3.chart.ChartBuilder.createChart @Description:
	 *           生成用户所定制的图表结构
	 * @param groups
	 * @return
	 * @throws Exception
	 */
	public Chart<Data> createChart(int groups, String numAxisTitle, String catAxisTitle, String[] legendTitles,
			int fontSize, boolean isRotation) throws Exception {
		// Reached only when a subclass does not override this method; loadData catches the
		// exception and shows its message in a dialog.
		throw new Exception("错误！子类未实现该方法！");
	}

	/**
	 * 加载图表数据；根据图表坐标配置，将数据处理加载到图表配置器中。
	 * 
	 * @Function eb.gwt.gxt3.chart.ChartBuilder.loadData @Description:
	 * @param dataList
	 */
	public void loadData(List<Data> dataList) {
		chart.setVisible(true);
		// The store is emptied first, so each call replaces the rows instead of adding to them.
		store.clear();
		// Non-integer values are multiplied by 100 when maxValue is 100, whether that comes from
		// the default mode or was given directly. The store gets scaled copies, so the caller's
		// Data keep their values and loading the same list again gives the same chart.
		List<Data> list = dataList;
		if (!isIntegerVal && maxValue == 100) {
			list = new ArrayList<Data>();
			for (Data data : dataList) {
				int size = data.getDatas().length;
				Data copy = new Data(data.getName(), new Double[size], data.getDescription());
				for (int i = 0; i < size; i++) {
					// Example: in default mode a value of 0.85 is stored as 85.0, which matches
					// the 0..100 axis.
					Double v = data.getData(i) * maxValue;
					copy.setData(i, v);
				}
				list.add(copy);
			}
		}
		store.addAll(list);
		// An explicit width takes priority; otherwise only vertical bar charts are resized from
		// the bar count, and horizontal ones keep their size.
		if (chartWidth > 0) {
			chart.setPixelSize(chartWidth, chart.getOffsetHeight());
		} else if (isVBar || isHBar) {
			// Bars are counted as rows times groups unless the chart is stacked, because stacked
			// groups share one bar per row; for example, 5 rows with 3 groups give 15 bars and a
			// width of 600.
			int barCount = dataList.size();
			/* 不是堆叠柱状图，则看是否有多组数据 */
			if (barCount > 0 && !isStacked) {
				int groups = dataList.get(0).getDatas().length;
				if (groups > 0) {
					barCount = barCount * groups;
				}
			}
			if (isVBar) {
				if (barCount < 8) {
					chart.setPixelSize(400, chart.getOffsetHeight());
				} else if (barCount < 12) {
					chart.setPixelSize(500, chart.getOffsetHeight());
				} else if (barCount < 16) {
					chart.setPixelSize(600, chart.getOffsetHeight());
				} else if (barCount < 20) {
					chart.setPixelSize(700, chart.getOffsetHeight());
				} else if (barCount < 24) {
					chart.setPixelSize(800, chart.getOffsetHeight());
				} else if (barCount < 28) {
					chart.setPixelSize(850, chart.getOffsetHeight());
				} else if (barCount < 32) {
					chart.setPixelSize(900, chart.getOffsetHeight());
				} else if (barCount <= 40) {
					chart.setPixelSize(XDOM.getViewportWidth() - 100, chart.getOffsetHeight());
				} else {
					// Past 40 bars each bar gets a fortieth of the viewport; with a 1600 px
					// viewport and 50 bars the width is 40 * 50 - 50 = 1950 px, which is wider
					// than the viewport.
					int w = XDOM.getViewportWidth() / 40;
					w = w * barCount;
					chart.setPixelSize(w - 50, chart.getOffsetHeight());
				}
			}
		} else {
			/* 当数据只有一条时 */
			if (dataList.size() < 2) {
				/* 表示用户没有指定chart宽度，默认情况设为合适值 */
				reCreate(minValue, maxValue, isIntegerVal);
				// Rebuilding with the stored settings lets the subclass lay out a chart for a
				// single row; a failure is reported in a dialog rather than thrown.
				try {
					createChart(groups, numAxisTitle, catAxisTitle, legendTitles, fontSize, isRotation);
				} catch (Exception e) {
					DialogUtils.showInfoDialog("错误信息", e.getMessage());
				}
			}
		}
		// Redrawing comes last, so the new store contents, the new size and any rebuilt axes
		// appear together.
		chart.redrawChart();
	}

	public Chart<Data> getChart() {
		return chart;
	}

	/**
	 * 初始化chart，为再次使用出初状
	 * 
	 * @Function eb.gwt.gxt3.chart.ChartBuilder.clearChart @Description:
	 */
	public void clearChart() {
		Map<Chart.Position, Axis<Data, ?>> map = chart.getAxes();
		if (!map.isEmpty()) {
			// The axes are copied into a list before removal, so the loop does not walk the map
			// that removeAxis changes.
			Collection<Axis<Data, ?>> axes = new ArrayList<Axis<Data, ?>>(map.values());
			for (Axis<Data, ?> axis : axes) {
				chart.removeAxis(axis);
			}
		}
		List<Series<Data>> list = chart.getSeries();
		if (!list.isEmpty()) {
			// Series are removed from the last index down, so positions still to be visited do not
			// shift if the list reflects each removal.
			for (int i = list.size() - 1; i > -1; i--) {
				chart.removeSeries(list.get(i));
			}
		}
		// The legend is removed too, so a rebuild that has no legend titles leaves no stale legend
		// behind.
		chart.removeLegend();
	}

	/**
	 * Registers one field per group on the numeric axis, integer providers in integer mode and
	 * double providers otherwise, then pins the axis to minValue..maxValue.
	 */
	protected void setAxis(int groups, final NumericAxis<Data> axis) {
		if (isIntegerVal) {
			for (int i = 0; i < groups; i++) {
				axis.addField(dataAccess.intData(i));
			}
		} else {
			for (int i = 0; i < groups; i++) {
				axis.addField(dataAccess.data(i));
			}
			// Default-mode labels divide by maxValue, so tick 50 on a 0..100 axis reads 0.5.
			if (isDfl) {
				axis.setLabelProvider(LabelProviderBuilder.getDflLabelProvider(maxValue));
			} else {
				axis.setLabelProvider(LabelProviderBuilder.getLabelProvider());
				/* 为了确保坐标标签不极端的刚好显示在0值、最大值、最小值，这里进行特殊处理 */
				if (maxValue <= 3) {
					// For example, maxValue 40 falls to the interval-5 branch and gives ticks 0,
					// 5, ... 40; above 150 the axis is split into ten steps instead.
					axis.setInterval(0.5);
				} else if (maxValue < 5) {
					axis.setInterval(1D);
				} else if (maxValue < 20) {
					axis.setInterval(2D);
				} else if (maxValue <= 50) {
					axis.setInterval(5D);
				} else if (maxValue <= 150) {
					axis.setInterval(10D);
				} else {
					axis.setSteps(10);
				}
			}
		}
		axis.setDisplayGrid(true);
		axis.setMinimum(minValue);
		axis.setMaximum(maxValue);
	}

	/**
	 * 设置分类坐标的配置
	 * 
	 * @param catAxisTitle
	 * @param catAxis
	 */
	protected void setCategoryAxis(String catAxisTitle, int fontSize, boolean isRotation,
			final CategoryAxis<Data, String> catAxis) {
		// Categories come from each row's name and are shortened to labelLength, so
		// setLabelLenLimit must be called before this method for the limit to take effect.
		catAxis.setField(dataAccess.name());
		catAxis.setLabelProvider(LabelProviderBuilder.getMcLabelProvider(labelLength));
		if (!Utils.isEmpty(catAxisTitle)) {
			TextSprite title = new TextSprite(catAxisTitle);
			title.setFontSize(fontSize);
			catAxis.setTitleConfig(title);
		}
		AxisToolTipConfig<Data> tt = new AxisToolTipConfig<Data>();
		tt.setCustomLabelProvider(new LabelProvider<Data>() {
			@Override
			public String getLabel(Data item) {
				// A null item falls back to the axis title, or to an empty string when there is no
				// title.
				if (item == null) {
					return catAxisTitle != null ? catAxisTitle : "";
				} else {
					return item.getName();
				}
			}
		});
		catAxis.setToolTipConfig(tt);
		/* 判断是否需要旋转 */
		setRotation(isRotation, catAxis);
	}

	/**
	 * 设置柱形系列的配置
	 * 
	 * @param bars
	 *            柱形个数，通常与数据组数相同
	 * @param bar
	 * @param legendTitles
	 *            柱形组说明
	 * @param column
	 *            纵向的柱状图
	 * @param _colors
	 *            可定制的调色板
	 */
	protected void setBarSeries(final int bars, BarSeries<Data> bar, String[] legendTitles, boolean column,
			Color[] _colors) {
		/* 可直接展示整形统计数据 */
		if (isIntegerVal) {
			// A custom palette is indexed by group, so it needs at least as many entries as there
			// are bars; the default palette wraps with a modulo, so group 14 reuses the first
			// color.
			if (_colors != null && _colors.length > 0) {
				for (int i = 0; i < bars; i++) {
					bar.addYField(dataAccess.intData(i));
					bar.addColor(_colors[i]);
				}
			} else {
				for (int i = 0; i < bars; i++) {
					bar.addYField(dataAccess.intData(i));
					bar.addColor(COLORS[i % COLORS.length]);
				}
			}
		} else {
			/* 不采用整数类型显示统计值，一般为各组平均 */
			if (_colors != null && _colors.length > 0) {
				for (int i = 0; i < bars; i++) {
					bar.addYField(dataAccess.data(i));
					bar.addColor(_colors[i]);
				}
			} else {
				for (int i = 0; i < bars; i++) {
					bar.addYField(dataAccess.data(i));
					bar.addColor(COLORS[i % COLORS.length]);
				}
			}
			/** 对于单值柱状图，特殊处理，让其根据不同的值区间显示不同的颜色 */
			if (bars == 1) {
				// With one bar series, each bar is recolored by its truncated stored value: below
				// 60 it gets the first palette color, below 90 the second, otherwise the third; in
				// default mode 0.75 is stored as 75 and gets the second.
				bar.setRenderer(new SeriesRenderer<Data>() {
					@Override
					public void spriteRenderer(Sprite sprite, int index, ListStore<Data> store) {
						Data data = store.get(index);
						int score = data.getIntData(0);
						if (score < 60) {
							sprite.setFill(COLORS[0]);
						} else if (score < 90) {
							sprite.setFill(COLORS[1]);
						} else {
							sprite.setFill(COLORS[2]);
						}
						sprite.redraw();
					}
				});
			}
		}

		/** 对于有多组统计值的柱状图，为组设置图例 */
		if (legendTitles != null && legendTitles.length > 0) {
			// Only the first bars titles are read, so legendTitles must hold at least that many
			// entries.
			List<String> list = new ArrayList<String>();
			for (int i = 0; i < bars; i++) {
				list.add(legendTitles[i]);
			}
			bar.setLegendTitles(list);
			/* 设置图例在柱状图上的样式 */
			Legend<Data> legend = new Legend<Data>();
			legend.setPosition(Chart.Position.RIGHT);
			legend.setItemHighlighting(true);
			legend.setItemHiding(true);
			// A legend is attached only when titles exist, and each call replaces the chart's
			// legend.
			chart.setLegend(legend);
		}

		bar.setColumn(column);
		SeriesToolTipConfig<Data> config = new SeriesToolTipConfig<Data>();
		// The tooltip provider finds the group by comparing provider instances, which works
		// because dataAccess hands back the same instance for an index on each request.
		config.setLabelProvider(genSeriesLabelProvider(bars, bar, legendTitles));
		bar.setToolTipConfig(config);
	}

	/**
	 * 生成Series系列数据提示
	 * 
	 * @param bars
	 *            数据个数
	 * @param bar
	 * @param legendTitles
	 *            图例标题
	 * @return
	 */
	protected SeriesLabelProvider<Data> genSeriesLabelProvider(final int bars, final Series<Data> bar,
			final String[] legendTitles) {
		// Returns title and value for the hovered field, using the legend title when titles exist
		// and the row description otherwise; default mode divides by maxValue and keeps four
		// decimals (85.0 gives 0.85), while plain doubles keep two.
		return new SeriesLabelProvider<Data>() {
			@Override
			public String getLabel(Data item, ValueProvider<? super Data, ? extends Number> vp) {
				if (isIntegerVal) {
					for (int i = 0; i < bars; i++) {
						if (vp == dataAccess.intData(i)) {
							if (legendTitles != null && legendTitles.length > 0) {
								return legendTitles[i] + "：" + item.getIntData(i);
							}
							return item.getDescription() + "：" + item.getIntData(i);
						}
					}
				} else if (isDfl) {
					for (int i = 0; i < bars; i++) {
						if (vp == dataAccess.data(i)) {
							double dd = new BigDecimal(item.getData(i) / maxValue).setScale(4, RoundingMode.HALF_UP)
									.doubleValue();
							if (legendTitles != null && legendTitles.length > 0) {
								return legendTitles[i] + "：" + dd;
							}
							return item.getDescription() + "：" + dd;
						}
					}
				} else {
					for (int i = 0; i < bars; i++) {
						if (vp == dataAccess.data(i)) {
							double dd = new BigDecimal(item.getData(i)).setScale(2, RoundingMode.HALF_UP)
									.doubleValue();
							if (legendTitles != null && legendTitles.length > 0) {
								return legendTitles[i] + "：" + dd;
							}
							return item.getDescription() + "：" + dd;
						}
					}
				}
				// When no provider matches, only the description is shown.
				return item.getDescription();
			}
		};
	}

	/**
	 * 在必要时调整分类过长字符的展示方式
	 * 
	 * @Function eb.gwt.gxt3.chart.ChartBuilder.setRotation @Description:
	 * @param isRotation
	 * @param catAxis
	 */
	protected void setRotation(boolean isRotation, final CategoryAxis<Data, String> catAxis) {
		if (isRotation) {
			TextSprite sprite = new TextSprite();
			// Labels are tilted to 315 degrees, with tighter padding and a tolerance of 20, so
			// long category names overlap less.
			sprite.setRotation(315);
			catAxis.setLabelConfig(sprite);
			catAxis.setLabelPadding(-5);
			catAxis.setLabelTolerance(20);
		}
	}

	/**
	 * Builds one line for data index index on the left axis, with square markers; offset shifts
	 * the palette lookups. The stroke is counted back from the end of colors when colors is given,
	 * comes from the shared palette for multi-line charts, and is red for a single line.
	 */
	protected LineSeries<Data> createLineSeries(final int index, final int offset, final int lines, final String[] legendTitles, Color[] colors) {
		LineSeries<Data> series = new LineSeries<Data>();
		series.setYAxisPosition(Chart.Position.LEFT);
		RectangleSprite sprite1 = Primitives.square(0, 0, 4);
		SeriesToolTipConfig<Data> tooltip = new SeriesToolTipConfig<Data>();
		if (isIntegerVal) {
			series.setYField(dataAccess.intData(index));
		} else {
			series.setYField(dataAccess.data(index));
		}
		if (colors != null && colors.length >= offset) {
			series.setStroke(colors[colors.length - offset - 1]);
		} else if (lines > 1) {
			series.setStroke(COLORS[index - offset]);
		} else {
			series.setStroke(RGB.RED);
		}
		series.setShowMarkers(true);
		series.setGapless(false);
		sprite1.setFill(COLORS[index - offset]);
		tooltip.setLabelProvider(new SeriesLabelProvider<Data>() {
			@Override
			public String getLabel(Data item, ValueProvider<? super Data, ? extends Number> valueProvider) {
				StringBuilder sb = new StringBuilder();
				// Multi-line charts with titles label a point by the line's legend title;
				// otherwise the row description is used, with the same decimal rules as the bar
				// tooltips.
				if (lines > 1 && legendTitles != null && legendTitles.length > 0) {
					if (isIntegerVal) {
						sb.append(legendTitles[index]).append("：").append(item.getIntData(index));
					} else {
						double dd;
						if (isDfl) {
							dd = new BigDecimal(item.getData(index) / maxValue).setScale(4, RoundingMode.HALF_UP)
									.doubleValue();
						} else {
							dd = new BigDecimal(item.getData(index)).setScale(2, RoundingMode.HALF_UP).doubleValue();
						}
						sb.append(legendTitles[index]).append("：").append(dd);
					}
				} else {
					if (isIntegerVal) {
						sb.append(item.getDescription()).append("：").append(item.getIntData(index));
					} else {
						double dd;
						if (isDfl) {
							dd = new BigDecimal(item.getData(index) / maxValue).setScale(4, RoundingMode.HALF_UP)
									.doubleValue();
						} else {
							dd = new BigDecimal(item.getData(index)).setScale(2, RoundingMode.HALF_UP).doubleValue();
						}
						sb.append(item.getDescription()).append("：").append(dd);
					}
				}
				return sb.toString();
			}
		});
		// The tooltip hides after 2000 milliseconds.
		tooltip.setDismissDelay(2000);
		series.setMarkerConfig(sprite1);
		series.setToolTipConfig(tooltip);
		series.setHighlighting(true);
		return series;
	}
	protected LineSeries<Data> createLineSeries(final int index, final int offset, final int lines, final String[] legendTitles) {
		return createLineSeries(index, offset, lines, legendTitles, null);
	}
	/**
	 * 创建基本折线基础配置
	 * 
	 * @param index
	 *            数据下标
	 * @param lines
	 *            折线条数
	 * @param legendTitles
	 *            图例
	 * @return
	 */
	protected LineSeries<Data> createLineSeries(final int index, final int lines, final String[] legendTitles) {
		// Shorthand with offset 0 and no custom colors, so palette and title lookups use index
		// directly.
		return createLineSeries(index, 0, lines, legendTitles);
	}

	public int getChartWidth() {
		return chartWidth;
	}

	public void setChartWidth(int chartWidth) {
		// A positive width overrides the automatic sizing done in loadData.
		this.chartWidth = chartWidth;
	}

	public void setSteps(int steps) {
		this.steps = steps;
	}

	public void setLabelLenLimit(int labelLenLimit) {
		this.labelLength = labelLenLimit;
	}
}
