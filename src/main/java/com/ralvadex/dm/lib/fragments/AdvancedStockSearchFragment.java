/*
 * Shared helpers for stock-search screens, mostly building titled list dialogs for cities, brands,
 * dealers, models, modifications, transmissions, accessory categories and availability. Each
 * dialog pairs a DmBaseListDialog with an adapter that supplies the row text. For spinners, it
 * marks a spinner with the DISABLE_EVENT_HANDLER tag before a selection made in code, and clears
 * the tag when the requested position is already shown. The static select helpers resolve an item
 * by id from a list and hand it, or null, to a caller's callback, and reflect a chosen item in a
 * DmRowView.
 */
package com.ralvadex.dm.lib.fragments;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.ralvadex.dm.lib.sys.Utils.Predicate;
import com.ralvadex.dm.lib.R;
import com.ralvadex.dm.lib.adapters.CarModelBaseAdapter;
import com.ralvadex.dm.lib.adapters.SimpleImageTextAdapter;
import com.ralvadex.dm.lib.adapters.SimpleTextAdapter;
import com.ralvadex.dm.lib.adapters.StockBrandsAdapter;
import com.ralvadex.dm.lib.dialogs.DmBaseListDialog;
import com.ralvadex.dm.lib.domain.AccessoryCategory;
import com.ralvadex.dm.lib.domain.Availability;
import com.ralvadex.dm.lib.domain.Brand;
import com.ralvadex.dm.lib.domain.CarModelBase;
import com.ralvadex.dm.lib.domain.City;
import com.ralvadex.dm.lib.domain.ModificationInfoBase;
import com.ralvadex.dm.lib.domain.TransmissionGroupInfo;
import com.ralvadex.dm.lib.domain.dealers.DealerBase;
import com.ralvadex.dm.lib.sys.Settings;
import com.ralvadex.dm.lib.sys.Utils;
import com.ralvadex.dm.lib.ui.DmRowView;

import java.util.ArrayList;
import java.util.List;

public class AdvancedStockSearchFragment extends BaseFragment {

	/**
	 * Maps an item to the text that selectItem puts into a row.
	 */
	protected interface NameGetter<T> {
		String getName(T item);
	}

	/**
	 * Callback for select: receives the resolved item and exposes the id used to match list
	 * entries.
	 */
	protected interface SelectItem<T> {
		void selectItem(T item);

		String getId(T item);
	}

	/**
	 * The getter is only called for a non-null item; a null item clears the row instead.
	 */
	protected static <T> void selectItem(T item, DmRowView rowView, NameGetter<T> nameGetter) {
		if (item != null) {
			rowView.setText(nameGetter.getName(item));
		} else {
			rowView.clearSelection();
		}
	}

	/**
	 * Nothing happens unless a current item exists. A null newItemId passes null to the callback.
	 * Otherwise the list element whose getId equals newItemId is passed; a null list does nothing.
	 * Example: item set, newItemId "7", list ids "3" and "7" gives the callback the "7" entry.
	 */
	protected static <T> void select(final T item,
	                                 final List<T> list,
	                                 final String newItemId,
	                                 final SelectItem<T> select) {
		if (item != null) {
			if (newItemId == null) {
				select.selectItem(null);
			} else if (list != null) {
				select.selectItem(Utils.getObjectFromListByPredicate(list, new Predicate<T>() {
					@Override
					public boolean apply(T i) {
						// equals is called on newItemId, which is non-null here, so entries whose
						// getId returns null simply fail to match.
						return newItemId.equals(select.getId(i));
					}
				}));
			}
		}
	}

	/**
	 * Tag value put on a spinner to mark a selection made in code.
	 */
	protected static final boolean DISABLE_EVENT_HANDLER = true;

	/**
	 * Selects position availability.getIntValue(), so that int value must be a valid index into
	 * car_availability_values.
	 */
	protected void initializeAvailabilitySpinner(final Spinner spinner,
	                                             final Availability availability,
	                                             AdapterView.OnItemSelectedListener listener) {
		ArrayAdapter<CharSequence> adapter =
			ArrayAdapter.createFromResource(getContext(), R.array.car_availability_values,
			                                android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
		// The tag is set before the listener and the selection, so it is already there by the time
		// the listener runs.
		spinner.setTag(DISABLE_EVENT_HANDLER);
		spinner.setOnItemSelectedListener(listener);
		spinner.setSelection(availability.getIntValue());
	}

	/**
	 * If the spinner already shows the position, setSelection would change nothing, so the tag is
	 * cleared instead. Otherwise the tag is set only when suppression is asked for, and then the
	 * position moves.
	 */
	protected void selectItemInSpinner(final Spinner spinner, int position,
	                                   boolean supressEventHandler) {
		if (spinner.getSelectedItemPosition() == position) {
			spinner.setTag(null);
		} else {
			if (supressEventHandler)
				spinner.setTag(DISABLE_EVENT_HANDLER);
			spinner.setSelection(position);
		}
	}

	/**
	 * Example: count 12 gives the StocksSearch label followed by " (12)". A count of -1, or
	 * HIDE_STOCK_COUNT set, gives the bare label.
	 */
	protected String getSearchButtonText(int count) {
		String s = getString(R.string.StocksSearch);
		if (count > -1 && !Settings.HIDE_STOCK_COUNT) {
			return String.format(SEARCH_BUTTON_TEXT_FORMAT, s, count);
		} else
			return s;
	}

	protected DmBaseListDialog<City> createChooseCityDialog(List<City> cities) {
		SimpleTextAdapter<City> cityAdapter = new SimpleTextAdapter<City>(getContext(), cities) {
			@Override public String getText(int position) {
				return getItem(position).name;
			}
		};
		String title = getContext().getString(R.string.StockDialogs_ChooseCity);
		return new DmBaseListDialog<>(getContext(), cityAdapter, title);
	}

	protected DmBaseListDialog<Brand> createChooseBrandDialog(List<Brand> brands, int selectedBrandId) {
		StockBrandsAdapter mBrandAdapter = new StockBrandsAdapter(getContext(), brands, true, selectedBrandId);
		String title = getContext().getString(R.string.StockDialogs_ChooseBrand);
		return new DmBaseListDialog<>(getContext(), mBrandAdapter, title);
	}

	protected DmBaseListDialog<DealerBase> createChooseDealerDialog(List<DealerBase> dealers) {
		// The title comes from the first true flag, checked in the order IS_AUTOCENTER, MOTO,
		// IS_BRP; if none is set, the generic dealer title is used.
		String title = Settings.IS_AUTOCENTER ? getContext().getString(R.string.StockDialogs_ChooseAutocenter) :
			(Settings.MOTO ? getContext().getString(R.string.StockDialogs_ChooseMotocenter) :
				(Settings.IS_BRP ? getContext().getString(R.string.StockDialogs_ChooseBRPcenter) :
					getContext().getString(R.string.StockDialogs_ChooseDealer)));
		SimpleTextAdapter<DealerBase> dealerAdapter = new SimpleTextAdapter<DealerBase>(getContext(), dealers) {
			@Override public String getText(int position) {
				return getItem(position).name;
			}
		};
		return new DmBaseListDialog<>(getContext(), dealerAdapter, title);
	}

	protected DmBaseListDialog<CarModelBase> createChooseModelDialog(final List<CarModelBase> models) {
		CarModelBaseAdapter modelAdapter = new CarModelBaseAdapter(getContext(), models);
		String title = getContext().getString(R.string.StockDialogs_ChooseModel);
		return new DmBaseListDialog<>(getContext(), modelAdapter, title);
	}

	protected DmBaseListDialog<ModificationInfoBase> createChooseModificationDialog(List<ModificationInfoBase> modifications) {
		SimpleTextAdapter<ModificationInfoBase> modAdapter = new SimpleTextAdapter<ModificationInfoBase>(getContext(), modifications) {
			@Override public String getText(int position) {
				return getItem(position).name;
			}
		};
		String title = getContext().getString(R.string.StockDialogs_ChooseModification);
		return new DmBaseListDialog<>(getContext(), modAdapter, title);
	}

	protected DmBaseListDialog<TransmissionGroupInfo> createChooseTransmissionDialog(List<TransmissionGroupInfo> modifications) {
		SimpleTextAdapter<TransmissionGroupInfo> mAdapter = new SimpleTextAdapter<TransmissionGroupInfo>(getContext(), modifications) {
			@Override public String getText(int position) {
				return getItem(position).name;
			}
		};
		String title = getContext().getString(R.string.StockDialogs_ChooseTransmission);
		return new DmBaseListDialog<>(getContext(), mAdapter, title);
	}


	/**
	 * Image-and-text rows for accessory categories, with a dedicated placeholder drawable.
	 */
	private static class AccessoryCategoriesAdapter extends SimpleImageTextAdapter<AccessoryCategory> {

		@DrawableRes @Override protected int getPlaceholderRes() {
			return R.drawable.stock_accessory_placeholder;
		}

		public AccessoryCategoriesAdapter(Context context, List<AccessoryCategory> items) {
			super(context, items, 1.0, true);
		}

		@Override public String getImageUrl(int position) {
			// Each category must carry a non-null image, as its url is read directly.
			return getItem(position).image.url;
		}

		@Override public String getText(int position) {
			return getItem(position).name;
		}
	}

	protected DmBaseListDialog<AccessoryCategory> createChooseAccessoryCategoryDialog(List<AccessoryCategory> categories) {
		AccessoryCategoriesAdapter catAdapter = new AccessoryCategoriesAdapter(getContext(), categories);
		String title = getContext().getString(R.string.StockDialogs_ChooseAccessoryCategory);
		return new DmBaseListDialog<>(getContext(), catAdapter, title);
	}


	/**
	 * Row p shows values[p + 1], so the item order here must match the array from index 1 on.
	 * Example: position 0 (AVAILABLE) shows values[1].
	 */
	protected DmBaseListDialog<Availability> createAvailabilityDialog() {
		List<Availability> items = new ArrayList<>();
		items.add(Availability.AVAILABLE);
		items.add(Availability.NOT_AVAILABLE);

		String title = getContext().getString(R.string.CarDetailsSpecs_Availability);
		final String[] values = getContext().getResources().getStringArray(R.array.car_availability_values);
		SimpleTextAdapter<Availability> adapter = new SimpleTextAdapter<Availability>(getContext(), items) {
			@Override public String getText(int position) {
				// the first entry of the array is not offered in this dialog
				return values[position + 1];
			}
		};
		return new DmBaseListDialog<>(getContext(), adapter, title);
	}

	/**
	 * Label followed by the count in parentheses, used by getSearchButtonText.
	 */
	private static final String SEARCH_BUTTON_TEXT_FORMAT = "%s (%d)";
}
