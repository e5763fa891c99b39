package com.ralvadex.dm.lib;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvadex.dm.lib.domain.ImageInfo;
import com.ralvadex.dm.lib.network.ImageDownloadHelper;
import com.ralvadex.dm.lib.sys.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen photos, one a page, from the "start_index" photo on: server images ("photos"), local
 * files ("photos_files") or bitmaps ("photos_bitmaps").
 */
public class PhotoViewerActivity2 extends AppCompatActivity {

    private final List<Object> photos = new ArrayList<>();
    private TextView counter;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_viewer2);

        if (getIntent().hasExtra("photos")) {
            photos.addAll((List<ImageInfo>) getIntent().getSerializableExtra("photos"));
        }
        if (getIntent().hasExtra("photos_files")) {
            photos.addAll((List<File>) getIntent().getSerializableExtra("photos_files"));
        }
        if (getIntent().hasExtra("photos_bitmaps")) {
            List<Bitmap> bitmaps = getIntent().getParcelableArrayListExtra("photos_bitmaps");
            photos.addAll(bitmaps);
        }

        counter = (TextView) findViewById(R.id.PhotoViewer_TextCounter);
        findViewById(R.id.PhotoViewer_ButtonClose).setOnClickListener(v -> finish());

        ViewPager pager = (ViewPager) findViewById(R.id.PhotoViewer_Pager);
        pager.setAdapter(new PhotosAdapter());
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showCounter(position);
            }
        });
        int start = getIntent().getIntExtra("start_index", 0);
        pager.setCurrentItem(start, false);
        showCounter(start);
    }

    private void showCounter(int position) {
        counter.setText(getString(R.string.PhotoViewer_Counter, position + 1, photos.size()));
    }

    private class PhotosAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return photos.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView image = new ImageView(PhotoViewerActivity2.this);
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            Object photo = photos.get(position);
            if (photo instanceof ImageInfo) {
                Point size = Utils.getDisplaySize(PhotoViewerActivity2.this);
                ImageDownloadHelper.loadImage(PhotoViewerActivity2.this, image, ((ImageInfo) photo).url, size, null);
            } else if (photo instanceof File) {
                ImageDownloadHelper.loadImage(PhotoViewerActivity2.this, image, (File) photo, (com.squareup.picasso.Callback) null);
            } else {
                image.setImageBitmap((Bitmap) photo);
            }
            container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return image;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
