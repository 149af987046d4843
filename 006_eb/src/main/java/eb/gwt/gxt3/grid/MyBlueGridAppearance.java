/*
 * Blue-theme grid appearance whose row and cell lookups climb from an event target to the nearest
 * ancestor carrying the theme's row or cell style class.
 */
package eb.gwt.gxt3.grid;

import com.google.gwt.dom.client.Element;
import com.sencha.gxt.core.client.dom.XElement;
import com.sencha.gxt.theme.blue.client.grid.BlueGridAppearance;

/**
 * Looks up row and cell elements through at most 24 parent levels.
 */
public class MyBlueGridAppearance extends BlueGridAppearance {

    @Override
    public Element findRow(Element elem) {
      // Nodes that are not elements, such as text, yield null, meaning no row or cell was hit.
      if (Element.is(elem)) {
        return elem.<XElement> cast().findParentElement(
            "." + style.row(), 24);
      }
      return null;
    }

    @Override
    public Element findCell(Element elem) {
      if (Element.is(elem)) {
        return elem.<XElement> cast().findParentElement(
            "." + style.cell(), 24);
      }
      return null;
    }
}
