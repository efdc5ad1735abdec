package com.ixvodor.wewinprinter2015_interface;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Interface of the printer service app that drives the phone's own serial-port printer, written
 * in the shape of an AIDL interface: the service returns a Stub from onBind, and a client turns
 * the IBinder it gets back into this interface with Stub.asInterface.
 */
public interface IPrinterService extends IInterface {

	/** Registers the client that the service calls back with its messages. */
	void register(IPrinterClient client) throws RemoteException;

	/** Which device is using the printer now (-1 and 2: none that blocks a print). */
	int queryWorkingDev() throws RemoteException;

	/** Sends one printer frame and returns the printer's reply. */
	byte[] callIxvodorPrinterService(byte[] data) throws RemoteException;

	abstract class Stub extends Binder implements IPrinterService {
		private static final String DESCRIPTOR = "com.ixvodor.wewinprinter2015_interface.IPrinterService";
		static final int TRANSACTION_register = IBinder.FIRST_CALL_TRANSACTION;
		static final int TRANSACTION_queryWorkingDev = IBinder.FIRST_CALL_TRANSACTION + 1;
		static final int TRANSACTION_callIxvodorPrinterService = IBinder.FIRST_CALL_TRANSACTION + 2;

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		public static IPrinterService asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			IInterface local = obj.queryLocalInterface(DESCRIPTOR);
			if (local instanceof IPrinterService) {
				return (IPrinterService) local;
			}
			return new Proxy(obj);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			switch (code) {
				case TRANSACTION_register:
					data.enforceInterface(DESCRIPTOR);
					register(IPrinterClient.Stub.asInterface(data.readStrongBinder()));
					reply.writeNoException();
					return true;
				case TRANSACTION_queryWorkingDev:
					data.enforceInterface(DESCRIPTOR);
					int dev = queryWorkingDev();
					reply.writeNoException();
					reply.writeInt(dev);
					return true;
				case TRANSACTION_callIxvodorPrinterService:
					data.enforceInterface(DESCRIPTOR);
					byte[] result = callIxvodorPrinterService(data.createByteArray());
					reply.writeNoException();
					reply.writeByteArray(result);
					return true;
			}
			return super.onTransact(code, data, reply, flags);
		}

		private static class Proxy implements IPrinterService {
			private final IBinder remote;

			Proxy(IBinder remote) {
				this.remote = remote;
			}

			@Override
			public IBinder asBinder() {
				return remote;
			}

			@Override
			public void register(IPrinterClient client) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeStrongBinder(client != null ? client.asBinder() : null);
					remote.transact(TRANSACTION_register, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public int queryWorkingDev() throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					remote.transact(TRANSACTION_queryWorkingDev, data, reply, 0);
					reply.readException();
					return reply.readInt();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public byte[] callIxvodorPrinterService(byte[] bytes) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeByteArray(bytes);
					remote.transact(TRANSACTION_callIxvodorPrinterService, data, reply, 0);
					reply.readException();
					return reply.createByteArray();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}
		}
	}
}
