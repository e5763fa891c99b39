/*
 * Shows one feed item, either a parking record or an event, as a detail screen with an icon,
 * title, description, formatted timestamp and a map pin at the item's coordinate. The item comes
 * in serialized in the fragment arguments under PAYLOAD, and the host activity is finished if it
 * is absent. Parking items also get a reverse-geocoded address for the pin title and an options
 * menu whose share action snapshots the map. Pin drawing and revealing the screen wait for the
 * map's initialized callback, so point and address are filled before map.initialize is called.
 */
package com.ralvadex.dm.lib.fragments;

import android.graphics.Bitmap;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvadex.dm.lib.R;
import com.ralvadex.dm.lib.TimelineActionActivity;
import com.ralvadex.dm.lib.sys.DateHelper;
import com.ralvadex.dm.lib.sys.Utils;
import com.ralvadex.dm.lib.ui.timeline.EventRes;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

import remoto.library.api.model.Coordinate;
import remoto.library.api.model.DeviceFeedItem;
import remoto.library.api.model.EventItem;
import remoto.library.api.model.LatLng;
import remoto.library.api.model.ParkingItem;
import remoto.library.map.BaseMapView;
import remoto.library.map.MapMarker;
import remoto.library.map.listeners.OnMapInitializedListener;
import remoto.library.utils.Log;

public class ActionFragment extends BaseFragment implements OnMapInitializedListener
{
    public static final String PAYLOAD = "payload";
    @DrawableRes
    private static final int ICON = R.drawable.telemetria_location_pin;
    private DeviceFeedItem feedItem;
    private BaseMapView map;
    private LatLng point;
    private String address;


    /**
     * Stores the item as a Serializable under PAYLOAD, the same key onViewCreated reads back, so
     * instances should be built here or with that key.
     */
    public static ActionFragment newInstance(DeviceFeedItem feedItem)
    {
        ActionFragment fragment = new ActionFragment();
        Bundle args = new Bundle();
        args.putSerializable(PAYLOAD, feedItem);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_action, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
    {
        // A missing bundle, a missing key or a null payload all finish the activity and return
        // before any view setup, so the code below can treat feedItem as non-null.
        if (getArguments() != null && getArguments().containsKey(PAYLOAD))
        {
            feedItem = (DeviceFeedItem) getArguments().getSerializable(PAYLOAD);

            if (feedItem == null) {
                getActivity().finish();
                return;
            }
        }
        else
        {
            getActivity().finish();
            return;
        }

        Coordinate coordinate;
        DeviceFeedItem.ActionType actionType;

        // Only PARKING is cast to ParkingItem; every other type is cast to EventItem, and a
        // non-EventItem would throw ClassCastException.
        if (feedItem.getType() == DeviceFeedItem.Type.PARKING)
        {
            // The options menu, and so the share action, is enabled only for parking items.
            setHasOptionsMenu(true);

            coordinate = ((ParkingItem) feedItem).getCoordinate();
            actionType = DeviceFeedItem.ActionType.PARKING;

            Geocoder geocoder = new Geocoder(getContext(), Locale.getDefault());

            try
            {
                // Geocoder.getFromLocation runs synchronously on this thread and is asked for at
                // most one result; that result's first address line becomes the marker title.
                List<Address> addresses = geocoder.getFromLocation(coordinate.latitude, coordinate.longitude, 1);

                if (addresses != null && !addresses.isEmpty())
                {
                    address = addresses.get(0).getAddressLine(0);
                }
            }
            catch (IOException e)
            {
                // On failure address stays null and the pin is drawn without a title.
                e.printStackTrace();
            }
        }
        else
        {
            coordinate = ((EventItem) feedItem).getCoordinate();
            actionType = ((EventItem) feedItem).getActionType();
        }

        ImageView actionImageView = (ImageView) view.findViewById(R.id.action_image);
        actionImageView.setImageResource(EventRes.getIcon(actionType));

        TextView actionTitleTextView = (TextView) view.findViewById(R.id.action_title);
        actionTitleTextView.setText(EventRes.getTitle(getContext(), actionType));

        TextView descriptionTextView = (TextView) view.findViewById(R.id.description);
        descriptionTextView.setText(EventRes.getDescription(getContext(), actionType));

        TextView dateTimeTextView = (TextView) view.findViewById(R.id.date_and_time);
        // The pattern gives day, month and year separated by spaces, then 24-hour time.
        String date = new DateHelper.Builder()
                .date(feedItem.getTimestamp())
                .getFormatDate("dd MM yyyy, HH:mm");
        dateTimeTextView.setText(date);

        // Kept in a field because drawPin and share read it after the map callback and the menu
        // click.
        point = new LatLng(coordinate.getLat(), coordinate.getLng());

        map = (BaseMapView) view.findViewById(R.id.map);
        // The listener is registered before initialize so the initialized callback reaches this
        // fragment.
        map.setOnMapInitializedListener(this);
        map.initialize(getChildFragmentManager());
    }

    private void drawPin()
    {
        MapMarker.Builder markerBuilder =
                new MapMarker.Builder<>()
                        .position(point)
                        .iconId(ICON);

        // The title is set only for a non-empty address, so a failed or empty geocode gives an
        // untitled pin.
        if (address != null && !address.isEmpty()) {
            markerBuilder.title(address);
        }

        map.addMarker(markerBuilder.build());

        // Centers on the pin at zoom level 15.
        map.animateCenterZoom(point, 15);
    }


    private void showScreen()
    {
        // Content is made visible only when the host is a TimelineActionActivity; any other host
        // is left as is.
        if (getActivity() instanceof TimelineActionActivity)
        {
            ((TimelineActionActivity) getActivity()).setContentVisible();
        }
    }



    //MENU
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        inflater.inflate(R.menu.fragment_map, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // The snapshot is asynchronous, so sharing happens later in its callback, not before this
        // returns.
        if (item.getItemId() == R.id.ActivityCar_Menu_Share)
        {
            getSnapshot();
            return false;
        }

        return super.onOptionsItemSelected(item);
    }


    private void getSnapshot()
    {
        map.getMapInterface().getSnapshot(bitmap ->
        {
            // A null bitmap is only logged and nothing is shared.
            if (bitmap != null)
            {
                share(bitmap);
            }
            else
            {
                Log.logStr("Null bitmap");
            }
        });
    }


    private void share(Bitmap bitmap)
    {
        // Builds a label, the raw coordinates and a map query URL with the comma encoded as %2C,
        // e.g. lat 40.4 and lng -3.7 end the query as 40.4%2C-3.7.
        String shareBody = (getString(R.string.car_parking_location) + ": (" + point.latitude + "," + point.longitude +
                ")\n http://www.google.com/maps?q=" + point.latitude + "%2C" + point.longitude +
                "\n\n");

        Utils.shareWithProvider(getActivity(), bitmap, shareBody);
    }


    //MAP LISTENER
    @Override
    public void onMapInitialized()
    {
        // Once the map is ready, the pin is drawn first and then the screen is revealed.
        drawPin();
        showScreen();
    }
}
