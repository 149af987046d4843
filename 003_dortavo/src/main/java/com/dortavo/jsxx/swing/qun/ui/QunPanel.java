/*
 * Shows a vertical, scrollable list of group rows (QunItem) in paQun, with a header holding two
 * icon labels that open the create-group and join-group frames. The constructor builds the
 * components and init wires behaviour and starts the first asynchronous load through QunPresenter.
 * The presenter then drives the view through the item methods and the onLoading callbacks. paQun's
 * children are the only record of which items exist: listItem, containsItem and removeItem all
 * scan them. A separate refresh button is moved to the end of paQun while loading or after a
 * failure, and is taken out on success.
 */
package com.dortavo.jsxx.swing.qun.ui;

import com.dortavo.jsxx.imc.bean.IM_Qun;
import com.dortavo.jsxx.swing.pub.AbstractView;
import com.dortavo.jsxx.swing.pub.Asserts;
import com.dortavo.jsxx.swing.pub.Frames;
import com.dortavo.jsxx.swing.pub.ImageIcons;
import com.dortavo.jsxx.swing.pub.LoadingButton;
import com.dortavo.jsxx.swing.pub.UpDownSelectHandler;
import com.dortavo.jsxx.swing.pub.custom.SelectionListener;
import com.dortavo.jsxx.swing.pub.custom.VerticalFlowLayout;
import com.dortavo.jsxx.swing.pub.util.ResUtils;
import com.dortavo.jsxx.swing.qun.psr.QunPresenter;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

public class QunPanel extends AbstractView<QunPresenter> {

    /**
     * Not placed by the form layout; it lives inside paQun only while loading or after a failure,
     * and it is created in init, so init must run before any onLoading callback.
     */
    private LoadingButton btRefresh;
    /**
     * Last item that reported becoming selected; focusGained re-selects it so the selection
     * returns when the panel regains focus.
     */
    private QunItem itLastSelected;

    public QunPanel() {
        Asserts.warnIfNotEDT();
        initComponents();
        // initComponents sets no layout on paQun, so its default layout is replaced here before
        // any items are added.
        paQun.setLayout(new VerticalFlowLayout(0, 0, 0, true, false));
    }

    /**
     * Call once after construction. btRefresh is created before asynLoadQun because the onLoading
     * callbacks dereference it, and a load can report back once it has started.
     */
    public void init() {
        Asserts.warnIfNotEDT();
        super.init();
        initBtRefresh();
        presenter.asynLoadQun();
        presenter.initCacheListener();
        initFocusHandler();
        initSpaCenter();
        initCreate();
        initJoin();
    }

    private void initBtRefresh() {
        Asserts.warnIfNotEDT();
        btRefresh = new LoadingButton();
        btRefresh.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                // Disabling the button stops repeated clicks from starting overlapping loads.
                btRefresh.setEnabled(false);
                presenter.asynLoadQun();
            }
        });
    }

    private void initFocusHandler() {
        Asserts.warnIfNotEDT();
        addFocusListener(new FocusAdapter() {

            @Override
            public void focusGained(FocusEvent e) {
                if (itLastSelected != null) {
                    itLastSelected.setSelected(true, false);
                }
            }
        });
    }

    private void initSpaCenter() {
        Asserts.warnIfNotEDT();
        // Scroll wheel and arrow steps move 32 pixels per unit, so scrolling the list of rows is
        // not slow.
        spaCenter.getVerticalScrollBar().setUnitIncrement(32);
    }

    private void initCreate() {
        Asserts.warnIfNotEDT();
        labCreate.setNormalIcon(ImageIcons.CREATE);
        labCreate.setHoverIcon(ImageIcons.CREATE_HOVER);
        labCreate.setDownIcon(ImageIcons.CREATE_DOWN);
        labCreate.addMouseListener(new MouseAdapter() {

            @Override
            public void mouseClicked(MouseEvent e) {
                Frames.showFrame(Frames.Key.createQun);
            }
        });
    }

    private void initJoin() {
        Asserts.warnIfNotEDT();
        labJoin.setNormalIcon(ImageIcons.PLUS_SIGN);
        labJoin.setHoverIcon(ImageIcons.PLUS_SIGN_HOVER);
        labJoin.setDownIcon(ImageIcons.PLUS_SIGN_HOVER);
        labJoin.addMouseListener(new MouseAdapter() {

            @Override
            public void mouseClicked(MouseEvent e) {
                Frames.showFrame(Frames.Key.joinQun);
            }
        });
    }

    @Override
    protected QunPresenter createPresenter() {
        return new QunPresenter(this);
    }

    /**
     * Unlike removeAllItems, this detaches each item's listeners before removal. removeAll also
     * takes btRefresh out of paQun.
     */
    public void clearItems() {
        Asserts.warnIfNotEDT();
        for (QunItem item : listItem()) {
            item.removeListeners();//移除群项上的监听器
        }
        paQun.removeAll();
        paQun.validate();
        paQun.repaint();
    }

    /**
     * Matching ignores case and returns false for a null qid. Each call rebuilds the item list and
     * scans it in full.
     */
    public boolean containsItem(String qid) {
        if (qid == null) {
            return false;
        }
        for (QunItem it : listItem()) {
            if (qid.equalsIgnoreCase(it.getQun().getQid())) {
                return true;
            }
        }
        return false;
    }

    public void addItem(final IM_Qun qun) {
        Asserts.warnIfNotEDT();
        final QunItem item = new QunItem(qun);
        item.init();
        item.addKeyListener(new UpDownSelectHandler(paQun, item));
        item.addSelectionListener(new SelectionListener() {

            @Override
            public void onSelectedChanged(boolean selected) {
                // Only a change to selected acts here. The item's bounds are relative to paQun,
                // which is the frame that paQun.scrollRectToVisible expects, so the row scrolls
                // into view.
                if (selected) {
                    paQun.scrollRectToVisible(item.getBounds());
                    itLastSelected = item;
                }
            }
        });
        // New rows go to the end of paQun, after btRefresh if it is present at that moment.
        paQun.add(item);
        paQun.validate();
        paQun.repaint();
        // The scroll pane is revalidated so its viewport picks up paQun's new preferred height and
        // the scroll bar range grows.
        spaCenter.validate();
    }

    public void onLoadingStart() {
        Asserts.warnIfNotEDT();
        btRefresh.setState(LoadingButton.State.loading);
        // Removing and then adding puts the button after every row already in paQun, so it shows
        // at the bottom of the list.
        paQun.remove(btRefresh);
        paQun.add(btRefresh);
        paQun.validate();
        paQun.repaint();
        spaCenter.validate();
    }

    public void onLoadingSuccessful() {
        Asserts.warnIfNotEDT();
        btRefresh.setState(LoadingButton.State.success);
        // Container.remove does nothing when the button is not a child, so success is harmless
        // when the button was never added.
        paQun.remove(btRefresh);
        paQun.validate();
        paQun.repaint();
        spaCenter.validate();
    }

    public void onLoadingFailed() {
        Asserts.warnIfNotEDT();
        btRefresh.setState(LoadingButton.State.failed);
        paQun.remove(btRefresh);
        paQun.add(btRefresh);
        paQun.validate();
        paQun.repaint();
        spaCenter.validate();
    }

    public void removeAllItems() {
        Asserts.warnIfNotEDT();
        paQun.removeAll();
        paQun.validate();
        paQun.repaint();
    }

    /**
     * Only the first row whose qid matches, ignoring case, is removed, and its listeners are not
     * detached. A null qid returns before any revalidation.
     */
    public void removeItem(String qid) {
        Asserts.warnIfNotEDT();
        if (qid==null) {
            return;
        }
        for (QunItem it : listItem()) {
            if (qid.equalsIgnoreCase(it.getQun().getQid())) {
                paQun.remove(it);
                break;
            }
        }
        paQun.validate();
        paQun.repaint();
        spaCenter.validate();
    }

    /**
     * Builds a fresh snapshot of the QunItem children in display order and skips btRefresh.
     * Callers can therefore remove components from paQun while looping over the result.
     */
    public List<QunItem> listItem() {
        Asserts.warnIfNotEDT();
        List<QunItem> list = new ArrayList<QunItem>();
        for (Component c : paQun.getComponents()) {
            if (c instanceof QunItem) {
                list.add((QunItem) c);
            }
        }
        return list;
    }

    public JPanel getPaQun() {
        return paQun;
    }

    /**
     * The null checks are needed because the superclass constructor can set the background before
     * initComponents has created these fields.
     */
    @Override
    public void setBackground(Color bg) {
        Asserts.warnIfNotEDT();
        super.setBackground(bg);
        if (spaCenter != null) {
            spaCenter.setBackground(bg);
        }
        if (paNorth != null) {
            paNorth.setBackground(bg);
        }
        if (paQun != null) {
            paQun.setBackground(bg);
        }
    }

    /** 
     * This method is called from within the constructor to
     * initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is
     * always regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        paNorth = new javax.swing.JPanel();
        labCreate = new com.dortavo.jsxx.swing.pub.custom.ButtonLabel();
        labJoin = new com.dortavo.jsxx.swing.pub.custom.ButtonLabel();
        spaCenter = new javax.swing.JScrollPane();
        paQun = new javax.swing.JPanel();

        setLayout(new java.awt.BorderLayout());

        // The header gets a fixed preferred height of 25 pixels above the scrolling list.
        paNorth.setPreferredSize(new java.awt.Dimension(400, 25));

        labCreate.setIcon(ResUtils.getImageIcon("create.png"));

        labJoin.setIcon(ResUtils.getImageIcon("plus_sign.png"));

        javax.swing.GroupLayout paNorthLayout = new javax.swing.GroupLayout(paNorth);
        paNorth.setLayout(paNorthLayout);
        paNorthLayout.setHorizontalGroup(
            paNorthLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, paNorthLayout.createSequentialGroup()
                .addContainerGap(384, Short.MAX_VALUE)
                .addComponent(labCreate, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(labJoin, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );
        paNorthLayout.setVerticalGroup(
            paNorthLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(paNorthLayout.createSequentialGroup()
                .addGroup(paNorthLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(paNorthLayout.createSequentialGroup()
                        .addGap(4, 4, 4)
                        .addComponent(labCreate, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                    .addGroup(paNorthLayout.createSequentialGroup()
                        .addGap(8, 8, 8)
                        .addComponent(labJoin, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)))
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        add(paNorth, java.awt.BorderLayout.PAGE_START);

        spaCenter.setBorder(null);
        // With no horizontal scrolling, paQun is held to the viewport width and rows never scroll
        // sideways.
        spaCenter.setHorizontalScrollBarPolicy(javax.swing.ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);

        spaCenter.setViewportView(paQun);

        add(spaCenter, java.awt.BorderLayout.CENTER);
    }// </editor-fold>//GEN-END:initComponents
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private com.dortavo.jsxx.swing.pub.custom.ButtonLabel labCreate;
    private com.dortavo.jsxx.swing.pub.custom.ButtonLabel labJoin;
    private javax.swing.JPanel paNorth;
    private javax.swing.JPanel paQun;
    private javax.swing.JScrollPane spaCenter;
    // End of variables declaration//GEN-END:variables
}
