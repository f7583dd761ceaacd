/*
 * Drives BluetoothSPP over a Robolectric shadow RFCOMM socket. The test hands a socket straight to
 * the service's connected(), feeds bytes into the socket's input and pumps the main looper so that
 * whatever the service posts there runs. The first test checks how received bytes are cut into
 * lines and that sent text gets CR LF. The second checks that calling stopService before the
 * reader's stream ends leaves the state at STATE_NONE.
 */
package com.bralador.pqbos.topsmartatom.bluetooth;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBluetoothDevice;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BluetoothSPPTest {

    /** Received bytes become one message per line (CR LF or LF); text sent ends with CR LF. */
    @Test
    public void framesLinesBothWays() throws Exception {
        BluetoothSPP spp = new BluetoothSPP(RuntimeEnvironment.getApplication());
        final List<String> received = new ArrayList<>();
        final List<String> connected = new ArrayList<>();
        spp.setOnDataReceivedListener((data, message) -> received.add(message));
        spp.setBluetoothConnectionListener(new BluetoothSPP.BluetoothConnectionListener() {
            public void onDeviceConnected(String name, String address) { connected.add(address); }
            public void onDeviceDisconnected() { }
            public void onDeviceConnectionFailed() { }
        });
        // Both listeners are set before connected() is called further down, so the connect event
        // and the messages are caught.
        spp.setupService();

        BluetoothDevice device = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        BluetoothSocket socket = device.createRfcommSocketToServiceRecord(BluetoothService.getUUID_MODIFIY_VALUE());
        // connected() is given a socket that already exists, so no connect attempt or discovery
        // takes place and reading starts on the shadow streams.
        spp.getmChatService().connected(socket, device);
        // There are three pieces: "온" ends with CR LF, "cd" ends with LF, and "rest" has no line
        // end. "온" is three UTF-8 bytes, so it only comes out right if the multi-byte sequence is
        // decoded intact.
        shadowOf(socket).getInputStreamFeeder().write("온\r\ncd\nrest".getBytes(StandardCharsets.UTF_8));
        shadowOf(socket).getInputStreamFeeder().flush();

        // Polls up to 100 times, 20 ms apart (about 2 s), because the bytes are read off the test
        // thread. Idling the main looper each round delivers callbacks posted there.
        for (int i = 0; i < 100 && received.size() < 2; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("00:11:22:33:44:55", connected.get(0));
        assertEquals(BluetoothService.STATE_CONNECTED, spp.getServiceState());
        // Exactly 2 messages are expected, because the trailing "rest" has no line end and must
        // not be delivered.
        assertEquals(2, received.size());
        assertEquals("온", received.get(0));
        assertEquals("cd", received.get(1));

        // With the second argument true, "hi" goes out as the four bytes h, i, CR, LF.
        spp.send("hi", true);
        InputStream sink = shadowOf(socket).getOutputStreamSink();
        byte[] sent = new byte[4];
        int nRead = 0;
        // read may return fewer bytes than asked for, so the loop repeats until all four have
        // arrived.
        while (nRead < 4)
            nRead += sink.read(sent, nRead, 4 - nRead);
        assertEquals("hi\r\n", new String(sent, StandardCharsets.UTF_8));
    }

    /** Stopping a connected service leaves it stopped: the closed link does not start listening again. */
    @Test
    public void stopWhileConnectedStaysStopped() throws Exception {
        BluetoothSPP spp = new BluetoothSPP(RuntimeEnvironment.getApplication());
        spp.setupService();
        BluetoothService service = spp.getmChatService();
        BluetoothDevice device = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        BluetoothSocket socket = device.createRfcommSocketToServiceRecord(BluetoothService.getUUID_MODIFIY_VALUE());
        service.connected(socket, device);
        // Stop comes before the input stream closes, so the service is already stopped when the
        // link ends. This late loss of the link must not move the state off STATE_NONE.
        spp.stopService();
        shadowOf(socket).getInputStreamFeeder().close();    // the closed link ends the reader's stream

        // Gives the reading thread time to see the closed stream and react before the state is
        // checked.
        Thread.sleep(300);
        assertEquals(BluetoothService.STATE_NONE, service.getState());
    }
}
