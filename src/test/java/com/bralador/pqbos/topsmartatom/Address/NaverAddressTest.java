/*
 * Runs NaverAddress against a local HTTP server that stands in for the geocoding service. It first
 * turns a longitude/latitude pair into legal-code and road addresses with a postal code, then
 * turns an address text back into coordinates. The service URL is a static field, so it is swapped
 * for the test and restored in finally.
 */
package com.bralador.pqbos.topsmartatom.Address;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.bralador.pqbos.environment.EnvironmentInfo;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqbos.topsmartatom.LocAddr;
import com.bralador.pqbos.topsmartatom.control.LocAddrofAtom;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class NaverAddressTest {
    /**
     * Reverse-geocode answer with two results. legalcode gives area1 to area3 joined by spaces.
     * roadaddr adds the land name, number1 and addition0 while skipping the empty number2, and
     * addition1 is read as the postal code.
     */
    private static final String REVERSE = "{\"results\":["
            + "{\"name\":\"legalcode\",\"region\":{\"area1\":{\"name\":\"서울특별시\"},\"area2\":{\"name\":\"중구\"},\"area3\":{\"name\":\"태평로1가\"}}},"
            + "{\"name\":\"roadaddr\",\"region\":{\"area1\":{\"name\":\"서울특별시\"},\"area2\":{\"name\":\"중구\"},\"area3\":{\"name\":\"태평로1가\"}},"
            + "\"land\":{\"name\":\"세종대로\",\"number1\":\"110\",\"number2\":\"\",\"addition0\":{\"value\":\"서울특별시청\"},\"addition1\":{\"value\":\"04524\"}}}]}";

    /** The location atom's Korean address is looked up with the project's Naver geocode keys. */
    @Test
    public void looksUpAddressesOfPointsAndTexts() throws Exception {
        final String[] key = new String[1];
        // Port 0 lets the system pick a free port, which is read back through getAddress().
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // Keeps the client-id header of the last request so the test can check which key was
            // sent.
            key[0] = exchange.getRequestHeaders().getFirst("X-NCP-APIGW-API-KEY-ID");
            String strPath = exchange.getRequestURI().getPath();
            // Paths containing reversegeocode get REVERSE; every other path gets the forward
            // answer with x 126.9783 and y 37.5666.
            byte[] body = (strPath.contains("reversegeocode") ? REVERSE
                    : "{\"addresses\":[{\"x\":\"126.9783\",\"y\":\"37.5666\"}]}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream os = exchange.getResponseBody()) { os.write(body); }
        });
        server.start();
        String strOldURL = NaverAddress.s_strServiceURL;
        NaverAddress.s_strServiceURL = "http://127.0.0.1:" + server.getAddress().getPort();
        try {
            EnvironmentInfo info = new EnvironmentInfo();
            info.setNaverGeocodeClientID("client");
            info.setNaverGeocodeClientSecret("secret");
            Context ctx = RuntimeEnvironment.getApplication();
            LightJDoc doc = new LightJDoc(info);
            doc.setContext(ctx, ctx);
            LocAddr atom = new LocAddr();
            doc.putAtomToMap(atom);

            NaverAddress address = new NaverAddress(Locale.KOREA, new LocAddrofAtom(ctx, atom));
            address.setAddress(126.9783, 37.5666);
            assertEquals("client", key[0]);
            assertEquals("서울특별시 중구 태평로1가", address.getAddressLegalCode());
            assertEquals("서울특별시 중구 세종대로 110 서울특별시청", address.getAddressRoadAddr());
            assertEquals("04524", address.getPostalCode());

            NaverAddress byText = new NaverAddress(Locale.KOREA, new LocAddrofAtom(ctx, atom));
            byText.setAddress("세종대로 110");
            // The latitude comes from the y field of the forward answer.
            assertEquals(37.5666, byText.getLatitude(), 1e-6);
            assertEquals("04524", byText.getPostalCode());
        } finally {
            // Restoring the static URL keeps later tests off the local server.
            NaverAddress.s_strServiceURL = strOldURL;
            server.stop(0);
        }
    }
}
