package com.bralador.pqandroid.store.entity;

/**
 * Column names of a market product row, as StoreProduct reads them.
 */
public enum ContentsItem {
    /**
     * The constants carry no data of their own. Their names are the column names.
     */
    ITEM_NUM,
    SITEM_CODE,
    ITEM_NAME,
    VERSION,
    ITEM_GROUP,
    OS_ENV,
    SALES_PRICE,
    POINTSALE_LIMIT,
    DOWNLOAD_NUM,
    REGISTER_DAY,
    LASTUPDATE_DAY,
    DOWNLOAD_URL,
    ITEM_SUMMARY,
    USER_MP,
    ITEM_EFFICACY,
    ITEM_FUNCTION,
    ITEM_MERIT,
    ITEM_DESCRIPT,
    ITEM_ICON,
    ITEM_SCRSHOT1,
    ITEM_AVI,
    ITEM_FILESIZE,
    CATE_JOB,
    USER_SCORE,
    REVIEW_RATE,
    SELLER_ID
}
