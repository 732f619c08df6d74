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
    DeviceUtils.restartApp(this.gameBar.getContext());
  }
}
