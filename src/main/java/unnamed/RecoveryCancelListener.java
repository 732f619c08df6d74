/*
 * Click listener that keeps a reference to the game bar but does nothing when clicked.
 */
package unnamed;

import android.view.View;

final class RecoveryCancelListener
  implements View.OnClickListener
{
  final GameBar gameBar;

  RecoveryCancelListener(GameBar gameBar)
  {
    this.gameBar = gameBar;
  }

  @Override
  public final void onClick(View view)
  {
  }
}
