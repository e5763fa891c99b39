/*
 * Builds list rows for test-drive cars, each with a thumbnail and a name. The thumbnail size is
 * computed once in the constructor from Settings.LIST_ITEM_RATIO and the value 80. getView applies
 * that size to every row's image view and passes the same size, with the testdrive drawable as
 * placeholder, to the image loader. A new row is inflated on every call.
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
import com.ralvadex.dm.lib.domain.TestDriveCar;
import com.ralvadex.dm.lib.network.ImageDownloadHelper;
import com.ralvadex.dm.lib.sys.Settings;
import com.ralvadex.dm.lib.sys.Utils;
import com.ralvadex.dm.lib.ui.ImageViewWithOverlay;

import java.util.List;

public class ServiceTestCarsAdapter extends BaseAdapter {

    protected Context context;
    protected List<TestDriveCar> cars = null;
    /**
     * Computed once because it depends only on the context and constants.
     */
    private Point imageSize;

    public ServiceTestCarsAdapter(Context context, List<TestDriveCar> list) {
        this.context = context;
        this.cars = list;
        imageSize = Utils.getImageSizeByHeightInDp(context, Settings.LIST_ITEM_RATIO, 80);
    }

    @Override
    public int getCount() {
        return cars.size();
    }

    @Override
    public TestDriveCar getItem(int i) {
        return cars.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        TestDriveCar selTestDriveCar = getItem(i);
        convertView = LayoutInflater.from(context).inflate(R.layout.item_service_test_car_list, parent, false);

        ImageViewWithOverlay ivImage = (ImageViewWithOverlay)convertView.findViewById(R.id.ItemServiceTestCar_Photo);
        ivImage.setMainImageScaleType(ImageView.ScaleType.CENTER_CROP);
        // The image view's layout size is set to the same pixel size requested from the loader, so
        // every row reserves an identical thumbnail box.
        ivImage.getLayoutParams().height = imageSize.y;
        ivImage.getLayoutParams().width = imageSize.x;
        // A car without a thumbnail passes a null URL.
        ImageDownloadHelper.loadImageWithPlaceholder(context, ivImage.getMainImageView(),
                selTestDriveCar.thumbnail != null ? selTestDriveCar.thumbnail.url : null, imageSize, R.drawable.testdrive);

        TextView tvTitle = (TextView)convertView.findViewById(R.id.ItemServiceTestCar_Title);
        tvTitle.setText(selTestDriveCar.name);

        return convertView;
    }
}
