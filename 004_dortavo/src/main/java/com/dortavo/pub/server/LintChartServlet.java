/*
 * Draws a JPEG XY line chart from one query's rows for the ksh request value. service reads the
 * btPM and ksh parameters, runs the query built by genSql with ksh bound to its one placeholder,
 * and copies each row into a table of test, series name and value. The value is the rank pm when
 * btPM is "1" and the score zf otherwise. Rows are then grouped by series name, and createDataset
 * turns the string pairs into the dataset that ChartFactory draws at 400x300. main repeats the
 * query and grouping with fixed values but writes no image.
 */
package com.dortavo.pub.server;

import com.dortavo.lda.BaseDAO;
import com.dortavo.lda.TResultSet;

import java.io.IOException;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServlet;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartUtilities;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.data.xy.XYDataset;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;

/**
 * 
 * <p>
 * Sends a line chart to the client browser.</p>
 * <p>
 * This servlet produces a JPEG image of an XY line chart.</p>
 * 
 */

public class LintChartServlet extends HttpServlet{

    
    public LintChartServlet() {
        super();
    }

    /**
     * Handle a service request.
     * 
     * @param request  the request.
     * @param response  the response.
     * 
     * @throws ServletException if there is a servlet related problem.
     * @throws IOException if there is an I/O problem.
     */
    public void service(final ServletRequest request, 
                        final ServletResponse response)
            throws ServletException, IOException {
    	String lx=request.getParameter("btPM");
    	String ksh=request.getParameter("ksh");
    	System.out.println(lx);
    	TResultSet rs=null;
    	// Holds distinct series names in first-seen order, and that order sets the order of the
    	// series in the chart.
    	Vector vMC=new Vector();
    	String[][] tp = null;
    	try{
    		
    		rs=BaseDAO.execQuery(genSql(lx,ksh,"",""), BaseDAO.genSqlParamItems(new Object[]{ksh}));
    		// Each result row gets one row of tp: [0] is the test, [1] is the series label and [2]
    		// is the plotted value as a string.
    		tp =new String[rs.getRowCount()][3];
    		int mn=0;
    		
			while(rs.next()){
			if(lx.equals("1")){
			tp[mn][0]= rs.getString("testh");
			// When kmh is "00" the label comes from tyname instead of mc.
			if(!"00".equals(rs.getString("kmh"))){
			tp[mn][1]= rs.getString("mc");
			}else{
			tp[mn][1]= rs.getString("tyname");
			}
			tp[mn][2]= String.valueOf(rs.getInt("pm"));
			}else{
			tp[mn][0]= rs.getString("testh");
			if(!"00".equals(rs.getString("kmh"))){
			tp[mn][1]= rs.getString("mc");
			}else{
			tp[mn][1]= rs.getString("tyname");
			}
			tp[mn][2]= String.valueOf(rs.getDouble("zf"));
				}
				// One row can add two names: mc when kmh is not "00", and tyname when ty is not
				// "kmzf". tp keeps only one label per row, so a name that never appears in
				// tp[..][1] ends up as a series with no points.
				if(!"00".equals(rs.getString("kmh"))){
					if(!vMC.contains(rs.getString("mc")))
					vMC.addElement(rs.getString("mc"));
				}
				if(!"kmzf".equals(rs.getString("ty"))){
					if(!vMC.contains(rs.getString("tyname")))
					vMC.addElement(rs.getString("tyname"));
				}
				mn++;
			}
    	}catch(Exception ex){
    		ex.printStackTrace();
    	}finally{
    		// Closing in finally releases the result set even when reading a row throws.
    		if(rs!=null)
    		rs.close();
    	}
    	String[] seriess=new String[vMC.size()];
		Vector[] vDatas=new Vector[vMC.size()];
		// For each name, every row is scanned and x is the running count of matches. So the third
		// matching row plots at x=3, whatever test it belongs to.
		for(int zhu=0;zhu<vMC.size();zhu++){
			seriess[zhu]=(String)vMC.elementAt(zhu);
			int tz=0;
			Vector vPoints=new Vector();
			for(int zt=0;zt<tp.length;zt++){
				// The series name is trimmed and the tp label is not. For example, rows labelled
				// A, B, A with values 5, 3, 2 give A the points (1,5) and (2,2), and give B the
				// point (1,3).
				if(((String)vMC.elementAt(zhu)).trim().equals(tp[zt][1])){
					tz++;
					Object[] objs={String.valueOf(tz),tp[zt][2]};
					vPoints.addElement(objs);
				}
			}
			vDatas[zhu]=vPoints;
		}
         final XYDataset dataSet =createDataset(seriess,vDatas);
         // The content type is set before anything is written to the output stream, so the body is
         // sent as an image.
         response.setContentType("image/jpeg");
         getData();
        // The title is empty and the axes are labelled "pang" and "xia". The flags turn on the
        // legend and tooltips and turn off URLs.
        final JFreeChart chart = ChartFactory.createXYLineChart("", "pang", "xia", dataSet, PlotOrientation.VERTICAL, true, true, false);            
        // 1.0f is the top JPEG quality, and null rendering info means no chart entity data is
        // collected.
        ChartUtilities.writeChartAsJPEG(response.getOutputStream(), 1.0f, chart, 400, 300,null);

    }
    /**
     * lx is put in the query; ksh is not: the query takes the student number as its one
     * parameter (?), which the caller binds to ksh. dw and xx are ignored.
     */
    String genSql(String lx, String ksh,String dw,String xx)
    {		
		
    	// In the derived table, detail rows from tkscjmx are left-joined to tkmbase for mc and to
    	// tcjtotalty for tyname, so either column is null when no match exists.
    	String sql = "select x.testh,e.sj,x.zf,x.ty,p.pm,e.mc as ks,x.kmh,x.mc,x.tyname from ttest e,tks s, tstspm p,tteststsdef d, ";
		sql += "(select x.*,t.tyname from (select x.*,b.mc from tkscjmx x left join tkmbase b on x.kmh=b.kmh)x left join tcjtotalty t on x.ty=t.ty)x ";
		sql += "Where e.testh=x.testh And e.testh=d.testh and s.ksh=x.ksh And s.ksh=p.ksh And d.ty=x.ty ";
		// quotes in lx are doubled so the value stays inside the SQL literal
		sql += "And p.stsid=d.stsid And d.stsid0='" + String.valueOf(lx).replace("'", "''") + "'and d.kmh=x.kmh and x.ksh= ? ";
		// Only result types whose tymode is 0, 3 or 4 are kept.
		sql += "And d.ty In (select t.ty from tcjtotalty t where  t.tymode='0' or t.tymode='3' or t.tymode='4') ";			
		// Ordering by testh first makes the running x index in service follow test order within
		// each series.
		sql += "order by x.testh,x.zf,x.ty ";

		return sql;
	}

   

    /**
     * Builds a dataset with one series per name, filled from the matching
     * vector of {x, y} string pairs.
     * 
     * @return The dataset.
     */
    private static XYDataset createDataset(String[] seriess,Vector[] datas) {
		// Series i takes its points from datas[i], so both arrays need the same length and order.
		// Each string is parsed with Double.parseDouble, and a value that is not numeric throws
		// NumberFormatException.
		XYSeriesCollection dataset = new XYSeriesCollection();
		for(int i=0;i<seriess.length;i++){
			String series=seriess[i];
			XYSeries xyseries=new XYSeries(series);
			 //数据
			Vector data=datas[i];
			//定义点
			for(int j=0;j<data.size();j++){
				Object[] objs=(Object[])data.elementAt(j);
				double x=Double.parseDouble((String)objs[0]);
				double y=Double.parseDouble((String)objs[1]);
				xyseries.add(x, y);
			}
			dataset.addSeries(xyseries);
		}
        return dataset;
    }
    /**
     * Returns a sample dataset.
     * 
     * @return The dataset.
     */
    private static XYDataset getData() {
		// Builds three fixed series from literal pairs through the same createDataset path as the
		// query data. Either "1" or "4.0" works as an x value because both parse to doubles.
		String[] seriess={"语文","数学","英语"};
		//数据
		Vector[] vDatas=new Vector[3];
		Vector v=new Vector();
		Object[] objs={"1","58"};
		v.addElement(objs);
		objs=new Object[]{"2","60"};
		v.addElement(objs);
		objs=new Object[]{"3","80"};
		v.addElement(objs);
		objs=new Object[]{"4.0","40"};
		v.addElement(objs);
		objs=new Object[]{"5.0","33"};
		v.addElement(objs);
		objs=new Object[]{"6.0","78"};
		v.addElement(objs);
		objs=new Object[]{"7.0","70"};
		v.addElement(objs);
		objs=new Object[]{"8.0","80"};
		v.addElement(objs);
		vDatas[0]=v;
		v=new Vector();
		objs=new Object[]{"1.0","5.0"};
		v.addElement(objs);
		objs=new Object[]{"2.0","7.0"};
		v.addElement(objs);
		objs=new Object[]{"3.0","6.0"};
		v.addElement(objs);
		objs=new Object[]{"4.0","8.0"};
		v.addElement(objs);
		objs=new Object[]{"5.0","4.0"};
		v.addElement(objs);
		objs=new Object[]{"6.0","4.0"};
		v.addElement(objs);
		objs=new Object[]{"7.0","2.0"};
		v.addElement(objs);
		objs=new Object[]{"8.0","1.0"};
		v.addElement(objs);
		vDatas[1]=v;
		v=new Vector();
		objs=new Object[]{"3.0","4.0"};
		v.addElement(objs);
		objs=new Object[]{"4.0","3.0"};
		v.addElement(objs);
		objs=new Object[]{"5.0","2.0"};
		v.addElement(objs);
		objs=new Object[]{"6.0","3.0"};
		v.addElement(objs);
		objs=new Object[]{"7.0","6.0"};
		v.addElement(objs);
		objs=new Object[]{"8.0","3.0"};
		v.addElement(objs);
		objs=new Object[]{"9.0","4.0"};
		v.addElement(objs);
		objs=new Object[]{"10.0","3.0"};
		v.addElement(objs);
		vDatas[2]=v;
		return createDataset(seriess,vDatas);
    }
    /**
     * Runs the same query with the btPM value and the student number written into the SQL text, so
     * no parameters are passed. It then builds the series and a dataset without drawing a chart.
     */
    public static void main(String[] args) {
    	TResultSet rs=null;    	
    	Vector vMC=new Vector();
    	String[][] tp = null;
    	int mn=0;
    	String sql="select x.testh,e.sj,x.zf,x.ty,p.pm,e.mc as ks,x.kmh,x.mc,x.tyname from ttest e,tks s, tstspm p,tteststsdef d, ";
		sql += "(select x.*,t.tyname from (select x.*,b.mc from tkscjmx x left join tkmbase b on x.kmh=b.kmh)x left join tcjtotalty t on x.ty=t.ty)x ";
		sql += "Where e.testh=x.testh And e.testh=d.testh and s.ksh=x.ksh And s.ksh=p.ksh And d.ty=x.ty ";
		sql += "And p.stsid=d.stsid And d.stsid0='" + "1" + "'and d.kmh=x.kmh and x.ksh= '"+"200530128"+"' ";
		sql += "And d.ty In (select t.ty from tcjtotalty t where  t.tymode='0' or t.tymode='3' or t.tymode='4') ";			
		sql += "order by x.testh,x.zf,x.ty ";
    	try{
    		
    		rs=BaseDAO.execQuery(sql, null);
    		tp =new String[rs.getRowCount()][3];
			while(rs.next()){
			// Both sides of this test are constants, so only the rank branch runs.
			if("1".equals("1")){
			tp[mn][0]= rs.getString("testh");
			if(!"00".equals(rs.getString("kmh"))){
			tp[mn][1]= rs.getString("mc");
			}else{
			tp[mn][1]= rs.getString("tyname");
			}
			tp[mn][2]= String.valueOf(rs.getInt("pm"));
			}else{
			tp[mn][0]= rs.getString("testh");
			if(!"00".equals(rs.getString("kmh"))){
			tp[mn][1]= rs.getString("mc");
			}else{
			tp[mn][1]= rs.getString("tyname");
			}
			tp[mn][2]= String.valueOf(rs.getDouble("zf"));
				}
				if(!"00".equals(rs.getString("kmh"))){
					if(!vMC.contains(rs.getString("mc")))
					vMC.addElement(rs.getString("mc"));
				}
				if(!"kmzf".equals(rs.getString("ty"))){
					if(!vMC.contains(rs.getString("tyname")))
					vMC.addElement(rs.getString("tyname"));
				}
				mn++;
			}
			// Here the result set is closed only when reading finishes without an exception.
			rs.close();
    	}catch(Exception ex){
    		ex.printStackTrace();
    	}
    	String[] seriess=new String[vMC.size()];
		Vector[] vDatas=new Vector[vMC.size()];
		for(int zhu=0;zhu<vMC.size();zhu++){
			int tz=0;
			Vector vPoints=new Vector();
			// Looping to mn scans only the rows actually read. In service the loop runs to
			// tp.length.
			for(int zt=0;zt<mn;zt++){
				if(((String)vMC.elementAt(zhu)).trim().equals(tp[zt][1])){
					tz++;
					Object[] objs={String.valueOf(tz),tp[zt][2]};
					vPoints.addElement(objs);
					}
			}
			vDatas[zhu]=vPoints;
		}
    	createDataset(seriess,vDatas);
        
    }
   
}
