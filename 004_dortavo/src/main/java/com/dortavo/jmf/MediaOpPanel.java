/*
 * Swing panel that shows one numbered radio button per media item in a toolbar and plays the
 * selected item in a single MediaPanel. setMedia writes each item's bytes to a file named by its
 * 1-based index plus suffix. That file goes in a per-instance directory from getMyDir, which sits
 * inside the shared directory from getTmpDir. Each button's listener reuses or creates the
 * MediaPanel and points it at its file. myClose stops playback and deletes the per-instance
 * directory, and clears myDir so the next setMedia creates a fresh one.
 */
package com.dortavo.jmf;

import com.dortavo.pub.FileNetTransfer;
import com.dortavo.pub.TPub;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.Collection;
import java.util.Iterator;
import java.util.Random;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JToolBar;

/**
 * 多媒体播放
 */
public class MediaOpPanel extends JPanel {
    private BorderLayout borderLayout1 = new BorderLayout();
    private JPanel pHead = new JPanel();
    private BorderLayout borderLayout2 = new BorderLayout();
    private JToolBar tbMedia = new JToolBar();
    private JLabel labMedia = new JLabel();
    private JPanel paTitle = new JPanel();
    private JLabel labTitle = new JLabel();
    private JPanel paCenter = new JPanel();
    private BorderLayout borderLayout3 = new BorderLayout();
    /**
     * Shared by all instances and created lazily. myDir below is per instance and is null until
     * the first getMyDir call and again after myClose.
     */
    private static String tmpDir = null;
    private String myDir = null;

    JLabel labSpec = new JLabel();
    JPanel paBlank = new JPanel();

    public static String getTmpDir() {
        if (tmpDir == null) {
            // The same user-home media_tmp path that MediaPanel's static block creates. The path
            // is returned whether or not mkdir succeeds.
            tmpDir = System.getProperty("user.home") + File.separator + "media_tmp";
            try {
                File f = new File(tmpDir);
                if (!f.exists()) {
                    f.mkdir();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return tmpDir;
    }

    public String getMyDir() {
        if (myDir == null) {
            // Seeded with the current time. It keeps drawing numbers from 0 to 99999998 as
            // directory names until one does not exist yet; the loop ends only after such a name
            // is found and mkdir is called.
            Random rd = new Random(System.currentTimeMillis());
            while (true) {
                myDir = String.valueOf(rd.nextInt(99999999));
                myDir = getTmpDir() + File.separator + myDir;
                try {
                    File f = new File(myDir);
                    if (!f.exists()) {
                        f.mkdir();
                        break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return myDir;
    }

    /**
     * Closes the player and clears its title first. Then it deletes the directory's files one
     * level deep before the directory itself, because File.delete does not remove a non-empty
     * directory.
     */
    public void myClose() {
        MediaPanel panel = getMediaPanel();
        if (panel != null) {
            panel.closePlayer();
            panel.setTitle("");
        }
        if (myDir != null) {
            try {
                File f = new File(myDir);
                if (f.isDirectory()) {
                    File[] files = f.listFiles();
                    for (int i = 0; i < files.length; i++) {
                        files[i].delete();
                    }
                }
                f.delete();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Reset so the next getMyDir creates a new directory instead of reusing the deleted
            // one.
            myDir = null;
        }
    }

    /**
     * jbInit builds the component tree, and myInit then sets up JMF properties through TPub.
     * Exceptions from either are printed, not thrown.
     */
    public MediaOpPanel() {
        try {
            jbInit();
            myInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void myInit() {
        try {
            TPub.initJmfProperties();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception {
        this.setLayout(borderLayout1);
        pHead.setBorder(BorderFactory.createEtchedBorder());
        pHead.setLayout(borderLayout2);
        labMedia.setForeground(Color.blue);
        labMedia.setText("多媒体");
        labTitle.setForeground(Color.blue);
        labTitle.setText("没有多媒体");
        paTitle.setBorder(BorderFactory.createEtchedBorder());
        paCenter.setLayout(borderLayout3);
        labSpec.setForeground(Color.red);
        // Layout: pHead in the north holds the toolbar on the west and the title panel in the
        // centre. paCenter holds the blank panel in its centre, and addMediaPanel places the
        // player panel at its north.
        this.add(pHead, BorderLayout.NORTH);
        pHead.add(tbMedia, BorderLayout.WEST);
        tbMedia.add(labMedia, null);
        pHead.add(paTitle, BorderLayout.CENTER);
        paTitle.add(labSpec, null);
        paTitle.add(labTitle, null);
        this.add(paCenter, BorderLayout.CENTER);
        paCenter.add(paBlank, BorderLayout.CENTER);
    }

    public void setTitle(String title, Color clr) {
        labTitle.setText(title);
        if (clr != null)
            labTitle.setForeground(clr);
    }

    public void setSpec(String spec, Color clr) {
        labSpec.setText(spec);
        if (clr != null)
            labSpec.setForeground(clr);
    }

    public void removeMediaPanel() {
        MediaPanel panel = getMediaPanel();
        if (panel != null) {
            panel.closePlayer();
        }
    }

    /**
     * Removes any existing MediaPanel first, so paCenter holds at most one. getMediaPanel relies
     * on this and returns the first one found.
     */
    public void addMediaPanel(MediaPanel panel) {
        Component[] comps = paCenter.getComponents();
        for (int i = 0; i < comps.length; i++) {
            if (comps[i] instanceof MediaPanel)
                paCenter.remove(comps[i]);
        }
        paCenter.add(panel, BorderLayout.NORTH);
    }

    public MediaPanel getMediaPanel() {
        Component[] comps = paCenter.getComponents();
        for (int i = 0; i < comps.length; i++) {
            if (comps[i] instanceof MediaPanel)
                return (MediaPanel) comps[i];
        }
        return null;
    }

    public JPanel getBlankPanel() {
        return paBlank;
    }

    /**
     * Wraps a single item as the {suffix, data} pair that the collection form expects.
     */
    public void setMedia(byte[] data, String suffix) {
        Vector vData = new Vector();
        vData.add(new Object[]{suffix, data});
        setMedia(vData);
    }

    public void setMedia(Collection vMedia) {
        setMedia(vMedia, false);
    }

    /**
     * Each element must be an Object[] of {String suffix, byte[] data}, or the casts throw
     * ClassCastException.
     */
    public void setMedia(Collection vMedia, boolean autoStart) {
        removeMediaPanel();
        // For null or empty input, the player is already closed by removeMediaPanel and only the
        // title changes. The toolbar buttons are left as they were.
        if (vMedia == null || vMedia.isEmpty()) {
            setTitle("没有多媒体", null);
            return;
        }
        setTitle("", null);
        // Rebuilds the toolbar, keeping only the label and dropping the buttons from any earlier
        // call.
        tbMedia.removeAll();
        tbMedia.add(labMedia);
        ButtonGroup bg = new ButtonGroup();
        Iterator iter = vMedia.iterator();
        int i = 0;
        while (iter.hasNext()) {
            i++;
            Object[] obj = (Object[]) iter.next();
            String tmp = (String) obj[0];
            // Normalises the suffix, e.g. "mp3" becomes ".mp3", so the second item is saved as
            // <myDir>/2.mp3. A null suffix stays null and is joined into the name as text.
            if (tmp != null && !tmp.startsWith("."))
                tmp = "." + tmp;
            final String suffix = tmp;
            byte[] data = (byte[]) obj[1];
            try {
                FileNetTransfer.saveToFile(getMyDir() + File.separator + i + suffix, data);
            }
            catch (Exception e1) {
                e1.printStackTrace();
            }
            JRadioButton rb = new JRadioButton();
            rb.setText(String.valueOf(i));
            // Final copies so the anonymous listener can capture the index and the autoStart flag.
            final String rbText = String.valueOf(i);
            final boolean isAutoStart = autoStart;
            rb.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // An existing panel is reused, so only its autoStart flag and file change
                    // between clicks.
                    MediaPanel panel = getMediaPanel();
                    if (panel == null) {
                        panel = new MediaPanel();
                        panel.setAutoStart(isAutoStart);
                        addMediaPanel(panel);
                    }
                    else
                        panel.setAutoStart(isAutoStart);
                    panel.setTitle("正在播放 " + rbText + suffix, Color.BLUE);
                    panel.initPlayerByFile(getMyDir() + File.separator + rbText + suffix);
                    updateUI();
                }
            });
            tbMedia.add(rb);
            bg.add(rb);
            // Clicks the first button in code so the first item loads at once, and plays if
            // autoStart is set.
            if (i == 1) {
                rb.doClick();
            }
        }
    }

    /**
     * Demo entry point that loads one file and offers it ten times.
     */
    public static void main(String[] args) {
        javax.swing.JFrame frame = new javax.swing.JFrame();
        frame.setTitle("Media Test");
        frame.setSize(400, 300);
        frame.setDefaultCloseOperation(javax.swing.JFrame.DISPOSE_ON_CLOSE);

        MediaOpPanel panel = new MediaOpPanel();
        try {
            byte[] data = FileNetTransfer.loadFromFile("E:\\Music\\new\\pig.mp3");
            Vector vData = new Vector();
            for (int i = 0; i < 10; i++)
                vData.add(new Object[]{"mp3", data});
            panel.setMedia(vData);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        frame.getContentPane().add(panel);

        frame.setVisible(true);
    }

}
