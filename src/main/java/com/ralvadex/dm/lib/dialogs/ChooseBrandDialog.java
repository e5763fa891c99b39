/*
 * Presents a brand list in a DmBaseListDialog, optionally ending with an "Other" entry whose id is
 * null. Brands come either from an Observable or from a List. Every list the Observable emits is
 * copied and gets the shared static otherBrand appended. For a List, createAdapter appends a
 * freshly built entry. BrandsAdapter supplies each row's name and image URL to
 * SimpleImageTextAdapter.
 */
package com.ralvadex.dm.lib.dialogs;

import android.content.Context;
import android.support.annotation.NonNull;

import com.ralvadex.dm.lib.DmApplication;
import com.ralvadex.dm.lib.R;
import com.ralvadex.dm.lib.adapters.SimpleImageTextAdapter;
import com.ralvadex.dm.lib.adapters.SimpleTextAdapter;
import com.ralvadex.dm.lib.domain.Brand;
import com.ralvadex.dm.lib.domain.ImageInfo;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

/**
 * Диалог выбора марки автомобиля клиента.
 */

public class ChooseBrandDialog extends DmBaseListDialog<Brand> {

    /**
     * Built once when the class loads, reading its label through DmApplication.getApp(), so the
     * application must exist before this class is first used.
     */
    private static Brand otherBrand;

    static {
        otherBrand = new Brand();
        otherBrand.setName(DmApplication.getApp().getResources().getString(R.string.Other));
        otherBrand.setId(null);
        otherBrand.setImage(new ImageInfo());
    }

    public ChooseBrandDialog(
            @NonNull Context context,
            Observable<List<Brand>> brands
    ) {
        // Delegates with showOtherBrand false, so the brands are shown as emitted.
        this(context, brands, false);
    }

    public ChooseBrandDialog(
            @NonNull Context context,
            Observable<List<Brand>> brandsObservable,
            boolean showOtherBrand
    ) {
        super(context, new BrandsAdapter(context), showOtherBrand ?
                brandsObservable.map(brands -> {
            List<Brand> brandsWithOther = new ArrayList<>();
            brandsWithOther.addAll(brands);
            brandsWithOther.add(otherBrand);
            return brandsWithOther;
        }) : brandsObservable, context.getString(R.string.StockDialogs_ChooseBrand));
    }

    /**
     * Параметр showOtherBrand указывает, нужно ли показывать "Другая марка"
     */
    public ChooseBrandDialog(Context context, List<Brand> brands, boolean showOtherBrand) {
        super(context,
                createAdapter(context, showOtherBrand, brands), context.getString(R.string.StockDialogs_ChooseBrand));
    }

    private static SimpleTextAdapter<Brand> createAdapter(Context context,
                                                          boolean showOtherBrand,
                                                          List<Brand> brands) {
        // "Другой бренд"
        if (showOtherBrand) {
            // Appends to the caller's list itself, so that list must be mutable and gains the
            // entry; passing the same list twice adds a second Other.
            Brand otherBrand = new Brand();
            otherBrand.setName(context.getResources().getString(R.string.Other));
            otherBrand.setId(null);
            otherBrand.setImage(new ImageInfo());

            // Всегда последним элементом
            brands.add(otherBrand);
        }


        return new BrandsAdapter(context, brands);
    }

    private static class BrandsAdapter extends SimpleImageTextAdapter<Brand> {

        public BrandsAdapter(Context context, List<Brand> brands) {
            super(context, brands,1.0, true);
        }

        public BrandsAdapter(Context context) {
            // Starts with null items, for the observable constructor.
            super(context, null ,1.0, true);
        }

        @Override
        public String getImageUrl(int position)
        {
            // A null image yields a null URL rather than a failure.
            return getItem(position).getImage() != null ? getItem(position).getImage().url : null;
        }

        @Override
        public String getText(int position) {
            return getItem(position).getName();
        }
    }
}
