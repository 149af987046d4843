/*
 * Registers one listener twice on QunCache, fires events, and checks what it received. Only the
 * added and member-changed events reach it, each once. A modify event, DiscCache's own added event
 * and anything after removal do not reach it.
 */
package com.dortavo.jsxx.swing.pub.cache;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class QunCacheTest {

    @Test
    public void changeEventsReachRegisteredListenersOnly() {
        final List<String> events = new ArrayList<String>();
        QunChangeListener l = new QunChangeAdapter() {
            @Override
            public void onAdded(String qid) {
                events.add("added " + qid);
            }

            @Override
            public void onRemoved(String qid) {
                events.add("removed " + qid);
            }

            @Override
            public void onMemberChanged(String qid) {
                events.add("member " + qid);
            }
        };
        QunCache.cache.addQunChangeListener(l);
        // The second registration of the same listener does not double delivery: each event shows
        // up once.
        QunCache.cache.addQunChangeListener(l);
        QunCache.cache.onFireQunAdded("q1");
        QunCache.cache.onFireMemberChanged("q1");
        QunCache.cache.onFireModified("q1");
        // DiscCache is a separate cache; a listener on QunCache hears nothing from it.
        DiscCache.cache.onFireQunAdded("d1");
        QunCache.cache.removeQunChangeListener(l);
        QunCache.cache.onFireQunRemoved("q1");

        List<String> expected = new ArrayList<String>();
        expected.add("added q1");
        expected.add("member q1");
        assertEquals(expected, events);
    }
}
