/*
 * Shows a full-screen, swipeable preview of the images passed in the intent extras. It starts at a
 * given index and keeps an "n/total" counter in step with the visible page. initView must run
 * before initData and initListener, because those use the views it finds and the list and index it
 * reads. An empty or missing image list makes the activity finish.
 */
package com.mitara.pro_constellation.ui.caactivity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.luck.picture.lib.widget.PreviewViewPager;
import com.pets.progect.base.BaseActivity;
import com.mitara.pro_constellation.R;
import com.mitara.pro_constellation.cabase.BasePre;
import com.mitara.pro_constellation.ui.caadapter.CaPreviewAdapter;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("SetTextI18n")
public class CaPreviewActivity extends BaseActivity<BasePre> implements CaPreviewAdapter.OnCallBackActivity {

    public PreviewViewPager viewPager;
    public TextView tv_number;
    public List<String> images = new ArrayList<>();
    public CaPreviewAdapter mAdapter;
    public int position;

    private void initViewPageAdapterData() {
        // The counter is 1-based. For example, position 0 with 3 images shows "1/3".
        tv_number.setText(position + 1 + "/" + images.size());
        mAdapter = new CaPreviewAdapter(images, this);
        viewPager.setAdapter(mAdapter);
        // The jump comes after setAdapter so the pager already has pages to move to.
        viewPager.setCurrentItem(position);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_ca_pic_preview;
    }

    @Override
    public void initData() {
        initViewPageAdapterData();
    }

    @Override
    public void initListener() {
        findViewById(R.id.iv_black).setOnClickListener(v -> finish());
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // This parameter hides the field of the same name, so the field keeps the starting
                // index while only the label changes.
                tv_number.setText(position + 1 + "/" + images.size());
            }
        });
    }

    @Override
    public void initView() {
        viewPager = (PreviewViewPager) findViewById(R.id.preview_pager);
        tv_number = (TextView) findViewById(R.id.tv_number);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // getStringArrayList returns null when the key is absent, which the check below
            // covers.
            images = extras.getStringArrayList("images");
            position = extras.getInt("position", 0);
        }
        if (images == null || images.size() == 0) {
            // finish() only asks for the activity to close, and this method then returns normally.
            finish();
        }
    }

    @Override
    public void onRetryBtnClick() {

    }

    @Override
    public boolean useLoadSir() {
        return false;
    }

    @Override
    public void setTitle() {
        // This override switches the window to full screen and sets no title.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    public BasePre createPresenter() {
        return null;
    }

    @Override
    public void onActivityBackPressed() {
        finish();
    }
}
