/*
 * Turns the result of an asynchronous status upload into a toast posted through the given handler,
 * using the upload thread's context for string resources.
 */
package unnamed;

import android.os.Handler;

import com.ralvera.ilovevideo.R;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.net.RequestListener;

import java.io.IOException;

final class UploadRequestListener implements RequestListener {
    final UploadThread uploadThread;
    final Handler handler;

    UploadRequestListener(UploadThread uploadThread, Handler handler) {
        this.uploadThread = uploadThread;
        this.handler = handler;
    }

    @Override
    public final void onComplete(String response) {
        String status = this.uploadThread.context.getResources().getString(
                R.string.screenrecord_upload_success);
        // Posted rather than shown directly, since the handler passed by UploadThread runs on the
        // main looper.
        AppUtils.postToast(this.handler, "" + status);
    }

    @Override
    public final void onIOException(IOException exception) {}

    @Override
    public final void onError(WeiboException error) {
        String message = error.getMessage();
        String prefix = this.uploadThread.context.getResources().getString(
                R.string.screenrecord_upload_fail);
        String suffix = message.substring(message.lastIndexOf("") + 1);
        // The failure text is the fail string followed by a part of the exception message.
        AppUtils.postToast(this.handler, "" + prefix + "" + suffix);
    }
}
