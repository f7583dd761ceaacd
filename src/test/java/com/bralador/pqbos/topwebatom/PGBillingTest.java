/*
 * Tests payment-gateway support in two ways: a billing-key request sent to a local HttpServer
 * whose answer depends on the posted body, and camera permission requests to the payment
 * activity's WebChromeClient from two origins. The first test builds a PGAttrib from an
 * AttribArchive whose values include the merchant id and the server's URL. It then checks the
 * posted body, the boolean result of each call and the reply text handed to the target Atom. The
 * second opens PGActivity with a URL extra and answers permission requests through a small
 * anonymous PermissionRequest in ask.
 */
package com.bralador.pqbos.topwebatom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.webkit.PermissionRequest;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.bralador.pqandroid.R;

import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topsmartatom.AttribArchive;
import com.bralador.pqbos.topwebatom.control.PGofAtom;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

@RunWith(RobolectricTestRunner.class)
public class PGBillingTest {

    /** A billing-key request posts the merchant and script parameters; "00" answers are success. */
    @Test
    public void issuesBillingKeyAtTheRequestURL() throws Exception {
        // A one-element array lets the handler lambda hand the posted body back to the test, since
        // a lambda may only capture effectively final locals.
        final String[] request = new String[1];
        // Port 0 lets the system choose a free port, which is read back through getAddress() when
        // the request URL is built.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/billing", exchange -> {
            // The "\\A" delimiter makes the Scanner return the whole request body as a single
            // token.
            request[0] = new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A").next();
            // Only a body containing price=1000 gets the "00" answer and every other body gets
            // "01", which is how the later payment call with price=5 is made to fail.
            byte[] body = (request[0].contains("price=1000") ? "resultCode=00&billKey=BK1" : "resultCode=01").getBytes(StandardCharsets.UTF_8);
            // The content length is the byte count of the UTF-8 body, not its character count.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream os = exchange.getResponseBody()) { os.write(body); }
        });
        server.start();
        try {
            AttribArchive a = new AttribArchive().attrib("PG").land(0xFFFFFFFF);
            a.ar.addValue("Pay");
            a.ar.addValue(0);
            a.ar.addValue(false);
            a.ar.addValue(0);
            a.ar.addValue(0);
            a.ar.addValue(0);
            a.ar.addValue("");
            a.ar.addValue(0);
            a.ar.addValue(0);
            a.ar.addValue("MID01");
            a.ar.addValue("KEY");
            a.ar.addValue("http://127.0.0.1:" + server.getAddress().getPort() + "/billing");
            PGAttrib attrib = new PGAttrib();
            attrib.serialize(a.load());
            Atom result = new Atom();
            // The target Atom receives the server's whole reply text, as the assertion below
            // checks.
            attrib.setTargetAtom(result);

            assertTrue(PGofAtom.BillingKeyIssue(attrib, new String[] { "price=1000", "buyer=김" }));
            // Passing the body as the message shows what was posted when the check fails.
            assertTrue(request[0], request[0].contains("type=issue") && request[0].contains("mid=MID01"));
            assertEquals("resultCode=00&billKey=BK1", result.getValue());
            // The same handler answers "resultCode=01" to price=5, so the payment call returns
            // false.
            assertFalse(PGofAtom.BillingKeyPayment(attrib, new String[] { "price=5" }));
        } finally {
            // Stopping in finally frees the port even when an assertion fails.
            server.stop(0);
        }
    }

    /** The payment page's own host gets the camera it asks for; a page of another host is refused. */
    @Test
    public void paymentPageGrantsDevicesOnlyToItsOwnHost() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PGActivity.class).putExtra("URL", "https://pay.example/order");
        // setup() runs the activity through create, start and resume, so the WebView and its
        // clients exist before they are looked up.
        PGActivity activity = Robolectric.buildActivity(PGActivity.class, intent).setup().get();
        WebChromeClient client = shadowOf((WebView) activity.findViewById(R.id.webView)).getWebChromeClient();

        // This origin has the same host as the URL extra but a different path, and it is granted.
        assertEquals("grant", ask(client, "https://pay.example/"));
        assertEquals("deny", ask(client, "https://other.example/"));
    }

    /**
     * The answer is read as soon as onPermissionRequest returns, so only a grant or deny made
     * during that call is seen; otherwise the result stays "".
     */
    private static String ask(WebChromeClient client, final String strOrigin) {
        final String[] answer = { "" };
        client.onPermissionRequest(new PermissionRequest() {
            @Override public Uri getOrigin() { return Uri.parse(strOrigin); }
            @Override public String[] getResources() { return new String[] { RESOURCE_VIDEO_CAPTURE }; }
            @Override public void grant(String[] resources) { answer[0] = "grant"; }
            @Override public void deny() { answer[0] = "deny"; }
        });
        return answer[0];
    }
}
