/*
 * A clickable label atom that launches InAppBillingActivity for a result. A click first clears any
 * focused view, then runs the document's script hook for event 53. Unless that hook returns -1, it
 * builds a Bundle from the InAppBillingAttrib fields and starts the activity with request code
 * 1002. It then posts the after-action script and a WAIT_OFF event 100 ms later. Script action ids
 * 2 and 814 reach the same launcher, and two property pairs are routed to the GDI property
 * helpers.
 */
package com.bralador.pqbos.topsmartatom;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.bralador.pqandroid.application.ContextApplication;
import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.model.ModelEvent;
import com.bralador.pqbos.model.ModelEventType;
import com.bralador.pqbos.topatom.Label;
import com.bralador.pqbos.topatom.control.TouchControl;
import com.bralador.pqbos.topsmartatom.control.InAppBillingofAtom;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.lightGdi.Rectangle;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CVariantX;

import java.util.ArrayList;

public class InAppBillingAtom extends Label {

    protected InAppBillingofAtom mInAppControl;
    protected InAppBillingAttrib m_objAttrib;
    public String m_strVarinfo;

    /**
     * Set in createControl and used by startInAppBilling to build the intent, so the control must
     * exist before a launch.
     */
    private Context m_objContext;

    @Override
    public void serialize(CArchiveX ar) throws PQSerializeException {
        super.serialize(ar);
    }

    @Override
    protected View createControl(Context context) {

        m_objContext = context;
        mInAppControl = new InAppBillingofAtom(context);

        mInAppControl.setLandStyle(getAttrib());
        setEventListner(mInAppControl);
        return mInAppControl;
    }

    @Override
    protected View createControl(Context context, int nMode, int cx) {

        m_objContext = context;
        mInAppControl = new InAppBillingofAtom(context);

        mInAppControl.setLandStyle(getAttrib());
        setEventListner(mInAppControl);
        return mInAppControl;
    }

    @Override
    public void moveControl(View view, Rectangle rc) {

        super.moveControl(view, rc);

        // Runs after the base class has positioned the view, so the background is rescaled to the
        // scaled rectangle of the updated m_rc.
        Rect scaleRect = GraphicLib.getScaleRect(m_rc);
        mInAppControl.resetBackgroundResource(scaleRect);
    }

    protected void setEventListner(InAppBillingofAtom label) {

        label.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickProc(view);
            }
        });
    }

    private void clickProc(View view) {

        // Clears focus and hides the soft keyboard before the script and billing screen run.
        lostFocusAtom();
        onClickAction(view);
    }

    public void onClickAction(View view) {

        // A return of -1 from the before-script skips both the billing launch and the after-action
        // script.
        if (-1 != m_objDoc.executeScriptAction(m_nScrIndex,53,null, isBeforeProcessExist(53))) {

            try {
                inAppBillingManager();

            } catch (Exception e) {
                e.printStackTrace();
            }

            executeScriptAfterAction();
        }
    }

    /**
     * Returns false and launches nothing when no product ID is configured.
     */
    public boolean inAppBillingManager(){

        m_objAttrib = (InAppBillingAttrib) getAttrib();

        Bundle bundle = makeBundle();
        if(bundle == null)
            return false;
        startInAppBilling(bundle);
        return true;
    }

    /**
     * The keys written here must match those read by InAppBillingActivity.getIntentData.
     */
    public Bundle makeBundle(){
        ArrayList<String> productIdArray = makeProductList();
        if(productIdArray == null)
            return null;
        Bundle myIntent = new Bundle();

        myIntent.putString("atomVar", getVarName());
        myIntent.putStringArrayList("pArray", productIdArray);
        myIntent.putString("key", m_objAttrib.getLicenseKey());
        myIntent.putBoolean("isContinuity", m_objAttrib.isContinuity());
        myIntent.putInt("PurchaseType", m_objAttrib.getInAppSubscription());

        return myIntent;
    }

    public ArrayList<String> makeProductList(){
        if(m_objAttrib.getProductId() == null || m_objAttrib.getProductId().length() < 1)
            return null;
        ArrayList<String> productArray = new ArrayList<>();
        String string = m_objAttrib.getProductId();
        // Only the whole string is trimmed, so split items keep their own spaces. For example, "
        // a, b " becomes ["a", " b"], and "a,,b" gives an empty middle entry. Only entry 0 is used
        // by the activity.
        string = string.trim();
        String[] get = string.split(",");
        for(String productId : get){
            productArray.add(productId);
        }
        return productArray;
    }

    public void startInAppBilling(Bundle myIntent){
        Intent intent = new Intent(m_objContext, InAppBillingActivity.class);

        intent.putExtras(myIntent);
        // The activity is taken from the application rather than m_objContext. Request 1002 is
        // therefore delivered to that activity's onActivityResult.
        Activity activity = (Activity) ContextApplication.getInstance().getActivityContext();

        activity.startActivityForResult(intent, 1002);
    }

    protected void executeScriptAfterAction() {

        // new Handler() binds to the calling thread's looper, so this must run on a looper thread
        // such as the UI thread. Each step re-checks m_objDoc because it may be gone after 100 ms.
        Handler mHandler = new Handler();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(m_objDoc != null) {
                    m_objDoc.executeScriptAfterAction(m_nScrIndex, 53, null);
                }

                if(m_objDoc != null) {
                    m_objDoc.fireModelEvent(new ModelEvent(this, ModelEventType.WAIT_OFF));
                }
            }
        }, 100);
    }

    private void lostFocusAtom() {

        if (m_objDoc == null) {
            return;
        }

        Context cx = m_objDoc.getActivityCtx();
        if (cx == null || cx instanceof Activity == false) {
            return;
        }

        Activity act = (Activity) cx;
        View focusedView = act.getCurrentFocus();
        if (focusedView == null) {
            return;
        }

        Integer.parseInt(Build.VERSION.SDK);
        focusedView.clearFocus();

        // Only TouchControl views get their keyboard hidden explicitly.
        if (focusedView instanceof TouchControl) {
            ((TouchControl) focusedView).hideSoftInputWindow();
        }
    }

    @Override
    public int setProperty(int atomProp, CVariantX[] args, CVariantX retVal) {

        // The empty case blocks have no break, so 0 falls through to 286 and 1 falls through to
        // 253. Any other id returns 3.
        switch (atomProp) {
            case 0: {
            }
            case 286: {
                return set_GdiProperty(286, args, retVal);
            }

            case 1: {
            }
            case 253: {
                return set_GdiProperty(253, args, retVal);
            }
        }

        return 3;
    }

    @Override
    public int getProperty(int atomProp, CVariantX[] args, CVariantX retVal) {

        switch (atomProp) {
            case 0: {
            }

            case 286: {
                return get_GdiProperty(286, args, retVal);
            }

            case 1: {
            }
            case 253: {
                return get_GdiProperty(253, args, retVal);
            }
        }

        return 3;
    }

    @Override
    public int action(int actionId, CVariantX[] args, CVariantX retV) {

        // Ids 2 and 814 both launch billing. Any other action id is treated as a property read
        // through getProperty.
        switch (actionId) {
            case 2: {
            }
            case 814: {

                return raw_PG(823, args, retV);
            }
        }

        return getProperty(actionId, args, retV);
    }

    /**
     * dispId is ignored, and 0 is returned even when no bundle was built or the launch threw.
     */
    private int raw_PG(int dispId, CVariantX[] args, CVariantX retV) {

        try {
            inAppBillingManager();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return 0;
    }


}
