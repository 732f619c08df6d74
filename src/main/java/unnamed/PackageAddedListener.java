/*
 * Binder callback interface whose single method passes one package name across processes.
 */
package unnamed;

import android.os.IInterface;
import android.os.RemoteException;

public interface PackageAddedListener extends IInterface {
	/**
	 * 新应用创建时的回调
	 * 
	 * @param pkg
	 *            应用包名
	 */
	public void onPackageAdded(String pkg) throws RemoteException;
}
