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

    private static final String ADDRESS = "00:11:22:33:44:55";

    /** Reads sent so far (each answer is broadcast as DATA_AVAILABLE). */
    private static int reads() {
        int n = 0;
        for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents())
            if (BlueToothServiceBLE.ACTION_DATA_AVAILABLE.equals(i.getAction())) n++;
        return n;
    }

    /** GATT takes one operation at a time: the second read waits for the answer to the first. */
    @Test
    public void readsEachCharacteristicAfterTheOneBefore() {
        BluetoothGattService service = new BluetoothGattService(UUID.randomUUID(), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        for (String value : new String[] {"21", "55"}) {
            BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(UUID.randomUUID(), BluetoothGattCharacteristic.PROPERTY_READ, BluetoothGattCharacteristic.PERMISSION_READ);
            c.setValue(value.getBytes(StandardCharsets.UTF_8));
            service.addCharacteristic(c);
        }
        BlueToothServiceBLE ble = Robolectric.buildService(BlueToothServiceBLE.class).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), BlueToothServiceBLE.class), ble.onBind(null));

        BLEService.EXTRAS_SERVICE_UUID = "";
        BLEService.EXTRAS_DEVICE_ADDRESS = ADDRESS;
        Robolectric.buildService(BLEService.class).create().get().connect();
        ShadowLooper.idleMainLooper();
        BluetoothGatt gatt = ble.getConnectedGatt();
        shadowOf(gatt).addDiscoverableService(service);
        shadowOf(gatt).notifyConnection(ADDRESS);

        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        while (reads() == 0 && !looper.isIdle()) looper.runOneTask();
        assertEquals(1, reads());
        looper.idle();
        assertEquals(2, reads());
    }
}
