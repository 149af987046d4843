/*
 * A selectable row showing one friend: an icon, a name label carrying the online state, and a side
 * label. Subclasses supply the user name and id. init, which must follow construction, builds
 * icons for both sizes and both states, sets the name text, reads the current online state from
 * the IM manager and wires a row click to the message menu item. Each change of selection or
 * online state runs refreshStyle, which switches height, font, icon size and border together, so a
 * selected row is drawn larger.
 */
package com.dortavo.jsxx.swing.friend.ui;

import com.dortavo.jsxx.imc.IMManager;
import com.dortavo.jsxx.swing.pub.AbstractItem;
import com.dortavo.jsxx.swing.pub.AbstractPresenter;
import com.dortavo.jsxx.swing.pub.Asserts;
import com.dortavo.jsxx.swing.pub.ImIcon;
import com.dortavo.jsxx.swing.pub.StyleManager;
import com.dortavo.jsxx.swing.pub.util.ResUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.border.Border;
import javax.swing.border.MatteBorder;

public abstract class AbstractContactItem<P extends AbstractPresenter> extends AbstractItem<P> {

	/**
	 * Light grey top and bottom lines drawn around a selected row; unselected rows get the empty
	 * border.
	 */
	private static final MatteBorder BORDER_SELECTED = BorderFactory.createMatteBorder(1, 0, 1, 0, new Color(240,240,240));
	private static final Border BORDER_NORMAL = BorderFactory.createEmptyBorder();
	
	protected JMenuItem itMessage;
	protected boolean online;
	private ImageIcon onlineIcon32;
	private ImageIcon offlineIcon32;
	private ImageIcon onlineIcon23;
	private ImageIcon offlineIcon23;
	
	/**
	 * Height the row gets while unselected; highlightHeight applies while selected.
	 */
	private int normalHeight = 30;
	private final int highlightHeight = 40;
	
	protected JLabel labIcon;
	protected JLabel labName;
	protected JLabel labSign;
	/**
     * Creates new form AbstractContactItem
     */
    public AbstractContactItem() {
    	Asserts.warnIfNotEDT();
        initComponents();
        
    }
    
    @Override
    @SuppressWarnings("unchecked")
    public void init(){
    	Asserts.warnIfNotEDT();
    	super.init();
    	
    	// Icons must exist before initOnline, because setOnline calls refreshStyle, which puts one
    	// of them on labIcon.
    	initIcon();
    	initLabName();
    	initOnline();
    	initActionHandler();
    }
    
    private void initIcon(){
    	Asserts.warnIfNotEDT();
    	String userid = getUserid();
    	
    	// Four icons are prepared, 23 and 32 pixels square, each for online and offline, so later
    	// style changes only pick one instead of building it.
    	onlineIcon23 = ImIcon.createFriendIcon(userid, 23, 23, true);
    	offlineIcon23 = ImIcon.createFriendIcon(userid, 23, 23, false);
    	
    	onlineIcon32 = ImIcon.createFriendIcon(userid, 32, 32, true);
    	offlineIcon32 = ImIcon.createFriendIcon(userid, 32, 32, false);
    }
    
    private void initLabName(){
    	Asserts.warnIfNotEDT();
    	String labText = createLabText();
    	labName.setText(labText);
    	// The tooltip shows the name with the id in brackets, while the label shows the name with
    	// the state word.
    	labName.setToolTipText(getUserName()+" ["+getUserid()+"]");
    }
    
    private void initOnline(){
    	Asserts.warnIfNotEDT();
    	IMManager imm = IMManager.getInstance();
    	boolean friendOnline = imm.isFriendOnline(getUserid());
    	setOnline(friendOnline);
    }
    
    public String createLabText() {
    	Asserts.warnIfNotEDT();
    	String name = getUserName();
    	// The text is the name followed by the online or offline word in brackets, taken from the
    	// current value of online, so it has to be rebuilt whenever online changes, as setOnline
    	// does.
    	return name+" ["+(online?"在线":"离线")+"]";
	}
    
    public void setLabText(String text){
    	Asserts.warnIfNotEDT();
    	labName.setText(text);
    }
    
    private void initActionHandler(){
    	Asserts.warnIfNotEDT();
    	// A click on the row replays the event to every listener of itMessage, so activating the
    	// row acts like choosing that menu item; nothing happens while itMessage is null.
    	addActionListener(new ActionListener(){

			@Override
			public void actionPerformed(ActionEvent e) {
				if(itMessage != null){
					for(ActionListener l : itMessage.getActionListeners())
						l.actionPerformed(e);
				}
			}
    	});
    }
    
    public abstract String getUserName();
    
    public abstract String getUserid();

	public boolean isOnline() {
		return online;
	}

	public void setOnline(boolean online) {
		Asserts.warnIfNotEDT();
		// online is stored before the text is rebuilt, because createLabText reads it.
		this.online = online;
		labName.setText(createLabText());
		refreshStyle();
	}

	public JLabel getLabName() {
		return labName;
	}

	public JMenuItem getItMessage() {
		return itMessage;
	}

	public void setItMessage(JMenuItem itMessage) {
		this.itMessage = itMessage;
	}

	public JLabel getLabIcon() {
		return labIcon;
	}

	public void setLabIcon(JLabel labIcon) {
		this.labIcon = labIcon;
	}
	
	@Override
	public void setSelected(boolean selected, boolean fireEvent){
		Asserts.warnIfNotEDT();
		super.setSelected(selected, fireEvent);
		if(!this.selected && selected){
			normalHeight = getPreferredSize().height;
		}
		refreshStyle();
	}
    
	

	/**
	 * Applies all looks that depend on selection and online state in one pass; it relies on
	 * labName, labIcon and the four icons already being built.
	 */
	private void refreshStyle() {
		Asserts.warnIfNotEDT();
		refreshPreferredSize();
		refreshLabNameStyle();
		refreshLabIconStyle();
		refreshBorder();
	}
	
	private void refreshPreferredSize() {
		Asserts.warnIfNotEDT();
		Dimension pfs = new Dimension();
		pfs.width = getPreferredSize().width;
		// Width is kept from the current preferred size; only the height switches, 40 when
		// selected and normalHeight otherwise.
		pfs.height = selected?highlightHeight:normalHeight;
		setPreferredSize(pfs);;
	}
	
	private void refreshLabNameStyle() {
		Asserts.warnIfNotEDT();
		labName.setFont(selected?FONT_HIGHLIGHT:FONT_NORMAL);
	}
	
	private void refreshLabIconStyle() {
		Asserts.warnIfNotEDT();
		// Selected rows show the 32 pixel icon in a 35 by 32 cell, others the 23 pixel icon in a
		// 25 by 23 cell, which matches the sizes set in initComponents.
		if(selected){
			labIcon.setIcon(online?onlineIcon32:offlineIcon32);
			labIcon.setPreferredSize(new Dimension(35, 32));
		}else{
			labIcon.setIcon(online?onlineIcon23:offlineIcon23);
			labIcon.setPreferredSize(new Dimension(25, 23));
		}
	}

	private void refreshBorder() {
		Asserts.warnIfNotEDT();
		setBorder(selected?BORDER_SELECTED:BORDER_NORMAL);
	}

	public JLabel getLabSign() {
		Asserts.warnIfNotEDT();
		return labSign;
	}

	// <editor-fold defaultstate="collapsed"
	// desc="Generated Code">//GEN-BEGIN:initComponents
	private void initComponents() {
		// Builds the three labels in a border layout: the icon at line start, the name in the
		// centre, and the sign label at line end with zero preferred height; init replaces the
		// placeholder name text.
		labIcon = new javax.swing.JLabel();
		labName = new javax.swing.JLabel();
		labSign = new javax.swing.JLabel();
		setBackground(new java.awt.Color(255, 255, 255));
		setMinimumSize(new java.awt.Dimension(300, 30));
		setPreferredSize(new java.awt.Dimension(285, 35));
		setLayout(new java.awt.BorderLayout(2, 0));
		labIcon.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
		labIcon.setIcon(ResUtils.getImageIcon("def_user_23_23.png")); // NOI18N
		labIcon.setPreferredSize(new java.awt.Dimension(25, 23));
		add(labIcon, java.awt.BorderLayout.LINE_START);
		labName.setBackground(new java.awt.Color(255, 255, 255));
		labName.setFont(StyleManager.getInstance().getDefFont()); // NOI18N
		labName.setText("张三");
		labName.setPreferredSize(new java.awt.Dimension(230, 20));
		add(labName, java.awt.BorderLayout.CENTER);
		labSign.setPreferredSize(new java.awt.Dimension(28, 0));
		add(labSign, java.awt.BorderLayout.LINE_END);
	}// </editor-fold>//GEN-END:initComponents



}
