/*
 * Builds a presence from local state for a user: an available or unavailable Smack presence whose
 * sender is the user's JID, tagged with the current provider's app id, which must be set before
 * construction.
 */
package com.dortavo.jsxx.imc;

import com.dortavo.jsxx.swing.pub.util.ImUtils;

public class LocalPresence extends Presence {

    public LocalPresence(String userid, boolean available) {
        super(IMManager.getInstance().getAppProvider().getAppId(), createJivePresence(userid, available));
    }

    private static org.jivesoftware.smack.packet.Presence createJivePresence(String userid, boolean available) {
        org.jivesoftware.smack.packet.Presence jivePresence = new org.jivesoftware.smack.packet.Presence(available ? org.jivesoftware.smack.packet.Presence.Type.available : org.jivesoftware.smack.packet.Presence.Type.unavailable);
        jivePresence.setFrom(ImUtils.genJID(userid));
        return jivePresence;
    }
}
