/*
 * Caches the child views of a video list row for a VideoListAdapter, using its itemWidth, headSize
 * and localMode to size and show them. bindView fills fields from the given row view, and many
 * other fields are left null here. Visibility is switched on every call because the same holder
 * may be bound again after a bind in the other mode.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvera.ilovevideo.R;

final class VideoItemHolder
{
  final VideoListAdapter adapter;
  public ImageView coverOverlay, headIcon, headIconBg, playIcon, thumbnail, thumbnailBg, localThumb, statusIcon, deleteIcon,
      uploadIcon, deleteIcon2, uploadIcon2;
  public LinearLayout infoLayout, parent, footerLayout, uploadLayout, localPlay, localBottom;
  public RelativeLayout itemLayout, itemParent;
  public TextView gameLabel, gameName, localTitle, localVideoTime, score, scoreLabel, timeLabel,
      titleText, videoTime, uploadText, localVideoTime2, uploadText2;

  VideoItemHolder(VideoListAdapter adapter)
  {
    this.adapter = adapter;
  }

  // Binds the second item slot; in local mode the head and play icons give way to the local play and upload/delete controls.
  public final void bindView(View view)
  {
  itemParent = ((RelativeLayout)view.findViewById(R.id.itemParent2));
  parent  = ((LinearLayout)view.findViewById(R.id.parent2));
  // A width of zero or less skips setMargin, leaving the item parent as inflated.
  if(adapter.itemWidth > 0)
  {
      VideoListAdapter.setMargin(itemParent,adapter.itemWidth);
  }
  parent .setVisibility(View.VISIBLE);
  score = ((TextView)view.findViewById(R.id.item_score2));
  thumbnail = ((ImageView)view.findViewById(R.id.item_img2));
  gameName = ((TextView)view.findViewById(R.id.gamename2));
  videoTime = ((TextView)view.findViewById(R.id.videotime2));
  if(!adapter.localMode)
  {
      headIcon = ((ImageView)view.findViewById(R.id.headicon2));
      VideoListAdapter.setMargin(headIcon,adapter.headSize);
      headIcon.setVisibility(View.VISIBLE);

      playIcon = ((ImageView)view.findViewById(R.id.itemplay2));
      playIcon.setVisibility(View.VISIBLE);

      // localPlay and localBottom are set only by a local-mode bind, so they stay null until one
      // happens; these checks hide them when switching back.
      if(localPlay != null)
          localPlay.setVisibility(View.GONE);
      if(localBottom != null)
          localBottom.setVisibility(View.GONE);
  }
  else
  {
      // The same guard the other way: headIcon and playIcon exist only after a non-local bind.
      if (headIcon != null) {
                headIcon.setVisibility(View.GONE);
      }
      if (playIcon != null) {
          playIcon.setVisibility(View.GONE);
      }
      localPlay = ((LinearLayout)view.findViewById(R.id.localPlay2));
      localPlay.setVisibility(View.VISIBLE);
      // These views are only looked up here, not shown or hidden.
      localVideoTime2 = ((TextView)view.findViewById(R.id.video_time2));
      localBottom = ((LinearLayout)view.findViewById(R.id.local_bottom2));
      localBottom.setVisibility(View.VISIBLE);
      uploadIcon2 = ((ImageView)view.findViewById(R.id.uploadIcon2));
      uploadText2 = ((TextView)view.findViewById(R.id.uploadText2));
      deleteIcon2 = ((ImageView)view.findViewById(R.id.delIcon2));
  }
  }
}
