/*
 * Models a freehand stroke as an ordered list of points. The stroke is written as "p{...}", with
 * each point's sign string joined by commas, and read back by splitting on "),". The split and
 * merge methods let the base class shift its own state, then shift every point by the same offset.
 * The list is created on the first addPoint, so getPoints returns null until a point is added or a
 * list is set.
 */
package eb.image.sign;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 涂鸦形状
 */
public class Tuya extends Shape {

	/**
	 * 连接点
	 */
	private List<Point> vPoint;

	public Tuya() {
		super(TUYA);
	}

	public void addPoint(int x, int y) {
		addPoint(new Point(x, y));
	}

	public void addPoint(Point p) {
		if (vPoint == null)
			vPoint = new ArrayList<>();
		vPoint.add(p);
	}

	public List<Point> getPoints() {
		return vPoint;
	}

	public void setPoints(List<Point> vPoint) {
		this.vPoint = vPoint;
	}

	@Override
	public boolean isValidate() {
		// A stroke needs two or more points, the same threshold below which specToSignStr returns
		// null.
		return super.isValidate() && vPoint !=null && vPoint.size()>1;
	}

	@Override
	public String specToSignStr() {
		if (vPoint != null && vPoint.size() >= 2) {
			StringBuilder sb = new StringBuilder(24);
			sb.append("p{");
			Iterator<Point> iter = vPoint.iterator();
			while (iter.hasNext()) {
				Point p = iter.next();
				sb.append(p.toSignString());
				if (iter.hasNext()) {
					sb.append(",");
				}
			}
			sb.append("}");
			return sb.toString();
		} else {
			return null;
		}
	}

	@Override
	public void specInitFromString(String str) {
		// The list is replaced even for null or non-"p{" input, so such input leaves an empty
		// stroke rather than the old points.
		vPoint = new ArrayList<>();
		if (str != null && str.startsWith("p{")) {
			String s = str.substring(2);
			// Drops the final character, taken to be the closing "}".
			s = s.substring(0, s.length() - 1);
			// The split consumes each ")" before a comma, so it is put back on every piece but the
			// last, which keeps its own; for a body "a),b)" the pieces "a" and "b)" become "a)"
			// and "b)".
			String[] ss = s.split("[)][,]");
			for (int i = 0; i < ss.length; i++) {
				if (i < ss.length - 1) {
					ss[i] = ss[i] + ")";
				}
				Point p = new Point();
				p.initFromString(ss[i]);
				vPoint.add(p);
			}
		}
	}

	@Override
	public void split(int dx, int dy) {
		// A zero offset returns before the base class is touched.
		if (dx == 0 && dy == 0) return;
		super.split(dx, dy);
		if (vPoint != null && !vPoint.isEmpty()) {
			for (Iterator<Point> iter = vPoint.iterator(); iter.hasNext();) {
				Point p = iter.next();
				// split subtracts the offset and merge adds it, so merge(dx, dy) after split(dx,
				// dy) restores the original coordinates.
				p.x -= dx;
				p.y -= dy;
			}
		}
	}

	@Override
	public void merge(int dx, int dy) {
		if (dx == 0 && dy == 0) return;
		super.merge(dx, dy);
		if (vPoint != null && !vPoint.isEmpty()) {
			for (Iterator<Point> iter = vPoint.iterator(); iter.hasNext();) {
				Point p = iter.next();
				p.x += dx;
				p.y += dy;
			}
		}
	}

}
