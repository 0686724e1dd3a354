package melneTo;

/**
 * A binary lock that any thread may release: Client and Server take it in their constructor and
 * release it from run(). Releasing a free mutex does nothing.
 */
public class Mutex {

	private boolean locked = false;

	/**
	 * Blocks while the mutex is locked, then locks it.
	 */
	public synchronized void lock() {
		while (locked) {
			try {
				wait();
			} catch (InterruptedException e) {
				// keep waiting until the mutex is released
			}
		}
		locked = true;
	}

	public synchronized void unlock() {
		locked = false;
		notifyAll();
	}
}
