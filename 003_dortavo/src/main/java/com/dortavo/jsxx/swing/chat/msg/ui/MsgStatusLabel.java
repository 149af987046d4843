/*
 * Shows a message's send state beside its bubble as an icon and tooltip: a failure icon with a
 * retry hint, a sending icon, or nothing once sent, which is also the starting state.
 */
package com.dortavo.jsxx.swing.chat.msg.ui;

import com.dortavo.jsxx.swing.pub.Asserts;
import com.dortavo.jsxx.swing.pub.ImageIcons;

import java.awt.Cursor;

import javax.swing.Icon;
import javax.swing.JLabel;

@SuppressWarnings("serial")
public class MsgStatusLabel extends JLabel {
	public enum Stauts{
		SEND_FAILED,SENDING,SENDED
	}
	
	private static final Icon ICON_SEND_FAILED = ImageIcons.SEND_FAILED;
	private static final Icon ICON_SENDING = ImageIcons.SENDING;
	static final Cursor HAND_CURSOR = new Cursor(Cursor.HAND_CURSOR);
	private Stauts stauts = Stauts.SENDED;
	
	public MsgStatusLabel(){
		Asserts.warnIfNotEDT();
		setCursor(HAND_CURSOR);
	}
	
	public Stauts getStauts() {
		return stauts;
	}

	
	
	/**
	 *  must call in EDT;
	 * @param stauts
	 */
	public void setStauts(Stauts stauts) {
		Asserts.warnIfNotEDT();
		this.stauts = stauts;
		// Icon and tooltip change only when the current icon differs, so repeating the same status
		// just stores it and repaints.
		if(stauts == Stauts.SEND_FAILED && getIcon() != ICON_SEND_FAILED){
			setIcon(ICON_SEND_FAILED);
			setToolTipText("发送失败，点击重发");
		}else if(stauts == Stauts.SENDING && getIcon() != ICON_SENDING){
			setIcon(ICON_SENDING);
			setToolTipText("正在发送..");
		}else if(stauts == Stauts.SENDED && this.getIcon() != null){
			setIcon(null);
			setToolTipText("");
		}
		this.repaint();
	}
}
