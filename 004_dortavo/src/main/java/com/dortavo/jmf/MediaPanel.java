/*
 * Swing panel that wraps a JMF Player. The initPlayer overloads form a chain: bytes go to a temp
 * file, a file path becomes a URL string, and the string becomes a URL. The URL, MediaLocator and
 * DataSource versions each close the current player, create a realized player through Manager,
 * then call initUI. initUI rebuilds the panel from the title label plus the player's control
 * component, starting playback when isAutoStart is set. Errors are shown as text in the title
 * label.
 */
package com.dortavo.jmf;

import com.dortavo.pub.FileNetTransfer;

import java.awt.BorderLayout;
import java.awt.Color;
import java.io.File;
import java.net.URL;

import javax.media.CannotRealizeException;
import javax.media.Manager;
import javax.media.MediaLocator;
import javax.media.NoPlayerException;
import javax.media.Player;
import javax.media.protocol.DataSource;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * 多媒体播放面板
 */

public class MediaPanel extends JPanel {
    /**
     * The static block creates the same media_tmp directory that MediaOpPanel.getTmpDir uses.
     */
    private static String TMP_DIR = null;
    private static final String TMP_FILE = "tmp";
    static {
        TMP_DIR = System.getProperty("user.home") + File.separator + "media_tmp";
        try {
            File f = new File(TMP_DIR);
            if (!f.exists())
                f.mkdir();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Shared by all instances. Because % binds tighter than +, names cycle tmp0 to tmp9. For
     * example, count 13 gives "tmp3" plus the suffix, and the eleventh save overwrites tmp0.
     */
    private static int count = 0;
    boolean isAutoStart = true;
    Player player = null;
    BorderLayout borderLayout1 = new BorderLayout();
    JLabel labTitle = new JLabel();

    /**
     * 多媒体面板类
     */
    public MediaPanel() {
        try {
            jbInit();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception {
        this.setLayout(borderLayout1);
        labTitle.setForeground(Color.RED);
        this.add(labTitle, BorderLayout.NORTH);
    }

    /**
     * 设置Title
     * 
     * @param title
     *            String
     * @param clr
     *            Color
     */
    public void setTitle(String title, Color clr) {
        labTitle.setText(title);
        if (clr != null)
            labTitle.setForeground(clr);
    }

    /**
     * 设置Title
     * 
     * @param title
     *            String
     */
    public void setTitle(String title) {
        setTitle(title, Color.RED);
    }

    /**
     * 设置是否自动播放
     * 
     * @param isAutoStart
     *            boolean
     */
    public void setAutoStart(boolean isAutoStart) {
        this.isAutoStart = isAutoStart;
    }

    /**
     * 关闭播放面板
     */
    public void closePlayer() {
        // Also calls initUI, so after closing, the panel shows only the title, without controls.
        if (player != null)
            player.close();
        player = null;
        initUI();
    }

    /**
     * 初始化
     * 
     * @param data
     *            byte[]
     * @param suffix
     *            String
     */
    public void initPlayer(byte[] data, String suffix) {
        // Null or empty data returns without touching the current player.
        if (data == null || data.length == 0)
            return;
        try {
            String filename = TMP_DIR + File.separator + TMP_FILE + count++ % 10 + suffix;
            FileNetTransfer.saveToFile(filename, data);
            String spec = filename;
            initPlayerByFile(spec);
        }
        catch (Exception e) {
            setTitle(e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * 初始化
     * 
     * @param filepath
     *            String
     */
    public void initPlayerByFile(String filepath) {
        File f = new File(filepath);
        // An empty file closes the player. A missing file only sets the title and leaves any
        // current player running.
        if (f.exists())
            if (f.length() == 0) {
                closePlayer();
                setTitle("多媒体文件为空!");
            }
            else
                initPlayer("File:///" + filepath);
        else
            setTitle("File not Exist", Color.RED);
    }

    /**
     * 初始化
     * 
     * @param spec
     *            String
     */
    public void initPlayer(String spec) {
        URL url = null;
        try {
            // On a malformed spec the title shows the message. Then initPlayer(URL) is called with
            // null, which closes the player and rebuilds the UI without controls.
            url = new URL(spec);
        }
        catch (Exception e) {
            setTitle(e.getMessage());
            e.printStackTrace();
        }
        initPlayer(url);
    }

    /**
     * 初始化
     * 
     * @param ml
     *            MediaLocator
     */
    public void initPlayer(MediaLocator ml) {
        closePlayer();
        if (ml != null) {
            try {
                player = Manager.createRealizedPlayer(ml);
            }
            catch (Exception e) {
                setTitle(e.getMessage());
                e.printStackTrace();
            }
        }
        initUI();
    }

    /**
     * 初始化
     * 
     * @param ds
     *            DataSource
     */
    public void initPlayer(DataSource ds) {
        closePlayer();
        if (ds != null) {
            try {
                player = Manager.createRealizedPlayer(ds);
            }
            catch (Exception e) {
                setTitle(e.getMessage());
                e.printStackTrace();
            }
        }
        initUI();
    }

    /**
     * 初始化
     * 
     * @param url
     *            URL
     */
    public void initPlayer(URL url) {
        // On each caught exception, player keeps its null value from closePlayer because the
        // assignment never ran. closePlayer redraws the UI, and initUI then runs again after the
        // catch.
        closePlayer();
        if (url != null) {
            try {
                player = Manager.createRealizedPlayer(url);
            }
            catch (NoPlayerException e) {
                setTitle("NoPlayer");
                e.printStackTrace();
                closePlayer();
            }
            catch (java.io.IOException e) {
                player = null;
                setTitle("IOException");
                e.printStackTrace();
                closePlayer();
            }
            catch (CannotRealizeException e) {
                player = null;
                setTitle("CannotRealizeException");
                e.printStackTrace();
                closePlayer();
            }
        }
        initUI();
    }

    /**
     * 初始化界面，具体初始动作依赖于 player
     */
    public void initUI() {
        // removeAll followed by re-adding the title keeps controls from piling up across repeated
        // calls.
        removeAll();
        add(labTitle, BorderLayout.NORTH);
        if (player != null) {
            java.awt.Component cpc = player.getControlPanelComponent();
            if (cpc != null)
                add(cpc, BorderLayout.CENTER);
            // isAutoStart is true by default, so a realized player starts unless a caller turns
            // that off.
            if (isAutoStart)
                player.start();
        }
        updateUI();
    }

    /**
     * 程序入口
     * 
     * @param args
     *            String[]
     */
    public static void main(String[] args) {
        // Demo entry point that plays a single file URL.
        javax.swing.JFrame frame = new javax.swing.JFrame();
        frame.setTitle("Media Test");
        frame.setSize(400, 300);
        frame.setDefaultCloseOperation(javax.swing.JFrame.DISPOSE_ON_CLOSE);

        MediaPanel panel = new MediaPanel();
        String spec = "file:///C://Documents and Settings//sampleuser//media_tmp//10.wma";
        panel.initPlayer(spec);
        frame.getContentPane().add(panel);

        frame.setVisible(true);
    }
}
