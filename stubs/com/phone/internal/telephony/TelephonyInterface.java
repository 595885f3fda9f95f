/*
 * Stand-in for the device's phone service interface (like Android's hidden ITelephony), which no
 * published SDK provides. Only the call this project makes is declared.
 */
package com.phone.internal.telephony;

import android.os.IInterface;
import android.os.RemoteException;

public interface TelephonyInterface extends IInterface {
	/** Ends the current call; true when it was ended. */
	boolean endCall() throws RemoteException;
}
