/*
 * Static helpers for the OA client. They read the notice process id from parameters, test whether
 * a group message comes from the OA group, and resolve a step message to its process through the
 * process cache, falling back to the server when the step carries no type id. They also build a
 * placeholder process, turn stored field values into display text, and test whether a user is a
 * handler of an instance through its SubProvider.
 */
package com.dortavo.oa.swing.pub.util;

import com.dortavo.jsxx.imc.IMManager;
import com.dortavo.jsxx.imc.QunMsg;
import com.dortavo.jsxx.imc.msg.NrOAStep;
import com.dortavo.jsxx.swing.pub.Log;
import com.dortavo.jsxx.swing.pub.util.CommonUtils;
import com.dortavo.oa.im.OAUtils;
import com.dortavo.oa.im.entity.Field;
import com.dortavo.oa.im.entity.OAProcess;
import com.dortavo.oa.im.entity.OAProcessInst;
import com.dortavo.oa.im.service.OAService;
import com.dortavo.oa.swing.im.SubProvider;
import com.dortavo.oa.swing.im.SubProviders;
import com.dortavo.oa.swing.process.cache.OAProcessCache;

import eb.client.ClientFactory;
import eb.client.ParamProviderFactory;
import eb.dao.DataAccessException;

import java.util.Collection;
import java.util.logging.Level;

public class OAUtils2 {    
    /**
     * 行政通知
     * @return 
     */
    public static String getGGPid() {
        // The value comes from the "NoticePid" parameter of the shared parameter provider.
        return ParamProviderFactory.getParamProvider().getValue("NoticePid");
    }

    /**
     * 判断群消息是否来自于行政通知群
     *
     * @param qMsg
     * @return
     */
    public static boolean fromOAQun(QunMsg qMsg) {
        String oaQid = IMManager.getInstance().getOAQid();
        // The comparison ignores case. When no OA group id is known, the result is false.
        return oaQid != null
                && oaQid.equalsIgnoreCase(qMsg.getQunId());
    }

    /**
     * 通过步骤信息查找过程
     * @param nos
     * @return 
     */
    public static OAProcess findOAProcess(NrOAStep nos) {
        if (nos == null) {
            return null;
        }
        String pid = nos.getTypeId();
        // A step without a type id is resolved through its instance on the server. If that lookup
        // fails or finds nothing, pid stays null or empty, and that value is used for the cache
        // lookup.
        if (pid == null 
                || pid.isEmpty()) {
            String instId = nos.getInstId();
            try {
                OAService oaService = ClientFactory.createService(OAService.class);
                OAProcessInst inst = oaService.getProcessInst(instId);
                if (inst != null) {
                    pid = inst.getPid();
                }
            } catch (DataAccessException ex) {
                Log.L.log(Level.SEVERE, null, ex);
            }
        }
        return OAProcessCache.cache.get(pid);
    }

    /**
     * 创建一个默认空的过程
     *
     * @return
     */
    public static OAProcess createEmptyOAProcess() {
        // A placeholder with id and name "-" and an empty two-column form.
        OAProcess oap = new OAProcess();
        oap.setId("-");
        oap.setMc("-");
        oap.setForm("<form cols=\"2\" title=\"通知\"></form>");
        return oap;
    }

    public static OAUtils.UserNameGetter createUserNameGetter() {
        return new OAUtils.UserNameGetter() {
            @Override
            public String getNameById(String userid) {
                return CommonUtils.getUserName(userid, "我");
            }
        };
    }

    /**
     * A null value gives "". When the field has a cbstr, that list decides the result and the "fs"
     * branch is never tried.
     */
    public static String getDisplayValue(Field field, String value) {
        if (value == null) {
            return "";
        }
        String cbstr = field.getCbstr();
        if (cbstr != null) {
            // cbstr holds comma-separated key:value pairs split at the first colon, so labels may
            // contain colons. For "1:Yes,2:No" and value "2" the result is "No". Keys match
            // ignoring case, items without a colon are skipped, and no match falls through to the
            // raw value.
            String[] items = cbstr.split(",");
            for (String item : items) {
                int idx = item.indexOf(":");
                if (idx >= 0) {
                    String k = item.substring(0, idx);
                    String v = item.substring(idx + 1, item.length());
                    if (k.equalsIgnoreCase(value)) {
                        return v;
                    }
                }
            }
        }//附件  
        else if ("fs".equalsIgnoreCase(field.getTy())) {
            StringBuilder b = new StringBuilder();
            // Attachments are "|"-separated entries of the form name:rest. For "a.doc:x|b.pdf:y"
            // the result is "a.doc\n\rb.pdf". Entries without a colon are dropped.
            String[] exps = value.split("\\|");

            for (String exp : exps) {
                if (exp.contains(":")) {
                    if (b.length() > 0) {
                        b.append("\n\r");
                    }

                    String fileName = exp.substring(0, exp.indexOf(":"));
                    b.append(fileName);
                }
            }
            return b.toString();
        }

        return value;
    }

    /**
     * 判断是否处理人
     * @param nos
     * @param userid
     * @return 
     */
    public static boolean isXgr(NrOAStep nos, String userid) {
        // The SubProvider is chosen by the step's type id. When there is none, the result is
        // false. Otherwise the user id is matched, ignoring case, against the handler ids the
        // provider returns for the instance.
        String typeId = nos.getTypeId();
        SubProvider sp = SubProviders.getInstance().get(typeId);
        if (sp == null) {
            return false;           
        } else {
            Collection<String> xgrs = sp.getXgrs(nos.getInstId());
            boolean find = false;
            for(String xgr : xgrs){
                if(userid.equalsIgnoreCase(xgr)){
                    find = true;
                    break;
                }
            }
            return find;
        }
    }
    
}
