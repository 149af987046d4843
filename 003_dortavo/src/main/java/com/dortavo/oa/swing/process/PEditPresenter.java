/*
 * Builds an OA process instance from the edit panel's form values and either submits it as a new
 * request or saves it as an update, then posts notices to the OA group chat. Each public entry
 * point reads the panel's approver and participant lists and field values on the calling thread,
 * then runs the service call in the background through BG.invoke. After the service call succeeds,
 * a step on the Swing event thread builds the step message, sends it, and then sends one
 * attachment message per newly added file. A DataAccessException from the service is logged and
 * shown as a failure, and the panel stays open.
 */
package com.dortavo.oa.swing.process;

import com.dortavo.jsxx.imc.IMManager;
import com.dortavo.jsxx.imc.ImMsg;
import com.dortavo.jsxx.imc.QunMsg;
import com.dortavo.jsxx.imc.bean.IM_Qun;
import com.dortavo.jsxx.imc.msg.MsgParse;
import com.dortavo.jsxx.imc.msg.NrFile;
import com.dortavo.jsxx.imc.msg.NrOAStep;
import com.dortavo.jsxx.swing.chat.ui.ChatFrame;
import com.dortavo.jsxx.swing.pub.AbstractPresenter;
import com.dortavo.jsxx.swing.pub.Asserts;
import com.dortavo.jsxx.swing.pub.BG;
import com.dortavo.jsxx.swing.pub.Log;
import com.dortavo.jsxx.swing.pub.LoginUser;
import com.dortavo.jsxx.swing.pub.cache.FriendCache;
import com.dortavo.jsxx.swing.pub.util.ImUtils;
import com.dortavo.oa.im.OAUtils;
import com.dortavo.oa.im.entity.Field;
import com.dortavo.oa.im.entity.Form;
import com.dortavo.oa.im.entity.OAProcess;
import com.dortavo.oa.im.entity.OAProcessInst;
import com.dortavo.oa.im.entity.OAProcessInstFlow;
import com.dortavo.oa.im.service.OAService;
import com.dortavo.oa.swing.pub.OAManager;
import com.dortavo.oa.swing.pub.util.OAUtils2;

import eb.client.ClientFactory;
import eb.dao.DataAccessException;

import java.sql.Timestamp;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import javax.swing.SwingUtilities;

import org.jivesoftware.smack.packet.Message;

public class PEditPresenter extends AbstractPresenter<PEditPanel> {
    
    public PEditPresenter(PEditPanel view) {
        super(view);
    }
    
    /**
     * Entry point for creating a new instance; passes the submit button to BG.invoke together with
     * the task.
     */
    public void asynSubmit() {
        Asserts.warnIfNotEDT();
        // Read the view's inputs here on the calling thread; the background task only gets these
        // final copies and does not touch the widgets.
        final List<String> spridList=view.getSprIdList();
        final List<String> cyridList=view.getCyrIdList();
        final Map<Field, String> paramMap=view.getParamMap();
        BG.invoke(new Runnable(){
            @Override
            public void run() {
                submit(spridList,cyridList,paramMap);
            }
        },view.getBtSubmit());
    }
    
    
    
    private void submit(List<String> spridList,List<String> cyridList,Map<Field, String> paramMap) {
        try {
            final OAProcessInst inst = buildInst(paramMap);
            // The service returns the flow records it created; the new instance id is copied from
            // the first one, so a successful call must return at least one flow.
            final List<OAProcessInstFlow> flowList = ClientFactory.createService(OAService.class)
                    .requestProcess(inst, spridList, cyridList);
            inst.setId(flowList.get(0).getPiid());
            inst.getFlowList().addAll(flowList);
            // Listeners are notified before any chat message is sent, and still from the
            // background thread.
            OAManager.fireAfterCreated(inst);
            // Message building and sending touch Swing components, so they are moved to the event
            // thread.
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    try {
                        OAProcess p = view.getProcess();
                        OAUtils.UserNameGetter nameGetter=OAUtils2.createUserNameGetter();
                        MsgParse parse = OAUtils.genMsgForCreate(p, inst, flowList,nameGetter);
                        PEditPresenter.this.sendProcessMsg(parse);
                        // A null old instance makes every file entry count as new, so all
                        // attachments of a new request are posted.
                        sendProcessFileMsg(inst,null);
                    }finally{
                        // The panel is hidden even if building or sending a message throws.
                        view.setVisible(false);
                    }
                }
            });
        } catch (DataAccessException ex) {
            Log.L.log(Level.SEVERE, null, ex);
            showFailed();
        }
    }

    private OAProcessInst buildInst(Map<Field, String> paramMap) {
        OAProcess process = view.getProcess();
        String sqr = LoginUser.getLowerCaseUserid();
        String sqrXm = FriendCache.cache.getFriend(sqr).getXm();
        OAProcessInst inst = new OAProcessInst();
        inst.setPid(process.getId());
        Timestamp cjsj = new Timestamp(System.currentTimeMillis());
        // The display name joins applicant name and process name, e.g. applicant A and process B
        // give "A[B]".
        inst.setMc(sqrXm + "[" + process.getMc() + "]");
        inst.setCjsj(cjsj);
        inst.setCjr(sqr);
        inst.setFormval(buildFormval(paramMap));
        return inst;
    }

    /**
     * Serializes the values as <form><field code="...">value</field>...</form> in the map's
     * iteration order; e.g. code amt with value 5<6 gives <field code="amt">5&lt;6</field>.
     */
    private String buildFormval(Map<Field, String> paramMap) {
        StringBuilder b = new StringBuilder();
        b.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
        b.append("<form>");
        Map<Field, String> map = paramMap;
        for (Map.Entry<Field, String> entry : map.entrySet()) {
            String code=entry.getKey().getCode();
            String val = entry.getValue();
            b.append("<field code=\"").append(escapeXml(code)).append("\">").append(escapeXml(val)).append("</field>");
        }
        b.append("</form>");
        return b.toString();
    }

    /**
     * Replaces the five XML special characters with entities, e.g. a<b&"c" becomes
     * a&lt;b&amp;&quot;c&quot;. A null input returns null, which StringBuilder.append then writes
     * as the text "null".
     */
    private static String escapeXml(String s) {
        if (s == null) {
            return null;
        }
        StringBuilder out = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '&': out.append("&amp;"); break;
                case '<': out.append("&lt;"); break;
                case '>': out.append("&gt;"); break;
                case '"': out.append("&quot;"); break;
                case '\'': out.append("&apos;"); break;
                default: out.append(c);
            }
        }
        return out.toString();
    }

    /**
     * Activates the OA group chat for the step found in the parsed message, and appends and sends
     * the message there.
     */
    private void sendProcessMsg(MsgParse parse) {
        IM_Qun pQun=IMManager.getInstance().getOAQun();
        NrOAStep nos = OAUtils.findNrOAStep(parse);
      
        ChatFrame.getInstance().activeChat(pQun, nos).
               appendAndSendMsg(parse);
    }

    /**
     * Entry point for saving an edited instance. Unlike asynSubmit, it passes no button to
     * BG.invoke and does not check the thread.
     */
    public void asynModify() {
        final Map<Field, String> paramMap = view.getParamMap();
        final List<String>sprIdList=view.getSprIdList();
        final List<String>cyrIdList=view.getCyrIdList();
        
        BG.invoke(new Runnable() {
            @Override
            public void run() {
                modify(paramMap,sprIdList,cyrIdList);
            }
        });
    }
    
    private void modify(Map<Field, String> paramMap,List<String> sprList,List<String> cyrList){
        OAService s=ClientFactory.createService(OAService.class);
        try {
            // The instance is the view's own object, so the new form value and the new flows are
            // written into it directly.
            final OAProcessInst inst=view.getInst();
            inst.setFormval(buildFormval(paramMap));
            // The stored copy is fetched before the update, so its form values still hold the old
            // attachment list for the diff in sendProcessFileMsg.
            final OAProcessInst oldInst=s.getProcessInst(inst.getId());
            final List<OAProcessInstFlow> newFlowList=s.updateProcessInst(inst, sprList, cyrList);
            inst.getFlowList().addAll(newFlowList);
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    OAUtils.UserNameGetter nameGetter=OAUtils2.createUserNameGetter();
                    MsgParse parse = OAUtils.genMsgForUpdate(view.getProcess(), inst,newFlowList,nameGetter);
                    PEditPresenter.this.sendProcessMsg(parse);
                    // Only files that the old form value did not already hold are posted.
                    sendProcessFileMsg(inst,oldInst);
                    view.setVisible(false);
                }
            });
        } catch (DataAccessException ex) {
            Log.L.log(Level.SEVERE, null, ex);
            showFailed();
        }
        
        
    }

    /**
     * For each field of type "fs", sends a message for every "name:objid" entry in the new value
     * that is missing from the old value of the same field.
     */
    private void sendProcessFileMsg(OAProcessInst inst,OAProcessInst oldInst) {
        Map<String, String> paramMap = OAUtils.parseFormVal(inst.getFormval());
        final Map<String, String> oldParamMap;
        if(oldInst==null){
            // An empty old map leaves oldExps null, so every valid entry is sent.
            oldParamMap=Collections.EMPTY_MAP;
        }else{
            oldParamMap=OAUtils.parseFormVal(oldInst.getFormval());
        }
        Form from = OAUtils.parseForm(view.getProcess().getForm());
        List<Field> fields = from.getFieldList();
        for(Field field:fields){
            boolean isFiles = "fs".equalsIgnoreCase(field.getTy());
            if(!isFiles)continue;
            String code=field.getCode();
            // The new value is looked up by exact code, but the old value below matches keys
            // ignoring case; if several old keys match, the last non-empty one wins.
            String expString=paramMap.get(code);
            boolean noFile=expString==null||expString.isEmpty();
            if(noFile)continue;
            String []oldExps=null;
            for(String key:oldParamMap.keySet()){
                if(key.equalsIgnoreCase(code)){
                    String oldExpString=oldParamMap.get(key);
                    if(oldExpString!=null&&!oldExpString.isEmpty()){
                        oldExps=oldExpString.split("\\|");
                    }
                }
            }
            // each entry has the form "fileName:objid"
            String []exps=expString.split("\\|");
            for(String exp:exps){
                int idx=exp.indexOf(":");
                // Entries whose colon is missing, first or last are skipped; e.g. "a.doc:12" has
                // idx 5 and length 8 and passes, ":12" has idx 0, and "a.doc:" has idx 5 with
                // length 6 (6 > 5).
                if(idx<1||idx+1>exp.length()-1)continue;
                boolean exist=false;
                if(oldExps!=null){
                    for(String oldExp:oldExps){
                        // An entry counts as already sent only if the whole "name:objid" text
                        // matches, ignoring case.
                        if(oldExp.equalsIgnoreCase(exp)){
                            exist=true;
                            break;
                        }
                    }
                }
                if(exist)continue;
                String fileName=exp.substring(0,idx);
                String objid=exp.substring(idx+1); 
                // Each file goes out as its own message that holds the file content and a step
                // content for the instance.
                MsgParse parse=new MsgParse();
                
                NrFile nrFile=new NrFile(objid);
                nrFile.setDesc(fileName);
                parse.add(nrFile);
                NrOAStep nos = OAUtils.genNrOAStep(inst, null);
                parse.add(nos);
                sendProcessFileMsg(parse);
            }
        }
    }

    /**
     * Sends the message body straight to the group through IMManager and then only appends a local
     * copy to the chat window, so the message is not sent twice.
     */
    private void sendProcessFileMsg(MsgParse parse) {
        IM_Qun pQun=IMManager.getInstance().getOAQun();
        NrOAStep nos = OAUtils.findNrOAStep(parse);
          
        try {
            Message msg=ImUtils.createQunMessage(pQun.getQid(), parse.getBody());
            IMManager.getInstance().sendMessage(msg);
            ImMsg imMsg=new QunMsg();
            imMsg.setFrom(LoginUser.getLowerCaseUserid());
            imMsg.setContent(parse.getBody());
            // The local copy's id and send time both come from the clock, read twice, so they can
            // differ by a millisecond.
            imMsg.setId(System.currentTimeMillis()+"");
            imMsg.setSendTime(System.currentTimeMillis());
            ChatFrame.getInstance().activeChat(pQun, nos).
                    appendMsg(imMsg);
        } catch (Exception ex) {
            showFailed("附件发送失败");
            Log.L.log(Level.SEVERE, null, ex);
        }
    }

    
}
