/*
 * Wraps a WebView with a thin horizontal progress bar drawn inside it. init builds the bar and
 * installs a chrome client whose progress callbacks fill, show and hide the bar, and scroll
 * callbacks move the bar so it stays at the top of the visible area. Every constructor runs init,
 * and a later setWebChromeClient call would replace the client and stop the bar updating.
 */
package com.mitara.pro_constellation.cawidget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.mitara.pro_constellation.R;

public class CaProgressWebView extends WebView {

    public ProgressBar mProgressBar;

    public CaProgressWebView(Context context) {
        super(context);
        init(context);
    }

    public CaProgressWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CaProgressWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setBackgroundResource(R.color.ca_line);
        mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        // The bar spans the full width and is 8 pixels tall, since the raw int is taken as pixels.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 8);
        mProgressBar.setLayoutParams(layoutParams);
        Drawable drawable = context.getResources().getDrawable(R.drawable.ca_progress_horizontal);
        mProgressBar.setProgressDrawable(drawable);
        addView(mProgressBar);
        setWebChromeClient(new MyWebChromeClient());
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        // Setting the bar's x and y to the new scroll offsets keeps it at the top-left of what is
        // on screen instead of scrolling away with the page.
        AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams) mProgressBar.getLayoutParams();
        lp.x = l;
        lp.y = t;
        mProgressBar.setLayoutParams(lp);
        super.onScrollChanged(l, t, oldl, oldt);
    }

    public class MyWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // 100 means loading finished, so the bar is hidden; any other value, e.g. 40 on a new
            // page, re-shows a hidden bar and fills it to 40.
            if (newProgress == 100) {
                mProgressBar.setVisibility(GONE);
            } else {
                if (mProgressBar.getVisibility() == GONE) {
                    mProgressBar.setVisibility(VISIBLE);
                }
                mProgressBar.setProgress(newProgress);
            }
            super.onProgressChanged(view, newProgress);
        }
    }
}
