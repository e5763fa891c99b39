/*
 * Declares a map and location provider. Implementations build, connect and stop a location client,
 * set up the map through several overloads, and place DealerOnMap markers before fitting bounds.
 * They also show the user's location and start navigation from an origin to a list of dealers.
 * Clicks come back through the two nested callback interfaces, and three integer TYPE_ constants,
 * numbered 1 to 3, are declared with the interface.
 */
package com.ralvadex.dm.maps;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import java.util.List;

public interface LocationService {

    int TYPE_ROADASSISTANCE = 1;
    int TYPE_DEALERSMAP = 2;
    int TYPE_DEALERINFO = 3;

    void buildLocationClient(Context context);

    void registerLocationService(LocationService obCL);

    void connectLocationClient();

    void stopLocationClient();

    void initMap(Activity context, OnDealerClick clickListener);

    void initMap(boolean clear);

    void destroySearch();

    void initMapView(View mapView, Context context);

    void setRoadAssistMap(Fragment context, TextView roadAss, int type);

    void setUpConnection();

    void setUpLocation();

    void addUserLocation();

    void startNavigation(Context context, double originLat, double originLon, String originName, List<DealerOnMap> dealers, OnNavigationClick nameClickListener);

    void setUiType(int typeUi);

    void addMarkersToMap(List<DealerOnMap> dealers);

    void setBounds();

    void needShowDealers(List<DealerOnMap> dealers);

    interface OnDealerClick {
        void onDealerClick(String dealerId);
    }

    interface OnNavigationClick {
        void onNavigationClick();
    }

}
