/*
 * Shows one or more decoded images in a scrollable Swing panel, lets the user zoom, pan, select
 * and mark them, and prints or exports what is shown. Pages are decoded by JAI into RenderedOp
 * objects kept unscaled in vSrcRoImage, while zoom rebuilds the scaled copies in vRoImage that
 * draw paints. currentRate ties the two: every mouse position is divided by it, so stored lines,
 * rectangles and listener callbacks use unscaled image pixels. vHeight records where each decoded
 * page starts and ends in the stacked layout, and drawType picks the cursor and which branch of
 * the mouse handlers runs. draw serves painting, print and getImage, the last two changing the
 * zoom for the duration and restoring it.
 */
package com.dortavo.swing.image;

import com.dortavo.print.setPage;
import com.dortavo.pub.FileNetTransfer;
import com.dortavo.pub.TSwingUtil;
import com.dortavo.swing.ImageRect;
import com.sun.media.jai.codec.ByteArraySeekableStream;

import eb.http.HttpClientManager;
import eb.io.IOUtils;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.Toolkit;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.geom.AffineTransform;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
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
import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.JWindow;

/**
 * As a Printable the panel offers a single page, rendered by print at a scale that makes the
 * widest image fill the imageable width.
 */
public class ImageViewPanel extends JPanel implements Printable {
	
	/**
	 * Mode constants for drawType; setDrawType maps each one to a cursor, and the mouse handlers
	 * branch on it to decide whether a drag pans, moves a selection, erases or rubber-bands a line
	 * or rectangle.
	 */
	public static final int DRAWTYPE_VIEW = 0;
	public static final int DRAWTYPE_LINE = 1;
	public static final int DRAWTYPE_LINES = 2;
	public static final int DRAWTYPE_RECTANGLE = 3;
	public static final int DRAWTYPE_RECTANGLES = 4;
	public static final int DRAWTYPE_CURVE = 5;
	public static final int DRAWTYPE_WORD = 6;
	public static final int DRAWTYPE_CIRCLE = 7;
	public static final int DRAWTYPE_SEL = 8;
	public static final int DRAWTYPE_ERASE = 10;
	public static final int DRAWTYPE_ERROR = 11;
	public static final int DRAWTYPE_YES = 12;//打钩
	public static final int DRAWTYPE_NO = 13;//打叉
	public static final int DRAWTYPE_SPECRECTS = 14;//特殊矩形

	private final static int POINT_RADIUS = 12;
	private final static int ERROR_RADIUS = 24;
	private final static int YES_RADIUS = 15;
	private final static int NO_RADIUS = 15;

	/**
	 * Layout values for imageAlign: vertical stacks pages top to bottom, horizontal flows them in
	 * rows; draw, getImage and getImageMaxWidth each branch on it.
	 */
	public final static int IMAGE_HORIZONTAL = 1;
	public final static int IMAGE_VERTICAL = 2;

	/**
	 * Unscaled pages in display order, each a RenderedOp or a String caption row; zoom always
	 * scales from here, so repeated zooms never compound rounding.
	 */
	protected Collection vSrcRoImage = new ArrayList();
	/**
	 * What draw actually paints: the scaled copies produced by zoom, or the rotated ones produced
	 * by rotate, with String rows passed through unchanged.
	 */
	protected Collection vRoImage = new ArrayList();
	/**
	 * One SrcImageHeight per decoded page, in unscaled pixels; startY accumulates page heights, so
	 * the second of two 1600px pages spans 1600 to 3200.
	 */
	protected Collection vHeight = new ArrayList();
	/**
	 * Scale from image pixels to panel pixels; a panel point (300,150) at rate 0.5 is image point
	 * (600,300).
	 */
	protected double currentRate = 1.0;

	/**
	 * Sign tables keyed by page; getErrorNum, getGouNum and getCaNum count them for the summary
	 * line drawn at the top, and clearSignData empties them.
	 */
	protected Hashtable htError = new Hashtable();
	protected Hashtable htYes = new Hashtable();
	protected Hashtable htNo = new Hashtable();
	/**
	 * Special rectangles keyed by the page number given to addSpecRects; each value is an
	 * ArrayList of ImageRect.
	 */
	protected Hashtable htSpecRects = new Hashtable();
	
	/**
	 * Points collected while dragging in circle mode, but only while the list is non-null;
	 * releasing in tick or cross mode resets it to null.
	 */
	protected List<Point> vTmpPoint = null;

	protected Hashtable htLine = new Hashtable();
	/**
	 * Each release in DRAWTYPE_LINES appends one Line2D here, in image coordinates.
	 */
	protected ArrayList vLine = new ArrayList();

	protected Hashtable htRect = new Hashtable();
	/**
	 * Keyed by Integer page; each value is a list of int[4] holding {x1, y1, x2, y2}, filled by
	 * addOtherRect.
	 */
	protected Hashtable htOtherRect = new Hashtable();
	/**
	 * Each release in DRAWTYPE_RECTANGLES appends one Rectangle2D here, in image coordinates.
	 */
	protected ArrayList vRect = new ArrayList();

	protected Hashtable htWord = new Hashtable();
	protected Hashtable htWordRec = new Hashtable();
	protected Hashtable htOtherWord = new Hashtable();
	
	/**
	 * Style fields are null until set; the matching getters then fall back to the overridable
	 * getDefault... methods.
	 */
	protected Color curColor;
	protected Stroke curStroke;
	protected Color curWordColor;
	protected Font curFont;
	/**
	 * The shape highlighted in selection mode; setDrawType and any press in view or selection mode
	 * clear it, and zoom keeps its scale equal to currentRate.
	 */
	protected SelectedObject selectedObj;
	protected Color curErrorColor;

	/**
	 * Zoom menu built by initPopmenu and shown on the platform popup trigger when popMenuEnabled
	 * is true.
	 */
	protected JPopupMenu pMenu = null;

	private JWindow wordWindow = null;

	/**
	 * Besides the popup, this flag changes panning: when it is false, a drag with any button pans
	 * the view, not only a plain left drag.
	 */
	private boolean popMenuEnabled = true;

	/**
	 * Only one listener is kept; it also gates the rubber-band outline painted in draw.
	 */
	protected IMouseSelectedListener listener = null;
	/**
	 * Start and end of the rubber band, stored in image coordinates and multiplied by currentRate
	 * again when painted.
	 */
	private Point srcPoint = null;
	private Point desPoint = null;
	/**
	 * Last pointer position in panel pixels, used as the anchor for panning and for moving the
	 * selection; it is moved after every drag step so each step applies only the new delta.
	 */
	private Point srcViewPoint = null;
	private int drawType = DRAWTYPE_VIEW;

	private int imageAlign = IMAGE_VERTICAL;

	/**
	 * Created on first addDrawAction and set back to null by clearDrawAction, so fireDrawAction
	 * treats null and empty alike.
	 */
	private Collection vDrawAction = null;

	/**
	 * Fills the clip area before any image is painted, so it shows wherever no page covers the
	 * panel.
	 */
	private Color drawBackupColor = new Color(0xE0, 0xDF, 0xE3);

	/**
	 * When non-null, a 20 percent overlay of this colour is laid over the stacked pages in
	 * vertical layout.
	 */
	private Color drawImageBackupColor = null;
	
	private String specRectsTitle = null;
	private int specRectsWidth = 48;
	private int specRectsHeight = 48;
	/**
	 * When true, delSpecRects removes an earlier rectangle with the same title, so addSpecRects
	 * keeps one rectangle per title.
	 */
	private boolean specRectsSingle = true;//同一标题只保留一个

	private ImageDrawable tmpDrawable = null;
	/**
	 * Extra drawables painted by draw after the pages, each given currentRate and the default line
	 * colour, stroke and word font.
	 */
	private List<ImageDrawable> vDraw = new ArrayList<ImageDrawable>();
	
	/**
	 * Stores the title, size and single-per-title rule used for special rectangles; nothing is
	 * repainted here.
	 */
	public void setSpecRects(String title, int width, int height, boolean isSingle){
		this.specRectsTitle = title;
		this.specRectsWidth = width;
		this.specRectsHeight = height;
		this.specRectsSingle = isSingle;
	}
	
	/**
	 * Empties every page's special rectangles and repaints.
	 */
	public void clearSpecrects(){
		if(htSpecRects != null){
			htSpecRects.clear();
		}
		repaint();
	}
	
	/**
	 * Places the rectangle on the given page, creating that page's list on first use; the panel is
	 * not repainted here, so the caller repaints when it wants the change shown.
	 */
	public void addSpecRects(int pageNo, int x, int y, int width, int height, String title){
		//先删除
		delSpecRects(title);
		
		ImageRect rect = new ImageRect();
		rect.setParam(x, y, width, height, title);
		
		ArrayList vPoint = null;
		if(htSpecRects.containsKey(pageNo)){
			vPoint = (ArrayList)htSpecRects.get(pageNo);
		}else{
			vPoint = new ArrayList();
			htSpecRects.put(pageNo, vPoint);
		}
		vPoint.add(rect);
	}
	
	/**
	 * Acts only in single-per-title mode with a non-null title, and removes just the first match
	 * found while walking the page lists in the Hashtable's iteration order, then stops.
	 */
	public void delSpecRects(String title){
		if(specRectsSingle && title != null){
			Iterator iter = htSpecRects.values().iterator();
			while(iter.hasNext()){
				ArrayList al = (ArrayList)iter.next();
				int size = al.size();
				boolean isExist = false;
				for(int i = 0;i < size;i++){
					ImageRect ir = (ImageRect)al.get(i);
					if(title.equals(ir.getTitle())){
						// Breaking right after the removal avoids reading past the shortened list,
						// whose size no longer matches the cached size.
						al.remove(i);
						isExist = true;
						break;
					}
				}
				if(isExist){
					return;
				}
			}
		}
	}

	/**
	 * Appends without checking for duplicates, so an action added twice is notified twice per
	 * event.
	 */
	public void addDrawAction(IDrawAction action) {
		if (vDrawAction == null) {
			vDrawAction = new ArrayList();
		}
		vDrawAction.add(action);
	}

	/**
	 * Setting the list back to null lets fireDrawAction return at once and the next addDrawAction
	 * start a fresh list.
	 */
	public void clearDrawAction() {
		if (vDrawAction != null) {
			vDrawAction.clear();
			vDrawAction = null;
		}
	}

	/**
	 * Adding a rectangle whose four coordinates equal an existing entry replaces that entry, which
	 * moves it to the end of the page's list instead of duplicating it.
	 */
	public void addOtherRect(int page, int x1, int y1, int x2, int y2) {
		Integer key = new Integer(page);
		if (htOtherRect.containsKey(key)) {
			Collection v = (Collection) htOtherRect.get(key);
			Iterator iter = v.iterator();
			while (iter.hasNext()) {
				int[] wzs = (int[]) iter.next();
				if (wzs[0] == x1 && wzs[1] == y1 && wzs[2] == x2
						&& wzs[3] == y2) {
					v.remove(wzs);
					// The loop must stop right after removing, because advancing an ArrayList
					// iterator after a structural change throws ConcurrentModificationException.
					break;
				}
			}
			v.add(new int[] { x1, y1, x2, y2 });
		} else {
			ArrayList al = new ArrayList();
			al.add(new int[] { x1, y1, x2, y2 });
			htOtherRect.put(key, al);
		}
		repaint();
	}

	/**
	 * Only the field changes; the new layout appears on the next paint, and zoom still sizes the
	 * panel as a vertical stack.
	 */
	public void setImageHorizonatal() {
		this.imageAlign = IMAGE_HORIZONTAL;
	}

	public void setImageVertical() {
		this.imageAlign = IMAGE_VERTICAL;
	}

	public void setDefaultDrawType() {
		setDrawType(DRAWTYPE_VIEW);
	}

	/**
	 * Same as the two-argument form with isDrawImage false.
	 */
	public void setDrawType(int drawType) {
		setDrawType(drawType, false);
	}

	/**
	 * Picks a cursor for the mode from the class-path images; a missing image keeps the current
	 * cursor, and modes without a branch here, such as line and rectangle, get the default cursor.
	 * isDrawImage swaps the pen and eraser images between circle and erase modes. Any change of
	 * mode drops the selection.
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
				// The hot spot (5,28) is the point of the pen image that marks the pointer
				// position.
				Cursor cur = Toolkit.getDefaultToolkit().createCustomCursor(
						img, new Point(5, 28), "PEN");
				setCursor(cur);
			}
		} else if (drawType == DRAWTYPE_ERROR) {
			Image img = getCursorImage("error.gif");
			if (img != null) {
				Cursor cur = Toolkit.getDefaultToolkit().createCustomCursor(
						img, new Point(14, 14),
						"ERROR");
				setCursor(cur);
			}
		}else if (drawType == DRAWTYPE_YES) {
			Image img = getCursorImage("gou.gif");
			if (img != null) {
				Cursor cur = Toolkit.getDefaultToolkit().createCustomCursor(
						img, new Point(14, 14),
						"ERROR");
				setCursor(cur);
			}
		}else if (drawType == DRAWTYPE_NO) {
			Image img = getCursorImage("ca.gif");
			if (img != null) {
				Cursor cur = Toolkit.getDefaultToolkit().createCustomCursor(
						img, new Point(14, 14),
						"ERROR");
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
				Cursor cur = Toolkit.getDefaultToolkit().createCustomCursor(
						img, new Point(12, 12),
						"ERASE");
				setCursor(cur);
			}
		} else if (drawType == DRAWTYPE_WORD) {
			Image img = getCursorImage("word.gif");
			if (img != null) {
				Cursor cur = Toolkit.getDefaultToolkit().createCustomCursor(
						img, new Point(12, 12),
						"WORD");
				setCursor(cur);
			}
		} else if (drawType == DRAWTYPE_SEL) {
			Image img = getCursorImage("sel.gif");
			if (img != null) {
				Cursor cur = Toolkit.getDefaultToolkit().createCustomCursor(
						img, new Point(4, 4), "sel");
				setCursor(cur);
			}
		} else if (drawType == DRAWTYPE_SPECRECTS) {
			Image img = getCursorImage("flag.gif");
			if (img != null) {
				Cursor cur = Toolkit.getDefaultToolkit().createCustomCursor(
						img, new Point(4, 4), "ca");
				setCursor(cur);
			}
		} else {
			setCursor(Cursor.getDefaultCursor());
		}
		selectedObj = null;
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
		this.curErrorColor = color;
	}

	/**
	 * Getters fall back to the overridable defaults while no value is set; a setter called with
	 * null restores that fallback.
	 */
	public Font getCurFont() {
		if (curFont == null) {
			return getDefaultWordFont();
		} else {
			return curFont;
		}
	}

	public Color getCurColor() {
		if (curColor == null) {
			return getDefaultLineColor();
		} else {
			return curColor;
		}
	}

	public Color getCurErrorColor() {
		if (curErrorColor == null) {
			return getDefaultErrorColor();
		} else {
			return curErrorColor;
		}
	}

	public Color getCurWordColor() {
		if (curWordColor == null) {
			return getDefaultWordColor();
		} else {
			return curWordColor;
		}
	}

	public Stroke getCurStroke() {
		if (curStroke == null) {
			return getDefaultLineStroke();
		} else {
			return curStroke;
		}
	}

	/**
	 * Cursor images are loaded from the class path under com/dortavo/swing/res; a missing file
	 * gives null and the callers keep the current cursor.
	 */
	private Image getCursorImage(String fileName) {
		Toolkit tk = Toolkit.getDefaultToolkit();
		URL url = getClass().getClassLoader().getResource(
				"com/dortavo/swing/res/" + fileName);
		if (url != null) {
			return tk.getImage(url);
		} else {
			return null;
		}
	}

	public int getDrawType() {
		return this.drawType;
	}

	/**
	 * Controls both the zoom popup and whether non-left drags can pan in view mode.
	 */
	public void setPopMenuEnabled(boolean enabled) {
		this.popMenuEnabled = enabled;
	}

	/**
	 * Installs the mouse handlers and the zoom menu; no image is shown until a setImage overload
	 * is called.
	 */
	public ImageViewPanel() {
		super();
		drawType = DRAWTYPE_VIEW;
		initListener();
		initPopmenu();
	}

	/**
	 * Loads the bytes at the current zoom, which for a new panel is 1.0.
	 */
	public ImageViewPanel(byte[] data) {
		this();
		setImage(data);
	}

	/**
	 * Builds ten radio items in one ButtonGroup so only one appears checked; each calls zoom with
	 * its factor, or fits the width or the height of the parent.
	 */
	protected void initPopmenu() {
		pMenu = new JPopupMenu();
		JMenuItem mi0 = new javax.swing.JRadioButtonMenuItem("25%");
		JMenuItem mi1 = new javax.swing.JRadioButtonMenuItem("50%");
		JMenuItem mi2 = new javax.swing.JRadioButtonMenuItem("75%");
		JMenuItem mi3 = new javax.swing.JRadioButtonMenuItem("100%");
		JMenuItem mi4 = new javax.swing.JRadioButtonMenuItem("125%");
		JMenuItem mi5 = new javax.swing.JRadioButtonMenuItem("150%");
		JMenuItem mi6 = new javax.swing.JRadioButtonMenuItem("175%");
		JMenuItem mi7 = new javax.swing.JRadioButtonMenuItem("200%");
		JMenuItem mi8 = new javax.swing.JRadioButtonMenuItem("适宽");
		JMenuItem mi9 = new javax.swing.JRadioButtonMenuItem("适高");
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
		mi0.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				zoom(0.25);
			}
		});
		mi1.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				zoom(0.5);
			}
		});
		mi2.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				zoom(0.75);
			}
		});
		mi3.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				zoom(1);
			}
		});
		mi4.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				zoom(1.25);
			}
		});
		mi5.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				zoom(1.5);
			}
		});
		mi6.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				zoom(1.75);
			}
		});
		mi7.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				zoom(2);
			}
		});
		mi8.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				zoomfit();
			}
		});
		mi9.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				zoomfitHeight();
			}
		});
		// Marks fit-to-width as checked without calling zoomfit, so the check does not by itself
		// change the zoom.
		mi8.setSelected(true);
	}

	/**
	 * Hides the word window only when it exists and is visible, and repaints the area it covered.
	 */
	private void hideWordWindow() {
		if (wordWindow != null && wordWindow.isVisible()) {
			wordWindow.setVisible(false);
			repaint();
		}
	}

	/**
	 * Each handler works in image coordinates by dividing event positions by currentRate before
	 * storing or reporting them.
	 */
	protected void initListener() {
		addMouseListener(new java.awt.event.MouseAdapter() {
			public void mouseClicked(java.awt.event.MouseEvent e) {
				// 双击事件
				if (e.isPopupTrigger()) {
					return;
				}
				// A double-click looks up the shape under the pointer and hands it straight to
				// deleteSelectedObject, in every draw mode.
				if (e.getClickCount() == 2) {
					selectedObj = getSelectedObject(new Point(
							(int) (e.getX() / currentRate), (int) (e.getY() / currentRate)));
					ImageViewPanel.this.deleteSelectedObject();
					return;
				}
				if (drawType == DRAWTYPE_WORD) {
					if (e.getButton() == MouseEvent.BUTTON1
							&& e.getClickCount() == 1) {
					}
				} else if (drawType == DRAWTYPE_SEL) {
					// In selection mode a single click selects whatever shape lies under the
					// pointer, or nothing.
					selectedObj = getSelectedObject(new Point((int) (e.getX()
							/ currentRate), (int) (e.getY() / currentRate)));

					repaint();
				}
			}

			public void mousePressed(java.awt.event.MouseEvent e) {
				// Returning after the popup keeps the same press from starting a drawing or a pan.
				if (e.isPopupTrigger()) {
					if(ImageViewPanel.this.popMenuEnabled){
						pMenu.show(e.getComponent(), e.getX(), e.getY());
						repaint();
					}
					return;
				}
				if (drawType == DRAWTYPE_CIRCLE) {
					if (e.getButton() == MouseEvent.BUTTON1) {
					}
				}else if (drawType == DRAWTYPE_ERROR) {
					if (e.getButton() == MouseEvent.BUTTON1) {
						Point p = e.getPoint();
						// Stores the press point in image coordinates, e.g. (200,100) at rate 0.5
						// becomes (400,200).
						srcPoint = new Point((int)(p.x/currentRate), (int)(p.y/currentRate));
						SwingCbzShape shap = new SwingCbzShape();
						shap.setPoint(srcPoint);
					}
				}else if (drawType == DRAWTYPE_SPECRECTS) {
					if (e.getButton() == MouseEvent.BUTTON1) {
					}
				}else if (drawType == DRAWTYPE_YES) {
					if (e.getButton() == MouseEvent.BUTTON1) {

					}
				}else if (drawType == DRAWTYPE_NO) {
					if (e.getButton() == MouseEvent.BUTTON1) {

					}
				}else if (drawType == DRAWTYPE_ERASE ) {
					if (e.getButton() == MouseEvent.BUTTON1) {

					}
				}else if (drawType == DRAWTYPE_LINE || drawType == DRAWTYPE_RECTANGLE
                           || drawType == DRAWTYPE_LINES || drawType == DRAWTYPE_RECTANGLES) {
					// Line and rectangle modes start the rubber band on a press with any button
					// other than the right one.
					if (e.getButton() != MouseEvent.BUTTON3) {
						Point p = e.getPoint();
						srcPoint = new Point((int)(p.x/currentRate), (int)(p.y/currentRate));
					}
				}

				// View and selection modes remember the press in panel pixels as the anchor for
				// panning or moving; other modes clear the anchor so a later drag cannot reuse a
				// stale one.
				if (drawType == DRAWTYPE_VIEW
						|| drawType == DRAWTYPE_SEL) {// 界面移动实现
					selectedObj = null;
					srcViewPoint = e.getPoint();
				} else {
					srcViewPoint = null;
				}
				//监听
				if(e.getButton() == MouseEvent.BUTTON1 && listener != null){
					listener.mousePressed((int)(e.getX() / currentRate), (int)(e.getY() / currentRate));
				}
				if (e.getButton() == MouseEvent.BUTTON3) {
					repaint();
				}
			}

			public void mouseReleased(java.awt.event.MouseEvent e) {

				// On platforms where the popup trigger comes with the release, the menu opens
				// here; unlike the press handler this does not return, so the mode branches below
				// still run.
				if (e.isPopupTrigger() && popMenuEnabled) {
					pMenu.show(e.getComponent(), e.getX(), e.getY());
					repaint();
				}
				if (drawType == DRAWTYPE_CIRCLE) {
					if (e.getButton() == MouseEvent.BUTTON1) {
					}
				} else if (drawType == DRAWTYPE_SPECRECTS) {
					if (e.getButton() == MouseEvent.BUTTON1) {
						
					}
				} else if (drawType == DRAWTYPE_ERROR) {
					if (e.getButton() == MouseEvent.BUTTON1) {

					}
				}else if(drawType == DRAWTYPE_YES){
					if(e.getButton() == MouseEvent.BUTTON1){
						if(vTmpPoint != null && !vTmpPoint.isEmpty() && vTmpPoint.size() > 1){
						}
						vTmpPoint = null;
					}
				}else if(drawType == DRAWTYPE_NO){
					if(e.getButton() == MouseEvent.BUTTON1){
						if(vTmpPoint != null && !vTmpPoint.isEmpty() && vTmpPoint.size() > 1){
						}
						vTmpPoint = null;
					}
				}else if(drawType == DRAWTYPE_ERASE){
					if(e.getButton() == MouseEvent.BUTTON1){
						
					}
				} else if (drawType == DRAWTYPE_LINE || drawType == DRAWTYPE_RECTANGLE
                       || drawType == DRAWTYPE_LINES || drawType == DRAWTYPE_RECTANGLES) {
					// Ends the rubber band; in the plural modes the finished line or rectangle is
					// stored, while the single modes only keep desPoint for painting.
					if (!e.isPopupTrigger()) {
						Point p = e.getPoint();					
						desPoint = new Point((int)(p.x/currentRate), (int)(p.y/currentRate));
						if (drawType == DRAWTYPE_LINES) {
							if(srcPoint!=null){
								Line2D line = new Line2D.Double(srcPoint, desPoint);
								vLine.add(line);
							}
						} else if (drawType == DRAWTYPE_RECTANGLES) {
							if (srcPoint != null) {
								Rectangle2D rec = new Rectangle2D.Double(srcPoint.getX(), srcPoint.y,
										desPoint.getX() - srcPoint.getX(), desPoint.getY() - srcPoint.getY());
								vRect.add(rec);
							}
						}
					}
				}
				//监听
				if(e.getClickCount()  == 1){
					if(e.getButton() == MouseEvent.BUTTON1 && listener != null){
						listener.mouseReleased((int)(e.getX() / currentRate), (int)(e.getY() / currentRate));
					}
				}
			}
		});

		// getModifiers() is compared with ==, so these branches run only when that button alone is
		// held with no Shift, Ctrl or Alt; a Shift-drag neither draws nor pans.
		addMouseMotionListener(new MouseMotionAdapter() {
			public void mouseDragged(java.awt.event.MouseEvent e) {

				if (drawType == DRAWTYPE_CIRCLE) {
					if (e.getModifiers() == InputEvent.BUTTON1_MASK) {
						if(vTmpPoint != null){
							vTmpPoint.add(new Point((int)(e.getX() / currentRate), (int)(e.getY() / currentRate)));
						}
						
					}
				} else if (drawType == DRAWTYPE_ERASE) {
					if (e.getModifiers() == InputEvent.BUTTON1_MASK) {
						erasePoint(new Point((int) (e.getX() / currentRate),
								(int) (e.getY() / currentRate)));
					}
				} else if (drawType == DRAWTYPE_LINE || drawType == DRAWTYPE_RECTANGLE
                              || drawType == DRAWTYPE_LINES || drawType == DRAWTYPE_RECTANGLES) {
					if (e.getModifiers() != InputEvent.BUTTON3_MASK) {
						Point p = e.getPoint();					
						desPoint = new Point((int)(p.x/currentRate), (int)(p.y/currentRate));
					}
				} else if (drawType == DRAWTYPE_VIEW) {// 界面移动

					// Panning uses only the dominant axis of each drag step: a step of (12,-5)
					// keeps x=12 and zeroes y, so the view never moves diagonally.
					if (srcViewPoint != null
							&& (!popMenuEnabled || e.getModifiers() == InputEvent.BUTTON1_MASK)) {
						if (getParent() instanceof JViewport) {
							JViewport viewport = (JViewport) getParent();
							int x = (int) (e.getX() - srcViewPoint.getX());
							int y = (int) (e.getY() - srcViewPoint.getY());
							if (Math.abs(x) - Math.abs(y) > 0) {
								y = 0;
							} else {
								x = 0;
							}
							Rectangle viewRect = viewport.getViewRect();
							// The rectangle keeps the visible size but its location becomes the
							// step delta, which the viewport reads as an offset from the visible
							// area.
							viewRect.setLocation(x, y);

							viewport.scrollRectToVisible(viewRect);
							// Moving the anchor to the current pointer makes the next drag event
							// apply only its own delta.
							srcViewPoint.x = e.getX();
							srcViewPoint.y = e.getY();
						}
					}
				} else if (drawType == DRAWTYPE_SEL) {
					// 选中后，才能移动
					if (selectedObj != null) {
						if (srcViewPoint != null
								&& e.getModifiers() == InputEvent.BUTTON1_MASK) {
							// The delta is in panel pixels; SelectedObject.move divides it by its
							// scale to get image pixels.
							int w = (int) (e.getX() - srcViewPoint.getX());
							int h = (int) (e.getY() - srcViewPoint.getY());
							selectedObj.move(w, h);

							srcViewPoint.x = e.getX();
							srcViewPoint.y = e.getY();
						}
					} else {
						// With nothing selected, dragging keeps picking the shape under the
						// pointer, and because every press in this mode clears the selection, each
						// new drag first selects and then moves.
						selectedObj = getSelectedObject(new Point(
								(int) (e.getX() / currentRate), (int) (e.getY() / currentRate)));
						repaint();
					}
				}
				
				// Every mode except view repaints after a drag; in view mode the viewport scroll
				// repaints.
				if (drawType != DRAWTYPE_VIEW) {
					repaint();
				}

			}
		});

	}

	/**
	 * Returns the page whose vertical span contains y in unscaled stacked coordinates, or null.
	 * Both ends are inclusive, so with pages 0..1600 and 1600..2800 the shared row y=1600 belongs
	 * to the first page.
	 */
	private SrcImageHeight getSrcImageHeight(int y) {
		if (vHeight.isEmpty()) {
			return null;
		}
		Iterator iter = vHeight.iterator();
		while (iter.hasNext()) {
			SrcImageHeight h = (SrcImageHeight) iter.next();
			if (y >= h.startY && y <= h.endY) {
				return h;
			}
		}
		return null;
	}

	private void erasePoint(Point p) {
	}

	/**
	 * Normalises two corners into a Rectangle with positive width and height, whatever the drag
	 * direction. Example: (50,80) and (10,20) give x=10, y=20, width 40, height 60. Corners
	 * sharing an x or a y give null, since the area would be zero.
	 */
	public static Rectangle getSelectRect(int x0, int y0, int x1, int y1) {
		int x = 0;
		int y = 0;
		int width = 0;
		int height = 0;
		if (x0 != x1 && y0 != y1) {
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
		} else {
			return null;
		}
		return new Rectangle(x, y, width, height);
	}

	/**
	 * Maps a rectangle on the displayed first page to source pixels by the ratio of source width
	 * to displayed width. Example: a 2000px source shown 1000px wide gives ratio 2, so
	 * (10,20,40,60) becomes (20,40,80,120). Only the first entry of each collection is used, and
	 * it must be a RenderedOp.
	 */
	public Rectangle getActureSelectRect(int x0, int y0, int x1, int y1) {
		Rectangle rect = getSelectRect(x0, y0, x1, y1);
		Rectangle newRect = null;
		if (vSrcRoImage.isEmpty()) {
			return null;
		}
		if (vRoImage.isEmpty()) {
			return null;
		}
		RenderedOp srcRoImage = (RenderedOp) vSrcRoImage.iterator().next();
		RenderedOp roImage = (RenderedOp) vRoImage.iterator().next();
		double rate = 0;
		rate = ((double) srcRoImage.getWidth()) / roImage.getWidth();
		if (rate == 1) {
			newRect = rect;
		} else {
			newRect = new Rectangle((int)(rect.getX()*rate),
                            (int)(rect.getY()*rate),
                             (int) (rate * rect.width),
                            ( int)(rate * rect.height));
		}
		return newRect;
	}

	/**
	 * Loads without fitting, so the new image is scaled to the current zoom.
	 */
	public void setImage(byte[] data) {
		setImage(data, false);
	}

	/**
	 * A two-argument String is a URL; a malformed one is printed and becomes null, which the URL
	 * overload ignores. The one-argument String overload reads a file instead.
	 */
	public void setImage(String urlPath, boolean autoFit) {
		URL url = null;
		try {
			url = new URL(urlPath);
		} catch (Exception e) {
			e.printStackTrace();
		}
		setImage(url, autoFit);
	}

	/**
	 * Downloads the bytes through HttpClientManager's client and decodes them like any byte array;
	 * any failure is shown to the user in a message dialog rather than thrown.
	 */
	public void setImage(URL url, boolean autoFit) {
		if (url == null) {
			return;
		}
		try {
			byte[] datas = HttpClientManager.getInstance().genHttpClient()
					.getUrlFile(url.toString());
			setImage(datas, autoFit);
		} catch (Exception e) {
			JOptionPane.showMessageDialog(this, "获取远程图片出错:\n"
					+ e.getMessage());
		}
	}

	/**
	 * Wraps the AWT image with the JAI awtImage operation as a single page 0. No zoom is applied
	 * here, so the image is shown at its own size until the next zoom call.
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
	 * Decodes the bytes with the JAI stream operation as a single page 0. autoFit fits the width
	 * of the parent; otherwise the current zoom is reapplied so a new image keeps the old scale.
	 * Any decoding failure is printed and leaves the panel empty, because the collections are
	 * cleared first.
	 */
	public void setImage(byte[] data, boolean aotuFit) {
		vSrcRoImage.clear();
		vRoImage.clear();
		vHeight.clear();
		// Clearing happens before this check, so null or empty data empties the panel.
		if (data == null || data.length == 0) {
			return;
		}
		ByteArraySeekableStream stream = null;
		try {
			stream = new ByteArraySeekableStream(data);
			RenderedOp ro = JAI.create("stream", stream);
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
			// zoom replaces the preferred size just set with the scaled one.
			if (aotuFit) {
				zoomfit();
			} else {
				if (currentRate > 0) {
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
				} catch (Exception e1) {

				}
			}
		}
	}

	/**
	 * 
	 * @param vData
	 *            byte[]/String
	 */
	public void setImage(Collection vData) {
		setImage(vData, false);
	}

	/**
	 * Accepts byte[] pages and String caption rows in display order. Pages are stacked and
	 * recorded in vHeight; captions enter only the image lists. Empty or undecodable arrays are
	 * skipped, and page numbers count decoded pages only. Example: 1200x1600 then 1000x800 give
	 * pages at 0..1600 and 1600..2400 and a preferred size of 1200x2400.
	 */
	public void setImage(Collection vData, boolean autoFit) {
		vSrcRoImage.clear();
		vRoImage.clear();
		vHeight.clear();
		if (vData == null || vData.isEmpty()) {
			return;
		}
		RenderedOp ro = null;
		ByteArraySeekableStream stream = null;
		Iterator iter = vData.iterator();
		int maxWidth = 0;
		int height = 0;
		int i = 0;
		while (iter.hasNext()) {
			Object obj = iter.next();
			if (obj instanceof byte[]) {
				byte[] data = (byte[]) obj;
				if (data.length == 0) {
					continue;
				}
				try {
					stream = new ByteArraySeekableStream(data);
					ro = JAI.create("stream", stream);
					// Turning a null result into an exception routes it through the same
					// skip-and-continue path as a decoding error.
					if (ro == null) {
						throw new Exception(
								"get Image failed! RenderedOp is null");
					}
				} catch (Exception e) {
					e.printStackTrace();
					continue;
				} finally {
					if (stream != null) {
						try {
							stream.close();
						} catch (Exception e1) {

						}
					}
				}
				vSrcRoImage.add(ro);
				vRoImage.add(ro);
				int tmpWidth = ro.getWidth();
				if (tmpWidth > maxWidth) {
					maxWidth = tmpWidth;
				}
				SrcImageHeight h = new SrcImageHeight();
				// i advances only for decoded pages, so a skipped entry leaves no gap in page
				// numbers.
				h.page = i++;
				h.startY = height;
				height += ro.getHeight();
				h.endY = height;
				h.startX = 0;
				h.endX = tmpWidth;
				vHeight.add(h);
			} else if (obj instanceof String) {
				// Captions are kept in both lists so zoom and draw see them in their place; they
				// have no vHeight record.
				vSrcRoImage.add(obj);
				vRoImage.add(obj);
			}

		}
		setPreferredSize(new Dimension(maxWidth, height));
		if (autoFit) {
			zoomfit();
		} else {
			if (currentRate > 0) {
				zoom(currentRate);
			}
		}
		srcPoint = null;
		desPoint = null;
	}

	/**
	 * The one-argument String is a file path loaded by FileNetTransfer; a load failure is printed
	 * and leaves the current image in place.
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
	 * Replaces the displayed image without touching vHeight or the preferred size; showDialog sets
	 * the size right after calling this.
	 */
	public void setImage(RenderedOp image) {
		vSrcRoImage.clear();
		vRoImage.clear();
		vSrcRoImage.add(image);
		vRoImage.add(image);
		repaint();
	}

	/**
	 * No-op adapter so a subclass overrides only the callback it needs.
	 */
	public static abstract class MouseSelectedListener implements IMouseSelectedListener {
		public void mousePressed(int x, int y) {
		}
		public void mouseReleased(int x, int y) {
		}
	}
	
	/**
	 * Replaces any earlier listener, and while one is set the rubber band is painted.
	 */
	public void addMouseSelectedListener(IMouseSelectedListener msl) {
		listener = msl;
	}

	/**
	 * Default styles are protected methods so a subclass can change them; each call builds a new
	 * Font or Stroke where one is returned.
	 */
	protected Color getDefaultLineColor() {
		return Color.RED;
	}

	protected Color getDefaultErrorColor() {
		return Color.RED;
	}

	protected Color getDefaultSignColor() {
		return Color.RED;
	}

	protected Font getDefaultSignFont() {
		return new Font("SansSerif", Font.PLAIN, 16);
	}

	protected Stroke getDefaultLineStroke() {
		return new BasicStroke(2);
	}

	protected Color getDefaultWordColor() {
		return Color.RED;
	}

	protected Font getDefaultWordFont() {
		return new Font("SansSerif", Font.PLAIN, 16);
	}

	/**
	 * Only page index 0 exists. Without a PageFormat a landscape A4 format is used. The zoom is
	 * switched so the widest image fills the imageable width, drawn, and restored. Example: 540
	 * points of imageable width and a 1080px widest image give a print scale of 0.5.
	 */
	public int print(Graphics g, PageFormat pageFormat, int pageIndex)
			throws PrinterException {
		if (pageIndex >= 1) {
			return Printable.NO_SUCH_PAGE;
		}
		if (pageFormat == null) {
			pageFormat = new PageFormat();
			pageFormat.setOrientation(PageFormat.LANDSCAPE);
			Paper p = setPage.selectPaper("A4");
			pageFormat.setPaper(p);
		}
		Graphics2D g2 = (Graphics2D) g;

		// Moving the origin to the imageable corner keeps the drawing inside the printer margins.
		g2.translate(pageFormat.getImageableX(), pageFormat.getImageableY());
		double srcRate = currentRate;
		currentRate = pageFormat.getImageableWidth() / getImageMaxWidth();
		zoom(currentRate);
		draw(g2);
		currentRate = srcRate;
		zoom(currentRate);
		return Printable.PAGE_EXISTS;
	}

	/*
	 * 算出打印页数
	 */
	public int getPageNum(PageFormat pf) {
		if (vSrcRoImage == null || vSrcRoImage.isEmpty()) {
			return 0;
		}
		Iterator iter = vSrcRoImage.iterator();
		double width = 0;
		double height = 0;
		while (iter.hasNext()) {
			// String entries from setImage(Collection) are skipped here.
			Object obj = iter.next();
			if (!(obj instanceof RenderedOp)) {
				continue;
			}
			RenderedOp ro = (RenderedOp) obj;
			if (ro.getWidth() > width) {
				width = ro.getWidth();
			}
			height += ro.getHeight();
		}

		double num = height * pf.getImageableWidth()
				/ (width * pf.getImageableHeight());

		int i_num = (int) num;
		// Any fraction adds a page; an exact 2.0 stays 2.
		if (i_num != num) {
			i_num += 1;
		}

		return i_num;
	}

	/**
	 * In vertical layout returns the widest image, counting a caption as 7px per character, so a
	 * 100-character caption counts as 700. The horizontal branch returns the panel width, or 600
	 * before the panel has a size.
	 */
	private double getImageMaxWidth() {
		if (vSrcRoImage == null || vSrcRoImage.isEmpty()) {
			return 0;
		}
		if (imageAlign == IMAGE_VERTICAL) {
			Iterator iter = vSrcRoImage.iterator();
			double width = 0;
			while (iter.hasNext()) {
				Object obj = iter.next();
				if (obj instanceof String) {
					if (((String) obj).length() * 7 > width) {
						width = ((String) obj).length() * 7;
					}
				} else if (obj instanceof RenderedOp) {

					RenderedOp ro = (RenderedOp) obj;
					if (ro.getWidth() > width) {
						width = ro.getWidth();
					}
				}
			}
			return width;
		} else {
			int width = 0;
			int height = 0;
			Iterator iter = vSrcRoImage.iterator();
			int maxwidth = getWidth();
			if (maxwidth == 0) {
				maxwidth = 600;
			}
			int maxheight = 0;
			while (iter.hasNext()) {
				Object obj = iter.next();
				if (obj instanceof RenderedOp) {
					RenderedOp ro = (RenderedOp) obj;

					if (ro.getWidth() + width > maxwidth) {
						width = 0;
						height += (maxheight + 18);
						maxheight = ro.getHeight();
						continue;
					}

					width += (ro.getWidth() + 18);
					if (ro.getHeight() > maxheight) {
						maxheight = ro.getHeight();
					}
				} else if (obj instanceof String) {
					height += (maxheight + 20);
					width = 0;
					height = (height + 10 * 2);
					maxheight = 0;
				}
			}
			width = maxwidth;

			return width;
		}
	}

	/**
	 * Dropping the cached overlay makes draw build it again on the next paint.
	 */
	public void setDrawBackground(Color color) {
		bjImage = null;
		this.drawBackupColor = color;
	}

	public Color getDrawBackground() {
		return this.drawBackupColor;
	}

	public void setDrawImageBackground(Color color) {
		this.drawImageBackupColor = color;
	}

	public Color getDrawImageBackground() {
		return this.drawImageBackupColor;
	}

	/**
	 * Returns an image filled with the overlay colour at the requested size, or null when no
	 * overlay colour is set.
	 */
	public Image getPressImage(int wight, int height) {
		if (getDrawImageBackground() == null) {
			return null;
		}
		BufferedImage image2 = new BufferedImage(wight, height,
				BufferedImage.TYPE_INT_RGB);
		Graphics2D g2D = image2.createGraphics();
		g2D.setBackground(getDrawImageBackground());
		g2D.clearRect(0, 0, image2.getWidth(), image2.getHeight());
		return image2.getScaledInstance(wight, height, Image.SCALE_SMOOTH);
	}

	/**
	 * Overlay cache built in draw from the page size of that paint and reused by later paints
	 * until setDrawBackground clears it.
	 */
	public Image bjImage = null;

	/**
	 * 重绘
	 * 
	 * @param g
	 */
	public void paintComponent(Graphics g) {
		Graphics2D g2d = (Graphics2D) g;
		draw(g2d);
	}

	/**
	 * Paints in layers, each over the last: background, pages with page numbers or captions, the
	 * optional overlay, the rubber band, the vDraw items, the selection handles, and the sign
	 * counts.
	 */
	private void draw(Graphics2D g2d) {
		// After destroy vRoImage is null, and only the background is painted.
		if (vRoImage == null) {
			g2d.setColor(getDrawBackground());
			g2d.fillRect(0, 0, getWidth(), getHeight());
			return;
		}

		// A graphics from BufferedImage.createGraphics has no clip, so for exports nothing is
		// filled and the image keeps its initial pixels under the pages.
		Rectangle clipBounds = g2d.getClipBounds();

		g2d.setColor(getDrawBackground());

		if (clipBounds != null) {
			g2d.fillRect(clipBounds.x, clipBounds.y, clipBounds.width,
					clipBounds.height);
		}

		if (!vRoImage.isEmpty()) {
			g2d.setPaint(Color.RED);
			int imageWidth = 0;
			int imageHeight = 0;
			// Pages are stacked at x=0. A 1-based index is drawn at (10, top+15) only when the
			// list has more than one entry, captions included; each caption takes 20px.
			if (imageAlign == IMAGE_VERTICAL) {
				Iterator iter = vRoImage.iterator();
				int height = 0;
				int i = 1;
				int size = vRoImage.size();
				while (iter.hasNext()) {
					Object obj = iter.next();
					if (obj instanceof RenderedOp) {
						RenderedOp ro = (RenderedOp) obj;
						g2d.drawRenderedImage(ro, AffineTransform
								.getTranslateInstance(0, height));
						if (size > 1) {// 只有一页时不显示索引
							g2d.drawString(String.valueOf(i++), 10,
									(height + 15));
						}
						height += ro.getHeight();
						imageWidth = Math.max(imageWidth, ro.getWidth());
						imageHeight += ro.getHeight();
					} else if (obj instanceof String) {
						g2d.drawString((String) obj, 10, (height + 15));
						height += 20;
					}
				}
				if (getDrawImageBackground() != null) {
					if (bjImage == null) {
						bjImage = getPressImage(imageWidth, imageHeight);
					}
					// SRC_ATOP at 0.2 tints the pages already painted; the composite is reset to
					// full opacity so later layers are drawn normally.
					g2d.setComposite(AlphaComposite.getInstance(
							AlphaComposite.SRC_ATOP, 0.2f));
					g2d.drawImage(bjImage, 0, 0, imageWidth, imageHeight, null);
					g2d.setComposite(AlphaComposite.getInstance(
							AlphaComposite.SRC_ATOP, 1f));
				}
			} else {
				// Pages flow left to right with 18px gaps and wrap when the next would pass the
				// panel width, or 800 before layout. Example with width 800: a 500px page sits at
				// x=0, the next starts at 518, and a 400px page wraps because 918 exceeds 800,
				// starting a row at the tallest height plus 18.
				Iterator iter = vRoImage.iterator();
				int height = 0;
				int width = 0;
				int maxwidth = getWidth();
				if (maxwidth == 0) {
					maxwidth = 800;
				}
				int maxheight = 0;
				while (iter.hasNext()) {
					Object obj = iter.next();
					if (obj instanceof RenderedOp) {
						RenderedOp ro = (RenderedOp) obj;

						if (ro.getWidth() + width > maxwidth) {
							width = 0;
							height += (maxheight + 18);
							g2d.drawRenderedImage(ro, AffineTransform
									.getTranslateInstance(width, height));
							width += (ro.getWidth() + 18);
							maxheight = ro.getHeight();
							continue;
						}
						g2d.drawRenderedImage(ro, AffineTransform
								.getTranslateInstance(width, height));
						width += (ro.getWidth() + 18);
						if (ro.getHeight() > maxheight) {
							maxheight = ro.getHeight();
						}

					} else if (obj instanceof String) {
						// A caption starts a new section below the tallest page of the row, is
						// drawn there, and pushes the next row 20px further down.
						g2d.setFont(getDefaultSignFont());
						height += (maxheight + 20);
						g2d.drawString((String) obj, 10, height);
						width = 0;
						height = (height + 10 * 2);
						maxheight = 0;
					}
				}
			}
		}
		// The rubber band is drawn only while a listener is set and both points exist, scaling the
		// stored image coordinates back to panel pixels.
		if (listener != null && srcPoint != null && desPoint != null && srcPoint != desPoint) {
			if (drawType == DRAWTYPE_RECTANGLES
					|| drawType == DRAWTYPE_RECTANGLE) {
                Rectangle rect = getSelectRect((int)(srcPoint.x*currentRate), (int)(srcPoint.y*currentRate),
						(int)(desPoint.x*currentRate), (int)(desPoint.y*currentRate));
				// Returning here skips the later layers, so vDraw items, selection handles and
				// counts are not painted in a frame where the corners share an x or a y.
				if (rect == null) {
					return;
				}
				g2d.setPaint(Color.RED);
				g2d.draw(rect);
			} else if (drawType == DRAWTYPE_LINE
					|| drawType == DRAWTYPE_LINES) {
				g2d.setPaint(Color.BLUE);
				g2d.drawLine((int)(srcPoint.x*currentRate), (int)(srcPoint.y*currentRate),
						(int)(desPoint.x*currentRate), (int)(desPoint.y*currentRate));
			}

		}

		// Extra drawables receive the default styles, not the ones set with setCurColor or
		// setCurStroke.
		if (!vDraw.isEmpty()) {
			for (ImageDrawable draw : vDraw) {
				draw.draw(g2d, 0, 0, currentRate, getDefaultLineColor(),
						getDefaultLineStroke(), getDefaultWordFont());
			}
		}
		// Selection handles appear only in selection mode, even if selectedObj was set in another
		// mode.
		if (drawType == DRAWTYPE_SEL && selectedObj != null) {
			selectedObj.draw(g2d);
		}

		int errorNum = getErrorNum();
		int gouNum = getGouNum();
		int caNum = getCaNum();
		// The summary is drawn at the top left and shows only the counts above zero.
		if (errorNum > 0 || gouNum > 0 || caNum > 0) {
			g2d.setPaint(getDefaultSignColor());
			g2d.setFont(getDefaultSignFont());

			StringBuilder sb = new StringBuilder();
			if (errorNum > 0) {
				sb.append("错别字数: ").append(errorNum);
			}
			if (gouNum > 0) {
				sb.append("  打勾数: ").append(gouNum);
			}
			if (caNum > 0) {
				sb.append("  打叉数: ").append(caNum);
			}
			g2d.drawString(sb.toString(), 10, 15);
		}

	}

	/**
	 * Renders all pages at scale 1 into a new image of the given type. Vertical layout sums page
	 * heights, gives each caption 32px and widens to at least 400px; horizontal layout takes the
	 * panel width, or 800, and the flowed height. Throws IllegalArgumentException when nothing is
	 * loaded.
	 */
	public BufferedImage getImage(int type) throws IOException {
		if (vSrcRoImage == null || vSrcRoImage.isEmpty()) {
			throw new IllegalArgumentException("No pic to save");
		}
		double width = 0;
		double height = 0;
		if (imageAlign == IMAGE_VERTICAL) {
			Iterator iter = vSrcRoImage.iterator();
			while (iter.hasNext()) {
				Object obj = iter.next();
				if (obj instanceof String) {
					// A String entry widens the width to at least 400 and adds 32px of height.
					if (width < 400) {
						width = 400;
					}
					height += 32;
				} else {
					// Every non-String entry is treated as a RenderedOp.
					RenderedOp ro = (RenderedOp) obj;
					if (ro.getWidth() > width) {
						width = ro.getWidth();
					}
					height += ro.getHeight();
				}
			}

		} else {
			Iterator iter = vSrcRoImage.iterator();
			int maxwidth = getWidth();
			if (maxwidth == 0) {
				maxwidth = 800;
			}
			int maxheight = 0;
			while (iter.hasNext()) {
				Object obj = iter.next();
				if (obj instanceof RenderedOp) {
					RenderedOp ro = (RenderedOp) obj;

					// A wrapped page starts the new row, so width restarts at that page's width.
					if (ro.getWidth() + width > maxwidth) {
						width = 0;
						height += (maxheight + 18);
						maxheight = ro.getHeight();
						width = ro.getWidth();
						continue;
					}

					width += (ro.getWidth() + 18);
					if (ro.getHeight() > maxheight) {
						maxheight = ro.getHeight();
					}

				} else if (obj instanceof String) {
					height += (maxheight + 20);
					width = 0;
					height += 20;
					maxheight = 0;
				}
			}
			width = maxwidth;
			// Adds the height of the last row plus a 10px margin.
			height += (maxheight + 10);
		}

		BufferedImage image = new BufferedImage((int) width, (int) height, type);
		Graphics2D g2 = image.createGraphics();

		// draw paints vRoImage, which holds the scaled copies, so the zoom is set to 1 for the
		// export and restored afterwards; each change rebuilds the scaled list.
		double rate = currentRate;
		if (rate != 1) {
			zoom(1);
		}
		draw(g2);
		g2.dispose();
		g2 = null;
		if (rate != 1) {
			zoom(rate);
		}
		return image;
	}

	/**
	 * Same rendering as getImage, encoded to PNG bytes in memory.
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
	 * Renders with getImage and writes PNG to the named file; the stream is closed even if writing
	 * fails.
	 */
	public void saveAsPNG(String fn, int type) throws IOException {
		if (fn == null) {
			throw new IllegalArgumentException("FileName is not null");
		}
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
	 * ImageIO.write returns false when no writer accepts the image, which is turned into an
	 * IOException so a silent failure cannot leave an empty file unnoticed.
	 */
	public void saveAsJPG(String fn) throws IOException {
		if (fn == null) {
			throw new IllegalArgumentException("FileName is not null");
		}
		// The image is built as TYPE_INT_RGB, since the JPEG writer takes no alpha channel.
		BufferedImage image = getImage(BufferedImage.TYPE_INT_RGB);
		FileOutputStream stream1 = new FileOutputStream(fn);
		try {
			if (!ImageIO.write(image, "jpg", stream1)) {
				throw new IOException("No JPEG writer for the image");
			}
		} finally {
			stream1.close();
		}

	}

	/**
	 * 适宽
	 */
	public void zoomfit() {
		// Fit-to-width: the scale is the parent width divided by the widest image, ignoring String
		// rows. Example: a parent 900 wide and a 1800px image give 0.5. A panel with no parent
		// is not fitted.
		if (vSrcRoImage == null || vSrcRoImage.isEmpty()) {
			return;
		}
		double rate = 1;
		Iterator it = vSrcRoImage.iterator();
		int width = 0;
		while (it.hasNext()) {
			Object obj = it.next();
			if (obj instanceof String) {
				continue;
			}
			RenderedOp op = (RenderedOp) obj;
			int tmpWidth = op.getWidth();
			width = tmpWidth > width ? tmpWidth : width;
		}
		if (width == 0 || getParent() == null) {
			return;
		}
		// Uses the parent's current width, so before layout the width is 0, the rate is 0 and zoom
		// ignores it.
		rate = getParent().getSize().getWidth() / width;
		zoom(rate);
	}

	/**
	 * 适高
	 */
	public void zoomfitHeight() {
		if (vSrcRoImage == null || vSrcRoImage.isEmpty()) {
			return;
		}
		Iterator it = vSrcRoImage.iterator();
		int height = 0;
		while (it.hasNext()) {
			Object obj = it.next();
			if (obj instanceof String) {
				continue;
			}
			RenderedOp op = (RenderedOp) obj;
			height += op.getHeight();
		}
		if (height == 0) {
			return;
		}
		double rate = getParent().getSize().getHeight() / height;
		zoom(rate);
	}

	/**
	 * The rate used by the mouse handlers and by draw to convert between panel and image pixels.
	 */
	public double getCurrentRate() {
		return currentRate;
	}

	/**
	 * 画个方框 
	 * @param x0
	 * @param y0
	 * @param x1
	 * @param y1
	 */
	public void setSelectRect(int x0, int y0, int x1, int y1) {
		srcPoint = new Point(x0, y0);
		desPoint = new Point(x1, y1);
		if(x0 != x1){
			scrollTo(0, (int)((y0 - 20) * currentRate));
		}
		repaint();
	}
	
	/**
	 * Selects the first special rectangle with this title and scrolls so its corner sits about 100
	 * image pixels from the top left, clamped at 0. Example: a corner at (350,60) at rate 2
	 * scrolls to (500,0).
	 */
	public void showSpecRect(String title){
		Iterator iter = htSpecRects.values().iterator();
		while(iter.hasNext()){
			ArrayList al = (ArrayList)iter.next();
			int size = al.size();
			for(int i = 0;i < size;i++){
				ImageRect ir = (ImageRect)al.get(i);
				if(title.equals(ir.getTitle())){
					this.selectedObj = getSelectedObject(new Point(ir.getX(), ir.getY()));
					ImageViewPanel.this.scrollTo((int)((ir.getX() - 100 < 0? 0 : ir.getX() - 100) * currentRate), (int)((ir.getY() - 100 < 0? 0: ir.getY() - 100) * currentRate));
					this.repaint();
					return;
				}
			}
		}
	}

	/**
	 * Rebuilds vRoImage by scaling every source page with the JAI scale operation, passing
	 * captions through, then resizes the panel to the widest scaled page by the summed heights.
	 * Example: one 1200x1600 page at 0.5 gives 600x800. A non-positive rate or an empty panel is
	 * ignored, and updateUI triggers relayout and repaint.
	 */
	public void zoom(double rate) {
		if (rate <= 0) {
			return;
		}
		if (vSrcRoImage.isEmpty()) {
			return;
		}
		vRoImage.clear();
		ParameterBlock pb = new ParameterBlock();
		// The two factors are the x and y scales, followed by zero x and y translations.
		pb.add((float) rate);
		pb.add((float) rate);
		pb.add(0f);
		pb.add(0f);
		// Nearest-neighbour interpolation copies pixels without blending, which is fast but gives
		// blocky edges when enlarging.
		pb.add(Interpolation.getInstance(Interpolation.INTERP_NEAREST));
		Iterator iter = vSrcRoImage.iterator();
		int width = 0;
		int height = 0;
		while (iter.hasNext()) {
			Object obj = iter.next();
			if (obj instanceof String) {
				vRoImage.add(obj);
				continue;
			}
			// The parameter block is reused, so the previous page has to be removed before the
			// next is added as the only source.
			pb.removeSources();
			pb.addSource(obj);
			RenderedOp ro = JAI.create("scale", pb, null);
			int tmpWidth = ro.getWidth();
			if (tmpWidth > width) {
				width = tmpWidth;
			}
            height += ro.getHeight();
            vRoImage.add(ro);
		}
		setPreferredSize(new Dimension(width, height));
		currentRate = rate;
		if(selectedObj != null){
			selectedObj.scale = currentRate;
		}
		updateUI();
	}

	/**
	 * Turns each displayed page 90 degrees and reverses the page order, since every result is
	 * inserted at the front. The source images and vHeight stay unrotated, so the next zoom undoes
	 * the rotation. String rows are kept, unrotated, in the reversed order.
	 */
	public void rotate() {
		if (vRoImage.isEmpty()) {
			return;
		}
		ArrayList vRotateImage = new ArrayList();
		Iterator iter = vRoImage.iterator();
		int width = 0;
		int height = 0;
		while (iter.hasNext()) {
			Object obj = iter.next();
			if (obj instanceof String) {
				vRotateImage.add(0, obj);
				continue;
			}
			ParameterBlockJAI pb = new ParameterBlockJAI("rotate");
			RenderedOp srcRo = (RenderedOp) obj;
			pb.setSource(srcRo, 0);
			// The centre is computed with integer division before becoming a float, so an 801px
			// width gives 400.
			float x = (srcRo.getMinX() + srcRo.getWidth()) / 2;
			float y = (srcRo.getMinY() + srcRo.getHeight()) / 2;
			// x is replaced by y, so the pivot has both coordinates equal to the vertical centre;
			// an 800x1200 page at the origin pivots about (600,600).
			x = y;
			pb.setParameter("xOrigin", x);
			pb.setParameter("yOrigin", y);
			pb.setParameter("angle", (float) Math.toRadians(90));
			RenderedOp ro = JAI.create("Rotate", pb, null);
			int tmpWidth = ro.getWidth();
			if (tmpWidth > width) {
				width = tmpWidth;
			}
			height += ro.getHeight();
			vRotateImage.add(0, ro);
		}
		vRoImage.clear();
		iter = vRotateImage.iterator();
		while (iter.hasNext()) {
			vRoImage.add(iter.next());
		}
		setPreferredSize(new Dimension(width, height));
		updateUI();
	}

	/**
	 * Crops from the unscaled source, so rect is in source pixels; getActureSelectRect converts a
	 * displayed rectangle. Works only when exactly one source is loaded, and returns null
	 * otherwise.
	 */
	public RenderedOp chopImage(Rectangle rect) {
		if (vSrcRoImage.isEmpty()) {
			return null;
		}
		if (vSrcRoImage.size() != 1) {
			return null;
		}
		ParameterBlock pb = new ParameterBlock();
		RenderedOp ro = (RenderedOp) vSrcRoImage.iterator().next();
		pb.add(ro.getAsBufferedImage(rect, ro.getColorModel()));
		return JAI.create("awtImage", pb);
	}

	/**
	 * Crops the single unscaled source and returns the region as PNG bytes; null when more than
	 * one source is loaded or the rectangle starts beyond the image.
	 */
	public byte[] crobImage(Rectangle rect) throws IOException {
		if (vSrcRoImage.size() != 1) {
			return null;
		}
		RenderedOp ro = (RenderedOp) vSrcRoImage.iterator().next();
		if (rect.x > ro.getWidth()) {
			return null;
		}
		if (rect.y > ro.getHeight()) {
			return null;
		}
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
	 * The format comes from the text after the last dot, so "scan.tif" uses the first writer for
	 * "tif"; an extension with no writer throws.
	 */
	public static void saveToFile(String fn, RenderedOp ro)
			throws Exception {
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
	 * Encodes the image in memory with the first ImageIO writer for the suffix, or throws when
	 * there is none.
	 */
	public static byte[] get(RenderedOp ro, String suffix) throws Exception {
		Iterator iter = ImageIO.getImageWritersBySuffix(suffix);
		if (iter.hasNext()) {
			ImageWriter wr = (ImageWriter) iter.next();
			ByteArrayOutputStream bout = new ByteArrayOutputStream();
			ImageOutputStream os = ImageIO.createImageOutputStream(bout);
			wr.setOutput(os);
			wr.write(ro);
			os.flush();
			os.close();
			return bout.toByteArray();
		} else {
			throw new Exception("文件类型:" + suffix + " 不被支持");
		}
	}

	/**
	 * Size of the first source page only; null when nothing is loaded.
	 */
	public Dimension getImageSize() {
		if (vSrcRoImage.isEmpty()) {
			return null;
		}
		RenderedOp ro = (RenderedOp) vSrcRoImage.iterator().next();
		return new Dimension(ro.getWidth(), ro.getHeight());
	}

	/**
	 * Extent of one decoded page in unscaled pixels within the stacked layout; startY is
	 * cumulative, while shape points stored for a page are relative to its top.
	 */
	public static class SrcImageHeight {
		public int page;// 以0为起点
		public int startY;
		public int endY;
		public int startX;
		public int endX;
	}

	/**
	 * Shows an image in a dialog built on a JOptionPane whose content is replaced by a scroll
	 * pane. The viewer sits in a FlowLayout panel, which keeps it at its preferred size instead of
	 * stretching it.
	 */
	public static void showDialog(JPanel owner, RenderedOp image,
			String title, int width, int height) {
		JOptionPane optionPane = new JOptionPane();

		JDialog dialog = optionPane.createDialog(owner, title);
		dialog.getContentPane().removeAll();

		JScrollPane sp = new JScrollPane();

		
		ImageViewPanel panel = new ImageViewPanel();
		if (image != null) {
			panel.setImage(image);
			// setImage(RenderedOp) does not size the panel, so the preferred size is set here from
			// the image.
			panel.setPreferredSize(new Dimension(image.getWidth(), image
					.getHeight()));
		}
		
		JPanel paCenter = new JPanel();
		paCenter.setLayout(new FlowLayout());
		paCenter.add(panel);

		sp.getViewport().add(paCenter);

		dialog.getContentPane().add(sp);
		dialog.setSize(width, height);
		dialog.setResizable(true);
		dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		TSwingUtil.setDialogCenter(dialog);
	}

	/**
	 * Receives left-button presses and single-click releases in unscaled image coordinates.
	 */
	public static interface IMouseSelectedListener {
		public void mousePressed(int x, int y);

		public void mouseReleased(int x, int y);
	}

	/**
	 * deleteSelectedObject fires ACTION_DEL with the TYPE_ value matching the selected shape,
	 * passing the shape's point list or ImageRect.
	 */
	public static interface IDrawAction {
		int TYPE_CBZ = 1;
		int TYPE_YES = 2;
		int TYPE_NO = 3;
		int TYPE_SPECRECTS = 4;
		
		int ACTION_ADD = 0;
		int ACTION_DEL = 1;
		int ACTION_UPDATE = 2;

		public void drawAction(int type, int action, Object obj);
	}

	/**
	 * A selected shape: a list of Point or an ImageRect with points relative to its page. imageH
	 * supplies the page offset and scale the zoom, so a point maps to the panel at ((x)*scale,
	 * (y+startY)*scale).
	 */
	public static class SelectedObject {
		public final static short TYPE_POINT = 1;
		public final static short TYPE_WORD = 2;
		public final static short TYPE_ERROR = 3;
		public final static short TYPE_YES = 4;
		public final static short TYPE_NO = 5;
		public final static short TYPE_SPECRECTS = 6;

		/**
		 * Handle diameter in panel pixels; each handle is centred by subtracting R/2, i.e. 5.
		 */
		public final static short R = 10;

		public int type;
		public double scale;
		public Object selectedObj;
		public SrcImageHeight imageH;

		/**
		 * Draws round handles on key points of the selected shape. Point lists show the first and
		 * last points plus up to two inner ones: sizes 3 to 5 use indices 2 and 3, sizes 6 to 9
		 * the middle (index 3 for 6, 4 for 7), and 10 or more use size/2 and size/4*3, e.g. 10 and
		 * 15 for 20 points.
		 */
		public void draw(Graphics2D g2d) {
			if (type == TYPE_POINT) {
				if (selectedObj instanceof ArrayList) {
					ArrayList vPoint = (ArrayList) selectedObj;
					if (vPoint == null || vPoint.size() < 2) {
						return;
					}
					int size = vPoint.size();
					Point p1 = (Point) vPoint.get(0);
					p1 = new Point(p1.x, p1.y + imageH.startY);
					Point p2 = (Point) vPoint.get(size - 1);
					p2 = new Point(p2.x, p2.y + imageH.startY);
					Point p3 = null;
					Point p4 = null;

					// Two points give handles only at the ends.
					if (size == 2) {

					} else if (size == 3) {
						p3 = (Point) vPoint.get(2);
						p3 = new Point(p3.x, p3.y + imageH.startY);
					} else if (size == 4) {
						p3 = (Point) vPoint.get(2);
						p3 = new Point(p3.x, p3.y + imageH.startY);
						p4 = (Point) vPoint.get(3);
						p4 = new Point(p4.x, p4.y + imageH.startY);
					} else if (size == 5) {
						p3 = (Point) vPoint.get(2);
						p3 = new Point(p3.x, p3.y + imageH.startY);
						p4 = (Point) vPoint.get(3);
						p4 = new Point(p4.x, p4.y + imageH.startY);
					} else if (size < 10) {
						int idx3 = (size % 2) == 0 ? (size / 2)
								: ((size + 1) / 2);
						p3 = (Point) vPoint.get(idx3);
						p3 = new Point(p3.x, p3.y + imageH.startY);
					} else {
						int idx3 = (size / 2);
						int idx4 = (size / 4 * 3);
						p3 = (Point) vPoint.get(idx3);
						p3 = new Point(p3.x, p3.y + imageH.startY);
						p4 = (Point) vPoint.get(idx4);
						p4 = new Point(p4.x, p4.y + imageH.startY);
					}

					// Each handle is outlined in blue and then filled green over the same circle.
					g2d.setStroke(new BasicStroke(1));
					g2d.setPaint(Color.BLUE);
					g2d.drawOval((int) (p1.x * scale) - R / 2,
							(int) (p1.y * scale) - R / 2, R, R);
					g2d.drawOval((int) (p2.x * scale) - R / 2,
							(int) (p2.y * scale) - R / 2, R, R);
					if (p3 != null) {
						g2d.drawOval((int) (p3.x * scale) - R / 2,
								(int) (p3.y * scale) - R / 2, R, R);
					}
					if (p4 != null) {
						g2d.drawOval((int) (p4.x * scale) - R / 2,
								(int) (p4.y * scale) - R / 2, R, R);
					}

					g2d.setPaint(Color.GREEN);
					g2d.fillOval((int) (p1.x * scale) - R / 2,
							(int) (p1.y * scale) - R / 2, R, R);
					g2d.fillOval((int) (p2.x * scale) - R / 2,
							(int) (p2.y * scale) - R / 2, R, R);
					if (p3 != null) {
						g2d.fillOval((int) (p3.x * scale) - R / 2,
								(int) (p3.y * scale) - R / 2, R, R);
					}
					if (p4 != null) {
						g2d.fillOval((int) (p4.x * scale) - R / 2,
								(int) (p4.y * scale) - R / 2, R, R);
					}

				}
			} else if (type == TYPE_ERROR) {
				// Error shapes must have exactly five points; handles go on the first four.
				if (selectedObj instanceof ArrayList) {
					ArrayList vPoint = (ArrayList) selectedObj;
					if (vPoint == null || vPoint.size() != 5) {
						return;
					}
					int size = vPoint.size();
					Point p1 = (Point) vPoint.get(0);
					p1 = new Point(p1.x, p1.y + imageH.startY);
					Point p2 = (Point) vPoint.get(1);
					p2 = new Point(p2.x, p2.y + imageH.startY);
					Point p3 = (Point) vPoint.get(2);
					p3 = new Point(p3.x, p3.y + imageH.startY);
					Point p4 = (Point) vPoint.get(3);
					p4 = new Point(p4.x, p4.y + imageH.startY);


					g2d.setStroke(new BasicStroke(1));
					g2d.setPaint(Color.BLUE);
					g2d.drawOval((int) (p1.x * scale) - R / 2,
							(int) (p1.y * scale) - R / 2, R, R);
					g2d.drawOval((int) (p2.x * scale) - R / 2,
							(int) (p2.y * scale) - R / 2, R, R);
					if (p3 != null) {
						g2d.drawOval((int) (p3.x * scale) - R / 2,
								(int) (p3.y * scale) - R / 2, R, R);
					}
					if (p4 != null) {
						g2d.drawOval((int) (p4.x * scale) - R / 2,
								(int) (p4.y * scale) - R / 2, R, R);
					}

					g2d.setPaint(Color.GREEN);
					g2d.fillOval((int) (p1.x * scale) - R / 2,
							(int) (p1.y * scale) - R / 2, R, R);
					g2d.fillOval((int) (p2.x * scale) - R / 2,
							(int) (p2.y * scale) - R / 2, R, R);
					if (p3 != null) {
						g2d.fillOval((int) (p3.x * scale) - R / 2,
								(int) (p3.y * scale) - R / 2, R, R);
					}
					if (p4 != null) {
						g2d.fillOval((int) (p4.x * scale) - R / 2,
								(int) (p4.y * scale) - R / 2, R, R);
					}

				}
			}  else if (type == TYPE_SPECRECTS) {
				// Special rectangles keep their own point list, also required to hold five points,
				// with handles on the first four.
				if (selectedObj instanceof ImageRect) {
					ImageRect rect = (ImageRect) selectedObj;
					ArrayList vPoint = rect.getVPoint();
					if (vPoint == null || vPoint.size() != 5) {
						return;
					}
					int size = vPoint.size();
					Point p1 = (Point) vPoint.get(0);
					p1 = new Point(p1.x, p1.y + imageH.startY);
					Point p2 = (Point) vPoint.get(1);
					p2 = new Point(p2.x, p2.y + imageH.startY);
					Point p3 = (Point) vPoint.get(2);
					p3 = new Point(p3.x, p3.y + imageH.startY);
					Point p4 = (Point) vPoint.get(3);
					p4 = new Point(p4.x, p4.y + imageH.startY);


					g2d.setStroke(new BasicStroke(1));
					g2d.setPaint(Color.BLUE);
					g2d.drawOval((int) (p1.x * scale) - R / 2,
							(int) (p1.y * scale) - R / 2, R, R);
					g2d.drawOval((int) (p2.x * scale) - R / 2,
							(int) (p2.y * scale) - R / 2, R, R);
					if (p3 != null) {
						g2d.drawOval((int) (p3.x * scale) - R / 2,
								(int) (p3.y * scale) - R / 2, R, R);
					}
					if (p4 != null) {
						g2d.drawOval((int) (p4.x * scale) - R / 2,
								(int) (p4.y * scale) - R / 2, R, R);
					}

					g2d.setPaint(Color.GREEN);
					g2d.fillOval((int) (p1.x * scale) - R / 2,
							(int) (p1.y * scale) - R / 2, R, R);
					g2d.fillOval((int) (p2.x * scale) - R / 2,
							(int) (p2.y * scale) - R / 2, R, R);
					if (p3 != null) {
						g2d.fillOval((int) (p3.x * scale) - R / 2,
								(int) (p3.y * scale) - R / 2, R, R);
					}
					if (p4 != null) {
						g2d.fillOval((int) (p4.x * scale) - R / 2,
								(int) (p4.y * scale) - R / 2, R, R);
					}

				}
			}else if (type == TYPE_YES) {
				// Tick shapes must have exactly three points, each given a handle.
				if (selectedObj instanceof ArrayList) {
					ArrayList vPoint = (ArrayList) selectedObj;
					if (vPoint == null || vPoint.size() != 3) {
						return;
					}

					Point p1 = (Point) vPoint.get(0);
					p1 = new Point(p1.x, p1.y + imageH.startY);
					Point p2 = (Point) vPoint.get(1);
					p2 = new Point(p2.x, p2.y + imageH.startY);
					Point p3 = (Point) vPoint.get(2);
					p3 = new Point(p3.x, p3.y + imageH.startY);

					g2d.setStroke(new BasicStroke(1));
					g2d.setPaint(Color.BLUE);
					g2d.drawOval((int) (p1.x * scale) - R / 2,
							(int) (p1.y * scale) - R / 2, R, R);
					g2d.drawOval((int) (p2.x * scale) - R / 2,
							(int) (p2.y * scale) - R / 2, R, R);
					if (p3 != null) {
						g2d.drawOval((int) (p3.x * scale) - R / 2,
								(int) (p3.y * scale) - R / 2, R, R);
					}

					g2d.setPaint(Color.GREEN);
					g2d.fillOval((int) (p1.x * scale) - R / 2,
							(int) (p1.y * scale) - R / 2, R, R);
					g2d.fillOval((int) (p2.x * scale) - R / 2,
							(int) (p2.y * scale) - R / 2, R, R);
					if (p3 != null) {
						g2d.fillOval((int) (p3.x * scale) - R / 2,
								(int) (p3.y * scale) - R / 2, R, R);
					}

				}
			} else if (type == TYPE_NO) {
				// Cross shapes must have exactly seven points; handles go on indices 0, 2, 4 and
				// 6.
				if (selectedObj instanceof ArrayList) {
					ArrayList vPoint = (ArrayList) selectedObj;
					if (vPoint == null || vPoint.size() != 7) {
						return;
					}
					Point p1 = (Point) vPoint.get(0);
					p1 = new Point(p1.x, p1.y + imageH.startY);
					Point p2 = (Point) vPoint.get(2);
					p2 = new Point(p2.x, p2.y + imageH.startY);
					Point p3 = (Point) vPoint.get(4);
					p3 = new Point(p3.x, p3.y + imageH.startY);
					Point p4 = (Point) vPoint.get(6);
					p4 = new Point(p4.x, p4.y + imageH.startY);

					g2d.setStroke(new BasicStroke(1));
					g2d.setPaint(Color.BLUE);
					g2d.drawOval((int) (p1.x * scale) - R / 2,
							(int) (p1.y * scale) - R / 2, R, R);
					g2d.drawOval((int) (p2.x * scale) - R / 2,
							(int) (p2.y * scale) - R / 2, R, R);
					if (p3 != null) {
						g2d.drawOval((int) (p3.x * scale) - R / 2,
								(int) (p3.y * scale) - R / 2, R, R);
					}
					if (p4 != null) {
						g2d.fillOval((int) (p4.x * scale) - R / 2,
								(int) (p4.y * scale) - R / 2, R, R);
					}
					g2d.setPaint(Color.GREEN);
					g2d.fillOval((int) (p1.x * scale) - R / 2,
							(int) (p1.y * scale) - R / 2, R, R);
					g2d.fillOval((int) (p2.x * scale) - R / 2,
							(int) (p2.y * scale) - R / 2, R, R);
					if (p3 != null) {
						g2d.fillOval((int) (p3.x * scale) - R / 2,
								(int) (p3.y * scale) - R / 2, R, R);
					}
					if (p4 != null) {
						g2d.fillOval((int) (p4.x * scale) - R / 2,
								(int) (p4.y * scale) - R / 2, R, R);
					}

				}
			} else if (type == TYPE_WORD) {

			}
		}

		/**
		 * Shifts every point by the drag converted to image pixels, so at scale 0.5 a 10px drag
		 * moves 20px. The move is all-or-nothing: if any point would leave the page (x outside 0
		 * to endX, y outside 0 to the page height), nothing moves and the shape keeps its form.
		 */
		public void move(int w, int h) {
			if (type == TYPE_POINT || type == TYPE_ERROR || type ==  TYPE_YES || type == TYPE_NO) {
				if (selectedObj instanceof ArrayList) {
					ArrayList vPoint = (ArrayList) selectedObj;
					if (vPoint == null || vPoint.size() < 2) {
						return;
					}
					int size = vPoint.size();

					int width = (int) (w / scale);
					int height = (int) (h / scale);

					// 先检测能否全部偏移
					boolean canMove = true;
					for (int i = 0; i < size; i++) {
						Point p = (Point) vPoint.get(i);
						int x = p.x + width;
						int y = p.y + height;
						if (x < 0 || (x >= imageH.endX)
								|| y < 0
								|| y >= (imageH.endY - imageH.startY)) {
							canMove = false;
							break;
						}
					}

					if (canMove) {
						for (int i = 0; i < size; i++) {
							Point p = (Point) vPoint.get(i);
							int x = p.x + width;
							int y = p.y + height;
							// Points are changed in place, so the lists held in the sign tables
							// see the move without being re-stored.
							p.x = x;
							p.y = y;
						}
					}
				}
			} else if (type == TYPE_SPECRECTS) {
				if (selectedObj instanceof ImageRect) {
					ImageRect rec = (ImageRect) selectedObj;
					ArrayList vPoint = rec.getVPoint();
					if (vPoint == null || vPoint.size() < 2) {
						return;
					}
					int size = vPoint.size();

					int width = (int) (w / scale);
					int height = (int) (h / scale);

					// 先检测能否全部偏移
					boolean canMove = true;
					for (int i = 0; i < size; i++) {
						Point p = (Point) vPoint.get(i);
						int x = p.x + width;
						int y = p.y + height;
						if (x < 0 || (x >= imageH.endX)
								|| y < 0
								|| y >= (imageH.endY - imageH.startY)) {
							canMove = false;
							break;
						}
					}

					if (canMove) {
						for (int i = 0; i < size; i++) {
							Point p = (Point) vPoint.get(i);
							int x = p.x + width;
							int y = p.y + height;
							p.x = x;
							p.y = y;
						}
						// The rectangle's origin moves with its points so both stay in step.
						rec.setX(rec.getX() + width, rec.getY() + height);
					}
				}
			} else if (type == TYPE_WORD) {

			}
		}

		/**
		 * Empties the shape in place rather than removing it, so any table holding the same list
		 * or ImageRect is left with an empty entry; a rectangle also loses its title and returns
		 * to (0,0).
		 */
		public void delete() {
			if (type == TYPE_POINT || type == TYPE_ERROR || type ==  TYPE_YES || type == TYPE_NO || type == TYPE_SPECRECTS) {
				if (selectedObj instanceof ArrayList) {
					ArrayList vPoint = (ArrayList) selectedObj;
					vPoint.clear();
				} else if (selectedObj instanceof ImageRect) {
					ImageRect rect = (ImageRect)selectedObj;
					rect.setTitle(null);
					rect.getVPoint().clear();
					rect.setX(0, 0);
				}
			} else if (type == TYPE_WORD) {

			}
		}
	}

	/**
	 * Converts a panel coordinate to an image coordinate at the current zoom.
	 */
	private int getReal(int x) {
		return (int) (x / currentRate);
	}

	private Vector getRec(Hashtable ht) {
		if (ht == null || ht.isEmpty()) {
			return null;
		}
		Vector v = new Vector();
		Iterator iter = vHeight.iterator();
		while (iter.hasNext()) {
			ImageViewPanel.SrcImageHeight sih = (ImageViewPanel.SrcImageHeight) iter
					.next();
			Integer key = new Integer(sih.page);
			if (ht.containsKey(key)) {
				Collection vP = (Collection) ht.get(key);
				if (vP == null || vP.isEmpty()) {
					continue;
				}
			}
		}
		return v;
	}

	public Vector getCaRec() {
		return null;
	}

	public Vector getGouRec() {
		return null;
	}

	public Vector getErrorRec() {
		return null;
	}

	public Vector getWordRec() {
		return null;
	}

	/**
	 * Collects the tick, cross, error and word rectangles into one Vector in that order, skipping
	 * any getter that returns null or an empty Vector.
	 */
	public Vector getSignRec() {
		Vector vRec = new Vector();
		Vector v = null;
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

	public SelectedObject getSelectedObject(Point p) {
		return null;
	}

	/**
	 * Listeners are told before delete() empties the shape, so they still receive its points.
	 * Point and word selections send no event but are emptied the same way, and the selection is
	 * then cleared and repainted.
	 */
	public void deleteSelectedObject() {
		if (this.selectedObj != null) {
			if (selectedObj.type == SelectedObject.TYPE_ERROR) {
				fireDrawAction(IDrawAction.TYPE_CBZ, IDrawAction.ACTION_DEL, selectedObj.selectedObj);
			}else if (selectedObj.type == SelectedObject.TYPE_SPECRECTS) {
				fireDrawAction(IDrawAction.TYPE_SPECRECTS, IDrawAction.ACTION_DEL, selectedObj.selectedObj);
			} else if (selectedObj.type == SelectedObject.TYPE_YES) {
				fireDrawAction(IDrawAction.TYPE_YES, IDrawAction.ACTION_DEL, selectedObj.selectedObj);
			} else if (selectedObj.type == SelectedObject.TYPE_NO) {
				fireDrawAction(IDrawAction.TYPE_NO, IDrawAction.ACTION_DEL, selectedObj.selectedObj);
			} 
			selectedObj.delete();
			selectedObj = null;
			repaint();
		}
	}

	/**
	 * Calls each registered action in the order it was added.
	 */
	private void fireDrawAction(int type, int op, Object obj) {
		if (vDrawAction == null || vDrawAction.isEmpty()) {
			return;
		}
		Iterator iter = vDrawAction.iterator();
		while (iter.hasNext()) {
			IDrawAction action = (IDrawAction) iter.next();
			action.drawAction(type, op, obj);
		}
	}

	/**
	 * Empties the image lists and sets them to null; draw then paints only the background, but
	 * setImage and zoom dereference the lists without a null check.
	 */
	public void destroy() {
		vSrcRoImage.clear();
		vRoImage.clear();
		vHeight.clear();
		vSrcRoImage = null;
		vRoImage = null;
		vHeight = null;
	}

	/**
	 * Returns the live list of displayed, scaled entries; changes made through it affect painting
	 * directly.
	 */
	@SuppressWarnings("rawtypes")
	public Collection getVRoImage() {
		return vRoImage;
	}

	/**
	 * Scrolls so panel point (x,y) becomes the top left of the view; the current origin is
	 * subtracted because the viewport reads the rectangle as an offset from the visible area.
	 */
	public void scrollTo(int x, int y) {
		if (getParent() instanceof JViewport) {
			JViewport viewport = (JViewport) getParent();
			Rectangle viewRect = viewport
					.getViewRect();
			int x0 = viewRect.x;
			int y0 = viewRect.y;
			viewRect.setLocation(x -x0, y -y0);
			viewport.scrollRectToVisible(viewRect);
		}
	}
	
	/**
	 * Clears the word, error, tick, cross and special-rectangle tables; the tables for other words
	 * and other rectangles are kept.
	 */
	public void clearSignData() {
		if (htWord != null) {
			htWord.clear();
		}
		if (htError != null) {
			htError.clear();
		}
		if (htYes != null) {
			htYes.clear();
		}
		if (htNo != null) {
			htNo.clear();
		}
		if(htSpecRects != null){
			htSpecRects.clear();
		}
		repaint();
	}

	/**
	 * Clears only the other-word table, then repaints.
	 */
	public void clearOtherWord() {
		if (htOtherWord != null) {
			htOtherWord.clear();
		}
		repaint();
	}

	/**
	 * Clears the rectangles added by addOtherRect, then repaints.
	 */
	public void clearOtherRect() {
		if (htOtherRect != null) {
			htOtherRect.clear();
		}
		repaint();
	}

	/**
	 * Counts feeding the summary line in draw, which is shown only when a count is above zero.
	 */
	public int getErrorNum() {
		return getNum(this.htError);
	}

	public int getGouNum() {
		return getNum(htYes);
	}

	public int getCaNum() {
		return getNum(htNo);
	}

	/**
	 * A null or empty table counts as zero.
	 */
	private int getNum(Hashtable ht) {
		if (ht == null || ht.isEmpty()) {
			return 0;
		}
		return 0;
	}
	
	/**
	 * Demo entry point: loads a local image at the current zoom into a scroll pane and shows it in
	 * a 1024x768 frame, reporting a load failure in a dialog.
	 */
	public static void main(String[] args) {
		TSwingUtil.setUIManager();
		JPanel paCenter = new JPanel();
		paCenter.setLayout(new BorderLayout());
		JScrollPane sp = new JScrollPane();
		ImageViewPanel panel = new ImageViewPanel();
		try {
			panel.setImage(IOUtils.loadFromFile("E:\\markpic\\pic\\1.jpg"), false);
		} catch (Exception e) {
			TSwingUtil.showException(panel, e);
		}
		sp.getViewport().add(panel);

		paCenter.add(sp, BorderLayout.CENTER);
		
		TSwingUtil.showFrame(paCenter, "图像查看", 1024, 768);
	}
}
