/*
 * Runs the listener's actionSearching on a new thread while an indeterminate progress dialog
 * shows. On the main looper it then clears the running flag, dismisses the dialog and calls either
 * the success or the exception callback. The flag is static, so every instance shares it; run sets
 * it without testing it, so callers check isRunning before starting.
 */
package com.bralador.pqandroid.fragment.store;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Runs one store query off the UI thread behind a progress dialog, then calls the listener back on
 * the UI thread: actionSearchingSuccess after the search, actionCatchException when it threw.
 * Only one query runs at a time (isRunning).
 */
public class StoreDbThread {

    public interface StoreDbThreadListener {
        public void actionSearching() throws Exception;
        public void actionSearchingSuccess();
        public void actionCatchException();
    }

    private static boolean s_bRunning = false;

    private Context m_context;
    private StoreDbThreadListener m_listener;

    public StoreDbThread(Context context, StoreDbThreadListener listener) {
        m_context = context;
        m_listener = listener;
    }

    public static boolean isRunning() {
        return s_bRunning;
    }

    public void run() {
        s_bRunning = true;
        // Without a context no dialog is shown, and the query still runs.
        final ProgressDialog dialog = (m_context != null) ? ProgressDialog.show(m_context, "", "Please wait...", true) : null;
        final Handler handler = new Handler(Looper.getMainLooper());

        new Thread() {
            @Override
            public void run() {
                boolean bSuccess;
                try {
                    m_listener.actionSearching();
                    bSuccess = true;
                } catch (Exception e) {
                    e.printStackTrace();
                    bSuccess = false;
                }
                // bSuccess is assigned in both branches, so it is not effectively final; this copy
                // is what the posted Runnable may capture.
                final boolean bResult = bSuccess;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The flag is cleared on the UI thread before the callbacks, so a callback
                        // may start the next query.
                        s_bRunning = false;
                        if (dialog != null && dialog.isShowing())
                            dialog.dismiss();
                        if (bResult)
                            m_listener.actionSearchingSuccess();
                        else
                            m_listener.actionCatchException();
                    }
                });
            }
        }.start();
    }
}
