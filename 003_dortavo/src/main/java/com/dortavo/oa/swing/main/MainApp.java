/*
 * Starts the desktop client by loading the ping manager, installing an OAAppProvider on the IM
 * manager and running the shared startup with the command-line arguments. It then adds a login
 * listener. On a successful login, each process in OAProcessCache is wrapped in a ProcessProvider
 * and registered with SubProviders. Each provider answers related-person lookups for one process's
 * instances through OAService, and builds chat and message panels through that process's app,
 * obtained from OAManager.
 */
package com.dortavo.oa.swing.main;

import com.dortavo.jsxx.imc.IMManager;
import com.dortavo.jsxx.imc.ImMsg;
import com.dortavo.jsxx.swing.chat.msg.ui.MsgContentPanel;
import com.dortavo.jsxx.swing.chat.ui.QunChatPanel;
import com.dortavo.jsxx.swing.main.Startup;
import com.dortavo.jsxx.swing.pub.App;
import com.dortavo.jsxx.swing.pub.Asserts;
import com.dortavo.jsxx.swing.pub.Log;
import com.dortavo.oa.im.OAUtils;
import com.dortavo.oa.im.entity.OAProcess;
import com.dortavo.oa.im.entity.OAProcessInst;
import com.dortavo.oa.im.service.OAService;
import com.dortavo.oa.swing.im.OAAppProvider;
import com.dortavo.oa.swing.im.SubProvider;
import com.dortavo.oa.swing.im.SubProviders;
import com.dortavo.oa.swing.process.cache.OAProcessCache;
import com.dortavo.oa.swing.pub.OAManager;

import eb.client.ClientFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.logging.Level;

public class MainApp {
    public static void main(String[] args) {
        IMManager.loadPingManager();
        IMManager.getInstance().setAppProvider(new OAAppProvider());
        Startup.start(args);

        // Sub-provider registration runs only from the login callback, not during startup.
        prepareRegistSubProviders();
    }


    private static void prepareRegistSubProviders() {
        App.getInstance().addAppLoginListener(new App.AppLoginListener() {
            @Override
            public void loginSccessful() {
                registSubProviders();
            }
        });
    }

    private static void registSubProviders() {
        // Iterates over a copy of the cache values, so changes to the cache during registration do
        // not disturb the loop.
        for (OAProcess p : new ArrayList<>(OAProcessCache.cache.values())) {
            SubProviders.getInstance().regist(new ProcessProvider(p));
        }
    }

    /**
     * Adapts one OAProcess to SubProvider; its id is the process id.
     */
    private static class ProcessProvider implements SubProvider {
        private final OAProcess p;

        public ProcessProvider(OAProcess p) {
            this.p = p;
        }

        @Override
        public String getId() {
            return p.getId();
        }

        @Override
        public Collection<String> getXgrs(String instId) {
            OAProcessInst inst = null;
            try {
                OAService s = ClientFactory.createService(OAService.class);
                inst = s.getProcessInst(instId);
            } catch (Exception ex) {
                Log.L.log(Level.SEVERE, null, ex);
            }
            return inst != null ? OAUtils.getXgrList(inst) : Collections.EMPTY_LIST;
        }

        @Override
        public List<Collection<String>> getXgrsList(List<String> instIdList) {
            List<Collection<String>> list = new ArrayList<>();
            for (String instid : instIdList) {
                list.add(
                        getXgrs(instid)
                );
            }
            return list;
        }

        @Override
        public QunChatPanel createChatPanel(String instId) {
            // Expects the Swing event dispatch thread, as does createMsgContentPanel below.
            Asserts.warnIfNotEDT();

            return OAManager.getPApp(p).createChatPanel(instId);
        }

        @Override
        public MsgContentPanel createMsgContentPanel(ImMsg imMsg, MsgContentPanel.ReadyForSendCallback callback) {
            Asserts.warnIfNotEDT();

            return OAManager.getPApp(p).createMsgContentPanel(imMsg, callback);
        }
    }
}
