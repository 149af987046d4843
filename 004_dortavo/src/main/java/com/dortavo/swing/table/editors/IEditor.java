/*
 * Lets callers reach the inner component that receives input inside an editor.
 */
package com.dortavo.swing.table.editors;

import java.awt.Component;

public interface IEditor
{
    public Component getEditorComponent();
}
