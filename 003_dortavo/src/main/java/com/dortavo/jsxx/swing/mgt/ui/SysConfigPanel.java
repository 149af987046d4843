/*
 * Builds a settings panel with a left column of five section labels beside a scrolling stack of
 * five section panels, plus reset, submit and cancel buttons below. The constructor builds every
 * component in initComponents, where the check boxes and the path field read their starting values
 * from Preferences. The overridden init then wires the listeners and depends on those components
 * already existing. Labels and the vertical scroll bar are linked both ways: a click on a label or
 * section moves the bar to a fixed value, and each bar change re-highlights a label by the value
 * band it falls in. Submit copies the five check boxes into Preferences and then calls the
 * presenter, while reset clears them and writes the cleared values at once.
 */
package com.dortavo.jsxx.swing.mgt.ui;

import com.dortavo.jsxx.swing.mgt.psr.SysConfigPresenter;
import com.dortavo.jsxx.swing.pub.AbstractView;
import com.dortavo.jsxx.swing.pub.Asserts;
import com.dortavo.jsxx.swing.pub.Colors;
import com.dortavo.jsxx.swing.pub.Frames;
import com.dortavo.jsxx.swing.pub.Preferences;
import com.dortavo.jsxx.swing.pub.StyleManager;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

/**
 * A view tied to a SysConfigPresenter through the AbstractView base; on submit the presenter is
 * reached through the inherited presenter field.
 */
public class SysConfigPanel extends AbstractView<SysConfigPresenter> {

	/**
	 * Hover colour for an unselected label. The hover handlers compare these three colours by
	 * reference, so a label's background should only ever be set to these field instances.
	 */
	private final Color bgMouseEntered = Colors.CHAT_FRAME_BG;
	/**
	 * Colour of unselected labels, the outer panel and the three bottom buttons.
	 */
	private final Color bgMouseExited = Colors.Set_BLUE_BG;
	/**
	 * Marks the selected label and also fills paTotal and every section, so the selected label
	 * shares the colour of the content beside it.
	 */
	private final Color bgMouseClicked = Colors.Set_BG;

	/**
	 * Creates new form SysConfigPanel
	 */
	public SysConfigPanel() {
		// Order matters: initComponents creates every field that addListener dereferences, sBar
		// included. super.init() runs the base implementation, not the init override below, so the
		// listeners are not wired by this constructor.
		Asserts.warnIfNotEDT();
		super.init();
		initComponents();
	}

	/**
	 * Registers the scroll bar and button listeners. It needs the components built in the
	 * constructor, and each extra call adds another copy of every listener, so each handler would
	 * then run more than once per event.
	 */
	@Override
	public void init() {
		Asserts.warnIfNotEDT();
		addListener();
	}

	/**
	 * Supplies the presenter for this view, built around this instance so it can reach the view.
	 */
	@Override
	protected SysConfigPresenter createPresenter() {
		return new SysConfigPresenter(this);
	}

	/**
	 * Preferences are written directly by the chooser and reset handlers, and by onFireSubmit for
	 * the submit button; the password and cancel buttons write nothing.
	 */
	private void addListener() {
		// Runs on every change of the bar's value, whether it comes from the user scrolling or
		// from the setValue calls in the click handlers.
		sBar.addAdjustmentListener(new AdjustmentListener() {

			@Override
			public void adjustmentValueChanged(AdjustmentEvent e) {
				int position = sBar.getValue();
				// Bands: below 100 is login, 100 to 159 is panel, 160 to 199 is voice, and 200 or
				// more is file. For example, 130 falls in the second band and highlights the panel
				// label. No band selects the password label; only the click handlers call
				// choosePassWord.
				if (position < 100) {
					chooseLogin();
				} else if (position >= 100 && position < 160) {
					choosePanel();
				} else if (position >= 160 && position < 200) {
					chooseVoice();
				} else {
					chooseFile();
				}
			}
		});
		// The path field is read-only, so this dialog is the only way to change the folder it
		// shows.
		btChangeFile.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				JFileChooser chooser = new JFileChooser();
				chooser.setApproveButtonText("确定");
				// Opens at the directory stored in Preferences, the same value the path field was
				// filled with.
				chooser.setCurrentDirectory(new File(Preferences.getLastDir()));
				// DIRECTORIES_ONLY keeps the selection a folder, so the stored path is always a
				// directory the user picked.
				chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
				int returnVal = chooser.showOpenDialog(SysConfigPanel.this);
				// Cancelling or closing the dialog returns a different code, leaving both the
				// field and the stored directory unchanged.
				if (returnVal == JFileChooser.APPROVE_OPTION) {
					edFilePath.setText(chooser.getSelectedFile().getPath());
					// Stored at once rather than on submit, so hiding the panel with cancel
					// afterwards does not undo the change.
					Preferences.setLastDir(chooser.getSelectedFile().getPath());
				}
			}
		});

		// Opens the password frame through Frames by its key; this panel keeps no password state
		// of its own.
		btPassWord.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				Frames.showFrame(Frames.Key.modifyPsw);
			}
		});
		// Only hides the panel. The check boxes keep any unsaved edits, and because they are
		// loaded from Preferences only in initComponents, showing the panel again shows those
		// edits rather than the stored values.
		btCancel.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				SysConfigPanel.this.setVisible(false);
			}
		});
		btSubmit.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				SysConfigPanel.this.onFireSubmit();
			}
		});

		// Clears all five check boxes and writes false for each to Preferences immediately,
		// without calling the presenter. The directory in edFilePath and in Preferences is left
		// unchanged.
		btReset.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// Each box is followed by its own setter, so what is on screen and what is stored
				// match after the reset.
				chkAutoStart.setSelected(false);
				Preferences.setSYS_AUTO_START(false);

				chkAutoLogin.setSelected(false);
				Preferences.setSYS_AUTO_LOGIN(false);

				chkQunMute.setSelected(false);
				Preferences.setQunMute(false);

				chkOnTop.setSelected(false);
				Preferences.setPA_ON_TOP(false);

				chkFriendMute.setSelected(false);
				Preferences.setUK_FRIEND_MUTE(false);
			}
		});
	}

	/**
	 * Copies each check box state into its Preferences setter, in the same pairs the reset handler
	 * uses. All five writes finish before presenter.asynJoin() is called. The directory is not
	 * written here because the chooser has already stored it.
	 */
	private void onFireSubmit() {
		Asserts.warnIfNotEDT();
		Preferences.setSYS_AUTO_START(chkAutoStart.isSelected());
		Preferences.setSYS_AUTO_LOGIN(chkAutoLogin.isSelected());
		Preferences.setQunMute(chkQunMute.isSelected());
		Preferences.setPA_ON_TOP(chkOnTop.isSelected());
		Preferences.setUK_FRIEND_MUTE(chkFriendMute.isSelected());

		presenter.asynJoin();
	}

	/**
	 * Gives the login label the selected colour and resets the other four to the unselected
	 * colour. Afterwards exactly one label holds bgMouseClicked, which clears any hover colour
	 * left on the others. The next four methods follow the same pattern for their own label.
	 */
	private void chooseLogin() {
		labLogin.setBackground(bgMouseClicked);
		labPanel.setBackground(bgMouseExited);
		labVoice.setBackground(bgMouseExited);
		labFile.setBackground(bgMouseExited);
		labPassWord.setBackground(bgMouseExited);
	}

	private void choosePanel() {
		labPanel.setBackground(bgMouseClicked);
		labLogin.setBackground(bgMouseExited);
		labVoice.setBackground(bgMouseExited);
		labFile.setBackground(bgMouseExited);
		labPassWord.setBackground(bgMouseExited);
	}

	private void chooseVoice() {
		labVoice.setBackground(bgMouseClicked);
		labLogin.setBackground(bgMouseExited);
		labPanel.setBackground(bgMouseExited);
		labFile.setBackground(bgMouseExited);
		labPassWord.setBackground(bgMouseExited);
	}

	private void chooseFile() {
		labFile.setBackground(bgMouseClicked);
		labLogin.setBackground(bgMouseExited);
		labPanel.setBackground(bgMouseExited);
		labVoice.setBackground(bgMouseExited);
		labPassWord.setBackground(bgMouseExited);
	}

	/**
	 * Called only from the password label and password section click handlers.
	 */
	private void choosePassWord() {
		labPassWord.setBackground(bgMouseClicked);
		labLogin.setBackground(bgMouseExited);
		labPanel.setBackground(bgMouseExited);
		labVoice.setBackground(bgMouseExited);
		labFile.setBackground(bgMouseExited);
	}

	/**
	 * This method is called from within the constructor to initialize the form.
	 */
	@SuppressWarnings("unchecked")
	// <editor-fold defaultstate="collapsed" desc="Generated Code">
	private void initComponents() {

		// Every component is created before any is configured, so the layouts below can add
		// components whose fields are assigned later in this list.
		labLogin = new JLabel();
		btReset = new JButton();
		btSubmit = new JButton();
		btCancel = new JButton();
		jScrollPane2 = new JScrollPane();
		paTotal = new JPanel();
		paLogin = new JPanel();
		chkAutoStart = new JCheckBox();
		chkAutoLogin = new JCheckBox();
		labLoginIn = new JLabel();
		paPanel = new JPanel();
		chkOnTop = new JCheckBox();
		labPanelIn = new JLabel();
		paVoice = new JPanel();
		chkQunMute = new JCheckBox();
		chkFriendMute = new JCheckBox();
		labVoiceIn = new JLabel();
		paFile = new JPanel();
		labFilePath = new JLabel();
		edFilePath = new JTextField();
		labFileIn = new JLabel();
		btChangeFile = new JButton();
		paPassWord = new JPanel();
		btPassWord = new JButton();
		labPassWordIn = new JLabel();
		labPanel = new JLabel();
		labVoice = new JLabel();
		labFile = new JLabel();
		labPassWord = new JLabel();

		// The outer panel uses the unselected colour, so unselected labels and the buttons blend
		// into it.
		setBackground(bgMouseExited);

		// Login starts selected, matching the bar's starting position, which lies in the login
		// band.
		labLogin.setBackground(bgMouseClicked);
		labLogin.setFont(new Font("宋体", Font.PLAIN, 14)); // NOI18N
		labLogin.setText("  登录");
		// A JLabel is not opaque by default and would not paint its background, so the selection
		// and hover colours need this; the other four labels set it too.
		labLogin.setOpaque(true);
		// Hover changes colour only while the label is unselected; a click selects login and
		// scrolls the bar to its minimum.
		labLogin.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent evt) {
				labLoginMouseClicked(evt);
			}

			public void mouseEntered(MouseEvent evt) {
				labLoginMouseEntered(evt);
			}

			public void mouseExited(MouseEvent evt) {
				labLoginMouseExited(evt);
			}
		});

		btReset.setBackground(bgMouseExited);
		btReset.setFont(new Font("宋体", Font.PLAIN, 14)); // NOI18N
		btReset.setText("恢复默认");

		btSubmit.setBackground(bgMouseExited);
		btSubmit.setFont(new Font("宋体", Font.PLAIN, 14)); // NOI18N
		btSubmit.setText("确定");

		btCancel.setBackground(bgMouseExited);
		btCancel.setFont(new Font("宋体", Font.PLAIN, 14)); // NOI18N
		btCancel.setText("取消");

		jScrollPane2.setBorder(null);
		// The outer horizontal layout uses this preferred width of 542. The height is replaced by
		// the fixed 260 that the outer vertical group assigns to the scroll pane.
		jScrollPane2.setPreferredSize(new Dimension(542, 360));
		jScrollPane2.setRequestFocusEnabled(false);

		// paTotal and every section use the selected colour, which matches the highlighted label.
		paTotal.setBackground(bgMouseClicked);
		paTotal.setBorder(null);

		paLogin.setBackground(bgMouseClicked);
		// A click on the empty area of a section selects it the same way its label does. Clicks on
		// the check boxes go to those components instead, because Swing delivers mouse events to
		// the deepest component that listens for them.
		paLogin.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent evt) {
				paLoginMouseClicked(evt);
			}
		});

		chkAutoStart.setBackground(bgMouseClicked);
		// Initial states are read from Preferences only here, at construction; later changes to
		// Preferences are not shown until a new panel is built.
		chkAutoStart.setSelected(Preferences.isSYS_AUTO_START());
		chkAutoStart.setText("开机自启动");

		chkAutoLogin.setBackground(bgMouseClicked);
		chkAutoLogin.setSelected(Preferences.isSYS_AUTO_LOGIN());
		chkAutoLogin.setText("启动时自动登录");

		labLoginIn.setFont(new Font("宋体", Font.PLAIN, 14)); // NOI18N
		labLoginIn.setText("登录：");

		// Horizontally: a 28-pixel indent, the label, a 47-pixel gap, then the two check boxes in
		// a left-aligned column. The trailing container gap absorbs any extra width.
		javax.swing.GroupLayout paLoginLayout = new javax.swing.GroupLayout(
				paLogin);
		paLogin.setLayout(paLoginLayout);
		paLoginLayout
				.setHorizontalGroup(paLoginLayout
						.createParallelGroup(
								javax.swing.GroupLayout.Alignment.LEADING)
						.addGroup(
								paLoginLayout
										.createSequentialGroup()
										.addGap(28, 28, 28)
										.addComponent(labLoginIn,
												javax.swing.GroupLayout.PREFERRED_SIZE,
												52,
												javax.swing.GroupLayout.PREFERRED_SIZE)
										.addGap(47, 47, 47)
										.addGroup(
												paLoginLayout
														.createParallelGroup(
																javax.swing.GroupLayout.Alignment.LEADING)
														.addComponent(
																chkAutoStart,
																javax.swing.GroupLayout.PREFERRED_SIZE,
																244,
																javax.swing.GroupLayout.PREFERRED_SIZE)
														.addComponent(
																chkAutoLogin,
																javax.swing.GroupLayout.PREFERRED_SIZE,
																180,
																javax.swing.GroupLayout.PREFERRED_SIZE))
										.addContainerGap(
												javax.swing.GroupLayout.DEFAULT_SIZE,
												Short.MAX_VALUE)));
		// Vertically, the first box shares a baseline row with the label, a flexible gap of 27
		// pixels or more sets the second box apart, and 20 pixels close the section.
		paLoginLayout
				.setVerticalGroup(paLoginLayout
						.createParallelGroup(
								javax.swing.GroupLayout.Alignment.LEADING)
						.addGroup(
								paLoginLayout
										.createSequentialGroup()
										.addContainerGap()
										.addGroup(
												paLoginLayout
														.createParallelGroup(
																javax.swing.GroupLayout.Alignment.BASELINE)
														.addComponent(
																chkAutoStart,
																javax.swing.GroupLayout.PREFERRED_SIZE,
																24,
																javax.swing.GroupLayout.PREFERRED_SIZE)
														.addComponent(
																labLoginIn,
																javax.swing.GroupLayout.PREFERRED_SIZE,
																24,
																javax.swing.GroupLayout.PREFERRED_SIZE))
										.addPreferredGap(
												javax.swing.LayoutStyle.ComponentPlacement.RELATED,
												27, Short.MAX_VALUE)
										.addComponent(chkAutoLogin)
										.addGap(20, 20, 20)));

		paPanel.setBackground(bgMouseClicked);
		paPanel.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent evt) {
				paPanelMouseClicked(evt);
			}
		});

		chkOnTop.setBackground(bgMouseClicked);
		chkOnTop.setSelected(Preferences.isPA_ON_TOP());
		chkOnTop.setText("始终显示在最前端");

		labPanelIn.setFont(new Font("宋体", Font.PLAIN, 14)); // NOI18N
		labPanelIn.setText("面板：");

		javax.swing.GroupLayout paPanelLayout = new javax.swing.GroupLayout(
				paPanel);
		paPanel.setLayout(paPanelLayout);
		// Same pattern as the login section, with one check box and a 57-pixel gap after the
		// label.
		paPanelLayout
				.setHorizontalGroup(paPanelLayout
						.createParallelGroup(
								javax.swing.GroupLayout.Alignment.LEADING)
						.addGroup(
								paPanelLayout
										.createSequentialGroup()
										.addGap(28, 28, 28)
										.addComponent(labPanelIn)
										.addGap(57, 57, 57)
										.addComponent(chkOnTop,
												javax.swing.GroupLayout.PREFERRED_SIZE,
												221,
												javax.swing.GroupLayout.PREFERRED_SIZE)
										.addContainerGap(
												javax.swing.GroupLayout.DEFAULT_SIZE,
												Short.MAX_VALUE)));
		paPanelLayout
				.setVerticalGroup(paPanelLayout
						.createParallelGroup(
								javax.swing.GroupLayout.Alignment.LEADING)
						.addGroup(
								paPanelLayout
										.createSequentialGroup()
										.addContainerGap()
										.addGroup(
												paPanelLayout
														.createParallelGroup(
																javax.swing.GroupLayout.Alignment.BASELINE)
														.addComponent(
																chkOnTop)
														.addComponent(labPanelIn))
										.addContainerGap(25, Short.MAX_VALUE)));

		paVoice.setBackground(bgMouseClicked);
		paVoice.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent evt) {
				paVoiceMouseClicked(evt);
			}
		});

		chkQunMute.setBackground(bgMouseClicked);
		chkQunMute.setSelected(Preferences.isQunMute());
		chkQunMute.setText("群消息全部静音");

		chkFriendMute.setBackground(bgMouseClicked);
		chkFriendMute.setSelected(Preferences.isUK_FRIEND_MUTE());
		chkFriendMute.setText("好友消息全部静音");

		labVoiceIn.setFont(new Font("宋体", Font.PLAIN, 14)); // NOI18N
		labVoiceIn.setText("声音：");

		javax.swing.GroupLayout paVoiceLayout = new javax.swing.GroupLayout(
				paVoice);
		paVoice.setLayout(paVoiceLayout);
		// Two stacked mute check boxes, each fixed at 192 pixels wide, placed 55 pixels right of
		// the label.
		paVoiceLayout
				.setHorizontalGroup(paVoiceLayout
						.createParallelGroup(
								javax.swing.GroupLayout.Alignment.LEADING)
						.addGroup(
								paVoiceLayout
										.createSequentialGroup()
										.addGap(29, 29, 29)
										.addComponent(labVoiceIn)
										.addGap(55, 55, 55)
										.addGroup(
												paVoiceLayout
														.createParallelGroup(
																javax.swing.GroupLayout.Alignment.LEADING)
														.addComponent(
																chkQunMute,
																javax.swing.GroupLayout.PREFERRED_SIZE,
																192,
																javax.swing.GroupLayout.PREFERRED_SIZE)
														.addComponent(
																chkFriendMute,
																javax.swing.GroupLayout.PREFERRED_SIZE,
																192,
																javax.swing.GroupLayout.PREFERRED_SIZE))
										.addContainerGap(
												javax.swing.GroupLayout.DEFAULT_SIZE,
												Short.MAX_VALUE)));
		paVoiceLayout
				.setVerticalGroup(paVoiceLayout
						.createParallelGroup(
								javax.swing.GroupLayout.Alignment.LEADING)
						.addGroup(
								paVoiceLayout
										.createSequentialGroup()
										.addContainerGap()
										.addGroup(
												paVoiceLayout
														.createParallelGroup(
																javax.swing.GroupLayout.Alignment.BASELINE)
														.addComponent(
																chkQunMute)
														.addComponent(labVoiceIn))
										.addPreferredGap(
												javax.swing.LayoutStyle.ComponentPlacement.RELATED,
												33, Short.MAX_VALUE)
										.addComponent(chkFriendMute)
										.addGap(21, 21, 21)));

		paFile.setBackground(bgMouseClicked);
		paFile.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent evt) {
				paFileMouseClicked(evt);
			}
		});

		// The prompt uses the shared default font from StyleManager, while the other labels use a
		// fixed 14-point font.
		labFilePath.setFont(StyleManager.getInstance().getDefFont()); // NOI18N
		labFilePath.setText("默认把接收到的文件保存到此文件夹中：");

		// Read-only: the text changes only through the chooser opened by btChangeFile.
		edFilePath.setEditable(false);
		edFilePath.setText(Preferences.getLastDir());

		labFileIn.setFont(new Font("宋体", Font.PLAIN, 14)); // NOI18N
		labFileIn.setText("文件：");

		btChangeFile.setBackground(bgMouseClicked);
		btChangeFile.setText("更改目录");

		javax.swing.GroupLayout paFileLayout = new javax.swing.GroupLayout(
				paFile);
		paFile.setLayout(paFileLayout);
		// The prompt and the change button share one row, with 21 pixels after the button. The
		// path field below stretches to the full width of that row.
		paFileLayout
				.setHorizontalGroup(paFileLayout
						.createParallelGroup(
								javax.swing.GroupLayout.Alignment.LEADING)
						.addGroup(
								javax.swing.GroupLayout.Alignment.TRAILING,
								paFileLayout
										.createSequentialGroup()
										.addGap(29, 29, 29)
										.addComponent(labFileIn)
										.addGap(56, 56, 56)
										.addGroup(
												paFileLayout
														.createParallelGroup(
																javax.swing.GroupLayout.Alignment.LEADING)
														.addGroup(
																paFileLayout
																		.createSequentialGroup()
																		.addComponent(
																				labFilePath)
																		.addPreferredGap(
																				javax.swing.LayoutStyle.ComponentPlacement.RELATED,
																				29,
																				Short.MAX_VALUE)
																		.addComponent(
																				btChangeFile)
																		.addGap(21,
																				21,
																				21))
														.addComponent(
																edFilePath))));
		// A zero top gap, unlike the other sections, puts the file row at the top edge of its
		// section; 18 pixels sit below the path field.
		paFileLayout
				.setVerticalGroup(paFileLayout
						.createParallelGroup(
								javax.swing.GroupLayout.Alignment.LEADING)
						.addGroup(
								paFileLayout
										.createSequentialGroup()
										.addGap(0, 0, 0)
										.addGroup(
												paFileLayout
														.createParallelGroup(
																javax.swing.GroupLayout.Alignment.BASELINE)
														.addComponent(
																labFilePath,
																javax.swing.GroupLayout.PREFERRED_SIZE,
																23,
																javax.swing.GroupLayout.PREFERRED_SIZE)
														.addComponent(labFileIn)
														.addComponent(
																btChangeFile))
										.addPreferredGap(
												javax.swing.LayoutStyle.ComponentPlacement.RELATED,
												31, Short.MAX_VALUE)
										.addComponent(
												edFilePath,
												javax.swing.GroupLayout.PREFERRED_SIZE,
												javax.swing.GroupLayout.DEFAULT_SIZE,
												javax.swing.GroupLayout.PREFERRED_SIZE)
										.addGap(18, 18, 18)));

		paPassWord.setBackground(bgMouseClicked);
		paPassWord.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent evt) {
				paPassWordMouseClicked(evt);
			}
		});

		btPassWord.setBackground(bgMouseClicked);
		btPassWord.setFont(new Font("宋体", Font.PLAIN, 14)); // NOI18N
		btPassWord.setText("修改密码");

		labPassWordIn.setFont(new Font("宋体", Font.PLAIN, 14)); // NOI18N
		labPassWordIn.setText("密码：");

		javax.swing.GroupLayout paPassWordLayout = new javax.swing.GroupLayout(
				paPassWord);
		paPassWord.setLayout(paPassWordLayout);
		// One row: the label at a 27-pixel indent, then the password button 57 pixels to its
		// right.
		paPassWordLayout.setHorizontalGroup(paPassWordLayout
				.createParallelGroup(
						javax.swing.GroupLayout.Alignment.LEADING).addGroup(
						paPassWordLayout
								.createSequentialGroup()
								.addGap(27, 27, 27)
								.addComponent(labPassWordIn)
								.addGap(57, 57, 57)
								.addComponent(btPassWord)
								.addContainerGap(
										javax.swing.GroupLayout.DEFAULT_SIZE,
										Short.MAX_VALUE)));
		// The single row sits 38 pixels below the top, with a flexible bottom gap of at least 37
		// pixels.
		paPassWordLayout
				.setVerticalGroup(paPassWordLayout
						.createParallelGroup(
								javax.swing.GroupLayout.Alignment.LEADING)
						.addGroup(
								paPassWordLayout
										.createSequentialGroup()
										.addGap(38, 38, 38)
										.addGroup(
												paPassWordLayout
														.createParallelGroup(
																javax.swing.GroupLayout.Alignment.BASELINE)
														.addComponent(btPassWord)
														.addComponent(
																labPassWordIn))
										.addContainerGap(37, Short.MAX_VALUE)));

		javax.swing.GroupLayout paTotalLayout = new javax.swing.GroupLayout(
				paTotal);
		paTotal.setLayout(paTotalLayout);
		// The parallel group is created non-resizable (false), and each section may grow to
		// Short.MAX_VALUE, so all five are stretched to the widest section's preferred width. The
		// trailing zero gap leaves no right margin.
		paTotalLayout
				.setHorizontalGroup(paTotalLayout
						.createParallelGroup(
								javax.swing.GroupLayout.Alignment.LEADING)
						.addGroup(
								paTotalLayout
										.createSequentialGroup()
										.addGroup(
												paTotalLayout
														.createParallelGroup(
																javax.swing.GroupLayout.Alignment.LEADING,
																false)
														.addComponent(
																paVoice,
																javax.swing.GroupLayout.DEFAULT_SIZE,
																javax.swing.GroupLayout.DEFAULT_SIZE,
																Short.MAX_VALUE)
														.addComponent(
																paFile,
																javax.swing.GroupLayout.DEFAULT_SIZE,
																javax.swing.GroupLayout.DEFAULT_SIZE,
																Short.MAX_VALUE)
														.addComponent(
																paPassWord,
																javax.swing.GroupLayout.DEFAULT_SIZE,
																javax.swing.GroupLayout.DEFAULT_SIZE,
																Short.MAX_VALUE)
														.addComponent(
																paPanel,
																javax.swing.GroupLayout.DEFAULT_SIZE,
																javax.swing.GroupLayout.DEFAULT_SIZE,
																Short.MAX_VALUE)
														.addComponent(
																paLogin,
																javax.swing.GroupLayout.DEFAULT_SIZE,
																javax.swing.GroupLayout.DEFAULT_SIZE,
																Short.MAX_VALUE))
										.addGap(0, 0, 0)));
		// Sections are stacked in the same order as the side labels, each at its preferred height
		// with no gaps, so the file and password sections sit at the bottom of the scrolled
		// content.
		paTotalLayout
				.setVerticalGroup(paTotalLayout
						.createParallelGroup(
								javax.swing.GroupLayout.Alignment.LEADING)
						.addGroup(
								paTotalLayout
										.createSequentialGroup()
										.addComponent(
												paLogin,
												javax.swing.GroupLayout.PREFERRED_SIZE,
												javax.swing.GroupLayout.DEFAULT_SIZE,
												javax.swing.GroupLayout.PREFERRED_SIZE)
										.addGap(0, 0, 0)
										.addComponent(
												paPanel,
												javax.swing.GroupLayout.PREFERRED_SIZE,
												javax.swing.GroupLayout.DEFAULT_SIZE,
												javax.swing.GroupLayout.PREFERRED_SIZE)
										.addGap(0, 0, 0)
										.addComponent(
												paVoice,
												javax.swing.GroupLayout.PREFERRED_SIZE,
												javax.swing.GroupLayout.DEFAULT_SIZE,
												javax.swing.GroupLayout.PREFERRED_SIZE)
										.addGap(0, 0, 0)
										.addComponent(
												paFile,
												javax.swing.GroupLayout.PREFERRED_SIZE,
												javax.swing.GroupLayout.DEFAULT_SIZE,
												javax.swing.GroupLayout.PREFERRED_SIZE)
										.addGap(0, 0, 0)
										.addComponent(
												paPassWord,
												javax.swing.GroupLayout.PREFERRED_SIZE,
												javax.swing.GroupLayout.DEFAULT_SIZE,
												javax.swing.GroupLayout.PREFERRED_SIZE)
										.addGap(0, 0, 0)));

		// paTotal becomes the scrolled content; sBar, assigned at the end of this method, is this
		// scroll pane's vertical bar.
		jScrollPane2.setViewportView(paTotal);

		// The remaining four labels start in the unselected colour and use the same opacity and
		// three-event listener pattern as login.
		labPanel.setBackground(bgMouseExited);
		labPanel.setFont(new Font("宋体", Font.PLAIN, 14)); // NOI18N
		labPanel.setText("  面板");
		labPanel.setOpaque(true);
		labPanel.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent evt) {
				labPanelMouseClicked(evt);
			}

			public void mouseEntered(MouseEvent evt) {
				labPanelMouseEntered(evt);
			}

			public void mouseExited(MouseEvent evt) {
				labPanelMouseExited(evt);
			}
		});

		labVoice.setBackground(bgMouseExited);
		labVoice.setFont(new Font("宋体", Font.PLAIN, 14)); // NOI18N
		labVoice.setText("  声音");
		labVoice.setOpaque(true);
		labVoice.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent evt) {
				labVoiceMouseClicked(evt);
			}

			public void mouseEntered(MouseEvent evt) {
				labVoiceMouseEntered(evt);
			}

			public void mouseExited(MouseEvent evt) {
				labVoiceMouseExited(evt);
			}
		});

		labFile.setBackground(bgMouseExited);
		labFile.setFont(new Font("宋体", Font.PLAIN, 14)); // NOI18N
		labFile.setText("  文件");
		labFile.setOpaque(true);
		labFile.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent evt) {
				labFileMouseClicked(evt);
			}

			public void mouseEntered(MouseEvent evt) {
				labFileMouseEntered(evt);
			}

			public void mouseExited(MouseEvent evt) {
				labFileMouseExited(evt);
			}
		});

		labPassWord.setBackground(bgMouseExited);
		labPassWord.setFont(new Font("宋体", Font.PLAIN, 14)); // NOI18N
		labPassWord.setText("  安全");
		labPassWord.setOpaque(true);
		labPassWord.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent evt) {
				labPassWordMouseClicked(evt);
			}

			public void mouseEntered(MouseEvent evt) {
				labPassWordMouseEntered(evt);
			}

			public void mouseExited(MouseEvent evt) {
				labPassWordMouseExited(evt);
			}
		});

		// Outer layout: the column of side labels sits directly left of the scroll pane, and the
		// three buttons form a right-aligned row beneath both.
		javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
		this.setLayout(layout);
		// Each label is 83 pixels wide. With the scroll pane at its 542-pixel preferred width, the
		// top row is 83 + 0 + 542 = 625 pixels. The button row is pushed right by a flexible
		// container gap, with 32 and 26 pixels between the buttons and 34 after the last one.
		layout.setHorizontalGroup(layout
				.createParallelGroup(
						javax.swing.GroupLayout.Alignment.LEADING)
				.addGroup(
						javax.swing.GroupLayout.Alignment.TRAILING,
						layout.createSequentialGroup()
								.addGroup(
										layout.createParallelGroup(
												javax.swing.GroupLayout.Alignment.LEADING)
										.addComponent(labLogin,
												javax.swing.GroupLayout.PREFERRED_SIZE,
												83,
												javax.swing.GroupLayout.PREFERRED_SIZE)
										.addComponent(labPanel,
												javax.swing.GroupLayout.PREFERRED_SIZE,
												83,
												javax.swing.GroupLayout.PREFERRED_SIZE)
										.addGroup(
												layout.createParallelGroup(
														javax.swing.GroupLayout.Alignment.TRAILING)
														.addComponent(
																labFile,
																javax.swing.GroupLayout.PREFERRED_SIZE,
																83,
																javax.swing.GroupLayout.PREFERRED_SIZE)
														.addComponent(
																labVoice,
																javax.swing.GroupLayout.PREFERRED_SIZE,
																83,
																javax.swing.GroupLayout.PREFERRED_SIZE))
										.addComponent(
												labPassWord,
												javax.swing.GroupLayout.Alignment.TRAILING,
												javax.swing.GroupLayout.PREFERRED_SIZE,
												83,
												javax.swing.GroupLayout.PREFERRED_SIZE))
								.addGap(0, 0, 0)
								.addComponent(jScrollPane2,
										javax.swing.GroupLayout.PREFERRED_SIZE,
										javax.swing.GroupLayout.DEFAULT_SIZE,
										javax.swing.GroupLayout.PREFERRED_SIZE))
				.addGroup(
						javax.swing.GroupLayout.Alignment.TRAILING,
						layout.createSequentialGroup()
								.addContainerGap(
										javax.swing.GroupLayout.DEFAULT_SIZE,
										Short.MAX_VALUE)
								.addComponent(btReset)
								.addGap(32, 32, 32)
								.addComponent(btSubmit)
								.addGap(26, 26, 26)
								.addComponent(btCancel)
								.addGap(34, 34, 34)));
		// The labels stack at 30 pixels each, 150 in total, beside the scroll pane fixed at 260.
		// The scroll pane column, followed by an unrelated-size gap, is the taller one, so it sets
		// where the baseline-aligned buttons start; 13 pixels close the bottom.
		layout.setVerticalGroup(layout
				.createParallelGroup(
						javax.swing.GroupLayout.Alignment.LEADING)
				.addGroup(
						layout.createSequentialGroup()
								.addGroup(
										layout.createParallelGroup(
												javax.swing.GroupLayout.Alignment.LEADING)
												.addGroup(
														layout.createSequentialGroup()
																.addComponent(
																		labLogin,
																		javax.swing.GroupLayout.PREFERRED_SIZE,
																		30,
																		javax.swing.GroupLayout.PREFERRED_SIZE)
																.addGap(0, 0, 0)
																.addComponent(
																		labPanel,
																		javax.swing.GroupLayout.PREFERRED_SIZE,
																		30,
																		javax.swing.GroupLayout.PREFERRED_SIZE)
																.addGap(0, 0, 0)
																.addComponent(
																		labVoice,
																		javax.swing.GroupLayout.PREFERRED_SIZE,
																		30,
																		javax.swing.GroupLayout.PREFERRED_SIZE)
																.addGap(0, 0, 0)
																.addComponent(
																		labFile,
																		javax.swing.GroupLayout.PREFERRED_SIZE,
																		30,
																		javax.swing.GroupLayout.PREFERRED_SIZE)
																.addGap(0, 0, 0)
																.addComponent(
																		labPassWord,
																		javax.swing.GroupLayout.PREFERRED_SIZE,
																		30,
																		javax.swing.GroupLayout.PREFERRED_SIZE)
																.addGap(0, 0,
																		Short.MAX_VALUE))
												.addGroup(
														layout.createSequentialGroup()
																.addComponent(
																		jScrollPane2,
																		javax.swing.GroupLayout.PREFERRED_SIZE,
																		260,
																		javax.swing.GroupLayout.PREFERRED_SIZE)
																.addPreferredGap(
																		javax.swing.LayoutStyle.ComponentPlacement.UNRELATED,
																		javax.swing.GroupLayout.DEFAULT_SIZE,
																		Short.MAX_VALUE)))
								.addGroup(
										layout.createParallelGroup(
												javax.swing.GroupLayout.Alignment.BASELINE)
												.addComponent(btReset)
												.addComponent(btSubmit)
												.addComponent(btCancel))
								.addGap(13, 13, 13)));

		// Assigned last, once the scroll pane exists. addListener and every click handler
		// dereference sBar, so calling them before this point would throw a NullPointerException.
		sBar = jScrollPane2.getVerticalScrollBar();
		// An arrow click moves 32 units, so starting from 0 it takes four clicks (128) to pass 100
		// and enter the panel band, while three clicks reach only 96.
		sBar.setUnitIncrement(32);
	}// </editor-fold>

	/**
	 * The != test compares references. It works because a selected label's background is the very
	 * bgMouseClicked instance set by the choose methods, so a selected label keeps its colour
	 * under hover.
	 */
	private void labPanelMouseEntered(MouseEvent evt) {
		if (labPanel.getBackground() != bgMouseClicked) {
			labPanel.setBackground(bgMouseEntered);
		}
	}

	/**
	 * Restores the unselected colour on exit, again leaving a selected label untouched.
	 */
	private void labPanelMouseExited(MouseEvent evt) {
		if (labPanel.getBackground() != bgMouseClicked) {
			labPanel.setBackground(bgMouseExited);
		}
	}

	/**
	 * Same hover rule as for the panel label, applied to the voice label.
	 */
	private void labVoiceMouseEntered(MouseEvent evt) {
		if (labVoice.getBackground() != bgMouseClicked) {
			labVoice.setBackground(bgMouseEntered);
		}
	}

	private void labVoiceMouseExited(MouseEvent evt) {
		if (labVoice.getBackground() != bgMouseClicked) {
			labVoice.setBackground(bgMouseExited);
		}
	}

	private void labFileMouseEntered(MouseEvent evt) {
		if (labFile.getBackground() != bgMouseClicked) {
			labFile.setBackground(bgMouseEntered);
		}
	}

	private void labFileMouseExited(MouseEvent evt) {
		if (labFile.getBackground() != bgMouseClicked) {
			labFile.setBackground(bgMouseExited);
		}
	}

	/**
	 * Same hover rule, applied to the password label.
	 */
	private void labPassWordMouseEntered(MouseEvent evt) {
		if (labPassWord.getBackground() != bgMouseClicked) {
			labPassWord.setBackground(bgMouseEntered);
		}
	}

	private void labPassWordMouseExited(MouseEvent evt) {
		if (labPassWord.getBackground() != bgMouseClicked) {
			labPassWord.setBackground(bgMouseExited);
		}
	}

	/**
	 * Selects login and scrolls to the bar's minimum, which lies in the login band.
	 */
	private void labLoginMouseClicked(MouseEvent evt) {
		chooseLogin();
		sBar.setValue(sBar.getMinimum());
	}

	/**
	 * 100 is the lowest value the scroll listener maps to the panel band.
	 */
	private void labPanelMouseClicked(MouseEvent evt) {
		choosePanel();
		sBar.setValue(100);
	}

	/**
	 * 160 is the lowest value the scroll listener maps to the voice band.
	 */
	private void labVoiceMouseClicked(MouseEvent evt) {
		chooseVoice();
		sBar.setValue(160);
	}

	/**
	 * Setting the maximum scrolls to the bottom, because the bar's model clamps the value to the
	 * maximum minus the visible extent.
	 */
	private void labFileMouseClicked(MouseEvent evt) {
		chooseFile();
		sBar.setValue(sBar.getMaximum());
	}

	/**
	 * Also scrolls to the bottom, since the password section is the last one in paTotal.
	 */
	private void labPassWordMouseClicked(MouseEvent evt) {
		choosePassWord();
		sBar.setValue(sBar.getMaximum());
	}

	/**
	 * Same hover rule as the other labels, applied to login.
	 */
	private void labLoginMouseEntered(MouseEvent evt) {
		if (labLogin.getBackground() != bgMouseClicked) {
			labLogin.setBackground(bgMouseEntered);
		}
	}

	private void labLoginMouseExited(MouseEvent evt) {
		if (labLogin.getBackground() != bgMouseClicked) {
			labLogin.setBackground(bgMouseExited);
		}
	}

	/**
	 * Each section click mirrors the click on the matching label, with the same selection and the
	 * same scroll target.
	 */
	private void paLoginMouseClicked(MouseEvent evt) {
		chooseLogin();
		sBar.setValue(sBar.getMinimum());
	}

	private void paPanelMouseClicked(MouseEvent evt) {
		choosePanel();
		sBar.setValue(100);
	}

	private void paVoiceMouseClicked(MouseEvent evt) {
		chooseVoice();
		sBar.setValue(160);
	}

	private void paFileMouseClicked(MouseEvent evt) {
		chooseFile();
		sBar.setValue(sBar.getMaximum());
	}

	/**
	 * Like the password label click: selects the password label, then scrolls to the bottom.
	 */
	private void paPassWordMouseClicked(MouseEvent evt) {
		choosePassWord();
		sBar.setValue(sBar.getMaximum());
	}

	// Variables declaration
	private javax.swing.JButton btCancel;
	private javax.swing.JButton btChangeFile;
	private javax.swing.JButton btPassWord;
	private javax.swing.JButton btReset;
	private javax.swing.JButton btSubmit;
	private javax.swing.JCheckBox chkAutoLogin;
	private javax.swing.JCheckBox chkAutoStart;
	private javax.swing.JCheckBox chkFriendMute;
	private javax.swing.JCheckBox chkOnTop;
	private javax.swing.JCheckBox chkQunMute;
	/**
	 * Shows the receive directory; it is filled from Preferences at construction and afterwards
	 * only by the chooser.
	 */
	private javax.swing.JTextField edFilePath;
	private javax.swing.JScrollPane jScrollPane2;
	private javax.swing.JLabel labFile;
	private javax.swing.JLabel labFileIn;
	private javax.swing.JLabel labFilePath;
	private javax.swing.JLabel labLogin;
	private javax.swing.JLabel labLoginIn;
	private javax.swing.JLabel labPanel;
	private javax.swing.JLabel labPanelIn;
	private javax.swing.JLabel labPassWord;
	private javax.swing.JLabel labPassWordIn;
	private javax.swing.JLabel labVoice;
	private javax.swing.JLabel labVoiceIn;
	private javax.swing.JPanel paFile;
	private javax.swing.JPanel paLogin;
	private javax.swing.JPanel paPanel;
	private javax.swing.JPanel paPassWord;
	/**
	 * The scroll pane's view, holding the five sections in a column with equal widths.
	 */
	private javax.swing.JPanel paTotal;
	private javax.swing.JPanel paVoice;
	// End of variables declaration

	JScrollBar sBar = null;
}
