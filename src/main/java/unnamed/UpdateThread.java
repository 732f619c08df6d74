/*
 * Loops forever: it waits on itself while the owner is not running, then refreshes recent games,
 * reposts the notification, and sleeps ten minutes. Any exception, including an interrupt, ends
 * the loop.
 */
package unnamed;

final class UpdateThread extends Thread {
	final RecentGamesNotification owner;

	UpdateThread(RecentGamesNotification gamesNotification) {
		super();
		owner = gamesNotification;
	}
	
	public final void run() {
	    try {
	        do {
	        	synchronized (UpdateThread.this) {
	        		if (!owner.running) {
	    			    wait();
	    		    }
	        	}
	        	owner.refreshRecentTasks(); 
	        	owner.showNotification();
	        	Thread.sleep(600000L);
	        } while(true);
	    } catch (Exception e) {
	    }
	}
}
