/*
 * Loads friend groups from the cache off the event thread and rebuilds the friend panel on it.
 * asynLoadFriends is meant to be called on the event dispatch thread: it marks the view as loading
 * and runs loadFriends through BG. If the cache fails, it logs the error and reports the failure
 * to the view back on the event thread.
 */
package com.dortavo.jsxx.swing.friend.psr;

import com.dortavo.jsxx.imc.bean.IM_Group;
import com.dortavo.jsxx.swing.friend.ui.ContactGroupPanel;
import com.dortavo.jsxx.swing.friend.ui.FriendPanel;
import com.dortavo.jsxx.swing.pub.AbstractPresenter;
import com.dortavo.jsxx.swing.pub.Asserts;
import com.dortavo.jsxx.swing.pub.BG;
import com.dortavo.jsxx.swing.pub.Log;
import com.dortavo.jsxx.swing.pub.cache.FriendCache;

import eb.cache.CacheException;

import java.util.List;
import java.util.logging.Level;

import javax.swing.SwingUtilities;

public class FriendPresenter extends AbstractPresenter<FriendPanel>{


	public FriendPresenter(FriendPanel view){
		super(view);
	}
	
	/**
	 * 更新联系人列表
	 */
	public void asynLoadFriends(){
		Asserts.warnIfNotEDT();
		view.onLoadingStart();
		BG.invoke(new Runnable(){

			@Override
			public void run() {
				try{
					loadFriends();
				}catch(CacheException e){
					Log.L.log(Level.SEVERE,"联系人列表获取失败。",e);
					SwingUtilities.invokeLater(new Runnable(){
						@Override
						public void run() {
							view.onLoadingFailed();
						}
					});
				}
			}
		});
	}
	
	/**
	 * Reads the whole group sequence in the background, then posts one event-thread task that
	 * clears the old groups and adds a freshly initialised panel for each group, so the view is
	 * only touched on the event thread.
	 */
	private void loadFriends() throws CacheException {
		final List<IM_Group> groupList = FriendCache.cache.sequenceValues();
		SwingUtilities.invokeLater(new Runnable(){

			@Override
			public void run() {
				view.onLoadingSuccess();
				view.removeAllGroups();
				for(IM_Group group : groupList){
					ContactGroupPanel gp = new ContactGroupPanel(group,true);
					gp.init();
					view.addGroup(gp);
				}
			}
		});
	}

}
