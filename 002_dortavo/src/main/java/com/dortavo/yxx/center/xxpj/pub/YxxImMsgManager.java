/*
 * Singleton ImManager that sends every frame request and component to the single ImMsgPanel
 * instance. The static block creates it and registers it with IMManager as a message listener when
 * the class is first loaded.
 */
package com.dortavo.yxx.center.xxpj.pub;

import com.dortavo.jsxx.imc.IMManager;
import com.dortavo.yxx.center.pub.ImFrame;
import com.dortavo.yxx.center.pub.ImManager;
import com.dortavo.yxx.center.xxpj.ui.ImMsgPanel;

import java.awt.Component;

public class YxxImMsgManager extends ImManager {

	/**
	 * Every sqkhid gets the same shared panel.
	 */
	public ImFrame getFrame(String sqkhid) {
		return ImMsgPanel.getIns();
	}
	
	@Override
	public void setComp(Component comp) {
		ImMsgPanel.getIns().setComp(comp);
	}
	
	public static YxxImMsgManager getInstance() {
		// The lock ensures that only one instance is created and that the listener is added only
		// once.
		synchronized (YxxImMsgManager.class) {
			if(instance == null){
				instance = new YxxImMsgManager();
				IMManager.getInstance().addMessageListener(instance);
			}
		}
		return instance;
	}
	
	public static YxxImMsgManager instance;
	
	static{
		getInstance();
	}
}
