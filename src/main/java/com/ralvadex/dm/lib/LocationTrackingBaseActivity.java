package com.ralvadex.dm.lib;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

import com.ralvadex.dm.lib.sys.Settings;
import com.ralvadex.dm.maps.LocationService;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

/*
 * Базовая активность для отслеживания положения пользователя
 * С использованием Google Service (или Baidu)
 */
public abstract class LocationTrackingBaseActivity extends BaseActivity implements LocationListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener
{
	// Положение пользователя
	private Location mLastLocation;
    protected GoogleApiClient mGoogleApiClient;
	protected LocationService locationService;
	
	/**
	 * Null until a fix arrives through onLocationChanged or getLastLocation in onConnected.
	 */
	public Location getLocation()
	{
		return mLastLocation;
	}
	
	/**
	 * The same activity receives connection callbacks, failures and location updates.
	 */
	protected synchronized void buildGoogleApiClient() 
	{
    	mGoogleApiClient = new GoogleApiClient.Builder(this)
    		.addConnectionCallbacks(this)
	        .addOnConnectionFailedListener(this)
	        .addApi(LocationServices.API)
	        .build();    	
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// Settings.BAIDU picks the provider once here; onDestroy, onResume and onPause branch on
		// the same flag and must stay in step with it.
		if (!Settings.BAIDU)//не используем Baidu
		{
			// Строим клиент Google Service
			buildGoogleApiClient();			
			// Коннектим
			mGoogleApiClient.connect();
		}
		else
		{
			locationService.buildLocationClient(this);
			locationService.connectLocationClient();
		}
	}
	
	public LocationService getLocationService()
	{
		return locationService;
	}
	
	@Override
	public void onDestroy()
	{
		if (!Settings.BAIDU)//не используем Baidu
		{
			// Если не разорвано соединение
			if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) 
			{
				// Разрываем соединение
				mGoogleApiClient.disconnect();
			}			
		}
		else
		{
			locationService.stopLocationClient();
		}
		super.onDestroy();
	}
	
	protected void stopLocationUpdates()
	{
		// The fused API throws IllegalStateException when the client is not connected yet, e.g.
		// onPause before onConnected; that case is ignored.
		try { LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this); }
		catch(IllegalStateException e) { return; }
	}
	
	protected void startLocationUpdates()
	{
		// Updates start only through the permission check, which may show the permission dialog
		// instead.
		checkRuntimePermissions();
	}	
	
	@Override
	public void onResume()
	{
		super.onResume();
		if (!Settings.BAIDU)//не используем Baidu
		{
			// If the client is not connected yet, onConnected starts updates once it connects.
			if (mGoogleApiClient.isConnected()) 
			{
				// Начинаем обновлени.
				startLocationUpdates();
			}			
		}
	}	
	
	@Override
	protected void onPause() 
	{
		super.onPause();
		if(!Settings.BAIDU)
		{
			stopLocationUpdates();			
		}
	}
	
	@Override
	public void onLocationChanged(Location location) 
	{
		// Меняем данные
		mLastLocation = location;
		// Выводим позиция
		setUpLocation(mLastLocation);
	}	
	
	@Override
	public void onConnected(Bundle bundle) 
	{
	 	// The last known location is read only with permission; otherwise the previous value,
	 	// possibly null, is passed on.
	 	if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) 
	 	{
	 		  mLastLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
	 	}
        // Вызываем функцию
	 	setUpLocation(mLastLocation);
        setUpConnection();
        // After connecting, this takes the same permission path as onResume.
        checkRuntimePermissions();
	}
	
	@Override
	public void onConnectionSuspended(int i) 
	{
		
	}	

	@Override
	public void onConnectionFailed(ConnectionResult connectionResult) 
	{
		
	}
	
	/**
	 * Hook for subclasses; default does nothing. Location may be null.
	 */
	public void setUpLocation(Location location)
	{
		
	}
	
	public void setUpConnection()
	{
		
	}
	
	//Код запроса на приемы данных геопозиции
	private static final int REQUEST_CODE_ASK_PERMISSIONS = 111;
	//Если он был отклонен то не спрашиваем повторно во время рабочей сессии
	protected boolean mLocationFindWasDenied = false;

	/**
	 * Granted: start updates and run the hook. Not granted and not denied before: show the system
	 * dialog, whose answer arrives in onRequestPermissionsResult. Denied before: do nothing.
	 */
	private void checkRuntimePermissions()
	{
		if(ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)
		{
			//Если разрешение получено то запускаем обновления локации
			enableLocationUpdates();
			//Далее продолжаем выполнять функции зависящие от наличия права
			doOnGeoPermissionsGranted();
		}
		else if(!mLocationFindWasDenied)//если запрос на локацию не был отклонен ранее то запрашимаем его
		{
			ActivityCompat.requestPermissions(this,
					new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_CODE_ASK_PERMISSIONS);
		}
	}

	// По идее, на Маршмеллоу и выше каждый раз обязателены проверки наличия доступов, плюс они могут быть запрещены пользователем в настройках на телефоне
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
	{
		switch ( requestCode )
		{
		case REQUEST_CODE_ASK_PERMISSIONS:
			// An empty grantResults means the request was interrupted and counts as a denial. The
			// grant branch enables updates but does not call doOnGeoPermissionsGranted.
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
			{
				mLocationFindWasDenied = false;
				enableLocationUpdates();
			} else
			{
				mLocationFindWasDenied = true;
				Toast.makeText(this, R.string.LocationTracking_PermissionDeniedToast, Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
			break;
		}
	}

	/**
	 * Запрашиваем двнные о положении пользователя
	 */
	@SuppressLint("MissingPermission")
	protected void enableLocationUpdates()
	{
		LocationRequest mLocationRequest;
		mLocationRequest = new LocationRequest();
		// Updates are wanted every 10000 ms but accepted as often as every 5000 ms.
		mLocationRequest.setInterval(10000);
		mLocationRequest.setFastestInterval(5000);
		mLocationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
		LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
	}

	/**
	 * поменять разрешение на доступ к данным локации пользователя
	 * @param denied true запретить получение локации; false - разрешить получение данных
	 */
	public void changeUserLocationAccessibility(boolean denied)
	{
		// true stops checkRuntimePermissions from asking again until set back to false.
		mLocationFindWasDenied = denied;
	}

	protected void doOnGeoPermissionsGranted()
	{

	}
}
