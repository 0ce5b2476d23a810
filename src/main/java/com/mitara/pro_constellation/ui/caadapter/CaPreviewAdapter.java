/*
 * Pager adapter for a full-screen image preview. Each page is inflated from the preview layout,
 * and its URL is handed to the Glide-based image engine, which fills either the zoomable photo
 * view or the long-image view. The engine's callbacks show and hide a loading spinner. Tapping
 * either view forwards to the OnCallBackActivity callback so the host can react. The inflated page
 * itself is returned as the page key, which is why the identity check in isViewFromObject and the
 * plain removeView in destroyItem are enough.
 */
package com.mitara.pro_constellation.ui.caadapter;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.viewpager.widget.PagerAdapter;

import com.luck.picture.lib.listener.OnImageCompleteCallback;
import com.luck.picture.lib.photoview.OnViewTapListener;
import com.luck.picture.lib.photoview.PhotoView;
import com.luck.picture.lib.widget.longimage.ImageSource;
import com.luck.picture.lib.widget.longimage.ImageViewState;
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView;
import com.mitara.pro_constellation.R;
import com.mitara.pro_constellation.cautils.CaGlideEngine;

import java.util.List;

/**
 * 预览banner
 */
public class CaPreviewAdapter extends PagerAdapter {

    /**
     * Implemented by the host screen and invoked on each tap of a page whose URL was non-empty.
     */
    public interface OnCallBackActivity {
        /**
         * Return close.
         */
        void onActivityBackPressed();
    }

    /**
     * Public and read on every page build. The pager is not told when it changes, so
     * notifyDataSetChanged is needed after replacing or editing it.
     */
    public List<String> images;
    public OnCallBackActivity onBackPressed;

    public CaPreviewAdapter(List<String> images, OnCallBackActivity onBackPressed) {
        this.images = images;
        this.onBackPressed = onBackPressed;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        // A null list yields zero pages, so instantiateItem is never asked to index into it.
        return images != null ? images.size() : 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(final ViewGroup container, int position) {
        View contentView = LayoutInflater.from(container.getContext())
                .inflate(R.layout.picture_image_preview, container, false);
        final PhotoView imageView = contentView.findViewById(R.id.preview_image);
        final SubsamplingScaleImageView longImageView = contentView.findViewById(R.id.longImg);
        //视频播放按键
        final ImageView ivPlay = contentView.findViewById(R.id.iv_play);
        ivPlay.setVisibility(View.GONE);
        ProgressBar progress = contentView.findViewById(R.id.progress);
        // Shown before loading starts. With an empty URL no load callback runs, so the spinner
        // stays visible and no tap listener is attached.
        progress.setVisibility(View.VISIBLE);
        String url = images.get(position);
        if (!TextUtils.isEmpty(url)) {
            CaGlideEngine.Companion.getInstance().loadImage(container.getContext(), url,
                    imageView, longImageView, new OnImageCompleteCallback() {
                        @Override
                        public void onShowLoading() {
                            progress.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onHideLoading() {
                            progress.setVisibility(View.GONE);
                        }
                    });

            // Both views get the same handler because the image engine decides which of the two
            // actually displays the picture.
            imageView.setOnViewTapListener(new OnViewTapListener() {
                @Override
                public void onViewTap(View view, float x, float y) {
                    if (null!= onBackPressed) {
                        onBackPressed.onActivityBackPressed();
                    }
                }
            });

            longImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null!= onBackPressed) {
                        onBackPressed.onActivityBackPressed();
                    }
                }
            });
        }
        // Inserted at index 0, and the same view is returned as the page key. destroyItem casts
        // that key back to a View to remove it.
        container.addView(contentView, 0);
        return contentView;

    }

    private void displayLongPic(Bitmap bmp, SubsamplingScaleImageView longImageView) {
        longImageView.setQuickScaleEnabled(true);
        longImageView.setZoomEnabled(true);
        longImageView.setPanEnabled(true);
        longImageView.setDoubleTapZoomDuration(100);
        longImageView.setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_CENTER_CROP);
        longImageView.setDoubleTapZoomDpi(SubsamplingScaleImageView.ZOOM_FOCUS_CENTER);
        longImageView.setImage(ImageSource.cachedBitmap(bmp),
                new ImageViewState(0, new PointF(0, 0), SubsamplingScaleImageView.ORIENTATION_0));

    }

}
