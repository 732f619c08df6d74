/*
 * Widens the game bar's window one step per run until it spans the screen, re-posting itself on
 * the bar with a delay that depends on the step count.
 */
package unnamed;

import android.os.Build;
import android.view.WindowManager;

final class GameBarExpandTask
  implements Runnable
{
  final GameBar gameBar;
  int step;

  GameBarExpandTask(GameBar gameBar)
  {
    this.gameBar = gameBar;
    this.step = 0;
  }

  @Override
  public final void run()
  {
    this.step += 1;
    WindowManager.LayoutParams layoutParams = this.gameBar.layoutParams;
    layoutParams.width += GameBar.getStepWidth(this.step, 6);
    // Clamping to the screen width lets the equality check below end the loop.
    if (this.gameBar.layoutParams.width > this.gameBar.screenWidth)
      this.gameBar.layoutParams.width = this.gameBar.screenWidth;
    try
    {
      if (Integer.parseInt(Build.VERSION.SDK) <= 13)
        this.gameBar.windowManager.updateViewLayout(this.gameBar, this.gameBar.layoutParams);
    }
    catch (Exception e)
    {
    }
    if (this.gameBar.layoutParams.width != this.gameBar.screenWidth)
      this.gameBar.postDelayed(this, GameBar.getStepDelay(this.step));
  }
}
