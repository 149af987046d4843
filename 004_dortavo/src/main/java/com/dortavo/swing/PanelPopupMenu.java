/*
 * Wraps a component in a transparent, non-focusable popup menu whose BorderLayout makes that
 * component fill the popup.
 */
package com.dortavo.swing;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JPopupMenu;

public class PanelPopupMenu extends JPopupMenu {
   protected Component paPopupPanel = null;
   
   public PanelPopupMenu() {
      init();
   }

   public PanelPopupMenu(Component paPopupPanel) {
      init();
      setPopupPanel(paPopupPanel);
   }
   private void init(){
      setLayout(new BorderLayout());
      setOpaque(false);
      setFocusable(false);
      setDoubleBuffered(true);
   }

   /**
    * Calling this again adds the new component at CENTER without removing the earlier one; the
    * field tracks only the latest.
    */
   public void setPopupPanel(Component paPopupPanel) { 
      this.paPopupPanel = paPopupPanel;
      add(paPopupPanel,BorderLayout.CENTER);
   }

}
