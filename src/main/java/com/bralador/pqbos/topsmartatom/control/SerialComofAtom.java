package com.bralador.pqbos.topsmartatom.control;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bralador.pqandroid.R;
import com.bralador.pqandroid.application.ContextApplication;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topatom.Attrib;
import com.bralador.pqbos.topsmartatom.BlueToothAttrib;
import com.bralador.pqbos.topsmartatom.SerialCom;
import com.bralador.pqbos.topsmartatom.bluetooth.BluetoothSPP;
import com.bralador.pqcore.library.StringLib;

/**
 * View of the serial communication atom: a serial line over Bluetooth SPP to the device with the
 * attribute's MAC address. Lines sent end with CR LF; each line received goes to the script
 * (event 1511) and into the output atom; the connection result goes to the script (event 1515,
 * "True" or "False").
 */
public class SerialComofAtom extends FrameLayout {
	private final SerialCom m_objAtom;
	private BlueToothAttrib m_objAttrib;
	private final ImageView m_wndImageView;
	private BluetoothSPP m_spp;

	public SerialComofAtom(Context context, SerialCom atom) {
		super(context);
		m_objAtom = atom;
		m_wndImageView = new ImageView(context);
		m_wndImageView.setImageResource(R.drawable.bluetooth_notconnect);
		m_wndImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		addView(m_wndImageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void setLandStyle(Attrib attrib) {
		m_objAttrib = (BlueToothAttrib) attrib;
	}

	/**
	 * Listeners go on the image, which fills the frame.
	 */
	@Override
	public void setOnClickListener(OnClickListener l) {
		m_wndImageView.setOnClickListener(l);
	}

	@Override
	public void setOnLongClickListener(OnLongClickListener l) {
		m_wndImageView.setOnLongClickListener(l);
	}

	private BluetoothSPP getSPP() {
		// Made once, on first connect, so the listeners are registered only once; the atom shares
		// this instance.
		if (m_spp != null) return m_spp;
		// The application context keeps the connection from holding the activity.
		m_spp = new BluetoothSPP(ContextApplication.getInstance().getApplicationContext());
		m_objAtom.setM_BlueToothSPP(m_spp);
		m_spp.setOnDataReceivedListener(new BluetoothSPP.OnDataReceivedListener() {
			@Override
			public void onDataReceived(byte[] data, String message) {
				// The received line is the one argument of event 1511.
				m_objAtom.getDocument().executeScriptAction(m_objAtom.getScriptIndex(), 1511, new String[] { message }, true);
				// The output var name is read on each line, so setLandStyle must have set the
				// attribute.
				Atom output = findAtom(m_objAttrib.getM_strOutputValue());
				if (output != null)
					output.setValue(message);
			}
		});
		m_spp.setBluetoothConnectionListener(new BluetoothSPP.BluetoothConnectionListener() {
			@Override
			public void onDeviceConnected(String name, String address) {
				m_wndImageView.setImageResource(R.drawable.bluetooth_connected);
				m_objAtom.getDocument().executeScriptAction(m_objAtom.getScriptIndex(), 1515, new String[] { "True" }, true);
			}

			@Override
			public void onDeviceDisconnected() {
				// A disconnect raises no script event; only the image changes.
				m_wndImageView.setImageResource(R.drawable.bluetooth_notconnect);
			}

			@Override
			public void onDeviceConnectionFailed() {
				m_objAtom.getDocument().executeScriptAction(m_objAtom.getScriptIndex(), 1515, new String[] { "False" }, true);
			}
		});
		return m_spp;
	}

	private Atom findAtom(String strVarName) {
		if (StringLib.isEmpty(strVarName)) return null;
		return m_objAtom.getDocument().getAtomByVarName(strVarName);
	}

	/**
	 * Connects to the device of the attribute's MAC address; nothing without Bluetooth or a MAC.
	 */
	public void connect() {
		BluetoothSPP spp = getSPP();
		// Without Bluetooth or a MAC, it returns quietly and raises no 1515 event.
		if (!spp.isBluetoothEnabled() || StringLib.isEmpty(m_objAttrib.getM_strBluetoothMAC()))
			return;
		spp.setupService();
		spp.connect(m_objAttrib.getM_strBluetoothMAC());
	}

	public void disconnect() {
		// The image is reset even when no connection was ever made.
		if (m_spp != null)
			m_spp.stopService();
		m_wndImageView.setImageResource(R.drawable.bluetooth_notconnect);
	}

	/**
	 * Sends the text, or, when it is empty, the value of the input atom.
	 */
	public void send(String strText) {
		// Sending before the first connect does nothing.
		if (m_spp == null) return;
		if (StringLib.isEmpty(strText)) {
			Atom input = findAtom(m_objAttrib.getM_strInputValue());
			strText = (input != null) ? input.getValue() : "";
		}
		m_spp.send(strText, true);
	}
}
