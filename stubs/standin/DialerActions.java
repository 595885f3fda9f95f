/*
 * Stand-in actions of the dialer's back-end (com.dorlevel / com.gl.v100 CallApi): part of BackendServer (see there).
 */
package standin;

public class DialerActions {

	public static void register(BackendServer server) {
	}
}
