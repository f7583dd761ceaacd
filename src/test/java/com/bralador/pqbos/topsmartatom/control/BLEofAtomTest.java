package com.bralador.pqbos.topsmartatom.control;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.content.Intent;

import com.bralador.pqbos.environment.EnvironmentInfo;
import com.bralador.pqbos.service.BLEServiceTest;
import com.bralador.pqbos.topatom.Input;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqbos.topsmartatom.AttribArchive;
import com.bralador.pqbos.topsmartatom.BlueTooth;
import com.bralador.pqbos.topsmartatom.BlueToothAttrib;
import com.bralador.pqbos.topsmartatom.bluetooth.BlueToothServiceBLE;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class BLEofAtomTest {

    /**
     * A BLE atom "BT" (protocol type 3) on the given service, putting what it reads into the input "OUT";
     * it connects to the device as the device list does. Gives the input.
     */
    private static Input connected(BlueToothServiceBLE ble, BluetoothGattService service) throws Exception {
        AttribArchive a = new AttribArchive().attrib("BT").look();
        a.ar.addValue(0);
        a.ar.addValue(false);
        a.ar.addValue(3);
        a.ar.addValue(1);
        a.ar.addValue(service.getUuid().toString());
        a.ar.addValue("");
        a.ar.addValue(1);
        a.ar.addValue(0);
        a.ar.addValue("");
        a.ar.addValue("OUT");
        BlueToothAttrib attrib = new BlueToothAttrib();
        attrib.serialize(a.load());

        Context ctx = Robolectric.buildActivity(Activity.class).setup().get();
        LightJDoc doc = new LightJDoc(new EnvironmentInfo());
        doc.setContext(ctx, ctx);
        BlueTooth atom = new BlueTooth();
        atom.setAttrib(attrib);
        atom.setVarName("BT");
        doc.putAtomToMap(atom);
        Input out = new Input();
        out.setVarName("OUT");
        doc.putAtomToMap(out);
        atom.createWindowAtom(ctx, null);
        ((BLEofAtom) atom.getM_wndAtom()).connect("BT", BLEServiceTest.ADDRESS);
        BLEServiceTest.connectDevice(ble, service);
        return out;
    }

    /** GATT takes one operation at a time: the second read waits for the value of the first. */
    @Test
    public void readsEachCharacteristicAfterTheOneBefore() throws Exception {
        BlueToothServiceBLE ble = BLEServiceTest.bleService();
        connected(ble, BLEServiceTest.service("21", "55"));
        assertEquals(1, BLEServiceTest.reads());
        ShadowLooper.idleMainLooper();
        assertEquals(2, BLEServiceTest.reads());
    }

    /** Each value comes in its own broadcast; the value of the second characteristic reaches the output too. */
    @Test
    public void putsTheValueOfEachCharacteristicOut() throws Exception {
        Input out = connected(BLEServiceTest.bleService(), BLEServiceTest.service("21", "55"));
        ShadowLooper.idleMainLooper();
        assertEquals("55", out.getValue());
    }

    /** GATT takes one operation at a time: the script's send writes the second characteristic once the first is written. */
    @Test
    public void writesEachCharacteristicAfterTheOneBefore() throws Exception {
        BluetoothGattService service = new BluetoothGattService(UUID.randomUUID(), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        for (int i = 0; i < 2; i++)
            service.addCharacteristic(new BluetoothGattCharacteristic(UUID.randomUUID(), BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        Input out = connected(BLEServiceTest.bleService(), service);
        ShadowLooper.idleMainLooper();
        out.getDocument().action("BT", 2027, null, null);
        assertEquals(1, writes());
        ShadowLooper.idleMainLooper();
        assertEquals(2, writes());
    }

    /** Writes ended so far (each is broadcast as DATA_WRITTEN). */
    private static int writes() {
        int n = 0;
        for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents())
            if (BlueToothServiceBLE.ACTION_DATA_WRITTEN.equals(i.getAction())) n++;
        return n;
    }
}
