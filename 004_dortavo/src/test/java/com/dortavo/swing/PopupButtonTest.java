package com.dortavo.swing;

import static org.junit.Assert.*;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;

import javax.swing.AbstractAction;

import org.junit.Test;

/**
 * A click on the left part of a button built from an Action runs that Action, unless the button is disabled;
 * doClick (as the keyboard) runs every listener added. A click gives the listener an event from the button.
 */
public class PopupButtonTest {
	@Test
	public void clickRunsAction() {
		final int[] runs = { 0 };
		PopupButton bt = new PopupButton(new AbstractAction("保存") {
			public void actionPerformed(ActionEvent e) {
				runs[0]++;
			}
		});
		bt.setSize(100, 30);
		bt.dispatchEvent(new MouseEvent(bt, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 10, 15, 1, false));
		assertEquals(1, runs[0]);
	}

	@Test
	public void clickOnDisabledButtonRunsNothing() {
		final int[] runs = { 0 };
		PopupButton bt = new PopupButton("保存");
		bt.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				runs[0]++;
			}
		});
		bt.setEnabled(false);
		bt.setSize(100, 30);
		bt.dispatchEvent(new MouseEvent(bt, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 10, 15, 1, false));
		assertEquals(0, runs[0]);
	}

	@Test
	public void doClickRunsEveryListener() {
		final int[] runs = { 0, 0 };
		PopupButton bt = new PopupButton("保存");
		for (int i = 0; i < runs.length; i++) {
			final int n = i;
			bt.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					runs[n]++;
				}
			});
		}
		bt.doClick(0);
		assertArrayEquals(new int[] { 1, 1 }, runs);
	}

	@Test
	public void clickGivesEventFromButton() {
		final ActionEvent[] got = { null };
		PopupButton bt = new PopupButton("保存");
		bt.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				got[0] = e;
			}
		});
		bt.setSize(100, 30);
		bt.dispatchEvent(new MouseEvent(bt, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 10, 15, 1, false));
		assertSame(bt, got[0].getSource());
		assertEquals("保存", got[0].getActionCommand());
	}
}
