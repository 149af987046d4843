/*
 * Holds one drawable mark: a polyline of points (type 0 and any unlisted type) or a shape built
 * around one anchor point (types 1, 2 and 3). draw picks the point list by type and joins each
 * point to the next, offset by x0,y0 and then multiplied by rate. isSelected, selectedDraw and
 * move act on the same list or anchor, and setImageInfo has to run first, because selectedDraw
 * offsets by startx/starty and move bounds shifts by endx-startx and endy-starty. While those are
 * still 0, move returns false. serialize and deserialize round-trip colour, BasicStroke and points
 * but not type or anchor, and androidDeserialize reads a different layout.
 */
package com.dortavo.swing;

import com.dortavo.pub.TSerializable;

import eb.io.BasicDeserializer;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class ImageLine implements TSerializable,ImageDraw,ImageSel {

	private static final Stroke SELECTED_STROKE=new BasicStroke(1);
	private static final Paint SELECTED_PAINT=Color.BLUE;
	private static final Paint SELECTED_FILL=Color.GREEN;
	/**
	 * Half-size for getGouPoints; 15/2 in integer arithmetic gives 7.
	 */
	private static final int R_GOU=15;
	private static final int R_CHA=15;
	/**
	 * Half-side of the type 3 square, and the padding getRect adds on every side.
	 */
	private static final int R_CBZ=24;
	private static final long serialVersionUID = 1L;
	private Color paint;
	private Stroke stroke;
	/**
	 * Raw, untyped list of Point; only the polyline type draws it.
	 */
	private ArrayList vPoint;
	/**
	 * Anchor that shapes of types 1 to 3 are built around; the polyline type ignores it when
	 * drawing.
	 */
	private Point point;
	private int type=0;
	/**
	 * Image bounds from setImageInfo; all stay 0 until it is called.
	 */
	private int startx,starty,endx,endy;
	public ImageLine() {
		super();
	}
	public void setType(int type) {
		this.type = type;
	}
	public int getType() {
		return type;
	}
	public void setPoint(Point p) {
		this.point = p;
	}
	public Point getPoint() {
		return point;
	}
	/**
	 * True once at least one point is stored; a single point still counts, though draw joins no
	 * pair for it.
	 */
	public boolean isLine() {
		if(vPoint!=null&&vPoint.size()>=1) {
			return true;
		}else {
			return false;
		}
	}
	public Color getPaint() {
		return paint;
	}
	public Stroke getStroke() {
		return stroke;
	}
	/**
	 * Returns the live list, so callers that change it change this object.
	 */
	public ArrayList getVPoint() {
		return vPoint;
	}
	public void setPaint(Color paint) {
		this.paint = paint;
	}
	public void setStroke(Stroke stroke) {
		this.stroke = stroke;
	}
	public void setVPoint(ArrayList vPoint) {
		this.vPoint = vPoint;
	}
	/**
	 * Creates the list on first use, so it works after delete or on a fresh object.
	 */
	public void addPoint(Point p) {
		if(vPoint==null) {
			vPoint=new ArrayList();
		}
		this.vPoint.add(p);
	}
	/**
	 * Layout: int RGB, written as 0 when there is no paint; float stroke width; if the width is
	 * nonzero, int cap, int join, float miter limit, float dash phase, then int dash count
	 * followed by the dashes; finally int point count followed by x,y int pairs. A non-BasicStroke
	 * stroke is written as width 0 and reads back as null, and so does a BasicStroke of width 0. A
	 * colour whose getRGB() is 0 also reads back as null.
	 */
	public byte[] serialize() throws IOException{
		ByteArrayOutputStream bout=new ByteArrayOutputStream();
		DataOutputStream dout=new DataOutputStream(bout);
		byte[] data=null;
		try{
			if(paint==null){
				dout.writeInt(0);
			}else{
				dout.writeInt(paint.getRGB());//Color
			}
			if(stroke instanceof BasicStroke){
				BasicStroke bs=(BasicStroke)stroke;
				dout.writeFloat(bs.getLineWidth());//BasicStroke 长度
				if(bs.getLineWidth()!=0){
					dout.writeInt(bs.getEndCap());
					dout.writeInt(bs.getLineJoin());
					dout.writeFloat(bs.getMiterLimit());
					dout.writeFloat(bs.getDashPhase());
					float[] dps=bs.getDashArray();
					if(dps!=null&&dps.length!=0){
						dout.writeInt(dps.length);
						for(int i=0;i<dps.length;i++){
							dout.writeFloat(dps[i]);
						}
					}else{
						dout.writeInt(0);
					}
				}
			}else{
				dout.writeFloat(0);//BasicStroke
			}
			if(vPoint!=null&&!vPoint.isEmpty()){
				int size=vPoint.size();
				dout.writeInt(size);//点的个数
				for(Iterator iter=vPoint.iterator();iter.hasNext();){
					Point p=(Point)iter.next();
					dout.writeInt(p.x);
					dout.writeInt(p.y);
				}
			}else{
				dout.writeInt(0);//点的个数
			}
			// DataOutputStream writes straight through to bout, so the bytes are complete before
			// close.
			data=bout.toByteArray();
		}catch(IOException ex){
			throw ex;
		}finally{
			if(dout!=null){
				try{
					dout.close();
				}catch(IOException ex){}
			}
		}
		return data;
	}
	/**
	 * Fields are reset first, so null or empty data gives no paint, no stroke and an empty point
	 * list. The outer record holds a nested byte block, then an int point count, then float x,y
	 * pairs. In the block, a leading float is skipped, an int becomes the colour, and a string and
	 * two ints are read and discarded. The stroke always stays null. Coordinates are cast to int,
	 * which truncates toward zero: 12.7 becomes 12 and -0.5 becomes 0.
	 */
	public void androidDeserialize(byte[] data) throws IOException{
		vPoint=new ArrayList();
		this.paint=null;
		this.stroke=null;
		if(data==null||data.length==0) return;
		BasicDeserializer bd=new BasicDeserializer(data);
		byte[] p=bd.readBytes();
		if(p!=null&&p.length!=0){
			BasicDeserializer pbd=new BasicDeserializer(p);
			pbd.readFloat();
			this.paint=new Color(pbd.readInt());
			@SuppressWarnings("unused")
			String string=pbd.readString();
			@SuppressWarnings("unused")
			int cap=pbd.readInt();
			@SuppressWarnings("unused")
			int join=pbd.readInt();
		}else{
			setPaint(null);
		}
		int size=bd.readInt();
		if(size!=0){
			for(int i=0;i<size;i++){
				float x=bd.readFloat();
				float y=bd.readFloat();
				vPoint.add(new Point((int)x, (int)y));
			}
		}
	}
	/**
	 * Reads exactly the layout serialize writes. Fields are cleared before reading, so if a read
	 * fails they hold only what was read up to that point.
	 */
	public void deserialize(byte[] data) throws IOException{
		vPoint=new ArrayList();
		this.paint=null;
		this.stroke=null;
		ByteArrayInputStream bin=new ByteArrayInputStream(data);
		DataInputStream din=new DataInputStream(bin);
		try{
			int rgb=din.readInt();
			if(rgb!=0){
				// new Color(int) treats the value as opaque RGB, so a translucent colour comes
				// back opaque.
				this.paint=new Color(rgb);
			}
			float width=din.readFloat();//BasicStroke 长度
			if(width!=0){
				int cap=din.readInt();
				int join=din.readInt();
				float miterlimit=din.readFloat();
				float dash=din.readFloat();
				float[] dps=null;
				int len=din.readInt();
				if(len!=0){
					dps=new float[len];
					for(int i=0;i<len;i++){
						dps[i]=din.readFloat();
					}
				}
				this.stroke=new BasicStroke(width,cap,join,miterlimit,dps,dash);
			}
			int size=din.readInt();//点的个数
			for(int i=0;i<size;i++){
				int x=din.readInt();
				int y=din.readInt();
				Point p=new Point(x, y);
				vPoint.add(p);
			}
		}catch(IOException ex){
			throw ex;
		}finally{
			if(din!=null){
				try{
					din.close();
				}catch(IOException ex){}
			}
		}
	}
	/**
	 * Returns null when there are no points. A single point gives a 48x48 square centred on it.
	 * Otherwise it returns the bounding box padded by R_CBZ on each side, e.g. points (10,20) and
	 * (50,80) give x=-14, y=-4, w=88, h=108. The running minimum starts at 100000 and the maximum
	 * at 0.
	 */
	public Rectangle getRect() {
		if(vPoint==null||vPoint.isEmpty()) return null;
		Rectangle rec=null;
		int R=R_CBZ;
		if(vPoint.size()==1) {
			Point p=(Point) vPoint.iterator().next();
			rec=new Rectangle();
			rec.setRect(p.x-R, p.y-R, 2*R, 2*R);
		}else {
			int x0=100000,y0=100000,x1=0,y1=0;
			for(Iterator iter=vPoint.iterator();iter.hasNext();) {
				Point p=(Point) iter.next();
				if(p.x<x0) {
					x0=p.x;
				}
				if(p.x>x1) {
					x1=p.x;
				}
				if(p.y<y0) {
					y0=p.y;
				}
				if(p.y>y1) {
					y1=p.y;
				}
			}
			rec=new Rectangle(x0-R, y0-R, x1-x0+2*R, y1-y0+2*R);
		}
		return rec;
	}
	@Override
	public int draw(Graphics2D g2d,int x0,int y0,double rate,Color paint,Stroke stroke,Font font) {
		if(this.getPaint()!=null){
			g2d.setPaint(this.getPaint());
		}else{
			g2d.setPaint(paint);
		}
		if(this.getStroke()!=null){
			g2d.setStroke(this.getStroke());
		}else{
			g2d.setStroke(stroke);
		}
		Collection vPoint2;
		if(type==0) {
			vPoint2=getVPoint();
		}else if(type==1){
			vPoint2=getGouPoints();
		}else if(type==3){
			vPoint2=getErrorPoints();
		}else if(type==2){
			vPoint2=getChaPoints();
		}else {
			vPoint2=getVPoint();
		}
		if(vPoint2!=null){
			Point p2=null;
			for (Iterator itPoint2 = vPoint2.iterator(); itPoint2.hasNext();) {
				Point p1=(Point)itPoint2.next();
				if(p2!=null) g2d.drawLine((int)((p1.x+x0)*rate), (int)((p1.y+y0)*rate), (int)((p2.x+x0)*rate), (int)((p2.y+y0)*rate));
				p2=p1;
			}
		}
		return 0;
	}
	/**
	 * Three points around the anchor, left, lower-middle and upper-right, drawn as two segments;
	 * anchor (100,100) gives (85,100), (93,115), (115,85). Returns null without an anchor.
	 */
	public List<Point> getGouPoints() {
		Point p=this.getPoint();
		if(p==null) return null;
		List<Point> v=new ArrayList<Point>();
		Point p1=new Point(p.x-R_GOU, p.y);
		Point p2=new Point(p.x-R_GOU/2, p.y+R_GOU);
		Point p3=new Point(p.x+R_GOU, p.y-R_GOU);
		v.add(p1);
		v.add(p2);
		v.add(p3);
		return v;
	}
	//×
	public List<Point> getChaPoints(){
		Point p=this.getPoint();
		if(p==null) return null;
		Point p1=new Point(p.x-R_CHA, p.y-R_CHA);
		Point p2=new Point(p.x+R_CHA, p.y-R_CHA);
		Point p3=new Point(p.x-R_CHA, p.y+R_CHA);
		Point p4=new Point(p.x+R_CHA, p.y+R_CHA);
		List<Point> v=new ArrayList<Point>();
		v.add(p1);
		v.add(p);
		v.add(p2);
		v.add(p);
		v.add(p3);
		v.add(p);
		v.add(p4);
		return v;
	}
	/**
	 * Closed square of side 48 around the anchor; the first corner is repeated as the fifth point
	 * so the outline closes.
	 */
	public List<Point> getErrorPoints() {
		Point p=this.getPoint();
		if(p==null) return null;
		Point p1=new Point(p.x-R_CBZ, p.y-R_CBZ);
		Point p2=new Point(p.x+R_CBZ, p.y-R_CBZ);
		Point p3=new Point(p.x+R_CBZ, p.y+R_CBZ);
		Point p4=new Point(p.x-R_CBZ, p.y+R_CBZ);
		Point p5=new Point(p.x-R_CBZ, p.y-R_CBZ);
		List<Point> v=new ArrayList<Point>();
		v.add(p1);
		v.add(p2);
		v.add(p3);
		v.add(p4);
		v.add(p5);
		return v;
	}
	@Override
	public boolean isSelected(int x, int y) {
		if(type==0) {
			List v=getVPoint();
			if(v!=null) {
				for (Iterator iter = v.iterator(); iter.hasNext();) {
					Point p = (Point) iter.next();
					if(Math.abs(p.x-x)<R_SEL&&Math.abs(p.y-y)<R_SEL) {
						return true;
					}
				}
			}
			return false;
		}else {
			Point p=this.getPoint();
			if(p!=null&&Math.abs(p.x-x)<R_SEL&&Math.abs(p.y-y)<R_SEL) {
				return true;
			}else {
				return false;
			}
		}
	}
	@Override
	public void selectedDraw(Graphics2D g2d, double scale) {
		int dx=startx,dy=starty;
		Point p1,p2,p3,p4=null;
		// Handles go on the four corners; the fifth point repeats the first and is skipped.
		if(type==3){
			List v=getErrorPoints();
			if(v==null||v.size()!=5) return;
			p1=(Point)v.get(0);
			p1=new Point(p1.x+dx, p1.y+dy);
			p2=(Point)v.get(1);
			p2=new Point(p2.x+dx, p2.y+dy);
			p3=(Point)v.get(2);
			p3=new Point(p3.x+dx, p3.y+dy);
			p4=(Point)v.get(3);
			p4=new Point(p4.x+dx, p4.y+dy);
			g2d.setStroke(getSelectedStroke());
			g2d.setPaint(getSelectedPaint());
			g2d.drawOval((int)(p1.x*scale)-R/2, (int)(p1.y*scale)-R/2, R, R);
			g2d.drawOval((int)(p2.x*scale)-R/2, (int)(p2.y*scale)-R/2, R, R);
			if(p3!=null) g2d.drawOval((int)(p3.x*scale)-R/2, (int)(p3.y*scale)-R/2, R, R);
			if(p4!=null) g2d.drawOval((int)(p4.x*scale)-R/2, (int)(p4.y*scale)-R/2, R, R);
			g2d.setPaint(getSelectedFill());
			g2d.fillOval((int)(p1.x*scale)-R/2, (int)(p1.y*scale)-R/2, R, R);
			g2d.fillOval((int)(p2.x*scale)-R/2, (int)(p2.y*scale)-R/2, R, R);
			if(p3!=null) g2d.fillOval((int)(p3.x*scale)-R/2, (int)(p3.y*scale)-R/2, R, R);
			if(p4!=null) g2d.fillOval((int)(p4.x*scale)-R/2, (int)(p4.y*scale)-R/2, R, R);
		}else if(type==1){
			List v=getGouPoints();
			if(v==null||v.size()!=3) return;
			p1=(Point)v.get(0);
			p1=new Point(p1.x+dx, p1.y+dy);
			p2=(Point)v.get(1);
			p2=new Point(p2.x+dx, p2.y+dy);
			p3=(Point)v.get(2);
			p3=new Point(p3.x+dx, p3.y+dy);
			g2d.setStroke(getSelectedStroke());
			g2d.setPaint(getSelectedPaint());
			g2d.drawOval((int)(p1.x*scale)-R/2, (int)(p1.y*scale)-R/2, R, R);
			g2d.drawOval((int)(p2.x*scale)-R/2, (int)(p2.y*scale)-R/2, R, R);
			if(p3!=null) g2d.drawOval((int)(p3.x*scale)-R/2, (int)(p3.y*scale)-R/2, R, R);
			g2d.setPaint(getSelectedFill());
			g2d.fillOval((int)(p1.x*scale)-R/2, (int)(p1.y*scale)-R/2, R, R);
			g2d.fillOval((int)(p2.x*scale)-R/2, (int)(p2.y*scale)-R/2, R, R);
			if(p3!=null) g2d.fillOval((int)(p3.x*scale)-R/2, (int)(p3.y*scale)-R/2, R, R);
		}else if(type==2){
			List v=getChaPoints();
			// Even indices 0, 2, 4 and 6 are the corners; odd indices are the centre.
			if(v==null||v.size()!=7) return;
			p1=(Point)v.get(0);
			p1=new Point(p1.x+dx, p1.y+dy);
			p2=(Point)v.get(2);
			p2=new Point(p2.x+dx, p2.y+dy);
			p3=(Point)v.get(4);
			p3=new Point(p3.x+dx, p3.y+dy);
			p4=(Point)v.get(6);
			p4=new Point(p4.x+dx, p4.y+dy);
			g2d.setStroke(getSelectedStroke());
			g2d.setPaint(getSelectedPaint());
			g2d.drawOval((int)(p1.x*scale)-R/2, (int)(p1.y*scale)-R/2, R, R);
			g2d.drawOval((int)(p2.x*scale)-R/2, (int)(p2.y*scale)-R/2, R, R);
			if(p3!=null) g2d.drawOval((int)(p3.x*scale)-R/2, (int)(p3.y*scale)-R/2, R, R);
			if(p4!=null) g2d.drawOval((int)(p4.x*scale)-R/2, (int)(p4.y*scale)-R/2, R, R);
			g2d.setPaint(getSelectedFill());
			g2d.fillOval((int)(p1.x*scale)-R/2, (int)(p1.y*scale)-R/2, R, R);
			g2d.fillOval((int)(p2.x*scale)-R/2, (int)(p2.y*scale)-R/2, R, R);
			if(p3!=null) g2d.fillOval((int)(p3.x*scale)-R/2, (int)(p3.y*scale)-R/2, R, R);
			if(p4!=null) g2d.fillOval((int)(p4.x*scale)-R/2, (int)(p4.y*scale)-R/2, R, R);
		}else{
			List v=getVPoint();
			if(v==null||v.size()<2) return;
			int size=v.size();
			p1=(Point)v.get(0);
			p1=new Point(p1.x+dx, p1.y+dy);
			p2=(Point)v.get(size-1);
			p2=new Point(p2.x+dx, p2.y+dy);
			p3=null;
			p4=null;
			if(size==2){
				
			}else if(size==3){
				p3=(Point)v.get(2);
				p3=new Point(p3.x+dx, p3.y+dy);
			}else if(size==4){
				p3=(Point)v.get(2);
				p3=new Point(p3.x+dx, p3.y+dy);
				p4=(Point)v.get(3);
				p4=new Point(p4.x+dx, p4.y+dy);
			}else if(size==5){
				p3=(Point)v.get(2);
				p3=new Point(p3.x+dx, p3.y+dy);
				p4=(Point)v.get(3);
				p4=new Point(p4.x+dx, p4.y+dy);
			}else{
				if(size<10){
					int idx3=(size%2==0?size/2:(size+1)/2);
					p3=(Point)v.get(idx3);
					p3=new Point(p3.x+dx, p3.y+dy);
				}else{
					int idx3=size/2;
					int idx4=(size/4)*3;
					p3=(Point)v.get(idx3);
					p3=new Point(p3.x+dx, p3.y+dy);
					p4=(Point)v.get(idx4);
					p4=new Point(p4.x+dx, p4.y+dy);
				}
			}
			g2d.setStroke(getSelectedStroke());
			g2d.setPaint(getSelectedPaint());
			g2d.drawOval((int)(p1.x*scale)-R/2, (int)(p1.y*scale)-R/2, R, R);
			g2d.drawOval((int)(p2.x*scale)-R/2, (int)(p2.y*scale)-R/2, R, R);
			if(p3!=null) g2d.drawOval((int)(p3.x*scale)-R/2, (int)(p3.y*scale)-R/2, R, R);
			if(p4!=null) g2d.drawOval((int)(p4.x*scale)-R/2, (int)(p4.y*scale)-R/2, R, R);
			g2d.setPaint(getSelectedFill());
			g2d.fillOval((int)(p1.x*scale)-R/2, (int)(p1.y*scale)-R/2, R, R);
			g2d.fillOval((int)(p2.x*scale)-R/2, (int)(p2.y*scale)-R/2, R, R);
			if(p3!=null) g2d.fillOval((int)(p3.x*scale)-R/2, (int)(p3.y*scale)-R/2, R, R);
			if(p4!=null) g2d.fillOval((int)(p4.x*scale)-R/2, (int)(p4.y*scale)-R/2, R, R);
		}
	}
	@Override
	public boolean move(int dx, int dy, double scale) {
		int width=(int)(dx/scale);
		int height=(int)(dy/scale);
		int maxx=endx-startx;
		int maxy=endy-starty;
		if(point!=null) {
			int x=point.x+width;
			int y=point.y+height;
			if(x<0||x>=maxx||y<0||y>=maxy) {
				return false;
			}
			point.x=x;
			point.y=y;
		}
		if(type==0) {
			// A polyline needs at least two points to move. All points are checked before any is
			// shifted, so the move is all or nothing.
			if(vPoint==null||vPoint.size()<2) return false;
			int size=vPoint.size();
			boolean canMove=true;
			for (int i = 0; i < size; i++) {
				Point p=(Point) vPoint.get(i);
				int x=p.x+width;
				int y=p.y+height;
				if(x<0||x>=maxx||y<0||y>=maxy) {
					canMove=false;
					break;
				}
			}
			if(canMove) {
				for (int i = 0; i < size; i++) {
					Point p=(Point) vPoint.get(i);
					int x=p.x+width;
					int y=p.y+height;
					p.x=x;
					p.y=y;
				}
				return true;
			}else {
				return false;
			}
		}else {
			return true;
		}
	}
	@Override
	public void delete() {
		point=null;
		if(vPoint!=null) {
			vPoint.clear();
			vPoint=null;
		}
	}
	@Override
	public boolean canDelete() {
		return true;
	}
	/**
	 * The three selection-style getters are protected so a subclass can restyle the handles.
	 */
	protected Stroke getSelectedStroke() {
		return SELECTED_STROKE;
	}
	protected Paint getSelectedPaint() {
		return SELECTED_PAINT;
	}
	protected Paint getSelectedFill() {
		return SELECTED_FILL;
	}
	@Override
	public void setImageInfo(int startx, int starty, int endx, int endy) {
		this.startx=startx;
		this.starty=starty;
		this.endx=endx;
		this.endy=endy;
	}
}
