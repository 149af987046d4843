/*
 * Dialog panel for choosing annotation line color, line width, text color and font. It starts from
 * the values passed in, and each button replaces its value only when the user confirms a choice.
 * Callers read the result through the getters; the OK and Cancel buttons only call ok() and
 * cancel() of MyDialogPanel.
 */
package com.dortavo.swing;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Stroke;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/**
 * 批注设置：线条颜色、文字颜色、文字字体、线宽
 */
public class ImageDrawSetupPanel extends MyDialogPanel {
	private Color selColor;
	private Color selWordColor;
	private Font selFont;
	/**
	 * The stroke passed in, kept so getSelStroke can return it unchanged or copy its other
	 * attributes.
	 */
	private Stroke stroke;
	private JButton btColor = new JButton("  ");
	private JButton btWordColor = new JButton("  ");
	private JButton btFont = new JButton();
	private JSpinner spWidth;

	public ImageDrawSetupPanel(Color color, Color wordColor, Font font, Stroke stroke) {
		this.selColor = color;
		this.selWordColor = wordColor;
		this.selFont = font;
		this.stroke = stroke;
		// Width starts from a BasicStroke's width, else 1. It must lie in the spinner's 0.5 to 50
		// range, or the model constructor throws.
		float width = stroke instanceof BasicStroke ? ((BasicStroke) stroke).getLineWidth() : 1;
		spWidth = new JSpinner(new SpinnerNumberModel((double) width, 0.5, 50, 0.5));
		// Color buttons show the chosen color as their background.
		btColor.setBackground(color);
		btWordColor.setBackground(wordColor);
		showFont();
		setLayout(new BorderLayout());
		JPanel paBody = new JPanel(new GridLayout(4, 2, 4, 4));
		paBody.add(new JLabel("线条颜色"));
		paBody.add(btColor);
		paBody.add(new JLabel("线条宽度"));
		paBody.add(spWidth);
		paBody.add(new JLabel("文字颜色"));
		paBody.add(btWordColor);
		paBody.add(new JLabel("文字字体"));
		paBody.add(btFont);
		add(paBody, BorderLayout.CENTER);
		JPanel paFoot = new JPanel();
		JButton btOk = new JButton("确定");
		JButton btCancel = new JButton("取消");
		paFoot.add(btOk);
		paFoot.add(btCancel);
		add(paFoot, BorderLayout.SOUTH);
		btColor.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Color c = JColorChooser.showDialog(ImageDrawSetupPanel.this, "线条颜色", selColor);
				// A cancelled chooser returns null and leaves the color unchanged.
				if (c != null) {
					selColor = c;
					btColor.setBackground(c);
				}
			}
		});
		btWordColor.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Color c = JColorChooser.showDialog(ImageDrawSetupPanel.this, "文字颜色", selWordColor);
				if (c != null) {
					selWordColor = c;
					btWordColor.setBackground(c);
				}
			}
		});
		btFont.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				TFontChooser chooser = new TFontChooser(selFont);
				// Only an approved font choice replaces the font and the button text.
				if (chooser.showDialog(ImageDrawSetupPanel.this) == TFontChooser.APPROVE_OPTION) {
					selFont = chooser.getSelectedFont();
					showFont();
				}
			}
		});
		btOk.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				ok();
			}
		});
		btCancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				cancel();
			}
		});
	}

	private void showFont() {
		// Shows the font name and size, e.g. "Dialog,12", or empty text when there is no font.
		btFont.setText(selFont == null ? "" : selFont.getName() + "," + selFont.getSize());
	}

	public Color getSelColor() {
		return selColor;
	}

	public Color getSelWordColor() {
		return selWordColor;
	}

	public Font getSelFont() {
		return selFont;
	}

	/**
	 * 线宽改了时返回新的线型(保留原线型的端点、连接方式)，否则返回原线型
	 */
	public Stroke getSelStroke() {
		float width = ((Number) spWidth.getValue()).floatValue();
		if (stroke instanceof BasicStroke) {
			BasicStroke bs = (BasicStroke) stroke;
			// The comparison is exact, so an unchanged spinner returns the same stroke object.
			if (bs.getLineWidth() == width)
				return stroke;
			// A dashed stroke of width 1 changed to 2.5 keeps its dash array, cap, join and miter
			// limit.
			return new BasicStroke(width, bs.getEndCap(), bs.getLineJoin(), bs.getMiterLimit(), bs.getDashArray(), bs.getDashPhase());
		}
		// A stroke that is not a BasicStroke, or null, is replaced by a plain stroke of the chosen
		// width.
		return new BasicStroke(width);
	}
}
