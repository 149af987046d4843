/*
 * Table cell renderer that paints unselected rows in alternating even and odd colours. Subclasses
 * can override two hooks: valueToText for the shown text, and getColor for a per-cell background
 * that overrides both the stripe and the selection colour. Both hooks return null here, which
 * keeps the standard text and the stripe.
 */
package eb.swing;

import java.awt.Color;
import java.awt.Component;
import java.util.Hashtable;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class ColorTableCellRenderer extends DefaultTableCellRenderer {
  public static final Color DEFAULT_EVEN_COLOR = Color.WHITE; // 白
  public static final Color DEFAULT_ODD_COLOR = new Color(229, 255, 229); // 豆绿

  /**
   * Null means the matching DEFAULT constant is used; setting null again restores that default.
   */
  private Color evenColor = null;
  private Color oddColor = null;

  protected Hashtable htColor = new Hashtable();

  protected String valueToText(Object value) {
    return null;
  }

  protected void setValue(Object value) {
    // A null result falls back to the standard rendering of the value.
    String s = valueToText(value);
    if (s != null) {
      setText(s);
    } else {
      super.setValue(value);
    }
  }

  public void setEvenColor(Color color) {
    evenColor = color;
  }

  public void setOddColor(Color color) {
    oddColor = color;
  }

  public Color getEvenColor() {
    if (evenColor == null) {
      return DEFAULT_EVEN_COLOR;
    } else {
      return evenColor;
    }
  }

  public Color getOddColor() {
    if (oddColor == null) {
      return DEFAULT_ODD_COLOR;
    } else {
      return oddColor;
    }
  }

  public Color getColor(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
    return null;
  }

  public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
      int row, int column) {

    // Cells are by default rendered as a JLabel.
    super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

    // Selected cells keep the selection background set by the superclass call. Otherwise view rows
    // 0, 2, 4 get the even colour (white by default) and rows 1, 3 get the odd colour (229, 255,
    // 229).
    if (!isSelected) {
      // Alternate the background by row parity.
      if (row % 2 == 0) {
        super.setBackground(getEvenColor());
      } else {
        super.setBackground(getOddColor());
      }
    }

    // Applied to selected cells too, so a non-null colour replaces the selection highlight.
    Color cellColor = getColor(table, value, isSelected, hasFocus, row, column);
    if (cellColor != null) {
      super.setBackground(cellColor);
    }

    return this;
  }

  public ColorTableCellRenderer() {
  }

  public ColorTableCellRenderer(int align) {
    // A negative alignment keeps the label's default; SetHAlign applies the same check.
    if (align >= 0)
      setHorizontalAlignment(align);
  }

  public void SetHAlign(int align) {
    if (align >= 0)
      setHorizontalAlignment(align);
  }
}
