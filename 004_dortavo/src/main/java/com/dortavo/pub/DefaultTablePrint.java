/*
 * Prints, previews and exports one JTable. The PageFormat is shared: getPrintPageFormat creates an
 * A4 portrait default, printSetup replaces it from the system page dialog, and closing a preview
 * copies back the format chosen there, so later prints use it. Title, office, head and foot set
 * through setReportStyle feed each preview and print. Excel and PDF export hand the table and
 * title to helper classes.
 */
package com.dortavo.pub;

import com.dortavo.print.setPage;
import com.dortavo.print.tablePrintEx;
import com.dortavo.report.pdf.TableToPDF;
import com.dortavo.report.xls.ExcelUtil;

import java.awt.Component;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.PrinterJob;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTable;

public class DefaultTablePrint implements ITablePrint {
    private PageFormat pf;
    private JTable table;
    private String title;
    private String office;
    private String head;
    private String foot;
    private JDialog dialog;

    public DefaultTablePrint(JTable table) {
        this.table = table;
    }

    public void setTable(JTable table) {
        this.table = table;
    }

    public void setReportStyle(String title, String office, String head, String foot) {
        this.title = title;
        this.office = office;
        this.head = head;
        this.foot = foot;
    }

    public void setPrintPageFormat(PageFormat pf) {
        this.pf = pf;
    }

    public PageFormat getPrintPageFormat() {
        // Created only once. A format supplied through setPrintPageFormat or printSetup is never
        // overwritten here.
        if (pf == null) {
            pf = new PageFormat();
            Paper p = setPage.selectPaper("A4");
            pf.setOrientation(PageFormat.PORTRAIT);
            pf.setPaper(p);
        }
        return pf;
    }

    public void printSetup() {
        PrinterJob printJob = PrinterJob.getPrinterJob();
        if (this.pf == null) pf = printJob.defaultPage();
        // PrinterJob.pageDialog returns the format it was given when the user cancels, so
        // cancelling keeps the current settings.
        pf = printJob.pageDialog(this.pf);
    }

    public void printPreview(Component parent) {
        // Only one preview dialog is kept per instance, and an earlier one is disposed first.
        if(dialog!=null) dialog.dispose();
        final tablePrintEx print;
        JOptionPane optionPane = new JOptionPane();
        dialog = optionPane.createDialog(parent, "打印预览"
                                         + (title == null ? " " : "--" + title));
        // Clears the option pane's standard content so the dialog holds only the preview
        // component.
        dialog.getContentPane().removeAll();
        print = new tablePrintEx(title == null ? " " : title, office, head, foot, table,
                                 getPrintPageFormat());
        dialog.getContentPane().add(print);

        dialog.setSize(800, 600);
        dialog.setResizable(true);
        dialog.setModal(false);
        dialog.addWindowListener(new WindowAdapter(){

            public void windowClosing(WindowEvent e) {
                // Saves the page format from the preview, so a later print or preview reuses the
                // settings the user adjusted there.
                pf = print.getPageFormat();
            }

        });
        dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        TSwingUtil.setDialogCenter(dialog);
    }

    public void printPreview() {
    }

    public void print() {
        // Passes the title exactly as set, even when it is null, whereas the preview replaces a
        // null title with a space.
        tablePrintEx tp = new tablePrintEx(title, office, head, foot, table,
                                           getPrintPageFormat());
        tp.print();
    }

    public void export() {
        // The table is passed twice, as both arguments, together with the report title.
        ExcelUtil.exportToXSL(table, table, title);
    }
    public void exportPDF(){
      TableToPDF.export((javax.swing.JComponent)table, table, title);
    }
}
