/*
 * On click, turns networking on through DeviceSettings and then stores prompt state 2 for the
 * current game's package.
 */
package unnamed;

import android.view.View;

final class RecoveryConfirmListener
  implements View.OnClickListener
{
  final GameBar gameBar;

  RecoveryConfirmListener(GameBar gameBar)
  {
    this.gameBar = gameBar;
  }

  @Override
  public final void onClick(View view)
  {
    DeviceSettings.enableNetwork(this.gameBar.getContext());
    PrefsKeys.setPromptState(this.gameBar.getContext(), this.gameBar.game.getPackageName(), 2);
  }
}
