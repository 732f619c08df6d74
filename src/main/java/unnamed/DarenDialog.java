/*
 * Shows a full-screen ranking overlay for one package: it requests ranking pages from the server,
 * puts the top entry in a large header, the rest in a paged list and the current user's entry in
 * its own row. The constructor measures the screen into static fields shared with the bitmap
 * callbacks, picks a wide or narrow layout and sends the first request. Each reply returns through
 * RankResponseHandler into handleResponse, which fills the views and advances the page. Scrolling
 * to the end and stopping requests the next page. dismiss records the session and releases views,
 * bitmaps and data.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvera.ilovevideo.R;
import com.ralvera.ilovevideo.activity.VideoList;
import com.ralvera.ilovevideo.activity.WebVideoPage;
import com.ralvera.ilovevideo.image.SmartImageView;
import com.ralvera.ilovevideo.model.Behavior;
import com.ralvera.ilovevideo.model.RankData;
import com.ralvera.ilovevideo.net.ApiClient;
import com.ralvera.ilovevideo.net.Endpoint;
import com.ralvera.ilovevideo.net.RequestParams;
import com.ralvera.ilovevideo.view.ClickableToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class DarenDialog extends ClickableToast implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener
{
	Context context;
	private String packageName;
	/**
	 * Filled from the first page's userrank object; MyScoreClickListener reads it at click time.
	 */
	RankData userRank;
	/**
	 * The first entry of the first page; it goes to the header instead of the list.
	 */
	RankData topRank;
		
	LinearLayout contentLayout;
	HeaderHolder headerHolder;
	RankViewHolder userHolder;
	
	private RelativeLayout listBgLayout;
	
	private TextView titleView;
	private TextView noDataView;
	
	ListView listView;
	RankAdapter adapter;
	ProgressBar progressBar;
	
	/**
	 * Pages count from 1; page is the next page to request and advances only after a reply parses
	 * with at least one entry.
	 */
	int firstPage = 1;
	int page = firstPage;
	
	/**
	 * Entries after the top one, in arrival order; the adapter and onItemClick read this same
	 * list, and dismiss sets it to null.
	 */
	private List rankList = new ArrayList();
	
	/**
	 * Static so the bitmap callbacks and holder sizing can read them; each new dialog overwrites
	 * them, and screenWidth already has horizontal padding removed.
	 */
	static int screenWidth;
	static int screenHeight;
	/**
	 * Last rank number handed out; it starts at 1 for the top entry, so the first list entry is
	 * numbered 2.
	 */
	private int rankCount = 1;
	
	/**
	 * True while a request is outstanding; onScroll queues no further page while it is set.
	 */
	boolean loading = true;
	boolean userRankShown = false;
	
	/**
	 * Set by onScroll when the list end comes into view and consumed by onScrollStateChanged once
	 * scrolling stops.
	 */
	private boolean loadMorePending = false;
	
	/**
	 * 13 dp for each side, in pixels, taken off the display width.
	 */
	private int horizontalPadding = AppUtils.dpToPx(13) * 2;
	
	private boolean embedded;
	
	private ImageView toggleButton;

	LinearLayout myScoreLayout;
	
	public DarenDialog(Context context, String packageName)
	{
		this(context, packageName, true); // 默认为内置
	}
	
	/**
	 * Only the parameter's type matters: it selects the non-embedded variant and the byte value is
	 * never read.
	 */
	public DarenDialog(Context context, String packageName, byte b)
	{
		this(context, packageName, false);
	}
	
	private DarenDialog(Context context, String packageName, boolean embedded)
	{
		super(context);
		this.context = context;
		this.packageName = packageName;
		
		// The views looked up below come from this layout.
		setContentLayout(R.layout.toplist);
		
		this.embedded = embedded;
		
		behavior.type = 23;
		behavior.packageName = this.packageName;
		// Seconds since the epoch; dismiss stamps endTime in the same unit before storing the
		// record.
		behavior.timestamp = Calendar.getInstance().getTimeInMillis() / 1000;
		
		setFocusable(true); 
		// 这个方法是得到其焦点，获得用户的输入事件，例如按键事件。
		// 不过要把整个dialog的焦点取得，还需要一个方法去帮助它，
		// 这就是setFocusableInTouchMode方法。
		setFocusableInTouchMode(true);
		// 这个方法是设置是否进入触摸模式。
		
		setOnKeyListener(new RankKeyListener(this));
		setFocusable(true);
		setFocusableInTouchMode(true);
		
		// 精确获取每个设备的高度和宽度
		Display display = ((WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay(); 

		screenHeight = display.getHeight();
		screenWidth = display.getWidth() - horizontalPadding;
		
		LinearLayout frameLayout = (LinearLayout) findViewById(R.id.frame);
		
		// A padded width no greater than the height gives the narrow layout, where the header
		// scrolls as a list header; otherwise the header sits beside the list. Example: 800x1280
		// minus padding is narrow.
		if (screenWidth <= screenHeight)
		{
			frameLayout.setBackgroundResource(R.drawable.backup_restore_vertical);
			wideLayout = false;
		}
		else
		{
			frameLayout.setBackgroundResource(R.drawable.backup_restore_bg);
			wideLayout = true;
		}

		contentLayout = (LinearLayout) findViewById(R.id.content);
		listBgLayout = (RelativeLayout) findViewById(R.id.listbglayout);
		
		// In the narrow layout the list fills its frame without padding or background.
		if(wideLayout == false)
		{
			listBgLayout.setPadding(0, 0, 0, 0);
			listBgLayout.setBackgroundDrawable(null);
		}
		
		titleView = (TextView)findViewById(R.id.mtitle);

		if(screenWidth <= 320 || screenHeight <= 320)
			titleView.setTextSize(20);

		noDataView = (TextView) findViewById(R.id.nodata);
		
		listView = (ListView) findViewById(R.id.mtoplist);
		listView.setOnScrollListener(this);
		// The adapter is attached only when the first page arrives, so in the narrow layout the
		// header is added before setAdapter.
		adapter = new RankAdapter(rankList, context);
		
		progressBar = (ProgressBar) findViewById(R.id.progress);
		
		myScoreLayout = (LinearLayout) findViewById(R.id.myscore_data);
		
		toggleButton = (ImageView) findViewById(R.id.composer_buttons_show_hide_button_icon);
		toggleButton.setOnClickListener(new RankCloseListener(this));
		
		// The first request goes out last, once every view that handleResponse and updateEmptyView
		// touch has been found.
		loadRankData();
	}
	
	/**
	 * Returns a copy rotated by -90 degrees, width and height swapped, and recycles the source, so
	 * callers must use only the returned bitmap; null in gives null out.
	 */
	public static Bitmap rotateBitmap(Bitmap bitmap) 
	{
	    Bitmap rotatedBitmap = null;
	    if (bitmap != null) 
	    {
	        int w = bitmap.getWidth();
	        int h = bitmap.getHeight();
	        Matrix mtx = new Matrix();
	        mtx.setRotate(-90);

	        // Rotating Bitmap
	        rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, w, h, mtx, true);
	        bitmap.recycle();
	    }
	    return rotatedBitmap;
	}

	// 缩放到指定大小，失败时返回原图
	static Bitmap scaleBitmap(Bitmap bitmap, int newWidth, int newHeight)
	{
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		Matrix mtx = new Matrix();
		// Separate x and y factors, so the aspect ratio holds only if the caller passes matching
		// sizes, as BigBitmapCallback does; the source is not recycled.
		mtx.postScale((float) newWidth / w, (float) newHeight / h);
		Bitmap scaledBitmap = Bitmap.createBitmap(bitmap, 0, 0, w, h, mtx, true);
		return scaledBitmap != null ? scaledBitmap : bitmap;
	}

	/**
	 * Shows the no-data state only when the list is empty. With no top entry at all it shows a
	 * toast as well. With only a top entry, the wide layout says no other data; the narrow layout
	 * shows nothing, because the header fills the list. A closed dialog shows nothing.
	 */
	final void updateEmptyView()
	{
		if(!dismissed && (rankList == null || rankList.size() == 0))
		{
			if(topRank == null)
			{
				Toast.makeText(context, R.string.null_textview, Toast.LENGTH_SHORT).show(); 
				noDataView.setVisibility(View.VISIBLE);
			}
			else if(wideLayout == true)
			{
				noDataView.setVisibility(View.VISIBLE);
				noDataView.setText(R.string.no_other_data);
			}
		}
	}
 	
	/**
	 * Starts from the base parameters and makes the window fill the screen, centred. Flags are
	 * assigned rather than combined, so FLAG_NOT_TOUCH_MODAL replaces any flag the base set and
	 * touches outside the window pass to windows behind it.
	 */
	@Override
	public final WindowManager.LayoutParams createLayoutParams() {
		WindowManager.LayoutParams layoutParams = super.createLayoutParams();
		
		layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
		layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
		layoutParams.gravity = Gravity.CENTER;
		layoutParams.verticalMargin = 0F;
		layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
		
		return layoutParams;
	}
	
	/**
	 * Starts the web video page for one entry with its video, snapshot, user, package and score as
	 * string extras, the creation time parsed and reformatted first; the entry and every nested
	 * part read here must be non-null.
	 */
	protected void openVideo(RankData topData) {
		Intent intent = new Intent(context, WebVideoPage.class);
		intent.putExtra("videoPath", topData.video.path);
		intent.putExtra("userName", topData.user.getName());
		intent.putExtra("preImgUrl", topData.snapshot.url);
		intent.putExtra("sourceId", topData.video.id);
		intent.putExtra("createTime", VideoList.formatTimestamp(VideoList.parseDateTime(topData.video.createTime)));
		intent.putExtra("gameName", topData.packageInfo.name);
		intent.putExtra("gameScore", String.valueOf(topData.score));
		intent.putExtra("packageName", topData.packageInfo.packageName);
		// Android requires this flag when an activity is started from a context that is not an
		// Activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
	
	/**
	 * Runs once per reply. On the first page it fills the user's row once and builds the top
	 * header; on every page with entries it refreshes the list and advances page; it always ends
	 * by updating the empty state and clearing loading.
	 */
	void handleResponse(JSONObject response)
	{
		// An answer that comes after the dialog closed has nothing left to show in.
		if(dismissed)
			return;
		
		// 第一页时显示自己的排名
		if(userRankShown == false && page == firstPage)
		{
			// The userrank object becomes userRank and a "userno." value, default 0, replaces its
			// rank; a rank of 0 or less later hides the rank badge.
			try
			{
				if(response.has("userrank"))
				{
					JSONObject userRankObject = response.optJSONObject("userrank");
					if(userRankObject != null)
						userRank = new RankData(userRankObject, true);
					
					if(response.has("userno."))
					{
						int userNo = response.optInt("userno.", 0);
						if(userRank != null)
							userRank.rank = userNo;
					}
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			
			// userRankShown is set only when a user entry exists, so a first-page reply without
			// one hides the row and a repeated first-page request tries again.
			if(userRank != null)
			{
				userRankShown = true;
				myScoreLayout.setVisibility(View.VISIBLE);
				RankData myRank = userRank;
				try
				{
					// Views are looked up only when missing and kept in userHolder, so a repeated
					// first-page reply reuses them.
					if(userHolder == null)
						userHolder = new RankViewHolder();
					if(userHolder.rankButton == null)
						userHolder.rankButton = (Button) findViewById(R.id.mranking);
					if(userHolder.imageView == null)
						userHolder.imageView = (SmartImageView) findViewById(R.id.mimg);
					if(userHolder.nameText == null)
						userHolder.nameText = (TextView) findViewById(R.id.mname);
					if(userHolder.scoreText == null)
						userHolder.scoreText = (TextView) findViewById(R.id.mmyscore);
					if(userHolder.rankLayout == null)
						userHolder.rankLayout = (LinearLayout) findViewById(R.id.mrankLayout);
					
					adjustHolderLayout(userHolder, true);
					
					if(myRank.rank > 0)
					{
						userHolder.rankLayout.setVisibility(View.VISIBLE);
						userHolder.rankButton.setVisibility(View.VISIBLE);
						// Example: rank 42 gives 18 sp, or 13 on a small screen.
						userHolder.rankButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, rankTextSize(myRank.rank));
						userHolder.rankButton.setText(String.valueOf(myRank.rank));
					}
					else
					{
						userHolder.rankLayout.setVisibility(View.GONE);
						userHolder.rankButton.setVisibility(View.GONE);
					}
					
					userHolder.imageView.setImageResource(R.drawable.loading);
					// HeaderBitmapCallback receives userHolder back as the Countable and sets the
					// loaded avatar.
					userHolder.imageView.loadData(myRank, userHolder, new HeaderBitmapCallback(this));
					userHolder.scoreText.setText(myRank.score);
					((LinearLayout) findViewById(R.id.myscore_data)).setOnClickListener(new MyScoreClickListener(this));
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
			}
			else
			{
				myScoreLayout.setVisibility(View.GONE);
			}
		}
		
		if(parseRankList(response))
		{
			if(page == firstPage)
			{
				// 设置topHeader
				if(topRank != null)
				{
					RankData top = topRank;
					try
					{
						View headerView = LayoutInflater.from(context).inflate(R.layout.toplist_header, null);
						if(headerHolder == null)
							headerHolder = new HeaderHolder(this, headerView);
						
						headerHolder.bigImage.setBackgroundDrawable(null);
						// BigBitmapCallback receives headerHolder back and scales the image to the
						// header space.
						headerHolder.bigImage.loadData(top, headerHolder, new BigBitmapCallback(this));
						
						RankClickListener clickListener = new RankClickListener(this, top);
						// The play icon appears only for video attachments; the big image opens
						// the entry either way.
						if("video".equals(top.attachType))
						{
							headerHolder.playIcon.setVisibility(View.VISIBLE);
							headerHolder.playIcon.setOnClickListener(clickListener);
						}
						else
						{
							headerHolder.playIcon.setVisibility(View.GONE);
						}
						headerHolder.bigImage.setOnClickListener(clickListener);
						
						headerHolder.scoreView.setText(top.score);
						Typeface typeface = Typeface.createFromAsset(context.getAssets(), "DS-DIGIB.TTF");
						headerHolder.scoreView.setTypeface(typeface);
						
						if(top.user != null)
						{
							headerHolder.userIcon.loadUrlWithPlaceholder(top.user.getIconUrl(), Integer.valueOf(R.drawable.default_user_photo));
							headerHolder.userNameView.setText(top.user.getName());
						}
						else
						{
							headerHolder.userIcon.setImageResource(R.drawable.default_user_photo);
						}
						
						headerHolder.timeView.setText(top.time);
						headerHolder.submitButton.setOnClickListener(new SubmitClickListener(this, top));
						
						// Wide: the header takes 45% of screenWidth (1000 gives 450 px) and goes
						// at index 0 of contentLayout, left of the list.
						if(wideLayout)
						{
							// 宽屏幕时，头部放在列表左侧
							headerHolder.container.setBackgroundDrawable(null);
							float headerWidth = 0.45F * screenWidth;
							LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) headerWidth, LinearLayout.LayoutParams.MATCH_PARENT);
							((LinearLayout.LayoutParams) ((RelativeLayout) headerView.findViewById(R.id.relativeLayout)).getLayoutParams()).weight = 1.0F;
							LinearLayout.LayoutParams buttonParams = (LinearLayout.LayoutParams) ((Button) headerView.findViewById(R.id.submitScore)).getLayoutParams();
							if(screenWidth <= 320 || screenHeight <= 320)
								buttonParams.height = 30;
							headerView.setLayoutParams(params);
							contentLayout.addView(headerView, 0);
						}
						else
						{
							// Narrow: the header becomes list position 0, which onItemClick
							// corrects for.
							listView.addHeaderView(headerView);
						}
					}
					catch(Exception e)
					{
						e.printStackTrace();
					}
				}
				
				listView.setAdapter(adapter);
				listView.setOnItemClickListener(this);
			}
			
			// The first visible position is read before the refresh and restored after it on later
			// pages, unless the list is still at its top: position 0 in wide, 0 or 1 with the
			// header in narrow.
			int firstVisiblePosition = listView.getFirstVisiblePosition();
			adapter.notifyDataSetChanged();
			if(page > firstPage && firstVisiblePosition > (wideLayout ? 0 : 1))
				listView.setSelection(firstVisiblePosition);
			
			// Advanced only here, so a page that parsed nothing is requested again by the next
			// load.
			page++;
		}
		
		// Runs even when nothing parsed, so an empty first page shows the no-data state.
		updateEmptyView();
		progressBar.setVisibility(View.GONE);
		loading = false;
	}
	
	/**
	 * Reports the session, then drops views, bitmaps and data so the dialog holds no images after
	 * closing. A late response is dropped; anything else run after this finds fields set to null.
	 */
	@Override
	public final void dismiss() {
		super.dismiss();
		
		// Paired with the timestamp set in the constructor to give the session span in seconds.
		behavior.endTime = Calendar.getInstance().getTimeInMillis() / 1000;
		GameDatabase.insertBehavior(behavior);
		
		SmartImageView.resetExecutor();
		try{
		if(headerHolder != null)
		{
			HeaderHolder holder = headerHolder;
			ImageView bigImage = holder.bigImage;
			if(bigImage != null)
				bigImage.setImageBitmap(null);
			holder.bigImage = null;
			
			ImageView playIcon = holder.playIcon;
			if(playIcon != null)
				playIcon.setImageBitmap(null);
			holder.playIcon = null;
			
			ImageView userIcon = holder.userIcon;
			if(userIcon != null)
				userIcon.setImageBitmap(null);
			holder.userIcon = null;
			
			holder.userNameView = null;
			holder.timeView = null;
			holder.scoreView = null;
			holder.submitButton = null;
			
			if(holder.container != null)
				holder.container.setBackgroundDrawable(null);
			holder.container = null;
			
			headerHolder = null;
		}
		
		if(userHolder != null)
		{
			RankViewHolder holder = userHolder;
			if(holder.rankButton != null)
			{
				holder.rankButton.setBackgroundDrawable(null);
				holder.rankButton.destroyDrawingCache();
			}
			holder.rankButton = null;
			
			if(holder.imageView != null)
			{
				holder.imageView.setImageBitmap(null);
				holder.imageView.destroyDrawingCache();
			}
			holder.imageView = null;
			
			if(holder.nameText != null)
			{
				holder.nameText.setText(null);
				holder.nameText.destroyDrawingCache();
			}
			holder.nameText = null;
			
			if(holder.scoreText != null)
			{
				holder.scoreText.setText(null);
				holder.scoreText.destroyDrawingCache();
			}
			holder.scoreText = null;
			
			if(holder.dotTag != null)
			{
				holder.dotTag.setText(null);
				holder.dotTag.destroyDrawingCache();
			}
			holder.dotTag = null;
			
			holder.rankLayout = null;
			
			userHolder = null;
		}
		
		// Each entry's fields are cleared before the list is emptied and dropped.
		if(rankList != null)
		{
			for(int i = 0; i < rankList.size(); i++)
			{
				RankData tempData = (RankData) rankList.get(i);
				if(tempData != null)
					tempData.clearFields();
			}
			
			rankList.clear();
			rankList = null;
		}
		
		if(topRank != null)
		{
			topRank.clearFields();
			topRank = null;
		}
		
		if(userRank != null)
		{
			userRank.clearFields();
			userRank = null;
		}
		
		adapter = null;
		
		// Listeners are detached first so no scroll or click reaches the dialog while the list is
		// torn down.
		if(listView != null)
		{
			listView.setOnScrollListener(null);
			listView.setOnItemClickListener(null);
			View tempView = null;
			for(int i=0;i<listView.getChildCount(); i++)
			{
				tempView = listView.getChildAt(i);
				if(tempView != null)
					tempView.destroyDrawingCache();
			}
			
			listView.removeAllViewsInLayout();
		}
		listView = null;
		listView = null;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * List rows get the same small-screen sizing without the extra margins of the user's own row.
	 */
	public static void adjustHolderLayout(RankViewHolder holder)
	{
		adjustHolderLayout(holder, false);
	}
	
	/**
	 * Edits the holder's layout params in place for small screens (either side at most 320, from
	 * the static sizes): rank box 42x30 px, image 50x30 px, and margins 5,2,2,2 for the user's
	 * row. Larger screens keep the layout's sizes, so this needs the constructor to have run
	 * first.
	 */
	static void adjustHolderLayout(RankViewHolder holder, boolean isUserRank)
	{
		if(holder != null)
		{
			boolean isSmallScreen = (screenWidth <= 320 || screenHeight <= 320);
			
			if(holder.rankLayout != null && isSmallScreen)
			{
				LinearLayout.LayoutParams rankParams = (LinearLayout.LayoutParams) holder.rankLayout.getLayoutParams();
				rankParams.width = 42;
				rankParams.height = 30;
				
				if(isUserRank)
				{
					rankParams.setMargins(5, 2, 2, 2);
				}
				
			}
			
			if(holder.imageView != null && isSmallScreen)
			{
				ViewGroup.LayoutParams imageViewParams = holder.imageView.getLayoutParams();
				imageViewParams.width = 50;
				imageViewParams.height = 30;
			}
		}
	}
	
	/**
	 * Badge font size, smaller as the rank gains digits: 7 gives 20 (15 small), 42 gives 18, 250
	 * gives 14, 5000 gives 12, 10000 or more gives 10 (8). Small here means either side under 320;
	 * the user row applies the value in sp.
	 */
	public static int rankTextSize(int rankNum)
	{
		boolean isSmallScreen = (screenWidth < 320 || screenHeight < 320);	
		int currentTextSize = isSmallScreen ? 8 : 10;
		
		if(rankNum < 10)
			currentTextSize = isSmallScreen ? 15 : 20;
		else if(rankNum < 100)
			currentTextSize = isSmallScreen ? 13 : 18;
		else if(rankNum < 1000)
			currentTextSize = isSmallScreen ? 11 : 14;
		else if(rankNum < 10000)
			currentTextSize = isSmallScreen ? 10 : 12;
		
		return currentTextSize;
	}
	
	/**
	 * In the narrow layout the header is position 0, so position drops by one: position 3 opens
	 * rankList entry 2, and the header's -1 fails the bounds check. After dismiss rankList is null
	 * and clicks do nothing.
	 */
	@Override
	public final void onItemClick(AdapterView parent, View view, int position, long id)
	{
		if(wideLayout == false)
		{
			position--;
		}
		
		if(rankList != null && position >=0 && position < rankList.size())
		{
			RankData data = (RankData) rankList.get(position);
			openVideo(data);
		}
	}
	
	/**
	 * Adds the reply's ranklist entries and returns true only if the array held at least one entry
	 * and all parsed. On the first page entry 0 becomes topRank; the rest are numbered from
	 * rankCount. If an entry fails, earlier ones stay added, the result is false and page is not
	 * advanced.
	 */
	private boolean parseRankList(JSONObject jsonObject)
	{
		boolean result = false;
		try
		{
			if(jsonObject != null && jsonObject.has("ranklist"))
			{
				JSONArray rankArray = jsonObject.optJSONArray("ranklist");
				if(rankArray != null && rankArray.length() > 0)
				{
					for(int i = 0; i < rankArray.length(); i++)
					{
						JSONObject rankObject = rankArray.getJSONObject(i);
						if(rankObject != null)
						{
							if(page == firstPage && i == 0)
								topRank = new RankData(rankObject);
							else
							{
								RankData tempData = new RankData(rankObject);
								tempData.rank = ++rankCount;
								rankList.add(tempData);
							}
						}
					}
					result = true;
				}
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		return result;
	}
	
	/**
	 * Requests the current page with package name, page number, type and app package. loading is
	 * set first, so onScroll queues nothing more until the reply or failure clears it.
	 */
	private void loadRankData() 
	{
		loading = true;
		RequestParams params = new RequestParams();
		params.putParam("package_name", packageName);
		params.putParam("page", String.valueOf(page));
		params.putParam("type", "rank");
		params.putParam("package", AppUtils.appPackage);
		
		noDataView.setVisibility(View.GONE);
		
		RankResponseHandler handler = new RankResponseHandler(this);
		
		progressBar.setVisibility(View.VISIBLE);
		ApiClient.send(context, Endpoint.PREDOWNINFO, params, handler);
	}
	 
	/**
	 * Only notes that the end is in view, e.g. first 10 plus 6 visible reaching 16 total; the
	 * request waits for scrolling to stop, so one fling past the end sends one request.
	 */
	@Override
	public final void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		if(loading == false && totalItemCount > 0 && (firstVisibleItem + visibleItemCount >= totalItemCount))
		{
			// load more item(s) ..
			loadMorePending = true;
		}
	}
	
	/**
	 * On coming to rest with a load pending, requests the next page only if the last item is
	 * really visible; otherwise the flag stays set for the next stop.
	 */
	@Override
	public final void onScrollStateChanged(AbsListView view, int scrollState) {
		if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && loadMorePending)
		{
			int lastVisiblePosition = view.getLastVisiblePosition();
			if(lastVisiblePosition == view.getCount() - 1)
			{
				loadMorePending = false;
				loadRankData();
			}
		}
	}
	
	
	/**
	 * Session record filled in the constructor and stored by dismiss.
	 */
	private Behavior behavior = new Behavior();
	/**
	 * Set by the constructor from the screen shape; read by BigBitmapCallback, the header
	 * placement and list position logic.
	 */
	boolean wideLayout = false;


}
