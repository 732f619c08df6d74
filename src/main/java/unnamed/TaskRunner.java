/*
 * Runs each task in PeriodicTasks.tasks in list order on the current thread; a task that throws
 * stops the rest.
 */
package unnamed;

import java.util.Iterator;

final class TaskRunner implements Runnable {
	TaskRunner() {
		super();
	}
	
	public final void run() {
		Iterator iterator = PeriodicTasks.tasks.iterator();
		while (iterator.hasNext()) {
			Runnable runnable = (Runnable)iterator.next();
			runnable.run();
		}
	}
}
