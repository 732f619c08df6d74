/*
 * Restart handler: it dismisses the dialog, stops the game, then relaunches it with a delay, in
 * that order.
 */
package unnamed;

import android.view.View;

final class RefreshClickListener implements android.view.View.OnClickListener {
    final GameNewDialog owner;

    RefreshClickListener(GameNewDialog gamenewdialog) {
        owner = gamenewdialog;
    }

    @Override
    public final void onClick(View view) {
        owner.dismiss();
        owner.stopGame();
        owner.launchGameDelayed();
    }
}
