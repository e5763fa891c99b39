/*
 * Supplies brand rows to a spinner-like view. getView shows only the name in a configurable
 * layout, while getDropDownView uses an image layout with the brand picture. The constructor
 * copies the brands into its own list, optionally framed by a leading "not set" row and a trailing
 * "Other" row, both with null ids. getPositionById maps a stored brand id back to a row for
 * preselection.
 */
package com.ralvadex.dm.lib.adapters;

import android.content.Context;
import android.graphics.Point;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvadex.dm.lib.R;
import com.ralvadex.dm.lib.domain.Brand;
import com.ralvadex.dm.lib.network.ImageDownloadHelper;
import com.ralvadex.dm.lib.sys.Utils;

import java.util.ArrayList;
import java.util.List;

public class CarBrandsAdapter extends BaseAdapter {

    protected Context context;
    private Point imageSize;
    protected List<Brand> brands;
    private int viewResource = R.layout.item_car_attrs_list_without_padding;

    public CarBrandsAdapter(Context context, List<Brand> brands, boolean addOther)
    {
        this(context, brands, addOther, true);
    }

    public CarBrandsAdapter(Context context, List<Brand> brands, boolean addOther, boolean addNotSet)
    {
        this.context = context;

        this.brands = new ArrayList<>();

        // The "not set" row is added only when addNotSet is true and there are at least two
        // brands. For example, a single brand gives [X], while two give [not set, X, Y].
        if (brands != null && brands.size() > 1)
        {
            if (addNotSet)
            {
                Brand brandNotSet = new Brand();
                brandNotSet.setName(context.getResources().getString(R.string.ActivityProfileCar_TextCarBrandNotSet));
                brandNotSet.setId(null);
                this.brands.add(brandNotSet);
            }
        }

        if (brands != null && !brands.isEmpty())
        {
            this.brands.addAll(brands);
        }

        if (addOther)
        {
            Brand other = new Brand();
            other.setName(context.getResources().getString(R.string.Other));
            other.setId(null);
            this.brands.add(other);
        }

        // Computed once here and read by every ImageViewHolder to size the photo.
        imageSize = Utils.getImageSizeByHeightInDp(context, 1.0, 80);    //Width is proportional to height
    }

    /**
     * Applies to rows inflated after this call; recycled views keep the layout they were inflated
     * with.
     */
    public void setViewResource(int _viewResource)
    {
        viewResource = _viewResource;
    }

    @Override
    public int getCount() {

        if (brands == null)
            return 0;

        return brands.size();
    }

    /**
     * Rows with a null id, such as "not set" and "Other", never match. An empty list gives -1, and
     * no match gives 0, the first row.
     */
    public int getPositionById(String id)
    {
        if (brands == null || brands.isEmpty())
            return -1;

        for (int i = 0; i < brands.size(); ++i)
        {
            Brand brand = brands.get(i);
            if (brand.getId() != null)
            {
                if (brand.getId().equalsIgnoreCase(id))
                    return i;
            }
        }

        return 0;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        ImageViewHolder holder;

        View v;

        if (convertView == null)
        {
            v = LayoutInflater.from(context).inflate(R.layout.item_car_attrs_image_list, parent, false);
            holder = new ImageViewHolder(v);
            v.setTag(holder);
        }
        else
        {
            v = convertView;
            holder = (ImageViewHolder)v.getTag();
        }

        final Brand oneBrand = getItem(position);

        // Row 0 with a null id is shown as text only. That row is "not set", or "Other" when
        // "Other" is the only row.
        if (position == 0 && oneBrand.getId() == null)
        {
            holder.photo.setVisibility(View.GONE);
            holder.name.setText(oneBrand.getName());
        }
        else
        {
            // A brand without an image passes a null URL, together with the placeholder drawable.
            ImageDownloadHelper.loadImageWithPlaceholder(context, holder.photo, (oneBrand.getImage() == null ? null : oneBrand.getImage().url), imageSize, R.drawable.stock_car_placeholder);
            holder.name.setText(oneBrand.getName());
            holder.photo.setVisibility(View.VISIBLE);
        }

        return v;
    }

    @Override
    public Brand getItem(int position) {
        if (brands == null)
            return null;

        return brands.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        View v;

        if (convertView == null)
        {
            v = LayoutInflater.from(context).inflate(viewResource, parent, false);
            holder = new ViewHolder(v);
            v.setTag(holder);
        }
        else
        {
            v = convertView;
            holder = (ViewHolder)v.getTag();
        }

        final Brand oneBrand = getItem(position);

        holder.name.setText(oneBrand.getName());

        return v;
    }

    /**
     * An inner class rather than a static one, so it can read the adapter's imageSize and set the
     * photo's width and height once, at creation.
     */
    private class ImageViewHolder extends ViewHolder {

        final ImageView photo;

        ImageViewHolder(View view) {
            super(view);
            photo = (ImageView) view.findViewById(R.id.CarAttr_Photo);
            photo.getLayoutParams().height = imageSize.y;
            photo.getLayoutParams().width = imageSize.x;
        }
    }

    private class ViewHolder {
        final TextView name;

        ViewHolder(View view) {
            name = (TextView) view.findViewById(R.id.CarAttr_Name);
        }
    }
}
