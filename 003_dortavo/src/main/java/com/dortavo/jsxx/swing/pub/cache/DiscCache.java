/*
 * Discussion-group variant of AbstractQunCache with one shared instance; its load asks the group
 * service for the user's discussion groups.
 */
package com.dortavo.jsxx.swing.pub.cache;

import com.dortavo.jsxx.imc.bean.IM_Qun;
import com.dortavo.jsxx.imc.service.IMCQunService;

import java.util.List;

/**
 * 当前用户所在的讨论组.
 */
public class DiscCache extends AbstractQunCache {
    private static final long serialVersionUID = 1L;

    public static final DiscCache cache = new DiscCache();

    public DiscCache() {
        super("DiscCache");
    }

    @Override
    protected List<IM_Qun> load(IMCQunService service, String userid) throws Exception {
        return service.listDiscus(userid, true);//讨论组面板要列出成员
    }
}
