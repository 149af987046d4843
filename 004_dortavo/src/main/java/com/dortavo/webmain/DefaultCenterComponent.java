/*
 * Swing panel that caches pages by id, shows one at a time in its center, and closes them. Pages
 * are built once through PageFactoryManager and kept in a map. A list records the order pages were
 * opened in, so closing the visible page can fall back to the most recently opened page still
 * left.
 */
package com.dortavo.webmain;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JPanel;

public class DefaultCenterComponent extends JPanel implements CenterComponent{
	/**
	 * Open pages keyed by id; an entry lives until closePage removes it.
	 */
	private Map<String,Page> mPage=new HashMap<String,Page>();
	private List<String> vPage=new ArrayList<String>();
	
	public DefaultCenterComponent(){
		init();
	}
	private void init(){
		this.setLayout(new BorderLayout());
	}
	
	public void showPage(String id) {
		Page page=null;
		if(mPage.containsKey(id)){
			page=mPage.get(id);
		}else{
			page=PageFactoryManager.genPage(id);
			mPage.put(id, page);
			vPage.add(id);
		}
		Page cpage=getCurrentPage();
		if(cpage!=null){
			// Ids are compared rather than objects; a cached page already in view ends the call
			// before any relayout.
			if(cpage.getPageId().equals(page.getPageId())){
				return;//如果相同页面，不需要处理。
			}
		}
		
		this.removeAll();
		this.add(page.asComponent(),BorderLayout.CENTER);
		this.updateUI();
	}
	@Override
	public Page getCurrentPage() {
		Component[] coms= this.getComponents();
		if(coms!=null){
			for(Component com:coms){
				if(com instanceof Page){
					return (Page)com;
				}
			}
		}
		return null;
	}
	@Override
	public Component asComponent() {
		return this;
	}
	@Override
	public void closePage(String id) {
		Page page=null;
		if(mPage.containsKey(id)){
			page= mPage.get(id);
			// canClose may veto, in which case the page stays cached and shown.
			if(page.canClose()){
				page.release();
				mPage.remove(id);
				vPage.remove(id);
			}else{
				return;
			}
		}else{
			return;
		}
		Page cpage=getCurrentPage();
		if(cpage!=null){
			if(cpage.getPageId().equals(page.getPageId())){//关闭的是当前的页面
				// vPage no longer holds the closed id; with test1, test2 and test3 open and test3
				// closed, test2 is shown from the cache.
				int n=vPage.size();
				if(n>0){
					showPage(vPage.get(n-1));//显示最后一个打开的页面
				}else{
					this.removeAll();
					this.updateUI();
				}
			}
		}
	}
	@Override
	public void closeCurrentPage() {
		Page page= getCurrentPage();
		if(page!=null){
			closePage(page.getPageId());
		}
		
	}
}
