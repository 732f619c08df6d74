/*
 * Backs a list in which each row is a MediaPair shown as one or two square tiles, in one of two
 * modes fixed by setLocalMode. Remote mode shows a user head icon and a play overlay and loads
 * images from the snapshot and user icon URLs. Local mode shows the upload state, the duration and
 * a delete icon, and loads the thumbnail from the item's title. getView inflates or reuses a row,
 * keeps a VideoItemHolder as the view tag, and calls bindItem once for each tile. One ImageLoader
 * serves all rows, and clicks reach VideoItemActions through small listener classes that read
 * listener only when clicked.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvera.ilovevideo.R;
import com.ralvera.ilovevideo.activity.VideoItemActions;
import com.ralvera.ilovevideo.model.MediaInfo;
import com.ralvera.ilovevideo.model.MediaPair;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public final class VideoListAdapter extends BaseAdapter
{

    /**
     * itemWidth is the tile side in pixels, and it also fixes the head icon size.
     */
    public VideoListAdapter(Context context1, List list, int i, VideoItemActions videoitemactions)
    {
        localMode = false;
        // Opaque ARGB colours for the status text: the normal one for the uploading and uploaded
        // states, the error one for not uploaded.
        normalColor = 0xff575757;
        errorColor = 0xffb20800;
        imageCallback = new VideoImageCallback(this);
        drawableCallback = new DrawableOnlyImageCallback(this);
        inflater = LayoutInflater.from(context1);
        context = context1;
        imageLoader = new ImageLoader();
        items = list;
        itemWidth = i;
        // The head icon side is 17.82% of the tile width, truncated: an itemWidth of 300 gives
        // 53.46, stored as 53.
        headSize = (int)(itemWidth * 0.1782F);
        listener = videoitemactions;
    }

    /**
     * Fills one tile: score goes after the score label, recordTime is read as epoch seconds for the
     * date, title is the local thumbnail source, serverId picks the upload state, and videoDuration
     * is shown as duration.
     */
    private void bindItem(int i, TextView textview, TextView textview1, TextView textview2, ImageView imageview, ImageView imageview1, TextView textview3, 
            ImageView imageview2, ImageView imageview3, TextView textview4, MediaInfo mediainfo)
    {
        // A null item leaves every view of the tile as it was, including content from a recycled
        // row.
        if(mediainfo != null)
        {
            textview.setText((new StringBuilder()).append(context.getString(R.string.videolist_item_score)).append(mediainfo.score).toString());
            // A null game name is shown as empty text, so a recycled tile does not keep the
            // previous name.
            textview1.setText(mediainfo.gameName != null ? ((CharSequence) (mediainfo.gameName)) : "");
            // The long literal makes the multiplication long, turning seconds into the
            // milliseconds Date expects without the overflow int arithmetic could give; formatting
            // uses the default time zone.
            Date date = new Date(mediainfo.recordTime * 1000L);
            textview2.setText((new SimpleDateFormat("yyyy-MM-dd")).format(date));
            if(localMode)
            {
                imageview.setImageBitmap(null);
                // A recycled upload icon may still carry the uploading animation of an earlier
                // item, so it is stopped and removed before any state is drawn; the cast assumes
                // any background here is an AnimationDrawable.
                if(imageview2.getBackground() != null)
                {
                    AnimationDrawable animationdrawable1 = (AnimationDrawable)imageview2.getBackground();
                    if(animationdrawable1.isRunning())
                        animationdrawable1.stop();
                    imageview2.setBackgroundDrawable(null);
                }
                imageLoader.load(Integer.valueOf(i), mediainfo.title, imageCallback, imageview, true, -1);
                // serverId picks one of three states: exactly 10 is uploading, any other value
                // below 200, such as 0, is not uploaded, and 200 or more is uploaded.
                if(mediainfo.serverId == 10)
                {
                    textview3.setTextColor(normalColor);
                    textview3.setText(R.string.videolist_uploading_text);
                    // A recycled row may hold the share listener of a not-uploaded item.
                    textview3.setOnClickListener(null);
                    imageview2.setOnClickListener(null);
                    imageview2.setImageBitmap(null);
                    // setBackgroundResource creates the animation and the cast assumes
                    // R.anim.uploading defines an AnimationDrawable; AnimationStarter calls
                    // start() when the posted runnable runs on the UI thread.
                    imageview2.setBackgroundResource(R.anim.uploading);
                    AnimationDrawable animationdrawable = (AnimationDrawable)imageview2.getBackground();
                    imageview2.post(new AnimationStarter(this, animationdrawable));
                } else
                if(mediainfo.serverId < 200)
                {
                    // One listener instance serves both the status text and the icon, so tapping
                    // either calls onItemShare for this item.
                    UnuploadClickListener unuploadclicklistener = new UnuploadClickListener(this, mediainfo);
                    textview3.setTextColor(errorColor);
                    textview3.setText(R.string.videolist_unupload_text);
                    textview3.setOnClickListener(null);
                    textview3.setOnClickListener(unuploadclicklistener);
                    imageview2.setImageBitmap(null);
                    imageview2.setImageResource(R.drawable.videolist_unupload);
                    imageview2.setOnClickListener(null);
                    imageview2.setOnClickListener(unuploadclicklistener);
                } else
                {
                    // Uploaded items get no click listener on the status text or the icon.
                    textview3.setTextColor(normalColor);
                    textview3.setText(R.string.videolist_upload_text);
                    textview3.setOnClickListener(null);
                    imageview2.setOnClickListener(null);
                    imageview2.setImageBitmap(null);
                    imageview2.setImageResource(R.drawable.videolist_upload);
                }
                textview4.setText(AppUtils.formatDuration(mediainfo.videoDuration));
                imageview3.setOnClickListener(null);
                // The delete icon gets a new listener on every bind, so it refers to the item
                // shown now.
                imageview3.setOnClickListener(new DeleteClickListener(this, mediainfo));
            } else
            {
                // Remote mode shows the default user photo at once, then asks the loader for the
                // user icon URL with that photo as the last argument; the thumbnail is cleared and
                // loaded from snapshotUrl with -1 there.
                imageview1.setImageBitmap(null);
                imageview1.setImageResource(R.drawable.videoview_default_userphoto);
                imageLoader.load(Integer.valueOf(i), mediainfo.userIconUrl, imageCallback, imageview1, false, R.drawable.videoview_default_userphoto);
                imageview.setImageBitmap(null);
                imageLoader.load(Integer.valueOf(i), mediainfo.snapshotUrl, imageCallback, imageview, false, -1);
                // After 500 ms, ImageReloadTask loads the item's title into the same thumbnail
                // view through drawableCallback, which reacts only to drawable results.
                imageview.postDelayed(new ImageReloadTask(this, i, mediainfo, imageview), 500L);
            }
        }
    }

    /**
     * Call this before any row is inflated: getView looks up the views of each mode only when
     * inflating, and bindItem in local mode uses the upload and delete views found then. Nothing
     * switches back to remote mode.
     */
    public final void setLocalMode()
    {
        localMode = true;
    }

    // Makes the tile or icon square at the given size.
    static void setMargin(View view, int size)
    {
        ViewGroup.LayoutParams layoutparams = view.getLayoutParams();
        layoutparams.width = size;
        layoutparams.height = size;
    }

    public final void updateImageSize(int i, int j)
    {
        // setRange runs before resume, so the loader has both values when it resumes.
        imageLoader.setRange(i, j);
        imageLoader.resume();
    }

    public final void clearImageCache()
    {
        // The loader is shared by every row, so the reset affects all tiles.
        imageLoader.reset();
    }

    @Override
    public final int getCount()
    {
        // A null list counts as empty.
        return items != null ? items.size() : 0;
    }

    @Override
    public final Object getItem(int i)
    {
        // Returns the MediaPair at position i, or null when i is at or past the end.
        return i < getCount() ? ((Object) (items.get(i))) : null;
    }

    @Override
    public final long getItemId(int i)
    {
        return (long)i;
    }

    /**
     * The first item of a pair fills the views with ids ending in 1; the second fills those ending
     * in 2, and when there is no second item its tile is made invisible.
     */
    @Override
    public final View getView(int i, View view, ViewGroup viewgroup)
    {
        // items must hold MediaPair objects, and unlike getItem this does not check the position.
        MediaPair mediapair = (MediaPair)items.get(i);
        VideoItemHolder videoitemholder;
        if(view == null)
        {
            videoitemholder = new VideoItemHolder(this);
            view = inflater.inflate(R.layout.videolist_item, null);
            // Whether a second item exists is taken from the pair that first inflates this view;
            // later pairs reuse the holder as it was built.
            boolean flag = mediapair.second != null;
            videoitemholder.itemLayout = (RelativeLayout)view.findViewById(R.id.itemParent1);
            videoitemholder.infoLayout = (LinearLayout)view.findViewById(R.id.parent1);
            // Makes the first tile square at itemWidth pixels; a width of 0 or less keeps the
            // layout's own size.
            if(videoitemholder.adapter.itemWidth > 0)
            {
                int l = videoitemholder.adapter.itemWidth;
                ViewGroup.LayoutParams layoutparams = videoitemholder.itemLayout.getLayoutParams();
                layoutparams.width = l;
                layoutparams.height = l;
            }
            videoitemholder.scoreLabel = (TextView)view.findViewById(R.id.item_score1);
            videoitemholder.thumbnailBg = (ImageView)view.findViewById(R.id.item_img1);
            videoitemholder.gameLabel = (TextView)view.findViewById(R.id.gamename1);
            videoitemholder.timeLabel = (TextView)view.findViewById(R.id.videotime1);
            // The views of each mode are looked up only here, so a holder reflects the localMode
            // in force when its row was created.
            if(!videoitemholder.adapter.localMode)
            {
                videoitemholder.headIconBg = (ImageView)view.findViewById(R.id.headicon1);
                int k = videoitemholder.adapter.headSize;
                ViewGroup.LayoutParams layoutparams1 = videoitemholder.headIconBg.getLayoutParams();
                layoutparams1.width = k;
                layoutparams1.height = k;
                videoitemholder.headIconBg.setVisibility(View.VISIBLE);
                videoitemholder.coverOverlay = (ImageView)view.findViewById(R.id.itemplay1);
                videoitemholder.coverOverlay.setVisibility(View.VISIBLE);
                // The footer and upload layouts are hidden only if the holder already has them.
                if(videoitemholder.footerLayout != null)
                    videoitemholder.footerLayout.setVisibility(View.GONE);
                if(videoitemholder.uploadLayout != null)
                    videoitemholder.uploadLayout.setVisibility(View.GONE);
            } else
            {
                // In local mode the head icon and play overlay stay unset, and bindItem's local
                // branch does not use the head icon.
                if(videoitemholder.headIconBg != null)
                    videoitemholder.headIconBg.setVisibility(View.GONE);
                if(videoitemholder.coverOverlay != null)
                    videoitemholder.coverOverlay.setVisibility(View.GONE);
                videoitemholder.footerLayout = (LinearLayout)view.findViewById(R.id.localPlay1);
                videoitemholder.footerLayout.setVisibility(View.VISIBLE);
                videoitemholder.localVideoTime = (TextView)view.findViewById(R.id.video_time1);
                videoitemholder.uploadLayout = (LinearLayout)view.findViewById(R.id.local_bottom1);
                videoitemholder.uploadLayout.setVisibility(View.VISIBLE);
                videoitemholder.uploadIcon = (ImageView)view.findViewById(R.id.uploadIcon1);
                videoitemholder.uploadText = (TextView)view.findViewById(R.id.uploadText1);
                videoitemholder.deleteIcon = (ImageView)view.findViewById(R.id.delIcon1);
            }
            // With a second item, bindView is called for this view; otherwise only the container
            // found by id itemParent2 is made square at itemWidth.
            if(flag)
                videoitemholder.bindView(view);
            else
            {
                if(videoitemholder.itemParent == null)
                    videoitemholder.itemParent = (RelativeLayout)view.findViewById(R.id.itemParent2);
                int j1 = videoitemholder.adapter.itemWidth;
                ViewGroup.LayoutParams layoutparams3 = videoitemholder.itemParent.getLayoutParams();
                layoutparams3.width = j1;
                layoutparams3.height = j1;
            }
            view.setTag(videoitemholder);
        } else
        {
            videoitemholder = (VideoItemHolder)view.getTag();
        }
        if(mediapair.second != null)
        {
            // a recycled holder may not have the views of the second item yet
            boolean missingSecondViews;
            // Local mode leaves the head icon out of the check, since its binding does not use it,
            // so a holder without one still counts as complete.
            if(videoitemholder.adapter.localMode)
                missingSecondViews = videoitemholder.score == null || videoitemholder.thumbnail == null || videoitemholder.gameName == null || videoitemholder.videoTime == null;
            else
                missingSecondViews = videoitemholder.score == null || videoitemholder.thumbnail == null || videoitemholder.gameName == null || videoitemholder.videoTime == null || videoitemholder.headIcon == null;
            // A complete holder only has its second tile made visible again, since an earlier
            // single-item row may have hidden it.
            if(missingSecondViews)
                videoitemholder.bindView(view);
            else if(videoitemholder.parent != null)
                videoitemholder.parent.setVisibility(View.VISIBLE);
        } else if(videoitemholder.parent != null)
        {
            // INVISIBLE, unlike GONE, keeps the hidden tile's space in the layout.
            videoitemholder.parent.setVisibility(View.INVISIBLE);
        }
        if(mediapair != null)
        {
            bindItem(i, videoitemholder.scoreLabel, videoitemholder.gameLabel, videoitemholder.timeLabel, videoitemholder.thumbnailBg, videoitemholder.headIconBg, videoitemholder.uploadText, videoitemholder.uploadIcon, videoitemholder.deleteIcon, videoitemholder.localVideoTime, mediapair.first);
            // New click listeners are created on each bind, so a click opens the item shown at
            // that moment.
            videoitemholder.infoLayout.setOnClickListener(new FirstImageClickListener(this, mediapair));
            if(mediapair.second != null)
            {
                // The second tile uses its own set of views, with the same row position i as the
                // first tile.
                bindItem(i, videoitemholder.score, videoitemholder.gameName, videoitemholder.videoTime, videoitemholder.thumbnail, videoitemholder.headIcon, videoitemholder.uploadText2, videoitemholder.uploadIcon2, videoitemholder.deleteIcon2, videoitemholder.localVideoTime2, mediapair.second);
                videoitemholder.parent.setOnClickListener(new SecondImageClickListener(this, mediapair));
            }
        }
        return view;
    }

    private LayoutInflater inflater;
    private Context context;
    /**
     * localMode, itemWidth and headSize are package-private because getView reads them through the
     * holder's adapter reference.
     */
    boolean localMode;
    private List items;
    int itemWidth;
    int headSize;
    private int normalColor;
    private int errorColor;
    /**
     * Read by the click listener classes when a click happens; while it is null, every click does
     * nothing.
     */
    VideoItemActions listener;
    /**
     * One loader serves all rows: imageCallback sets bitmaps and drawables, and drawableCallback
     * sets only drawables.
     */
    ImageLoader imageLoader;
    ImageCallback imageCallback;
    ImageCallback drawableCallback;
}
