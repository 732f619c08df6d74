/*
 * Single check-change handler for the game dialog's options, chosen by view id. Ad-block and
 * stop-network share state and are kept mirrored. Ticking either one opens a network-cut
 * confirmation, and unticking after a confirmed cut restores the network. Sound-off and SMS
 * reminder log behaviour, apply the setting and toast the change.
 */
package unnamed;

import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Toast;

import com.ralvera.ilovevideo.R;
import com.ralvera.ilovevideo.model.Behavior;

final class RadioCheckListener implements CompoundButton.OnCheckedChangeListener {
    final GameNewDialog owner;

    RadioCheckListener(GameNewDialog gamenewdialog) {
        owner = gamenewdialog;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundbutton, boolean flag) {
        switch (compoundbutton.getId()) {
            case R.id.newdialog_radio_adblock:
            case R.id.newdialog_radio_stopnet:
                if (flag)
                {
                    // Games of type 1 refuse the cut unless skipNetGameAlert is set: both boxes
                    // are unticked, adblockChecked is cleared, and break skips the mirroring
                    // below.
                    if (!owner.skipNetGameAlert && owner.game != null && owner.game.getType() == 1)
                    {
                        Toast.makeText(owner.context, R.string.close_netgame_alert, Toast.LENGTH_SHORT).show();
                        if (owner.adblockBox != null)
                        {
                            owner.adblockBox.setChecked(false);
                        }
                        if (owner.stopnetBox != null)
                        {
                            owner.stopnetBox.setChecked(false);
                        }
                        owner.adblockChecked = false;
                        break;
                    }
                    // stopnetChecked is set before the confirmation, so a re-entry, such as from
                    // the mirrored twin box, does not open a second one.
                    if (!owner.stopnetChecked)
                    {
                        owner.stopnetChecked = true;
                        if (compoundbutton.getId() == R.id.newdialog_radio_adblock)
                        {
                            owner.extraText = owner.context.getString(R.string.ad_block_msg);
                        } else
                        {
                            owner.extraText = owner.context.getString(R.string.close_net_msg);
                        }
                        // The box and its id are passed on together with the message chosen above.
                        GameNewDialog.confirmNetworkCut(owner, (CheckBox)compoundbutton, owner.extraText, compoundbutton.getId());
                    }
                } else
                if (owner.adblockChecked)
                {
                    // Unticking undoes the cut only when adblockChecked is set: it logs 15 or 17,
                    // restarts, clears both flags, enables the network again and stores prompt
                    // state 2.
                    if (compoundbutton.getId() == R.id.newdialog_radio_adblock)
                    {
                        Behavior.recordBehavior(15, owner.packageName);
                    } else
                    {
                        Behavior.recordBehavior(17, owner.packageName);
                    }
                    owner.confirmRestart();
                    owner.adblockChecked = false;
                    owner.stopnetChecked = false;
                    DeviceSettings.enableNetwork(owner.context);
                    PrefsKeys.setPromptState(owner.context, owner.game.getPackageName(), 2);
                    Toast.makeText(owner.context, "打开网络", Toast.LENGTH_SHORT).show();
                }
                // Both boxes end in the same state whichever path ran above; setChecked with the
                // current value fires no further callback.
                if (owner.adblockBox != null) {
                    owner.adblockBox.setChecked(flag);
                }
                if (owner.stopnetBox != null) {
                    owner.stopnetBox.setChecked(flag);
                }
                break;
            case R.id.newdialog_radio_soundoff:
                if (flag)
                {
                    // soundOffSkip suppresses only the toast; logging and muting still run.
                    if (!owner.soundOffSkip)
                    {
                        Toast.makeText(owner.context, "打开静音", Toast.LENGTH_SHORT).show();
                    }
                    Behavior.recordBehavior(18, owner.packageName);
                    DeviceSettings.muteSound(owner.context);
                    DeviceSettings.setMuted(owner.context, true);
                } else
                {
                    Behavior.recordBehavior(19, owner.packageName);
                    DeviceSettings.unmuteSound(owner.context);
                    DeviceSettings.setMuted(owner.context, false);
                    Toast.makeText(owner.context, "关闭静音", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.newdialog_radio_smsreminder:
                if (flag)
                {
                    Behavior.recordBehavior(20, owner.packageName);
                    // smsChecked suppresses only the toast; the reminder setting is still saved
                    // below.
                    if (!owner.smsChecked)
                    {
                        Toast.makeText(owner.context, "打开短信提醒", Toast.LENGTH_SHORT).show();
                    }
                } else
                {
                    Behavior.recordBehavior(21, owner.packageName);
                    GameNewDialog.clearSmsPrompts(owner);
                    Toast.makeText(owner.context, "关闭短信提醒", Toast.LENGTH_SHORT).show();
                }
                // Saved for both the ticked and the unticked state, after the branch above.
                PrefsKeys.setSmsEnabled(owner.context, flag);
                break;
            default:
                break;
        }
    }
}
