/*
 * Background check for screen-capture access. If screencap, a readable framebuffer or a screencap
 * file is available, it sends message 300 to the dialog's handler. Otherwise it queues a root
 * shell command whose result goes to GameCaptureManager's handler as 300, stamped with the start
 * time.
 */
package unnamed;

import android.os.Message;

import com.ralvera.ilovevideo.R;
import com.ralvera.ilovevideo.model.KeyValuePair;

final class RootStatusRunnable implements Runnable {
    final GameNewDialog owner;

    RootStatusRunnable(GameNewDialog gamenewdialog) {
        owner = gamenewdialog;
    }

    @Override
    public final void run() {
        try {
            if (ScreenCapture.canScreencap() || ScreenCapture.canReadFile(ScreenCapture.findFramebufferDevice()) || ScreenCapture.hasScreencapFile()) {
            	Message.obtain(owner.handler, 300).sendToTarget();
            } else{
            	StringBuilder stringbuilder = new StringBuilder();
            	// The command joins decoded text with the framebuffer device path and adds one
            	// more part on supported SDKs.
            	stringbuilder.append(AppUtils.decodeString("wGxAVFxxYTk5MWA==")).append(ScreenCapture.findFramebufferDevice());
            	if (ScreenCapture.isSdkSupported())
                {
            		stringbuilder.append(AppUtils.decodeString("Cdz8pPjolLylsLy0gIGwfOT4qLS8pCiAlIispPmx9fHx0bCV/fmx9"));
                }
            	RootCommand rootcommand = new RootCommand();
            	rootcommand.command = stringbuilder.toString();
            	rootcommand.callback = Message.obtain(GameCaptureManager.getInstance().handler, 300, new KeyValuePair(Long.valueOf(System.currentTimeMillis()), null));
            	RootShell.getInstance().enqueueRaw(rootcommand);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A failure reports message 100000 with arg1 300 and the cannot-get-root text, so the
            // receiver can tell which check failed.
            owner.handler.sendMessage(owner.handler.obtainMessage(100000, 300, 0, owner.getContext().getResources().getString(R.string.cannot_get_root)));
        }
    }
}
