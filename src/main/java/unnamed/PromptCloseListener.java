/*
 * Click handler for the prompt's close icon that dismisses the owning PromptToast.
 */
package unnamed;

import android.view.View;

final class PromptCloseListener implements android.view.View.OnClickListener {
    final PromptToast owner;

    PromptCloseListener(PromptToast prompttoast) {
        owner = prompttoast;
    }

    @Override
    public final void onClick(View view) {
        owner.dismiss();
    }
}
