/*
 * Callbacks for group or discussion changes, each receiving the affected id.
 */
package com.dortavo.jsxx.swing.pub.cache;

/**
 * 群/讨论组变化的监听.
 */
public interface QunChangeListener {
    public void onAdded(String qid);

    public void onRemoved(String qid);

    public void onModified(String qid);

    public void onMemberChanged(String qid);
}
