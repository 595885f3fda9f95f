/*
 * Stand-in actions of the app box's back-end (com.ralrino): part of BackendServer (see there).
 */
package standin;

public class BoxActions {

	public static void register(BackendServer server) {
	}
}
