/*
 * Builds an HTML table skeleton with one empty cell per field name, using the name as the cell's
 * class. Cells run colsPerRow to a row, each with an equal percentage width. main prints a
 * 31-field sample laid out four per row.
 */
package eb.gwt.gxt3.ui;

public class DynHtmlTableHelper {
   //计算 HTML table 模板
   static final String TABLE_HEADER = "<table width=100% cellpadding=0 cellspacing=0>";
   static final String TABLE_FOOTER = "</table>";
   public static String getTableMarkup(String[] fields,int colsPerRow){
      StringBuilder html = new StringBuilder();

      // Values below 1 are raised to 1, which also avoids division by zero.
      if(colsPerRow < 1){
         colsPerRow = 1;
      }
      // Integer division: 3 columns give 33%, so the widths can total less than 100.
      int colWidth = 100 / colsPerRow;
      
      int rows = fields.length/colsPerRow;
      int mod = fields.length % colsPerRow;
      // A partial last row still counts, e.g. 10 fields at 4 per row give 3 rows with 2 left over.
      if(mod > 0){
         rows++;
      }

      html.append(TABLE_HEADER).append("\n");

      for(int i=0;i<rows;i++){
    	 html.append("<tr>");
         for(int j=0;j<colsPerRow;j++){
        	int k = i * colsPerRow + j;
        	// The last field ends its row. If that row is partial it spans the leftover columns:
        	// with mod 2 and 4 per row, colspan is 4 - 2 + 1 = 3.
        	if(k != fields.length -1){
                html.append("<td class=").append(fields[k]).append(" width=").append(colWidth).append("%></td>");
        	}else{
                html.append("<td class=").append(fields[k]);
        		if(mod > 0){
        			int colspan = colsPerRow - mod + 1;
        			html.append(" colspan=").append(colspan);
        		}
                html.append(" width=").append(colWidth).append("%></td>");
        		break;
        	}
         }
         html.append("</tr>").append("\n");
      }
      html.append(TABLE_FOOTER);
      
      return html.toString();
   }
   
   public static void main(String[] args){
	   String[] cols = new String[]{"ZSDH","ZSDJC","KMH","NJH","ID","XSH","KSDFLSJ","KSDFLLJ","KSDFLYY","KSDFLFX",
			   "KSDFLZH","KSDFLPJ","KSCS","ZYDFLSJ","ZYDFLLJ","ZYDFLYY","ZYDFLFX","ZYDFLZH","ZYDFLPJ",
			   "ZYCS","TSDFLSJ","TSDFLLJ","TSDFLYY","TSDFLFX","TSDFLZH","TSDFLPJ","TSCS","ZDFL","GXSJ","ZT","KSDFL"};
	   System.out.println("cols.length = " + cols.length);
	   System.out.println(getTableMarkup(cols, 4));
   } 

}
