/*
 * Drives the upgrade progress notification from messages: 10002 carries completed and total counts
 * in its data bundle and updates the progress bar and percent text, while 10001 and 10006 cancel
 * the notification and finish the activity at once. Any exception inside is printed and swallowed.
 */
package com.ralvera.ilovevideo.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.ralvera.ilovevideo.R;

final class UpgradeHandler extends Handler {
    final UpgradeActivity activity;

    UpgradeHandler(UpgradeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message message) {
        try {
            switch (message.what) {
                case 10002:
                    Bundle data = message.getData();
                    int completed = data.getInt("completed");
                    int total = data.getInt("total");
                    // For example a percent of 45 sets the bar to 45 of a maximum 100 and the text
                    // to "45%".
                    int percent = UpgradeActivity.calculatePercent(completed, total);
                    activity.notification.contentView.setProgressBar(R.id.progressBar1,
                            100, percent, false);
                    activity.notification.contentView.setTextViewText(R.id.textView1,
                            percent + "%");
                    // Reposting with the same id 9999 updates the one notification in place.
                    activity.notificationManager.notify(9999, activity.notification);
                    // Reaching 100 ends the screen the same way as 10001.
                    if (percent >= 100) {
                        activity.notificationManager.cancel(9999);
                        activity.finish();
                    }
                    break;

                case 10001:
                case 10006:
                    activity.notificationManager.cancel(9999);
                    activity.finish();
                    break;

                default:
                    break;
            }
            super.handleMessage(message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
