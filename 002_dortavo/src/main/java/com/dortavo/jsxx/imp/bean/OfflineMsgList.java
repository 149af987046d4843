/*
 * A list of OfflineMsg that also carries a long time value, fixed when the list is built and never
 * changed afterwards.
 */
package com.dortavo.jsxx.imp.bean;

import eb.io.Serializable;

import java.util.ArrayList;
import java.util.Collection;

@SuppressWarnings("serial")
public class OfflineMsgList extends ArrayList<OfflineMsg> implements Serializable {
    public static final long serialVersionUID = 1L;
    
    private final long time;
    
    public OfflineMsgList(long time) {
        this.time = time;
    }

    /**
     * Copies the elements of c into the new list; the time value is stored as given.
     */
    public OfflineMsgList(long time, Collection<? extends OfflineMsg> c) {
        super(c);
        this.time = time;
    }

    public long getTime() {
        return time;
    }

}
