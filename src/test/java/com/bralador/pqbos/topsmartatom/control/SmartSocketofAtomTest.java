/*
 * Runs SmartSocketofAtom against a real loopback ServerSocket, with the test acting as the server.
 * Attributes read from an archive give the address, the port and the names of the input and output
 * atoms, and the view connects through startSocketManager. A line "price\t1,200" from the server
 * puts its data part into the OUT atom. sendSocketData writes "order\t3" back as one line.
 */
package com.bralador.pqbos.topsmartatom.control;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.bralador.pqbos.environment.EnvironmentInfo;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqbos.topsmartatom.AttribArchive;
import com.bralador.pqbos.topsmartatom.SmartSocketAtom;
import com.bralador.pqbos.topsmartatom.SmartSocketAttrib;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class SmartSocketofAtomTest {

    /** The socket atom connects to the address of its attributes; messages are "key\tdata" lines. */
    @Test
    public void exchangesLinesWithTheServer() throws Exception {
        // Port 0 lets the system pick a free port, and backlog 1 allows a single pending
        // connection. The chosen port is written into the attributes below.
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            AttribArchive a = new AttribArchive().attrib("SOCK").look();
            // The values are read back in the order they are added, so they must follow what
            // SmartSocketAttrib.serialize reads: 0, then host, port as text, input name and output
            // name.
            a.ar.addValue(0);
            a.ar.addValue("127.0.0.1");
            a.ar.addValue(String.valueOf(server.getLocalPort()));
            a.ar.addValue("IN");
            a.ar.addValue("OUT");
            SmartSocketAttrib attrib = new SmartSocketAttrib();
            attrib.serialize(a.load());

            Context ctx = RuntimeEnvironment.getApplication();
            LightJDoc doc = new LightJDoc(new EnvironmentInfo());
            doc.setContext(ctx, ctx);
            Atom out = new Atom();
            out.setVarName("OUT");
            // OUT is put in the document's map under the same name the attributes give as output.
            doc.putAtomToMap(out);
            SmartSocketAtom atom = new SmartSocketAtom();
            atom.setAttrib(attrib);
            doc.putAtomToMap(atom);

            SmartSocketofAtom view = new SmartSocketofAtom(ctx, atom);
            view.startSocketManager();
            // accept blocks until startSocketManager has connected. The try block closes the
            // server side.
            try (Socket peer = server.accept()) {
                OutputStream os = peer.getOutputStream();
                // Only "1,200" is expected in OUT. The key and the tab are removed, and the comma
                // stays part of the data.
                os.write("price\t1,200\r\nnext".getBytes(StandardCharsets.UTF_8));
                os.flush();
                // Polls until OUT is non-empty, at most 100 rounds of 20 ms. Each round idles the
                // main looper so updates posted there reach the atom.
                for (int i = 0; i < 100 && out.getValue().isEmpty(); i++) {
                    Thread.sleep(20);
                    shadowOf(Looper.getMainLooper()).idle();
                }
                assertEquals("1,200", out.getValue());

                view.sendSocketData("order", "3");
                // readLine ends at LF, CR or CR LF, so this passes whichever line end
                // sendSocketData writes.
                BufferedReader in = new BufferedReader(new InputStreamReader(peer.getInputStream(), StandardCharsets.UTF_8));
                assertEquals("order\t3", in.readLine());
            } finally {
                // Closes the client side even when an assertion fails, so the connection does not
                // outlive the test.
                view.socketClose();
            }
        }
    }
}
