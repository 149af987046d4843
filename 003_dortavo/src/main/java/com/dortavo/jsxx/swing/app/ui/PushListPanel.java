/*
 * A scrolling vertical list of PushItemPanel rows, filled in batches by PushListPresenter. init
 * asks for 10 items to be placed at the top. Wheel scrolling through WheelReqHandler asks for 5
 * more to be placed at the bottom. appendItems drops messages whose type is not in containsTys (an
 * empty list keeps all), wires keyboard navigation and selection tracking for each row, and
 * inserts it. When the panel regains focus, the last selected row is selected again.
 */
package com.dortavo.jsxx.swing.app.ui;

import com.dortavo.jsxx.imc.PushMsg;
import com.dortavo.jsxx.swing.app.psr.PushListPresenter;
import com.dortavo.jsxx.swing.chat.ui.WheelReqHandler;
import com.dortavo.jsxx.swing.pub.AbstractView;
import com.dortavo.jsxx.swing.pub.Asserts;
import com.dortavo.jsxx.swing.pub.StyleManager;
import com.dortavo.jsxx.swing.pub.UpDownSelectHandler;
import com.dortavo.jsxx.swing.pub.custom.SelectionListener;
import com.dortavo.jsxx.swing.pub.custom.VerticalFlowLayout;
import com.dortavo.jsxx.swing.pub.util.SwingUtils;

import java.awt.Color;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;

public class PushListPanel extends AbstractView<PushListPresenter> {

    /**
     * Copy of the allowed message types. An empty list disables filtering; with [1, 3], a message
     * of type 2 is skipped.
     */
    private final List<Integer> containsTys = new ArrayList<Integer>();
    private PushItemPanel itLastSelected;
    private javax.swing.JLabel labLoading;
    /**
     * 构造方法
     */
    public PushListPanel() {
        // Delegates with null, which leaves containsTys empty, so every message type is shown.
        this(null);
        Asserts.warnIfNotEDT();
    }

    /**
     * 构造方法
     */
    public PushListPanel(List<Integer> containsTys) {
        Asserts.warnIfNotEDT();
        if(containsTys != null){
            this.containsTys.addAll(containsTys);
        }
        initComponents();
        // Each wheel or arrow unit scrolls 32 pixels.
        spaCenter.getVerticalScrollBar().setUnitIncrement(32);
        // Replaces the layout that initComponents installed on paCenter.
        paCenter.setLayout(new VerticalFlowLayout(0,0,0,true,false));
        setBackground(com.dortavo.jsxx.swing.pub.Colors.MAIN_CONTENT_BG);
    }

    @Override
    public void init() {
        Asserts.warnIfNotEDT();
        super.init();
        // labLoading is only created here; getLabLoading exposes it to other code.
        initLabLoading();
        this.initSpaCenter();
        this.initFocusHandler();
        // The first load asks for 10 items with top=true.
        this.presenter.asynLoadMore(10, true);
    }

    private void initLabLoading() {
        Asserts.warnIfNotEDT();
        labLoading = new JLabel("正在加载..", javax.swing.SwingConstants.CENTER);
        labLoading.setFont(StyleManager.getInstance().getDefFont(17));
        labLoading.setForeground(Color.GRAY);
    }

    private void initSpaCenter() {
        Asserts.warnIfNotEDT();
        // The handler watches the vertical scroll bar and decides when to run the callback, which
        // requests 5 older items for the bottom of the list.
        spaCenter.addMouseWheelListener(new WheelReqHandler(false, spaCenter.getVerticalScrollBar(),
                new Runnable() {
                    @Override
                    public void run() {
                        presenter.asynLoadMore(5, false);
                    }
                }));
    }

    private void initFocusHandler() {
        Asserts.warnIfNotEDT();
        this.addFocusListener(new FocusAdapter() {

            @Override
            public void focusGained(FocusEvent e) {
                // Selects the row again with fireEvent false, so selection listeners and key
                // handlers are not notified twice.
                if (itLastSelected != null) {
                    itLastSelected.setSelected(true,false);
                }
            }
        });
    }

    @Override
    protected PushListPresenter createPresenter() {
        return new PushListPresenter(this);
    }

    public void appendItems(List<PushMsg> list, boolean top) {
        Asserts.warnIfNotEDT();
        for(final PushMsg msg : list){
            // Filtering uses getTy; with an empty containsTys the contains test is skipped
            // entirely.
            if(!containsTys.isEmpty() && !containsTys.contains(msg.getTy())){
                continue;
            }
            PushItemPanel item = new PushItemPanel(msg);
            // Arrow keys on a row move the selection among the rows of paCenter.
            item.addKeyListener(new UpDownSelectHandler(paCenter, item));
            item.addSelectionListener(new SelectionListener() {

                @Override
                public void onSelectedChanged(boolean selected) {
                    if(selected){
                        // The selected row is scrolled into view and remembered for the focus
                        // handler.
                        paCenter.scrollRectToVisible(item.getBounds());
                        itLastSelected = item;
                    }
                }
            });
            // With top=true each row is inserted at index 0, so a batch a, b, c ends up ordered c,
            // b, a above the existing rows.
            if(top){
                appendItemTop(item);
            } else {
                appendItemBottom(item);
            }
        }

        // An empty top batch still scrolls the view back to its top.
        if(list.isEmpty()){
            if(top){
                SwingUtils.scrollToTop(spaCenter);
            }
        }
        // Rows were added after layout, so validation and repaint are needed for them to be
        // positioned and drawn.
        paCenter.validate();
        paCenter.repaint();
        spaCenter.validate();
    }

    /**
     * 允许子模块重写：添加到列尾
     * @param item
     */
    protected void appendItemBottom(PushItemPanel item) {
        Asserts.warnIfNotEDT();
        paCenter.add(item);
    }

    /**
     * Subclasses may override this to change where a top row is placed; index 0 places the row
     * first in paCenter.
     */
    protected void appendItemTop(PushItemPanel item) {
        Asserts.warnIfNotEDT();
        paCenter.add(item,0);
    }

    public List<Integer> getContainsTys() {
        return containsTys;
    }

    public javax.swing.JPanel getPaCenter() {
        return paCenter;
    }

    public javax.swing.JScrollPane getSpaCenter() {
        return spaCenter;
    }

    public JLabel getLabLoading() {
        return labLoading;
    }

    @Override
    public void setBackground(Color bg) {
        Asserts.warnIfNotEDT();
        super.setBackground(bg);
        // The null checks cover setBackground calls made before initComponents has created the
        // fields, such as during superclass construction.
        if(spaCenter != null){
            spaCenter.setBackground(bg);
        }
        if(paCenter != null){
            paCenter.setBackground(bg);
        }
    }

    // <editor-fold defaultstate="collapsed" desc="Generated Code">
    private void initComponents() {

        spaCenter = new javax.swing.JScrollPane();
        paCenter = new javax.swing.JPanel();

        setBackground(new java.awt.Color(255, 255, 255));
        setLayout(new java.awt.BorderLayout());

        spaCenter.setBackground(new java.awt.Color(255, 255, 255));
        spaCenter.setBorder(null);
        spaCenter.setHorizontalScrollBarPolicy(javax.swing.ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);

        paCenter.setLayout(new com.dortavo.jsxx.swing.pub.custom.VerticalFlowLayout());
        spaCenter.setViewportView(paCenter);

        add(spaCenter, java.awt.BorderLayout.CENTER);
    }// </editor-fold>


    // Variables declaration - do not modify
    protected javax.swing.JPanel paCenter;
    protected javax.swing.JScrollPane spaCenter;
    // End of variables declaration
}
