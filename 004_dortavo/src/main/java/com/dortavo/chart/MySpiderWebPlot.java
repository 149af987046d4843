/*
 * Draws a radar chart whose data polygons sit on top of a light grey web of concentric polygons,
 * one ring per tick level. Each draw clears webDrawn. The base draw then calls drawRadarPoly for
 * each series, and the first of those calls paints the web before the base class paints that
 * series, so every series polygon lands above the web.
 */
package com.dortavo.chart;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import org.jfree.chart.plot.PlotRenderingInfo;
import org.jfree.chart.plot.PlotState;
import org.jfree.data.category.CategoryDataset;

/**
 * 雷达图：在JFreeChart的SpiderWebPlot上加画蛛网(按刻度的同心多边形)，数据多边形画在蛛网上面
 */
public class MySpiderWebPlot extends org.jfree.chart.plot.SpiderWebPlot {
	private static final long serialVersionUID = 1L;
	/** 蛛网的层数 */
	private int ticks = 5;
	/**
	 * Set once the web has been painted in the current draw pass, so each repaint paints at most
	 * one web.
	 */
	private transient boolean webDrawn = false;

	public MySpiderWebPlot(CategoryDataset dataset) {
		super(dataset);
	}

	public void draw(Graphics2D g2, Rectangle2D area, Point2D anchor, PlotState parentState, PlotRenderingInfo info) {
		webDrawn = false;
		super.draw(g2, area, anchor, parentState, info);
	}

	protected void drawRadarPoly(Graphics2D g2, Rectangle2D plotArea, Point2D centre, PlotRenderingInfo info,
			int series, int catCount, double headH, double headW) {
		// The web needs at least three categories.
		if (!webDrawn && catCount > 2) {
			drawWeb(g2, plotArea, catCount);
			webDrawn = true;
		}
		super.drawRadarPoly(g2, plotArea, centre, info, series, catCount, headH, headW);
	}

	private void drawWeb(Graphics2D g2, Rectangle2D plotArea, int catCount) {
		Stroke oldStroke = g2.getStroke();
		g2.setStroke(new BasicStroke(0.5f));
		g2.setPaint(Color.lightGray);
		// Ring t lies at t/ticks of the full radius: with 5 ticks the rings sit at 0.2, 0.4, 0.6,
		// 0.8 and 1.0.
		for (int t = 1; t <= ticks; t++) {
			GeneralPath path = new GeneralPath();
			for (int cat = 0; cat < catCount; cat++) {
				// Vertices use the base plot's start angle and direction, so with 5 categories
				// they step 72 degrees apart and line up with the data axes.
				double angle = getStartAngle() + getDirection().getFactor() * cat * 360.0 / catCount;
				Point2D p = getWebPoint(plotArea, angle, (double) t / ticks);
				if (cat == 0)
					path.moveTo((float) p.getX(), (float) p.getY());
				else
					path.lineTo((float) p.getX(), (float) p.getY());
			}
			path.closePath();
			g2.draw(path);
		}
		g2.setStroke(oldStroke);
	}
}
