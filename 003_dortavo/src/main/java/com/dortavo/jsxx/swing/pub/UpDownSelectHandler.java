/*
 * Moves the selection between sibling list items with the arrow keys. On Up or Down it rebuilds
 * the item list, finds this handler's item in it by identity, and selects the neighbouring item.
 * The list comes from an ItemGetter. The container constructor supplies one that takes the
 * container's visible AbstractItem children in order, re-read on each key press so hidden items
 * are skipped.
 */
package com.dortavo.jsxx.swing.pub;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

public class UpDownSelectHandler extends KeyAdapter {

    private final AbstractItem item;
    private final ItemGetter lister;

    public UpDownSelectHandler(final Container paList, AbstractItem item) {
        this(new UpDownSelectHandler.ItemGetter() {

            @Override
            public List<AbstractItem> listItem() {
                List<AbstractItem> list = new ArrayList<AbstractItem>();
                Component[] comps = paList.getComponents();
                for (Component c : comps) {
                    if (c instanceof AbstractItem && c.isVisible()) {
                        list.add((AbstractItem) c);
                    }
                }
                return list;
            }
        }, item);
    }

    public UpDownSelectHandler(ItemGetter lister, AbstractItem item) {
        this.lister = lister;
        this.item = item;
    }

    @Override
    public void keyPressed(KeyEvent e) {
        // If the item is not in the list, for example because it is hidden, the key does nothing.
        if (e.getKeyCode() == KeyEvent.VK_DOWN) {
            List<AbstractItem> list = lister.listItem();
            for (int i = 0; i < list.size(); i++) {
                if (item == list.get(i)) {
                    selectNext(i, list);
                    return;
                }
            }

        } else if (e.getKeyCode() == KeyEvent.VK_UP) {
            List<AbstractItem> list = lister.listItem();
            for (int i = 0; i < list.size(); i++) {
                if (item == list.get(i)) {
                    selectPre(i, list);
                    return;
                }
            }
        }
    }

    /**
     * Up from the first item stays on it: index 0 gives -1, which is clamped to 0.
     */
    private void selectPre(int i, List<AbstractItem> items) {
        int preIdx = i - 1;
        if (preIdx < 0 || preIdx >= items.size()) {
            preIdx = 0;
        }
        AbstractItem ati = items.get(preIdx);
        ati.setSelected(true, true);
    }

    /**
     * Down from the last item wraps to the first: with 4 items, index 3 gives 4, which becomes 0.
     */
    private void selectNext(int i, List<AbstractItem> items) {
        int nextIdx = i + 1;
        if (nextIdx < 0 || nextIdx >= items.size()) {
            nextIdx = 0;
        }
        AbstractItem ati = items.get(nextIdx);
        ati.setSelected(true, true);
    }

    public static interface ItemGetter {

        public List<AbstractItem> listItem();
    }
}
