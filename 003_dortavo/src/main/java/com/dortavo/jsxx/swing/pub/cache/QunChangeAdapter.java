/*
 * No-op implementation of each QunChangeListener method, so a listener can extend it and override
 * only the events it needs.
 */
package com.dortavo.jsxx.swing.pub.cache;

/**
 * QunChangeListener的空实现.
 */
public class QunChangeAdapter implements QunChangeListener {
    @Override
    public void onAdded(String qid) {
    }

    @Override
    public void onRemoved(String qid) {
    }

    @Override
    public void onModified(String qid) {
    }

    @Override
    public void onMemberChanged(String qid) {
    }
}
