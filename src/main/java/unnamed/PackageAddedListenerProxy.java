/*
 * Client side of the package-added callback. It writes the interface token and package name into a
 * Parcel, sends transaction 1 to the remote binder and rethrows any exception the reply carries.
 */
package unnamed;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

final class PackageAddedListenerProxy implements PackageAddedListener {
	private IBinder remote;
	
	PackageAddedListenerProxy(IBinder remote) {
		this.remote = remote;
	}
	
	public final IBinder asBinder() {
		return remote;
	}
	
	@Override
	public final void onPackageAdded(String pkg) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken("com.ralvera.aidl.IPackageAddedListener");
			data.writeString(pkg);
			remote.transact(1, data, reply, 0);
			reply.readException();
		} finally {
			// Both parcels are recycled even when transact or readException throws.
			reply.recycle();
			data.recycle();
		}
	}
}
