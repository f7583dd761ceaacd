/*
 * Holds the settings of a Bluetooth atom: connection and pairing types, protocol type, device
 * address, a UUID string, input and output methods and values, and a notify string. serialize
 * fills these from an archive when loading and then turns the UUID string into a java.util.UUID.
 * getM_strBluetooth_UUID hands that UUID out and falls back to a fixed constant when it is
 * missing. BlueTooth.createControl reads the protocol type to choose between its BLE and classic
 * controls.
 */
package com.bralador.pqbos.topsmartatom;

import android.util.Log;

import com.bralador.pqbos.topatom.LookAttrib;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

import java.util.UUID;

public class BlueToothAttrib extends LookAttrib {

    protected int m_nConnectType = 0;
    protected boolean m_bSimpleConnect = false;
    protected int m_nPairingType = 1;
    protected String m_strBluetoothMAC = null;
    /**
     * Value 3 makes BlueTooth.createControl build the BLE control; any other value gives the
     * classic one.
     */
    protected int m_nProtocolType = 0;
    protected String m_strBluetoothUUID = "";
    protected String m_strInputValue = null;
    protected String m_strOutputValue = null;
    protected int m_nInputMethod = 0;
    protected int m_nOutputMethod = 0;
    protected String m_strBluetoothNotify;

    /**
     * Parsed form of m_strBluetoothUUID, set by serialize. It stays null when parsing fails, until
     * the getter substitutes BaseUUID.
     */
    protected UUID m_strBluetooth_UUID; //String 값이 아닌 UUID 형식 값.
    static final UUID BaseUUID = UUID.fromString("00000003-0000-1000-8000-00805f9b34fb");
    /**
     * serialize neither reads nor writes this flag, so it keeps its default of true unless the
     * setter is called.
     */
    protected boolean autoConnect = true;

    static final UUID SerialPortProfile = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"); //순정 BT 블루투스 접속 UUID

    public int getM_nConnectType() {
        return m_nConnectType;
    }

    public void setM_nConnectType(int m_nConnectType) {
        this.m_nConnectType = m_nConnectType;
    }

    public boolean isM_bSimpleConnect() {
        return m_bSimpleConnect;
    }

    public void setM_bSimpleConnect(boolean m_bSimpleConnect) {
        this.m_bSimpleConnect = m_bSimpleConnect;
    }

    public boolean isAutoConnect() {
        return autoConnect;
    }

    public void setAutoConnect(boolean autoConnect) {
        this.autoConnect = autoConnect;
    }

    public int getM_nPairingType() {
        return m_nPairingType;
    }

    public void setM_nPairingType(int m_nPairingType) {
        this.m_nPairingType = m_nPairingType;
    }

    public String getM_strBluetoothMAC() {
        return m_strBluetoothMAC;
    }

    public void setM_strBluetoothMAC(String m_strBluetoothMAC) {
        this.m_strBluetoothMAC = m_strBluetoothMAC;
    }

    public int getM_nProtocolType() {
        return m_nProtocolType;
    }

    public void setM_nProtocolType(int m_nProtocolType) {
        this.m_nProtocolType = m_nProtocolType;
    }

    public String getStrBluetoothUUID() {
        return m_strBluetoothUUID;
    }

    public UUID getM_strBluetooth_UUID() {
        // Replaces a missing UUID with BaseUUID on first read, so this getter never returns null,
        // even after the setter was given null.
        if (m_strBluetooth_UUID == null)
            m_strBluetooth_UUID = BaseUUID;
        return m_strBluetooth_UUID;
    }

    public void setM_strBluetoothUUID(UUID m_strBluetooth_UUID) {
        this.m_strBluetooth_UUID = m_strBluetooth_UUID;
    }

    public String getM_strInputValue() {
        return m_strInputValue;
    }

    public void setM_strInputValue(String m_strInputValue) {
        this.m_strInputValue = m_strInputValue;
    }

    public String getM_strOutputValue() {
        return m_strOutputValue;
    }

    public void setM_strOutputValue(String m_strOutputValue) {
        this.m_strOutputValue = m_strOutputValue;
    }

    public int getM_nInputMethod() {
        return m_nInputMethod;
    }

    public void setM_nInputMethod(int m_nInputMethod) {
        this.m_nInputMethod = m_nInputMethod;
    }

    public int getM_nOutputMethod() {
        return m_nOutputMethod;
    }

    public void setM_nOutputMethod(int m_nOutputMethod) {
        this.m_nOutputMethod = m_nOutputMethod;
    }

    public String getBluetoothAtomNotify() {
        return m_strBluetoothNotify;
    }

    public void setBluetoothAtomNotify(String strNotify) {
        this.m_strBluetoothNotify = strNotify;
    }

    @Override
    public void serialize(CArchiveX obAr) throws PQSerializeException {
        super.serialize(obAr);
        // The base-attribute version is read here and not used further.
        obAr.getVersion("__CAttrib");
        // Fields are read only when loading; when storing, this class writes nothing beyond what
        // the superclass writes.
        if (!obAr.isStored()) {
            int __ver100 = obAr.getVersion("__BluetoothAttrib");
            // Fields are read in a fixed order that must match the archive layout: connect type,
            // simple-connect flag, protocol type, pairing type, UUID string, MAC, input method,
            // output method, input value, output value.
            m_nConnectType = obAr.toInt();
            m_bSimpleConnect = obAr.toBoolean();
            m_nProtocolType = obAr.toInt();
            m_nPairingType = obAr.toInt();
            m_strBluetoothUUID = obAr.toStringX();
            m_strBluetoothMAC = obAr.toStringX();
            m_nInputMethod = obAr.toInt();
            m_nOutputMethod = obAr.toInt();
            m_strInputValue = obAr.toStringX();
            m_strOutputValue = obAr.toStringX();
            // The notify string exists only in archives of version 100 or later; older archives
            // leave it null.
            if (100 <= __ver100)
                m_strBluetoothNotify = obAr.toStringX();
        }
        // Runs when loading and when storing. A null or malformed UUID string throws, the failure
        // is only logged, and m_strBluetooth_UUID keeps its previous value.
        try {
            m_strBluetooth_UUID = UUID.fromString(m_strBluetoothUUID);
            Log.i("SilverTak", "m_strBluetooth_UUID : " + m_strBluetooth_UUID.toString());
        } catch (Exception nullE) {
            Log.i("SilverTak", "m_strBluetooth_UUID make Fail");
        }
    }

    /**
     * These style overrides return fixed zero or null values instead of anything taken from the
     * archive.
     */
    @Override
    public int getAlign() {
        return 0;
    }

    @Override
    public int getLineAlign() {
        return 0;
    }

    @Override
    public int getFontKey() {
        return 0;
    }

    @Override
    public String getTitle() {
        return null;
    }
}
