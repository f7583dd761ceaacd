package com.bralador.pqbos.topsmartatom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.telephony.SmsManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.webkit.WebView;

import com.bralador.lib.VectorAnalogClock.VectorAnalogClock;
import com.bralador.lib.library.FileLib;
import com.bralador.lib.library.HttpLib;
import com.bralador.pqandroid.R;
import com.bralador.pqandroid.model.ScriptedForm;
import com.bralador.pqandroid.model.gmap.MapModelActivity;
import com.bralador.pqbos.environment.EnvironmentInfo;
import com.bralador.pqbos.script.server.AnnotationServer;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topatom.Attrib;
import com.bralador.pqbos.topatom.ExtensionScrollAtom;
import com.bralador.pqbos.topatom.ExtensionScrollAttrib;
import com.bralador.pqbos.topsmartatom.control.DigitalClockofAtom;
import com.bralador.pqbos.topsmartatom.control.RecorderofAtom;
import com.bralador.pqbos.topsmartatom.control.SmartAttachofAtom;
import com.bralador.pqbos.topwebatom.KakaoPayActivity;
import com.bralador.pqbos.topwebatom.KakaoPayAtom;
import com.bralador.pqbos.topwebatom.KakaoPayAttrib;
import com.bralador.pqbos.topwebatom.KakaoPayResultActivity;
import com.bralador.pqbos.topwebatom.PictureAtom;
import com.bralador.pqbos.topwebatom.PictureAttrib;
import com.bralador.pqbos.topwebatom.data.BoundsStatus;
import com.bralador.pqbos.topwebatom.jsInterface.WebAppBridge;
import com.bralador.pqcore.library.lightGdi.Color;
import com.bralador.pqcore.library.lightGdi.Rectangle;
import com.bralador.pqcore.topapp.CVariantX;
import com.facebook.FacebookActivity;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.time.Duration;
import java.util.Base64;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import javax.net.ssl.SSLContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import stubs.server.AppServer;
import stubs.server.Servers;

/** Smart atoms on a form opened as MenuFileActivity opens one, used by tapping them. */
@RunWith(RobolectricTestRunner.class)
public class SmartAtomFormTest {
    private MapModelActivity m_activity;

    @Before
    public void openForm() throws Exception {
        m_activity = ScriptedForm.open(new EnvironmentInfo(), "IM1527", 1).get();
    }

    /** The atom with its attribute on the open form, its view made and readied as ModelView does. */
    private View place(Atom atom, String strVar, Attrib attrib) {
        atom.setVarName(strVar);
        atom.setAttrib(attrib);
        m_activity.getDocument().putAtomToMap(atom);
        atom.setGDIManager(m_activity.getDocument().getGDIManager());
        atom.createWindowAtom(m_activity, (ViewGroup) m_activity.findViewById(android.R.id.content));
        atom.initAtom();
        return atom.getAtomView();
    }

    /** Attrib (shown) then LandAttrib and LabelAttrib with the title. */
    private static AttribArchive label(String strVar, String strTitle) {
        AttribArchive a = new AttribArchive();
        a.ar.addValue(0); a.ar.addValue(100); a.ar.addValue(strVar); a.ar.addValue(""); a.ar.addValue(""); a.ar.addValue(""); a.ar.addValue(0); a.ar.addValue(0);
        a.land(0xFFFFFFFF);
        a.ar.addValue(strTitle); a.ar.addValue(0); a.ar.addValue(false); a.ar.addValue(-1); a.ar.addValue(0); a.ar.addValue(0);
        a.ar.addValue(""); a.ar.addValue(0); a.ar.addValue(0);
        return a;
    }

    /** The address atom ADDR (its label part, then LocAddrAttrib with no point and no address). */
    private static LocAddrAttrib addrAttrib(int nDisplayType, int nRefreshTime, int uiMask) throws Exception {
        AttribArchive a = label("ADDR", "");
        a.ar.addValue(""); a.ar.addValue(""); a.ar.addValue(""); a.ar.addValue(0); a.ar.addValue(0); a.ar.addValue(0); a.ar.addValue(0);
        a.ar.addValue(0); a.ar.addValue(nDisplayType); a.ar.addValue(0); a.ar.addValue(nRefreshTime);
        a.ar.addValue(0.0); a.ar.addValue(0.0); a.ar.addValue(0.0); a.ar.addValue(""); a.ar.addValue(0); a.ar.addValue(""); a.ar.addValue(""); a.ar.addValue(""); a.ar.addValue("");
        a.ar.addValue(uiMask);
        LocAddrAttrib attrib = new LocAddrAttrib();
        attrib.serialize(a.load());
        return attrib;
    }

    /** The picture atom PIC (its label part, no field, then PictureAttrib: type 0, no path, input type 3). */
    private static PictureAttrib picture() throws Exception {
        AttribArchive a = label("PIC", "");
        a.ar.addValue(""); a.ar.addValue(""); a.ar.addValue(""); a.ar.addValue(0); a.ar.addValue(0); a.ar.addValue(0); a.ar.addValue(0);
        a.ar.addValue(0); a.ar.addValue(""); a.ar.addValue(3);
        PictureAttrib attrib = new PictureAttrib();
        attrib.serialize(a.load());
        return attrib;
    }

    private static MessageAtomAttrib message(int nType, String strReceiver, String strCC, String strBCC, String strSubject, String strContent) throws Exception {
        AttribArchive a = label("MSG", "");
        a.ar.addValue(nType);
        a.ar.addValue(strReceiver); a.ar.addValue(strCC); a.ar.addValue(strBCC); a.ar.addValue(strSubject); a.ar.addValue(strContent); a.ar.addValue("");
        MessageAtomAttrib attrib = new MessageAtomAttrib();
        attrib.serialize(a.load());
        return attrib;
    }

    /** An SMS tap first asks for SEND_SMS and sends nothing; once granted the text goes out. */
    @Test
    public void smsIsSentOnceItsPermissionIsGranted() throws Exception {
        View view = place(new MessageAtom(), "MSG", message(1, "010-1234-5678", "", "", "", "hello"));

        view.performClick();
        assertEquals(Manifest.permission.SEND_SMS, shadowOf(m_activity).getLastRequestedPermission().requestedPermissions[0]);
        SmsManager sms = m_activity.getSystemService(SmsManager.class);
        assertNull(shadowOf(sms).getLastSentTextMessageParams());

        shadowOf(m_activity.getApplication()).grantPermissions(Manifest.permission.SEND_SMS);
        view.performClick();
        assertEquals("01012345678", shadowOf(sms).getLastSentTextMessageParams().getDestinationAddress());
        assertEquals("hello", shadowOf(sms).getLastSentTextMessageParams().getText());
    }

    /** A mail tap first asks for storage; once granted the mail goes to a mail app. */
    @Test
    public void mailGoesToAMailAppOnceStorageIsGranted() throws Exception {
        View view = place(new MessageAtom(), "MSG", message(0, "lee@example.com", "", "", "Hi", "hello"));

        view.performClick();
        assertEquals(Manifest.permission.READ_MEDIA_IMAGES, shadowOf(m_activity).getLastRequestedPermission().requestedPermissions[0]);
        assertNotEquals(Intent.ACTION_CHOOSER, shadowOf(m_activity).getNextStartedActivity().getAction());

        shadowOf(m_activity.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.READ_MEDIA_VIDEO);
        view.performClick();
        Intent mail = shadowOf(m_activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("lee@example.com", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals("hello", mail.getStringExtra(Intent.EXTRA_TEXT));
    }

    /** An info message sent from a worker thread whose server cannot be reached shows the error toast and returns. */
    @Test
    public void infoMessageFailingOnAWorkerThreadShowsItsErrorToast() throws Exception {
        InfobankSMS sms = new InfobankSMS(m_activity, m_activity.getDocument());
        java.lang.reflect.Field auth = InfobankSMS.class.getDeclaredField("m_strAuthURL");
        auth.setAccessible(true);
        auth.set(sms, "http://127.0.0.1:1/auth");
        String[] result = { null };
        Thread thread = new Thread(() -> result[0] = sms.SendSMSOpenAPI("id", "pw", "0212345678", "01012345678", "hello", null));
        thread.start();
        thread.join();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", result[0]);
        assertEquals(m_activity.getText(R.string.msg_cfuncserver_6).toString(), ShadowToast.getTextOfLatestToast());
    }

    /** The GPS address atom listens once location is granted and shows the fix it gets. */
    @Test
    public void gpsAddressShowsTheFixItListensTo() throws Exception {
        shadowOf(m_activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocAddrAttrib attrib = addrAttrib(0, 1, 0);
        TextView view = (TextView) place(new LocAddr(), "ADDR", attrib);
        shadowOf(Looper.getMainLooper()).idle();

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(37.5666);
        fix.setLongitude(126.9783);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) m_activity.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(view.getText().toString(), view.getText().toString().contains("37"));
    }

    /** A long tap on an address shown as text that no geocoder finds, with no point yet, opens no map. */
    @Test
    public void longTapOnAnUnfoundAddressTextWithoutPointOpensNoMap() throws Exception {
        LocAddrAttrib attrib = addrAttrib(1, 1, 1);
        View view = place(new LocAddr(), "ADDR", attrib);

        assertFalse(view.performLongClick());
    }

    /** A stored "latitude," value (nothing after the comma) is looked up as an address, not read as a point. */
    @Test
    public void addressValueWithATrailingCommaShows() throws Exception {
        LocAddrAttrib attrib = addrAttrib(0, 0, 0);
        LocAddr atom = new LocAddr();
        TextView view = (TextView) place(atom, "ADDR", attrib);

        atom.setValue("37.5666,");
        assertEquals(m_activity.getString(R.string.msg_location_1), view.getText().toString());
    }

    /** The sign-in button strName of provider nKind (3 Facebook, 4 Twitter), client 1234 with secret "token", placed on the form. */
    private View signIn(int nKind, String strName, String strRedirect) throws Exception {
        AttribArchive a = new AttribArchive();
        a.ar.addValue(0); a.ar.addValue(100); a.ar.addValue(strName); a.ar.addValue(""); a.ar.addValue(""); a.ar.addValue(""); a.ar.addValue(0); a.ar.addValue(0);
        a.look();
        a.ar.addValue(nKind);
        a.ar.addValue("1234"); a.ar.addValue("token"); a.ar.addValue(strRedirect); a.ar.addValue(0); a.ar.addValue("");
        for (int i = 0; i < 10; i++) a.ar.addValue("");
        SNSLoginAttrib attrib = new SNSLoginAttrib();
        attrib.serialize(a.load());
        return place(new SNSLoginAtom(), strName, attrib);
    }

    /** A Facebook sign-in tap opens the SDK's sign-in page; its answer (closed) reaches the form's script. */
    @Test
    public void facebookSignInTapReachesTheSignIn() throws Exception {
        View view = signIn(3, "FB", "");

        view.performClick();
        ShadowActivity.IntentForResult page = shadowOf(m_activity).getNextStartedActivityForResult();
        assertEquals(FacebookActivity.class.getName(), page.intent.getComponent().getClassName());
        shadowOf(m_activity).receiveResult(page.intent, Activity.RESULT_CANCELED, null);
        assertEquals(m_activity.getString(R.string.login_cancel), ScriptedForm.last("IM1527"));
    }

    /** A Twitter sign-in tap makes the header that asks for a request token: signed for a POST to that endpoint, before any token. */
    @Test
    public void twitterSignInTapAsksForARequestToken() throws Exception {
        signIn(4, "TW", "http://localhost/back").performClick();
        ViewGroup content = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        String strHeader = shadowOf((WebView) content.getChildAt(0)).getLastLoadedUrl();
        Map<String, String> params = new TreeMap<>();				// each value as the header encodes it
        Matcher m = Pattern.compile("(\\w+)=\"([^\"]*)\"").matcher(strHeader);
        while (m.find()) params.put(m.group(1), m.group(2));
        String strSignature = URLDecoder.decode(params.remove("oauth_signature"), "UTF-8");
        assertEquals("", params.get("oauth_token"));
        String strParams = params.entrySet().stream().map(e -> e.getKey() + "=" + e.getValue()).collect(Collectors.joining("&"));
        String strBase = "POST&" + URLEncoder.encode("https://api.twitter.com/oauth/request_token", "UTF-8") + "&" + URLEncoder.encode(strParams, "UTF-8");
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec("token&".getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
        assertEquals(Base64.getEncoder().encodeToString(mac.doFinal(strBase.getBytes(StandardCharsets.UTF_8))), strSignature);
    }

    /** A Twitter2 (kind 5) sign-in tap whose token request gets no answer, as no Twitter server is here, leaves the atom with no token. */
    @Test
    public void twitter2SignInTapWithNoAnswerLeavesNoToken() throws Exception {
        signIn(5, "TW2", "").performClick();
        CVariantX value = new CVariantX();
        m_activity.getDocument().getAtomByVarName("TW2").getProperty(0, null, value);
        assertEquals("", value.toStringX());
    }

    /** A push message tap posts the push to the app server (over HTTPS), which keeps it; the form says it went. */
    @Test
    public void pushMessageIsKeptByTheAppServer() throws Exception {
        File dir = new File(FileLib.getDeployPath(), "apserver");
        dir.mkdirs();
        AppServer server = new AppServer(new File(dir, "server.db"), dir);
        SSLContext tls = Servers.tls(new File(dir, "apserver.p12"));
        SSLContext oldDefault = SSLContext.getDefault();
        int nOldPort = HttpLib.m_nSSLPort;
        m_activity.getDocument().getEnvironmentInfo().setServerAddress("http://localhost:" + server.start(0));
        HttpLib.m_nSSLPort = server.startSecure(0, tls);
        SSLContext.setDefault(tls);
        try {
            View view = place(new MessageAtom(), "MSG", message(3, "01012345678", "com.bralador.app", "P1", "Notice", "hello"));
            view.performClick();
            assertEquals(m_activity.getString(R.string.msg_push_send_success), ShadowToast.getTextOfLatestToast());
            try (Connection conn = server.connect(); Statement st = conn.createStatement();
                 ResultSet rs = st.executeQuery("SELECT RECEIVER, PACKAGENAME, TITLE, MESSAGE FROM TOP_PUSH")) {
                assertTrue(rs.next());
                assertEquals("01012345678 com.bralador.app Notice hello", rs.getString(1) + " " + rs.getString(2) + " " + rs.getString(3) + " " + rs.getString(4));
            }
        } finally {
            SSLContext.setDefault(oldDefault);
            HttpLib.m_nSSLPort = nOldPort;
            server.stop();
        }
    }

    /** A Kakao Pay tap opens the pay page; its approve and cancel answers reach the form's atom. */
    @Test
    public void kakaoPayAnswersReachTheForm() throws Exception {
        AttribArchive a = label("PAY", "Pay");
        a.ar.addValue("CID1"); a.ar.addValue("KEY"); a.ar.addValue("Book"); a.ar.addValue("1000"); a.ar.addValue("kim");
        a.ar.addValue(0);
        KakaoPayAttrib attrib = new KakaoPayAttrib();
        attrib.serialize(a.load());
        View view = place(new KakaoPayAtom(), "PAY", attrib);

        for (int nFlag = 0; nFlag < 2; nFlag++) {
            view.performClick();
            Intent page = shadowOf(m_activity).getNextStartedActivityForResult().intent;
            assertEquals(KakaoPayActivity.class.getName(), page.getComponent().getClassName());
            KakaoPayActivity pay = Robolectric.buildActivity(KakaoPayActivity.class, page).setup().get();
            WebAppBridge bridge = (WebAppBridge) shadowOf((android.webkit.WebView) pay.findViewById(R.id.webView)).getJavascriptInterface("Android");
            if (nFlag == 0)
                bridge.approval("tid=T1");
            else
                bridge.cancel("tid=T2");
            assertTrue(pay.isFinishing());
            shadowOf(m_activity).receiveResult(page, shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());

            Intent result = shadowOf(m_activity).getNextStartedActivity();
            assertEquals(KakaoPayResultActivity.class.getName(), result.getComponent().getClassName());
            assertEquals(nFlag, result.getIntExtra("PAYMENT_RESULT_FLAG", -1));
            assertEquals(nFlag == 0 ? "tid=T1" : "tid=T2", result.getStringExtra("PAYMENT_INFO"));
        }
    }

    /** A timer clock's attribute as a document holds it. */
    private static DigitalClockAttrib timerClock() throws Exception {
        AttribArchive a = new AttribArchive().attrib("CLOCK").land(0xFFFFFFFF);
        a.ar.addValue(false); a.ar.addValue(1); a.ar.addValue(0); a.ar.addValue(300.0); a.ar.addValue(3540.0);
        DigitalClockAttrib attrib = new DigitalClockAttrib();
        attrib.serialize(a.load());
        return attrib;
    }

    /** A script's first call to a timer clock sets its time ("0130"), and the clock takes it. */
    @Test
    public void scriptSetsTheClockTimeAsItsFirstCall() throws Exception {
        DigitalClockAttrib attrib = timerClock();
        DigitalClockAtom atom = new DigitalClockAtom();
        DigitalClockofAtom view = (DigitalClockofAtom) place(atom, "CLOCK", attrib);

        assertEquals(0, atom.setProperty(203, null, new CVariantX("0130")));
        assertEquals(90000, view.getNowTime());
    }

    /** A script hides a picture by its row (value 1): the picture hides and the call reports success. */
    @Test
    public void pictureHiddenByRowReportsSuccess() throws Exception {
        PictureAtom atom = new PictureAtom();
        View view = place(atom, "PIC", picture());

        assertEquals(0, atom.setProperty(286, null, new CVariantX(1), 0));
        assertEquals(View.GONE, view.getVisibility());
    }

    /** A script restores a shown picture's visibility by its row (value -1): the picture stays shown. */
    @Test
    public void pictureRestoredByRowStaysShown() throws Exception {
        PictureAtom atom = new PictureAtom();
        View view = place(atom, "PIC", picture());

        assertEquals(0, atom.setProperty(286, null, new CVariantX(-1), 0));
        assertEquals(View.VISIBLE, view.getVisibility());
    }

    /** A script reads a picture's width and height: it gets them, and the picture keeps its size. */
    @Test
    public void pictureSizeReadLeavesTheSize() throws Exception {
        PictureAtom atom = new PictureAtom();
        atom.setRect(new Rectangle(10, 20, 100, 40));
        place(atom, "PIC", picture());

        CVariantX width = new CVariantX(), height = new CVariantX();
        assertEquals(0, atom.getProperty(300, null, width));
        assertEquals(0, atom.getProperty(301, null, height));
        assertEquals("100 40", width.toInt() + " " + height.toInt());
        assertEquals(new Rectangle(10, 20, 100, 40), atom.getRect());
    }

    /** A script hides a picture on a row of an extension scroll that shows no such row: the picture hides and its row path reads empty. */
    @Test
    public void pictureOnARowNotShownHidesAndReadsEmpty() throws Exception {
        PictureAtom atom = new PictureAtom();
        View view = place(atom, "PIC", picture());
        atom.setScrollAtom(new ExtensionScrollAtom());

        assertEquals(0, atom.setProperty(286, null, new CVariantX(1), 3));
        assertEquals(View.GONE, view.getVisibility());
        CVariantX path = new CVariantX("x");
        assertEquals(0, atom.getProperty(203, null, path, 3));
        assertEquals("", path.toStringX());
    }

    /** A picture taken from a local file whose name has no extension gives its value for saving, named without one. */
    @Test
    public void pictureFromAFileWithoutExtensionGivesItsSaveValue() throws Exception {
        File file = new File(android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_PICTURES), "photo");
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(new byte[] { 1, 2, 3 });
        }
        PictureAtom atom = new PictureAtom();
        place(atom, "PIC", picture());

        assertEquals(0, atom.setProperty(203, null, new CVariantX(file.getPath())));
        assertTrue(atom.getValue(), atom.getValue().matches("/\\d{18}\\$photo\\$3"));
    }

    /** A picture file in a shared folder the user granted, renamed by a script: the picture keeps its file, under the new name. */
    @Test
    public void pictureRenamedInAGrantedFolderKeepsItsFile() throws Exception {
        File file = grantedPhoto();
        PictureAtom atom = new PictureAtom();
        place(atom, "PIC", picture());
        assertEquals(0, atom.setProperty(203, null, new CVariantX(file.getPath())));

        assertEquals(0, atom.setProperty(549, null, new CVariantX("renamed.png")));
        File renamed = new File(file.getParentFile(), "renamed.png");
        assertTrue(renamed.isFile());
        CVariantX path = new CVariantX();
        assertEquals(0, atom.getProperty(724, null, path));
        assertEquals(renamed.getAbsolutePath(), path.toStringX());
    }

    /** A script sets a picture's file to one in a shared folder the user granted: the picture shows that file. */
    @Test
    public void pictureSetToAFileInAGrantedFolderShowsIt() throws Exception {
        File file = grantedPhoto();
        PictureAtom atom = new PictureAtom();
        place(atom, "PIC", picture());

        assertEquals(0, atom.setProperty(724, null, new CVariantX(file.getPath())));
        CVariantX path = new CVariantX();
        assertEquals(0, atom.getProperty(724, null, path));
        assertEquals(file.getAbsolutePath(), path.toStringX());
        assertEquals(3, atom.getImageValue().length);
    }

    /** photo.png of three bytes, in the granted Pictures folder (grantedPictures). */
    private static File grantedPhoto() throws Exception {
        File file = new File(grantedPictures(), "photo.png");
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(new byte[] { 1, 2, 3 });
        }
        return file;
    }

    /**
     * Pictures of the shared storage, granted as a folder of the system's documents provider, whose
     * documents are the files on the disk; the folder.
     */
    private static File grantedPictures() {
        final String strShared = android.os.Environment.getExternalStorageDirectory().getAbsolutePath();
        final String strAuthority = "com.android.externalstorage.documents";
        android.content.pm.ProviderInfo info = new android.content.pm.ProviderInfo();
        info.authority = strAuthority;
        info.packageName = strAuthority;
        info.name = "DocumentsProvider";
        Context context = org.robolectric.RuntimeEnvironment.getApplication();
        shadowOf(context.getPackageManager()).addOrUpdateProvider(info);
        shadowOf(context.getPackageManager()).addIntentFilterForProvider(new android.content.ComponentName(info.packageName, info.name),
                new android.content.IntentFilter(android.provider.DocumentsContract.PROVIDER_INTERFACE));
        android.content.ContentProvider provider = new android.content.ContentProvider() {
            private File file(android.net.Uri uri) {
                String strId = android.provider.DocumentsContract.getDocumentId(uri);
                return new File(strShared, strId.substring(strId.indexOf(':') + 1));
            }
            private String id(File file) {
                return "primary:" + file.getAbsolutePath().substring(strShared.length() + 1);
            }
            @Override public boolean onCreate() { return true; }
            @Override public android.database.Cursor query(android.net.Uri uri, String[] arColumns, String s, String[] ar, String o) {
                android.database.MatrixCursor cursor = new android.database.MatrixCursor(arColumns);
                File file = file(uri);
                for (File one : uri.getPath().endsWith("/children") ? file.listFiles() : new File[] { file }) {
                    if (!one.exists())
                        continue;
                    Object[] arRow = new Object[arColumns.length];
                    for (int i = 0; i < arColumns.length; i++)
                        arRow[i] = "document_id".equals(arColumns[i]) ? id(one) : "_display_name".equals(arColumns[i]) ? one.getName()
                                : "mime_type".equals(arColumns[i]) ? (one.isDirectory() ? "vnd.android.document/directory" : "image/png") : null;
                    cursor.addRow(arRow);
                }
                return cursor;
            }
            @Override public android.os.Bundle call(String strMethod, String strArg, android.os.Bundle extras) {
                android.net.Uri uri = extras.getParcelable("uri");
                File to = new File(file(uri).getParentFile(), extras.getString("_display_name"));
                android.os.Bundle out = new android.os.Bundle();
                if (file(uri).renameTo(to))
                    out.putParcelable("uri", android.provider.DocumentsContract.buildDocumentUriUsingTree(uri, id(to)));
                return out;
            }
            @Override public String getType(android.net.Uri uri) { return null; }
            @Override public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) { return null; }
            @Override public int delete(android.net.Uri uri, String s, String[] ar) { return 0; }
            @Override public int update(android.net.Uri uri, android.content.ContentValues values, String s, String[] ar) { return 0; }
        };
        provider.attachInfo(context, info);
        org.robolectric.shadows.ShadowContentResolver.registerProviderInternal(strAuthority, provider);
        context.getContentResolver().takePersistableUriPermission(android.provider.DocumentsContract.buildTreeDocumentUri(strAuthority, "primary:Pictures"),
                Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        File dir = new File(strShared, "Pictures");
        dir.mkdirs();
        return dir;
    }

    /** A script reads the width of a clock on a row of an extension scroll: it gets it, and the clock keeps its size. */
    @Test
    public void clockWidthReadOnARowLeavesTheSize() throws Exception {
        DigitalClockAttrib attrib = timerClock();
        DigitalClockAtom atom = new DigitalClockAtom();
        atom.setRect(new Rectangle(10, 20, 100, 40));
        place(atom, "CLOCK", attrib);
        atom.setScrollAtom(new ExtensionScrollAtom());

        CVariantX width = new CVariantX();
        assertEquals(0, atom.getProperty(300, null, width, 0));
        assertEquals(100, width.toInt());
        assertEquals(new Rectangle(10, 20, 100, 40), atom.getRect());
    }

    /** A script runs the text colour id (272, not an action) on a clock's row of an extension scroll: it reads the colour. */
    @Test
    public void clockColourAskedOnARowIsRead() throws Exception {
        DigitalClockAtom atom = new DigitalClockAtom();
        place(atom, "CLOCK", timerClock());
        atom.setScrollAtom(new ExtensionScrollAtom());

        CVariantX colour = new CVariantX();
        assertEquals(0, atom.action(272, null, colour, 0));
        assertEquals(0xFF000000, colour.toInt());
    }

    /** An analog clock told to hide its second hand rebuilds its hands in place, not a second set on top. */
    @Test
    public void analogClockHidesItsSecondHand() throws Exception {
        AttribArchive a = new AttribArchive().attrib("CLOCK").land(0xFFFFFFFF);
        a.ar.addValue(false); a.ar.addValue(-1);
        AnalogClockAttrib attrib = new AnalogClockAttrib();
        attrib.serialize(a.load());
        VectorAnalogClock clock = (VectorAnalogClock) ((ViewGroup) place(new AnalogClockAtom(), "CLOCK", attrib)).getChildAt(0);

        clock.setShowSeconds(false);

        assertEquals(1, clock.getChildCount());
        assertEquals(View.GONE, clock.findViewById(R.id.second).getVisibility());
    }

    /** A running analog clock keeps one ticker through a rebuild, none while off screen, and one again when back. */
    @Test
    public void runningAnalogClockTicksOnlyOnScreen() throws Exception {
        AttribArchive a = new AttribArchive().attrib("CLOCK").land(0xFFFFFFFF);
        a.ar.addValue(true); a.ar.addValue(-1);
        AnalogClockAttrib attrib = new AnalogClockAttrib();
        attrib.serialize(a.load());
        ViewGroup view = (ViewGroup) place(new AnalogClockAtom(), "CLOCK", attrib);
        VectorAnalogClock clock = (VectorAnalogClock) view.getChildAt(0);

        clock.setShowSeconds(false);
        assertEquals(1, clockTickers());
        ((ViewGroup) view.getParent()).removeView(view);
        assertEquals(0, clockTickers());
        ((ViewGroup) m_activity.findViewById(android.R.id.content)).addView(view);
        assertEquals(1, clockTickers());
    }

    /** The analog clock tasks waiting on the main looper. */
    private static int clockTickers() throws Exception {
        Field head = MessageQueue.class.getDeclaredField("mMessages"), next = Message.class.getDeclaredField("next");
        head.setAccessible(true);
        next.setAccessible(true);
        int nCount = 0;
        for (Message m = (Message) head.get(Looper.getMainLooper().getQueue()); m != null; m = (Message) next.get(m))
            if (m.getCallback() != null && m.getCallback().getClass().getName().startsWith(VectorAnalogClock.class.getName()))
                nCount++;
        return nCount;
    }

    /** The recording's player: after pause and stop, play starts from the top; a later pause and play resume. */
    @Test
    public void recordingPlaysAgainFromTheStartAfterStop() throws Exception {
        shadowOf(m_activity.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        AttribArchive a = label("REC", "");
        a.ar.addValue(""); a.ar.addValue(""); a.ar.addValue(""); a.ar.addValue(0); a.ar.addValue(10); a.ar.addValue(0); a.ar.addValue(0);
        a.ar.addValue(0);
        RecorderAttrib attrib = new RecorderAttrib();
        attrib.serialize(a.load());
        RecorderofAtom view = (RecorderofAtom) place(new Recorder(), "REC", attrib);
        File take = new File(m_activity.getCacheDir(), "take.wav");
        new FileOutputStream(take).close();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(take.getPath()), new ShadowMediaPlayer.MediaInfo(60000, 0));
        view.setFilePath(take.getPath());

        view.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ImageButton play = dialog.findViewById(R.id.audioplayer_playpause);
        play.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        play.performClick();
        dialog.findViewById(R.id.audioplayer_stop).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        play.performClick();
        dialog.findViewById(R.id.audioplayer_prev).performClick();    // a tenth (6 s) on from where it plays
        assertEquals(6000, ((SeekBar) dialog.findViewById(R.id.audioplayer_progress)).getProgress());

        play.performClick();
        play.performClick();
        assertEquals(R.drawable.record_player_pause, shadowOf(play.getDrawable()).getCreatedFromResId());
        dialog.cancel();
    }

    /** An accordion 60 tall moving a bound atom (status 1) at y 200 puts it at 260, from where it was. */
    @Test
    public void accordionMovesABoundAtomFromItsPlace() throws Exception {
        Atom target = new Atom();
        target.setVarName("LBL");
        target.setOriginRect(new Rectangle(10, 200, 50, 20));
        m_activity.getDocument().putAtomToMap(target);
        AttribArchive a = new AttribArchive().attrib("ACC").land(0xFFFFFFFF);
        a.ar.addValue(0); a.ar.addValue(0); a.ar.addValue(100); a.ar.addValue(30); a.ar.addValue(false);   // tab view: no pages
        a.ar.addValue(0); a.ar.addValue(false); a.ar.addValue(false); a.ar.addValue(false); a.ar.addValue(0); a.ar.addValue(0); a.ar.addValue(0);
        a.ar.addValue(0);                                        // no bounds
        AccordionViewAttrib attrib = new AccordionViewAttrib();
        attrib.serialize(a.load());
        AttribArchive b = new AttribArchive();
        b.ar.addValue("LBL"); b.ar.addValue(1);                  // move LBL
        BoundsStatus bound = new BoundsStatus();
        bound.serialize(b.load());
        attrib.getBoundsStatus().add(bound);
        AccordionView accordion = new AccordionView();
        accordion.setRect(new Rectangle(0, 0, 100, 60));

        place(accordion, "ACC", attrib);

        assertEquals(260, target.getRect().getY());
    }

    /** The attach atom ATT with script index nIndex (its label part, no field, no save directory), placed on the open form. */
    private SmartAttach attach(String strVar, int nIndex) throws Exception {
        AttribArchive a = label(strVar, "");
        a.ar.addValue(""); a.ar.addValue(""); a.ar.addValue(""); a.ar.addValue(0); a.ar.addValue(0); a.ar.addValue(0); a.ar.addValue(0);
        a.ar.addValue("");
        SmartAttachAttrib attrib = new SmartAttachAttrib();
        attrib.serialize(a.load());
        SmartAttach atom = new SmartAttach() {{ m_nScrIndex = nIndex; }};
        place(atom, strVar, attrib);
        return atom;
    }

    /** Idles the main looper until the download's progress dialog is gone. */
    private static void waitForDownload() throws InterruptedException {
        for (int i = 0; i < 300 && ShadowDialog.getLatestDialog() instanceof ProgressDialog && ShadowDialog.getLatestDialog().isShowing(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** A download from a host that does not answer shows the error dialog, and the completion event (1511) does not run. */
    @Test
    public void failedDownloadShowsTheErrorAndNotTheCompletion() throws Exception {
        m_activity = ScriptedForm.open(new EnvironmentInfo(), "I7M1511", 0).get();
        SmartAttach atom = attach("ATT", 7);

        atom.setValue("http://127.0.0.1:1/contract.pdf");
        waitForDownload();

        assertEquals("", ScriptedForm.last("I7M1511"));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
    }

    /** A started local web server that answers every path with a file of four bytes ("%PDF"). */
    private static HttpServer fileServer() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, 4);
            try (OutputStream os = exchange.getResponseBody()) { os.write(new byte[] { 37, 80, 68, 70 }); }
        });
        server.start();
        return server;
    }

    /** With two attach atoms on the form, the completion event runs for the first one, which downloaded. */
    @Test
    public void downloadCompletesForTheAtomThatStartedIt() throws Exception {
        HttpServer server = fileServer();
        try {
            m_activity = ScriptedForm.open(new EnvironmentInfo(), "I7M1511", 0).get();
            SmartAttach first = attach("ATT1", 7);
            attach("ATT2", 8);
            new File(FileLib.getProjectPath(m_activity.getDocument().getProjectName())).mkdirs();   // the form's deployed folder

            first.setValue("http://127.0.0.1:" + server.getAddress().getPort() + "/contract.pdf");
            waitForDownload();

            assertEquals("I7M1511", ScriptedForm.last("I7M1511"));
            assertEquals(4, first.getByteValue().length);
        } finally {
            server.stop(0);
        }
    }

    /** An extension scroll of one row on the open form, showing the atom (bound by its tab order) in that row. */
    private ExtensionScrollAtom scrollRowOf(Atom atom) {
        int nOrder = m_activity.getDocument().getOrderAtom().indexOf(atom);
        ExtensionScrollAttrib attrib = new ExtensionScrollAttrib();
        attrib.setPageRow(1);
        attrib.setBackColor(new Color(0xFFFFFFFF));
        ExtensionScrollAtom scroll = new ExtensionScrollAtom() {{ m_alBindOrder.add(nOrder); }};
        scroll.setVarName("SCR");
        scroll.setAttrib(attrib);
        scroll.setRect(new Rectangle(0, 0, 200, 40));
        m_activity.getDocument().putAtomToMap(scroll);
        scroll.createWindowAtom(m_activity, (ViewGroup) m_activity.findViewById(android.R.id.content));
        return scroll;
    }

    /** A script sets a download URL as the value of an attach atom's row: the row gets the file, not the atom's own control. */
    @Test
    public void downloadSetOnARowGoesToTheRow() throws Exception {
        HttpServer server = fileServer();
        try {
            SmartAttach atom = attach("ATT", 7);
            SmartAttachofAtom row = (SmartAttachofAtom) scrollRowOf(atom).getAtomView(atom, 0);
            new File(FileLib.getProjectPath(m_activity.getDocument().getProjectName())).mkdirs();   // the form's deployed folder

            assertEquals(0, atom.setProperty(203, null, new CVariantX("http://127.0.0.1:" + server.getAddress().getPort() + "/contract.pdf"), 0));
            waitForDownload();

            assertEquals(4, new File(row.getFilePath()).length());
            assertEquals("", atom.getFilePath());
        } finally {
            server.stop(0);
        }
    }

    /** A script reads the path and the size of row 0 of an attach atom that only its scroll made: it gets no path and size 0. */
    @Test
    public void pathAndSizeReadOnAnAttachMadeOnlyByItsScroll() throws Exception {
        AttribArchive a = label("ATT", "");
        a.ar.addValue(""); a.ar.addValue(""); a.ar.addValue(""); a.ar.addValue(0); a.ar.addValue(0); a.ar.addValue(0); a.ar.addValue(0);
        a.ar.addValue("");
        SmartAttachAttrib attrib = new SmartAttachAttrib();
        attrib.serialize(a.load());
        SmartAttach atom = new SmartAttach();
        atom.setVarName("ATT");
        atom.setAttrib(attrib);
        m_activity.getDocument().putAtomToMap(atom);
        scrollRowOf(atom);

        CVariantX path = new CVariantX(), size = new CVariantX();
        assertEquals(0, m_activity.getDocument().getProperty("ATT[0]", 724, null, path));
        assertEquals(0, m_activity.getDocument().getProperty("ATT[0]", 804, null, size));
        assertEquals(0, size.toInt());
    }

    /** An accordion attribute stored and loaded again keeps its margin and collapse setting. */
    @Test
    public void accordionAttribReadsBackWhatItStored() throws Exception {
        AccordionViewAttrib stored = new AccordionViewAttrib();
        stored.m_nTabMargin = 12;
        stored.m_bAutoCollapsed = true;
        AttribArchive a = new AttribArchive().attrib("ACC").land(0xFFFFFFFF);
        a.ar.addValue(0); a.ar.addValue(0); a.ar.addValue(100); a.ar.addValue(30); a.ar.addValue(false);   // tab view: no pages
        stored.serialize(a.ar);                                  // its own part; the bases store nothing
        a.ar.addValue(0);                                        // no bounds
        AccordionViewAttrib loaded = new AccordionViewAttrib();
        loaded.serialize(a.load());
        assertEquals(12, loaded.getTabMargin());
        assertTrue(loaded.isAutoCollapsed());
    }

    /** A T map marker whose image is a local file shows it on the map page, whose base is https. */
    @Test
    public void tmapMarkerShowsALocalImage() throws Exception {
        AttribArchive a = label("MAP", "");
        a.ar.addValue(3); a.ar.addValue(15); a.ar.addValue(37.5); a.ar.addValue(127.1);   // T map, zoom, centre
        MapViewAttrib attrib = new MapViewAttrib();
        attrib.serialize(a.load());
        TMapView map = new TMapView();
        WebView page = (WebView) ((ViewGroup) place(map, "MAP", attrib)).getChildAt(0);
        File image = new File(m_activity.getCacheDir(), "pin.png");
        byte[] arImage = {(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10};
        try (FileOutputStream out = new FileOutputStream(image)) { out.write(arImage); }

        map.setProperty(808, null, new CVariantX(new AnnotationServer(m_activity.getDocument(), 37.5, 127.1, image.getPath(), "Pin", "", "")));

        String strPage = shadowOf(page).getLastLoadDataWithBaseURL().data;
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().baseUrl.startsWith("https:"));
        assertTrue(strPage, strPage.contains("icon:'data:image/png;base64," + Base64.getEncoder().encodeToString(arImage) + "'"));
    }
}
