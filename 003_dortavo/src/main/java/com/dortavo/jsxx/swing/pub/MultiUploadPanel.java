/*
 * Shows a bordered panel where the user picks files with a chooser or drops them in, and each file
 * becomes an UploadPanel row stacked in a scrolling list. Both the add button and onFiles, the
 * drop callback, go through appendFile, which starts an async upload; afterAppendItem then wires
 * each row's close event to remove it. The button's enabled state doubles as the editable flag
 * that gates both ways of adding. The drop listener is attached in addNotify and detached in
 * removeNotify, so it is active only while the panel is in a displayed hierarchy.
 */
package com.dortavo.jsxx.swing.pub;

import com.dortavo.jsxx.swing.chat.ui.DndListener;
import com.dortavo.jsxx.swing.chat.ui.DropTargetHandler;
import com.dortavo.jsxx.swing.pub.custom.VerticalFlowLayout;
import com.dortavo.jsxx.swing.pub.util.SwingUtils;
import com.dortavo.swing.UIManagerUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Image;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.TooManyListenersException;
import java.util.logging.Level;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.border.LineBorder;

/**
 * Panel for uploading multiple files.
 */
public class MultiUploadPanel extends JPanel implements DndListener {
	private DropTarget dropTarget;
	private DropTargetHandler dropTargetHandler;

	public MultiUploadPanel() {
		Asserts.warnIfNotEDT();
		this.initComponents();
		// Must follow initComponents, which installs a placeholder GroupLayout on paItems; this
		// replaces it so rows stack vertically.
		this.paItems.setLayout(new VerticalFlowLayout(0, 0, 0, true, false));
		this.setPreferredSize(new Dimension(500, 150));
		// Makes one scroll-arrow step move 32 pixels instead of the default tiny increment.
		this.spaItems.getVerticalScrollBar().setUnitIncrement(32);
		initDnd();
	}

	private void initDnd() {
		Asserts.warnIfNotEDT();
		// Created in the constructor but given no listener yet; addNotify attaches the handler
		// once the panel is shown.
		dropTarget = new DropTarget(this, DnDConstants.ACTION_COPY_OR_MOVE, null);
		dropTargetHandler = new DropTargetHandler(this);
	}

	/**
	 * Returns false for an empty list; otherwise true as soon as one row's status is anything
	 * other than upload_succ, such as a pending or failed upload.
	 */
	public boolean hasUnuploadFile() {
		List<UploadPanel> paList = listUploadPanel();
		if (paList.isEmpty())
			return false;
		for (UploadPanel p : paList) {
			UploadPanel.Status status = p.getStatus();
			if (UploadPanel.Status.upload_succ != status) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Scans paItems' children and keeps only UploadPanel instances, in display order.
	 */
	public List<UploadPanel> listUploadPanel() {
		List<UploadPanel> list = new ArrayList<UploadPanel>();
		for (Component comp : this.paItems.getComponents()) {
			if (comp instanceof UploadPanel) {
				UploadPanel up = (UploadPanel) comp;
				list.add(up);
			}
		}
		return list;
	}

	public List<UploadFile> listUploadFile() {
		Asserts.warnIfNotEDT();
		List<UploadFile> list = new ArrayList<UploadFile>();
		for (UploadPanel p : listUploadPanel()) {
			UploadFile uploadFile = p.getUploadFile();
			// only files that finished uploading
			if (uploadFile.isUploaded())
				list.add(uploadFile);
		}
		return list;
	}

	/**
	 * Editability is not stored separately; it is read from and written to the add button's
	 * enabled state, which onFiles also checks.
	 */
	public boolean isEditable() {
		Asserts.warnIfNotEDT();
		return btAddFile.isEnabled();
	}

	public void setEditable(boolean editable) {
		Asserts.warnIfNotEDT();
		btAddFile.setEnabled(editable);
	}

	@Override
	public void addNotify() {
		super.addNotify();
		// The fields are null only if this runs before initDnd, so the guard skips attaching in
		// that case.
		if (dropTarget != null && dropTargetHandler != null) {
			try {
				// An AWT DropTarget holds a single listener, so a second add without a prior
				// removal throws; the error is only logged.
				dropTarget.addDropTargetListener(dropTargetHandler);
			} catch (TooManyListenersException ex) {
				Log.L.log(Level.SEVERE, "", ex);
			}
		}
	}

	@Override
	public void removeNotify() {
		// Detaching here lets a later addNotify reattach without hitting
		// TooManyListenersException.
		super.removeNotify();
		if (this.getDropTarget() != null && dropTargetHandler != null) {
			dropTarget.removeDropTargetListener(dropTargetHandler);
		}
	}

	@Override
	public void onFiles(List<File> files) {
		// Drops are silently ignored while the panel is not editable.
		if (!btAddFile.isEnabled())
			return;
		for (File file : files) {
			this.appendFile(file);
		}
	}

	@Override
	public void onImage(Image image) {
	}

	public void appendFile(File file) {
		Asserts.warnIfNotEDT();
		final UploadPanel item = new UploadPanel();
		this.paItems.add(item);
		item.setFile(file);
		// Adds the row before starting its upload, so progress can show in a visible row.
		item.asynUpload();
		this.afterAppendItem(item);
	}

	/**
	 * Adds a row for a file already stored under objid, with no upload started.
	 */
	public void appendUploadedFile(String fileName, String objid) {
		Asserts.warnIfNotEDT();
		final UploadPanel item = new UploadPanel();
		this.paItems.add(item);
		item.setUploadedFile(fileName, objid);
		this.afterAppendItem(item);
	}

	protected void afterAppendItem(final UploadPanel item) {
		Asserts.warnIfNotEDT();
		// remove the item when it is closed
		item.addUploadListener(new UploadPanel.UploadListener() {
			@Override
			public void onClosed() {
				// Removing and revalidating both panels lets the scroll pane recompute its
				// viewport after the row disappears.
				paItems.remove(item);
				paItems.validate();
				paItems.repaint();
				spaItems.validate();
			}
		});
		this.paItems.validate();
		this.paItems.repaint();
		this.spaItems.validate();
		// Scrolls so the newly appended row at the bottom is visible.
		SwingUtils.scrollToBottom(spaItems);
	}

	public void removeAllFiles() {
		Asserts.warnIfNotEDT();
		this.paItems.removeAll();
		this.paItems.validate();
		this.paItems.repaint();
		this.spaItems.validate();
	}

	/** This method is called from within the constructor to
	 * initialize the form.
	 */
	private void initComponents() {
		paOpts = new JPanel();
		btAddFile = new JButton();
		jLabel1 = new JLabel();
		spaItems = new JScrollPane();
		paItems = new JPanel();

		setBorder(new LineBorder(new Color(204, 204, 204), 1, true));
		setOpaque(false);
		setLayout(new BorderLayout());

		paOpts.setOpaque(false);
		// Width 1 is a placeholder; BorderLayout stretches PAGE_START to full width and keeps the
		// 35-pixel height.
		paOpts.setPreferredSize(new Dimension(1, 35));
		paOpts.setLayout(new FlowLayout(FlowLayout.LEFT));

		btAddFile.setFont(StyleManager.getInstance().getDefFont());
		btAddFile.setText("\u6dfb\u52a0\u6587\u4ef6");
		btAddFile.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				btAddFileActionPerformed(evt);
			}
		});
		paOpts.add(btAddFile);

		jLabel1.setFont(new Font("\u5b8b\u4f53", Font.ITALIC, 14)); // NOI18N
		jLabel1.setForeground(new Color(153, 153, 153));
		jLabel1.setText("   ( \u6216\u5c06\u6587\u4ef6\u62d6\u5165 )");
		paOpts.add(jLabel1);

		add(paOpts, BorderLayout.PAGE_START);

		spaItems.setBorder(BorderFactory.createLineBorder(new Color(204, 204, 204)));
		spaItems.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		spaItems.setOpaque(false);

		paItems.setOpaque(false);

		GroupLayout paItemsLayout = new GroupLayout(paItems);
		paItems.setLayout(paItemsLayout);
		// These gaps only give an initial size; the constructor replaces this layout afterwards.
		paItemsLayout.setHorizontalGroup(paItemsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
		        .addGap(0, 400, Short.MAX_VALUE));
		paItemsLayout.setVerticalGroup(paItemsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
		        .addGap(0, 271, Short.MAX_VALUE));

		spaItems.setViewportView(paItems);

		add(spaItems, BorderLayout.CENTER);
	}

	private void btAddFileActionPerformed(ActionEvent evt) {
		JFileChooser jfc = new JFileChooser();
		jfc.setMultiSelectionEnabled(true);
		int r = jfc.showDialog(this, "\u9009\u62e9\u6587\u4ef6");
		// Cancelling or closing the dialog adds nothing.
		if (r == JFileChooser.APPROVE_OPTION) {
			File[] files = jfc.getSelectedFiles();
			for (File file : files) {
				this.appendFile(file);
			}
		}
	}

	/**
	 * Builds a 500x500 demo frame on the event dispatch thread, since the constructor warns when
	 * called off it.
	 */
	public static void main(String args[]) {
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				UIManagerUtil.initUILookAndFeel();
				final JFrame frame = new JFrame();
				frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
				frame.setSize(new Dimension(500, 500));
				final MultiUploadPanel mup = new MultiUploadPanel();
				frame.add(mup);
				frame.setVisible(true);
			}
		});
	}

	private JButton btAddFile;
	private JLabel jLabel1;
	private JPanel paItems;
	private JPanel paOpts;
	private JScrollPane spaItems;
}
