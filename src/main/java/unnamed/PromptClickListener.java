/*
 * A click handler built in one of two modes: the one-argument constructor ties it to the game bar,
 * and the three-argument one ties it to a PromptToast with its task and game. onClick chooses the
 * mode by whether gameBar is set, so each instance serves only one of them.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.view.Display;
import android.view.View;

import com.ralvera.ilovevideo.activity.GameDetail;
import com.ralvera.ilovevideo.activity.WebActivity;
import com.ralvera.ilovevideo.model.Behavior;
import com.ralvera.ilovevideo.model.Game;
import com.ralvera.ilovevideo.model.GameTask;

/**
 * On the game bar's own prompt line: hides the prompt. On a PromptToast: acts on the prompt by its
 * type: 0 opens messaging, 9 opens a web page, 11 opens the rank list, 8 opens a game detail page.
 * Any other type does nothing.
 */
final class PromptClickListener implements View.OnClickListener {
    final GameBar gameBar;
    final PromptToast owner;
    final GameTask prompt;
    final Game game;

    /**
     * In bar mode owner, prompt and game stay null; only the toast branches read them.
     */
    PromptClickListener(GameBar gameBar) {
        this.gameBar = gameBar;
        owner = null;
        prompt = null;
        game = null;
    }

    PromptClickListener(PromptToast owner, GameTask task, Game game) {
        gameBar = null;
        this.owner = owner;
        prompt = task;
        this.game = game;
    }

    @Override
    public final void onClick(View view) {
        if (gameBar != null) {
            this.gameBar.hidePrompt();
            this.gameBar.views.leftIcon = null;
            this.gameBar.views.rightIcon = null;
            this.gameBar.updateLayoutParams();
            // Returning here keeps the click away from the toast branches, whose fields are null
            // in this mode.
            return;
        }
        if (prompt.type == 0) {
            // Behavior code 25 is recorded with the game's package before the messaging screen
            // opens.
            Behavior.recordBehavior(25, game.getPackageName());
            Intent intent = new Intent(Intent.ACTION_MAIN);
            // A new task is required when starting an activity from a non-activity context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(Uri.parse("content://mms-sms/"));
            owner.getContext().startActivity(intent);
        } else {
            if (prompt.type == 9) {
                // A null or empty path leaves nothing to open, so the click is dropped.
                if (prompt.path == null || "".equals(prompt.path)) {
                    return;
                }
                try {
                    Intent intent = new Intent(owner.getContext(), WebActivity.class);
                    intent.putExtra("path", prompt.path);
                    intent.putExtra("game", game);
                    Display display = owner.windowManager.getDefaultDisplay();
                    // The web page gets the display's rotation as quarter turns plus its current
                    // width and height. Any failure to start it is only printed.
                    intent.putExtra("rotate", ScreenCapture.getRotationQuarters(display.getRotation()));
                    intent.putExtra("screen_width", display.getWidth());
                    intent.putExtra("screen_height", display.getHeight());
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    owner.getContext().startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            }
            if (prompt.type == 11) {
                try {
                	//显示排行榜
                    DarenDialog rankList = new DarenDialog(owner.getContext(), game.getPackageName(), (byte) 0);
                    rankList.show();
                    // The rank dialog is also added to GameCaptureManager's toasts list.
                    GameCaptureManager.getInstance().toasts.add(rankList);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            }
            if (prompt.type == 8) {
                Intent intent = new Intent(owner.getContext(), GameDetail.class);
                // The prompt's game data is wrapped in a new Game, and from code 26 goes to the
                // detail page.
                intent.putExtra("game", new Game(prompt.game));
                intent.putExtra("from", 26);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                owner.getContext().startActivity(intent);
                return;
            }
        }
    }
}
