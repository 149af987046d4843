/*
 * Shows a list of TMessage objects in a read-only table, with a toolbar for Excel export, printing
 * one message, printing the whole table, and closing. The constructor builds the components,
 * installs the table model and listeners, and then loads the messages into tabData, which the
 * model, the print handlers, and the detail view all read by row index. Page formats for
 * single-message and whole-table printing live in static fields, so settings chosen in one print
 * dialog carry over to later panels. A double-click with the left button opens the selected
 * message in a MessagePanel.
 */
package com.dortavo.newmsg;

import com.dortavo.print.PrintTextPanel;
import com.dortavo.print.TablePrintPanel;
import com.dortavo.print.setPage;
import com.dortavo.pub.IMyClosePanel;
import com.dortavo.pub.IMyCloseWindow;
import com.dortavo.report.xls.ExcelUtil;
import com.dortavo.swing.ColorTableCellRenderer;
import com.dortavo.swing.MyDialogPanel;
import com.dortavo.swing.MyToolBar;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.print.PageFormat;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;

/**
 * <p>Title: 新消息</p>
 */
public class ViewMessagesPanel extends MyDialogPanel implements IMyCloseWindow{
    /**
     * This is the A4 portrait format for single-message printing, and btPrint replaces it with
     * whatever the print dialog returns.
     */
    private static PageFormat pf = null;
    /**
     * This is the A4 landscape format for whole-table printing, and it is updated when the
     * print-all window closes.
     */
    private static PageFormat pageformat = null;
    /**
     * When set, this receives the close request; when null, the panel closes its own dialog.
     */
    private IMyClosePanel mainFrame;
    /**
     * This is passed to MessagePanel as its title when a row is opened. The shorter constructors
     * leave it null.
     */
    protected String messageTitle; 
    protected String objectTitle; 
    
    /**
     * Each element is a TMessage, and a table row index is used directly as an index into this
     * vector.
     */
    private Vector tabData = new Vector();
    private String title = "新消息";
    private BorderLayout borderLayout1 = new BorderLayout();
    private JScrollPane jScrollPane1 = new JScrollPane();
    /**
     * Every cell shows the same tooltip, which hints at the double-click detail view.
     */
    private JTable jTable1 = new JTable()
    {
        public String getToolTipText()
        {
            return "双击查看消息明细";
        }
    };
    /**
     * The toolbar callbacks route export, print, print-all, and exit to the private handlers
     * below. The query and preview buttons are hidden.
     */
    private MyToolBar toolBar = new MyToolBar()
    {
        public void init()
        {
            reportStyle();
            btExport.setVisible(true);
            btQuery.setVisible(false);
            // btPrint, shown as "打印", calls single-message print, and printSetup, shown as
            // "打印所有", calls print-all.
            btPrint.setText("打印");
            btPrintSetup.setText("打印所有");
            btPrintSetup.setToolTipText("打印所有");
            btPrintPreview.setVisible(false);
        }

        public void export()
        {
            btXls_actionPerformed(null);
        }

        public void print()
        {
            btPrint_actionPerformed(null);
        }

        public void printSetup()
        {
            btPrintAll_actionPerformed(null);
        }

        public void exit()
        {
            btExit_actionPerformed(null);
        }
    };
    private JPanel jPanel10 = new JPanel();
    private BorderLayout borderLayout3 = new BorderLayout();
    private JPanel paToolBar = new JPanel();
    private BorderLayout borderLayout6 = new BorderLayout();

    /**
     * 构造函数
     * @param mainFrame 包含本面板的主界面
     * @param messages 消息数组
     */
    public ViewMessagesPanel(IMyClosePanel mainFrame,TMessage[] messages)
    {
    	this(mainFrame,messages,null,null);
    }
    public ViewMessagesPanel(TMessage[] messages)
    {
    	// With no main frame, exiting closes the dialog itself.
    	this(null,messages,null,null);
    }

    /**
     * 构造函数
     * @param mainFrame 包含本面板的主界面
     * @param messages 消息数组
     */
    public ViewMessagesPanel(IMyClosePanel mainFrame,TMessage[] messages,String messageTitle, String objectTitle)
    {
    	this.mainFrame = mainFrame;
    	this.messageTitle = messageTitle;
    	this.objectTitle = objectTitle;
        // Both page formats are created only by the first panel, and later panels reuse the static
        // values, including any changes made in print dialogs.
        if (pf == null)
        {
            pf = new PageFormat();
            pf.setPaper(setPage.selectPaper("A4"));
            pf.setOrientation(PageFormat.PORTRAIT);
        }
        if (pageformat == null)
        {
            pageformat = new PageFormat();
            pageformat.setPaper(setPage.selectPaper("A4"));
            pageformat.setOrientation(PageFormat.LANDSCAPE);
        }
        try
        {
            jbInit();
            myInit();
            // Components must be built and the model installed before data is loaded. An exception
            // is only printed, which can leave the panel partly built.
            setTableData(messages);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }
    

    /**
     * 关闭接口
     *
     * @param flag 关闭方式
     * @return 无意义
     */
    public int myCloseWindow(int flag)
    {
        // Closing is always allowed; the flag is ignored.
        return 0;
    }

    /**
     * 弹出式显示本面板
     */
    public void showDialog(Component parent)
    {
        super.showDialog(parent,title,800,550);
    }

    /**
     * 初始化组件
     * @throws Exception
     */
    private void jbInit() throws Exception
    {
        this.setLayout(borderLayout1);
        jScrollPane1.setBorder(BorderFactory.createEtchedBorder());
        jPanel10.setLayout(borderLayout3);
        paToolBar.setLayout(borderLayout6);
        paToolBar.setBorder(BorderFactory.createEtchedBorder());
        this.add(jScrollPane1, BorderLayout.CENTER);
        jPanel10.add(paToolBar, BorderLayout.NORTH);
        paToolBar.add(toolBar, BorderLayout.CENTER);
        this.add(jPanel10, BorderLayout.NORTH);
        jScrollPane1.getViewport().add(jTable1, null);
    }

    /**
     * 初始化函数
     */
    private void myInit()
    {
        initTable();
        initListener();
    }

    /**
     * 初始化表格
     */
    private void initTable()
    {
        //field names
        final String[] names =
            {
            "_ID", "writer", "subject", "object", "writetime", "content", "fjname"};
        //field disp names in table
        String[] dispnames =
            {
            "序号", "通知人", "标题", "称呼", "时间", "内容", "附件"};
        //field prefer width in table
        int[] prefersizes =
            {
            36, 60, 90, 100, 110, 500, 60};

        //set model
        jTable1.setModel(new AbstractTableModel()
        {
            public int getColumnCount()
            {
                return names.length;
            }

            public int getRowCount()
            {
                return tabData.size();
            }

            public Object getValueAt(int row, int col)
            {
                switch (col){
                    case 0:
                        // The sequence number is computed from the row position, starting at 1,
                        // and is not stored in the message.
                        return String.valueOf(row + 1);
                    case 1:
                        return ((TMessage) tabData.elementAt(row)).writer;
                    case 2:
                        return ((TMessage) tabData.elementAt(row)).subject;
                    case 3:
                        return ((TMessage) tabData.elementAt(row)).object;
                    case 4:
                        // Timestamp.toString gives a date, then time, then fractional seconds. The
                        // first 16 characters keep the date with hours and minutes and drop the
                        // seconds, and writetime must be non-null here.
                        return ((TMessage) tabData.elementAt(row)).writetime.toString().
                            substring(0, 16);
                    case 5:
                        return ((TMessage) tabData.elementAt(row)).content;
                    case 6:
                        return ((TMessage) tabData.elementAt(row)).fjName;
                    default:
                        return "";
                }
            }

            public String getColumnName(int column)
            {
                // These internal names are replaced in the header by the display names set in the
                // loop below.
                return names[column];
            }

            public Class getColumnClass(int c)
            {
                return String.class;
            }

            public boolean isCellEditable(int row, int col)
            {
                return false;
            }

            public void setValueAt(Object aValue, int row, int column)
            {
            }
        });

        //set header,modify this when you prepare disp names
        for (int i = 0; i < names.length; i++)
        {
            jTable1.getTableHeader().getColumnModel().getColumn(i).setHeaderValue(
                dispnames[i]);
            //设置列标识
            jTable1.getTableHeader().getColumnModel().getColumn(i).setIdentifier(names[i]);
            //设置列宽
            jTable1.getColumn(names[i]).setPreferredWidth(prefersizes[i]);
        }

        //set default attrs
        jTable1.setCellSelectionEnabled(false);
        jTable1.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        jTable1.setAutoscrolls(true);
        jTable1.setColumnSelectionAllowed(false);
        jTable1.setRowSelectionAllowed(true);
        jTable1.setFont(new Font("SansSerif", Font.PLAIN, 12));
        // The tall rows leave room for several wrapped lines of content in the text-area renderer.
        jTable1.setRowHeight(54);
        jTable1.setDefaultRenderer(String.class, new ColorTableCellRenderer());
        //邮件内容列
        jTable1.getColumn("content").setCellRenderer(new TableCellRenderer()
        {
            public Component getTableCellRendererComponent(
                JTable table,
                Object value,
                boolean isSelected,
                boolean hasFocus,
                int row,
                int column)
            {
                // A fresh wrapping text area is made on each call, so long content spreads over
                // the row height instead of being cut off in a single line.
                JTextArea jta = new JTextArea();
                jta.setLineWrap(true);
                jta.setText(value == null ? "" : value.toString());
                if (!isSelected)
                {
                    // Unselected rows alternate between the even and odd colours of the default
                    // renderer, so the content column matches the other columns.
                    if (row % 2 == 0)
                    {
                        jta.setBackground(ColorTableCellRenderer.
                                          DEFAULT_EVEN_COLOR);
                    }
                    else
                    {
                        jta.setBackground(ColorTableCellRenderer.
                                          DEFAULT_ODD_COLOR);
                    }
                }
                else
                {
                    jta.setBackground(table.getSelectionBackground());
                }

                return jta;
            }
        });
        jTable1.addMouseListener(new MouseAdapter()
        {
            public void mouseClicked(MouseEvent e)
            {
                if (e.getClickCount() == 2)
                {
                }
            }
        });
    }

    /**
     * 初始化侦听器
     */
    private void initListener()
    {
        jTable1.addMouseListener(new MouseAdapter()
        {
            public void mouseClicked(MouseEvent e)
            {
                // Only a left-button double-click opens the detail, and it acts on the row
                // selected by the first click.
                if (e.getButton() == MouseEvent.BUTTON1 &&
                    e.getClickCount() == 2)
                {
                    viewDetail();
                }
            }
        });
    }

    /**
     * 退出事件
     * @param e 事件
     * @see IMyClosePanel
     */
    private void btExit_actionPerformed(ActionEvent e)
    {
        // The main frame, when present, decides how the panel is removed; otherwise the inherited
        // dialog close is used.
        if (mainFrame != null)
        {
            mainFrame.myClosePanel(this);
        }else
        {
            super.close();
        }
    }

    /**
     * 打印
     * @param e 事件
     */
    private void btPrint_actionPerformed(ActionEvent e)
    {
        if (jTable1.getRowCount() == 0)
        {
            return;
        }
        int row;
        // When there is only one message, it is printed without needing a selection. With more, a
        // row must be selected or nothing happens.
        if (jTable1.getRowCount() == 1)
        {
            row = 0;
        }
        else
        {
            row = jTable1.getSelectedRow();
        }
        if (row == -1)
        {
            return;
        }

        TMessage m = (TMessage) tabData.elementAt(row);
        String text = m.content;
        // An empty content string skips printing.
        if ("".equals(text))
        {
            return;
        }
        String title = m.subject;
        String sendto = m.object;
        // The recipient line becomes "至" + object + "：" and the sender line "由：" + writer, and
        // these are passed to the print panel together with the subject as title.
        sendto = "至"+ sendto + "：";
        String writer = m.writer;
        writer = "由：" + writer;
        PrintTextPanel print = new PrintTextPanel(pf,text,title,sendto,writer);
        // The format returned by the dialog replaces the shared portrait format, so the next
        // single print starts from it.
        pf = print.showDialog(this);
    }

    /**
     * 打印所有
     * @param e 事件
     */
    private void btPrintAll_actionPerformed(ActionEvent e)
    {
        String head = "";
        // The footer shows the row count, for example "记录数: 3" for three messages.
        String foot = "记录数: " + jTable1.getRowCount();
        // The table preview opens in its own frame rather than in this dialog, and is disposed
        // when closed.
        JFrame frame = new JFrame();
        frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        final TablePrintPanel print = new TablePrintPanel("",head,"",foot,jTable1,pageformat);
        frame.setContentPane(print);
        frame.setSize(780,560);
        frame.setVisible(true);
        
        frame.addWindowListener(new WindowAdapter()
        {
        	
        	public void windowClosing(WindowEvent e)
            {
                // The page format is copied back when the window closes, so the next print-all in
                // any panel reuses it.
                pageformat = print.getPageFormat();
            }
        });
        
    }

    /**
     * 导出
     * @param e 事件
     */
    private void btXls_actionPerformed(ActionEvent e)
    {
        // The panel title is passed to the export along with the table.
        ExcelUtil.exportToXSL(this,jTable1, title);
    }

    /**
     * 查看邮件明细
     */
    private void viewDetail()
    {
        // Nothing happens when no row is selected.
        int r = jTable1.getSelectedRow();
        if (r == -1)
            return;
        TMessage message = (TMessage) tabData.elementAt(r);
        // The detail dialog is owned by this panel and titled with messageTitle.
        new MessagePanel(message,messageTitle).showDialog(this);
    }

    /**
     * 显示数据
     * @param messages 邮件内容数组
     */
    private void setTableData(TMessage[] messages)
    {
        // Old rows are cleared first, so a null array leaves an empty table.
        tabData.clear();

        if (messages != null)
        {
            for (int i = 0; i < messages.length; i++)
            {
                tabData.addElement(messages[i]);
            }
        }

        // The model fires no change events, so the table is hidden and shown again to make it
        // refresh and repaint the new rows.
        jTable1.setVisible(false);
        jTable1.setVisible(true);
    }
}
