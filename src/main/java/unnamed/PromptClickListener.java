package unnamed;

import android.view.View;

final class PromptClickListener
  implements View.OnClickListener
{
  final GameBar gameBar;

  PromptClickListener(GameBar gameBar)
  {
    this.gameBar = gameBar;
  }

  @Override
  public final void onClick(View view)
  {
    this.gameBar.hidePrompt();
    this.gameBar.views.leftIcon = null;
    this.gameBar.views.rightIcon = null;
    this.gameBar.updateLayoutParams();
  }
}
