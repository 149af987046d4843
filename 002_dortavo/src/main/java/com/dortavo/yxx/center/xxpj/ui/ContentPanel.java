/*
 * Shows one chat message as two read-only text panes: a header pane with test, type and subject
 * tags, and a body pane with the message text. The constructor parses the message body, swaps
 * emoticon expressions for icon markers and reads an NrYxxParam from the parse; when that is null
 * the header is hidden. For a group message with autoSend set, it also sends the parsed body back
 * through IMManager. getPreferredSize caps the width against the parent's size.
 */
package com.dortavo.yxx.center.xxpj.ui;

import com.dortavo.jsxx.imc.IMManager;
import com.dortavo.jsxx.imc.ImMsg;
import com.dortavo.jsxx.imc.QunMsg;
import com.dortavo.jsxx.imc.msg.MsgParse;
import com.dortavo.jsxx.swing.chat.msg.ui.MsgContentPanel;
import com.dortavo.jsxx.swing.chat.ui.InputPanel;
import com.dortavo.jsxx.swing.pub.res.images.emoticons.Res;
import com.dortavo.jsxx.swing.pub.util.ImUtils;
import com.dortavo.jsxx.swing.pub.util.ResUtils;
import com.dortavo.pj.cache.KmBaseCache;
import com.dortavo.pj.cache.TestCache;
import com.dortavo.pj.entity.basic.Ttest;
import com.dortavo.yxx.center.cache.SC_Service_lxCache;
import com.dortavo.yxx.center.im.IMClient;
import com.dortavo.yxx.center.im.NrYxxParam;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPanel;

import org.jivesoftware.smack.packet.Message;

public class ContentPanel extends MsgContentPanel {

    /**
     * Lower bound on the width cap in getPreferredSize; it also applies alone when there is no
     * parent.
     */
    private static final int max_width = 410;
	private  static final String[] emoticonExps = Res.listEmoticonExps(); 
	
	private InputPanel cs;
	private JPanel jPanel1;
	private InputPanel tpContent;
	/**
	 * Creates new form ContentPanel
	 */
	public ContentPanel(ImMsg imMsg, boolean autoSend) {
        super(imMsg, null);

		initComponents();
		
		initMargins();
		
		MsgParse parse = new MsgParse();
        parse.setBody(imMsg.getContent());
        String text = ImUtils.parseText(parse);
        
        for(String exp:emoticonExps){
        	if(text.contains(exp)){
        		// The name drops the first and last character of the expression, so a
        		// four-character expression gives its middle two characters, which ResUtils then
        		// looks up as an icon.
        		String name = exp.substring(1,exp.length()-1);
        		String path = ResUtils.getBqIcon(name).toString();
        		String emoticonObj ="{[(e/"+path+")]}";
        		while(text.contains(exp)){
        			text =text.replace(exp, emoticonObj);
        		}
        	}
        }
        
        // The cast is made only for a QunMsg; any other message leaves qMsg null.
        final QunMsg qMsg = imMsg instanceof QunMsg ? (QunMsg) imMsg : null;
        // The parameter is read from the same parse whose body was set above, so it reflects this
        // message's content.
        final NrYxxParam param = IMClient.getParam(parse);
        
        if(param != null){
        	int testh = param.getTesth();
    		String kmh = param.getKmh();
    		String wt = param.getWt();
    		// The test is looked up by its number and may be absent, in which case the test tag is
    		// skipped.
    		Ttest test = (Ttest) TestCache.cache.get(testh);
    		
    		if(test!=null){
    			cs.insertText("["+test.getTesth()+"_"+test.getJc()+"]");
    		}
    		// wt must be text that parses as a short, or the Short constructor throws
    		// NumberFormatException and the panel is not built.
    		cs.insertText("["+ SC_Service_lxCache.cache.getMc(new Short(wt))+"]");
    		// Empty, null or "00" subject codes add no subject tag.
    		if(kmh!=null && !"".equals(kmh) && !"00".equals(kmh)){
    			cs.insertText("["+ KmBaseCache.cache.getName(kmh,false)+"]");
    		}
        }else{
        	// With no parameter the header pane stays hidden, which also keeps it from being
        	// clicked.
        	cs.setVisible(false);
        }
        // On click the three parameter values are joined with underscores and split again,
        // printing each part on its own line.
        cs.addMouseListener(new MouseAdapter() {

			@Override
			public void mouseClicked(MouseEvent e) {
				String test = null;
				test = param.getTesth()+"_"+param.getKmh()+"_"+param.getWt();
				String[] str = test.split("_");
				
				for (int i =0; i<str.length;i++){
					System.out.println(str[i]);
				}
			}
		});
        tpContent.insertText(text);
        
        // The instanceof test matches the one that set qMsg, so qMsg is not null inside this
        // block.
        if (autoSend && imMsg instanceof QunMsg) {
            try {
            	Message message = ImUtils.createQunMessage(qMsg.getQunId(), parse.getBody());
            	IMManager.getInstance().sendMessage(message);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
	}

	/**
	 * cs and tpContent are null until initComponents runs, so an earlier call colors only this
	 * panel.
	 */
	@Override
    public void setBackground(Color bg) {
        super.setBackground(bg);
        if(cs != null) {
        	cs.setBackground(bg);
        }
        if(tpContent != null) {
        	tpContent.setBackground(bg);
        }
    }

    @Override
    public Dimension getPreferredSize() {
        Dimension ps = super.getPreferredSize();
        Container parent = getParent();
        if(ps != null) {
            int maxWidth;
            if(parent != null) {
                // The cap is 60 percent of the parent's width but never below 410: a 1000-pixel
                // parent gives 600, a 500-pixel parent gives 300, raised to 410.
                maxWidth = Math.max(parent.getSize().width * 60 / 100, max_width);
            } else {
                maxWidth = max_width;
            }
            // Only the width is reduced; a narrower preferred size and the height pass through
            // unchanged.
            if(ps.width > maxWidth) {
                ps.width = maxWidth;
            }
        }
        return ps;
    }

	/**
	 * This method is called from within the constructor to initialize
	 * the form.
	 * WARNING: Do NOT modify this code. The content of this method is
	 * always regenerated by the Form Editor.
	 */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jPanel1 = new JPanel();
        cs = new InputPanel();
        tpContent = new InputPanel();

        setLayout(new BorderLayout());

        jPanel1.setLayout(new BorderLayout());

        cs.setEditable(false);
        cs.setFont(new Font("宋体", 0, 15)); // NOI18N
        cs.setToolTipText("");
        cs.setMaximumSize(new Dimension(200, Integer.MAX_VALUE));
        jPanel1.add(cs, BorderLayout.NORTH);

        tpContent.setEditable(false);
        tpContent.setFont(new Font("宋体", 0, 15)); // NOI18N
        tpContent.setToolTipText("");
        tpContent.setMaximumSize(new Dimension(200, Integer.MAX_VALUE));
        jPanel1.add(tpContent, BorderLayout.CENTER);

        add(jPanel1, BorderLayout.CENTER);
    }// </editor-fold>//GEN-END:initComponents

}
