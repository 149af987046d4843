/*
 * Serves a grid as an .xls download: initParam rebuilds an ExcelGrid from the serialized "param"
 * value, and write exports it to the given stream through GridToExcel, so initParam must run
 * first.
 */
package eb.excel;

import java.io.OutputStream;
import java.util.Map;

public class GridExcelGener extends ExcelDownloadService {

	private ExcelGrid<Object[]> grid;

	@Override
	public void initParam(Map<String, String> mParam) throws Exception {
		String param = mParam.get("param");
		if (param == null || "".equals(param)) {
			throw new Exception("必须设置参数param");
		}

		grid = new ExcelGrid<Object[]>();
		grid.gwtDeserizlize(param);
	}

	@Override
	public String getDownloadName() {
		if (grid == null) {
			// Before initParam succeeds there is no grid title, so a fixed name is used.
			return "grid.xls";
		}
		return grid.getTitle() + ".xls";
	}

	@Override
	public void checkParam() throws Exception {

	}

	@Override
	public void write(OutputStream os) throws Exception {
		GridToExcel<Object[]> toExcel = new GridToExcel<Object[]>(grid);
		toExcel.export(os);
	}

	@Override
	public boolean logEnable() {
		return false;
	}

	@Override
	public int getContentLength() {
		return -1;
	}

}
