/*
 * Binder glue for one call, callMethodInService, that returns a String. A client passes the
 * IBinder it got from binding to Stub.asInterface. In the same process this yields the Stub
 * itself. Otherwise it yields a Proxy that parcels the call. On the service side, onTransact
 * matches the transaction code and runs the real implementation. Both sides must share the same
 * DESCRIPTOR and transaction code, or the service will not run the call.
 */
package Jack.IxvodorPrinterHelper;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Interface of the H50 printer service app (action com.ixvodor.server.Printer): after binding with
 * the print intent, the client asks it to print and gets its result text. Written in the shape of
 * an AIDL interface.
 */
public interface IService extends IInterface {

	String callMethodInService() throws RemoteException;

	abstract class Stub extends Binder implements IService {
		private static final String DESCRIPTOR = "Jack.IxvodorPrinterHelper.IService";
		static final int TRANSACTION_callMethodInService = IBinder.FIRST_CALL_TRANSACTION;

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		public static IService asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			// queryLocalInterface finds the object stored by attachInterface only when the binder
			// lives in this process.
			IInterface local = obj.queryLocalInterface(DESCRIPTOR);
			if (local instanceof IService) {
				return (IService) local;
			}
			return new Proxy(obj);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			if (code == TRANSACTION_callMethodInService) {
				// Throws if the caller's interface token differs from DESCRIPTOR.
				data.enforceInterface(DESCRIPTOR);
				String result = callMethodInService();
				reply.writeNoException();
				reply.writeString(result);
				return true;
			}
			return super.onTransact(code, data, reply, flags);
		}

		private static class Proxy implements IService {
			private final IBinder remote;

			Proxy(IBinder remote) {
				this.remote = remote;
			}

			@Override
			public IBinder asBinder() {
				return remote;
			}

			@Override
			public String callMethodInService() throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					remote.transact(TRANSACTION_callMethodInService, data, reply, 0);
					// Rethrows any exception the service wrote into the reply, before the string
					// is read.
					reply.readException();
					return reply.readString();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}
		}
	}
}
