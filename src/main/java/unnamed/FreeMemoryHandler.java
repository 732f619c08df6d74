/*
 * Handler for the owning dialog that, on message 0, reads available memory again. It shows the new
 * figure in the dialog's free-memory view when it is larger, or warns with a toast when nothing
 * was freed. The view is looked up once and then cached in the dialog.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;
import android.text.format.Formatter;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvera.ilovevideo.R;

final class FreeMemoryHandler extends Handler {
    final GameNewDialog owner;

    FreeMemoryHandler(GameNewDialog gamenewdialog) {
        owner = gamenewdialog;
    }

    @Override
    public final void handleMessage(Message message) {
        super.handleMessage(message);
        switch (message.what)
        {
        default:
            break;

        case 0:
            if (owner.speedUpToast != null)
            {
                // An earlier speed-up toast, if any, is cancelled before the new result is shown.
                owner.speedUpToast.cancel();
            }
            long l = AppUtils.getAvailableMemory(owner.context);
            // The comparison is in whole mebibytes by integer division, so 1,572,864 bytes against
            // 1,048,576 bytes is 1 against 1, counts as no gain and shows the alert.
            if (l / 1024L / 1024L > owner.freeMemorySize / 1024L / 1024L)
            {
                owner.freeMemorySize = l;
                owner.freeMemoryText = Formatter.formatFileSize(owner.context, owner.freeMemorySize);
                if (owner.freeMemoryView == null)
                {
                    owner.freeMemoryView = (TextView)owner.findViewById(R.id.newdialog_text_freememory);
                }
                owner.freeMemoryView.setText(owner.freeMemoryText);
            } else
            {
                Toast.makeText(owner.context, R.string.speedup_alert, Toast.LENGTH_LONG).show();
            }
            break;
        }
    }
}
