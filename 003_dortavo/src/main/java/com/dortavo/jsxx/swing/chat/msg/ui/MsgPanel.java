/*
 * Builds one row of the chat history for a single message: a time caption on top, the sender's
 * avatar on one side, and a content bubble with a send-status label beside it, plus a name line
 * for group messages from other people. The constructor stores the message and works out two
 * flags. The message is the user's own when its sender id equals the logged-in id, ignoring case,
 * and it is a system message when its body holds a system object. The constructor also creates the
 * bare components, and init() then fills time, avatar, name and bubble from those flags. Sending
 * goes through the presenter, either when the content panel reports ready through Sender or when
 * the status label is clicked after a failure.
 */
package com.dortavo.jsxx.swing.chat.msg.ui;

import com.dortavo.jsxx.imc.IMManager;
import com.dortavo.jsxx.imc.ImMsg;
import com.dortavo.jsxx.imc.QunMsg;
import com.dortavo.jsxx.imc.bean.IM_Friend;
import com.dortavo.jsxx.imc.msg.MsgParse;
import com.dortavo.jsxx.imc.msg.NrFile;
import com.dortavo.jsxx.swing.chat.msg.MsgContentFactory;
import com.dortavo.jsxx.swing.chat.msg.psr.MsgPresenter;
import com.dortavo.jsxx.swing.chat.ui.ChatFrame;
import com.dortavo.jsxx.swing.chat.ui.FocusRequestHandler;
import com.dortavo.jsxx.swing.pub.AbstractView;
import com.dortavo.jsxx.swing.pub.Asserts;
import com.dortavo.jsxx.swing.pub.Colors;
import com.dortavo.jsxx.swing.pub.Frames;
import com.dortavo.jsxx.swing.pub.ImIcon;
import com.dortavo.jsxx.swing.pub.LoginUser;
import com.dortavo.jsxx.swing.pub.StyleManager;
import com.dortavo.jsxx.swing.pub.cache.FriendCache;
import com.dortavo.jsxx.swing.pub.custom.RoundedPanel;
import com.dortavo.jsxx.swing.pub.util.CommonUtils;
import com.dortavo.jsxx.swing.pub.util.ImUtils;
import com.dortavo.jsxx.swing.pub.util.NoticeUtils;
import com.dortavo.jsxx.swing.pub.util.ResUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

@SuppressWarnings({ "serial", "restriction" })
public class MsgPanel extends AbstractView<MsgPresenter>{

	private final ImMsg imMsg;

	/**
	 * 发送者名字
	 */
	private final String senderName;

	// When true the content panel gets a Sender callback, so the message is sent once that panel
	// reports it is ready.
	private boolean autoSend;
	
	// True when the logged-in user sent the message; it puts the avatar and the bubble on the
	// right.
	private final boolean self;
	
	// True when the body holds a system object; such rows show no avatar or name and a centred
	// bubble.
	private final boolean isSys;
	
	/**
	 * 消息状态标签
	 */
	private MsgStatusLabel labStatus;
	
	/**
	 * 消息内容面板
	 */
	private MsgContentPanel mcp;

	public MsgPanel(ImMsg imMsg,String senderName,boolean autoSend) {
		Asserts.warnIfNotEDT();
		this.imMsg = imMsg;
		this.senderName = senderName;
		
		
		String body = imMsg.getContent();
		// A file whose upload did not complete (failed, interrupted, pending or in progress) must
		// be sent again, so auto-send is forced on whatever the caller passed.
		if(hasFileUnupload(body)){
			autoSend = true;
		}
		
		this.autoSend = autoSend;
		this.self = LoginUser.getLowerCaseUserid().equalsIgnoreCase(imMsg.getFrom());
		MsgParse parse = new MsgParse();
		parse.setBody(imMsg.getContent());
		this.isSys = ImUtils.containsNrSys(parse);
		initComponents();
	}
	
	// Returns true only when the body has a file object whose "sta" parameter equals one of the
	// four listed values; no file object or no status gives false, because equals(null) is false.
	private boolean hasFileUnupload(String body){
		NrFile nrFile = ImUtils.findNrFile(body);
		if(nrFile != null){
			String status = nrFile.getParam("sta");
			String[] arr = new String[]{"u_failed","u_interrupted","u_pre","u_ing"};
			for (String it : arr) {
				if(it.equals(status)){
					return true;
				}
			}
		}
		return false;
	}
	
	
	@Override
	public void init() {
		Asserts.warnIfNotEDT();
		super.init();
		// Each step reads the flags set in the constructor and the components created by
		// initComponents, so both must exist before init() runs.
		initTime();
		initIcon();
		initName();
		initPaContent();
		this.addMouseListener(new FocusRequestHandler(this));
		this.validate();
		this.repaint();
	}

	private void initTime() {
		Asserts.warnIfNotEDT();
		long sendTime = imMsg.getSendTime();
		String timeDesc;
		// A message sent today shows only the time, e.g. "16:15:20"; an older one adds month and
		// day, e.g. "05/12 16:15:20".
		if(CommonUtils.isMillisInToday(sendTime)){
			timeDesc = CommonUtils.formatData(sendTime,"HH:mm:ss");
		}else{
			timeDesc = CommonUtils.formatData(sendTime,"MM/dd HH:mm:ss");
		}
		labTime.setText(timeDesc);
	}

	private void initIcon() {
		Asserts.warnIfNotEDT();
		if(isSys){
			paIcon.setVisible(false);
			return;
		}
		ImageIcon icon = ImIcon.createFriendIcon(imMsg.getFrom(), 32, 32,true);
		labIcon.setIcon(icon);
		// Own messages move the avatar panel from the left edge to the right edge of the row.
		if(self){
			remove(paIcon);
			add(paIcon,BorderLayout.LINE_END);
		}
		// Only group messages from other people keep the avatar at the bottom as set in
		// initComponents, and open that person's chat when clicked; every other message aligns it
		// to the top and opens the user info window.
		final boolean friendInQun = imMsg instanceof QunMsg && !self;
		if(!friendInQun){
			labIcon.setVerticalAlignment(SwingConstants.TOP);
		}
		paIcon.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseEntered(MouseEvent e) {
				labIcon.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
			}
			@Override
			public void mouseExited(MouseEvent e) {
				labIcon.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			}
			@Override
			public void mouseClicked(MouseEvent e) {
				IM_Friend f = FriendCache.cache.getFriend(imMsg.getFrom());
				// A sender missing from the friend cache gets a failure notice instead, unless the
				// avatar is the user's own.
				if(f == null && !self){
					NoticeUtils.showFailed(MsgPanel.this, "你们还不是好友。");
				}else if(friendInQun){
					ChatFrame.getInstance().activeChat(f);
				}else{
					Frames.showUserInfoFrame(f);
				}

			}
		});
	}
	private void initName() {
		Asserts.warnIfNotEDT();
		if(isSys){
			paName.setVisible(false);
			return;
		}
		labName.setText(senderName);
		final boolean friendInQun = imMsg instanceof QunMsg && !self;
		// The name line stays only for group messages from other people; for every other message
		// it is removed from paCenter so no empty line remains.
		if(!friendInQun){
			paCenter.remove(paName);
		}
		this.repaint();
		this.validate();
	}
	
	private void initPaContent() {
		Asserts.warnIfNotEDT();
		labStatus = new MsgStatusLabel();
		// Clicking the status label resends only while it shows a failed send; in any other state
		// the click does nothing.
		labStatus.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				if(labStatus.getStauts() == MsgStatusLabel.Stauts.SEND_FAILED){
					//点击重发
					presenter.asynSendMessage();
				}
			}
		});
		MsgContentFactory factory = IMManager.getInstance().getAppProvider().getMsgContentFactory();
		// The content panel gets a Sender only in auto-send mode; with null it has no callback to
		// start a send.
		mcp = factory.createContentPanel(imMsg, autoSend?new Sender():null);
		final int align;
		final Color color;
		// System messages are centred with no bubble pointer; own messages go right with the
		// pointer on the right; others go left with the pointer on the left.
		if(isSys){
			align = FlowLayout.CENTER;
			color = Colors.SYS_MSG_BG;
			mcp.setPointerSize(0);
		}else if(self){
			align = FlowLayout.RIGHT;
			color = Colors.SELF_MSG_BG;
			mcp.setDirection(RoundedPanel.Direction.right);
		}else{
			align = FlowLayout.LEFT;
			color = Colors.FRIEND_MSG_BG;
			mcp.setDirection(RoundedPanel.Direction.left);
		}
		
		

		// File and image bubbles keep a white fill, but their border still takes the colour chosen
		// above.
		if(mcp instanceof FileContentPanel || mcp instanceof ImageContentPanel){
			mcp.setBackground(Color.WHITE);
		}else{
			mcp.setBackground(color);	
		}
		mcp.setBorderColor(color);
		// A 3-pixel gap separates the status label from the bubble, and the label is added first
		// so it sits left of the bubble.
		paContent.setLayout(new FlowLayout(align,3, 0));
		paContent.add(labStatus);
		paContent.add(mcp);
	}
	
	
	// Needs init() to have run, since labStatus is created in initPaContent. SEND_FAILED is
	// dropped while the content panel's readyToSend is false, so no retry icon appears before the
	// content is ready; every other status is shown.
	public void setStatus(MsgStatusLabel.Stauts s){
		Asserts.warnIfNotEDT();
		if(s == MsgStatusLabel.Stauts.SEND_FAILED && mcp != null && !mcp.readyToSend){
			return;
		}
		labStatus.setStauts(s);
	}
	
	// Replaces the message body with the final content from the content panel, then asks the
	// presenter to send. SoundContentPanel calls it from its own constructor, so it can run before
	// mcp is assigned in initPaContent.
	class Sender implements MsgContentPanel.ReadyForSendCallback{
		@Override
		public void onFinish(final String msgContent) {
			MsgPanel.this.getImMsg().setContent(msgContent);
			presenter.asynSendMessage();
		}
	}
	
	@Override
	protected MsgPresenter createPresenter() {
		return new MsgPresenter(this);
	}

	public ImMsg getImMsg() {
		return imMsg;
	}

	public MsgStatusLabel getLabStatus() {
		return labStatus;
	}

	public MsgContentPanel getPaMsgContent() {
		return mcp;
	}
	
	/** This method is called from within the constructor to
	 * initialize the form.
	 */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        paDesc = new JPanel();
        labTime = new JLabel();
        paIcon = new JPanel();
        labIcon = new JLabel();
        paCenter = new JPanel();
        paName = new JPanel();
        labName = new JLabel();
        paContent = new JPanel();

        setBackground(new Color(255, 255, 255));
        setLayout(new BorderLayout());

        paDesc.setBackground(new Color(255, 255, 255));
        // BorderLayout stretches PAGE_START across the full width, so only the 17-pixel height of
        // this size matters.
        paDesc.setPreferredSize(new Dimension(1, 17));
        paDesc.setLayout(new BorderLayout());

        labTime.setBackground(new Color(255, 255, 255));
        labTime.setFont(StyleManager.getInstance().getDefFont());
        labTime.setForeground(new Color(153, 153, 153));
        labTime.setHorizontalAlignment(SwingConstants.CENTER);
        labTime.setText("05/12 16:15:20");
        paDesc.add(labTime, BorderLayout.CENTER);

        add(paDesc, BorderLayout.PAGE_START);

        paIcon.setBackground(new Color(255, 255, 255));
        paIcon.setPreferredSize(new Dimension(32, 1));

        labIcon.setBackground(new Color(255, 255, 255));
        labIcon.setIcon(ResUtils.getImageIcon("def_user_32_32.png"));
        labIcon.setVerticalAlignment(SwingConstants.BOTTOM);
        labIcon.setPreferredSize(new Dimension(32, 35));

        // The stretchable gap before labIcon pushes it to the right edge of the 32-pixel column,
        // and the zero top gap with a growing gap below keeps it at the top.
        GroupLayout paIconLayout = new GroupLayout(paIcon);
        paIcon.setLayout(paIconLayout);
        paIconLayout.setHorizontalGroup(
            paIconLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, paIconLayout.createSequentialGroup()
                .addGap(0, 0, Short.MAX_VALUE)
                .addComponent(labIcon, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE))
        );
        paIconLayout.setVerticalGroup(
            paIconLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(paIconLayout.createSequentialGroup()
                .addGap(0, 0, 0)
                .addComponent(labIcon, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(249, Short.MAX_VALUE))
        );

        // Starts on the left; initIcon moves it to LINE_END for own messages.
        add(paIcon, BorderLayout.LINE_START);

        paCenter.setBackground(new Color(255, 255, 255));
        paCenter.setLayout(new BorderLayout());

        paName.setBackground(new Color(255, 255, 255));
        paName.setPreferredSize(new Dimension(1, 17));
        // Indents the name 10 pixels from the left edge.
        paName.setLayout(new FlowLayout(FlowLayout.LEFT, 10, 0));

        labName.setFont(StyleManager.getInstance().getDefFont());
        labName.setForeground(new Color(153, 153, 153));
        labName.setHorizontalAlignment(SwingConstants.LEFT);
        labName.setText("张九龄");
        labName.setMinimumSize(new Dimension(32, 0));
        paName.add(labName);

        paCenter.add(paName, BorderLayout.PAGE_START);

        paContent.setBackground(new Color(255, 255, 255));
        paCenter.add(paContent, BorderLayout.CENTER);

        add(paCenter, BorderLayout.CENTER);
    }// </editor-fold>//GEN-END:initComponents

    // Variables declaration//GEN-BEGIN:variables
    private JLabel labIcon;
    private JLabel labName;
    private JLabel labTime;
    private JPanel paCenter;
    private JPanel paContent;
    private JPanel paDesc;
    private JPanel paIcon;
    private JPanel paName;
    // End of variables declaration//GEN-END:variables

}
