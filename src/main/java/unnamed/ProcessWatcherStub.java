/*
 * Server side of the process-watcher binder interface, plus asInterface() for clients. Each
 * transaction code from 1 to 7 maps to one interface method. The stub checks the interface token,
 * reads the arguments in a fixed order that the caller must match, calls the abstract method and
 * writes an empty reply with no exception. Subclasses supply all seven methods.
 */
package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class ProcessWatcherStub extends Binder implements ProcessWatcher {
	public ProcessWatcherStub() {
		// Registering this object under the descriptor lets asInterface() called in the same
		// process return it directly instead of a proxy.
		this.attachInterface(this, "com.ralvera.aidl.IProcessWatcherBinder");
	}
	
	/**
	 * Returns null for a null binder and the local object when it lives in this process. Otherwise
	 * it wraps the binder in ProcessWatcherProxy.
	 */
	public static ProcessWatcher asInterface(IBinder obj) {
		if ((obj == null)) {
			return null;
		}
		IInterface iin = obj.queryLocalInterface("com.ralvera.aidl.IProcessWatcherBinder");
		if ((iin != null) && (iin instanceof ProcessWatcher)) {
			return ((ProcessWatcher)iin);
		}
		return new ProcessWatcherProxy(obj);
	}
	
	@Override
	public IBinder asBinder() {
		return this;
	}
	
	@Override
	public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
		switch (code) {
			case INTERFACE_TRANSACTION: {
				reply.writeString("com.ralvera.aidl.IProcessWatcherBinder");
				return true;
			}
			case 1: {
				data.enforceInterface("com.ralvera.aidl.IProcessWatcherBinder");
				this.addWatchedPackage(data.readString());
				reply.writeNoException();
				return true;
			}
			case 2: {
				data.enforceInterface("com.ralvera.aidl.IProcessWatcherBinder");
				this.removeWatchedPackage(data.readString());
				reply.writeNoException();
				return true;
			}
			case 3: {
				data.enforceInterface("com.ralvera.aidl.IProcessWatcherBinder");
				// The boolean travels as an int, and any nonzero value means enabled.
				this.setEnabled((0 != data.readInt()));
				reply.writeNoException();
				return true;
			}
			case 4: {
				data.enforceInterface("com.ralvera.aidl.IProcessWatcherBinder");
				// A null binder passes null to registerListener. A local listener is used as it
				// is, and a remote one is wrapped in PackageAddedListenerProxy.
				IBinder binder = data.readStrongBinder();
				PackageAddedListener _arg0;
				if (binder == null) {
					_arg0 = null;
				} else {
					IInterface iin = binder.queryLocalInterface("com.ralvera.aidl.IPackageAddedListener");
					_arg0 = (iin != null && iin instanceof PackageAddedListener)
							? (PackageAddedListener) iin
							: new PackageAddedListenerProxy(binder);
				}
				this.registerListener(_arg0);
				reply.writeNoException();
				return true;
			}
			case 5: {
				data.enforceInterface("com.ralvera.aidl.IProcessWatcherBinder");
				// The package name is read first, then the pid, so the caller must write them in
				// that order.
				String _arg0 = data.readString();
				int _arg1 = data.readInt();
				this.watchProcess(_arg0, _arg1);
				reply.writeNoException();
				return true;
			}
			case 6: {
				data.enforceInterface("com.ralvera.aidl.IProcessWatcherBinder");
				this.stopWatching();
				reply.writeNoException();
				return true;
			}
			case 7: {
				data.enforceInterface("com.ralvera.aidl.IProcessWatcherBinder");
				this.reset();
				reply.writeNoException();
				return true;
			}
		}
		// Unknown codes fall back to Binder's default handling.
		return super.onTransact(code, data, reply, flags);
	}
}
