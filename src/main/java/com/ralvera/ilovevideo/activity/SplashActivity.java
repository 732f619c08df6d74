/*
 * Shows a first-run guide of four pages in a ViewPager with a row of dot indicators, or jumps
 * straight to VideoList when PrefsKeys reports the guide was already seen. onCreate builds the
 * pages and dots and registers this activity as the pager's touch listener. onTouch watches
 * horizontal drags, and a leftward drag of more than 80 pixels while the last page is showing
 * stores the seen flag and opens VideoList. Back asks for exit confirmation in a dialog, and
 * onDestroy drops the view references.
 */
package com.ralvera.ilovevideo.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ralvera.ilovevideo.R;

import unnamed.PrefsKeys;

import java.util.ArrayList;

public class SplashActivity extends Activity implements View.OnTouchListener
{

    /**
     * Guide pages in display order; its size sets the dot count and the last-page index that
     * onTouch checks.
     */
    ArrayList<View> pageViews = new ArrayList<View>();
    private ViewPager pager;
    private LinearLayout dotContainer; // 点指示图
    /**
     * One indicator per page, sharing its index with pageViews.
     */
    ImageView[] dots;
    /**
     * Starts at 0 by Java default; onTouch compares it with the last page index, pageViews.size()
     * - 1.
     */
    int currentPage; // 刚开始启动程序时的也就是默认启动时的page 为 第 0个page
    /**
     * X position in pixels of the last ACTION_DOWN, the start point for measuring a drag.
     */
    private int touchStartX = 0;

    // 覆写onCreate方法
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // 去掉标题栏
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 去掉状态栏
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // 已看过引导页则直接进入视频列表
        if (PrefsKeys.isGuideSeen())
        {
            Intent intent = new Intent(SplashActivity.this, VideoList.class);
            startActivity(intent);
            // Finishing removes the splash screen, so Back from VideoList does not return to it.
            finish();
        }
        else
        {
            // The layout must be set before the findViewById calls below, or they return null.
            setContentView(R.layout.splash);

            // 将要分页显示的View装入数组中
            LayoutInflater inflater = getLayoutInflater();
            // Each page is inflated without a parent, so it is not yet attached to any view.
            View guidePage0 = inflater.inflate(R.drawable.guide_item0, null);
            View guidePage1 = inflater.inflate(R.drawable.guide_item1, null);
            View guidePage2 = inflater.inflate(R.drawable.guide_item2, null);
            View guidePage3 = inflater.inflate(R.drawable.guide_item3, null);

            // 每个页面的view数据
            pageViews.add(guidePage0);
            pageViews.add(guidePage1);
            pageViews.add(guidePage2);
            pageViews.add(guidePage3);
            // Created after all four pages are added, so its length matches pageViews.
            dots = new ImageView[pageViews.size()];
            pager = (ViewPager) findViewById(R.id.guidePages);
            pager.setAdapter(new SplashPagerAdapter(this));
            pager.setOnPageChangeListener(new SplashPageChangeListener(this));
            // 装圆点的容器
            dotContainer = (LinearLayout) findViewById(R.id.viewGroup);

            // Builds one dot per page; only index 0 starts selected, and every later dot gets an
            // 8-pixel left margin.
            for (int i = 0; i < pageViews.size(); i++)
            {
                ImageView imageView = new ImageView(this);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

                // 设置图片参数
                imageView.setLayoutParams(lp);
                // 设置图片 显示方式
                imageView.setScaleType(ImageView.ScaleType.CENTER);
                // 初始化dots
                dots[i] = imageView;
                if (i == 0)
                {

                    dots[i].setBackgroundResource(R.drawable.guide_sel);
                }
                else
                {
                    // lp was already passed to setLayoutParams, so the margin set next changes
                    // that same object before addView.
                    dots[i].setBackgroundResource(R.drawable.guide_nor);
                    // 非首个圆点左侧留出间距
                    lp.setMargins(8, 0, 0, 0);
                }

                dotContainer.addView(dots[i]); // 把圆点的view对象绑定到dotContainer
            }
            // Registered only on the first-run path; the seen-guide path never builds the pager.
            pager.setOnTouchListener(this); // 定义触摸监听，主要用来监听最后一张的触摸滑动
        }
    }

    /**
     * On the seen-guide path dotContainer, dots and pager are still null, so each cleanup step is
     * guarded.
     */
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Any exception during cleanup is caught and ignored, so teardown runs on after
        // super.onDestroy.
        try
        {
            if (dotContainer != null)
            {
                dotContainer.removeAllViews();
                dotContainer = null;
            }

            if (dots != null)
            {
                for (int i = 0; i < dots.length; i++)
                {
                    dots[i] = null;
                }
                dots = null;
            }

            if (pageViews != null)
            {
                pageViews.clear();
                pageViews = null;
            }

            if (pager != null)
            {
                pager.removeAllViews();
                pager = null;
            }

        }
        catch (Exception e)
        {

        }

    }

    // 覆写onKeyDown事件，处理回退键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        switch (keyCode)
        {
            case KeyEvent.KEYCODE_BACK:
                // Back does not leave directly; the dialog's buttons are handled by listener
                // objects that receive this activity.
                new AlertDialog.Builder(SplashActivity.this).setIcon(R.drawable.icon).setMessage(R.string.exitilovevideoinfo)
                        .setPositiveButton(R.string.ok, new SplashExitDialogListener(this)).setNegativeButton(R.string.cancel, new SplashNoOpDialogListener(this)).create().show();
                break;
        }
        return false;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event)
    {
        switch (event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                touchStartX = (int) event.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                // A leftward drag counts only past 80 pixels: down at x=400 and move to x=310
                // gives 90, which triggers on the last page, while x=330 gives 70, which does not.
                if (((touchStartX - event.getX()) > 80) && currentPage == pageViews.size() - 1)
                {
                    // 进入主界面，并将标识符填写；之后的滑动事件不再跳转
                    pager.setOnTouchListener(null);
                    // The touch listener was cleared on the line above, so later MOVE events in
                    // the same drag cannot start VideoList again.
                    PrefsKeys.setGuideSeen();
                    Intent intent = new Intent(SplashActivity.this, VideoList.class);
                    startActivity(intent);
                    finish();
                }
            case MotionEvent.ACTION_UP:
                break;
        }

        // Returning false leaves the event unconsumed, so the pager still scrolls normally.
        return false;
    }

}
