/*
 * Decides whether screen capture can start. If any ScreenCapture probe succeeds, it sends message
 * 405 straight to the handler. Otherwise it queues a root command to change the framebuffer
 * device's permissions. That command's callback is message 405 to GameCaptureManager's handler,
 * carrying the current time. Any exception is reported as message 100000 with arg1 405 and the
 * cannot-get-root string.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.ralvera.ilovevideo.R;
import com.ralvera.ilovevideo.model.KeyValuePair;

final class RootCheckTask implements Runnable {

  final Handler handler;
  final Context context;

  RootCheckTask(Handler handler, Context context) {
    this.handler = handler;
    this.context = context;
  }

  @Override
  public void run() {
    try {
      // The checks short-circuit, so the framebuffer device is looked up only when screencap is
      // unavailable.
      if (ScreenCapture.canScreencap() || ScreenCapture.canReadFile(ScreenCapture.findFramebufferDevice()) || ScreenCapture.hasScreencapFile()) {
        Message.obtain(handler, 405).sendToTarget();

      } else {
        // Ask the root shell to change the device file's permissions
        RootCommand rootCommand = new RootCommand();
        // Mode 664 gives read and write to owner and group, and read to others.
        rootCommand.command = "chmod 664 " + ScreenCapture.findFramebufferDevice();
        if (ScreenCapture.isSdkSupported()) {
          rootCommand.command += AppUtils.decodeString("6AkpcS09QWlwZWlhVVRlqTEtfWFpcf1VQV15cSxkICQkBGVAKCxkI");
        }

        // The callback goes to GameCaptureManager's handler, not the supplied one, with the
        // enqueue time as the pair's key.
        rootCommand.callback = Message.obtain(GameCaptureManager.getInstance().handler,
            405, new KeyValuePair(System
                .currentTimeMillis(), null));

        RootShell.getInstance().enqueueRaw(rootCommand);
      }
    } catch (Exception e) {
      e.printStackTrace();
      handler.sendMessage(handler.obtainMessage(100000,
          405, 0, context.getResources().getString(
              R.string.cannot_get_root)));
    }
  }

}
