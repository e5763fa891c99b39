/*
 * Lays out a dealer's employees as pages of a ViewPager, three cards per page in a single
 * stretched table row. All pages are built once in the constructor and kept in a list, and
 * instantiateItem and destroyItem only attach and detach those prebuilt views. Each real card
 * shows photo, favorite star, name, title and optionally a rating, and a tap on it opens
 * MasterInfoActivity for that employee.
 */
package com.ralvadex.dm.lib.adapters;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.ralvadex.dm.lib.MasterInfoActivity;
import com.ralvadex.dm.lib.R;
import com.ralvadex.dm.lib.domain.Employee;
import com.ralvadex.dm.lib.domain.dealers.DealerShort;
import com.ralvadex.dm.lib.network.ImageDownloadHelper;
import com.ralvadex.dm.lib.stores.user.UserStore;
import com.ralvadex.dm.lib.sys.Settings;
import com.ralvadex.dm.lib.sys.UIUtils;
import com.ralvadex.dm.lib.sys.Utils;
import com.ralvadex.dm.lib.ui.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Class for handle viewpager.
 * 
 * 
 */
public class DealerMastersAdapter extends PagerAdapter {

	/** Current context. */
	protected Activity context;

	/** List of current serviceman. */
	protected List<Employee> items = null;

	/** List of page views. */
	private List<View> pages = null;
	/**
	 * Needed only for its id, which each card's click passes on to the detail screen.
	 */
	private DealerShort dealer;

	/**
	 * Constructor.
	 * 
	 * @param context
	 *            Current context.
	 * @param items
	 *            List of serviceman.
	 * @param dealer
	 *            Current Dealer.
	 */
	public DealerMastersAdapter(Activity context, List<Employee> items, DealerShort dealer) {
		this.context = context;
		this.items = items;
		this.dealer = dealer;

		pages = new ArrayList<View>();

		int size = this.items.size();
		// The count is rounded up to a multiple of three so the loop below starts a page at each
		// third index; 7 employees give 9, with pages at 0, 3 and 6, and an empty list gives no
		// pages at all.
		if (this.items.size() % 3 != 0)
			size += (3 - this.items.size() % 3); // creating empty elements for
												 // full page

		for (int index = 0; index < size; index += 3) {
			addPage(index);
		}
	}

	/**
	 * Create table and add layouts for serviceman. Add this table to the list
	 * of pages.
	 * 
	 * @param index Current index in list of serviceman.
	 */
	private void addPage(int index) {
		LayoutInflater inflater = LayoutInflater.from(context);
		TableLayout table = new TableLayout(context);
		table.setLayoutParams(new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT));
		// Stretching all columns splits the row into three equal cells, which is why unfilled
		// slots still get a card.
		table.setStretchAllColumns(true);

		TableRow row = new TableRow(context);
		table.addView(row);
		for (int i = 0; i < 3; i++) {
			if (index + i < items.size()) {
				Employee master = items.get(index + i);

				View view = inflater.inflate(R.layout.item_dealer_master, null);
				row.addView(view);

				initMaster(view, master);
			} else {
				// A blank slot gets a card whose container is made INVISIBLE rather than GONE, so
				// it keeps its space and real cards on the last page stay the same width; with 7
				// employees the last page has one real card and two hidden ones.
				View view = inflater.inflate(R.layout.item_dealer_master, null);
				((LinearLayout) view.findViewById(R.id.masters_container)).setVisibility(View.INVISIBLE);
				row.addView(view);
			}
		}

		pages.add(table);
	}

	/**
	 * Init layout for one serviceman and setup listeners.
	 * 
	 * @param master Root view.
	 * @param serviceman Serviceman.
	 */
	private void initMaster(View master, final Employee serviceman) {
		RoundedImageView photo = (RoundedImageView) master.findViewById(R.id.ItemDealerMasterPhoto);
		ImageView favorite = (ImageView) master.findViewById(R.id.ItemDealerMasterFavorite);
		photo.setScaleType(ImageView.ScaleType.CENTER_CROP);

		// A non-favorite hides the star entirely with GONE, so it takes no space.
		if (UserStore.getInstance().isFavoriteServiceman(serviceman.getId())) {
			favorite.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.star_small_black));
			favorite.setColorFilter(ContextCompat.getColor(context, R.color.star_color));
		} else
			favorite.setVisibility(View.GONE);

		// With no photo object at all the view keeps whatever the layout sets; only a photo
		// without a URL falls back to the empty-avatar image.
		if(serviceman.getPhoto() != null) {
			if (serviceman.getPhoto().url != null) {
                // Downloads into the rounded view, with the target size converted from dip to
                // pixels.
                ImageDownloadHelper.loadImage(context, photo, serviceman.photo.url, Utils.convertDipToPx(context, Settings.IMAGE_SIZE_MASTER));
			} else {
				photo.setImageResource(R.drawable.icon_empty_avatar);
			}
		}
		
		((TextView) master.findViewById(R.id.ItemDealerMasterName)).setText(serviceman.getFullName());
		((TextView) master.findViewById(R.id.ItemDealerMasterDescription)).setText(serviceman.getTitle());

		if (Settings.MASTER_RATING) {
			// A missing rating is shown as 5.
			if (serviceman.getRating() != null)
				UIUtils.setRating(master.findViewById(R.id.ItemDealerMasterRating), serviceman.getRating());
			else
				UIUtils.setRating(master.findViewById(R.id.ItemDealerMasterRating), 5);
		}

		// The lambda captures serviceman, so each card opens its own employee; context must be an
		// Activity for startActivityForResult.
		master.setOnClickListener(v -> {
            Intent intent = new Intent(context, MasterInfoActivity.class);
            intent.putExtra("is_master", true);
            intent.putExtra( "employee", serviceman);
            intent.putExtra("dealer_id", dealer.getId());
			intent.putExtra("screen","DealerProfile");
            // The request code lets the activity match the result from MasterInfoActivity.
            context.startActivityForResult(intent, Settings.ACTIVITY_MASTER_INFO);
        });
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View page = pages.get(position);
		// Prebuilt pages are only attached here, never inflated, and the same view object is
		// returned as the page key.
		container.addView(page, 0);

		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Removing the view keeps it in pages, so it can be attached again when the pager returns
		// to that position.
		container.removeView((View) object);
	}

	@Override
	public int getCount() {
		return pages.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Works because instantiateItem uses the page view itself as the key object.
		return view.equals(object);
	}
}
