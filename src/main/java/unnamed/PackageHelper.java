/*
 * Passes each call straight through to the PackageManager of the context given at construction, so
 * callers need only this object.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;

import java.util.List;

/**
 * The app's access to the package manager: installed packages, activities and icons.
 */
public final class PackageHelper {
    private final PackageManager packageManager;

    public PackageHelper(Context context) {
        packageManager = context.getPackageManager();
    }

    public List<PackageInfo> getInstalledPackages() {
        // Flags 0 asks for the basic package info only.
        return packageManager.getInstalledPackages(0);
    }

    public List<ResolveInfo> queryActivities(Intent intent, int flags) {
        return packageManager.queryIntentActivities(intent, flags);
    }

    /**
     * Throws NameNotFoundException when no installed package has this name.
     */
    public Drawable getAppIcon(String packageName) throws PackageManager.NameNotFoundException {
        return packageManager.getApplicationIcon(packageName);
    }
}
