/*
 * Exposes an id, the getLable text and a chat type for a chosen entry.
 */
package com.dortavo.jsxx.swing.pub;

public interface ChoosedItem {

    String getId();

    String getLable();

    Enums.ChatType getType();
}
