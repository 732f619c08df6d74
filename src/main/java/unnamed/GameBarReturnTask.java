/*
 * Animates the game bar back to where it was. prepareMove records the current spot, jumps the
 * layout to (0, screenHeight) and picks a speed for each axis, and run then moves the bar a little
 * further every 20 ms until both axes reach the saved spot. prepareMove must run before the task
 * is posted, as case 401 of the handler does.
 */
package unnamed;

import android.util.Log;
import android.view.WindowManager;

final class GameBarReturnTask
  implements Runnable
{
  private float speedX;
  private float speedY;
  private int step;
  private int startX;
  private int startY;
  private int deltaX;
  private int deltaY;
  final GameBar gameBar;

  private GameBarReturnTask(GameBar gameBar)
  {
    this.gameBar = gameBar;
    this.step = 0;
    this.startX = 0;
    this.startY = 0;
    this.deltaX = 0;
    this.deltaY = 0;
    this.speedX = 0.0F;
    this.speedY = 0.0F;
  }

  GameBarReturnTask(GameBar gameBar, byte unused)
  {
    this(gameBar);
  }

  public final void prepareMove()
  {
    this.step = 0;
    this.startX = this.gameBar.layoutParams.x;
    this.startY = this.gameBar.layoutParams.y;
    this.gameBar.layoutParams.x = 0;
    this.gameBar.layoutParams.y = this.gameBar.screenHeight;
    // Delta points from the start to the jump target. From start (100, 400) with screenHeight
    // 1000, delta is (-100, 600), so speedY is 3 and speedX is -0.5 after the sign step.
    this.deltaX = (this.gameBar.layoutParams.x - this.startX);
    this.deltaY = (this.gameBar.layoutParams.y - this.startY);
    int absX = Math.abs(this.deltaX);
    int absY = Math.abs(this.deltaY);
    // The longer axis moves at the base speed, the shorter one proportionally
    if (absX > absY)
    {
      this.speedX = 3.0F;
      if (absY == 0)
        this.speedY = 0.0F;
      else
        this.speedY = (absY * this.speedX / absX);
    }
    else
    {
      this.speedY = 3.0F;
      if (absX == 0)
        this.speedX = 0.0F;
      else
        this.speedX = (absX * this.speedY / absY);
    }
    if (this.deltaX < 0)
      this.speedX = (-this.speedX);
    if (this.deltaY < 0)
      this.speedY = (-this.speedY);
    Log.e("GameBar", this.speedX + "," + this.speedY);
  }

  @Override
  public final void run()
  {
    int offsetX = this.gameBar.layoutParams.x - this.startX;
    int offsetY = this.gameBar.layoutParams.y - this.startY;
    // An axis is done once its offset from the start reaches zero or crosses to the side opposite
    // its delta; an axis with zero delta is always done. On arrival the bar snaps exactly to the
    // start.
    if ((this.deltaX >= 0 && offsetX <= 0 || this.deltaX <= 0 && offsetX >= 0) && (this.deltaY >= 0 && offsetY <= 0 || this.deltaY <= 0 && offsetY >= 0))
    {
      this.gameBar.layoutParams.x = this.startX;
      this.gameBar.layoutParams.y = this.startY;
      this.gameBar.windowManager.updateViewLayout(this.gameBar, this.gameBar.layoutParams);
    }
    else
    {
      this.step += 1;
      WindowManager.LayoutParams layoutParams = this.gameBar.layoutParams;
      // Subtracting step times speed pulls the bar toward the start a little faster each frame: 3,
      // 6, 9 pixels on the long axis, so covering 600 takes 20 frames.
      layoutParams.x = ((int)(layoutParams.x - this.step * this.speedX));
      layoutParams.y = ((int)(layoutParams.y - this.step * this.speedY));
      this.gameBar.windowManager.updateViewLayout(this.gameBar, this.gameBar.layoutParams);
      this.gameBar.handler.postDelayed(this, 20L);
    }
  }
}
