/*
 * Builds and refreshes a foreground notification for MainService that opens MainActivity. It shows
 * icons of recently used games, up to two other game thumbnails, and mute and message status.
 * refreshRecentTasks collects recent game packages, and showNotification lays them out via
 * updateIcons and calls startForeground. UpdateThread repeats both every ten minutes while running
 * is true. The service sits in a static field that each constructor overwrites.
 */
package unnamed;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.ralvera.ilovevideo.MainService;
import com.ralvera.ilovevideo.R;
import com.ralvera.ilovevideo.activity.MainActivity;
import com.ralvera.ilovevideo.image.WebImageSource;
import com.ralvera.ilovevideo.image.ImageSource;
import com.ralvera.ilovevideo.model.Game;

import java.util.ArrayList;
import java.util.List;

public final class RecentGamesNotification {
    /**
     * Set by each constructor call and read by getAppIcon and the instance methods.
     */
    private static MainService service;
    private final int maxIcons = 5;
    /**
     * Seven slots: up to five recent-game icons first, then two for loadGameIcons thumbnails, then
     * default icons.
     */
    private int[] iconIds = new int[]{R.id.icon1, R.id.icon2, R.id.icon3, R.id.icon4, R.id.icon5, R.id.icon6, R.id.icon7};
    /**
     * Category passed to GameDatabase.getGamesByCategory; nothing here changes it from 0.
     */
    private int folderId = 0;
    /**
     * Static, so it is shared across instances. refreshRecentTasks sets it to the size of
     * recentPackages, at most five.
     */
    public static int recentCount = 0;
    public static int notifyCount = 0;
    public List recentTasks;
    /**
     * Replaced wholesale by refreshRecentTasks and read by updateIcons and loadGameIcons.
     */
    public List recentPackages;
    private Thread updaterThread;
    /**
     * UpdateThread waits before a refresh while this is false.
     */
    boolean running;
    /**
     * Created fresh in showNotification and cleared at its end; updateIcons needs it non-null.
     */
    private RemoteViews remoteViews;
    Notification notification;
    Intent intent;

    public RecentGamesNotification(MainService service) {
        super();
        this.running = true;
        this.notification = null;
        this.intent = null;
        this.remoteViews = null;
        this.recentTasks = null;
        this.recentPackages = new ArrayList();
        RecentGamesNotification.service = service;
    }

    /**
     * Returns null for a null name, a package that cannot be found, or an icon that is not a
     * BitmapDrawable, since the failed cast is caught.
     */
    private static Bitmap getAppIcon(String packageName) {
        try {
            PackageManager packageManager = service.getPackageManager();
            if(packageName!=null){
             Drawable appDrawable = packageManager.getApplicationIcon(packageName);
            return ((BitmapDrawable)appDrawable).getBitmap();
            }
        } catch (Exception e) {
           e.printStackTrace();
        }
        return null;
    }
    
    /**
     * Fills slots in order with icons from recentPackages, skipping any without a bitmap. For
     * example, three recent packages with one lacking an icon fill slots 0 and 1. Slots 2 and 3
     * then get thumbnails or the default, and slots 4 to 6 the default.
     */
    private boolean updateIcons() {
        int iconIndex = 0;
        for(int i = 0; i < recentCount; i++){
            Bitmap bitmap = RecentGamesNotification.getAppIcon((String)recentPackages.get(i));
            if (bitmap != null) {
                remoteViews.setImageViewBitmap(this.iconIds[iconIndex], bitmap);
                remoteViews.setViewVisibility(this.iconIds[iconIndex], View.VISIBLE);
                ++iconIndex;
            }
        }
        int remaining = iconIndex;
        // Defaults go in first so a missing thumbnail still shows an icon.
        remoteViews.setImageViewResource(this.iconIds[remaining], R.drawable.notification_default_icon);
        remoteViews.setImageViewResource(this.iconIds[remaining + 1], R.drawable.notification_default_icon);
        
        Bitmap[] iconPair = this.loadGameIcons();
        if (iconPair[0] != null) {
            remoteViews.setImageViewBitmap(this.iconIds[remaining], iconPair[0]);
        }
        if (iconPair[1] != null) {
            remoteViews.setImageViewBitmap(this.iconIds[remaining + 1], iconPair[1]);
        }
        remaining += 2;
        for(int j = remaining; j < 7; j++){
            remoteViews.setImageViewResource(this.iconIds[j], R.drawable.notification_default_icon);
        }
        return true;
    }

    /**
     * Walks games in the folderId category in order and takes thumbnails from up to two games that
     * are neither this app nor in recentPackages. Unused array slots stay null. Games without a
     * thumbnail are skipped without using a slot.
     */
    private Bitmap[] loadGameIcons() {
        int count = 0;
        Bitmap[] bitmapStore = new Bitmap[]{null, null};
        try {
            List games = GameDatabase.getGamesByCategory(folderId);
            String packageName = service.getPackageName();
            for(int i= 0; i < games.size(); i++){
                String packName;
                Game game = (Game)games.get(i);
                if (!(packName = game.getPackageName()).equals(packageName)) {
                    boolean exists = false;
                    for(int j  = 0; j < recentPackages.size(); j++){
                        String recentPackage = (String)recentPackages.get(j);
                        if (recentPackage == null || !recentPackage.equals(packName)) {
                            continue;
                        }
                        exists = true;
                         break;
                    }
                    if (!exists) {
                        ImageSource source = game.getThumbnail();
                        if (source != null) {
                            // Assumes every thumbnail is a WebImageSource; a cast failure is
                            // swallowed and the icons found so far are kept.
                            bitmapStore[count] = ((WebImageSource)source).load((Context)service);
                            ++count;
                        }
                        if (count == 2) break;
                    }
                }
            }
           
        } catch (Exception e) {
        }
        return bitmapStore;
    }

    /**
     * Notifies on the thread object because UpdateThread waits on itself. Before start this does
     * nothing, and a notify sent while the thread is not waiting is lost.
     */
    public final void wakeUpdater() {
        try {
            if (this.updaterThread != null) {
                synchronized (this.updaterThread) {
                    this.updaterThread.notify();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Setting this to true does not wake a waiting UpdateThread; wakeUpdater has to follow.
     */
    public final void setRunning(boolean running) {
        this.running = running;
        Log.i("LastRunGame", "set isRunning1 = " + this.running);
    }

    /**
     * Each call starts a new UpdateThread and keeps only the newest one in updaterThread.
     */
    public final void start() {
        this.updaterThread = new UpdateThread(this);
        this.updaterThread.start();
    }
    
    /**
     * The Notification and Intent are built once and reused, while the RemoteViews layout is
     * rebuilt on every call.
     */
    public final void showNotification() {
    	if(this.notification == null){
            this.notification = new Notification(R.drawable.notification_icon, "", System.currentTimeMillis());
            this.notification.flags |= Notification.FLAG_ONGOING_EVENT;
            this.notification.flags |= Notification.FLAG_ONLY_ALERT_ONCE;
            this.notification.flags |= Notification.FLAG_NO_CLEAR;
            this.notification.when = Long.MIN_VALUE;
            this.intent = new Intent(service, MainActivity.class);
    	}
        this.remoteViews = new RemoteViews(service.getPackageName(), R.layout.notification);
        this.notification.contentView = this.remoteViews;
        SharedPreferences preferences = AppUtils.getDefaultPrefs();
        // The folder id saved under folder_id in the default preferences goes out as extra fi,
        // with fixed fromId 3 and fromTag 2.
        int lastFolderId = preferences.getInt("folder_id", 0);
        this.intent.putExtra("fi", lastFolderId);
        this.intent.putExtra("fromId", 3);
        this.intent.putExtra("fromTag", 2);
        // FLAG_UPDATE_CURRENT below refreshes the folder extra.
        this.intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        this.notification.contentIntent = PendingIntent.getActivity(service, 2000, this.intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // Runs after remoteViews is assigned and before startForeground, so the posted
        // notification carries the icons.
        this.updateIcons();
        try {
        	// Each status slot shows notification_on when its setting is true and notification_off
        	// otherwise. An exception leaves the remaining status slots as the layout defines
        	// them.
        	boolean isMuted = DeviceSettings.isMuted(service);
            boolean isMessageOn = PrefsKeys.isSmsOn(service);
            
            if(isMuted){
            	remoteViews.setImageViewResource(R.id.ImageView_muteStatue, R.drawable.notification_on);
            }else{
            	remoteViews.setImageViewResource(R.id.ImageView_muteStatue, R.drawable.notification_off);
            }
            if(isMessageOn){
            	remoteViews.setImageViewResource(R.id.ImageView_messageStatue, R.drawable.notification_on);
            }else{
            	remoteViews.setImageViewResource(R.id.ImageView_messageStatue, R.drawable.notification_off);
            }
        } catch (Exception e) {
        	e.printStackTrace();
        }
        try {
            // Uses id 2000, so each call replaces the same notification.
            service.startForeground(2000, this.notification);
        } catch (Exception e) {
        	e.printStackTrace();
        }
        // Released so the views are not held between refreshes.
        this.remoteViews = null;
    }

    public final void refreshRecentTasks() {
        // Asks for up to 64 recent tasks, which ActivityManager returns most recent first.
        this.recentTasks = ((ActivityManager)service.getSystemService(Context.ACTIVITY_SERVICE)).getRecentTasks(64, 0);
        this.recentCount = this.recentTasks.size();
        PackageManager packageManager = service.getPackageManager();
        ArrayList tempPackages = new ArrayList();
        String packageName = service.getPackageName();
        for (int i = 0; i < this.recentCount; ++i) {
            ActivityManager.RecentTaskInfo recentTask = (ActivityManager.RecentTaskInfo)this.recentTasks.get(i);
            ResolveInfo resolveInfo = packageManager.resolveActivity(recentTask.baseIntent, 0); 
            if (resolveInfo == null) continue;
            String recentTaskPackageName = resolveInfo.activityInfo.applicationInfo.packageName;
            // Skips this app and any package GameDatabase does not know, so only recent games are
            // kept.
            if (packageName.equals(recentTaskPackageName) || !GameDatabase.existsByName(recentTaskPackageName)) continue;
            tempPackages.add(recentTaskPackageName);
            // Stops after five packages, which keeps recentCount plus two thumbnails within the
            // seven icon slots.
            if (tempPackages.size() != 5) continue;
            break;
        }
        this.recentTasks.clear();
        this.recentTasks = null;
        this.recentPackages.clear();
        this.recentPackages = null;
        // recentCount is then taken from the new list, so updateIcons reads only existing entries.
        this.recentPackages = tempPackages;
        this.recentCount = this.recentPackages.size();
    }
}
