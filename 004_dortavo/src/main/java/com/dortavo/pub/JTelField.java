/*
 * A text field for phone-style input that drops every typed character except digits and '-'. It
 * moves focus onward when Right or Enter is pressed with no modifier keys, and it is painted with
 * a red background. Its focus listener puts the selection start just before the last character
 * when focus arrives.
 */
package com.dortavo.pub;

import java.awt.Color;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

public class JTelField extends JTextField
{
	public JTelField()
	{
		addFocusListener(new MyFocusListener());
		addKeyListener(new KeyAdapter()
		{
			public void keyTyped(KeyEvent e)
			{
				// Only digits and '-' may be typed
				char ch = e.getKeyChar();
				System.out.println("type char : " + new String(new char[]
				{ ch }));
				if ((ch < '0' || ch > '9') && (ch != '-'))
					e.consume();
			}

			public void keyPressed(KeyEvent e)
			{
				int key = e.getKeyCode();
				// Zero modifiers means only a bare Right or Enter moves on; with Shift or Ctrl
				// held the key keeps its normal effect.
				if (e.getModifiers() == 0)
				{
					if (key == KeyEvent.VK_RIGHT || key == KeyEvent.VK_ENTER)
					{
						System.out.println("Right or Enter pressed");
						// Focus traversal keys are matched before the listeners run, so the move
						// to the next field is made here and the key is consumed.
						transferFocus();
						e.consume();
					}
				}
			}
		});
		setBackground(Color.red);
	}

	class MyFocusListener extends FocusAdapter
	{
		boolean showingDialog = false;

		public void focusGained(FocusEvent evt)
		{
			JTextComponent c = (JTextComponent) evt.getSource();
			String s = c.getText();
			// Selection starts one character before the end of the current text.
			c.setSelectionStart(s.length() - 1);
		}

		public void focusLost(FocusEvent evt)
		{
			JTextComponent c = (JTextComponent) evt.getSource();
			String s = c.getText();
			if (evt.isTemporary())
			{
				System.out.println("========== is temporary ========");
				return;
			}
			System.out.println("========== perment ========");
		}
	}

}
