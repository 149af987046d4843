/*
 * A Swing panel that shows one image or a vertical or wrapped stack of images decoded through JAI,
 * and lets the user zoom, pan and place marks on them: freehand pen strokes, error marks, ticks,
 * crosses, text notes and titled rectangles. Loaded images stay unscaled in vSrcRoImage, zoom
 * rebuilds scaled copies in vRoImage, and vHeight holds each decoded image's page number and
 * vertical band in unscaled coordinates. Mouse handlers divide event positions by currentRate,
 * find the page under the point with getSrcImageHeight, and store marks in per-page Hashtables
 * with y made relative to that page's startY; draw adds startY back and scales by currentRate.
 * Listeners added with addDrawAction hear about error, tick, cross and special-rectangle marks as
 * they are added or deleted. The same draw routine serves painting, printing, PNG and JPEG export,
 * and the mark tables move in and out through ImageSignData.
 */
package com.dortavo.swing;

import com.dortavo.print.setPage;
import com.dortavo.pub.FileNetTransfer;
import com.dortavo.pub.TSwingUtil;
import com.sun.media.jai.codec.ByteArraySeekableStream;
import com.sun.media.jai.codec.ImageCodec;
import com.sun.media.jai.codec.ImageEncoder;
import com.sun.media.jai.codec.JPEGEncodeParam;

import eb.http.HttpClientManager;
import eb.io.IOUtils;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.renderable.ParameterBlock;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;
import javax.media.jai.Interpolation;
import javax.media.jai.JAI;
import javax.media.jai.ParameterBlockJAI;
import javax.media.jai.RenderedOp;
import javax.swing.ButtonGroup;
import javax.swing.JApplet;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JViewport;
import javax.swing.JWindow;
import javax.swing.RootPaneContainer;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Implements Printable so print can render through the same draw routine that paintComponent uses,
 * after temporarily rescaling the images to the page width.
 */
public class ImageViewPanel extends JPanel implements Printable {

	/**
	 * Modes chosen through setDrawType; the mouse handlers branch on this value. LINES and
	 * RECTANGLES append each finished drag to vLine or vRect, while CIRCLE, ERROR, YES, NO and
	 * SPECRECTS store marks in the per-page tables.
	 */
	public static final int DRAWTYPE_VIEW = 0; // 正常
	public static final int DRAWTYPE_LINE = 1; // 线
	public static final int DRAWTYPE_LINES = 2;// 连续线
	public static final int DRAWTYPE_RECTANGLE = 3; // 框
	public static final int DRAWTYPE_RECTANGLES = 4; // 连续框
	public static final int DRAWTYPE_CURVE = 5; // 曲线
	public static final int DRAWTYPE_WORD = 6; // 文字
	public static final int DRAWTYPE_CIRCLE = 7; // 画笔
	public static final int DRAWTYPE_SEL = 8; // 选择
	public static final int DRAWTYPE_ERASE = 10; // 橡皮
	public static final int DRAWTYPE_ERROR = 11; // 错别字
	public static final int DRAWTYPE_YES = 12; // 打勾
	public static final int DRAWTYPE_NO = 13; // 打叉
	public static final int DRAWTYPE_SPECRECTS = 14; // 标记所选
	
	/**
	 * Hit radius in unscaled image pixels: a new tick, cross or error mark within 12 pixels on
	 * both axes of an existing one on the same page is refused, the eraser removes pen points
	 * closer than 12, and the erase and word cursors use it as their hotspot.
	 */
	private static final int POINT_RADIUS = 12; //点半径
	/**
	 * Used as the corner arc size of the rounded hit rectangles that draw builds around each text
	 * note.
	 */
	private static final int ERROR_RADIUS = 24; //错别字半径
	/**
	 * Layout flag read by draw, getImageMaxWidth and getImage: vertical stacks images top to
	 * bottom, horizontal places them in rows that wrap at the panel width.
	 */
	public static final int IMAGE_HORIZONTAL =1;//水平排列
	public static final int IMAGE_VERTICAL = 2; //垂直排列
	/**
	 * Unscaled images in load order; setImage(Collection) may also place String captions here, so
	 * every reader tests instanceof before casting.
	 */
	protected Collection vSrcRoImage = new ArrayList(); // 原始多个RenderedOp
	/**
	 * Scaled copies rebuilt by zoom in the same order as vSrcRoImage, with String captions copied
	 * across unchanged.
	 */
	protected Collection vRoImage = new ArrayList(); // 缩放后多个RenderedOp
	/**
	 * One SrcImageHeight per decoded image; the bands are stacked in unscaled y and are the only
	 * link between a click position and a page key in the mark tables.
	 */
	protected  Collection vHeight = new ArrayList();// 高度
	/**
	 * Factor from unscaled image pixels to screen pixels: event coordinates are divided by it
	 * before storing, stored marks are multiplied by it when drawn.
	 */
	protected double currentRate = 1.0f; // 当前缩放比例

	//标记相关变量
	protected Hashtable htPoint = new Hashtable(); // 点
	/**
	 * The error, tick and cross tables share the same page keying; each ImageLine in them carries
	 * a single point checked against POINT_RADIUS.
	 */
	protected Hashtable htError = new Hashtable(); // 错别字
	protected Hashtable htYes = new Hashtable(); // 打勾
	protected Hashtable htNo = new Hashtable(); // 打叉
	/**
	 * Page-keyed lists of ImageRect titled rectangles, also page-relative.
	 */
	protected Hashtable htSpecRects = new Hashtable();//特殊标记
	
	/**
	 * Pen stroke in progress, in absolute unscaled coordinates; null whenever no stroke is being
	 * drawn.
	 */
	protected List<Point> vTmpPoint = null;  // 临时点集合
	protected Hashtable htLine = new Hashtable(); // 线
	protected ArrayList vLine = new ArrayList(); // 临时线对象
	protected Hashtable htRect = new Hashtable(); // 框
	protected Hashtable htOtherRect = new Hashtable(); // 其他框
	protected ArrayList vRect = new ArrayList(); // 临时框对象

	protected Hashtable htWord = new Hashtable(); // 文字
	/**
	 * Rebuilt on every draw: per page, one rounded rectangle in screen coordinates for each word
	 * in htWord, in the same order, so locateWord can turn a hit index back into the word.
	 */
	protected Hashtable htWordRec = new Hashtable(); // 文字
	protected Hashtable htOtherWord = new Hashtable(); // 其他文字
	/**
	 * The current style fields may stay null; the public getters then fall back to the protected
	 * defaults.
	 */
	protected Color curColor; // 当前颜色
	protected Stroke curStroke; // 当前线粗
	protected Color curWordColor; // 当前文字颜色
	protected Font curFont; // 当前文字字体
	/**
	 * Mark picked in SEL mode or by a double click; only drawn in SEL mode and cleared by
	 * setDrawType.
	 */
	protected ImageSel selDraw; // 当前选择图形
	protected Color curErrorColor; // 当前颜色

	protected JPopupMenu pMenu = null; // 默认右键菜单
	/**
	 * Created lazily by createWordWindow and reused while its owner is still the panel's top-level
	 * ancestor.
	 */
	private JWindow wordWindow = null;
	private boolean popMenuEnabled = true;
	/**
	 * Text editor shown inside wordWindow; its change event closes the window and commits the
	 * word.
	 */
	private WordPanel paWord = new WordPanel();
	/**
	 * Single receiver for press and release positions in unscaled coordinates; it also gates the
	 * drawing of the temporary line or rectangle.
	 */
	protected IMouseSelectedListener listener = null;
	/**
	 * srcPoint and desPoint are unscaled; srcViewPoint is in screen pixels because it feeds drag
	 * deltas for panning and moving.
	 */
	private Point srcPoint = null; // 鼠标按下时位置
	private Point desPoint = null; // 鼠标放开是位置
	private Point srcViewPoint = null;
	private int drawType = DRAWTYPE_VIEW;
	private int imageAlign = IMAGE_VERTICAL;
	/**
	 * Stays null until the first addDrawAction, and clearDrawAction returns it to null so
	 * fireDrawAction skips all work.
	 */
	private Collection vDrawAction = null;
	
	private Color drawBackupColor = new Color(224,223,227);//背景灰色
	private Color drawImageBackupColor = null;//无
	/**
	 * Title, size in unscaled pixels and single-title flag applied to rectangles placed with the
	 * mouse in SPECRECTS mode.
	 */
	private String specRectsTitle = null;
	private int specRectsWidth = 48;
	private int specRectsHeight = 48;
	private boolean specRectsSingle = true;
	/**
	 * When true, draw writes the error, tick and cross counts at the top left of the view.
	 */
	private boolean drawTotal = true;
	/**
	 * Rectangle placed on mouse press and committed on release; drawn with zero offsets, so its
	 * coordinates are absolute unscaled ones.
	 */
	private ImageDraw tmpDraw = null;
	public void setDrawTotal(boolean drawTotal)
	{
		this.drawTotal = drawTotal;
	}
	public boolean isDrawTotal()
	{
		return drawTotal;
	}
	/**
	 * Only stores the settings; they take effect on the next SPECRECTS press. With _isSingle true
	 * a new rectangle replaces any earlier one carrying the same title.
	 */
	public void setSpecRects(String title,int width,int height,boolean _isSingle)
	{
		specRectsTitle = title;
		specRectsWidth = width;
		specRectsHeight = height;
		specRectsSingle = _isSingle;
	}
	public void clearSpecrects()
	{
		if(htSpecRects!=null) htSpecRects.clear();
		repaint();
	}
	/**
	 * In single mode the earlier rectangle with this title is removed from whatever page holds it,
	 * then the new one is appended to the list for page, which is created on first use.
	 * Coordinates are stored as given, so they must already be page-relative; no repaint is
	 * requested.
	 */
	public void addSpecRects(int page,int x,int y,int width,int height,String title)
	{
		delSpecRects(title);
		ImageRect rect = new ImageRect();
		rect.setParam(x, y, width, height, title);
		ArrayList vPoint = null;
		if(htSpecRects.containsKey(page))
		{
			vPoint = (ArrayList)htSpecRects.get(page);
		}
		else
		{
			vPoint = new ArrayList();
			htSpecRects.put(page, vPoint);
		}
		vPoint.add(rect);
	}
	/**
	 * Removes at most one rectangle: the scan stops at the first match in the first list that has
	 * one. Nothing happens when single mode is off or title is null.
	 */
	public void delSpecRects(String title)
	{
		if(specRectsSingle && title!=null)
		{
			Iterator iter = htSpecRects.values().iterator();
			while(iter.hasNext())
			{
				ArrayList al = (ArrayList)iter.next();
				int size = al.size();
				boolean isExist = false;
				for(int i=0;i<size;i++)
				{
					ImageRect ir = (ImageRect)al.get(i);
					if(title.equals(ir.getTitle()))
					{
						// Breaking straight after removing by index keeps the loop from reading
						// past the shortened list.
						al.remove(i);
						isExist = true;
						break;
					}
				}
				if(isExist) break;
			}
		}
	}
	public void addDrawAction(IDrawAction action)
	{
		if(vDrawAction==null) vDrawAction = new ArrayList();
		vDrawAction.add(action);
	}
	/**
	 * Setting the list back to null, not just emptying it, lets fireDrawAction return on its first
	 * test.
	 */
	public void clearDrawAction()
	{
		if(vDrawAction!=null)
		{
			vDrawAction.clear();
			vDrawAction = null;
		}
	}
	/**
	 * Overlay words drawn after the user's own notes and never selectable; a word at exactly the
	 * same x and y as an existing one on that page replaces it.
	 */
	public void addOtherWord(int page,  ImageWord iw) {
		Integer key = new Integer(page);
		if (htOtherWord.containsKey(key)) {
			Collection v = (Collection) htOtherWord.get(key);
			// 避免重复
			Iterator iter = v.iterator();
			while (iter.hasNext()) {
				ImageWord iw0 = (ImageWord) iter.next();
				if (iw0.getX() == iw.getX() && iw0.getY() == iw.getY()) {
					// The loop breaks right after the removal, so the iterator is never advanced
					// on the changed list and no ConcurrentModificationException can occur.
					v.remove(iw0);
					break;
				}
			}
			v.add(iw);
		} else {
			ArrayList al = new ArrayList();
			al.add(iw);
			htOtherWord.put(key, al);
		}
		// 重画
		repaint();
	}

	/**
	 * Stores {x1, y1, x2, y2} per page; draw shows each as a blue rounded rectangle with y offset
	 * by the page's startY and width x2 minus x1.
	 */
	public void addOtherRect(int page, int x1, int y1, int x2, int y2) {
		Integer key = new Integer(page);
		if (htOtherRect.containsKey(key)) {
			Collection v = (Collection) htOtherRect.get(key);
			// 避免重复
			Iterator iter = v.iterator();
			while (iter.hasNext()) {
				int[] wzs = (int[]) iter.next();
				if (wzs[0] == x1 && wzs[1] == y1 && wzs[2] == x2 && wzs[3] == y2) {
					// remove finds the array by identity, which removes exactly the element just
					// matched by value.
					v.remove(wzs);
					break;
				}
			}
			v.add(new int[] { x1, y1, x2, y2 });
		} else {
			ArrayList al = new ArrayList();
			al.add(new int[] { x1, y1, x2, y2 });
			htOtherRect.put(key, al);
		}
		// 重画
		repaint();
	}
	/**
	 * Changes only the layout flag; the caller must trigger a repaint or zoom for the new layout
	 * to appear.
	 */
	public void setImageHorizonatal()
	{
		imageAlign = IMAGE_HORIZONTAL;
	}
	public void setImageVertical()
	{
		imageAlign = IMAGE_VERTICAL;
	}
	public void setDefaultDrawType() {
		setDrawType(DRAWTYPE_VIEW);
	}

	public void setDrawType(int drawType) {
		setDrawType(drawType, false);
	}
	/**
	 * Chooses a cursor for the mode from a bundled image; if the image resource is missing the
	 * current cursor is kept. isDrawImage swaps the pen and eraser images for the CIRCLE and ERASE
	 * modes.
	 */
	public void setDrawType(int drawType, boolean isDrawImage) {
		this.drawType = drawType;
		if (drawType == DRAWTYPE_VIEW) {
			setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		} else if (drawType == DRAWTYPE_CIRCLE) {
			Image img = null;
			if (isDrawImage) {
				img = getCursorImage("erase.gif");
			} else {
				img = getCursorImage("pen.gif");
			}
			if (img != null) {
				Cursor cur = Toolkit.getDefaultToolkit().createCustomCursor(img, new Point(5, 28), "PEN");
				setCursor(cur);
			}
		} else if (drawType == DRAWTYPE_ERROR) {
			Image img = getCursorImage("error.gif");
			if (img != null) {
				Cursor cur = Toolkit.getDefaultToolkit().createCustomCursor(img, new Point(14, 14), "ERROR");
				setCursor(cur);
			}
		} else if (drawType == DRAWTYPE_YES) {
			Image img = getCursorImage("gou.gif");
			if (img != null) {
				Cursor cur = Toolkit.getDefaultToolkit().createCustomCursor(img, new Point(14, 14), "ERROR");
				setCursor(cur);
			}
		} else if (drawType == DRAWTYPE_NO) {
			Image img = getCursorImage("ca.gif");
			if (img != null) {
				Cursor cur = Toolkit.getDefaultToolkit().createCustomCursor(img, new Point(14, 14), "ERROR");
				setCursor(cur);
			}
		} else if (drawType == DRAWTYPE_ERASE) {
			Image img = null;
			if (isDrawImage) {
				img = getCursorImage("pen.gif");
			} else {
				img = getCursorImage("erase.gif");
			}
			if (img != null) {
				Cursor cur =
						Toolkit.getDefaultToolkit().createCustomCursor(img, new Point(
								POINT_RADIUS, POINT_RADIUS), "ERASE");
				setCursor(cur);
			}
		} else if (drawType == DRAWTYPE_WORD) {
			Image img = getCursorImage("word.gif");
			if (img != null) {
				Cursor cur =
						Toolkit.getDefaultToolkit().createCustomCursor(img, new Point(
								POINT_RADIUS, POINT_RADIUS), "WORD");
				setCursor(cur);
			}
		} else if (drawType == DRAWTYPE_SEL) {
			Image img = getCursorImage("sel.gif");
			if (img != null) {
				Cursor cur =
						Toolkit.getDefaultToolkit().createCustomCursor(img, new Point(
								4, 4), "sel");
				setCursor(cur);
			}
		} else if (drawType == DRAWTYPE_SPECRECTS) {
			Image img = getCursorImage("flag.gif");
			if (img != null) {
				Cursor cur =
						Toolkit.getDefaultToolkit().createCustomCursor(img, new Point(
								4, 4), "ca");
				setCursor(cur);
			}
		} else {
			setCursor(Cursor.getDefaultCursor());
		}
		// Dropping the selection means a return to SEL mode never resumes an earlier pick, and a
		// stale pick is not drawn.
		selDraw = null;
		repaint();
	}

	public void setCurFont(Font font) {
		curFont = font;
	}

	public void setCurColor(Color color) {
		curColor = color;
	}

	public void setCurWordColor(Color color) {
		curWordColor = color;
	}

	public void setCurStroke(Stroke stroke) {
		curStroke = stroke;
	}

	public void setCurErrorColor(Color color) {
		curErrorColor = color;
	}

	/**
	 * Each current-style getter returns the protected default while its field is null, so callers
	 * never receive null.
	 */
	public Font getCurFont() {
		if (curFont == null) { return getDefaultWordFont(); }
		return curFont;
	}

	public Color getCurColor() {
		if (curColor == null) { return getDefaultLineColor(); }
		return curColor;
	}

	public Color getCurErrorColor() {
		if (curErrorColor == null) { return getDefaultErrorColor(); }
		return curErrorColor;
	}

	public Color getCurWordColor() {
		if (curWordColor == null) { return getDefaultWordColor(); }
		return curWordColor;
	}

	public Stroke getCurStroke() {
		if (curStroke == null) { return getDefaultLineStroke(); }
		return curStroke;
	}

	/**
	 * Looks the file up through the class loader under the panel's res folder and returns null
	 * when it is absent.
	 */
	private Image getCursorImage(String fileName) {
		Toolkit tk = Toolkit.getDefaultToolkit();
		URL url = this.getClass().getClassLoader().getResource("com/dortavo/swing/res/" + fileName);
		if (url != null) {
			return tk.getImage(url);
		} else {
			return null;
		}
	}

	public int getDrawType() {
		return drawType;
	}

	public void setPopMenuEnabled(boolean enabled) {
		this.popMenuEnabled = enabled;
	}

	/**
	 * Mouse listeners and the zoom popup are wired before any image is loaded, so a panel built
	 * empty is already interactive.
	 */
	public ImageViewPanel() {
		drawType = DRAWTYPE_VIEW;// 初始设置
		initListener();
		initPopmenu();
	}

	public ImageViewPanel(byte[] data) {
		this();
		setImage(data);
	}

	/**
	 * 设置图像标记数据
	 */
	public void setImageSignData(ImageSignData data) {
		if (data != null) {
			this.htPoint = data.getHtPoint();
			this.htError = data.getHtError();
			this.htYes = data.getHtGou();
			this.htNo = data.getHtCa();
			this.htWord = data.getHtWord();
			this.htSpecRects = data.getHtSpecRects();
			if (htPoint == null)
				htPoint = new Hashtable();
			if (htError == null)
				htError = new Hashtable();
			if (htYes == null)
				htYes = new Hashtable();
			if (htNo == null)
				htNo = new Hashtable();
			if (htWord == null)
				htWord = new Hashtable();
			if(htSpecRects==null) htSpecRects = new Hashtable();
		} else {
			// 清除所有图像内容
			htPoint = new Hashtable();
			htError = new Hashtable();
			htYes = new Hashtable();
			htNo = new Hashtable();
			htWord = new Hashtable();
			htSpecRects = new Hashtable();
		}
	}

	/**
	 * 生成图像标记数据
	 */
	public ImageSignData getImageSignData() {
		ImageSignData data = new ImageSignData();
		if (vHeight != null && !vHeight.isEmpty()) {
			Iterator iter = this.vHeight.iterator();
			while (iter.hasNext()) {
				SrcImageHeight h = (SrcImageHeight) iter.next();
				data.addImage(h.startX,h.startY, h.endX, h.endY);
			}
		}
		data.setHtPoint(this.htPoint);
		data.setHtError(this.htError);
		data.setHtGou(this.htYes);
		data.setHtCa(this.htNo);
		data.setHtWord(this.htWord);
		data.setHtSpecRects(this.htSpecRects);
		return data;
	}

	/**
	 * Radio items share one ButtonGroup so only one zoom choice shows as checked; each item calls
	 * zoom, zoomfit or zoomfitHeight.
	 */
	protected void initPopmenu() {
		pMenu = new JPopupMenu();
		JMenuItem mi0 = new JRadioButtonMenuItem("25%");
		JMenuItem mi1 = new JRadioButtonMenuItem("50%");
		JMenuItem mi2 = new JRadioButtonMenuItem("75%");
		JMenuItem mi3 = new JRadioButtonMenuItem("100%");
		JMenuItem mi4 = new JRadioButtonMenuItem("125%");
		JMenuItem mi5 = new JRadioButtonMenuItem("150%");
		JMenuItem mi6 = new JRadioButtonMenuItem("175%");
		JMenuItem mi7 = new JRadioButtonMenuItem("200%");
		JMenuItem mi8 = new JRadioButtonMenuItem("适宽");
		JMenuItem mi9 = new JRadioButtonMenuItem("适高");
		pMenu.add(mi0);
		pMenu.add(mi1);
		pMenu.add(mi2);
		pMenu.add(mi3);
		pMenu.add(mi4);
		pMenu.add(mi5);
		pMenu.add(mi6);
		pMenu.add(mi7);
		pMenu.add(mi8);
		pMenu.add(mi9);
		ButtonGroup bg = new ButtonGroup();
		bg.add(mi0);
		bg.add(mi1);
		bg.add(mi2);
		bg.add(mi3);
		bg.add(mi4);
		bg.add(mi5);
		bg.add(mi6);
		bg.add(mi7);
		bg.add(mi8);
		bg.add(mi9);
		mi0.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				zoom(0.25);
			}
		});
		mi1.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				zoom(0.5);
			}
		});
		mi2.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				zoom(0.75);
			}
		});
		mi3.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				zoom(1.0);
			}
		});
		mi4.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				zoom(1.25);
			}
		});
		mi5.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				zoom(1.5);
			}
		});
		mi6.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				zoom(1.75);
			}
		});
		mi7.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				zoom(2.0);
			}
		});
		mi8.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				zoomfit();
			}
		});
		mi9.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				zoomfitHeight();
			}
		});

		// Marks fit-width as the checked item only; no zoom is applied here.
		mi8.setSelected(true);
	}

	/**
	 * Commits the edit: the submitted word is used, otherwise the old word, which puts back the
	 * note that locateWord removed before editing. Empty text discards it. While editing, y is
	 * absolute; it becomes page-relative here, for example y 1250 on a page starting at 1000 is
	 * stored as 250.
	 */
	private void hideWordWindow() {
		if (wordWindow != null && wordWindow.isVisible()) {
			ImageWord word = paWord.isSubmit() ? paWord.getImageWord() : paWord
					.getOldImageWord();
			if (word != null && word.getWords() != null
					&& !"".equals(word.getWords())) {
				// If the word's y lies outside every page band it is dropped and the window still
				// closes.
				SrcImageHeight h = getSrcImageHeight(word.getY());
				if (h != null) {
					Integer key = new Integer(h.page);
					Collection vWord = null;
					if (htWord.containsKey(key)) {
						vWord = (Collection) htWord.get(key);
					} else {
						vWord = new ArrayList();
						htWord.put(key, vWord);
					}
					word.setY(word.getY() - h.startY);
					if (word.getFont() == null) {
						word.setFont(this.getCurFont());
					}
					if (word.getPaint() == null) {
						word.setPaint(this.getCurWordColor());
					}
					vWord.add(word);
				}
			}
			wordWindow.setVisible(false);
			repaint();
		}
	}

	/**
	 * Rebuilds the window when the panel has moved to a different top-level ancestor, then opens a
	 * fixed 400 by 300 editor at the word's X0 and Y0 scaled onto the screen.
	 */
	private void showWordWindow(ImageWord word) {
		Container ancestor = this.getTopLevelAncestor();
		if (wordWindow == null || ancestor != wordWindow.getOwner()) {
			createWordWindow();
		}
		paWord.setImageWord(word);

		// getLocationOnScreen needs the panel to be showing, which holds here because the call
		// comes from a mouse click on it.
		Point p = getLocationOnScreen();
		int x = p.x + (int) (word.getX0() * currentRate);
		int y = p.y + (int) (word.getY0() * currentRate);

		wordWindow.setBounds(x, y, 400, 300);
		wordWindow.setVisible(true);
	}

	/**
	 * Walks up the parent chain and returns the first Frame, or null when there is none.
	 */
	private static Frame getFrame(Component c) {
		Component w = c;
		while (!(w instanceof Frame) && w != null) {
			w = w.getParent();
		}
		return (Frame) w;
	}

	/**
	 * Every way of leaving the editor, such as moving, resizing or clicking the owner, or the
	 * window losing focus, goes through hideWordWindow, so the text is committed rather than lost.
	 * The content pane cast expects an ancestor that is a RootPaneContainer.
	 */
	private void createWordWindow() {
		Container ancestor = this.getTopLevelAncestor();
		if (ancestor instanceof Window) {
			this.wordWindow = new JWindow((Window) ancestor);
		} else {
			this.wordWindow = new JWindow(getFrame(this));
		}
		this.wordWindow.getContentPane().setLayout(new BorderLayout());
		this.wordWindow.getContentPane().add(paWord, BorderLayout.CENTER);

		((JComponent) ((RootPaneContainer) ancestor).getContentPane())
				.addAncestorListener(new AncestorListener() {

					public void ancestorAdded(AncestorEvent event) {
						hideWordWindow();
					}

					public void ancestorMoved(AncestorEvent event) {
						hideWordWindow();
					}

					public void ancestorRemoved(AncestorEvent event) {
						hideWordWindow();
					}

				});

		((JComponent) ((RootPaneContainer) ancestor).getContentPane())
				.addMouseListener(new MouseAdapter() {

					public void mouseClicked(MouseEvent e) {
						hideWordWindow();
					}
				});

		this.wordWindow.addWindowListener(new WindowAdapter() {

			public void windowDeactivated(WindowEvent e) {
				hideWordWindow();
			}

		});

		this.wordWindow.addWindowFocusListener(new WindowAdapter() {
			public void windowLostFocus(WindowEvent e) {
				// Inside an applet focus loss does not close the editor; the other listeners still
				// do.
				if (getTopLevelAncestor() instanceof JApplet) return;
				hideWordWindow();
			}
		});

		ancestor.addComponentListener(new ComponentAdapter() {
			public void componentResized(ComponentEvent e) {
				hideWordWindow();
			}

			public void componentMoved(ComponentEvent e) {
				hideWordWindow();
			}

			public void componentShown(ComponentEvent e) {
				hideWordWindow();
			}

			public void componentHidden(ComponentEvent e) {
				hideWordWindow();
			}

		});

		// Sized from paWord's preferred size here; showWordWindow later sets the final bounds.
		wordWindow.pack();
	}

	/**
	 * Installs press, release, click and drag handling, which together implement every draw mode,
	 * plus the editor's close-on-change hook.
	 */
	protected void initListener() {
		this.addMouseListener(new MouseAdapter() {

			public void mouseClicked(MouseEvent e) {
				// Popup clicks are handled in press and release, so they are ignored here.
				if (e.isPopupTrigger()) { return; }
				// user double click
				if (e.getClickCount() == 2) {
					// Double click in any mode deletes the mark under the pointer; at rate 0.5 a
					// click at 300,400 looks up 600,800.
					Point p = new Point((int) (e.getX() / currentRate), (int) (e.getY() / currentRate));
					selDraw = getSelectedDraw(p);
					deleteSelDraw();
					return;
				}
				if (drawType == DRAWTYPE_WORD) {
					// 鼠标左键
					if (e.getButton() == MouseEvent.BUTTON1 && e.getClickCount() == 1) {
						// A click while the editor is open only closes and commits it.
						if (wordWindow != null && wordWindow.isVisible()) {
							hideWordWindow();
							repaint();
							return;
						} else {
							// 设置新文字对象
							// 首先判断是否可编辑文字
							ImageWord word = locateWord(e.getX(), e.getY());
							if (word == null) {
								// A new word starts with X/Y and X0/Y0 equal to the unscaled
								// absolute click point.
								word = new ImageWord();
								word.setX((int) (e.getX() / currentRate));
								word.setY((int) (e.getY() / currentRate));
								word.setX0(word.getX());
								word.setY0(word.getY());
								word.setFont(getCurFont());
								word.setPaint(getCurWordColor());
							} else {
								// 原有位置,判断是否存在
								SrcImageHeight h = getSrcImageHeight((int) (e.getY() / currentRate));
								if (h == null) { return; }
								word.setX0((int) (e.getX() / currentRate));
								word.setY0((int) (e.getY() / currentRate));
								word.setX(word.getX());
								// The stored y is page-relative, so startY is added back to make
								// it absolute while editing; X0 and Y0 move to the click so the
								// editor opens under the pointer.
								word.setY(word.getY() + h.startY);
								
							}
							// 显示文字编辑面板
							repaint();
							showWordWindow(word);
						}
					}
				} else if (drawType == DRAWTYPE_SEL) {
					Point p = new Point((int) (e.getX() / currentRate), (int) (e.getY() / currentRate));
					selDraw = getSelectedDraw(p);
					repaint();
				}
			}

			public void mousePressed(MouseEvent e) {
				// Popup triggers arrive on press on some platforms and on release on others, so
				// both handlers check for one.
				if (e.isPopupTrigger()) {
					if (popMenuEnabled) {
						pMenu.show(e.getComponent(), e.getX(), e.getY());
						repaint();
					}
					return;
				}
				if (drawType == DRAWTYPE_CIRCLE) {
					if (e.getButton() == MouseEvent.BUTTON1) {
						// A fresh point list begins each pen stroke, holding the press point
						// first.
						vTmpPoint = new ArrayList();
						Point p = e.getPoint();
						srcPoint = new Point((int) (p.x / currentRate), (int) (p.y / currentRate));
						vTmpPoint.add(srcPoint);
					}
				} else if (drawType == DRAWTYPE_ERROR) {
					if (e.getButton() == MouseEvent.BUTTON1) {
						Point p = e.getPoint();
						// Error, tick and cross marks only record the press point here; the mark
						// is created on release.
						srcPoint = new Point((int) (p.x / currentRate), (int) (p.y / currentRate));
					}
				} else if (drawType == DRAWTYPE_YES) {
					if (e.getButton() == MouseEvent.BUTTON1) {
						Point p = e.getPoint();
						srcPoint = new Point((int) (p.x / currentRate), (int) (p.y / currentRate));
					}
				} else if (drawType == DRAWTYPE_NO) {
					if (e.getButton() == MouseEvent.BUTTON1) {
						Point p = e.getPoint();
						srcPoint = new Point((int) (p.x / currentRate), (int) (p.y / currentRate));
					}
				} else if(drawType==DRAWTYPE_SPECRECTS){
					if (e.getButton() == MouseEvent.BUTTON1) {
						ImageRect rec = new ImageRect();
						// The temporary rectangle takes the press point and the configured size,
						// both in unscaled pixels.
						rec.setParam(getReal(e.getX()),getReal(e.getY()),specRectsWidth,specRectsHeight,specRectsTitle);
						tmpDraw = rec;
					}
				}else if (drawType == DRAWTYPE_ERASE) {
					if (e.getButton() == MouseEvent.BUTTON1) {
					}
				} else if (drawType == DRAWTYPE_LINE || drawType == DRAWTYPE_RECTANGLE || drawType == DRAWTYPE_LINES
						|| drawType == DRAWTYPE_RECTANGLES) {
					if (e.getButton() == MouseEvent.BUTTON3) {} else {
						Point p = e.getPoint();
						srcPoint = new Point((int) (p.x / currentRate), (int) (p.y / currentRate));
					}
				}
				// Panning and moving a selection need the screen position of the press; other
				// modes clear it so a later drag does not pan.
				if (drawType == DRAWTYPE_VIEW || drawType == DRAWTYPE_SEL) {
					selDraw = null;
					srcViewPoint = e.getPoint();
				} else {
					srcViewPoint = null;
				}

				if (e.getButton() == MouseEvent.BUTTON1 && listener != null) {
					listener.mousePressed((int) (e.getX() / currentRate), (int) (e.getY() / currentRate));
				}
				if (e.getButton() == MouseEvent.BUTTON3) {
					repaint();
				}
			}

			// Release completes whatever the press began; the popup check here covers platforms
			// that trigger on release.
			public void mouseReleased(MouseEvent e) {
				if (e.isPopupTrigger()) {
					if (popMenuEnabled) {
						pMenu.show(e.getComponent(), e.getX(), e.getY());
						repaint();
					}
				}
				if (drawType == DRAWTYPE_CIRCLE) {
					if (e.getButton() == MouseEvent.BUTTON1) {
						if (srcPoint != null) {
							// The page is taken from the press point, so a stroke that crosses a
							// page edge is stored under the page where it began, with every point
							// made relative to that page.
							SrcImageHeight h = getSrcImageHeight(srcPoint.y);
							if (h != null) {
								Collection vPoint = null;
								Integer key = new Integer(h.page);
								if (htPoint.containsKey(key)) {
									vPoint = (Collection) htPoint.get(key);
								} else {
									vPoint = new ArrayList();
									htPoint.put(key, vPoint);
								}
								ImageLine iline = new ImageLine();
								iline.setType(0);
								iline.setPoint(new Point(srcPoint.x, srcPoint.y - h.startY));
								// The raw color and stroke fields are stored and may be null; draw
								// passes the default color and stroke alongside each mark.
								iline.setPaint(curColor);
								iline.setStroke(curStroke);
								ArrayList vTmp = new ArrayList();
								Iterator iter = vTmpPoint.iterator();
								while (iter.hasNext()) {
									Point p = (Point) iter.next();
									vTmp.add(new Point(p.x, p.y - h.startY));
								}
								iline.setVPoint(vTmp);
								
								vPoint.add(iline);
							}
						}
						vTmpPoint = null;
					}
				} else if (drawType == DRAWTYPE_ERROR) {
					if (e.getButton() == MouseEvent.BUTTON1) {
						if (srcPoint != null) {
							SrcImageHeight h = getSrcImageHeight(srcPoint.y);
							if (h != null) {
								Collection vPoint = null;
								Integer key = new Integer(h.page);
								if (htError.containsKey(key)) {
									vPoint = (Collection) htError.get(key);
								} else {
									vPoint = new ArrayList();
									htError.put(key, vPoint);
								}
								// p1 is absolute while stored points are page-relative, so startY
								// is added back in the comparison. With startY 1000, an existing
								// mark at y 200 and a press at y 1210 gives 10, within 12, and the
								// new mark is refused.
								if (!vPoint.isEmpty()) {
									Point p1 = srcPoint;
									Iterator iter = vPoint.iterator();
									while (iter.hasNext()) {
										ImageLine l = (ImageLine) iter.next();
										if (l.getPoint() == null) {
											continue;
										}
										Point p2 = l.getPoint();
										if (Math.abs(p1.x - p2.x) <= POINT_RADIUS
												&& Math.abs(p1.y - p2.y + h.startY) <= POINT_RADIUS) {
											vTmpPoint = null;
											repaint();
											return;
										}
									}

								}
								ImageLine iline = new ImageLine();
								iline.setType(3); // 错别字
								iline.setPaint(getCurErrorColor());
								iline.setStroke(curStroke);
								iline.setPoint(new Point(srcPoint.x, srcPoint.y - h.startY));
								
								vPoint.add(iline);
								repaint();
								// Listeners hear about the mark only after it is stored and
								// repainted.
								fireDrawAction(IDrawAction.TYPE_CBZ,IDrawAction.ACTION_ADD,iline);
							}
						}
						vTmpPoint = null;
					}
				
				}else if(drawType == DRAWTYPE_SPECRECTS)
				{
					if(e.getButton() == MouseEvent.BUTTON1){
						if(tmpDraw!=null && tmpDraw instanceof ImageRect){
							ImageRect rect = (ImageRect)tmpDraw;
							SrcImageHeight h = getSrcImageHeight(rect.getY());
							if (h != null) {
								Collection vPoint = null;
								Integer key = new Integer(h.page);
								if (htSpecRects.containsKey(key)) {
									vPoint = (Collection) htSpecRects.get(key);
								} else {
									vPoint = new ArrayList();
									htSpecRects.put(key, vPoint);
								}
								 //判断是否有重叠
								if(vPoint!=null && !vPoint.isEmpty())
								{
									Iterator iter = vPoint.iterator();
									while(iter.hasNext())
									{
										ImageRect ir0 = (ImageRect)iter.next();
										// Stored corners are page-relative, so the page's startX
										// and startY are added before asking the new absolute
										// rectangle whether it contains them.
										if(rect.isSelected(ir0.getX()+h.startX, ir0.getY()+h.startY))
										{
											tmpDraw = null;
											repaint();
											return;
										}
									}
								}
								//判断是否只有一个 
								if(specRectsSingle && specRectsTitle!=null)
								{
									// Same single-title removal as delSpecRects, keyed on the
									// configured title rather than a parameter.
									Iterator iter = htSpecRects.values().iterator();
									while(iter.hasNext())
									{
										ArrayList al = (ArrayList)iter.next();
										boolean isExist = false;
										if(al!=null)
										{
											int size = al.size();
											for(int i=0;i<size;i++)
											{
												ImageRect ir = (ImageRect)al.get(i);
												if(specRectsTitle.equals(ir.getTitle()))
												{
													al.remove(i);
													isExist = true;
													break;
												}
											}
										}
										if(isExist) break;
									}
								}
								ImageRect ir = new ImageRect();
								ir.setParam(rect.getX()-h.startX, rect.getY()-h.startY,
										rect.getWidth(), rect.getHeight(), rect.getTitle());
								vPoint.add(ir);
								fireDrawAction(IDrawAction.TYPE_SPECRECTS,IDrawAction.ACTION_ADD,ir);
								tmpDraw = null;
								vTmpPoint = null;
								repaint();
							}
						}
					}
					
				} else if (drawType == DRAWTYPE_YES) {
					if (e.getButton() == MouseEvent.BUTTON1) {
						if (srcPoint != null) {
							SrcImageHeight h = getSrcImageHeight(srcPoint.y);
							if (h != null) {
								Collection vPoint = null;
								Integer key = new Integer(h.page);
								if (htYes.containsKey(key)) {
									vPoint = (Collection) htYes.get(key);
								} else {
									vPoint = new ArrayList();
									htYes.put(key, vPoint);
								}
								if (!vPoint.isEmpty()) {
									Point p1 = srcPoint;
									Iterator iter = vPoint.iterator();
									while (iter.hasNext()) {
										ImageLine l = (ImageLine) iter.next();
										if (l.getPoint() == null) {
											continue;
										}
										Point p2 = l.getPoint();
										if (Math.abs(p1.x - p2.x) <= POINT_RADIUS
												&& Math.abs(p1.y - p2.y + h.startY) <= POINT_RADIUS) {
											vTmpPoint = null;
											repaint();
											return;
										}
									}

								}
								ImageLine iline = new ImageLine();
								iline.setType(1); // 打勾
								iline.setPoint(new Point(srcPoint.x, srcPoint.y - h.startY));
								iline.setPaint(getCurErrorColor());
								iline.setStroke(curStroke);
								vPoint.add(iline);
								repaint();
								fireDrawAction(IDrawAction.TYPE_YES,IDrawAction.ACTION_ADD,iline);
							}
						}
						vTmpPoint = null;
					}
				} else if (drawType == DRAWTYPE_NO) {
					if (e.getButton() == MouseEvent.BUTTON1) {
						if (srcPoint != null) {
							SrcImageHeight h = getSrcImageHeight(srcPoint.y);
							if (h != null) {
								Collection vPoint = null;
								Integer key = new Integer(h.page);
								if (htNo.containsKey(key)) {
									vPoint = (Collection) htNo.get(key);
								} else {
									vPoint = new ArrayList();
									htNo.put(key, vPoint);
								}
								if (!vPoint.isEmpty()) {
									Point p1 = srcPoint;
									Iterator iter = vPoint.iterator();
									while (iter.hasNext()) {
										ImageLine l = (ImageLine) iter.next();
										if (l.getPoint() == null) {
											continue;
										}
										Point p2 = l.getPoint();
										if (Math.abs(p1.x - p2.x) <= POINT_RADIUS
												&& Math.abs(p1.y - p2.y + h.startY) <= POINT_RADIUS) {
											vTmpPoint = null;
											repaint();
											return;
										}
									}

								}
								ImageLine iline = new ImageLine();
								iline.setType(2); // 打叉
								iline.setPaint(getCurErrorColor());
								iline.setStroke(curStroke);
								iline.setPoint(new Point(srcPoint.x, srcPoint.y - h.startY));
								vPoint.add(iline);
								repaint();
								fireDrawAction(IDrawAction.TYPE_NO,IDrawAction.ACTION_ADD,iline);
							}
						}
						vTmpPoint = null;
					}
				} else if (drawType == DRAWTYPE_ERASE) {
					if (e.getButton() == MouseEvent.BUTTON1) {}
				} else if ((drawType == DRAWTYPE_LINE || drawType == DRAWTYPE_RECTANGLE || drawType == DRAWTYPE_LINES || drawType == DRAWTYPE_RECTANGLES)
						&& (!e.isPopupTrigger())) {
					Point p = e.getPoint();
					desPoint = new Point((int) (p.x / currentRate), (int) (p.y / currentRate));
					if (drawType == DRAWTYPE_LINES) {
						if (srcPoint != null) {
							Line2D line = new Line2D.Double(srcPoint, desPoint);
							vLine.add(line);
						}
					} else if (drawType == DRAWTYPE_RECTANGLES) {
						if (srcPoint != null) {
							// Width and height are desPoint minus srcPoint, so they are negative
							// when the drag goes left or up.
							Rectangle2D rec = new Rectangle2D.Double(srcPoint.getX(), srcPoint.y, desPoint.getX()
									- srcPoint.getX(), desPoint.getY() - srcPoint.getY());
							vRect.add(rec);
						}
					}
				}
				// Only a single left click reports the release, so a double click never looks like
				// a completed selection.
				if (e.getClickCount() == 1 && e.getButton() == MouseEvent.BUTTON1 && listener != null) {
					listener.mouseReleased((int) (e.getX() / currentRate), (int) (e.getY() / currentRate));
				}
			}
		});
		this.addMouseMotionListener(new MouseMotionAdapter() {

			public void mouseDragged(MouseEvent e) {
				if (drawType == DRAWTYPE_CIRCLE) {
					// The exact comparison with BUTTON1_MASK means a drag with a modifier key
					// held, or with another button, is ignored.
					if (e.getModifiers() == MouseEvent.BUTTON1_MASK) {
						if (vTmpPoint != null) {
							vTmpPoint.add(new Point((int) (e.getX() / currentRate), (int) (e.getY() / currentRate)));
						}
					}
				} else if (drawType == DRAWTYPE_ERASE) {
					if (e.getModifiers() == MouseEvent.BUTTON1_MASK) {
						// Each drag event erases at most one nearby point per pen stroke.
						erasePoint(new Point((int) (e.getX() / currentRate), (int) (e.getY() / currentRate)));
					}
				} else if (drawType == DRAWTYPE_LINE || drawType == DRAWTYPE_RECTANGLE || drawType == DRAWTYPE_LINES
						|| drawType == DRAWTYPE_RECTANGLES) {
					if (e.getModifiers() != MouseEvent.BUTTON3_MASK) {
						Point p = e.getPoint();
						desPoint = new Point((int) (p.x / currentRate), (int) (p.y / currentRate));
					}
				} else if (drawType == DRAWTYPE_VIEW) {
					if (srcViewPoint != null && (!popMenuEnabled || e.getModifiers() == MouseEvent.BUTTON1_MASK)
							&& (getParent() instanceof JViewport)) {
						// Only the dominant axis of the movement is used, so panning goes straight
						// horizontally or vertically; a delta of 15 across and 4 up scrolls
						// horizontally only.
						JViewport viewport = (JViewport) getParent();
						int x = (int) (e.getX() - srcViewPoint.getX());
						int y = (int) (e.getY() - srcViewPoint.getY());
						if ((Math.abs(x) - Math.abs(y)) > 0) {
							y = 0; // 水平方向
						} else {
							x = 0; // 垂直方向
						}
						Rectangle viewRect = viewport.getViewRect();
						// The delta becomes the location of a view-sized rectangle, which the
						// viewport's scrollRectToVisible reads relative to the visible area, as in
						// scrollTo.
						viewRect.setLocation(x, y);
						viewport.scrollRectToVisible(viewRect);

						// Updating the anchor after each step makes the next delta incremental
						// rather than measured from the press.
						srcViewPoint.x = e.getX();
						srcViewPoint.y = e.getY();
					}
				} else if (drawType == DRAWTYPE_SEL) {
					if (selDraw != null) {
						if (srcViewPoint != null && e.getModifiers() == MouseEvent.BUTTON1_MASK) {
							int w = (int) (e.getX() - srcViewPoint.getX());
							int h = (int) (e.getY() - srcViewPoint.getY());
							// The move uses the screen delta; currentRate is passed so the mark
							// can turn it into image pixels.
							selDraw.move(w, h, currentRate);
							srcViewPoint.x = e.getX();
							srcViewPoint.y = e.getY();
						}
					} else {
						Point p = new Point((int) (e.getX() / currentRate), (int) (e.getY() / currentRate));
						// With nothing selected, dragging picks whatever mark the pointer passes
						// over.
						selDraw = getSelectedDraw(p);
					}
				}
				// In VIEW mode the scroll itself repaints, so only the other modes request a
				// repaint.
				if (drawType != DRAWTYPE_VIEW) repaint();
			}
		});
		paWord.addChangeListener(new ChangeListener() {

			public void stateChanged(ChangeEvent e) {
				hideWordWindow();
			}

		});
	}

	/**
	 * Linear search over the page bands with both ends inclusive: with bands 0 to 1000 and 1000 to
	 * 1800, y 1000 maps to page 0. Returns null before any image is loaded or when y is outside
	 * every band.
	 */
	private SrcImageHeight getSrcImageHeight(int y) {
		if (vHeight.isEmpty()) { return null; }
		Iterator iter = vHeight.iterator();
		while (iter.hasNext()) {
			SrcImageHeight h = (SrcImageHeight) iter.next();
			if (y < h.startY || y > h.endY) {
				continue;
			}
			return h;
		}
		return null;
	}

	/**
	 * Works on the pen stroke lists of the page under the point, in page-relative coordinates, and
	 * uses a strict distance check against POINT_RADIUS.
	 */
	private void erasePoint(Point p) {
		SrcImageHeight h = getSrcImageHeight(p.y);
		if(h==null) return ;
		Integer key = new Integer(h.page);
		if (!htPoint.containsKey(key)) { return; }
		Point p2 = new Point(p.x, p.y - h.startY);
		Collection vPoint = (Collection) htPoint.get(key);
		Iterator iter = vPoint.iterator();
		while (iter.hasNext()) {
			ImageLine l = (ImageLine) iter.next();
			ArrayList vPoint2 = l.getVPoint();
			if (vPoint2 == null) {
				continue;
			}
			int size = vPoint2.size();
			// Scanning from the end and breaking after one removal keeps the indices valid and
			// removes only the newest matching point of each stroke.
			for (int i = size - 1; i >= 0; i--) {
				Point p1 = (Point) vPoint2.get(i);
				if (Math.abs(p2.x - p1.x) < POINT_RADIUS && Math.abs(p2.y - p1.y) < POINT_RADIUS) {
					vPoint2.remove(i);
					break;
				}
			}
		}
	}

	/**
	 * 得到普通矩形
	 */
	public static Rectangle getSelectRect(int x0, int y0, int x1, int y1) {
		int x = 0;
		int y = 0;
		int width = 0;
		int height = 0;
		if (x0 == x1 || y0 == y1) { return null; }
		if (x0 < x1) {
			if (y0 < y1) {
				x = x0;
				y = y0;
				width = x1 - x0;
				height = y1 - y0;
			} else {
				x = x0;
				y = y1;
				width = x1 - x0;
				height = y0 - y1;
			}
		} else {
			if (y0 < y1) {
				x = x1;
				y = y0;
				width = x0 - x1;
				height = y1 - y0;
			} else {
				x = x1;
				y = y1;
				width = x0 - x1;
				height = y0 - y1;
			}
		}
		return new Rectangle(x, y, width, height);
	}

	/**
	 * 根据坐标选择图片矩形
	 */
	public Rectangle getActureSelectRect(int x0, int y0, int x1, int y1) {
		Rectangle rect = getSelectRect(x0, y0, x1, y1);
		if (rect == null) { return null; }
		Rectangle newRect = null;
		// 计算缩放比例
		if (vSrcRoImage.isEmpty()) { return null; }
		if (vRoImage.isEmpty()) { return null; }
		RenderedOp srcRoImage = (RenderedOp) vSrcRoImage.iterator().next();
		RenderedOp roImage = (RenderedOp) vRoImage.iterator().next();
		double rate = ((double) srcRoImage.getWidth()) / ((double) roImage.getWidth());
		if (rate == 1.0) {
			newRect = rect;
		} else {
			newRect = new Rectangle((int) (rect.getX() * rate), (int) (rect.getY() * rate), (int) (rate * rect.width),
					(int) (rate * rect.height));
		}
		return newRect;
	}

	/**
	 * 从byte[]装载图片 byte[]格式为 tif jpg gif png bmp
	 * 
	 */
	public void setImage(byte[] data) {
		setImage(data, false);
	}
	/**
	 * A malformed URL leaves url null, and the following call then returns with the current images
	 * kept.
	 */
	public void setImage(String urlPath, boolean autoFit) {
		URL url = null;
		try {
			url = new URL(urlPath);
		} catch (Exception e) {
			e.printStackTrace();
		}
		setImage(url,autoFit);
	}
	/**
	 * 从URL获取图片
	 */
	public void setImage(URL url, boolean autoFit) {
		if (url == null) { return; }
		try {
			// Downloads the bytes through the shared HTTP client; a failure is shown in a dialog
			// and the current images remain.
			byte[] datas = HttpClientManager.getInstance().genHttpClient().getUrlFile(url.toString());
			setImage(datas, autoFit);
		} catch (Exception e) {
			JOptionPane.showMessageDialog(this, "获取远程图片出错:\n"+e.getMessage());
		}
	}
	/**
	 * Wraps the image through JAI's awtImage operation as a single page zero, shown at its own
	 * size with no zoom applied.
	 */
	public void setImage(BufferedImage image) {
		vSrcRoImage.clear();
		vRoImage.clear();
		vHeight.clear();
		try {
			ParameterBlock pb = new ParameterBlock();
			pb.add(image);
			RenderedOp ro = JAI.create("awtImage", pb);
			vRoImage.add(ro);
			vSrcRoImage.add(ro);
			int width = ro.getWidth();
			int height = ro.getHeight();
			SrcImageHeight h = new SrcImageHeight();
			h.page = 0;
			h.startY = 0;
			h.endY = height;
			h.startX = 0;
			h.endX = width;
			vHeight.add(h);
			setPreferredSize(new Dimension(width, height));
			srcPoint = null;
			desPoint = null;
			repaint();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	/**
	 * The lists are cleared first, so null or empty data leaves an empty panel. With autoFit the
	 * width is fitted; otherwise the current rate is applied again so a new image appears at the
	 * same zoom. A decode failure is printed and leaves whatever was added so far.
	 */
	public void setImage(byte[] data, boolean aotuFit) {
		vSrcRoImage.clear();
		vRoImage.clear();
		vHeight.clear();
		if (data == null || data.length == 0) { return; }
		RenderedOp ro = null;
		ByteArraySeekableStream stream = null;
		try {
			stream = new ByteArraySeekableStream(data);
			ro = JAI.create("stream", stream);
			vRoImage.add(ro);
			vSrcRoImage.add(ro);
			int width = ro.getWidth();
			int height = ro.getHeight();
			SrcImageHeight h = new SrcImageHeight();
			h.page = 0;
			h.startY = 0;
			h.endY = height;
			h.startX = 0;
			h.endX = width;
			vHeight.add(h);
			setPreferredSize(new Dimension(width, height));
			if (aotuFit) {
				zoomfit();
			} else {
				if (currentRate > 0.0f) {
					zoom(currentRate);
				}
			}
			srcPoint = null;
			desPoint = null;
			repaint();
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (stream != null) {
				try {
					stream.close();
				} catch (Exception ex) {}
			}
		}
	}

	/**
	 * 多个byte[]装载图片 Collection为byte[]格式为 tif jpg gif png bmp
	 * 
	 */
	public void setImage(Collection vData) {
		setImage(vData, false);
	}

	/**
	 * Each byte[] entry is decoded and stacked below the previous one; page numbers count only
	 * decoded images, so an empty or undecodable entry uses no number. Two images 800 and 600 high
	 * give bands 0 to 800 and 800 to 1400 and a preferred height of 1400. String entries become
	 * captions without a band.
	 */
	public void setImage(Collection vData, boolean autoFit) {
		vSrcRoImage.clear();
		vRoImage.clear();
		vHeight.clear();
		if (vData == null || vData.isEmpty()) { return; }
		RenderedOp ro = null;
		ByteArraySeekableStream stream = null;
		Iterator iter = vData.iterator();
		int maxWidth = 0;
		int height = 0;
		int i = 0;
		while (iter.hasNext()) {
			Object obj = iter.next();
			if(obj instanceof byte[]){
				byte[] data = (byte[])obj;
				if (data.length == 0) continue;
				try {
					stream = new ByteArraySeekableStream(data);
					ro = JAI.create("stream", stream);
					// Turns a null result into the same print-and-skip path as a decode exception.
					if (ro == null) { throw new Exception("get Image failed! RenderedOp is null"); }
				} catch (Exception e) {
					e.printStackTrace();
					continue;
				} finally {
					if (stream != null) {
						try {
							stream.close();
						} catch (Exception ex) {}
					}
				}
				vSrcRoImage.add(ro);
				vRoImage.add(ro);
				int tmpWidth = ro.getWidth();
				if (tmpWidth > maxWidth) {
					maxWidth = tmpWidth;
				}
				SrcImageHeight h = new SrcImageHeight();
				// The counter advances only here, after a successful decode, which keeps page keys
				// in step with the vHeight entries.
				h.page = i++;
				h.startY = height;
				height += ro.getHeight();
				h.endY = height;
				h.startX = 0;
				h.endX = tmpWidth;
				vHeight.add(h);
			}else if(obj instanceof String){
				vSrcRoImage.add(obj);
				vRoImage.add(obj);
			}
		}
		setPreferredSize(new Dimension(maxWidth, height));
		if (autoFit) {
			zoomfit();
		} else {
			if (currentRate > 0.0f) {
				zoom(currentRate);
			}
		}
		srcPoint = null;
		desPoint = null;
	}

	/**
	 * 从文件装载图片
	 */
	public void setImage(String fileName) {
		byte[] data = null;
		try {
			data = FileNetTransfer.loadFromFile(fileName);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (data != null) {
			setImage(data);
			repaint();
		}
	}

	/**
	 * 从RenderedOp设置图片
	 */
	public void setImage(RenderedOp image) {
		vSrcRoImage.clear();
		vRoImage.clear();
		vSrcRoImage.add(image);
		vRoImage.add(image);
		repaint();
	}

	/**
	 * 设置鼠标选择监听
	 */
	public void addMouseSelectedListener(IMouseSelectedListener msl) {
		listener = msl;
	}

	/**
	 * 默认线颜色
	 */
	protected Color getDefaultLineColor() {
		return Color.RED;
	}

	/**
	 * 默认错误颜色
	 */
	protected Color getDefaultErrorColor() {
		return Color.RED;
	}

	/**
	 * 默认标记颜色
	 */
	protected Color getDefaultSignColor() {
		return Color.RED;
	}

	/**
	 * 默认标记字体
	 */
	protected Font getDefaultSignFont() {
		return new Font("SansSerif", Font.PLAIN, 16);
	}

	/**
	 * 默认线风格
	 */
	protected Stroke getDefaultLineStroke() {
		return new BasicStroke(2.0f);
	}

	/**
	 * 默认文字颜色
	 */
	protected Color getDefaultWordColor() {
		return Color.RED;
	}

	/**
	 * 默认文字字体
	 */
	protected Font getDefaultWordFont() {
		return new Font("SansSerif", Font.PLAIN, 16);
	}

	/**
	 * Prints everything on one page: the rate is set so the widest image fills the imageable
	 * width, the view is drawn, and the earlier rate is restored. An imageable width of 540 with a
	 * widest image of 1800 prints at 0.3.
	 */
	public int print(Graphics g, PageFormat pageFormat, int pageIndex) throws PrinterException {
		if (pageIndex >= 1) { return Printable.NO_SUCH_PAGE; }
		if (pageFormat == null) { // 设置缺省纸张大小
			PageFormat pf = new PageFormat();
			pf.setOrientation(PageFormat.LANDSCAPE);
			Paper p = setPage.selectPaper("A4");
			pf.setPaper(p);
		}
		Graphics2D g2 = (Graphics2D) g;
		g2.translate(pageFormat.getImageableX(), pageFormat.getImageableY());
		double srcRate = currentRate;
		// 计算缩放比例
		double currentRate = pageFormat.getImageableWidth() / getImageMaxWidth();
		this.currentRate = currentRate;// 设置当前缩放比例
		// zoom rebuilds vRoImage at the print rate, and the second call after draw rebuilds it at
		// the screen rate.
		zoom(this.currentRate);
		draw(g2);
		this.currentRate = srcRate;
		zoom(this.currentRate);
		return Printable.PAGE_EXISTS;
	}

	/**
	 * Number of pages the stack fills when scaled to the imageable width, rounded up: height 3000,
	 * width 1000, imageable 500 by 700 gives 3000·500/(1000·700) ≈ 2.14, so 3.
	 */
	public int getPageNum(PageFormat pf) {
		if (vSrcRoImage == null || vSrcRoImage.isEmpty()) { return 0; }
		Iterator iter = vSrcRoImage.iterator();
		double width = 0;
		double height = 0;
		while (iter.hasNext()) {
			Object obj = iter.next();
			// Captions from setImage(Collection) take no printed page height here.
			if (!(obj instanceof RenderedOp)) { continue; }
			RenderedOp ro = (RenderedOp) obj;
			if (ro.getWidth() > width) {
				width = ro.getWidth();
			}
			height += ro.getHeight();
		}
		double num = (height * pf.getImageableWidth()) / (width * pf.getImageableHeight());
		int i_num = (int) num;
		// Rounds up any fractional page.
		if (i_num != num) i_num++;
		return i_num;
	}

	/**
	 * 获得image 最大宽度
	 */
	private double getImageMaxWidth() {
		if (vSrcRoImage == null || vSrcRoImage.isEmpty()) { return 0.0f; }
		if(imageAlign==IMAGE_VERTICAL)
		{
			Iterator iter = vSrcRoImage.iterator();
			double width = 0;
			while (iter.hasNext()) {
				Object obj = iter.next();
				if(obj instanceof String)
				{
					if((((String)obj).length()*7)>width) width = ((String)obj).length()*7;
				}else if(obj instanceof RenderedOp){
					RenderedOp ro = (RenderedOp) obj;
					if (ro.getWidth() > width) {
						width = ro.getWidth();
					}
				}
			}
			return width;
		}else{
			int width = 0;
			int height = 0;
			Iterator iter = vSrcRoImage.iterator();
			int maxwidth = getWidth();
			if(maxwidth==0) maxwidth = 600;
			int maxheight = 0;
			while (iter.hasNext()) {
				Object obj = iter.next();
				if(obj instanceof RenderedOp){
					RenderedOp ro = (RenderedOp)obj;
					
					if (ro.getWidth()+width > maxwidth) {
						width = 0;
						height += maxheight+18;
						maxheight = ro.getHeight();
						continue;
					}
					width += ro.getWidth()+18;
					if (ro.getHeight() > maxheight) {
						maxheight = ro.getHeight();
					}
				}else if(obj instanceof String){
					height += maxheight+20;
					width = 0;
					height+= 20;
					maxheight = 0;
				}
			}
			
			width = maxwidth;
			return width;
		}
	}
    //背景设置
	public void setDrawBackground(Color color) {
		bjImage = null;
		drawBackupColor = color;
	}
	//背景色
	public Color getDrawBackground() {
		return drawBackupColor;
	}
	//屏幕设置
	public void setDrawImageBackground(Color color) {
		drawImageBackupColor = color;
	}
	//屏幕获取
	public Color getDrawImageBackground() {
		return drawImageBackupColor;
	}

	//设置屏幕生成
	public Image getPressImage(int wight,int height) {
		if(getDrawImageBackground()==null){return null;}
		BufferedImage image2=new BufferedImage(wight, height, BufferedImage.TYPE_INT_RGB );

		Graphics2D g2D=image2.createGraphics();

		g2D.setBackground(getDrawImageBackground());
		g2D.clearRect(0, 0, image2.getWidth(), image2.getHeight());
		return image2.getScaledInstance(wight, height, Image.SCALE_SMOOTH);


	}
	/**
	 * Overlay cache built on the first vertical draw that has an overlay color, sized from the
	 * images at that moment.
	 */
	public Image bjImage = null;
	/**
	 * super.paintComponent is not called; draw paints the background over the clip area itself.
	 */
	public void paintComponent(Graphics g) {
		Graphics2D g2d = (Graphics2D) g;
		draw(g2d);
	}

	/**
	 * Paints in layers, each over the last: background, images, temporary line or rectangle, pen
	 * strokes, errors, ticks, crosses, titled rectangles, stroke in progress, pending rectangle,
	 * notes, selection, totals, overlay words and overlay rectangles.
	 */
	private void draw(Graphics2D g2d) {
		// vRoImage is null only after destroy; then just the background is filled.
		if (vRoImage == null) {
			g2d.setColor(getDrawBackground());
			g2d.fillRect(0,0,this.getWidth(),this.getHeight());
			return;
		}
		// 背景处理
		Rectangle clipBounds = g2d.getClipBounds();
		g2d.setColor(getDrawBackground());
		if (clipBounds != null) {
			
			g2d.fillRect(clipBounds.x, clipBounds.y, clipBounds.width, clipBounds.height);
		}
		// 绘制图片
		if (!(vRoImage.isEmpty())) {
			g2d.setPaint(Color.RED);
			int imageWidth=0;
			int imageHeight=0;
			// Vertical layout translates each scaled image below the running height, numbers it
			// when there is more than one entry, and gives a caption 20 pixels of height.
			if(imageAlign==IMAGE_VERTICAL)
			{
				Iterator iter = vRoImage.iterator();
				int height = 0;
				int i=1;
				int size=vRoImage.size();
				while (iter.hasNext()) {
					Object obj = iter.next();
					if(obj instanceof RenderedOp){
						RenderedOp ro = (RenderedOp) obj;
						g2d.drawRenderedImage(ro, AffineTransform.getTranslateInstance(0, height));
						if(size>1)g2d.drawString(String.valueOf(i++), 10, height+15);
						height += ro.getHeight();
						imageWidth=Math.max(imageWidth, ro.getWidth());
						imageHeight+=ro.getHeight();
					}else if(obj instanceof String){
						g2d.drawString((String)obj, 10, height+15);
						height+=20;
					}
				}
				if (getDrawImageBackground()!=null)
				{
					if(bjImage==null)
					{
						bjImage = getPressImage(imageWidth,imageHeight);
					}	
					// SRC_ATOP at 0.2 tints the already drawn images with the overlay color; the
					// composite is then set back to full opacity.
					g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_ATOP,0.2f));
					g2d.drawImage(bjImage, 0, 0,imageWidth,imageHeight, null);
					g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_ATOP,1.0f));
				}
			}else{
				// Horizontal layout fills rows up to the panel width, or 800, with 18-pixel gaps:
				// three 300-wide images on an 800-wide panel place the second at 318, and the
				// third wraps because 300 plus 636 exceeds 800.
				Iterator iter = vRoImage.iterator();
				int height = 0;
				int width = 0;
				
				int maxwidth = getWidth();
				if(maxwidth==0) maxwidth = 800;
				int maxheight = 0;
				while (iter.hasNext()) {
					Object obj = iter.next();
					if(obj instanceof RenderedOp){
						RenderedOp ro = (RenderedOp)obj;
						
						if (ro.getWidth()+width > maxwidth) {
							width = 0;
							height += maxheight+18;
							g2d.drawRenderedImage(ro, AffineTransform.getTranslateInstance(width, height));
							width += ro.getWidth()+18;
							maxheight = ro.getHeight();
							continue;
						}
						g2d.drawRenderedImage(ro, AffineTransform.getTranslateInstance(width, height));
						width += ro.getWidth()+18;
						if (ro.getHeight() > maxheight) {
							maxheight = ro.getHeight();
						}						
					}else if(obj instanceof String){
						g2d.setFont(getDefaultSignFont());
						height += maxheight+20;
						g2d.drawString((String)obj, 10, height);
						width = 0;
						height+= 20;
						maxheight = 0;
						
					}
					
				}
			}

		}

		// 绘制临时图形
		if (listener != null && (srcPoint != null && desPoint != null) && (srcPoint != desPoint)) {
			if (drawType == DRAWTYPE_RECTANGLE || drawType == DRAWTYPE_RECTANGLES) {

				Rectangle rect = getSelectRect((int) (srcPoint.x * currentRate), (int) (srcPoint.y * currentRate),
						(int) (desPoint.x * currentRate), (int) (desPoint.y * currentRate));
				if (rect == null) { return; }
				g2d.setPaint(Color.RED);
				g2d.draw(rect);
			} else if (drawType == DRAWTYPE_LINE || drawType == DRAWTYPE_LINES) {
				g2d.setPaint(Color.BLUE);
				g2d.drawLine((int) (srcPoint.x * currentRate), (int) (srcPoint.y * currentRate),
						(int) (desPoint.x * currentRate), (int) (desPoint.y * currentRate));
			}
		}

		// 绘制点
		Iterator iter = vHeight.iterator();
		while(iter.hasNext()){
		SrcImageHeight h = (SrcImageHeight) iter.next();
		Integer key = new Integer(h.page);
			if (!htPoint.containsKey(key)) { continue; }

			Collection vPoint = (Collection) htPoint.get(key);
			if (vPoint != null && !vPoint.isEmpty()) {
				Iterator itPoint = vPoint.iterator();
				while (itPoint.hasNext()) {
					ImageLine iline = (ImageLine) itPoint.next();
					iline.draw(g2d, 0, h.startY , currentRate, getDefaultLineColor(),
							getDefaultLineStroke(), getDefaultWordFont());
				}
			}
		}
		
		//绘制错别字 htError
		iter = vHeight.iterator();
		while (iter.hasNext()) {
			SrcImageHeight h = (SrcImageHeight) iter.next();
			Integer key = new Integer(h.page);
			if (!htError.containsKey(key)) { continue; }
			Collection vPoint = (Collection) htError.get(key);
			if (vPoint != null && !vPoint.isEmpty()) {
				Iterator itPoint = vPoint.iterator();
				while (itPoint.hasNext()) {
					ImageLine iline = (ImageLine) itPoint.next();
					iline.draw(g2d, 0, h.startY , currentRate, getDefaultLineColor(),
							getDefaultLineStroke(), getDefaultWordFont());
				}
			}
		}
		
		//绘制 打勾 htYes
		iter = vHeight.iterator();
		while (iter.hasNext()) {
			SrcImageHeight h = (SrcImageHeight) iter.next();
			Integer key = new Integer(h.page);
			if (!htYes.containsKey(key)) { continue; }
			Collection vPoint = (Collection) htYes.get(key);
			if (vPoint != null && !vPoint.isEmpty()) {
				Iterator itPoint = vPoint.iterator();
				while (itPoint.hasNext()) {
					ImageLine iline = (ImageLine) itPoint.next();
					iline.draw(g2d, 0, h.startY , currentRate, getDefaultLineColor(),
							getDefaultLineStroke(), getDefaultWordFont());
				}
			}
		}
		
		// 绘制打叉 htNo
		iter = vHeight.iterator();
		while (iter.hasNext()) {
			SrcImageHeight h = (SrcImageHeight) iter.next();
			Integer key = new Integer(h.page);
			if (!htNo.containsKey(key)) { continue; }
			Collection vPoint = (Collection) htNo.get(key);
			if (vPoint != null && !vPoint.isEmpty()) {
				Iterator itPoint = vPoint.iterator();
				while (itPoint.hasNext()) {
					ImageLine iline = (ImageLine) itPoint.next();
					iline.draw(g2d, 0, h.startY , currentRate, getDefaultLineColor(),
							getDefaultLineStroke(), getDefaultWordFont());
				}
			}
		}
		
		//绘制特殊标记
		iter = vHeight.iterator();
		while(iter.hasNext())
		{
			SrcImageHeight h = (SrcImageHeight)iter.next();
			Integer key = new Integer(h.page);
			if(!htSpecRects.containsKey(key)) continue;
			
			Collection vPoint = (Collection)htSpecRects.get(key);
			if(vPoint!=null && !vPoint.isEmpty())
			{
				Iterator itPoint = vPoint.iterator();
				while(itPoint.hasNext())
				{
					ImageRect iline = (ImageRect)itPoint.next();
					// Titled rectangles also receive the page's startX and no font.
					iline.draw(g2d, 0+h.startX, h.startY , currentRate, getDefaultLineColor(),
							getDefaultLineStroke(), null);
				}
			}
		}
		// The stroke in progress is drawn as a polyline joining consecutive absolute points at the
		// current color and stroke.
		if (vTmpPoint != null && !vTmpPoint.isEmpty()) {
			g2d.setPaint(curColor == null ? getDefaultLineColor() : curColor);
			g2d.setStroke(curStroke == null ? getDefaultLineStroke() : curStroke);
			iter = vTmpPoint.iterator();
			Point p2 = null;
			while (iter.hasNext()) {
				Point p1 = (Point) iter.next();
				if (p2 != null) {
					g2d.drawLine((int) (p1.x * currentRate), (int) (p1.y * currentRate), (int) (p2.x * currentRate),
							(int) (p2.y * currentRate));
				}
				p2 = p1;
			}
		}
		if(tmpDraw!=null)
		{
			tmpDraw.draw(g2d, 0, 0, currentRate, getDefaultLineColor(), getDefaultLineStroke(), getDefaultWordFont());
		}
		// Cleared here and refilled below, so locateWord always reflects the most recent paint.
		htWordRec.clear();
		// 绘制文字
		iter = vHeight.iterator();
		while (iter.hasNext()) {
			SrcImageHeight h = (SrcImageHeight) iter.next();
			Integer key = new Integer(h.page);
			if (!htWord.containsKey(key)) { continue; }
			Collection vWord = (Collection) htWord.get(key);
			Iterator itWord = vWord.iterator();
			// Padding of 4 unscaled pixels scaled by the rate; at rate 1 a note at 100,250 on a
			// page starting at 1000 gets a hit rectangle starting at x 96 and y 1234.
			int space = (int)(4*currentRate);//适应
			while (itWord.hasNext()) {
				int width = 0;
				int height = 0;
				ImageWord w = (ImageWord) itWord.next();
				// The hit rectangle's height comes from the value w.draw returns, plus padding
				// above and below.
				height += w.draw(g2d, 0, h.startY , currentRate, getDefaultWordColor(), getDefaultLineStroke(),
						getDefaultWordFont());
				RoundRectangle2D rec = new RoundRectangle2D.Double((int)(w.getX() * currentRate) - space,
						(int)((w.getY()+h.startY) * currentRate) - 4 * space, width + 2 * space, height + 2 * space, ERROR_RADIUS,
						ERROR_RADIUS);
				if (htWordRec.containsKey(key)) {
					((Collection) htWordRec.get(key)).add(rec);
				} else {
					ArrayList al = new ArrayList();
					al.add(rec);
					htWordRec.put(key, al);
				}
			}
		}

		if (drawType == DRAWTYPE_SEL) {
			if (selDraw != null) {
				selDraw.selectedDraw(g2d, currentRate);
			}
		}

		// Counts cover every page and are written at the top left of the view.
		if (drawTotal) {
			// 出勾数，打叉数导图像上
			int errorNum = getErrorNum();
			int gouNum = getGouNum();
			int caNum = getCaNum();
			if (errorNum > 0 || gouNum > 0 || caNum > 0) {
				g2d.setPaint(getDefaultSignColor());
				g2d.setFont(getDefaultSignFont());
				StringBuilder sb = new StringBuilder();
				if (errorNum > 0) sb.append("错别字数: ").append(errorNum);
				if (gouNum > 0) sb.append("  打勾数: ").append(gouNum);
				if (caNum > 0) sb.append("  打叉数: ").append(caNum);
				g2d.drawString(sb.toString(), 10, 15);
			}
		}

		// 绘制其他显示文字
		iter = vHeight.iterator();
		while (iter.hasNext()) {
			SrcImageHeight h = (SrcImageHeight) iter.next();
			Integer key = new Integer(h.page);
			if (!htOtherWord.containsKey(key)) continue;

			Collection vWord = (Collection) htOtherWord.get(key);
			Iterator itWord = vWord.iterator();
			while (itWord.hasNext()) {
				int width = 0;
				ImageWord w = (ImageWord) itWord.next();
				w.draw(g2d, 0, h.startY , currentRate, getDefaultWordColor(), getDefaultLineStroke(), getDefaultWordFont());
			}
		}

		// 显示框
		iter = vHeight.iterator();
		while (iter.hasNext()) {
			SrcImageHeight h = (SrcImageHeight) iter.next();
			Integer key = new Integer(h.page);
			if (!htOtherRect.containsKey(key)) continue;

			Collection vRectPoint = (Collection) htOtherRect.get(key);
			Iterator itRect = vRectPoint.iterator();
			while (itRect.hasNext()) {
				g2d.setPaint(Color.BLUE);
				int[] wz = (int[]) itRect.next();
				g2d.drawRoundRect((int) (wz[0] * currentRate), (int) ((wz[1] + h.startY) * currentRate),
								(int) ((wz[2] - wz[0]) * currentRate), (int) ((wz[3] - wz[1]) * currentRate), 10, 10);
			}
		}
	}

	/**
	 * 生成BufferedImage
	 */
	public BufferedImage getImage(int type) throws IOException {
		if (vSrcRoImage == null || vSrcRoImage.isEmpty()) { throw new IllegalArgumentException("No pic to save"); }
		double width = 0;
		double height = 0;
		// The image size is measured at a rate of 1. A caption adds 32 units of height and widens
		// the width to at least 400.
		if(imageAlign==IMAGE_VERTICAL)
		{
			Iterator iter = vSrcRoImage.iterator();
			while (iter.hasNext()) {
				Object obj = iter.next();
				if(obj instanceof String)
				{
					if (width < 400) { width = 400; }
					height += 32;
				}else{
					RenderedOp ro = (RenderedOp) obj;
					if (ro.getWidth() > width) {
						width = ro.getWidth();
					}
					height += ro.getHeight();
				}
			}
		}else{
			// Horizontal layout uses the panel width, or 800, and the row heights plus a 10-pixel
			// margin.
			Iterator iter = vSrcRoImage.iterator();
			int maxwidth = getWidth();
			if(maxwidth==0) maxwidth = 800;
			int maxheight = 0;
			while (iter.hasNext()) {
				Object obj = iter.next();
				if(obj instanceof RenderedOp){
					RenderedOp ro = (RenderedOp)obj;
					if (ro.getWidth()+width > maxwidth) {
						width = 0;
						height += maxheight+18;
						maxheight = ro.getHeight();
						width = ro.getWidth();
						continue;
					}
					width += ro.getWidth()+18;
					if (ro.getHeight() > maxheight) {
						maxheight = ro.getHeight();
					}
				}else if(obj instanceof String){
					height += maxheight+20;
					width = 0;
					height+= 20;
					maxheight = 0;
				}
			}
			width = maxwidth;
			height+=maxheight+10;
		}
		BufferedImage image = new BufferedImage((int) width, (int) height, type);
		Graphics2D g2 = image.createGraphics();
		double rate = currentRate;
		// Drawing at rate 1 gives full-resolution output; the second zoom puts the screen view
		// back and calls updateUI.
		if(rate!=1.0f)zoom(1.0f);
		draw(g2);
		g2.dispose();
		g2 = null;
		if(rate!=1.0f)zoom(rate);
		return image;
	}

	/**
	 * 生成PngImage byte[]
	 */
	public byte[] getPngImage(int type) throws IOException {
		BufferedImage image = getImage(type);
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		DataOutputStream dout = new DataOutputStream(bout);
		try {
			ImageIO.write(image, "png", dout);
			dout.flush();
			return bout.toByteArray();
		} finally {
			dout.close();
		}
	}

	/**
	 * 保存为PNG图片
	 * 
	 * @param fn
	 *            文件名
	 * @param type
	 *            {@link #getImage(int)}
	 * @throws IOException
	 */
	public void saveAsPNG(String fn, int type) throws IOException {
		if (fn == null) { throw new IllegalArgumentException("FileName is not null"); }
		BufferedImage image = getImage(type);
		
		FileOutputStream fos = new FileOutputStream(fn);
		
		try {
			ImageIO.write(image, "png", fos);
			image = null;
			System.gc();
		} finally {
			fos.close();
		}
	
	}

	/**
	 * Encodes the RGB rendering through the JAI codec at quality 0.9; the stream is closed in
	 * every case.
	 */
	public void saveAsJPG(String fn) throws IOException {
		if (fn == null) { throw new IllegalArgumentException("FileName is not null"); }
		BufferedImage image = getImage(BufferedImage.TYPE_INT_RGB);
		FileOutputStream fos = new FileOutputStream(fn);
		try {
			JPEGEncodeParam p = new JPEGEncodeParam();
			p.setQuality(0.9f);
			ImageEncoder ie = ImageCodec.createImageEncoder("JPEG", fos, p);
			ie.encode(image);
			fos.flush();
		} finally {
			IOUtils.close(fos);
		}
		
	}

	/**
	 * 根据坐标定位文字
	 */
	public ImageWord locateWord(int x, int y) {
		if (htWordRec.isEmpty()) { return null; }
		// 判断y所在位置
		SrcImageHeight h = getSrcImageHeight((int) (y / currentRate));
		if (h == null) { return null; }
		Integer key = new Integer(h.page);
		if (!htWordRec.containsKey(key)) { return null; }
		ArrayList vWordRec = (ArrayList) htWordRec.get(key);
		ArrayList vWord = (ArrayList) htWord.get(key);
		if (vWord == null || vWord.isEmpty()) { return null; }
		int size = vWordRec.size();
		for (int i = 0; i < size; i++) {
			RoundRectangle2D rec = (RoundRectangle2D) vWordRec.get(i);
			if (rec.contains(x, y)) {
				// Guards against htWordRec holding more rectangles than words, which can happen if
				// htWord changed since the last paint.
				if (vWord.size() <= i) { return null; }
				return (ImageWord) vWord.remove(i);
			}
		}
		return null;
	}

	/**
	 * 适宽
	 */
	public void zoomfit() {
		if (vSrcRoImage == null || vSrcRoImage.isEmpty()) { return; }
		double rate = 1.0f;
		Iterator it = vSrcRoImage.iterator();
		int width = 0;
		while (it.hasNext()) {
			Object obj = it.next();
			if(obj instanceof String) continue;
			RenderedOp op = (RenderedOp) obj;
			int tmpWidth = op.getWidth();
			width = tmpWidth > width ?tmpWidth:width;
		}
		if (width == 0 || getParent() == null) { return; }
		rate = getParent().getSize().getWidth() /(double)width;
		zoom(rate);
	}

	/**
	 * 适高
	 */
	public void zoomfitHeight() {
		if (vSrcRoImage == null || vSrcRoImage.isEmpty()) { return; }
		Iterator it = vSrcRoImage.iterator();
		int height = 0;
		while (it.hasNext()) {
			Object obj = it.next();
			if(obj instanceof String) continue;
			RenderedOp op = (RenderedOp) obj;
			height += op.getHeight();
		}
		if (height == 0) { return; }
		double rate = getParent().getSize().getHeight() /(double) height;
		zoom(rate);
	}

	public double getCurrentRate() {
		return currentRate;
	}

	/**
	 * Takes unscaled coordinates; draw shows them as a red rectangle or blue line when a listener
	 * is set and the mode matches. When x0 differs from x1 the view scrolls so y0 sits 20 unscaled
	 * pixels below the top.
	 */
	public void setSelectRect(int x0, int y0, int x1, int y1) {
		srcPoint = new Point(x0, y0);
		desPoint = new Point(x1, y1);
		if (x0 != x1) {
			scrollTo(0,(int)((y0-20)*currentRate));
		}
		repaint();
	}

	/**
	 * Selects the first rectangle with this title and scrolls so it sits about 100 unscaled pixels
	 * from the top left, clamped at 0; a rectangle at x 50 scrolls to x 0.
	 */
	public void showSpecRect(String title) {
		Iterator iter = htSpecRects.values().iterator();
		while(iter.hasNext())
		{
			ArrayList al = (ArrayList)iter.next();
			int size = al.size();
			for(int i=0;i<size;i++)
			{
				ImageRect ir = (ImageRect)al.get(i);
				if(title.equals(ir.getTitle()))
				{
					selDraw = getSelectedDraw(new Point(ir.getX(),ir.getY()));
					scrollTo((int)((ir.getX()-100<0?0:ir.getX()-100)*currentRate),(int)((ir.getY()-100<0?0:ir.getY()-100)*currentRate));
					repaint();
					return;
				}
			}
		}
	}
	/**
	 * 缩放
	 */
	public void zoom(double rate) {
		if (rate <= 0.0) { return; }
		if(vSrcRoImage.isEmpty()) return;
		vRoImage.clear();
		ParameterBlock pb = new ParameterBlock();
		pb.add((float) rate); // x缩放比例
		pb.add((float) rate); // y缩放比例
		pb.add((float) 0); // x偏移
		pb.add((float) 0); // y偏移
		pb.add(Interpolation.getInstance(Interpolation.INTERP_NEAREST)); // 插值方法
		Iterator iter = vSrcRoImage.iterator();
		int width = 0;
		int height = 0;
		while (iter.hasNext()) {
			Object obj = iter.next();
			if(obj instanceof String){
				vRoImage.add(obj);
				continue;
			}
			pb.removeSources();
			pb.addSource(obj); // 源图像
			RenderedOp ro = JAI.create("scale", pb, null);
			int tmpWidth = ro.getWidth();
			if (tmpWidth > width) {
				width = tmpWidth;
			}
			height += ro.getHeight();
			vRoImage.add(ro);
		}
		setPreferredSize(new Dimension(width, height));
		this.currentRate = rate; // 设置当前缩放比例
		// updateUI makes the enclosing scroll pane pick up the new preferred size.
		updateUI();
	}

	/**
	 * 顺时针旋转 90度
	 */
	public void rotate() {
		rotate(90);
	}

	/**
	 * 逆时针旋转 90度
	 */
	public void rotate_left() {
		rotate(-90);
	}

	/**
	 * 旋转
	 * 
	 * @param angle
	 *            90 顺时针旋转 -90 逆时针旋转
	 */
	public void rotate(double angle) {
		int[] cc = rotate_colImage(vRoImage, angle);
		rotate_colImage(vSrcRoImage, angle);
		if (cc != null) {
			setPreferredSize(new Dimension(cc[0], cc[1]));
			updateUI();
		}

	}

	/**
	 * Rotates each image about a point on its diagonal: for a 1000 by 600 image and 90 degrees the
	 * half sizes are 500 and 300, and x takes y, giving origin 300,300. The halves use integer
	 * division, and rotated images are inserted at the front, so the list order is reversed.
	 */
	private int[] rotate_colImage(Collection colImg, double angle) {
		if (colImg.isEmpty()) { return null; }
		ArrayList vRotateImage = new ArrayList();
		Iterator iter = colImg.iterator();
		int width = 0;
		int height = 0;
		while (iter.hasNext()) {
			ParameterBlockJAI pb = new ParameterBlockJAI("rotate");
			RenderedOp srcRo = (RenderedOp) iter.next();
			pb.setSource(srcRo, 0);

			// 计算旋转参数
			float x,y;
			x = (Math.abs(srcRo.getMinX() + srcRo.getWidth()) / 2);
			y = (Math.abs(srcRo.getMinY() + srcRo.getHeight()) / 2);
			if (angle != 180 && angle != -180) {
				if (angle > 0 && angle < 180) { // 正向
					x = y;
				} else { // 负向
					y = x;
				}
			}
			System.out.println("x=" + x);
			System.out.println("y=" + y);
			pb.setParameter("xOrigin", x);
			pb.setParameter("yOrigin", y);
			pb.setParameter("angle", (float) Math.toRadians(angle));
			RenderedOp ro = JAI.create("Rotate", pb, null);
			int tmpWidth = ro.getWidth();
			if (tmpWidth > width) {
				width = tmpWidth;
			}
			height += ro.getHeight();
			vRotateImage.add(0, ro);
		}
		colImg.clear();
		iter = vRotateImage.iterator();
		while (iter.hasNext()) {
			colImg.add(iter.next());
		}
		return new int[] { width, height };
	}

	/**
	 * Only works with exactly one source image; the rectangle is in source pixels and the copy is
	 * wrapped back into a RenderedOp.
	 */
	public RenderedOp chopImage(Rectangle rect) {
		if (vSrcRoImage.isEmpty()) { return null; }
		if (vSrcRoImage.size() != 1) { return null; }

		ParameterBlock pb = new ParameterBlock();
		RenderedOp ro = (RenderedOp) vSrcRoImage.iterator().next();
		pb.add(ro.getAsBufferedImage(rect, ro.getColorModel()));
		return JAI.create("awtImage", pb);
	}

	/**
	 * PNG bytes of a source-pixel region of the single image; returns null with several images or
	 * when the region starts beyond the image.
	 */
	public byte[] crobImage(Rectangle rect) throws IOException {
		if (vSrcRoImage.size() != 1) { return null; }
		RenderedOp ro = (RenderedOp) vSrcRoImage.iterator().next();
		if (rect.x > ro.getWidth()) return null;
		if (rect.y > ro.getHeight()) return null;
		BufferedImage bi = ro.getAsBufferedImage(rect, ro.getColorModel());
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		DataOutputStream dout = new DataOutputStream(bout);
		try {
			ImageIO.write(bi, "png", dout);
			dout.flush();
			return bout.toByteArray();
		} finally {
			dout.close();
		}

	}

	/**
	 * The writer is chosen by the text after the last dot, so a.png uses a PNG writer; a name
	 * without a dot is used whole as the suffix.
	 */
	public static void saveToFile(String fn, RenderedOp ro) throws Exception {
		String suffix = fn.substring(fn.lastIndexOf(".") + 1);
		Iterator iter = ImageIO.getImageWritersBySuffix(suffix);
		if (iter.hasNext()) {
			ImageWriter wr = (ImageWriter) iter.next();
			File f = new File(fn);
			ImageOutputStream os = ImageIO.createImageOutputStream(f);
			wr.setOutput(os);
			wr.write(ro);
			os.flush();
			os.close();
		} else {
			throw new Exception("文件类型:" + suffix + " 不被支持");
		}

	}

	/**
	 * Same writer lookup as saveToFile, but the encoded bytes are collected in memory.
	 */
	public static byte[] get(RenderedOp ro, String suffix) throws Exception {
		Iterator iter = ImageIO.getImageWritersBySuffix(suffix);
		if (!iter.hasNext()) { throw new Exception("文件类型:" + suffix + " 不被支持"); }
		ImageWriter wr = (ImageWriter) iter.next();
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		ImageOutputStream os = ImageIO.createImageOutputStream(bout);
		wr.setOutput(os);
		wr.write(ro);
		os.flush();
		os.close();
		return bout.toByteArray();
	}

	/**
	 * Size of the first source image only; null when nothing is loaded.
	 */
	public Dimension getImageSize() {
		if (vSrcRoImage.isEmpty()) { return null; }
		RenderedOp ro = (RenderedOp) vSrcRoImage.iterator().next();
		return new Dimension(ro.getWidth(), ro.getHeight());
	}

	/**
	 * Returns the live band list, so changes by the caller affect page lookup.
	 */
	public Collection getImageHeight() {
		return vHeight;
	}
	/**
	 * 鼠标监听类
	 * 
	 */
	public static interface IMouseSelectedListener {
		public void mousePressed(int x, int y);

		public void mouseReleased(int x, int y);
	}

	/**
	 * 鼠标监听适配器
	 * 
	 * 
	 */
	public abstract static class MouseSelectedListener implements IMouseSelectedListener {

		public void mousePressed(int x, int y) {}

		public void mouseReleased(int x, int y) {}
	}

	/**
	 * 竖向排列 高
	 * 
	 * 
	 */
	public static class SrcImageHeight {
		public int page; // 页,当前第几页
		
		public int startY;// 始位置
		public int endY;// 终位置(包括此位置)
		public int startX;// 始位置
		public int endX;// 终位置(包括此位置)
	}

	/**
	 * Puts a fresh panel holding the image inside a FlowLayout panel in a scroll pane, so the
	 * image keeps its preferred size and scrolls when the dialog is smaller.
	 */
	public static void showDialog(JPanel owner, RenderedOp image, String title, int width, int height) {
		JOptionPane optionPane = new JOptionPane();
		JDialog dialog = optionPane.createDialog(owner, title);
		dialog.getContentPane().removeAll();
		JScrollPane sp = new JScrollPane();
		ImageViewPanel panel = new ImageViewPanel();
		if (image != null) {
			panel.setImage(image);
			panel.setPreferredSize(new Dimension(image.getWidth(), image.getHeight()));
		}
		JPanel paCenter = new JPanel();
		paCenter.setLayout(new FlowLayout());
		paCenter.add(panel);
		sp.getViewport().add(paCenter);
		dialog.getContentPane().add(sp);
		dialog.setSize(width, height);
		dialog.setResizable(true);
		dialog.setDefaultCloseOperation(javax.swing.JDialog.DISPOSE_ON_CLOSE);
		TSwingUtil.setDialogCenter(dialog);
	}
	/**
	 * Type codes say which table changed and op codes what happened; this class fires only
	 * ACTION_ADD and ACTION_DEL.
	 */
	public interface IDrawAction {
		public static final int TYPE_CBZ = 1;
		public static final int TYPE_YES = 2;
		public static final int TYPE_NO = 3;
		public static final int TYPE_SPECRECTS = 4;
		
		public static final int ACTION_ADD = 0;// 增加
		public static final int ACTION_DEL = 1;// 删除
		public static final int ACTION_UPDATE = 2;//更新
		public void drawAction(int type,int op,Object actObj);
	}
	/**
	 * Calls every registered action synchronously on the calling thread, in registration order.
	 */
	private void fireDrawAction(int type,int op,Object actObj)
	{
		if(vDrawAction!=null && !vDrawAction.isEmpty())
		{
			Iterator iter = vDrawAction.iterator();
			while(iter.hasNext())
			{
				IDrawAction action = (IDrawAction)iter.next();
				action.drawAction(type, op,actObj);
			}
		}
	}
	/**
	 * Notifies listeners according to the ImageLine type set in mouseReleased (3 error, 1 tick, 2
	 * cross), then asks the mark to delete itself. Pen strokes and other mark kinds are deleted
	 * without a notification.
	 */
	public void deleteSelDraw() {
		if (selDraw != null) {
			if(selDraw instanceof ImageLine){
				ImageLine il = (ImageLine)selDraw;
				if(il.getType() == 3)
				{
					fireDrawAction(IDrawAction.TYPE_CBZ,IDrawAction.ACTION_DEL,selDraw);
				}else if(il.getType() == 4)
				{
					fireDrawAction(IDrawAction.TYPE_SPECRECTS,IDrawAction.ACTION_DEL,selDraw);
				}else if(il.getType() == 1)
				{
					fireDrawAction(IDrawAction.TYPE_YES,IDrawAction.ACTION_DEL,selDraw);
				}else if(il.getType() == 2)
				{
					fireDrawAction(IDrawAction.TYPE_NO,IDrawAction.ACTION_DEL,selDraw);
				}
			}
			selDraw.delete();
			selDraw = null;
			
			repaint();

		}
	}

	/**
	 * Clears only the user's marks; overlay words and rectangles stay, see clearOtherWord and
	 * clearOtherRect.
	 */
	public void clearSignData() {
		if (htWord != null)
			htWord.clear();
		if (htError != null)
			htError.clear();
		if (htYes != null)
			htYes.clear();
		if (htNo != null)
			htNo.clear();
		if (htPoint != null)
			htPoint.clear();
		if(htSpecRects != null)
			htSpecRects.clear();
		repaint();
	}

	public void clearOtherWord() {
		if (htOtherWord != null) {
			htOtherWord.clear();
		}
		repaint();
	}

	public void clearOtherRect() {
		if (htOtherRect != null) {
			htOtherRect.clear();
		}
		repaint();
	}
	/**
	 * p is absolute and unscaled. Tables are searched in a fixed order: pen strokes, ticks,
	 * crosses, errors, titled rectangles and notes, and the first hit wins. The hit mark then
	 * receives its page's bounds.
	 */
	public ImageSel getSelectedDraw(Point p) {
		SrcImageHeight h = getSrcImageHeight(p.y);
		if (h == null) { return null; }
		Point newPoint = new Point(p.x, p.y - h.startY);
		Integer key = new Integer(h.page);
		ImageSel sel = findInMap(htPoint, key, newPoint);
		if (sel == null) {
			sel = findInMap(htYes, key, newPoint);
		}
		if (sel == null) {
			sel = findInMap(htNo, key, newPoint);
		}
		if (sel == null) {
			sel = findInMap(htError, key, newPoint);
		}
		if (sel == null) {
			sel = findInMap(htSpecRects, key, newPoint);
		}
		if (sel == null) {
			sel = findInMap(htWord, key, newPoint);
		}
		if (sel != null){
			sel.setImageInfo(h.startX, h.startY,h.endX,h.endY);
		}
		return sel;
	}

	/**
	 * Returns the first ImageSel whose isSelected accepts the page-relative point; entries of any
	 * other type are skipped.
	 */
	private ImageSel findInMap(Hashtable ht, Integer key, Point p) {
		if (ht.containsKey(key)) {
			Collection v = (Collection) ht.get(key);
			if (v == null || v.isEmpty()) { return null; }
			Iterator iter = v.iterator();
			while (iter.hasNext()) {
				Object obj = iter.next();
				if (obj instanceof ImageSel) {
					ImageSel sel = (ImageSel) obj;
					if (sel.isSelected(p.x, p.y)) { return sel; }
				}
			}
		} else {
			return null;
		}
		return null;
	}

	public int getErrorNum() {
		return getNum(htError);
	}

	public int getGouNum() {
		return getNum(htYes);
	}

	public int getCaNum() {
		return getNum(htNo);
	}

	/**
	 * Counts the marks that carry a point across all pages; an empty or null table counts 0.
	 */
	private int getNum(Hashtable ht) {
		if (ht == null || ht.isEmpty()) { return 0; }
		int num = 0;
		Enumeration en = ht.elements();
		while (en.hasMoreElements()) {
			Collection vPoint = (Collection) en.nextElement();
			if (vPoint == null || vPoint.isEmpty()) {
				continue;
			}
			Iterator iter = vPoint.iterator();
			while (iter.hasNext()) {
				ImageLine l = (ImageLine) iter.next();
				if (l.getPoint() == null) {
					continue;
				}
				num++;
			}
		}
		return num;
	}

	/**
	 * Demo entry point: shows the panel in a frame, and a press-drag-release opens a dialog with
	 * the chopped region between the two unscaled points.
	 */
	public static void main(String[] args) {
		TSwingUtil.setUIManager();
		JPanel paCenter = new JPanel();
		paCenter.setLayout(new BorderLayout());
		JScrollPane sp = new JScrollPane();
		final ImageViewPanel panel = new ImageViewPanel();
		panel.setImage("D:\\markpic\\1.jpg");
		sp.getViewport().add(panel);
		paCenter.add(sp, BorderLayout.CENTER);
		TSwingUtil.showFrame(paCenter, "图像查看", 1024, 768);
		panel.addMouseSelectedListener(new MouseSelectedListener() {
			private int x0, y0, x1, y1;

			public void mousePressed(int x, int y) {
				x0 = x;
				y0 = y;
			}

			public void mouseReleased(int x, int y) {
				x1 = x;
				y1 = y;
				if (x0 == x1 && y0 == y1) { return; }
				JTextField label = new JTextField();
				label.setText(x + "," + y);
				panel.updateUI();
				showDialog(panel, panel.chopImage(getSelectRect(x0, y0, x1, y1)), "", 400, 300);
			}
		});
	}

	/**
	 * Screen pixel to unscaled pixel, truncating toward zero.
	 */
	private int getReal(int x) {
		return (int) (x/currentRate);
	}

	/**
	 * Returns the page marks' rectangles made absolute by adding each page's startX and startY;
	 * null for a null or empty table. Text notes need a Graphics for measuring, so a 1 by 1 image
	 * supplies one while the panel has none.
	 */
	private Vector getRec(Hashtable ht) {
		if (ht == null || ht.isEmpty()) { return null; }
		Vector v = new Vector();
		Iterator iter = vHeight.iterator();
		while (iter.hasNext()) {
			SrcImageHeight sih = (SrcImageHeight) iter.next();
			Integer key = new Integer(sih.page);
			if (!ht.containsKey(key)) continue;
			Collection vP = (Collection) ht.get(key);
			if (vP == null || vP.isEmpty()) continue;
			Iterator iterP = vP.iterator();
			while (iterP.hasNext()) {
				Rectangle rec = null;
				Object obj = iterP.next();
				if (obj instanceof ImageLine) {
					ImageLine il = (ImageLine) obj;
					rec = il.getRect();
				} else if (obj instanceof ImageWord) {
					Graphics g2d = getGraphics();
					ImageWord iw = (ImageWord) obj;
					if (g2d != null) {
						rec = iw.getRect(g2d);
					} else {
						BufferedImage image = new BufferedImage(1, 1, BufferedImage.TYPE_BYTE_BINARY);
						Graphics2D g2 = image.createGraphics();
						rec = iw.getRect(g2);
					}

				} else {
					continue;
				}
				Rectangle newrec = new Rectangle();
				newrec.setRect(rec.x + sih.startX, rec.y + sih.startY, rec.width, rec.height);
				v.add(newrec);
			}
		}
		return v;
	}

	/**
	 * Drops any pen-stroke rectangle lying inside another one grown by POINT_RADIUS on each side,
	 * with the grown corner clamped at 0: 100,100,50,50 grows to 88,88,74,74 and so swallows
	 * 110,110,20,20.
	 */
	public Vector getPointRec() {
		ImageSignData isd = getImageSignData();
		if (isd == null) { return null; }
		Vector vRec = getRec(isd.getHtPoint());
		if (vRec == null || vRec.isEmpty()) { return vRec; }
		Vector newRec = new Vector();
		int size = vRec.size();
		for (int i = 0; i < size; i++) {
			Rectangle rec = (Rectangle) vRec.get(i);
			boolean hasContains = false;
			for (int k = 0; k < size; k++) {
				if (k == i) continue;
				Rectangle tmpRec = (Rectangle) vRec.get(k);
				tmpRec = new Rectangle(tmpRec.x < POINT_RADIUS ? 0 : tmpRec.x - POINT_RADIUS,
						tmpRec.y < POINT_RADIUS ? 0 : tmpRec.y - POINT_RADIUS, tmpRec.width + 2 * POINT_RADIUS, tmpRec.height + 2
								* POINT_RADIUS);
				if (tmpRec.contains(rec)) {
					hasContains = true;
					break;
				}
			}
			if (!hasContains) {
				newRec.add(rec);
			}
		}
		return newRec;
	}

	public Vector getCaRec() {
		ImageSignData isd = getImageSignData();
		if (isd == null) { return null; }
		return getRec(isd.getHtCa());
	}

	public Vector getGouRec() {
		ImageSignData isd = getImageSignData();
		if (isd == null) { return null; }
		return getRec(isd.getHtGou());
	}

	public Vector getErrorRec() {
		ImageSignData isd = getImageSignData();
		if (isd == null) { return null; }
		return getRec(isd.getHtError());
	}

	public Vector getWordRec() {
		ImageSignData isd = getImageSignData();
		if (isd == null) { return null; }
		return getRec(isd.getHtWord());
	}

	/**
	 * Concatenates the pen, tick, cross, error and note rectangles in that order.
	 */
	public Vector getSignRec() {
		Vector vRec = new Vector();
		Vector v = null;

		v = getPointRec();
		if (v != null && !v.isEmpty()) {
			Iterator iter = v.iterator();
			while (iter.hasNext()) {
				vRec.add(iter.next());
			}
		}

		v = getGouRec();
		if (v != null && !v.isEmpty()) {
			Iterator iter = v.iterator();
			while (iter.hasNext()) {
				vRec.add(iter.next());
			}
		}

		v = getCaRec();
		if (v != null && !v.isEmpty()) {
			Iterator iter = v.iterator();
			while (iter.hasNext()) {
				vRec.add(iter.next());
			}
		}

		v = getErrorRec();
		if (v != null && !v.isEmpty()) {
			Iterator iter = v.iterator();
			while (iter.hasNext()) {
				vRec.add(iter.next());
			}
		}

		v = getWordRec();
		if (v != null && !v.isEmpty()) {
			Iterator iter = v.iterator();
			while (iter.hasNext()) {
				vRec.add(iter.next());
			}
		}
		return vRec;
	}
	/**
	 * 销毁
	 */
	public void destroy() {
		vSrcRoImage.clear();
		vRoImage.clear();
		vHeight.clear();
		vSrcRoImage = null;
		vRoImage = null;
		vHeight = null;
	}

	public Collection getVRoImage() {
		return vRoImage;
	}
	/**
	 * Takes a target in view coordinates; subtracting the current view position turns it into the
	 * offset the viewport expects. With the view at 0,500 a target y of 800 becomes an offset of
	 * 300.
	 */
	public void scrollTo(int x,int y)
	{
		if (getParent() instanceof JViewport) {
			JViewport viewport = (JViewport) getParent();
			Rectangle viewRect = viewport.getViewRect();
			int x0 = viewRect.x;
			int y0 = viewRect.y;
			viewRect.setLocation(x-x0, y-y0);
			viewport.scrollRectToVisible(viewRect);
		}
	}
}
