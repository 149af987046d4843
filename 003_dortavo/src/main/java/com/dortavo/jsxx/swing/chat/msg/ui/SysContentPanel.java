/*
 * Shows the text of a system message in a read-only text panel, taken from the first system object
 * in the body; if none matches, the panel stays empty. Its preferred width is capped and its
 * height raised to a minimum.
 */
package com.dortavo.jsxx.swing.chat.msg.ui;

import com.dortavo.jsxx.imc.ImMsg;
import com.dortavo.jsxx.imc.msg.MsgParse;
import com.dortavo.jsxx.imc.msg.NrObject;
import com.dortavo.jsxx.imc.msg.NrSys;
import com.dortavo.jsxx.swing.chat.ui.InputPanel;
import com.dortavo.jsxx.swing.pub.Asserts;
import com.dortavo.jsxx.swing.pub.StyleManager;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.util.List;

@SuppressWarnings("restriction")
public class SysContentPanel extends MsgContentPanel{
	
	private static final int MAX_WIDTH = 410;
	private static final int MIN_HEIGHT = 32;
	
	public SysContentPanel(ImMsg imMsg) {
		super(imMsg,null);
		Asserts.warnIfNotEDT();
		initComponents();
		initMargins();
		MsgParse parse = new MsgParse();
		parse.setBody(imMsg.getContent());
		List<NrObject> nrList = parse.list();
		// Only the first object whose id is a system id is used; any later ones are ignored.
		for (NrObject nr : nrList) {
			if(NrSys.isMe(nr.getId())){
				tpContent.insertText(NrSys.copyFrom(nr).getText());
				break;
			}
		}
	}
	
	
	

	@Override
	public Dimension getPreferredSize() {
		Asserts.warnIfNotEDT();
		Dimension ps = super.getPreferredSize();
		Container parent = getParent();

		if(ps != null){
			final int maxWidth;
			if(parent != null){
				// The cap is 90% of the parent width but never below 410: a 600-pixel parent gives
				// 540, while a 300-pixel parent gives 270, so 410 applies.
				maxWidth = Math.max(parent.getSize().width * 90 / 100, MAX_WIDTH);
			}else{
				maxWidth = MAX_WIDTH;
			}
			

			if(ps.width > maxWidth){
				ps.width = maxWidth;
			}
			// Short text still gets a bubble at least 32 pixels high.
			if(ps.height < MIN_HEIGHT){
				ps.height = MIN_HEIGHT;
			}
			
		}
		
		return ps;
	}

	@Override
	public void setBackground(Color bg) {
		Asserts.warnIfNotEDT();
		super.setBackground(bg);
		// Guards calls made before initComponents assigns tpContent.
		if(tpContent != null){
			tpContent.setBackground(bg);
		}
	}

	/** This method is called from within the constructor to
	 * initialize the form.
	 */
	@SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
	private void initComponents() {

		tpContent = new InputPanel();

		setBackground(new Color(153, 204, 255));
		// Width is limited to MAX_WIDTH while the height is left effectively unbounded.
		setMaximumSize(new Dimension(MAX_WIDTH, 9999999));
		setLayout(new BorderLayout());

		tpContent.setEditable(false);
		tpContent.setFont(StyleManager.getInstance().getDefFont(14));
		tpContent.setToolTipText("");
		tpContent.setMaximumSize(new Dimension(200, Integer.MAX_VALUE));
		add(tpContent, BorderLayout.CENTER);
	}// </editor-fold>//GEN-END:initComponents


	// Variables declaration//GEN-BEGIN:variables
	protected InputPanel tpContent;
	// End of variables declaration//GEN-END:variables

}
