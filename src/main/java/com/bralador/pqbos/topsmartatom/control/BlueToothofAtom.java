/*
 * Turns a tappable Bluetooth image inside a document into a serial link between a script document
 * and a remote device. The constructor builds a BluetoothSPP and installs data and connection
 * listeners. Each tap runs clickEvent, which checks permissions, turns the adapter on and either
 * sends, waits for the adapter, or sets the service UUID and starts discovery or device selection.
 * mReceiver connects to a device that matches by name-as-UUID or by MAC address. Received text and
 * connection results are passed to script actions and to an Input atom, and the image changes on
 * success. The attribute object, the connect mode, the pending address and the receiver flag are
 * shared between the click path and the receiver.
 */
package com.bralador.pqbos.topsmartatom.control;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.bralador.pqandroid.R;
import com.bralador.pqandroid.application.ContextApplication;
import com.bralador.pqandroid.model.gmap.MapModelActivity;
import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.library.PermissionLib;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topatom.Attrib;
import com.bralador.pqbos.topatom.Input;
import com.bralador.pqbos.topatom.control.ShapeControl;
import com.bralador.pqbos.topatom.control.TouchControl;
import com.bralador.pqbos.topsmartatom.BlueTooth;
import com.bralador.pqbos.topsmartatom.BlueToothAttrib;
import com.bralador.pqbos.topsmartatom.bluetooth.BluetoothSPP;
import com.bralador.pqbos.topsmartatom.bluetooth.BluetoothService;
import com.bralador.pqbos.topsmartatom.bluetooth.DeviceList;
import com.bralador.pqbos.topverbalatom.VerbalTrans;
import com.bralador.pqbos.topverbalatom.component.DecibelView;
import com.bralador.pqbos.topverbalatom.component.RecognitionProgressView;
import com.bralador.pqbos.topverbalatom.component.SpeechRecognize;

import java.util.ArrayList;
import java.util.Set;
import java.util.UUID;

/**
 * The ShapeControl and TouchControl value and scroll methods return fixed defaults here; drawItem
 * does the drawing.
 */
public class BlueToothofAtom extends FrameLayout implements ShapeControl, TouchControl {

	/**
	 * The document atom that supplies attributes, the owning document and the script index for
	 * every script action fired here.
	 */
	protected BlueTooth m_BlueToothAtom;
	/**
	 * Set by setLandStyle and reloaded on every click; drawItem and the receiver read it, so one
	 * of those must run before they do.
	 */
	protected BlueToothAttrib m_objAttrib;
	protected ImageView m_wndImageView;

	// Bluetooth
	protected BluetoothSPP m_BlueToothSPP = null;
	/**
	 * Taken from the SPP in the constructor; used for scan-mode checks and for discovery.
	 */
	protected BluetoothAdapter m_BluetoothAdapter = null;
	protected Set<BluetoothDevice> pairedDevices;
	/**
	 * Holds "name\naddress" entries for non-bonded devices that did not match. doDiscovery
	 * replaces it with a new list each time.
	 */
	protected ArrayList<String> mPairedDevicesArrayAdapter = new ArrayList<String>();
	protected BluetoothAdapter mBtAdapter;

	protected String mLastRecognizeText = "";

	protected Context context;

	/**
	 * Looked up again by variable name on every send through initsendTextBox.
	 */
	protected Input m_inputAtom; // 보내는 인풋값
	/**
	 * Looked up once, on the first click, by initReceiveTextBox.
	 */
	protected Input m_outputAtom; // 받는
	protected Input m_outputNotifyAtom; // 연결성공여부

	protected SpeechRecognize m_speechRecognize;
	protected VerbalTrans m_transAtom;
	protected RecognitionProgressView m_recognitionView;
	protected DecibelView m_decibelView;


	/**
	 * Copied from the attributes on each click. The receiver reads it to choose name-as-UUID
	 * matching or MAC matching.
	 */
	protected Boolean m_bSimpleConnect = false;

	/**
	 * Set to true on a MAC match. It hides the discovery-complete toast.
	 */
	protected boolean isfound = false;

	/**
	 * Address this view last asked to connect to. Pairing requests for any other address are
	 * ignored.
	 */
	private String m_strConnectingAddress = null;

	/**
	 * Keeps the receiver registered at most once, and unregistered only if it was registered.
	 */
	private boolean m_bReceiverRegistered = false;

	/**
	 * Builds the SPP from the application context, not the passed view context, and installs its
	 * listeners before any click can happen.
	 */
	public BlueToothofAtom(Context context, BlueTooth atom) {
		super(context);
		m_BlueToothAtom = atom;
		this.context = context;

		if (m_BlueToothSPP == null) {
			m_BlueToothSPP = new BluetoothSPP(ContextApplication.getInstance().getApplicationContext());
			m_BluetoothAdapter = m_BlueToothSPP.getBluetoothAdapter();
			setBluetoothListener();
		}

		createImageView(context);
		setEventListener();
	}

	/**
	 * Fills the whole frame with the not-connected image. onDeviceConnected swaps it for the
	 * connected one.
	 */
	public void createImageView(Context context) {
		ViewGroup.LayoutParams lpImage = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

		m_wndImageView = new ImageView(context);
		m_wndImageView.setImageResource(R.drawable.bluetooth_notconnect);
		addView(m_wndImageView, lpImage);
	}

	/**
	 * The attribute must be a BlueToothAttrib, or the cast throws.
	 */
	public void setLandStyle(Attrib attrib) {
		m_objAttrib = (BlueToothAttrib) attrib;
		m_wndImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
	}

	public void setBluetoothListener(){
		//블루투스 수신시
		m_BlueToothSPP.setOnDataReceivedListener(new BluetoothSPP.OnDataReceivedListener() {
			// Each received message goes to script action 1511 as a one-element parameter array,
			// then to the output Input if one was resolved.
			public void onDataReceived(byte[] data, String message) {
				String[] param = new String[] { message };
				m_BlueToothAtom.getDocument().executeScriptAction(m_BlueToothAtom.getScriptIndex(), 1511, param, true);

				receiveTextBox(message);
			}
		});

		//블루투스 연결을 시도하고 그 결과를 알려준다.
		m_BlueToothSPP.setBluetoothConnectionListener(new BluetoothSPP.BluetoothConnectionListener() {
			//연결이 되었을경우
			public void onDeviceConnected(String name, String address) {
				// Success and failure both fire script action 1515, with "True" or "False" as the
				// only parameter.
				String[] param = new String[] { "True" };
				m_BlueToothAtom.getDocument().executeScriptAction(m_BlueToothAtom.getScriptIndex(), 1515, param, true);

				Toast.makeText(context, context.getText(R.string.bluetooth_connect_success).toString() +name + " / " + address, Toast.LENGTH_SHORT).show();
				m_wndImageView.setImageResource(R.drawable.bluetooth_connected);
			}

			//연결이 되지 않았을경우
			public void onDeviceDisconnected() {

			}

			//연결에 실패했을 경우
			public void onDeviceConnectionFailed() {
				String[] param = new String[] { "False" };
				m_BlueToothAtom.getDocument().executeScriptAction(m_BlueToothAtom.getScriptIndex(), 1515, param, true);

				Toast.makeText(context, R.string.bluetooth_failed_connected, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * m_outputAtom stays null until a first click finds an Input atom, so until then messages
	 * reach only the script.
	 */
	protected void receiveTextBox(String message) {
		if(m_outputAtom !=  null)
			m_outputAtom.setValue(message);
	}

	private void setEventListener() {
		m_wndImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				clickEvent();
			}
		});

		// Returning false leaves the long press unconsumed.
		m_wndImageView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View view) {
				return false;
			}
		});
	}

	/**
	 * Runs the tap sequence. A missing permission only triggers a request and returns, so the user
	 * must tap again after granting it.
	 */
	public void clickEvent() {

		// On API level S and later, permission code 10 is checked; on earlier levels, code 2.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
			if (!PermissionLib.CheckPermission(10, ContextApplication.getInstance().getActivityContext())) {
				PermissionLib.GetPermission(10, ContextApplication.getInstance().getActivityContext());
				return;
			}
		}
		else{
			if (!PermissionLib.CheckPermission(2, ContextApplication.getInstance().getActivityContext())) {
				PermissionLib.GetPermission(2, ContextApplication.getInstance().getActivityContext());
				return;
			}
		}

		// 출력 텍스트박스를  받아온다.
		if(m_outputAtom == null)
			initReceiveTextBox();

		// Re-reading the attributes on each click lets later attribute changes apply to the next
		// tap.
		m_objAttrib = (BlueToothAttrib) m_BlueToothAtom.getAttrib();
		m_bSimpleConnect = m_objAttrib.isM_bSimpleConnect();
		String bt_var = m_objAttrib.getProperVar();


		//블루투스가 꺼져있으면 켜준다.
		if (!m_BlueToothSPP.isBluetoothEnabled()) {
			// First tries a direct enable(). If that throws or returns false and the adapter is
			// still off, the system enable-request screen is started with the BLUETOOTH_VAR extra.
			boolean bEnableStarted = false;
			try{
				bEnableStarted = m_BlueToothSPP.getBluetoothAdapter().enable();
			}catch(Exception e){
			}
			if (!bEnableStarted) {
				if (!m_BlueToothSPP.getBluetoothAdapter().isEnabled()) {
					Intent enableBt = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
					enableBt.putExtra("BLUETOOTH_VAR", bt_var);
					( (Activity)(m_BlueToothAtom.getDocument().getActivityCtx()) ).startActivity(enableBt);
				}
			}



		}


		//블루투스가 켜져있는채로 +  daviceList를 열든 블루투스 본연의 탐색을 하든
		//어쨋든 그렇게 켜져있는 상태에서 설정한 블루투스의 맥을 찾았으면 뭔가 작업을 해줌.
		if (m_BlueToothSPP.getServiceState() == 3) {
			// The argument is not sent: sendMessage ignores it and reads the text from the input
			// atom.
			sendMessage("");
		} else if (!m_BlueToothSPP.isBluetoothEnabled()) {
			// The adapter is still off, so the receiver is registered. Its ACTION_STATE_CHANGED
			// branch reruns clickEvent once the adapter reports enabled.
			initIntentFilter();
		} else {
			//uuid 명
			UUID m_strUUID = m_objAttrib.getM_strBluetooth_UUID();

			// UUID modify
			m_BlueToothSPP.getmChatService();
			// The UUID is stored statically on BluetoothService before setupService and
			// startService run below.
			BluetoothService.setUUID_MODIFIY_VALUE(m_strUUID);

			//간편모드시 -> uuid 수정 후 블루투스의 이름을 변경해준다.
			if(m_objAttrib.isM_bSimpleConnect()){
				// In simple mode the local adapter name becomes the UUID string. The peer's
				// receiver parses device names back into UUIDs.
				m_BlueToothSPP.getBluetoothAdapter().setName(m_strUUID.toString());
			}

			m_BlueToothSPP.setupService();
			m_BlueToothSPP.startService(true);

			if(m_objAttrib.isM_bSimpleConnect()){ //간편
				doDiscovery();
			}
			else { //맥주소 모드

				//기기 물어보기
				if(m_objAttrib.getM_nPairingType() == 2 && m_objAttrib.getM_strBluetoothMAC() != null){
					// Pairing type 2 with a configured MAC uses discovery, and the receiver
					// connects on an address match.
					doDiscovery();
				}
				//deviceList 열기
				else {
					// If the adapter is not discoverable, this requests 120 seconds of
					// discoverability and stops there. The device list opens only on a later tap
					// made while discoverable.
					if (m_BluetoothAdapter.getScanMode() != BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE) {
						Intent enableBTIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);
						enableBTIntent.putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, 120);
						((Activity)(m_BlueToothAtom.getDocument().getActivityCtx())).startActivity(enableBTIntent);
					}
					else{
						// DeviceList starts for a result with request code
						// MapModelActivity.REQUEST_BLUETOOTH_DEVICE, from the application's
						// activity context.
						Intent intent = new Intent(m_BlueToothAtom.getDocument().getActivityCtx(), DeviceList.class);
						intent.putExtra("BLUETOOTH_VAR", bt_var);
						((Activity) ContextApplication.getInstance().getActivityContext()).startActivityForResult(intent, MapModelActivity.REQUEST_BLUETOOTH_DEVICE);
					}
				}
			}
		}
	}

	/**
	 * Created with no explicit looper, so it runs on the looper of the thread that builds the
	 * view. It handles only message 1513.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			if(msg.what == 1513){
				//사용자 스크립트 정의
				m_BlueToothAtom.getDocument().executeScriptAction(BlueToothofAtom.this.m_BlueToothAtom.getScriptIndex(), 1513, null, true);
			}
		}
	};

	public void sendMessage(String message) {

		// Only service state 3 sends. Any other state shows the not-connected toast, and action
		// 1513 is not fired.
		if (m_BlueToothSPP.getServiceState() == 3) {

			// Only input method 0 sends text. Other methods send nothing but still fire action
			// 1513.
			if(m_objAttrib.getM_nInputMethod() == 0 ){
				initsendTextBox();
				if (m_inputAtom != null) {
					String text = m_inputAtom.getValue();
					m_BlueToothSPP.send(text, true);
				}
			}

			// Script action 1513 fires 10 ms later through the handler, after the send call has
			// returned.
			handler.sendEmptyMessageDelayed(1513, 10);

		} else {
			Toast.makeText(context, R.string.bluetooth_send_message_fail_not_connected, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Output method 0 resolves the atom by variable name and keeps it only if it is an Input.
	 * Method 1 does nothing.
	 */
	private void initReceiveTextBox() {
		if(m_objAttrib.getM_nOutputMethod() == 0){
			String varname = m_objAttrib.getM_strOutputValue();
			Atom atom = m_BlueToothAtom.getDocument().getAtomByVarName(varname);
			if (atom != null && atom instanceof Input)
				m_outputAtom = (Input)atom;
		} else if(m_objAttrib.getM_nOutputMethod() == 1){
			//메소드 형식으로 바꾸기~~~~~~~~~~~~~~~~~~~~~~~
		}
	}

	/**
	 * Same lookup as initReceiveTextBox, for the outgoing Input, and it runs on every send.
	 */
	void initsendTextBox() {
		if(m_objAttrib.getM_nInputMethod() == 0){
			String varname = m_objAttrib.getM_strInputValue();
			Atom atom = m_BlueToothAtom.getDocument().getAtomByVarName(varname);
			if (atom != null && atom instanceof Input)
				m_inputAtom = (Input)atom;
		} else if(m_objAttrib.getM_nInputMethod() == 1){
			//메소드 형식으로 바꾸기~~~~~~~~~~~~~~~~~~~~~~~
		}
	}

	@Override
	public String getValue() {
		return null;
	}

	@Override
	public void setValue(String value) {

	}

	@Override
	public void hideSoftInputWindow() {

	}

	@Override
	public void onDrawReport(Paint pdc, Canvas dc, Rect drawRect) {

	}

	/**
	 * Fills the rectangle with the attribute brush, then strokes it with the pen, each only when
	 * enabled. A null canvas draws nothing.
	 */
	public void drawItem(Paint pdc, Canvas dc, Rect drawRect) {

		if (dc == null)
			return;

		BlueToothAttrib pAttrib = m_objAttrib;

		if ( pAttrib.isBrushFill() == true )
		{
			GraphicLib.setBrushStyle(pdc, pAttrib.getBrush(pAttrib.getBrushKey()));
			dc.drawRect(drawRect, pdc);
		}

		if ( pAttrib.isPenFill() == true )
		{
			GraphicLib.setPenStyle(pdc, pAttrib.getPen(pAttrib.getPenKey()));
			dc.drawRect(drawRect, pdc);
		}
	}

	@Override
	public void resetBackgroundResource(Rect drawRect) {

	}

	/**
	 * Scroll position is always 0 in both axes.
	 */
	@Override
	public int getScrollRowPos() {
		return 0;
	}

	@Override
	public int getScrollColPos() {
		return 0;
	}

	@Override
	public void setScrollPosition(int row, int col) {

	}

	@Override
	public void setScrollRect(Rect parsedRect) {

	}

	//Bluetooth Group discover 모드

	private void doDiscovery() {
		// Scans for nearby devices; matching and connecting happen in mReceiver.
		Log.d("Bluetooth Service", "doDiscovery()");

		// A new list each run, so results from an earlier scan are dropped.
		mPairedDevicesArrayAdapter = new ArrayList<String>();
		mPairedDevicesArrayAdapter.clear();


		mBtAdapter = m_BluetoothAdapter;
		// A running scan is cancelled before a new one starts.
		if (mBtAdapter.isDiscovering()) {
			mBtAdapter.cancelDiscovery();
		}

		// Here permission code 2 is checked on every API level.
		if (!PermissionLib.CheckPermission(2, ContextApplication.getInstance().getActivityContext())) {
			PermissionLib.GetPermission(2, ContextApplication.getInstance().getActivityContext());
			return;
		}

		//블루투스 퍼블릭 모드로 변경
		if (m_BluetoothAdapter.getScanMode() != BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE) {
			// Discoverability is requested without waiting for the answer, and discovery starts
			// anyway.
			Intent enableBTIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);
			enableBTIntent.putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, 120);
			((Activity)(m_BlueToothAtom.getDocument().getActivityCtx())).startActivity(enableBTIntent);
		}

		//브로드캐스트 수신
		initIntentFilter();

		//디스커버 시작
		if (!mBtAdapter.startDiscovery()) {
			// A false return from startDiscovery is only logged. No toast or script action
			// follows.
			Log.e("BlueToothofAtom", "No device founded");
		}
	}

	private void initIntentFilter() {

		// Covers discovery results, discovery end, pairing requests, and adapter, bond and
		// connection state changes.
		IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
		filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
		filter.addAction(BluetoothDevice.ACTION_PAIRING_REQUEST);
		filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED); // 블루투스 on,off 변경시 발생 broadcast
		filter.addAction(BluetoothDevice.ACTION_UUID); // Bluetooth Remote Device 의 UUID 사용 정보
		filter.addAction(BluetoothDevice.EXTRA_UUID); // intent-extra

		filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED); // Bluetooth 장치와 bond 상태 변경 broadcast
		filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED); // Bluetooth adapter(Local Device) 상태 변경 broadcast
		filter.addAction(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED); // Bluetooth device action-profile 연결 상태 broadcast

		// Register for broadcasts when a device is discovered
		if (!m_bReceiverRegistered) {
			// Registered on the view's context and released in onDetachedFromWindow.
			context.registerReceiver(mReceiver, filter);
			m_bReceiverRegistered = true;
		}
	}

	/**
	 * Unregistering on detach stops the receiver from outliving the view. Clearing the flag lets a
	 * later click register it again.
	 */
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (m_bReceiverRegistered) {
			context.unregisterReceiver(mReceiver);
			m_bReceiverRegistered = false;
		}
	}

	// The BroadcastReceiver that listens for discovered devices, discovery end,
	// adapter state changes and pairing requests
	private final BroadcastReceiver mReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			// When discovery finds a device
			if (BluetoothDevice.ACTION_FOUND.equals(action)) {
				// The found device; discovery supplies it with each ACTION_FOUND.
				BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				// The current service UUID, kept so it can be restored if the device name fails to
				// parse.
				UUID strNewId = m_BlueToothSPP.getmChatService().getUUID_MODIFIY_VALUE();

				//간편모드일 때
				if(m_bSimpleConnect) {
					try{
						// Simple mode needs the peer's name to be a UUID string. Any other name,
						// or none, throws and goes to the catch.
						UUID deviceNameUuid = UUID.fromString(device.getName());

						m_BlueToothSPP.getmChatService();
						// The service restarts with the peer's UUID before connect is called.
						BluetoothService.setUUID_MODIFIY_VALUE(deviceNameUuid);
						m_BlueToothSPP.setupService();
						m_BlueToothSPP.startService(true);

						Toast.makeText(context, "device.getName() -> UUID 변환 성공", Toast.LENGTH_SHORT).show();
						// Recording the address lets the pairing-request branch accept this
						// device.
						m_strConnectingAddress = device.getAddress();
						m_BlueToothSPP.connect(device.getAddress());
						return;

					} catch (Exception e){
						//변환 실패했지만 기기가 가까우면 등록될 뿐임 ㅜㅜ
						m_BlueToothSPP.getmChatService();
						BluetoothService.setUUID_MODIFIY_VALUE(strNewId);
					}
				} else {
					//객체기반
					if(device.getAddress().equals(m_objAttrib.getM_strBluetoothMAC())){
						Toast.makeText(context ,context.getText(R.string.bluetooth_found_collect_mac_adress).toString()+ device.getName()+" / "+device.getAddress(), Toast.LENGTH_SHORT).show();
						isfound = true;
						m_BluetoothAdapter.cancelDiscovery();

						m_strConnectingAddress = device.getAddress();
						m_BlueToothSPP.connect(device.getAddress());
						return;
					}
				}

				// Bonded devices are not added. Non-bonded ones are stored as name and address
				// joined by a newline.
				if(device.getBondState() != BluetoothDevice.BOND_BONDED) {
					mPairedDevicesArrayAdapter.add(device.getName() + "\n" + device.getAddress());
				}
				// When discovery is finished
			} else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
				if(!isfound)
					Toast.makeText(context ,R.string.bluetooth_discovery_complete, Toast.LENGTH_SHORT).show();

			} else if(action.equals( BluetoothAdapter.ACTION_STATE_CHANGED)){
				// Any adapter state change while enabled resumes the click sequence that was
				// waiting for the adapter.
				if(m_BlueToothSPP.isBluetoothEnabled()){
					clickEvent();
				}
			} else if (action.equals(BluetoothDevice.ACTION_PAIRING_REQUEST)) {
				try {
					BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
					// Pairing requests are answered only for the address recorded before connect.
					if (device == null || m_strConnectingAddress == null
							|| !m_strConnectingAddress.equals(device.getAddress())) {
						return;
					}
					int pin;
					// Reads the pairing key extra, or 1234 if it is absent, and turns it into its
					// decimal text as UTF-8 bytes. For example, 1234 becomes the bytes of "1234".
					pin = intent.getIntExtra("android.bluetooth.device.extra.PAIRING_KEY", 1234);
					String str = "" + pin;
					byte[] pinBytes = str.getBytes("UTF-8");
					// The PIN is set first, then the pairing is confirmed. Any exception is
					// printed and the request is otherwise left alone.
					device.setPin(pinBytes);
					device.setPairingConfirmation(true);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};

	/**
	 * Only the language is applied; nType is not used.
	 */
	public void configSpeechRecognize(String language, int nType) {
		m_speechRecognize.setLanguageCode(language);
	}

	public BluetoothSPP getM_BlueToothSPP() {
		return m_BlueToothSPP;
	}

	public void setM_BlueToothSPP(BluetoothSPP m_BlueToothSPP) {
		this.m_BlueToothSPP = m_BlueToothSPP;
	}
}
