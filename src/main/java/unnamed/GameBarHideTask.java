package unnamed;

import android.os.Build;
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
    this.gameBar.views.firstLine.setVisibility(8);
    this.step += 1;
    WindowManager.LayoutParams layoutParams = this.gameBar.layoutParams;
    int width = layoutParams.width;
    layoutParams.width = width + GameBar.getStepWidth(this.step, -6);
    int minWidth = this.gameBar.views.secondLine.getWidth() + 42 + this.gameBar.views.blinkText.getWidth() + this.gameBar.views.timeLabel.getWidth() + 40;
    if (this.gameBar.layoutParams.width < minWidth)
      this.gameBar.layoutParams.width = minWidth;
    try
    {
      if (Integer.parseInt(Build.VERSION.SDK) <= 13)
        this.gameBar.windowManager2.updateViewLayout(this.gameBar, this.gameBar.layoutParams);
    }
    catch (Exception e)
    {
    }
    if (this.gameBar.layoutParams.width == minWidth)
    {
      this.gameBar.layoutParams.width = -2;
      this.gameBar.views.secondLine.setVisibility(0);
      this.gameBar.views.timeLabel.setVisibility(0);
      this.gameBar.views.blinkText.setVisibility(0);
      this.gameBar.state = GameBarState.MIN;
    }
    else
    {
      this.gameBar.postDelayed(this, GameBar.getStepDelay(this.step));
    }
  }
}
