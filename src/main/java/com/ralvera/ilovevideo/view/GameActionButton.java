package com.ralvera.ilovevideo.view;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RemoteViews;

import com.ralvera.ilovevideo.R;
import com.ralvera.ilovevideo.model.DownloadLocation;
import com.ralvera.ilovevideo.model.Game;
import com.ralvera.ilovevideo.net.DownloadHandle;
import com.ralvera.ilovevideo.net.DownloadStatus;

import java.util.HashMap;

import unnamed.AppUtils;

/**
 * Download / install / launch button of a game. Running downloads are kept by package name, so a
 * new button for the same game picks up the download started by an earlier one.
 */
public final class GameActionButton extends Button
{

    /** Running downloads by package name. */
    static HashMap downloadTasks = new HashMap();

    /** While a detail screen is showing, progress goes to the button only, not the notification. */
    private static boolean notificationsStopped = false;

    Game game;
    GameCallback listener;
    boolean large;
    private CheckBox checkBox;
    /**
     * Download progress and state reach this button through this handler. reattachDownload hands
     * it to a download that is still running.
     */
    private final Handler handler = new GameActionHandler(this);
    private Notification notification;

    public GameActionButton(Context context)
    {
        super(context);
    }

    public GameActionButton(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public final void setGame(Game game)
    {
        this.game = game;
        new StateLoadTask(this).execute(new Object[0]);
    }

    public final void setCheckBox(CheckBox checkBox)
    {
        this.checkBox = checkBox;
    }

    public final void setListener(GameCallback listener)
    {
        this.listener = listener;
    }

    public final void setLarge()
    {
        large = true;
    }

    /** Reattaches a download that is still running for this game to this button. */
    public final void reattachDownload()
    {
        if(game == null)
            return;
        // The running download is not restarted; only its handler is switched to this button's.
        DownloadHandle task = (DownloadHandle)downloadTasks.get(game.getPackageName());
        if(task != null)
            task.setHandler(handler);
    }

    public final void performAction()
    {
        startAction();
    }

    /**
     * An installed game is launched. Otherwise the download starts, unless one is already running;
     * the downloaded package is opened for install when it completes.
     */
    public final void startAction()
    {
        if(game == null)
            return;
        if(game.isInstalled())
        {
            game.launchAsync(getContext());
            return;
        }
        String packageName = game.getPackageName();
        // A package already in downloadTasks has a download under way, possibly started from
        // another button. A game without an APK address has nothing to download.
        if(downloadTasks.containsKey(packageName) || game.getApkUrl() == null)
            return;
        DownloadLocation location = new DownloadLocation(game.getApkUrl(), packageName, game.getLabel(), game.getThumbnailUrl());
        // false keeps an already saved file, so the handle may come back completed without
        // starting again.
        DownloadHandle task = AppUtils.startDownload(location, handler, false);
        if(task == null)
            return;
        task.setOpenAfterDownload();
        // A completed handle is not stored, so it never blocks a later download of the same
        // package.
        if(task.getStatus() != DownloadStatus.DOWNLOAD_STATUS_COMPLETED)
            downloadTasks.put(packageName, task);
    }

    final void showPlayState()
    {
        setText(getContext().getString(R.string.play_game));
        setOnClickListener(new GameLaunchClickListener(this));
    }

    final void showDownloadState()
    {
        setText("\u4E0B\u8F7D");
        setOnClickListener(new GameActionClickListener(this));
    }

    /** For example 50 of 200 gives 25; a total of 0 gives 0. */
    static int percent(int completed, int total)
    {
        // Widened to long so completed * 100 cannot overflow. For example, 30,000,000 * 100 is
        // 3,000,000,000, which is past the int limit.
        return total > 0 ? (int)((long)completed * 100L / (long)total) : 0;
    }

    static void updateNotificationProgress(GameActionButton button, int progress)
    {
        // While notifications are stopped, no notification is made or updated.
        if(notificationsStopped || button.game == null)
            return;
        Context context = button.getContext();
        // Built once per button and reused for every progress update.
        if(button.notification == null)
        {
            button.notification = new Notification(R.drawable.icon, button.game.getLabel(), System.currentTimeMillis());
            button.notification.contentView = new RemoteViews(context.getPackageName(), R.layout.update_notification);
            button.notification.contentIntent = PendingIntent.getActivity(context, 0, new Intent(), 0);
            button.notification.flags = Notification.FLAG_ONGOING_EVENT;
        }
        // The maximum is 100 because progress is a percentage, as from percent().
        button.notification.contentView.setProgressBar(R.id.progressBar1, 100, progress, false);
        ((NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(button.game.getPackageName().hashCode(), button.notification);
    }

    final void cancelNotification()
    {
        if(notification != null && game != null)
            ((NotificationManager)getContext().getSystemService(Context.NOTIFICATION_SERVICE)).cancel(game.getPackageName().hashCode());
        // Cleared even when nothing was cancelled, so the next progress update builds a fresh
        // notification.
        notification = null;
    }

    public static void stopNotifications()
    {
        // The flag is static, so this applies to every button.
        notificationsStopped = true;
    }

    public static void resumeNotifications()
    {
        notificationsStopped = false;
    }
}
