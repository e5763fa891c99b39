/*
 * Feeds a sticky-header news list in which each row is a NewsItemViewModel wrapping one feed item.
 * Rows are grouped under date headers by the day of year of their date. The adapter hands row and
 * header drawing to each view model, which calls back into a NewsViewCreator, or its Kia variant
 * when KMR is set, to inflate or reuse a layout through a view holder. Showing a row near the end
 * of the list calls newsListFragment.updateNews() once per list size, so more items can be
 * appended to the shared items list. Photo and no-photo rows report different view types, so a
 * recycled view always matches its holder class.
 */
package com.ralvadex.dm.lib.adapters;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Typeface;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvadex.dm.lib.R;
import com.ralvadex.dm.lib.domain.FeedItem;
import com.ralvadex.dm.lib.domain.ImageInfo;
import com.ralvadex.dm.lib.domain.news.NewsFeedItem;
import com.ralvadex.dm.lib.domain.news.SpecialFeedItem;
import com.ralvadex.dm.lib.fragments.NewsListFragment;
import com.ralvadex.dm.lib.network.ImageDownloadHelper;
import com.ralvadex.dm.lib.sys.FontCache;
import com.ralvadex.dm.lib.sys.UIUtils;
import com.ralvadex.dm.lib.sys.Utils;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

import static com.ralvadex.dm.lib.sys.Settings.KMR;
import static com.ralvadex.dm.lib.sys.Settings.MOTORCAR;
import static com.ralvadex.dm.lib.sys.Settings.NEWS_LIST_ITEM_RATIO;

public class NewsAdapter extends BaseAdapter implements StickyListHeadersAdapter {
    /**
     * View type codes returned by getTypeCode; the list framework requires them to lie in
     * 0..TYPE_MAX_COUNT-1.
     */
    private static final int WITHOUT_PHOTO = 1;
    private static final int WITH_PHOTO = 0;
    Typeface main;
    /**
     * Full-width image size for NEWS_LIST_ITEM_RATIO; only KiaNewsViewCreator reads it, for its
     * image box height and download size.
     */
    Point size;
    protected Context context;
    protected NewsListFragment newsListFragment;
    protected List<NewsItemViewModel> items;
    /**
     * List size at the moment of the last load request, compared in loadNewsIfNeeded.
     */
    private int handledItemsCount = 0;
    private static final int TYPE_MAX_COUNT = 2;
    private NewsViewCreator viewCreator;
    private LayoutInflater inflater;

    public NewsAdapter(Context context, NewsListFragment newsListFragment, List<NewsItemViewModel> items) {
        this.context = context;
        this.newsListFragment = newsListFragment;
        this.items = items;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        main = FontCache.get("gfc_header.ttf", context);
        size = Utils.getImageSizeByFullWidth(context, NEWS_LIST_ITEM_RATIO);
        // Chosen once per adapter, so all rows of one list are built by the same creator and its
        // holder casts stay consistent.
        viewCreator = KMR ? new KiaNewsViewCreator() : new NewsViewCreator();
    }

    @Override
    public int getItemViewType(int position) {
        // Returns -1 for a position outside items; the list framework treats that value as a view
        // type it does not recycle.
        return getItem(position) != null ? getItem(position).getTypeCode(): -1;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public NewsItemViewModel getItem(int position) {
        // Bounds-checked, so callers get null instead of an exception for a position outside the
        // list.
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so ids shift when items are inserted ahead of a row.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NewsItemViewModel item = getItem(position);
        // Checked on every bind, so the fetch starts while the user is still a few rows short of
        // the end.
        loadNewsIfNeeded(position);
        return getItem(position) != null ? item.getView(convertView, parent, viewCreator) : null;
    }

    @Override
    public int getViewTypeCount() {
        return TYPE_MAX_COUNT;
    }

    @Override
    public boolean isEnabled(int position) {
        return true;
    }

    public List<NewsItemViewModel> getItems() {
        return items;
    }

    public void loadNewsIfNeeded(int position) {
        // Loads when the row is within three of the end, e.g. position 17 of 20 items. The
        // handledItemsCount guard stops a second request for the same tail: after a request at
        // size 20, nothing more is asked until a row near the end is shown again, which needs
        // the list size to have changed.
        if (position + 3 >= items.size() && items.size() != handledItemsCount) {
            // Recorded before the request, so if the request fails and the list does not grow, no
            // retry is made at this size.
            handledItemsCount = items.size();
            newsListFragment.updateNews();
        }
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        // Header views come from the view model at the position, which draws the date through the
        // same creator as its row.
        return getItem(position) != null ? getItem(position).getGroupView(convertView, parent, viewCreator) : null;
    }

    @Override
    public long getHeaderId(int position) {
        // Adjacent rows share a header when their ids match; -1 is returned for an out-of-range
        // position.
        return getItem(position) != null ? getItem(position).getGroupId(): -1;
    }

    /**
     * Inflates news row layouts on first use and rebinds recycled ones; the holder is stored as
     * the view's tag so later binds skip findViewById.
     */
    private class NewsViewCreator {
        View getNoPhotoView(View convertView, ViewGroup parent, String title, Spanned content, Date date) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_news_withoutphoto, parent, false);
                NoPhotoViewHolder holder = new NoPhotoViewHolder(convertView);

                // The typeface is set only when the view is first created, because the holder and
                // view are reused after that; it is skipped when MOTORCAR is set.
                if (!MOTORCAR) {
                    holder.title.setTypeface(main);
                }

                convertView.setTag(holder);
            }

            NoPhotoViewHolder holder = (NoPhotoViewHolder) convertView.getTag();

            // A null or empty title hides the title view; the other branch sets VISIBLE again
            // because a recycled view may have been hidden by an earlier row.
            if (TextUtils.isEmpty(title)) {
                holder.title.setVisibility(View.GONE);
            } else {
                holder.title.setText(Utils.fromHtml(title));
                holder.title.setVisibility(View.VISIBLE);
            }

            holder.content.setText(content);
            holder.date.setText(UIUtils.formatRegularDateLong(date));

            return convertView;
        }

        View getPhotoView(View convertView, ViewGroup parent, ImageInfo image, String title, Date date, Spanned content) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_news_withphoto, parent, false);
                PhotoViewHolder holder = new PhotoViewHolder(convertView);

                if (!MOTORCAR) {
                    holder.title.setTypeface(main);
                }

                convertView.setTag(holder);
            }

            PhotoViewHolder holder = (PhotoViewHolder) convertView.getTag();

            Point p = Utils.getDisplaySize(context);
            int displayWidth = p.x;

            final int padding2 = 2*context.getResources().getDimensionPixelOffset(R.dimen.default_element_margin);
            final double aspectRatio = image.acpectRation;

            // Height is the display width minus the margin on both sides, divided by the aspect
            // ratio: a 1080 px display, a 16 px margin (32 px in total) and ratio 1.5 give
            // (1080-32)/1.5 = 698 px after the cast.
            int height = (int)((displayWidth-padding2)/aspectRatio);
            // Set before the download starts, so the row takes its final height before the image
            // arrives.
            holder.image.getLayoutParams().height = height;

            ImageDownloadHelper.loadFullWidthImageWithPlaceholder(context, holder.image, image.url, aspectRatio);

            if (TextUtils.isEmpty(title)) {
                holder.title.setVisibility(View.GONE);
            } else {
                holder.title.setText(Utils.fromHtml(title));
                holder.title.setVisibility(View.VISIBLE);
            }

            holder.date.setText(UIUtils.formatRegularDateLong(date));
            holder.content.setText(content);

            return convertView;
        }

        View getDateView(View convertView, ViewGroup parent, String text) {
            if(convertView == null) {
                convertView = inflater.inflate(R.layout.item_news_header_list, parent, false);
            }
            // The root of item_news_header_list is cast straight to TextView, so that layout must
            // consist of a single TextView.
            TextView textView = (TextView) convertView;
            textView.setText(text);
            return convertView;
        }
    }

    /**
     * Wraps one feed item and decides how it is drawn; subclasses supply the date, the photo check
     * and the row view.
     */
    public static abstract class NewsItemViewModel {
        protected FeedItem feedItem;
        protected int groupId;


        public NewsItemViewModel(FeedItem feedItem) {
            // Assigned first, because the subclasses' getDate, called just below from this
            // constructor, reads feedItem.
            this.feedItem = feedItem;

            Calendar calendar = Calendar.getInstance();
            calendar.setTime(getDate());
            // The header id is the day of year alone, so items on the same day number in different
            // years fall under one header.
            this.groupId = calendar.get(Calendar.DAY_OF_YEAR);
        }

        public long getGroupId() {
            return groupId;
        }

        public View getGroupView(View convertView, ViewGroup parent, NewsViewCreator creator) {
            return creator.getDateView(convertView, parent, UIUtils.formatRegularDateLong(getDate()));
        }

        abstract boolean hasPhoto();

        abstract View getView(View convertView, ViewGroup parent, NewsViewCreator newsViewCreator);

        public int getTypeCode() {
            // hasPhoto alone selects the view type, and that type picks the layout that recycled
            // views must match.
            return !hasPhoto() ? WITHOUT_PHOTO : WITH_PHOTO;
        }

        abstract Date getDate();

        public FeedItem getFeedItem() {
            return feedItem;
        }

        public boolean isNewsPreview() {
            return feedItem instanceof NewsFeedItem;
        }

        public boolean isSpecial(){
            return feedItem instanceof SpecialFeedItem;
        }
    }

    public static class SpecialViewModel extends  NewsItemViewModel {
        private Spanned spannedString;

        public SpecialViewModel(SpecialFeedItem item) {
            super(item);
            // Inline img tags are removed before HTML parsing so the preview text shows no images;
            // the lazy .+? ends each match at the first closing bracket.
            spannedString = Utils.fromHtml(item.content.replaceAll("<img.+?>",""));
        }

        @Override
        public View getView(View convertView, ViewGroup parent, NewsViewCreator newsViewCreator) {
            // An empty string stands for a hidden title; getPhotoView treats it the same as a
            // missing title and hides the view.
            String title = !feedItem.isTitleVisibleInFeed ? "" : feedItem.title;
            if (getTypeCode() == WITH_PHOTO) {
                return newsViewCreator.getPhotoView(convertView, parent, feedItem.thumbnail, title, getDate(), spannedString);
            } else {
                return newsViewCreator.getNoPhotoView(convertView, parent, feedItem.title, spannedString, getDate());
            }
        }

        public Date getDate() {
            return feedItem.date;
        }

        @Override
        boolean hasPhoto() {
            return feedItem.thumbnail != null;
        }

    }

    public static class NewsPreviewViewModel extends NewsItemViewModel {
        private final Spanned spannedContent;

        public NewsPreviewViewModel(NewsFeedItem newsFeedItem) {
            super(newsFeedItem);
            spannedContent = Utils.fromHtml(newsFeedItem.content.replaceAll("<img.+?>",""));
        }

        @Override
        boolean hasPhoto() {
            return feedItem.thumbnail != null;
        }

        @Override
        public View getView(View convertView, ViewGroup parent, NewsViewCreator newsViewCreator) {
             // Here a hidden title is passed as null, which TextUtils.isEmpty treats like the
             // empty string used in SpecialViewModel.
             String title =  !feedItem.isTitleVisibleInFeed ? null : feedItem.title;
             if (getTypeCode() == WITH_PHOTO && feedItem.thumbnail != null) {
                return newsViewCreator.getPhotoView(convertView, parent, feedItem.thumbnail, title, getDate()
                        , spannedContent);
            } else {
                return newsViewCreator.getNoPhotoView(convertView, parent, feedItem.title, spannedContent, getDate());
            }
        }

        public Date getDate() {
            return feedItem.date;
        }

    }

    private static class PhotoViewHolder {
        TextView title;
        ImageView image;
        TextView date;
        TextView content;

        PhotoViewHolder(View view) {
            title = (TextView) view.findViewById(R.id.ItemNews_Title);
            image = (ImageView) view.findViewById(R.id.ItemNews_Icon);
            date = (TextView) view.findViewById(R.id.ItemNews_Date);
            content = (TextView) view.findViewById(R.id.ItemNews_Content);
        }
    }

    private static class NoPhotoViewHolder {
        TextView title;
        TextView content;
        TextView date;

        NoPhotoViewHolder(View view) {
            title = (TextView) view.findViewById(R.id.ItemNews_Title);
            content = (TextView) view.findViewById(R.id.ItemNews_Content);
            date = (TextView) view.findViewById(R.id.ItemNews_Date);
        }
    }
    /**
     * Adds the image container; its own content field, looked up from the same id, hides the
     * inherited field of that name.
     */
    private static class KiaPhotoViewHolder extends PhotoViewHolder{
        private final View imageLayout;
        private final TextView content;

        KiaPhotoViewHolder(View view) {
            super(view);
            imageLayout = view.findViewById(R.id.ItemNews_ImageLayout);
            content = (TextView) view.findViewById(R.id.ItemNews_Content);
        }
    }

    /**
     * Overrides only photo rows, so no-photo rows and date headers still come from
     * NewsViewCreator. This version gives the image box a fixed height and downloads the image at
     * size. It sets the title as plain text rather than parsed HTML and shows no date.
     */
    private class KiaNewsViewCreator extends NewsViewCreator {
        @Override
        View getPhotoView(View convertView, ViewGroup parent, ImageInfo image, String title, Date date, Spanned content) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.kia_item_news_withphoto, parent, false);
                KiaPhotoViewHolder holder = new KiaPhotoViewHolder(convertView);

                // The box height comes from size.y and is set once at inflation, because it is the
                // same for every row.
                holder.imageLayout.getLayoutParams().height = size.y;

                holder.title.setTypeface(main);

                convertView.setTag(holder);
            }

            // The cast holds because every recycled view of the photo type in this adapter was
            // built by this method.
            KiaPhotoViewHolder holder = (KiaPhotoViewHolder) convertView.getTag();
            ImageDownloadHelper.loadImage(context, holder.image, image.url, size);

            if(TextUtils.isEmpty(title)) {
                holder.title.setVisibility(View.GONE);
            } else {
                holder.title.setText(title);
                holder.title.setVisibility(View.VISIBLE);
            }

            holder.content.setText(content);

            return convertView;
        }
    }
}
