/*
 * Routes clicks from the game dialog's menu by view id, and each known button dismisses the dialog
 * before its action. Screenshot and backup also need isStorageMissing to return false. Video
 * recording is handed off as message 400 on the dialog's handler, and unknown ids do nothing.
 */
package unnamed;

import android.os.Message;
import android.view.View;

import com.ralvera.ilovevideo.R;

final class MenuClickListener implements View.OnClickListener {
    final GameNewDialog owner;

    MenuClickListener(GameNewDialog gamenewdialog) {
        owner = gamenewdialog;
    }

    @Override
    public final void onClick(View view) {
        int i = view.getId();
        switch(i) {
            case R.id.screenshot:
                owner.dismiss();
                // The screenshot and backup actions run only when isStorageMissing returns false; a
                // true result skips the action entirely.
                if (!GameNewDialog.isStorageMissing(owner.context)) {
                    GameNewDialog.takeScreenshot(owner);
                }
                break;

            case R.id.darb_img:
                owner.dismiss();
                GameNewDialog.showRankings(owner);
                break;
           
            case R.id.gonglue:
                owner.dismiss();
                GameNewDialog.openGamePage(owner);
                break;
                
            case R.id.backup:
                owner.dismiss();
                if (!GameNewDialog.isStorageMissing(owner.context)) {
                    GameNewDialog.showBackup(owner);
                }
                break;
                
            case R.id.videorecording:
                owner.dismiss();
                // Posted through the handler rather than run here, so the work happens after this
                // click callback has returned.
                Message.obtain(owner.handler, 400).sendToTarget();
                break;
            default:
        }
    }
}
