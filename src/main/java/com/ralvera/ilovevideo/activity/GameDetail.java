/*
 * Shows a detail screen for one game, read from the launching intent together with an integer
 * source code. onCreate records or refreshes a local record for the package, binds the header
 * views through a holder, may start loading a promo banner, and sends the package name to the game
 * endpoint. The screen has two tabs. The first is a paged question-and-answer list, filled by
 * loadListPage and extended by the scroll callbacks. The second is a scroll view whose description
 * box and up to three screenshots layoutContent sizes from the screen width. The static helpers
 * let listener and callback classes change the activity's shared fields (page, hasMore,
 * pageLoading, showPromo, views).
 */
package com.ralvera.ilovevideo.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ralvera.ilovevideo.R;
import com.ralvera.ilovevideo.image.WebImageSource;
import com.ralvera.ilovevideo.image.SmartImageView;
import com.ralvera.ilovevideo.model.Behavior;
import com.ralvera.ilovevideo.model.CurrentUser;
import com.ralvera.ilovevideo.model.Game;
import com.ralvera.ilovevideo.model.Info;
import com.ralvera.ilovevideo.net.ApiClient;
import com.ralvera.ilovevideo.net.Endpoint;
import com.ralvera.ilovevideo.net.RequestParams;
import com.ralvera.ilovevideo.net.ResponseHandler;
import com.ralvera.ilovevideo.view.GameActionButton;

import java.util.Iterator;
import java.util.List;

import unnamed.AppUtils;
import unnamed.GameDatabase;
import unnamed.ImageLoader;
import unnamed.LocalDataDatabase;
import unnamed.QuestionAnswerAdapter;

/**
 * State is shared with helper classes through package-private fields. The two OnScrollListener
 * methods work together to decide when to request the next list page.
 */
public class GameDetail extends Activity implements AbsListView.OnScrollListener {
    Game game;
    QuestionAnswerAdapter adapter;
    GameItemHolder views;
    /**
     * Set when a next page is requested and cleared through clearPageLoading. While it is true,
     * onScroll cannot set nearEnd, so a second request cannot be queued during a load.
     */
    boolean pageLoading = false;
    /**
     * Set by onScroll once the last item is on screen, and consumed by onScrollStateChanged so
     * each arrival at the end triggers at most one page request.
     */
    private boolean nearEnd = false;
    /**
     * Once clearHasMore sets this to false, scrolling requests no further pages.
     */
    boolean hasMore = true;
    /**
     * These four sizes feed the description box estimate in layoutContent. The px values come from
     * dp conversion.
     */
    private int spacing = AppUtils.dpToPx(5);
    private int lineSpacing = AppUtils.dpToPx(14);
    private float lineSpacingExtra = 0.2f;
    private int horizontalMargin = AppUtils.dpToPx(20);
    /**
     * A one-shot flag: triggerReviewAction performs the action button's action only while this is
     * true, and only when source is 7.
     */
    boolean pendingAutoPlay = true;
    /**
     * source is the intent's "from" extra, which defaults to 0. screenWidth is the default
     * display's width in px and is used for all box and screenshot sizing.
     */
    int source, screenWidth;
    /**
     * The list page number is 1-based. Page 1 also clears the adapter in loadListPage.
     */
    int page = 1;
    boolean showPromo = false;
    Info banner;
    private ResponseHandler loadCallback;
    private boolean appCounseling = false;
    /**
     * Receives message 0 two seconds after each setupActionButton call.
     */
    Handler refreshHandler = new GameDetailHandler(this);

    // Helpers below are used by the listeners and callbacks of this screen.

    static void reloadFirstPage(GameDetail detail) {
        // Resets the page counter before the request so that later scroll loads continue from page
        // 2.
        detail.page = 1;
        detail.loadListPage(detail.game.getPackageName(), detail.page);
    }

    /**
     * Only the "download" and "openurl" actions attach a click listener. Any other action leaves
     * the banner image's listener as it was.
     */
    static void bindBannerAction(GameDetail detail, Info info) {
        if ("download".equals(info.action)) {
            detail.views.bannerImage.setOnClickListener(new BannerDownloadClickListener(detail));
        } else if ("openurl".equals(info.action)) {
            String target = info.url;
            detail.views.bannerImage.setOnClickListener(new WebLinkClickListener(detail, target));
        }
    }

    /**
     * views is null after onDestroy, so a banner result that arrives late changes nothing. The
     * loading view is hidden either way. Success swaps the header layout for the banner, and
     * failure does the reverse.
     */
    static void onBannerLoaded(GameDetail detail, boolean success) {
        if (detail.views != null) {
            detail.views.loadingView.setVisibility(View.GONE);
            if (success) {
                detail.views.bannerLayout.setVisibility(View.VISIBLE);
                detail.views.headerLayout.setVisibility(View.GONE);
            } else {
                detail.views.headerLayout.setVisibility(View.VISIBLE);
                detail.views.bannerLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The same three codes make onCreate open the first (list) tab.
     */
    static boolean isQaSource(int source) {
        return source == 27 || source == 26 || source == 10;
    }

    static void triggerReviewAction(GameDetail detail) {
        // Clearing the flag before acting ensures the action runs once even if this is called
        // again.
        if (detail.pendingAutoPlay && 7 == detail.source) {
            detail.pendingAutoPlay = false;
            detail.views.actionButton.performAction();
        }
    }

    /**
     * Like the two helpers below, it clears one flag and always returns false.
     */
    static boolean clearShowPromo(GameDetail detail) {
        detail.showPromo = false;
        return false;
    }

    static boolean clearHasMore(GameDetail detail) {
        detail.hasMore = false;
        return false;
    }

    static boolean clearPageLoading(GameDetail detail) {
        detail.pageLoading = false;
        return false;
    }

    /**
     * Maps a source code to a name, and anything unlisted (such as 0, 9 or 10) to "other". The
     * name is followed by the "|" separator, so 7 yields "review" then "|". The result is stored
     * with the local record in onCreate.
     */
    private static String buildSourceTag(int source)
    {
        StringBuilder builder = new StringBuilder();
        switch (source) {
            case 1:
                builder.append("index");
                break;
            case 2:
                builder.append("msg");
                break;
            case 3:
                builder.append("desktop");
                break;
            case 4:
                builder.append("info");
                break;
            case 5:
                builder.append("recommend");
                break;
            case 6:
                builder.append("popgame");
                break;
            case 7:
                builder.append("review");
                break;
            case 26:
                builder.append("gamebar");
                break;
            case 27:
                builder.append("desktop_qa");
                break;
            default:
                builder.append("other");
        }

        builder.append("|").append("");
        return builder.toString();
    }

    /**
     * Runs on every onResume. It rebinds the game, the check-in checkbox and the callback, and
     * shows the play label when the game is installed. It also reattaches any download, so the
     * button reflects progress made while the screen was hidden. Each call queues another delayed
     * message.
     */
    final void setupActionButton() {
        views.actionButton.setGame(game);
        views.actionButton.setCheckBox((CheckBox)findViewById(R.id.checkin_toggle));
        views.actionButton.setListener(new DetailViewCallback(this));
        if (this.game.isInstalled()) {
            views.actionButton.setText(getBaseContext().getResources().getString(R.string.play_game));
        }
        views.actionButton.reattachDownload();
        refreshHandler.sendEmptyMessageDelayed(0, 2000);
    }

    /**
     * Page 1 empties the adapter first, so a reload replaces the old items instead of appending to
     * them. Each request asks for 15 items, and CommentCallback handles the response.
     */
    final void loadListPage(String packageName, int pageNumber)
    {
        if(pageNumber == 1) {
            adapter.clearItems();
            adapter.notifyDataSetChanged();
        }

        RequestParams params = new RequestParams();
        params.putParam("package_name", packageName);
        params.putParam("type", "getlistbypackage");
        params.putParam("page", pageNumber + "");
        params.putParam("limit", "15");

        ApiClient.send(this, Endpoint.QA, params, new CommentCallback(this));
    }

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// The load fires only when scrolling has stopped, more pages exist, onScroll has flagged
		// the end, and the last adapter item is actually visible. Resetting nearEnd and setting
		// pageLoading blocks repeats until the callback finishes.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                && hasMore && nearEnd && view.getLastVisiblePosition() == (view.getCount()-1)) {
            nearEnd = false;
            pageLoading = true;
            page ++;
            loadListPage(game.getPackageName(), page);
        }
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// The totalItemCount > 0 check keeps an empty list, where 0 + 0 >= 0, from counting as
		// reaching the end.
		if(!pageLoading && totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
			nearEnd = true;
		}
	}

    /**
     * Does nothing without a game. The description box is only built for non-blank text, and the
     * screenshot row only for a non-empty URL list.
     */
    public final void layoutContent() {
        if (game != null) {
            String content = game.getDetailText() != null ? game.getDetailText().trim() : null;
            TextView detailContent = (TextView)findViewById(R.id.detailcontent);
            if (content != null && content.trim().length() > 0) {
                detailContent.setLineSpacing(lineSpacing, lineSpacingExtra);
                Paint paint = detailContent.getPaint();
                Rect glyphBounds = new Rect();
                // The bounds of one sample glyph give the text height used for each estimated
                // line.
                paint.getTextBounds("中", 0, 1, glyphBounds);
                // estimate the number of wrapped lines to size the description box
                int textWidth = (int)paint.measureText(content);
                // countLines returns 0 for text without a newline, and 2 or more otherwise.
                int lineCount = countLines(content);
                int charWidth = (int)paint.measureText("W");
                // Example: a text width of 2000, lineCount 2 and a char width of 20 give 1960
                // remaining. With a boxWidth of 680 that is 2 + 1960/680 = 4 lines, and the
                // nonzero remainder adds 3, for 7.
                int remainingWidth = textWidth - charWidth * lineCount;
                int boxWidth = screenWidth - horizontalMargin;
                int estimatedLines = lineCount;
                // A screen narrower than the margin would give a zero or negative width, so the
                // division is skipped and the newline count is used as is.
                if (boxWidth > 0) {
                    estimatedLines = lineCount + remainingWidth / boxWidth;
                    if (remainingWidth % boxWidth != 0) {
                        estimatedLines += 3;
                    }
                }
                int lineHeight = glyphBounds.height() + (int)(lineSpacing * lineSpacingExtra);
                // Continuing the example: with a glyph height of 30 and lineSpacing 28, lineHeight
                // is 30 + 5 = 35. With a spacing of 10 the box is 8 * 35 + 40 + 30 = 350 px tall.
                int boxHeight = (estimatedLines + 1) * lineHeight + spacing * 4 + 30;
                LinearLayout detailLayout = (LinearLayout)findViewById(R.id.gamedetail);
                RelativeLayout.LayoutParams detailParams = (RelativeLayout.LayoutParams)detailLayout.getLayoutParams();
                detailParams.width = boxWidth;
                detailParams.height = boxHeight;
                detailParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                detailLayout.setLayoutParams(detailParams);
                detailLayout.setBackgroundResource(R.drawable.information_uinit_bg);
                // The text is parsed as HTML, so markup in the detail text is rendered rather than
                // shown literally.
                detailContent.setText(Html.fromHtml(content));
                ((ImageView)findViewById(R.id.gamedetail_icon)).setVisibility(View.VISIBLE);
            }
            List screenshotUrls = game.getScreenshotUrls();
            if ((screenshotUrls != null) && (screenshotUrls.size() > 0)) {
                LinearLayout imagesLayout = (LinearLayout)findViewById(R.id.gameimgs);
                int maxWidth = 130;
                // Three cells share the width, minus four gaps of spacing.
                int cellWidth = (this.screenWidth - spacing * 4) / 3;
                int maxHeight;
                // When a third of the row is narrower than 130 px, the height is scaled by the
                // same factor so the 130:217 shape is kept. For example, cellWidth = 100 gives 100 *
                // 1000 / 130 = 769, then 769 * 217 / 1000 = 166 px. The * 1000 keeps precision in
                // the integer division.
                if (130 > cellWidth) {
                    maxHeight = cellWidth * 1000 / 130 * 217 / 1000;
                    maxWidth = cellWidth;
                } else {
                    maxHeight = 217;
                }

                // A single params object is reused for every screenshot view, and the switch below
                // only changes its fields.
                RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(maxWidth, maxHeight);
                RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // Clearing first keeps repeated layoutContent calls from adding duplicate cells.
                imagesLayout.removeAllViews();
                Iterator urlIterator = screenshotUrls.iterator();
                // at most three screenshots are shown
                for (int j = 0; urlIterator.hasNext() && j <= 2; j ++) {
                    // Each cell's frame is tilted in degrees: 3, then -2, then 3.
                    int rotation = 0;
                    Bitmap bmp = null;

                    switch (j) {
                        case 0:
                            imageParams.rightMargin = 10;
                            rotation = 3;
                            break;
                        case 1:
                            rotation = -2;
                            imageParams.rightMargin = 10;
                            break;
                        case 2:
                            rotation = 3;
                            break;
                    }
                    imageParams.topMargin = 15;

                    SmartImageView screenshotView = new SmartImageView(this);
                    screenshotView.setAdjustViewBounds(true);
                    screenshotView.setLayoutParams(imageParams);
                    screenshotView.setPadding(13, 10, 13, 10);
                    screenshotView.setBackgroundColor(Color.WHITE);
                    screenshotView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    screenshotView.loadSource(new WebImageSource((String)(urlIterator.next()), (byte) 0));
                    // The index j tells the gallery listener which screenshot was tapped.
                    screenshotView.setOnClickListener(new GalleryClickListener(this, j));
                    // The frame may be null if decoding fails. In that case no background frame is
                    // set, and the cell falls back to the plain size.
                    bmp = createRotatedBitmap(maxWidth, maxHeight, rotation);
                    if (bmp != null) {
                        screenshotView.setBackgroundDrawable(new BitmapDrawable(bmp));
                    }
                    RelativeLayout layout = new RelativeLayout(this);
                    // Without the rotated frame the cell keeps the screenshot's own size.
                    layout.setLayoutParams(bmp != null ? new LinearLayout.LayoutParams(bmp.getWidth(), bmp.getHeight())
                            : new LinearLayout.LayoutParams(maxWidth, maxHeight));
                    layout.addView(screenshotView);
                    ImageView imageView = new ImageView(this);
                    // The icon is centered horizontally over each cell. iconParams is also shared
                    // between cells.
                    iconParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                    imageView.setLayoutParams(iconParams);
                    imageView.setBackgroundResource(R.drawable.gamedetail_icon);
                    layout.addView(imageView);
                    imagesLayout.addView(layout);
                }
            }
        }
    }

    /**
     * Decodes the background drawable and crops it to the requested size, clamped to the source
     * size so createBitmap stays in bounds. It then rotates the crop by rotate degrees with
     * filtering. A rotated bitmap's bounds exceed the crop, which is why callers size the cell
     * from the result. Any exception yields null.
     */
    private Bitmap createRotatedBitmap(int maxWidth, int maxHeight, int rotate) {
        Bitmap bmp = null;
        try {
            Bitmap source = BitmapFactory.decodeResource(getResources(),
                    R.drawable.information_uinit_bg);
            Matrix matrix = new Matrix();
            matrix.setRotate(rotate);
            maxWidth = maxWidth > source.getWidth() ? source.getWidth() : maxWidth;
            maxHeight = maxHeight > source.getHeight() ? source.getHeight() : maxHeight;
            bmp = Bitmap.createBitmap(source, 0, 0, maxWidth, maxHeight, matrix,
                    true);
        } catch (Exception e) {

        }
        return bmp;
    }

    /**
     * Counts lines by dropping text up to each newline. For example, "a\nb\nc" has two newlines
     * and gives 3, while "abc" gives 0 and not 1.
     */
    private static int countLines(String text)
    {
        int count = 0;
        if (text != null)
        {
            int index;
            for (index = text.indexOf("\n"); index != -1; index = text.indexOf("\n"))
            {
                text = text.substring(index + 1);
                ++count;
            }
            // The final line after the last newline is only counted when at least one newline was
            // found.
            if (count > 0)
                ++count;
        }
        return count;
    }

    /**
     * Fills the header fields, with the size shown in megabytes followed by "M". It wires both tab
     * buttons and selects tab 1 or 2. It then attaches the shared adapter with this activity as
     * scroll listener. One dialog listener serves both the post bar and its text.
     */
    public final void bindGame(GameItemHolder holder, final Context context, Game game, boolean openFirstTab)
    {
        holder.iconImage.loadUrlWithPlaceholder(game.getThumbnailUrl(), Integer.valueOf(R.drawable.game_detail_head_default));
        holder.nameText.setText(game.getLabel());
        holder.authorText.setText(game.getAuthorName());
        holder.sizeText.setText(game.getApkSize() + "M");
        holder.actionButton.setGame(game);
        holder.actionButton.setLarge();
        holder.leftButton.setOnClickListener(new FirstTabClickListener(this, holder));
        holder.rightButton.setOnClickListener(new SecondTabClickListener(this, holder));
        if(openFirstTab) {
            setTabSelected(holder, 1);
        } else {
            setTabSelected(holder, 2);
        }
        holder.listView.setAdapter(adapter);
        holder.listView.setDivider(null);
        holder.listView.setOnScrollListener(this);
        ShowDialogClickListener showDialogClickListener = new ShowDialogClickListener(this, context);
        holder.postLayout.setOnClickListener(showDialogClickListener);
        holder.postText.setOnClickListener(showDialogClickListener);
    }

    /**
     * The layout must be set before the content view and the views are looked up. screenWidth is
     * read here because layoutContent and the screenshot sizing depend on it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.game_counseling);
        CurrentUser.getInstance().loadFromPreferences();
        View contentView = getWindow().getDecorView().findViewById(android.R.id.content);
        screenWidth = ((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
        game = getIntent().getExtras().getParcelable("game");
        int  source = getIntent().getIntExtra("from", 0);
        this.source = source;
        // Only sources 26 and 27 record a behavior entry.
        if(source == 26 || source == 27) {
            Behavior.recordBehavior(source, game.getPackageName());
        }
        // A new package is stored with status 5 and the source tag. An existing record is
        // rewritten with its own status unless that status is 4, 2 or 0, which refreshes the tag.
        // Any failure is printed and ignored, so the screen still opens.
        try {
            LocalDataDatabase database = new LocalDataDatabase(this);
            if (!LocalDataDatabase.exists(game.getPackageName())) {
                LocalDataDatabase.insertDetailedRecord(game.getPackageName(), game.getLabel(), null, "", 5, buildSourceTag(source), "");
            } else {
                Bundle record = LocalDataDatabase.loadRecord(game.getPackageName());
                if (record != null) {
                    int status = record.getInt("status", 5);
                    if ((status != 4) && (status != 2) && (status != 0))
                        LocalDataDatabase.insertDetailedRecord(this.game.getPackageName(), this.game.getLabel(), null, "", record.getInt("status"), buildSourceTag(source), "");
                }
            }
            database.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The adapter must exist before bindGame attaches it to the list view.
        adapter = new QuestionAnswerAdapter(this, game);
        GameItemHolder holder = new GameItemHolder();
        holder.iconImage = (SmartImageView)contentView.findViewById(R.id.game_icon);
        holder.nameText = ((TextView)contentView.findViewById(R.id.game_name));
        holder.authorText = ((TextView)contentView.findViewById(R.id.game_author));
        holder.sizeText = ((TextView)contentView.findViewById(R.id.softsize));
        holder.actionButton = ((GameActionButton)contentView.findViewById(R.id.game_action_button));
        holder.listView = ((ListView)contentView.findViewById(R.id.game_counselings));
        holder.scrollView = ((ScrollView)contentView.findViewById(R.id.scroll));
        holder.leftButton = ((Button)contentView.findViewById(R.id.gameinfobtn));
        holder.rightButton = ((Button)contentView.findViewById(R.id.gamedetailbtn));
        holder.postLayout = ((LinearLayout)contentView.findViewById(R.id.gc_post_wrapper));
        holder.postText = ((TextView)contentView.findViewById(R.id.txt_gc_post));
        holder.headerLayout = ((LinearLayout)contentView.findViewById(R.id.containerLayout));
        holder.infoLayout = ((LinearLayout)contentView.findViewById(R.id.contentLayout));
        holder.bannerLayout = ((LinearLayout)contentView.findViewById(R.id.fullImgLayout));
        holder.loadingView = ((LinearLayout)contentView.findViewById(R.id.loadding));
        holder.bannerImage = ((SmartImageView)contentView.findViewById(R.id.fullImg));
        holder.titleText = ((TextView)this.findViewById(R.id.title_text));
        holder.subtitleText = ((TextView)this.findViewById(R.id.searchContent));
        // The subtitle is hidden when the package is found by GameDatabase.existsInSlot.
        if (GameDatabase.existsInSlot(game.getPackageName()))
            holder.subtitleText.setVisibility(View.GONE);
        else
            holder.subtitleText.setVisibility(View.VISIBLE);
        views = holder;

        // Source 9 turns on counseling mode. It retitles the screen and hides the info layout, and
        // it also stops onResume from loading the list.
        if(source == 9) {
            appCounseling = true;
            views.titleText.setText(R.string.app_counseling);
            views.infoLayout.setVisibility(View.GONE);
        }

        GameDetailBackCallback gameDetailBackCallback = new GameDetailBackCallback(this);
        bindGame(views, this, game, source == 27 || source == 26 || source == 10);
        // The promo applies only to packages found by key in GameDatabase, and never for source
        // 26.
        this.showPromo = (GameDatabase.existsByKey(this.game.getPackageName())
                && source != 26);
        if( this.showPromo) {
            this.banner =  GameDatabase.getBookmark(this.game.getPackageName());
            if(this.banner != null) {
                // The banner is used only when all four fields are present. Otherwise showPromo is
                // cleared, so onResume loads the list instead.
                if (banner.title != null
                        && banner.imageUrl != null
                        && banner.action != null
                        && banner.url != null) {
                    ImageLoader.loadImage(this.banner.imageUrl, this.views, new GameImageCallback(this));
                } else {
                    this.showPromo = false;
                }
            } else {
                this.showPromo = false;
            }
        }

        // This request carries only the package name. GameDetailLoadCallback receives the content
        // view and source to handle the reply.
        RequestParams requestParams = new RequestParams();
        requestParams.putParam("package_name", game.getPackageName());
        loadCallback = new GameDetailLoadCallback(this, contentView, source);
        ApiClient.send(this, Endpoint.GAME, requestParams, loadCallback);
    }

    /**
     * Nulling views and adapter lets late callbacks that check views, such as onBannerLoaded,
     * detect that the screen is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(views != null) {
            views.recycle();
            views = null;
        }
        if(adapter != null) {
            adapter.clearItems();
            adapter = null;
        }
    }

    /**
     * Runs after onCreate and on every return to the screen. Each time it rebinds the action
     * button and, unless a promo or counseling mode is active, reloads from page 1.
     */
    @Override
    public void onResume() {
        super.onResume();
        setupActionButton();

        if(!showPromo && !appCounseling) {
            page = 1;
            loadListPage(game.getPackageName(),page);
        }
    }

    /**
     * Tab 1 shows the list and the post bar and hides the scroll view. Tab 2 does the reverse. The
     * selected button gets the highlighted background and opaque green text, and the other gets
     * white text. Any other value changes nothing.
     */
    static void setTabSelected(GameItemHolder holder, int tab)
    {
        switch (tab) {
            case 1:
                holder.rightButton.setSelected(false);
                holder.leftButton.setSelected(true);
                holder.rightButton.setBackgroundResource(R.drawable.btn_gray_bg);
                holder.leftButton.setBackgroundResource(R.drawable.btn_gray_sel);
                holder.rightButton.setTextColor(0xFFFFFFFF);
                holder.leftButton.setTextColor(0xFF00FF00);
                holder.listView.setVisibility(View.VISIBLE);
                holder.scrollView.setVisibility(View.GONE);
                holder.postLayout.setVisibility(View.VISIBLE);
                break;
            case 2:
                holder.rightButton.setSelected(true);
                holder.leftButton.setSelected(false);
                holder.rightButton.setBackgroundResource(R.drawable.btn_gray_sel);
                holder.leftButton.setBackgroundResource(R.drawable.btn_gray_bg);
                holder.rightButton.setTextColor(0xFF00FF00);
                holder.leftButton.setTextColor(0xFFFFFFFF);
                holder.listView.setVisibility(View.GONE);
                holder.scrollView.setVisibility(View.VISIBLE);
                holder.postLayout.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * Action-button notifications are stopped while the screen is visible, and onStop resumes
     * them.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (views.actionButton != null)
            GameActionButton.stopNotifications();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (views.actionButton != null)
            GameActionButton.resumeNotifications();
    }
}
