package unnamed;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holds one row's views for FriendListAdapter.
 */
final class FriendViewHolder {

  final FriendListAdapter owner;

  TextView titleView;

  ImageView microphoneIcon;

  ImageView cameraIcon;

  FriendViewHolder(FriendListAdapter owner) {
    this.owner = owner;
  }
}
