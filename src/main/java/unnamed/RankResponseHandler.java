/*
 * Routes the ranking request's outcome back to the dialog: a JSON reply goes to handleResponse,
 * and a failure clears loading, hides the progress bar and shows the empty state.
 */
package unnamed;

import android.view.View;

import com.ralvera.ilovevideo.net.JSONResponseHandler;

import org.json.JSONObject;

final class RankResponseHandler extends JSONResponseHandler {
    
	final DarenDialog owner;
  
	RankResponseHandler(DarenDialog darenDialog)
	{
		owner = darenDialog;
	}
	
	@Override
	public final void onResponse(JSONObject response) 
	{
		owner.handleResponse(response);
	}

	@Override
	public final void onException(Throwable exception) {
		owner.loading = false;
		owner.progressBar.setVisibility(View.GONE);
		
		owner.updateEmptyView();
	}
	
}
