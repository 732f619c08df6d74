/*
 * Main-thread dispatcher for the floating game bar, keyed on message.what. It shows and hides the
 * bar, rotates queued items, runs traffic, status and blink timers that re-post themselves, and
 * handles screenshot, screen recording and backup requests. Captures take two steps: a request
 * code (300 or 405) records an exit behavior and prepares, and a follow-up code (310/311 or 410)
 * does the capture, with 311 and 410 carrying a Process in a KeyValuePair. Recording completion
 * (460) and the root-needed dialog (100000) stamp the behavior's end time and store it.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.Toast;

import com.ralvera.ilovevideo.R;
import com.ralvera.ilovevideo.model.CurrentUser;
import com.ralvera.ilovevideo.model.GameTask;
import com.ralvera.ilovevideo.model.KeyValuePair;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Calendar;

final class GameBarHandler
  extends Handler
{
  final GameBar gameBar;

  GameBarHandler(GameBar gameBar)
  {
    this.gameBar = gameBar;
  }

  @Override
  public final void handleMessage(Message message)
  {
    // Case 310 sets this to 1 once it hands the capture to scheduleCapture, so the root command
    // after it runs only after a direct or failed capture.
    int captureScheduled = 0;
    Context context = this.gameBar.getContext();
    switch (message.what)
    {
    case 5:
      MessageNotifier.resetBackoff(context);
      break;
    case 10:
      // Item rotation runs only while the bar is visible and minimized. Otherwise, or when the
      // queue is empty, no new 10 is queued and rotation stops until something sends 10 again, as
      // case 30 does after a refresh.
      if ((this.gameBar.views.root.getVisibility() == View.VISIBLE) && (this.gameBar.state == GameBarState.MIN))
      {
        this.gameBar.currentItem = this.gameBar.pollItem();
        if (this.gameBar.currentItem != null)
        {
          // Items with a positive id and type are flagged in the message database for the current
          // user as they are shown.
          if ((this.gameBar.currentItem.id > 0) && (this.gameBar.currentItem.type > 0))
            MessageDatabase.updateFlag((int) CurrentUser.getInstance().getId(), this.gameBar.currentItem.id);
          int showTime = this.gameBar.currentItem.showSeconds * 1000;
          // Durations under one second, such as showSeconds 0, fall back to 10000 ms.
          if (showTime < 1000)
            showTime = 10000;
          int hideTime = this.gameBar.currentItem.hideSeconds * 1000;
          if (hideTime < 1000)
            hideTime = 10000;
          // Type 12 items and disabled ones are shown inside the bar and undone by layoutRunnable
          // after showTime. All others hide the bar while showItemFor displays them.
          if ((this.gameBar.currentItem.type != 12) && (this.gameBar.currentItem.enabled != 0))
          {
            this.gameBar.views.root.setVisibility(View.GONE);
            this.gameBar.showItemFor(this.gameBar.currentItem, showTime);
          }
          else
          {
            this.gameBar.showContent(this.gameBar.currentItem);
            postDelayed(this.gameBar.layoutRunnable, showTime);
          }
          // The next item comes after show time plus hide time: showing for 5 s with hideSeconds 0
          // gives 5000 + 10000 = 15000 ms.
          sendEmptyMessageDelayed(10, showTime + hideTime);
        }
      }
      break;
    case 11:
      // The bar stays hidden while an encode runs or a recording dialog is still open.
      if ((!MediaEncoder.encoding) && ((this.gameBar.monitor == null) || (this.gameBar.monitor.dismissed)))
        this.gameBar.views.root.setVisibility(View.VISIBLE);
      break;
    case 30:
      if (this.gameBar.refreshItems() > 0)
        this.gameBar.handler.sendEmptyMessage(10);
      break;
    case 40:
      if (DeviceSettings.canShowPrompt(context))
        this.gameBar.handleGameTask((GameTask) message.obj);
      break;
    case 50:
      this.gameBar.views.root.setVisibility(View.VISIBLE);
      break;
    case 60:
    {
      // This is checked every 10 s. The alarm fires once the traffic delta reaches 20480, but only
      // while no alarm has been sent and the game type is not 1.
      if ((this.gameBar.getTrafficDelta() >= 20480L) && 
        (!this.gameBar.trafficAlarmSent) && 
        (this.gameBar.game.getType() != 1))
      {
        this.gameBar.checkTrafficAlarm();
        this.gameBar.refreshTraffic();
      }
      sendEmptyMessageDelayed(60, 10000L);
      break;
    }
    case 90:
    {
      // Index 0 goes to the second line and index 1 to the time label, refreshed every 10 s.
      String[] statusTexts = GameBar.getStatusTexts();
      this.gameBar.views.secondLine.setText(statusTexts[0] + " ");
      this.gameBar.views.timeLabel.setText(" " + statusTexts[1]);
      sendEmptyMessageDelayed(90, 10000L);
      break;
    }
    case 91:
    {
      // Blink the separator while the minimized bar shows both lines
      if ((this.gameBar.state == GameBarState.MIN) && (this.gameBar.views.secondLine.getVisibility() == View.VISIBLE) && (this.gameBar.views.timeLabel.getVisibility() == View.VISIBLE))
      {
        // The hidden phase lasts 900 ms before the separator returns, and the shown phase lasts
        // 1000 ms. Outside the blink condition the timer keeps polling every 1000 ms.
        if (this.gameBar.views.blinkText.getVisibility() == View.VISIBLE)
        {
          this.gameBar.views.blinkText.setVisibility(View.INVISIBLE);
          sendEmptyMessageDelayed(91, 900L);
          break;
        }
        this.gameBar.views.blinkText.setVisibility(View.VISIBLE);
      }
      sendEmptyMessageDelayed(91, 1000L);
      break;
    }
    case 300:
    {
      // For a screenshot request, the shared exit behavior gets type 3, the package and a start
      // time in seconds, and the bar is hidden before the capture.
      this.gameBar.exitBehavior.type = 3;
      this.gameBar.exitBehavior.packageName = this.gameBar.game.getPackageName();
      this.gameBar.exitBehavior.timestamp = Calendar.getInstance().getTimeInMillis() / 1000L;
      this.gameBar.views.root.setVisibility(View.GONE);
      SharedPreferences preferences = context.getSharedPreferences("MainService", Context.MODE_PRIVATE);
      // screencaptimes counts screenshot requests across runs. commit writes the count before the
      // delayed 310 is sent.
      long captureCount = preferences.getLong("screencaptimes", 0L);
      // The first capture waits longer than the following ones
      long delay = captureCount == 0L ? 3000L : 1000L;
      long newCount = captureCount + 1L;
      SharedPreferences.Editor editor = preferences.edit();
      editor.putLong("screencaptimes", newCount);
      editor.commit();
      sendEmptyMessageDelayed(310, delay);
      break;
    }
    case 310:
    {
      long currentTimeMillis = System.currentTimeMillis();
      try
      {
        String storageDir = AppUtils.getOrCreateStorageDir(context);
        this.gameBar.cleanBackgroundApps();
        if (ScreenCapture.canScreencap())
        {
          // On the screencap path, scheduleCapture is given 311 as its reply code, and case 311
          // finishes the capture with the Process it delivers.
          GameBar.scheduleCapture(311, currentTimeMillis, ScreenCapture.isSdkSupported(), GameCaptureManager.getInstance().showTouches);
          captureScheduled = 1;
        }
        else
        {
          // Without screencap the capture runs at once with no Process.
          this.gameBar.runCapture(context, this.gameBar.game.getPackageName(), storageDir, null);
        }
      }
      catch (IOException e)
      {
        // An IOException in this block only toasts its message and leaves captureScheduled at 0,
        // so the root command below can still run.
        Toast.makeText(context, e.getMessage(), Toast.LENGTH_LONG).show();
      }
      if ((captureScheduled == 0) && (ScreenCapture.isSdkSupported()))
      {
        // Builds a root command from a decoded string with no callback and queues it raw on the
        // root shell; any failure is only printed. Cases 311 and 460 repeat the same step.
        RootCommand command = new RootCommand();
        command.command = AppUtils.decodeString("");
        command.callback = null;
        try
        {
          RootShell.getInstance().enqueueRaw(command);
        }
        catch (FileNotFoundException e)
        {
          e.printStackTrace();
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }
      }
      break;
    }
    case 311:
      try
      {
        String storageDir = AppUtils.getOrCreateStorageDir(context);
        this.gameBar.cleanBackgroundApps();
        // The Process arrives as the value of the KeyValuePair sent with 311.
        Process process = (Process) ((KeyValuePair) message.obj).getValue();
        this.gameBar.runCapture(context, this.gameBar.game.getPackageName(), storageDir, process);
      }
      catch (IOException e)
      {
        Toast.makeText(context, e.getMessage(), Toast.LENGTH_LONG).show();
      }
      if (ScreenCapture.isSdkSupported())
      {
        RootCommand command = new RootCommand();
        command.command = AppUtils.decodeString("");
        command.callback = null;
        try
        {
          RootShell.getInstance().enqueueRaw(command);
        }
        catch (FileNotFoundException e)
        {
          e.printStackTrace();
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }
      }
      break;
    case 400:
      if (!GameNewDialog.isStorageMissing(context))
      {
        this.gameBar.views.root.setVisibility(View.GONE);
        // An existing RecordingToast is dismissed before a new one replaces it, so captureTask
        // holds at most one.
        if (this.gameBar.captureTask == null)
        {
          this.gameBar.captureTask = new RecordingToast(context, this.gameBar.handler);
          this.gameBar.captureTask.show();
          break;
        }
        this.gameBar.captureTask.dismiss();
        this.gameBar.captureTask = null;
        this.gameBar.captureTask = new RecordingToast(context, this.gameBar.handler);
        this.gameBar.captureTask.show();
      }
      break;
    case 401:
    {
      // prepareMove saves the current position and moves the layout to (0, screenHeight). This
      // update makes the jump visible before returnTask animates the bar back to the saved spot.
      this.gameBar.returnTask.prepareMove();
      this.gameBar.windowManager.updateViewLayout(this.gameBar, this.gameBar.layoutParams);
      this.gameBar.views.root.setVisibility(View.VISIBLE);
      this.gameBar.handler.post(this.gameBar.returnTask);
      break;
    }
    case 405:
    {
      long currentTimeMillis = System.currentTimeMillis();
      // For a recording request the behavior gets type 4. Without framebuffer access, only the
      // unsupported toast is shown.
      this.gameBar.exitBehavior.type = 4;
      this.gameBar.exitBehavior.packageName = this.gameBar.game.getPackageName();
      this.gameBar.exitBehavior.timestamp = currentTimeMillis / 1000L;
      if (ScreenCapture.isFramebufferAccessible())
      {
        // A recording dialog that is still open blocks a second recording.
        if ((this.gameBar.monitor != null) && (!this.gameBar.monitor.dismissed))
          break;
        this.gameBar.cleanBackgroundApps();
        GameBar.prepareCapture(this.gameBar);
        // With neither camera recording nor screencap, the dialog opens at once with no Process.
        // Otherwise scheduleCapture replies with 410, which carries one.
        if ((!GameCaptureManager.getInstance().cameraRecord) && (!ScreenCapture.canScreencap()))
        {
          this.gameBar.monitor = new VideoRecordingDialog(context, 0, null, this.gameBar.game.getPackageName());
          this.gameBar.monitor.show();
          break;
        }
        GameBar.scheduleCapture(410, currentTimeMillis, GameCaptureManager.getInstance().cameraRecord || ScreenCapture.isSdkSupported(), GameCaptureManager.getInstance().showTouches);
        break;
      }
      Toast.makeText(context, R.string.your_device_not_suppport_screenrec, Toast.LENGTH_LONG).show();
      break;
    }
    case 410:
      this.gameBar.exitBehavior.type = 4;
      this.gameBar.exitBehavior.packageName = this.gameBar.game.getPackageName();
      // The start time is stamped again here, overwriting the one set in 405.
      this.gameBar.exitBehavior.timestamp = Calendar.getInstance().getTimeInMillis() / 1000L;
      if (ScreenCapture.isFramebufferAccessible())
      {
        if ((this.gameBar.monitor != null) && (!this.gameBar.monitor.dismissed))
          break;
        this.gameBar.cleanBackgroundApps();
        Process process = (Process) ((KeyValuePair) message.obj).getValue();
        this.gameBar.monitor = new VideoRecordingDialog(context, 0, process, this.gameBar.game.getPackageName());
        this.gameBar.monitor.show();
        break;
      }
      Toast.makeText(context, R.string.your_device_not_suppport_screenrec, Toast.LENGTH_LONG).show();
      break;
    case 420:
      this.gameBar.views.root.setVisibility(View.GONE);
      break;
    case 460:
    {
      this.gameBar.views.root.setVisibility(View.VISIBLE);
      this.gameBar.exitBehavior.endTime = Calendar.getInstance().getTimeInMillis() / 1000L;
      GameDatabase.insertBehavior(this.gameBar.exitBehavior);
      try
      {
        // message.obj is a name that getStoragePath resolves to a full path. The monitor is
        // cleared so cases 11 and 405 treat the recording as finished.
        String path = AppUtils.getStoragePath(context, (String) message.obj);
        this.gameBar.monitor = null;
        // Before sharing, a .tmp recording is renamed to a name built from the path without its
        // last three characters. arg1 is passed on to shareVideo.
        if (path.endsWith(".tmp"))
        {
          File file = new File(path);
          path = path.substring(0, path.length() - 3) + "";
          file.renameTo(new File(path));
        }
        VideoRecordingDialog.shareVideo(context, path, this.gameBar.game, message.arg1);
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
      // The root command runs only when camera recording or the SDK path was in use.
      if ((!GameCaptureManager.getInstance().cameraRecord) && (!ScreenCapture.isSdkSupported()))
        break;
      RootCommand command = new RootCommand();
      command.command = AppUtils.decodeString("");
      command.callback = null;
      try
      {
        RootShell.getInstance().enqueueRaw(command);
        break;
      }
      catch (FileNotFoundException e)
      {
        e.printStackTrace();
        break;
      }
      catch (Exception e)
      {
        e.printStackTrace();
        break;
      }
    }
    case 500:
    {
      BackupRestoreDialog window = new BackupRestoreDialog(context, this.gameBar.game.getPackageName());
      window.show();
      // The dialog is also added to GameCaptureManager's toasts list.
      GameCaptureManager.getInstance().toasts.add(window);
      break;
    }
    case 100000:
    {
      String feature;
      // arg1 holds the request code that needed root. Codes 300, 405 and 500 put their feature
      // name in the title; any other code gives an empty prefix.
      switch (message.arg1)
      {
      case 300:
        feature = context.getResources().getString(R.string.short_screenshot);
        break;
      case 405:
        feature = context.getResources().getString(R.string.short_screenrecord);
        break;
      case 500:
        feature = context.getResources().getString(R.string.backup_restore);
        break;
      default:
        feature = "";
        break;
      }
      // OpenWebListener is given to the dialog as its click action.
      new ConfirmDialog(context, RabbitState.RABBIT_CRY, feature + context.getResources().getString(R.string.need_root),
          Html.fromHtml("这个功能需要ROOT权限才能使用。ROOT教程：\n<a href=\"http://bbs.gfan.com/thread-3054820-1-1.html\">http://bbs.gfan.com/thread-3054820-1-1.html</a>"),
          new OpenWebListener(this, context)).show();
      // The refused request still closes its behavior record with an end time.
      this.gameBar.exitBehavior.endTime = Calendar.getInstance().getTimeInMillis() / 1000L;
      GameDatabase.insertBehavior(this.gameBar.exitBehavior);
      break;
    }
    default:
      break;
    }
  }
}
