/*
 * Shows a list of Employee entries as rows with a photo, name, job title, a favourite star and a
 * five-star rating. Every getView call inflates a fresh row, so each view starts from its layout
 * defaults and only the parts set here change. Favourite state is read from the UserStore
 * singleton each time a row is bound.
 */
package com.ralvadex.dm.lib.adapters;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvadex.dm.lib.R;
import com.ralvadex.dm.lib.domain.Employee;
import com.ralvadex.dm.lib.network.ImageDownloadHelper;
import com.ralvadex.dm.lib.stores.user.UserStore;
import com.ralvadex.dm.lib.sys.Settings;
import com.ralvadex.dm.lib.sys.Utils;
import com.ralvadex.dm.lib.ui.FiveStarRatingView;
import com.ralvadex.dm.lib.ui.ImageViewWithOverlay;

import java.util.List;

public class ServiceMastersAdapter extends BaseListAdapter<Employee> {

    /**
     * Assigns the context and list fields directly in addition to passing them to the base
     * constructor.
     */
    public ServiceMastersAdapter(Context context, List<Employee> masters) {
        super(context, masters);
        this.context = context;
        this.objects = masters;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return (objects != null) ? objects.size() : 0;
    }

    @Override
    public Employee getItem(final int position) {
        return objects.get(position);
    }

    @Override
    public long getItemId(final int position) {
        return position;
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        // Получаем данные для позиции
        Employee master = getItem(position);

        // Формируем view
        View masterView = LayoutInflater.from(context).inflate(R.layout.item_service_master_list, parent, false);

        // Фотка
        if (master.photo != null && master.photo.url != null) {
            // The photo is only requested when a URL exists; otherwise the view keeps its layout
            // default. The requested size is IMAGE_SIZE_MASTER converted from dp to pixels.
            ImageViewWithOverlay mPhoto = (ImageViewWithOverlay) masterView.findViewById(R.id.ItemServiceMaster_Photo);
            mPhoto.setMainImageScaleType(ImageView.ScaleType.CENTER_CROP);
            ImageDownloadHelper.loadImage(context, mPhoto.getMainImageView(), master.photo.url, Utils.convertDipToPx(context, Settings.IMAGE_SIZE_MASTER));
        }

        // Имя и должность
        TextView mName = (TextView) masterView.findViewById(R.id.ItemServiceMaster_Title);
        mName.setText(master.name);
        TextView mPosition = (TextView) masterView.findViewById(R.id.ItemServiceMaster_Position);
        mPosition.setText(master.title);

        // Избранное
        ImageView mFavorite = (ImageView) masterView.findViewById(R.id.ItemEmployee_Favorite);
        // An employee counts as a favourite when stored as either a favourite serviceman or a
        // favourite salesman. In the MOTORCAR build the star is hidden even then.
        if (UserStore.getInstance().isFavoriteServiceman(master.getId()) ||
            UserStore.getInstance().isFavoriteSalesman(master.getId())) {

            if (!Settings.MOTORCAR) {
                mFavorite.setVisibility(View.VISIBLE);
                mFavorite.setImageResource(R.drawable.icon_star_on);
                mFavorite.setColorFilter(ContextCompat.getColor(context, R.color.star_color));
            } else {
                mFavorite.setVisibility(View.GONE);
            }
        }

        // Рейтинг
        FiveStarRatingView mRatingView = (FiveStarRatingView) masterView.findViewById(R.id.ItemServiceMaster_Rating);
        // A missing rating shows as 5 stars. Otherwise intValue drops any fraction, so a rating of
        // 4.9, for example, shows as 4.
        if (master.getRating() == null) {
            mRatingView.setRating(5);
        } else {
            mRatingView.setRating(master.getRating().intValue());
        }

        return masterView;
    }

}
