/*
 * Shows a location address in a LocAddrofAtom view and exposes it to scripts. The single-argument
 * createControl obtains a LocationManager only for location type 0. For that type, initAtom checks
 * permission and GPS, then posts listeningMyLocation, which registers mlocationListener and picks
 * a GPS fix, a network fix or the GPSLATI/GPSLOGI global values, using a five-minute age
 * threshold. updateMyLocation and setGlobalInfoLoc geocode the position, fill the view, refresh
 * its display and fire script action 95. Scripts read and write position, refresh settings and
 * address fields through action, getProperty and setProperty. The static isMessageClose flag is
 * shared by every instance.
 */
package com.bralador.pqbos.topsmartatom;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.bralador.apserver.common.db.data.JBinDataTable;
import com.bralador.pqandroid.R;
import com.bralador.pqandroid.application.ContextApplication;
import com.bralador.pqandroid.environment.LocaleManager;
import com.bralador.pqbos.library.GeocoderLib;
import com.bralador.pqbos.library.PermissionLib;
import com.bralador.pqbos.model.dialog.MessageDialog;
import com.bralador.pqbos.model.event.GMapEvent;
import com.bralador.pqbos.script.CScriptApp;
import com.bralador.pqbos.topatom.Label;
import com.bralador.pqbos.topsmartatom.Address.NaverAddress;
import com.bralador.pqbos.topsmartatom.control.LocAddrofAtom;
import com.bralador.pqcore.exception.PQScriptException;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.library.TypeX;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CVariantX;

import java.util.Calendar;
import java.util.Locale;

public class LocAddr extends Label {
    /**
     * Cast from m_pAttrib in both createControl overloads, so either overload must run before
     * initAtom, the property methods or listeningMyLocation use it.
     */
    LocAddrAttrib m_objAttr;

	/**
	 * Set only by the single-argument createControl when the location type is 0. It stays null
	 * otherwise, and initAtom, listeningMyLocation and closeListener all test for that.
	 */
	private LocationManager m_objLocManager = null;
    private LocAddrofAtom m_wndAddress;
    private Context mContext;
    /**
     * Holds the last table given to setOptionList, even when that table is empty.
     */
    private JBinDataTable m_objDBData = null;
    /**
     * Read once per instance at construction. It chooses between the Naver address calls and plain
     * Address objects throughout this class.
     */
    private final boolean m_bIsKorean = LocaleManager.getInstance().isKorean();

	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException {
		super.serialize(ar);
	}

    @Override
    protected View createControl(Context context) {
        View wndCtrl = null;
        mContext = context;
        // The view receives this atom and the landscape style before m_objAttr is cast, so its
        // construction does not depend on m_objAttr.
        m_wndAddress = new LocAddrofAtom(context, this);
        m_wndAddress.setLandStyle(getAttrib());
        wndCtrl = m_wndAddress;
        m_objAttr = (LocAddrAttrib)m_pAttrib;
        // Only type 0 tracks the device position. Other types keep m_objLocManager null, and
        // initAtom then shows the stored address.
        if(m_objAttr.getLocType() == 0){
            m_objLocManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        }
        setEventListener();
        return wndCtrl;
    }

    @Override
    protected View createControl(Context context, int nRow, int nCol) {
        View wndCtrl = null;
        m_wndAddress = new LocAddrofAtom(context, this);
        m_wndAddress.setLandStyle(getAttrib());
        wndCtrl = m_wndAddress;
        m_objAttr = (LocAddrAttrib)m_pAttrib;
        // Scrolls the view to the given row and column after styling; the values are passed
        // through unchanged.
        m_wndAddress.setScrollPosition(nRow, nCol);
        setEventListener();
        return wndCtrl;
    }

    @Override
	public void initAtom() {

        if(m_objAttr.getLocType() == 0 && m_objLocManager != null) {
            // Sets the shared PermissionLib.sRequestCode from the current permission state before
            // GetPermission runs with the same permission group 2.
            if(!PermissionLib.CheckPermission(2, mContext)){
                PermissionLib.sRequestCode = 1001;
            }else{
                PermissionLib.sRequestCode = 1000;
            }
            // When GetPermission reports true, initAtom returns at once, so the hidden flag and
            // displayValue below are not applied on this call.
            if(GetPermission(2,mContext)){
                return;
            }
            // With GPS off, the dialog may be shown and initAtom returns early as above. Otherwise
            // listeningMyLocation is posted to run after initAtom, so hiding and displayValue
            // happen before any position arrives.
            if (!IsGPSisAvailable()) {
                return;
            }

            // Start listening for location updates on the main loop
            new Handler().post(this::listeningMyLocation);
        } else {
            // Non-tracking types show the address stored in the attributes: the Naver form for a
            // Korean locale, the plain Address otherwise.
            if (m_bIsKorean)
                m_wndAddress.setAddress(m_objAttr.getNaverAddress());
            else
                m_wndAddress.setAddress(m_objAttr.getAddress());
        }
        if(m_objAttr.isHidden()){
            m_wndAddress.setVisibility(View.GONE);
        }
        m_wndAddress.displayValue(m_objAttr.getDisplayType());
	}


	/**
	 * Dereferences m_objLocManager without a null check, so callers must have obtained it first.
	 * It returns true only when the GPS provider is enabled.
	 */
	public boolean IsGPSisAvailable() {
		if (!m_objLocManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			// Accepting reopens the dialog guard and starts the system location-source settings
			// screen from the current activity with request code 1001.
			DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					isMessageClose = true;
					Intent gpsOptionsIntent = new Intent(
							Settings.ACTION_LOCATION_SOURCE_SETTINGS);
					gpsOptionsIntent
							.addCategory(Intent.CATEGORY_DEFAULT);

					((Activity)ContextApplication.getInstance().getActivityContext()).startActivityForResult(gpsOptionsIntent, 1001);
				}
			};
			DialogInterface.OnClickListener noListener = new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					isMessageClose = true;
				}
			};

			// The dialog is shown only while isMessageClose is true. Clearing it here and
			// resetting it in either button handler stops repeated calls, from this or any other
			// instance, from stacking dialogs.
			if(isMessageClose){
				isMessageClose=false;
				MessageDialog.showMessageDialogScript ("위치정보 획득불가", "위치정보를 획득하기 위해서는 스마트폰의 GPS 기능이 켜져 있어야 합니다. \n " +
								"핸드폰의 GPS 기능을 키도록 설정화면으로 이동하시겠습니까?",
						1014, 0, okListener, noListener);
			}
            return false;
        }
        return true;
	}

    /**
     * Returns true only when a last-known GPS fix existed and was handled. The network and
     * empty-address branches return false even when they update the view.
     */
    public boolean listeningMyLocation() {

        // The refresh time attribute is in seconds and is converted to milliseconds; for example
        // 30 becomes 30000. The distance is passed to requestLocationUpdates as metres.
        long nRefreshTime = m_objAttr.getRefreshTime() * 1000;
        float nRefreshDistance = (float) m_objAttr.getRefreshDistance();

        if (m_objLocManager == null)
            return false;

        // 1. Firstly, Get Location Infomation from GPS
        if (m_objLocManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {

            // GPS 프로바이더 사용가능여부
            if (ActivityCompat.checkSelfPermission(m_objDoc.getActivityCtx(), android.Manifest.permission.ACCESS_FINE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(m_objDoc.getActivityCtx(), android.Manifest.permission.ACCESS_COARSE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED) {
                // Without fine or coarse permission, nothing is registered and the view is left as
                // it is.
                return false;
            }
            // Register the listener with the Location Manager to receive location updates
            if (!m_objAttr.getDisableListen()) {
                // Registration is skipped while listening is disabled, but the last known fix
                // below is still read once.
                m_objLocManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, nRefreshTime, nRefreshDistance, mlocationListener);
            }
            Location location = m_objLocManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            // No cached GPS fix: the network path runs with its message flag set, and this method
            // reports false.
            if (location == null) {
                // no GPS fix yet, try NETWORK_PROVIDER
                getNETWORKLocation(null, nRefreshTime, nRefreshDistance, true);
                return false;
            }

            // Age check. A fix taken six minutes ago gives timeDiff 360000 ms, which exceeds the
            // 300000 ms threshold and routes to the network path. A fix two minutes old goes
            // straight to updateMyLocation.
            long currTime = Calendar.getInstance().getTimeInMillis();
            long gpsTime = location.getTime();
            long timeDiff = currTime - gpsTime;
            // Threshold 5 minutes
            long threshold = 5 * 60 * 1000;
            if (threshold < timeDiff) {
                // using NETWORK_PROVIDER
                getNETWORKLocation(location, nRefreshTime, nRefreshDistance, true);
            } else {
                updateMyLocation(location, true);
            }
            return true;
        }

        // 2. GPS is not Available, Get location infomation from NETWORK_PROVIDER
        else if (m_objLocManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {

            // Reached when GPS is disabled but the network provider is enabled.
            getNETWORKLocation(null, nRefreshTime, nRefreshDistance, false);
        }
        // 3. Network is not Available, show an empty address for the locale
        else {
            // Neither provider is enabled, so an empty address for the active locale replaces
            // whatever was shown.
            if (m_bIsKorean)
                m_wndAddress.setAddress(new NaverAddress(Locale.KOREA, m_wndAddress));
            else
                m_wndAddress.setAddress(new Address(Locale.getDefault()));
        }
        return false;
    }

    private void getNETWORKLocation(Location location, long nRefreshTime, float nRefreshDistance, boolean needMeassge) {

        CharSequence strMessage = m_objDoc.getActivityCtx().getText(R.string.msg_loc_addr_3).toString();
        if (needMeassge) {
            strMessage = m_objDoc.getActivityCtx().getText(R.string.msg_loc_addr_1).toString();
        }

        // Does nothing when the network provider is disabled.
        if (m_objLocManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            // Missing both location permissions triggers a permission request, and the method
            // returns without touching the view.
            if (ActivityCompat.checkSelfPermission(m_objDoc.getActivityCtx(), android.Manifest.permission.ACCESS_FINE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(m_objDoc.getActivityCtx(),
                    android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                GetPermission(2,m_objDoc.getActivityCtx());
                return;
            }

            // Registers mlocationListener for network updates unless listening is disabled; this
            // can be in addition to a GPS registration made earlier.
            if (!m_objAttr.getDisableListen()) {
                m_objLocManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, nRefreshTime, nRefreshDistance, mlocationListener);
            }

            // No cached network fix means the global coordinates are used. A fix older than five
            // minutes is handed to setGlobalInfoLoc, which prefers the global values and falls
            // back to that fix only when they are both 0.0 and cannot be geocoded.
            location = m_objLocManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            if (location == null) {
                setGlobalInfoLoc(null);
            } else {
                long currTime = Calendar.getInstance().getTimeInMillis();
                long gpsTime = location.getTime();
                long timeDiff = currTime - gpsTime;
                // Threshold 5 minutes
                long threshold = 5 * 60 * 1000;
                if (threshold < timeDiff) {
                    setGlobalInfoLoc(location);
                } else {
                    updateMyLocation(location, true);
                }
            }
        }
    }

	private void setGlobalInfoLoc(Location _location) {

        double dLati = TypeX.toDouble(CScriptApp.lookupGlobalInfo("GPSLATI"));
        double dLogi = TypeX.toDouble(CScriptApp.lookupGlobalInfo("GPSLOGI"));

        Log.d("GPS Location", "setGlobalInfoLoc () GPSLATI : "+ dLati + " GPSLOGI : " + dLogi);

        Address address = GeocoderLib.getAddressFromLocation(dLati, dLogi);

        // No geocoded address and no global coordinates: fall back to the given location
        if (address == null && dLati == 0.0 && dLogi == 0.0 && _location != null) {
            // Reached only when geocoding found nothing, both global values are 0.0 and a fix was
            // supplied. updateMyLocation then shows that fix and fires the script action itself.
            updateMyLocation(_location, true);
            return;
        }
         else if (address != null) {
            if (m_bIsKorean) {
                m_wndAddress.setAddress(dLogi, dLati);    // GPSLOGI 가 경도이고 GPSLAT이 위도이다.
            } else {
                m_wndAddress.setAddress(address);
            }

        } else {
            // Geocoding failed, but the global values are nonzero or no fix was given, so a bare
            // Address carries the raw coordinates.
            address = new Address(Locale.getDefault());
            address.setLatitude(dLati);
            address.setLongitude(dLogi);
            if (m_bIsKorean) {
                m_wndAddress.setAddress(dLogi, dLati);
            } else {
                m_wndAddress.setAddress(address);
            }
        }
        // Redraws the view in the configured display type after either address branch.
        m_wndAddress.displayValue(m_objAttr.getDisplayType());

        // Process event
        if (m_wndAddress == null || dLati == 0.0 || dLogi == 0.0)
            return;

        // Only reached when both global values are nonzero. For example, GPSLATI 37.5 with GPSLOGI
        // 0 still shows an address but fires no script action.
        String szAltitude = TypeX.toString(m_wndAddress.getAltitude());
        String strScriptParam[] = new String[] { m_wndAddress.getValue(), TypeX.toString(address.getLatitude()), TypeX.toString(address.getLongitude()),
                szAltitude }; // Position, aLati, aLogi, Altitude
        // The after-action runs only when m_objDoc exists and executeScriptAction with code 95 did
        // not return -1. The parameters are the shown value, latitude, longitude and the view's
        // altitude.
        if (m_objDoc != null && -1 != m_objDoc.executeScriptAction(m_nScrIndex, 95, strScriptParam, true)) {
            m_objDoc.executeScriptAfterAction(m_nScrIndex, 95, strScriptParam);
        }
    }

    /**
     * Every call in this file passes true for _bMessage, so each handled fix ends in the script
     * action below.
     */
    private void updateMyLocation(Location _location, boolean _bMessage) {
        // Geocode the location and show it
        Address address = GeocoderLib.getAddressFromLocation(_location.getLatitude(), _location.getLongitude());

        // The timestamps and provider are only logged; nothing here depends on them.
        long currTime = Calendar.getInstance().getTimeInMillis();
        long gpsTime = _location.getTime();
        String strGpsTime = _location.getProvider();
        Log.i("Time getProvider : ", strGpsTime);
        Log.i("Time Now : ", TypeX.toString(currTime));
        Log.i("Time Gps : ", TypeX.toString(gpsTime));

        // For Korean, the view receives longitude first and latitude second, matching the
        // setGlobalInfoLoc call.
        if (address != null) {

            if (m_bIsKorean) {
                m_wndAddress.setAddress(_location.getLongitude(), _location.getLatitude());
            } else {
                m_wndAddress.setAddress(address);
            }
        } else {
            // Geocoding returned null, so a bare Address with the fix's coordinates is built. The
            // script parameters below can then still read latitude and longitude from it.
            address = new Address(Locale.getDefault());
            address.setLatitude(_location.getLatitude());
            address.setLongitude(_location.getLongitude());
            if (m_bIsKorean) {
                m_wndAddress.setAddress(_location.getLongitude(), _location.getLatitude());
            } else {
                m_wndAddress.setAddress(address);
            }
        }

        m_wndAddress.displayValue(m_objAttr.getDisplayType());

        // Process event
        // Position, aLati, aLogi, Altitude
        String strScriptParam[] = new String[] { m_wndAddress.getValue(), TypeX.toString(address.getLatitude()), TypeX.toString(address.getLongitude()), TypeX.toString(m_wndAddress.getAltitude()) };
        // Script action 95 runs with the same four parameters as in setGlobalInfoLoc, and the
        // after-action only runs when the first call did not return -1.
        if (_bMessage && m_objDoc != null && -1 != m_objDoc.executeScriptAction(m_nScrIndex, 95, strScriptParam, true)) {
            m_objDoc.executeScriptAfterAction(m_nScrIndex, 95, strScriptParam);
        }
    }

	/**
	 * Every update delivered for a GPS or network registration goes through updateMyLocation. The
	 * status and provider callbacks do nothing.
	 */
	private final LocationListener mlocationListener = new LocationListener() {
		public void onLocationChanged(Location location) {
            updateMyLocation(location, true);
		}

		public void onStatusChanged(String provider, int status, Bundle extras) {

		}

		public void onProviderEnabled(String provider) {
		}

		public void onProviderDisabled(String provider) {
		}
	};

    /**
     * Removes location updates when the atom is garbage-collected. The only other removal is the
     * listening toggle in set_LocProperty.
     */
    protected void finalize() throws Throwable {
        closeListener();
        super.finalize();
    }

    private void closeListener() {
        if (m_objLocManager != null && mlocationListener != null)
            m_objLocManager.removeUpdates(mlocationListener);
    }

    /**
     * A long press opens a map through clickToMap and is consumed only when a map event was fired.
     * The empty click listener still makes the view clickable, as View.setOnClickListener does.
     */
    private void setEventListener() {
        m_wndAddress.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (clickToMap()) {
                    return true;
                }
                return false;
            }
        });
        m_wndAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    @Override
    public String getValue() {
        return m_wndAddress.getValue();
    }

    @Override
    public void setValue(String s) {
        m_wndAddress.setValue(s);
    }

    /**
     * Only the first row is applied. A null or empty table leaves the current value unchanged.
     */
    public void setOptionList(JBinDataTable IObject) {
        m_objDBData = IObject;
        if ((null == m_objDBData) || (m_objDBData.rowCount <= 0))
            return;
        setSelectResult(m_objDBData.rowData[0]);
    }

    /**
     * The first column must be a String, or the cast throws ClassCastException. A null or empty
     * row is ignored.
     */
    public void setSelectResult(Object[] rowData) {
        if ((null == rowData) || (rowData.length <= 0)) {
            return;
        }
        setValue(((String) rowData[0]));
    }

    /**
     * Shared by all instances: true means no GPS-settings dialog is currently open, so a new one
     * may be shown.
     */
    static public boolean isMessageClose = true;

    /**
     * Returns true when a map event was fired, and false when the view has no address or no usable
     * position.
     */
    private boolean clickToMap() {
        Address addr = m_wndAddress.getAddress();
        if(addr != null){
			// For display type 1, the map opens on the geocoded address text. For other types, or
			// when the text cannot be geocoded, it opens on the stored coordinates.
			if(getDisplayType() == 1){
                String strValue = getValue();
                Address address = GeocoderLib.getAddressFromString(strValue);
                if (address != null) {
                    // The map is opened on the first address line of the geocoded text, not on the
                    // raw text.
                    String locationAddress = address.getAddressLine(0);

                    m_objDoc.fireMapEvent(new GMapEvent(this, "open location addr", locationAddress, null));
                    return true;
                }
                // Without stored coordinates either, no map is opened.
                if (!addr.hasLatitude())
                    return false;
			}
            m_objDoc.fireMapEvent(new GMapEvent(this, "open location",
                    addr.getLatitude(),  addr.getLongitude()));
			return true;
        }
		return false;

    }

	public Address getAddress() {
		return m_wndAddress.getAddress();
	}

	public int getDisplayType() {
		return m_objAttr.getDisplayType();
	}

    /**
     * Builds a Location from the view's Address. If Address.getLatitude throws because no latitude
     * was set, the catch leaves the Location with its initial coordinates and it is still
     * returned. A null view address gives null.
     */
    private Location getMyLocation() {
        Address addImp = m_wndAddress.getAddress();
        if (addImp != null) {
            Location bestLocation = new Location("");
            try {
                bestLocation.setLatitude(addImp.getLatitude());
                bestLocation.setLongitude(addImp.getLongitude());
            } catch (IllegalStateException e) {
            }
            return bestLocation;
        }
        return null;
    }


    /**
     * Codes 25 and 556 both compute distance, and 26 and 557 both compute direction. Every other
     * code goes to getProperty.
     */
    @Override
    public int action(int action, CVariantX[] param, CVariantX retVar) throws PQScriptException {
        switch (action) {
        case 25:
        case 556: {
            return raw_Distance(param, retVar);
        }
        case 26:
        case 557: {
            return raw_Direction(param, retVar);
        }
        default:
            return getProperty(action, param, retVar);
        }
    }


    /**
     * Returns 9 for a null or empty parameter array. retVar is preset to 0.0F, so a missing
     * position or an unparsable value leaves 0.
     */
    public int raw_Distance(CVariantX[] param, CVariantX retVar) {
        if ((param == null) || (param.length < 1)) {
            return 9;
        }
		String sValue = param[1].toStringX();
        retVar.setValue(0.0F);
        Location myLocation = getMyLocation();
		// With more than two parameters, param[1] and param[2] are read as numeric latitude and
		// longitude. Otherwise param[1] is parsed as a "lat,lon" string.
		if (param.length > 2) {
			if (myLocation != null) {
				final double aLati = param[1].toDouble();
				final double aLogi = param[2].toDouble();
                Location loc = new Location("");
                loc.setLongitude(aLogi);
                loc.setLatitude(aLati);
                // distanceTo gives metres as a float, which is rounded to the nearest whole
                // number; 1234.6 becomes 1235.
                retVar.setValue(Math.round(myLocation.distanceTo(loc)));
            } else {
                // Without a position, a toast names the atom variable. It is appended for
                // non-Korean display languages and prefixed when the language's display name is
                // either Korean form.
                String sMessage = m_objDoc.getActivityCtx().getText(R.string.msg_loc_addr_4).toString();
                String lang = m_objDoc.getActivityCtx().getResources().getConfiguration().locale.getDisplayLanguage();
                if (!lang.equals("Korean") &&
                        !lang.equals("한국어"))
                {
                    sMessage = sMessage + " " + this.getVarName();
                } else {
                    sMessage = this.getVarName() + sMessage;
                }
                Toast.makeText(m_objDoc.getActivityCtx(), sMessage, Toast.LENGTH_SHORT).show();
            }
        } else {
			if (myLocation != null) {
				// '$' is accepted as a separator, so "37.5$127.0" becomes "37.5,127.0" and gives
				// latitude 37.5 and longitude 127.0. A value with no comma leaves retVar at 0.
				String sValue1 = sValue.replace('$', ',');
				int nStart = sValue1.indexOf(",");
				if (-1 < nStart) {
					String[] aLatLogi = sValue1.split(",");
					final double aLati = TypeX.toDouble(aLatLogi[0]);
					final double aLogi = TypeX.toDouble(aLatLogi[1]);
					Location loc = new Location("");
					loc.setLongitude(aLogi);
					loc.setLatitude(aLati);
					retVar.setValue(Math.round(myLocation.distanceTo(loc)));
				}
                } else {
                    String sMessage = m_objDoc.getActivityCtx().getText(R.string.msg_loc_addr_4).toString();
                    String lang = m_objDoc.getActivityCtx().getResources().getConfiguration().locale.getDisplayLanguage();
                    if (!lang.equals("Korean") &&
                        !lang.equals("한국어"))
                    {
                        sMessage = sMessage + " " + this.getVarName();
                    }
                    else
                    {
                      sMessage = this.getVarName() + sMessage;
                    }
                    Toast.makeText(m_objDoc.getActivityCtx(), sMessage, Toast.LENGTH_SHORT).show();
                }
        }
        return 0;
    }

    /**
     * Takes the same string form and error code as the single-value distance case, and returns the
     * initial bearing from the current position to the target in degrees east of true north.
     */
    public int raw_Direction(CVariantX[] param, CVariantX retVar) {
        if ((param == null) || (param.length < 1)) {
            return 9;
        }
		String sValue = param[1].toStringX();
        retVar.setValue(0.0F);
        Location myLocation = getMyLocation();
        if (myLocation != null) {
            String sValue1 = sValue.replace('$', ',');
            int nStart = sValue1.indexOf(",");
            if (-1 < nStart) {
                String[] aLatLogi = sValue1.split(",");
                final Double aLati = TypeX.toDouble(aLatLogi[0]);
                final Double aLogi = TypeX.toDouble(aLatLogi[1]);
                Location loc = new Location("");
                loc.setLongitude(aLogi);
                loc.setLatitude(aLati);
                retVar.setValue(myLocation.bearingTo(loc));
            }
        } else {
            // Same toast as the distance case, but with the direction message resource.
            String sMessage = m_objDoc.getActivityCtx().getText(R.string.msg_loc_addr_5).toString();
            String lang = m_objDoc.getActivityCtx().getResources().getConfiguration().locale.getDisplayLanguage();
            if (!lang.equals("Korean") &&
                    !lang.equals("한국어"))
            {
                sMessage = sMessage + " " + this.getVarName();
            } else {
                sMessage = this.getVarName() + sMessage;
            }
            Toast.makeText(m_objDoc.getActivityCtx(), sMessage, Toast.LENGTH_SHORT).show();
        }
        return 0;
    }

    @Override
    public int getProperty(int action, CVariantX[] param, CVariantX retVar) {
        switch (action) {
        case 0:
        case 203:
            return get_Location(param, retVar);
        case 30:
        case 824:
            // latitude
            return get_LocProperty(824, param, retVar);
        case 31:
        case 825:
            // longitude
            return get_LocProperty(825, param, retVar);
        case 27:
        case 558:
            // refresh distance
            return get_LocProperty(558, param, retVar);
        case 28:
        case 559:
            // refresh time
            return get_LocProperty(559, param, retVar);
        case 29:
        case 560:
            // GPS listening enabled
            return get_LocProperty(560, param, retVar);
        case 33:
        case 859:
            return get_LocProperty(859, param, retVar);
        case 32:
        case 858:
            return get_LocProperty(858, param, retVar);
        case 34:
        case 860:
            return get_LocProperty(860, param, retVar);
        case 35:
        case 861:
            return get_LocProperty(861, param, retVar);
        case 36:
        case 862:
            return get_LocProperty(862, param, retVar);
        default:
            return 3;
        }
    }

    @Override
    public int setProperty(int action, CVariantX[] param, CVariantX retVar) {
        switch (action) {
        case 0:
        case 203:
            return set_Location(param, retVar);
        case 30:
        case 824:
            // latitude
            return set_LocProperty(824, param, retVar);
        case 31:
        case 825:
            // longitude
            return set_LocProperty(825, param, retVar);
        case 27:
        case 558:
            // refresh distance
            return set_LocProperty(558, param, retVar);
        case 28:
        case 559:
            // refresh time
            return set_LocProperty(559, param, retVar);
        case 29:
        case 560:
            // GPS listening enabled
            return set_LocProperty(560, param, retVar);
        case 33:
        case 859:
            return set_LocProperty(859, param, retVar);
        case 32:
        case 858:
            return set_LocProperty(858, param, retVar);
        case 34:
        case 860:
            return set_LocProperty(860, param, retVar);
        case 35:
        case 861:
            return set_LocProperty(861, param, retVar);
        case 36:
        case 862:
            return set_LocProperty(862, param, retVar);
        default:
            return 3;
        }
    }

    public int get_Location(CVariantX[] param, CVariantX retVar) {
        retVar.setValue(m_wndAddress.getValue());
        return 0;
    }

    /**
     * The new value is read from retVar, not param. An empty string is ignored, so the current
     * location text is kept.
     */
    public int set_Location(CVariantX[] param, CVariantX retVar) {
        String strValue = retVar.toStringX();
        if (!StringLib.isEmpty(strValue)) {
            setValue(strValue);
        }
        return 0;
    }

    public int get_LocProperty(int action, CVariantX[] param, CVariantX retVar) {
        switch (action) {

        // address detail fields
        case 858:
        {
            // Codes 858 to 862 read individual address fields of the view: legal code,
            // administrative code, address, road address and postal code.
            retVar.setValue(m_wndAddress.getAddressLegalCode());
            break;
        }
        case 859:
        {
            retVar.setValue(m_wndAddress.getAddressAdmCode());
            break;
        }
        case 860:
        {
            retVar.setValue(m_wndAddress.getAddressAddr());
            break;
        }
        case 861:
        {
            retVar.setValue(m_wndAddress.getAddressRoadAddr());
            break;
        }
        case 862:
        {
            retVar.setValue(m_wndAddress.getPostalCode());
            break;
        }

        case 560: {
            // The attribute stores a disable flag, so the property reports its inverse.
            retVar.setValue(!m_objAttr.getDisableListen());
            break;
        }
        case 824: {
            // Latitude and longitude come from the view, which holds the last address shown.
            retVar.setValue(m_wndAddress.getLatitude());
            break;
        }
        case 825: {
            retVar.setValue(m_wndAddress.getLongitude());
            break;
        }
        case 558: {
            retVar.setValue(m_objAttr.getRefreshDistance());
            break;
        }
        case 559: {
            retVar.setValue(m_objAttr.getRefreshTime());
            break;
        }
        default:
            return setProperty(action, param, retVar);
        }
        return 0;
    }

    public int set_LocProperty(int action, CVariantX[] param, CVariantX retVar) {
        switch (action) {

        // address detail fields
        case 860:
        case 859:
        case 858:
        case 861:
        {
            // All four address-field codes pass the same string to the view's setAddress,
            // whichever field was named.
            String strValue = retVar.toStringX();
            m_wndAddress.setAddress(strValue);
            break;
        }
        case 560: {
            boolean bEnable = retVar.toBoolean();
            // Enabling removes any current registration before listeningMyLocation registers again
            // with the current refresh settings. Without the removal the listener could be
            // registered twice.
            if (bEnable) { // Enable
                m_objAttr.setDisableListen(false);
                closeListener();
                listeningMyLocation();
            } else {
                m_objAttr.setDisableListen(true);
                // Disabling sets the flag and removes updates at once, so no further fixes reach
                // updateMyLocation.
                closeListener();
            }
            break;
        }
        case 824: {
            Double latitude = retVar.toDouble();
            m_wndAddress.setLatitude(latitude);
            break;
        }
        case 825: {
            Double longitude = retVar.toDouble();
            m_wndAddress.setLongitude(longitude);
            break;
        }
        case 558: {
            int refreshDistance = retVar.toInt();
            // New refresh values change only the attributes; they apply on the next registration,
            // for example after listening is re-enabled with code 560.
            m_objAttr.setRefreshDistance(refreshDistance);
            break;
        }
        case 559: {
            int refreshTime = retVar.toInt();
            m_objAttr.setRefreshTime(refreshTime);
            break;
        }
        default:
            break;
        }
        return 0;
    }
    
    public String getAddr() {
        // Returns the same address field as property codes 860 and 861.
        return m_wndAddress.getAddressAddr();
    }

    @Override
    public View getAtomView() {
        // Returns the view built by whichever createControl ran last.
        return m_wndAddress;
    }
}
