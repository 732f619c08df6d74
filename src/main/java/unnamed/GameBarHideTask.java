/*
 * Shrinks the game bar's window step by step down to the width its minimized line needs, then
 * switches to wrap-content, shows the second line, blink text and time label, and marks the bar
 * MIN. Until that width is reached, each run re-posts itself with a delay that depends on the
 * step.
 */
package unnamed;

import android.os.Build;
import android.view.View;
import android.view.WindowManager;

import com.ralvera.ilovevideo.R;

final class GameBarHideTask
  implements Runnable
{
  final GameBar gameBar;
  int step;

  GameBarHideTask(GameBar gameBar)
  {
    this.gameBar = gameBar;
    this.step = 0;
  }

  @Override
  public final void run()
  {
    this.gameBar.views.container.setBackgroundResource(R.drawable.gamebar_bg);
    this.gameBar.views.firstLine.setVisibility(View.GONE);
    this.step += 1;
    WindowManager.LayoutParams layoutParams = this.gameBar.layoutParams;
    layoutParams.width += GameBar.getStepWidth(this.step, -6);
    // The floor is recomputed each step from the three views' widths plus 82 of padding: widths
    // 100, 10 and 50 give 100 + 42 + 10 + 50 + 40 = 242.
    int minWidth = this.gameBar.views.secondLine.getWidth() + 42 + this.gameBar.views.blinkText.getWidth() + this.gameBar.views.timeLabel.getWidth() + 40;
    // Clamping to the floor makes the equality check below end the loop.
    if (this.gameBar.layoutParams.width < minWidth)
      this.gameBar.layoutParams.width = minWidth;
    try
    {
      if (Integer.parseInt(Build.VERSION.SDK) <= 13)
        this.gameBar.windowManager.updateViewLayout(this.gameBar, this.gameBar.layoutParams);
    }
    catch (Exception e)
    {
    }
    if (this.gameBar.layoutParams.width == minWidth)
    {
      this.gameBar.layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
      this.gameBar.views.secondLine.setVisibility(View.VISIBLE);
      this.gameBar.views.timeLabel.setVisibility(View.VISIBLE);
      this.gameBar.views.blinkText.setVisibility(View.VISIBLE);
      this.gameBar.state = GameBarState.MIN;
    }
    else
    {
      this.gameBar.postDelayed(this, GameBar.getStepDelay(this.step));
    }
  }
}
