/*
 * Sets one font as the Swing default for a fixed list of component kinds by writing it into the
 * UIManager defaults under each kind's font key. A constructor first fixes the font, either built
 * from a name, style and size or passed in whole. setFont() then publishes that stored font, while
 * setFont(Font) publishes any given font and leaves the stored one alone. Because put is static,
 * the change is global to the current look and feel, and components whose UI is installed after
 * the call pick it up.
 */
package com.dortavo.pub;

import java.awt.Font;

import javax.swing.UIManager;

public class JOfficeUIManager extends UIManager
{

	public Font _font;
	/**
	 * These three are static, so each call of the name/style/size constructor overwrites them for
	 * every instance.
	 */
	private static String _name;
	private static int _style;
	private static int _size;

	public JOfficeUIManager(String name, int style, int size)
	{
		_name = name;
		_style = style;
		_size = size;
		// _font is an instance field and is still null here, so a new Font is always built from
		// the arguments.
		if (_font == null)
			_font = new Font(name, style, size);
	}

	public JOfficeUIManager(Font font)
	{
		_font = font;
	}

	public void setFont()
	{
		// Each put replaces the global default for that key, so the last instance to call setFont
		// decides the font every later component gets.
		put("Button.font", _font);
		put("ToggleButton.font", _font);
		put("RadioButton.font", _font);
		put("CheckBox.font", _font);
		put("ColorChooser.font", _font);
		put("ToggleButton.font", _font);
		put("ComboBox.font", _font);
		put("ComboBoxItem.font", _font);
		put("InternalFrame.titleFont", _font);
		put("Label.font", _font);
		put("List.font", _font);
		put("MenuBar.font", _font);
		put("Menu.font", _font);
		put("MenuItem.font", _font);
		put("RadioButtonMenuItem.font", _font);
		put("CheckBoxMenuItem.font", _font);
		put("PopupMenu.font", _font);
		put("Panel.font", _font);
		put("ProgressBar.font", _font);
		put("ScrollPane.font", _font);
		put("Viewport.font", _font);
		put("TabbedPane.font", _font);
		put("TableHeader.font", _font);
		put("TextField.font", _font);
		put("PasswordField.font", _font);
		put("TextArea.font", _font);
		put("TextPane.font", _font);
		put("EditorPane.font", _font);
		put("TitledBorder.font", _font);
		put("ToolBar.font", _font);
		put("ToolTip.font", _font);
		put("Tree.font", _font);
	}

	public void setFont(Font font)
	{
		put("Button.font", font);
		put("ToggleButton.font", font);
		put("RadioButton.font", font);
		put("CheckBox.font", font);
		put("ColorChooser.font", font);
		put("ToggleButton.font", font);
		put("ComboBox.font", font);
		put("ComboBoxItem.font", font);
		put("InternalFrame.titleFont", font);
		put("Label.font", font);
		put("List.font", font);
		put("MenuBar.font", font);
		put("Menu.font", font);
		put("MenuItem.font", font);
		put("RadioButtonMenuItem.font", font);
		put("CheckBoxMenuItem.font", font);
		put("PopupMenu.font", font);
		put("Panel.font", font);
		put("ProgressBar.font", font);
		put("ScrollPane.font", font);
		put("Viewport.font", font);
		put("TabbedPane.font", font);
		put("TableHeader.font", font);
		put("TextField.font", font);
		put("PasswordField.font", font);
		put("TextArea.font", font);
		put("TextPane.font", font);
		put("EditorPane.font", font);
		put("TitledBorder.font", font);
		put("ToolBar.font", font);
		put("ToolTip.font", font);
		put("Tree.font", font);
	}

	/**
	 * Returns the font stored by the constructor, not what UIManager currently holds, which
	 * setFont(Font) may have changed.
	 */
	public Font getFont()
	{
		return _font;

	}

}
