/*
 * Lays a JTable out for printing. At construction it measures the font's ascent, descent and
 * leading, scales the columns to the page's imageable width, and wraps every header and cell
 * string into lines, which fixes each row's height. A pagination call then splits the rows into
 * per-page counts stored in lines. drawPage uses those counts to find and draw one page's rows,
 * and drawTableHeader draws the header on its own. All drawing reads the widths and heights
 * computed once in the constructor, so pagination must run before drawPage.
 */
package com.dortavo.print;

import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.font.TextLayout;
import java.awt.print.PageFormat;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;
import javax.swing.text.JTextComponent;

public class PrintableTable {
    private JTable table;
    private int tableHeadHeight;//表头高度
    private Vector tableHeadData;//表头存储结构:[列][行内容]
    private int tableWidth;//表宽度,表格宽度适应打印纸
    private int[] columnWidths;//每列宽度
    private int[] rowHeights;//每行高度,不包括表头,高度包括字体上升下降行距
    private Vector tableData;//表数据三维存储结构:[行][单元][行内容]
    //tableData 第一维"行",第二维"列",第三维"行"(单元字符串按表单元宽度拆分成多行后的行)
    private PageFormat pageFormat;//打印参数
    private float tableTextAscent;//字符串上升
    private float tableTextDescent;//字符串下降
    private float tableTextLeading;//字符串行距
    /**
     * Entry i is the number of rows on page i, written by whichever pagination call ran last;
     * drawPage sums the entries before i to find the page's first row.
     */
    private int[] lines;//用于存储每页行数,求pageCount
    /**
     * Read by parseTableData as a margin on both sides of each cell while wrapping, and again by
     * drawRow as the text's x offset, so changing it after construction moves text without
     * rewrapping it.
     */
    private int cellHgrap = 2;//存储单元之间水平间距
    /**
     * Read only when drawing; the row heights computed in the constructor do not include it.
     */
    private int cellVgrap = 2;//用于存储单元之间垂直间距
    private boolean isShowHorizontalLine = true;//是否显示水平分隔线
    private boolean isShowVerticalLine = true;//是否显示垂直分隔线

    /**
     * 该构造函数将对表到达自动布局后的未折行数据进行解析
     * @param table 需要打印的表
     * @param g2 用于计算文本大小
     * @param pageFormat 打印参数
     */
    public PrintableTable(JTable table,Graphics2D g2,PageFormat pageFormat){
        this.table=table;
        this.pageFormat=pageFormat;
        // Must run before parseTable, because the row and header heights are built from the
        // ascent, descent and leading it stores.
        calcuTextGlyph(g2);
        long t1=System.currentTimeMillis();
        parseTable(g2);
        long t2=System.currentTimeMillis();
        System.out.println("parsing table spends "+(t2-t1)+" ms");
    }

    /**
     * 分页
     * @param height 页高
     * @param st 开始行
     * @return   每页的行,空代表无法分页
     */
    public int[] pagination(double height,int st){
        // Adds row heights from st until a row would push the total past height, records the
        // count, then retries that row on a fresh page (the i-- undoes the loop increment).
        // Example: height 100 with rows of 40, 40 and 40 gives [2, 1]. A row taller than a whole
        // page returns null, and starting at or past the last row yields [0].
        Vector v=new Vector();
        int count=0;
        int k=0;
        for(int i=st;i<rowHeights.length;i++){
            count=count+rowHeights[i];
            if(count<=height){
                k++;
            }else{
                if(k==0){
                    System.out.println("line "+i+" is larger than "+height);
                    return null;
                }
                v.addElement(new Integer(k));
                count=0;
                k=0;
                i--;
            }
        }
        v.addElement(new Integer(k));
        lines=new int[v.size()];
        for(int i=0;i<v.size();i++){
            lines[i]=((Integer)v.elementAt(i)).intValue();
        }
        return lines;
    }

    /**
     * 首页分页
     * @param stHeight 首页高
     * @param height 页高
     */
    public int[] pagination(double stHeight,double height){
        // The header height is charged to the first page only. Example: header 20, rows of 30 and
        // stHeight 100 stop the loop with st at 3 once the total reaches 110. st-- then gives 2,
        // which is both the number of rows that fit and the index of the first row for later
        // pages.
        int count=tableHeadHeight;
        int st;
        for(st=0;st<rowHeights.length&&count<=stHeight;st++){
            count=count+rowHeights[st];
        }
        // Every row fits on the first page, so the returned array has a single entry, and that
        // entry is the total row count.
        if(count<=stHeight) {
            lines=new int[]{st};
            return lines;
        }
        count--;
        st--;
        int[] subLines=pagination(height,st);
        // Passes on the null from a row that cannot fit on any page.
        if(subLines==null){
            return null;
        }
        lines=new int[subLines.length+1];
        // Like the other entries, lines[0] holds a row count; drawPage sums
        // lines[] as row counts, so any change here changes which rows later pages draw.
        lines[0]=st;
        for(int i=0;i<subLines.length;i++){
            lines[i+1]=subLines[i];
        }
        return lines;
    }

    /**
     * 绘制分页后的一页表行
     * @param g2
     * @param pageIndex
     * @param y
     */
    public float drawPage(Graphics2D g2,int pageIndex,float y){
        // Returns 0 instead of throwing when pagination has not run or pageIndex lies outside
        // lines.
        if(lines==null){
            System.out.println("you should do pagination first");
            return 0.0f;
        }else if(pageIndex<0 || pageIndex>=lines.length){
            System.out.println("page index out of bouds");
            return 0.0f;
        }
        // Example: with lines [2, 3, 1], page 2 starts at row 5.
        int st=0;
        for(int i=0;i<pageIndex;i++){
            st+=lines[i];
        }
        int length =lines[pageIndex];
        return drawRows(g2,st,length,y);
    }

    public float drawRows(Graphics2D g2,int row,int size,float y){
        // Chains each row's returned bottom y into the next row, then closes the block with one
        // bottom rule, because drawRow draws only the top edge of each row.
        float y0=y;
        for(int i=row;i<row+size;i++){
            y0=drawRow(g2,i,y0);
        }
        if(isShowHorizontalLine) {
            g2.drawLine(0,(int)y0,tableWidth,(int)y0);
        }
        return y0;
    }

    /**
     * 用于绘制表头
     * @param g2
     * @param y
     */
    public float drawTableHeader(Graphics2D g2,float y){
        // Uses tableHeadHeight from parseTableData and the same drawing path as body rows.
        return drawRow(g2,tableHeadData,tableHeadHeight,y);
    }

    public float drawRow(Graphics2D g2,int row,float y){
        Vector rowData =(Vector)tableData.elementAt(row);
        return drawRow(g2,rowData,rowHeights[row],y);
    }

    /**
     * 绘制表行,
     * @param g2
     * @param rowData 行数据(表头也是一种行数据)
     * @param height 前已计算行高
     * @param y
     */
    private float drawRow(Graphics2D g2,Vector rowData,int height,float y){
        // Draws the top rule, a vertical rule at each column's left edge plus one at tableWidth,
        // then the wrapped text. The returned y is y plus the precomputed height, whatever number
        // of text lines was drawn.
        if(isShowHorizontalLine) {
            g2.drawLine(0,(int)y,tableWidth,(int)y);
        }//水平分隔线
        float x0 =0.0f;
        for(int i=0;i<columnWidths.length;i++){
            if(isShowVerticalLine){
                g2.drawLine((int)x0,(int)y,(int)x0,(int)y+height);
            }//垂直分隔线
            x0+=columnWidths[i];
        }
        if(isShowVerticalLine) {
            g2.drawLine(tableWidth,(int)y,tableWidth,(int)y+height);
        }//最后一根垂直分隔线

        // A null cell (empty text) draws nothing but still advances x by its column width.
        x0 =cellHgrap;
        for(int i=0;i<rowData.size();i++){
            // The first baseline is cellVgrap plus one ascent below the row's top, and each later
            // line adds descent and leading before its own ascent.
            float y0 =y+cellVgrap;
            String[] strs=(String[])rowData.elementAt(i);
            if(strs!=null){
                for(int j=0;j<strs.length;j++){
                    y0+=tableTextAscent;
                    g2.drawString(strs[j],x0,y0);
                    y0+=tableTextDescent+tableTextLeading;
                }
            }
            x0+=columnWidths[i];
        }//绘制行数据
        return y+height;
    }

    private void parseTable(Graphics2D g2){
        parseTableWidth();
        parseTableData(g2);
    }

    /**
     * 解析表尺寸
     */
    private void parseTableWidth(){
        columnWidths =new int[table.getColumnCount()];
        tableWidth =0;
        for(int i=0;i<table.getColumnCount();i++){
            columnWidths[i]=table.getColumnModel().getColumn(i).getPreferredWidth();
            tableWidth +=columnWidths[i];
        }//表宽
        //适应纸张的可打印宽度
        double scale=pageFormat.getImageableWidth()/tableWidth;
        tableWidth =(int)(tableWidth*scale);
        for(int i=0;i<columnWidths.length;i++){
            columnWidths[i]=(int)(columnWidths[i]*scale);
        }//表宽以及每列宽度缩放
    }

    /**
     * 按表宽以及每列宽度,计算每列字符串的宽度,自动换行等.
     * @param g2
     */
    private void parseTableData(Graphics2D g2){
        rowHeights =new int[table.getRowCount()];
        tableData =new Vector();
        String text=null;
        int maxHeight=0;
        String[] strs =null;
        tableHeadData =new Vector();
        for(int i=0;i<columnWidths.length;i++){
            // toString is called on every header value, so each column needs a non-null header
            // value.
            text=table.getColumnModel().getColumn(i).getHeaderValue().toString();
            strs=null;
            if(text!=null&&!"".equals(text)){
                strs=PrintUtilities.splitString(text,columnWidths[i]-cellHgrap*2, g2.getFontMetrics());
                // Height is the integer part of ascent + descent + leading + 1, times the line
                // count. With 10.2, 2.5 and 0.3 that is 14 per line, so three lines need 42. The
                // tallest cell sets the height, and empty or null text stores null and adds
                // nothing.
                int tempHeight=(int)(tableTextAscent+ tableTextDescent+ tableTextLeading +1.0f)*strs.length;
                if(tempHeight>maxHeight){
                    maxHeight=tempHeight;
                }
            }
            tableHeadData.addElement(strs);
        }//解析字符串换行使用到g2.getFontMetrics()

        //计算表头高度
        tableHeadHeight=maxHeight;
        for(int i=0;i<table.getRowCount();i++){
            Vector row=new Vector();
            // Reset for each row, so a row whose cells are all empty gets height 0.
            maxHeight=0;
            for(int j=0;j<columnWidths.length;j++){
                TableCellRenderer renderer=table.getCellRenderer(i,j);
                if(renderer!=null){
                    // The text comes from the renderer component, so printed cells match displayed
                    // formatting; other component types use the string form of the cell value.
                    Component cp= renderer.getTableCellRendererComponent(table, table.getValueAt(i,j), true, true, i, j);
                    if(cp instanceof JLabel){
                        text=((JLabel)cp).getText();
                    }else if(cp instanceof JTextComponent){
                        text=((JTextComponent)cp).getText();
                    }else{
                        Object value=table.getValueAt(i,j);
                        text=value==null?null:value.toString();
                    }
                }else{
                    // Without a renderer the value is cast to String, so such cells must hold
                    // strings or null.
                    text=(String)table.getValueAt(i, j);
                }
                strs=null;
                if(text!=null&&!"".equals(text)){
                    strs=PrintUtilities.splitString(text,columnWidths[j]-cellHgrap*2, g2.getFontMetrics());
                    int tempHeight=(int)(tableTextAscent+ tableTextDescent+ tableTextLeading +1.0f)*strs.length;
                    if(tempHeight>maxHeight){
                        maxHeight=tempHeight;
                    }
                }
                row.addElement(strs);
            }
            // rowHeights and tableData stay aligned with the table's row order, which drawRow(int)
            // relies on.
            rowHeights[i]=maxHeight;
            tableData.addElement(row);
        }
    }

    /**
     * 计算前字体上升(字离顶端)、字体下降(字离底部)、字体行距
     * @param g2
     */
    private void calcuTextGlyph(Graphics2D g2){
        // Measured with g2's current font at construction, so that font sets every line height
        // computed for this table.
        TextLayout layout=new TextLayout("序号",g2.getFont(),g2.getFontRenderContext());
        tableTextAscent =layout.getAscent();
        tableTextDescent =layout.getDescent();
        tableTextLeading =layout.getLeading();
    }

    public int getPageCount(){
        // Zero until a pagination method has filled lines.
        return lines==null?0:lines.length;
    }

    /**
     * Affects only later drawing; the wrapping and row heights already computed are not redone.
     */
    public void setCellVgrap(int cellVgrap) {
        this.cellVgrap = cellVgrap;
    }

    public void setCellHgrap(int cellHgrap) {
        this.cellHgrap = cellHgrap;
    }

    /**
     * Checked on every draw call, including the closing rule in drawRows.
     */
    public void setIsShowHorizontalLine(boolean isShowHorizontalLine) {
        this.isShowHorizontalLine = isShowHorizontalLine;
    }

    public void setIsShowVerticalLine(boolean isShowVerticalLine) {
        this.isShowVerticalLine = isShowVerticalLine;
    }
}
