/*
 * Shows a list of images, each held as a byte array, inside a scrolling view panel, and lets the
 * user zoom, rotate, annotate, download and print them. The constructor runs jbInit to lay out the
 * components and then myInit to wire listeners, set the view mode and hide the annotation and
 * command tool bars, so every listener exists before code clicks any button. setImage fills the
 * header tool bar with one radio button per image that the IImageParse does not filter, plus an
 * optional button that shows all images. Clicking a page button loads that image into paImage
 * together with a slice of the shared signData. signData holds six hashtables of annotation lists
 * keyed by Integer page index, and each single-page view gets a new ImageSignData whose tables map
 * key 0 to the list objects stored under that page's index. The drawing-mode toggles and their
 * function-key shortcuts only pass a draw type to paImage, while reload, empty and save are handed
 * to an optional ISignAction.
 */
package com.dortavo.swing;

import com.dortavo.print.setPage;
import com.dortavo.pub.FileNetTransfer;
import com.dortavo.pub.TSwingUtil;

import eb.io.IOUtils;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

/**
 * Field initializers create every button, tool bar and panel before the constructor body runs, so
 * jbInit only arranges them and sets their texts.
 */
public class ImagePanel extends JPanel {

    /**
     * Read only at the end of the three-argument setImage; when true, each new set of images
     * scrolls the main view back to its top-left corner.
     */
    private boolean isAutoScrollToTop = true;

    public void setAutoScrollToTop(boolean isAuto) {
        this.isAutoScrollToTop = isAuto;
    }

    /**
     * Copies the current visible rectangle, keeping its size, and moves it to (x, y).
     * JViewport.scrollRectToVisible reads that rectangle relative to the area now shown, so the
     * view shifts by about x and y pixels and stays within the view's bounds. The page keys in
     * initListener use the same approach with fixed offsets.
     */
    public void setScrollToHere(int x, int y) {
        Rectangle viewRect = spCenter.getViewport().getViewRect();
        viewRect.setLocation(x, y);
        spCenter.getViewport().scrollRectToVisible(viewRect);
    }

    /**
     * Decides how images are listed: getImageName gives the radio button text for an index, and
     * isFilt returning true leaves that index without a button. The click handler maps a button
     * back to its image by searching for the first index whose name equals the button text, so if
     * two indexes share a name, both buttons open the lower one.
     */
    public interface IImageParse {

        public String getImageName(int index);

        public boolean isFilt(int index);
    }

    /**
     * Called with the clicked radio button at the very start of each page button's handler, before
     * the image is loaded or currectPageNum changes; the "all" button does not call it.
     */
    public interface IRadioButtonAction {
        public void rbAction(JRadioButton rb);
    }

    /**
     * Receives the reload, empty and save command buttons; while no ISignAction is set, those
     * buttons do nothing.
     */
    public interface ISignAction {
        public void emptySign();

        public void reloadSign();

        public void saveSign();
    }

    /**
     * Notified after a page button has loaded its image and sign data (showPage with the image
     * index) or after the "all" button has shown every image (showAll).
     */
    public interface ImageShowAction {
        public void showPage(int i);

        public void showAll();
    }

    /**
     * Empty implementation, so a subclass only overrides rbAction when it wants to react to a page
     * click.
     */
    public abstract static class ARadioButtonAction implements
            IRadioButtonAction {
        public void rbAction(JRadioButton rb) {
        }
    }
    /**
     * Null until the first print call creates an A4 portrait format. After that it holds the
     * format the user last confirmed in the page dialog, so the settings carry over between print
     * jobs.
     */
    private PageFormat pf = null;

    /**
     * Installed by initUI, so it is the parse in effect until setImageParse is called. Names are
     * 1-based (index 0 gives "1", index 4 gives "5"), and no index is filtered.
     */
    public static class DefaultImageParse implements IImageParse {

        public String getImageName(int index) {
            return String.valueOf(index + 1);
        }

        public boolean isFilt(int index) {
            return false;
        }
    }

    static final double ZOOM_STEP = 0.1;
    /**
     * Pixel distance that Page Up and Page Down move the main view.
     */
    int pageStep = 500;
    /**
     * Index in vSrcImage of the image loaded by the last page button. It is -1 before any page is
     * chosen and while the "all" view is shown.
     */
    int currectPageNum = -1;

    /**
     * Source images as given to setImage, one entry per image. The page handler stops without
     * loading when an entry is a String; byte arrays go to the view panel.
     */
    Collection vSrcImage = null;
    BorderLayout borderLayout1 = new BorderLayout();
    JPanel paHead = new JPanel();
    JScrollPane spCenter = new JScrollPane();
    ImageViewPanel paImage = new ImageViewPanel();
    BorderLayout borderLayout2 = new BorderLayout();
    JLabel labPicTitle = new JLabel();
    JPanel paTitle = new JPanel();
    JLabel labTitle = new JLabel();

    private JToolBar tbPic = new JToolBar();// 显示哪些图片


    private JToolBar tbOperate = new JToolBar();// 图像放大按钮
    private JToolBar toolSign = new JToolBar();// 图像批改工具
    private JToolBar tbCmd = new JToolBar();// 功能操作按钮
    JButton btZoomout = new JButton();
    JButton btFitWidth = new JButton();
    JButton btZoomin = new JButton();
    JButton btRotate = new JButton();
    JButton btRotate_left = new JButton();
    JComboBox cbRate = new JComboBox();// 图片放大参数
    JButton btSrc = new JButton();
    /**
     * Optional callbacks. imageParse is set by initUI during construction; if a caller later sets
     * it to null, setImage creates no page buttons.
     */
    IRadioButtonAction rbAction = null;
    IImageParse imageParse = null;
    ISignAction signAction = null;
    JLabel labSpec = new JLabel();

    private JButton btFitHeight = new JButton();
    /**
     * Drawing-mode toggles. Most are placed in bgSign, so only one mode is selected at a time,
     * which keeps the selected button in step with paImage's draw type.
     */
    private JToggleButton btSign = new JToggleButton();
    private JToggleButton btError = new JToggleButton();
    private JToggleButton btErase = new JToggleButton();
    private JToggleButton btView = new JToggleButton();
    private ButtonGroup bgSign = new ButtonGroup();

    private JToggleButton btWord = new JToggleButton();
    /**
     * Annotation data for all pages: its Point, Error, Gou, Ca, Word and SpecRects tables each map
     * an Integer page index to a list. It may stay null until a page is shown, setImageSignData is
     * called or addDispRect is used.
     */
    private ImageSignData signData = null;
    private JPanel paTools = new JPanel();
    private JPanel paTools1 = new JPanel();
    private BorderLayout borderLayout3 = new BorderLayout();
    private JToggleButton btSel = new JToggleButton();
    private JButton btDel = new JButton();
    private JButton btSetup = new JButton();
    private JButton btReload = new JButton();
    private JButton btEmpty = new JButton();
    private JButton btSave = new JButton();
    private JButton btDownload = new JButton();
    private JButton btPrint = new JButton();
    private JPanel paCenter = new JPanel();
    private BorderLayout borderLayout4 = new BorderLayout();
    private JPanel paPic = new JPanel();
    private BorderLayout borderLayout5 = new BorderLayout();
    private JPanel paImageCenter = new JPanel();
    private BorderLayout borderLayout6 = new BorderLayout();
    private JToggleButton btGou = new JToggleButton();
    private JToggleButton btCa = new JToggleButton();
    private JToggleButton btSpecRec = new JToggleButton();
    private JToggleButton btRectangle = new JToggleButton();
    /**
     * Full text last given to setSpec. labSpec may show only the first 38 characters; a double
     * click on the label shows this whole value.
     */
    private String spectitle = null;
    /**
     * paPicSet and paPzSet have their visibility flipped from the popup built in
     * btShowMoreMouserPerformed; paJpgfSet is handed out by getJpgfPanel.
     */
    private JPanel paPicSet = new JPanel();
    private JPanel paPzSet = new JPanel();

    private JPanel paJpgfSet = new JPanel();
    private ImageShowAction showAction = null;

    public void setImageShowAction(ImageShowAction showAction) {
        this.showAction = showAction;
    }

    /**
     * jbInit must run before myInit, because myInit registers listeners on the laid-out buttons
     * and then clicks the view button, which relies on those listeners. An exception from either
     * step is printed, and the panel is still returned, possibly only partly set up.
     */
    public ImagePanel() {
        try {
            jbInit();
            myInit();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns -1 when no single page is shown, including while the "all" button is selected.
     */
    public int getCurrectPageNum() {
        return currectPageNum;
    }

    public void setPageStep(int pageStep) {
        this.pageStep = pageStep;
    }

    public int getPageStep() {
        return pageStep;
    }

    public void setRbAction(IRadioButtonAction rbAction) {
        this.rbAction = rbAction;
    }

    public void setImageParse(IImageParse imageParse) {
        this.imageParse = imageParse;
    }

    /**
     * A null argument is replaced by an empty ImageSignData, so signData is never null after this
     * call. The data is only stored here; the view panel picks it up the next time a page or "all"
     * button runs, for example through reClickRadioButton.
     */
    public void setImageSignData(ImageSignData signData) {
        this.signData = signData;
        if (this.signData == null) {
            this.signData = new ImageSignData();

        }
    }

    public void setSignAction(ISignAction action) {
        this.signAction = action;
    }

    /**
     * Refreshes the image-placement part of signData before handing it out. Earlier image info is
     * cleared, and one entry per SrcImageHeight reported by the view panel is added with its start
     * and end coordinates. Returns null while no sign data has been set or created.
     */
    public ImageSignData getImageSignData() {
        if (signData != null) {
            signData.clean();
            signData.clearImageInfo();
            Collection vHeight = this.paImage.getImageHeight();

            if (vHeight != null && !vHeight.isEmpty()) {
                signData.clearImageInfo();
                Iterator iter = vHeight.iterator();
                while (iter.hasNext()) {
                    ImageViewPanel.SrcImageHeight h = (ImageViewPanel.SrcImageHeight) iter.next();
                    signData.addImage(h.startX, h.startY, h.endX, h.endY);
                }
            } else {
                // When the view reports no image heights, setImage(null) is called on the data
                // instead of adding entries.
                signData.setImage(null);
            }
        }
        return signData;
    }

    /**
     * 获取存储的图片数据
     */
    public Collection getImage() {
        // Returns the stored collection itself, so changes made through it affect what the page
        // buttons load later.
        return vSrcImage;
    }

    /**
     * True only when at least one image is stored and every entry is a non-empty byte array. A
     * single null or zero-length entry makes the whole answer false, which keeps print from
     * starting.
     */
    public boolean hasImage() {
        if (vSrcImage != null && !vSrcImage.isEmpty()) {
            Iterator iter = vSrcImage.iterator();
            while (iter.hasNext()) {
                byte[] datas = (byte[]) iter.next();
                if (datas == null || datas.length == 0) {
                    return false;
                }
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Arranges the fixed parts. The west column holds the zoom tool bar above a panel containing
     * the annotation and command tool bars. The north header holds the image selector bar tbPic at
     * its west edge and the title panel inside paCenter. The centre holds the scroll pane with
     * paImage. Texts set here are fallbacks; initUI replaces them with icons when the icon
     * resources are found.
     */
    private void jbInit() throws Exception {
        this.setLayout(borderLayout1);
        this.paHead.setBorder(BorderFactory.createEtchedBorder());
        this.paHead.setLayout(borderLayout2);
        this.labPicTitle.setForeground(Color.blue);
        this.labPicTitle.setText("图片");
        this.labTitle.setText("标题");
        this.btZoomout.setText("放大");
        this.btFitWidth.setText("适宽");
        this.btZoomin.setText("缩小");
        this.btRotate.setText("右旋");
        this.btRotate_left.setText("左旋");
        this.btSrc.setText("原始");
        this.labSpec.setForeground(Color.black);
        this.btFitHeight.setToolTipText("适合高度");
        this.btFitHeight.setText("适高");
        this.btSign.setText("标志");
        this.btError.setText("错别字");
        this.btGou.setText("打勾");
        this.btCa.setText("打叉");
        this.btSpecRec.setText("矩形");
        this.btRectangle.setText("裁切");
        this.btErase.setText("擦除");
        this.btView.setText("查看");
        this.btWord.setText("备注");
        this.cbRate.setPreferredSize(new Dimension(60, 15));
        this.paTools.setLayout(borderLayout3);
        this.paTools1.setLayout(new BorderLayout());
        btSel.setText("选择");
        btDel.setText("删除选择的对象");
        btSetup.setText("设置颜色");
        btReload.setToolTipText("");
        btReload.setText("重载");
        btEmpty.setText("清空");
        btSave.setText("保存");
        btDownload.setText("下载");
        btPrint.setText("打印");
        paCenter.setLayout(borderLayout4);
        paPic.setLayout(borderLayout5);
        paImageCenter.setLayout(borderLayout6);
        paTitle.setPreferredSize(new Dimension(240, 25));
        paTitle.setLayout(new BorderLayout());
        // paImage is the viewport's view, so every scroll and page key below moves over it.
        this.spCenter.getViewport().add(paImage, null);
        this.paTitle.add(labTitle, BorderLayout.CENTER);
        this.paTitle.add(labSpec, BorderLayout.EAST);

        // tbPic starts with only the picture label; setImage later adds a scroll pane with the
        // radio buttons to it.
        paPic.add(tbPic, java.awt.BorderLayout.WEST);
        this.tbPic.add(this.labPicTitle, null);

        this.tbOperate.addSeparator();
        this.tbOperate.add(this.btZoomout, null);
        this.tbOperate.add(this.btZoomin, null);
        this.tbOperate.add(this.btSrc, null);
        this.tbOperate.add(this.btFitWidth, null);
        this.tbOperate.add(this.btFitHeight);
        this.tbOperate.add(this.btRotate, null);
        this.tbOperate.add(this.btRotate_left, null);
        this.tbOperate.add(this.cbRate, null);

        // 添加工具条按钮

        toolSign.addSeparator();
        // btRectangle is added neither here nor to bgSign; it only appears through setCqToolBar.
        toolSign.add(this.btView);
        toolSign.add(this.btSign);
        toolSign.add(this.btGou);
        toolSign.add(this.btCa);
        toolSign.add(this.btError);
        toolSign.add(this.btSpecRec);
        toolSign.add(this.btWord);
        toolSign.add(this.btErase);
        toolSign.add(this.btSel);
        toolSign.add(this.btDel);
        toolSign.add(this.btSetup);

        // btReload sits here until setCqToolBar moves it into toolSign.
        tbCmd.addSeparator();
        tbCmd.add(this.btReload);
        tbCmd.add(this.btEmpty);
        tbCmd.add(this.btSave);
        tbCmd.add(this.btDownload);
        tbCmd.add(this.btPrint);
        // The group holds the nine mode toggles; btDel and btSetup are plain buttons and stay
        // outside it.
        bgSign.add(this.btSign);
        bgSign.add(this.btError);
        bgSign.add(this.btGou);
        bgSign.add(this.btCa);
        bgSign.add(this.btSpecRec);
        bgSign.add(this.btView);
        bgSign.add(this.btErase);
        bgSign.add(this.btWord);
        bgSign.add(this.btSel);

        this.add(this.paTools, java.awt.BorderLayout.WEST);
        // All three bars stack their buttons vertically in the west column.
        tbOperate.setOrientation(SwingConstants.VERTICAL);
        toolSign.setOrientation(SwingConstants.VERTICAL);
        this.tbCmd.setOrientation(SwingConstants.VERTICAL);
        this.paTools.add(tbOperate, java.awt.BorderLayout.NORTH);
        paTools1.add(this.toolSign, java.awt.BorderLayout.NORTH);
        paTools1.add(this.tbCmd, java.awt.BorderLayout.CENTER);
        this.paTools.add(paTools1, java.awt.BorderLayout.CENTER);
        this.paCenter.add(paTitle, java.awt.BorderLayout.CENTER);
        this.add(paImageCenter, java.awt.BorderLayout.CENTER);
        this.add(paHead, java.awt.BorderLayout.NORTH);

        this.paImageCenter.add(spCenter, java.awt.BorderLayout.CENTER);
        this.paHead.add(paCenter, BorderLayout.CENTER);
        this.paHead.add(paPic, java.awt.BorderLayout.WEST);

    }

    private void jbInit2() throws Exception {

    }

    /**
     * Builds a fresh popup on every call, so each item's label reflects whether its panel is
     * visible right now; choosing an item flips that panel's visibility.
     */
    private void btShowMoreMouserPerformed(MouseEvent e) {
        JPopupMenu pm = new JPopupMenu();
        JMenuItem mi = new JMenuItem((paPicSet.isVisible() ? "隐藏" : "显示")
                + "图片调整按钮");
        mi.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                paPicSet.setVisible(!paPicSet.isVisible());
            }
        });
        mi.setIcon(ResUtils.getIcon("com/dortavo/swing/res/add.gif"));
        pm.add(mi);
        mi = new JMenuItem((paPzSet.isVisible() ? "隐藏" : "显示") + "批注按钮");
        mi.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                paPzSet.setVisible(!paPzSet.isVisible());
            }
        });
        mi.setIcon(ResUtils.getIcon("com/dortavo/swing/res/update.gif"));
        pm.add(mi);
        pm.show(e.getComponent(), e.getX(), e.getY());
    }

    /**
     * Listeners are registered before setDrawType clicks btView, so the click reaches the view
     * panel. Both tool bars are hidden afterwards. Hiding the annotation buttons also turns off
     * their function-key shortcuts, because those listeners return early for invisible buttons.
     */
    private void myInit() {
        initListener();
        initUI();
        this.setDrawType(ImageViewPanel.DRAWTYPE_VIEW);
        setSignToolBarVisible(false);
        setCmdToolBarVisible(false);
        initToolBar();

    }

    /**
     * Keeps all four tool bars fixed in place so they cannot be dragged out of the panel.
     */
    private void initToolBar() {
        this.tbCmd.setFloatable(false);
        this.tbOperate.setFloatable(false);
        this.tbPic.setFloatable(false);
        this.toolSign.setFloatable(false);

    }


    /**
     * Runs from the constructor after initListener, so selecting 1.0 in the rate combo already
     * fires the combo's listener and zooms the view to 100%. It also resets imageParse to
     * DefaultImageParse, so a custom parse must be set after construction.
     */
    protected void initUI() {
        // Each scroll-bar arrow step or wheel notch moves the view 60 pixels vertically.
        this.spCenter.getVerticalScrollBar().setUnitIncrement(60);
        // Rates offered in the combo, from 25% to 250% in steps of a quarter.
        double[] rate = new double[]{0.25, 0.5, 0.75, 1, 1.25, 1.5, 1.75,
            2,
            2.25, 2.5};

        this.initRate(rate);

        // Double.equals matches the entry added for 1 in the array, so this selects the 100% item.
        this.cbRate.setSelectedItem(new Double(1));
        btZoomout.setToolTipText("放大(+)");
        btZoomin.setToolTipText("缩小(-)");
        btFitWidth.setToolTipText("适合宽度");
        btFitHeight.setToolTipText("适合高度");
        btSrc.setToolTipText("原始大小");
        btRotate.setToolTipText("右旋转90度");
        btRotate_left.setToolTipText("左旋转90度");
        this.btSign.setToolTipText("作标记,快捷键--F2");
        this.btError.setToolTipText("作错别字标志,快捷键--F3");
        this.btGou.setToolTipText("打勾,快捷键--F5");
        this.btCa.setToolTipText("打叉,快捷键--F6");
        this.btSpecRec.setToolTipText("作特矩形标志");
        this.btRectangle.setToolTipText("作裁切");
        this.btView.setToolTipText("查看评卷,快捷键--F1");
        this.btErase.setToolTipText("擦除标记,快捷键--F8");
        this.btWord.setToolTipText("作备注,快捷键--F10");
        this.btSel.setToolTipText("选择移动,按删除键可删除选择的对象,快捷键--F9");
        this.btDel.setToolTipText("删除选择的对象,快捷键--DEL");
        this.btSetup.setToolTipText("设置标注信息的颜色,字体及线粗");
        btReload.setToolTipText("重新载入标注信息");
        btEmpty.setToolTipText("清空标注信息");
        btSave.setToolTipText("保存标注信息");
        btDownload.setToolTipText("下载当前显示的图片");
        btPrint.setToolTipText("打印当前显示的图片");
        this.imageParse = new DefaultImageParse();

        // 布置外观
        ImageIcon icon = ResUtils.getImageIcon("zoomout.gif");
        // Each button takes its icon from ResUtils when the resource is found and then shows no
        // text; otherwise it keeps a text label, so the tool bars still work without image files.
        if (icon != null) {
            btZoomout.setText("");
            btZoomout.setIcon(icon);
        } else {
            btZoomout.setText("放大");
        }
        icon = ResUtils.getImageIcon("zoomin.gif");
        if (icon != null) {
            btZoomin.setText("");
            btZoomin.setIcon(icon);
        } else {
            btZoomin.setText("缩小");
        }
        icon = ResUtils.getImageIcon("zoom.gif");
        if (icon != null) {
            btSrc.setText("");
            btSrc.setIcon(icon);
        } else {
            btSrc.setText("适合");
        }
        icon = ResUtils.getImageIcon("zoomwidth.gif");
        if (icon != null) {
            btFitWidth.setText("");
            btFitWidth.setIcon(icon);
        } else {
            btFitWidth.setText("适宽");
        }
        icon = ResUtils.getImageIcon("zoomheight.gif");
        if (icon != null) {
            btFitHeight.setText("");
            btFitHeight.setIcon(icon);
        } else {
            btFitHeight.setText("适高");
        }

        icon = ResUtils.getImageIcon("rotate.gif");
        if (icon != null) {
            btRotate.setText("");
            btRotate.setIcon(icon);
        } else {
            btRotate.setText("顺旋");
        }
        icon = ResUtils.getImageIcon("rotate_left.gif");
        if (icon != null) {
            btRotate_left.setText("");
            btRotate_left.setIcon(icon);
        } else {
            btRotate_left.setText("逆旋");
        }
        icon = ResUtils.getImageIcon("pen.gif");
        if (icon != null) {
            this.btSign.setText("");
            this.btSign.setIcon(icon);
        } else {
            this.btSign.setText("标记");
        }
        icon = ResUtils.getImageIcon("error.gif");
        if (icon != null) {
            this.btError.setText("");
            this.btError.setIcon(icon);
        } else {
            this.btError.setText("错别字");
        }
        icon = ResUtils.getImageIcon("gou.gif");
        if (icon != null) {
            this.btGou.setText("");
            this.btGou.setIcon(icon);
        } else {
            this.btGou.setText("打勾");
        }
        icon = ResUtils.getImageIcon("ca.gif");
        if (icon != null) {
            this.btCa.setText("");
            this.btCa.setIcon(icon);
        } else {
            this.btCa.setText("打叉");
        }
        icon = ResUtils.getImageIcon("flag.gif");
        if (icon != null) {
            this.btSpecRec.setText("");
            this.btSpecRec.setIcon(icon);
        } else {
            this.btSpecRec.setText("矩形");
        }
        icon = ResUtils.getImageIcon("cq.gif");
        if (icon != null) {
            this.btRectangle.setText("");
            this.btRectangle.setIcon(icon);
        } else {
            this.btRectangle.setText("裁切");
        }
        icon = ResUtils.getImageIcon("hand.gif");
        if (icon != null) {
            this.btView.setText("");
            this.btView.setIcon(icon);
        } else {
            this.btView.setText("查看");
        }
        icon = ResUtils.getImageIcon("erase.gif");
        if (icon != null) {
            this.btErase.setText("");
            this.btErase.setIcon(icon);
        } else {
            this.btErase.setText("擦除");
        }
        icon = ResUtils.getImageIcon("word.gif");
        if (icon != null) {
            this.btWord.setText("");
            this.btWord.setIcon(icon);
        } else {
            this.btWord.setText("备注");
        }
        icon = ResUtils.getImageIcon("sel.gif");
        if (icon != null) {
            this.btSel.setText("");
            this.btSel.setIcon(icon);
        } else {
            this.btSel.setText("选择");
        }
        icon = ResUtils.getImageIcon("delete.gif");
        if (icon != null) {
            this.btDel.setText("");
            this.btDel.setIcon(icon);
        } else {
            this.btDel.setText("删除选择的对象");
        }
        icon = ResUtils.getImageIcon("update.gif");
        if (icon != null) {
            this.btSetup.setText("");
            this.btSetup.setIcon(icon);
        } else {
            this.btSetup.setText("设置颜色字体");
        }
        icon = ResUtils.getImageIcon("restore.gif");
        if (icon != null) {
            this.btReload.setText("");
            this.btReload.setIcon(icon);
        } else {
            this.btReload.setText("重载");
        }
        icon = ResUtils.getImageIcon("empty.gif");
        if (icon != null) {
            this.btEmpty.setText("");
            this.btEmpty.setIcon(icon);
        } else {
            this.btEmpty.setText("清空");
        }
        icon = ResUtils.getImageIcon("save.gif");
        if (icon != null) {
            this.btSave.setText("");
            this.btSave.setIcon(icon);
        } else {
            this.btSave.setText("保存");
        }
        icon = ResUtils.getImageIcon("download.gif");
        if (icon != null) {
            this.btDownload.setText("");
            this.btDownload.setIcon(icon);
        } else {
            this.btDownload.setText("下载");
        }
        icon = ResUtils.getImageIcon("print.gif");
        if (icon != null) {
            this.btPrint.setText("");
            this.btPrint.setIcon(icon);
        } else {
            this.btPrint.setText("打印");
        }
        // Hides the rate combo by default; zooming stays available through the buttons and the '='
        // and '-' keys.
        setNotUseButtonVisible(false);

    }

    /**
     * Clears both the shared signData and the view panel's own annotations, then repaints so the
     * change shows at once. It does not call the ISignAction.
     */
    public void emptySignData() {
        if (signData != null) {
            signData.clear();
        }
        this.paImage.clearSignData();
        paImage.repaint();
    }

    /**
     * Selects a mode by clicking its button, which sets the toggle, keeps bgSign consistent and
     * runs the listener that passes the type to paImage. A type with no matching button goes
     * straight to paImage and leaves the toggles as they are. While the annotation bar is hidden,
     * the clicked button still becomes selected, but most listeners return early for invisible
     * buttons, so paImage keeps its old mode. btView, btSpecRec and btRectangle have no such
     * check.
     */
    public void setDrawType(int type) {
        if (type == ImageViewPanel.DRAWTYPE_ERASE) {
            this.btErase.doClick();
        } else if (type == ImageViewPanel.DRAWTYPE_CIRCLE) {
            this.btSign.doClick();
        } else if (type == ImageViewPanel.DRAWTYPE_ERROR) {
            this.btError.doClick();
        } else if (type == ImageViewPanel.DRAWTYPE_WORD) {
            this.btWord.doClick();
        } else if (type == ImageViewPanel.DRAWTYPE_VIEW) {
            this.btView.doClick();
        } else if (type == ImageViewPanel.DRAWTYPE_SEL) {
            this.btSel.doClick();
        } else if (type == ImageViewPanel.DRAWTYPE_YES) {
            this.btGou.doClick();
        } else if (type == ImageViewPanel.DRAWTYPE_NO) {
            this.btCa.doClick();
        } else if (type == ImageViewPanel.DRAWTYPE_SPECRECTS) {
            this.btSpecRec.doClick();
        } else if (type == ImageViewPanel.DRAWTYPE_RECTANGLE) {
            this.btRectangle.doClick();
        } else {
            paImage.setDrawType(type);
        }
    }

    /**
     * Hides or shows the bar and each of its buttons. The buttons' own visibility matters because
     * the F2, F3, F5, F6, F8, F9 and F10 shortcuts check it before acting.
     */
    public void setSignToolBarVisible(boolean isVisible) {
        this.toolSign.setVisible(isVisible);
        this.btView.setVisible(isVisible);
        this.btSign.setVisible(isVisible);
        this.btError.setVisible(isVisible);
        this.btGou.setVisible(isVisible);
        this.btCa.setVisible(isVisible);
        this.btSpecRec.setVisible(isVisible);
        this.btWord.setVisible(isVisible);
        this.btErase.setVisible(isVisible);
        this.btSel.setVisible(isVisible);
        this.btDel.setVisible(isVisible);
        this.btSetup.setVisible(isVisible);
    }

    /**
     * Switches the annotation bar to a four-button layout: the bar is emptied and refilled with
     * btSign, btErase, btRectangle and btReload. Adding btReload here takes it out of tbCmd,
     * because a Swing component has only one parent. The icons of btSign and btErase are swapped,
     * and paImage is set to draw in white with a 20-pixel stroke. This matches the new tooltips,
     * which describe btSign as erasing text and btErase as restoring it.
     */
    public void setCqToolBar() {
        toolSign.setVisible(true);
        toolSign.removeAll();
        toolSign.add(this.btSign);
        toolSign.add(this.btErase);
        toolSign.add(this.btRectangle);
        toolSign.add(this.btReload);

        btSign.setToolTipText("擦除文字");
        btErase.setToolTipText("还原字迹");
        btReload.setToolTipText("重新载入图片");
        btRectangle.setToolTipText("切换为裁切模式");
        Icon iconSign = btSign.getIcon();
        Icon iconErase = btErase.getIcon();
        btSign.setIcon(iconErase);
        btErase.setIcon(iconSign);
        this.btSign.setVisible(true);
        this.btErase.setVisible(true);
        this.btRectangle.setVisible(true);
        btReload.setVisible(true);
        paImage.setCurColor(Color.WHITE);
        Stroke stroke = new BasicStroke(20.0f);
        paImage.setCurStroke(stroke);
    }

    /**
     * Sets the command bar and each of its five buttons together, so it undoes any per-button
     * hiding done by setDownloadVisible or setDownloadOnlyVisible.
     */
    public void setCmdToolBarVisible(boolean isVisible) {
        tbCmd.setVisible(isVisible);
        this.btReload.setVisible(isVisible);
        this.btEmpty.setVisible(isVisible);
        this.btSave.setVisible(isVisible);
        this.btDownload.setVisible(isVisible);
        this.btPrint.setVisible(isVisible);
    }

    /**
     * 初始化控件监听器
     */
    protected void initListener() {

        // Renders rate entries as whole percentages: 0.75 shows "75%" and 2.25 shows "225%". The
        // cast to int truncates rather than rounds. Icon entries are shown as the icon with no
        // text.
        cbRate.setRenderer(new DefaultListCellRenderer() {
            public Component getListCellRendererComponent(
                    final JList list, Object value, int index,
                    boolean isSelected, boolean cellHasFocus) {
                setComponentOrientation(list.getComponentOrientation());
                if (isSelected) {
                    setBackground(list.getSelectionBackground());
                    setForeground(list.getSelectionForeground());
                } else {
                    setBackground(list.getBackground());
                    setForeground(list.getForeground());
                }

                if (value instanceof Icon) {
                    setIcon((Icon) value);
                    setText("");
                } else {
                    setIcon(null);
                    if (value instanceof Double) {
                        double rate = ((Double) value).doubleValue();
                        super.setText(((int) (rate * 100)) + "%");

                    }

                }

                setEnabled(list.isEnabled());
                setFont(list.getFont());
                setBorder((cellHasFocus) ? UIManager
                        .getBorder("List.focusCellHighlightBorder") : noFocusBorder);

                return this;
            }
        });
        // Zooms the view to the chosen rate exactly; a selection that is not a Double, including
        // no selection, is ignored.
        cbRate.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                Object obj = cbRate.getSelectedItem();
                if (obj instanceof Double) {
                    paImage.zoom(((Double) obj).doubleValue());
                }
            }
        });
        btFitWidth.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btFit_actionPerformed(e);
            }
        });

        btFitHeight.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btFitHeight_actionPerformed(e);
            }
        });

        btSrc.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btSrc_actionPerformed(e);
            }
        });

        // Shared by the button and the '-' key. It is registered for the whole focused window, so
        // it works wherever focus is inside that window. Each press multiplies the current rate by
        // 0.9, so 1.0 becomes 0.9 and then 0.81.
        ActionListener aZoomIn = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btZoomin_actionPerformed(e);
            }
        };
        btZoomin.addActionListener(aZoomIn);
        this.registerKeyboardAction(aZoomIn, KeyStroke.getKeyStroke('-'),
                JComponent.WHEN_IN_FOCUSED_WINDOW);

        // Shared by the button and the '=' key. Each press multiplies the current rate by 1.1, so
        // two presses from 1.0 give 1.21.
        ActionListener aZoomOut = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btZoomout_actionPerformed(e);
            }
        };
        btZoomout.addActionListener(aZoomOut);
        this.registerKeyboardAction(aZoomOut, KeyStroke.getKeyStroke('='),
                JComponent.WHEN_IN_FOCUSED_WINDOW);

        // Rotations are handled entirely by the view panel, right and left respectively.
        btRotate.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                paImage.rotate();
            }
        });
        btRotate_left.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                paImage.rotate_left();
            }
        });

        // Bound to F1. The keyboard path does not toggle the button, so the listener selects it
        // itself to keep the group's selection matching the mode. Unlike most mode listeners, it
        // does not check visibility, so F1 works even with the annotation bar hidden.
        ActionListener aView = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (!btView.isSelected()) {
                    btView.setSelected(true);
                }
                btView_actionPerformed(e);
            }
        };
        btView.addActionListener(aView);
        this.registerKeyboardAction(aView, KeyStroke.getKeyStroke("F1"),
                JComponent.WHEN_IN_FOCUSED_WINDOW);
        this.registerKeyboardAction(aView, KeyStroke.getKeyStroke("Esc"),
                JComponent.WHEN_IN_FOCUSED_WINDOW);

        // Same pattern for each remaining mode: do nothing while the button is hidden, select it
        // if needed, then set paImage's draw type. Here F10 selects the word mode.
        ActionListener aWord = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (!btWord.isVisible()) {
                    return;
                }
                if (!btWord.isSelected()) {
                    btWord.setSelected(true);
                }
                btWord_actionPerformed(e);
            }
        };
        btWord.addActionListener(aWord);
        this.registerKeyboardAction(aWord, KeyStroke.getKeyStroke("F10"),
                JComponent.WHEN_IN_FOCUSED_WINDOW);

        // F2 selects the btSign mode, which passes DRAWTYPE_CIRCLE to paImage.
        ActionListener alSign = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (!btSign.isVisible()) {
                    return;
                }
                if (!btSign.isSelected()) {
                    btSign.setSelected(true);
                }
                btSign_actionPerformed(e);
            }
        };
        btSign.addActionListener(alSign);
        this.registerKeyboardAction(alSign, KeyStroke.getKeyStroke("F2"),
                JComponent.WHEN_IN_FOCUSED_WINDOW);

        // F3 selects the error mode.
        ActionListener alError = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (!btError.isVisible()) {
                    return;
                }
                if (!btError.isSelected()) {
                    btError.setSelected(true);
                }
                btError_actionPerformed(e);
            }
        };
        btError.addActionListener(alError);
        this.registerKeyboardAction(alError, KeyStroke.getKeyStroke("F3"),
                JComponent.WHEN_IN_FOCUSED_WINDOW);

        // F5 selects the btGou mode.
        ActionListener alGou = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (!btGou.isVisible()) {
                    return;
                }
                if (!btGou.isSelected()) {
                    btGou.setSelected(true);
                }
                btGou_actionPerformed(e);
            }
        };
        btGou.addActionListener(alGou);
        this.registerKeyboardAction(alGou, KeyStroke.getKeyStroke("F5"),
                JComponent.WHEN_IN_FOCUSED_WINDOW);

        // F6 selects the btCa mode.
        ActionListener alCa = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (!btCa.isVisible()) {
                    return;
                }
                if (!btCa.isSelected()) {
                    btCa.setSelected(true);
                }
                btCa_actionPerformed(e);
            }
        };
        btCa.addActionListener(alCa);
        this.registerKeyboardAction(alCa, KeyStroke.getKeyStroke("F6"),
                JComponent.WHEN_IN_FOCUSED_WINDOW);

        // btSpecRec and btRectangle get no shortcut and no visibility check, so they also respond
        // to clicks from setDrawType while hidden.
        ActionListener alSpec = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (!btSpecRec.isSelected()) {
                    btSpecRec.setSelected(true);
                }
                btSpecRec_actionPerformed(e);
            }
        };
        btSpecRec.addActionListener(alSpec);

        ActionListener alRect = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (!btRectangle.isSelected()) {
                    btRectangle.setSelected(true);
                }
                btRectangle_actionPerformed(e);
            }
        };
        btRectangle.addActionListener(alRect);

        // F8 selects the erase mode.
        ActionListener alErase = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (!btErase.isVisible()) {
                    return;
                }
                if (!btErase.isSelected()) {
                    btErase.setSelected(true);
                }
                btErase_actionPerformed(e);
            }
        };
        btErase.addActionListener(alErase);
        this.registerKeyboardAction(alErase, KeyStroke.getKeyStroke("F8"),
                JComponent.WHEN_IN_FOCUSED_WINDOW);

        // F9 selects the selection mode, in which Delete removes the selected drawing.
        ActionListener alSel = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (!btSel.isVisible()) {
                    return;
                }
                if (!btSel.isSelected()) {
                    btSel.setSelected(true);
                }
                btSel_actionPerformed(e);
            }
        };
        btSel.addActionListener(alSel);
        this.registerKeyboardAction(alSel, KeyStroke.getKeyStroke("F9"),
                JComponent.WHEN_IN_FOCUSED_WINDOW);

        btSetup.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btSetup_actionPerformed(e);
            }
        });
        // Reload, empty and save are delegated. With no ISignAction set, these buttons do nothing
        // and signData is left untouched.
        btReload.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (signAction != null) {
                    signAction.reloadSign();
                }
            }
        });
        btEmpty.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (signAction != null) {
                    signAction.emptySign();
                }
            }
        });
        btSave.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (signAction != null) {
                    signAction.saveSign();
                }
            }
        });
        // The Delete key is bound through its typed character (VK_DELETE cast to char), and it
        // calls the view's deleteSelDraw just as btDel does.
        ActionListener aDel = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btDel_actionPerformed(e);
            }
        };
        btDel.addActionListener(aDel);
        this.registerKeyboardAction(aDel,
                KeyStroke.getKeyStroke((char) KeyEvent.VK_DELETE),
                JComponent.WHEN_IN_FOCUSED_WINDOW);

        // The rectangle handed to scrollRectToVisible is read relative to the visible area, so
        // placing it at y = -pageStep moves the view up by pageStep pixels (500 by default). The
        // viewport stops at the top edge.
        ActionListener aPageUp = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                Rectangle viewRect = spCenter.getViewport().getViewRect();
                viewRect.setLocation(0, -pageStep);
                spCenter.getViewport().scrollRectToVisible(viewRect);
            }
        };
        this.registerKeyboardAction(aPageUp, KeyStroke.getKeyStroke(
                KeyEvent.VK_PAGE_UP, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);

        // Mirror of Page Up: y = pageStep moves the view down by that many pixels.
        ActionListener aPageDown = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                Rectangle viewRect = spCenter.getViewport().getViewRect();
                viewRect.setLocation(0, pageStep);
                spCenter.getViewport().scrollRectToVisible(viewRect);
            }
        };
        this.registerKeyboardAction(aPageDown, KeyStroke.getKeyStroke(
                KeyEvent.VK_PAGE_DOWN, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);

        // Offsetting by the full height of paImage is always enough to reach the top, whatever the
        // current position.
        ActionListener aHome = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                Rectangle viewRect = spCenter.getViewport().getViewRect();
                viewRect.setLocation(0, -paImage.getHeight());
                spCenter.getViewport().scrollRectToVisible(viewRect);
            }
        };
        this.registerKeyboardAction(aHome, KeyStroke.getKeyStroke(
                KeyEvent.VK_HOME, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);

        // The same offset with a positive sign reaches the bottom.
        ActionListener aEnd = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                Rectangle viewRect = spCenter.getViewport().getViewRect();
                viewRect.setLocation(0, paImage.getHeight());
                spCenter.getViewport().scrollRectToVisible(viewRect);
            }
        };
        this.registerKeyboardAction(aEnd, KeyStroke.getKeyStroke(
                KeyEvent.VK_END, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
        btDownload.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                saveToPNG();
            }
        });

        btPrint.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                print();
            }
        });
        // A double click shows spectitle in full, which matters when setSpec has truncated the
        // label.
        labSpec.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() == 2) {
                    MessagePanel.showMsg(ImagePanel.this, spectitle);
                }
            }
        });
    }

    /**
     * Each handler below only passes its constant to paImage; selection and visibility are handled
     * in the listeners that call them.
     */
    void btView_actionPerformed(ActionEvent e) {
        paImage.setDrawType(ImageViewPanel.DRAWTYPE_VIEW);

    }

    public void btSign_actionPerformed(ActionEvent e) {
        paImage.setDrawType(ImageViewPanel.DRAWTYPE_CIRCLE);
    }

    void btError_actionPerformed(ActionEvent e) {
        paImage.setDrawType(ImageViewPanel.DRAWTYPE_ERROR);
    }

    void btGou_actionPerformed(ActionEvent e) {
        paImage.setDrawType(ImageViewPanel.DRAWTYPE_YES);
    }

    void btCa_actionPerformed(ActionEvent e) {
        paImage.setDrawType(ImageViewPanel.DRAWTYPE_NO);
    }

    void btSpecRec_actionPerformed(ActionEvent e) {
        paImage.setDrawType(ImageViewPanel.DRAWTYPE_SPECRECTS);
    }

    void btRectangle_actionPerformed(ActionEvent e) {
        paImage.setDrawType(ImageViewPanel.DRAWTYPE_RECTANGLE);
    }

    public void btErase_actionPerformed(ActionEvent e) {
        paImage.setDrawType(ImageViewPanel.DRAWTYPE_ERASE);
    }

    void btWord_actionPerformed(ActionEvent e) {
        paImage.setDrawType(ImageViewPanel.DRAWTYPE_WORD);
    }

    /**
     * 选择移动
     */
    void btSel_actionPerformed(ActionEvent e) {
        paImage.setDrawType(ImageViewPanel.DRAWTYPE_SEL);
    }

    /**
     * Opens the dialog with the current line colour, word colour, font and stroke, falling back to
     * paImage's default for any that is null. All four choices are applied only when the dialog
     * returns OK_OPTION; any other result leaves the view unchanged.
     */
    void btSetup_actionPerformed(ActionEvent e) {
        Color color = paImage.getCurColor();
        if (color == null) {
            color = paImage.getDefaultLineColor();
        }
        Color wordColor = paImage.getCurWordColor();
        if (wordColor == null) {
            wordColor = paImage.getDefaultWordColor();
        }
        Font font = paImage.getCurFont();
        if (font == null) {
            font = paImage.getDefaultWordFont();
        }
        Stroke stroke = paImage.getCurStroke();
        if (stroke == null) {
            stroke = paImage.getDefaultLineStroke();
        }
        ImageDrawSetupPanel paSetup = new ImageDrawSetupPanel(color, wordColor,
                font,
                stroke);
        int r = paSetup.showDialog(this, null);
        if (r == JOptionPane.OK_OPTION) {
            paImage.setCurColor(paSetup.getSelColor());
            paImage.setCurWordColor(paSetup.getSelWordColor());
            paImage.setCurFont(paSetup.getSelFont());
            paImage.setCurStroke(paSetup.getSelStroke());
        }
    }

    /**
     * 删除选择的对象
     */
    void btDel_actionPerformed(ActionEvent e) {
        paImage.deleteSelDraw();
    }

    /**
     * Scales the current rate by 0.9; for example 1.5 gives 1.35.
     */
    void btZoomin_actionPerformed(ActionEvent e) {

        paImage.zoom(paImage.getCurrentRate() * 0.9);

    }

    /**
     * Scales the current rate by 1.1; for example 1.0 gives 1.1, then 1.21.
     */
    void btZoomout_actionPerformed(ActionEvent e) {
        paImage.zoom(paImage.getCurrentRate() * 1.1);
    }

    /**
     * Width fitting and height fitting are left to the view panel's zoomfit and zoomfitHeight.
     */
    void btFit_actionPerformed(ActionEvent e) {
        paImage.zoomfit();
    }

    void btFitHeight_actionPerformed(ActionEvent e) {
        paImage.zoomfitHeight();
    }

    /**
     * Resets the rate to 1, the original size named in the btSrc tooltip.
     */
    void btSrc_actionPerformed(ActionEvent e) {
        paImage.zoom(1);
    }

    /**
     * Replaces every entry with one Double per rate, in the given order. A caller that wants a
     * particular entry chosen must select it afterwards, as initUI does with 1.0.
     */
    public void initRate(double[] rate) {

        cbRate.removeAllItems();
        for (int i = 0; i < rate.length; i++) {
            cbRate.addItem(new Double(rate[i]));
        }

    }

    /**
     * The title also serves as its own tooltip, so a long title can still be read. A null colour
     * keeps the current one.
     */
    public void setTitle(String title, Color clr) {
        labTitle.setText(title);
        labTitle.setToolTipText(title);
        if (clr != null) {
            labTitle.setForeground(clr);
        }
    }

    /**
     * Keeps the full text in spectitle and shows at most its first 38 characters: a 50-character
     * spec shows characters 0 to 37, and a double click shows all of it. A null spec clears both
     * text and tooltip; any other value, including an empty string, sets the double-click tooltip.
     */
    public void setSpec(String spec, Color clr) {
        spectitle = spec;
        if (spec == null) {
            labSpec.setText("");
            labSpec.setToolTipText("");
        } else if (spec.length() > 38) {
            labSpec.setText(spec.substring(0, 38));
            labSpec.setToolTipText("双击可查看内容明细");
        } else {
            labSpec.setText(spec);
            labSpec.setToolTipText("双击可查看内容明细");
        }
        if (clr != null) {
            labSpec.setForeground(clr);
        }

    }

    /**
     * A null array clears the selector, shows the no-image title and empties the view. Otherwise
     * the array is wrapped as a one-element list and shown without an "all" button; that path
     * clicks the single page button and drops any earlier signData.
     */
    public void setImage(byte[] bImage) {
        if (bImage == null) {
            tbPic.removeAll();
            tbPic.add(this.labPicTitle);
            setTitle("没有图片", null);
            paImage.setImage((Collection) null);
            this.updateUI();
            return;
        }
        Collection vImage = new Vector();
        vImage.add(bImage);
        setImage(vImage, false);
    }

    /**
     * Clicks the radio button at the given position in the selector, found under the first
     * JScrollPane in tbPic. The position counts buttons, not source images: filtered images have
     * no button, and the "all" button comes last. An out-of-range position does nothing.
     */
    public void setImageShow(int index) {
        Component[] comps = tbPic.getComponents();
        for (int i = 0; i < comps.length; i++) {
            if (comps[i] instanceof JScrollPane) {
                JScrollPane sp = (JScrollPane) comps[i];
                Component[] comps2 = sp.getViewport().getComponents();
                for (int k = 0; k < comps2.length; k++) {
                    if (comps2[k] instanceof JPanel) {
                        JPanel p = (JPanel) comps2[k];
                        Component[] comps3 = p.getComponents();
                        for (int j = 0; j < comps3.length; j++) {
                            if (comps3[j] instanceof JRadioButton && j == index) {
                                JRadioButton rb = (JRadioButton) comps3[j];
                                rb.doClick();
                                break;
                            }
                        }
                    }
                }
                // Only the first scroll pane is searched; each setImage call adds exactly one.
                break;
            }
        }
    }

    /**
     * 重新点击图片序号
     */
    public void reClickRadioButton() {
        // Clicking the selected button again reruns its handler, which reloads that page, or all
        // images, with the current signData. This is how data stored by setImageSignData reaches
        // the view. Nothing happens when no button is selected.
        Component[] comps = tbPic.getComponents();
        for (int i = 0; i < comps.length; i++) {
            if (comps[i] instanceof JScrollPane) {
                JScrollPane sp = (JScrollPane) comps[i];
                Component[] comps2 = sp.getViewport().getComponents();
                for (int k = 0; k < comps2.length; k++) {
                    if (comps2[k] instanceof JPanel) {
                        JPanel p = (JPanel) comps2[k];
                        Component[] comps3 = p.getComponents();
                        for (int j = 0; j < comps3.length; j++) {
                            if (comps3[j] instanceof JRadioButton) {
                                JRadioButton rb = (JRadioButton) comps3[j];
                                if (rb.isSelected()) {

                                    rb.doClick();
                                    break;
                                }
                            }
                        }
                    }
                }
                break;

            }
        }
    }

    /**
     * Builds a separate ImageViewPanel for image idx; print uses it to send each image as its own
     * job. The panel gets the main view's preferred size, the image bytes, and a slice of signData
     * in which key 0 points at the lists stored under idx. Missing tables and entries for idx are
     * added to signData itself, so this call changes the shared data. It throws
     * IllegalArgumentException when there are no images, idx is out of range, or the entry at idx
     * is empty.
     */
    public ImageViewPanel getImage(int idx) {

        if (vSrcImage != null && !vSrcImage.isEmpty()) {
            Iterator iter = vSrcImage.iterator();
            int i = 0;
            byte[] imageData = null;
            // Walks to position idx; i ends equal to idx only if that position exists. With 3
            // images, idx 2 breaks with i = 2, while idx 5 or -1 runs out with i = 3 and fails the
            // check below.
            while (iter.hasNext()) {
                imageData = (byte[]) iter.next();
                if (i == idx) {
                    break;
                }
                i++;
            }
            if (idx != i) {
                throw new IllegalArgumentException("指定序号的图片不存在");
            }
            // A null or zero-length entry at idx is rejected too, so a panel is never built
            // without image data.
            if (imageData == null || imageData.length == 0) {
                throw new IllegalArgumentException("图片不存在");
            }
            ImageViewPanel pa = new ImageViewPanel();
            pa.setPreferredSize(getViewPanel().getPreferredSize());
            pa.setImage(imageData);

            // For each of the six tables: create it if missing, add an empty list for idx if
            // absent, then map key 0 in the slice to that same list object.
            if (signData != null) {
                ImageSignData sid = new ImageSignData();

                Hashtable htPoint = signData.getHtPoint();

                Integer key = new Integer(idx);
                if (htPoint == null) {
                    htPoint = new Hashtable();
                    htPoint.put(key, new ArrayList());
                    signData.setHtPoint(htPoint);
                } else {
                    if (!htPoint.containsKey(key)) {
                        htPoint.put(key, new ArrayList());
                    }
                }
                // The slice stores the list from signData under key 0, since the new panel holds a
                // single page.
                Hashtable htNewPoint = new Hashtable();
                htNewPoint.put(new Integer(0), htPoint.get(key));
                sid.setHtPoint(htNewPoint);

                Hashtable htError = signData.getHtError();

                if (htError == null) {
                    htError = new Hashtable();
                    htError.put(key, new ArrayList());
                    signData.setHtError(htError);
                } else {
                    if (!htError.containsKey(key)) {
                        htError.put(key, new ArrayList());
                    }
                }
                Hashtable htNewError = new Hashtable();
                htNewError.put(new Integer(0), htError.get(key));
                sid.setHtError(htNewError);

                Hashtable htGou = signData.getHtGou();

                if (htGou == null) {
                    htGou = new Hashtable();
                    htGou.put(key, new ArrayList());
                    signData.setHtGou(htGou);
                } else {
                    if (!htGou.containsKey(key)) {
                        htGou.put(key, new ArrayList());
                    }
                }
                Hashtable htNewGou = new Hashtable();
                htNewGou.put(new Integer(0), htGou.get(key));
                sid.setHtGou(htNewGou);

                Hashtable htCa = signData.getHtCa();

                if (htCa == null) {
                    htCa = new Hashtable();
                    htCa.put(key, new ArrayList());
                    signData.setHtCa(htCa);
                } else {
                    if (!htCa.containsKey(key)) {
                        htCa.put(key, new ArrayList());
                    }
                }
                Hashtable htNewCa = new Hashtable();
                htNewCa.put(new Integer(0), htCa.get(key));
                sid.setHtCa(htNewCa);

                Hashtable htWord = signData.getHtWord();

                if (htWord == null) {
                    htWord = new Hashtable();
                    htWord.put(key, new ArrayList());
                    signData.setHtWord(htWord);
                } else {
                    if (!htWord.containsKey(key)) {
                        htWord.put(key, new ArrayList());
                    }
                }
                Hashtable htNewWord = new Hashtable();
                htNewWord.put(new Integer(0), htWord.get(key));
                sid.setHtWord(htNewWord);

                Hashtable htSpec = signData.getHtSpecRects();

                if (htSpec == null) {
                    htSpec = new Hashtable();
                    htSpec.put(key, new ArrayList());
                    signData.setHtSpecRects(htSpec);
                } else {
                    if (!htSpec.containsKey(key)) {
                        htSpec.put(key, new ArrayList());
                    }
                }
                Hashtable htNewSpec = new Hashtable();
                htNewSpec.put(new Integer(0), htSpec.get(key));
                sid.setHtSpecRects(htNewSpec);

                pa.setImageSignData(sid);

            } else {
                // With no signData at all, a new one holding only empty lists for idx is created
                // and stored in the field.
                Integer key = new Integer(idx);
                signData = new ImageSignData();
                Hashtable htPoint = new Hashtable();
                htPoint.put(key, new ArrayList());

                Hashtable htError = new Hashtable();
                htError.put(key, new ArrayList());

                Hashtable htGou = new Hashtable();
                htGou.put(key, new ArrayList());

                Hashtable htCa = new Hashtable();
                htCa.put(key, new ArrayList());

                Hashtable htWord = new Hashtable();
                htWord.put(key, new ArrayList());

                Hashtable htSpec = new Hashtable();
                htSpec.put(key, new ArrayList());

                signData.setHtPoint(htPoint);
                signData.setHtError(htError);
                signData.setHtGou(htGou);
                signData.setHtCa(htCa);
                signData.setHtWord(htWord);
                signData.setHtSpecRects(htSpec);

                ImageSignData sid = new ImageSignData();
                Hashtable htNewPoint = new Hashtable();
                htNewPoint.put(new Integer(0), htPoint.get(key));

                Hashtable htNewError = new Hashtable();
                htNewError.put(new Integer(0), htError.get(key));

                Hashtable htNewGou = new Hashtable();
                htNewGou.put(new Integer(0), htGou.get(key));

                Hashtable htNewCa = new Hashtable();
                htNewCa.put(new Integer(0), htCa.get(key));

                Hashtable htNewWord = new Hashtable();
                htNewWord.put(new Integer(0), htWord.get(key));

                Hashtable htNewSpec = new Hashtable();
                htNewSpec.put(new Integer(0), htSpec.get(key));

                sid.setHtPoint(htNewPoint);
                sid.setHtError(htNewError);
                sid.setHtGou(htGou);
                sid.setHtCa(htCa);
                sid.setHtWord(htNewWord);
                sid.setHtSpecRects(htSpec);
                pa.setImageSignData(sid);
            }
            // The panel is not added to any container here; the caller decides where it goes.
            return pa;
        } else {
            throw new IllegalArgumentException("没有图片");
        }
    }

    /**
     * Creates an empty signData only when none exists; an existing one is kept.
     */
    private void initImageSignData() {
        if (signData == null) {
            signData = new ImageSignData();
            if (vSrcImage != null) {
            }
        }
    }

    /**
     * Replaces the shown images and the sign data: isd becomes signData even when it is null. A
     * null or empty collection clears the selector and the view and returns. Otherwise the
     * selector is rebuilt with one radio button per image that imageParse does not filter. Without
     * the "all" button, or with a single image, the button for index 0 is clicked right away; when
     * the "all" button is requested for more than one image, it is added and clicked instead. The
     * buttons are then placed in a scroll pane inside tbPic.
     */
    public void setImage(Collection vImage, boolean needAllButton,
            ImageSignData isd) {
        signData = null;
        signData = isd;
        // Stored before the empty check, so an empty collection also replaces the previous images.
        this.vSrcImage = vImage;
        if (vImage == null || vImage.isEmpty()) {
            tbPic.removeAll();
            tbPic.add(this.labPicTitle);
            setTitle("没有图片", null);
            paImage.setImage((Collection) null);
            this.updateUI();
            return;

        }

        // The size counts filtered images too, so it decides the "all" button and the auto-click
        // even when some images have no button.
        int size = vSrcImage.size();
        tbPic.removeAll();
        this.tbPic.addSeparator();
        tbPic.add(this.labPicTitle);
        // A FlowLayout with no gaps places the buttons side by side, left-aligned.
        JPanel paButton = new JPanel();

        FlowLayout l = new FlowLayout(FlowLayout.LEFT, 0, 0);

        l.setAlignment(FlowLayout.LEFT);
        paButton.setLayout(l);
        // A new group for each call, so only one page button or the "all" button is selected at a
        // time.
        ButtonGroup bg = new ButtonGroup();
        for (int i = 0; i < size; i++) {
            // A null imageParse skips every index, leaving the selector empty.
            if (imageParse == null || imageParse.isFilt(i)) {
                continue;
            }
            final JRadioButton rb = new JRadioButton(
                    imageParse.getImageName(i));
            rb.setText(imageParse.getImageName(i));
            // Loads the image whose name matches this button's text. The image is found by name
            // rather than by the loop variable, so the button text set above must keep matching
            // imageParse's name for that index.
            rb.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // Runs before anything else, even when the name search below finds nothing.
                    if (rbAction != null) {
                        rbAction.rbAction(rb);
                    }
                    if (imageParse == null) {
                        return;
                    }
                    int index = 0;

                    // Steps the iterator and index together until the name at index equals the
                    // button text; with DefaultImageParse, button "3" stops at index 2. If no name
                    // matches, the loop ends and nothing is loaded.
                    Iterator iter = vSrcImage.iterator();
                    while (iter.hasNext()) {
                        if (!imageParse.getImageName(index).equals(rb.getText())) {
                            iter.next();
                            index++;
                            continue;
                        }
                        // currectPageNum is updated before the String check, so a String entry
                        // still counts as the current page although no image is loaded.
                        currectPageNum = index;
                        Object obj = iter.next();
                        // A String entry ends the handler without touching the view, the sign data
                        // or showAction.
                        if (obj instanceof String) {
                            break;
                        }
                        byte[] imageData = (byte[]) obj;
                        paImage.setImage(imageData, false);
                        // setSpec shows a red notice only when the byte array is null or empty; a
                        // loaded image clears the notice.
                        if (imageData != null && imageData.length != 0) {
                            setSpec("", Color.RED);
                        } else {
                            setSpec("图片不存在!", Color.RED);
                        }

                        // Builds the one-page slice for index the same way getImage does: any
                        // missing table or entry is created in signData, and key 0 of the slice
                        // refers to the list stored under index.
                        if (signData != null) {
                            ImageSignData sid = new ImageSignData();
                            Hashtable htPoint = signData.getHtPoint();

                            Integer key = new Integer(index);
                            if (htPoint == null) {
                                htPoint = new Hashtable();
                                htPoint.put(key, new ArrayList());
                                signData.setHtPoint(htPoint);
                            } else {
                                if (!htPoint.containsKey(key)) {
                                    htPoint.put(key, new ArrayList());
                                }
                            }
                            Hashtable htNewPoint = new Hashtable();
                            htNewPoint.put(new Integer(0), htPoint.get(key));
                            sid.setHtPoint(htNewPoint);

                            Hashtable htError = signData.getHtError();

                            if (htError == null) {
                                htError = new Hashtable();
                                htError.put(key, new ArrayList());
                                signData.setHtError(htError);
                            } else {
                                if (!htError.containsKey(key)) {
                                    htError.put(key, new ArrayList());
                                }
                            }
                            Hashtable htNewError = new Hashtable();
                            htNewError.put(new Integer(0), htError.get(key));
                            sid.setHtError(htNewError);

                            Hashtable htGou = signData.getHtGou();

                            if (htGou == null) {
                                htGou = new Hashtable();
                                htGou.put(key, new ArrayList());
                                signData.setHtGou(htGou);
                            } else {
                                if (!htGou.containsKey(key)) {
                                    htGou.put(key, new ArrayList());
                                }
                            }
                            Hashtable htNewGou = new Hashtable();
                            htNewGou.put(new Integer(0), htGou.get(key));
                            sid.setHtGou(htNewGou);

                            Hashtable htCa = signData.getHtCa();

                            if (htCa == null) {
                                htCa = new Hashtable();
                                htCa.put(key, new ArrayList());
                                signData.setHtCa(htCa);
                            } else {
                                if (!htCa.containsKey(key)) {
                                    htCa.put(key, new ArrayList());
                                }
                            }
                            Hashtable htNewCa = new Hashtable();
                            htNewCa.put(new Integer(0), htCa.get(key));
                            sid.setHtCa(htNewCa);

                            Hashtable htWord = signData.getHtWord();

                            if (htWord == null) {
                                htWord = new Hashtable();
                                htWord.put(key, new ArrayList());
                                signData.setHtWord(htWord);
                            } else {
                                if (!htWord.containsKey(key)) {
                                    htWord.put(key, new ArrayList());
                                }
                            }
                            Hashtable htNewWord = new Hashtable();
                            htNewWord.put(new Integer(0), htWord.get(key));
                            sid.setHtWord(htNewWord);

                            Hashtable htSpecRects = signData.getHtSpecRects();

                            if (htSpecRects == null) {
                                htSpecRects = new Hashtable();
                                htSpecRects.put(key, new ArrayList());
                                signData.setHtSpecRects(htSpecRects);
                            } else {
                                if (!htSpecRects.containsKey(key)) {
                                    htSpecRects.put(key, new ArrayList());
                                }
                            }
                            Hashtable htNewSpec = new Hashtable();
                            htNewSpec.put(new Integer(0), htSpecRects.get(key));
                            sid.setHtSpecRects(htNewSpec);

                            // The view receives only the slice, so it sees this page's annotations
                            // under key 0.
                            paImage.setImageSignData(sid);
                        } else {
                            // With no signData, a new one holding empty lists for this page alone
                            // is stored in the field; later page clicks add their own entries to
                            // it.
                            Integer key = new Integer(index);
                            signData = new ImageSignData();
                            Hashtable htPoint = new Hashtable();
                            htPoint.put(key, new ArrayList());

                            Hashtable htError = new Hashtable();
                            htError.put(key, new ArrayList());

                            Hashtable htGou = new Hashtable();
                            htGou.put(key, new ArrayList());

                            Hashtable htCa = new Hashtable();
                            htCa.put(key, new ArrayList());

                            Hashtable htWord = new Hashtable();
                            htWord.put(key, new ArrayList());

                            Hashtable htSpec = new Hashtable();
                            htSpec.put(key, new ArrayList());

                            signData.setHtPoint(htPoint);
                            signData.setHtError(htError);
                            signData.setHtGou(htGou);
                            signData.setHtCa(htCa);
                            signData.setHtWord(htWord);
                            signData.setHtSpecRects(htSpec);
                            ImageSignData sid = new ImageSignData();
                            Hashtable htNewPoint = new Hashtable();
                            htNewPoint.put(new Integer(0), htPoint.get(key));

                            Hashtable htNewError = new Hashtable();
                            htNewError.put(new Integer(0), htError.get(key));

                            Hashtable htNewGou = new Hashtable();
                            htNewGou.put(new Integer(0), htGou.get(key));

                            Hashtable htNewCa = new Hashtable();
                            htNewCa.put(new Integer(0), htCa.get(key));

                            Hashtable htNewWord = new Hashtable();
                            htNewWord.put(new Integer(0), htWord.get(key));

                            Hashtable htNewSpec = new Hashtable();
                            htNewSpec.put(new Integer(0), htSpec.get(key));

                            sid.setHtPoint(htNewPoint);
                            sid.setHtError(htNewError);
                            sid.setHtGou(htNewGou);
                            sid.setHtCa(htNewCa);
                            sid.setHtWord(htNewWord);
                            sid.setHtSpecRects(htNewSpec);
                            paImage.setImageSignData(sid);
                        }
                        paImage.updateUI();
                        // showPage receives the index in vSrcImage, not the button's position in
                        // the selector.
                        if (showAction != null) {
                            showAction.showPage(index);
                        }
                        break;

                    }
                }
            });
            bg.add(rb);
            paButton.add(rb);

            // Only index 0 is auto-clicked; if imageParse filters index 0, no page is shown until
            // the user picks one.
            if (!needAllButton || size == 1) {
                if (i == 0) {
                    rb.doClick();
                }
            }
        }
        // The "all" button is offered only when it was requested and there is more than one image.
        if (size > 1 && needAllButton) {
            final JRadioButton rbAll = new JRadioButton("全部");
            rbAll.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // Makes sure signData has all six tables and an empty list for every index
                    // from 0 to size - 1, creating what is missing and leaving existing lists
                    // untouched. For example, with three images and an existing Point table
                    // holding only key 1, keys 0 and 2 are added.
                    currectPageNum = -1;
                    if (signData == null) {
                        signData = new ImageSignData();

                        Hashtable htPoint = new Hashtable();

                        Hashtable htError = new Hashtable();

                        Hashtable htGou = new Hashtable();

                        Hashtable htCa = new Hashtable();

                        Hashtable htWord = new Hashtable();

                        Hashtable htSpec = new Hashtable();
                        // The sizes are read from vSrcImage at click time, so they follow the
                        // collection as it is then.
                        if (vSrcImage != null && !vSrcImage.isEmpty()) {
                            int size = vSrcImage.size();
                            for (int i = 0; i < size; i++) {
                                htPoint.put(new Integer(i), new ArrayList());
                                htError.put(new Integer(i), new ArrayList());
                                htGou.put(new Integer(i), new ArrayList());
                                htCa.put(new Integer(i), new ArrayList());
                                htWord.put(new Integer(i), new ArrayList());
                                htSpec.put(new Integer(i), new ArrayList());
                            }
                        }
                        signData.setHtPoint(htPoint);
                        signData.setHtError(htError);
                        signData.setHtGou(htGou);
                        signData.setHtCa(htCa);
                        signData.setHtWord(htWord);
                        signData.setHtSpecRects(htSpec);
                    } else {
                        Hashtable htPoint = signData.getHtPoint();

                        Hashtable htError = signData.getHtError();

                        Hashtable htGou = signData.getHtGou();

                        Hashtable htCa = signData.getHtCa();

                        Hashtable htWord = signData.getHtWord();

                        Hashtable htSpec = signData.getHtSpecRects();
                        if (htPoint == null) {
                            htPoint = new Hashtable();
                            signData.setHtPoint(htPoint);
                        }
                        if (htError == null) {
                            htError = new Hashtable();
                            signData.setHtError(htError);
                        }
                        if (htGou == null) {
                            htGou = new Hashtable();
                            signData.setHtGou(htGou);
                        }
                        if (htCa == null) {
                            htCa = new Hashtable();
                            signData.setHtCa(htCa);
                        }
                        if (htWord == null) {
                            htWord = new Hashtable();
                            signData.setHtWord(htWord);
                        }
                        if (htSpec == null) {
                            htSpec = new Hashtable();
                            signData.setHtSpecRects(htSpec);
                        }
                        // Existing entries are kept so annotations already drawn on a page survive
                        // switching to the "all" view.
                        if (vSrcImage != null && !vSrcImage.isEmpty()) {
                            int size = vSrcImage.size();
                            for (int i = 0; i < size; i++) {
                                if (!htPoint.containsKey(new Integer(i))) {
                                    htPoint.put(new Integer(i), new ArrayList());
                                }
                                if (!htError.containsKey(new Integer(i))) {
                                    htError.put(new Integer(i), new ArrayList());
                                }
                                if (!htGou.containsKey(new Integer(i))) {
                                    htGou.put(new Integer(i), new ArrayList());
                                }
                                if (!htCa.containsKey(new Integer(i))) {
                                    htCa.put(new Integer(i), new ArrayList());
                                }
                                if (!htWord.containsKey(new Integer(i))) {
                                    htWord.put(new Integer(i), new ArrayList());
                                }
                                if (!htSpec.containsKey(new Integer(i))) {
                                    htSpec
                                            .put(new Integer(i), new ArrayList());
                                }
                            }
                        }
                    }
                    // Unlike a page button, the whole signData is passed rather than a slice,
                    // because the view now holds every image at its own index.
                    paImage.setImage(vSrcImage, false);
                    paImage.setImageSignData(signData);
                    paImage.updateUI();
                    if (showAction != null) {
                        showAction.showAll();
                    }

                }
            });
            bg.add(rbAll);
            paButton.add(rbAll);
            // Clicked at once, so the "all" view is what the user sees first whenever this button
            // exists.
            rbAll.doClick();
        }
        // The selector row is wrapped in a scroll pane, and when its preferred width exceeds two
        // thirds of this panel's preferred width, the pane is capped to that width. For a
        // 900-pixel panel and a 1000-pixel row, the pane becomes 600 pixels wide and 1.6 times its
        // own preferred height tall.
        JScrollPane sp = new JScrollPane();
        sp.getViewport().add(paButton, null);
        int maxwidth = this.getPreferredSize().width;
        if (paButton.getPreferredSize().width > maxwidth / 1.5) {
            sp.setPreferredSize(new Dimension((int) (maxwidth / 1.5),
                    (int) (sp.getPreferredSize().height * 1.6)));
        }

        tbPic.add(sp);
        tbPic.addSeparator();
        if (isAutoScrollToTop) {
            Rectangle viewRect = spCenter.getViewport().getViewRect();
            // Offsetting by minus the current position, which is read relative to the visible
            // area, scrolls back to the top-left corner.
            viewRect.setLocation(-viewRect.x, -viewRect.y);
            spCenter.getViewport().scrollRectToVisible(viewRect);
        }

        // Reinstalls this panel's UI delegate, which revalidates and repaints it so the rebuilt
        // selector is laid out.
        this.updateUI();

    }

    /**
     * 设置图片
     *
     * @param vImage        Collection of byte[] 每一张图片一个byte数组
     */
    public void setImage(Collection vImage, boolean needAllButton) {
        // Always passes null sign data, so any earlier signData is dropped. To show annotations,
        // call setImageSignData and then reClickRadioButton afterwards.
        setImage(vImage, needAllButton, null);
    }

    public ImageViewPanel getViewPanel() {
        return paImage;
    }

    public int getErrorNum() {
        return paImage.getErrorNum();
    }

    /**
     * Counts every stored entry, filtered or not; returns 0 when no images are set.
     */
    public int getImageSize() {
        return vSrcImage == null ? 0 : vSrcImage.size();
    }

    /**
     * 加入头部操作按钮
     */
    public void addHeaderComponent(Component comp) {
        // Adds comp to the first tool bar already in paCenter, unless it is already there. Only
        // when paCenter holds no tool bar is a new, fixed bar created and placed at its west edge.
        // A component that is already present is left alone, so repeated calls do not duplicate
        // it.
        boolean isFind = false;
        Component[] comps = paCenter.getComponents();
        for (int i = 0; i < comps.length; i++) {
            if (comps[i] instanceof JToolBar) {
                JToolBar tb = (JToolBar) comps[i];
                Component[] tcomps = tb.getComponents();
                for (int k = 0; k < tcomps.length; k++) {
                    if (tcomps[k] == comp) {
                        isFind = true;
                        break;
                    }
                }
                if (!isFind) {
                    tb.add(comp);
                    return;
                }
                break;
            }
        }
        if (!isFind) {
            JToolBar bar = new JToolBar();
            bar.setFloatable(false);
            bar.add(comp);
            bar.addSeparator();
            paCenter.add(bar, BorderLayout.WEST);
        }

    }

    public JPanel getJpgfPanel() {
        return this.paJpgfSet;
    }

    /**
     * Returns the text of the selected selector button, which is either an image name or the "all"
     * label. Returns null when no button is selected or no images were set.
     */
    public String getSelectRadionButtonText() {
        Component[] comps = tbPic.getComponents();
        for (int i = 0; i < comps.length; i++) {
            if (comps[i] instanceof JScrollPane) {
                JScrollPane sp = (JScrollPane) comps[i];
                Component[] comps2 = sp.getViewport().getComponents();
                for (int k = 0; k < comps2.length; k++) {
                    if (comps2[k] instanceof JPanel) {
                        JPanel p = (JPanel) comps2[k];
                        Component[] comps3 = p.getComponents();
                        for (int j = 0; j < comps3.length; j++) {
                            if (comps3[j] instanceof JRadioButton) {
                                JRadioButton rb = (JRadioButton) comps3[j];
                                if (rb.isSelected()) {
                                    return rb.getText();
                                }
                            }
                        }
                    }
                }
                break;

            }
        }
        return null;
    }

    public void addDrawAction(ImageViewPanel.IDrawAction action) {
        if (paImage != null) {
            paImage.addDrawAction(action);
        }

    }

    public void clearDrawAction() {
        if (paImage != null) {
            paImage.clearDrawAction();
        }

    }

    /**
     * Lets the user choose a .png target; a null name from the chooser does nothing. The view
     * panel writes the file with argument 2, and either success or the exception's message is
     * reported in a dialog.
     */
    public void saveToPNG() {
        String fn = TSwingUtil.selectFile(this, ".png", "PNG格式的图像", "请选择要保存的文件");
        if (fn != null) {
            try {
                getViewPanel().saveAsPNG(fn, 2);
                JOptionPane.showMessageDialog(this, "保存成功,\n文件路径:" + fn);
            } catch (Exception e) {
                e.printStackTrace();
                JOptionPane.showMessageDialog(this, e.getMessage());
            }
        }
    }

    /**
     * Writes each non-empty image to an existing directory the user chooses, named
     * <prefix>_<n>.jpg. The prefix is the current time in milliseconds, and n counts only files
     * actually written. With three entries where the second is empty, files _1 and _2 are written
     * and the message reports 2. A failed write is printed and skipped without advancing n.
     */
    public void saveToFile() {
        if (vSrcImage == null || vSrcImage.isEmpty()) {
            JOptionPane.showMessageDialog(this, "当前没有图片,不能下载!");
            return;
        }

        JFileChooser fc = new JFileChooser();
        fc.setDialogType(JFileChooser.OPEN_DIALOG);
        fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        fc.setDialogTitle("选择图片存储目录");
        fc.setApproveButtonText("保存");
        int r = fc.showOpenDialog(this);
        if (r == JFileChooser.APPROVE_OPTION) {
            File f = fc.getSelectedFile();
            if (f != null) {
                // A path typed into the chooser that does not exist is refused, and nothing is
                // written.
                if (!f.exists()) {
                    JOptionPane.showMessageDialog(this, "目录不存在,请重新选择!");
                    return;
                }
                Iterator iter = vSrcImage.iterator();
                byte[] data;
                String fn;
                int idx = 1;
                StringBuffer sb = new StringBuffer();
                // One timestamp for the whole batch, so all files from one download share a
                // prefix.
                String fnprefix = String.valueOf(System.currentTimeMillis());
                while (iter.hasNext()) {
                    data = (byte[]) iter.next();
                    if (data != null && data.length != 0) {
                        try {
                            fn = fnprefix + "_" + idx + ".jpg";
                            FileNetTransfer.saveToFile(f.getPath() + File.separator
                                    + fn, data);
                            sb.append(fn).append("\n");
                            idx++;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                // idx still at 1 means no file was written, either because every entry was empty
                // or because every write failed.
                if (idx == 1) {
                    JOptionPane.showMessageDialog(this, "图片不存在,没有图片被保存到本地!");
                } else {
                    JOptionPane.showMessageDialog(this, "图片保存成功:" + (idx - 1)
                            + ",\n保存目录:\n" + f.getPath() + ",\n文件名是:\n"
                            + sb.toString());
                }

            }
        }
    }

    /**
     * Prints only when hasImage is true. The first call prepares an A4 portrait PageFormat from
     * setPage.selectPaper. PrinterJob.pageDialog returns the same object when cancelled, so
     * printing happens only after the user confirms. If the current view needs more than one page
     * in the chosen format, each image is printed as its own job through getImage; otherwise the
     * view is printed in one job.
     */
    public void print() {

        if (!hasImage()) {
            JOptionPane.showMessageDialog(this, "没有图片可打印");
            return;
        }

        PrinterJob job = PrinterJob.getPrinterJob();
        if (pf == null) {

            Paper p = setPage.selectPaper("A4", 5, 5, 10, 10);
            pf = new PageFormat();
            pf.setOrientation(PageFormat.PORTRAIT);
            pf.setPaper(p);
        }
        PageFormat pf2 = job.pageDialog(pf);
        if (pf2 != pf) {
            pf = pf2;
            if (this.getViewPanel().getPageNum(pf) > 1) {
                // Each index gets its own job; an error on one image is shown, and the loop moves
                // on to the next.
                int size = vSrcImage.size();
                for (int i = 0; i < size; i++) {
                    try {
                        job.setPrintable(getImage(i), pf);
                        job.print();
                    } catch (IllegalArgumentException e) {
                        JOptionPane.showMessageDialog(this, e.getMessage());
                    } catch (PrinterException e) {
                        JOptionPane.showMessageDialog(this, e.getMessage());
                    }

                }
            } else {
                job.setPrintable(getViewPanel(), pf);
                try {
                    job.print();
                } catch (PrinterException e) {
                    JOptionPane.showMessageDialog(this, e.getMessage());
                }
            }
        }
    }

    /**
     * Shows or hides only the download and print buttons.
     */
    public void setDownloadVisible(boolean isVisible) {
        this.btPrint.setVisible(isVisible);
        this.btDownload.setVisible(isVisible);

    }

    /**
     * Shows or hides download and print, and always hides reload, empty and save, whatever the
     * argument.
     */
    public void setDownloadOnlyVisible(boolean isVisible) {
        this.btDownload.setVisible(isVisible);
        this.btPrint.setVisible(isVisible);
        btReload.setVisible(false);
        btEmpty.setVisible(false);
        btSave.setVisible(false);
    }

    /**
     * Only the rate combo is affected.
     */
    public void setNotUseButtonVisible(boolean isVisibled) {
        cbRate.setVisible(isVisibled);
    }

    public void destory() {

    }

    /**
     * 获取标记的图片
     */
    public Vector getSignImage() throws Exception {
        // Crops one image per rectangle from getSignRec out of a rendering of the view made with
        // getImage(10), keeping only non-empty crops in rectangle order. Returns null, not an
        // empty Vector, when there are no rectangles; the result can still be empty if every crop
        // comes back empty.
        Vector vRec = paImage.getSignRec();
        if (vRec != null && !vRec.isEmpty()) {
            Vector vImg = new Vector();
            BufferedImage bi = paImage.getImage(10);
            ImageViewPanel paBufferImage = new ImageViewPanel();
            paBufferImage.setImage(bi);
            Iterator iter = vRec.iterator();
            while (iter.hasNext()) {
                Rectangle rec = (Rectangle) iter.next();
                byte[] datas = paBufferImage.crobImage(rec);
                if (datas != null && datas.length != 0) {
                    vImg.add(datas);
                }
            }
            // The full rendering is dropped and a garbage collection requested before returning,
            // since only the crops are kept.
            bi = null;
            System.gc();
            return vImg;
        }
        return null;

    }

    /**
     * Adds a rectangle outline to page pageno's Point list as a closed five-point line: for (10,
     * 20, 110, 70) the points are (10,20), (110,20), (110,70), (10,70) and back to (10,20).
     * signData, its Point table and the page's list are created when missing. Nothing is repainted
     * here.
     */
    public void addDispRect(int pageno, int x1, int y1, int x2, int y2, Color c) {
        if (signData == null) {
            signData = new ImageSignData();
        }
        Hashtable htPoint = signData.getHtPoint();
        if (htPoint == null) {
            htPoint = new Hashtable();
            signData.setHtPoint(htPoint);
        }
        Integer key = new Integer(pageno);
        Collection vPoint = null;
        if (htPoint.containsKey(key)) {
            vPoint = (Collection) htPoint.get(key);
        } else {
            vPoint = new Vector();
            htPoint.put(key, vPoint);
        }
        ImageLine il = new ImageLine();
        ArrayList v = new ArrayList();
        v.add(new Point(x1, y1));
        v.add(new Point(x2, y1));
        v.add(new Point(x2, y2));
        v.add(new Point(x1, y2));
        v.add(new Point(x1, y1));
        il.setVPoint(v);
        il.setPaint(c);
        // The outline takes colour c and is appended after any lines the page already has.
        vPoint.add(il);

    }

    public void showSignImage() throws Exception {
        // Opens the cropped regions from getSignImage in a new ImagePanel with the command bar,
        // horizontal image layout and an "all" button, in special-rectangle mode, inside an 800 by
        // 600 dialog. A null result reaches setImage and shows the empty-panel state. The
        // special-rectangle mode still applies although that panel's annotation bar is hidden,
        // because btSpecRec's listener does not check visibility.
        Vector vImg = getSignImage();
        ImagePanel pa = new ImagePanel();
        pa.setCmdToolBarVisible(true);
        pa.getViewPanel().setImageHorizonatal();
        pa.setImage(vImg, true);
        pa.setDrawType(ImageViewPanel.DRAWTYPE_SPECRECTS);
        TSwingUtil.showDialog(this, pa, "标注图片", 800, 600, true, true);
        System.gc();
    }

    /**
     * 设置是否显示头工具条
     */
    public void setHeaderToolbarVisible(boolean isVisible) {
        this.paHead.setVisible(isVisible);
    }

    public void setDrawTotal(boolean drawTotal) {
        this.paImage.setDrawTotal(drawTotal);
    }

    /**
     * Demo that opens a 1024 by 768 frame with an ImagePanel whose subclass adds an Enter
     * shortcut. It loads one image with sign data, wires ISignAction to a local text file, and
     * adds a test button that crops annotation regions.
     */
    public static void main(String[] args) {

        final String signFileName = "D:\\markpic\\pic\\1.jpg";
        TSwingUtil.setUIManager();
        JFrame frame = new JFrame();
        frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        JPanel paCenter = new JPanel();
        paCenter.setLayout(new BorderLayout());

        // The initListener override runs from inside the ImagePanel constructor, before the
        // anonymous subclass is fully built, so it may only use state that already exists at that
        // point.
        final ImagePanel panel = new ImagePanel() {
            protected void initListener() {
                super.initListener();

                ActionListener aTest = new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        JOptionPane.showMessageDialog(frame, "test");
                    }
                };
                this.registerKeyboardAction(aTest, KeyStroke.getKeyStroke(
                        KeyEvent.VK_ENTER, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);

            }
        };
        // The header is hidden while both side tool bars are shown, so every mode and command
        // button is available.
        panel.setHeaderToolbarVisible(false);
        panel.setSignToolBarVisible(true);
        panel.setCmdToolBarVisible(true);

        try {
            Vector vImage = new Vector();
            byte[] b = FileNetTransfer
                    .loadFromFile("D:\\markpic\\pic\\1.jpg");

            FileNetTransfer
                    .loadFromFile("D:\\markpic\\pic\\2.jpg");
            vImage.add(b);

            ImageSignData signData = new ImageSignData();
            try {
                byte[] data = FileNetTransfer
                        .loadFromFile("D:\\markpic\\pic\\1.jpg");

                // Sign data is read as GBK text and parsed by initFromString; a failure is
                // printed, and the demo continues with whatever signData then holds.
                String str = new String(data, "GBK");
                signData.initFromString(str);
                panel.setImageSignData(signData);

            } catch (Exception e) {
                e.printStackTrace();
            }

            // setImage replaces signData with its third argument, so the data has to be passed
            // here as well as through setImageSignData.
            panel.setImage(vImage, true, signData);
            panel.setSignAction(new ImagePanel.ISignAction() {
                public void emptySign() {
                    panel.getImageSignData().clear();
                }

                // Loads and parses the file into a new ImageSignData and stores it; the view keeps
                // its current annotations until a selector button runs again.
                public void reloadSign() {
                    try {

                        byte[] data = FileNetTransfer
                                .loadFromFile(signFileName);

                        String str = new String(data, "GBK");
                        ImageSignData sd = new ImageSignData();

                        sd.initFromString(str);
                        panel.setImageSignData(sd);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                // Encodes toSignString as GBK and writes it to the same file reloadSign reads; a
                // null string means nothing is saved.
                public void saveSign() {
                    String str = panel.getImageSignData().toSignString();
                    if (str == null) {
                        return;
                    }

                    try {
                        byte[] datas = str.getBytes("GBK");
                        IOUtils.saveToFile(signFileName, datas);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        paCenter.add(panel, BorderLayout.CENTER);
        JPanel paFoot = new JPanel();
        JButton btTest = new JButton();
        btTest.setText("测试");
        btTest.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                try {
                    JPanel pa = new JPanel();
                    pa.setLayout(new BorderLayout());
                    ImageViewPanel p = new ImageViewPanel();
                    // Renders the annotated view with getPngImage(10) into a new view and collects
                    // the rectangles of the Point, Ca, Gou and Error annotations. Each footer
                    // button crops its rectangles from that rendering and opens the pieces in a
                    // new ImagePanel.
                    p.setImage(panel.getViewPanel().getPngImage(10));
                    pa.add(p, BorderLayout.CENTER);
                    final Vector vPoint = panel.getViewPanel().getPointRec();
                    final Vector vCa = panel.getViewPanel().getCaRec();
                    final Vector vGou = panel.getViewPanel().getGouRec();
                    final Vector vError = panel.getViewPanel().getErrorRec();
                    final ImageViewPanel ip = p;
                    JPanel paFoot = new JPanel();
                    JButton btPoint = new JButton("Point");
                    paFoot.add(btPoint, null);
                    btPoint.addActionListener(new ActionListener() {
                        public void actionPerformed(ActionEvent e) {
                            Rectangle rec;
                            Vector vImage = new Vector();
                            Iterator iter = vPoint.iterator();
                            while (iter.hasNext()) {
                                rec = (Rectangle) iter.next();
                                try {
                                    // A rectangle that fails to crop is printed and skipped, so
                                    // the dialog may show fewer images than there were rectangles.
                                    vImage.add(ip.crobImage(rec));
                                } catch (Exception ee) {
                                    ee.printStackTrace();
                                }
                            }
                            ImagePanel p = new ImagePanel();
                            p.setImage(vImage, true);
                            TSwingUtil.showDialog(panel, p, "test", 480, 320,
                                    true, true);
                        }
                    });
                    JButton btCa = new JButton("Ca");
                    paFoot.add(btCa, null);
                    btCa.addActionListener(new ActionListener() {
                        public void actionPerformed(ActionEvent e) {
                            Rectangle rec;
                            Iterator iter = vCa.iterator();
                            Vector vImage = new Vector();
                            while (iter.hasNext()) {
                                rec = (Rectangle) iter.next();
                                try {
                                    vImage.add(ip.crobImage(rec));
                                } catch (Exception ee) {
                                    ee.printStackTrace();
                                }
                            }
                            ImagePanel p = new ImagePanel();
                            p.setImage(vImage, true);
                            TSwingUtil.showDialog(panel, p, "test", 480, 320,
                                    true, true);
                        }
                    });
                    JButton btGou = new JButton("Gou");
                    paFoot.add(btGou, null);
                    btGou.addActionListener(new ActionListener() {
                        public void actionPerformed(ActionEvent e) {
                            Rectangle rec;
                            Iterator iter = vGou.iterator();
                            Vector vImage = new Vector();
                            while (iter.hasNext()) {
                                rec = (Rectangle) iter.next();
                                try {
                                    vImage.add(ip.crobImage(rec));
                                } catch (Exception ee) {
                                    ee.printStackTrace();
                                }
                            }
                            ImagePanel p = new ImagePanel();
                            p.setImage(vImage, true);
                            TSwingUtil.showDialog(panel, p, "test", 480, 320,
                                    true, true);
                        }
                    });
                    JButton btError = new JButton("Error");
                    paFoot.add(btError, null);
                    btError.addActionListener(new ActionListener() {
                        public void actionPerformed(ActionEvent e) {
                            Rectangle rec;
                            Iterator iter = vError.iterator();
                            Vector vImage = new Vector();
                            while (iter.hasNext()) {
                                rec = (Rectangle) iter.next();
                                try {
                                    vImage.add(ip.crobImage(rec));
                                } catch (Exception ee) {
                                    ee.printStackTrace();
                                }
                            }
                            ImagePanel p = new ImagePanel();
                            p.setImage(vImage, true);
                            TSwingUtil.showDialog(panel, p, "test", 480, 320,
                                    true, true);
                        }
                    });
                    pa.add(paFoot, BorderLayout.SOUTH);
                    TSwingUtil.showDialog(panel, pa, "test", 800, 600, true,
                            true);
                    // Once showDialog returns, the test view is destroyed and its references are
                    // dropped before a collection is requested.
                    p.destroy();
                    p = null;
                    pa = null;
                    System.gc();

                } catch (Exception ee) {
                    ee.printStackTrace();
                }
            }
        });
        paFoot.add(btTest);
        paCenter.add(paFoot, BorderLayout.SOUTH);
        frame.getContentPane().add(paCenter);
        frame.setSize(1024, 768);
        frame.setVisible(true);

    }
}
