/*
 * Immutable record of one pending tray notice: its source type, its friend or group id (a creation
 * time for push) and its message.
 */
package com.dortavo.jsxx.swing.tray;

import com.dortavo.jsxx.imc.ImMsg;

public class TrayNotice {

    public enum Type {

        friend, qun, push
    }
    
    private final String id;
    private final Type type;
    /**
     * Null for push notices; for friend and group sources it is the message that first created the
     * notice.
     */
    private final ImMsg imMsg;

    public TrayNotice(Type type, String id, ImMsg imMsg) {
        this.type = type;
        this.id = id;
        this.imMsg = imMsg;
    }

    public String getId() {
        return id;
    }

    public Type getType() {
        return type;
    }

    public ImMsg getImMsg() {
        return imMsg;
    }

}
