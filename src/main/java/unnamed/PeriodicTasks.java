/*
 * Runs every registered Runnable on a new thread at most once per 60 seconds. runTasksIfDue checks
 * lastRunTime and starts a TaskRunner, which walks tasks.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public final class PeriodicTasks {
	static List tasks = new ArrayList();
	private static Long lastRunTime = 0L;
	
	public static void runTasksIfDue() {
		boolean due = false;
		synchronized (lastRunTime) {
			long now = System.currentTimeMillis();
			if (now - lastRunTime > 60000L) {
				lastRunTime = now;
				due = true;
			}
		}
		if (due) {
			TaskRunner taskRunner = new TaskRunner();
			new Thread(taskRunner).start();
		}
	}
	
	public static void addTask(Runnable task) {
		tasks.add(task);
	}
}
