/*
 * Font picker panel shown in a modal dialog. showDialog builds a dialog from a JOptionPane,
 * replaces its content with this panel, and blocks until OK or Cancel disposes it; it then returns
 * the option. The family combo, style combo and size field all report to actionPerformed, which
 * rebuilds testFont through setFontParams and refreshes the preview label. getSelectedFont returns
 * testFont after OK and oldFont otherwise. setDeftFont has to run before jbInit so that the
 * controls start from the given font.
 */
package com.dortavo.pub.menuutil;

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

/**
* Java字体选择器
*/
public class TFontChooser extends JPanel implements ActionListener {
	public static final int APPROVE_OPTION = 0;
	public static final int CANCEL_OPTION = 1;
	/**
	 * Stays CANCEL_OPTION unless OK is pressed, so any other ending reports a cancel.
	 */
	int option = CANCEL_OPTION;
	JDialog dialog = null;
	String fontName = "Dialog";
	int fontSize = 11;
	int fontStyle = Font.PLAIN;
	int fontTransform = 0;
	/**
	 * Built from the defaults Dialog, plain, 11; oldFont shares it, so getSelectedFont falls back
	 * to this font when no starting font was given.
	 */
	Font testFont = new Font(fontName, fontStyle, fontSize);
	Font oldFont = testFont;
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


	/**
	* ActionListener
	*
	* @param e ActionEvent
	*/
	public void actionPerformed(ActionEvent e) {
		Object source = e.getSource();
		//source为JTextField,说明是字号文本框
		if (source instanceof JTextField) {
			// Only an event from the size field is validated here. Text outside 1 to 120, or text
			// that is not an integer, is replaced by 12 before the font is rebuilt. For example,
			// 200 fails the range test and "abc" makes parseInt throw; both leave the field
			// reading 12.
			int sz = 12;
			try {
				sz = Integer.parseInt(sizeField.getText());
				if (sz < 1 || sz > 120) {
					sz = 12;
					sizeField.setText("12");
				}
			} catch (Exception se) {
				sizeField.setText("12");
			}
		}
		// All three controls are read afresh, so an event from any one of them rebuilds the font
		// from the full current state.
		setFontParams(fontMenu.getSelectedItem(),
									Integer.parseInt(sizeField.getText()),
									styleMenu.getSelectedIndex());
		repaintText();
	}

	/**
	 * 刷新示例文字
	 */
	void repaintText() {
		this.lbText.setFont(testFont);
		// Hiding and showing the label again makes Swing revalidate and repaint it with the new
		// font.
		this.lbText.setVisible(false);
		this.lbText.setVisible(true);
	}

	/**
	 * Construct
	 */
	public TFontChooser() {
		try {
			jbInit();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	* Construct
	*
	* @param font 默认字体
	*/
	public TFontChooser(Font font) {
		// Set before jbInit so the combos and size field are initialised from this font; a null
		// font keeps the defaults.
		setDeftFont(font);
		try {
			jbInit();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * 设置默认字体
	 * @param font Font 
	 */
	void setDeftFont(Font font) {
		if(font==null)return;
		oldFont = font;
		testFont = font;
		this.fontName = font.getFamily();
		this.fontSize = font.getSize();
		this.fontStyle = font.getStyle();
	}

	/**
	* 设置字体菜单
	*/
	void setFontMenu() {
		//获取系统可用字体
		String[] fontList = GraphicsEnvironment.getLocalGraphicsEnvironment().
												getAvailableFontFamilyNames();
		//放入下拉菜单
		for (int i = 0; i < fontList.length; i++) {
			this.fontMenu.addItem(fontList[i]);
		}
		//初始显示的字体
		this.fontMenu.setSelectedItem(fontName);
		// The listener is added only after filling the combo, so the selection changes made by
		// addItem and setSelectedItem do not reach actionPerformed. If fontName is not among the
		// families, the selection stays on the first item while fontName is unchanged.
		this.fontMenu.addActionListener(this);
	}

	/**
	* 设置字型菜单
	*/
	void setStyleMenu() {
		this.styleMenu.addItem("Plain");
		this.styleMenu.addItem("Bold");
		this.styleMenu.addItem("Italic");
		this.styleMenu.addItem("Bold Italic");
		// The index doubles as the style value because the Font constants are PLAIN 0, BOLD 1,
		// ITALIC 2 and BOLD|ITALIC 3; setFontParams relies on the same mapping.
		this.styleMenu.setSelectedIndex(fontStyle);
		this.styleMenu.addActionListener(this);
	}

	/**
	* 设置字号文本框
	*/
	void setSizeField() {
		this.sizeField.setText(this.fontSize+"");
		this.sizeField.addActionListener(this);
	}

	/**
	*  控件布局
	*
	* @throws Exception
	*/
	void jbInit() throws Exception {

		//设置布局
		this.setLayout(xYLayout1);
		xYLayout1.setWidth(407);
		xYLayout1.setHeight(297);

		//添加标签文字和样式
		lbSize.setText("字体大小");
		lbName.setText("字体选择");
		lbStyle.setText("字体风格");

		jPanel1.setBorder(BorderFactory.createLineBorder(Color.black));
		jPanel1.setLayout(xYLayout2);

		btOk.setText("确定");
		btCancel.setText("取消");
		lbText.setAlignmentX( (float) 0.0);
		lbText.setText("示例公司AaBbCc");

		/**XYLayout**/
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
		//设置监听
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
		// Controls are filled and wired after layout, and repaintText then shows the starting font
		// in the preview.
		this.setFontMenu();
		this.setStyleMenu();
		this.setSizeField();
		this.repaintText();
	}

	/**
	 * 根据指定的菜单项的值，设置字体、字号和样式
	 * @param obj 字体名称
	 */
	void setFontParams(Object obj, int size, int style) {
		String fontName = (String) obj;
		this.setFontParams(fontName, size, style);
	}

	/**
	 * 根据指定的菜单项的值，设置字体、字号和样式
	 * @param fontName 字体名称
	 */
	void setFontParams(String fontName, int size, int style) {
		this.fontName = fontName;
		this.fontSize = size;
		this.fontStyle = style;
		testFont = new Font(this.fontName, this.fontStyle, this.fontSize);
	}

	/**
	* 确定
	*
	* @param e ActionEvent
	*/
	void btOk_actionPerformed(ActionEvent e) {
		// The controls are re-read so that a size typed without pressing Enter still applies. If
		// the text is not an integer, parseInt throws before option is set and the dialog stays
		// open.
		this.setFontParams(this.fontMenu.getSelectedItem(),
									Integer.parseInt(sizeField.getText()),
									styleMenu.getSelectedIndex());
		this.option = APPROVE_OPTION;
		// Disposing ends the blocking setVisible call in showDialog, which then returns option.
		this.dialog.dispose();
		this.dialog = null;
	}

	/**
	* 取消
	*
	* @param e ActionEvent
	*/
	void btCancel_actionPerformed(ActionEvent e) {
		this.option = CANCEL_OPTION;
		this.dialog.dispose();
		this.dialog = null;
	}

	/**
	 * 获取选定的字体
	 * @return Font
	 */
	public Font getSelectedFont(){
		// On cancel the caller gets the font passed to the constructor, or the initial default if
		// none was given.
		if(option==this.APPROVE_OPTION)return testFont;
		return oldFont;
	}
	
	/**
	 * 显示字体选择界面
	 * @param parent 父组件
	 * @return 选择结果，APPROVE_OPTION 或 CANCEL_OPTION
	 */
	public int showDialog(Component parent) {
		// Create a dialog holding this chooser
		JOptionPane pane = new JOptionPane();
		this.dialog = pane.createDialog(parent, "选择字体");
		// Removes the JOptionPane's own message and buttons so only this panel is shown.
		this.dialog.getContentPane().removeAll();
		this.dialog.getContentPane().setLayout(new BoxLayout2());
		this.dialog.setResizable(true);
		this.dialog.setSize(420, 320);

		// Centering the window
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension dialogSize = this.dialog.getSize();
		// Clamping to the screen keeps the centred position non-negative. Example: 420x320 on a
		// 1920x1080 screen is placed at (750, 380).
		if (dialogSize.height > screenSize.height) {
			dialogSize.height = screenSize.height;
		}
		if (dialogSize.width > screenSize.width) {
			dialogSize.width = screenSize.width;
		}
		this.dialog.setLocation( (screenSize.width - dialogSize.width) / 2,
		                    (screenSize.height - dialogSize.height) / 2);

		this.dialog.setModal(true);
		this.dialog.getContentPane().add(this);
		// The window's close button does nothing, so only OK or Cancel closes the dialog.
		this.dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		// A modal setVisible blocks until dispose, so option read afterwards reflects the user's
		// choice.
		this.dialog.setVisible(true);
		return this.option;
	}

	public static void main(String[] args) {
		Font font = new Font("SansSerif", Font.PLAIN, 12);
		TFontChooser fc = new TFontChooser(font);
		fc.showDialog(null);
		font = fc.getSelectedFont();
	}

}
