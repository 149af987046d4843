/*
 * Editable combo box whose editor is a CacheComboBoxEditor holding the same strings as the item
 * list. Each constructor installs that editor before calling setEditable(true), so the editable
 * combo uses it, and then connects the editor's action event to selection. A main method builds a
 * demo window with six sample entries.
 */
package com.dortavo.swing;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Hashtable;

import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.UIManager;

/**
 * 可编辑的下拉框，输入时根据已有选项进行缓存提示
 */
@SuppressWarnings("serial")
public class CacheComboBox extends JComboBox {

	public CacheComboBox() {
		super();
		// The protected editor field is assigned directly, so no editor property change is fired.
		editor = new CacheComboBoxEditor();
		setEditable(true);
		initListener();
	}

	public CacheComboBox(String[] str) {
		super();
		editor = new CacheComboBoxEditor();
		initData(str);
		setEditable(true);
		initListener();
	}

	public void initData(String[] str) {
		// A null array, or an editor that has been replaced by another type, leaves both the items
		// and the cache unchanged.
		if (str != null && editor instanceof CacheComboBoxEditor) {
			((CacheComboBoxEditor) editor).initEditor(str);
			for (int i = 0; i < str.length; i++) {
				addItem(str[i]);
			}
		}
	}

	void initListener() {
		editor.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Pressing Enter in the editor makes its current text the selected item, which
				// also fires the combo's own action listeners.
				setSelectedItem(editor.getItem());
			}
		});
	}

	/**************************************************************************
	 * test code
	 **************************************************************************/

	// 使用system默认外观
	public static void main(String[] args) {

		try {
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		// 以下将所有默认字体统一替换为 SansSerif 12
		Font font = new java.awt.Font("SansSerif", Font.PLAIN, 12);
		Hashtable ht = UIManager.getDefaults();
		java.util.Enumeration en = ht.keys();

		while (en.hasMoreElements()) {
			Object obj = en.nextElement();
			if (ht.get(obj) instanceof Font) {
				UIManager.put(obj, font);
			}
		}
		// JFrame 缺省的内容面板是 BorderLayout，用了设置默认面板为流式布局
		JFrame frame = new JFrame();
		JPanel panel = new JPanel();

		final CacheComboBox ccb = new CacheComboBox(new String[] { "ads", "bbs",
				"cfc", "ddd", "示例公司", "广州测试", });

		ccb.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent ke) {
				System.out.println("press...." + ke.getKeyCode());
			}

		});
		ccb.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent ae) {
				System.out.println(ccb.getSelectedItem());
			}
		});
		panel.add(ccb);
		frame.getContentPane().add(panel);
		frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		frame.setSize(400, 300);
		frame.setVisible(true);
	}
	/***************************************************************************
	 * end of test code
	 **************************************************************************/

}
