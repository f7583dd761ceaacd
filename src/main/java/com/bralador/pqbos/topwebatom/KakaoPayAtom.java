/*
 * A screen label that starts a payment in a separate WebView activity when tapped. The tap builds
 * a request query from its attribute object's fields plus a generated order id and fixed values.
 * It then launches KakaoPayActivity for a result with request code 1003, passing the query URL and
 * the attribute's variable name. setstrVarinfo opens a result screen with a payment string and
 * flag. Script property reads and writes go to the label base class, and actions are handled as
 * property reads.
 */
package com.bralador.pqbos.topwebatom;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;

import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.topatom.Label;
import com.bralador.pqbos.topwebatom.control.KakaoPayofAtom;
import com.bralador.pqcore.exception.PQScriptException;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.lightGdi.Rectangle;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CVariantX;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;

public class KakaoPayAtom extends Label
{
    /**
     * Set only by the one-argument createControl; moveControl resizes its background from it.
     */
    protected KakaoPayofAtom	m_wndKakaoPay;
    public String m_strVarinfo;
    private Context m_objContext;
    public static boolean s_DialogShow = false;

    public KakaoPayAtom()
    {
        super();
    }

    public void serialize(CArchiveX ar) throws PQSerializeException
    {
        super.serialize(ar);
    }

    /**
     * Creates the clickable control with the attribute's style, keeps it in m_wndKakaoPay, and
     * wires its clicks to the payment flow.
     */
    protected View createControl(Context objContext)
    {
        m_wndKakaoPay = new KakaoPayofAtom(objContext);
        m_wndKakaoPay.setLandStyle(getAttrib());
        setEventListner(m_wndKakaoPay);

        return m_wndKakaoPay;
    }

    /**
     * Builds the control the same way as the one-argument version, but returns it without storing
     * it in m_wndKakaoPay.
     */
    @Override
    protected View createControl(Context objContext, int id, int idHot)
    {
        KakaoPayofAtom wndKakaoPay = new KakaoPayofAtom(objContext);
        wndKakaoPay.setLandStyle(getAttrib());
        setEventListner(wndKakaoPay);

        return wndKakaoPay;
    }
    @Override
    public void moveControl(View objFrame, Rectangle rect)
    {
        super.moveControl(objFrame, rect);

        // The background is rebuilt from the scaled rectangle of m_rc only after the base class
        // has moved the control.
        Rect rcScale = GraphicLib.getScaleRect(m_rc);
        m_wndKakaoPay.resetBackgroundResource(rcScale);
    }

    protected void setEventListner(KakaoPayofAtom objKakaoPay)
    {
        objKakaoPay.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                clickProc(view);
            }
        });
    }

    private void clickProc(View view){
        onClickAction(view);
    }

    public void onClickAction(View view){
        paymentKakaoPay();
    }

    public void paymentKakaoPay(){
        // The attribute must be a KakaoPayAttrib; for any other type this cast throws.
        KakaoPayAttrib objAttrib = (KakaoPayAttrib)getAttrib();

        objAttrib.getProperVar();

        // getAllData also stores the document in the attribute, which its encoding needs for
        // atom-variable lookups.
        objAttrib.getAllData(m_objDoc);
        String properVar = objAttrib.getProperVar();

        Date date = new Date();
        // The current time, formatted down to milliseconds, gives each request a time-based
        // partner order id.
        SimpleDateFormat sdformat = new SimpleDateFormat("yyMMddhhmmssSS");
        String strDate = sdformat.format(date);

        String parterOrderID = "KakaoPayment_"+strDate;

        // Attribute fields come first, then the order id, a quantity of 1, a tax-free amount of 1
        // and the platform; every value except the literal "android" is URL-encoded.
        String strQuery = objAttrib.getAllData(m_objDoc)+"&"+
                String.format("partner_order_id=%s&quantity=%s&tax_free_amount=%s&platform=%s",
                        getUEnc(parterOrderID),
                        getUEnc("1"),
                        getUEnc("1"),
                        "android"
                );

        String strUrl = "http://www.pay-server.example/ups/sys/kakao/kakaopay/SM_kakaopay_ready.jsp?"+strQuery;

        Bundle bundle = new Bundle();
        // The activity context is cast to Activity for startActivityForResult, so the result comes
        // back to that Activity's onActivityResult with request code 1003.
        Intent intent = new Intent(m_objDoc.getActivityCtx(),KakaoPayActivity.class);

        bundle.putString("URL",strUrl);
        bundle.putString("KAKAOPAY_VAR",properVar);

        intent.putExtras(bundle);

        ((Activity)m_objDoc.getActivityCtx() ).startActivityForResult(intent, 1003);
    }


    /**
     * Trims, then URL-encodes as UTF-8; for example " a b&c " becomes "a+b%26c". If encoding
     * throws, the trimmed value is returned unencoded.
     */
    public String getUEnc(String sValue){
        String strReturn = sValue;
        strReturn = strReturn.trim();
        try {
            strReturn = URLEncoder.encode(strReturn, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return strReturn;
    }

    /**
     * Opens KakaoPayResultActivity with the payment string and flag as extras, as a plain start
     * that expects no result.
     */
    public void setstrVarinfo(String str,int i){

            Bundle bundle = new Bundle();
            Intent intent = new Intent(m_objDoc.getActivityCtx(),KakaoPayResultActivity.class);
            bundle.putString("PAYMENT_INFO",str);
            bundle.putInt("PAYMENT_RESULT_FLAG", i);


            intent.putExtras(bundle);
            ((Activity)m_objDoc.getActivityCtx()).startActivity(intent);
    }
    public int getProperty(int iIndex, CVariantX[] ppParams, CVariantX pResult)
            throws PQScriptException
    {
        int ret = super.getProperty(iIndex, ppParams, pResult);

        return ret;
    }
    public int setProperty(int iIndex, CVariantX[] ppParams, CVariantX pResult)
            throws PQScriptException
    {
        int ret = super.setProperty(iIndex, ppParams, pResult);

        return ret;
    }


    /**
     * Each action index is handled as a property read, and its status is returned.
     */
    public int action(int iIndex, CVariantX[] ppParams, CVariantX pResult)
            throws PQScriptException
    {
        return getProperty(iIndex, ppParams, pResult);
    }
}
