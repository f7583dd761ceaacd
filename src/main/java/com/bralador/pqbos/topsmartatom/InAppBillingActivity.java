/*
 * Runs one Google Play billing flow that was started for a result, and reports the outcome back to
 * the caller through setResult. onCreate reads the caller's extras and then builds a
 * BillingProcessor. Its handler drives everything after that: both a finished initialization and
 * any billing error call processPay. processPay either branches on the purchase type or, when
 * billing is not ready, turns errorCode into a message and finishes with that code. A completed
 * purchase ends in successEnd with RESULT_OK, and Back ends with RESULT_CANCELED. Every result
 * intent carries "atomVar".
 */
package com.bralador.pqbos.topsmartatom;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.PurchaseInfo;
import com.anjlab.android.iab.v3.SkuDetails;
import com.bralador.pqandroid.R;

import java.util.ArrayList;
import java.util.List;

public class InAppBillingActivity extends Activity {

    /**
     * Selects which reason text onBackPressed puts in the cancel result.
     */
    boolean hasnoProduct = false;
    String tag = "InAppBillingActivity";
    /**
     * Not final because getIntentData replaces it with the first entry of the caller's "pArray"
     * list. Being static, the replaced value is shared by every instance of this activity.
     */
    private static String PRODUCT_ID = "com.anjlab.test.iab.s2.p5";
    private static final String SUBSCRIPTION_ID = "com.anjlab.test.iab.subs1";

    private BillingProcessor bp;
    /**
     * Comes from the "PurchaseType" extra and selects the branch in processPay. Any value outside
     * 1 to 6, including the default 0, takes the plain purchase path.
     */
    private int nType = -1;

    /**
     * A value of -1 means no error has been recorded. onBillingError stores the library's code
     * here, and the continuity consume failure stores -2.
     */
    int errorCode = -1;
    /**
     * Only onBillingInitialized sets this to true. Every failure path sets it to false before
     * calling processPay, so processPay takes its error exit.
     */
    private boolean readyToPurchase = false;
    String errorMsg = "";

    String m_strAtomVar;
    String m_strLicenseKey;
    /**
     * When true and the product is already owned, the default path consumes it first so the same
     * product can be bought again.
     */
    boolean m_bIsContinuity;

    RecyclerView recyclerView;
    ArrayList<String> productIdArray;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_in_app_billing);
        // Must run before the BillingProcessor is built, because the constructor needs
        // m_strLicenseKey.
        getIntentData();

        // This only warns and does not stop setup. The failure then arrives later through
        // onBillingError.
        if (!BillingProcessor.isIabServiceAvailable(this)) {
            showToast("In-app billing service is unavailable, please upgrade Android Market/Play to version >= 3.9.16");
        }

        bp = new BillingProcessor(this, m_strLicenseKey, new BillingProcessor.IBillingHandler() {
            @Override
            public void onProductPurchased(String productId, PurchaseInfo details) {
                successEnd(productId, details);
            }

            @Override
            public void onBillingError(int errorCode, Throwable error) {
                // The parameter shadows the field, so the qualified name is needed to store the
                // code on the activity.
                InAppBillingActivity.this.errorCode = errorCode;

                readyToPurchase = false;
                // With readyToPurchase false, processPay maps the code to a message and finishes
                // the activity.
                processPay();
            }

            @Override
            public void onBillingInitialized() {
                readyToPurchase = true;
                processPay();
            }

            @Override
            public void onPurchaseHistoryRestored() {
                for(String sku : bp.listOwnedProducts())
                    Log.d(tag, "Owned Managed Product: " + sku);
                for(String sku : bp.listOwnedSubscriptions())
                    Log.d(tag, "Owned Subscription: " + sku);
                updateTextViews();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Guarded because bp is assigned only after getIntentData returns. If that call throws, bp
        // stays null.
        if (bp != null) {
            bp.release();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra("atomVar", m_strAtomVar);

        if(hasnoProduct){
            intent.putExtra("reason", "Has No Product");
        }else{
            intent.putExtra("reason", "User Canceled");
        }
        setResult(Activity.RESULT_CANCELED, intent);
        finish();
        super.onBackPressed();
    }

    private void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    /**
     * Reports the current PRODUCT_ID and an empty title. Both parameters are ignored, so every
     * caller gets the same result shape.
     */
    public void successEnd(String productId, PurchaseInfo details){
        Intent intent = new Intent();

        intent.putExtra("atomVar", m_strAtomVar);

        intent.putExtra("productId", PRODUCT_ID);
        intent.putExtra("productTitle", "");

        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateTextViews();
    }

    /**
     * Has two halves. When billing is not ready, it ends the activity with an error result.
     * Otherwise it starts the operation chosen by nType, and each asynchronous failure re-enters
     * this method with readyToPurchase false.
     */
    public void processPay(){

        Intent intent = new Intent();

        if(!readyToPurchase) {
            showToast("Billing not initialized.");

            // Activity.RESULT_OK is -1, so an unset code is replaced with 101 before it becomes
            // the result code. Without this, a failure with no recorded code would reach the
            // caller as success.
            if(errorCode == -1){
                errorCode = 101;
                errorMsg = "결제 내부 오류";
            }else if(errorCode == 100){
                errorMsg = "결제 불러오기 실패";
            }else if(errorCode == 101){
                errorMsg = "결제 초기화 실패";
            }else if(errorCode == 102){
                errorMsg = "비정상 결제 서명";
            }else if(errorCode == 103){
                errorMsg = "결제 앱 상태 검증 실패";
            }else if(errorCode == 104){
                errorMsg = "비정상 상점 ID";
            }else if(errorCode == 106){
                errorMsg = "결제 상품 아이디 비정상";
            }else if(errorCode == 111){
                errorMsg = "결제 실패";
            }else if(errorCode == 112){
                errorMsg = "결제 내용 검증 오류";
            }else if(errorCode == 115){
                errorMsg = "구매 검증 확인 오류";
            }else{
                errorMsg = "기타 오류 발생";
            }
            intent.putExtra("reason", errorMsg);
            intent.putExtra("atomVar",m_strAtomVar);

            // errorCode itself becomes the result code, so the caller reads the kind of failure
            // from resultCode and the text from "reason".
            setResult(errorCode, intent);
            finish();
            return;
        }

        switch (nType) {
            case 1:
                // The outcome arrives later through onProductPurchased or onBillingError.
                bp.subscribe(this, SUBSCRIPTION_ID);
                break;

            case 2:
                // Type 2 only shows the product listing in a toast and leaves the activity open. A
                // lookup error ends it through the error exit.
                bp.getPurchaseListingDetailsAsync(PRODUCT_ID, new BillingProcessor.ISkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(List<SkuDetails> products) {
                        if (products != null && !products.isEmpty()) {
                            showToast(products.get(0).toString());
                        } else {
                            showToast("Failed to load SKU details");
                        }
                    }

                    @Override
                    public void onSkuDetailsError(String error) {
                        readyToPurchase = false;
                        processPay();
                    }
                });
                break;
            case 3:
                // Type 3 consumes the owned product and reports success without making a purchase.
                bp.consumePurchaseAsync(PRODUCT_ID, new BillingProcessor.IPurchasesResponseListener() {
                    @Override
                    public void onPurchasesSuccess() {
                        successEnd(PRODUCT_ID, null);
                    }
                    @Override
                    public void onPurchasesError() {
                        readyToPurchase = false;
                        processPay();
                    }
                });
                break;
            case 4:
                // Type 4 refreshes ownership from Google and succeeds if PRODUCT_ID is owned as a
                // product or as a subscription. If it is not owned, errorCode is still -1, so the
                // caller receives 101.
                bp.loadOwnedPurchasesFromGoogleAsync(new BillingProcessor.IPurchasesResponseListener() {
                    @Override
                    public void onPurchasesSuccess() {
                        if (bp.isPurchased(PRODUCT_ID) || bp.isSubscribed(PRODUCT_ID)) {
                            successEnd(PRODUCT_ID, null);
                        } else {
                            readyToPurchase = false;
                            processPay();
                        }
                    }

                    @Override
                    public void onPurchasesError() {
                        readyToPurchase = false;
                        processPay();
                    }
                });
                break;
            case 5:
                // Type 5 shows the subscription listing in a toast. A null list shows the failure
                // text instead.
                bp.getSubscriptionListingDetailsAsync(SUBSCRIPTION_ID, new BillingProcessor.ISkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(List<SkuDetails> products) {
                        showToast(products != null ? products.toString() : "Failed to load subscription details");
                    }

                    @Override
                    public void onSkuDetailsError(String error) {
                        readyToPurchase = false;
                        processPay();
                    }
                });
                break;
            case 6:
                // Type 6 starts no billing call, so the activity stays open until Back is pressed.
                break;
            default:
                if (m_bIsContinuity) {
                    if (bp.isPurchased(PRODUCT_ID)) {
                        // The purchase call is inside the success callback, so a new purchase
                        // starts only after the consume has completed.
                        bp.consumePurchaseAsync(PRODUCT_ID, new BillingProcessor.IPurchasesResponseListener() {
                            @Override
                            public void onPurchasesSuccess() {
                                Log.d(tag,"consume Succeed");
                                bp.purchase(InAppBillingActivity.this, PRODUCT_ID);
                            }

                            @Override
                            public void onPurchasesError() {
                                Log.d(tag,"consume Failed");
                                errorCode = -2;
                                errorMsg = "소비성 제품 초기화 실패.";
                                readyToPurchase = false;
                                processPay();
                            }
                        });
                    } else {
                        bp.purchase(this, PRODUCT_ID);
                    }
                } else {
                    // only in-app purchase
                    bp.purchase(this, PRODUCT_ID);
                }
                break;
        }
    }

    private void updateTextViews() {
        // Logs ownership only. It is called from onResume and after the purchase history is
        // restored.
        Log.e(tag, String.format("%s is%s purchased", PRODUCT_ID,
                bp.isPurchased(PRODUCT_ID) ? "" : " not"));
        Log.e(tag, String.format("%s is%s purchased", SUBSCRIPTION_ID,
                bp.isSubscribed(SUBSCRIPTION_ID) ? "" : " not"));
    }

    /**
     * Requires extras and a non-empty "pArray". Missing extras throw NullPointerException, and an
     * empty list throws IndexOutOfBoundsException. Only the first product ID is kept.
     */
    public void getIntentData(){
        Bundle myIntnet = getIntent().getExtras();

        nType = myIntnet.getInt("PurchaseType", 0);
        m_strAtomVar = myIntnet.getString("atomVar");
        productIdArray = myIntnet.getStringArrayList("pArray");
        PRODUCT_ID = productIdArray.get(0);
        m_strLicenseKey = myIntnet.getString("key");
        m_bIsContinuity = myIntnet.getBoolean("isContinuity", false);

    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }
}
