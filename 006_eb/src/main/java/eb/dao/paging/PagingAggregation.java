/*
 * Describes one aggregate column for a paged query: the field, the aggregate function (sum by
 * default) and the number of decimals. It can be parsed from a "field,type,precision" string.
 * PagingSQL turns each instance into an aliased aggregate expression, and PagingDAO formats the
 * returned value to the precision.
 */
package eb.dao.paging;

import eb.io.Serializable;

public class PagingAggregation implements Serializable{

	private static final long serialVersionUID = 1L;

	/**
	 * 合計對象的欄位名稱
	 */
	private String fieldName;

	/**
	 * 合計類型
	 */
	private int aggr = PagingConstants.AGGR_SUM;

	/**
	 * 精確度
	 */
	private int precision;

	public PagingAggregation(){}

	public PagingAggregation(String fieldName, int precision) {
		this.fieldName = fieldName;
		this.precision = precision;
	}

	public PagingAggregation(int aggr, String fieldName, int precision) {
		this(fieldName, precision);
		this.aggr = aggr;
	}

	public String getFieldName() {
		return fieldName;
	}

	public void setFieldName(String fieldName) {
		this.fieldName = fieldName;
	}

	public int getAggr() {
		return aggr;
	}

	public void setAggr(int aggr) {
		this.aggr = aggr;
	}

	public int getPrecision() {
		return precision;
	}

	public void setPrecision(int precision) {
		this.precision = precision;
	}

    /**
     * 转换为合计对象
     * @param aggrString: 
     * 参数格式由:: 合计字段,合计类型,精度 组成，例如需要合计amount字段，并精确到2位小数
     * <pre>amount,1,2</pre>
     * 其中合计类型为空时默认为sum合计,值(int) 1:sum合计;2:avg平均值;3:max最大值;4:min最小值
     * 其中精度为空时默认为2位小数
     * 参数如果为null、不含","或不是三段，直接返回null
     * @return: PagingAggregation
     */
    public static PagingAggregation toAggregation(String aggrString)
    {
    	if(aggrString != null && aggrString.indexOf(",") >= 0) {
    		// The -1 limit keeps trailing empty parts, so "amount,," still gives three parts and
    		// takes both defaults (sum, 2 decimals), while "amount,1" gives two parts and returns
    		// null.
    		String[] stra = aggrString.split(",", -1);
        	if(stra.length != 3) return null;

        	PagingAggregation ret = new PagingAggregation();
        	// The field name is kept as written, without trimming; only the type and precision
        	// parts are trimmed.
        	ret.fieldName = stra[0];

        	String _aggr = stra[1].trim();
        	// A non-numeric type or precision makes Integer.parseInt throw NumberFormatException
        	// instead of returning null.
        	ret.aggr = "".equals(_aggr) ? 1 : Integer.parseInt(_aggr);

        	String prec = stra[2].trim();
        	ret.precision = "".equals(prec) ? 2 : Integer.parseInt(prec);

        	return ret;
    	}
    	return null;
    }
	
}
