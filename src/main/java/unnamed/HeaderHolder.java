/*
 * Holds the views of the top-entry header, found by id in the constructor, and passes itself as
 * the Countable to image loading so BigBitmapCallback can reach bigImage. dismiss clears and nulls
 * these fields, so code running after it must check them.
 */
package unnamed;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvera.ilovevideo.R;
import com.ralvera.ilovevideo.image.SmartImageView;

final class HeaderHolder implements Countable {

    final DarenDialog owner;
	
    SmartImageView bigImage;
    SmartImageView playIcon;
    SmartImageView userIcon;
    
    TextView userNameView;
    TextView timeView;
    TextView scoreView;
    
    Button submitButton;
    LinearLayout container;
	
	public HeaderHolder(DarenDialog dialog, View view) {
		owner = dialog;
		
		bigImage = (SmartImageView) view.findViewById(R.id.bigimg);
		playIcon = (SmartImageView) view.findViewById(R.id.playicon);
		userIcon = (SmartImageView) view.findViewById(R.id.usericon);
		userNameView = (TextView) view.findViewById(R.id.user_name);
		timeView = (TextView) view.findViewById(R.id.time);
		scoreView = (TextView) view.findViewById(R.id.score);
		
		submitButton = (Button) view.findViewById(R.id.submitScore);

		container = (LinearLayout) view.findViewById(R.id.linearLayout);
	}

	/**
	 * Always returns 0.
	 */
	@Override
	public final int getCount() {
		return 0;
	}
	
	
}
