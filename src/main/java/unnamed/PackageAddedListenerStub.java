/*
 * Server side of the package-added callback. Transaction 1 checks the interface token, reads the
 * package name and calls onPackageAdded. INTERFACE_TRANSACTION answers with the descriptor, and
 * any other code goes to Binder.
 */
package unnamed;

import android.os.Binder;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class PackageAddedListenerStub extends Binder implements PackageAddedListener {
	@Override
	public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
		switch (code) {
			case INTERFACE_TRANSACTION: {
				reply.writeString("com.ralvera.aidl.IPackageAddedListener");
				return true;
			}
			case 1: {
				data.enforceInterface("com.ralvera.aidl.IPackageAddedListener");
				this.onPackageAdded(data.readString());
				reply.writeNoException();
				return true;
			}
		}
		return super.onTransact(code, data, reply, flags);
	}
}
