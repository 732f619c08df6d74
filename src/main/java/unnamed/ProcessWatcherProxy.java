/*
 * Implements ProcessWatcher by turning each method into a binder transaction on the remote object,
 * with codes 1 to 7. call writes the interface token and then, in fixed order, the optional
 * package string, int and binder. It then rethrows, as an exception on the caller's side, any
 * exception the remote side wrote into the reply.
 */
package unnamed;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Client side of ProcessWatcher, marshalling calls onto the remote binder.
 */
final class ProcessWatcherProxy implements ProcessWatcher {
	private static final String DESCRIPTOR = "com.ralvera.aidl.IProcessWatcherBinder";
	private IBinder remote;

	ProcessWatcherProxy(IBinder remote) {
		this.remote = remote;
	}

	@Override
	public final IBinder asBinder() {
		return remote;
	}

	/**
	 * Sends one call; codes and argument order must match ProcessWatcherStub.onTransact.
	 */
	private void call(int code, String pkg, Integer value, IBinder binder) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			// The remote side checks this token before reading any arguments.
			data.writeInterfaceToken(DESCRIPTOR);
			if (pkg != null)
				data.writeString(pkg);
			if (value != null)
				data.writeInt(value.intValue());
			// Only code 4 carries a binder; a null listener is sent as a null binder.
			if (code == 4)
				data.writeStrongBinder(binder);
			remote.transact(code, data, reply, 0);
			// Rethrows an exception that the remote side recorded in the reply.
			reply.readException();
		} finally {
			// The parcels come from a shared pool, so they are returned even when transact or
			// readException throws.
			reply.recycle();
			data.recycle();
		}
	}

	@Override
	public final void addWatchedPackage(String pkg) throws RemoteException {
		call(1, pkg, null, null);
	}

	@Override
	public final void removeWatchedPackage(String pkg) throws RemoteException {
		call(2, pkg, null, null);
	}

	@Override
	public final void setEnabled(boolean enable) throws RemoteException {
		// The boolean travels as an int: 1 for true, 0 for false.
		call(3, null, Integer.valueOf(enable ? 1 : 0), null);
	}

	@Override
	public final void registerListener(PackageAddedListener listener) throws RemoteException {
		call(4, null, null, listener != null ? listener.asBinder() : null);
	}

	@Override
	public final void watchProcess(String pkg, int pid) throws RemoteException {
		call(5, pkg, Integer.valueOf(pid), null);
	}

	@Override
	public final void stopWatching() throws RemoteException {
		call(6, null, null, null);
	}

	@Override
	public final void reset() throws RemoteException {
		call(7, null, null, null);
	}
}
