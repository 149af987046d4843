/*
 * Draws a JTable as a printed report: a centered title, an office line with an optional page
 * number and date on the same baseline, a grid of header and cell text, and a foot text that wraps
 * when too wide. print sets the font, clips to the imageable area and shifts up by the page index,
 * and printTable adds the same shift back, so each instance draws its whole table from the top of
 * the page. Paging happens outside print: makePrintableImplements uses getExtraHeight to find how
 * many rows fit, divideTable copies those rows into smaller tables, and one PrintTable is made per
 * piece. Column widths come either from measured text or from preferred widths, and are then
 * scaled to the page or cut at the last column that fits.
 */
package com.dortavo.print;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.sql.Timestamp;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;

/**
 * Implement the interface Printable
 * This class can print JTable---headers and cells
 * It also can print titles.
 */
public class PrintTable implements Printable {
    /**
     * Total shown after the slash in the page number; only setPageCount changes it from 0.
     */
    int pageCount = 0;
    boolean isShowHorizonLine = true;
    boolean isShowVerticalLine = true;
    boolean isShowPageNumber = true;
    boolean isShowDate = false;
    /**
     * When true, cell text is taken from the renderer's JLabel first, falling back to the raw
     * value's string.
     */
    boolean isFirstPrintRendererValue = true;
    JTable jtb;
    String title;
    String office;
    String head2;
    String foot1;
    /**
     * Vertical offsets in graphics units added before the title, office line, table and foot;
     * getExtraHeight sums the same values to budget page height.
     */
    public static final int titleY = 20;
    public static final int officeY = 20;
    public static final int tableY = 10;
    public static final int footY = 20;

    /**
     * Null until initFont runs; print falls back to defaultFont while it is still null.
     */
    private Font tableFont = null;
    private Font defaultFont = new Font("宋体", Font.PLAIN, 12);
    private Font titleFont = new Font("宋体", Font.BOLD, 18);
    private Font officeFont = new Font("宋体", Font.PLAIN, 12);
    private Font footFont = new Font("宋体", Font.PLAIN, 12);

    double scale = 1.0;
    private boolean isAutoResize = true;
    /**
     * WYSIWYG mode takes column widths from the table's preferred widths and left-aligns text
     * instead of measuring and centering it.
     */
    private boolean isWYSWYG = false;

    public void setIsWYSWYG(boolean isWYSWYG) {
        this.isWYSWYG = isWYSWYG;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public void setAutoResize(boolean isAutoResize) {
        this.isAutoResize = isAutoResize;
    }

    public boolean getAutoResize() {
        return isAutoResize;
    }

    public void setIsShowHorizonLine(boolean isHor) {
        isShowHorizonLine = isHor;
    }

    public void setIsShowVerticalLine(boolean isVer) {
        isShowVerticalLine = isVer;
    }

    public void setIsShowPageno(boolean isPageno) {
        isShowPageNumber = isPageno;
    }

    public void setIsShowDate(boolean isDate) {
        isShowDate = isDate;
    }

    public void setTitleFont(Font font) {
        titleFont = font;
    }

    public void setOfficeFont(Font font) {
        officeFont = font;
    }

    public void setFootFont(Font font) {
        footFont = font;
    }

    public void setTableFont(Font font) {
        tableFont = font;
    }

    public Font getTableFont() {
        return tableFont;
    }

    public void setFirstPrintRendererValue(boolean b) {
        isFirstPrintRendererValue = b;
    }

    /**
     * The constructor.
     */
    public PrintTable(JTable jtb) {
        // A null or empty table is logged and the instance keeps no table, so every later print
        // call returns -1 without drawing.
        if (jtb == null) {
            System.err.println("parameter invalid--table is null");
            return;
        }
        if (jtb.getRowCount() == 0) {
            System.err.println("parameter invalid--table is empty");
            return;
        }
        this.jtb = jtb;
        initFont(jtb.getFont());
    }

    public PrintTable(JTable jtb, String title, String office, String head2, String foot1) {
        if (jtb == null) {
            System.err.println("parameter invalid--table is null");
            return;
        }
        if (jtb.getRowCount() == 0) {
            System.err.println("parameter invalid--table is empty");
            return;
        }
        this.title = title;
        this.office = office;
        this.head2 = head2;
        this.foot1 = foot1;
        this.jtb = jtb;
        initFont(jtb.getFont());
    }

    /**
     * Full form used by makePrintableImplements; the four display flags override the field
     * defaults.
     */
    public PrintTable(JTable jtb, String title, String office, String head2, String foot1, boolean isShowHorizonLine, boolean isShowVerticalLine, boolean isShowPageNumber, boolean isShowDate) {
        if (jtb == null) {
            System.err.println("parameter invalid--table is null");
            return;
        }
        if (jtb.getRowCount() == 0) {
            System.err.println("parameter invalid--table is empty");
            return;
        }
        this.title = title;
        this.office = office;
        this.head2 = head2;
        this.foot1 = foot1;
        this.jtb = jtb;
        this.isShowHorizonLine = isShowHorizonLine;
        this.isShowVerticalLine = isShowVerticalLine;
        this.isShowPageNumber = isShowPageNumber;
        this.isShowDate = isShowDate;
        initFont(jtb.getFont());
    }

    /**
     * Table, office and foot all use the table's font; the title keeps its name and style but
     * grows by 6, so a 12-point table font gives an 18-point title.
     */
    public void initFont(Font font) {
        setTableFont(font);
        setOfficeFont(font);
        setFootFont(font);
        setTitleFont(new Font(font.getFontName(), font.getStyle(), font.getSize() + 6));
    }

    public int print(Graphics pg, PageFormat pf, int pi) throws PrinterException {
        if (jtb == null) {
            System.err.println("parameter invalid--table is null");
            return -1;
        }
        if (jtb.getRowCount() == 0) {
            System.err.println("parameter invalid--table is empty");
            return -1;
        }
        Graphics2D g2 = (Graphics2D) pg;
        g2.setPaint(Color.black);
        if (tableFont != null) {
            g2.setFont(tableFont);
        } else {
            g2.setFont(defaultFont);
        }
        // Moves the origin to the imageable corner and clips there, then shifts up one page height
        // per page index; printTable starts y at the same page offset, so the two cancel and
        // drawing lands at the page top for any index.
        g2.translate(pf.getImageableX(), pf.getImageableY());
        g2.clip(new Rectangle2D.Double(0, 0, pf.getImageableWidth(), pf.getImageableHeight()));
        g2.translate(0d, -pi * pf.getImageableHeight());
        printTable(pg, pf, pi);
        // Reports a page for every index once the table is non-empty; how many pages get printed
        // is left to the caller.
        return PAGE_EXISTS;
    }

    public void printTable(Graphics pg, PageFormat pf, int currentpage) throws PrinterException {
        Graphics2D g2 = (Graphics2D) pg;
        int x = 0;
        // Starts one unit below the top of this page's slot, matching the shift applied in print.
        int y = (int) (currentpage * pf.getImageableHeight()) + 1;
        // paint title
        if (title != null && !"".equals(title)) {
            y += titleY;
            g2.setFont(titleFont);
            // Title is centered in the imageable width: for a 450-wide page and a title 100 wide
            // it starts at x = 175.
            int titleWidth = g2.getFontMetrics().stringWidth(title);
            g2.drawString(title, (int) (pf.getImageableWidth() / 2 - titleWidth / 2), y);
        }
        if (office != null && !"".equals(office)) {
            y += officeY;
            g2.setFont(officeFont);
            g2.drawString(office, 0, y);
        }
        // Page number sits 40 units left of the right edge on the last header baseline; the date
        // is placed 10 units left of pagenoX, which stays at the full width when the page number
        // is hidden.
        int pagenoX = (int) pf.getImageableWidth();
        if (isShowPageNumber) {
            pagenoX -= 40;
            g2.drawString((currentpage + 1) + "/" + pageCount, pagenoX, y);
        }
        if (isShowDate) {
            // Timestamp text begins with year-month-day, so fixed substrings pick out each part
            // before the labels are added.
            Timestamp now = new Timestamp(System.currentTimeMillis());
            String strDate = now.toString();
            String year = strDate.substring(0, 4) + "年";
            String month = strDate.substring(5, 7) + "月";
            String day = strDate.substring(8, 10) + "日";
            String date = "打印日期:" + year + month + day;
            x = pagenoX - g2.getFontMetrics().stringWidth(date) - 10;
            g2.drawString(date, x, y);
        }
        g2.setFont(tableFont);
        // caculate the width of all columns of table
        int addedWidth = 0;
        // Column widths start from the header text width, or from preferred widths in WYSIWYG
        // mode; addedWidth is extra padding per column and is 0 here.
        int[] columnWidths = new int[jtb.getColumnCount()];
        int intDrewColumns = 0;
        int tableWidth = 0;
        for (int i = 0; i < jtb.getColumnCount(); i++) {
            if (!isWYSWYG) {
                String s = jtb.getColumnModel().getColumn(i).getHeaderValue().toString();
                columnWidths[i] = g2.getFontMetrics().stringWidth(s) + addedWidth;
            } else {
                columnWidths[i] = jtb.getColumnModel().getColumn(i).getPreferredWidth();
            }
        }
        // get max column width
        if (!isWYSWYG) {
            // Widens each column to its widest cell, reading text the same way the cell drawing
            // below does, so measured and printed strings match.
            for (int m = 0; m < jtb.getColumnCount(); m++) {
                for (int n = 0; n < jtb.getRowCount(); n++) {
                    String s = "";
                    if (isFirstPrintRendererValue) {
                        TableCellRenderer renderer = jtb.getCellRenderer(n, m);
                        if (renderer != null) {
                            Component cp = renderer.getTableCellRendererComponent(jtb, jtb.getValueAt(n, m), true, true, n, m);
                            if (cp instanceof JLabel) {
                                s = ((JLabel) cp).getText();
                            }
                        }
                    }
                    if ("".equals(s)) {//if renderer label's value is empty or not is label
                        Object ob = jtb.getValueAt(n, m);
                        s = (ob == null) ? "" : ob.toString().trim();
                    }
                    int intMaxTemp = g2.getFontMetrics().stringWidth(s) + addedWidth;
                    if (columnWidths[m] < intMaxTemp) {
                        columnWidths[m] = intMaxTemp;
                    }
                }
            }
        }
        // get table whole width
        for (int i = 0; i < columnWidths.length; i++) {
            tableWidth += columnWidths[i];
        }
        // Auto-resize scales every column to fill the imageable width, and truncation to int keeps
        // the sum at or below it: widths 100, 200 and 300 on a 450-wide page scale by 0.75 to 75,
        // 150 and 225.
        if (isAutoResize) {
            intDrewColumns = columnWidths.length;
            double scale = pf.getImageableWidth() / tableWidth;
            for (int i = 0; i < columnWidths.length; i++) {
                columnWidths[i] = (int) (columnWidths[i] * scale);
            }
        } else {
            // Without auto-resize, columns are drawn only up to the first one that would cross the
            // right edge: widths 200, 200 and 200 on a 450-wide page stop at index 2, so two
            // columns are drawn.
            if (tableWidth > pf.getImageableWidth()) {
                int temp = 0;
                for (int i = 0; i < columnWidths.length; i++) {
                    temp += columnWidths[i];
                    if (temp > pf.getImageableWidth()) {
                        intDrewColumns = i;
                        break;
                    }
                }
            } else {
                intDrewColumns = columnWidths.length;
            }
        }
        x = 0;
        y += tableY;
        // draw vertical line
        if (isShowVerticalLine) {
            // Each drawn column gets a line at its left edge, then one closing line at the right;
            // lines span the header row plus every data row.
            for (int i = 0; i < intDrewColumns; i++) {
                g2.drawLine(x, y, x, y + (jtb.getRowCount() + 1) * jtb.getRowHeight());
                x += columnWidths[i];
            }
            g2.drawLine(x, y, x, y + (jtb.getRowCount() + 1) * jtb.getRowHeight());//last vertical line
        }
        int drawWidth = 0;
        for (int i = 0; i < intDrewColumns; i++) {
            drawWidth += columnWidths[i];
        }
        int tbHeight = 0;
        x = 0;
        // Draws rowCount + 2 lines, from offset 0 down to (rowCount + 1) row heights, so the
        // header and each row are boxed; lines end at drawWidth, the width of the drawn columns
        // only.
        if (isShowHorizonLine) {
            // draw horizon line
            int rowHeight = jtb.getRowHeight();
            g2.drawLine(x, y + tbHeight, drawWidth, y + tbHeight);
            tbHeight += rowHeight;
            for (int i = 0; i < jtb.getRowCount(); i++) {
                g2.drawLine(x, y + tbHeight, drawWidth, y + tbHeight);
                tbHeight += rowHeight;
            }
            g2.drawLine(x, y + tbHeight, drawWidth, y + tbHeight);//last horizon line
        }
        // check foot length in page width
        if (foot1 != null && !"".equals(foot1)) {
            // Foot goes footY below the grid bottom; if wider than the page it is split, with
            // lines spaced one and a half widths of the reference character apart.
            g2.setFont(footFont);
            if (g2.getFontMetrics().stringWidth(foot1) <= pf.getImageableWidth()) {
                g2.drawString(foot1, 0, y + (jtb.getRowCount() + 1) * jtb.getRowHeight() + footY);
            } else {//divide into lines
                String[] strs = splitString(foot1, (int) pf.getImageableWidth(), g2.getFontMetrics());
                int y0 = 0;
                for (int i = 0; i < strs.length; i++) {
                    g2.drawString(strs[i], 0, y + (jtb.getRowCount() + 1) * jtb.getRowHeight() + footY + y0);
                    y0 += g2.getFontMetrics().charWidth('赢') * 3 / 2;
                }
            }
        }
        g2.setFont(tableFont);
        // paint columns name in table
        x = 0;
        // Moves the header baseline to about mid-row by adding half a row height and half the
        // width of the wide reference character.
        y += jtb.getRowHeight() / 2 + g2.getFontMetrics().charWidth('赢') / 2;
        int x0 = 0;
        for (int i = 0; i < intDrewColumns; i++) {
            String s = jtb.getColumnModel().getColumn(i).getHeaderValue().toString();
            x = x0 + columnWidths[i] / 2 - g2.getFontMetrics().stringWidth(s) / 2;
            g2.drawString(s, x, y);
            x0 += columnWidths[i];
        }
        // paint value in table
        y = y + jtb.getRowHeight();
        // Each data row is drawn one row height below the previous baseline; any row past the page
        // bottom falls outside the clip set in print.
        for (int i = 0; i < jtb.getRowCount(); i++) {
            x0 = 0;
            for (int j = 0; j < intDrewColumns; j++) {
                String s = "";
                if (isFirstPrintRendererValue) {
                    // The renderer is asked as if the cell were selected and focused; only a
                    // JLabel result supplies text.
                    TableCellRenderer renderer = jtb.getCellRenderer(i, j);
                    if (renderer != null) {
                        Component cp = renderer.getTableCellRendererComponent(jtb, jtb.getValueAt(i, j), true, true, i, j);
                        if (cp instanceof JLabel) {
                            s = ((JLabel) cp).getText();
                        }
                    }
                }

                if ("".equals(s)) {//if renderer label's value is empty or not is label
                    Object ob = jtb.getValueAt(i, j);
                    s = (ob == null) ? "" : ob.toString().trim();
                }
                // Empty text is skipped. Text that parses as a number is right-aligned with 2
                // units of padding; other text is centered, or left-aligned with 2 units of
                // padding in WYSIWYG mode.
                if (!"".equals(s)) {
                    if (isNumeric(s)) {
                        x = x0 + columnWidths[j] - g2.getFontMetrics().stringWidth(s) - 2;//padding right
                    } else if (!isWYSWYG) {//if not set wys  keep center
                        x = x0 + columnWidths[j] / 2 - g2.getFontMetrics().stringWidth(s) / 2;
                    } else {
                        x = x0 + 2; //padding left
                    }
                    g2.drawString(s, x, y);
                }
                x0 += columnWidths[j];
            }
            y = y + jtb.getRowHeight();
        }
    }

    /**
     * Anything Double.parseDouble accepts counts as numeric, such as "3.5", "-2" or "1e3".
     */
    private static boolean isNumeric(String s) {
        try {
            Double.parseDouble(s);
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * 得到可打印数据构件的数组,采用自动分页的方式
     * @param pageFormat PageFormat
     * @param table JTable
     * @param title String
     * @param office String
     * @param head1 String
     * @param foot1 String
     * @param isHor boolean
     * @param isVer boolean
     * @param isPageno boolean
     */
    public static Printable[] makePrintableImplements(PageFormat pageFormat, JTable table, String title, String office, String head1, String foot1, boolean isHor, boolean isVer, boolean isPageno, boolean isShowDate) {
        // Returns null for a null or empty table, and also when the header and foot alone exceed
        // the imageable height.
        if (table == null || table.getRowCount() == 0) {
            return null;
        }
        int pageCount = 0;
        int lines = 0;
        //calculate needed page
        //	得到标题,表单等所占高度的整像素
        int extraHeight = getExtraHeight(title, office, foot1);
        if (pageFormat.getImageableHeight() < extraHeight) {
            System.err.println("Page's Height is not enough , please reset page format!");
            return null;
        }
        // Counts the rows that fit with one row height reserved for the header: i is the first
        // count whose i + 1 rows overflow, and lines = i - 1 leaves one row spare. With height
        // 700, extra height 92 and rows 16 high, i = 38, lines = 37, and 100 rows need 3 pages.
        if (extraHeight + (table.getRowCount() + 1) * table.getRowHeight() > pageFormat.getImageableHeight()) {
            for (int i = 0; i <= table.getRowCount(); i++) {
                if (extraHeight + (i + 1) * table.getRowHeight() > pageFormat.getImageableHeight()) {
                    lines = i - 1;
                    break;
                }
            }
            pageCount = table.getRowCount() / lines;
            if (table.getRowCount() % lines != 0) {
                pageCount++;
            }
        } else {
            pageCount = 1;
            // A single page keeps the original table, so this line count is not used for
            // splitting.
            lines = table.getRowCount() + 1;
        }
        JTable[] jtas = null;
        if (pageCount > 1) {
            jtas = divideTable(table, lines);
        } else {
            jtas = new JTable[]{table};
        }
        // Each piece gets its own PrintTable with the same title, office, head and foot text and
        // the same display options.
        Printable[] pts = new Printable[jtas.length];
        for (int i = 0; i < jtas.length; i++) {
            pts[i] = new PrintTable(jtas[i], title, office, head1, foot1, isHor, isVer, isPageno, isShowDate);
        }
        return pts;
    }

    /**
     * Mirrors printTable's vertical offsets: 2 for the top margin, tableY always, and footY+20
     * for a foot. Title, office and foot together give
     * 2+20+20+10+40 = 92.
     */
    public static int getExtraHeight(String title, String office, String foot1) {
        int extraHeight = 2;
        if (title != null && !"".equals(title)) {
            extraHeight += titleY;
        }
        if (office != null && !"".equals(office)) {
            extraHeight += officeY;
        }
        extraHeight += tableY;
        if (foot1 != null && !"".equals(foot1)) {
            extraHeight += footY + 20;
        }
        return extraHeight;
    }

    public static JTable[] divideTable(JTable table, int lines) {
        if (lines <= 0) {
            System.err.println("parameter is invalid---lines is less than zero");
            return new JTable[]{table};
        }
        int count = table.getRowCount() / lines;
        if ((table.getRowCount() % lines) > 0) {
            count++;
        }
        JTable[] tbs = new JTable[count];
        String[] strColName = new String[table.getColumnCount()];
        for (int i = 0; i < table.getColumnCount(); i++) {
            strColName[i] = table.getColumnModel().getColumn(i).getHeaderValue().toString();
        }
        int k = 0;
        for (int i = 0; i < count; i++) {
            // Each piece gets a fresh model with the same header names, plus the source's font,
            // row height, preferred widths and renderers, so measuring and rendering follow the
            // source.
            DefaultTableModel dtm = new DefaultTableModel(strColName, 0);
            tbs[i] = new JTable(dtm);
            tbs[i].setFont(table.getFont());
            tbs[i].setRowHeight(table.getRowHeight());
            for (int j = 0; j < table.getColumnCount(); j++) {
                tbs[i].getColumnModel().getColumn(j).setPreferredWidth(table.getColumnModel().getColumn(j).getPreferredWidth());
                tbs[i].getColumnModel().getColumn(j).setCellRenderer(table.getColumnModel().getColumn(j).getCellRenderer());
            }
            // k carries the next source row across pieces, and the loop stops when k reaches a
            // multiple of lines; values are copied as strings, with null becoming an empty string.
            for (int m = k; m < table.getRowCount(); m++) {
                Vector v = new Vector();
                for (int n = 0; n < table.getColumnCount(); n++) {
                    Object ob = table.getValueAt(m, n);
                    String s = (ob == null) ? "" : ob.toString();
                    v.addElement(s);
                }
                dtm.addRow(v);
                k++;
                if ((k % lines) == 0) {
                    break;
                }
            }
        }
        return tbs;
    }

    /**
     * spilit a string to some lines which length less than line
     * @param s String---source string
     * @param width int---line width
     * @param metrics FontMetrics
     */
    public static String[] splitString(String s, int width, FontMetrics metrics) {
        // seg is the ceiling of total width over line width; the array is sized to the larger of
        // seg and the character count as an upper bound, then trimmed to the k lines actually
        // filled.
        int len = metrics.stringWidth(s);
        int seg = len / width;
        if (len % width != 0) {
            seg++;
        }
        String[] strs = new String[Math.max(seg, s.length())];

        int k = 0;
        len = 0;
        StringBuffer sb = new StringBuffer();
        // Greedy fill: characters are added while the running width fits, and the one that
        // overflows ends the line and is retried on the next through i--. With width 100 and
        // 30-unit characters, three fit per line.
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            len += metrics.charWidth(c);
            if (len <= width) {
                sb.append(c);
            } else {
                strs[k++] = sb.toString();
                sb = new StringBuffer();
                len = 0;
                i--;
            }
        }
        if (sb.length() > 0) {
            strs[k++] = sb.toString();
        }
        return Arrays.copyOf(strs, k);
    }
}
