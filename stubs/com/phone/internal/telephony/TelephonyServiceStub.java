/*
 * Stand-in for the device's phone service (the ITelephony.Stub of the phone): asInterface gives an
 * object whose calls report failure, since no phone service can be reached here.
 */
package com.phone.internal.telephony;

import android.os.IBinder;

public class TelephonyServiceStub {
	public static TelephonyInterface asInterface(final IBinder binder) {
		return new TelephonyInterface() {
			@Override
			public boolean endCall() {
				return false;
			}

			@Override
			public IBinder asBinder() {
				return binder;
			}
		};
	}
}
