/*
 * Shows one question with its replies: the question header sits as a list header above a paged
 * reply list. onCreate either takes a Game and QuestionAnswering from the "infos" extra and calls
 * populateViews at once, or requests the question by id through QaDetailCallback. populateViews
 * fills the header, wires the expand toggle and buttons, and loads the first reply page. Later
 * pages load when scrolling stops at the bottom: onScroll sets reachedEnd and onScrollStateChanged
 * consumes it. All view references and paging flags live in the shared QaViewHolder.
 */
package com.ralvera.ilovevideo.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvera.ilovevideo.R;
import com.ralvera.ilovevideo.image.SmartImageView;
import com.ralvera.ilovevideo.model.Behavior;
import com.ralvera.ilovevideo.model.CurrentUser;
import com.ralvera.ilovevideo.model.Game;
import com.ralvera.ilovevideo.model.QuestionAnswering;
import com.ralvera.ilovevideo.net.ApiClient;
import com.ralvera.ilovevideo.net.Endpoint;
import com.ralvera.ilovevideo.net.RequestParams;

import unnamed.QuestionReplyAdapter;

import java.util.ArrayList;

public class QaActivity extends Activity implements OnScrollListener
{
  /**
   * Game and question stay null until they are taken from the "infos" extra or filled in after the
   * by-id request; populateViews needs both set.
   */
  Game game;
  /**
   * Built in onCreate from questionId and packageName, so it must be created after both are
   * resolved; loadReplies empties it for page 1.
   */
  QuestionReplyAdapter repliesAdapter;
  /**
   * Handed to the reply adapter when the adapter is built.
   */
  Handler handler = new QaActivityHandler(this);
  QaViewHolder views;
  int fromPage;
  QuestionAnswering question;
  /**
   * Zero until onCreate resolves it from the parcelled question or from the
   * "question_answering_id" extra.
   */
  int questionId = 0;
  String packageName = null;

  /**
   * Page 1 wipes the adapter first so a reload does not append to stale rows; pageIndex is sent as
   * the request's page, beside type, parent_id and package_name.
   */
  final void loadReplies(String packageName, int id, int pageIndex)
  {
    if (pageIndex == 1)
    {
      repliesAdapter.clearItems();
      repliesAdapter.notifyDataSetChanged();
    }

    RequestParams params = new RequestParams();
    params.putParam("type", "getlistbyparentid");
    // Numbers are sent as strings, e.g. id 42 and page 3 become "42" and "3".
    params.putParam("parent_id", id + "");
    params.putParam("package_name", packageName);
    params.putParam("page", pageIndex + "");
    QaListCallback callback = new QaListCallback(this);
    ApiClient.send(this, Endpoint.QA, params, callback);
  }

  final void populateViews()
  {
    // Recomputes id and package name from the loaded objects, so this method also works after the
    // by-id request has filled game and question.
    this.questionId = this.question.id;
    this.packageName = this.game.getPackageName();

    QaViewHolder views = this.views;
    new QaFinishListener(this);
    String packageName = this.game.getPackageName();
    new QaContentParser(this).start();
    views.titleView.setText(this.question.title);
    views.previewView.setText(this.question.getPreview());
    views.nicknameView.setText(this.question.user.getNick());
    views.timeView.setText(this.question.time);
    // The adapter is attached here rather than in onCreate, so the list stays empty until the
    // question is known.
    views.listView.setAdapter(repliesAdapter);
    views.listView.setDivider(null);
    views.listView.setOnScrollListener(this);
    // Sets the thumbnails, preview and content visibility from views.previewShown before any click
    // can change it.
    updatePreviewState();

    // One listener is shared by every header part, so a tap anywhere on the question toggles
    // between the preview and the full content.
    ExpandToggleListener expandListener = new ExpandToggleListener(this, views);
    views.titleView.setOnClickListener(expandListener);
    views.thumbsLayout.setOnClickListener(expandListener);
    views.previewView.setOnClickListener(expandListener);
    views.contentLayout.setOnClickListener(expandListener);
    views.nicknameView.setOnClickListener(expandListener);
    views.timeView.setOnClickListener(expandListener);
    views.toggleText.setOnClickListener(expandListener);
    views.toggleIcon.setOnClickListener(expandListener);
    views.postButton.setOnClickListener(new QaPostClickListener(this, this, packageName));
    views.replyButton.setOnClickListener(new QaReplyClickListener(this, this, packageName));

    // Requests whatever page views.pageIndex holds; when that is 1, loadReplies empties the
    // adapter first.
    this.loadReplies(this.game.getPackageName(), this.questionId, this.views.pageIndex);
  }

  /**
   * Appends one HTML-rendered paragraph to the content container; the colour is a packed ARGB int.
   */
  static void addTextContent(QaActivity activity, Context context, String html)
  {
    TextView view = new TextView(context);
    view.setVisibility(View.VISIBLE);
    view.setText(Html.fromHtml(html));
    view.setTextColor(-4671304);
    view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    activity.views.contentLayout.addView(view);
  }

  /**
   * The preview state shows the preview text and hides the full content block; the full state does
   * the reverse. The thumbnail row is shown again only if the first thumbnail was ever made visible,
   * so a question with no images keeps an empty row hidden.
   */
  final void updatePreviewState()
  {
    QaViewHolder views = this.views;
    if (views.previewShown)
    {
      if (views.firstThumb.getVisibility() == View.VISIBLE)
        views.thumbsLayout.setVisibility(View.VISIBLE);
      views.previewView.setVisibility(View.VISIBLE);
      views.contentLayout.setVisibility(View.GONE);
      views.toggleIcon.setImageResource(R.drawable.show_more);
      views.toggleText.setText(this.getString(R.string.viewall));
      views.toggleText.setTextColor(-8854513);
    }
    else
    {
      views.thumbsLayout.setVisibility(View.GONE);
      views.previewView.setVisibility(View.GONE);
      views.contentLayout.setVisibility(View.VISIBLE);
      views.toggleIcon.setImageResource(R.drawable.show_little);
      views.toggleText.setText(this.getString(R.string.close_up));
      views.toggleText.setTextColor(-2219505);
    }
  }

  /**
   * Adds each content image at its natural size and counts it, so the first three also fill the
   * header thumbnails. For example, the fourth image appears only in the content block: imageCount
   * becomes 4 and no thumbnail changes. The first image also makes the thumbnail row visible,
   * which updatePreviewState later checks.
   */
  static void addImageContent(QaActivity activity, Context context, String url)
  {
    SmartImageView view = new SmartImageView(context);
    view.loadUrl(url);
    view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    activity.views.contentLayout.addView(view);
    activity.views.imageCount++;
    // The first three images are also shown as thumbnails in the header
    switch (activity.views.imageCount)
    {
      case 1:
        activity.views.firstThumb.loadUrl(url);
        activity.views.firstThumb.setVisibility(View.VISIBLE);
        activity.views.thumbsLayout.setVisibility(View.VISIBLE);
        break;
      case 2:
        activity.views.secondThumb.loadUrl(url);
        activity.views.secondThumb.setVisibility(View.VISIBLE);
        break;
      case 3:
        activity.views.thirdThumb.loadUrl(url);
        activity.views.thirdThumb.setVisibility(View.VISIBLE);
        break;
      default:
        break;
    }
  }

  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.question_answer);
    // The saved user is loaded before the reply adapter or any request is built.
    CurrentUser.getInstance().loadFromPreferences();
    View contentView = getWindow().getDecorView().findViewById(android.R.id.content);
    QaViewHolder views = new QaViewHolder(this);
    views.listView = (ListView) contentView
        .findViewById(R.id.question_answering_replies);

    LayoutInflater inflater = LayoutInflater.from(this);
    View headerView = inflater.inflate(
        R.layout.question_answering_header, null);
    // The header layout becomes the list's first item, so onScroll's item counts include it as one
    // item ahead of the replies.
    views.listView.addHeaderView(headerView);

    views.titleView = (TextView) contentView.findViewById(R.id.question_title);
    views.thumbsLayout = (RelativeLayout) contentView.findViewById(R.id.thumbs_wrapper);

    views.firstThumb = (SmartImageView) contentView
        .findViewById(R.id.thumb_1);
    views.secondThumb = (SmartImageView) contentView
        .findViewById(R.id.thumb_2);
    views.thirdThumb = (SmartImageView) contentView
        .findViewById(R.id.thumb_3);

    views.previewView = (TextView) contentView
        .findViewById(R.id.question_content);
    views.contentLayout = ((LinearLayout) contentView.findViewById(R.id.content_wrapper));
    views.nicknameView = (TextView) contentView.findViewById(R.id.user_nickname);
    views.timeView = (TextView) contentView.findViewById(R.id.post_time);
    views.toggleIcon = (ImageView) contentView.findViewById(R.id.down_arrow);
    views.toggleText = (TextView) contentView
        .findViewById(R.id.show_more);
    views.postButton = (TextView) contentView.findViewById(R.id.btn_post);
    views.replyButton = (TextView) contentView.findViewById(R.id.btn_reply);
    views.gameIntroView = (TextView) contentView.findViewById(R.id.introduceAndDown);
    views.gameIntroView.setOnClickListener(new GameDetailClickListener(this));

    views.backIcon = (ImageView) contentView.findViewById(R.id.back);
    views.backIcon.setOnClickListener(new QaCloseClickListener(this));
    // The holder is published only after every lookup, because onScroll and the listeners read
    // this.views.
    this.views = views;
    Bundle extras = getIntent().getExtras();

    ArrayList<Parcelable> data = getIntent().getParcelableArrayListExtra("infos");
    // Needs at least two entries: index 0 is cast to Game and index 1 to QuestionAnswering; a
    // shorter or missing list falls through to the id extras.
    if (data != null && data.size() >= 2) {
      this.game = (Game) data.get(0);
      this.question = (QuestionAnswering) data.get(1);
    }
    if (this.game == null || this.question == null) {
      this.questionId = extras.getInt("question_answering_id");
      this.packageName = extras.getString("package_name");
    } else {
      this.questionId = this.question.id;
      this.packageName = this.game.getPackageName();
    }
    // from only decides whether a Behavior record is made with the resolved package name.
    int from = extras.getInt("from", 0);
    if (from == 28)
      Behavior.recordBehavior(from, this.packageName);
    this.fromPage = extras.getInt("frompage", 0);

    this.repliesAdapter = new QuestionReplyAdapter(this,
        this.questionId, this.packageName, this.handler);
    // Without the parcelled objects the question must be fetched by id; QaDetailCallback receives
    // the response, and the header stays empty until then.
    if (this.game == null || this.question == null) {
      RequestParams params = new RequestParams();
      params.putParam("type", "getbyid");
      params.putParam("package_name", this.packageName);
      params.putParam("id", "" + this.questionId);
      QaDetailCallback callback = new QaDetailCallback(this);
      ApiClient.send(this, Endpoint.QA, params, callback);
    } else {
      populateViews();
    }
  }

  /**
   * Empties the adapter and recycles the holder, then drops both references so the destroyed
   * activity no longer holds its rows or views.
   */
  protected void onDestroy()
  {
    QuestionReplyAdapter adapter;
    super.onDestroy();
    adapter = this.repliesAdapter;
    if (adapter != null)
    {
      adapter.clearItems();
      adapter.notifyDataSetChanged();
      this.repliesAdapter = null;
    }
    if (this.views != null)
    {
      this.views.recycle();
      this.views = null;
    }
  }

  /**
   * Only marks that the last item is visible; the load itself waits until scrolling stops.
   * Example: first visible item 10, 5 items visible and 15 in total (header included) gives 15 >=
   * 15, so reachedEnd is set unless a page is already loading.
   */
  public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
  {
    if ((!this.views.loading) && (totalItemCount > 0) && (firstVisibleItem + visibleItemCount >= totalItemCount))
      this.views.reachedEnd = true;
  }

  public void onScrollStateChanged(AbsListView view, int scrollState)
  {
    // reachedEnd is cleared and loading set before the request so one fling triggers only one page
    // load; game must be non-null here.
    if ((scrollState == OnScrollListener.SCROLL_STATE_IDLE) && (this.views.hasMore) && (this.views.reachedEnd) && (view.getLastVisiblePosition() == view.getCount() - 1))
    {
      this.views.reachedEnd = false;
      this.views.loading = true;
      // Each load moves forward one page, e.g. from page 1 to page 2 after the first
      // bottom-of-list stop.
      this.views.pageIndex += 1;
      loadReplies(this.game.getPackageName(), this.questionId, this.views.pageIndex);
    }
  }
}
