/*
 * Turns an ExcelGrid into one sheet of an HSSF workbook and writes the workbook to a file or
 * stream. createSheet lays rows out top to bottom: an optional merged title, an optional page
 * header, the header block, one sheet row per grid row, and an optional page footer. The header
 * block is either one flat row or a tree of grouped fields up to five levels deep, which is turned
 * into merged regions. Data cells get a background colour and font colour through a palette-index
 * map, a font cache and a style cache. These caches are instance fields, so they are shared by
 * every sheet built through the same instance. export calls createSheet before writing, so the
 * sheet exists by the time the workbook is serialized.
 */
package eb.excel;

import eb.io.IOUtils;

import java.awt.Color;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFFont;
import org.apache.poi.hssf.usermodel.HSSFPalette;
import org.apache.poi.hssf.usermodel.HSSFRichTextString;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.hssf.util.Region;

/**
 * Holds one workbook and one grid for its whole life. The three caches below let cells with the
 * same column and colours reuse one palette slot, font and style instead of creating new ones per
 * cell.
 */
public class GridToExcel<D> {
	
	
	/**
	 * When the grid gives no background for a data cell, rows alternate by grid row index: even
	 * rows (0, 2, …) get COLOR_EVEN and odd rows get COLOR_ODD.
	 */
	private static final Color COLOR_EVEN = Color.WHITE;
	private static final Color COLOR_ODD = new Color(229, 255, 229);
	/**
	 * Header fill used when the header has no background of its own.
	 */
	private static final Color COLOR_HEADER = new Color(185,198,165);

	/**
	 * Fallback width used when a header field reports width 0. Widths are multiplied by 100 before
	 * setColumnWidth, so 40 becomes 4000.
	 */
	private static final int COLUMN_WIDTH = 40;

	/**
	 * Created lazily and shared by every data style that has no font colour.
	 */
	private HSSFFont cellFont = null;

	private ExcelGrid<D> grid;

	private HSSFWorkbook workbook;

	/**
	 * Maps an "r,g,b" key to the palette index assigned to that colour. The map's size decides the
	 * next index, so the first new colour gets 46 and the second gets 47.
	 */
	private Hashtable<String, Short> htColor = new Hashtable<String, Short>();

	/**
	 * Fonts cached by the palette index of their colour.
	 */
	private Hashtable<Short, HSSFFont> htCellFont = new Hashtable<Short, HSSFFont>();

	/**
	 * Data-cell styles keyed by column, background key and optional font-colour key, e.g. "3
	 * 255,255,255" or "3 255,255,255 0,0,255".
	 */
	private Hashtable<String, HSSFCellStyle> htCellStyle = new Hashtable<String, HSSFCellStyle>();

	public GridToExcel(ExcelGrid<D> grid) {
		this(new HSSFWorkbook(), grid);
	}

	/**
	 * Using a caller's workbook puts the new sheet beside any sheets it already holds.
	 */
	public GridToExcel(HSSFWorkbook book, ExcelGrid<D> grid) {
		this.workbook = book;
		this.grid = grid;
	}

	/**
	 * The stream is closed in finally through IOUtils even if export throws. If the file cannot be
	 * opened, fos is still null when it is passed to closeOutputStream.
	 */
	public void export(String path) throws Exception {
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(path);
			export(fos);
		} finally {
			IOUtils.closeOutputStream(fos);
		}
	}

	/**
	 * Builds the sheet and then writes the whole workbook. The stream is flushed but not closed,
	 * so the caller keeps ownership of it.
	 */
	public void export(OutputStream os) throws Exception {
		createSheet();
		workbook.write(os);
		os.flush();
	}

	/**
	 * Example layout with a title, a page header, a header of depth 3 and 10 grid rows: title on
	 * row 0, page header on row 1, header on rows 2–4, data on rows 5–14, footer on row 15.
	 */
	public void createSheet() throws Exception {
		String sheetName = grid.getSheetName();

		HSSFSheet sheet = null;
		// A null sheet name lets POI choose the default sheet name.
		if (sheetName == null) {
			sheet = workbook.createSheet();
		} else {
			sheet = workbook.createSheet(sheetName);
		}

		int rowCount = grid.getRowCount();
		int colCount = grid.getColCount();
		int currentSheetRow = 0;

		//如果有标题
		if (grid.getTitle() != null) {
			initTitle(sheet, currentSheetRow, colCount, grid.getTitle());
			currentSheetRow++;
		}

		//如果有页眉
		if (grid.getPageHeader() != null) {
			initPageTitle(sheet, currentSheetRow, colCount, grid.getPageHeader());
			currentSheetRow++;
		}

		//初始化表头
		int rc = initHeader(sheet, currentSheetRow);
		currentSheetRow += rc;

		//初始化数据
		for (int r = 0; r < rowCount; r++) {
			for (int c = 0; c < colCount; c++) {
				createAndFormatCell(r, c, sheet, currentSheetRow);
			}
			currentSheetRow++;
		}

		//如果有页脚
		if (grid.getPageFooter() != null) {
			initPageTitle(sheet, currentSheetRow, colCount, grid.getPageFooter());
			currentSheetRow++;
		}
	}

	/**
	 * Puts a cell at every position of a region and gives it the style, so borders and fill cover
	 * the whole merged area and not only its top-left cell. Callers run this before
	 * createHSSFCell, which then reuses the top-left cell and writes the value into it.
	 */
	private void setRegionStyle(HSSFSheet sheet, Region region, HSSFCellStyle style) {
		for (int i = region.getRowFrom(); i <= region.getRowTo(); i++) {
			HSSFRow row = sheet.getRow(i);
			row = row == null ? sheet.createRow(i) : row;
			for (int j = region.getColumnFrom(); j <= region.getColumnTo(); j++) {
				HSSFCell cell = row.createCell((short) j);
				if (cell != null) {
					cell.setCellStyle(style);
				}
			}
		}
	}

	/**
	 * The merge spans colCount columns starting at 0. For example, colCount 6 merges columns 0–5
	 * of the title row, centred in 16-point text.
	 */
	private void initTitle(HSSFSheet sheet, int row, int colCount, String title) {
		Region r = new Region(row, (short) 0, row, (short) (colCount - 1));
		sheet.addMergedRegion(r);

		HSSFCellStyle style = workbook.createCellStyle();
		// 文本占中间
		style.setAlignment(HSSFCellStyle.ALIGN_CENTER);
		style.setVerticalAlignment(HSSFCellStyle.VERTICAL_CENTER);
		// 设置字体
		HSSFFont hssfFont = createHSSFFont("SansSerif", false, false, 16);
		style.setFont(hssfFont);

		setRegionStyle(sheet, r, style);

		HSSFCell cell = createHSSFCell(sheet, title, row, 0);
		cell.setCellStyle(style);
	}

    /**
     * Serves both the page header and the page footer. The row is merged like the title but
     * right-aligned in 10-point text.
     */
    private void initPageTitle(HSSFSheet sheet, int row, int colCount, String pageTitle) {
    	Region r = new Region(row, (short) 0, row, (short) (colCount - 1));
		sheet.addMergedRegion(r);

		HSSFCellStyle style = workbook.createCellStyle();

		// 文本占右边
		style.setAlignment(HSSFCellStyle.ALIGN_RIGHT);
		style.setVerticalAlignment(HSSFCellStyle.VERTICAL_CENTER);
		// 设置字体
		HSSFFont hssfFont = createHSSFFont("SansSerif", false, false, 10);
		style.setFont(hssfFont);

		setRegionStyle(sheet, r, style);

		HSSFCell cell = createHSSFCell(sheet, pageTitle, row, 0);
		cell.setCellStyle(style);
    }

	/**
	 * Reuses an existing row and cell when present. Integer, Double, Short and Float values are
	 * stored as numeric cells by parsing their toString. Every other type, including null, becomes
	 * a text cell, and null is written as an empty string. If parsing fails, the value falls back
	 * to text.
	 */
	private HSSFCell createHSSFCell(HSSFSheet sheet, Object value, int row, int col) {
		HSSFRow hssfRow = sheet.getRow(row);
		hssfRow = hssfRow == null ? sheet.createRow(row) : hssfRow;
		HSSFCell cell = hssfRow.getCell((short) col);
		cell = cell == null ? hssfRow.createCell((short) col) : cell;

		if (value instanceof Integer || value instanceof Double || value instanceof Short || value instanceof Float) {
			cell.setCellType(HSSFCell.CELL_TYPE_NUMERIC);
			try {
				cell.setCellValue(Double.parseDouble(value == null ? "" : value.toString()));
			} catch (NumberFormatException ne) {
				cell.setCellType(HSSFCell.CELL_TYPE_STRING);
				cell.setCellValue(new HSSFRichTextString(value == null ? "" : value.toString()));
			}
		} else {
			cell.setCellType(HSSFCell.CELL_TYPE_STRING);
			cell.setCellValue(new HSSFRichTextString(value == null ? "" : value.toString()));
		}
		return cell;
	}

	/**
	 * A flat header writes one row with field i in column i. A grouped header is first turned into
	 * a list of HeaderRegion placements, which are then written in two passes.
	 */
	private int initHeader(HSSFSheet sheet, int currentSheetRow) {
		ExcelHeader header = grid.getHeader();

		HSSFCellStyle cellStyle = workbook.createCellStyle();
        cellStyle.setFillPattern(HSSFCellStyle.SOLID_FOREGROUND);

        Color color = header.getBackgroup() == null ? COLOR_HEADER : toColor(header.getBackgroup());

        HSSFPalette palette = workbook.getCustomPalette();
        // The header fill colour is always written into palette slot 20, and every header cell
        // uses that slot.
        short someUnusedColorIndex = 20;
        palette.setColorAtIndex(someUnusedColorIndex, (byte) color.getRed(),
                (byte) color.getGreen(), (byte) color.getBlue());
        cellStyle.setFillForegroundColor(someUnusedColorIndex);

		HSSFFont hssfFont = createHSSFFont("SansSerif", false, false, 12);
		cellStyle.setFont(hssfFont);

		cellStyle.setBorderTop(HSSFCellStyle.BORDER_THIN);
		cellStyle.setBorderBottom(HSSFCellStyle.BORDER_THIN);
		cellStyle.setBorderLeft(HSSFCellStyle.BORDER_THIN);
		cellStyle.setBorderRight(HSSFCellStyle.BORDER_THIN);

		cellStyle.setAlignment(HSSFCellStyle.ALIGN_CENTER); // 水平居中
		cellStyle.setVerticalAlignment(HSSFCellStyle.VERTICAL_CENTER); // 文字占正中
		cellStyle.setWrapText(true); // 自动换行

		// Depth is capped at 5 because the branches below unroll at most five levels of nesting.
		if (header.isGroup()) {
			int depth = header.getDepth();//树的深度
			if (depth > 5)
				throw new IllegalArgumentException("最多只支持深度为5,你的表头深度为:" + depth);

			Iterator<HeaderField> iter = header.getvField().iterator();
			// c is the sheet column where the current top-level field starts. It advances by that
			// field's column count at the end of each loop.
			int c = 0;
			List<HeaderRegion> vRegion = new ArrayList<HeaderRegion>();
			while (iter.hasNext()) {

				//初始化第1行
				int r = currentSheetRow;
				HeaderField hf = iter.next();

				int c1 = c;
				// A top-level group takes one row and spans all of its leaf columns. Its children
				// are placed on the rows below.
				if (hf.isGroup()) {
					HeaderRegion hr = new HeaderRegion();
					hr.setStartRow(r);
					hr.setRowSpan(1);
					hr.setStartCol(c1);
					hr.setColSpan(hf.getColumnCount());
					hr.setWidth(hf.getColumnWidth());
					hr.setValue(hf.getName());
					vRegion.add(hr);

					int hfdepth = hf.getDepth();

					// Each level below the top keeps its own column cursor (c2, c3, …), all
					// starting at c. When a node is a leaf, the cursors of deeper levels also skip
					// its columns, so the children of its siblings start under the right parent.
					if (hfdepth == 2) {
						//初始化第2行
						int c2 = c;
						Iterator<HeaderField> iter2 = hf.getvField().iterator();
						while (iter2.hasNext()) {
							HeaderField hf2 = iter2.next();

							hr = new HeaderRegion();
							hr.setStartRow(r + 1);
							// For a header of depth 3 with a depth-2 field, the children on row
							// r+1 span 3 - 2 + 1 = 2 rows and reach the last header row, r+2.
							hr.setRowSpan(depth - hfdepth + 1);
							hr.setStartCol(c2);
							hr.setColSpan(hf2.getColumnCount());
							hr.setWidth(hf2.getColumnWidth());
							hr.setValue(hf2.getName());
							c2 += hf2.getColumnCount();

							vRegion.add(hr);
						}
					} else if (hfdepth == 3) {
						int c2 = c;
						int c3 = c;
						Iterator<HeaderField> iter2 = hf.getvField().iterator();
						while (iter2.hasNext()) {
							HeaderField hf2 = iter2.next();

							hr = new HeaderRegion();
							hr.setStartRow(r + 1);
							hr.setStartCol(c2);
							hr.setColSpan(hf2.getColumnCount());
							hr.setWidth(hf2.getColumnWidth());
							hr.setValue(hf2.getName());
							c2 += hf2.getColumnCount();
							if (hf2.isGroup()) {
								hr.setRowSpan(1);
								vRegion.add(hr);

								Iterator<HeaderField> iter3 = hf2.getvField().iterator();
								while (iter3.hasNext()) {
									HeaderField hf3 = iter3.next();

									hr = new HeaderRegion();
									hr.setStartRow(r + 2);
									hr.setRowSpan(depth - hfdepth + 1);
									hr.setStartCol(c3);
									hr.setColSpan(hf3.getColumnCount());
									hr.setWidth(hf3.getColumnWidth());
									hr.setValue(hf3.getName());
									c3 += hf3.getColumnCount();
									vRegion.add(hr);
								}
							} else {
								// A level-2 leaf under a depth-3 field spans depth - 1 rows. With
								// depth 3 that is rows r+1 to r+2.
								hr.setRowSpan(depth - hfdepth + 2);
								vRegion.add(hr);
								c3 += hf2.getColumnCount();
							}

						}
					} else if (hfdepth == 4) {
						int c2 = c;
						int c3 = c;
						int c4 = c;
						Iterator<HeaderField> iter2 = hf.getvField().iterator();
						while (iter2.hasNext()) {
							HeaderField hf2 = iter2.next();

							hr = new HeaderRegion();
							hr.setStartRow(r + 1);
							hr.setStartCol(c2);
							hr.setColSpan(hf2.getColumnCount());
							hr.setWidth(hf2.getColumnWidth());
							hr.setValue(hf2.getName());
							c2 += hf2.getColumnCount();
							if (hf2.isGroup()) {
								hr.setRowSpan(1);
								vRegion.add(hr);

								Iterator<HeaderField> iter3 = hf2.getvField().iterator();
								while (iter3.hasNext()) {
									HeaderField hf3 = iter3.next();
									if (hf3.isGroup()) {
										hr = new HeaderRegion();
										hr.setStartRow(r + 2);
										hr.setRowSpan(1);
										hr.setStartCol(c3);
										hr.setColSpan(hf3.getColumnCount());
										hr.setWidth(hf3.getColumnWidth());
										hr.setValue(hf3.getName());
										c3 += hf3.getColumnCount();
										vRegion.add(hr);

										Iterator<HeaderField> iter4 = hf3.getvField().iterator();
										while (iter4.hasNext()) {
											HeaderField hf4 = iter4.next();

											hr = new HeaderRegion();
											hr.setStartRow(r + 3);
											hr.setRowSpan(depth - hfdepth + 1);
											hr.setStartCol(c4);
											hr.setColSpan(hf4.getColumnCount());
											hr.setWidth(hf4.getColumnWidth());
											hr.setValue(hf4.getName());
											c4 += hf4.getColumnCount();
											vRegion.add(hr);
										}
									} else {
										hr = new HeaderRegion();
										hr.setStartRow(r + 2);
										// A level-3 leaf under a depth-4 field spans depth - 2
										// rows. With depth 4 that is rows r+2 to r+3.
										hr.setRowSpan(depth - hfdepth + 2);
										hr.setStartCol(c3);
										hr.setColSpan(hf3.getColumnCount());
										hr.setWidth(hf3.getColumnWidth());
										hr.setValue(hf3.getName());
										c3 += hf3.getColumnCount();
										c4 += hf3.getColumnCount();
										vRegion.add(hr);
									}

								}
							} else {
								// A level-2 leaf under a depth-4 field spans depth - 1 rows, down
								// to the last header row.
								hr.setRowSpan(depth - hfdepth + 3);
								vRegion.add(hr);
								c3 += hf2.getColumnCount();
								c4 += hf2.getColumnCount();
							}
						}
					} else if (hfdepth == 5) {
						int c2 = c;
						int c3 = c;
						int c4 = c;
						int c5 = c;
						Iterator<HeaderField> iter2 = hf.getvField().iterator();
						while (iter2.hasNext()) {
							HeaderField hf2 = iter2.next();

							hr = new HeaderRegion();
							hr.setStartRow(r + 1);
							hr.setStartCol(c2);
							hr.setColSpan(hf2.getColumnCount());
							hr.setWidth(hf2.getColumnWidth());
							hr.setValue(hf2.getName());
							c2 += hf2.getColumnCount();
							if (hf2.isGroup()) {
								// With header depth 5 and field depth 5, depth - hfdepth + 1 is 1,
								// so each group node in this branch takes a single row.
								hr.setRowSpan(depth - hfdepth + 1);
								vRegion.add(hr);

								Iterator<HeaderField> iter3 = hf2.getvField().iterator();
								while (iter3.hasNext()) {
									HeaderField hf3 = iter3.next();

									if (hf3.isGroup()) {
										hr = new HeaderRegion();
										hr.setStartRow(r + 2);
										hr.setRowSpan(depth - hfdepth + 1);
										hr.setStartCol(c3);
										hr.setColSpan(hf3.getColumnCount());
										hr.setWidth(hf3.getColumnWidth());
										hr.setValue(hf3.getName());
										c3 += hf3.getColumnCount();
										vRegion.add(hr);

										Iterator<HeaderField> iter4 = hf3.getvField().iterator();
										while (iter4.hasNext()) {
											HeaderField hf4 = iter4.next();

											hr = new HeaderRegion();
											hr.setStartRow(r + 3);
											hr.setStartCol(c4);
											hr.setColSpan(hf4.getColumnCount());
											hr.setWidth(hf4.getColumnWidth());
											hr.setValue(hf4.getName());
											c4 += hf4.getColumnCount();
											if (hf4.isGroup()) {
												hr.setRowSpan(depth - hfdepth + 1);
												vRegion.add(hr);

												Iterator<HeaderField> iter5 = hf4.getvField().iterator();
												while (iter5.hasNext()) {
													HeaderField hf5 = iter5.next();

													hr = new HeaderRegion();
													hr.setStartRow(r + 4);
													hr.setStartCol(c5);
													hr.setColSpan(hf5.getColumnCount());
													hr.setWidth(hf5.getColumnWidth());
													hr.setValue(hf5.getName());
													c5 += hf5.getColumnCount();
													hr.setRowSpan(depth - hfdepth + 1);
													vRegion.add(hr);
												}
											} else {
												hr.setRowSpan(depth - hfdepth + 2);
												c5 += hf4.getColumnCount();
												vRegion.add(hr);
											}
										}
									} else {
										hr = new HeaderRegion();
										hr.setStartRow(r + 2);
										// A level-3 leaf spans depth - 2 rows. The level-4 and
										// level-5 cursors skip its columns as well.
										hr.setRowSpan(depth - hfdepth + 3);
										hr.setStartCol(c3);
										hr.setColSpan(hf3.getColumnCount());
										hr.setWidth(hf3.getColumnWidth());
										hr.setValue(hf3.getName());
										c3 += hf3.getColumnCount();
										c4 += hf3.getColumnCount();
										c5 += hf3.getColumnCount();
										vRegion.add(hr);
									}
								}
							} else {
								hr.setRowSpan(depth - hfdepth + 4);
								vRegion.add(hr);
								c3 += hf2.getColumnCount();
								c4 += hf2.getColumnCount();
								c5 += hf2.getColumnCount();
							}

						}

					}

				} else {
					// A top-level leaf spans every header row. With depth 4 it covers rows r to
					// r+3.
					HeaderRegion hr = new HeaderRegion();
					hr.setStartRow(r);
					hr.setRowSpan(depth);
					hr.setStartCol(c1);
					hr.setColSpan(hf.getColumnCount());
					hr.setWidth(hf.getColumnWidth());
					hr.setValue(hf.getName());
					vRegion.add(hr);
				}
				c += hf.getColumnCount();

			}
			//先做列设宽，同时做单列(单单元格)处理
			int size = vRegion.size();
			for (int i = 0; i < size; i++) {
				HeaderRegion hr = vRegion.get(i);
				//单列处理
				if (!hr.isResion()) {
					int w = hr.getWidth();
					if (w == 0) {
						w = COLUMN_WIDTH;
					}
					sheet.setColumnWidth((short) hr.getStartCol(), (short) (w * 100));

					HSSFCell cell = createHSSFCell(sheet, hr.getValue(), hr.getStartRow(), hr.getStartCol());
					cell.setCellStyle(cellStyle);
				} else {
					//单列跨多行的合并处理
					if (hr.getColSpan() == 1) {
						Region region = new Region(hr.getStartRow(), (short) hr.getStartCol(), hr.getStartRow() + hr.getRowSpan() - 1,
								(short) (hr.getStartCol() + hr.getColSpan() - 1));
						sheet.addMergedRegion(region);
						setRegionStyle(sheet, region, cellStyle);

						int w = hr.getWidth();
						if (w == 0) {
							w = COLUMN_WIDTH;
						}
						sheet.setColumnWidth((short) hr.getStartCol(), (short) (w * 100));

						HSSFCell cell = createHSSFCell(sheet, hr.getValue(), hr.getStartRow(), hr.getStartCol());
						cell.setCellStyle(cellStyle);
					}

				}
			}

			//列设宽处理完成后做多列处理
			for (int i = 0; i < size; i++) {
				HeaderRegion hr = vRegion.get(i);
				if (hr.isResion() && hr.getColSpan() > 1) {
					Region region = new Region(hr.getStartRow(), (short) hr.getStartCol(), hr.getStartRow() + hr.getRowSpan() - 1, (short) (hr
							.getStartCol() + hr.getColSpan() - 1));
					sheet.addMergedRegion(region);
					setRegionStyle(sheet, region, cellStyle);

					HSSFCell cell = createHSSFCell(sheet, hr.getValue(), hr.getStartRow(), hr.getStartCol());
					cell.setCellStyle(cellStyle);

				}
			}
			return depth;
		} else {
			// The flat path reads getWidth of each field, while the grouped path reads
			// getColumnWidth.
			for (int i = 0; i < header.getColumnCount(); i++) {
				HeaderField hf = header.getHeaderField(i);
				int w = hf.getWidth();
				if (w == 0)
					w = COLUMN_WIDTH;
				sheet.setColumnWidth((short) i, (short) (w * 100));
				Object cellValue = hf.getName();
				HSSFCell cell = createHSSFCell(sheet, cellValue, currentSheetRow, i);
				cell.setCellStyle(cellStyle);
			}
		}
		return 1;
	}

	/**
	 * Builds or reuses the style for data cell (r, c). The background comes from the grid, or
	 * alternates by the grid row index r when the grid gives none. The font colour is optional.
	 * Both colours are turned into palette indexes through htColor, and the style is cached under
	 * the column plus the colour keys.
	 */
	private HSSFCellStyle createCellStyle(int r, int c, Object cellValue) {
		Color bColor = toColor(grid.getCellBackupgroupColor(r, c));
		if (bColor == null)
			if (r % 2 == 0) {
				bColor = COLOR_EVEN;
			} else {
				bColor = COLOR_ODD;
			}

		Color fColor = toColor(grid.getCellColor(r, c));
		StringBuilder sb = new StringBuilder();
		sb.append(bColor.getRed()).append(",");
		sb.append(bColor.getGreen()).append(",");
		sb.append(bColor.getBlue());
		String bKey = sb.toString();

		String fKey = null;
		if (fColor != null) {
			sb = new StringBuilder();
			sb.append(fColor.getRed()).append(",");
			sb.append(fColor.getGreen()).append(",");
			sb.append(fColor.getBlue());
			fKey = sb.toString();
		}

		// -1 means no font colour. bIdx is always replaced by a real index in the next block.
		short bIdx = -1, fIdx = -1;
		if (htColor.containsKey(bKey)) {
			bIdx = htColor.get(bKey).shortValue();
		} else {
			// New colours take palette indexes from 46 upward in the order they are first seen.
			// Background and font colours share one map and counter, so a colour used as both gets
			// one slot.
			bIdx = (short) (46 + htColor.size());
			HSSFPalette palette = workbook.getCustomPalette();

			palette.setColorAtIndex(bIdx, (byte) bColor.getRed(), (byte) bColor.getGreen(), (byte) bColor.getBlue());
			htColor.put(bKey, new Short(bIdx));
		}

		if (fKey != null) {
			if (htColor.containsKey(fKey)) {
				fIdx = htColor.get(fKey).shortValue();
			} else {
				fIdx = (short) (46 + htColor.size());
				HSSFPalette palette = workbook.getCustomPalette();

				palette.setColorAtIndex(fIdx, (byte) fColor.getRed(), (byte) fColor.getGreen(), (byte) fColor.getBlue());
				htColor.put(fKey, new Short(fIdx));
			}
		}

		// Because the column is part of the key, two columns with identical colours still get
		// separate style objects.
		String key = String.valueOf(c) + " " + bKey;
		if (fKey != null) {
			key += (" " + fKey);
		}

		HSSFCellStyle cellStyle;
		if (htCellStyle.containsKey(key)) {
			cellStyle = htCellStyle.get(key);
		} else {
			cellStyle = workbook.createCellStyle();
			cellStyle.setFillPattern(HSSFCellStyle.SOLID_FOREGROUND);
			// An fIdx of -1 makes createCellFont return the shared default font.
			cellStyle.setFont(createCellFont(fIdx));

			cellStyle.setBorderTop(HSSFCellStyle.BORDER_THIN);
			cellStyle.setBorderBottom(HSSFCellStyle.BORDER_THIN);
			cellStyle.setBorderLeft(HSSFCellStyle.BORDER_THIN);
			cellStyle.setBorderRight(HSSFCellStyle.BORDER_THIN);

			cellStyle.setAlignment(HSSFCellStyle.ALIGN_LEFT); // 水平居左
			cellStyle.setVerticalAlignment(HSSFCellStyle.VERTICAL_CENTER); // 文字占正中

			if (bIdx >= 0) {
				cellStyle.setFillForegroundColor(bIdx);
			}
			cellStyle.setWrapText(true); // 自动换行

			htCellStyle.put(key, cellStyle);
		}
		return cellStyle;
	}

	/**
	 * Each call adds a new font to the workbook. Title and header styles call it directly, while
	 * data cells go through the createCellFont cache.
	 */
	private HSSFFont createHSSFFont(String name, boolean italic, boolean isBold, int size) {
		HSSFFont hssfFont = workbook.createFont();
		hssfFont.setFontName(name);
		hssfFont.setItalic(italic);
		hssfFont.setBoldweight(isBold ? HSSFFont.BOLDWEIGHT_BOLD : HSSFFont.BOLDWEIGHT_NORMAL);
		hssfFont.setFontHeightInPoints((short) size);
		hssfFont.setUnderline(HSSFFont.U_NONE);
		return hssfFont;
	}

	/**
	 * Passes null through so that callers can fall back to default colours.
	 */
	private Color toColor(ExcelColor ec) {
		if (ec == null)
			return null;
		return new Color(ec.getR(), ec.getG(), ec.getB());
	}

	/**
	 * One 12-point font per palette index, coloured with that index. A negative index returns the
	 * single lazily created uncoloured font.
	 */
	private HSSFFont createCellFont(short idx) {
		if (idx >= 0) {
			Short key = new Short(idx);
			if (htCellFont.containsKey(key)) {
				return htCellFont.get(key);
			}

			HSSFFont font = createHSSFFont("SansSerif", false, false, 12);
			font.setColor(idx);

			htCellFont.put(key, font);

			return font;
		} else {
			if (cellFont == null)
				cellFont = createHSSFFont("SansSerif", false, false, 12);
			return cellFont;
		}
	}

	/**
	 * Reads the value at grid position (r, c) but writes it to sheet row currentSheetRow. The
	 * style is chosen from the grid coordinates, so the row parity is unaffected by the title and
	 * header rows.
	 */
	private HSSFCell createAndFormatCell(int r, int c, HSSFSheet sheet, int currentSheetRow) {
		Object cellValue = grid.getValue(r, c);
		HSSFCell cell = createHSSFCell(sheet, cellValue, currentSheetRow, c);
		cell.setCellStyle(createCellStyle(r, c, cellValue));
		return cell;
	}

	/**
	 * Placement of one header field: top-left position, row and column spans, width and label.
	 */
	private static class HeaderRegion {
		private int startRow;//开始行
		private int rowSpan;//行跨度
		private int startCol;//开始列
		private int colSpan;//列跨度
		private int width;
		private String value;

		/**
		 * True when the field covers more than one row or column. Only those fields are merged;
		 * single cells are written directly.
		 */
		public boolean isResion() {
			return rowSpan > 1 || colSpan > 1;
		}

		public int getStartRow() {
			return startRow;
		}

		public void setStartRow(int startRow) {
			this.startRow = startRow;
		}

		public int getRowSpan() {
			return rowSpan;
		}

		public void setRowSpan(int rowSpan) {
			this.rowSpan = rowSpan;
		}

		public int getStartCol() {
			return startCol;
		}

		public void setStartCol(int startCol) {
			this.startCol = startCol;
		}

		public int getColSpan() {
			return colSpan;
		}

		public void setColSpan(int colSpan) {
			this.colSpan = colSpan;
		}

		public int getWidth() {
			return width;
		}

		public void setWidth(int width) {
			this.width = width;
		}

		public String getValue() {
			return value;
		}

		public void setValue(String value) {
			this.value = value;
		}

	}

	/**
	 * Builds a sample grid with a title, sheet name, page header and footer, and a header whose
	 * second top-level field nests five levels deep. It fills 10 rows of text and exports them.
	 */
	public static void main(String[] args) {

		ExcelGrid<Object[]> grid = new ExcelGrid<Object[]>();
		grid.setTitle("导出测试");
		grid.setSheetName("导出表");
		grid.setPageHeader("页眉: 1/2");
		grid.setPageFooter("页脚: 合计 : 2323");

		ExcelHeader header = new ExcelHeader();
		HeaderField hf1 = new HeaderField("列1", 30);
		header.addHeaderField(hf1);

		hf1 = new HeaderField("列2", 40);
		HeaderField hf2 = new HeaderField("列2_1", 30);
		HeaderField hf3 = new HeaderField("列2_1_1", 40);
		HeaderField hf4 = new HeaderField("列2_1_1_1", 30);
		hf3.addField(hf4);

		hf4 = new HeaderField("列2_1_1_2", 60);
		hf3.addField(hf4);
		hf2.addField(hf3);

		hf3 = new HeaderField("列2_1_2", 30);
		hf4 = new HeaderField("列2_1_2_1", 20);
		hf3.addField(hf4);
		hf4 = new HeaderField("列2_1_2_2", 10);

		HeaderField hf5 = new HeaderField("列2_1_2_2_1", 20);
		hf4.addField(hf5);

		hf5 = new HeaderField("列2_1_2_2_2", 20);
		hf4.addField(hf5);

		hf3.addField(hf4);

		hf4 = new HeaderField("列2_1_2_3", 30);
		hf3.addField(hf4);

		hf2.addField(hf3);

		hf1.addField(hf2);

		hf2 = new HeaderField("列2_2", 40);
		hf3 = new HeaderField("列2_2_1", 30);
		hf2.addField(hf3);

		hf3 = new HeaderField("列2_2_2", 40);
		hf2.addField(hf3);
		hf1.addField(hf2);

		header.addHeaderField(hf1);

		hf1 = new HeaderField("列3", 30);
		header.addHeaderField(hf1);

		hf1 = new HeaderField("列4", 40);
		hf2 = new HeaderField("列4_1", 50);
		hf1.addField(hf2);
		hf2 = new HeaderField("列4_2", 30);
		hf1.addField(hf2);
		header.addHeaderField(hf1);

		grid.setHeader(header);

		// Each sample row holds one value per leaf column reported by the header.
		int cnt = header.getColumnCount();
		for (int i = 0; i < 10; i++) {
			Object[] objs = new Object[cnt];
			for (int j = 0; j < cnt; j++) {
				objs[j] = "数据_" + i + "_" + j;
			}
			grid.addRowData(objs);
		}

		GridToExcel<Object[]> ge = new GridToExcel<Object[]>(grid);
		try {
			// A failure is only printed, and main returns normally.
			ge.export("D:\\grid.xls");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
