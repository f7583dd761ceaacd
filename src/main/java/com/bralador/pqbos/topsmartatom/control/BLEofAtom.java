/*
 * Shows a Bluetooth icon inside a document and runs a Bluetooth Low Energy link through a bound
 * BlueToothServiceBLE. A tap either checks permissions and opens the DeviceList activity, or,
 * while connected, asks the service to disconnect and unregisters three seconds later. connect()
 * stores the chosen device, registers mGattUpdateReceiver and binds the service, whose connection
 * callback starts the GATT connect. The receiver then handles the connect, disconnect, discovery,
 * data and write broadcasts. Reads and writes share one command queue that runs a single GATT
 * operation at a time, and received text goes to Input atoms and script action 1511. The device
 * name, address, service UUID, characteristic list and receiver list are static, so every instance
 * shares them.
 */
package com.bralador.pqbos.topsmartatom.control;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bralador.pqandroid.R;
import com.bralador.pqandroid.application.ContextApplication;
import com.bralador.pqandroid.model.gmap.MapModelActivity;
import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.library.PermissionLib;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topatom.Attrib;
import com.bralador.pqbos.topatom.Input;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqbos.topsmartatom.BlueTooth;
import com.bralador.pqbos.topsmartatom.BlueToothAttrib;
import com.bralador.pqbos.topsmartatom.aduino.library.SerialService;
import com.bralador.pqbos.topsmartatom.bluetooth.BlueToothServiceBLE;
import com.bralador.pqbos.topsmartatom.bluetooth.DeviceList;

import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.UUID;

/**
 * A document atom drawn as a clickable Bluetooth image whose icon follows the connection state.
 */
public class BLEofAtom extends BlueToothofAtom{
    /**
     * Set in onServiceConnected and cleared in onServiceDisconnected, so it stays null until the
     * bind completes.
     */
    private BlueToothServiceBLE mBluetoothLeService;
    /**
     * Set true by the connected broadcast and false by the disconnected one. It decides whether a
     * tap disconnects or opens the device list, and which icon is shown.
     */
    private boolean mConnected = false;

    BluetoothAdapter btAdapter;
    BluetoothManager btManager;
    BluetoothLeScanner btScanner;
    /**
     * Taken from the service when the connected broadcast arrives. Every read, write and service
     * lookup null-checks it before use.
     */
    BluetoothGatt bluetoothGatt;

    private final LightJDoc objDoc;

    /**
     * Static, so the last device chosen by connect() is shared by all instances. A non-empty value
     * is passed to DeviceList, and the address is read again by onServiceConnected.
     */
    public static String EXTRAS_DEVICE_NAME = "";
    public static String EXTRAS_DEVICE_ADDRESS = "";

    /**
     * Filled by displayGattServices and reset by connect(). Each read, write and notification call
     * parses these strings again.
     */
    public static String serviceStrUUID = "";
    public static ArrayList<String> characteristicStrUUID = new ArrayList<String>();

    private final Handler mHandler = new Handler();
    /**
     * Holds pending GATT reads and writes. commandQueueBusy is true while an accepted operation
     * waits for its broadcast, which blocks nextCommand.
     */
    private final Queue<Runnable> commandQueue = new ArrayDeque<>();
    private boolean commandQueueBusy;
    private ArrayList<ArrayList<BluetoothGattCharacteristic>> mGattCharacteristics = new ArrayList<>();
    private BluetoothGattCharacteristic mNotifyCharacteristic;

    /**
     * Static record of registered receivers, checked by isReceiverRegistered before connect()
     * registers again.
     */
    private static List<BroadcastReceiver> receivers = new ArrayList<>();

    private final String TAG = BLEofAtom.class.getSimpleName();

    public BLEofAtom(Context context, BlueTooth a_BlueToothAtom) {
        super(context, a_BlueToothAtom);
        this.m_BlueToothAtom = a_BlueToothAtom;
        this.context = context;

        // BLE Service set
        if (btScanner == null) {
            // The adapter is taken from the system BluetoothManager. clickEvent null-checks it
            // before testing whether Bluetooth is enabled.
            btManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
            btAdapter = btManager.getAdapter();
            btScanner = btAdapter.getBluetoothLeScanner();

            setBluetoothListener();
        }

        // The document supplies the activity context for receivers and binding, and the target of
        // script actions.
        objDoc = a_BlueToothAtom.getDocument();

        // The image view must exist before setEventListener attaches its click handlers to it.
        createImageView(context);
        setEventListener();
    }

    @Override
    public void createImageView(Context context) {
        ViewGroup.LayoutParams matParam = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        m_wndImageView = new ImageView(context);
        m_wndImageView.setImageResource(R.drawable.bluetooth_notconnect);

        this.addView(m_wndImageView, matParam);
    }
    @Override
    public void setValue(String strValue) {
        return;
    }
    @Override
    public String getValue() {
        return null;
    }
    @Override
    public int getScrollRowPos() {
        return 0;
    }
    @Override
    public int getScrollColPos() {
        return 0;
    }
    @Override
    public void setScrollPosition(int nRow, int nCol) {
        return;
    }
    @Override
    public void setScrollRect(Rect rtScroll) {
        return;
    }
    @Override
    public void setBluetoothListener() {
    }
    @Override
    public void hideSoftInputWindow(){
        return;
    }
    @Override
    public void resetBackgroundResource(Rect rect) {
        return;
    }
    @Override
    public void setLandStyle(Attrib a_objAttrib){
        // Assumes the attribute passed in is a BlueToothAttrib; any other type throws
        // ClassCastException here.
        m_objAttrib = (BlueToothAttrib)a_objAttrib;

        m_wndImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
    }
    @Override
    public void clickEvent() {
        // The output atom is resolved lazily on the first tap, because its variable may not exist
        // when the atom is built.
        if (m_outputAtom == null){
            initReceiveTextBox();
        }

        // 안드로이드 12버전 이상의 경우 권한 설정
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // Android 12 and later checks permission code 10, older versions code 2. After a
            // request it returns, so the user has to tap again once permission is granted.
            if (!PermissionLib.CheckPermission(10, ContextApplication.getInstance().getActivityContext())) {
                PermissionLib.GetPermission(10, ContextApplication.getInstance().getActivityContext());
                return;
            }
        }else{
            if (!PermissionLib.CheckPermission(2, ContextApplication.getInstance().getActivityContext())) {
                PermissionLib.GetPermission(2, ContextApplication.getInstance().getActivityContext());
                return;
            }
        }

        m_objAttrib = (BlueToothAttrib)m_BlueToothAtom.getAttrib();
        m_bSimpleConnect = m_objAttrib.isM_bSimpleConnect();
        String strBluetoothVariable = m_objAttrib.getProperVar();
        if(btAdapter != null) {
            // If Bluetooth is off, the tap only asks the system to enable it and returns, so
            // connecting takes another tap.
            if (!btAdapter.isEnabled()) {
                Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                intent.putExtra("BLUETOOTH_VAR", strBluetoothVariable);
                ((Activity) m_BlueToothAtom.getDocument().getActivityCtx()).startActivity(intent);
                return;
            }
        }

        // While connected, a tap disconnects. The receiver stays registered for 3000 ms so the
        // disconnected broadcast can still clear mConnected and reset the icon. If unregistering
        // throws, the catch does that reset itself.
        if(mConnected){
            mBluetoothLeService.senddisconnect();

            Context context = objDoc.getActivityCtx();

            Handler handler = new Handler();
            handler.postDelayed(() -> {
                try {
                    context.unregisterReceiver(mGattUpdateReceiver);
                    context.unbindService(mServiceConnection);
                    receivers.remove(mGattUpdateReceiver);
                }catch(Exception e) {
                    mConnected = false;
                    mBluetoothLeService.disconnect();
                    updateConnectionState();
                    Log.e(TAG,"Already UnRegistered");
                }
            }, 3000);
            return;
        }

        // When not connected, the tap opens DeviceList with the variable name, the configured
        // service UUID and any previously chosen device. The result returns to the application's
        // activity under REQUEST_BLUETOOTH_DEVICE.
        String strVarName = m_objAttrib.getProperVar();
        Intent intent = new Intent(m_BlueToothAtom.getDocument().getActivityCtx(), DeviceList.class);
        intent.putExtra("BLUETOOTH_VAR", strVarName);
        intent.putExtra("BLUETOOTH_UUID", m_objAttrib.getStrBluetoothUUID());
        if(!EXTRAS_DEVICE_NAME.isEmpty()) {
            // Connected Device Name
            intent.putExtra("EXTRAS_DEVICE_NAME", EXTRAS_DEVICE_NAME);
        }
        if (!EXTRAS_DEVICE_ADDRESS.isEmpty()) {
            // Connected Device Address
            intent.putExtra("EXTRAS_DEVICE_ADDRESS", EXTRAS_DEVICE_ADDRESS);
        }
        // Flags the request to DeviceList as a Low Energy one.
        intent.putExtra("ISLEBLUTOOTH", true);

        ((Activity) ContextApplication.getInstance().getActivityContext()).startActivityForResult(intent, MapModelActivity.REQUEST_BLUETOOTH_DEVICE);
    }
    private void initReceiveTextBox() {                                                              //Output Atom Setting
        // Output method 0 looks up the configured variable and keeps it only if it is an Input
        // atom; any other atom leaves m_outputAtom null.
        if (m_objAttrib.getM_nOutputMethod() == 0) {
            String strVarName = m_objAttrib.getM_strOutputValue();
            Atom t_atom = m_BlueToothAtom.getDocument().getAtomByVarName(strVarName);
            if (t_atom != null && t_atom instanceof Input) {
                m_outputAtom = (Input)t_atom;
            }
        }
        else if (m_objAttrib.getM_nOutputMethod() == BlueTooth.VALUE) {
        }
    }
    private void setEventListener() {
        // A short tap runs the same connect, disconnect or permission flow as clickEvent.
        m_wndImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                clickEvent();
            }
        });

        // Returning false leaves the long click unconsumed, so the view's normal handling still
        // runs.
        m_wndImageView.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return false;
            }
        });
    }
    @Override
    public void onDrawReport(Paint a_Paint, Canvas canvas, Rect a_Rect) {
        return;
    }
    @Override
    public void drawItem(Paint a_Paint, Canvas canvas, Rect a_Rect) {
        // Paints the brush fill first, then draws the pen over it with the same Paint and Rect, so
        // an outline stays visible on top of the fill.
        if( canvas == null ) return;

        BlueToothAttrib objAttrib = m_objAttrib;

        if( objAttrib.isBrushFill() ) {
            int nBrushIndex = objAttrib.getBrushKey();
            GraphicLib.setBrushStyle(a_Paint, objAttrib.getBrush(nBrushIndex));
            canvas.drawRect(a_Rect, a_Paint);
        }

        if( objAttrib.isPenFill() ) {
            int nPenIndex = objAttrib.getPenKey();
            GraphicLib.setPenStyle(a_Paint, objAttrib.getPen(nPenIndex));
            canvas.drawRect(a_Rect, a_Paint);
        }
    }
    /**
     * Lists the six actions handled in onReceive. An action missing here would never reach the
     * receiver.
     */
    private static IntentFilter makeGattUpdateIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_CONNECTED");
        intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED");
        intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED");
        intentFilter.addAction("com.example.bluetooth.le.ACTION_DATA_AVAILABLE");
        intentFilter.addAction("com.example.bluetooth.le.ACTION_NOTI_AVAILABLE");
        intentFilter.addAction("com.example.bluetooth.le.ACTION_DATA_WRITTEN");
        return intentFilter;
    }
    public void disconnect() {
        // Does the same as the tap's disconnect branch, but only when the service is bound and a
        // link is up; otherwise it does nothing.
        if(mBluetoothLeService != null && mConnected) {
            mBluetoothLeService.senddisconnect();

            Context context = objDoc.getActivityCtx();

            Handler handler = new Handler();
            handler.postDelayed(() -> {
                try {
                    context.unregisterReceiver(mGattUpdateReceiver);
                    context.unbindService(mServiceConnection);
                    receivers.remove(mGattUpdateReceiver);
                } catch (Exception e) {
                    mConnected = false;
                    mBluetoothLeService.disconnect();
                    updateConnectionState();
                    Log.e(TAG,"Already UnRegistered");
                }
            }, 3000);
        }
    }
    public void connect(String strServiceName, String strAddress) {
        // Connecting drops any UUIDs discovered earlier; otherwise displayGattServices
        // would append the new characteristics to the old ones.
        serviceStrUUID = "";
        characteristicStrUUID.clear();

        // Stored before binding, because onServiceConnected reads EXTRAS_DEVICE_ADDRESS to decide
        // which device to connect.
        EXTRAS_DEVICE_NAME = strServiceName;
        EXTRAS_DEVICE_ADDRESS = strAddress;

        Context context = objDoc.getActivityCtx();

        // A repeated connect first unregisters and unbinds the earlier session, so the receiver is
        // never registered twice.
        if(isReceiverRegistered(mGattUpdateReceiver)) {
            context.unregisterReceiver(mGattUpdateReceiver);
            context.unbindService(mServiceConnection);
            receivers.remove(mGattUpdateReceiver);
        }

        // From API 33 the flag form is used. RECEIVER_NOT_EXPORTED makes the receiver accept only
        // broadcasts sent from inside this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(mGattUpdateReceiver, makeGattUpdateIntentFilter(), Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(mGattUpdateReceiver, makeGattUpdateIntentFilter());
        }
        // Recorded so that a later connect() or isReceiverRegistered can tell that this
        // registration exists.
        receivers.add(mGattUpdateReceiver);
        Intent intent = new Intent(context, BlueToothServiceBLE.class);
        // Starts SerialService, then binds the BLE service with BIND_AUTO_CREATE so it is created
        // if needed. The connection continues asynchronously in onServiceConnected.
        context.startService(new Intent(context, SerialService.class));
        context.bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE);
    }
    public boolean isReceiverRegistered(BroadcastReceiver receiver){
        // Matches by list membership, so only registrations made through connect() are known here.
        boolean isRegistered = receivers.contains(receiver);
        Log.i(this.getClass().getSimpleName(), "is receiver " + receiver + " registered? " + isRegistered);
        return isRegistered;
    }
    private final ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder service) {
            // If initialize fails, the failure is only logged and no connection is attempted, so
            // the icon stays in the not-connected state.
            mBluetoothLeService = ((BlueToothServiceBLE.LocalBinder) service).getService();
            if (!mBluetoothLeService.initialize()) {
                Log.e(TAG, "Unable to initialize Bluetooth");
            }
            else{
                mBluetoothLeService.connect(EXTRAS_DEVICE_ADDRESS);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            // Android calls this only when the connection is lost, not on unbindService, so the
            // reference is cleared here for that case.
            mBluetoothLeService = null;
        }
    };
    private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            // The GATT handle is copied from the service at connect time. Reads and writes use it
            // directly, without going through the service.
            if ("com.example.bluetooth.le.ACTION_GATT_CONNECTED".equals(action)) {
                bluetoothGatt = mBluetoothLeService.getConnectedGatt();
                mConnected = true;
                updateConnectionState();
            } else if ("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED".equals(action)) {
                // Tells the service to disconnect and resets the icon.
                mConnected = false;
                mBluetoothLeService.disconnect();
                updateConnectionState();
            } else if ("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED".equals(action)) {
                // Discovery first collects the matching UUIDs into the static fields, then queues
                // a read of each readable characteristic.
                displayGattServices(mBluetoothLeService.getSupportedGattServices());
                receiveMessage();
            } else if ("com.example.bluetooth.le.ACTION_DATA_AVAILABLE".equals(action)) {
                // A read result also releases the queue, so the next queued read or write can
                // start.
                displayData(intent);
                commandQueueBusy = false;
                nextCommand();
            } else if ("com.example.bluetooth.le.ACTION_NOTI_AVAILABLE".equals(action)) {
                // Notifications are not queued operations, so this branch leaves commandQueueBusy
                // as it is.
                displayData(intent);
            } else if ("com.example.bluetooth.le.ACTION_DATA_WRITTEN".equals(action)) {
                // A completed write releases the queue for the next operation.
                commandQueueBusy = false;
                nextCommand();
            }
        }
    };
    private void updateConnectionState() {
        ((Activity) ContextApplication.getInstance().getActivityContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(mConnected) {
                    m_wndImageView.setImageResource(R.drawable.bluetooth_connected);
                }else{
                    m_wndImageView.setImageResource(R.drawable.bluetooth_notconnect);
                }
            }
        });
    }
    /**
     * Parses the stored service and characteristic UUIDs, hands the characteristic list to the
     * service, then reads each readable characteristic in turn: GATT takes one operation at a time,
     * so each read is issued once the value of the one before has come. A missing or malformed service
     * UUID (e.g. still "") makes UUID.fromString throw and the method returns quietly.
     */
    public void receiveMessage() {
        ArrayList<UUID> charUUIDs = new ArrayList<>();
        UUID SVC_UUID;
        try {
            SVC_UUID = UUID.fromString(serviceStrUUID);
            for (String char_uuid : characteristicStrUUID) {
                charUUIDs.add(UUID.fromString(char_uuid));
            }
            mBluetoothLeService.setCharahteristicUUID(charUUIDs);
        }catch(Exception exception){
            return;
        }

        // The GATT handle is null until the connected broadcast has arrived.
        if (bluetoothGatt == null) {
            Log.e(TAG, "lost connection");
            return;
        }
        BluetoothGattService bleGattService = bluetoothGatt.getService(SVC_UUID);
        if (bleGattService == null) {
            Log.e(TAG, "service not found!");
            return;
        }

        //Output Atom Setting
        if (m_outputAtom == null) {
            // Resolves the output atom here in case no tap has resolved it yet, so the read
            // results have somewhere to go.
            initReceiveTextBox();
        }

        //read
        commandQueue.clear();
        commandQueueBusy = false;
        for (UUID char_uuid : charUUIDs) {
            BluetoothGattCharacteristic bleGattCharacteristic = bleGattService.getCharacteristic(char_uuid);
            if (bleGattCharacteristic == null) {
                Log.e(TAG, "char not found!");
                continue;
            }
            // Characteristics without the READ property are skipped. For example, of three
            // discovered characteristics with one write-only, two reads are queued.
            if ((bleGattCharacteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_READ) == 0) {
                Log.e(TAG, "Characteristic cannot be read");
                continue;
            }

            commandQueue.add(() -> {
                // A refused read returns false, leaving the queue free, and nextCommand goes on to
                // the next entry.
                commandQueueBusy = bluetoothGatt.readCharacteristic(bleGattCharacteristic);
                Log.e(TAG, "Status : " + commandQueueBusy);
            });
        }
        nextCommand();

        //Input Atom Setting
        if (m_objAttrib.getM_nInputMethod() == 0) {
            initsendTextBox();
            if (m_inputAtom != null)
                m_inputAtom.getValue();
        }
    }
    /**
     * Runs the queued reads and writes one at a time. An accepted read holds the queue until its value
     * arrives (ACTION_DATA_AVAILABLE), an accepted write until it has been written
     * (ACTION_DATA_WRITTEN); a refused one gets no answer, so the next runs at once.
     */
    private void nextCommand() {
        while (!commandQueueBusy && !commandQueue.isEmpty()) {
            // Example: reads A and B are queued. A is accepted, busy becomes true and the loop
            // stops. Its ACTION_DATA_AVAILABLE clears busy, then B runs.
            commandQueue.poll().run();
        }
    }
    public void activateReceiveNotification(String characteristicStr, boolean isActivated) {
        UUID SVC_UUID;
        try {
            // A service UUID that does not parse, for instance before discovery, makes the method
            // return without a change.
            SVC_UUID = UUID.fromString(serviceStrUUID);
        }catch(Exception exception){
            return;
        }

        if (bluetoothGatt == null) {
            Log.e(TAG, "lost connection");
            return;
        }

        BluetoothGattService bleGattService = bluetoothGatt.getService(SVC_UUID);
        if (bleGattService == null) {
            Log.e(TAG, "service not found!");
            return;
        }

        //Output Notification Atom Setting
        String bluetoothNotiAtom = m_objAttrib.getBluetoothAtomNotify();
        // When no notify atom is configured and no output atom is set, the output atom is
        // resolved. Otherwise the configured name is looked up and kept only if it is an Input
        // atom.
        if (m_outputAtom == null && bluetoothNotiAtom.isEmpty()) {
            initReceiveTextBox();
        }
        else{
            Atom t_atom = m_BlueToothAtom.getDocument().getAtomByVarName(bluetoothNotiAtom);
            if (t_atom != null && t_atom instanceof Input) {
                m_outputNotifyAtom = (Input)t_atom;
            }
        }

        UUID CHA_UUID;
        try {
            // An unparsable characteristic UUID ends the method quietly.
            CHA_UUID = UUID.fromString(characteristicStr);
        }catch(Exception exception){
            return;
        }

        BluetoothGattCharacteristic bleGattCharacteristic = bleGattService.getCharacteristic(CHA_UUID);
        if (bleGattCharacteristic == null) {
            Log.e(TAG, "char not found!");
            return;
        }

        boolean status = false;
        int charaProp = bleGattCharacteristic.getProperties();
        // Activation calls the service directly, outside the command queue. A readable
        // characteristic first has the previously tracked notification switched off and is read
        // once. A notifiable one then gets notifications on and is remembered.
        if(isActivated){
            if((charaProp & BluetoothGattCharacteristic.PROPERTY_READ) > 0){
                if (mNotifyCharacteristic != null) {
                    mBluetoothLeService.setCharacteristicNotification(mNotifyCharacteristic, false);
                    mNotifyCharacteristic = null;
                }
                mBluetoothLeService.readCharacteristic(bleGattCharacteristic);
            }
            // Example: with READ and NOTIFY both set, the old notification is turned off, a read
            // is issued, then notify is enabled and status is true. A read-only characteristic
            // leaves status false.
            if((charaProp & BluetoothGattCharacteristic.PROPERTY_NOTIFY) > 0) {
                mNotifyCharacteristic = bleGattCharacteristic;
                mBluetoothLeService.setCharacteristicNotification( bleGattCharacteristic, true);
                status = true;
            }
        }
        else{
            // Deactivation only affects notifiable characteristics. The characteristic is still
            // stored as mNotifyCharacteristic even though its notification is turned off.
            if((charaProp & BluetoothGattCharacteristic.PROPERTY_NOTIFY) > 0) {
                mNotifyCharacteristic = bleGattCharacteristic;
                mBluetoothLeService.setCharacteristicNotification(bleGattCharacteristic, false);
                status = true;
            }
        }
        Log.e(TAG, "Status for Noti : " + status);
    }
   /**
    * An empty message writes the input atom's text to every discovered characteristic, one at a time,
    * each once the one before has been written. A non-empty message is taken as a single
    * characteristic UUID to write to; a malformed UUID is swallowed and nothing is written.
    */
   @Override
    public void sendMessage(String message) {
        UUID SVC_UUID;
        ArrayList<UUID> charUUIDs = new ArrayList<>();
        try {
            SVC_UUID = UUID.fromString(serviceStrUUID);
            for (String char_uuid : characteristicStrUUID) {
                charUUIDs.add(UUID.fromString(char_uuid));
            }
        }catch(Exception exception){
            return;
        }

        if (bluetoothGatt == null) {
            Log.e(TAG, "lost connection");
            return;
        }

        BluetoothGattService bleGattService = bluetoothGatt.getService(SVC_UUID);
        if (bleGattService == null) {
            Log.e(TAG, "service not found!");
            return;
        }

        //Input Atom Setting
        String strText = "";
        // With input method 0, the text to send comes from the input atom. Otherwise it stays
        // empty, which writes zero bytes.
        if (m_objAttrib.getM_nInputMethod() == 0) {
            initsendTextBox();
            if (m_inputAtom != null)
                strText = m_inputAtom.getValue();
        }

        // One UTF-8 byte array serves every queued write. For example, "hi" becomes 2 bytes, and
        // each lambda sets it on its own characteristic just before writing.
        byte[] value = strText.getBytes(StandardCharsets.UTF_8);
        if(message.isEmpty()) {
            for (UUID char_uuid : charUUIDs) {
                BluetoothGattCharacteristic bleGattCharacteristic = bleGattService.getCharacteristic(char_uuid);
                if (bleGattCharacteristic == null) {
                    Log.e(TAG, "char not found!");
                    continue;
                }

                commandQueue.add(() -> {
                    bleGattCharacteristic.setValue(value);
                    // A refused write returns false and frees the queue at once, so the next
                    // queued write is tried immediately.
                    commandQueueBusy = bluetoothGatt.writeCharacteristic(bleGattCharacteristic);
                    Log.e(TAG, "Status : " + commandQueueBusy);
                });
            }
        }
        else{
            try{
                // The whole message is parsed as a characteristic UUID, so any text that is not a
                // UUID lands in the empty catch.
                BluetoothGattCharacteristic bleGattCharacteristic = bleGattService.getCharacteristic(UUID.fromString(message));
                if (bleGattCharacteristic == null) {
                    Log.e(TAG, "char not found!");
                    return;
                }

                commandQueue.add(() -> {
                    bleGattCharacteristic.setValue(value);
                    commandQueueBusy = bluetoothGatt.writeCharacteristic(bleGattCharacteristic);
                    Log.e(TAG, "Status : " + commandQueueBusy);
                });
            } catch (Exception exception) {
            }
        }
        // With the queue idle, the writes start here and the first accepted one holds it.
        boolean status = !commandQueueBusy;
        nextCommand();
        status = status && commandQueueBusy;

        // The script action fires now: "True" when a write of this message was issued here and
        // accepted, else "False", also when the writes wait behind a read or write still going.
        String[] strParam = new String[]{
                                        (status) ? "True" : "False"
                                        };
        m_BlueToothAtom.getDocument().executeScriptAction(m_BlueToothAtom.getScriptIndex(), 1513, strParam, true);
    }
    /**
     * Each discovered characteristic's value is looked up as an intent extra keyed by its UUID
     * string. A broadcast carries the value of one characteristic, so the keys it lacks are
     * skipped.
     */
    private void displayData(Intent intent) {
        if (intent != null) {
            for(String char_uuid: characteristicStrUUID){
                // The broadcast is expected to carry the value under the characteristic's UUID
                // string. The lookup uses the discovered strings exactly as stored.
                String strRecv = intent.getStringExtra(char_uuid);
                if(strRecv == null){
                    continue;
                }
                // The action picks the target: read results go to the output atom, notifications
                // to the notify atom, and either is skipped while its atom is null.
                if (m_outputAtom != null && "com.example.bluetooth.le.ACTION_DATA_AVAILABLE".equals(intent.getAction())) {
                    m_outputAtom.setValue(strRecv);
                }
                else if (m_outputNotifyAtom != null && "com.example.bluetooth.le.ACTION_NOTI_AVAILABLE".equals(intent.getAction())) {
                    m_outputNotifyAtom.setValue(strRecv);
                }

                // Script action 1511 fires for every value found, whether or not an atom received
                // it, with the UUID and the text as parameters.
                if (objDoc != null) {
                    String[] strParam = new String[] { char_uuid, strRecv };
                    objDoc.executeScriptAction(m_BlueToothAtom.getScriptIndex(), 1511, strParam, true);
                }
            }
        }
    }
    private void displayGattServices(List<BluetoothGattService> gattServices) {
        if(gattServices == null) {
            return;
        }
        for (BluetoothGattService gattService : gattServices) {
            String serviceUuidString = gattService.getUuid().toString();
            // Only the service whose UUID matches the configured one, ignoring case, is kept. Its
            // UUID string replaces serviceStrUUID, and the other services are skipped.
            if(m_objAttrib.getStrBluetoothUUID().equalsIgnoreCase(serviceUuidString)){
                Log.e(TAG, "Service discovered: " + serviceUuidString);
                serviceStrUUID = serviceUuidString;
            }
            else {
                continue;
            }
            List<BluetoothGattCharacteristic> gattCharacteristics = gattService.getCharacteristics();
            for (BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {
                String charUuidString = gattCharacteristic.getUuid().toString();
                Log.e(TAG, "Characteristic discovered for service: " + charUuidString);
                // Appended to the static list; only connect() empties it, so a second discovery
                // without a new connect adds duplicates.
                characteristicStrUUID.add(charUuidString);
            }
        }
        Log.e(TAG, "Data set has been finished");
    }
}
