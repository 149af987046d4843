/*
 * Standalone panel that caches pages by id and shows one at a time, with its own main method for
 * trying it out in a frame. Every page comes from genPage, which subclasses can override. The
 * default genPage builds a web page at one fixed address regardless of id.
 */
package com.dortavo.webmain;

import chrriis.dj.nativeswing.swtimpl.NativeInterface;

import com.dortavo.pub.TSwingUtil;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class WebMainPanel extends JPanel{
	private Map<String,Page> mPage=new HashMap<String,Page>();
	private List<String> vPageSeq=new ArrayList<String>();
	public WebMainPanel(){
		init();
	}
	private void init(){
		this.setLayout(new BorderLayout());
	}
	public void showPage(String id){
		Page page=null;
		boolean isNew=true;
		if(mPage.containsKey(id)){
			page=mPage.get(id);
			isNew=false;
		}else{
			page=this.genPage(id);
			mPage.put(id, page);
			vPageSeq.add(id);
			isNew=true;
		}
		// Only cached pages are checked against the current one; a freshly built page always
		// replaces the view.
		if(!isNew){
			Page cpage=getCurrentPage();
			if(cpage!=null){
				if(cpage.getPageId().equals(page.getPageId())){
					return;//如果相同页面，不需要处理。
				}
			}
		}
		this.removeAll();
		this.add(page.asComponent(),BorderLayout.CENTER);
		// revalidate recomputes the layout for the swapped child, and repaint redraws it.
		this.revalidate();
		this.repaint();
	}
	protected Page genPage(String id){
		WebPage page=new WebPage(id,"测试页面");
		page.open("http://203.0.113.254:8001/gwtxzh");
		return page;
	}
	public Page getCurrentPage(){
		Component[] coms= this.getComponents();
		if(coms!=null &&coms.length>0){
			for(Component com:coms){
				if(com instanceof Page){
					return (Page)com;
				}
			}
			return null;
		}else{
			return null;
		}
	}
	public static void main(String[] args){
		NativeInterface.open();
		// The panel is built before the event loop starts, then shown on the event thread with the
		// page for a sample id.
		final WebMainPanel main=new WebMainPanel();
		SwingUtilities.invokeLater(new Runnable() {
            public void run() {
            	main.showPage("测试1");
        		TSwingUtil.showFrame(main,"测试");
            }
        });
		NativeInterface.runEventPump();
	}

}
