/*
 * Builds and drives a compose-message dialog with a subject, a salutation, a body, a recipient
 * mode (bulletin to everyone, one user or one user group) and an optional attachment path. The OK
 * button or F3 starts a TimeConsumingTaskExecutor that runs btOk_actionPerformed, which first
 * calls check() and then sendMessage(). check() fills the shared message object and the
 * recvuser/group fields, and getSQLParamDatas reads them back, so check must always run before a
 * send. sendMessage calls a stored function through BaseDAO and, only when an attachment path is
 * set, uploads the file through MessageService under the message id that the function returns.
 */
package com.dortavo.newmsg;

import com.dortavo.lda.BaseDAO;
import com.dortavo.lda.TLDA;
import com.dortavo.lda.TSQLParamData;
import com.dortavo.newmsg.service.MessageService;
import com.dortavo.pub.FileNetTransfer;
import com.dortavo.pub.MyTextField;
import com.dortavo.pub.TAck;
import com.dortavo.pub.TSwingUtil;
import com.dortavo.swing.MyDialogPanel;
import com.dortavo.swing.PanelPopupMenu;
import com.dortavo.swing.ResUtils;
import com.dortavo.swing.TreePopupPanel;
import com.dortavo.thread.TimeConsumingTaskExecutor;

import eb.client.ClientFactory;
import eb.io.IOUtils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.sql.Timestamp;
import java.sql.Types;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Extends MyDialogPanel, whose showDialog, ok and cancel open and close the dialog around this
 * panel.
 */
public class WriteMessagePanel extends MyDialogPanel {

	/**
	 * Created lazily by check and reused on later attempts, so a blank optional field such as the
	 * salutation keeps the value from an earlier attempt instead of clearing it.
	 */
	protected TMessage message = null;
	/**
	 * check keeps group and recvuser mutually exclusive: one user clears group, one group clears
	 * recvuser, and a bulletin clears both.
	 */
	protected String group;
	protected String recvuser;
	protected String title;
	protected String typeStr;

	private BorderLayout borderLayout1 = new BorderLayout();
	private JPanel paBody = new JPanel();
	private JPanel paCmd = new JPanel();
	private JButton btOk = new JButton();
	private JButton btCancel = new JButton();
	private BorderLayout borderLayout2 = new BorderLayout();
	private JScrollPane spContent = new JScrollPane();
	private JTextArea edContent = new JTextArea();
	private JLabel labBt = new JLabel();
	private JTextField edBt = new MyTextField(false,30,12);
	private JLabel labCh = new JLabel();
	private JTextField edCh = new JTextField();
	private JLabel labFsz = new JLabel();
	private JTextField edWriter = new JTextField();
	private JPanel paNorth = new JPanel();
	private JPanel paCh = new JPanel();
	private JPanel paBt = new JPanel();
	private JPanel jPanel1 = new JPanel();
	private BorderLayout borderLayout3 = new BorderLayout();
	private JPanel jPanel6 = new JPanel();
	private BorderLayout borderLayout4 = new BorderLayout();
	private JPanel paFsmb = new JPanel();
	private JPanel paGroup = new JPanel();
	private JPanel paUser = new JPanel();
	private JComboBox cbUserType = new JComboBox();
	private JButton btSelUser = new JButton();
	private JLabel labYh = new JLabel();
	private JButton btSelGroup = new JButton();
	private JLabel labGroup = new JLabel();
	private JTextField edMsgUserGroup = new JTextField();
	private JTextField edMsgUser = new JTextField();
	private JPanel paFj = new JPanel();
	private JLabel labFjdz = new JLabel();
	private JTextField edFjdz = new JTextField();
	private JButton btFjdz = new JButton();
	private JButton btDelFj = new JButton();

	/**
	 * The title pre-fills the salutation field. If jbInit throws, the exception is only printed
	 * and myInit is skipped, so no icons or listeners are attached.
	 */
	public WriteMessagePanel(String title) {
		this.title = title;
		try {
			jbInit();
			myInit();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public WriteMessagePanel() {
		this(null);
	}

	/**
	 * Opens a 600x500 dialog titled for a new message and returns whatever
	 * MyDialogPanel.showDialog returns.
	 */
	public int showDialog(Component parent) {
		return super.showDialog(parent, "发送消息", 600, 500);
	}

	/**
	 * Runs after the constructor, so the reply recipient and subject replace the "ADM" default
	 * that initUI wrote; the mode stays at index 1 (one user).
	 */
	public int showDialog(Component parent, String msgReciver, String subject) {
		edMsgUser.setText(msgReciver);
		edBt.setText(subject);
		return super.showDialog(parent, "回复消息", 600, 500);
	}

	@Override
	public void initFocus() {
		edBt.requestFocus();
	}

	/**
	 * initUI runs before initListener, so its setSelectedIndex(1) fires no combo listener; that is
	 * why it sets panel visibility itself.
	 */
	private void myInit() {
		initUI();
		initListener();
	}

	private void initUI() {
		btOk.setIcon(ResUtils.getImageIcon("send.gif"));
		btCancel.setIcon(ResUtils.getImageIcon("exit.gif"));
		btSelUser.setIcon(ResUtils.getImageIcon("sel.gif"));
		btSelGroup.setIcon(ResUtils.getImageIcon("sel.gif"));

		cbUserType.removeAllItems();
		cbUserType.addItem("公告(发给所有用户)");
		cbUserType.addItem("发给一个用户");
		cbUserType.addItem("发给一个用户群组");

		// Replaces the "ADM" salutation that jbInit set, using the constructor title or an empty
		// string.
		edCh.setText(title == null ? "" : title);
		edWriter.setText(MessageManager.currMsgUser.getUserid());
		edWriter.setEnabled(false);

		// Index 1 matches the second addItem above (one user), so the user row is shown and the
		// group row is hidden to match.
		cbUserType.setSelectedIndex(1);
		setUserVisible(true);
		setGroupVisible(false);
		edMsgUser.setText("ADM");
		
		edFjdz.setEditable(false);
		// Hands these fields to TSwingUtil.initFocus in this order: salutation, subject,
		// attachment browse button, body.
		Component[] comps = {edCh,edBt,btFjdz,edContent};
		TSwingUtil.initFocus(comps);
	}

	/**
	 * Lays out the recipient row in the north, the salutation/subject/attachment grid with the
	 * body in the centre, and the buttons with the read-only writer field in the south.
	 */
	private void jbInit() throws Exception {
		this.setLayout(borderLayout1);

		labFjdz.setText("附件");
		edFjdz.setPreferredSize(new Dimension(250, 21));
		btFjdz.setText("浏览");
		btDelFj.setText("清除附件");
		paFj.setLayout(new FlowLayout(FlowLayout.LEFT));
		paFj.add(labFjdz);
		paFj.add(edFjdz);
		paFj.add(btFjdz);
		paFj.add(btDelFj);

		paBody.setBorder(BorderFactory.createEtchedBorder());
		paBody.setLayout(borderLayout2);
		btOk.setText("确定-F3");
		btCancel.setText("取消-F4");
		spContent.setBorder(BorderFactory.createEtchedBorder());
		edContent.setText("");
		edContent.setLineWrap(true);
		labBt.setText("标题");
		labCh.setText("称呼");
		edBt.setText("");
		edCh.setText("");
		labFsz.setText("发送者");
		edWriter.setText("");
		jPanel1.setLayout(borderLayout3);
		jPanel6.setLayout(borderLayout4);
		btSelUser.setMargin(new Insets(2, 2, 2, 2));
		btSelUser.setText("选择用户...");
		labYh.setText("用户");
		btSelGroup.setMargin(new Insets(2, 2, 2, 2));
		btSelGroup.setText("选择用户群组...");
		labGroup.setText("用户群组");
		edMsgUser.setText("");
		edMsgUserGroup.setText("");
		this.add(paBody, BorderLayout.CENTER);
		this.add(paFsmb, BorderLayout.NORTH);
		paCh.setLayout(new FlowLayout(FlowLayout.LEFT));
		paBt.setLayout(new FlowLayout(FlowLayout.LEFT));
		paFsmb.setLayout(new FlowLayout(FlowLayout.LEFT));
		paGroup.setLayout(new FlowLayout(FlowLayout.LEFT));
		paUser.setLayout(new FlowLayout(FlowLayout.LEFT));
		// Three rows, in order: salutation, subject, attachment.
		paNorth.setLayout(new GridLayout(3,1));
		paNorth.add(paCh);
		paNorth.add(paBt);
		paNorth.add(paFj);
		
		paCh.setLayout(new FlowLayout(FlowLayout.LEFT));
		paCh.add(labCh);
		paCh.add(edCh);
		edCh.setText("ADM");
		edCh.setPreferredSize(new Dimension(120,21));
		edMsgUser.setPreferredSize(new Dimension(60,21));
		edMsgUserGroup.setPreferredSize(new Dimension(60,21));
		paBt.setLayout(new FlowLayout(FlowLayout.LEFT));
		paBt.add(labBt);
		paBt.add(edBt);
		edBt.setPreferredSize(new Dimension(400,21));
		
		paFsmb.add(new JLabel("内容"));
		paFsmb.add(cbUserType, null);
		paFsmb.add(paUser, null);
		paFsmb.add(paGroup, null);
		paGroup.add(labGroup, null);
		paGroup.add(edMsgUserGroup, null);
		paGroup.add(btSelGroup, null);
		paUser.add(labYh, null);
		paUser.add(edMsgUser, null);
		paUser.add(btSelUser, null);
		paBody.add(paNorth, BorderLayout.NORTH);
		paBody.add(spContent, BorderLayout.CENTER);
		spContent.getViewport().add(edContent, null);
		this.add(paCmd, BorderLayout.SOUTH);
		paCmd.add(btOk, null);
		paCmd.add(btCancel, null);
		paCmd.add(labFsz, null);
		paCmd.add(edWriter, null);
	}

	private void initListener() {
		// One action object serves both the click and the F4 binding. WHEN_IN_FOCUSED_WINDOW makes
		// the key work from any component in the window.
		AbstractAction cancel = new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				btCancel_actionPerformed(e);
			}
		};
		btCancel.addActionListener(cancel);
		btCancel.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(
				KeyStroke.getKeyStroke("F4"), "cancel");
		btCancel.getActionMap().put("cancel", cancel);
		
		AbstractAction ok = new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				// The send runs through the executor with this panel. btOk_actionPerformed is
				// passed null because it never reads its event.
				TimeConsumingTaskExecutor exe = new TimeConsumingTaskExecutor(WriteMessagePanel.this){
					@Override
					public Object execute() {
						btOk_actionPerformed(null);
						return null;
					}					
				};
				exe.start();
			}
		};
		btOk.addActionListener(ok);
		btOk.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(
				KeyStroke.getKeyStroke("F3"), "ok");
		btOk.getActionMap().put("ok", ok);
		cbUserType.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				cbUserType_actionPerformed(e);
			}
		});
		btSelUser.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				btSelUser_actionPerformed(e);
			}
		});
		btSelGroup.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				btSelGroup_actionPerformed(e);
			}
		});
		btFjdz.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				String file = TSwingUtil
						.selectExistFile(WriteMessagePanel.this, "*.*","*.*", "选择附件");
				File f = new File(file);
				// The cast to double keeps the fraction. 52,428,800 bytes gives exactly 50.0 and
				// is accepted, but 52,428,801 bytes gives just over 50 and is rejected, while
				// integer division would give 50 and let it through.
				if ((double)f.length()/(1024*1024) > 50) {
					JOptionPane.showMessageDialog(WriteMessagePanel.this,
							"所选附件文件大小不能超过50兆");
					edFjdz.setText("");
				} else {
					edFjdz.setText(file);	
				}
			}
		});
		// Clearing the field makes check store a null fjName, so sendMessage skips the upload.
		btDelFj.addActionListener(new  ActionListener() {
			public void actionPerformed(ActionEvent e) {
				edFjdz.setText("");
			}
		});
	}

	/**
	 * Hides the whole user row as well as its text field.
	 */
	private void setUserVisible(boolean b) {
		paUser.setVisible(b);
		edMsgUser.setVisible(b);
	}

	private void setGroupVisible(boolean b) {
		paGroup.setVisible(b);
		edMsgUserGroup.setVisible(b);
	}

	/**
	 * Indices follow the addItem order in initUI: 0 bulletin, 1 one user, 2 one group; any other
	 * index changes nothing.
	 */
	private void cbUserType_actionPerformed(ActionEvent e) {
		int idx = cbUserType.getSelectedIndex();
		switch (idx) {
		case 0:
			setUserVisible(false);
			setGroupVisible(false);
			break;
		case 1:
			setUserVisible(true);
			setGroupVisible(false);
			break;
		case 2:
			setUserVisible(false);
			setGroupVisible(true);
			break;
		}
	}

	private void btSelUser_actionPerformed(ActionEvent e) {
		final MsgUserTreePopupPanel panel = new MsgUserTreePopupPanel();
		// Only MsgUserBean nodes can be chosen, which is what lets the change listener below cast
		// the selected value without a check.
		panel.setNodeSelectedCheck(new TreePopupPanel.NodeSelectedCheck() {
			public boolean canSelected(int level, Object value) {
				if (value instanceof MsgUserBean) {
					return true;
				}
				return false;
			}
		});
		panel.setPreferredSize(new Dimension(240, 200));
		final PanelPopupMenu popup = new PanelPopupMenu(panel);
		panel.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				// Writes the chosen user id into the recipient field and closes the popup.
				MsgUserBean user = (MsgUserBean) panel.getSelectedValue();
				edMsgUser.setText(user.getUserid());
				popup.setVisible(false);
			}
		});
		panel.init();
		Point p = btSelUser.getLocation();
		// The tree is initialised first, then the current field text is passed as the
		// preselection.
		panel.setSelectedValue(edMsgUser.getText().trim());
		// The button location is relative to paUser, so the popup opens over the select button.
		popup.show(paUser, p.x, p.y);
	}

	private void btSelGroup_actionPerformed(ActionEvent e) {
		// Stores the chosen group's gid as text; any result that is not a MsgUserGroupBean,
		// including null, leaves the field unchanged.
		Object obj = MsgUserGroupTableCache.cache.openFindDlg(this, "");
		if (obj != null && obj instanceof MsgUserGroupBean) {
			MsgUserGroupBean b = (MsgUserGroupBean) obj;
			edMsgUserGroup.setText(String.valueOf(b.getGid()));
		}
	}

	private void btCancel_actionPerformed(ActionEvent e) {
		super.cancel();
	}

	/**
	 * On a zero result the dialog closes through ok(); on any other code it stays open, so the
	 * user can edit and retry with the same message object.
	 */
	private void btOk_actionPerformed(ActionEvent e) {
		if (!check())
			return;
		int r = sendMessage(message);
		if (r == 0) {
			JOptionPane.showMessageDialog(WriteMessagePanel.this, "消息发送成功");
			super.ok();
		} else {
			JOptionPane.showMessageDialog(WriteMessagePanel.this, "消息发送失败");
		}
	}

	/**
	 * Checks the subject first, then the body, then the recipient for the chosen mode, and reports
	 * only the first failure. Salutation and writer are optional and are copied only when
	 * non-blank.
	 */
	private boolean check() {
		if (message == null)
			message = new TMessage();
		String s = edBt.getText().trim();
		if (!"".equals(s)) {
			message.subject = s;
			s = edCh.getText().trim();
			if (!"".equals(s)) {
				message.object = s;
			}
			s = edWriter.getText().trim();
			if (!"".equals(s))
				message.writer = s;
			s = edContent.getText().trim();
			if (!"".equals(s)) {
				message.content = s;
				// Starts as "OTHER" and becomes "BULLETIN" only in the default branch below.
				message.mty = "OTHER";
				int idx = cbUserType.getSelectedIndex();
				switch (idx) {
				case 1:
					s = edMsgUser.getText().trim();
					if (!"".equals(s)) {
						recvuser = s;
						group = null;
					} else {
						JOptionPane.showMessageDialog(this, "用户不能为空");
						return false;
					}
					break;
				case 2:
					s = edMsgUserGroup.getText().trim();
					if (!"".equals(s)) {
						group = s;
						recvuser = null;
					} else {
						JOptionPane.showMessageDialog(this, "用户组不能为空");
						return false;
					}
					break;
				// Reached for index 0, and for any other index outside 1 and 2, so it sends as a
				// bulletin to no specific user or group.
				default:
					group = null;
					recvuser = null;
					message.mty = "BULLETIN";
				}
				// Keeps the untrimmed path text, or null when the field is blank, which decides
				// later whether sendMessage uploads anything.
				message.fjName = (edFjdz.getText() == null || "".equals(edFjdz
						.getText().trim()))  ? null : edFjdz.getText();
				return true;
			} else {
				JOptionPane.showMessageDialog(this, "内容不能为空");
			}
		} else {
			JOptionPane.showMessageDialog(this, "标题不能为空");
		}
		return false;
	}

	/**
	 * Placeholder 1 receives the function result and placeholders 2 to 10 are the inputs built by
	 * getSQLParamDatas.
	 */
	protected String getSql() {
		return "{ ? = call pkg_newmsg.f_send_messages(?,?,?,?,?,?,?,?,?) }";
	}

	/**
	 * Input indices 2 to 10 match the placeholders in getSql. The writer falls back to the current
	 * user id when unset, and writetime is taken from the client clock at the moment of sending.
	 */
	protected TSQLParamData[] getSQLParamDatas(TMessage message) {
		TSQLParamData[] spds = {
				TLDA.genSQLParamItem(2, "subject", Types.VARCHAR,
						message.subject),
				TLDA.genSQLParamItem(3, "type", Types.VARCHAR, message.mty),
				TLDA.genSQLParamItem(4, "content", Types.VARCHAR,
						message.content),
				TLDA.genSQLParamItem(5, "writer", Types.VARCHAR,
						message.writer == null ? MessageManager.currMsgUser
								.getUserid() : message.writer),
				TLDA.genSQLParamItem(6, "writetime", Types.TIMESTAMP,
						new Timestamp(System.currentTimeMillis())),
				TLDA.genSQLParamItem(7, "zno", Types.VARCHAR,
						MessageManager.currMsgUser.getZno()),
				TLDA.genSQLParamItem(8, "object", Types.VARCHAR, message.object),
				TLDA.genSQLParamItem(9, "group", Types.VARCHAR, group),
				TLDA.genSQLParamItem(10, "recvuser", Types.VARCHAR, recvuser), };
		return spds;
	}

	private int sendMessage(TMessage message) {
		String sql = this.getSql();
		TSQLParamData[] spds = getSQLParamDatas(message);
		// Index 1 is the function's return slot, seeded with an Integer; on success its value is
		// read back as the new message id.
		TSQLParamData[] ops = { BaseDAO
				.genSQLParamItem(1, new Integer(0)), };
		try {
			TAck ack = BaseDAO.execStoreProcedure(sql, spds, ops);
			// A non-zero error code is printed and passed back unchanged, and btOk_actionPerformed
			// reports it as a failed send.
			if (ack.errcode != 0) {
				System.out.println(ack.errmsg);
				return ack.errcode;
			} else {
				ops = BaseDAO.getOneOutValues(ack);
				if (message.fjName != null) {
					Integer messageid = (Integer)ops[0].getValue();
					String path = IOUtils.formatFilePath(message.fjName);
					// Keeps the text after the last platform separator of the formatted path, for
					// example "C:\docs\a.txt" becomes "a.txt" on Windows.
					String fileName = path.substring(path.lastIndexOf(File.separator) + 1);
					// A failed upload only shows a dialog; the method still returns 0, so the
					// message counts as sent without its attachment.
					try {
						MessageService service = ClientFactory.createService(MessageService.class);
						service.uploadFj(FileNetTransfer.loadFromFile(path), messageid, fileName);
					} catch (Exception ex) {
						ex.printStackTrace();
						JOptionPane.showMessageDialog(this, "读取附件内容失败\n请确定文件是否存在");
					}
				}
				return 0;
			}
		} catch (Exception ex) {
			TSwingUtil.showException(this, ex);
			ex.printStackTrace();
			return -1;
		}
	}

}
