/*
 * Builds each reader page on demand for a pager. instantiateItem loads the page's Spread, parsing
 * its page XML once and caching it on the PageVO. It then adds the background images and one
 * InteractiveView per parsed element to a PageView, tagging each child with its Frame, and
 * PageView scales and centres those frames to the screen. destroyItem clears the interactive views
 * and returns them to the EventPool, and obtainView draws from the pool first, so views are reused
 * across pages.
 */
package com.brisanor.android.cmn.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.brisanor.android.cmn.ReaderActivity;
import com.brisanor.android.cmn.models.interactivity.AnchorVO;
import com.brisanor.android.cmn.models.interactivity.ContainerVO;
import com.brisanor.android.cmn.models.interactivity.GroupVO;
import com.brisanor.android.cmn.models.interactivity.HyperLinkVO;
import com.brisanor.android.cmn.models.interactivity.ItemVO;
import com.brisanor.android.cmn.models.interactivity.ScrollSettings;
import com.brisanor.android.cmn.models.interactivity.ShapeVO;
import com.brisanor.android.cmn.models.interactivity.TextVO;
import com.brisanor.android.cmn.models.interactivity.WebViewVO;
import com.brisanor.android.cmn.models.publication.Frame;
import com.brisanor.android.cmn.models.publication.PageFrame;
import com.brisanor.android.cmn.models.publication.PageVO;
import com.brisanor.android.cmn.models.publication.Spread;
import com.brisanor.android.cmn.parsers.PageParser;
import com.brisanor.android.cmn.parsers.ParsedElement;
import com.brisanor.android.cmn.pool.EventPool;
import com.brisanor.android.cmn.ui.interactive.AttachedDocumentView;
import com.brisanor.android.cmn.ui.interactive.AudioPlayerView;
import com.brisanor.android.cmn.ui.interactive.GalleryView;
import com.brisanor.android.cmn.ui.interactive.HyperLinkView;
import com.brisanor.android.cmn.ui.interactive.ImageSequenceView;
import com.brisanor.android.cmn.ui.interactive.InteractiveVideoPage;
import com.brisanor.android.cmn.ui.interactive.InteractiveView;
import com.brisanor.android.cmn.ui.interactive.InteractiveWebPage;
import com.brisanor.android.cmn.ui.interactive.PageLinkView;
import com.brisanor.android.cmn.ui.interactive.ScrollPageView;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;

/**
 * Pages of the reader: each page is parsed from its page XML (PageVO.label.text) into a Spread,
 * whose images and interactive items are laid out by their frames, scaled to fit the pager.
 */
public class PagesAdapter extends PagerAdapter {

    private final ReaderActivity activity;
    /**
     * Null after clear(); getCount and getDataFromPosition then treat it as empty.
     */
    private ArrayList<PageVO> pages;

    public PagesAdapter(ReaderActivity activity, ArrayList<PageVO> pages) {
        this.activity = activity;
        this.pages = pages;
    }

    /**
     * Returns null for out-of-range positions instead of throwing.
     */
    public Object getDataFromPosition(int position) {
        if (pages == null || position < 0 || position >= pages.size()) {
            return null;
        }
        return pages.get(position);
    }

    public void clear() {
        pages = null;
        // Notifying lets the pager drop its pages now that the count is 0.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return pages == null ? 0 : pages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        PageVO page = pages.get(position);
        PageView view = new PageView(activity);
        view.setTag(page);
        Spread spread = loadSpread(page);

        if (spread == null) {
            // No page XML: the page's own image fills the page.
            if (page.image != null && page.image.path != null) {
                addImage(view, page.image.path, null);
            }
        } else {
            // Set before the children are measured, so PageView scales against the spread's frame
            // rather than its own size.
            view.pageFrame = spread.frame;
            if (spread.pageFrames != null) {
                for (PageFrame image : spread.pageFrames) {
                    // Images are added first, so the interactive items added after them are drawn
                    // on top.
                    addImage(view, image.title, image.frame);
                }
            }
            for (ArrayList<ParsedElement> row : spread.rows) {
                // Null rows are skipped.
                if (row == null) {
                    continue;
                }
                for (ParsedElement element : row) {
                    InteractiveView item = obtainView(element);
                    if (item != null) {
                        // Bound before being added. The 0 by 0 layout params don't matter, because
                        // PageView.onMeasure sets every child's size from its frame tag.
                        item.bind(element, spread.frame);
                        view.addView(item, new FrameLayout.LayoutParams(0, 0));
                        // A tag that isn't a Frame makes PageView size the item to the whole page.
                        item.setTag(element.getFrameVO());
                    }
                }
            }
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        PageView view = (PageView) object;
        // Walks backwards because removing a child shifts the later ones down. Only
        // InteractiveView children are removed and pooled; the images leave along with the
        // PageView.
        for (int i = view.getChildCount() - 1; i >= 0; i--) {
            View child = view.getChildAt(i);
            if (child instanceof InteractiveView) {
                ((InteractiveView) child).clear();
                view.removeView(child);
                // Recycled only after clear and removal, so a pooled view has no parent and no old
                // content when obtainView hands it out again.
                EventPool.getInstance().recycle((InteractiveView) child);
            }
        }
        container.removeView(view);
    }

    private Spread loadSpread(PageVO page) {
        // Parses only when no Spread is cached and the XML file exists. A failed parse leaves
        // spread null, so the file is tried again the next time the page is created.
        if (page.spread == null && page.label != null && page.label.text != null && new File(page.label.text).exists()) {
            try {
                String dir = new File(page.label.text).getParent() + File.separator;
                page.spread = (Spread) new PageParser(dir).parse(new FileInputStream(page.label.text));
            } catch (Exception e) {
                page.spread = null;
            }
        }
        return page.spread;
    }

    private void addImage(PageView view, String path, Frame frame) {
        // A missing file adds nothing, so the page shows without that image instead of with an
        // empty view.
        if (path == null || !new File(path).exists()) {
            return;
        }
        ImageView image = new ImageView(activity);
        image.setScaleType(ImageView.ScaleType.FIT_XY);
        // decode returns null for an unreadable file, leaving the ImageView empty; a null frame
        // tag makes the image fill the page.
        image.setImageBitmap(decode(path));
        image.setTag(frame);
        view.addView(image, new FrameLayout.LayoutParams(0, 0));
    }

    /**
     * Decodes the whole file at full size; any failure, including a missing file, gives null. Once
     * opened, the stream is closed on every path. ThumbsAdapter uses this as well.
     */
    static Bitmap decode(String path) {
        try {
            FileInputStream in = new FileInputStream(path);
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The view class for each element type, reused from the event pool when one is free.
     */
    private InteractiveView obtainView(ParsedElement element) {
        // Order matters: the first instanceof that matches picks the class, so a type that extends
        // an earlier one in the chain gets the earlier class.
        Class<?> type;
        if (element instanceof WebViewVO) {
            type = InteractiveWebPage.class;
        } else if (element instanceof ShapeVO) {
            type = InteractiveVideoPage.class;
        } else if (element instanceof TextVO) {
            type = AudioPlayerView.class;
        } else if (element instanceof ContainerVO) {
            type = ImageSequenceView.class;
        } else if (element instanceof GroupVO) {
            type = GalleryView.class;
        } else if (element instanceof ItemVO) {
            type = PageLinkView.class;
        } else if (element instanceof AnchorVO) {
            type = AttachedDocumentView.class;
        } else if (element instanceof ScrollSettings) {
            type = ScrollPageView.class;
        } else if (element instanceof HyperLinkVO) {
            type = HyperLinkView.class;
        } else {
            return null;
        }
        // A pooled view for this class is taken first; otherwise one is created by reflection.
        InteractiveView view = EventPool.getInstance().obtain(type);
        if (view != null) {
            return view;
        }
        try {
            // Needs a public constructor taking a Context; if there is none or it throws, the
            // element is skipped.
            return (InteractiveView) type.getConstructor(Context.class).newInstance(activity);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Lays each child out at its frame (its tag), scaled so that the page frame fits the view and
     * centred; a child without a frame fills the page.
     */
    static class PageView extends FrameLayout {
        /**
         * Null when the page has no Spread; getScale then returns 1, and pageWidth and pageHeight
         * fall back to the view's own measured size.
         */
        Frame pageFrame;

        PageView(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int height = MeasureSpec.getSize(heightMeasureSpec);
            // Always takes the full size it is offered, whatever the spec mode.
            setMeasuredDimension(width, height);
            float scale = getScale(width, height);
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                Frame frame = child.getTag() instanceof Frame ? (Frame) child.getTag() : null;
                // Example: a 1080 by 1920 view and a 768 by 1024 page frame give scale
                // min(1.40625, 1.875) = 1.40625, so a 300 by 150 frame becomes 422 by 211 (rounded
                // from 421.875 and 210.9375).
                int w = frame == null ? Math.round(pageWidth() * scale) : Math.round(frame.width * scale);
                int h = frame == null ? Math.round(pageHeight() * scale) : Math.round(frame.height * scale);
                child.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
            }
        }

        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            float scale = getScale(right - left, bottom - top);
            // Centres the scaled page: with the same numbers the page is 1080 by 1440, so offsetX
            // is 0 and offsetY is (1920 - 1440) / 2 = 240.
            int offsetX = Math.round(((right - left) - pageWidth() * scale) / 2);
            int offsetY = Math.round(((bottom - top) - pageHeight() * scale) / 2);
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                Frame frame = child.getTag() instanceof Frame ? (Frame) child.getTag() : null;
                // A frame at (100, 200) lands at x = 0 + round(140.625) = 141 and y = 240 +
                // round(281.25) = 521; children without a frame start at the page's corner.
                int x = offsetX + (frame == null ? 0 : Math.round(frame.x * scale));
                int y = offsetY + (frame == null ? 0 : Math.round(frame.y * scale));
                child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
            }
        }

        private int pageWidth() {
            return pageFrame == null ? getMeasuredWidth() : pageFrame.width;
        }

        private int pageHeight() {
            return pageFrame == null ? getMeasuredHeight() : pageFrame.height;
        }

        private float getScale(int width, int height) {
            // A missing or non-positive page frame gives a scale of 1, which also avoids dividing
            // by zero.
            if (pageFrame == null || pageFrame.width <= 0 || pageFrame.height <= 0) {
                return 1f;
            }
            // The smaller ratio keeps the whole page inside the view, leaving empty bands on the
            // other axis.
            return Math.min(width / (float) pageFrame.width, height / (float) pageFrame.height);
        }
    }
}
