/*
 * A collapsible panel for one friend group: a clickable title shows the group name with online and
 * total counts, above a vertical list of contact items that subclasses build through createItem.
 * init, which must follow construction, registers a user status listener and, when blinking is
 * enabled, a message listener and a timer, then fills the list from the group's friends. Status
 * events are posted to the event thread, update the group record and the matching item, then
 * refresh the title and reorder the items. Messages waiting from a friend in this group make the
 * title flash until they are read.
 */
package com.dortavo.jsxx.swing.friend.ui;

import com.dortavo.jsxx.imc.FriendMsg;
import com.dortavo.jsxx.imc.IMManager;
import com.dortavo.jsxx.imc.UserStatus;
import com.dortavo.jsxx.imc.UserStatusListener;
import com.dortavo.jsxx.imc.bean.IM_Friend;
import com.dortavo.jsxx.imc.bean.IM_Group;
import com.dortavo.jsxx.swing.friend.psr.GroupPrsenter;
import com.dortavo.jsxx.swing.pub.AbstractView;
import com.dortavo.jsxx.swing.pub.Asserts;
import com.dortavo.jsxx.swing.pub.ClientMessageAdapter;
import com.dortavo.jsxx.swing.pub.Colors;
import com.dortavo.jsxx.swing.pub.LoginUser;
import com.dortavo.jsxx.swing.pub.MessageManager;
import com.dortavo.jsxx.swing.pub.StyleManager;
import com.dortavo.jsxx.swing.pub.custom.SelectionListener;
import com.dortavo.jsxx.swing.pub.custom.VerticalFlowLayout;
import com.dortavo.jsxx.swing.pub.util.ResUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

@SuppressWarnings({ "serial", "rawtypes" })
public abstract class AbstractGroupPanel<T extends AbstractContactItem> extends AbstractView<GroupPrsenter> {
	
	private static final ImageIcon collapsed_icon =ResUtils.getImageIcon("blueArrowRight.png");
	private static final ImageIcon expansion_icon =ResUtils.getImageIcon("blueArrowDown.png");
	
	// Starts true; setCollapsed keeps it in step with the visibility of paCenter and the title
	// arrow.
	boolean collapsed = true;
	private final IM_Group group;
	private Timer timer;
	// Set by setWaiting; the timer reads it on each tick to decide between flashing and stopping.
	private volatile boolean waiting;
	private UserStatusListener userStatusHandler;
	private final boolean blinkOnMessage;
	// When false, getFriendList leaves the logged-in user out of the group's friends.
	protected boolean inculdeSelf = true;
	
	
    /**
     * Creates new form AbstractGroupPanel
     */
    public AbstractGroupPanel(IM_Group group,boolean blinkOnMessage) {
    	Asserts.warnIfNotEDT();
    	this.group = group;
    	this.blinkOnMessage  = blinkOnMessage;
        initComponents();
        // Replaces the layout set in initComponents with a VerticalFlowLayout built from these
        // arguments.
        paCenter.setLayout(new VerticalFlowLayout(1,0,0,true,false));
        // Called after initComponents so that the overridden setBackground also colours the title
        // and list panels.
        setBackground(Colors.MAIN_CONTENT_BG);
    }

	@Override
	public void init(){
		Asserts.warnIfNotEDT();
		super.init();
		
		paTitle.addMouseListener(new TitleClickHandler());
		userStatusHandler = new StatusHandler();
		// The listener is unregistered in removeListeners.
		IMManager.getInstance().addUserStatusListener(userStatusHandler);
		// The timer is created before the message listener, because setWaiting calls
		// timer.isRunning.
		if(blinkOnMessage){
			initBlinkTimer();
	    	initMessageHandler();
		}
		// Clearing first means a repeated fill does not duplicate items.
		removeAllFriendItems();
		appendFriendItems(getFriendList());
	}
    
    private void initBlinkTimer(){
    	Asserts.warnIfNotEDT();
    	// Every 350 ms while waiting, blink toggles the title between a single space and the real
    	// title; once waiting is false, the next tick stops the timer and restores the title.
    	timer = new Timer(350, new ActionListener(){

			@Override
			public void actionPerformed(ActionEvent e) {
				if(waiting){
					blink();
				}else{
					stopBlink();
				}
			}
			
			private void blink(){
				// A blank title means the previous tick hid it, so this tick restores it;
				// otherwise this tick hides it.
				if(labTitle.getText().trim().isEmpty()){
					updateGroupTitle();
				}else{
					labTitle.setText(" ");
				}
			}
    	});
    }
    
    
    private void initMessageHandler(){
    	MessageManager.getInstance().addClientMessageListener(new ClientMessageHandler());
    }
    
    
    
    private void removeAllFriendItems(){
    	paCenter.removeAll();
    	paCenter.repaint();
    }
    
    public void appendFriendItems(List<IM_Friend> friendList){
    	for (IM_Friend it :friendList ) {
			T item = createItem(it);
			// Each item gets a listener that expands the group when that item is selected, so
			// selecting a contact opens a collapsed group.
			item.addSelectionListener(new SelectionListener(){

				@Override
				public void onSelectedChanged(boolean selected) {
					if(selected && isCollapsed()){
						setCollapsed(false);
					}
				}
			});
			paCenter.add(item);
		}
    	
    	// Validation and the title update come after all items are added, so the counts cover the
    	// full list.
    	paCenter.validate();
    	updateGroupTitle();
    	
    	// Appending always leaves the group collapsed, including when sortItems rebuilds the list.
    	setCollapsed(true);
    }
    
    public List<IM_Friend> getFriendList(){
    	// Refreshes each friend's online flag in the group from the IM manager, then returns a new
    	// list of the group's friends, skipping the logged-in user when inculdeSelf is false; that
    	// id comparison ignores case.
    	List<IM_Friend> friends = new ArrayList<IM_Friend>(group.getFriends());
        IMManager imm = IMManager.getInstance();
        for(IM_Friend f: friends){
        	String userid = f.getFriendid();
        	group.setFriendOnline(userid,imm.isFriendOnline(userid));
        }
    	List<IM_Friend> result = new ArrayList<IM_Friend>();
    	if(!inculdeSelf){
	    	String myUserid = LoginUser.getLowerCaseUserid();
			for(IM_Friend it:group.getFriends()){
				
				if(myUserid.equalsIgnoreCase(it.getFriendid())){
					continue;
				}
				
				result.add(it);
			}
    	}else{
    		result.addAll(group.getFriends());
    	}
    	return result;
    }

    protected abstract T createItem(IM_Friend f);

	@Override
    protected GroupPrsenter createPresenter() {
    	return new GroupPrsenter(this);
    }
    

	

	private void stopBlink() {
		Asserts.warnIfNotEDT();
		timer.stop();
		updateGroupTitle();
	}

	private void startBlink() {
		Asserts.warnIfNotEDT();
		timer.start();
	}

	/**
	 * 根据组名、成员数和在线数更新标题。
	 */
	public void updateGroupTitle() {
		Asserts.warnIfNotEDT();
		// Counts the items whose online flag is set; for example, 3 online items out of 10 in a
		// group named A give the title A [3/10].
		int c = 0;
		List<T> items = getItems();
		for (T item : items) {
			if (item.isOnline()) {
				c++;
			}
		}

		labTitle.setText(group.getZm() + " [" + c + "/" + items.size() + "]");
	}

	/**
	 * 尽最大限度利用现有联系人明细进行重新排序。
	 */
	public void sortItems() {
		// When the item count matches the friend count, each existing item is moved to the index
		// of its friend in getFriendList, so the panel follows that order without rebuilding
		// items. Example: friends [b, a] and items [a, b]: a is moved to index 1, giving [b, a];
		// then b is moved to index 0, leaving [b, a].
		Asserts.warnIfNotEDT();
		List<IM_Friend> friendList = getFriendList();
		List<T> itemList = getItems();
		int friendTotal = friendList.size();
		int itemTotal = itemList.size();
		if (itemTotal == friendTotal) {
			for (T it : itemList) {
				String fid = it.getUserid();
				for (int i = 0; i < friendTotal; i++) {
					if (friendList.get(i).getFriendid().equalsIgnoreCase(fid)) {
						paCenter.remove(it);
						paCenter.add(it, i);
						break;
					}
				}
			}
		} else {
			// With a count mismatch, all items are recreated, which also collapses the group and
			// recomputes the title.
			paCenter.removeAll();
			appendFriendItems(this.getFriendList());
		}
		this.paCenter.validate();
	}

	/**
	 * 设置是否折叠方式显示。
	 **/
	public final void setCollapsed(boolean collapsed) {
		// Hides the item list when collapsed and shows the right or down arrow; validating both
		// panels lets the parent layout take the new height.
		Asserts.warnIfNotEDT();
		this.collapsed = collapsed;
		ImageIcon icon;
		if (collapsed) {
			icon = collapsed_icon;
		} else {
			icon = expansion_icon;
		}
		paCenter.setVisible(!collapsed);
		iconTitle.setIcon(icon);
		paCenter.validate();
		validate();
	}

	public boolean isCollapsed() {
		return collapsed;
	}

	@SuppressWarnings("unchecked")
	public List<T> getItems() {
		// Collects the contact items currently shown, in display order, and skips any other
		// components; the cast to T is unchecked.
		Asserts.warnIfNotEDT();
		List<T> items = new ArrayList<T>();
		Component[] comps = paCenter.getComponents();
		for (Component c : comps) {
			if (c instanceof AbstractContactItem) {
				items.add((T)c);
			}
		}
		return items;
	}

	@Override
	public void removeListeners() {
		super.removeListeners();
		if (userStatusHandler != null) {
			// Unregisters the status listener added in init.
			IMManager.getInstance().removeUserStatusListener(userStatusHandler);
		}
	}

	private class TitleClickHandler extends MouseAdapter {
		@Override
		public void mouseClicked(MouseEvent e) {
			setCollapsed(!collapsed);
		}
	}

	private class StatusHandler implements UserStatusListener {
		@Override
		public void onUserStatus(final String userid, final UserStatus status) {
			// Status callbacks can arrive on any thread, so the work is posted to the event
			// thread; any status other than online counts as offline.
			SwingUtilities.invokeLater(new Runnable() {
				@SuppressWarnings("unchecked")
				@Override
				public void run() {
					boolean online = UserStatus.online.equals(status);
					// The group record is updated even when no item shows this user, for example
					// when the logged-in user is excluded.
					getGroup().setFriendOnline(userid, online);
					T target = findContactItem(userid);
					if (target != null) {
						target.setOnline(online);
					}
					updateGroupTitle();
					sortItems();
				}
			});
		}

	}

	private class ClientMessageHandler extends ClientMessageAdapter {
		@Override
		public void onMessageReaded(final FriendMsg fm) {
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					// Only messages from a friend shown in this group start or stop the flashing.
					if (isMine(fm)) {
						setWaiting(false);
					}
				}
			});
		}

		@Override
		public void onMessageWaitting(final FriendMsg fm) {
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					if (isMine(fm)) {
						setWaiting(true);
					}
				}
			});
		}

		private boolean isMine(FriendMsg m) {
			Asserts.warnIfNotEDT();
			// Matches the message's friend id against items that are ContactItem, with a
			// case-sensitive comparison, unlike findContactItem; a null id matches nothing.
			String fid = m.getFriendId();
			if (fid != null) {
				Component[] comps = paCenter.getComponents();
				for (Component comp : comps) {
					if (comp instanceof ContactItem
							&& fid.equals(((ContactItem) comp).getFriend()
									.getFriendid())) {
						return true;
					}
				}
			}
			return false;
		}

	}

	public JLabel getIconTitle() {
		return iconTitle;
	}

	public JLabel getLabTitle() {
		return labTitle;
	}

	public JPanel getPaCenter() {
		return paCenter;
	}

	public JPanel getPaTitle() {
		return paTitle;
	}

	public boolean isWaiting() {
		return waiting;
	}

	public void setWaiting(boolean waiting) {
		Asserts.warnIfNotEDT();
		// Turning waiting on starts the timer if it is idle; turning it off leaves the timer
		// running until its next tick sees the flag and calls stopBlink, which restores the title.
		this.waiting = waiting;
		if (waiting && !timer.isRunning()) {
			startBlink();
		}
	}

	@Override
	public void setBackground(Color bg) {
		Asserts.warnIfNotEDT();
		super.setBackground(bg);
		// The guards let this run before initComponents has created the panels.
		if (paTitle != null) {
			paTitle.setBackground(bg);
		}
		if (paCenter != null) {
			paCenter.setBackground(bg);
		}
	}
	
	@SuppressWarnings("unchecked")
	private T findContactItem(String userid) {
		// Case-insensitive search by user id over the shown items; returns null when none matches,
		// and an item with a null id is skipped.
		Asserts.warnIfNotEDT();
		List<T> items = getItems();
		for (T it : items) {
			String fid = it.getUserid();
			if (fid != null && fid.equalsIgnoreCase(userid)) {
				return it;
			}
		}
		return null;
	}

	public IM_Group getGroup() {
		return group;
	}
	
	public boolean isInculdeSelf() {
		return inculdeSelf;
	}
	
	public void setInculdeSelf(boolean inculdeSelf) {
		Asserts.warnIfNotEDT();
		// Changing the flag rebuilds the list at once, which also collapses the group.
		this.inculdeSelf = inculdeSelf;
		removeAllFriendItems();
		appendFriendItems(getFriendList());
	}


    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        // The title row, with its arrow icon and group label, sits at page start; the item list,
        // with a 10 pixel left indent, sits at page end.
        paTitle = new javax.swing.JPanel();
        iconTitle = new javax.swing.JLabel();
        labTitle = new javax.swing.JLabel();
        paCenter = new javax.swing.JPanel();

        setLayout(new java.awt.BorderLayout());

        paTitle.setMaximumSize(new java.awt.Dimension(32767, 50));
        paTitle.setPreferredSize(new java.awt.Dimension(235, 30));
        paTitle.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        iconTitle.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        iconTitle.setIcon(collapsed_icon);
        iconTitle.setMaximumSize(new java.awt.Dimension(12312311, 12312312));
        iconTitle.setPreferredSize(new java.awt.Dimension(9, 9));
        paTitle.add(iconTitle);

        labTitle.setFont(StyleManager.getInstance().getDefFont());
        labTitle.setText("组名");
        labTitle.setMaximumSize(new java.awt.Dimension(21234243, 1534243));
        labTitle.setMinimumSize(new java.awt.Dimension(10, 10));
        paTitle.add(labTitle);

        add(paTitle, java.awt.BorderLayout.PAGE_START);

        paCenter.setBorder(BorderFactory.createEmptyBorder(1,10,1,1));
        VerticalFlowLayout layout = new VerticalFlowLayout();
        layout.setHgap(0);
		paCenter.setLayout(layout);

        add(paCenter, java.awt.BorderLayout.PAGE_END);
    }// </editor-fold>//GEN-END:initComponents


    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JLabel iconTitle;
    private javax.swing.JLabel labTitle;
    private javax.swing.JPanel paCenter;
    private javax.swing.JPanel paTitle;
    // End of variables declaration//GEN-END:variables
}
