/*
 * Moves the app's network traffic between Wi-Fi and cellular data according to Wi-Fi signal
 * strength, when b_activate_swithcer is on. initializeWifiSwitcher must run first, after activity
 * is set. It fetches the system managers, records whether Wi-Fi is enabled and fills the two
 * static request builders. Each checkWifiStatus call then requests either a cellular or a Wi-Fi
 * network, and the request's callback binds the whole process to that network once it becomes
 * available. onGoingCallback holds the last registered callback so it can be unregistered when the
 * next one replaces it.
 */
package com.bralador.pqbos.model.dialog;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Log;
import android.widget.Toast;

import com.bralador.pqandroid.environment.LocaleManager;

public class WifiLibrary {


    /**
     * Wi-Fi state is read once in initializeWifiSwitcher; checkWifiStatus does nothing while it is
     * false and never reads it again.
     */
    private static boolean b_isenabled = false;
    public static boolean b_isinitialized = false;

    /**
     * Off by default, which makes both methods return at once.
     */
    public static boolean b_activate_swithcer = false;// 사용 원치않을시 false로 두시면 됩니다.

    public static Activity activity;

    /**
     * Static builders used for every build(); each initialization adds the capability and
     * transport to them again.
     */
    static NetworkRequest.Builder request_Mobile = new NetworkRequest.Builder();
    static NetworkRequest.Builder request_WIFI = new NetworkRequest.Builder();

    static ConnectivityManager connManager ;
    static WifiManager wifiMgr ;
    // Callback currently registered, released when the network is switched again
    static ConnectivityManager.NetworkCallback onGoingCallback;

    /**
     * Both requests ask for an internet-capable network; only the transport differs.
     */
    static int[] capabilities = { NetworkCapabilities.NET_CAPABILITY_INTERNET};

    static int[] transportTypes_Mobile = { NetworkCapabilities.TRANSPORT_CELLULAR};
    static int[] transportTypes_WIFI = { NetworkCapabilities.TRANSPORT_WIFI};
    static String TAG = "Wifilib";


    public static void initializeWifiSwitcher() {

        if (!b_activate_swithcer){
            return;
        }

        // Drops the callback from an earlier switch, so initialization starts with no stored
        // request.
        if( onGoingCallback != null && connManager != null ){ // 기존에 현존하는 네트웍 콜백이 있으면 제거해준다.
             connManager.unregisterNetworkCallback(onGoingCallback);
             onGoingCallback = null;
        }
        // Uses the static activity, so it must be assigned before this call.
        connManager = (ConnectivityManager) activity.getSystemService(Activity.CONNECTIVITY_SERVICE);
        wifiMgr = (WifiManager)activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);

        if( wifiMgr != null ) b_isenabled = wifiMgr.isWifiEnabled();

        for (int capability : capabilities) {
            request_Mobile.addCapability(capability);
            request_WIFI.addCapability(capability);
        }

        for (int transportType : transportTypes_Mobile) {
            request_Mobile.addTransportType(transportType);
        }

        for (int transportType : transportTypes_WIFI) {
            request_WIFI.addTransportType(transportType);
        }
        // Reports initialized only when Wi-Fi was enabled at this moment.
        b_isinitialized = b_isenabled;

    }

    public static void checkWifiStatus()
    {

        if (!b_activate_swithcer){
            Log.d(TAG,"switcher offline");
            return;
        }

        if (b_isenabled) {
          if (connManager !=null && wifiMgr !=null) {

            NetworkInfo networkInfo = null;

            networkInfo = connManager.getActiveNetworkInfo();

            if( networkInfo == null ){
                Log.d(TAG,"networkInfo is Null");
                return;
            }
            WifiInfo connectionInfo = wifiMgr.getConnectionInfo(); // wifi 연결상태 유무를 체크하기 위해 사용

            if( connectionInfo == null ){ // 연결정보가 없는 경우이다.
                Log.d(TAG,"No Wifi connection");
                return;
            }
            // meaning has connected wifi.
            if(connectionInfo.getSupplicantState().equals(SupplicantState.COMPLETED) ){

                // -75 dBm is the switch point: an RSSI of -80 leads to a cellular request, while
                // -70 leads to a Wi-Fi request.
                if(wifiMgr.getConnectionInfo().getRssi()<=-75){ // Weak signal: switch to mobile data

                    Network boundNetwork = connManager.getBoundNetworkForProcess();
                    NetworkCapabilities boundCaps = boundNetwork == null ? null : connManager.getNetworkCapabilities(boundNetwork);
                    // No new request is made when the active network is already mobile or the
                    // process is bound to a cellular network, which also keeps the toast from
                    // repeating.
                    if( networkInfo.getType() == ConnectivityManager.TYPE_MOBILE
                            || ( boundCaps != null && boundCaps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ) ){ // LTE유지중
                        Log.d(TAG,"Data Network is AlreadySet.");
                        return;
                    }
                   String message="Wifi가 약하므로\nLTE/5G 연결을 시도합니다.";

                    // The Korean message is the default; Japanese and English locales replace it.
                    if( LocaleManager.getInstance().isJapaness() )
                        message= "Wi-Fi接続が遅いため、データネットワークサービスに接続しています。";
                    else if(LocaleManager.getInstance().isEnglish())
                        message="Connecting to data network service due to slow wifi connection.";
                    Toast.makeText(activity,message,Toast.LENGTH_SHORT).show();
                    // 데이터 네트워크 스위칭 설정
                    ConnectivityManager.NetworkCallback networkCallback = new ConnectivityManager.NetworkCallback() {
                        @Override
                        public void onAvailable(Network network) {
                            try {
                                 // Binding the process routes the app's later connections through
                                 // this network; a failure is logged and the earlier binding is
                                 // left as it was.
                                 connManager.bindProcessToNetwork(network);
                            } catch (Exception e) {
                                Log.e(TAG, "Couldnot Bind Network : ", e);
                            }
                        }
                    };
                    // The request registers the callback too; registering it a second time throws.
                    connManager.requestNetwork(request_Mobile.build(), networkCallback);
                    // Unregister the previous callback so it does not leak.

                    if(  onGoingCallback != null )  connManager.unregisterNetworkCallback(onGoingCallback);
                    // Keeping the new callback lets the next switch or initialization unregister
                    // it.
                    onGoingCallback = networkCallback;
                }else{ // WIFI로 Back to original network
                    ConnectivityManager.NetworkCallback networkCallback = new ConnectivityManager.NetworkCallback() {
                        @Override
                        public void onAvailable(Network network) {
                            try {
                                connManager.bindProcessToNetwork(network);
                            } catch (Exception e) {
                                Log.e(TAG, "Couldnot Bind Network : ", e);
                            }
                        }
                    };
                    // While the signal is stronger, every call makes a new Wi-Fi request and
                    // replaces the stored callback.
                    connManager.requestNetwork(request_WIFI.build(), networkCallback);
                    if(  onGoingCallback != null )   connManager.unregisterNetworkCallback(onGoingCallback);
                    onGoingCallback = networkCallback;
               }

            }
          } else {
            // Reached when either system manager is null.
            Log.d(TAG, "connMan and wifiMgr is Null");
          }
        }
    }


}
