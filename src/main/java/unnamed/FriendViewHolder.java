/*
 * Holds the nickname text, head icon and selected icon views of one friend row for
 * FriendListAdapter.
 */
package unnamed;

import android.widget.ImageView;
import android.widget.TextView;

final class FriendViewHolder {

  final FriendListAdapter owner;

  TextView nickText;

  ImageView headIcon;

  ImageView selectedIcon;

  FriendViewHolder(FriendListAdapter owner) {
    this.owner = owner;
  }
}
