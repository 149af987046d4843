/*
 * Keeps the buttons of registered MDIButtonListeners in step with internal-frame state. They are
 * shown while a frame is maximized and not iconified, and hidden on close, iconify, minimize and
 * on activating a frame that is not maximized. One WindowListener also hears close and activate,
 * with the frame title and the frame's first child component.
 */
package com.dortavo.main;

import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.DefaultDesktopManager;
import javax.swing.JInternalFrame;

public class MyDesktopManager extends DefaultDesktopManager{
	/**
	 * Created on the first add and reset to null by clear, which is why every loop checks it for
	 * null.
	 */
	private Collection vListener = null;
	
	private WindowListener listener = null;
	
	public void setWindowListener(WindowListener listener){
		this.listener = listener;
	}
	
	public void addMDIButtonListener(MDIButtonListener listener){
		if(this.vListener == null)
			this.vListener = new Vector();
		this.vListener.add(listener);
	}
	
	public void clearMDIButtonListener(){
		if(this.vListener != null){
			this.vListener.clear();
			this.vListener = null;
		}
	}
	public void closeFrame(JInternalFrame jif){
		if(this.vListener != null){
			Iterator iter = this.vListener.iterator();
			while(iter.hasNext()){
				((MDIButtonListener)iter.next()).hideButtons(jif);
			}
		}
		// Buttons are hidden before the superclass removes the frame; the WindowListener hears of
		// it afterwards.
		super.closeFrame(jif);
		
		if(this.listener != null){
			this.listener.close(jif.getTitle(), jif.getComponent(0));
		}
	}
	public void iconifyFrame (JInternalFrame jif){
		if(this.vListener != null){
			Iterator iter = this.vListener.iterator();
			while(iter.hasNext()){
				((MDIButtonListener)iter.next()).hideButtons(jif);
			}
		}
		super.iconifyFrame(jif);
	}
	
	public void activateFrame(JInternalFrame jif){
		super.activateFrame(jif);
		// 激活时根据是否最大化显示或隐藏按钮
		if(jif.isMaximum()&&!jif.isIcon()){
			if(this.vListener != null){
				Iterator iter = this.vListener.iterator();
				while(iter.hasNext()){
					((MDIButtonListener)iter.next()).showButtons(jif);
				}
			}
		}else{
			if(this.vListener != null){
				Iterator iter = this.vListener.iterator();
				while(iter.hasNext()){
					((MDIButtonListener)iter.next()).hideButtons(jif);
				}
			}
		}
		if(this.listener != null){
			this.listener.active(jif.getTitle(), jif.getComponent(0));
		}
	}
	
	public void maximizeFrame (JInternalFrame jif){
		super.maximizeFrame(jif);
		// Only MyInternalFrame instances get the title-bar lift and shown buttons; other frames
		// are maximized by the superclass alone.
		if(jif instanceof MyInternalFrame){
			((MyInternalFrame)jif).maximize();
			if(this.vListener != null){
				Iterator iter = this.vListener.iterator();
				while(iter.hasNext()){
					((MDIButtonListener)iter.next()).showButtons(jif);
				}
			}
		}
	}
	public void minimizeFrame(JInternalFrame jif){
		super.minimizeFrame(jif);
		if(jif instanceof MyInternalFrame){
			((MyInternalFrame)jif).minimize();
			if(this.vListener != null){
				Iterator iter = this.vListener.iterator();
				while(iter.hasNext()){
					((MDIButtonListener)iter.next()).hideButtons(jif);
				}
			}
		}
	}
	public void deiconifyFrame(JInternalFrame f){
		super.deiconifyFrame(f);
		// A frame restored from an icon while still maximized gets its buttons back.
		if(f.isMaximum()&&this.vListener != null){
			Iterator iter = this.vListener.iterator();
			while(iter.hasNext()){
				((MDIButtonListener)iter.next()).showButtons(f);
			}
		}
	}
}
