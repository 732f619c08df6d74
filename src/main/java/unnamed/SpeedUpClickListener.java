/*
 * Passes a click on its view on to speedUp of the owning GameNewDialog.
 */
package unnamed;

import android.view.View;

final class SpeedUpClickListener implements View.OnClickListener {
	final GameNewDialog owner;

	SpeedUpClickListener(GameNewDialog owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(View view) {
		owner.speedUp();
	}
}
