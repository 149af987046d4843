/*
 * Pairs one image mark with how it is composited: rule 0 paints it directly, and other values are
 * AlphaComposite rules applied with the alpha, which is 1.0 by default.
 */
package com.dortavo.pub;

import com.dortavo.swing.ImageDraw;

/**
 * 合成图片时的一个操作：要画的标记及合成规则(0为直接覆盖，其它为AlphaComposite的规则)和透明度
 */
public class ImageComposeOperator {
	private ImageDraw draw;
	private int rule = 0;
	private float alpha = 1.0f;

	public ImageComposeOperator(ImageDraw draw) {
		this.draw = draw;
	}

	public ImageDraw getDraw() {
		return draw;
	}

	public int getRule() {
		return rule;
	}

	public float getAlpha() {
		return alpha;
	}
}
