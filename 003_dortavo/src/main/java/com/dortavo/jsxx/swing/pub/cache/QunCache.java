/*
 * Holds the groups the current user belongs to, loaded through the shared base cache by listing
 * the user's groups together with their members.
 */
package com.dortavo.jsxx.swing.pub.cache;

import com.dortavo.jsxx.imc.bean.IM_Qun;
import com.dortavo.jsxx.imc.service.IMCQunService;

import java.util.List;

/**
 * 当前用户所在的群.
 */
public class QunCache extends AbstractQunCache {
    private static final long serialVersionUID = 1L;

    public static final QunCache cache = new QunCache();

    public QunCache() {
        super("QunCache");
    }

    @Override
    protected List<IM_Qun> load(IMCQunService service, String userid) throws Exception {
        return service.listQun(userid, true);//群聊面板要列出成员
    }
}
