/*
 * Receives the result of the check-in request that GameCaptureManager.start sends; both a failure
 * and a JSON response are ignored.
 */
package unnamed;

import org.json.JSONObject;

import com.ralvera.ilovevideo.net.ResponseHandler;

final class CheckinCallback extends ResponseHandler {

    final GameCaptureManager manager;

    CheckinCallback(GameCaptureManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onFailure(Throwable throwable) {
    }

    @Override
    public final void onJsonResponse(JSONObject json) {
    }
}
