/*
 * Builds a review dialog in code, with a five-star rating bar over a text box, or hands a report
 * over to StoreReportDialog. The dialog's OK button calls post. post reads the text and grade on
 * the UI thread and calls StoreAction on a new thread. A main-looper Handler then brings the reply
 * back to showResult, which may notify the listener.
 */
package com.bralador.pqandroid.fragment.store;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.Toast;

import com.bralador.pqandroid.R;
import com.bralador.pqandroid.store.StoreAction;
import com.bralador.pqandroid.store.dialog.StoreReportDialog;
import com.bralador.pqbos.environment.EnvironmentInfo;
import com.bralador.pqbos.model.dialog.AlertDialogEx;
import com.bralador.pqcore.library.StringLib;

/**
 * Dialog of the review tab of a product: type 1 posts a review (grade and text), 2 reports the
 * product, 3 changes the user's own review. The market's "flag|message" reply is shown; the
 * listener hears of a success.
 */
public class PostingDialog {
    public static final int TYPE_POSTING = 1;
    public static final int TYPE_REPORTING = 2;
    public static final int TYPE_UPDATE = 3;

    public interface DialogListener {
        public void actionSuccess();
    }

    /** What the dialog posts about: product, membership market, environment and market access. */
    public static class PostingInfo {
        String m_strProductID;
        String m_strMarketID;
        EnvironmentInfo m_objEnvironmentInfo;
        StoreAction m_storeAction;

        public PostingInfo(String strProductID, String strMarketID, EnvironmentInfo objEnvironmentInfo, StoreAction storeAction) {
            m_strProductID = strProductID;
            // A null market id becomes "", so replyRegister receives "" rather than null for it.
            m_strMarketID = strMarketID == null ? "" : strMarketID;
            m_objEnvironmentInfo = objEnvironmentInfo;
            m_storeAction = storeAction;
        }
    }

    private int m_nType;
    private Context m_context;
    private PostingInfo m_postingInfo;
    private DialogListener m_listener;

    /**
     * Created in show and read in post; post runs only from the OK button, so both are set by
     * then.
     */
    private RatingBar m_ratingBar;
    private EditText m_etContents;

    public PostingDialog(int nType, Context context, PostingInfo postingInfo, DialogListener listener) {
        m_nType = nType;
        m_context = context;
        m_postingInfo = postingInfo;
        m_listener = listener;
    }

    public void show() {
        // A report returns here, so no rating bar or text box is built for it.
        if (m_nType == TYPE_REPORTING) { // the store's report dialog: reason and text
            new StoreReportDialog(m_context, m_postingInfo.m_objEnvironmentInfo, m_postingInfo.m_strProductID)
                    .showDialog(m_postingInfo.m_objEnvironmentInfo.getStoreId());
            return;
        }
        LinearLayout layout = new LinearLayout(m_context);
        layout.setOrientation(LinearLayout.VERTICAL);
        if (m_nType != TYPE_REPORTING) {
            m_ratingBar = new RatingBar(m_context);
            m_ratingBar.setNumStars(5);
            // A step of 1.0 keeps the rating whole, so the int cast in post loses nothing; a
            // rating of 4.0 is sent as "4".
            m_ratingBar.setStepSize(1.0f);
            layout.addView(m_ratingBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        }
        m_etContents = new EditText(m_context);
        m_etContents.setMinLines(3);
        layout.addView(m_etContents, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        // Type 1 takes msg_13; type 3, like any other value but 1 and 2, takes msg_15.
        int nTitle = (m_nType == TYPE_POSTING) ? R.string.store_app_detail_msg_13
                : (m_nType == TYPE_REPORTING) ? R.string.store_app_detail_msg_14 : R.string.store_app_detail_msg_15;
        AlertDialogEx.Builder builder = new AlertDialogEx.Builder(m_context);
        builder.setTitle(nTitle);
        builder.setView(layout);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                post();
            }
        });
        // Cancel sends nothing to the market.
        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.show();
    }

    private void post() {
        final String strText = m_etContents.getText().toString();
        // Text that is empty or only whitespace sends no request and shows no message.
        if (StringLib.isEmpty(strText.trim()))
            return;
        // The grade is read here on the UI thread, before the worker starts; without a rating bar
        // it is "".
        final String strGrade = (m_ratingBar != null) ? String.valueOf((int) m_ratingBar.getRating()) : "";
        // The main-looper Handler returns the reply to the UI thread, where showResult can show a
        // toast.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread() {
            @Override
            public void run() {
                // The environment's store id serves as the user id of the request.
                String strUserID = m_postingInfo.m_objEnvironmentInfo.getStoreId();
                final String strResult;
                // For a review, replyRegister's last argument is true only for TYPE_UPDATE, so one
                // call both adds and changes the user's review.
                if (m_nType == TYPE_REPORTING)
                    strResult = m_postingInfo.m_storeAction.reporRegister(m_postingInfo.m_strProductID, strUserID, "", strText);
                else
                    strResult = m_postingInfo.m_storeAction.replyRegister(m_postingInfo.m_strProductID, strUserID,
                            m_postingInfo.m_strMarketID, strGrade, strText, m_nType == TYPE_UPDATE);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        showResult(strResult);
                    }
                });
            }
        }.start();
    }

    private void showResult(String strResult) {
        // A null reply becomes "", which splits into one empty part: no toast and no success.
        // "Y|Saved" toasts "Saved" and calls actionSuccess; "N|Too short" only toasts.
        String[] split = (strResult == null ? "" : strResult).split("\\|");
        if (split.length > 1)
            Toast.makeText(m_context, split[1], Toast.LENGTH_SHORT).show();
        // The listener is optional; without one a success is only toasted.
        if (split[0].equals("Y") && m_listener != null)
            m_listener.actionSuccess();
    }
}
