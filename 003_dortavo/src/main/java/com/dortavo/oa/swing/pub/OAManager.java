/*
 * Keeps two process-wide registries shared by all callers. One is a list of listeners that are
 * told when a process instance is created and in afterSp. The other is a cache holding one PApp
 * per process id, built by reflection from the process's class name. The listener list is guarded
 * by its own lock during add, remove and firing, so listeners run while that lock is held. getPApp
 * creates an app at most once per id under the map's lock.
 */
package com.dortavo.oa.swing.pub;

import com.dortavo.jsxx.swing.pub.Log;
import com.dortavo.oa.im.entity.OAProcess;
import com.dortavo.oa.im.entity.OAProcessInst;
import com.dortavo.oa.process.app.DefaultApp;
import com.dortavo.oa.process.app.PApp;
import com.dortavo.oa.swing.process.PListener;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

public class OAManager {

    /**
     * Keyed by OAProcess id. Entries are never removed, so an id keeps its first app, including a
     * DefaultApp fallback.
     */
    private final static Map<String, PApp> pAppMap = new HashMap<>();
    private final static List<PListener> pListenerList = new ArrayList<>();

    public static void addPListener(PListener l) {
        synchronized (pListenerList) {
            pListenerList.add(l);
        }
    }

    public static void removePListener(PListener l) {
        synchronized (pListenerList) {
            pListenerList.remove(l);
        }
    }

    public static void fireAfterCreated(OAProcessInst inst) {
        synchronized (pListenerList) {
            // Listeners are called in the order they were registered.
            for (PListener l : pListenerList) {
                l.afterCreated(inst);
            }
        }
    }

    public static void fireAfterSp(OAProcessInst inst) {
        synchronized (pListenerList) {
            for (PListener l : pListenerList) {
                l.afterSp(inst);
            }
        }
    }

    public static PApp getPApp(OAProcess oap) {
        String id = oap.getId();

        synchronized (pAppMap) {
            // The check and the put share one lock, so two threads asking for the same id get the
            // same instance.
            if (!pAppMap.containsKey(id)) {
                pAppMap.put(id, createPApp(oap));
            }
        }

        return pAppMap.get(id);
    }

    private static PApp createPApp(OAProcess oap) {
        String clsApp = oap.getClsApp();
        if (clsApp != null 
                && !clsApp.isEmpty()) {
            // Every "im.app" substring is rewritten, for example "a.im.app.X" becomes
            // "a.process.app.X".
            clsApp = clsApp.replace("im.app", "process.app");
            try {
                Class c = Class.forName(clsApp);
                Class[] parameterTypes = new Class[]{OAProcess.class};
                // The class must have a public constructor taking exactly one OAProcess, and it
                // must implement PApp.
                return (PApp) c.getConstructor(parameterTypes).newInstance(oap);
            } catch (ClassNotFoundException ex) {
                Log.L.log(Level.SEVERE, null, ex);
            } catch (NoSuchMethodException ex) {
                Log.L.log(Level.SEVERE, null, ex);
            } catch (SecurityException ex) {
                Log.L.log(Level.SEVERE, null, ex);
            } catch (InstantiationException ex) {
                Log.L.log(Level.SEVERE, null, ex);
            } catch (IllegalAccessException ex) {
                Log.L.log(Level.SEVERE, null, ex);
            } catch (IllegalArgumentException ex) {
                Log.L.log(Level.SEVERE, null, ex);
            } catch (InvocationTargetException ex) {
                Log.L.log(Level.SEVERE, null, ex);
            }
        }
        // Reached when the class name is null or empty, or after any reflection failure has been
        // logged, so callers always get a non-null app.
        return new DefaultApp(oap);
    }
}
