/*
 * Static helpers for printing a JTable: a page setup dialog, a preview dialog holding a
 * tablePrintEx panel, and a direct print. Each helper uses the printer's default page or the page
 * format passed in.
 */
package com.dortavo.print;

import java.awt.Point;
import java.awt.print.PageFormat;
import java.awt.print.PrinterJob;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTable;

public class PrintUtil
{
  public PrintUtil()
  {
  }

  public  static  PageFormat printSetup(PageFormat pf)
  {

    PrinterJob printJob = PrinterJob.getPrinterJob();
    if (pf == null){
        pf = printJob.defaultPage();
    }
    // If the dialog gives back null, the format passed in (or the default) is kept, so callers
    // never receive null.
    PageFormat pformat = printJob.pageDialog(pf);
    if (pformat==null){
        pformat=pf;
    }
     return pformat;
}

public static PageFormat printPreview( JComponent owner,PageFormat pf,JTable table,String title,int width,int height )
{
  JOptionPane optionPane = new JOptionPane();
  JDialog dialog = optionPane.createDialog(owner,"打印预览");
  dialog.getContentPane().removeAll();
  tablePrintEx print  = new tablePrintEx(pf,table,title);
  dialog.getContentPane().add(print);
  dialog.setSize(width,height);
  dialog.setResizable(true);
  dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
  // The dialog is centred on its parent, and the offset is clamped at zero. For example, an
  // 800-wide parent and a 1000-wide dialog give -100, which becomes 0, so the dialog's left edge
  // lines up with the parent's.
  int w = (dialog.getParent().getSize().width-dialog.getSize().width)/2;
  int h = (dialog.getParent().getSize().height-dialog.getSize().height)/2;
  if (w < 0) w = 0;
  if (h < 0) h = 0;
  Point p = dialog.getParent().getLocation();
  dialog.setLocation(new Point(p.x+w,p.y+h));
  // JOptionPane.createDialog builds a modal dialog, so this blocks until it closes and the page
  // format read next includes any setup change.
  dialog.setVisible(true);
  return print.pageFormat;
}

public static void  print(PageFormat pf,JTable table,String title)
{
  tablePrintEx print  = new tablePrintEx(pf,table,title);
  print.print();
}
}
