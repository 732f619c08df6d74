/*
 * Updates one GameActionButton from download messages. Codes 10001 and 10007 remove the game's
 * entry from the shared downloadTasks map, keyed by package name, and cancel the notification.
 * Code 10001 also sets progress to 100 first. Code 10002 turns the bundle's completed and total
 * counts into a percentage for the button text and notification.
 */
package com.ralvera.ilovevideo.view;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

final class GameActionHandler extends Handler {

  final GameActionButton button;

  public final void handleMessage(Message message)
  {
      Bundle bundle = message.getData();
      switch(message.what)
      {
      case 10001:
          GameActionButton.updateNotificationProgress(button, 100);
          if(GameActionButton.downloadTasks.containsKey(button.game.getPackageName()))
              GameActionButton.downloadTasks.remove(button.game.getPackageName());
          button.cancelNotification();
          break;

      case 10007:
          if(GameActionButton.downloadTasks.containsKey(button.game.getPackageName()))
              GameActionButton.downloadTasks.remove(button.game.getPackageName());
          button.cancelNotification();
          break;

      case 10002:
          int progress = GameActionButton.percent(bundle.getInt("completed"), bundle.getInt("total"));
          String s = String.valueOf(progress);
          // A percentage whose text begins with a minus sign is ignored, leaving the text
          // unchanged.
          if(s.indexOf("-") != 0)
          {
              // Large buttons shrink to 10sp so the two-line label fits.
              if(button.large)
                  button.setTextSize(10F);
              button.setText(String.format("\u52A0\u8F7D\u4E2D...\n%s%%", new Object[] {
                  s
              }));
              GameActionButton.updateNotificationProgress(button, progress);
          }
          break;

      default:
          break;
      }
  }

  GameActionHandler(GameActionButton gameactionbutton)
  {
      button = gameactionbutton;
  }
}
