/*
 * Adds Excel export and button-mirroring items to a grid's context menu. The export item reads the
 * grid's column model and store and builds an ExcelHeader. When header groups exist, the top-row
 * groups become HeaderGroup trees: deeper groups are nested by row, sorted by column, and visible
 * columns are hung on them as Column leaves. Columns outside any group are interleaved by index.
 * Each store row is then turned into an Object[], optionally through the column renderers. The
 * ExcelGrid is serialized and handed to GWTClient.download. The title, pageHeader, pageFooter and
 * useRender setters must be called before the item is selected to affect the export.
 */
package eb.gwt.gxt2.ui;

import com.extjs.gxt.ui.client.data.ModelData;
import com.extjs.gxt.ui.client.event.BaseEvent;
import com.extjs.gxt.ui.client.event.Events;
import com.extjs.gxt.ui.client.event.Listener;
import com.extjs.gxt.ui.client.event.MenuEvent;
import com.extjs.gxt.ui.client.event.SelectionListener;
import com.extjs.gxt.ui.client.store.ListStore;
import com.extjs.gxt.ui.client.widget.Component;
import com.extjs.gxt.ui.client.widget.button.Button;
import com.extjs.gxt.ui.client.widget.grid.ColumnConfig;
import com.extjs.gxt.ui.client.widget.grid.ColumnData;
import com.extjs.gxt.ui.client.widget.grid.ColumnModel;
import com.extjs.gxt.ui.client.widget.grid.Grid;
import com.extjs.gxt.ui.client.widget.grid.GridCellRenderer;
import com.extjs.gxt.ui.client.widget.grid.HeaderGroupConfig;
import com.extjs.gxt.ui.client.widget.menu.Menu;
import com.extjs.gxt.ui.client.widget.menu.MenuItem;
import com.google.gwt.user.client.ui.Widget;

import eb.excel.ExcelGrid;
import eb.excel.ExcelHeader;
import eb.excel.HeaderField;
import eb.gwt.HtmlUtils;
import eb.gwt.gxt2.DialogUtils;
import eb.gwt.gxt2.GWTClient;
import eb.gwt.ui.resource.Icons;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class GridMenu extends Menu {

	private Grid<ModelData> grid;
	private String title;
	private String pageHeader;
	private String pageFooter;
	/**
	 * When true, cells of columns that have a renderer are exported through that renderer instead
	 * of as raw model values; init sets it to true.
	 */
	private boolean useRender;

	public GridMenu(Grid<ModelData> grid) {
		super();
		this.grid = grid;
		init();
	}

	private void init() {
		useRender = true;
	}

	public void addExcelMenu() {
		this.add(genExcelMenuItem());
	}

	public boolean excelMenuAction() {
		return this.menuAction("excelexport");
	}

	/**
	 * Runs every SelectionListener registered on the item with this id, passing null as the event,
	 * so listeners reached this way must not read their event argument. Nothing happens if the id
	 * is unknown or names a non-MenuItem component.
	 */
	public boolean menuAction(String menuId) {
		Component comp = this.getItemByItemId(menuId);
		if (comp instanceof MenuItem) {
			MenuItem mi = (MenuItem) comp;
			List<Listener<? extends BaseEvent>> listeners = mi.getListeners(Events.Select);
			if (listeners != null && !listeners.isEmpty()) {
				SelectionListener<?> sl;
				Listener<? extends BaseEvent> l;
				int size = listeners.size();
				for (int i = 0; i < size; i++) {
					l = listeners.get(i);
					if (l instanceof SelectionListener) {
						sl = (SelectionListener<?>) l;
						sl.componentSelected(null);
					}
				}
			}
		}
		return false;
	}

	public void addButton(Button bt) {
		this.add(genButtonMenuItem(bt));
	}

	private MenuItem genExcelMenuItem() {
		MenuItem mi = new MenuItem();
		mi.setId("excelexport");
		mi.setText("导出Excel");
		mi.setIcon(Icons.EXCEL);
		mi.addSelectionListener(new SelectionListener<MenuEvent>() {
			@Override
			public void componentSelected(MenuEvent ce) {
				if (grid == null) {
					DialogUtils.showAlertDialog("错误", "没有指定表格", null);
					return;
				}
				// Maps export column id to its grid renderer; the same ids later key the model
				// lookup for each cell.
				Map<String, GridCellRenderer<ModelData>> mRenderer = new HashMap<String, GridCellRenderer<ModelData>>();
				ExcelHeader header = new ExcelHeader();
				String name;
				ColumnConfig cc;
				ColumnModel cm = grid.getColumnModel();
				int colcount = cm.getColumnCount();
				List<HeaderGroupConfig> group = cm.getHeaderGroups();
				if (group != null && !group.isEmpty()) {
					int size = group.size();
					// Sub-group lists keyed by a top group's html text, so two top groups with
					// equal text share one entry.
					Map<String, List<HeaderGroupConfig>> childrenByHtml = new HashMap<String, List<HeaderGroupConfig>>();
					List<HeaderGroupConfig> topGroups = new ArrayList<HeaderGroupConfig>();
					List<HeaderGroupConfig> subGroups = new ArrayList<HeaderGroupConfig>();
					HeaderGroupConfig gc, gc0;
					for (int i = 0; i < size; i++) {
						gc = group.get(i);
						if (gc.getRow() == 0) {
							topGroups.add(gc);
							childrenByHtml.put(gc.getHtml(), new ArrayList<HeaderGroupConfig>());
						} else {
							subGroups.add(gc);
						}
					}
					int s = topGroups.size();
					int s0 = subGroups.size();
					for (int i = 0; i < s; i++) {
						gc = topGroups.get(i);
						for (int j = 0; j < s0; j++) {
							gc0 = subGroups.get(j);
							// A sub-group belongs to a top group when its start column lies in
							// [column, column + colspan); for example, a top group at column 2
							// with colspan 3 takes sub-groups starting at 2, 3 or 4.
							if (gc.getColumn() <= gc0.getColumn() && (gc.getColumn() + gc.getColspan()) > gc0.getColumn()) {
								childrenByHtml.get(gc.getHtml()).add(gc0);
							}
						}
					}
					List<HeaderGroup> vHeader = new ArrayList<HeaderGroup>();
					HeaderGroup hg;
					HeaderGroup hg0;
					for (int i = 0; i < s; i++) {
						gc = topGroups.get(i);
						hg = new HeaderGroup();
						hg.init(gc);
						Iterator<HeaderGroupConfig> iter = childrenByHtml.get(gc.getHtml()).iterator();
						while (iter.hasNext()) {
							hg0 = new HeaderGroup();
							hg0.init(iter.next());
							hg.insert(hg0);
						}
						// sort children on column
						hg.sortLeaf();
						vHeader.add(hg);
					}
					boolean isLeaf;
					List<Column> unplaced = new ArrayList<Column>();
					Column column;
					for (int i = 0; i < colcount; i++) {
						cc = cm.getColumn(i);
						// Columns with no header text are left out of the export entirely, and so
						// is their data.
						if (cc.getHeader() == null || "".equals(cc.getHeader())) {
							continue;
						}
						column = new Column();
						column.setCol(i);
						column.setId(cc.getId());
						name = cc.getHeader();
						// Header markup is flattened: line breaks become CRLF, and a header
						// wrapped in an anchor keeps only the text between the first '>' and the
						// last '<'; for example, "<a href=x>Name</a>" becomes "Name".
						name = name.replace("<br>", "\r\n");
						if (name.startsWith("<a") && name.endsWith("/a>")) {
							int idx1 = name.indexOf(">");
							int idx2 = name.lastIndexOf("<");
							if (idx1 > 0 && idx2 > idx1) {
								name = name.substring(idx1 + 1, idx2);
							}
						}
						// Without a config id the display name serves as the id, and that id is
						// also the key passed to ModelData.get for the cell values.
						if (column.getId() == null) {
							column.setId(name);
						}
						if (useRender && cc.getRenderer() != null) {
							mRenderer.put(column.getId(), cc.getRenderer());
						}
						column.setName(name);
						// Export width is half the grid column width, e.g. 150 becomes 75.
						column.setWidth(cc.getWidth() / 2);
						// find position
						isLeaf = false;
						s = vHeader.size();
						// The first top group whose column range contains this column takes it,
						// and HeaderGroup.insertLeaf pushes it down to the deepest matching
						// sub-group.
						for (int j = 0; j < s; j++) {
							hg = vHeader.get(j);
							if (hg.isMyLeaf(column)) {
								hg.insertLeaf(column);
								isLeaf = true;
								break;
							}
						}
						if (!isLeaf) {
							unplaced.add(column);
						}
					}
					s = vHeader.size();
					for (int j = 0; j < s; j++) {
						hg = vHeader.get(j);
						if (!unplaced.isEmpty()) {
							// emit ungrouped columns that lie left of this group first
							boolean isFind = false;
							// Scans from the start again after each removal, because remove(k)
							// shifts the later entries. For example, with unplaced columns 0 and 5
							// and a group at column 3, column 0 is written before the group and
							// column 5 waits for a later group or the tail.
							while (!isFind) {
								isFind = true;
								int ss = unplaced.size();
								for (int k = 0; k < ss; k++) {
									Column cc0 = unplaced.get(k);
									if (cc0.getCol() < hg.getCol()) {
										HeaderField hf = cc0.toHeaderField();
										header.addHeaderField(hf);
										isFind = false;
										unplaced.remove(k);
										break;
									}
								}
							}
						}
						header.addHeaderField(hg.toHeaderField());
					}
					// Whatever is still unplaced lies right of every group and is appended in grid
					// order.
					if (!unplaced.isEmpty()) {
						int ss = unplaced.size();
						for (int i = 0; i < ss; i++) {
							Column cc0 = unplaced.get(i);
							header.addHeaderField(cc0.toHeaderField());
						}
					}
				} else {
					for (int i = 0; i < colcount; i++) {
						cc = cm.getColumn(i);
						if (cc.getHeader() == null || "".equals(cc.getHeader())) {
							continue;
						}
						HeaderField hf = new HeaderField();
						hf.setId(cc.getId());
						name = cc.getHeader();
						name = name.replace("<br>", "\r\n");
						if (hf.getId() == null) {
							hf.setId(name);
						}
						if (useRender && cc.getRenderer() != null) {
							mRenderer.put(hf.getId(), cc.getRenderer());
						}
						hf.setName(name);
						hf.setWidth(cc.getWidth() / 2);
						header.addHeaderField(hf);
					}
				}
				ExcelGrid<Object[]> eg = new ExcelGrid<Object[]>();
				eg.setTitle(GridMenu.this.title);
				eg.setPageHeader(GridMenu.this.pageHeader);
				eg.setPageFooter(GridMenu.this.pageFooter);
				eg.setHeader(header);
				// Data columns follow the header's column id order, so values[j] lines up with the
				// j-th id rather than with the grid column index.
				List<String> ids = header.getColumnIds();
				colcount = ids.size();
				ListStore<ModelData> ls = grid.getStore();
				int rowcount = ls.getCount();
				ModelData md;
				String id;
				// One ColumnData is reused for every cell, so its style fields are cleared before
				// each render call to keep one cell's styling from reaching the next.
				ColumnData cd = new ColumnData();
				for (int i = 0; i < rowcount; i++) {
					md = ls.getAt(i);
					Object[] values = new Object[colcount];
					for (int j = 0; j < colcount; j++) {
						id = ids.get(j);
						Object value = md.get(id);
						if (useRender) {
							if (mRenderer.containsKey(id)) {
								// Boolean values in rendered columns skip the renderer and are
								// written as fixed text labels.
								if (value instanceof Boolean) {
									if ((boolean) value) {
										value = "是";
									} else {
										value = "否";
									}
								} else {
									GridCellRenderer<ModelData> renderer = mRenderer.get(id);
									cd.style = null;
									cd.cellAttr = null;
									cd.css = null;
									Object renderValue = renderer.render(md, id, cd, i, j, ls, grid);
									// A null renderer result keeps the raw model value.
									if (renderValue != null) {
										value = renderValue;
									}
									if (value instanceof String) {
										// When HtmlUtils.getDiv recognizes the string, its inner
										// value replaces the cell and any background or text color
										// is recorded for cell (i, j).
										HtmlUtils.DIV div = HtmlUtils.getDiv((String) value);
										if (div != null) {
											value = div.value;
											if (div.backgroup_color != null) {
												eg.addCellBackgroupColor(i, j, div.backgroup_color);
											}
											if (div.color != null) {
												eg.addCellColor(i, j, div.color);
											}
										}
									} else if (value instanceof Widget) {
										// Widgets returned by a renderer cannot go into a
										// spreadsheet cell, so they are exported as empty text.
										value = "";
									}
								}
							} else if (value instanceof String) {
								HtmlUtils.DIV div = HtmlUtils.getDiv((String) value);
								if (div != null) {
									value = div.value;
									if (div.backgroup_color != null) {
										eg.addCellBackgroupColor(i, j, div.backgroup_color);
									}
									if (div.color != null) {
										eg.addCellColor(i, j, div.color);
									}
								}
							}
						} else if (value instanceof String) {
							HtmlUtils.DIV div = HtmlUtils.getDiv((String) value);
							if (div != null) {
								value = div.value;
								if (div.backgroup_color != null) {
									eg.addCellBackgroupColor(i, j, div.backgroup_color);
								}
								if (div.color != null) {
									eg.addCellColor(i, j, div.color);
								}
							}
						}
						values[j] = value;
					}
					eg.addRowData(values);
				}
				Map<String, String> mParam = new HashMap<String, String>();
				mParam.put("param", eg.gwtSerialize());
				// The serialized grid is sent as the single "param" value, together with the name
				// of the server-side generator class.
				GWTClient.download("eb.excel.GridExcelGener", mParam);
			}
		});
		return mi;
	}

	/**
	 * Builds a menu item that copies the button's id, text and icon, and that fires the button's
	 * Select event when chosen, so the button's own listeners do the work.
	 */
	private MenuItem genButtonMenuItem(final Button bt) {
		MenuItem mi = new MenuItem();
		mi.setId(bt.getId());
		mi.setText(bt.getText());
		mi.setIcon(bt.getIcon());
		mi.addSelectionListener(new SelectionListener<MenuEvent>() {
			@Override
			public void componentSelected(MenuEvent ce) {
				bt.fireEvent(Events.Select);
			}
		});
		return mi;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPageHeader() {
		return pageHeader;
	}

	public void setPageHeader(String pageHeader) {
		this.pageHeader = pageHeader;
	}

	public String getPageFooter() {
		return pageFooter;
	}

	public void setPageFooter(String pageFooter) {
		this.pageFooter = pageFooter;
	}

	public boolean isUseRender() {
		return useRender;
	}

	public void setUseRender(boolean useRender) {
		this.useRender = useRender;
	}

	/**
	 * Holds one visible grid column for the export: col is its index in the column model and is
	 * used to place it under a group.
	 */
	private static class Column {
		private int col;
		private String id;
		private String name;
		private int width;

		/*
		 * default constructor
		 */
		public Column() {
		}

		public HeaderField toHeaderField() {
			HeaderField hf = new HeaderField();
			hf.setId(id);
			hf.setName(name);
			hf.setWidth(width);
			return hf;
		}

		public int getCol() {
			return col;
		}

		public void setCol(int col) {
			this.col = col;
		}

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public void setName(String name) {
			this.name = name;
		}

		public void setWidth(int width) {
			this.width = width;
		}
	}

	/**
	 * Node of the header group tree. row, col and the spans come from a HeaderGroupConfig;
	 * children are nested groups and leaves are the grid columns that sit directly under this
	 * group.
	 */
	public static class HeaderGroup {
		private int row;
		private int col;
		private int rowSpan;
		private int colSpan;
		private String value;
		private List<HeaderGroup> children;
		private List<Column> leaves;

		/*
		 * default constructor
		 */
		public HeaderGroup() {
		}

		/**
		 * Copies position and spans, and flattens the html in the same way as column headers. It
		 * resets children and leaves, so calling init again discards the subtree.
		 */
		public void init(HeaderGroupConfig hgc) {
			row = hgc.getRow();
			col = hgc.getColumn();
			rowSpan = hgc.getRowspan();
			colSpan = hgc.getColspan();
			value = hgc.getHtml();
			if (value != null) {
				value = value.replace("<br>", "\r\n");
				if (value.startsWith("<a") && value.endsWith("/a>")) {
					int idx1 = value.indexOf(">");
					int idx2 = value.lastIndexOf("<");
					if (idx1 > 0 && idx2 > idx1) {
						value = value.substring(idx1 + 1, idx2);
					}
				}
			}
			children = null;
			leaves = null;
		}

		/**
		 * Row right below this group's span; with row 0 and rowSpan 1, direct children sit on row
		 * 1.
		 */
		private int getLeafRow() {
			return row + rowSpan;
		}

		/**
		 * The first group inserted always becomes a direct child. After that, a group starting at
		 * getLeafRow() is added here, and any other group is offered to every existing child
		 * recursively.
		 */
		public void insert(HeaderGroup hgc) {
			if (children == null || children.isEmpty()) {
				children = new ArrayList<HeaderGroup>();
				children.add(hgc);
			} else {
				if (this.getLeafRow() == hgc.getRow()) {
					children.add(hgc);
				} else {
					Iterator<HeaderGroup> iter = children.iterator();
					while (iter.hasNext()) {
						iter.next().insert(hgc);
					}
				}
			}
		}

		/**
		 * Insertion-sorts the children by col after sorting each child's own subtree first;
		 * children with equal col keep their arrival order.
		 */
		public void sortLeaf() {
			if (children != null && !children.isEmpty()) {
				List<HeaderGroup> sorted = new ArrayList<HeaderGroup>();
				HeaderGroup hg0;
				Iterator<HeaderGroup> iter = children.iterator();
				while (iter.hasNext()) {
					HeaderGroup hg = iter.next();
					hg.sortLeaf();
					int s = sorted.size();
					boolean isFind = false;
					for (int i = 0; i < s; i++) {
						hg0 = sorted.get(i);
						if (hg.getCol() < hg0.getCol()) {
							sorted.add(i, hg);
							isFind = true;
							break;
						}
					}
					if (!isFind) {
						sorted.add(hg);
					}
				}
				children.clear();
				children.addAll(sorted);
			}
		}

		/**
		 * Inclusive range check: with col 2 and colSpan 3, columns 2 to 4 match.
		 */
		public boolean isMyLeaf(Column column) {
			if (column.getCol() >= this.getCol() && column.getCol() <= this.col + this.colSpan - 1) {
				return true;
			}
			return false;
		}

		/**
		 * Passes the column down to every child whose range contains it, and keeps it at this
		 * level only when no child matches or there are no children.
		 */
		public void insertLeaf(Column column) {
			if (children == null || children.isEmpty()) {
				addLeaf(column);
			} else {
				boolean isMyLeaf = false;
				Iterator<HeaderGroup> iter = children.iterator();
				HeaderGroup hg;
				while (iter.hasNext()) {
					hg = iter.next();
					if (hg.isMyLeaf(column)) {
						isMyLeaf = true;
						hg.insertLeaf(column);
					}
				}
				if (!isMyLeaf) {
					addLeaf(column);
				}
			}
		}

		private void addLeaf(Column column) {
			if (leaves == null) {
				leaves = new ArrayList<Column>();
			}
			leaves.add(column);
		}

		/**
		 * The group text is both the id and the name of the produced field. Nested groups are
		 * added before direct leaves, so within a group sub-groups come first in the output
		 * whatever their column order.
		 */
		public HeaderField toHeaderField() {
			HeaderField hf = new HeaderField();
			String name = value.replace("<br>", "\r\n");
			hf.setId(name);
			hf.setName(name);
			if (children != null) {
				Iterator<HeaderGroup> iter = children.iterator();
				while (iter.hasNext()) {
					HeaderGroup hg = iter.next();
					hf.addField(hg.toHeaderField());
				}
			}
			if (leaves != null) {
				Iterator<Column> iter = leaves.iterator();
				while (iter.hasNext()) {
					Column column = iter.next();
					hf.addField(column.toHeaderField());
				}
			}
			return hf;
		}

		public int getRow() {
			return row;
		}

		public void setRow(int row) {
			this.row = row;
		}

		public int getCol() {
			return col;
		}

		public void setCol(int col) {
			this.col = col;
		}

		public int getRowSpan() {
			return rowSpan;
		}

		public void setRowSpan(int rowSpan) {
			this.rowSpan = rowSpan;
		}

		public int getColSpan() {
			return colSpan;
		}

		public void setColSpan(int colSpan) {
			this.colSpan = colSpan;
		}

		/**
		 * Exposes the children list itself, not a copy.
		 */
		public List<HeaderGroup> getV() {
			return children;
		}

		public void setV(List<HeaderGroup> v) {
			this.children = v;
		}

		public String getValue() {
			return value;
		}

		public void setValue(String value) {
			this.value = value;
		}
	}

}
