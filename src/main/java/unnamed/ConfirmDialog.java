/*
 * A centered dialog showing a rabbit image, an optional title and a message. Clicking the message
 * dismisses the dialog and then calls the given listener. The close image only dismisses. The
 * cancel button dismisses, then calls cancelListener when one is given.
 */
package unnamed;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvera.ilovevideo.R;
import com.ralvera.ilovevideo.view.ClickableToast;

public final class ConfirmDialog extends ClickableToast {
	
	public ConfirmDialog(Context context,RabbitState rs,String message) {
		// The message is parsed as HTML, and no title or listeners are set.
		this(context, rs,null,Html.fromHtml(message),null);
	}

	public ConfirmDialog(Context context,RabbitState rs,String title ,Spanned message, View.OnClickListener listener) {
		this(context, rs,title,message,listener,null);
	}

	public ConfirmDialog(Context context,RabbitState rs,String title ,Spanned message, View.OnClickListener listener,View.OnClickListener cancelListener) {
		super(context);
		this.setContentLayout(R.layout.confirm_dialog);
		
		ImageView iv = (ImageView) this.findViewById(R.id.rabbit);
		// rs must not be null, because a switch on a null enum throws NullPointerException.
		// RABBIT_LAUGH keeps the layout's default image.
		switch (rs) {
		case RABBIT_LAUGH:
			break;
		case RABBIT_CRY:
			iv.setImageResource(R.drawable.rabbit_cry);
			break;
		case RABBIT_BORING:
			iv.setImageResource(R.drawable.rabbit_boring);
			break;
		default:
			break;
		}
		
		// A null, empty or whitespace-only title leaves the layout's title text unchanged.
		if (null != title && !"".equals(title.trim())) {
			TextView title_tv = (TextView) this.findViewById(R.id.title);
			title_tv.setText(title);
		}
		
		
		TextView content_tv = (TextView) this.findViewById(R.id.content);
		content_tv.setText(message);
		// Without a listener, clicking the message does nothing.
		if (null != listener) {
			content_tv.setOnClickListener(new DismissThenClickListener(this,listener));
		}
		DismissClickListener dismissListener = new DismissClickListener(this);

		ImageView close_img = (ImageView) this.findViewById(R.id.img_close_dialog);
		close_img.setOnClickListener(dismissListener);

		Button cancel_btn = (Button) this.findViewById(R.id.close_dialog);
		if(cancelListener == null){
			cancel_btn.setOnClickListener(dismissListener);
		}else{
			cancel_btn.setOnClickListener(new DismissThenClickListenerAlt(this,cancelListener));
		}
	}

	@Override
	public final WindowManager.LayoutParams createLayoutParams() {
		WindowManager.LayoutParams params = super.createLayoutParams();
		params.gravity = Gravity.CENTER;
		params.verticalMargin = 0F;
		return params;
	}
}
