/*
 * Lets the user pick a font family, style and size with a live preview label, shown as a modal
 * dialog through showDialog. The family list, style list and size field all report to
 * actionPerformed, which rebuilds testFont from all three controls and refreshes the preview. OK
 * stores the font and sets APPROVE_OPTION, Cancel sets CANCEL_OPTION, and both dispose the dialog
 * so showDialog returns. getSelectedFont gives the new font only after OK and the starting font
 * otherwise.
 */
package com.dortavo.swing;

import com.borland.jbcl.layout.BoxLayout2;
import com.borland.jbcl.layout.XYConstraints;
import com.borland.jbcl.layout.XYLayout;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class TFontChooser extends JPanel implements ActionListener{

	public static final int APPROVE_OPTION = 0;
	public static final int CANCEL_OPTION  = 1;

	/**
	 * Stays CANCEL_OPTION unless OK is pressed; showDialog returns it once the modal dialog
	 * closes.
	 */
	int option = CANCEL_OPTION;
	JDialog dialog = null;

	// 初始参数
	String fontName = "Dialog";
	int fontSize = 11;
	int fontStyle = Font.PLAIN;
	int fontTransform = Font.PLAIN;

	/**
	 * Both start from the defaults; oldFont is returned by getSelectedFont when the dialog was not
	 * approved.
	 */
	Font testFont = new Font(fontName, fontStyle, fontSize);
	Font oldFont=testFont;
	
	///////////////////////////////////////////////////
	JComboBox fontMenu = new JComboBox();
	JTextField sizeField = new JTextField();
	JComboBox styleMenu = new JComboBox();
	XYLayout xYLayout1 = new XYLayout();
	JLabel lbSize = new JLabel();
	JLabel lbName = new JLabel();
	JLabel lbStyle = new JLabel();
	JPanel jPanel1 = new JPanel();
	JButton btOk = new JButton();
	JButton btCancel = new JButton();
	JLabel lbText = new JLabel();
	XYLayout xYLayout2 = new XYLayout();

	public void actionPerformed(ActionEvent e) {

		// 如果输入有误,以默认值为准
		Object source = e.getSource();
		// When the size field fires, any text that does not parse or lies outside 1..120 is reset
		// to "12" at once, for example "0" or "abc".
		if (source instanceof JTextField) {
			int sz = 12;
			try {
				sz = Integer.parseInt(sizeField.getText());
				if( sz < 1 || sz > 120 ) {
					sz = 12;
					sizeField.setText("12");
				}
			} catch (Exception se) {
				sizeField.setText("12");
			}
		}
		// Any control's action rebuilds the preview font from all three controls. The size is
		// range-checked here too, so a size typed without pressing Enter is reset to 12.
		setFontParams(fontMenu.getSelectedItem(),
					  readSize(),
					  styleMenu.getSelectedIndex());
		repaintText();
	}

	/**
	 * Accepts 1 to 120 inclusive; anything else resets the field and yields 12, so "200" gives 12
	 * and "120" gives 120.
	 */
	private int readSize() {
		try {
			int sz = Integer.parseInt(sizeField.getText());
			if (sz >= 1 && sz <= 120) {
				return sz;
			}
		} catch (NumberFormatException se) {
		}
		sizeField.setText("12");
		return 12;
	}

	/**
	 * Hiding and re-showing the label makes Swing revalidate and repaint it, so a larger or
	 * smaller font is laid out again.
	 */
	void repaintText() {
		lbText.setFont(testFont);
		lbText.setVisible(false);
		lbText.setVisible(true);
	}

	public TFontChooser() {
		try {
			jbInit();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * The font is applied before jbInit because jbInit fills the controls from fontName, fontStyle
	 * and fontSize.
	 */
	public TFontChooser(Font font){
		setDeftFont(font);
		try {
			jbInit();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * A null font keeps the defaults. The style is used directly as the style list index: PLAIN 0,
	 * BOLD 1, ITALIC 2, BOLD|ITALIC 3.
	 */
	void setDeftFont(Font font) {
		if(font==null){
			return;
		}
		
		oldFont=font;
		testFont = font;
		fontName = font.getFamily();
		fontSize = font.getSize();
		fontStyle = font.getStyle();
	}

	/**
	 * The selection is set before the listener is added, so filling and preselecting the list
	 * triggers no preview rebuild.
	 */
	void setFontMenu() {

		String[] fontList = (GraphicsEnvironment
							 .getLocalGraphicsEnvironment())
							 .getAvailableFontFamilyNames();
		for(int i = 0; i < fontList.length; i++)
			fontMenu.addItem(fontList[i]);

		fontMenu.setSelectedItem(fontName);
		fontMenu.addActionListener(this);
	}

	/**
	 * Item order matches the Font style values, so the selected index can be passed straight to
	 * the Font constructor.
	 */
	void setStyleMenu() {

		styleMenu.addItem("Plain");
		styleMenu.addItem("Bold");
		styleMenu.addItem("Italic");
		styleMenu.addItem("Bold Italic");
		styleMenu.setSelectedIndex(fontStyle);
		styleMenu.addActionListener(this);
	}

	void setSizeField() {
		sizeField.setText(fontSize + "");
		sizeField.addActionListener(this);
	}

	/**
	 * Places all controls at fixed coordinates on a 407x297 layout, then fills the three font
	 * controls and draws the first preview.
	 */
	void jbInit() throws Exception{
		this.setLayout(xYLayout1);
		xYLayout1.setWidth(407);
		xYLayout1.setHeight(297);
		lbSize.setText("字体大小");
		lbName.setText("字体选择");
		lbStyle.setText("字体风格");
		jPanel1.setBorder(BorderFactory.createLineBorder(Color.black));
		jPanel1.setLayout(xYLayout2);
		btOk.setText("确定");
		btCancel.setText("取消");
		lbText.setAlignmentX((float) 0);
		lbText.setText("示例字体AaBbCc");
		this.add(sizeField, new XYConstraints(297, 43, 67, -1));
		this.add(lbSize, new XYConstraints(296, 19, -1, -1));
		this.add(lbStyle, new XYConstraints(170, 19, -1, -1));
		this.add(lbName, new XYConstraints(28, 19, 64, -1));
		this.add(fontMenu, new XYConstraints(26, 43, 117, -1));
		this.add(styleMenu, new XYConstraints(171, 43, 99, -1));
		this.add(jPanel1, new XYConstraints(27, 88, 338, 121));
		jPanel1.add(lbText, new XYConstraints(72, 43, 246, -1));
		this.add(btOk, new XYConstraints(130, 240, -1, -1));
		this.add(btCancel, new XYConstraints(228, 240, -1, -1));
		btOk.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				btOk_actionPerformed(e);
			}
		});
		btCancel.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				btCancel_actionPerformed(e);
			}
		});
		
		setFontMenu();
		setStyleMenu();
		setSizeField();

		repaintText();
	}

	/**
	 * The family list holds only Strings, so the selected item is cast and passed on.
	 */
	void setFontParams(Object value,int size,int style){
		setFontParams((String)value,size,style);
	}
	void setFontParams(String name, int size, int style) {
		fontName = name;
		fontSize = size;
		fontStyle = style;
		testFont = new Font(fontName, fontStyle, fontSize);
	}
	/**
	 * Dispose ends the modal setVisible call in showDialog; the field is nulled and each
	 * showDialog creates a new dialog.
	 */
	void btOk_actionPerformed(ActionEvent e) {
		// The OK button reads the size field with the same range check; text that is not a number
		// or is out of range is taken as 12.
		setFontParams(fontMenu.getSelectedItem(),
					  readSize(),
					  styleMenu.getSelectedIndex());
		option = APPROVE_OPTION;
		dialog.dispose();
		dialog = null;
	}
	void btCancel_actionPerformed(ActionEvent e) {
		option = CANCEL_OPTION;
		dialog.dispose();
		dialog = null;
	}


	
	public Font getSelectedFont() {
		if (option == APPROVE_OPTION) {
			return testFont;
		} else {
			return oldFont;
		}
	}

	/**
	 * Uses JOptionPane.createDialog only for a titled dialog shell, then replaces its content with
	 * this panel. It centers the 420x320 window, with the size clamped to the screen for the
	 * position math only; for example, a 1280x1024 screen gives location (430, 352). setVisible
	 * blocks until OK or Cancel disposes the dialog, then the option is returned.
	 */
	public int showDialog(Component parent) {
		JOptionPane pane = new JOptionPane();
		dialog = pane.createDialog(parent, "选择字体");
		dialog.getContentPane().removeAll();
		dialog.getContentPane().setLayout(new BoxLayout2());
		dialog.setResizable( true );
		dialog.setSize( 420,320);

		// Centers the dialog to the screen
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension dialogSize = dialog.getSize();

		if (dialogSize.height > screenSize.height)
			dialogSize.height = screenSize.height;
		if (dialogSize.width > screenSize.width)
			dialogSize.width = screenSize.width;

		dialog.setLocation((screenSize.width - dialogSize.width) / 2,
						   (screenSize.height - dialogSize.height) / 2);

		dialog.setModal(true);
		dialog.getContentPane().add(this);
		// The window close box does nothing, so the dialog ends only through OK or Cancel.
		dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE );
		dialog.setVisible(true);
		return option;
	}

	//////////////////////////////////////////////////////////////
	public static void main(String[] args) {
		Font font = new Font( "SansSerif", Font.PLAIN, 12 );
		TFontChooser fc = new TFontChooser(font);
		fc.showDialog( null );
		font = fc.getSelectedFont();
	}
}
