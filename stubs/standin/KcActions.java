/*
 * Stand-in actions of the older version's back-end (com.quadalor KcCoreService / KcHttpTools): part of BackendServer (see there).
 */
package standin;

public class KcActions {

	public static void register(BackendServer server) {
	}
}
