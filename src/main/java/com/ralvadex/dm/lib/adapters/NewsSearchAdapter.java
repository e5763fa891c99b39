/*
 * Shows a RecyclerView that mixes employee rows, news rows with or without a thumbnail, "more
 * employees" and "more news" rows, dividers and empty paging markers, all kept in one mixed list.
 * getItemViewType picks a view type from each element's class, onCreateViewHolder builds the
 * matching holder, and onBindViewHolder dispatches by holder class to a render method. Paging
 * starts in onViewAttachedToWindow: when an empty Load or Search row comes into view, the
 * OnNextLoadListener is asked for more data. The caller then feeds results back through addItems,
 * which keeps the Load marker at the end. Row clicks start other activities through the context
 * given to the constructor, carrying the item or the last stored query.
 */
package com.ralvadex.dm.lib.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvadex.dm.lib.MasterInfoActivity;
import com.ralvadex.dm.lib.NewsAndEmployeeListActivity;
import com.ralvadex.dm.lib.NewsController;
import com.ralvadex.dm.lib.R;
import com.ralvadex.dm.lib.domain.Department;
import com.ralvadex.dm.lib.domain.DividerView;
import com.ralvadex.dm.lib.domain.Employee;
import com.ralvadex.dm.lib.domain.FeedItem;
import com.ralvadex.dm.lib.domain.MoreEmployees;
import com.ralvadex.dm.lib.domain.MoreNews;
import com.ralvadex.dm.lib.network.ImageDownloadHelper;
import com.ralvadex.dm.lib.stores.user.UserStore;
import com.ralvadex.dm.lib.sys.FontCache;
import com.ralvadex.dm.lib.sys.Settings;
import com.ralvadex.dm.lib.sys.UIUtils;
import com.ralvadex.dm.lib.sys.Utils;
import com.ralvadex.dm.lib.ui.FiveStarRatingView;
import com.ralvadex.dm.lib.ui.RoundedImageViewWithProgress;

import java.util.ArrayList;
import java.util.List;

public class NewsSearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    private static final int SEARCH_MAX_COUNT = 50;
    /**
     * View type ids returned by getItemViewType and switched on in onCreateViewHolder; each
     * element class maps to exactly one id, and anything unmatched falls back to
     * VIEW_TYPE_UNKNOWN.
     */
    private static final int VIEW_TYPE_UNKNOWN = 0;
    private static final int VIEW_TYPE_EMPLOYEE = 1;
    private static final int VIEW_TYPE_NEWS_WITH_PHOTO = 2;
    private static final int VIEW_TYPE_NEWS_WITHOUT_PHOTO = 3;
    private static final int VIEW_TYPE_LOAD = 4;
    private static final int VIEW_TYPE_SEARCH = 5;
    private static final int VIEW_TYPE_MORE_EMPLOYEES = 6;
    private static final int VIEW_TYPE_MORE_NEWS = 7;
    private static final int VIEW_TYPE_EMPTY = 8;

    private Context context;
    /**
     * Mixed backing list: Employee, FeedItem, MoreEmployees, MoreNews, DividerView and the private
     * Load and Search markers; a row's class decides its view type, so positions here are adapter
     * positions.
     */
    private final List<Object> items = new ArrayList<>();
    private final OnNextLoadListener onNextLoadListener;
    /**
     * Last query passed to either addItems overload; the "more" row click handlers read it when
     * clicked, not when bound, so they always send the newest query.
     */
    private String query = null;

    /**
     * Star drawables shared by every rating row; both are copies, so tinting them does not touch
     * other users of the same resources.
     */
    private Drawable empty;
    private Drawable filled;

    /**
     * Header font applied to news titles on every bind.
     */
    private Typeface typeface;

    public NewsSearchAdapter(Context context, OnNextLoadListener onNextLoadListener) {
        this.context = context;
        this.onNextLoadListener = onNextLoadListener;

        typeface = FontCache.get("gfc_header.ttf", context);

        //stars init
        {
            // newDrawable().mutate() gives this adapter its own drawable state, so the white
            // SRC_IN filter below recolors only these copies; SRC_IN keeps the star's shape and
            // fills it with white.
            empty = ContextCompat.getDrawable(context, R.drawable.star_drawable).getConstantState().newDrawable().mutate();
            empty.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);

            filled = ContextCompat.getDrawable(context, R.drawable.star_drawable_filled).getConstantState().newDrawable().mutate();
            filled.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

// * ========================================================================================================================================================
// * VIEW HOLDERS
// * ========================================================================================================================================================

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        switch (viewType) {
            case VIEW_TYPE_EMPLOYEE:
                return new EmployeeViewHolder(inflater.inflate(R.layout.item_employee_list_search, parent, false));

            case VIEW_TYPE_NEWS_WITH_PHOTO:
                return new NewsWithPhotoViewHolder(inflater.inflate(R.layout.item_news_withphoto, parent, false));

            case VIEW_TYPE_NEWS_WITHOUT_PHOTO:
                return new NewsWithoutPhotoViewHolder(inflater.inflate(R.layout.item_news_withoutphoto, parent, false));

            // Load and Search rows are bare Views with no content; they exist only so that their
            // attachment to the window can trigger paging.
            case VIEW_TYPE_LOAD:
                return new LoadeViewHolder(new View(parent.getContext()));

            case VIEW_TYPE_SEARCH:
                return new SearchViewHolder(new View(parent.getContext()));

            case VIEW_TYPE_MORE_EMPLOYEES:
                return new LoadMoreEmployeesViewHolder(inflater.inflate(R.layout.item_need_more, parent, false));

            case VIEW_TYPE_MORE_NEWS:
                return new LoadMoreNewsViewHolder(inflater.inflate(R.layout.item_need_more, parent, false));
            case VIEW_TYPE_EMPTY:
                return new DividerViewHolder(inflater.inflate(R.layout.item_empty_view, parent, false));
            default:
                // Unknown elements get an empty View, so an unexpected class shows as a blank row.
                return new UnknownViewHolder(new View(parent.getContext()));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Dispatches by holder class; the cast of items.get(position) holds because
        // getItemViewType and onCreateViewHolder pair each element class with one holder class.
        // Load, Search and Unknown holders have nothing to bind.
        if (holder instanceof EmployeeViewHolder) {
            renderEmployee((Employee) items.get(position), (EmployeeViewHolder)holder);
        }

        if (holder instanceof NewsWithPhotoViewHolder) {
            renderNews((FeedItem) items.get(position), (NewsWithPhotoViewHolder)holder);
        }

        if (holder instanceof NewsWithoutPhotoViewHolder) {
            renderNews((FeedItem) items.get(position), (NewsWithoutPhotoViewHolder)holder);
        }

        if (holder instanceof LoadMoreEmployeesViewHolder) {
            renderMoreEmployees((MoreEmployees) items.get(position), (LoadMoreEmployeesViewHolder)holder);
        }

        if (holder instanceof LoadMoreNewsViewHolder) {
            renderMoreNews((MoreNews) items.get(position), (LoadMoreNewsViewHolder)holder);
        }

        if (holder instanceof DividerViewHolder) {
            renderDividerView((DividerView)items.get(position), (DividerViewHolder)holder);
        }
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        // The Load marker is kept last, so items.size() - 1 is its position; scrolling it into
        // view asks the listener for the next page.
        if (holder instanceof LoadeViewHolder) {
            onNextLoadListener.onNext(items.size() - 1);
        }

        if (holder instanceof SearchViewHolder) {
            // Assumes the Search marker is the last element; the query and token stored in it are
            // handed to the listener.
            Search search = (Search) items.get(items.size() - 1);
            onNextLoadListener.onNext(search.query, search.token);
        }
    }

    @Override
    public int getItemViewType(int position) {
        Object obj = items.get(position);

        // A FeedItem with no thumbnail gets the text-only layout; renderNews for the photo layout
        // relies on this, since it reads thumbnail without a null check.
        if (obj instanceof FeedItem) {
            if (((FeedItem)obj).thumbnail == null) {
                return VIEW_TYPE_NEWS_WITHOUT_PHOTO;
            } else {
                return VIEW_TYPE_NEWS_WITH_PHOTO;
            }
        }

        if (obj instanceof Employee) {
            return VIEW_TYPE_EMPLOYEE;
        }

        if (obj instanceof Load) {
            return VIEW_TYPE_LOAD;
        }

        if (obj instanceof Search) {
            return VIEW_TYPE_SEARCH;
        }

        if (obj instanceof MoreEmployees) {
            return VIEW_TYPE_MORE_EMPLOYEES;
        }

        if (obj instanceof MoreNews) {
            return VIEW_TYPE_MORE_NEWS;
        }

        if (obj instanceof DividerView) {
            return VIEW_TYPE_EMPTY;
        }

        return VIEW_TYPE_UNKNOWN;
    }

    /**
     * Appends a page just before the trailing Load sentinel, which is created the first time a
     * non-empty page arrives. If the list is empty and itemList is empty, no sentinel is added
     * and nothing is inserted.
     */
    public void addItems(List<Object> itemList, String query, boolean clearCurrentItems) {
        this.query = query;

        // Clearing here empties the list before the sentinel check below, so a cleared list gets a
        // new Load marker when the page is non-empty.
        if (clearCurrentItems) {
            items.clear();
        }

        boolean sentinelAdded = false;
        if (items.isEmpty() && !itemList.isEmpty()) {
            items.add(new Load());
            sentinelAdded = true;
        }

        // Insertion index is the last element's slot, which is the Load marker. Example: [A, B,
        // Load] gives count 2, so [C, D] lands as [A, B, C, D, Load]. On a first page [A, B], Load
        // is added first, count is 0, and the result is [A, B, Load].
        int count = Math.max(items.size() - 1, 0);

        items.addAll(count, itemList);

        // After a clear the old rows are gone, so only a full refresh is correct; otherwise the
        // inserted range covers the page plus a new marker. The first page example notifies (0,
        // 3).
        if (clearCurrentItems) {
            notifyDataSetChanged();
        } else {
            notifyItemRangeInserted(count, itemList.size() + (sentinelAdded ? 1 : 0));
        }
    }

    /**
     * Replaces or extends the list with employees followed by news and adds no Load marker, so
     * this path never triggers Load paging; the token argument is not stored.
     */
    public void addItems(List<Object> employeeList, List<FeedItem> newsList, String query, String token, boolean clearCurrentItems) {
        this.query = query;

        if (clearCurrentItems) {
            items.clear();
        }

        // Employees always come before news in the result.
        items.addAll(employeeList);
        items.addAll(newsList);

        notifyDataSetChanged();
    }


// * ========================================================================================================================================================
// * RENDER
// * ========================================================================================================================================================

    private void renderEmployee(Employee employee, EmployeeViewHolder holder) {
        Context context = holder.itemView.getContext();

        // Holders are recycled, so shape and border are reset on every bind, not just when the
        // holder is created.
        holder.imgPhoto.getMainImageView().setOval(false);
        holder.imgPhoto.getMainImageView().setBorderWidth(0);
        holder.imgPhoto.getMainImageView().setBorderColor(ContextCompat.getColor(context, R.color.app_pure_grey));

        // When getPhoto() is null or has no url the empty avatar is shown.
        if (employee.getPhoto() != null) {
            if (employee.getPhoto().url != null) {
                // The target size is Settings.IMAGE_SIZE_MASTER converted from dp to pixels for
                // this display.
                ImageDownloadHelper.loadImage(context, holder.imgPhoto.getMainImageView(), employee.photo.url, Utils.convertDipToPx(context, Settings.IMAGE_SIZE_MASTER));
            } else {
                holder.imgPhoto.getMainImageView().setImageResource(R.drawable.icon_empty_avatar);
            }
        } else {
            holder.imgPhoto.getMainImageView().setImageResource(R.drawable.icon_empty_avatar);
        }

        // A check icon is shown if the employee is a favorite in either the serviceman or the
        // salesman list of the user store; the GONE branch is needed because a recycled row may
        // still show a previous employee's icon.
        if (UserStore.getInstance().isFavoriteServiceman(employee.getId()) || UserStore.getInstance().isFavoriteSalesman(employee.getId())) {
            holder.imgFavorite.setImageResource(UIUtils.getCheckIconForCurrentTheme(context));
            holder.imgFavorite.setVisibility(View.VISIBLE);
        } else {
            holder.imgFavorite.setVisibility(View.GONE);
        }

        // Employees in the OTHERS department get no rating; every other department shows it.
        if (employee.departmentType == Department.DepartmentType.OTHERS) {
            holder.viewRating.setVisibility(View.GONE);
        } else {
            holder.viewRating.setVisibility(View.VISIBLE);
        }

        // A missing rating is drawn as 5 stars rather than left empty.
        if (employee.getRating() == null) {
            holder.viewRating.setRating(5, empty, filled);
        } else {
            holder.viewRating.setRating(employee.getRating(), empty, filled);
        }


        holder.txtName.setText(employee.name);
        holder.txtPosition.setText(employee.title);

        // The click opens the employee details with the dealer id and the employee itself;
        // getDealerBase() is read only at click time.
        holder.itemView.setOnClickListener(view -> {
            Intent intent = new Intent(this.context, MasterInfoActivity.class);
            intent.putExtra("dealer_id", employee.getDealerBase().getId());
            intent.putExtra("employee", employee);
            this.context.startActivity(intent);
        });
    }

    private void renderNews(FeedItem feedItem, NewsWithPhotoViewHolder holder) {
        Context context = holder.itemView.getContext();
        holder.title.setTypeface(typeface);

        // Row height is the screen width minus both side margins, divided by the thumbnail's
        // aspect ratio and truncated to int. Example: width 1080 px, margin 16 px, ratio 1.5 gives
        // (1080 - 32) / 1.5 = 698. Setting it before the download lets the row take its final
        // height straight away.
        holder.image.getLayoutParams().height = (int)((Utils.getDisplaySize(context).x - 2 * context.getResources().getDimensionPixelOffset(R.dimen.default_element_margin))
                / feedItem.thumbnail.acpectRation);
        ImageDownloadHelper.loadFullWidthImageWithPlaceholder(context, holder.image, feedItem.thumbnail.url, feedItem.thumbnail.acpectRation);

        // TextUtils.isEmpty also covers a null title; both branches set visibility because the
        // holder may be recycled.
        if (TextUtils.isEmpty(feedItem.title)) {
            holder.title.setVisibility(View.GONE);
        } else {
            holder.title.setText(Utils.fromHtml(feedItem.title));
            holder.title.setVisibility(View.VISIBLE);
        }

        holder.date.setText(UIUtils.formatRegularDateLong(feedItem.date));
        // "<img.+?>" is non-greedy, so each img tag is removed on its own before the HTML is
        // converted: "a<img src=x>b<img src=y>c" becomes "abc".
        holder.content.setText(Utils.fromHtml(feedItem.content.replaceAll("<img.+?>","")));

        // Opens the detail screen with the whole FeedItem as an extra, using the context given to
        // the adapter.
        holder.itemView.setOnClickListener(view -> {
            Intent intent = new Intent(this.context, NewsAndEmployeeListActivity.class);
            intent.putExtra("EXTRA_FEED_ITEM", feedItem);
            this.context.startActivity(intent);
        });
    }

    private void renderNews(FeedItem feedItem, NewsWithoutPhotoViewHolder holder) {
        holder.title.setTypeface(typeface);

        if (TextUtils.isEmpty(feedItem.title)) {
            holder.title.setVisibility(View.GONE);
        } else {
            holder.title.setText(Utils.fromHtml(feedItem.title));
            holder.title.setVisibility(View.VISIBLE);
        }

        holder.content.setText(Utils.fromHtml(feedItem.content.replaceAll("<img.+?>","")));
        holder.date.setText(UIUtils.formatRegularDateLong(feedItem.date));

        holder.itemView.setOnClickListener(view -> {
            // Same detail screen as the photo layout, started from the adapter's context.
            Intent intent = new Intent(context, NewsAndEmployeeListActivity.class);
            intent.putExtra("EXTRA_FEED_ITEM", feedItem);
            context.startActivity(intent);
        });
    }

    private void renderMoreEmployees(MoreEmployees obj, LoadMoreEmployeesViewHolder holder) {
        // Only a NewsController context can open the full list; any other context makes the click
        // do nothing.
        holder.itemView.setOnClickListener(view -> {
            if (context instanceof NewsController) {
                Intent intent = new Intent(context, NewsAndEmployeeListActivity.class);
                // EXTRA_TYPE 2 asks for the employee list; renderMoreNews sends 1 for news. Both
                // pass the current query.
                intent.putExtra("EXTRA_TYPE", 2);
                intent.putExtra("EXTRA_QUERY", query);
                context.startActivity(intent);
            }
        });
    }

    private void renderMoreNews(MoreNews obj, LoadMoreNewsViewHolder holder) {
        holder.itemView.setOnClickListener(view -> {
            if (context instanceof NewsController) {
                Intent intent = new Intent(context, NewsAndEmployeeListActivity.class);
                intent.putExtra("EXTRA_TYPE", 1);
                intent.putExtra("EXTRA_QUERY", query);
                context.startActivity(intent);
            }
        });
    }

    private void renderDividerView(DividerView dividerView, DividerViewHolder holder) {
    }

// * ========================================================================================================================================================
// * VIEW HOLDER
// * ========================================================================================================================================================

    private class EmployeeViewHolder extends RecyclerView.ViewHolder {
        /**
         * Child views are looked up once here and reused on every bind of this holder.
         */
        final TextView txtName;
        final TextView txtPosition;
        final RoundedImageViewWithProgress imgPhoto;
        final ImageView imgFavorite;
        final FiveStarRatingView viewRating;

        EmployeeViewHolder(View itemView) {
            super(itemView);
            txtName = (TextView) itemView.findViewById(R.id.ItemEmployee_Name);
            txtPosition = (TextView) itemView.findViewById(R.id.ItemEmployee_JobTitle);
            imgPhoto = (RoundedImageViewWithProgress) itemView.findViewById(R.id.ItemEmployee_Photo);
            imgFavorite = (ImageView) itemView.findViewById(R.id.ItemEmployee_Favorite);
            viewRating = (FiveStarRatingView) itemView.findViewById(R.id.ItemEmployeeRating);
        }
    }

    private class NewsWithPhotoViewHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final ImageView image;
        final TextView date;
        final TextView content;

        NewsWithPhotoViewHolder(View itemView) {
            super(itemView);

            title = (TextView) itemView.findViewById(R.id.ItemNews_Title);
            image = (ImageView) itemView.findViewById(R.id.ItemNews_Icon);
            date = (TextView) itemView.findViewById(R.id.ItemNews_Date);
            content = (TextView) itemView.findViewById(R.id.ItemNews_Content);
        }
    }

    private class NewsWithoutPhotoViewHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView content;
        final TextView date;

        NewsWithoutPhotoViewHolder(View itemView) {
            super(itemView);

            title = (TextView) itemView.findViewById(R.id.ItemNews_Title);
            content = (TextView) itemView.findViewById(R.id.ItemNews_Content);
            date = (TextView) itemView.findViewById(R.id.ItemNews_Date);
        }
    }

    private class LoadMoreEmployeesViewHolder extends RecyclerView.ViewHolder {
        LoadMoreEmployeesViewHolder(View itemView) {
            super(itemView);
        }
    }

    private class LoadMoreNewsViewHolder extends RecyclerView.ViewHolder {
        LoadMoreNewsViewHolder(View itemView) {
            super(itemView);
        }
    }

    private class DividerViewHolder extends RecyclerView.ViewHolder {
        DividerViewHolder(View itemView) {
            super(itemView);
        }
    }

    private class LoadeViewHolder extends RecyclerView.ViewHolder {
        LoadeViewHolder(View itemView) {
            super(itemView);
        }
    }

    private class SearchViewHolder extends RecyclerView.ViewHolder {
        SearchViewHolder(View itemView) {
            super(itemView);
        }
    }

    private class UnknownViewHolder extends RecyclerView.ViewHolder {
        UnknownViewHolder(View itemView) {
            super(itemView);
        }
    }

// * ========================================================================================================================================================
// * CONTRACTS
// * ========================================================================================================================================================

    public interface OnNextLoadListener {
        /**
         * Called by onViewAttachedToWindow: the int form gets the Load marker's position, and the
         * other form gets a Search marker's query and page token.
         */
        void onNext(int position);
        void onNext(String query, String nextPageToken);
    }

// * ========================================================================================================================================================
// * OTHER
// * ========================================================================================================================================================

    private static class Load {

        /**
         * Marker with no state; only its class matters, and getItemViewType maps it to
         * VIEW_TYPE_LOAD.
         */
        Load() {
        }

    }

    private static class Search {
        /**
         * Query and page token that onViewAttachedToWindow passes to the listener when this marker
         * comes into view.
         */
        String query;
        String token;

        Search(String query, String token) {
            this.query = query;
            this.token = token;
        }
    }

}
