/*
 * Shows a voice message as a play button, a progress bar and a time label. The constructor parses
 * the body, finds the sound object and looks for a local file by its href. If one exists the panel
 * starts ready to play; otherwise it asks the presenter to download. The panel is marked ready to
 * send at once and, when a callback is given, passes the parsed body to it before the constructor
 * returns. setStauts rewires the button for each state, and public getters expose the parse, the
 * file and the child components.
 */
package com.dortavo.jsxx.swing.chat.msg.ui;

import com.dortavo.jsxx.imc.ImMsg;
import com.dortavo.jsxx.imc.msg.MsgParse;
import com.dortavo.jsxx.imc.msg.NrSound;
import com.dortavo.jsxx.swing.chat.msg.psr.SoundContentPresenter;
import com.dortavo.jsxx.swing.pub.Asserts;
import com.dortavo.jsxx.swing.pub.StyleManager;
import com.dortavo.jsxx.swing.pub.util.FileUtils;
import com.dortavo.jsxx.swing.pub.util.ImUtils;
import com.dortavo.jsxx.swing.pub.util.ResUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.LayoutStyle;

@SuppressWarnings({"serial","restriction"})
public class SoundContentPanel extends MsgContentPanel {
	// reday is set when a local file for the sound is found.
	public static enum Status{
		pre_download,downloading,reday,playing
	}
	
	private static final ImageIcon pre_icon = ResUtils.getImageIcon("blueArrowDown.png");
	private static final ImageIcon wait_icon = ResUtils.getImageIcon("loader_16_16_1.gif");
	private static final ImageIcon play_icon = ResUtils.getImageIcon("blueArrowRight.png");
	private static final ImageIcon stop_icon = ResUtils.getImageIcon("audit_stop_16_16.gif");
	
	private final MsgParse parse;
	private File file;
	private Status status;
	private SoundContentPresenter presenter;

	
	public SoundContentPanel(final ImMsg imMsg,ReadyForSendCallback rfsCallback) {
		super(imMsg,rfsCallback);
		Asserts.warnIfNotEDT();
		initComponents();
		btPlay.setIcon(ResUtils.getImageIcon("blueArrowRight.png"));
		initMargins();
		parse = new MsgParse();
		parse.setBody(imMsg.getContent());
		
		NrSound nr = ImUtils.findNrSound(parse);
		// The presenter must exist before syncDownload is called a few lines below.
		this.presenter = new SoundContentPresenter(this);
		labTime.setText("");
		String objid = nr.getHref();
		this.file = FileUtils.findLastFile(objid);
		if(file != null){
			setStauts(Status.reday);
		}else{
			presenter.syncDownload();
		}
	
		// Set whether or not the sound file is present locally.
		this.readyToSend = true;
		
		// The body is handed over from inside the constructor, so MsgPanel's Sender sends the
		// message before this panel is returned to its creator.
		if(rfsCallback != null){
			rfsCallback.onFinish(parse.getBody());
		}
		
	}
	
	
	
	@Override
	public void setBackground(Color bg) {
		Asserts.warnIfNotEDT();
		super.setBackground(bg);
		
		// The null checks let this run before initComponents has assigned these fields, for
		// example when called during superclass construction.
		if(paCenter != null){
			paCenter.setBackground(bg);
		}
		
		if(this.btPlay != null){
			btPlay.setBackground(bg);
		}
		
	}



	// Each state first removes every listener from the button and then adds at most one. A click
	// then runs only the current state's action: download, nothing while downloading, play, or
	// stop.
	public final void setStauts(Status s){
		Asserts.warnIfNotEDT();
		this.status = s;
		if(s == Status.pre_download){
			btPlay.setIcon(pre_icon);
			btPlay.setToolTipText("点击下载");
			removeAllActionListeners(btPlay);
			btPlay.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					presenter.syncDownload();
				}
			});
			pBar.setVisible(false);
		}else if(s == Status.downloading){
			btPlay.setIcon(wait_icon);
			btPlay.setToolTipText("下载中");
			removeAllActionListeners(btPlay);
			// Lets the animated GIF repaint the button as its frames change.
			wait_icon.setImageObserver(btPlay);
			pBar.setVisible(false);
		}else if(s == Status.reday){
			btPlay.setIcon(play_icon);
			btPlay.setToolTipText("点击播放");
			// The ready state resets the bar to 0 and shows it; the playing state shows it but
			// leaves its value alone.
			pBar.setValue(0);
			pBar.setVisible(true);
			removeAllActionListeners(btPlay);
			btPlay.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					presenter.play();
				}
			});
		}else if(s == Status.playing){
			pBar.setVisible(true);
			btPlay.setIcon(stop_icon);
			btPlay.setToolTipText("点击停止播放");
			removeAllActionListeners(btPlay);
			btPlay.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					presenter.stop();
				}
			});
		}
	}
	
	// getActionListeners returns an array, so removing listeners while looping over it does not
	// disturb the loop.
	private void removeAllActionListeners(JButton bt){
		Asserts.warnIfNotEDT();
		ActionListener[] list = bt.getActionListeners();
		for (ActionListener l : list) {
			bt.removeActionListener(l);
		}
	}


	public Status getStatus() {
		return status;
	}
	public static ImageIcon getPre_icon() {
		return pre_icon;
	}
	public MsgParse getParse() {
		return parse;
	}
	public File getFile() {
		return file;
	}
	public void setFile(File file) {
		this.file = file;
	}
	public JButton getBtPlay() {
		return btPlay;
	}
	public JLabel getLabTime() {
		return labTime;
	}
	public JProgressBar getpBar() {
		return pBar;
	}
	public JPanel getPaCenter() {
		return paCenter;
	}



	// Reports the preferred size as the maximum, so layouts that honour maximum size do not
	// stretch the panel.
	@Override
	public Dimension getMaximumSize() {
		Asserts.warnIfNotEDT();
		return super.getPreferredSize();
	}



	/** This method is called from within the constructor to
	 * initialize the form.
	 */
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        paCenter = new JPanel();
        labTime = new JLabel();
        btPlay = new JButton();
        pBar = new JProgressBar();

        setPreferredSize(new Dimension(270, 35));
        setLayout(new BorderLayout());

        labTime.setFont(StyleManager.getInstance().getDefFont());
        labTime.setText("0\"");
        labTime.setAlignmentY(0.0F);

        btPlay.setFont(StyleManager.getInstance().getDefFont());
        btPlay.setIcon(ResUtils.getImageIcon("blueArrowRight.png"));
        btPlay.setBorder(null);
        btPlay.setPreferredSize(new Dimension(16, 16));

        pBar.setValue(40);
        pBar.setPreferredSize(new Dimension(146, 10));

        GroupLayout paCenterLayout = new GroupLayout(paCenter);
        paCenter.setLayout(paCenterLayout);
        // The bar is fixed at 221 pixels here, not the 146-pixel preferred width set above; with 3
        // + 16 + 3 pixels before it, 243 pixels precede the related gap and the time label, inside
        // the 270-pixel preferred width.
        paCenterLayout.setHorizontalGroup(
            paCenterLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, paCenterLayout.createSequentialGroup()
                .addGap(3, 3, 3)
                .addComponent(btPlay, GroupLayout.PREFERRED_SIZE, 16, GroupLayout.PREFERRED_SIZE)
                .addGap(3, 3, 3)
                .addComponent(pBar, GroupLayout.PREFERRED_SIZE, 221, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(labTime)
                .addGap(0, 1, Short.MAX_VALUE))
        );
        paCenterLayout.setVerticalGroup(
            paCenterLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(paCenterLayout.createSequentialGroup()
                .addGroup(paCenterLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(paCenterLayout.createSequentialGroup()
                        .addGap(2, 2, 2)
                        .addGroup(paCenterLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                            .addComponent(btPlay, GroupLayout.PREFERRED_SIZE, 16, GroupLayout.PREFERRED_SIZE)
                            .addComponent(labTime)))
                    .addGroup(paCenterLayout.createSequentialGroup()
                        .addGap(6, 6, 6)
                        .addComponent(pBar, GroupLayout.PREFERRED_SIZE, 9, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap(17, Short.MAX_VALUE))
        );

        add(paCenter, BorderLayout.CENTER);
    }// </editor-fold>//GEN-END:initComponents

    // Variables declaration//GEN-BEGIN:variables
    private JButton btPlay;
    private JLabel labTime;
    private JPanel paCenter;
    private JProgressBar pBar;
    // End of variables declaration//GEN-END:variables

	

}
