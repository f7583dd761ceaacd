/*
 * Sends the store screens' requests to the market server through the static MarketService and
 * returns its replies as tables, strings, bitmaps or downloaded files. The constructor hands
 * MarketService the market URL, the app market and the Korean-locale flag, and turns store use on.
 * Every list request funnels into getList, which builds one positional request and turns any
 * exception into null. Packages go in two steps: downloadMarketPackageFile has the market check
 * the file and then streams it into the temp folder with the market session cookie, and
 * installPackageFile moves model files to the deploy folder and opens the system installer.
 */
package com.bralador.pqandroid.store;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.bralador.apserver.common.db.data.JBinDataTable;
import com.bralador.lib.library.FileLib;
import com.bralador.pqandroid.environment.LocaleManager;
import com.bralador.pqbos.environment.EnvironmentInfo;
import com.bralador.pqbos.service.MarketService;
import com.bralador.pqcore.library.StringLib;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Every call of the store screens to the market server (MarketService): lists, details, reviews,
 * login, purchase checks, reports, device registration and package download and install.
 * Requests carry the kind of request in "st"; text replies are "flag|message".
 */
public class StoreAction {
    // "st" values of the market requests
    public static final String ST_FAVOR = "1";
    public static final String ST_REPORT = "2";
    public static final String ST_PAY_CHECK = "3";
    public static final String ST_FREE_PAY = "4";
    public static final String ST_IMEI_CHECK = "5";
    public static final String ST_DEVICE_REGISTER = "6";
    public static final String ST_APP_ID = "7";
    /**
     * replyRegister picks between these two with its bUpdate flag: ST_REPLY posts a new review,
     * ST_REPLY_UPDATE changes the existing one.
     */
    public static final String ST_REPLY = "8";
    public static final String ST_REPLY_UPDATE = "9";

    // service types of the list requests
    public static final String SERVICE_STORE_LIST = "StoreList";
    public static final String SERVICE_MEMBER_APP_LIST = "MemberAppList";
    public static final String SERVICE_MY_ROOM_LIST = "MyRoomList";
    public static final String SERVICE_MEMBERSHIP_LIST = "MembershipList";
    public static final String SERVICE_PRODUCT_DETAIL = "ProductDetail";
    public static final String SERVICE_SCREEN_SHOT = "ScreenShot";
    public static final String SERVICE_REPLY_LIST = "ReplyList";

    // download states of downloadMarketPackageFile
    public static final int DOWNLOAD_OK = 0;
    /**
     * DOWNLOAD_NOT_PURCHASED comes from the market file check answering null or a reply starting
     * with "N". DOWNLOAD_FAILED comes from either HTTP download failing or leaving an empty file.
     */
    public static final int DOWNLOAD_NOT_PURCHASED = 1;
    public static final int DOWNLOAD_FAILED = 2;

    /**
     * Supplies the live and test market URLs and the app's market license, which the license-based
     * requests read.
     */
    private EnvironmentInfo m_objEnvironmentInfo;

    public StoreAction(EnvironmentInfo objEnvironmentInfo) {
        m_objEnvironmentInfo = objEnvironmentInfo;
        // The URL given here is the one current at construction, while getMarketUrl is read again
        // on every later request.
        MarketService.initMarketService(getMarketUrl(), objEnvironmentInfo.getAppMarket(), LocaleManager.getInstance().isKorean());
        MarketService.setUseStore(true);
    }

    private String getMarketUrl() {
        // Checked on each call, so flipping the static useTestServer sends later requests to the
        // test market URL.
        if (EnvironmentInfo.useTestServer)
            return m_objEnvironmentInfo.getTestMarketUrl();
        return m_objEnvironmentInfo.getMarketUrl();
    }

    //-------------------------------------------------------------------------------- login

    public boolean loginStoreServer(String strId, String strPassword) {
        // Both the market and the portal connection status take the same outcome, so a failed
        // login marks both as disconnected.
        boolean bLogin = MarketService.executeMarketLogin(strId, strPassword);
        MarketService.setMarketConnectStatus(bLogin);
        MarketService.setPortalConnectStatus(bLogin);
        return bLogin;
    }

    //-------------------------------------------------------------------------------- lists

    public JBinDataTable getStoreProductList(String strWhere, String strCursor, String strOrder, String strName, String strPrice) {
        return getStoreProductList(strWhere, strCursor, strOrder, strName, strPrice, false);
    }

    /**
     * Products matching the condition, ten from the cursor on; null when the server does not answer.
     */
    public JBinDataTable getStoreProductList(String strWhere, String strCursor, String strOrder, String strName, String strPrice, boolean bBookList) {
        // The product name travels in the license position of the positional request, and the
        // product ID stays empty.
        return getList(SERVICE_STORE_LIST, strWhere, "", strName, strCursor, strOrder, strPrice, bBookList);
    }

    public JBinDataTable getMemberAppList(String strMarketID, String strCursor, String strWhere, String strOrder, boolean bBookList) {
        return getList(SERVICE_MEMBER_APP_LIST, strWhere, "", strMarketID, strCursor, strOrder, "", bBookList);
    }

    /**
     * The products the store user bought.
     */
    public JBinDataTable getMyRoomAppList(String strUserID, String strCursor, String strWhere, String strOrder, boolean bBookList) {
        return getList(SERVICE_MY_ROOM_LIST, strWhere, "", strUserID, strCursor, strOrder, "", bBookList);
    }

    /**
     * nType: which membership stores of the user (all, joined, opened by him).
     */
    public JBinDataTable getMembershipStoreList(String strStoreID, int nType) {
        // The cursor is fixed at "0" and the type is sent as its decimal string in the price
        // position. For example, type 2 goes as "2".
        return getList(SERVICE_MEMBERSHIP_LIST, "", "", strStoreID, "0", "", String.valueOf(nType), false);
    }

    public JBinDataTable getMarketProductDetail(String strProductID, String strMarketID) {
        // A non-empty product ID sends this request down the eight-argument branch of getList.
        return getList(SERVICE_PRODUCT_DETAIL, "", strProductID, strMarketID, "0", "", "", false);
    }

    public JBinDataTable getMarketProductScreenShot(String strProductID, String strMarketID) {
        return getList(SERVICE_SCREEN_SHOT, "", strProductID, strMarketID, "0", "", "", false);
    }

    public JBinDataTable getStoreAppReplyList(String strProductID, String strCursor, String strMarketID) {
        return getList(SERVICE_REPLY_LIST, "", strProductID, strMarketID, strCursor, "", "", false);
    }

    /**
     * The parameter carries service type, condition, product, license (store or market ID), launch
     * ("BK" for books), cursor, order and price, in that order.
     */
    private JBinDataTable getList(String strService, String strWhere, String strProductID, String strLicenseID,
                                  String strCursor, String strOrder, String strPrice, boolean bBookList) {
        try {
            // With a product ID, the overload without the trailing book flag is used. Without one,
            // bBookList is passed again as a ninth argument. In both cases the launch field is
            // "BK" for books and empty otherwise.
            if (StringLib.isEmpty(strProductID) == false)
                return MarketService.getStoreList(strService, strWhere, strProductID, strLicenseID,
                        bBookList ? "BK" : "", strCursor, strOrder, strPrice);
            return MarketService.getStoreList(strService, strWhere, strProductID, strLicenseID,
                    bBookList ? "BK" : "", strCursor, strOrder, strPrice, bBookList);
        } catch (Exception e) {
            // Any exception, including a server that does not answer, becomes null, so every list
            // caller has to handle null.
            e.printStackTrace();
            return null;
        }
    }

    /**
     * An image of the market (icon, screenshot), by its path on the server; null when it cannot be
     * read.
     */
    public Bitmap getDownloadImage(String strFilePath) {
        if (StringLib.isEmpty(strFilePath))
            return null;
        // A path starting with "http" is used as is. Any other path is appended to the market URL
        // with no separator added, so the two must join correctly on their own.
        String strUrl = strFilePath.startsWith("http") ? strFilePath : getMarketUrl() + strFilePath;
        InputStream in = null;
        try {
            in = new URL(strUrl).openStream();
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // Errors while closing are ignored, so the bitmap (or null) decided above is still
            // returned.
            try { if (in != null) in.close(); } catch (Exception e) { }
        }
    }

    //-------------------------------------------------------------------------------- requests

    public String favorRegister(String strProductID, String strUserID) {
        // Only the product and user are sent, with grade, category and text empty.
        return MarketService.executeStoreRegister(ST_FAVOR, strProductID, strUserID, "", "", "", getMarketUrl());
    }

    public String reporRegister(String strProductID, String strUserID, String strCategory, String strText) {
        // Category and text are URL-encoded before sending, so spaces and non-ASCII text survive
        // the request.
        return MarketService.executeStoreRegister(ST_REPORT, strProductID, strUserID, "", encode(strCategory), encode(strText), getMarketUrl());
    }

    /**
     * Posts (or, with bUpdate, changes) the user's review: grade 0 to 5 and text.
     */
    public String replyRegister(String strProductID, String strUserID, String strMarketID, String strGrade, String strText, boolean bUpdate) {
        // The grade is sent as given and only the review text is encoded. The market ID goes as an
        // extra trailing argument.
        return MarketService.executeStoreRegister(bUpdate ? ST_REPLY_UPDATE : ST_REPLY, strProductID, strUserID, strGrade, "", encode(strText), getMarketUrl(), strMarketID);
    }

    public String payCheck(String strUserID, String strProductID) {
        return MarketService.executePayCheck(ST_PAY_CHECK, getMarketUrl(), strUserID, strProductID);
    }

    public String freePay(String strProductID, String strUserID, String strSellerID, String strMarketID, String strProductName, String strVersion) {
        // The product name is URL-encoded, like every free-text value sent by this class.
        return MarketService.executeFreePay(ST_FREE_PAY, getMarketUrl(), strProductID, strUserID, encode(strProductName), strMarketID);
    }

    public String IMEICheck(String strAppID, String strPhone) {
        return MarketService.executeIMEICheck(ST_IMEI_CHECK, getMarketUrl(), strAppID, strPhone);
    }

    public String setDeviceID(String strId, String strPassword, String strPhone) {
        return MarketService.executeDeviceRegister(ST_DEVICE_REGISTER, getMarketUrl(), strId, strPassword, strPhone);
    }

    /**
     * "Y|appId" for the product of a license number.
     */
    public String getAppId(String strLicenseNumber) {
        // Sends the license number together with this app's own market license under request type
        // 7.
        return MarketService.executeMarketCheck(strLicenseNumber, m_objEnvironmentInfo.getMarketLicense(), getMarketUrl(), ST_APP_ID);
    }

    /**
     * UTF-8 percent-encoding, for example "a b" becomes "a+b". Null and any encoding failure both
     * give "", so callers always get a non-null string.
     */
    private static String encode(String strText) {
        try {
            return URLEncoder.encode(strText == null ? "" : strText, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    //-------------------------------------------------------------------------------- packages

    /**
     * Downloads the package of a product into the temp folder after the market has counted the
     * download; the market answers "N|..." for a product the user may not download. The model file
     * of a multi-file product (strMultiFileName) waits beside it in the temp deploy folder.
     */
    public int downloadMarketPackageFile(String strMark, String strProductID, String strFileName, String strMultiFileName,
                                         String strMarketID, boolean bExistence, String strDeployFolderName) {
        // With bExistence the app's market license goes to the file check, otherwise an empty
        // license is sent.
        String strLicense = bExistence ? m_objEnvironmentInfo.getMarketLicense() : "";
        String strCheck = MarketService.executeMarketFileCheck(strProductID, strLicense, getMarketUrl(), strMarketID);
        // A missing reply is treated like a refusal, and nothing is downloaded.
        if (strCheck == null || strCheck.startsWith("N"))
            return DOWNLOAD_NOT_PURCHASED;

        // Each file name is appended after "fn=", encoded, so the same prefix serves both the
        // model file and the package.
        String strUrl = getMarketUrl() + "mbizstore.do?sn=download&st=" + strMark + "&pid=" + encode(strProductID)
                + "&mid=" + encode(strMarketID) + "&fn=";
        // The model file is fetched only when it is named and differs from the package name. For
        // example, with both "app.apk" only one download happens. It goes to
        // temp/deployFolder/name, and its failure stops before the package is fetched.
        if (StringLib.isEmpty(strMultiFileName) == false && strMultiFileName.equals(strFileName) == false
                && downloadFile(strUrl + encode(strMultiFileName), new File(FileLib.getTempPath() + "/" + strDeployFolderName, strMultiFileName)) == false)
            return DOWNLOAD_FAILED;
        // The main file lands directly in the temp folder, which is where installPackageFile looks
        // for it.
        return downloadFile(strUrl + encode(strFileName), new File(FileLib.getTempPath(), strFileName)) ? DOWNLOAD_OK : DOWNLOAD_FAILED;
    }

    /**
     * The update of the running app: downloads its package and hands it to the installer.
     */
    public void downloadPackageFile(final String strProductID, final String strPackageName, String strLicenseCompany,
                                    final String strDeployFolderName, boolean bAutoUpdate, final Context context) {
        final String strFileName = strPackageName + ".apk";
        // The download does blocking network I/O, so it runs on its own thread, and the installer
        // is opened from that thread.
        new Thread() {
            @Override
            public void run() {
                // Uses mark "0", no model file, an empty market ID and the app's license, and
                // installs only on DOWNLOAD_OK.
                if (downloadMarketPackageFile("0", strProductID, strFileName, "", "", true, strDeployFolderName) == DOWNLOAD_OK)
                    installPackageFile(context, strFileName, strDeployFolderName);
            }
        }.start();
    }

    private boolean downloadFile(String strUrl, File objTarget) {
        HttpURLConnection con = null;
        try {
            // Parent folders are created first so the output stream can open a file in a deploy
            // subfolder that does not exist yet.
            objTarget.getParentFile().mkdirs();
            con = (HttpURLConnection) new URL(strUrl).openConnection();
            // The market session cookie is attached only when a session ID exists, so the download
            // runs in the logged-in session.
            if (StringLib.isEmpty(MarketService.getMarketSessionID()) == false)
                con.setRequestProperty("Cookie", "JSESSIONID=" + MarketService.getMarketSessionID());
            // Any status other than 200 fails before anything is written.
            if (con.getResponseCode() != HttpURLConnection.HTTP_OK)
                return false;
            InputStream in = con.getInputStream();
            OutputStream out = new FileOutputStream(objTarget);
            // Copies in 16 KB chunks until read returns -1 at the end of the stream.
            byte[] buffer = new byte[16384];
            int nRead;
            while ((nRead = in.read(buffer)) != -1)
                out.write(buffer, 0, nRead);
            out.close();
            in.close();
            // A file of zero bytes counts as a failed download.
            return objTarget.length() > 0;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            // Runs on every path, including the early false return and exceptions.
            if (con != null)
                con.disconnect();
        }
    }

    /**
     * Deploys the downloaded model files into the deploy folder and hands the downloaded package to
     * the system installer; false when it was not downloaded.
     */
    public boolean installPackageFile(Context context, String strFileName, String strDeployFolderName) {
        File objFile = new File(FileLib.getTempPath(), strFileName);
        // The package must already sit in the temp folder, as downloadMarketPackageFile leaves it.
        if (objFile.exists() == false)
            return false;
        // listFiles gives null when the temp deploy folder does not exist, as for single-file
        // products. The loop guard then skips the move.
        File[] arModel = new File(FileLib.getTempPath(), strDeployFolderName).listFiles();
        File objDeployDir = new File(FileLib.getDeployPath(), strDeployFolderName);
        objDeployDir.mkdirs();
        for (int i = 0; arModel != null && i < arModel.length; i++)
            arModel[i].renameTo(new File(objDeployDir, arModel[i].getName()));
        try {
            // The authority is the app's package name plus ".fileprovider" and must match a
            // declared FileProvider. If it does not, getUriForFile throws and the catch returns
            // false.
            Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", objFile);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            // The read grant lets the installer open the content URI. NEW_TASK is needed because
            // the context need not be an activity.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
