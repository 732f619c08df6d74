package unnamed;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Binder interface for watching process creation; its method order fixes the transaction codes 1
 * to 7 used by the stub.
 */
public interface ProcessWatcher extends IInterface
{
    /**
     * 添加被监听的应用
     * @param pkg 应用包名
     */
    public void addWatchedPackage(java.lang.String pkg) throws android.os.RemoteException;
    /**
     * 移除被监听的应用
     * @param pkg 应用包名
     */
    public void removeWatchedPackage(java.lang.String pkg) throws android.os.RemoteException;
    /**
     * 启用或停用监听进程创建
     */
    public void setEnabled(boolean enable) throws android.os.RemoteException;
    /**
     * 注册应用创建监听
     */
    public void registerListener(PackageAddedListener listener) throws android.os.RemoteException;
    /**
     * 指定监视某个进程
     * @param pkg 应用包名
     * @param pid 进程ID
     */
    public void watchProcess(java.lang.String pkg, int pid) throws android.os.RemoteException;
    /**
     * 停止监视进程
     */
    public void stopWatching() throws android.os.RemoteException;
    /** 清除内部进程pid数据库 */
    public void reset() throws android.os.RemoteException;
}
