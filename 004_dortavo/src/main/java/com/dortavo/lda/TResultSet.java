/*
 * Keeps a table in column-major form inside a TResultSetData and wraps it in a cursor and a
 * case-insensitive column-name index. Each column is one typed array, chosen from the column's
 * java.sql.Types code in meta, and a separate null bitmap holds one bit per cell. Static helpers
 * allocate and resize those arrays (createRows, addRow, deleteRow, the createInstance copies),
 * fill them from a Vector of TRowData, and turn them back into Vectors or 2-D arrays. They also
 * bind cells to PreparedStatement parameters and move whole tables or single values through Java
 * serialization. Instance getters and setters come by column index or by column name on the
 * current row, or by explicit row and column, and the first two resolve to the third. The cursor
 * sits at -1 after open, so next, first or last must run before any current-row accessor, and
 * several TResultSet objects can wrap one TResultSetData and see each other's changes.
 */
package com.dortavo.lda;

import com.dortavo.pub.IUnObfuscated;
import com.dortavo.pub.TErrorMsg;
import com.dortavo.pub.TPub;
import com.dortavo.pub.TRowData;

import eb.dao.DataAccessException;
import eb.dao.ResultSetData;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.math.BigDecimal;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Vector;

//导出值对象
public class TResultSet implements IUnObfuscated
{
  /**
   * Backing data read and written by every accessor; open and setMeta set it and close sets it to
   * null, after which the typed getters and setters throw code 1001 and getRowCount/getColCount
   * report 0.
   */
  private TResultSetData rs;
  /**
   * Zero-based cursor used by the accessors that take no row argument; -1 means no current row,
   * which is where open, close, empty, setMeta and a next or prior that runs off either end leave
   * it.
   */
  private int curRow;
  /**
   * Maps each column name, upper-cased, to its Integer position in meta; indexOfColumn upper-cases
   * its argument the same way, so name lookups ignore letter case.
   */
  private Hashtable idxCols=new Hashtable();
  /**
   * Stores the given data reference and parks the cursor before the first row.
   */
  public TResultSet(TResultSetData rs)
  {
    open(rs);
  }

  /**
   * Builds a new table of rowcnt rows whose cells hold Java defaults (0, false or null) and whose
   * null bits are all clear; meta must be non-null because its length is read before createRows
   * checks for null.
   */
  public static TResultSet createInstance(TFieldDef[] meta, int rowcnt) {
    TResultSetData rsd = new TResultSetData();
    rsd.meta = meta;
    rsd.colCount = meta.length;
    Object[] ret = createRows(rowcnt, meta, null);
    if (ret == null) return null;
    rsd.valueByCol = (Object[])ret[0];
    rsd.isNull = (byte[])ret[1];
    rsd.rowCount = rowcnt;
    return new TResultSet(rsd);
  }

  /**
   * Allocates one array of length rowcnt per column, typed by meta[i].type, plus a zeroed null
   * bitmap, then copies the first oldlen cells of each old column across; returns {valueByCol,
   * isNull}, or null when meta is null. Each old column must have the array class this method
   * picks for its type, or the copy throws ClassCastException (ArrayStoreException in the
   * arraycopy cases).
   */
  public static Object[] createRows(int rowcnt, TFieldDef[] meta, Object[] oldvbc) {
    if (meta == null) return null;

    Object[] valueByCol = new Object[meta.length];
    // The bitmap is sized for rowcnt rows but receives nothing from any old bitmap; callers such
    // as addRow copy the old bits themselves.
    byte[] isNull = new byte[calcIsNullSize(rowcnt, meta.length)];
    for (int i = 0; i < isNull.length; i++)
      isNull[i] = 0;

    int oldlen;

    if (oldvbc == null)
      oldlen = 0;
    else {
      // The count of rows to keep is read from the first old column alone, so all old columns are
      // taken to share that length; a null first column counts as zero rows, which lets a table
      // emptied by setMeta or empty grow again. Example: old length 2 with rowcnt 3 copies 2 cells
      // and leaves the third at its default, while old length 5 with rowcnt 3 copies 3.
      oldlen = (oldvbc.length == 0 || oldvbc[0] == null) ? 0 : java.lang.reflect.Array.getLength(oldvbc[0]);
      if (oldlen > rowcnt) oldlen = rowcnt;
    }

    for (int i = 0; i < meta.length; i++) {
      switch (meta[i].type)
      {
      case Types.VARCHAR:
      case Types.CHAR:
        valueByCol[i] = new String[rowcnt];
        if (oldlen > 0)
          for (int j = 0; j < oldlen; j++)
            ((String[])valueByCol[i])[j] = ((String[])oldvbc[i])[j];
        break;
      case Types.NUMERIC:
      case Types.DECIMAL:
        valueByCol[i] = new BigDecimal[rowcnt];
        if (oldlen > 0)
          for (int j = 0; j < oldlen; j++)
            ((BigDecimal[])valueByCol[i])[j] = ((BigDecimal[])oldvbc[i])[j];
        break;
      case Types.INTEGER:
        valueByCol[i] = new int[rowcnt];
        if (oldlen > 0)
          for (int j = 0; j < oldlen; j++)
            ((int[])valueByCol[i])[j] = ((int[])oldvbc[i])[j];
        break;
      case Types.SMALLINT:
        valueByCol[i] = new short[rowcnt];
        if (oldlen > 0)
          for (int j = 0; j < oldlen; j++)
            ((short[])valueByCol[i])[j] = ((short[])oldvbc[i])[j];
        break;
      case Types.DATE:
        valueByCol[i] = new java.sql.Date[rowcnt];
        if (oldlen > 0)
          for (int j = 0; j < oldlen; j++)
            ((java.sql.Date[])valueByCol[i])[j] = ((java.sql.Date[])oldvbc[i])[j];
        break;
      case Types.TIME:
        valueByCol[i] = new Time[rowcnt];
        if (oldlen > 0)
          for (int j = 0; j < oldlen; j++)
            ((Time[])valueByCol[i])[j] = ((Time[])oldvbc[i])[j];
        break;
      case Types.TIMESTAMP:
        valueByCol[i] = new Timestamp[rowcnt];
        if (oldlen > 0)
          for (int j = 0; j < oldlen; j++)
            ((Timestamp[])valueByCol[i])[j] = ((Timestamp[])oldvbc[i])[j];
        break;
      case Types.DOUBLE:
        valueByCol[i] = new double[rowcnt];
        if (oldlen > 0)
          for (int j = 0; j < oldlen; j++)
            ((double[])valueByCol[i])[j] = ((double[])oldvbc[i])[j];
        break;
      case Types.BIGINT:
        valueByCol[i] = new long[rowcnt];
        if (oldlen > 0)
          System.arraycopy(oldvbc[i], 0, valueByCol[i], 0, oldlen);
        break;
      case Types.FLOAT:
        valueByCol[i] = new float[rowcnt];
        if (oldlen > 0)
          System.arraycopy(oldvbc[i], 0, valueByCol[i], 0, oldlen);
        break;
      case Types.TINYINT:
        valueByCol[i] = new byte[rowcnt];
        if (oldlen > 0)
          System.arraycopy(oldvbc[i], 0, valueByCol[i], 0, oldlen);
        break;
      case Types.BIT:
        valueByCol[i] = new boolean[rowcnt];
        if (oldlen > 0)
          System.arraycopy(oldvbc[i], 0, valueByCol[i], 0, oldlen);
        break;
      // Each BINARY cell is its own byte[]; only references are copied, so the old and new tables
      // share those inner arrays.
      case Types.BINARY:
      case Types.VARBINARY:
        valueByCol[i] = new byte[rowcnt][];
        if (oldlen > 0)
          System.arraycopy(oldvbc[i], 0, valueByCol[i], 0, oldlen);
        break;
      // Every other type code, BLOB, CLOB and JAVA_OBJECT included, gets a plain Object[];
      // getBlob, getClob and the Clob path of getString look for Blob[] or Clob[] arrays, which
      // setColValues creates but this method does not.
      default:
        valueByCol[i] = new Object[rowcnt];
        if (oldlen > 0) {
          for (int j = 0; j < oldlen; j++) {
            ((Object[])valueByCol[i])[j] = ((Object[])oldvbc[i])[j];
          }
        }
      }
    }
    // Returned as a pair so the caller can install columns and bitmap together, as addRow and
    // createInstance do.
    Object[] ret = new Object[2];
    ret[0] = valueByCol;
    ret[1] = isNull;
    return ret;
  }

  /**
   * Copies the first vbc.length cells of oldvbc into vbc using the array class implied by type;
   * oldvbc must be at least that long and of the same array class. The result is always 0.
   */
  public static int copyValueByCol(Object vbc, Object oldvbc, int type)
  {
    int rowcnt = 0;
    switch (type)
    {
    case Types.VARCHAR:
    case Types.CHAR:
      for (int j = 0; j < ((String[])vbc).length; j++)
        ((String[])vbc)[j] = ((String[])oldvbc)[j];
      break;
    case Types.NUMERIC:
    case Types.DECIMAL:
      for (int j = 0; j < ((BigDecimal[])vbc).length; j++)
        ((BigDecimal[])vbc)[j] = ((BigDecimal[])oldvbc)[j];
      break;
    case Types.INTEGER:
      for (int j = 0; j < ((int[])vbc).length; j++)
        ((int[])vbc)[j] = ((int[])oldvbc)[j];
      break;
    case Types.SMALLINT:
      for (int j = 0; j < ((short[])vbc).length; j++)
        ((short[])vbc)[j] = ((short[])oldvbc)[j];
      break;
    case Types.DATE:
      for (int j = 0; j < ((java.sql.Date[])vbc).length; j++)
        ((java.sql.Date[])vbc)[j] = ((java.sql.Date[])oldvbc)[j];
      break;
    case Types.TIME:
      for (int j = 0; j < ((Time[])vbc).length; j++)
        ((Time[])vbc)[j] = ((Time[])oldvbc)[j];
      break;
    case Types.TIMESTAMP:
      for (int j = 0; j < ((Timestamp[])vbc).length; j++)
        ((Timestamp[])vbc)[j] = ((Timestamp[])oldvbc)[j];
      break;
    case Types.DOUBLE:
      for (int j = 0; j < ((double[])vbc).length; j++)
        ((double[])vbc)[j] = ((double[])oldvbc)[j];
      break;
    // Types without their own loop rely on System.arraycopy, which needs both arrays to share one
    // component type and throws ArrayStoreException otherwise.
    default:
      System.arraycopy(oldvbc, 0, vbc, 0, java.lang.reflect.Array.getLength(vbc));
    }
    return 0;
  }

  /**
   * Copies oldvbc into vbc while skipping the cell at index exclude, so vbc must be exactly one
   * shorter than oldvbc. Index j walks the new array and k the old one; when j reaches exclude, k
   * is bumped once more so the excluded old cell is never read. Trace with old [a,b,c] and exclude
   * 1: j=0 copies a, then at j=1 k jumps from 1 to 2 and c is copied, giving [a,c]. Always returns
   * 0.
   */
  public static int copyValueByCol(Object vbc, Object oldvbc, int type, int exclude)
  {
    int rowcnt = 0; int k = k = 0;
    switch (type)
    {
    case Types.VARCHAR:
    case Types.CHAR:
      // The loop header advances only k; j advances inside the body after each store.
      for (int j = k = 0; j < ((String[])vbc).length; k++) {
        if (exclude == j) {
          k++;
        }
        ((String[])vbc)[j] = ((String[])oldvbc)[k];j++;
      }

      break;
    case Types.NUMERIC:
    case Types.DECIMAL:
      for (int j = k = 0; j < ((BigDecimal[])vbc).length; k++) {
        if (exclude == j) {
          k++;
        }
        ((BigDecimal[])vbc)[j] = ((BigDecimal[])oldvbc)[k];j++;
      }

      break;
    case Types.INTEGER:
      for (int j = k = 0; j < ((int[])vbc).length; k++) {
        if (exclude == j) {
          k++;
        }
        ((int[])vbc)[j] = ((int[])oldvbc)[k];j++;
      }

      break;
    case Types.SMALLINT:
      for (int j = k = 0; j < ((short[])vbc).length; k++) {
        if (exclude == j) {
          k++;
        }
        ((short[])vbc)[j] = ((short[])oldvbc)[k];j++;
      }

      break;
    case Types.DATE:
      for (int j = k = 0; j < ((java.sql.Date[])vbc).length; k++) {
        if (exclude == j) {
          k++;
        }
        ((java.sql.Date[])vbc)[j] = ((java.sql.Date[])oldvbc)[k];j++;
      }

      break;
    case Types.TIME:
      for (int j = k = 0; j < ((Time[])vbc).length; k++) {
        if (exclude == j) {
          k++;
        }
        ((Time[])vbc)[j] = ((Time[])oldvbc)[k];j++;
      }

      break;
    case Types.TIMESTAMP:
      for (int j = k = 0; j < ((Timestamp[])vbc).length; k++) {
        if (exclude == j) {
          k++;
        }
        ((Timestamp[])vbc)[j] = ((Timestamp[])oldvbc)[k];j++;
      }

      break;
    case Types.DOUBLE:
      for (int j = k = 0; j < ((double[])vbc).length; k++) {
        if (exclude == j) {
          k++;
        }
        ((double[])vbc)[j] = ((double[])oldvbc)[k];j++;
      }

      break;
    // Two block copies make the same skip: the cells before exclude, then the cells after it
    // shifted down by one. When exclude equals the new length (the old last row) the second copy
    // has length 0.
    default:
      System.arraycopy(oldvbc, 0, vbc, 0, exclude);
      System.arraycopy(oldvbc, exclude + 1, vbc, exclude, java.lang.reflect.Array.getLength(vbc) - exclude);

    }

    return 0;
  }

  /**
   * Installs new data, parks the cursor before the first row and adds the column names of the new
   * meta to the name index; the constructor calls it, and it can be called again to reuse the
   * object.
   */
  public void open(TResultSetData rs)
  {
    this.rs = rs;
    curRow = -1;
    initColNameIdx();
  }

  public TResultSetData getResultSetData()
  {
    return rs;
  }

  /**
   * Puts every meta column name into idxCols, so each name must be non-null because toUpperCase is
   * called on it; does nothing when no data or no meta is present.
   */
  public void initColNameIdx()
  {
    if ((rs == null) || (rs.meta == null)) return;
    for (int i = 0; i < rs.meta.length; i++)
      idxCols.put(rs.meta[i].name.toUpperCase(), new Integer(i));
  }

  /**
   * Returns the zero-based column index for a name in any letter case, or -1 for null or an
   * unknown name.
   */
  public int indexOfColumn(String colName)
  {
    if (colName == null) return -1;
    Integer ii = (Integer)idxCols.get(colName.toUpperCase());
    if (ii == null) return -1;
    return ii.intValue();
  }

  public int getCurRow()
  {
    return curRow;
  }

  /**
   * Moves the cursor forward; stepping past the last row resets it to -1 and returns false, so a
   * following next starts again at row 0. Example with 2 rows: -1 to 0 gives true, 0 to 1 gives
   * true, 1 to 2 resets to -1 and gives false. rs must be non-null.
   */
  public boolean next()
  {
    curRow += 1;
    if (curRow >= rs.rowCount) {
      curRow = -1;
      return false;
    }
    return true;
  }
  /**
   * Moves the cursor back; leaving row 0, or calling with no current row, ends at -1 and returns
   * false.
   */
  public boolean prior() {
    curRow -= 1;
    if (curRow < 0) {
      curRow = -1;
      return false;
    }
    return true;
  }
  /**
   * Positions on row 0; with no rows the cursor stays where it was and false is returned.
   */
  public boolean first() {
    if (rs.rowCount == 0) return false;
    curRow = 0;
    return true;
  }
  /**
   * Positions on rowCount - 1, so 5 rows put the cursor on 4; with no rows the cursor is not
   * moved.
   */
  public boolean last() {
    if (rs.rowCount == 0) { return false; }
    curRow = (rs.rowCount - 1);
    return true;
  }
  /**
   * Replaces the column layout and drops every row: valueByCol gets one null slot per column, so
   * column getters throw code 1002 until addRow allocates arrays. An empty TResultSetData is
   * created when none is open, and meta must be non-null.
   */
  public void setMeta(TFieldDef[] meta) {
    if (rs == null) rs = new TResultSetData();
    rs.meta = meta;
    rs.colCount = meta.length;
    rs.valueByCol = new Object[rs.colCount];
    rs.rowCount = 0;
    curRow = -1;
    initColNameIdx();
  }

  /**
   * Drops all rows while keeping meta and colCount, and resets the cursor.
   */
  public void empty() {
    empty(rs);
    curRow = -1;
  }

  /**
   * Replaces the column arrays with null slots and sets rowCount to 0; meta, colCount and the
   * isNull array are left as they were, and a null rs is ignored.
   */
  public static void empty(TResultSetData rs) {
    if (rs == null) return;
    rs.valueByCol = new Object[rs.colCount];
    rs.rowCount = 0;
  }

  public boolean isOpened()
  {
    return rs != null;
  }

  /**
   * A closed table also counts as empty, so this alone cannot tell a closed table from one with no
   * rows.
   */
  public boolean isEmpty()
  {
    if (rs == null) return true;
    return rs.rowCount == 0;
  }

  /**
   * Only drops this object's reference; the TResultSetData is untouched and stays usable by any
   * other TResultSet wrapping it.
   */
  public void close()
  {
    rs = null;
    curRow = -1;
  }
  /**
   * Turns the columns back into rows: each Vector element is an Object[] of boxed cell values from
   * getObject, with null-flagged cells as null. Any TSQLException, such as a column type getObject
   * has no branch for, is printed and the whole result becomes null.
   */
  public static Vector toVector(TResultSetData rs) {
    if (rs == null) return null;
    Vector v = new Vector(rs.colCount * rs.rowCount, 5 * rs.colCount);
    try {
      for (int i = 0; i < rs.rowCount; i++) {
        Object[] rowData = new Object[rs.colCount];
        for (int j = 0; j < rs.colCount; j++)
          rowData[j] = getObject(rs, i, j);
        v.addElement(rowData);
      }
      return v;
    } catch (TSQLException e) {
      System.out.println(e.toString()); }
    return null;
  }

  /**
   * Same conversion as toVector into a rowCount by colCount array; a failure in any cell prints
   * the exception and returns null rather than a partly filled array.
   */
  public static Object[][] toArray(TResultSetData rs) {
    if (rs == null) return null;
    Object[][] v = new Object[rs.rowCount][rs.colCount];
    try {
      for (int i = 0; i < rs.rowCount; i++)
        for (int j = 0; j < rs.colCount; j++) {
          v[i][j] = getObject(rs, i, j);
        }
      return v;
    } catch (TSQLException e) {
      System.out.println(e.toString());
    }return null;
  }

  public Vector toVector()
  {
    return toVector(rs);
  }
  public Object[][] toArray() {
    return toArray(rs);
  }
  /**
   * Returns the column's backing array itself rather than a copy, so writes into it change the
   * table directly; a column index at or past colCount gives code 1009, while a negative one
   * throws ArrayIndexOutOfBoundsException.
   */
  public Object getCols(int col) throws TSQLException {
    if (rs == null) throw new TSQLException(1002, TPub.e1002);
    if (rs.valueByCol == null) throw new TSQLException(1002, TPub.e1002);
    if (col >= rs.colCount) throw new TSQLException(1009, TPub.e1002);
    return rs.valueByCol[col];
  }
  /**
   * Boxes one row through getObject; a row at or past rowCount gives code 1009, and a negative row
   * fails inside getObject with ArrayIndexOutOfBoundsException.
   */
  public Object[] getRows(int row) throws TSQLException {
    if (rs == null) throw new TSQLException(1002, TPub.e1002);
    if (rs.valueByCol == null) throw new TSQLException(1002, TPub.e1002);
    if (row >= rs.rowCount) throw new TSQLException(1009, TPub.e1002);
    Object[] objs = new Object[rs.colCount];
    for (int i = 0; i < rs.colCount; i++)
      objs[i] = getObject(row, i);
    return objs;
  }
  public int getRowCount() {
    if (rs == null) return 0;
    return rs.rowCount;
  }
  public int getColCount() {
    if (rs == null) return 0;
    return rs.colCount;
  }
  /**
   * Builds column storage from a Vector whose elements are TRowData rows; returns null for a null
   * or empty Vector or a null first row. The column count comes from the first row, so meta must
   * describe at least that many columns and the other rows are read at the same width.
   */
  public static TResultSetData toResultSetData(Vector v, TFieldDef[] meta) {
    if (v == null) return null;
    int j;
    int rowCount = v.size();
    if (rowCount == 0) return null;
    TResultSetData rs = new TResultSetData();
    rs.rowCount = rowCount;
    TRowData obj = (TRowData)v.firstElement();
    if (obj == null) return null;
    rs.colCount = obj.getColCount();
    rs.valueByCol = new Object[rs.colCount];
    // The bitmap is allocated before the columns are filled because setColValues sets bits in it
    // for null primitive and date/time cells.
    rs.isNull = new byte[calcIsNullSize(rs.rowCount, rs.colCount)];
    rs.meta = meta;
    for (j = 0; j < rs.colCount; j++)
      setColValues(v, rs, j);
    return rs;
  }

  public boolean isNull(int row, int col) throws TSQLException {
    return isNull(rs, row, col);
  }

  // null flags are a bitmap: one bit per column, (colCount + 7) / 8 bytes per row
  public static boolean isNull(TResultSetData rs, int row, int col) throws TSQLException {
    if (rs == null) throw new TSQLException(1002, TPub.e1002);
    int i = row * ((rs.colCount + 8 - 1) / 8) + col / 8;
    int j = 1 << col % 8;
    if ((rs.isNull[i] & j) == 0) return false;
    return true;
  }

  /**
   * Flags one cell as SQL NULL; does nothing when no data is open.
   */
  public void setNull(int row, int col) {
    if (rs == null) return;
    setNull(rs, row, col);
  }
  /**
   * ORs the cell's bit into the bitmap with the same byte and bit arithmetic as isNull. No method
   * here clears a single bit, and the typed setters store values without touching the bitmap, so a
   * flagged cell keeps reading as null through getObject after a new value is set.
   */
  public static void setNull(TResultSetData rs, int row, int col) {
    int i = row * ((rs.colCount + 8 - 1) / 8) + col / 8;
    int j = 1 << col % 8;
    rs.isNull[i] = (byte)(rs.isNull[i] | j);
  }
  /**
   * Bitmap size in bytes: each row needs (colCount + 7) / 8 bytes. Example: 3 rows of 10 columns
   * need 3 * 2 = 6 bytes, while 8 columns need exactly 1 byte per row.
   */
  public static int calcIsNullSize(int rowCount, int colCount) {
    return rowCount * ((colCount + 8 - 1) / 8);
  }
  /**
   * Reads the current row, so with the cursor at -1 the bitmap lookup goes negative and throws
   * ArrayIndexOutOfBoundsException.
   */
  public Object getObject(int col) throws TSQLException, ArrayIndexOutOfBoundsException {
    return getObject(rs, curRow, col);
  }
  /**
   * Every by-name accessor in this class has this shape: resolve the name through idxCols, throw
   * DB_COL_NOT_EXIST when it gives -1, then act on the current row.
   */
  public Object getObject(String colname) throws TSQLException, ArrayIndexOutOfBoundsException {
    int col = indexOfColumn(colname);
    if (col < 0)
      throw new TSQLException(TErrorMsg.DB_COL_NOT_EXIST, "LDA getObject(" + colname + ") : ");
    return getObject(rs, curRow, col);
  }
  public Object getObject(int row, int col) throws TSQLException, ArrayIndexOutOfBoundsException {
    return getObject(rs, row, col);
  }
  public TFieldDef[] getMeta() {
    if (rs == null) return null;
    return rs.meta;
  }
  /**
   * Returns the cell boxed by column type: INTEGER, SMALLINT and TINYINT all come back as Integer,
   * DOUBLE as Double, FLOAT as Float, BIT as Boolean, and object columns as stored. A set null bit
   * wins over any stored value and is tested before meta is checked, so such a cell gives null
   * even when meta is missing. Type codes without a branch here, BIGINT and JAVA_OBJECT among
   * them, end in code 1004.
   */
  public static Object getObject(TResultSetData rs, int row, int col) throws TSQLException, ArrayIndexOutOfBoundsException {
    if (rs == null) throw new TSQLException(1001, TPub.e1001);
    Object[] objs = rs.valueByCol;
    if (objs == null) throw new TSQLException(1002, TPub.e1002);
    if (isNull(rs, row, col)) return null;
    if (rs.meta == null) throw new TSQLException(1003, TPub.e1003);

    if (rs.meta[col].type == Types.INTEGER) {
      int[] values = (int[])objs[col];
      if (values == null) throw new TSQLException(1002, TPub.e1002);
      return new Integer(values[row]);
    }
    if (rs.meta[col].type == Types.SMALLINT) {
      short[] values = (short[])objs[col];
      if (values == null) throw new TSQLException(1002, TPub.e1002);
      return new Integer(values[row]);
    }
    if (rs.meta[col].type == Types.TINYINT) {
      byte[] values = (byte[])objs[col];
      if (values == null) throw new TSQLException(1002, TPub.e1002);
      return new Integer(values[row]);
    }
    if (rs.meta[col].type == Types.DOUBLE) {
      double[] values = (double[])objs[col];
      if (values == null) throw new TSQLException(1002, TPub.e1002);
      return new Double(values[row]);
    }
    if (rs.meta[col].type == Types.FLOAT) {
      float[] values = (float[])objs[col];
      if (values == null) throw new TSQLException(1002, TPub.e1002);
      return new Float(values[row]);
    }
    if ((rs.meta[col].type == Types.VARCHAR) || (rs.meta[col].type == Types.CHAR)) {
      String[] values = (String[])objs[col];
      if (values == null) throw new TSQLException(1002, TPub.e1002);
      return values[row];
    }
    if (rs.meta[col].type == Types.DATE) {
      Date[] values = (Date[])objs[col];
      if (values == null) throw new TSQLException(1002, TPub.e1002);
      return values[row];
    }
    if (rs.meta[col].type == Types.TIME) {
      Time[] values = (Time[])objs[col];
      if (values == null) throw new TSQLException(1002, TPub.e1002);
      return values[row];
    }
    if (rs.meta[col].type == Types.TIMESTAMP) {
      Timestamp[] values = (Timestamp[])objs[col];
      if (values == null) throw new TSQLException(1002, TPub.e1002);
      return values[row];
    }
    if (rs.meta[col].type == Types.BIT) {
      boolean[] values = (boolean[])objs[col];
      if (values == null) throw new TSQLException(1002, TPub.e1002);
      return new Boolean(values[row]);
    }
    if ((rs.meta[col].type == Types.BINARY) || (rs.meta[col].type == Types.VARBINARY)) {
      byte[][] values = (byte[][])objs[col];
      if (values == null) throw new TSQLException(1002, TPub.e1002);
      return values[row];
    }
    // Casting to Object[] accepts both the Object[] that createRows allocates and the Blob[] that
    // setColValues builds.
    if (rs.meta[col].type == Types.BLOB) {
      Object[] values = (Object[])objs[col];
      if (values == null) throw new TSQLException(1002, TPub.e1002);
      return values[row];
    }
    if (rs.meta[col].type == Types.CLOB) {
      Object[] values = (Object[])objs[col];
      if (values == null) throw new TSQLException(1002, TPub.e1002);
      return values[row];
    }
    if ((rs.meta[col].type == Types.NUMERIC) || (rs.meta[col].type == Types.DECIMAL)) {
      BigDecimal[] values = (BigDecimal[])objs[col];
      if (values == null) throw new TSQLException(1002, TPub.e1002);
      return values[row];
    }
    throw new TSQLException(1004, TPub.e1004);
  }
  public int getInteger(int col) throws TSQLException, ArrayIndexOutOfBoundsException {
    return getInteger(curRow, col);
  }
  public int getInteger(String colname) throws TSQLException, ArrayIndexOutOfBoundsException {
    int col = indexOfColumn(colname);
    if (col < 0)
      throw new TSQLException(TErrorMsg.DB_COL_NOT_EXIST, "LDA getInteger(" + colname + ") : ");
    return getInteger(curRow, col);
  }
  /**
   * Reads a cell as int without consulting the null bitmap, so a null cell gives its stored
   * placeholder (0 for columns filled by setColValues). BIGINT values above Integer.MAX_VALUE
   * return Integer.MAX_VALUE, e.g. 3000000000 gives 2147483647, and other BIGINT values go through
   * an (int) cast. NUMERIC uses BigDecimal.intValue with a null element read as 0; DECIMAL, like
   * any type not listed, gives code 1004.
   */
  public int getInteger(int row, int col) throws TSQLException, ArrayIndexOutOfBoundsException {
    if (rs == null) throw new TSQLException(1001, TPub.e1001);
    Object[] objs = rs.valueByCol;
    if (objs == null) throw new TSQLException(1002, TPub.e1002);
    if (rs.meta == null) throw new TSQLException(1003, TPub.e1003);
    if (rs.meta[col].type == Types.INTEGER) {
      int[] values = (int[])objs[col];
      if (values == null) throw new TSQLException(1002, TPub.e1002);
      return values[row];
    }
    if (rs.meta[col].type == Types.BIGINT) {
      long[] values = (long[])objs[col];
      if (values == null) throw new TSQLException(1002, TPub.e1002);
      long v = values[row];
      if (v > 2147483647L) return 2147483647;
      return (int)v;
    }
    if (rs.meta[col].type == Types.NUMERIC) {
      BigDecimal[] values = (BigDecimal[])objs[col];
      if (values == null) throw new TSQLException(1002, TPub.e1002);
      BigDecimal bd = values[row];
      if (bd == null) return 0;
      return bd.intValue();
    }
    if (rs.meta[col].type == Types.SMALLINT) {
      short[] values = (short[])objs[col];
      if (values == null) throw new TSQLException(1002, TPub.e1002);
      return values[row];
    }
    if (rs.meta[col].type == Types.TINYINT) {
      byte[] values = (byte[])objs[col];
      if (values == null) throw new TSQLException(1002, TPub.e1002);
      return values[row];
    }
    throw new TSQLException(1004, TPub.e1004);
  }
  public int getInt(int col) throws TSQLException, ArrayIndexOutOfBoundsException {
    return getInt(curRow, col);
  }
  public int getInt(String colname) throws TSQLException, ArrayIndexOutOfBoundsException {
    int col = indexOfColumn(colname);
    if (col < 0)
      throw new TSQLException(TErrorMsg.DB_COL_NOT_EXIST, "LDA getInt(" + colname + ") : ");
    return getInt(curRow, col);
  }
  /**
   * Same conversions as getInteger for INTEGER, BIGINT and NUMERIC, but here SMALLINT and TINYINT
   * columns give code 1004.
   */
  public int getInt(int row, int col) throws TSQLException, ArrayIndexOutOfBoundsException {
    if (rs == null) throw new TSQLException(1001, TPub.e1001);
    Object[] objs = rs.valueByCol;
    if (objs == null) throw new TSQLException(1002, TPub.e1002);
    if (rs.meta == null) throw new TSQLException(1003, TPub.e1003);
    if (rs.meta[col].type == Types.INTEGER) {
      int[] values = (int[])objs[col];
      if (values == null) throw new TSQLException(1002, TPub.e1002);
      return values[row];
    }
    if (rs.meta[col].type == Types.BIGINT) {
      long[] values = (long[])objs[col];
      if (values == null) throw new TSQLException(1002, TPub.e1002);
      long v = values[row];
      if (v > 2147483647L) return 2147483647;
      return (int)v;
    }
    if (rs.meta[col].type == Types.NUMERIC) {
      BigDecimal[] values = (BigDecimal[])objs[col];
      if (values == null) throw new TSQLException(1002, TPub.e1002);
      BigDecimal bd = values[row];
      if (bd == null) return 0;
      return bd.intValue();
    }
    throw new TSQLException(1004, TPub.e1004);
  }
  public long getLong(int col) throws TSQLException, ArrayIndexOutOfBoundsException {
    return getLong(curRow, col);
  }
  public long getLong(String colname) throws TSQLException, ArrayIndexOutOfBoundsException {
    int col = indexOfColumn(colname);
    if (col < 0)
      throw new TSQLException(TErrorMsg.DB_COL_NOT_EXIST, "LDA getInt(" + colname + ") : ");
    return getLong(curRow, col);
  }
  /**
   * Accepts only BIGINT, INTEGER and NUMERIC; the INTEGER branch widens through a decimal string,
   * which yields the same value as a plain cast. The NUMERIC column is read as Number[], which a
   * BigDecimal[] satisfies, and longValue drops any fraction, so 12.9 gives 12.
   */
  public long getLong(int row, int col) throws TSQLException, ArrayIndexOutOfBoundsException {
    if (rs == null) throw new TSQLException(1001, TPub.e1001);
    Object[] objs = rs.valueByCol;
    if (objs == null) throw new TSQLException(1002, TPub.e1002);
    if (rs.meta == null) throw new TSQLException(1003, TPub.e1003);
    if ((rs.meta[col].type != Types.BIGINT) && (rs.meta[col].type != Types.INTEGER) && (rs.meta[col].type != Types.NUMERIC))
      throw new TSQLException(1004, TPub.e1004);
    if (rs.meta[col].type == Types.BIGINT) {
      long[] values = (long[])objs[col];
      if (values == null) throw new TSQLException(1002, TPub.e1002);
      return values[row];
    }
    if (rs.meta[col].type == Types.INTEGER) {
      int[] values = (int[])objs[col];
      if (values == null) throw new TSQLException(1002, TPub.e1002);
      return Long.parseLong(String.valueOf(values[row]));
    }
    Number[] values = (Number[])objs[col];
    if (values == null) throw new TSQLException(1002, TPub.e1002);
    return values[row].longValue();
  }
  public short getShort(int col) throws TSQLException, ArrayIndexOutOfBoundsException {
    return getShort(curRow, col);
  }
  public short getShort(String colname) throws TSQLException, ArrayIndexOutOfBoundsException {
    int col = indexOfColumn(colname);
    if (col < 0)
      throw new TSQLException(TErrorMsg.DB_COL_NOT_EXIST, "LDA getInt(" + colname + ") : ");
    return getShort(curRow, col);
  }
  /**
   * SMALLINT only; no widening from other integer column types.
   */
  public short getShort(int row, int col) throws TSQLException, ArrayIndexOutOfBoundsException {
    if (rs == null) throw new TSQLException(1001, TPub.e1001);
    Object[] objs = rs.valueByCol;
    if (objs == null) throw new TSQLException(1002, TPub.e1002);
    if (rs.meta == null) throw new TSQLException(1003, TPub.e1003);
    if (rs.meta[col].type != Types.SMALLINT) throw new TSQLException(1004, TPub.e1004);
    short[] values = (short[])objs[col];
    if (values == null) throw new TSQLException(1002, TPub.e1002);
    return values[row];
  }

  public byte getByte(int col) throws TSQLException, ArrayIndexOutOfBoundsException {
    return getByte(curRow, col);
  }
  public byte getByte(String colname) throws TSQLException, ArrayIndexOutOfBoundsException {
    int col = indexOfColumn(colname);
    if (col < 0)
      throw new TSQLException(TErrorMsg.DB_COL_NOT_EXIST, "LDA getInt(" + colname + ") : ");
    return getByte(curRow, col);
  }
  public byte getByte(int row, int col) throws TSQLException, ArrayIndexOutOfBoundsException {
    if (rs == null) throw new TSQLException(1001, TPub.e1001);
    Object[] objs = rs.valueByCol;
    if (objs == null) throw new TSQLException(1002, TPub.e1002);
    if (rs.meta == null) throw new TSQLException(1003, TPub.e1003);
    if (rs.meta[col].type != Types.TINYINT) throw new TSQLException(1004, TPub.e1004);
    byte[] values = (byte[])objs[col];
    if (values == null) throw new TSQLException(1002, TPub.e1002);
    return values[row];
  }

  public double getDouble(int col) throws TSQLException, ArrayIndexOutOfBoundsException {
    return getDouble(curRow, col);
  }
  public double getDouble(String colname) throws TSQLException, ArrayIndexOutOfBoundsException {
    int col = indexOfColumn(colname);
    if (col < 0)
      throw new TSQLException(TErrorMsg.DB_COL_NOT_EXIST, "LDA getInt(" + colname + ") : ");
    return getDouble(curRow, col);
  }
  /**
   * Accepts DOUBLE, NUMERIC and DECIMAL; the runtime class of the column array, not the type code,
   * picks the branch, so a double[] is read directly and a null BigDecimal cell reads as 0.0.
   */
  public double getDouble(int row, int col) throws TSQLException, ArrayIndexOutOfBoundsException {
    if (rs == null) throw new TSQLException(1001, TPub.e1001);
    Object[] objs = rs.valueByCol;
    if (objs == null) throw new TSQLException(1002, TPub.e1002);
    if (rs.meta == null) throw new TSQLException(1003, TPub.e1003);
    if ((rs.meta[col].type != Types.DOUBLE) && (rs.meta[col].type != Types.NUMERIC) && (rs.meta[col].type != Types.DECIMAL)) {
      throw new TSQLException(1004, TPub.e1004);
    }
    if (objs[col] instanceof double[])
      return ((double[])objs[col])[row];
    BigDecimal[] values = (BigDecimal[])objs[col];
    if (values == null) throw new TSQLException(1002, TPub.e1002);
    if (values[row] == null) return 0.0D;
    return values[row].doubleValue();
  }
  public float getFloat(int col) throws TSQLException, ArrayIndexOutOfBoundsException {
    return getFloat(curRow, col);
  }
  public float getFloat(String colname) throws TSQLException, ArrayIndexOutOfBoundsException {
    int col = indexOfColumn(colname);
    if (col < 0)
      throw new TSQLException(TErrorMsg.DB_COL_NOT_EXIST, "LDA getInt(" + colname + ") : ");
    return getFloat(curRow, col);
  }
  /**
   * FLOAT only, read from a float[] without consulting the null bitmap.
   */
  public float getFloat(int row, int col) throws TSQLException, ArrayIndexOutOfBoundsException {
    if (rs == null) throw new TSQLException(1001, TPub.e1001);
    Object[] objs = rs.valueByCol;
    if (objs == null) throw new TSQLException(1002, TPub.e1002);
    if (rs.meta == null) throw new TSQLException(1003, TPub.e1003);
    if (rs.meta[col].type != Types.FLOAT) throw new TSQLException(1004, TPub.e1004);
    float[] values = (float[])objs[col];
    if (values == null) throw new TSQLException(1002, TPub.e1002);
    return values[row];
  }
  public boolean getBoolean(int col) throws TSQLException, ArrayIndexOutOfBoundsException {
    return getBoolean(curRow, col);
  }
  public boolean getBoolean(String colname) throws TSQLException, ArrayIndexOutOfBoundsException {
    int col = indexOfColumn(colname);
    if (col < 0)
      throw new TSQLException(TErrorMsg.DB_COL_NOT_EXIST, "LDA getInt(" + colname + ") : ");
    return getBoolean(curRow, col);
  }
  public boolean getBoolean(int row, int col) throws TSQLException, ArrayIndexOutOfBoundsException {
    if (rs == null) throw new TSQLException(1001, TPub.e1001);
    Object[] objs = rs.valueByCol;
    if (objs == null) throw new TSQLException(1002, TPub.e1002);
    if (rs.meta == null) throw new TSQLException(1003, TPub.e1003);
    if (rs.meta[col].type != Types.BIT) throw new TSQLException(1004, TPub.e1004);
    boolean[] values = (boolean[])objs[col];
    if (values == null) throw new TSQLException(1002, TPub.e1002);
    return values[row];
  }
  public String getString(int col) throws TSQLException, ArrayIndexOutOfBoundsException {
    return getString(curRow, col);
  }
  public String getString(String colname) throws TSQLException, ArrayIndexOutOfBoundsException {
    int col = indexOfColumn(colname);
    if (col < 0)
      throw new TSQLException(TErrorMsg.DB_COL_NOT_EXIST, "LDA getInt(" + colname + ") : ");
    return getString(curRow, col);
  }
  /**
   * Accepts VARCHAR, CHAR and CLOB; a Clob[] column is read in full through clobToString, and any
   * other column array must be a String[].
   */
  public String getString(int row, int col) throws TSQLException, ArrayIndexOutOfBoundsException {
    if (rs == null) throw new TSQLException(1001, TPub.e1001);
    Object[] objs = rs.valueByCol;
    if (objs == null) throw new TSQLException(1002, TPub.e1002);
    if (rs.meta == null) throw new TSQLException(1003, TPub.e1003);
    if ((rs.meta[col].type != Types.VARCHAR) && (rs.meta[col].type != Types.CHAR) && (rs.meta[col].type != Types.CLOB))
      throw new TSQLException(1004, TPub.e1004);
    if (objs[col] instanceof Clob[])
      return clobToString(((Clob[])objs[col])[row]);
    String[] values = (String[])objs[col];
    if (values == null) throw new TSQLException(1002, TPub.e1002);
    return values[row];
  }
  public Date getDate(int col) throws TSQLException, ArrayIndexOutOfBoundsException {
    return getDate(curRow, col);
  }
  public Date getDate(String colname) throws TSQLException, ArrayIndexOutOfBoundsException {
    int col = indexOfColumn(colname);
    if (col < 0)
      throw new TSQLException(TErrorMsg.DB_COL_NOT_EXIST, "LDA getInt(" + colname + ") : ");
    return getDate(curRow, col);
  }
  /**
   * Accepts DATE and TIMESTAMP; a Timestamp is reduced to its millisecond instant, so
   * sub-millisecond nanos are lost. A null column array gives code 1002 before meta is checked.
   */
  public Date getDate(int row, int col) throws TSQLException, ArrayIndexOutOfBoundsException {
    if (rs == null) throw new TSQLException(1001, TPub.e1001);
    Object[] objs = rs.valueByCol;
    if (objs == null) throw new TSQLException(1002, TPub.e1002);
    if (objs[col] == null) throw new TSQLException(1002, TPub.e1002);
    if (rs.meta == null) throw new TSQLException(1003, TPub.e1003);
    int ty = rs.meta[col].type;
    if ((ty != Types.DATE) && (ty != Types.TIMESTAMP)) throw new TSQLException(1004, TPub.e1004);
    if (ty == Types.TIMESTAMP) {
      Timestamp[] values = (Timestamp[])objs[col];
      if (values[row] == null) return null;
      return new Date(values[row].getTime());
    }
    Date[] values = (Date[])objs[col];
    return values[row];
  }
  public Time getTime(int col) throws TSQLException, ArrayIndexOutOfBoundsException {
    return getTime(curRow, col);
  }
  public Time getTime(String colname) throws TSQLException, ArrayIndexOutOfBoundsException {
    int col = indexOfColumn(colname);
    if (col < 0)
      throw new TSQLException(TErrorMsg.DB_COL_NOT_EXIST, "LDA getInt(" + colname + ") : ");
    return getTime(curRow, col);
  }
  /**
   * Counterpart of getDate for TIME and TIMESTAMP columns; a Time built from a Timestamp keeps its
   * millisecond value.
   */
  public Time getTime(int row, int col) throws TSQLException, ArrayIndexOutOfBoundsException {
    if (rs == null) throw new TSQLException(1001, TPub.e1001);
    Object[] objs = rs.valueByCol;
    if (objs == null) throw new TSQLException(1002, TPub.e1002);
    if (objs[col] == null) throw new TSQLException(1002, TPub.e1002);
    if (rs.meta == null) throw new TSQLException(1003, TPub.e1003);
    int ty = rs.meta[col].type;
    if ((ty != Types.TIME) && (ty != Types.TIMESTAMP)) throw new TSQLException(1004, TPub.e1004);
    if (ty == Types.TIMESTAMP) {
      Timestamp[] values = (Timestamp[])objs[col];
      if (values[row] == null) return null;
      return new Time(values[row].getTime());
    }
    Time[] values = (Time[])objs[col];
    return values[row];
  }

  public Timestamp getTimestamp(int col) throws TSQLException, ArrayIndexOutOfBoundsException {
    return getTimestamp(curRow, col);
  }
  public Timestamp getTimestamp(String colname) throws TSQLException, ArrayIndexOutOfBoundsException {
    int col = indexOfColumn(colname);
    if (col < 0)
      throw new TSQLException(TErrorMsg.DB_COL_NOT_EXIST, "LDA getInt(" + colname + ") : ");
    return getTimestamp(curRow, col);
  }
  /**
   * TIMESTAMP only; unlike getDate and getTime it accepts no other date or time type.
   */
  public Timestamp getTimestamp(int row, int col) throws TSQLException, ArrayIndexOutOfBoundsException {
    if (rs == null) throw new TSQLException(1001, TPub.e1001);
    Object[] objs = rs.valueByCol;
    if (objs == null) throw new TSQLException(1002, TPub.e1002);
    if (rs.meta == null) throw new TSQLException(1003, TPub.e1003);
    if (rs.meta[col].type != Types.TIMESTAMP) throw new TSQLException(1004, TPub.e1004);
    Timestamp[] values = (Timestamp[])objs[col];
    if (values == null) throw new TSQLException(1002, TPub.e1002);
    return values[row];
  }
  public BigDecimal getBigDecimal(int col) throws TSQLException, ArrayIndexOutOfBoundsException {
    return getBigDecimal(curRow, col);
  }
  public BigDecimal getBigDecimal(String colname) throws TSQLException, ArrayIndexOutOfBoundsException {
    int col = indexOfColumn(colname);
    if (col < 0)
      throw new TSQLException(TErrorMsg.DB_COL_NOT_EXIST, "LDA getInt(" + colname + ") : ");
    return getBigDecimal(curRow, col);
  }
  /**
   * Converts NUMERIC/DECIMAL, DOUBLE and FLOAT cells, branching on the runtime class of the column
   * array. new BigDecimal(double) keeps the exact binary value, so 0.1 becomes
   * 0.1000000000000000055511151231257827021181583404541015625, while BigDecimal.valueOf widens a
   * float to double and uses its decimal string, so 0.1f becomes 0.10000000149011612. An array of
   * any other class, or a null one, gives code 1002.
   */
  public BigDecimal getBigDecimal(int row, int col) throws TSQLException, ArrayIndexOutOfBoundsException {
    if (rs == null) throw new TSQLException(1001, TPub.e1001);
    Object[] objs = rs.valueByCol;
    if (objs == null) throw new TSQLException(1002, TPub.e1002);
    if (rs.meta == null) throw new TSQLException(1003, TPub.e1003);
    if ((rs.meta[col].type != Types.NUMERIC) && (rs.meta[col].type != Types.DECIMAL) && (rs.meta[col].type != Types.DOUBLE) && (rs.meta[col].type != Types.FLOAT))
      throw new TSQLException(1004, TPub.e1004);
    BigDecimal value = null;
    if ((objs[col] instanceof BigDecimal[])) {
      BigDecimal[] bds = (BigDecimal[])objs[col];
      value = bds[row];
    }
    else if ((objs[col] instanceof double[])) {
      double[] ds = (double[])objs[col];
      value = new BigDecimal(ds[row]);
    } else {
      if (!(objs[col] instanceof float[]))
        throw new TSQLException(1002, TPub.e1002);
      float[] fs = (float[])objs[col];
      value = BigDecimal.valueOf(fs[row]);
    }

    return value;
  }
  public Blob getBlob(int col) throws TSQLException, ArrayIndexOutOfBoundsException {
    return getBlob(curRow, col);
  }
  public Blob getBlob(String colname) throws TSQLException, ArrayIndexOutOfBoundsException {
    int col = indexOfColumn(colname);
    if (col < 0)
      throw new TSQLException(TErrorMsg.DB_COL_NOT_EXIST, "LDA getInt(" + colname + ") : ");
    return getBlob(curRow, col);
  }
  /**
   * BLOB only, and the column array must be a Blob[].
   */
  public Blob getBlob(int row, int col) throws TSQLException, ArrayIndexOutOfBoundsException {
    if (rs == null) throw new TSQLException(1001, TPub.e1001);
    Object[] objs = rs.valueByCol;
    if (objs == null) throw new TSQLException(1002, TPub.e1002);
    if (rs.meta == null) throw new TSQLException(1003, TPub.e1003);
    if (rs.meta[col].type != Types.BLOB) throw new TSQLException(1004, TPub.e1004);
    Blob[] values = (Blob[])objs[col];
    if (values == null) throw new TSQLException(1002, TPub.e1002);
    return values[row];
  }
  /**
   * The only Clob getter, taking an explicit row; the CLOB column must be held in a Clob[].
   */
  public Clob getClob(int row, int col) throws TSQLException, ArrayIndexOutOfBoundsException {
    if (rs == null) throw new TSQLException(1001, TPub.e1001);
    Object[] objs = rs.valueByCol;
    if (objs == null) throw new TSQLException(1002, TPub.e1002);
    if (rs.meta == null) throw new TSQLException(1003, TPub.e1003);
    if (rs.meta[col].type != Types.CLOB) throw new TSQLException(1004, TPub.e1004);
    Clob[] values = (Clob[])objs[col];
    if (values == null) throw new TSQLException(1002, TPub.e1002);
    return values[row];
  }
  public byte[] getBytes(int col) throws TSQLException, ArrayIndexOutOfBoundsException {
    return getBytes(curRow, col);
  }
  public byte[] getBytes(String colname) throws TSQLException, ArrayIndexOutOfBoundsException {
    int col = indexOfColumn(colname);
    if (col < 0)
      throw new TSQLException(TErrorMsg.DB_COL_NOT_EXIST, "LDA getInt(" + colname + ") : ");
    return getBytes(curRow, col);
  }
  /**
   * Accepts BINARY, VARBINARY and BLOB; a Blob[] column is read into a new byte array through
   * blobToBytes, otherwise the stored byte[] itself is returned, so changes to it alter the table.
   */
  public byte[] getBytes(int row, int col) throws TSQLException, ArrayIndexOutOfBoundsException {
    if (rs == null) throw new TSQLException(1001, TPub.e1001);
    Object[] objs = rs.valueByCol;
    if (objs == null) throw new TSQLException(1002, TPub.e1002);
    if (rs.meta == null) throw new TSQLException(1003, TPub.e1003);
    if ((rs.meta[col].type != Types.BINARY) && (rs.meta[col].type != Types.VARBINARY) && (rs.meta[col].type != Types.BLOB))
      throw new TSQLException(1004, TPub.e1004);
    if (objs[col] instanceof Blob[])
      return blobToBytes(((Blob[])objs[col])[row]);
    byte[][] values = (byte[][])objs[col];
    if (values == null) throw new TSQLException(1002, TPub.e1002);
    return values[row];
  }
  public void setString(int col, String val) throws TSQLException, ArrayIndexOutOfBoundsException {
    setString(curRow, col, val);
  }
  public void setString(String colname, String val) throws TSQLException, ArrayIndexOutOfBoundsException {
    int col = indexOfColumn(colname);
    if (col < 0)
      throw new TSQLException(TErrorMsg.DB_COL_NOT_EXIST, "LDA setString(" + colname + ") : ");
    setString(curRow, col, val);
  }
  /**
   * Stores val, null included, into a VARCHAR or CHAR column; like every setter here it leaves the
   * cell's null bit as it was.
   */
  public void setString(int row, int col, String val) throws TSQLException, ArrayIndexOutOfBoundsException {
    if (rs == null) throw new TSQLException(1001, TPub.e1001);
    Object[] objs = rs.valueByCol;
    if (objs == null) throw new TSQLException(1002, TPub.e1002);
    if (rs.meta == null) throw new TSQLException(1003, TPub.e1003);
    if ((rs.meta[col].type != Types.VARCHAR) && (rs.meta[col].type != Types.CHAR))
      throw new TSQLException(1004, TPub.e1004);
    String[] values = (String[])objs[col];
    if (values == null) throw new TSQLException(1002, TPub.e1002);
    values[row] = val;
  }
  public void setInt(int col, int val) throws TSQLException, ArrayIndexOutOfBoundsException {
    setInt(curRow, col, val);
  }
  public void setInt(String colname, int val) throws TSQLException, ArrayIndexOutOfBoundsException {
    int col = indexOfColumn(colname);
    if (col < 0)
      throw new TSQLException(TErrorMsg.DB_COL_NOT_EXIST, "LDA setInt(" + colname + ") : ");
    setInt(curRow, col, val);
  }
  /**
   * INTEGER only; writes the primitive slot, and a cell flagged null keeps reading as null through
   * getObject.
   */
  public void setInt(int row, int col, int val) throws TSQLException, ArrayIndexOutOfBoundsException {
    if (rs == null) throw new TSQLException(1001, TPub.e1001);
    Object[] objs = rs.valueByCol;
    if (objs == null) throw new TSQLException(1002, TPub.e1002);
    if (rs.meta == null) throw new TSQLException(1003, TPub.e1003);
    if (rs.meta[col].type != Types.INTEGER) throw new TSQLException(1004, TPub.e1004);
    int[] values = (int[])objs[col];
    if (values == null) throw new TSQLException(1002, TPub.e1002);
    values[row] = val;
  }
  public void setShort(int col, short val) throws TSQLException, ArrayIndexOutOfBoundsException {
    setShort(curRow, col, val);
  }
  public void setShort(String colname, short val) throws TSQLException, ArrayIndexOutOfBoundsException {
    int col = indexOfColumn(colname);
    if (col < 0)
      throw new TSQLException(TErrorMsg.DB_COL_NOT_EXIST, "LDA getInt(" + colname + ") : ");
    setShort(curRow, col, val);
  }
  public void setShort(int row, int col, short val) throws TSQLException, ArrayIndexOutOfBoundsException {
    if (rs == null) throw new TSQLException(1001, TPub.e1001);
    Object[] objs = rs.valueByCol;
    if (objs == null) throw new TSQLException(1002, TPub.e1002);
    if (rs.meta == null) throw new TSQLException(1003, TPub.e1003);
    if (rs.meta[col].type != Types.SMALLINT) throw new TSQLException(1004, TPub.e1004);
    short[] values = (short[])objs[col];
    if (values == null) throw new TSQLException(1002, TPub.e1002);
    values[row] = val;
  }
  /**
   * Writes through setByte on the current row, so the column must be TINYINT.
   */
  public void setShort(int col, byte val) throws TSQLException, ArrayIndexOutOfBoundsException {
    setByte(curRow, col, val);
  }
  public void setByte(String colname, byte val) throws TSQLException, ArrayIndexOutOfBoundsException {
    int col = indexOfColumn(colname);
    if (col < 0)
      throw new TSQLException(TErrorMsg.DB_COL_NOT_EXIST, "LDA getInt(" + colname + ") : ");
    setByte(curRow, col, val);
  }
  public void setByte(int row, int col, byte val) throws TSQLException, ArrayIndexOutOfBoundsException {
    if (rs == null) throw new TSQLException(1001, TPub.e1001);
    Object[] objs = rs.valueByCol;
    if (objs == null) throw new TSQLException(1002, TPub.e1002);
    if (rs.meta == null) throw new TSQLException(1003, TPub.e1003);
    if (rs.meta[col].type != Types.TINYINT) throw new TSQLException(1004, TPub.e1004);
    byte[] values = (byte[])objs[col];
    if (values == null) throw new TSQLException(1002, TPub.e1002);
    values[row] = val;
  }

  public void setDate(int col, Date val) throws TSQLException, ArrayIndexOutOfBoundsException {
    setDate(curRow, col, val);
  }
  public void setDate(String colname, Date val) throws TSQLException, ArrayIndexOutOfBoundsException {
    int col = indexOfColumn(colname);
    if (col < 0)
      throw new TSQLException(TErrorMsg.DB_COL_NOT_EXIST, "LDA getInt(" + colname + ") : ");
    setDate(curRow, col, val);
  }
  /**
   * Accepts DATE or TIMESTAMP columns; for TIMESTAMP the Date's millisecond instant becomes a new
   * Timestamp and null stores null. A null column array gives code 1002 before meta is checked.
   */
  public void setDate(int row, int col, Date val) throws TSQLException, ArrayIndexOutOfBoundsException {
    if (rs == null) throw new TSQLException(1001, TPub.e1001);
    Object[] objs = rs.valueByCol;
    if (objs == null) throw new TSQLException(1002, TPub.e1002);
    if (objs[col] == null) throw new TSQLException(1002, TPub.e1002);
    if (rs.meta == null) throw new TSQLException(1003, TPub.e1003);
    int ty = rs.meta[col].type;
    if ((ty != Types.DATE) && (ty != Types.TIMESTAMP)) throw new TSQLException(1004, TPub.e1004);
    if (ty == Types.TIMESTAMP) {
      Timestamp[] values = (Timestamp[])objs[col];
      if (val == null) { values[row] = null; return; }
      values[row] = new Timestamp(val.getTime());
    } else {
      Date[] values = (Date[])objs[col];
      values[row] = val;
    }
  }
  public void setTime(int col, Time val) throws TSQLException, ArrayIndexOutOfBoundsException {
    setTime(curRow, col, val);
  }
  public void setTime(String colname, Time val) throws TSQLException, ArrayIndexOutOfBoundsException {
    int col = indexOfColumn(colname);
    if (col < 0)
      throw new TSQLException(TErrorMsg.DB_COL_NOT_EXIST, "LDA getInt(" + colname + ") : ");
    setTime(curRow, col, val);
  }
  /**
   * Same handling as setDate for TIME and TIMESTAMP columns.
   */
  public void setTime(int row, int col, Time val) throws TSQLException, ArrayIndexOutOfBoundsException {
    if (rs == null) throw new TSQLException(1001, TPub.e1001);
    Object[] objs = rs.valueByCol;
    if (objs == null) throw new TSQLException(1002, TPub.e1002);
    if (objs[col] == null) throw new TSQLException(1002, TPub.e1002);
    if (rs.meta == null) throw new TSQLException(1003, TPub.e1003);
    int ty = rs.meta[col].type;
    if ((ty != Types.TIME) && (ty != Types.TIMESTAMP)) throw new TSQLException(1004, TPub.e1004);
    if (ty == Types.TIMESTAMP) {
      Timestamp[] values = (Timestamp[])objs[col];
      if (val == null) { values[row] = null; return; }
      values[row] = new Timestamp(val.getTime());
    } else {
      Time[] values = (Time[])objs[col];
      values[row] = val;
    }
  }

  public void setTimestamp(int col, Timestamp val) throws TSQLException, ArrayIndexOutOfBoundsException {
    setTimestamp(curRow, col, val);
  }
  public void setTimestamp(String colname, Timestamp val) throws TSQLException, ArrayIndexOutOfBoundsException {
    int col = indexOfColumn(colname);
    if (col < 0)
      throw new TSQLException(TErrorMsg.DB_COL_NOT_EXIST, "LDA getInt(" + colname + ") : ");
    setTimestamp(curRow, col, val);
  }
  /**
   * TIMESTAMP only; stores the given object itself, so later calls like setNanos or setTime on it
   * show up in the table.
   */
  public void setTimestamp(int row, int col, Timestamp val) throws TSQLException, ArrayIndexOutOfBoundsException {
    if (rs == null) throw new TSQLException(1001, TPub.e1001);
    Object[] objs = rs.valueByCol;
    if (objs == null) throw new TSQLException(1002, TPub.e1002);
    if (rs.meta == null) throw new TSQLException(1003, TPub.e1003);
    if (rs.meta[col].type != Types.TIMESTAMP)
      throw new TSQLException(1004, TPub.e1004);
    Timestamp[] values = (Timestamp[])objs[col];
    if (values == null) throw new TSQLException(1002, TPub.e1002);
    values[row] = val;
  }
  public void setBigDecimal(int col, BigDecimal val) throws TSQLException, ArrayIndexOutOfBoundsException {
    setBigDecimal(curRow, col, val);
  }
  public void setBigDecimal(String colname, BigDecimal val) throws TSQLException, ArrayIndexOutOfBoundsException {
    int col = indexOfColumn(colname);
    if (col < 0)
      throw new TSQLException(TErrorMsg.DB_COL_NOT_EXIST, "LDA getInt(" + colname + ") : ");
    setBigDecimal(curRow, col, val);
  }
  /**
   * NUMERIC or DECIMAL only; the BigDecimal reference is stored as given.
   */
  public void setBigDecimal(int row, int col, BigDecimal val) throws TSQLException, ArrayIndexOutOfBoundsException {
    if (rs == null) throw new TSQLException(1001, TPub.e1001);
    Object[] objs = rs.valueByCol;
    if (objs == null) throw new TSQLException(1002, TPub.e1002);
    if (rs.meta == null) throw new TSQLException(1003, TPub.e1003);
    if ((rs.meta[col].type != Types.NUMERIC) && (rs.meta[col].type != Types.DECIMAL))
      throw new TSQLException(1004, TPub.e1004);
    BigDecimal[] values = (BigDecimal[])objs[col];
    if (values == null) throw new TSQLException(1002, TPub.e1002);
    values[row] = val;
  }

  public void setObject(int col, Object val) throws TSQLException, ArrayIndexOutOfBoundsException {
    setObject(curRow, col, val);
  }
  public void setObject(String colname, Object val) throws TSQLException, ArrayIndexOutOfBoundsException {
    int col = indexOfColumn(colname);
    if (col < 0)
      throw new TSQLException(TErrorMsg.DB_COL_NOT_EXIST, "LDA getInt(" + colname + ") : ");
    setObject(curRow, col, val);
  }
  /**
   * Stores a boxed value by casting it to the class the column's array holds; a value of another
   * class throws ClassCastException, and null for INTEGER or SMALLINT throws NullPointerException
   * on unboxing. DATE and TIME columns also take a Timestamp, and TIMESTAMP columns take a
   * java.sql.Date or Time, each converted by its millisecond value. Types without a branch, such
   * as BIGINT, DOUBLE, FLOAT or BIT, give code 1004.
   */
  public void setObject(int row, int col, Object val) throws TSQLException, ArrayIndexOutOfBoundsException {
    if (rs == null) throw new TSQLException(1001, TPub.e1001);
    Object[] objs = rs.valueByCol;
    if (objs == null) throw new TSQLException(1002, TPub.e1002);
    if (rs.meta == null) throw new TSQLException(1003, TPub.e1003);

    if (rs.meta[col].type == Types.INTEGER) {
      int[] values = (int[])objs[col];
      if (values == null) throw new TSQLException(1002, TPub.e1002);
      values[row] = ((Integer)val).intValue();
    } else if (rs.meta[col].type == Types.SMALLINT) {
      short[] values = (short[])objs[col];
      if (values == null) throw new TSQLException(1002, TPub.e1002);
      values[row] = ((Short)val).shortValue();
    } else if ((rs.meta[col].type == Types.VARCHAR) || (rs.meta[col].type == Types.CHAR)) {
      String[] values = (String[])objs[col];
      if (values == null) throw new TSQLException(1002, TPub.e1002);
      values[row] = ((String)val);
    } else if (rs.meta[col].type == Types.DATE) {
      Date[] values = (Date[])objs[col];
      if (values == null) throw new TSQLException(1002, TPub.e1002);
      if ((val != null) && ((val instanceof Timestamp)))
        values[row] = new Date(((Timestamp)val).getTime());
      else
        values[row] = ((Date)val);
    } else if (rs.meta[col].type == Types.TIME) {
      Time[] values = (Time[])objs[col];
      if (values == null) throw new TSQLException(1002, TPub.e1002);
      if ((val != null) && ((val instanceof Timestamp)))
        values[row] = new Time(((Timestamp)val).getTime());
      else
        values[row] = ((Time)val);
    } else if (rs.meta[col].type == Types.TIMESTAMP) {
      Timestamp[] values = (Timestamp[])objs[col];
      if (values == null) throw new TSQLException(1002, TPub.e1002);
      if ((val != null) && (((val instanceof Date)) || ((val instanceof Time))))
        values[row] = new Timestamp(((java.util.Date)val).getTime());
      else
        values[row] = ((Timestamp)val);
    } else if ((rs.meta[col].type == Types.NUMERIC) || (rs.meta[col].type == Types.DECIMAL)) {
      BigDecimal[] values = (BigDecimal[])objs[col];
      if (values == null) throw new TSQLException(1002, TPub.e1002);
      values[row] = ((BigDecimal)val);
    } else {
      throw new TSQLException(1004, TPub.e1004);
    }
  }

  /**
   * Writes the TResultSetData with Java serialization, so it and every stored cell value must be
   * Serializable. Returns -2 for null and -1 for a closed or rowless table, both before the file
   * is created, and 0 on success; I/O errors propagate after both streams are closed.
   */
  public static int saveToFile(String fn, TResultSet rs) throws Exception {
    if (rs == null) return -2;
    if (rs.isEmpty()) return -1;
    FileOutputStream fo = new FileOutputStream(fn);
    ObjectOutputStream oo = new ObjectOutputStream(fo);
    try {
      oo.writeObject(rs.getResultSetData());
      return 0;
    }catch (Exception e) {
      throw e;
    }
    finally {
      // The object stream is closed first so its buffered bytes are flushed into the file stream.
      oo.close();
      fo.close(); }
  }
  /**
   * Reads back what saveToFile wrote and wraps it with the cursor before the first row; a stored
   * null gives null, and errors propagate after both streams are closed.
   */
  public static TResultSet loadFromFile(String fn) throws Exception {
    FileInputStream fo = new FileInputStream(fn);
    ObjectInputStream oo = new ObjectInputStream(fo);
    TResultSetData rsd = null;
    try {
      rsd = (TResultSetData)oo.readObject();
      if (rsd == null) return null;
      return new TResultSet(rsd);
    }catch (Exception e) {
      throw e;
    }
    finally {
      oo.close();
      fo.close(); }
  }
  /**
   * Binds every column of one row as parameters 1..colCount in meta order, since JDBC counts
   * parameters from 1. A set null bit sends setNull with the column's type code, and the bitmap
   * test is skipped when isNull is null. Returns 0, or -1 after printing the exception.
   */
  public static int setParamValues(PreparedStatement pst, TResultSetData rsd, int row)
  {
    try {
      int colCount = rsd.colCount;
      for (int idx = 0; idx < colCount; idx++) {
        int type = rsd.meta[idx].type;
        // The null bit overrides whatever placeholder is stored in the column array.
        if ((rsd.isNull != null) && isNull(rsd, row, idx)) {
          pst.setNull(idx + 1, type);
          continue;
        }
        if ((type == Types.CHAR) || (type == Types.VARCHAR))
          pst.setString(idx + 1, ((String[])rsd.valueByCol[idx])[row]);
        else if (type == Types.SMALLINT)
          pst.setShort(idx + 1, ((short[])rsd.valueByCol[idx])[row]);
        else if (type == Types.INTEGER)
          pst.setInt(idx + 1, ((int[])rsd.valueByCol[idx])[row]);
        else if ((type == Types.NUMERIC) || (type == Types.DECIMAL))
          pst.setBigDecimal(idx + 1, ((BigDecimal[])rsd.valueByCol[idx])[row]);
        else if (type == Types.TIMESTAMP)
          pst.setTimestamp(idx + 1, ((Timestamp[])rsd.valueByCol[idx])[row]);
        else if (type == Types.DATE)
          pst.setDate(idx + 1, ((java.sql.Date[])rsd.valueByCol[idx])[row]);
        else if (type == Types.TIME)
          pst.setTime(idx + 1, ((Time[])rsd.valueByCol[idx])[row]);
        else if (type == Types.TINYINT)
          pst.setByte(idx + 1, ((byte[])rsd.valueByCol[idx])[row]);
        else if (type == Types.DOUBLE)
          pst.setDouble(idx + 1, ((double[])rsd.valueByCol[idx])[row]);
        else if (type == Types.FLOAT)
          pst.setFloat(idx + 1, ((float[])rsd.valueByCol[idx])[row]);
        else if ((type == Types.BINARY) || (type == Types.VARBINARY))
          pst.setBytes(idx + 1, ((byte[][])rsd.valueByCol[idx])[row]);
        else if (type == Types.JAVA_OBJECT)
          pst.setBytes(idx + 1, objectToBytes(((Object[])rsd.valueByCol[idx])[row]));
        else if (type == Types.BIGINT)
          pst.setLong(idx + 1, ((long[])rsd.valueByCol[idx])[row]);
        else if (type == Types.BIT)
          pst.setBoolean(idx + 1, ((boolean[])rsd.valueByCol[idx])[row]);
        else if (type == Types.BLOB)
        {
          // BLOB columns may hold Blob objects, as built by setColValues, or other objects, which
          // objectToBytes turns into bytes.
          if ((rsd.valueByCol[idx] instanceof Blob[]))
            pst.setBlob(idx + 1, ((Blob[])rsd.valueByCol[idx])[row]);
          else
            pst.setBytes(idx + 1, objectToBytes(((Object[])rsd.valueByCol[idx])[row]));
        }
        else if (type == Types.CLOB) {
          // A CLOB column not held as Clob[] is read as a String[].
          if ((rsd.valueByCol[idx] instanceof Clob[]))
            pst.setClob(idx + 1, ((Clob[])rsd.valueByCol[idx])[row]);
          else
            pst.setString(idx + 1, ((String[])rsd.valueByCol[idx])[row]);
        }
        else
          pst.setObject(idx + 1, ((Object[])rsd.valueByCol[idx])[row]);
      }
      return 0; } catch (Exception e) {
      System.out.println("SetParamValue: " + e.toString());
      return -1;
    }
  }
  /**
   * Binds one TSQLParamData at parameter idx, choosing the setter from its type and casting the
   * value to the matching class (Short, Integer, Byte, Double, Float, Long, Boolean and so on); a
   * wrong class is caught and reported as -1. A null value becomes setNull with that type.
   * TIMESTAMP accepts a java.sql.Date or Time, and DATE and TIME accept a Timestamp, each
   * converted by millisecond value.
   */
  public static int setParamValue(PreparedStatement pst, int idx, TSQLParamData spd) {
    int type = spd.getType();
    try {
      if (spd.getValue() == null) {
        pst.setNull(idx, type);
        return 0;
      }

      if ((type == Types.CHAR) || (type == Types.VARCHAR))
        pst.setString(idx, (String)spd.getValue());
      else if (type == Types.SMALLINT)
        pst.setShort(idx, ((Short)spd.getValue()).shortValue());
      else if (type == Types.INTEGER)
        pst.setInt(idx, ((Integer)spd.getValue()).intValue());
      else if ((type == Types.NUMERIC) || (type == Types.DECIMAL))
        pst.setBigDecimal(idx, (BigDecimal)spd.getValue());
      else if (type == Types.TIMESTAMP) {
        if (spd.getValue() == null)
          pst.setTimestamp(idx, null);
        else if (((spd.getValue() instanceof Date)) || ((spd.getValue() instanceof Time)))
          pst.setTimestamp(idx, new Timestamp(((java.util.Date)spd.getValue()).getTime()));
        else
          pst.setTimestamp(idx, (Timestamp)spd.getValue());
      }
      else if (type == Types.DATE) {
        if (spd.getValue() == null)
          pst.setDate(idx, null);
        else if ((spd.getValue() instanceof Timestamp))
          pst.setDate(idx, new Date(((java.util.Date)spd.getValue()).getTime()));
        else
          pst.setDate(idx, (Date)spd.getValue());
      }
      else if (type == Types.TIME) {
        if (spd.getValue() == null)
          pst.setTime(idx, null);
        else if ((spd.getValue() instanceof Timestamp))
          pst.setTime(idx, new Time(((java.util.Date)spd.getValue()).getTime()));
        else
          pst.setTime(idx, (Time)spd.getValue());
      }
      else if (type == Types.TINYINT)
        pst.setByte(idx, ((Byte)spd.getValue()).byteValue());
      else if (type == Types.DOUBLE)
        pst.setDouble(idx, ((Double)spd.getValue()).doubleValue());
      else if (type == Types.FLOAT)
        pst.setFloat(idx, ((Float)spd.getValue()).floatValue());
      else if ((type == Types.BINARY) || (type == Types.VARBINARY))
        pst.setBytes(idx, (byte[])spd.getValue());
      else if (type == Types.JAVA_OBJECT)
        pst.setBytes(idx, objectToBytes(spd.getValue()));
      else if (type == Types.BIGINT)
        pst.setLong(idx, ((Long)spd.getValue()).longValue());
      else if (type == Types.BIT)
        pst.setBoolean(idx, ((Boolean)spd.getValue()).booleanValue());
      else if (type == Types.BLOB)
      {
        if ((spd.getValue() instanceof Blob))
          pst.setBlob(idx, (Blob)spd.getValue());
        else
          pst.setBytes(idx, objectToBytes(spd.getValue()));
      }
      else if (type == Types.CLOB) {
        if ((spd.getValue() instanceof Clob))
          pst.setClob(idx, (Clob)spd.getValue());
        else
          pst.setString(idx, (String)spd.getValue());
      } else if (type == Types.CLOB) {
        pst.setClob(idx, (Clob)spd.getValue());
      }
      else pst.setObject(idx, spd.getValue());

      return 0; } catch (Exception e) {
      System.out.println("SetParamValue: " + e.toString());
      return -1;
    }
  }
  /**
   * Binds the single cell at (row, col) to parameter xh using the caller's type code rather than
   * meta's, so type must match the column's array class. The null bitmap is not consulted, so a
   * null primitive cell is sent as its stored placeholder; JAVA_OBJECT cells go through
   * objectToBytes and setObject.
   */
  public static int setParamValue(PreparedStatement pst, int xh, int type, TResultSetData rsd, int row, int col)
  {
    try {
      if (type == Types.INTEGER)
        pst.setInt(xh, ((int[])rsd.valueByCol[col])[row]);
      else if (type == Types.SMALLINT)
        pst.setShort(xh, ((short[])rsd.valueByCol[col])[row]);
      else if (type == Types.TINYINT)
        pst.setByte(xh, ((byte[])rsd.valueByCol[col])[row]);
      else if ((type == Types.CHAR) || (type == Types.VARCHAR))
        pst.setString(xh, ((String[])rsd.valueByCol[col])[row]);
      else if (type == Types.DOUBLE)
        pst.setDouble(xh, ((double[])rsd.valueByCol[col])[row]);
      else if (type == Types.FLOAT)
        pst.setFloat(xh, ((float[])rsd.valueByCol[col])[row]);
      else if ((type == Types.NUMERIC) || (type == Types.DECIMAL))
        pst.setBigDecimal(xh, ((BigDecimal[])rsd.valueByCol[col])[row]);
      else if (type == Types.DATE)
        pst.setDate(xh, ((java.sql.Date[])rsd.valueByCol[col])[row]);
      else if (type == Types.TIME)
        pst.setTime(xh, ((Time[])rsd.valueByCol[col])[row]);
      else if (type == Types.TIMESTAMP)
        pst.setTimestamp(xh, ((Timestamp[])rsd.valueByCol[col])[row]);
      else if ((type == Types.BINARY) || (type == Types.VARBINARY))
        pst.setBytes(xh, ((byte[][])rsd.valueByCol[col])[row]);
      else if (type == Types.JAVA_OBJECT)
        pst.setObject(xh, objectToBytes(((Object[])rsd.valueByCol[col])[row]));
      else if (type == Types.BIGINT)
        pst.setLong(xh, ((long[])rsd.valueByCol[col])[row]);
      else if (type == Types.BIT)
        pst.setBoolean(xh, ((boolean[])rsd.valueByCol[col])[row]);
      else if (type == Types.BLOB) {
        if ((rsd.valueByCol[col] instanceof Blob[]))
          pst.setBlob(xh, ((Blob[])rsd.valueByCol[col])[row]);
        else
          pst.setBytes(xh, objectToBytes(((Object[])rsd.valueByCol[col])[row]));
      } else if (type == Types.CLOB) {
        if ((rsd.valueByCol[col] instanceof Clob[]))
          pst.setClob(xh, ((Clob[])rsd.valueByCol[col])[row]);
        else
          pst.setString(xh, ((String[])rsd.valueByCol[col])[row]);
      }
      else
        pst.setObject(xh, ((Object[])rsd.valueByCol[col])[row]);
      return 0; } catch (Exception e) {
      System.out.println("SetParamValue: " + e.toString());
      return -1;
    }
  }
  /**
   * Fills column col of rsd from the rows in v: each TRowData's getCol(col) is cast to the class
   * for the column type and stored in a new typed array. Null values in primitive columns become 0
   * or false with the null bit set, and null DATE, TIME and TIMESTAMP cells get an epoch-zero
   * placeholder plus the bit. String, BigDecimal, binary, JAVA_OBJECT, BLOB and CLOB cells keep
   * null as the value with the bit clear, and rsd.valueByCol and rsd.isNull must already be
   * allocated.
   */
  public static void setColValues(Vector v, TResultSetData rsd, int col) {
    TFieldDef fd = rsd.meta[col];
    int type = fd.type;
    int rowCount = v.size();
    String[] strs;
    BigDecimal[] decimals;
    int[] ints;
    short[] shorts;
    byte[] bytes;
    float[] floats;
    double[] doubles;

    boolean[] bools;
    java.sql.Date[] dates;
    Time[] times;
    Timestamp[] timestamps;
    byte[][] binaries;
    Object[] objects;
    long[] longs;
    Blob[] blobs;
    Clob[] clobs;
    if ((type == Types.VARCHAR) || (type == Types.CHAR)) {
      strs = new String[rowCount];
      for (int j = 0; j < rowCount; j++)
        strs[j] = ((String)((TRowData)v.elementAt(j)).getCol(col));
      rsd.valueByCol[col] = strs;
    }
    else if ((type == Types.NUMERIC) || (type == Types.DECIMAL)) {
      decimals = new BigDecimal[rowCount];
      for (int j = 0; j < rowCount; j++)
        decimals[j] = ((BigDecimal)((TRowData)v.elementAt(j)).getCol(col));
      rsd.valueByCol[col] = decimals;
    }
    else if (type == Types.INTEGER) {
      ints = new int[rowCount];
      for (int j = 0; j < rowCount; j++) {
        Integer p = (Integer)((TRowData)v.elementAt(j)).getCol(col);
        if (p == null) {
          ints[j] = 0;
          setNull(rsd, j, col);
        } else {
          ints[j] = p.intValue();
        }
      }
      rsd.valueByCol[col] = ints;
    }
    else if (type == Types.SMALLINT) {
      shorts = new short[rowCount];
      for (int j = 0; j < rowCount; j++) {
        Short p = (Short)((TRowData)v.elementAt(j)).getCol(col);
        if (p == null) {
          shorts[j] = 0;
          setNull(rsd, j, col);
        } else {
          shorts[j] = p.shortValue();
        }
      }
      rsd.valueByCol[col] = shorts;
    }
    else if (type == Types.TIMESTAMP) {
      timestamps = new Timestamp[rowCount];
      for (int j = 0; j < rowCount; j++) {
        // Any java.util.Date subclass is accepted and copied by its millisecond value, so the
        // stored Timestamp carries no nanos below the millisecond.
        java.util.Date p = (java.util.Date)((TRowData)v.elementAt(j)).getCol(col);
        if (p == null) {
          timestamps[j] = new Timestamp(0L);
          setNull(rsd, j, col);
        } else {
          timestamps[j] = new Timestamp(p.getTime());
        }

      }

      rsd.valueByCol[col] = timestamps;
    }
    else if (type == Types.DATE) {
      dates = new java.sql.Date[rowCount];
      for (int j = 0; j < rowCount; j++) {
        java.util.Date p = (java.util.Date)((TRowData)v.elementAt(j)).getCol(col);
        if (p == null) {
          dates[j] = new java.sql.Date(0L);
          setNull(rsd, j, col);
        } else {
          dates[j] = new java.sql.Date(p.getTime());
        }

      }

      rsd.valueByCol[col] = dates;
    }
    else if (type == Types.TIME) {
      times = new Time[rowCount];
      for (int j = 0; j < rowCount; j++) {
        java.util.Date p = (java.util.Date)((TRowData)v.elementAt(j)).getCol(col);
        if (p == null) {
          times[j] = new Time(0L);
          setNull(rsd, j, col);
        } else {
          times[j] = new Time(p.getTime());
        }
      }

      rsd.valueByCol[col] = times;
    }
    else if (type == Types.TINYINT) {
      bytes = new byte[rowCount];
      for (int j = 0; j < rowCount; j++) {
        Byte p = (Byte)((TRowData)v.elementAt(j)).getCol(col);
        if (p == null) {
          bytes[j] = 0;
          setNull(rsd, j, col);
        } else {
          bytes[j] = p.byteValue();
        }
      }

      rsd.valueByCol[col] = bytes;
    }
    else if (type == Types.DOUBLE) {
      doubles = new double[rowCount];
      for (int j = 0; j < rowCount; j++) {
        Double p = (Double)((TRowData)v.elementAt(j)).getCol(col);
        if (p == null) {
          doubles[j] = 0.0D;
          setNull(rsd, j, col);
        } else {
          doubles[j] = p.doubleValue();
        }
      }

      rsd.valueByCol[col] = doubles;
    }
    else if (type == Types.FLOAT) {
      floats = new float[rowCount];
      for (int j = 0; j < rowCount; j++) {
        Float p = (Float)((TRowData)v.elementAt(j)).getCol(col);
        if (p == null) {
          floats[j] = 0.0F;
          setNull(rsd, j, col);
        } else {
          floats[j] = p.floatValue();
        }
      }

      rsd.valueByCol[col] = floats;
    }
    else if ((type == Types.BINARY) || (type == Types.VARBINARY)) {
      // Inner arrays of fd.prec bytes are allocated here, then each slot is replaced by the row's
      // own byte[], so stored cells are the row objects' arrays, not copies.
      binaries = new byte[rowCount][fd.prec];
      for (int j = 0; j < rowCount; j++) {
        binaries[j] = ((byte[])((TRowData)v.elementAt(j)).getCol(col));
      }

      rsd.valueByCol[col] = binaries;
    }
    else if (type == Types.JAVA_OBJECT) {
      objects = new Object[rowCount];
      for (int j = 0; j < rowCount; j++) {
        objects[j] = ((TRowData)v.elementAt(j)).getCol(col);
      }

      rsd.valueByCol[col] = objects;
    }
    else if (type == Types.BIGINT) {
      longs = new long[rowCount];
      for (int j = 0; j < rowCount; j++) {
        Long p = (Long)((TRowData)v.elementAt(j)).getCol(col);
        if (p == null) {
          longs[j] = 0L;
          setNull(rsd, j, col);
        } else {
          longs[j] = p.longValue();
        }
      }

      rsd.valueByCol[col] = longs;
    }
    else if (type == Types.BIT) {
      bools = new boolean[rowCount];
      for (int j = 0; j < rowCount; j++) {
        Boolean p = (Boolean)((TRowData)v.elementAt(j)).getCol(col);
        if (p == null) {
          bools[j] = false;
          setNull(rsd, j, col);
        } else {
          bools[j] = p.booleanValue();
        }
      }

      rsd.valueByCol[col] = bools;
    }
    else if (type == Types.BLOB) {
      blobs = new Blob[rowCount];
      for (int j = 0; j < rowCount; j++) {
        blobs[j] = ((Blob)((TRowData)v.elementAt(j)).getCol(col));
      }

      rsd.valueByCol[col] = blobs;
    } else if (type == Types.CLOB) {
      clobs = new Clob[rowCount];
      for (int j = 0; j < rowCount; j++) {
        clobs[j] = ((Clob)((TRowData)v.elementAt(j)).getCol(col));
      }

      rsd.valueByCol[col] = clobs;
    } else {
      ints = new int[rowCount];
      for (int j = 0; j < rowCount; j++)
        ints[j] = 0;
      rsd.valueByCol[col] = ints;
    }
  }
  /**
   * Builds a name-to-index map like idxCols but with lower-cased keys, so lookups in it must
   * lower-case the name; returns null for null meta.
   */
  public static Hashtable getColNameIdx(TFieldDef[] meta) {
    if (meta == null) { return null; }
    Hashtable ht = new Hashtable();
    for (int i = 0; i < meta.length; i++)
      ht.put(meta[i].name.toLowerCase(), new Integer(i));
    return ht;
  }
  /**
   * Packs one cell with its column's type code and name into a TSQLParamData, taking the value
   * from getObject so a set null bit yields a null value. Returns null for an empty table or after
   * printing any exception, such as a type code getObject has no branch for; rs must be non-null.
   */
  public static TSQLParamData toSQLParamData(TResultSet rs, int row, int col)
  {
    if (rs.isEmpty()) { return null; }
    TSQLParamData spd = new TSQLParamData();
    TFieldDef field = null;
    try {
      field = rs.getResultSetData().meta[col];
      spd.setType(field.type);
      spd.setName(field.name);
      spd.setValue(getObject(rs.getResultSetData(), row, col));
      return spd; } catch (Exception e) {
      System.out.println("Change to TSQLParamData: " + e.toString());
      return null;
    }
  }

  /**
   * Converts the table to TRowData rows holding each cell's toString text, with null kept as null
   * and internalRow set to the source row index. Any TSQLException in a cell prints it and returns
   * null for the whole conversion.
   */
  public static Vector toMyVector(TResultSet rs) {
    if (rs == null) return null;
    Vector v = new Vector(rs.getRowCount());
    try {
      for (int i = 0; i < rs.getRowCount(); i++) {
        TRowData rowData = new TRowData(rs.getColCount());
        for (int j = 0; j < rs.getColCount(); j++) {
          Object obj = rs.getObject(i, j);
          if (obj != null)
            rowData.objs[j] = obj.toString();
          else
            rowData.objs[j] = null;
        }
        rowData.internalRow = i;
        v.addElement(rowData);
      }
      return v; } catch (TSQLException e) {
      System.out.println(e.toString());
      return null;
    }
  }
  /**
   * Appends one row: createRows allocates columns one longer and copies the existing cells, then
   * the old bitmap bytes are copied to the same offsets, which works because bytes per row do not
   * change. The new row holds defaults with its null bits clear. Example: 10 columns and 3 rows
   * give a new 8-byte bitmap whose first 6 bytes are copied. Returns -1 for null rs, otherwise 0,
   * and the cursor is not moved.
   */
  public static int addRow(TResultSet rs)
  {
    if (rs == null) return -1;
    int cnt = rs.getRowCount();
    Object[] ret = createRows(cnt + 1, rs.getMeta(), rs.rs.valueByCol);
    if (ret == null) return -1;
    byte[] newnull = (byte[])ret[1];
    if (rs.rs.isNull != null)
      System.arraycopy(rs.rs.isNull, 0, newnull, 0, Math.min(rs.rs.isNull.length, calcIsNullSize(cnt, rs.getColCount())));
    // Columns, bitmap and rowCount are replaced together so the row count matches the new array
    // lengths.
    rs.rs.valueByCol = (Object[])ret[0]; rs.rs.isNull = newnull; rs.rs.rowCount = cnt + 1;
    return 0;
  }

  /**
   * Removes one row by rebuilding every column one shorter with copyValueByCol skipping that row,
   * then closing the gap in the bitmap. Removing the only row sets valueByCol and isNull to null
   * and rowCount to 0, so getters then throw code 1002 until addRow reallocates. row must lie in
   * 0..rowCount-1, and the cursor is not adjusted.
   */
  public static int deleteRow(TResultSet rs, int row) {
    if (rs == null) return -1;
    int cnt = rs.getRowCount();

    if ((cnt == 1) && (row == 0)) {
      rs.rs.valueByCol = null; rs.rs.isNull = null; rs.rs.rowCount -= 1;
      return 0;
    }

    TFieldDef[] meta = rs.getMeta();
    Object[] ret = createRows(cnt - 1, meta, null);
    Object[] newvbc = (Object[])ret[0];
    Object[] oldvbc = rs.rs.valueByCol;
    byte[] newnull = (byte[])ret[1];
    byte[] oldnull = rs.rs.isNull;
    for (int i = 0; i < rs.getColCount(); i++) {
      // Each old column must have the array class createRows gives its type and be exactly one
      // cell longer than the new one.
      copyValueByCol(newvbc[i], oldvbc[i], meta[i].type, row);
    }
    if (oldnull != null) {
      // Example with 10 columns (2 bytes per row), 4 rows and row 1 deleted: bytes 0-1 are kept,
      // then old bytes 4-7 move to 2-5, filling the 6-byte new bitmap.
      int bpr = calcIsNullSize(1, rs.getColCount());
      System.arraycopy(oldnull, 0, newnull, 0, row * bpr);
      System.arraycopy(oldnull, (row + 1) * bpr, newnull, row * bpr, newnull.length - row * bpr);
    }

    rs.rs.valueByCol = newvbc; rs.rs.isNull = newnull; rs.rs.rowCount -= 1;
    return 0;
  }

  /**
   * Wraps the same TResultSetData in a temporary TResultSet so the static deleteRow's changes land
   * in this object's data; this object's cursor stays where it was.
   */
  public int deleteRow(int row) {
    return deleteRow(new TResultSet(rs), row);
  }
  /**
   * Copies rsd into new column arrays and a new bitmap; rsd itself is only read.
   */
  public static TResultSet createInstance(TResultSetData rsd) {
    TResultSet rs0 = new TResultSet(rsd);
    return createInstance(rs0);
  }
  /**
   * Makes a copy with fresh column arrays and bitmap but the same element objects, so String,
   * BigDecimal, date and byte[] cells are shared between the two tables. The source must have meta
   * and allocated columns, and the copy's cursor starts before the first row.
   */
  public static TResultSet createInstance(TResultSet rs0) {
    TResultSet rs = createInstance(rs0.getMeta(), rs0.getRowCount());
    for (int i = 0; i < rs0.getColCount(); i++) {
      copyValueByCol(rs.rs.valueByCol[i], rs0.rs.valueByCol[i], rs0.getMeta()[i].type);
    }
    // The bitmap is copied only when the source has one; otherwise the copy keeps the all-clear
    // bitmap from createRows.
    if (rs0.rs.isNull != null)
      System.arraycopy(rs0.rs.isNull, 0, rs.rs.isNull, 0, Math.min(rs0.rs.isNull.length, rs.rs.isNull.length));
    return rs;
  }

  /**
   * Reads the whole Blob starting at position 1, the first byte in JDBC numbering; errors print a
   * stack trace and give null.
   */
  public static byte[] blobToBytes(Blob b)
  {
    if (b == null) return null;
    try {
      return b.getBytes(1L, (int)b.length());
    } catch (Exception ex) {
      ex.printStackTrace();
    }
    return null;
  }

  /**
   * Drains the stream into one array: each read's bytes are trimmed with Arrays.copyOf, kept in
   * order, then concatenated. Example: reads returning 1024, 1024 and 452 bytes give a 2500-byte
   * result. The stream is always closed, and a read error prints a stack trace and returns null
   * because data is assigned only after the loop.
   */
  public static byte[] blobToBytes(InputStream is)
  {
    if (is == null) return null;
    byte[] data = null;
    try {
      int tlen = 1024;
      byte[] buf = new byte[tlen];
      ArrayList al = new ArrayList();
      int len = 0;
      int totalLen = 0;
      while ((len = is.read(buf, 0, tlen)) != -1) {
        al.add(Arrays.copyOf(buf, len));
        totalLen += len;
      }
      data = new byte[totalLen];
      int size = al.size();
      int pos = 0;
      for (int j = 0; j < size; j++) {
        byte[] tmp = (byte[])al.get(j);

        for (int k = 0; k < tmp.length; k++)
          data[(pos + k)] = tmp[k];
        pos += tmp.length;
      }
    }
    catch (Exception e) {
      e.printStackTrace();
    } finally {
      try {
        is.close();
      } catch (Exception e) {
      }
    }
    return data;
  }

  /**
   * Deserializes the full content of a Blob; a null Blob or any failure gives null.
   */
  public static Object blobToObject(Blob b) {
    return bytesToObject(blobToBytes(b));
  }

  /**
   * Reads the whole Clob as one String starting at position 1; errors print a stack trace and give
   * null.
   */
  public static String clobToString(Clob b) {
    if (b == null) return null;
    try {
      return b.getSubString(1L, (int)b.length());
    } catch (Exception ex) {
      ex.printStackTrace();
    }
    return null;
  }

  /**
   * Rebuilds an object with Java deserialization; any failure prints a stack trace and returns
   * null.
   */
  public static Object bytesToObject(byte[] bytes)
  {
    if (bytes == null) return null;
    Object obj = null;
    ObjectInputStream ois = null;
    ByteArrayInputStream bais = null;
    try {
      bais = new ByteArrayInputStream(bytes);

      ois = new ObjectInputStream(bais);

      obj = ois.readObject();
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
      return null;
    } finally {
      try {
        bais.close();
      } catch (Exception e) {
      }
    }
    return obj;
  }

  /**
   * Turns a value into bytes for binary parameters: a byte[] is returned as the same array, a
   * String is encoded with the platform default charset, and anything else is Java-serialized,
   * which requires Serializable; failure prints a stack trace and returns null.
   */
  public static byte[] objectToBytes(Object obj)
  {
    if (obj == null) return null;
    if ((obj instanceof byte[])) return (byte[])obj;
    if ((obj instanceof String)) return ((String)obj).getBytes();
    byte[] bytes = null;
    ObjectOutputStream oos = null;
    ByteArrayOutputStream baos = null;

    baos = new ByteArrayOutputStream();
    try {
      oos = new ObjectOutputStream(baos);

      oos.writeObject(obj);

      bytes = baos.toByteArray();
    } catch (Exception e) {
      e.printStackTrace();
      return null;
    } finally {
      try {
        baos.close();
      } catch (Exception e) {
      }
    }
    return bytes;
  }

  /**
   * Converts an eb.dao ResultSetData through TResultSetData.initFromResultSetData and opens the
   * result with the cursor before the first row.
   */
  public static TResultSet initFormResultSetData(ResultSetData rsd0)
    throws DataAccessException
  {
    TResultSetData rsd = TResultSetData.initFromResultSetData(rsd0);
    return new TResultSet(rsd);
  }
}
