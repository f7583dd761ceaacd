package com.bralador.pqbos.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.bralador.pqbos.topsmartatom.bluetooth.BlueToothServiceBLE;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class BLEServiceTest {

    public static final String ADDRESS = "00:11:22:33:44:55";

    /** What a stop leaves: the lists are static. */
    @Before
    public void setUp() {
        BLEService.serviceStrUUID = "";
        BLEService.bluetoothGattServices.clear();
        BLEService.characteristicStrUUID.clear();
    }

    /** A GATT service whose readable characteristics hold the given values. */
    public static BluetoothGattService service(String... values) {
        BluetoothGattService service = new BluetoothGattService(UUID.randomUUID(), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        for (String value : values) {
            BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(UUID.randomUUID(), BluetoothGattCharacteristic.PROPERTY_READ, BluetoothGattCharacteristic.PERMISSION_READ);
            c.setValue(value.getBytes(StandardCharsets.UTF_8));
            service.addCharacteristic(c);
        }
        return service;
    }

    /** The GATT link service that a bindService gets. */
    public static BlueToothServiceBLE bleService() {
        BlueToothServiceBLE ble = Robolectric.buildService(BlueToothServiceBLE.class).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), BlueToothServiceBLE.class), ble.onBind(null));
        return ble;
    }

    /** After connect(): the device answers with the service; runs until the first value is sent. */
    public static void connectDevice(BlueToothServiceBLE ble, BluetoothGattService service) {
        ShadowLooper.idleMainLooper();
        BluetoothGatt gatt = ble.getConnectedGatt();
        shadowOf(gatt).addDiscoverableService(service);
        shadowOf(gatt).notifyConnection(ADDRESS);
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        while (reads() == 0 && !looper.isIdle()) looper.runOneTask();
    }

    /** Values read so far (each is broadcast as DATA_AVAILABLE). */
    public static int reads() {
        int n = 0;
        for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents())
            if (BlueToothServiceBLE.ACTION_DATA_AVAILABLE.equals(i.getAction())) n++;
        return n;
    }

    /** GATT takes one operation at a time: the second read waits for the value of the first. */
    @Test
    public void readsEachCharacteristicAfterTheOneBefore() {
        BlueToothServiceBLE ble = bleService();
        BLEService.EXTRAS_SERVICE_UUID = "";
        BLEService.EXTRAS_DEVICE_ADDRESS = ADDRESS;
        Robolectric.buildService(BLEService.class).create().get().connect();
        connectDevice(ble, service("21", "55"));
        assertEquals(1, reads());
        ShadowLooper.idleMainLooper();
        assertEquals(2, reads());
    }

    /** With the service UUID given at start, the characteristics of that service are read. */
    @Test
    public void readsTheConfiguredService() {
        BlueToothServiceBLE ble = bleService();
        BluetoothGattService service = service("21", "55");
        BLEService.EXTRAS_SERVICE_UUID = service.getUuid().toString();
        BLEService.EXTRAS_DEVICE_ADDRESS = ADDRESS;
        Robolectric.buildService(BLEService.class).create().get().connect();
        connectDevice(ble, service);
        ShadowLooper.idleMainLooper();
        assertEquals(2, reads());
    }
}
