/*
 * Lists the messages queued for the current consumer and lets the user filter, read, print and
 * export them. The query joins TMessage with TMessageQueue for MessageManager.curConsumer and adds
 * optional writer, subject and type filters, plus either a row cap or a timestamp range. Results
 * fill the shared tabData vector, which the read-only table model reads by row index.
 * Double-clicking a row opens MessagePanel, marks that message read and drops the row; exiting
 * marks all rows still listed as read. The constructor builds the layout first and then queues the
 * first query on the event thread.
 */
package com.dortavo.newmsg;

import com.borland.jbcl.layout.XYConstraints;
import com.borland.jbcl.layout.XYLayout;
import com.dortavo.lda.BaseDAO;
import com.dortavo.lda.TFindParamItem;
import com.dortavo.lda.TLDA;
import com.dortavo.lda.TResultSet;
import com.dortavo.lda.TSQLParam;
import com.dortavo.lda.TSQLParamData;
import com.dortavo.print.PrintTextPanel;
import com.dortavo.print.TablePrintPanel;
import com.dortavo.print.setPage;
import com.dortavo.pub.IMyClosePanel;
import com.dortavo.pub.IMyCloseWindow;
import com.dortavo.pub.MyTextField;
import com.dortavo.report.xls.ExcelUtil;
import com.dortavo.swing.MyDialogPanel;
import com.dortavo.swing.MyToolBar;
import com.dortavo.swing.TimestampComboBox;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.print.PageFormat;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.TableModelEvent;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;

public class NewMessagesPanel extends MyDialogPanel implements IMyCloseWindow
{
    /**
     * Portrait A4 format shared by all instances; the single-message print starts from it and
     * stores back the format its dialog returns, so the user's page settings carry over.
     */
    private static PageFormat pf = null;
    /**
     * Landscape A4 format for printing the whole table; it is replaced with the print panel's
     * format when that frame closes.
     */
    private static PageFormat pageformat = null;
    private IMyClosePanel mainFrame;
    protected String messageTitle;
    protected String objectTitle; //标题，称呼
    protected boolean isAllowVisible = true;
    protected boolean isForbidVisible = true;
    /**
     * TMessage rows of the table; a vector index equals a table row index because the table has no
     * sorter, so viewDetail and btPrint index it directly with the selected row.
     */
    private Vector tabData = new Vector();
    /**
     * Built from the current consumer and reader; viewDetail and exit use it to mark messages
     * read, and both skip that step when it is null.
     */
    private MessageConsumerManager messageConsumer;
    private String title = "新消息";
    private BorderLayout borderLayout1 = new BorderLayout();
    private Box box = Box.createVerticalBox();
    private JScrollPane jScrollPane1 = new JScrollPane();
    private JTable jTable1 = new JTable()
    {
        public String getToolTipText()
        {
            return "双击查看消息明细";
        }
    };
    /**
     * Each toolbar hook calls a panel handler with a null event, which none of the handlers read;
     * init relabels the print-setup button so that it runs the print-all action and hides print
     * preview.
     */
    private MyToolBar toolBar = new MyToolBar()
    {
        public void init()
        {
            reportStyle();
            btExport.setVisible(true);
            btPrint.setText("打印");
            btPrintSetup.setText("打印所有");
            btPrintSetup.setToolTipText("打印所有");
            btPrintPreview.setVisible(false);
        }
        public void query()
        {
            btFind_actionPerformed(null);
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
    private JLabel jLabel1 = new JLabel();
    private JTextField edWriter = new JTextField();
    private JLabel jLabel2 = new JLabel();
    private JTextField edSubject = new JTextField();
    private JLabel jLabel3 = new JLabel();
    private JTextField edDate1 = new JTextField();
    private JTextField edTime1 = new JTextField();
    private JTextField edDate2 = new JTextField();
    private JTextField edTime2 = new JTextField();
    private JLabel jLabel4 = new JLabel();
    private JLabel jLabel5 = new JLabel();
    private JLabel jLabel6 = new JLabel();
    private JComboBox cbMty = new JComboBox();
    private JPanel paHead = new JPanel();
    private BorderLayout borderLayout2 = new BorderLayout();
    private JPanel paCond = new JPanel();
    private JPanel paTime = new JPanel();
    private JPanel jPanel1 = new JPanel();
    private JPanel jPanel2 = new JPanel();
    private XYLayout xYLayout2 = new XYLayout();
    private XYLayout xYLayout3 = new XYLayout();
    private JPanel jPanel3 = new JPanel();
    private JPanel jPanel4 = new JPanel();
    private JPanel jPanel5 = new JPanel();
    private JPanel jPanel6 = new JPanel();
    private XYLayout xYLayout4 = new XYLayout();
    private XYLayout xYLayout5 = new XYLayout();
    private XYLayout xYLayout6 = new XYLayout();
    private XYLayout xYLayout7 = new XYLayout();
    private JPanel jPanel7 = new JPanel();
    private JPanel jPanel8 = new JPanel();
    private BorderLayout borderLayout4 = new BorderLayout();
    private BorderLayout borderLayout5 = new BorderLayout();
    private JPanel paFirst = new JPanel(new FlowLayout(FlowLayout.CENTER, 0, 0));
    private XYLayout xYLayout8 = new XYLayout();
    private JPanel paNum = new JPanel();
    private JPanel jPanel9 = new JPanel();
    private JCheckBox cLast = new JCheckBox();
    private JLabel jLabel8 = new JLabel();
    private TimestampComboBox cbStarttime = new TimestampComboBox();
    private XYLayout xYLayout9 = new XYLayout();
    private JLabel lbNum1 = new JLabel();
    private MyTextField edNum = new MyTextField(false,4,4);
    private TimestampComboBox cbEndtime = new TimestampComboBox();
    private JLabel jLabel9 = new JLabel();
    private JPanel jPanel10 = new JPanel();
    private BorderLayout borderLayout3 = new BorderLayout();
    private JPanel paToolBar = new JPanel();
    private BorderLayout borderLayout6 = new BorderLayout();

    public NewMessagesPanel(IMyClosePanel mainFrame)
    {
        // Both titles stay null, so MessagePanel later gets a null messageTitle.
        this(mainFrame,null,null);
    }

    public NewMessagesPanel(IMyClosePanel mainFrame,String messageTitle,String objectTitle)
    {
        this.mainFrame = mainFrame;
        this.messageTitle = messageTitle;
        this.objectTitle = objectTitle;
        messageConsumer = new MessageConsumerManager(MessageManager.curConsumer,MessageManager.curReader);
        // The static formats are created only when still null, so later instances reuse whatever
        // format an earlier print left behind.
        if(pf == null)
        {
            pf = new PageFormat();
            pf.setPaper(setPage.selectPaper("A4"));
            pf.setOrientation(PageFormat.PORTRAIT);
        }
        if(pageformat == null)
        {
            pageformat = new PageFormat();
            pageformat.setPaper(setPage.selectPaper("A4"));
            pageformat.setOrientation(PageFormat.LANDSCAPE);
        }
        try
        {
            jbInit();
            myInit();
            // The first query goes through invokeLater so it runs after the constructor returns;
            // if jbInit or myInit throws, the exception is printed and no query is scheduled.
            SwingUtilities.invokeLater(new Runnable()
            {
                public void run()
                {
                    btFind_actionPerformed(null);
                }
            });
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }
    /**
     * Returns 0 whatever flag is passed.
     */
    public int myCloseWindow(int flag)
    {
        return 0;
    }
    public void showDialog(Component parent)
    {
        // Opens at a fixed 800 x 550 with the panel's title field.
        super.showDialog(parent,title,800,550);
    }
    public void initFocus()
    {
        edWriter.requestFocus();
    }
    /**
     * paFirst is the first child of paCond, so components added here appear before the writer
     * field in the condition row.
     */
    public void addCondAtFirst(JComponent com1)
    {
        paFirst.add(com1);
    }
    /**
     * The header holds a vertical box with two rows: jPanel7 holds the typed date/time fields
     * (myInit hides it) and jPanel8 holds writer, subject and type. jPanel9 below holds the
     * timestamp combos and the "最近" row count, the toolbar sits above, and the table fills the
     * centre.
     */
    private void jbInit() throws Exception
    {
        this.setLayout(borderLayout1);
        jScrollPane1.setBorder(BorderFactory.createEtchedBorder());
        jLabel1.setText("通知人");
        edWriter.setText("");
        jLabel2.setText("标题");
        jLabel3.setText("发布时间从");
        jLabel4.setText("到");
        jLabel5.setForeground(Color.blue);
        jLabel5.setText("时间格式：YYMMDD HHMI");
        jLabel6.setRequestFocusEnabled(true);
        jLabel6.setText("消息类型");
        paHead.setLayout(borderLayout2);
        jPanel2.setLayout(xYLayout2);
        jPanel1.setLayout(xYLayout3);
        jPanel6.setLayout(xYLayout4);
        jPanel5.setLayout(xYLayout5);
        jPanel4.setLayout(xYLayout6);
        jPanel3.setLayout(xYLayout7);
        jPanel8.setLayout(borderLayout4);
        jPanel7.setLayout(borderLayout5);
        paNum.setLayout(xYLayout8);
        jPanel9.setPreferredSize(new Dimension(66, 42));
        jPanel9.setLayout(xYLayout9);
        cLast.setText("最近");
        jLabel8.setText("到");
        lbNum1.setText("条");
        jLabel9.setText("发布时间从");
        jPanel10.setLayout(borderLayout3);
        paToolBar.setLayout(borderLayout6);
        paToolBar.setBorder(BorderFactory.createEtchedBorder());
        this.add(jScrollPane1, BorderLayout.CENTER);
        paHead.add(jPanel9, BorderLayout.SOUTH);
        // XYLayout places these by absolute x, y and width; -1 keeps the preferred size.
        jPanel9.add(cbStarttime,    new XYConstraints(80, 9, 164, -1));
        jPanel9.add(cbEndtime,    new XYConstraints(269, 9, 164, -1));
        jPanel9.add(cLast, new XYConstraints(457, 7, -1, -1));
        jPanel9.add(edNum,      new XYConstraints(506, 9, 40, -1));
        jPanel9.add(lbNum1, new XYConstraints(551, 12, -1, -1));
        jPanel9.add(jLabel8,  new XYConstraints(251, 11, -1, -1));
        jPanel9.add(jLabel9, new XYConstraints(12, 11, -1, -1));
        jPanel10.add(paToolBar, BorderLayout.NORTH);
        paToolBar.add(toolBar, BorderLayout.CENTER);
        this.add(jPanel10, BorderLayout.NORTH);
        jPanel10.add(paHead, BorderLayout.CENTER);
        jScrollPane1.getViewport().add(jTable1, null);
        paCond.add(paFirst, null);
        paCond.add(jLabel1, null);
        paCond.add(jPanel2, null);
        jPanel2.add(edWriter,       new XYConstraints(0, 0, 80, -1));
        paCond.add(jLabel2, null);
        paCond.add(jPanel1, null);
        jPanel1.add(edSubject,       new XYConstraints(0, 0, 80, -1));
        paCond.add(jLabel6, null);
        paCond.add(cbMty, null);
        box.add(jPanel7, null);
        jPanel7.add(paTime,  BorderLayout.WEST);
        box.add(jPanel8, null);
        jPanel8.add(paCond,  BorderLayout.WEST);
        paTime.add(jLabel3, null);
        paTime.add(jPanel6, null);
        jPanel6.add(edDate1,              new XYConstraints(0, 0, 50, -1));
        paTime.add(jPanel5, null);
        jPanel5.add(edTime1,              new XYConstraints(0, 0, 36, -1));
        paTime.add(jLabel4, null);
        paTime.add(jPanel4, null);
        jPanel4.add(edDate2,              new XYConstraints(0, 0, 50, -1));
        paTime.add(jPanel3, null);
        jPanel3.add(edTime2,              new XYConstraints(0, 0, 36, -1));
        paTime.add(jLabel5, null);
        paTime.add(paNum, null);
        paHead.add(box, BorderLayout.CENTER);
    }
    private void myInit()
    {
        // The combo holds type codes, not names; initMty's renderer shows the MessageManager names
        // while getSelectedItem still gives the code used in the query.
        initMty(new String[]{"BULLETIN","OTHER"},new String[]{MessageManager.getMtyName("BULLETIN"),MessageManager.getMtyName("OTHER")});
        initTable();
        initListener();
        // Both combos start at the current time, but cLast is ticked below, so the first query
        // lists the latest 20 and ignores the range.
        Timestamp now = new Timestamp(System.currentTimeMillis());
        cbStarttime.setStartTimestamp(now);
        cbEndtime.setTimestamp(now);
        edNum.setText("20");
        cLast.setSelected(true);
        // Hides the row with edDate1, edTime1, edDate2 and edTime2; btFind_actionPerformed does
        // not read those fields.
        jPanel7.setVisible(false);
    }
    //初始化消息类型
    protected void initMty(String[] values0,String[] names0)
    {
        cbMty.removeAllItems();
        cbMty.addItem("所有");
        // Final copies are needed because the anonymous renderer captures them.
        final String[] values = values0;
        final String[] names = names0;
        if(values != null)
        {
            for(int i=0; i<values.length; i++)
                cbMty.addItem(values[i]);
            if(names == null || names.length != values.length)
                return;
            cbMty.setRenderer(new DefaultListCellRenderer()
            {
                public Component getListCellRendererComponent(JList list,Object value,int index,boolean isSelected,boolean cellHasFocus)
                {
                    if(value != null)
                    {
                        for(int i=0; i<values.length; i++)
                            if(value.equals(values[i]))
                            {
                                value = names[i];
                                break;
                            }
                    }
                    return super.getListCellRendererComponent(list,value,index,isSelected,cellHasFocus);
                }
            });
        }
    }
    private void initTable()
    {
        // names serves as model column names and as column identifiers, which getColumn("content")
        // relies on; dispnames and prefersizes are index-aligned with it, seven entries each.
        final String[] names = {"_ID","writer","subject","object","writetime","content","fjname"};
        String[] dispnames = {"序号","通知人","标题","称呼","时间","内容","附件"};
        int[] prefersizes = {36,60,90,100,110,500,60};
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
            public Object getValueAt(int row,int col)
            {
                switch(col)
                {
                case 0:
                    // The first column shows the display position, row+1, not the message's xh.
                    return String.valueOf(row+1);
                case 1:
                    return ((TMessage)tabData.elementAt(row)).writer;
                case 2:
                    return ((TMessage)tabData.elementAt(row)).subject;
                case 3:
                    return ((TMessage)tabData.elementAt(row)).object;
                case 4:
                    // Timestamp.toString gives "yyyy-mm-dd hh:mm:ss.f", so its first 16 characters
                    // keep the date plus hours and minutes and drop the seconds.
                    return ((TMessage)tabData.elementAt(row)).writetime.toString().substring(0,16);
                case 5:
                    return ((TMessage)tabData.elementAt(row)).content;
                case 6:
                    return ((TMessage)tabData.elementAt(row)).fjName;
                default:
                    return "";
                }
            }
            public String getColumnName(int column)
            {
                return names[column];
            }
            public Class getColumnClass(int c)
            {
                return String.class;
            }
            public boolean isCellEditable(int row,int col)
            {
                return false;
            }
            public void setValueAt(Object aValue, int row, int column)
            {
            }
        });
        for(int i=0; i<names.length; i++)
        {
            // The header shows the display name while the identifier stays the internal name, so
            // getColumn(names[i]) on the next line finds the column.
            jTable1.getTableHeader().getColumnModel().getColumn(i).setHeaderValue(dispnames[i]);
            jTable1.getTableHeader().getColumnModel().getColumn(i).setIdentifier(names[i]);

            jTable1.getColumn(names[i]).setPreferredWidth(prefersizes[i]);
        }
        // JTable
        jTable1.setCellSelectionEnabled(false);
        // With auto-resize off the preferred widths hold; they add up to 36+60+90+100+110+500+60 =
        // 956 pixels, wider than the 800-pixel dialog, so the scroll pane scrolls sideways.
        jTable1.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        jTable1.setAutoscrolls(true);
        jTable1.setColumnSelectionAllowed(false);
        jTable1.setRowSelectionAllowed(true);
        jTable1.setFont(new Font("SansSerif",Font.PLAIN,12));
        // The tall rows leave room for the wrapped lines of the content column.
        jTable1.setRowHeight(54);
        jTable1.getColumn("content").setCellRenderer(new TableCellRenderer()
        {
            public Component getTableCellRendererComponent(JTable table,Object value,boolean isSelected,boolean hasFocus,int row,int column)
            {
                // A new wrapping JTextArea is built for every paint of a content cell; isSelected
                // and hasFocus are not applied to it.
                JTextArea jta = new JTextArea();
                jta.setLineWrap(true);
                jta.setText(value==null?"":value.toString());
                return jta;
            }
        });
        jTable1.addMouseListener(new MouseAdapter()
        {
            public void mouseClicked(MouseEvent e)
            {
                if(e.getClickCount() == 2)
                {
                }
            }
        });
    }
    private void initListener()
    {
        // Enter in each of the six text fields goes through input_keyPressed to move focus or run
        // the query.
        edWriter.addKeyListener(new KeyAdapter()
        {
            public void keyPressed(KeyEvent e)
            {
                input_keyPressed(e);
            }
        });
        edSubject.addKeyListener(new KeyAdapter()
        {
            public void keyPressed(KeyEvent e)
            {
                input_keyPressed(e);
            }
        });
        edDate1.addKeyListener(new KeyAdapter()
        {
            public void keyPressed(KeyEvent e)
            {
                input_keyPressed(e);
            }
        });
        edTime1.addKeyListener(new KeyAdapter()
        {
            public void keyPressed(KeyEvent e)
            {
                input_keyPressed(e);
            }
        });
        edDate2.addKeyListener(new KeyAdapter()
        {
            public void keyPressed(KeyEvent e)
            {
                input_keyPressed(e);
            }
        });
        edTime2.addKeyListener(new KeyAdapter()
        {
            public void keyPressed(KeyEvent e)
            {
                input_keyPressed(e);
            }
        });
        jTable1.addMouseListener(new MouseAdapter()
        {
            public void mouseClicked(MouseEvent e)
            {
                // Only a left-button double click opens the detail view.
                if(e.getButton() == MouseEvent.BUTTON1)
                    if(e.getClickCount() == 2)
                        viewDetail();
            }
        });
    }
    private void input_keyPressed(KeyEvent e)
    {
        // Enter with no modifier moves focus in the order writer, subject, date1, time1, date2,
        // time2; Enter in time2 runs the query instead, and keys from any other source leave next
        // null.
        if(e.getKeyCode() == KeyEvent.VK_ENTER && e.getModifiers() == 0)
        {
            JComponent next = null;
            if(e.getSource().equals(edWriter))
                next = edSubject;
            else if(e.getSource().equals(edSubject))
                next = edDate1;
            else if(e.getSource().equals(edDate1))
                next = edTime1;
            else if(e.getSource().equals(edTime1))
                next = edDate2;
            else if(e.getSource().equals(edDate2))
                next = edTime2;
            else if(e.getSource().equals(edTime2))
            {
                btFind_actionPerformed(null);
                return;
            }
            if(next != null)
            {
                next.requestFocus();
                // Selecting the text lets the next typing replace the old value.
                if(next instanceof JTextField)
                    ((JTextField)next).selectAll();
            }
        }
    }
    //退出
    private void btExit_actionPerformed(ActionEvent e)
    {
        // The panel is closed before messages are marked read; with an empty table the method
        // returns right after closing.
        if(mainFrame != null)
            mainFrame.myClosePanel(this);
        else
            super.close();

        if(messageConsumer != null)
        {
            //设置全部已读
            if(tabData.isEmpty())
                return;
            // Rows already opened through viewDetail were removed from tabData, so this marks only
            // the rows still listed, in one call.
            TMessage[] messages = new TMessage[tabData.size()];
            for(int i=0; i<messages.length; i++)
                messages[i] = (TMessage)tabData.elementAt(i);
            messageConsumer.readMessages(messages);
        }
    }
    //打印预览
    private void btPrint_actionPerformed(ActionEvent e)
    { 	
	// With exactly one row, that row prints without a selection; otherwise the selected row is
	// needed, and with no selection nothing prints.
	if( jTable1.getRowCount() == 0 )
	    return;
        int row;
        if(jTable1.getRowCount() == 1)
            row = 0;
        else
            row = jTable1.getSelectedRow();
        if(row == -1)
            return;
        TMessage m = (TMessage)tabData.elementAt(row);
        String text = m.content;
        // A message whose content equals the empty string is not printed.
        if("".equals(text))
            return;
	String title=m.subject;
	String sendto=m.object;
	sendto="至"+sendto+"：";
	String writer=m.writer;
	writer="由："+writer;
	// The panel gets the shared portrait format, and the format its dialog returns replaces it for
	// later single-message prints.
	PrintTextPanel print=new PrintTextPanel(pf,text,title,sendto,writer);
	pf=print.showDialog(this);
    }
    //打印预览
    private void btPrintAll_actionPerformed(ActionEvent e)
    { 	
        // The head text tells what the query takes: the row cap when "最近" is ticked, else the
        // range of the timestamp combos.
        String head = cLast.isSelected() ? "最近"+edNum.getText().trim()+"条"
            : "时间从"+cbStarttime.getText()+"到"+cbEndtime.getText();
        // The footer counts the rows in the table at the moment of printing.
        String foot = "记录数: "+jTable1.getRowCount();
        JFrame frame = new JFrame();
        frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        // TablePrintPanel receives jTable1 itself and opens in its own top-level frame, which is
        // disposed on close; windowClosing copies its page format into the static pageformat
        // first.
        final TablePrintPanel print = new TablePrintPanel("",head,"",foot,jTable1,pageformat);
        frame.setContentPane(print);
        frame.setSize(780,560);
        frame.setVisible(true);
        frame.addWindowListener(new WindowAdapter()
        {
            public void windowClosing(WindowEvent e)
            {
                pageformat = print.getPageFormat();
            }
        });
    }
    //Excel导出
    private void btXls_actionPerformed(ActionEvent e)
    {
        // Exports the table as currently listed, with the panel title.
        ExcelUtil.exportToXSL(this,jTable1,title);
    }
    private void viewDetail()
    {
        // The selected view row is used directly as the tabData index.
        int r = jTable1.getSelectedRow();
        if(r == -1)
            return;
        TMessage message = (TMessage)tabData.elementAt(r);

        // Marking read and removing the row happen after showDialog returns.
        MessagePanel messagePanel = new MessagePanel(message,messageTitle);
        messagePanel.showDialog(this);

        if(messageConsumer != null)
        {
            messageConsumer.readMessage(message);
            // Removing a row shifts the rows after it, and the first column renumbers them:
            // opening row 2 of 5 leaves 4 rows shown as 1 to 4. With a null messageConsumer the
            // row stays.
            tabData.removeElementAt(r);
            // TableModelEvent built from only the model covers all rows, so the table rebuilds its
            // rows; the event goes straight to jTable1, not through the model's listeners.
            jTable1.tableChanged(new TableModelEvent(jTable1.getModel()));
        }
    }
    /**
     * Public entry that runs the same query as the toolbar's query button.
     */
    public final void find()
    {
        btFind_actionPerformed(null);
    }
    //查询
    private void btFind_actionPerformed(ActionEvent e)
    {
        // Collects one TFindParamItem per active filter, each holding a column, SQL type, value
        // and operator, for queryMessages to turn into a where clause.
        Vector v = new Vector();
        String s = edWriter.getText().trim();
        // An empty field after trimming adds no filter; a non-empty one must match the column
        // exactly.
        if(!"".equals(s))
            v.addElement(new TFindParamItem(TLDA.genSQLParamItem("m.writer",Types.VARCHAR,s),"="));

        s = edSubject.getText().trim();
        if(!"".equals(s))
            v.addElement(new TFindParamItem(TLDA.genSQLParamItem("m.subject",Types.VARCHAR,s),"="));
        // In row-cap mode this only checks edNum and adds no time filter; queryMessages parses
        // edNum again to apply the cap. "0" shows the not-positive message, "abc" fails parseInt
        // and shows the format message, and either stops the query.
        if(cLast.isSelected())
        {
            s = edNum.getText().trim();
            if("".equals(s))
            {
                JOptionPane.showMessageDialog(this,"数量不能为空");
                edNum.requestFocus();
                return;
            }
            try
            {
                int num = Integer.parseInt(s);
                if(num <= 0)
                {
                    JOptionPane.showMessageDialog(this,"数量不能小于等于零");
                    edNum.selectAll();
                    edNum.requestFocus();
                    return;
                }
            }
            catch(Exception ex)
            {
                JOptionPane.showMessageDialog(this,"数量格式错误");
                edNum.selectAll();
                edNum.requestFocus();
                return;
            }
        }
        else
        {
            try
            {
                // In range mode the start combo gives its start timestamp and the end combo its
                // end timestamp, joined with >= and <=; if either throws, its message is shown and
                // the table keeps its old rows.
                Timestamp starttime = cbStarttime.getStartTimestamp(),endtime=cbEndtime.getEndTimestamp();
                v.addElement(new TFindParamItem(TLDA.genSQLParamItem("m.writetime",Types.TIMESTAMP,starttime),">="));
                v.addElement(new TFindParamItem(TLDA.genSQLParamItem("m.writetime",Types.TIMESTAMP,endtime),"<="));
            }
            catch(Exception ex)
            {
                JOptionPane.showMessageDialog(this,""+ ex.getMessage());
                return;
            }
        }
        Object ob = cbMty.getSelectedItem();
        // "所有" means no type filter; any other item is a type code from initMty.
        if(ob != null && !"所有".equals(ob))
        {
            v.addElement(new TFindParamItem(TLDA.genSQLParamItem("m.mty",Types.VARCHAR,ob.toString()),"="));
        }
        // A null result, from no rows or a failed query, clears the table.
        setTableData(queryMessages(v));
    }
    /**
     * Builds "20yy-mm-dd hh:mm:ss" from a yyMMdd date and an HHmmss time, reading fixed
     * two-character slices. A null or empty time gives midnight through " 0:0:0". A null, short or
     * invalid input throws inside the try, so the method returns null.
     */
    private Timestamp toTimestamp(String date6,String time6)
    {
        try
        {
            String s = "20"+date6.substring(0,2)+"-"+date6.substring(2,4)+"-"+date6.substring(4,6);
            if(time6 != null && !"".equals(time6))
                s += (" "+time6.substring(0,2)+":"+time6.substring(2,4)+":"+time6.substring(4,6));
            else
                s += (" 0:0:0");
            return Timestamp.valueOf(s);
        }
        catch(Exception ex)
        {
            return null;
        }
    }
    private String toDate6(Timestamp ts)
    {
        // Timestamp.toString is "yyyy-mm-dd hh:mm:ss.f"; characters 2-4, 5-7 and 8-10 are yy, mm
        // and dd.
        String s = ts.toString();
        return s.substring(2,4)+s.substring(5,7)+s.substring(8,10);
    }
    private String toTime4(Timestamp ts)
    {
        // Characters 11-13 and 14-16 of Timestamp.toString are hours and minutes, giving the HHMI
        // form shown on the time label.
        String s = ts.toString();
        return s.substring(11,13)+s.substring(14,16);
    }
    private void setTableData(TMessage[] messages)
    {
        // A null array leaves tabData empty, so the table shows no rows.
        tabData.clear();
        if(messages != null)
            for(int i=0; i<messages.length; i++)
                tabData.addElement(messages[i]);
        // The model is told its data changed so the table drops the old selection and row count;
        // toggling visibility then repaints the table.
        ((AbstractTableModel) jTable1.getModel()).fireTableDataChanged();
        jTable1.setVisible(false);
        jTable1.setVisible(true);
    }
    private TMessage[] queryMessages(Vector vParam)
    {
        // When the result is not null, element 0 is the where fragment and element 1 the parameter
        // data bound to it; when it is null, the query runs with no extra conditions and null
        // parameters.
        Object[] obj = TLDA.genSQLParamsx(vParam);
        String where = null;
        TSQLParamData[] spds = null;
        TSQLParam sp = null;
        if(obj != null)
        {
            where = (String)obj[0];
            spds = (TSQLParamData[])obj[1];
            sp = new TSQLParam(spds);
        }
        // The join keeps only messages queued for the current consumer, whatever filters are
        // added.
        String sql = "select m.xh,m.subject,m.content,m.writer,m.writetime,m.object,m.fjname"+
        " from TMessage m,TMessageQueue q"+
        " where m.xh=q.xh and q.object='"+MessageManager.curConsumer+"'";
        if(where != null)
            sql += (" and "+where);
        // Newest first, which the row cap below relies on to keep the most recent messages.
        sql += " order by m.writetime desc";
        //只取最近的若干条
        if(cLast.isSelected())
            sql = " select * from ("+sql+")"+
            " where rownum<="+Integer.parseInt(edNum.getText().trim());
        try
        {
            // Parameters are null when no filter items were collected.
            TResultSet rs = BaseDAO.execQuery(sql,sp==null?null:sp.getSQLParamData());
            Vector v = new Vector();
            while(rs.next())
            {
                TMessage message = new TMessage();
                message.xh = rs.getInt("xh");
                message.subject = rs.getString("subject");
                message.content = rs.getString("content");
                message.writer = rs.getString("writer");
                message.writetime = rs.getTimestamp("writetime");
                message.object = rs.getString("object");
                message.fjName = rs.getString("fjname");
                v.addElement(message);
            }
            // An empty result returns null, the same as a failed query; a failure is only printed,
            // never shown to the user.
            if(v.isEmpty())
                return null;
            TMessage[] messages = new TMessage[v.size()];
            for(int i=0; i<messages.length; i++)
                messages[i] = (TMessage)v.elementAt(i);
            return messages;
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
            return null;
        }
    }
}
