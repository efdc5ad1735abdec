/*
 * Binder plumbing for a message callback with no return value. Stub.asInterface turns an IBinder
 * into either the local Stub or a Proxy. The Proxy parcels the interface token and the message
 * string. On the receiving side, onTransact checks the token and hands the string to
 * callIxvodorPrinterClient. The reply carries only the exception status.
 */
package com.ixvodor.wewinprinter2015_interface;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Callback that a client registers with IPrinterService; the service sends it messages to show.
 * Written in the shape of an AIDL interface.
 */
public interface IPrinterClient extends IInterface {

	void callIxvodorPrinterClient(String message) throws RemoteException;

	abstract class Stub extends Binder implements IPrinterClient {
		private static final String DESCRIPTOR = "com.ixvodor.wewinprinter2015_interface.IPrinterClient";
		static final int TRANSACTION_callIxvodorPrinterClient = IBinder.FIRST_CALL_TRANSACTION;

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		public static IPrinterClient asInterface(IBinder obj) {
			// A null binder yields null rather than a Proxy.
			if (obj == null) {
				return null;
			}
			IInterface local = obj.queryLocalInterface(DESCRIPTOR);
			if (local instanceof IPrinterClient) {
				return (IPrinterClient) local;
			}
			return new Proxy(obj);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			if (code == TRANSACTION_callIxvodorPrinterClient) {
				data.enforceInterface(DESCRIPTOR);
				// A null message sent by the Proxy arrives here as null.
				callIxvodorPrinterClient(data.readString());
				reply.writeNoException();
				return true;
			}
			return super.onTransact(code, data, reply, flags);
		}

		private static class Proxy implements IPrinterClient {
			private final IBinder remote;

			Proxy(IBinder remote) {
				this.remote = remote;
			}

			@Override
			public IBinder asBinder() {
				return remote;
			}

			@Override
			public void callIxvodorPrinterClient(String message) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeString(message);
					// Flags of 0 make this call block until the receiver's onTransact has
					// returned.
					remote.transact(TRANSACTION_callIxvodorPrinterClient, data, reply, 0);
					// Rethrows an exception that the receiving side wrote into the reply.
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}
		}
	}
}
