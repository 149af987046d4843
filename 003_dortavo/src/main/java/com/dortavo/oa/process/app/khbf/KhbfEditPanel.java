/*
 * Extends the generic process edit panel so that, after the base init builds the form, the field
 * coded xmbh becomes a combo box of xmbh values. Those values come from the current user's
 * instances of a second process, whose id is read from the client parameter CustomerProfilePid.
 * The instances are fetched through OAService on the calling thread.
 */
package com.dortavo.oa.process.app.khbf;

import com.dortavo.jsxx.swing.pub.Asserts;
import com.dortavo.jsxx.swing.pub.Log;
import com.dortavo.jsxx.swing.pub.LoginUser;
import com.dortavo.oa.im.entity.FormVal;
import com.dortavo.oa.im.entity.OAProcess;
import com.dortavo.oa.im.entity.OAProcessInst;
import com.dortavo.oa.im.service.OAService;
import com.dortavo.oa.swing.process.PEditPanel;
import com.dortavo.oa.swing.process.field.ComboBoxPanel;

import eb.client.ClientFactory;
import eb.client.ParamProviderFactory;
import eb.dao.DataAccessException;

import java.util.List;
import java.util.logging.Level;

import javax.swing.JComboBox;
import javax.swing.JFrame;

/**
 * 客户拜访单编辑面板
 */
public class KhbfEditPanel extends PEditPanel {

    public KhbfEditPanel(JFrame parentFrame, OAProcess process,
            OAProcessInst inst, short type) {
        super(parentFrame, process, inst, type);

        Asserts.warnIfNotEDT();
    }

    @Override
    public void init() {
        Asserts.warnIfNotEDT();

        super.init();

        // 填充‘项目名称’下拉列表
        ComboBoxPanel fp = (ComboBoxPanel) findFieldPanel("xmbh");
        // Nothing is loaded when the form has no panel with code xmbh.
        if (fp != null) {
            JComboBox cb = fp.getInputComponent();

            OAService s = ClientFactory.createService(OAService.class);
            String userid = LoginUser.getLowerCaseUserid();
            String processId = ParamProviderFactory.getParamProvider().
                    getValue("CustomerProfilePid");

            // 从客户档案实例中读取项目
            try {
                List<OAProcessInst> list
                        = s.listProcessInst(userid, null, processId, System.currentTimeMillis(), 2000);
                // Items are cleared only after the fetch succeeds, so on a DataAccessException the
                // combo keeps whatever super.init put there and the error is only logged.
                cb.removeAllItems();
                for (OAProcessInst it : list) {
                    String get = new FormVal(it.getFormval()).getMap().get("xmbh");
                    // Null or empty values are skipped, and equal values from several instances
                    // are each added, so one project can appear more than once.
                    if (get != null && !get.isEmpty()) {
                        fp.getInputComponent().addItem(get);
                    }
                }
            } catch (DataAccessException ex) {
                Log.L.log(Level.SEVERE, null, ex);
            }
        }
    }
}
