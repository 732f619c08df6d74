/*
 * Declares a single getCount() method for objects that report a count.
 */
package unnamed;

public interface Countable {
	/** 获取计数 */
	public abstract int getCount();
}
