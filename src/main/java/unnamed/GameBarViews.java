/*
 * Holds the game bar's child views, which the handler, listeners and animation tasks reach through
 * gameBar.views. The byte-taking constructor only forwards to the private one.
 */
package unnamed;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

final class GameBarViews
{
  TextView timeLabel;
  TextView secondLine;
  TextView firstLine;
  TextView blinkText;
  LinearLayout container;
  RelativeLayout root;
  ImageView leftIcon;
  ImageView rightIcon;
  final GameBar gameBar;

  private GameBarViews(GameBar gameBar)
  {
    this.gameBar = gameBar;
  }

  GameBarViews(GameBar gameBar, byte unused)
  {
    this(gameBar);
  }
}
