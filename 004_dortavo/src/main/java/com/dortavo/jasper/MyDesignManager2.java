/*
 * Builds table-style JasperReports designs: it turns rows of JRCell definitions into text elements
 * laid out left to right, scaling each column width by a shared rate so the columns fill the
 * report's column width. Setters store the cells (single-row or multi-row header, detail fields)
 * and the widths, and a build method then reads sizes from the JasperDesign, computes startX, rate
 * and height, and fills the header and detail bands. The build methods and calcRate share those
 * size fields, so they must be set before any band is filled. Static helpers add fields, variables
 * and extra bands to a design.
 */
package com.dortavo.jasper;

import java.util.List;
import java.util.Vector;
import java.util.regex.Pattern;

import net.sf.jasperreports.engine.JRBand;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRGraphicElement;
import net.sf.jasperreports.engine.JRStaticText;
import net.sf.jasperreports.engine.JRTextField;
import net.sf.jasperreports.engine.design.JRDesignBand;
import net.sf.jasperreports.engine.design.JRDesignElement;
import net.sf.jasperreports.engine.design.JRDesignExpression;
import net.sf.jasperreports.engine.design.JRDesignParameter;
import net.sf.jasperreports.engine.design.JRDesignTextElement;
import net.sf.jasperreports.engine.design.JasperDesign;
import net.sf.jasperreports.view.JasperDesignViewer;

public class MyDesignManager2 {
	
	private JRCell[] fields;

	private JRCell[] columnHeaders;
	
	/**
	 * Each element is one header row as a JRCell[], where a null entry leaves a column empty.
	 */
	private Vector multiColumnHeader;
	
	/**
	 * Chooses between columnHeaders and multiColumnHeader in buildColumnHeader; each header setter
	 * switches it.
	 */
	private boolean isMultiColumnHeader = false;
	
	private int[] widths;
	
	private int columnWidth;
	
	private int height;
	
	private int startX;
	
	private int startY = 0;

	/**
	 * Factor from design units per widths entry to report points; set by calcRate.
	 */
	private double rate;
	
	public MyDesignManager2() {}

	public MyDesignManager2(String[] fields, String[] columnHeaders, int[] widths){
		setFields(fields);
		setColumnHeaders(columnHeaders);
		this.widths = widths;
	}
	
	public MyDesignManager2(String[] fields, Vector multiColumnHeader, int[] widths){
		setFields(fields);
		setMultiColumnHeader(multiColumnHeader);
		this.widths = widths;
	}
	
	public double getRate() {
		return rate;
	}

	public int getStartX() {
		return startX;
	}

	public int getHeight() {
		return height;
	}

	public void setColumnHeaders(String[] columnHeaders) {
		this.isMultiColumnHeader = false;
		this.columnHeaders = JRCell.toStaticJRCells(columnHeaders);
	}

	public void setFields(String[] fields) {
		this.fields = JRCell.toFieldJRCells(fields);
	}

	public void setColumnHeaders(JRCell[] columnHeaders) {
		this.isMultiColumnHeader = false;
		this.columnHeaders = columnHeaders;
	}

	public void setFields(JRCell[] fields) {
		this.fields = fields;
	}
	
	public void setWidths(int[] widths) {
		this.widths = widths;
	}
	
	/**
	 * String[] rows are turned into static cells and JRCell[] rows are kept; any other element is
	 * dropped without error, so the row count can shrink.
	 */
	public void setMultiColumnHeader(Vector multiColumnHeader) {
		this.isMultiColumnHeader = true;
		this.multiColumnHeader = new Vector();
		for(int i=0;i<multiColumnHeader.size();i++){
			Object obj = multiColumnHeader.elementAt(i);
			if(obj instanceof String[]){
				this.multiColumnHeader.addElement(JRCell.toStaticJRCells((String[])obj));
			}
			else if(obj instanceof JRCell[]){
				this.multiColumnHeader.addElement(obj);
			}
		}
	}

	/**
	 * Example: columnWidth 535, startX 55 and widths {80,80,80} give 480/240 = 2.0, so each column
	 * is drawn twice as wide. A null widths throws; a zero sum gives Infinity or NaN instead of an
	 * exception.
	 */
	private void calcRate(){
		int width = 0;
		for(int i=0;i<widths.length;i++){
			width += widths[i];
		}
		rate = (double)(columnWidth-startX)/(double)(width);
	}
	
	/**
	 * Returns the rightmost edge (x + width) of the band's static texts and text fields, or 0 when
	 * it has none; other element types are ignored.
	 */
	private int calcMaxWidth(JRBand band){
		int max = 0;
		List list = band.getChildren();
		for(int i=0;i<list.size();i++){
			Object obj = list.get(i);
			if(obj instanceof JRStaticText){
				JRStaticText st = (JRStaticText)obj;
				int x = st.getX() + st.getWidth();
				if(x>max){
					max = x;
				}
			}
			else if(obj instanceof JRTextField){
				JRTextField tf = (JRTextField)obj;
				int x = tf.getX() + tf.getWidth();
				if(x>max){
					max = x;
				}
			}
		}
		return max;
	}
	
	public static void buildBand(JRDesignBand band, int[] widths, JRCell[] cells, double rate, int startX, int y, int height, boolean topBorder){
		buildBand(band, widths, cells, rate, startX, y, height, topBorder,null);
	}
	
	/**
	 * Wraps the single row in a Vector so the multi-row version does all the layout.
	 */
	public static void buildBand(JRDesignBand band, int[] widths, JRCell[] cells, double rate, int startX, int y, int height, boolean topBorder,String[] undoPatterns){
		Vector vCell = new Vector();
		vCell.addElement(cells);
		buildBand(band, widths, vCell, rate, startX, y, height, topBorder,undoPatterns);
	}
	
	public static void buildBand(JRDesignBand band, int[] widths, Vector vCell, double rate, int startX, int startY, int height, boolean topBorder){
		buildBand(band, widths, vCell, rate, startX, startY, height, topBorder,null);
	}
	
	/**
	 * Rows stack downward by height starting at startY; within a row each cell takes as many
	 * widths entries as its column span, and k walks widths in step, so widths must have an entry
	 * for every column the row's cells cover.
	 */
	public static void buildBand(JRDesignBand band, int[] widths, Vector vCell, double rate, int startX, int startY, int height, boolean topBorder,String[] undoPatterns){

		// Returns without changes unless the first row is a JRCell[].
		if(vCell == null || vCell.size() == 0 || vCell.firstElement() == null || !(vCell.firstElement() instanceof JRCell[]))return;
		
		// The band only grows to rows * height + startY; a taller band keeps its height.
		int maxHeight = height*vCell.size() + startY;
		int y = startY;
		int cn = vCell.size();
		for(int m=0;m<vCell.size();m++){
			int x = startX;
			int k = 0;
			JRCell[] cells = (JRCell[])vCell.elementAt(m);
			if(cells != null){
				for(int i=0;i<cells.length;i++){
					JRCell cell = cells[i];
					int width = 0;
					if(cell == null){
						// A null cell advances x by exactly one scaled column.
						x = x + (int)(widths[k++]*rate);
					}
					else{
						// A cell spanning several rows is drawn once, in its first row, with its
						// full height.
						int tHeight = height*cell.getRows();
						for(int j=0;j<cell.getCols();j++){
							// Each column is truncated on its own, so with rate 0.5 and widths
							// {81,81} a two-column cell is 40 + 40 = 80 wide, not 81.
							width = width + (int)(widths[k++]*rate);
						}
						if(cell.getName() != null && !"".equals(cell.getName())){
							// cells whose name matches one of the undo patterns are rendered as empty text
							boolean undo = false;
							if(undoPatterns!=null && undoPatterns.length>0){
								for(int j=0;j<undoPatterns.length;j++){
									undo = Pattern.matches(undoPatterns[j], cell.getName());
									if(undo)break;
								}
							}
							JRDesignElement element = null;
							if(undo){
								element = new DefaultStaticText("", x, y, width, tHeight);
							}
							else if(cell.getType() == 3){
								element = new DefaultTextField(cell.getName(), String.class, x, y, width, tHeight);
							}
							else if(cell.getType() == 4){
								DefaultTextField vtf = new DefaultTextField();
								vtf.setVariable(cell.getName(), cell.getValueClass());
								vtf.setBox(x, y, width, tHeight);
								if(cell.getPattern() != null){
									vtf.setPattern(cell.getPattern());
								}
								element = vtf;
							}
							else if(cell.getType() == 2){
								DefaultTextField vtf = new DefaultTextField();
								vtf.setParameter(cell.getName(), cell.getValueClass());
								vtf.setBox(x, y, width, tHeight);
								element = vtf;
							}
							else{
								DefaultTextField dtf = new DefaultTextField();
								dtf.setStaticText(cell.getName());
								dtf.setBox(x, y, width, tHeight);
								dtf.setKey("textfield");
								element = dtf;
							}
							// Removes the left border of every cell that is not at the left edge
							// of the band.
							if(x>0){
								((JRDesignTextElement)element).setLeftBorder(JRGraphicElement.PEN_NONE);
							}
							if(cn>1){
								// In a multi-row band, a cell whose last row is not the band's
								// last row loses its bottom border; the rows below keep their own
								// borders.
								if((m + cell.getRows() - 1) < cn - 1){
									((JRDesignTextElement)element).setBottomBorder(JRGraphicElement.PEN_NONE);
								}
							}
							else if(!topBorder){
								((JRDesignTextElement)element).setTopBorder(JRGraphicElement.PEN_NONE);
							}
							((JRDesignTextElement)element).setVerticalAlignment(cell.getValignment());
							band.addElement(element);
							x = x + width;
						}
						else{
							// A cell with no name still advances x by its span so the following
							// cells stay on their columns.
							x = x + width;
						}
					}
				}
				// y moves down only for non-null rows, so a null row does not take up vertical
				// space.
				y = y + height;
			}
		}

		if(maxHeight > band.getHeight()){
			band.setHeight(maxHeight);
		}
		
	}
	
	/**
	 * Uses the header as a single row or as multiple rows depending on which setter ran last; does
	 * nothing when that header is empty. Header cells keep their top border.
	 */
	public void buildColumnHeader(JRDesignBand headerBand){
		if(!this.isMultiColumnHeader){
			if(columnHeaders == null || columnHeaders.length == 0
					)return;
			
			buildBand(headerBand, widths, columnHeaders, rate, startX, startY, height,true);
		}
		else{
			if(multiColumnHeader == null || multiColumnHeader.size() == 0
					)return;

			buildBand(headerBand, widths, multiColumnHeader, rate, startX, startY, height,true);
			
		}
	}
	
	/**
	 * Detail cells always start at y 0 and drop their top border when there is only one row.
	 */
	public void buildDetail(JRDesignBand detailBand){
		if(fields == null || fields.length == 0
		)return;
		
		buildBand(detailBand, widths, fields, rate, startX, 0, height,false);
	}

	/**
	 * Every name gets the same value class; a failing addField is printed and the loop goes on
	 * with the next name.
	 */
	public static void buildFields(JasperDesign design, String[] fields, Class valueClass) {
		if(fields == null || fields.length == 0
		)return;

		for(int i=0;i<fields.length;i++){
			String field = fields[i];
			DefaultField f = new DefaultField(field, valueClass);
			try {
				design.addField(f);
			} catch (JRException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Returns the created variable names in input order, or null for empty input, so callers must
	 * check before using the result.
	 */
	public static String[] buildVariables(JasperDesign design, String[] fields, Class valueClass, byte calculation, String initValue){
		if(fields == null || fields.length == 0
		)return null;
		
		String[] variables = new String[fields.length];
		for(int i=0;i<fields.length;i++){
			String name = fields[i];
			DefaultVariable v = new DefaultVariable(valueClass, name, calculation);
			if(initValue != null){
				v.setInitialValue(initValue);
			}
			variables[i] = v.getName();
			try {
				design.addVariable(v);
			} catch (JRException e) {
				e.printStackTrace();
			}
		}
		
		return variables;
	}

	/**
	 * Order matters: columnWidth and startX must be set before calcRate, and height before the
	 * bands are built. startX is the right edge of what the column header already holds, so the
	 * new columns are placed after it.
	 */
	public void build(JasperDesign design) {
		columnWidth = design.getColumnWidth();
		startX = calcMaxWidth(design.getColumnHeader());
		calcRate();
		height = design.getDetail().getHeight();
		buildColumnHeader((JRDesignBand)design.getColumnHeader());
		buildDetail((JRDesignBand)design.getDetail());
	}

	/**
	 * Adds a title, a page header line and a page footer, then lays the table over the full column
	 * width (startX 0).
	 */
	public void build2(JasperDesign design) {

		columnWidth = design.getColumnWidth();

		try{
			DefaultTextField titleTextField = new DefaultTextField("title",String.class,0,0,columnWidth,20);
			JRDesignParameter titleParameter = ReportUtil.getParameter("reportTitle",String.class,false);
			JRDesignExpression titleExpression = ReportUtil.getParameterExpression(titleParameter.getName(),String.class);
			titleTextField.setNoBorder();
			titleTextField.setExpression(titleExpression);	
			titleTextField.setHorizontalAlignment(DefaultTextField.HORIZONTAL_ALIGN_CENTER);
			titleTextField.setVerticalAlignment(DefaultTextField.VERTICAL_ALIGN_MIDDLE);
			titleTextField.setFontSize(14);

			DefaultTextField infoTextField = new DefaultTextField("info",String.class,0,0,columnWidth,20);
			JRDesignParameter infoParameter = ReportUtil.getParameter("infoTitle",String.class,false);
			JRDesignExpression infoExpression = ReportUtil.getParameterExpression(infoParameter.getName(),String.class);
			infoTextField.setNoBorder();
			infoTextField.setExpression(infoExpression);
			infoTextField.setHorizontalAlignment(DefaultTextField.HORIZONTAL_ALIGN_LEFT);
			infoTextField.setVerticalAlignment(DefaultTextField.VERTICAL_ALIGN_MIDDLE);

			// The footer is split into two halves of columnWidth/2; with an odd width the integer
			// division leaves one point unused.
			DefaultTextField pageNumberTextField = new DefaultTextField("pageNumber",String.class,0,0,columnWidth/2,20);
			JRDesignExpression pageNumberExpression = ReportUtil.getExpression("\"第\"+$V{PAGE_NUMBER}+\"页\"",String.class);
			pageNumberTextField.setNoBorder();
			pageNumberTextField.setExpression(pageNumberExpression);
			pageNumberTextField.setHorizontalAlignment(DefaultTextField.HORIZONTAL_ALIGN_RIGHT);
			pageNumberTextField.setEvaluationTime(net.sf.jasperreports.engine.JRExpression.EVALUATION_TIME_NOW);

			DefaultTextField pageCountTextField = new DefaultTextField("pageCount",String.class,columnWidth/2,0,columnWidth/2,20);
			JRDesignExpression pageCountExpression = ReportUtil.getExpression("\"/共\"+$V{PAGE_NUMBER}+\"页\"",String.class);
			pageCountTextField.setNoBorder();
			pageCountTextField.setExpression(pageCountExpression);
			pageCountTextField.setHorizontalAlignment(DefaultTextField.HORIZONTAL_ALIGN_LEFT);
			// Evaluated when the report ends, so this field shows the final page number, while the
			// left half uses the current page.
			pageCountTextField.setEvaluationTime(net.sf.jasperreports.engine.JRExpression.EVALUATION_TIME_REPORT);
			
			design.addParameter(titleParameter);
			design.addParameter(infoParameter);
			
			((JRDesignBand)design.getTitle()).addElement(titleTextField);
			((JRDesignBand)design.getPageHeader()).addElement(infoTextField);
			((JRDesignBand)design.getPageFooter()).addElement(pageNumberTextField);
			((JRDesignBand)design.getPageFooter()).addElement(pageCountTextField);
		}
		catch (JRException ex1) {
			ex1.printStackTrace();
		}		

		startX = 0;
		startY = 0;
		calcRate();
		height = design.getDetail().getHeight();
		buildColumnHeader((JRDesignBand)design.getColumnHeader());
		buildDetail((JRDesignBand)design.getDetail());
	}

	/**
	 * Replaces the summary band with a default band and fills it with a sum row and a second row
	 * of variables for every column from the sixth on, aligned under those columns. It needs at
	 * least five fields and five widths, since fewer make a negative array size, and exactly five
	 * make buildVariables return null.
	 */
	public void build3(JasperDesign design) {

		design.setSummary(ReportUtil.getDefaultJRBand());
		
		columnWidth = design.getColumnWidth();

		// the first five columns are not summarized
		String[] tmpFields = new String[fields.length-5];
		int[] tmpWidths = new int[widths.length-5];
		this.startX = 0;
		calcRate();
		// Local that shadows the field: the x where the summarized columns start. Example:
		// columnWidth 500, rate 2.0 and widths 40 and 60 after the first five give 500 - 80 - 120
		// = 300.
		int startX = design.getColumnWidth();
		for(int i=5;i<fields.length;i++){
			tmpFields[i-5] = fields[i].getName();
			tmpWidths[i-5] = widths[i];
			// getRate() here returns the rate calculated above over the full column width.
			startX -= widths[i]*getRate();
		}

		try{
			DefaultTextField titleTextField = new DefaultTextField("title",String.class,0,0,columnWidth,20);
			JRDesignParameter titleParameter = ReportUtil.getParameter("reportTitle",String.class,false);
			JRDesignExpression titleExpression = ReportUtil.getParameterExpression(titleParameter.getName(),String.class);
			titleTextField.setNoBorder();
			titleTextField.setExpression(titleExpression);	
			titleTextField.setHorizontalAlignment(DefaultTextField.HORIZONTAL_ALIGN_CENTER);
			titleTextField.setVerticalAlignment(DefaultTextField.VERTICAL_ALIGN_MIDDLE);
			titleTextField.setFontSize(14);

			DefaultTextField pageNumberTextField = new DefaultTextField("pageNumber",String.class,0,0,columnWidth/2,20);
			JRDesignExpression pageNumberExpression = ReportUtil.getExpression("\"第\"+$V{PAGE_NUMBER}+\"页\"",String.class);
			pageNumberTextField.setNoBorder();
			pageNumberTextField.setExpression(pageNumberExpression);
			pageNumberTextField.setHorizontalAlignment(DefaultTextField.HORIZONTAL_ALIGN_RIGHT);
			pageNumberTextField.setEvaluationTime(net.sf.jasperreports.engine.JRExpression.EVALUATION_TIME_NOW);

			DefaultTextField pageCountTextField = new DefaultTextField("pageCount",String.class,columnWidth/2,0,columnWidth/2,20);
			JRDesignExpression pageCountExpression = ReportUtil.getExpression("\"/共\"+$V{PAGE_NUMBER}+\"页\"",String.class);
			pageCountTextField.setNoBorder();
			pageCountTextField.setExpression(pageCountExpression);
			pageCountTextField.setHorizontalAlignment(DefaultTextField.HORIZONTAL_ALIGN_LEFT);
			pageCountTextField.setEvaluationTime(net.sf.jasperreports.engine.JRExpression.EVALUATION_TIME_REPORT);

			JRDesignParameter sumParameter = ReportUtil.getParameter("sumTitle",String.class,false);
			JRDesignExpression sumExpression = ReportUtil.getParameterExpression(sumParameter.getName(),String.class);
			
			JRDesignParameter avgParameter = ReportUtil.getParameter("avgTitle",String.class,false);
			JRDesignExpression avgExpression = ReportUtil.getParameterExpression(avgParameter.getName(),String.class);
			
			// The label fields fill the space left of the summarized columns, one row of 20 points
			// each.
			DefaultTextField sumTextField = new DefaultTextField("sum",String.class,0,0,startX,20);
			sumTextField.setNoBorder();
			sumTextField.setExpression(sumExpression);
			sumTextField.setBorder(JRGraphicElement.PEN_1_POINT);
			
			DefaultTextField avgTextField = new DefaultTextField("avg",String.class,0,20,startX,20);
			avgTextField.setNoBorder();
			avgTextField.setExpression(avgExpression);
			avgTextField.setBorder(JRGraphicElement.PEN_1_POINT);

			design.addParameter(titleParameter);
			design.addParameter(sumParameter);
			design.addParameter(avgParameter);
			
			((JRDesignBand)design.getTitle()).addElement(titleTextField);
			((JRDesignBand)design.getPageFooter()).addElement(pageNumberTextField);
			((JRDesignBand)design.getPageFooter()).addElement(pageCountTextField);
			((JRDesignBand)design.getSummary()).addElement(sumTextField);
			((JRDesignBand)design.getSummary()).addElement(avgTextField);
		}
		catch (JRException ex1) {
			ex1.printStackTrace();
		}		

		// Assigns the field, not the shadowing local; the header spreads across the full column
		// width.
		this.startX = 0;
		startY = 0;
		calcRate();
		height = design.getDetail().getHeight();
		buildColumnHeader((JRDesignBand)design.getColumnHeader());
		buildDetail((JRDesignBand)design.getDetail());

		String[] undo = {"v[0-9]+.[0-9]+"};

		height = getHeight();
		String[] vars = buildVariables(design, tmpFields, Double.class,(byte)2,"0");
		
		JRCell[] cells = new JRCell[vars.length];
		for(int i=0;i<cells.length;i++){
			cells[i] = new JRCell(vars[i],1,1,(byte)4,Double.class,"###0.00");
		}
		// First summary row at y 0; names matching the undo pattern are drawn as empty text.
		buildBand((JRDesignBand)design.getSummary(), tmpWidths, cells, getRate(), startX, 0, getHeight(), false,undo);

		vars = buildVariables(design, tmpFields, Double.class,(byte)3,"0");
		
		cells = new JRCell[vars.length];
		for(int i=0;i<cells.length;i++){
			cells[i] = new JRCell(vars[i],1,1,(byte)4,Double.class,"###0.00");
		}
		// Second row placed one row height below the first.
		buildBand((JRDesignBand)design.getSummary(), tmpWidths, cells, getRate(), startX, height, getHeight(), false,undo);
		
	}
	
	/**
	 * Sets up a three-column report with a two-row header, where the null first cell of the second
	 * row leaves room for the two-row cell above it, and shows it in the design viewer with a
	 * summary row.
	 */
	public static void main(String[] args) {
		
		String[] fields = {"field1","field2","field3"};
		String[] columnHeaders = {"字段1","字段2","以下提到的都是广东的说法，外地的正规说法本人不清楚，请原谅"};
		int[] widths = {80,80,80};
		
		MyDesignManager2 demo = new MyDesignManager2(fields, columnHeaders, widths);
		
		Vector multiColumnHeader = new Vector();
		
		JRCell[] columnHeader1 = new JRCell[2];
		columnHeader1[0] = new JRCell("字段11",1,2,JRCell.TYPE_STATIC,String.class,null);
		columnHeader1[1] = new JRCell("字段12",2,1,JRCell.TYPE_STATIC,String.class,null);
		multiColumnHeader.addElement(columnHeader1);

		JRCell[] columnHeader2 = new JRCell[3];
		columnHeader2[1] = new JRCell("字段22",1,1,JRCell.TYPE_STATIC,String.class,null);
		columnHeader2[2] = new JRCell("字段23",1,1,JRCell.TYPE_STATIC,String.class,null);
		multiColumnHeader.addElement(columnHeader2);
		
		demo.setMultiColumnHeader(multiColumnHeader);
		
		JasperDesign design = new JasperDesign();
		design.setName("test_design");

		JRDesignBand band = new JRDesignBand();
		band.setHeight(20);
		design.setColumnHeader(band);

		band = new JRDesignBand();
		band.setHeight(20);
		design.setDetail(band);
		
		band = new JRDesignBand();
		band.setHeight(40);
		design.setSummary(band);
		
		try {
			buildFields(design, fields, String.class);

			demo.build(design);
			String[] vars = buildVariables(design, fields, Double.class,(byte)2,"0");
			JRCell[] sumCells = new JRCell[2];
			sumCells[0] = new JRCell("field12",2,1,JRCell.TYPE_STATIC,String.class,null);
			// Summary row: a static cell spanning the first columns and the third column's
			// variable.
			sumCells[1] = new JRCell(vars[2],1,1,(byte)4,Double.class,"###0.00");
			buildBand((JRDesignBand)design.getSummary(), widths, sumCells, demo.getRate(), demo.getStartX(), 0, demo.getHeight(), false);

			JasperDesignViewer.viewReportDesign(design);
		} catch (JRException e1) {
			e1.printStackTrace();
		}
		
	}
	
}
