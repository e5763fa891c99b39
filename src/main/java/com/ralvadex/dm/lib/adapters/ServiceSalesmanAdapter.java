/*
 * Builds list rows for employees, each with a photo, full name, title, a favorite star and a
 * five-star rating. Unless Settings.MOTORCAR is set, the constructor appends an "Any" employee to
 * the end of the list it is given, so getCount includes that entry. getView checks favorite state
 * per row against the UserStore singleton. Each call inflates a fresh row.
 */
package com.ralvadex.dm.lib.adapters;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvadex.dm.lib.R;
import com.ralvadex.dm.lib.domain.Employee;
import com.ralvadex.dm.lib.domain.ImageInfo;
import com.ralvadex.dm.lib.network.ImageDownloadHelper;
import com.ralvadex.dm.lib.stores.user.UserStore;
import com.ralvadex.dm.lib.sys.Settings;
import com.ralvadex.dm.lib.sys.Utils;
import com.ralvadex.dm.lib.ui.FiveStarRatingView;
import com.ralvadex.dm.lib.ui.ImageViewWithOverlay;

import java.util.List;

public class ServiceSalesmanAdapter extends BaseAdapter {

    protected Context context;
    protected List<Employee> salesman = null;

    public ServiceSalesmanAdapter(Context context, List<Employee> list) {
        this.context = context;
        this.salesman = list;

        // The extra entry is added to the caller's own list object, so the list must be mutable.
        // Building a second adapter over the same list appends a second "Any". Its photo is an
        // ImageInfo with no fields set here.
        if (!Settings.MOTORCAR) {
            Employee any = new Employee();
            any.name = context.getString(R.string.Any);
            any.photo = new ImageInfo();
            salesman.add(any);
        }
    }

    @Override
    public int getCount() {
        return salesman.size();
    }

    @Override
    public Employee getItem(int i) {
        return salesman.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        Employee selSalesman = getItem(i);
        convertView = LayoutInflater.from(context).inflate(R.layout.item_service_salesman_list, parent, false);

        ImageViewWithOverlay ivImage = (ImageViewWithOverlay)convertView.findViewById(R.id.ItemSalesman_Photo);
        ivImage.setMainImageScaleType(ImageView.ScaleType.CENTER_CROP);
        // A null photo passes a null URL. The size is Settings.IMAGE_SIZE_MASTER converted from
        // dips to pixels.
        ImageDownloadHelper.loadImage(context, ivImage.getMainImageView(), selSalesman.photo != null ? selSalesman.photo.url: null,
                Utils.convertDipToPx(context, Settings.IMAGE_SIZE_MASTER));

        TextView tvTitle = (TextView)convertView.findViewById(R.id.ItemSalesman_Title);
        tvTitle.setText(selSalesman.getFullName());

        TextView tvDetails = (TextView)convertView.findViewById(R.id.ItemSalesman_Position);
        tvDetails.setText(selSalesman.title);

        ImageView ivFavorite = (ImageView)convertView.findViewById(R.id.ItemEmployee_Favorite);
        // The star icon and tint are changed only for favorites; other rows keep the layout's
        // default because each row is freshly inflated.
        if (UserStore.getInstance().isFavoriteSalesman(selSalesman.getId())) {
            ivFavorite.setImageResource(R.drawable.icon_star_on);
            ivFavorite.setColorFilter(ContextCompat.getColor(context, R.color.star_color));
        }

        FiveStarRatingView rating = (FiveStarRatingView)convertView.findViewById(R.id.ItemServiceMaster_Rating);
        // A missing rating is shown as five stars. If the rating carries a fraction, intValue
        // drops it, so 4.7 would show as 4.
        if (selSalesman.getRating() != null) {
            rating.setRating(selSalesman.getRating().intValue());
        } else {
            rating.setRating(5);
        }



        return convertView;
    }
}
