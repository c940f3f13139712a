/*
 * Declares one method, back(), whose boolean result is returned to callers of implementing
 * classes.
 */
package cn.soltera.wc.shopapp.activity.util;

public interface Traceable {
	public boolean back();
}
