package com.dortavo.print;

import java.awt.print.PageFormat;

import javax.swing.JOptionPane;
import javax.swing.JTable;

public class CommonUtil {


    /** Creates a new instance of CommonUtil */
    public CommonUtil() {
    }
    public static void main(String[] args){
        CommonUtil c=new CommonUtil();

    }
    /**
     * 功能：比较选择的纸张大小是否合理
     * @param table
     * @param pf
     * @return
     */
    public static boolean checkPaper(JTable table,PageFormat pf){
        // Sums the preferred pixel widths of all columns; an empty table gives zero and always
        // passes.
        int tbwidth=0;
        for(int i=0;i<table.getColumnCount();i++){
            tbwidth=tbwidth+table.getColumnModel().getColumn(i).getPreferredWidth();
            System.out.println(table.getColumnModel().getColumn(i).getHeaderValue());
        }
        //表格毫米宽度=表格像素宽度*25.4/72=表格像素宽度/2.835
        int intMinWidth=(int) (tbwidth/2.835+0.0);
        double dblX=pf.getImageableX();//页边距
        pf.getImageableY();
        // Printable width is the page width minus the left margin counted twice, so the right
        // margin is taken to equal the left.
        double pfwd=(pf.getWidth()-dblX*2)/2.835;
        if((pf.getWidth()-dblX*2)/2.835< intMinWidth){
            int int1=JOptionPane.showConfirmDialog(null, "打印表格所有的列的最小的宽度是"+intMinWidth+"毫米,你目前的选择的宽度是"+(pfwd)+",是否重新设置？","确认打印纸宽度",JOptionPane.YES_NO_OPTION);
            // A result of YES_OPTION is the "Yes" button of a YES_NO dialog; only that answer rejects the
            // paper, while "No" or closing the dialog accepts it.
            if(int1==JOptionPane.YES_OPTION){
                return false;
            }else{
                return true;
            }
        }else{
                return true;
        }

    }
}
