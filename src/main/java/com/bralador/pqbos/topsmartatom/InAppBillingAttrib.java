/*
 * Holds the billing atom's settings and loads them from an archive after the base label
 * attributes. The getters supply InAppBillingAtom.makeBundle with the product list, continuity
 * flag, license key and purchase type.
 */
package com.bralador.pqbos.topsmartatom;

import com.bralador.pqbos.topatom.LabelAttrib;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

public class InAppBillingAttrib extends LabelAttrib {

    /**
     * A comma-separated list that InAppBillingAtom.makeProductList splits into product IDs.
     */
    protected String m_strProductId;
    protected int m_nAfterEvent;
    protected boolean m_bIsBasicTemplate;
    protected String m_strSuccessMessage;
    protected String m_strSuccessForm;
    protected String m_strResultAtomVar;
    protected boolean m_bIsContinuity;
    protected String m_strLicenseKey;
    /**
     * Sent as "PurchaseType" and selects the branch taken in InAppBillingActivity.processPay.
     */
    protected int m_nInAppSubscription;

    protected int m_nTempVar2;
    protected String m_strTempVar3;
    protected String m_strTempVar4;

    private LightJDoc m_objDoc;

    public String getProductId(){
        return m_strProductId;
    }

    public boolean isContinuity(){
        return m_bIsContinuity;
    }

    public String getLicenseKey(){
        return m_strLicenseKey;
    }

    @Override
    public void serialize(CArchiveX ar) throws PQSerializeException {

        super.serialize(ar);

        if(ar.isStored())
        {
        }
        else
        {
            // Each call consumes the next archive value, so this order must match the archive
            // layout. Moving one read shifts every field after it.
            m_strProductId = ar.toStringX();
            m_bIsContinuity = ar.toBoolean();
            m_strLicenseKey = ar.toStringX();
            m_nAfterEvent = ar.toInt();
            m_bIsBasicTemplate = ar.toBoolean();
            m_strResultAtomVar = ar.toStringX();
            m_strSuccessForm = ar.toStringX();
            m_strSuccessMessage = ar.toStringX();
            m_nInAppSubscription = ar.toInt();
            m_nTempVar2 = ar.toInt();
            m_strTempVar3 = ar.toStringX();
            m_strTempVar4 = ar.toStringX();
        }
    }

    public int getInAppSubscription(){
        return m_nInAppSubscription;
    }

}
