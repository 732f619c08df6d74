/*
 * Confirm handler for cutting the network: it disables the network, stores prompt state 3 for the
 * game's package and marks both options checked. The ad-block button also logs behaviour 14 and
 * calls confirmRestart, while any other id only logs 16.
 */
package unnamed;

import android.view.View;

import com.ralvera.ilovevideo.R;
import com.ralvera.ilovevideo.model.Behavior;

final class NetworkChoiceClickListener implements View.OnClickListener {
    final GameNewDialog owner;
    final int buttonId;

    NetworkChoiceClickListener(GameNewDialog gamenewdialog, int i) {
        owner = gamenewdialog;
        buttonId = i;
    }

    @Override
    public final void onClick(View view) {
        DeviceSettings.disableNetwork(owner.context);
        PrefsKeys.setPromptState(owner.context, owner.game.getPackageName(), 3);
        owner.adblockChecked = true;
        owner.stopnetChecked = true;
        owner.adblockSkip = false;
        if (buttonId == R.id.newdialog_radio_adblock) {
            Behavior.recordBehavior(14, owner.packageName);
            owner.confirmRestart();
        } else {
            Behavior.recordBehavior(16, owner.packageName);
        }
        
    }
}
