/*
 * Holds one store product's catalogue data as strings, plus a screenshot and an icon bitmap that
 * are excluded from serialization. An instance is filled by one of several constructors: the empty
 * default, one driven by parallel arrays of ContentsItem names and values, or positional ones that
 * set fixed subsets of fields and blank the rest. Most getters return a field as stored; a few
 * derive display values, such as price text and "0" defaults for rating and version. Several
 * getters split the '$'-separated path fields to get file names and a package name.
 */
package com.bralador.pqandroid.store.entity;

import android.graphics.Bitmap;

import com.bralador.pqandroid.R;
import com.bralador.pqandroid.application.ContextApplication;
import com.bralador.pqandroid.application.LauncherDefine;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.library.TypeX;

import java.io.Serializable;

public class StoreProduct implements Serializable
{
    /**
     * Set by both ITEM_NUM and SITEM_CODE in the array constructor, so whichever appears later in
     * the values array wins.
     */
    private String m_strProductID;
    private String m_strProductName;
    private String m_strSummary;
    private String m_strDescription;
    private String m_strSellingPrice;
    private String m_strSellerID;
    private String m_strCategory;
    private String m_strProductPart;
    /**
     * May hold several '$'-separated segments; getImageFileName returns only the first.
     */
    private String m_strImagePath;
    /**
     * '$'-separated: segment 0 is read as the package file name, and segment 1 (with ".apk"
     * stripped) feeds getFileName and getPackageName.
     */
    private String m_strDownloadPath;
    private String m_strMediaPath;
    private String m_strIconFile;
    private String m_strCreateDate;
    private String m_strClickCount;
    private String m_strDownloadCount;
    private String m_strPlatform;
    private String m_strFileSize;
    private String m_strRegisterDate;
    private String m_strRatingValue;
    private String m_strJoinCount;
    private String m_strTotalValue;
    /**
     * Set only by the eleven-argument constructor; there is no setter, so it is "" after any other
     * constructor.
     */
    private String m_strDV_TooL;
    private String m_strInstallState;
    private String m_strVersion;
    private String m_strLastUpdateDate;
    private String m_strEnablePoint;
    private String m_strUserType;
    private String m_strUserEffect;
    private String m_strMainFunction;
    private String m_strMerit;

    /**
     * Transient, so both bitmaps are null after deserialization and must be set again by the
     * caller.
     */
    private transient Bitmap m_bitmapScreenShot;
    private transient Bitmap m_bitmapIconFile;

    /**
     * Every string starts as "" so the trimming and splitting getters do not meet null on a
     * default instance.
     */
    public StoreProduct() {
        m_strProductID = "";
        m_strProductName = "";
        m_strSummary = "";
        m_strDescription = "";
        m_strSellingPrice = "";
        m_strSellerID = "";
        m_strCategory = "";
        m_strProductPart = "";
        m_strImagePath = "";
        m_strDownloadPath = "";
        m_strMediaPath = "";
        m_strIconFile = "";
        m_strCreateDate = "";
        m_strClickCount = "";
        m_strDownloadCount = "";
        m_strPlatform = "";
        m_strFileSize = "";
        m_strRegisterDate = "";
        m_strRatingValue = "";
        m_strJoinCount = "";
        m_strTotalValue = "";
        m_strDV_TooL = "";
        m_strInstallState = "";
        m_strVersion = "";
        m_strLastUpdateDate = "";
        m_strEnablePoint = "";
        m_strUserType = "";
        m_strUserEffect = "";
        m_strMainFunction = "";
        m_strMerit = "";
    }

    /**
     * Reads values[i] as a ContentsItem constant name and objs[i] as its string value. objs must
     * be at least as long as values, and each used entry must be a String or the cast throws
     * ClassCastException. Fields with no matching entry keep "".
     */
    public StoreProduct(String[] keys, String[] values, Object[] objs)
    {
        m_strProductID = "";
        m_strProductName = "";
        m_strSummary = "";
        m_strDescription = "";
        m_strSellingPrice = "";
        m_strSellerID = "";
        m_strCategory = "";
        m_strProductPart = "";
        m_strImagePath = "";
        m_strDownloadPath = "";
        m_strMediaPath = "";
        m_strIconFile = "";
        m_strCreateDate = "";
        m_strClickCount = "";
        m_strDownloadCount = "";
        m_strPlatform = "";
        m_strFileSize = "";
        m_strRegisterDate = "";
        m_strRatingValue = "";
        m_strJoinCount = "";
        m_strTotalValue = "";
        m_strDV_TooL = "";
        m_strInstallState = "";
        m_strVersion = "";
        m_strLastUpdateDate = "";
        m_strEnablePoint = "";
        m_strUserType = "";
        m_strUserEffect = "";
        m_strMainFunction = "";
        m_strMerit = "";

        // Fields are blanked first so any item absent from the input still reads as "" rather than
        // null.
        for ( int i = 0 ; i < values.length ; i++ ) {

            // valueOf throws IllegalArgumentException for a name that is not exactly a constant,
            // and NullPointerException for null, aborting construction.
            ContentsItem ci = ContentsItem.valueOf(values[i]);
            // The switch has no default, so ContentsItem constants without a case are skipped.
            switch ( ci ) {
                case ITEM_NUM:
                    m_strProductID = (String) objs[i];
                    break;
                case ITEM_NAME:
                    m_strProductName = (String) objs[i];
                    break;
                case VERSION:
                    m_strVersion = (String) objs[i];
                    break;
                case ITEM_GROUP:
                    // Category is stored as the toString() of the first GroupItem whose code
                    // matches case-insensitively. If none matches, including a null code since
                    // equalsIgnoreCase(null) is false, the category stays as it was.
                    String gc = (String) objs[i];
                    for (GroupItem groupitem : GroupItem.values()) {

                        if (groupitem.getGroupCode().equalsIgnoreCase(gc)) {
                            m_strCategory = groupitem.toString();
                            break;
                        }
                    }
                    break;
                case OS_ENV:
                    m_strPlatform = (String) objs[i];
                    break;
                case SALES_PRICE:
                    m_strSellingPrice = (String) objs[i];
                    break;
                case POINTSALE_LIMIT:
                    m_strEnablePoint = (String) objs[i];
                    break;
                case DOWNLOAD_NUM:
                    m_strDownloadCount = (String) objs[i];
                    break;
                case REGISTER_DAY:
                    m_strRegisterDate = (String) objs[i];
                    break;
                case LASTUPDATE_DAY:
                    m_strLastUpdateDate = (String) objs[i];
                    break;
                case DOWNLOAD_URL:
                    m_strDownloadPath = (String) objs[i];
                    break;

                case ITEM_SUMMARY:
                    m_strSummary = (String) objs[i];
                    break;
                case USER_MP:
                    m_strUserType = (String) objs[i];
                    break;
                case ITEM_EFFICACY:
                    m_strUserEffect = (String) objs[i];
                    break;
                case ITEM_FUNCTION:
                    m_strMainFunction = (String) objs[i];
                    break;
                case ITEM_MERIT:
                    m_strMerit = (String) objs[i];
                    break;
                case ITEM_DESCRIPT:
                    m_strDescription = (String) objs[i];
                    break;
                case ITEM_ICON:
                    m_strIconFile = (String) objs[i];
                    break;
                case ITEM_SCRSHOT1:
                    m_strImagePath = (String) objs[i];
                    break;
                case ITEM_AVI:
                    m_strMediaPath = (String) objs[i];
                    break;
                case ITEM_FILESIZE:
                    m_strFileSize = (String) objs[i];
                    break;
                case CATE_JOB:
                    m_strProductPart = (String) objs[i];
                    break;
                case USER_SCORE:
                    m_strRatingValue = (String) objs[i];
                    break;
                // The review-rate value is stored in the join-count field, which getJoinCount
                // returns.
                case REVIEW_RATE:
                    m_strJoinCount = (String) objs[i];
                    break;
                case SELLER_ID:
                    m_strSellerID = (String) objs[i];
                    break;
                // Writes the same field as ITEM_NUM; if both are present, the later index
                // overwrites the earlier.
                case SITEM_CODE:
                    m_strProductID = (String) objs[i];
                    break;
            }
        }
    }

    /**
     * Stores the nine arguments as given and blanks every other field. A null argument stays null,
     * so a null sellingPrice makes getSellingPrice and getPriceText throw on trim().
     */
    public StoreProduct(String productID, String productName, String sellingPrice, String sellerID, String summary, String downloadPath, String version, String iconFile, String ratingValue) {
        m_strDescription = "";
        m_strCategory = "";
        m_strProductPart = "";
        m_strImagePath = "";
        m_strMediaPath = "";
        m_strCreateDate = "";
        m_strClickCount = "";
        m_strDownloadCount = "";
        m_strPlatform = "";
        m_strFileSize = "";
        m_strRegisterDate = "";
        m_strJoinCount = "";
        m_strTotalValue = "";
        m_strDV_TooL = "";
        m_strInstallState = "";
        m_strLastUpdateDate = "";
        m_strEnablePoint = "";
        m_strUserType = "";
        m_strUserEffect = "";
        m_strMainFunction = "";
        m_strMerit = "";

        m_strProductID = productID;
        m_strProductName = productName;
        m_strSellingPrice = sellingPrice;
        m_strSellerID = sellerID;
        m_strSummary = summary;
        m_strDownloadPath = downloadPath;
        m_strVersion = version;
        m_strIconFile = iconFile;
        m_strRatingValue = ratingValue;
    }

    /**
     * Same as the nine-argument form, except that enablePoint is also taken from the caller.
     */
    public StoreProduct(String productID, String productName, String sellingPrice, String sellerID, String summary, String downloadPath, String version, String iconFile, String ratingValue, String enablePoint) {
        m_strDescription = "";
        m_strCategory = "";
        m_strProductPart = "";
        m_strImagePath = "";
        m_strMediaPath = "";
        m_strCreateDate = "";
        m_strClickCount = "";
        m_strDownloadCount = "";
        m_strPlatform = "";
        m_strFileSize = "";
        m_strRegisterDate = "";
        m_strJoinCount = "";
        m_strTotalValue = "";
        m_strDV_TooL = "";
        m_strInstallState = "";
        m_strLastUpdateDate = "";
        m_strUserType = "";
        m_strUserEffect = "";
        m_strMainFunction = "";
        m_strMerit = "";

        m_strProductID = productID;
        m_strProductName = productName;
        m_strSellingPrice = sellingPrice;
        m_strSellerID = sellerID;
        m_strSummary = summary;
        m_strDownloadPath = downloadPath;
        m_strVersion = version;
        m_strIconFile = iconFile;
        m_strRatingValue = ratingValue;
        m_strEnablePoint = enablePoint;
    }
    
    /**
     * The only constructor that sets the DV tool field; the other ten arguments match the
     * ten-argument form.
     */
    public StoreProduct(String productID, String productName, String sellingPrice, String sellerID, String summary, String downloadPath, String version, String iconFile, String ratingValue, String enablePoint, String dvTool) {
        
        m_strDescription = "";
        m_strCategory = "";
        m_strProductPart = "";
        m_strImagePath = "";
        m_strMediaPath = "";
        m_strCreateDate = "";
        m_strClickCount = "";
        m_strDownloadCount = "";
        m_strPlatform = "";
        m_strFileSize = "";
        m_strRegisterDate = "";
        m_strJoinCount = "";
        m_strTotalValue = "";
        m_strInstallState = "";
        m_strLastUpdateDate = "";
        m_strUserType = "";
        m_strUserEffect = "";
        m_strMainFunction = "";
        m_strMerit = "";

        m_strProductID = productID;
        m_strProductName = productName;
        m_strSellingPrice = sellingPrice;
        m_strSellerID = sellerID;
        m_strSummary = summary;
        m_strDownloadPath = downloadPath;
        m_strVersion = version;
        m_strIconFile = iconFile;
        m_strRatingValue = ratingValue;
        m_strEnablePoint = enablePoint;
        m_strDV_TooL = dvTool;
    }

    /**
     * Sets every field from the arguments except create date, click count, total value, DV tool
     * and install state, which become "".
     */
    public StoreProduct(String productID, String productName, String summary, String description,
            String sellingPrice, String category, String productPart, String imagePath, String downloadPath,
            String mediaPath, String iconFile, String sellerID, String downloadCount, String fileSize,
            String registerDate, String ratingValue, String joinCount, String version, String lastUpdateDate,
            String enablePoint, String userType, String userEffect, String mainFunction, String merit,
            String platform) {
        m_strCreateDate = "";
        m_strClickCount = "";
        m_strTotalValue = "";
        m_strDV_TooL = "";
        m_strInstallState = "";

        m_strProductID = productID;
        m_strProductName = productName;
        m_strSummary = summary;
        m_strDescription = description;
        m_strSellingPrice = sellingPrice;
        m_strCategory = category;
        m_strProductPart = productPart;
        m_strImagePath = imagePath;
        m_strDownloadPath = downloadPath;
        m_strMediaPath = mediaPath;
        m_strIconFile = iconFile;
        m_strSellerID = sellerID;
        m_strDownloadCount = downloadCount;
        m_strFileSize = fileSize;
        m_strRegisterDate = registerDate;
        m_strRatingValue = ratingValue;
        m_strJoinCount = joinCount;
        m_strVersion = version;
        m_strLastUpdateDate = lastUpdateDate;
        m_strEnablePoint = enablePoint;
        m_strUserType = userType;
        m_strUserEffect = userEffect;
        m_strMainFunction = mainFunction;
        m_strMerit = merit;
        m_strPlatform = platform;
    }
    
    public String getDV_TooL() {
        return m_strDV_TooL;
    }

    public String getProductID() {
        return m_strProductID;
    }



    public void setProductID(String productID) {
        m_strProductID = productID;
    }



    public String getProductName() {
        return m_strProductName;
    }



    public void setProductName(String productName) {
        m_strProductName = productName;
    }



    public String getSummary() {
        return m_strSummary;
    }



    public void setSummary(String summary) {
        m_strSummary = summary;
    }



    public String getDescription() {
        return m_strDescription;
    }



    public void setDescription(String description) {
        m_strDescription = description;
    }



    /**
     * Trimmed on read, so " 1500 " is returned as "1500"; a null price throws here.
     */
    public String getSellingPrice() {
        return m_strSellingPrice.trim();
    }

    public String getPriceText() {

        String price = m_strSellingPrice.trim();
        if ( StringLib.isEmpty(price) || price == "" ) {
            price = "0";
        }

        if ( price.equals("0") ) {
            // Resolved at call time, so the text follows the current locale's resources.
            return ContextApplication.getInstance().getResources().getString(R.string.msg_appadapter_4);
        }

        return "\uFFE6" + price;
    }



    public void setSellingPrice(String sellingPrice) {
        m_strSellingPrice = sellingPrice;
    }



    public String getSellerID() {
        return m_strSellerID;
    }



    public void setSellerID(String sellerID) {
        m_strSellerID = sellerID;
    }



    public String getCategory() {
        return m_strCategory;
    }



    public void setCategory(String category) {
        m_strCategory = category;
    }



    public String getProductPart() {
        return m_strProductPart;
    }



    public void setProductPart(String productPart) {
        m_strProductPart = productPart;
    }



    public String getImagePath() {
        return m_strImagePath;
    }



    public void setImagePath(String imagePath) {
        m_strImagePath = imagePath;
    }



    public String getDownloadPath() {
        return m_strDownloadPath;
    }



    public void setDownloadPath(String downloadPath) {
        m_strDownloadPath = downloadPath;
    }



    public String getMediaPath() {
        return m_strMediaPath;
    }



    public void setMediaPath(String mediaPath) {
        m_strMediaPath = mediaPath;
    }



    public String getIconFile() {
        return m_strIconFile;
    }



    public void setIconFile(String iconFile) {
        m_strIconFile = iconFile;
    }



    public String getCreateDate() {
        return m_strCreateDate;
    }



    public void setCreateDate(String createDate) {
        m_strCreateDate = createDate;
    }



    public String getClickCount() {
        return m_strClickCount;
    }



    public void setClickCount(String clickCount) {
        m_strClickCount = clickCount;
    }



    public String getDownloadCount() {
        return m_strDownloadCount;
    }


    public String getPlatform() {
        return m_strPlatform;
    }

    public void setDownloadCount(String downloadCount) {
        m_strDownloadCount = downloadCount;
    }



    public String getFileSize() {
        return m_strFileSize;
    }



    public void setFileSize(String fileSize) {
        m_strFileSize = fileSize;
    }



    public String getRegisterDate() {
        return m_strRegisterDate;
    }



    public void setRegisterDate(String registerDate) {
        m_strRegisterDate = registerDate;
    }



    /**
     * Empty ratings, as judged by StringLib.isEmpty, read as "0", so callers parsing the result
     * never get an empty string.
     */
    public String getRatingValue() {

        if ( StringLib.isEmpty(m_strRatingValue) ) {
            return "0";
        }

        return m_strRatingValue;
    }

    public float getRatingValueFloat() {
        return (float)TypeX.toDouble( getRatingValue() );
    }

    public void setRatingValue(String ratingValue) {

        m_strRatingValue = ratingValue;
    }



    public String getJoinCount() {
        return m_strJoinCount;
    }



    public void setJoinCount(String joinCount) {
        m_strJoinCount = joinCount;
    }



    public String getTotalValue() {
        return m_strTotalValue;
    }



    public void setTotalValue(String totalValue) {
        m_strTotalValue = totalValue;
    }



    public String getInstallState() {
        return m_strInstallState;
    }



    public void setInstallState(String installState) {
        m_strInstallState = installState;
    }

    /**
     * True when the product name contains the literal sequence "../", e.g. a name like
     * "Tools/../Office".
     */
    public boolean isSubCategory() {

        return m_strProductName.contains("../");
    }

    public Bitmap getBitmapScreenShot() {
        return m_bitmapScreenShot;
    }

    public void setBitmapScreenShot(Bitmap m_bitmapScreenShot) {
        this.m_bitmapScreenShot = m_bitmapScreenShot;
    }

    public Bitmap getBitmapIconFile() {
        return m_bitmapIconFile;
    }



    public void setBitmapIconFile(Bitmap m_bitmapIconFile) {
        this.m_bitmapIconFile = m_bitmapIconFile;
    }



    public String getUserType() {
        return m_strUserType;
    }



    public String getUserEffect() {
        return m_strUserEffect;
    }



    public String getMainFunction() {
        return m_strMainFunction;
    }



    public String getMerit() {
        return m_strMerit;
    }

    /**
     * The split uses the character class "[$]" so '$' is taken literally rather than as the regex
     * end anchor. "icon.png$12" gives "icon.png". String.split drops trailing empty strings: ""
     * yields [""] and returns "", while "$$" yields an empty array and falls through to "".
     */
    public String getIconFileName() {

        String[] splits = m_strIconFile.split("[$]");

        if ( splits.length > 0 ) {
            return splits[0];
        }

        return "";
    }

    /**
     * Same rule as getIconFileName, applied to the image path: the first '$' segment or "".
     */
    public String getImageFileName() {

        String[] splits = m_strImagePath.split("[$]");

        if ( splits.length > 0 ) {
            return splits[0];
        }

        return "";
    }

    /**
     * First '$' segment of the download path; "a.bin$viewer.apk" gives "a.bin".
     */
    public String getPackageFileName() {

        String[] splits = m_strDownloadPath.split("[$]");
        return (splits.length > 0 ? splits[0] : "");
    }

    /**
     * Needs at least two segments; "a.bin$viewer.apk" gives "viewer". replace removes every ".apk"
     * occurrence in the segment, not only a suffix.
     */
    public String getFileName() {

        String[] splits = m_strDownloadPath.split("[$]");

        if ( 1 < splits.length ) {
            return splits[1].replace(".apk", "");
        }

        return "";
    }

    /**
     * Returns segment 0 unless multi is true and there are at least three segments, in which case
     * it returns segment 1. So "a$b$c" with multi gives "b", but "a$b" with multi still gives "a".
     */
    public String getStorePackageFileName(boolean multi) {

        String[] splits = m_strDownloadPath.split("[$]");
        String ret = "";
        if ( splits.length > 0 ) {
            ret = splits[0];
            if ( 2 < splits.length && multi) {
                ret = splits[1];
            }
        }
        return ret;
    }

    /**
     * Returns the same first segment as getPackageFileName.
     */
    public String getStoreMultiFileName() {

        String[] splits = m_strDownloadPath.split("[$]");
        return (splits.length > 0 ? splits[0] : "");
    }

    /**
     * Builds LauncherDefine.APP_ROOT_PACKAGE_NAME plus segment 1 with ".apk" removed, e.g.
     * "a.bin$viewer.apk" gives that root followed by "viewer". With fewer than two segments the
     * result is "", with no root prefix.
     */
    public String getPackageName() {

        String[] splits = m_strDownloadPath.split("[$]");

        String ret = "";
        if ( 1 < splits.length ) {
            ret = splits[1].replace(".apk", "");
            ret = LauncherDefine.APP_ROOT_PACKAGE_NAME + ret;
        }

        return ret;
    }

    /**
     * Empty versions read as "0", matching the rating default.
     */
    public String getVersion() {

        if ( StringLib.isEmpty(m_strVersion) ) {
            return "0";
        }

        return m_strVersion;
    }

    public void setVersion(String version) {

        m_strVersion = version;
    }

    public String getLastUpdateDate() {
        return m_strLastUpdateDate;
    }

    /**
     * Returned as stored, with no default, so it may be "" or whatever a constructor was given.
     */
    public String getEnablePoint() {
        return m_strEnablePoint;
    }
}
