/*
 * Hosts one Google Mobile Ads unit (banner, interstitial or rewarded) inside a FrameLayout and
 * reports its life cycle to the owning document's script engine. initAdvertise must run first,
 * because it sets the attribute, atom, document and context fields that every other method reads,
 * and then starts the load for the ad kind given by the attribute's banner type. Each create
 * method pushes the targeting settings into the global request configuration before loading. The
 * ad callbacks raise event 1522 on load, EVS_A_ADMOB_SUCESSED when a shown ad closes, and
 * EVS_A_ADMOB_FAILED with a localized message from getErrorInAdmob on failure. One isLoaded flag,
 * shared by all three ad kinds, decides whether a show method displays the held ad or starts a new
 * load.
 */
package com.bralador.pqbos.topsmartatom.control;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.bralador.pqandroid.application.ContextApplication;
import com.bralador.pqandroid.environment.LocaleManager;
import com.bralador.pqandroid.model.gmap.MapModelActivity;
import com.bralador.pqbos.topatom.Attrib;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqbos.topsmartatom.AdvertiseAtom;
import com.bralador.pqbos.topsmartatom.AdvertiseAttrib;
import com.bralador.pqcore.define.EVS_TYPE;

/**
 * 로그 태그
 * 1. AdmobSucceed : 광고 성공 (최종 처리 이벤트)
 * 2. AdmobLoaded : 광고 로딩 성공
 * 3. Admobfailed : 광고 실패
 */
public class AdvertiseofAtom extends FrameLayout {

    /**
     * Document that receives the script events; it is taken from the atom in initAdvertise and is
     * null before that call.
     */
    private LightJDoc mobjDoc;
    /**
     * Context used for loading and showing ads; the show methods cast it to Activity, so it must
     * be an activity context.
     */
    private Context context;
    /**
     * Source of the banner type, ad unit ID, COPPA, content and GDPR values, and the
     * direct-execute and hidden flags that decide whether an ad appears as soon as it loads.
     */
    private AdvertiseAttrib m_attrib;
    private AdView m_bannerAd;
    private InterstitialAd m_fullAd;
    private RewardedAd rewardedAd;
    /**
     * Set to true only when a show method's try block ends without an exception; it is only
     * logged.
     */
    private Boolean show = false;
    private AdvertiseAtom mobjAtom;
    /**
     * Set by the reward callback in showRewardView; on dismissal it selects the success or the
     * cancel event and is then reset to false.
     */
    private boolean isSucceed = false;
    /**
     * True from a successful load until the ad closes, is dismissed or fails; it gates every show
     * method whichever ad kind this view holds.
     */
    private boolean isLoaded = false;

    /**
     * Only builds the empty layout; no ad exists until initAdvertise is called.
     */
    public AdvertiseofAtom(Context context) {
        super(context);
    }

    /**
     * The _context argument is not used; the context is resolved from the document or from the
     * application instead.
     */
    public void initAdvertise(Context _context, AdvertiseAttrib _attrib, AdvertiseAtom _objAtom) {
        m_attrib = _attrib;
        show = false;

        mobjAtom = _objAtom;
        mobjDoc = _objAtom.getDocument();

        // Uses the document's activity context when it is a MapModelActivity, otherwise the
        // application's current activity context, and stores the result in the context field for
        // the later show calls.
        if (((context = mobjDoc.getActivityCtx()) instanceof MapModelActivity) == false)
            context = ContextApplication.getInstance().getActivityContext();

        // The completion callback is empty, so the loads below start without waiting for
        // initialization to finish.
        MobileAds.initialize(context, initializationStatus -> {
        });

        // Only 0 (banner), 1 (interstitial) and 2 (rewarded) create anything; any other value
        // leaves the view empty, and later show calls then start the load themselves.
        int _iType = _attrib.getBannerType();
        switch (_iType) {
            case 0: {//Banner
                createBannerView(context);
                break;
            }
            case 1: {//Imterstitial
                createInterstitialView(context);
                break;
            }
            case 2: {//Rewarded
                createRewardAdView(context);
                break;
            }
        }
    }

    // COPPA, 콘텐츠 등급, GDPR 타게팅 설정
    private void setTargettingAd() {
        // Rebuilds the process-wide request configuration from the current one, so these settings
        // apply to every ad requested after this point, not just this view's. For COPPA and GDPR,
        // 1 maps to TRUE, 2 to FALSE and any other value to UNSPECIFIED.
        try {
            RequestConfiguration.Builder builder = MobileAds.getRequestConfiguration().toBuilder();

            int _iCpa = m_attrib.getCOPPA();
            switch (_iCpa) {
                case 1: {
                    builder.setTagForChildDirectedTreatment(RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE);//1
                    break;
                }
                case 2: {
                    builder.setTagForChildDirectedTreatment(RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_FALSE);//0
                    break;
                }
                default: {//설정안함
                    builder.setTagForChildDirectedTreatment(RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_UNSPECIFIED);//-1
                    break;
                }
            }

            // Content filter 0 maps to G, 1 to T and 2 to PG; any other value, including
            // negatives, falls through to MA.
            int _iContentsFilter = m_attrib.getContentsFilter();
            switch (_iContentsFilter) {
                case 1: {
                    builder.setMaxAdContentRating(RequestConfiguration.MAX_AD_CONTENT_RATING_T);
                    break;
                }
                case 2: {
                    builder.setMaxAdContentRating(RequestConfiguration.MAX_AD_CONTENT_RATING_PG);
                    break;
                }
                case 0: {
                    builder.setMaxAdContentRating(RequestConfiguration.MAX_AD_CONTENT_RATING_G);
                    break;
                }
                default: {
                    builder.setMaxAdContentRating(RequestConfiguration.MAX_AD_CONTENT_RATING_MA);
                }
            }

            int _I = m_attrib.getGDPR();
            switch (_I) {
                case 1: {
                    builder.setTagForUnderAgeOfConsent(RequestConfiguration.TAG_FOR_UNDER_AGE_OF_CONSENT_TRUE);//1
                    break;
                }
                case 2: {
                    builder.setTagForUnderAgeOfConsent(RequestConfiguration.TAG_FOR_UNDER_AGE_OF_CONSENT_FALSE);//0
                    break;
                }
                default: {//설정안함
                    builder.setTagForUnderAgeOfConsent(RequestConfiguration.TAG_FOR_UNDER_AGE_OF_CONSENT_UNSPECIFIED);//-1
                    break;
                }
            }

            // 설정을 업데이트합니다.
            RequestConfiguration configuration = builder.build();
            MobileAds.setRequestConfiguration(configuration);
        } catch (Exception e) {
            Log.e("AdMob", e.getMessage());
        }
    }

    /**
     * Converts the screen width from pixels to dp for the adaptive banner; for example, 1080 px at
     * density 2.75 gives 392.7, which truncates to 392 dp. The Activity cast throws for a
     * non-activity context, and createBannerView's catch absorbs it.
     */
    private AdSize getFullWidthAdaptiveSize(Context _context) {
        Display display = ((Activity) _context).getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(_context, adWidth);
    }

    /**
     * Each call builds a new AdView and adds it to this layout; showBannerView calls this again
     * whenever no banner is loaded.
     */
    public void createBannerView(Context _context) {
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        try {
            setTargettingAd();
            m_bannerAd = new AdView(_context);

            // 광고사이즈 설정
            AdSize adSize = getFullWidthAdaptiveSize(_context);
            m_bannerAd.setAdSize(adSize);

            // 배너 광고 단위 ID(발급키).
            m_bannerAd.setAdUnitId(m_attrib.getAdUnitId());

            // 광고 요청
            AdRequest adRequest = new AdRequest.Builder().build();

            // 노출시 콜백
            m_bannerAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    // The banner becomes visible on load only when direct execution is on and the
                    // atom is not hidden; otherwise it stays GONE until showBannerView runs with
                    // isLoaded true.
                    isLoaded = true;
                    if (mobjDoc.getScriptAction() != null)
                        mobjDoc.executeScriptAction(mobjAtom.getScriptIndex(), 1522, null, true);
                    if (m_attrib.isDirectExecute() && !m_attrib.isHidden())
                        m_bannerAd.setVisibility(VISIBLE);

                    Log.e("AdmobLoaded", "배너 로딩 성공");
                }

                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    // For a banner this fires when the user comes back after opening the ad, which
                    // is the point where the success event is raised.
                    isLoaded = false;

                    // 광고 수신 성공 시.
                    if (mobjDoc.getScriptAction() != null)
                        mobjDoc.executeScriptAction(mobjAtom.getScriptIndex(), EVS_TYPE.EVS_A_ADMOB_SUCESSED, null, true);

                    Log.e("AdmobSucceed", "배너 성공");
                }

                @Override
                public void onAdFailedToLoad(LoadAdError adError) {
                    super.onAdFailedToLoad(adError);
                    isLoaded = false;

                    // 광고 수신 실패 시.
                    String sError = getErrorInAdmob(adError.getCode());
                    // Script parameters put the error message at index 1, and index 0 is left
                    // null; the interstitial and rewarded failure paths use the same layout.
                    String[] sParamarer = new String[]{null, sError};
                    if (mobjDoc.getScriptAction() != null)
                        mobjDoc.executeScriptAction(mobjAtom.getScriptIndex(), EVS_TYPE.EVS_A_ADMOB_FAILED, sParamarer, true);
                    Log.e("Admobfailed", "배너 오류코드 : " + adError.getCode() + ", 오류내역 : " + sParamarer[1]);
                }
            });

            // Without direct execution, or when hidden, the banner loads invisibly and is shown
            // later by showBannerView.
            if (!m_attrib.isDirectExecute() || m_attrib.isHidden())
                m_bannerAd.setVisibility(GONE);

            //광고 요청시작
            m_bannerAd.loadAd(adRequest);

            // The view is added after loadAd is called, filling this layout; until the load
            // callback arrives, visibility depends on the GONE step above.
            addView(m_bannerAd, params);
        } catch (Exception e) {
            Log.e("AdMob", e.getMessage());
        }
    }

    /**
     * The load is asynchronous: m_fullAd is still null when this method returns and is set only in
     * onAdLoaded.
     */
    public void createInterstitialView(Context _context) {
        try {
            setTargettingAd();

            // 광고 요청
            AdRequest adRequest = new AdRequest.Builder().build();

            // 전면광고 로딩
            InterstitialAd.load(_context, m_attrib.getAdUnitId(), adRequest, new InterstitialAdLoadCallback() {
                @Override
                public void onAdLoaded(InterstitialAd interstitialAd) {

                    m_fullAd = interstitialAd;
                    isLoaded = true;
                    // 광고 수신 성공 시.
                    if (m_attrib.isDirectExecute() && !m_attrib.isHidden()) {
                        // Direct execution shows the interstitial at once on load; otherwise it
                        // waits in m_fullAd for showInterstitialView.
                        m_fullAd.show((Activity) _context);
                    }
                    if (mobjDoc.getScriptAction() != null)
                        mobjDoc.executeScriptAction(mobjAtom.getScriptIndex(), 1522, null, true);

                    Log.e("AdmobLoaded", "전면 로딩 성공");
                    m_fullAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            Log.d("AdmobSucceed", "The ad was dismissed.");
                            // Clearing the held ad and isLoaded means the next
                            // showInterstitialView starts a fresh load instead of showing a used
                            // ad.
                            m_fullAd = null;
                            // 광고 수신 성공 시.
                            if (mobjDoc.getScriptAction() != null)
                                mobjDoc.executeScriptAction(mobjAtom.getScriptIndex(), EVS_TYPE.EVS_A_ADMOB_SUCESSED, null, true);
                            isLoaded = false;
                            Log.e("AdmobSucceed", "전면 성공");
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            super.onAdFailedToShowFullScreenContent(adError);
                            m_fullAd = null;

                            // 광고 표출 실패 시.
                            String sError = getErrorInAdmob(adError.getCode());
                            String[] sParamarer = new String[]{null, sError};
                            if (mobjDoc.getScriptAction() != null)
                                mobjDoc.executeScriptAction(mobjAtom.getScriptIndex(), EVS_TYPE.EVS_A_ADMOB_FAILED, sParamarer, true);
                            isLoaded = false;
                            Log.e("Admobfailed", "전면 오류코드 - 2 : " + adError.getCode() + ", 오류내역 : " + sParamarer[1]);

                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            Log.d("AdmobSucceed", "The ad was shown.");
                        }
                    });
                }

                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    // 광고 수신 실패 시.
                    String sError = getErrorInAdmob(loadAdError.getCode());
                    String[] sParamarer = new String[]{null, sError};
                    if (mobjDoc.getScriptAction() != null)
                        mobjDoc.executeScriptAction(mobjAtom.getScriptIndex(), EVS_TYPE.EVS_A_ADMOB_FAILED, sParamarer, true);
                    isLoaded = false;
                    Log.e("Admobfailed", "전면 오류코드 - 1 : " + loadAdError.getCode() + ", 오류내역 : " + sParamarer[1]);
                }
            });
        } catch (Exception e) {
            Log.e("AdMob", e.getMessage());
        }
    }

    /**
     * Unlike the other create methods this has no try/catch, so its exceptions reach the caller;
     * showRewardView catches them, but initAdvertise does not.
     */
    public void createRewardAdView(Context _context) {
        setTargettingAd();

        // 광고 요청
        AdRequest adRequest = new AdRequest.Builder().build();

        // 리워드 광고 로딩
        RewardedAd.load(_context, m_attrib.getAdUnitId(), adRequest, new RewardedAdLoadCallback() {
            @Override
            public void onAdLoaded(RewardedAd ad) {

                rewardedAd = ad;
                isLoaded = true;
                // 광고 수신 성공 시.
                if (mobjDoc.getScriptAction() != null)
                    mobjDoc.executeScriptAction(mobjAtom.getScriptIndex(), 1522, null, true);

                Log.e("AdmobLoaded", "리워드 로딩 성공");

                rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        Log.d("AdmobSucceed", "The ad was dismissed.");
                        rewardedAd = null;
                        // isSucceed is true only if the reward callback in showRewardView ran
                        // before dismissal, so closing the ad early sends the failure event with
                        // the cancel reason instead of success.
                        if (isSucceed) {
                            // 광고 수신 성공 시.
                            if (mobjDoc != null && mobjDoc.getScriptAction() != null)
                                mobjDoc.executeScriptAction(mobjAtom.getScriptIndex(), EVS_TYPE.EVS_A_ADMOB_SUCESSED, null, true);
                        } else {
                            String reason = "광고취소";
                            String[] sParamarer = new String[]{null, reason};
                            if (mobjDoc.getScriptAction() != null)
                                mobjDoc.executeScriptAction(mobjAtom.getScriptIndex(), EVS_TYPE.EVS_A_ADMOB_FAILED, sParamarer, true);
                        }
                        // Both flags are reset here, so each rewarded ad counts once and the next
                        // show call has to load again.
                        isSucceed = false;
                        isLoaded = false;
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        super.onAdFailedToShowFullScreenContent(adError);
                        rewardedAd = null;

                        // 광고 표출 실패 시.
                        String sError = getErrorInAdmob(adError.getCode());
                        String[] sParamarer = new String[]{null, sError};
                        if (mobjDoc.getScriptAction() != null)
                            mobjDoc.executeScriptAction(mobjAtom.getScriptIndex(), EVS_TYPE.EVS_A_ADMOB_FAILED, sParamarer, true);
                        isLoaded = false;
                        Log.e("Admobfailed", "리워드 오류코드 - 2 : " + adError.getCode() + ", 오류내역 : " + sParamarer[1]);

                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        Log.d("AdmobSucceed", "The ad was shown.");
                    }
                });

                // Showing is deferred until the full-screen callback is attached, so dismissal and
                // show failures on a directly run rewarded ad are still reported.
                if (m_attrib.isDirectExecute() && !m_attrib.isHidden()) {
                    showRewardView();
                }
            }

            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                super.onAdFailedToLoad(adError);
                // 광고 수신 실패 시.
                String sError = getErrorInAdmob(adError.getCode());
                String[] sParamarer = new String[]{null, sError};
                if (mobjDoc.getScriptAction() != null)
                    mobjDoc.executeScriptAction(mobjAtom.getScriptIndex(), EVS_TYPE.EVS_A_ADMOB_FAILED, sParamarer, true);
                isLoaded = false;
                Log.e("Admobfailed", "리워드 오류코드 - 1 : " + adError.getCode() + ", 오류내역 : " + sParamarer[1]);
            }
        });
    }


    /**
     * When no banner is loaded this starts a new one; if direct execution is off, that banner
     * loads hidden, and a second call after the load finishes makes it visible.
     */
    public void showBannerView() {

        if (m_bannerAd != null && isLoaded)
            m_bannerAd.setVisibility(VISIBLE);
        else
            createBannerView(context);
    }

    /**
     * When nothing is loaded this only starts a load; with direct execution off, the ad is shown
     * on a later call once isLoaded is true.
     */
    public void showInterstitialView() {

        show = false;
        try {
            if (m_fullAd != null && isLoaded) {
                m_fullAd.show((Activity) context);
            } else
                createInterstitialView(context);
            // Reached both after showing and after only starting a load, so a true value does not
            // mean an ad appeared.
            show = true;
        } catch (Exception e) {
            Log.e("AdMob", e.getMessage());
        }

        Log.i("AdMob", "Ads isLoaded : " + show);
    }

    /**
     * Same rule as showInterstitialView: it shows the loaded rewarded ad, or otherwise starts a
     * load that shows on its own only when direct execution is on and the atom is not hidden.
     */
    public void showRewardView() {

        show = false;
        try {
            if (rewardedAd != null && isLoaded) {
                rewardedAd.show((Activity) context, item ->
                {
                    try {
                        // Handle the reward.
                        Log.i("AdmobSucceed", "배너 리워드 수신 성공");

                        // Marks the reward as earned so the later dismissal sends the success
                        // event; clearing isLoaded here stops a second show of the same ad.
                        isSucceed = true;
                        isLoaded = false;

                    } catch (Exception e) {
                        Log.e("AdmobFailed", e.getLocalizedMessage());
                        e.printStackTrace();
                    }
                });
            } else
                createRewardAdView(context);

            show = true;
        } catch (Exception e) {
            Log.e("AdMob", e.getMessage());
        }

        Log.i("AdMob", "Ads isLoaded : " + show);
    }

    public void setLandStyle(Attrib _attrib) {
        AdvertiseAttrib attrib = (AdvertiseAttrib) _attrib;

    }

    /**
     * Picks the Korean, Japanese or default text set through LocaleManager, with specific messages
     * for codes 0, 1, 2, 3, 8, 9 and 10. In Korean and Japanese any other code gets that
     * language's unknown-code text. The default branch has no default case, so code 5 there
     * returns the initial "Unknown Error Code : 5".
     */
    public String getErrorInAdmob(int _iCode) {
        String sError = "Unknown Error Code : " + _iCode;
        if (LocaleManager.getInstance().isKorean() == true) {
            switch (_iCode) {
                case 0: {
                    sError = "디바이스 내부 오류(광고호출실패)";
                    break;
                }
                case 1: {
                    sError = "유효하지 않는 요청(광고ID오류)입니다.";
                    break;
                }
                case 2: {
                    sError = "네트워크 오류입니다.";
                    break;
                }
                case 3: {
                    sError = "광고의 요청은 성공적이었으나, 게재할 아이템이 없습니다.";
                    break;
                }

                case 8: {
                    sError = "광고 앱ID가 누락되 었습니다.";
                    break;
                }
                case 9: {
                    sError = "광고의 Mediation이 Admob의 요구사항을 충족시키지 못했습니다.";
                    break;
                }
                case 10: {
                    sError = "AdInfo객체에 설정된 요청이 ID에서 요청하는 결과와 일치 하지 않습니다.";
                    break;
                }
                default: {
                    sError = "확인 불가 오류 오류 코드 : " + _iCode;
                    break;
                }
            }
        } else if (LocaleManager.getInstance().isJapaness() == true) {
            switch (_iCode) {
                case 0: {
                    sError = "デバイス内部エラー(広告呼び出しに失敗)";
                    break;
                }
                case 1: {
                    sError = "無効な要請(広告IDエラー)です。";
                    break;
                }
                case 2: {
                    sError = "ネットワークのエラーです。";
                    break;
                }

                case 3: {
                    sError = "広告の呼び出しに成功しましたが、呼び出すアイテムがありません。";
                    break;
                }

                case 8: {
                    sError = "広告のアプリIDが漏れています。";
                    break;
                }
                case 9: {
                    sError = "広告のMediationがAdmobの要求事項を満たしていません。";
                    break;
                }
                case 10: {
                    sError = "AdInfoオブジェクトに設定された要請がIDから要請する結果と一致していません。";
                    break;
                }
                default: {
                    sError = "原因不明のエラーが発生しました。エラーコード:" + _iCode;
                    break;
                }
            }
        } else {
            switch (_iCode) {
                case 0: {
                    sError = "Device Internal Error(Failed advertising)";
                    break;
                }
                case 1: {
                    sError = "The ad unit ID is incorrect.";
                    break;
                }
                case 2: {
                    sError = "The ad request was unsuccessful due to network connectivity.";
                    break;
                }
                case 3: {
                    sError = "The ad request was successful, but no ad was returned due to lack of ad inventory.";
                    break;
                }

                case 8: {
                    sError = "The ad request was not made due to a missing app ID.";
                    break;
                }
                case 9: {
                    sError = "The mediation adapter did not fill the ad request. ";
                    break;
                }
                case 10: {
                    sError = "The AdInfo object inside the ad request has mismatching request IDs.";
                    break;
                }
            }
        }
        return sError;
    }
}
