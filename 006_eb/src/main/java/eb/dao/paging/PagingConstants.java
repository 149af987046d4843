/*
 * Shared paging constants: the default page size (copied into each new PagingQueryParam),
 * parameter key names and separator, and the four aggregate type codes that PagingSQL and
 * PagingDAO switch on.
 */
package eb.dao.paging;

/**
* <p>Description: 分页用常量</p>
 */

public class PagingConstants  {

    public static int PAGE_SIZE = 20;

    public static final String QUERY_PARAMS = "QueryParams";

    public static final String QUERY_AGGRS = "QueryAggrs";

    public static final String PARAMS_SEPARATOR = ";";

    /**
     * 合计求和
     */
    public static final int AGGR_SUM = 1;

    /**
     * 合计求平均值
     */
    public static final int AGGR_AVG = 2;

    /**
     * 合计求最大值
     */
    public static final int AGGR_MAX = 3;

    /**
     * 合计求最小值
     */
    public static final int AGGR_MIN = 4;
}
