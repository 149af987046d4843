/*
 * Builds the OA tab with an announcement strip on top, a process picker with create and view
 * buttons, and a tabbed area holding the pending, sent and approval instance lists. The
 * constructor builds the Swing tree and the tab-strip button, and init() must follow: it sets the
 * list layouts, fills the picker from OAProcessCache, asks OaTabItemPresenter to load all four
 * lists, and registers two listeners. The presenter fetches each list off the EDT, then clears the
 * matching panel and calls an append method here on the EDT. Local OA events and OA group messages
 * trigger reloads that move the affected instance to the top.
 */
package com.dortavo.oa.swing.tab;

import com.dortavo.jsxx.imc.IMManager;
import com.dortavo.jsxx.imc.QunMsg;
import com.dortavo.jsxx.imc.msg.NrOAStep;
import com.dortavo.jsxx.swing.main.ui.TabItem;
import com.dortavo.jsxx.swing.pub.AbstractView;
import com.dortavo.jsxx.swing.pub.Asserts;
import com.dortavo.jsxx.swing.pub.BG;
import com.dortavo.jsxx.swing.pub.Colors;
import com.dortavo.jsxx.swing.pub.ImMsgAdapter;
import com.dortavo.jsxx.swing.pub.ImageIcons;
import com.dortavo.jsxx.swing.pub.Log;
import com.dortavo.jsxx.swing.pub.LoginUser;
import com.dortavo.jsxx.swing.pub.MessageManager;
import com.dortavo.jsxx.swing.pub.StyleManager;
import com.dortavo.jsxx.swing.pub.custom.ContentTabPanel;
import com.dortavo.jsxx.swing.pub.custom.SelectionListener;
import com.dortavo.jsxx.swing.pub.custom.VerticalFlowLayout;
import com.dortavo.oa.im.OAUtils;
import com.dortavo.oa.im.entity.OAProcess;
import com.dortavo.oa.im.entity.OAProcessInst;
import com.dortavo.oa.im.entity.OAProcessInstFlow;
import com.dortavo.oa.im.service.OAService;
import com.dortavo.oa.swing.process.PAdapter;
import com.dortavo.oa.swing.process.PEditPanel;
import com.dortavo.oa.swing.process.PListPanel;
import com.dortavo.oa.swing.process.cache.OAProcessCache;
import com.dortavo.oa.swing.pub.OAManager;
import com.dortavo.oa.swing.pub.util.OAUtils2;

import eb.cache.CacheException;
import eb.client.ClientFactory;
import eb.dao.DataAccessException;

import java.awt.Component;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

import javax.swing.JComboBox;
import javax.swing.JPanel;

public class OaTabItem extends AbstractView<OaTabItemPresenter> implements TabItem {

    /**
     * Small icon button shown in the main window's tab strip, returned by getTabPanel(), while
     * this panel itself is the content returned by getContent().
     */
    private final ContentTabPanel ctp;

    public OaTabItem() {
        Asserts.warnIfNotEDT();
        // Creates every component field, so it must run before init(), which dereferences them.
        initComponents();
        this.ctp = new ContentTabPanel();
        this.ctp.setNormalBgImage(ImageIcons.TBA_OA.getImage());
        this.ctp.setHoverBgImage(ImageIcons.TBA_OA_HOVER.getImage());
        this.ctp.setDownBgImage(ImageIcons.TBA_OA_DOWN.getImage());
        this.ctp.setPreferredSize(new Dimension(54, 32));
        this.ctp.setToolTipText("OA");
    }

    @Override
    public void init() {
        Asserts.warnIfNotEDT();
        // The presenter is used only after super.init() has returned.
        super.init();
        this.setOpaque(false);
        // Replaces the placeholder GroupLayouts from initComponents so appended items stack top to
        // bottom, and one layout object is shared by all four list panels.
        VerticalFlowLayout vFlowLayout = new VerticalFlowLayout(0, 0, 0, true, false);
        this.paGg.setLayout(vFlowLayout);
        this.paDcl.setLayout(vFlowLayout);
        this.paSq.setLayout(vFlowLayout);
        this.paSp.setLayout(vFlowLayout);
        // Each arrow or wheel step scrolls 32 pixels in each list.
        this.spaGg.getVerticalScrollBar().setUnitIncrement(32);
        this.spaDcl.getVerticalScrollBar().setUnitIncrement(32);
        this.spaSp.getVerticalScrollBar().setUnitIncrement(32);
        this.spaSq.getVerticalScrollBar().setUnitIncrement(32);
        initProcessList();
        // A null id means nothing is moved to the top. The four loads run in the background and
        // may finish in any order.
        this.presenter.asynLoadGg(null);
        this.presenter.asynLoadDcl(null);
        this.presenter.asynLoadSq(null);
        this.presenter.asynLoadSp(null);
        // Each call adds a new listener, so init() is expected to run once per instance.
        initOAHandler();
        this.initImMsgHandler();
    }

    private void initOAHandler() {
        OAManager.addPListener(new OAAdapterHandler());
    }

    private void initImMsgHandler() {
        MessageManager.getInstance().addImMsgListener(new imMsgHandler());
    }

    /**
     * Adds items only and never clears the panel, so the presenter calls removeAll() first.
     * Instances whose process is not in OAProcessCache get no item, because createInstItem returns
     * null. The listener keeps at most one selected item in this panel: selecting one deselects
     * every other InstItem in paDcl.
     */
    public void appendDcl(List<OAProcessInst> list) {
        Asserts.warnIfNotEDT();
        for (final OAProcessInst it : list) {
            final InstItem item = this.createInstItem(it);
            if (item != null) {
                item.addSelectionListener(new SelectionListener() {

                    @Override
                    public void onSelectedChanged(boolean selected) {
                        if (selected) {
                            for (Component c : paDcl.getComponents()) {
                                if (c instanceof InstItem && c != item) {
                                    ((InstItem) c).setSelected(false, false);
                                }
                            }
                        }
                    }
                });
                paDcl.add(item);
            }
        }
        // The panel is changed outside a layout pass, so the scroll pane is validated to recompute
        // the viewport size and scroll bars.
        this.paDcl.repaint();
        this.spaDcl.validate();
    }

    /**
     * Same as appendDcl but for the sent list: items are added to paSq, and selection is exclusive
     * within that panel.
     */
    public void appendSq(List<OAProcessInst> list) {
        Asserts.warnIfNotEDT();
        for (final OAProcessInst it : list) {
            final InstItem item = this.createInstItem(it);
            if (item != null) {
                item.addSelectionListener(new SelectionListener() {

                    @Override
                    public void onSelectedChanged(boolean selected) {
                        if (selected) {
                            for (Component c : paSq.getComponents()) {
                                if (c instanceof InstItem && c != item) {
                                    ((InstItem) c).setSelected(false, false);
                                }
                            }
                        }
                    }
                });
                paSq.add(item);
            }
        }
        this.paSq.repaint();
        this.spaSq.validate();
    }

    /**
     * Unlike the instance lists, every instance gets an item here, because createGgItem never
     * returns null and does not consult the process cache.
     */
    public void appendGg(List<OAProcessInst> list) {
        Asserts.warnIfNotEDT();
        for (final OAProcessInst it : list) {
            final GgItem item = this.createGgItem(it);
            item.addSelectionListener(new SelectionListener() {

                @Override
                public void onSelectedChanged(boolean selected) {
                    if (selected) {
                        for (Component c : paGg.getComponents()) {
                            if (c instanceof GgItem && c != item) {
                                ((GgItem) c).setSelected(false, false);
                            }
                        }
                    }
                }
            });
            paGg.add(item);
        }
        this.paGg.repaint();
        this.spaGg.validate();
    }

    /**
     * Same as appendDcl but for the approval list in paSp.
     */
    public void appendSpList(List<OAProcessInst> list) {
        Asserts.warnIfNotEDT();
        for (final OAProcessInst it : list) {
            final InstItem item = this.createInstItem(it);
            if (item != null) {
                item.addSelectionListener(new SelectionListener() {

                    @Override
                    public void onSelectedChanged(boolean selected) {
                        if (selected) {
                            for (Component c : paSp.getComponents()) {
                                if (c instanceof InstItem && c != item) {
                                    ((InstItem) c).setSelected(false, false);
                                }
                            }
                        }
                    }
                });
                paSp.add(item);
            }
        }
        this.paSp.repaint();
        this.spaSp.validate();
    }

    /**
     * Looks up the process definition by the instance's pid and lets that process's app, from
     * OAManager.getPApp, build the item. A pid missing from the cache yields null. The append
     * methods call this without catching or declaring CacheException, so it is unchecked and would
     * propagate to the EDT caller.
     */
    private InstItem createInstItem(OAProcessInst it) throws CacheException {
        String pid = it.getPid();
        OAProcess oap = OAProcessCache.cache.get(pid);
        if (oap != null) {
            return OAManager.getPApp(oap).createInstItem(it);
        }
        return null;
    }

    private GgItem createGgItem(OAProcessInst inst) {
        Asserts.warnIfNotEDT();
        GgItem item = new GgItem(inst);
        item.init();
        return item;
    }

    @Override
    public ContentTabPanel getTabPanel() {
        return this.ctp;
    }

    @Override
    public JPanel getContent() {
        return this;
    }

    @Override
    protected OaTabItemPresenter createPresenter() {
        return new OaTabItemPresenter(this);
    }

    public JComboBox getCbProcess() {
        return cbProcess;
    }

    /**
     * Fills the picker in groups. TY_GG processes come first with no header, then TY_RS under a
     * header, then TY_XS under a header, then everything left over under a final header. Each
     * group is removed from the working list, so only unmatched processes remain for the last
     * group. For example, cache order [A(GG), B(other), C(RS)] gives: A, the "人事" header, C, the
     * "其它" header, B. Within a group, the order follows sequenceValues().
     */
    private void initProcessList() {
        Asserts.warnIfNotEDT();
        List<OAProcess> list = OAProcessCache.cache.sequenceValues();
        List<OAProcess> ggList = new ArrayList<OAProcess>();
        for (OAProcess it : list) {
            if (it.getTy() == OAProcess.TY_GG) {
                ggList.add(it);
            }
        }
        if (!ggList.isEmpty()) {

            for (OAProcess it : ggList) {
                cbProcess.addItem(it);
            }
            list.removeAll(ggList);
        }

        List<OAProcess> rsList = new ArrayList<OAProcess>();
        for (OAProcess it : list) {
            if (it.getTy() == OAProcess.TY_RS) {
                rsList.add(it);
            }
        }
        if (!rsList.isEmpty()) {
            // Headers are plain strings rather than OAProcess objects, so both button handlers
            // ignore them when they are selected.
            cbProcess.addItem(this.createTypeItem("人事"));
            for (OAProcess it : rsList) {
                cbProcess.addItem(it);
            }
            list.removeAll(rsList);
        }

        List<OAProcess> xsList = new ArrayList<OAProcess>();
        for (OAProcess it : list) {
            if (it.getTy() == OAProcess.TY_XS) {
                xsList.add(it);
            }
        }
        if (!xsList.isEmpty()) {
            cbProcess.addItem(this.createTypeItem("销售"));
            for (OAProcess it : xsList) {
                cbProcess.addItem(it);
            }
            list.removeAll(xsList);
        }

        if (!list.isEmpty()) {
            cbProcess.addItem(this.createTypeItem("其它"));
            for (OAProcess it : list) {
                cbProcess.addItem(it);
            }
        }

    }

    /**
     * For example, "人事" becomes " ----- 人事 ----- ".
     */
    private String createTypeItem(String name) {
        return " ----- " + name + " -----";
    }

    public JPanel getPaSp() {
        return paSp;
    }

    public JPanel getPaDcl() {
        return paDcl;
    }

    public JPanel getPaGg() {
        return paGg;
    }

    public JPanel getPaSq() {
        return paSq;
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {

        // The finished tree has spaGg at PAGE_START and paProcess in the centre. paProcess holds
        // paOpt (picker and buttons) on top and tabRecently below, with three tabs (pending, sent,
        // approval), each a scroll pane wrapping a list panel.
        spaGg = new javax.swing.JScrollPane();
        paGg = new javax.swing.JPanel();
        paProcess = new javax.swing.JPanel();
        paOpt = new javax.swing.JPanel();
        cbProcess = new javax.swing.JComboBox<Object>();
        btCreate = new javax.swing.JButton();
        btView = new javax.swing.JButton();
        tabRecently = new javax.swing.JTabbedPane();
        spaDcl = new javax.swing.JScrollPane();
        paDcl = new javax.swing.JPanel();
        spaSq = new javax.swing.JScrollPane();
        paSq = new javax.swing.JPanel();
        spaSp = new javax.swing.JScrollPane();
        paSp = new javax.swing.JPanel();

        setOpaque(false);
        setLayout(new java.awt.BorderLayout());

        spaGg.setBackground(Colors.MAIN_CONTENT_BG);
        spaGg.setBorder(javax.swing.BorderFactory.createTitledBorder("公告"));
        spaGg.setOpaque(false);
        // Width 1 is enough because BorderLayout stretches PAGE_START across the container; height
        // 105 fixes the announcement strip's height.
        spaGg.setPreferredSize(new java.awt.Dimension(1, 105));

        paGg.setBackground(Colors.MAIN_CONTENT_BG);

        spaGg.setViewportView(paGg);

        add(spaGg, java.awt.BorderLayout.PAGE_START);

        paProcess.setBorder(javax.swing.BorderFactory.createTitledBorder("流程"));
        paProcess.setOpaque(false);
        paProcess.setPreferredSize(new java.awt.Dimension(1, 340));
        paProcess.setLayout(new java.awt.BorderLayout());

        paOpt.setOpaque(false);
        paOpt.setPreferredSize(new java.awt.Dimension(1, 40));
        paOpt.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        cbProcess.setFont(StyleManager.getInstance().getDefFont());
        cbProcess.setPreferredSize(new java.awt.Dimension(170, 23));
        paOpt.add(cbProcess);

        btCreate.setFont(StyleManager.getInstance().getDefFont());
        btCreate.setText("创建");
        btCreate.setMargin(new java.awt.Insets(2, 5, 2, 5));
        btCreate.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btCreateActionPerformed(evt);
            }
        });
        paOpt.add(btCreate);

        btView.setFont(StyleManager.getInstance().getDefFont());
        btView.setText("查看");
        btView.setMargin(new java.awt.Insets(2, 5, 2, 5));
        btView.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btViewActionPerformed(evt);
            }
        });
        paOpt.add(btView);

        paProcess.add(paOpt, java.awt.BorderLayout.PAGE_START);

        spaDcl.setBorder(null);

        paDcl.setBackground(Colors.MAIN_CONTENT_BG);

        // These GroupLayouts only give the empty designer panel a size. init() replaces them with
        // the shared VerticalFlowLayout before any item is added.
        javax.swing.GroupLayout paDclLayout = new javax.swing.GroupLayout(paDcl);
        paDcl.setLayout(paDclLayout);
        paDclLayout.setHorizontalGroup(
            paDclLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 259, Short.MAX_VALUE)
        );
        paDclLayout.setVerticalGroup(
            paDclLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 303, Short.MAX_VALUE)
        );

        spaDcl.setViewportView(paDcl);

        tabRecently.addTab("待处理", spaDcl);

        spaSq.setBorder(null);
        // Horizontal scrolling is disabled for the sent and approval lists, while the pending list
        // keeps the default policy.
        spaSq.setHorizontalScrollBarPolicy(javax.swing.ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);

        paSq.setBackground(Colors.MAIN_CONTENT_BG);

        javax.swing.GroupLayout paSqLayout = new javax.swing.GroupLayout(paSq);
        paSq.setLayout(paSqLayout);
        paSqLayout.setHorizontalGroup(
            paSqLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 242, Short.MAX_VALUE)
        );
        paSqLayout.setVerticalGroup(
            paSqLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 326, Short.MAX_VALUE)
        );

        spaSq.setViewportView(paSq);

        tabRecently.addTab("已发出", spaSq);

        spaSp.setBorder(null);
        spaSp.setHorizontalScrollBarPolicy(javax.swing.ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);

        paSp.setBackground(Colors.MAIN_CONTENT_BG);

        javax.swing.GroupLayout paSpLayout = new javax.swing.GroupLayout(paSp);
        paSp.setLayout(paSpLayout);
        paSpLayout.setHorizontalGroup(
            paSpLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 242, Short.MAX_VALUE)
        );
        paSpLayout.setVerticalGroup(
            paSpLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 320, Short.MAX_VALUE)
        );

        spaSp.setViewportView(paSp);

        tabRecently.addTab("审批", spaSp);

        paProcess.add(tabRecently, java.awt.BorderLayout.CENTER);

        add(paProcess, java.awt.BorderLayout.CENTER);
    }

    /**
     * Opens the list frame for the selected process. A null selection or a group header does
     * nothing.
     */
    private void btViewActionPerformed(java.awt.event.ActionEvent evt) {
        Object item = cbProcess.getSelectedItem();
        if (item instanceof OAProcess) {
            PListPanel.showInFrame((OAProcess) item);
        }
    }

    /**
     * Opens the editor frame for a new instance of the selected process. A null selection or a
     * group header does nothing.
     */
    private void btCreateActionPerformed(java.awt.event.ActionEvent evt) {
        Object item = cbProcess.getSelectedItem();
        if (item instanceof OAProcess) {
            PEditPanel.showInFrame((OAProcess) item);
        }
    }

    private javax.swing.JButton btCreate;
    private javax.swing.JButton btView;
    private javax.swing.JComboBox<Object> cbProcess;
    private javax.swing.JPanel paDcl;
    private javax.swing.JPanel paGg;
    private javax.swing.JPanel paOpt;
    private javax.swing.JPanel paProcess;
    private javax.swing.JPanel paSp;
    private javax.swing.JPanel paSq;
    private javax.swing.JScrollPane spaDcl;
    private javax.swing.JScrollPane spaGg;
    private javax.swing.JScrollPane spaSp;
    private javax.swing.JScrollPane spaSq;
    private javax.swing.JTabbedPane tabRecently;

    /**
     * Reacts to OA events raised through OAManager in this client, reloading only the lists the
     * event can change and moving that instance to the top of each.
     */
    private class OAAdapterHandler extends PAdapter {

        @Override
        public void afterCreated(OAProcessInst inst) {
            String piid = inst.getId();
            // 刷新公告
            if(OAUtils2.getGGPid().equals(inst.getPid())){
                presenter.asynLoadGg(piid);
            }
            // 刷新已提交
            presenter.asynLoadSq(piid);
        }

        @Override
        public void afterSp(OAProcessInst inst) {
            String piid = inst.getId();
            // 刷新待处理
            presenter.asynLoadDcl(piid);
            // 刷新审批
            presenter.asynLoadSp(piid);
        }
    }
    

    /**
     * Watches chat group messages for OA step notifications. Only messages from the OA group are
     * parsed, and a step with a stepId is handled on a background thread because handling it makes
     * a remote service call.
     */
    private class imMsgHandler extends ImMsgAdapter {

        /**
         * Read once when the handler is created. If it is null, every message is ignored. Group
         * ids are compared case-insensitively.
         */
        String pQid = IMManager.getInstance().getOAQid();

        @Override
        public void qunMsgReceived(QunMsg qMsg) {
            NrOAStep nos = this.findNos(qMsg);
            if (nos != null && nos.getStepId() != null) {
                this.asynProcessNos(nos);
            }
        }

        private NrOAStep findNos(QunMsg qMsg) {
            if (pQid != null && pQid.equalsIgnoreCase(qMsg.getQunId())) {
                return OAUtils.findNrOAStep(qMsg.getContent());
            }
            return null;
        }

        private void asynProcessNos(final NrOAStep nos) {
            BG.invoke(new Runnable() {

                @Override
                public void run() {
                    processNos(nos);
                }
            });
        }

        /**
         * Fetches the instance, then reloads only the lists it affects, each with this instance
         * moved to the top. The creator's sent list, the pending and approval lists of any
         * approver in the flow, and the announcement list for the announcement process are
         * reloaded. An unknown instance id ends processing quietly. DataAccessException is logged;
         * other exceptions go to BG.
         */
        private void processNos(NrOAStep nos) {
            try {
                OAService s = ClientFactory.createService(OAService.class);
                OAProcessInst inst = s.getProcessInst(nos.getInstId());
                if (inst == null) {
                    return;
                }
                String myUserid = LoginUser.getLowerCaseUserid();
                // 如果是我创建的，则刷新创建列表
                if (LoginUser.getLowerCaseUserid().equalsIgnoreCase(inst.getCjr())) {
                    presenter.asynLoadSq(nos.getInstId());
                }

                // 是否审批人
                boolean iamSpr = false;
                List<OAProcessInstFlow> list = inst.getFlowList();
                // Stops at the first flow entry whose approver matches the current user, compared
                // case-insensitively.
                for (OAProcessInstFlow it : list) {
                    if (myUserid.equalsIgnoreCase(it.getSpr())) {
                        iamSpr = true;
                        break;
                    }
                }
                // 如果是审批人,则刷新待处理列表和审批列表
                if (iamSpr) {
                    presenter.asynLoadDcl(nos.getInstId());
                    presenter.asynLoadSp(nos.getInstId());
                }

                if(OAUtils2.getGGPid().equals(inst.getPid())){
                    presenter.asynLoadGg(nos.getInstId());
                }

            } catch (DataAccessException ex) {
                Log.L.log(Level.SEVERE, null, ex);
            }
        }
    }
}
