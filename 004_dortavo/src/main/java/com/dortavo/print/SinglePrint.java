/*
 * Builds and prints a Book for a JTable by splitting its rows across pages with fixed row-height
 * arithmetic. The first page keeps 80 units of imageable height aside and later pages keep 50.
 * Each page gets its own JTable holding its share of the rows, the scaled column widths and the
 * original column titles. The page tables go to drawOutNew, which the Book uses as the painter for
 * every page. printPage shows the print dialog, prints only if the user confirms, and then
 * restores the PageFormat's orientation.
 */
package com.dortavo.print;

import java.awt.print.Book;
import java.awt.print.PageFormat;
import java.awt.print.PrinterJob;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;

public class SinglePrint {

    public static void main(String[] args) {
        // Only constructs an instance; nothing else runs.
        new SinglePrint();
    }

    /**
     * 该方法用于目前默认的JTABLE打印
     * @param title Table名字
     * @param table 要转化的JTable
     * @param pf 用户选中的pageFormat
     */
    private static Book makeBookNew(String title,String office,String head,String foot,JTable table,PageFormat pf) {
        int pageCount = 0;//页总数
        int currentPage = 1;
        int tbwidth = 0;//表的实际宽度
        // A null format is replaced by a default one, but printPage reads pf's orientation first,
        // so that path needs a non-null format.
        if (pf == null) {
            pf = new PageFormat();

        }

        if (pf.getPaper().getHeight() < pf.getPaper().getWidth()) {
        }

        // Returns null when the imageable height cannot hold the 80-unit first-page reserve, or
        // when CommonUtil.checkPaper rejects the table for this format; printPage treats null as
        // nothing to print.
        if (pf.getImageableHeight() < 80) {
            return null;
        }

        if (!CommonUtil.checkPaper(table, pf)) {
            return null;
        }

        int pageStart = 0;

        Book b = new Book();
        if (80 <= pf.getImageableHeight()) {
            // Example: imageable height 300, row height 20 and 20 rows need 480, so they are
            // split. Row 11 is the first with 80 + 12*20 > 300, which makes pageCount 2. Later
            // pages fit 12 rows (50 + 12*20 = 290), so rows 11 to 19 stay on page two.
            if (80 + table.getRowCount() * table.getRowHeight() > pf.getImageableHeight()) {
                for (int i = 0; i < table.getRowCount(); i++) {
                    if (pageCount == 0) { //第一页与其他页有区别
                        if (80 + (i + 1) * table.getRowHeight() > pf.getImageableHeight()) {
                            pageStart = i; //以后从这行之后的行计数分页
                            pageCount = 2; //因为第一页已经找到跨页位置了
                        }
                    } else {
                        if (50 + (i + 1 - pageStart) * table.getRowHeight() > pf.getImageableHeight()) {
                            pageStart = i; //以后从这行之后的行计数分页
                            pageCount++;
                        }
                    }
                }

            } else {
                pageCount = 1; //所有行都在1页之内则设页数为1
            }

            // The total preferred width is used below to scale every page table's columns to the
            // imageable width.
            for (int col = 0; col < table.getColumnCount(); col++) {
                tbwidth += table.getColumnModel().getColumn(col).getPreferredWidth();
            }

            //每页准备一个JTABLE并添加标题,再填充内容
            JTable[] jta = new JTable[pageCount];
            // Reset so the fill pass repeats the same split; each page's loop leaves pageStart at
            // the first row of the next page.
            pageStart = 0;
            for (int i = 0; i < pageCount; i++) {
                String[] strColName = new String[table.getColumnCount()];
                for (int col = 0; col < table.getColumnCount(); col++) {
                    strColName[col] = table.getColumnModel().getColumn(col).getHeaderValue().toString();
                }
                DefaultTableModel dtm = new DefaultTableModel(strColName, 0);
                jta[i] = new JTable(dtm);
                // Each page table gets its own header on its own column model, so every page shows
                // the same column titles.
                jta[i].setTableHeader(new JTableHeader(jta[i].getColumnModel()));
                jta[i].setRowHeight(table.getRowHeight()); //设置列宽等格式化信息
                for (int j = 0; j < table.getColumnCount(); j++) {
                    jta[i].getColumnModel().getColumn(j).setPreferredWidth(
                            (int) (table.getColumnModel().getColumn(j).getPreferredWidth() * (pf.getImageableWidth() / tbwidth)));
                }
                //现在要填充这个表的具体内容了
                int jj = 0;
                for (int rowIndex = pageStart; rowIndex < table.getRowCount(); rowIndex++) {
                    // pageStart is 0 only while the first page is being filled, which is how this
                    // branch tells the first page from the others.
                    if (pageStart == 0) { //在第一页,高度也不一样
                        // The fill pass uses "<=" while the counting pass uses ">", so a row that
                        // exactly fills the page stays on this page here.
                        if (80 + (rowIndex + 1) * table.getRowHeight() <= pf.getImageableHeight()) {
                            Vector v = new Vector();
                            for (jj = 0; jj < table.getColumnCount(); jj++) {
                                // Cell values are added as the same objects to the page table's
                                // model, and the page table gets no custom renderers from the
                                // source table.
                                v.addElement(table.getValueAt(rowIndex, jj));
                            }
                            dtm.addRow(v);
                        } else {
                            pageStart = rowIndex;
                            break;
                        }
                    } else {

                        if (50 + (rowIndex + 1 - pageStart) * table.getRowHeight() <= pf.getImageableHeight()) {
                            Vector v = new Vector();
                            for (jj = 0; jj < table.getColumnCount(); jj++) {
                                v.addElement(table.getValueAt(rowIndex, jj));
                            }
                            dtm.addRow(v);
                        } else {
                            pageStart = rowIndex; //以后从这行之后的行计数分页
                            break;
                        }
                    }
                }
            }

            drawOutNew pa = new drawOutNew(title,office,head,foot,jta, pageCount, true,true,true,false);
            // Book repeats this one painter and format for pageCount pages.
            b.append(pa, pf, pageCount);
        }

        return b;
    }

    /**
     * 该方法用于目前默认的JTABLE打印
     * @param book
     */
    public static void printPage(Book book) {
        PrinterJob printJob = PrinterJob.getPrinterJob();
        printJob.setPageable(book);

        // Prints only when the dialog returns true; a print failure is only logged to stderr.
        if (printJob.printDialog()) {
            try {
                printJob.print();
            } catch (Exception ee) {
                ee.printStackTrace();
            }
        }
    }

    /**
     * 该方法用于目前默认的JTABLE打印
     * @param title
     * @param table
     */
    public static void printPage(String title,String office,String head,String foot,JTable table,PageFormat pf) {
        // The orientation is saved before building and restored on every exit, including when no
        // book could be built.
        int ori=pf.getOrientation();//保存原来的打印方向
        Book book=makeBookNew(title,office,head,foot,table,pf);
        if(book==null){
            pf.setOrientation(ori);
            return;
        }
        try {
            PrinterJob printJob = PrinterJob.getPrinterJob();
            printJob.setPageable(book);

            if (printJob.printDialog()) {
                try {
                    printJob.print();
                } catch (Exception ee) {
                    ee.printStackTrace();
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();

        }finally{
            pf.setOrientation(ori);//恢复之
        }
    }

}
