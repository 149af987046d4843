/*
 * Builds a combo-box look-alike from a text field showing the current value and an arrow button
 * that opens any JPanel in a popup menu as the dropdown. The arrow, a click on the read-only field
 * or the Down key open the popup, and Up or Enter close it. The isPopup flag tracks whether it is
 * shown and is cleared by the popup's own close callbacks. When the panel implements PopupPanel,
 * this combo listens to it: a selection there is copied into selectedValue and the field, the
 * combo's own listeners are notified, and the popup closes.
 */
package com.dortavo.swing;

import com.dortavo.swing.icon.ArrowIcon;
import com.sun.java.swing.plaf.motif.MotifComboBoxUI;
import com.sun.java.swing.plaf.motif.MotifLookAndFeel;
import javax.swing.plaf.basic.BasicComboBoxUI;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.LookAndFeel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.plaf.metal.MetalComboBoxIcon;
import javax.swing.plaf.metal.MetalComboBoxUI;
import javax.swing.plaf.metal.MetalLookAndFeel;

public class TComboBox extends JPanel implements SwingConstants,ChangeListener{
    /**
     * Created on first use by getPopup around whatever panel paPopupPanel holds at that moment.
     */
    protected PanelPopupMenu popup;
    protected JPanel paPopupPanel;
    /**
     * Pending popup size, applied to the popup and then cleared on the next getPopup call.
     */
    protected Dimension popupSize=null;
    protected boolean isPopup;
    /**
     * Optional formatter for the field text; when null, setValue uses toString().
     */
    protected ObjectToString ots;

    protected Object selectedValue;
    protected JTextField edValue;
    protected JButton btArrow;
    /**
     * Listeners that fireChangeEvent notifies after a selection arrives from the popup panel.
     */
    protected Collection vChange=new Vector();

    /**
     * The panel is set first so the combo is registered as its listener before the UI is built;
     * init() is an empty hook for subclasses.
     */
    public TComboBox(JPanel panel){
        setPopupPanel(panel);
        initUI();
        init();
    }


    /**
     * The two overridden callbacks reset isPopup when the menu closes on its own, such as by a
     * click elsewhere, so the next toggle opens it instead of trying to hide it. A size from
     * setPopupPanelPreferredSize, for example 320x240, is applied once here and then dropped.
     */
    protected PanelPopupMenu getPopup(){
    	if (popup==null){
    		popup=new PanelPopupMenu(paPopupPanel){
    			protected void firePopupMenuCanceled(){
    				isPopup=false;
    			}
    			protected void firePopupMenuWillBecomeInvisible(){
    				isPopup=false;
    			}
    		};
        }
    	if(popupSize!=null){
    		popup.setPopupSize(popupSize);
    		popupSize=null;
    	}
    	return popup;        
    }

    //////////////////////////////// 以下为用户显示方式相关 ///////////////////////
    protected void initUI(){
        // The editor must exist before createArrowButton runs, because that method sets the
        // field's border, background and client property.
        setLayout(new java.awt.BorderLayout());

    	edValue=new JTextField();
    	configureEditor();
    	btArrow=createArrowButton();
    	configureArrowButton();
        add(edValue,BorderLayout.CENTER);
        add(btArrow,BorderLayout.EAST);
    }


    /**
     * Takes a look-and-feel-matched arrow button from a throwaway JComboBox by installing a UI
     * subclass that exposes its protected arrowButton. Metal variants whose name does not start
     * with "metal", and unknown look and feels, get a plain 17x20 button with ArrowIcon instead.
     */
    protected JButton createArrowButton(){
    	JButton button=null;
    	
        JComboBox box=new JComboBox();
        LookAndFeel laf=UIManager.getLookAndFeel();
        if("Windows".equals(laf.getID())){
            box.setUI(new WindowsArrowButtonGetter());
            button=((WindowsArrowButtonGetter)box.getUI()).getArrowButton();
        }else if(laf instanceof MetalLookAndFeel){
        	if(laf.getName().toLowerCase().startsWith("metal")){
	            box.setUI(new MetalArrowButtonGener());
	            button=((MetalArrowButtonGener)box.getUI()).getArrowButton();
	            // The Metal UI may leave the button without an icon, so the standard Metal combo
	            // icon is supplied.
	            if(button.getIcon()==null){
	                button.setIcon(new MetalComboBoxIcon());
	            }
        	}else{
        	    button=new JButton();
        	    button.setPreferredSize(new Dimension(17,20));
        	    button.setIcon(new ArrowIcon());
        	}
        }else if(laf instanceof MotifLookAndFeel){
            box.setUI(new MotifArrowButtonGener());
            button=((MotifArrowButtonGener)box.getUI()).getArrowButton();
        }else{
        	button=new JButton();
    	    button.setPreferredSize(new Dimension(17,20));
    	    button.setIcon(new ArrowIcon());
        }
        
        // Copying the temporary combo's doNotCancelPopup marker keeps a press on the button or
        // field from closing the popup before the toggle handler runs, which would otherwise
        // reopen it at once.
        Object isPreventHide=box.getClientProperty("doNotCancelPopup");
        button.putClientProperty("doNotCancelPopup",isPreventHide);
        edValue.putClientProperty("doNotCancelPopup",isPreventHide);
        
        // The field borrows the combo editor's border and the panel takes ComboBox.border, so the
        // pair draws like one combo box.
        edValue.setBorder(((JComponent)box.getEditor().getEditorComponent()).getBorder());
        LookAndFeel.installBorder(this,"ComboBox.border");
        edValue.setBackground(UIManager.getColor("ComboBox.background"));
        return button;
    }

    /**
     * setUI has already run installUI, so arrowButton exists; unconfigureArrowButton detaches the
     * UI's listeners so the button no longer drives the throwaway combo.
     */
    private class WindowsArrowButtonGetter extends BasicComboBoxUI{
        public JButton getArrowButton(){
            unconfigureArrowButton();
            return arrowButton;
        }
    }

    private class MetalArrowButtonGener extends MetalComboBoxUI{
        public JButton getArrowButton(){
            unconfigureArrowButton();
            return arrowButton;
        }
    }
    private class MotifArrowButtonGener extends MotifComboBoxUI{
        public JButton getArrowButton(){
            unconfigureArrowButton();
            return arrowButton;
        }
    }

    /**
     * The button cannot take focus by request, so focus stays in the field, and
     * resetKeyboardActions clears its key bindings; it acts only through the toggle listener.
     */
    protected void configureArrowButton(){
        if(btArrow != null){
        	btArrow.setEnabled(isEnabled());
        	btArrow.setRequestFocusEnabled( false );
        	btArrow.addActionListener( new ActionListener(){
        		public void actionPerformed( ActionEvent e ){
        			togglePopupPanel();
        			
        		}
        	} );
        	btArrow.resetKeyboardActions();
        }
    }

    /**
     * The field starts read-only, so a click on it toggles the popup; once it is made editable,
     * clicks no longer open it and only the arrow or the Down key do.
     */
    protected void configureEditor(){
    	setEditable(false);
    	edValue.setPreferredSize(new Dimension(80,21));
    	edValue.addActionListener( new ActionListener() {
    		public void actionPerformed( ActionEvent e ){
    			if(isPopup){
    				hidePopupPanel();
    			}
    		}
     	} );
    	edValue.addMouseListener( new MouseAdapter() {
    		public void mouseClicked( MouseEvent e ){
    			if(edValue.isEnabled() && !edValue.isEditable()){
    				togglePopupPanel();
    			}
     		}
    	} );
    	edValue.addKeyListener( new KeyAdapter() {
    		public void keyPressed( KeyEvent e ){
    			if(e.getKeyCode()==KeyEvent.VK_DOWN){//显示下拉菜单
    				if(edValue.isEnabled()){
    					if(!isPopup){
    						showPopupPanel();
    					}
    				}
    			}else if(e.getKeyCode()==KeyEvent.VK_UP){//隐藏下拉菜单
    				if(edValue.isEnabled()){
    					if(isPopup){
    						hidePopupPanel();
    					}
    				}
    			}
     		}
    	} );
    }

    protected void init(){
    }

    /**
     * Focus goes to the inner text field, and its text is selected so typing replaces it.
     */
    public void requestFocus(){
    	edValue.requestFocus();
    	edValue.selectAll();
    }
    public void setEditable(boolean isEditable){
    	if(edValue.isEditable()==isEditable){
    		return;
    	}
    	edValue.setEditable(isEditable);
    }
    /**
     * Only the child components change state; the background is re-read from ComboBox.background
     * on enable so the field looks like a live combo again.
     */
    public void setEnabled(boolean isEnable){
        btArrow.setEnabled(isEnable);
        edValue.setEnabled(isEnable);
        if(isEnable){
            edValue.setBackground(UIManager.getColor("ComboBox.background"));
        }
    }
    /**
     * Reports the field's state, which configureArrowButton copies onto the button.
     */
    public boolean isEnabled(){
    	return edValue.isEnabled();
    }

    public void setObjectToString(ObjectToString ots){
        this.ots=ots;
    }

    public void setPopupPanelPreferredSize(int width,int height)	{
    	popupSize=new Dimension(width,height);
    }

    /**
     * Focus returns to the field with its text selected after every close.
     */
    protected void hidePopupPanel(){
    	if(popup!=null){
    		popup.setVisible(false);
    	}
    	isPopup=false;
    	
    	edValue.requestFocus();
    	edValue.selectAll();
    }

    /**
     * A PopupPanel is initialised lazily on first show and is given the current value so its
     * selection matches the field. The popup opens just under the field, at (x, y + field height)
     * in this panel's coordinates.
     */
    protected void showPopupPanel(){
    	PanelPopupMenu pop=getPopup();
    	
        if(paPopupPanel instanceof PopupPanel){
            PopupPanel popupPanel=(PopupPanel)paPopupPanel;
            if (!popupPanel.isInit()){
            	popupPanel.init();
            }                                                   
            
            popupPanel.setSelectedValue(getSelectedValue());
        }
                
        Point location = edValue.getLocation();
        pop.show(this, location.x,location.y + edValue.getHeight() );
        
        isPopup=true;    	
    }

    protected void togglePopupPanel(){
    	PanelPopupMenu pop=getPopup();
    	
    	if(pop!=null){
    		if(isPopup){
    			hidePopupPanel();
    		}else{
    			showPopupPanel();
    		}
    	}
    }


    /**
     * The value is stored before listeners are called, so getValue() inside a listener already
     * returns the new selection.
     */
    public void stateChanged(ChangeEvent e){
        if(paPopupPanel instanceof PopupPanel){
            setValue(((PopupPanel)paPopupPanel).getSelectedValue());
        }
        fireChangeEvent();
        hidePopupPanel();
    }

    /**
     * The event source is the selected value itself, or this combo when the value is null; for
     * example, selecting "A" gives listeners an event whose getSource() is "A".
     */
    public void fireChangeEvent(){
    	Object value=getSelectedValue();
        if(!vChange.isEmpty()){
            Iterator iter=vChange.iterator();
            while(iter.hasNext()){
                ChangeListener listener=(ChangeListener)iter.next();
                ChangeEvent event = new ChangeEvent((value==null)?this:value);
                listener.stateChanged(event);
            }
        }
    }


    
    
    /**
     * Stores the value and text without firing change events. With no formatter a null value shows
     * as an empty string; with one, null is passed to getString. A read-only field also shows its
     * text as the tooltip.
     */
    public void setValue(Object value){
    	selectedValue=value;
    	if(ots==null){
        	edValue.setText(value==null?"":value.toString());
    	}else{
        	edValue.setText(ots.getString(value));
    	}
    	if(!edValue.isEditable()){
    		edValue.setToolTipText(edValue.getText());
    	}
    }
    public void setDefaultValue(){
    	
    }
    
    protected Object getSelectedValue(){
        return selectedValue;
    }

    public Object getValue(){
        return getSelectedValue();
    }
    
    public String getText(){
    	return edValue.getText();
    }

    public JTextField getEditor(){
        return edValue;
    }

    /**
     * A PopupPanel gets this combo as a change listener, which routes its selections into
     * stateChanged.
     */
    public void setPopupPanel(JPanel panel){
        paPopupPanel=panel;
        if(paPopupPanel!=null){
            if(paPopupPanel instanceof PopupPanel){
                ((PopupPanel)paPopupPanel).addChangeListener(this);
            }
        }
    }

    public PopupPanel getPopupPanel(){
        if(paPopupPanel instanceof PopupPanel){
            return (PopupPanel)paPopupPanel;
        }
        return null;
    }

    public void addChangeListener(ChangeListener listener){
        vChange.add(listener);
    }

    public void removeChangeListener(ChangeListener listener){
        if(vChange!=null){
            vChange.remove(listener);
        }
    }

    public void clearChangeListener(){
        vChange.clear();
    }

    /**
     * Turns a selected value into the text shown in the field.
     */
    public interface ObjectToString{
        public String getString(Object value);
    }

    /**
     * Contract for popup panels: isInit and init are used for lazy setup before the first show,
     * and setSelectedValue receives the current value each time.
     */
    public interface PopupPanel{
        public void addChangeListener(ChangeListener listener);
        public Object getSelectedValue();
        public void setSelectedValue(Object value);
    	public boolean isInit();
    	public void init();
    }

    /**
     * Demo with two tree popups of 320x240: a single-select one, and a multi-select one where only
     * String values ending with the given suffix can be chosen.
     */
    public static void main(String[] args){
    	UIManagerUtil.initUILookAndFeel();
    	
    	JFrame frame=new JFrame();
    	frame.setSize(380,240);
    	JPanel pa=new JPanel();
    	
    	////////
    	TreePopupPanel panel=new TreePopupPanel();
    	panel.setDefaultNodeSelectedCheck(new int[]{1,2});
    	TComboBox paBox=new TComboBox(panel);
    	paBox.setPreferredSize(new Dimension(320,21));
    	paBox.setPopupPanelPreferredSize(320,240);
    	pa.add(new JLabel("单选"));
    	pa.add(paBox);
    	
    	////////
    	panel=new TreePopupPanel();
    	panel.setMultiSelect(true);
    	panel.setNodeSelectedCheck(new TreePopupPanel.NodeSelectedCheck(){
			public boolean canSelected(int level, Object value) {
				if(value instanceof String){
					return value.toString().endsWith("叶子");
				}else{
					return false;
				}
			}
    	});
    	paBox=new TComboBox(panel);
    	paBox.setPreferredSize(new Dimension(320,21));
    	paBox.setPopupPanelPreferredSize(320,240);
    	pa.add(new JLabel("多选"));
    	pa.add(paBox);
    	paBox.setEnabled(false);
    	paBox.setEnabled(true);
    	
    	///////////////
    	frame.getContentPane().add(pa);
    	frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
    	frame.setVisible(true);
    }
}
