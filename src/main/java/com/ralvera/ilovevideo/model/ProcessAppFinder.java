/*
 * Looks up an installed application by its process name, but returns nothing when any running
 * service belongs to that app's package. The constructor takes one snapshot of the installed
 * applications and of up to 100 running services, and findByProcessName searches only those
 * snapshots. clear releases both lists; after it, findByProcessName must not be called with a
 * non-null name.
 */
package com.ralvera.ilovevideo.model;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.util.Iterator;
import java.util.List;

/**
 * Finds installed applications by process name, skipping those whose package
 * has a running service.
 * 
 * Call {@link #clear()} to release the stored lists.
 */
public final class ProcessAppFinder {
  private List installedApps = null;
  private List runningServices = null;
  /**
   * Cap passed to getRunningServices.
   */
  private final int maxServices = 100;
  
  public ProcessAppFinder(Context context, ActivityManager am) {
    PackageManager manager = context.getApplicationContext().getPackageManager();
    // Without an ActivityManager no services are known, so a match is never dropped.
    if (am != null) {
      runningServices = am.getRunningServices(maxServices);
    }
    
    // Also lists apps that were uninstalled but kept their data.
    final int flags = PackageManager.GET_UNINSTALLED_PACKAGES;
    installedApps = manager.getInstalledApplications(flags);
  }
  
  public final ApplicationInfo findByProcessName(String processName) {
    if (processName != null) {
      ApplicationInfo target = null;
      Iterator iterator = installedApps.iterator();
      // Takes the first app whose processName equals the argument.
      while (iterator.hasNext()) {
        ApplicationInfo info = (ApplicationInfo) iterator.next();
        if (processName.equals(info.processName)) {
          target = info;
          break;
        }
      }

      if (target != null) {
        final String str = target.packageName;
        boolean matched = false;
        final int runningCount = runningServices != null ? runningServices.size() : 0;
        // An empty package name or an empty service list skips the search and keeps the match.
        if ((str != null) && (str.length() > 0) && (runningCount > 0)) {
          // Find the running service with the package name
          for (int i = 0; i < runningCount; i++) {
            ActivityManager.RunningServiceInfo serviceInfo =
                (ActivityManager.RunningServiceInfo) runningServices.get(i);
            if ((serviceInfo != null) && (str.equals(serviceInfo.service.getPackageName()))) {
              matched = true;
              break;
            }
          }
        }
        if (matched) {
          // A running service belongs to this package, so it is not returned
          target = null;
        }
      }
      
      return target;
    }
    
    return null;
  }
  
  public final void clear() {
    // Calling clear again does nothing, because the fields are already null.
    if (installedApps != null) {
      installedApps.clear();
      installedApps = null;
    }
    
    if (runningServices != null) {
      runningServices.clear();
      runningServices = null;
    }
  }
}
