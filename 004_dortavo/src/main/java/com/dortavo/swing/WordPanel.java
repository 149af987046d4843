/*
 * setImageWord loads an existing word into the text area and clears any earlier result. OK builds
 * a new ImageWord and sets isSubmit to true; Cancel sets it to false. Both buttons then fire the
 * change listeners, so a listener checks isSubmit before reading getImageWord.
 */
package com.dortavo.swing;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * 编辑批注文字的面板：确定后getImageWord为改后的文字，原文字不变(getOldImageWord)；确定与取消都通知监听者
 */
public class WordPanel extends JPanel {
	private JTextArea edWords = new JTextArea();
	private JButton btOk = new JButton("确定");
	private JButton btCancel = new JButton("取消");
	/**
	 * The word passed to setImageWord. It is never modified here.
	 */
	private ImageWord oldWord = null;
	private ImageWord word = null;
	private boolean isSubmit = false;
	private Collection listeners = new ArrayList();

	public WordPanel() {
		super(new BorderLayout());
		edWords.setLineWrap(false);
		add(new JScrollPane(edWords), BorderLayout.CENTER);
		JPanel paFoot = new JPanel();
		paFoot.add(btOk);
		paFoot.add(btCancel);
		add(paFoot, BorderLayout.SOUTH);
		btOk.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// A new object on each OK, so the old one stays unchanged. It copies the position
				// (x, y, x0, y0), paint and font. With no old word, only the text is set and the
				// other fields keep ImageWord's defaults.
				word = new ImageWord();
				if (oldWord != null) {
					word.setX(oldWord.getX());
					word.setY(oldWord.getY());
					word.setX0(oldWord.getX0());
					word.setY0(oldWord.getY0());
					word.setPaint(oldWord.getPaint());
					word.setFont(oldWord.getFont());
				}
				word.setWords(edWords.getText());
				isSubmit = true;
				fireChange();
			}
		});
		btCancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				isSubmit = false;
				fireChange();
			}
		});
	}

	public void setImageWord(ImageWord word) {
		this.oldWord = word;
		// Clears the result of any earlier edit, so getImageWord returns null until OK is pressed
		// again.
		this.word = null;
		this.isSubmit = false;
		// A null word, or null text, shows an empty area. If the word has no font, the text area
		// keeps whatever font it had before.
		edWords.setText(word == null || word.getWords() == null ? "" : word.getWords());
		if (word != null && word.getFont() != null)
			edWords.setFont(word.getFont());
		// Puts the caret in the text area so the user can type at once.
		edWords.requestFocus();
	}

	public boolean isSubmit() {
		return isSubmit;
	}

	public ImageWord getImageWord() {
		return word;
	}

	public ImageWord getOldImageWord() {
		return oldWord;
	}

	public void addChangeListener(ChangeListener l) {
		listeners.add(l);
	}

	private void fireChange() {
		ChangeEvent e = new ChangeEvent(this);
		// Notifies from a copy, so listeners may change the list while being notified.
		for (Iterator iter = new ArrayList(listeners).iterator(); iter.hasNext();)
			((ChangeListener) iter.next()).stateChanged(e);
	}
}
