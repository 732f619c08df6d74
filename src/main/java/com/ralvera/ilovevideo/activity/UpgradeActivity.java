/*
 * Shows an upgrade prompt whose title, HTML message, APK URL and package name come from intent
 * extras, with defaults for title, message and package. onCreate builds an ongoing notification
 * with a 0–100 progress bar and the dialog; both must exist before startDownloadAndGoHome runs.
 * That method posts the notification, starts the download through AppUtils with this activity's
 * handler, opens the home screen and dismisses the dialog. calculatePercent maps a
 * downloaded/total pair onto the progress bar's 0–100 range.
 */
package com.ralvera.ilovevideo.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.Display;
import android.view.WindowManager;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.ralvera.ilovevideo.Application;
import com.ralvera.ilovevideo.R;
import com.ralvera.ilovevideo.model.DownloadLocation;

import unnamed.AppUtils;

public class UpgradeActivity extends Activity
{

    NotificationManager notificationManager;
    Notification notification;
    AlertDialog dialog;

    /**
     * Fixed id passed to notify, so posting again with it replaces the notification instead of
     * adding another.
     */
    private final int notificationId = 9999;

    /**
     * Stays empty unless the apkurl extra is supplied.
     */
    private String apkUrl = "";
    private String packageName = "";
    /**
     * Resolved from the Application singleton at construction, before onCreate runs.
     */
    private String title = Application.getInstance().getResources().getString(R.string.new_version_notice);
    /**
     * Default message, rendered through Html.fromHtml when no content extra is given.
     */
    private String content = "<ul><tl>更新内容：</tl><li>BUG修正</li><li>提升游戏兼容性</li></ul>";
    private Handler handler = new UpgradeHandler(this);

    /**
     * Returns 0 for a total of zero or less. Otherwise integer division truncates: 512 of 2048
     * gives 51200 / 2048 = 25, and 1 of 3 gives 100 / 3 = 33.
     */
    public static int calculatePercent(int downloaded, int total)
    {
        if (total <= 0)
        {
            return 0;
        }
        // The 100L makes the product a long, so large byte counts do not overflow int before
        // dividing.
        return Math.round(downloaded * 100L / total);
    }

    public final void startDownloadAndGoHome()
    {
        notificationManager.notify(notificationId, notification);
        // A null result is the only failure shown, as a toast; the home screen opens either way.
        if (null == AppUtils.startDownload(new DownloadLocation(apkUrl, packageName, packageName, ""), handler, true))
        {
            Toast.makeText(this, R.string.upgrade_fail, Toast.LENGTH_SHORT).show();
        }
        // A new-task home intent puts the app in the background while the download carries on.
        Intent homeintent = new Intent(Intent.ACTION_MAIN);
        homeintent.addCategory(Intent.CATEGORY_HOME);
        homeintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(homeintent);
        dialog.dismiss();
    }

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        Display defaultDisplay = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();

        // Title, content and apkurl replace their defaults only when the extra is present.
        if (getIntent().getStringExtra("apkurl") != null)
            apkUrl = getIntent().getStringExtra("apkurl");
        if (getIntent().getStringExtra("title") != null)
            title = getIntent().getStringExtra("title");
        if (getIntent().getStringExtra("content") != null)
            content = getIntent().getStringExtra("content");
        // A missing packagename extra falls back to this app's own package.
        packageName = getIntent().getStringExtra("packagename");
        if (packageName == null)
        {
            packageName = this.getPackageName();
        }

        notification = new Notification(R.drawable.icon, Application.getInstance().getString(R.string.upgrading), System.currentTimeMillis());
        notification.icon = R.drawable.icon;
        notification.contentView = new RemoteViews(getPackageName(), R.layout.update_notification);
        // Determinate bar with maximum 100, matching calculatePercent's range, starting at 0.
        notification.contentView.setProgressBar(R.id.progressBar1, 100, 0, false);
        notification.contentIntent = PendingIntent.getActivity(this, 0, new Intent(this, RemoteViews.class), 0);
        // An ongoing notification cannot be cleared by the user.
        notification.flags = Notification.FLAG_ONGOING_EVENT;
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        dialog = new AlertDialog.Builder(this).create();
        dialog.setOnKeyListener(new UpgradeKeyListener(this));

        dialog.setTitle(title);
        Bitmap bitIcon = BitmapFactory.decodeResource(getResources(), R.drawable.icon);
        // Scales the icon to a square one-seventh of the screen width: 720 pixels wide gives 102
        // by 102.
        bitIcon = Bitmap.createScaledBitmap(bitIcon, defaultDisplay.getWidth() / 7, defaultDisplay.getWidth() / 7, true);
        dialog.setIcon(new BitmapDrawable(bitIcon));
        dialog.setMessage(Html.fromHtml(content));

        dialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.alert_okbtn), new UpgradeConfirmListener(this));

        dialog.show();

    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }
}
