/*
 * Swing panel that lists the instances of one OA process in a table and opens them for viewing,
 * creating or editing. After construction, init() fills the range choices, sets the title and
 * table columns, and then asks the presenter to query. The presenter fills the table through
 * fillData, which keeps instList in row order, so a table row index also indexes instList. That
 * index drives double-click viewing, the Modify button and the check that enables it. Subclasses
 * can narrow the shown fields through shouldDisplay and the allowed editors through
 * listModifierUserid. showInFrame builds the panel through the process's app, hosts it in a
 * fixed-size frame and keeps the frame title in step with the panel.
 */
package com.dortavo.oa.swing.process;

import com.dortavo.jsxx.swing.pub.AbstractView;
import com.dortavo.jsxx.swing.pub.Asserts;
import com.dortavo.jsxx.swing.pub.Colors;
import com.dortavo.jsxx.swing.pub.ImageIcons;
import com.dortavo.jsxx.swing.pub.LoginUser;
import com.dortavo.jsxx.swing.pub.StyleManager;
import com.dortavo.jsxx.swing.pub.custom.StyledFrame;
import com.dortavo.jsxx.swing.pub.custom.TimestampCellRender;
import com.dortavo.jsxx.swing.pub.util.CommonUtils;
import com.dortavo.jsxx.swing.pub.util.SwingUtils;
import com.dortavo.oa.im.entity.Field;
import com.dortavo.oa.im.entity.Form;
import com.dortavo.oa.im.entity.FormVal;
import com.dortavo.oa.im.entity.OAProcess;
import com.dortavo.oa.im.entity.OAProcessInst;
import com.dortavo.oa.swing.pub.OAManager;
import com.dortavo.oa.swing.pub.util.OAUtils2;
import com.dortavo.pub.TSwingUtil;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.Date;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class PListPanel
        extends AbstractView<PListPresenter> {

    protected final OAProcess process;
    /**
     * Range choices shown in cbRange. Only RANGE_YSQ ("my applications") changes the creator box,
     * which it locks to the current user.
     */
    public static final String RANGE_ALL = "全部";
    public static final String RANGE_YSQ = "我的申请";
    public static final String RANGE_YCL = "我的处理";
    /**
     * Title listeners. Adding, removing and firing all synchronize on this list.
     */
    private final List<Listener> lstrList = new ArrayList<Listener>();
    /**
     * Instances in the same order as the table rows; row i of the table shows instList.get(i).
     */
    protected List<OAProcessInst> instList=new ArrayList<OAProcessInst>();
    /**
     * Creator text saved on switching to RANGE_YSQ and put back on switching to another range.
     */
    protected String lastCjrText="";
    /** Creates new form PListPanel */
    public PListPanel(OAProcess process) {
        Asserts.warnIfNotEDT();
        this.process = process;
        initComponents();
        this.setBackground(Colors.FUN_FRAME_BG);
    }

    /**
     * Setup order matters: the columns must exist before the presenter's query fills rows, so
     * asynQuery runs last.
     */
    @Override
    public void init() {
        Asserts.warnIfNotEDT();
        super.init();
        initOpts();
        initTitle();
        initTable();
        presenter.asynQuery();
    }

    private void initOpts() {
        Asserts.warnIfNotEDT();
        // Replaces the two items that initComponents put in the combo with the three range
        // constants.
        cbRange.removeAllItems();
        cbRange.addItem(RANGE_ALL);
        cbRange.addItem(RANGE_YSQ);
        cbRange.addItem(RANGE_YCL);
        // The listener is added after the items, so filling the combo, which selects the first
        // item, does not start a query.
        cbRange.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                Object item = cbRange.getSelectedItem();
                // In "my applications" the creator box is disabled and shows the current user id;
                // the previous text is kept in lastCjrText.
                if (RANGE_YSQ.equals(item)) {
                    edCjr.setEnabled(false);
                    lastCjrText=edCjr.getText();
                    edCjr.setText(LoginUser.getUserid());
                } else {
                    edCjr.setEnabled(true);
                    edCjr.setText(lastCjrText);
                }
                presenter.asynQuery();
            }
        });
        long current = System.currentTimeMillis();
        cbFrom.setDate(new Date(current));
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(current);
        // Month minus three relies on the lenient Calendar rolling back across the year, e.g.
        // February (month 1) set to -2 becomes November of the previous year.
        c.set(Calendar.MONTH, c.get(Calendar.MONTH) - 3);
        cbTo.setDate(new Date(c.getTimeInMillis()));

        // The date controls are hidden, and Modify stays disabled until a modifiable row is
        // selected.
        labFrom.setVisible(false);
        cbFrom.setVisible(false);
        labTo.setVisible(false);
        cbTo.setVisible(false);
        btModify.setEnabled(false);
    }

    private void initTitle() {
        Asserts.warnIfNotEDT();
        String title = process.getMc();
        // The component name carries the title; showInFrame reads it back through getName for the
        // frame title.
        this.setName(title);
        fireTitle(title);
    }
    
    /**
     * Builds the column model: "cjr" (width 50), then every displayed form field (width 100 each),
     * then "cjsj" (width 100). A form with three shown fields gives five columns with widths
     * 50,100,100,100,100.
     */
    private void initTable() {
        Asserts.warnIfNotEDT();
        Form form = new Form(process.getForm());
        List<Field> list = form.getFieldList();
        List<String> nameList = new ArrayList<String>();
        List<String> displayList = new ArrayList<String>();
        List<Integer> sizeList=new ArrayList<Integer>();
        nameList.add("cjr");
        displayList.add("创建人");
        sizeList.add(50);
        for (Field it : list) {
            String code=it.getCode();
            // Field columns are filtered with the same shouldDisplay test and order that fillData
            // uses when it writes cells, which keeps values under the right headers.
            if(!shouldDisplay(code))continue;
            nameList.add(code);
            displayList.add(it.getName());
            sizeList.add(100);
        }
        nameList.add("cjsj");
        displayList.add("创建时间");
        sizeList.add(100);
        boolean []isEditables=null;
        int []sizes=new int[sizeList.size()];
        for(int i=0;i<sizeList.size();i++){
            sizes[i]=sizeList.get(i);
        }
        TSwingUtil.initTable(table,
                nameList.toArray(new String[nameList.size()]),
                displayList.toArray(new String[displayList.size()]),
                isEditables,
                sizes,
                0,
                true);
        table.setRowHeight(35);
        table.setDispLineNo(false);
        table.refresh();
        // The creation time column is rendered as year-month-day hour:minute.
        TimestampCellRender timeRender = new TimestampCellRender("yyyy-MM-dd HH:mm");
        table.getColumn("cjsj").setCellRenderer(timeRender);
        // A double-click opens the read-only view of the instance for the selected row, found by
        // index in instList.
        table.addMouseListener(new MouseAdapter() {

            @Override
            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() == 2) {
                    int row = table.getSelectedRow();
                    if (row >= 0) {
                        OAProcessInst inst = instList.get(row);
                        PViewPanel.showInFrame(inst);
                    }
                }
            }
        });
        // Each selection change re-checks whether the selected instance may be edited; no
        // selection disables Modify.
        table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {

            @Override
            public void valueChanged(ListSelectionEvent e) {
                boolean enable=false;
                int row=table.getSelectedRow();
                if(row>=0){
                    OAProcessInst inst=instList.get(row);
                    enable=isModifiable(inst);
                }
                btModify.setEnabled(enable);
            }
        });
        
        
    }
    
    
    /**
     * True only if the process app allows editing and the current user id equals one of the
     * instance's modifier ids, ignoring case; a null instance gives false.
     */
    protected boolean isModifiable(OAProcessInst inst){
        if(inst==null)return false;
        if(!OAManager.getPApp(process).isModifiable())return false;
        String currentUserid=LoginUser.getUserid();
        List<String>modifierList=listModifierUserid(inst);
        for(String userid:modifierList){
            if(userid.equalsIgnoreCase(currentUserid)){
                return true;
            }
        }
        return false;
    }

    
    /**
     * By default only the creator may edit; subclasses can return more ids.
     */
    protected List<String> listModifierUserid(OAProcessInst inst){
        List<String>list=new ArrayList<String>();
        list.add(inst.getCjr());
        return list;
    }
    
    /**
     * Hook for subclasses to hide form fields; the default shows every field.
     */
    protected boolean shouldDisplay(String code){
        return true;
    }
    
    
    /**
     * Replaces all rows with the given instances, writing creator name, the display value of each
     * shown field and creation time into consecutive columns.
     */
    public void fillData(List<OAProcessInst> list) {
        Asserts.warnIfNotEDT();
        instList.clear();
        
        // Clearing the selection first means the selection listener sees row -1 and disables
        // Modify rather than reading instList, which is already empty.
        table.clearSelection();
        table.delAllrow();

        int row = 0;
        for (OAProcessInst it : list) {
            table.addBlankRow();
            FormVal formVal = new FormVal(it.getFormval());
            int col = 0;
            // The form definition is parsed again for every row; its field order must match the
            // columns built in initTable.
            List<Field> fList = new Form(process.getForm()).getFieldList();

            // The creator column shows the user name looked up from the stored id, not the raw id.
            table.getModel().setValueAt(CommonUtils.getUserName(it.getCjr()), row, col++);
            for (Field field:fList) {
                String code=field.getCode();
                if(!shouldDisplay(code))continue;
                String value = formVal.getMap().get(code);
                // Raw stored values are converted per field type for display; a field absent from
                // the stored form value gives a null value here.
                table.getModel().setValueAt(OAUtils2.getDisplayValue(field, value), row, col++);
            }
            table.getModel().setValueAt(it.getCjsj(), row, col++);
            row++;
            instList.add(it);
        }
        // The first row is selected after a non-empty fill, which updates Modify through the
        // selection listener; an empty list leaves no selection.
        if (row > 0) {
            table.getSelectionModel().setSelectionInterval(0, 0);
        }
    }

    public JButton getBtQuery() {
        return btQuery;
    }

    public JComboBox getCbRange() {
        return cbRange;
    }

    /**
     * @return the process
     */
    public OAProcess getProcess() {
        return process;
    }

    @Override
    protected PListPresenter createPresenter() {
        return new PListPresenter(this);
    }

    /**
     * Listener add, remove and fire all lock lstrList, so a registration from another thread
     * cannot change the list while fireTitle is looping over it.
     */
    public void addListener(Listener l) {
        synchronized (lstrList) {
            lstrList.add(l);
        }
    }

    public void removeListener(Listener l) {
        synchronized (lstrList) {
            lstrList.remove(l);
        }
    }

    protected void fireTitle(String title) {
        synchronized (lstrList) {
            for (Listener l : lstrList) {
                l.onTitle(title);
            }
        }
    }

    public static interface Listener {

        void onTitle(String t);
    }

    /**
     * Opens the list for a process in a new frame and returns it.
     */
    public static StyledFrame showInFrame(OAProcess process) throws SecurityException {
        Asserts.warnIfNotEDT();
        final StyledFrame frame = new StyledFrame();
        // The panel comes from the process's app, which can supply a subclass with its own display
        // and edit rules.
        PListPanel paProcess=OAManager.getPApp(process).createListPanel();
        paProcess.addListener(new Listener() {

            @Override
            public void onTitle(String t) {
                frame.setTitle(t);
            }
        });

        frame.getPaLeft().setBackground(Colors.MAIN_FOOT_BG);
        frame.getPaBottom().setBackground(Colors.MAIN_FOOT_BG);
        frame.getPaRight().setBackground(Colors.MAIN_FOOT_BG);

        Container paContent = frame.getContentPane();
        paContent.setBackground(Colors.MAIN_CONTENT_BG);
        paContent.add(paProcess, BorderLayout.CENTER);

        // Sets the title directly from the panel name as well, because the listener only sees
        // titles fired after it is added.
        frame.setTitle(paProcess.getName());
        frame.setIconImage(ImageIcons.APP_32.getImage());
        frame.setResizable(false);

        // Frame size is the panel's preferred size plus the styled border; e.g. 900x560 with
        // 5-pixel insets on every side gives 910x570, used as both preferred and minimum size of a
        // fixed-size frame.
        Insets inset = frame.getStyledInsets();

        Dimension pref = paProcess.getPreferredSize();
        int w = pref.width + inset.left + inset.right;
        int h = pref.height + inset.top + inset.bottom;
        frame.setPreferredSize(new Dimension(w, h));
        frame.setMinimumSize(new Dimension(w, h));
        frame.setVisible(true);

        // The frame is centered after it has been shown.
        SwingUtils.centerOnScreen(frame);

        return frame;
    }

    /** This method is called from within the constructor to
     * initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is
     * always regenerated by the Form Editor.
     */
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {
        dateComboBox2 = new com.dortavo.swing.DateComboBox();
        paOpt = new javax.swing.JPanel();
        cbRange = new javax.swing.JComboBox<>();
        labCjr = new javax.swing.JLabel();
        edCjr = new javax.swing.JTextField();
        labFrom = new javax.swing.JLabel();
        cbFrom = new com.dortavo.swing.DateComboBox();
        labTo = new javax.swing.JLabel();
        cbTo = new com.dortavo.swing.DateComboBox();
        btQuery = new javax.swing.JButton();
        btCreate = new javax.swing.JButton();
        btModify = new javax.swing.JButton();
        spaTable = new javax.swing.JScrollPane();
        table = new com.dortavo.pub.TTable();

        // Default panel size, which showInFrame uses to size its frame.
        setPreferredSize(new java.awt.Dimension(900, 560));
        setLayout(new java.awt.BorderLayout());

        paOpt.setPreferredSize(new java.awt.Dimension(400, 30));
        paOpt.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        cbRange.setFont(StyleManager.getInstance().getDefFont());
        // These two items are placeholders; initOpts replaces them with the three range constants.
        cbRange.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "全部", "我发出的" }));
        paOpt.add(cbRange);

        labCjr.setFont(StyleManager.getInstance().getDefFont());
        labCjr.setText("创建人");
        paOpt.add(labCjr);

        edCjr.setFont(StyleManager.getInstance().getDefFont());
        edCjr.setPreferredSize(new java.awt.Dimension(90, 21));
        paOpt.add(edCjr);

        labFrom.setFont(StyleManager.getInstance().getDefFont());
        labFrom.setText("从");
        paOpt.add(labFrom);
        paOpt.add(cbFrom);

        labTo.setFont(StyleManager.getInstance().getDefFont());
        labTo.setText("到");
        paOpt.add(labTo);
        paOpt.add(cbTo);

        btQuery.setFont(StyleManager.getInstance().getDefFont());
        btQuery.setText("查询");
        btQuery.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btQueryActionPerformed(evt);
            }
        });
        paOpt.add(btQuery);

        btCreate.setFont(StyleManager.getInstance().getDefFont());
        btCreate.setText("创建");
        btCreate.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btCreateActionPerformed(evt);
            }
        });
        paOpt.add(btCreate);

        btModify.setFont(StyleManager.getInstance().getDefFont());
        btModify.setText("修改");
        btModify.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btModifyActionPerformed(evt);
            }
        });
        paOpt.add(btModify);

        add(paOpt, java.awt.BorderLayout.PAGE_START);

        // Placeholder model; initTable sets the real columns later.
        table.setModel(new javax.swing.table.DefaultTableModel(
            new Object [][] {
                {null, null, null, null},
                {null, null, null, null},
                {null, null, null, null},
                {null, null, null, null}
            },
            new String [] {
                "Title 1", "Title 2", "Title 3", "Title 4"
            }
        ));
        spaTable.setViewportView(table);

        add(spaTable, java.awt.BorderLayout.CENTER);
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Opens an empty editor for a new instance of this process.
     */
    private void btCreateActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btCreateActionPerformed
        PEditPanel.showInFrame(process);
    }//GEN-LAST:event_btCreateActionPerformed

    private void btQueryActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btQueryActionPerformed
        presenter.asynQuery();
    }//GEN-LAST:event_btQueryActionPerformed

    /**
     * Opens the editor for the instance at the selected row, found in instList by the same index.
     */
    private void btModifyActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btModifyActionPerformed
        int row=table.getSelectedRow();
        if(row>=0){
            OAProcessInst inst=instList.get(row);
            PEditPanel.showInFrame(process,inst);
        }else{
            // Reached when nothing is selected; the message asks the user to make a selection.
            JOptionPane.showMessageDialog(this, "请选择。");
        }
    }//GEN-LAST:event_btModifyActionPerformed

    // Variables declaration - do not modify//GEN-BEGIN:variables
    protected javax.swing.JButton btCreate;
    protected javax.swing.JButton btModify;
    protected javax.swing.JButton btQuery;
    private com.dortavo.swing.DateComboBox cbFrom;
    protected javax.swing.JComboBox cbRange;
    private com.dortavo.swing.DateComboBox cbTo;
    private com.dortavo.swing.DateComboBox dateComboBox2;
    private javax.swing.JTextField edCjr;
    private javax.swing.JLabel labCjr;
    private javax.swing.JLabel labFrom;
    private javax.swing.JLabel labTo;
    protected javax.swing.JPanel paOpt;
    private javax.swing.JScrollPane spaTable;
    protected com.dortavo.pub.TTable table;
    // End of variables declaration//GEN-END:variables
}
