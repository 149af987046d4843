/*
 * Checks that repeated refreshes of a task monitor ask the service only for logs newer than the
 * ones it already holds.
 */
package eb.service.task;

import static org.junit.Assert.assertEquals;

import eb.Fakes;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class TaskDetailMonitorTest {

	private static TaskLog log(long sj) {
		TaskLog tl = new TaskLog();
		tl.setSj(new Timestamp(sj));
		return tl;
	}

	/** A second refresh asks only for logs after the latest one held, so no log is held twice. */
	@Test
	public void refreshDoesNotFetchHeldLogsAgain() throws Exception {
		final TaskLog[] db = { log(1000), log(2000) };
		// The fake returns every log when a[1] is null and otherwise only logs after that time. A
		// refresh that passed a stale time would therefore duplicate logs.
		final TaskService service = Fakes.of(TaskService.class, Fakes.answers("getTaskLog", (Fakes.Fn) a -> {
			Task t = new Task();
			t.setTaskid("T1");
			List<TaskLog> v = new ArrayList<>();
			for (TaskLog tl : db) {
				if (a[1] == null || tl.getSj().after((Timestamp) a[1])) v.add(tl);
			}
			t.setLog(v);
			return t;
		}));
		TaskDetailMonitor m = new TaskDetailMonitor() {
			protected TaskService getService() {
				return service;
			}
			public void monitorNotify() {
			}
			public void exception(Exception e) {
			}
		};
		m.setTaskid("T1");
		m.setNeedLog(true);
		m.refresh();
		m.refresh();
		// Two logs after two refreshes: the second refresh passes the 2000 ms time, and the fake
		// finds nothing after it.
		assertEquals(2, m.getTask().get(0).getLog().size());
	}
}
