/*
 * A lazily created singleton that holds the process-wide Android contexts, model view, state
 * manager and environment info. It also caches one child document. getMyDoc returns the cached
 * document when there is one, and otherwise loads it through FileReader. A path ending in ".QEB"
 * is redirected to the unpacked entry of the current page taken from EbookInfo. clearChildDoc is
 * the only way to empty the cache apart from a new open, which clears it first.
 */
package com.bralador.pqandroid;

import android.content.Context;
import android.content.res.Resources;

import com.bralador.pqandroid.EBook.EBookZipHelper;
import com.bralador.pqandroid.EBook.EbookInfo;
import com.bralador.pqandroid.file.FileReader;
import com.bralador.pqandroid.model.ModelView;
import com.bralador.pqbos.environment.EnvironmentInfo;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.state.StateManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;

public class LauncherApplication {
    private volatile static LauncherApplication uniqueInstance;
    /**
     * Must be set before getResources or openChildModel(String, ...), since both use it.
     */
    private Context m_objApplCtx;
    private Context m_objContext;
    private LightJDoc m_objChildDoc;
    private ModelView m_objModelView;
    private StateManager m_objStateManager;
    private EnvironmentInfo serviceEnvironmentInfo;


    private LauncherApplication() {
        m_objChildDoc = null;
    }

    public void setApplicationContext(Context context) {
        m_objApplCtx = context;
    }

    public void setContext(Context context) {
        m_objContext = context;
    }

    public Context getApplicationContext() {
        return m_objApplCtx;
    }

    public Resources getResources() {
        return m_objApplCtx.getResources();
    }

    public ModelView getModelView() {
        return m_objModelView;
    }

    public void setModelView(ModelView objModelView) {
        m_objModelView = objModelView;
    }

    public StateManager getStateManager() {
        return m_objStateManager;
    }

    public void setStateManager(StateManager objStateManager) {
        m_objStateManager = objStateManager;
    }

    public EnvironmentInfo getServiceEnvironmentInfo() {
        return serviceEnvironmentInfo;
    }

    public void setServiceEnvironmentInfo(EnvironmentInfo serviceEnvironmentInfo) {
        this.serviceEnvironmentInfo = serviceEnvironmentInfo;
    }

    /**
     * Clears the cache first. An empty path or a null read leaves it null and returns false, and
     * an exception from the reader escapes with the cache already cleared.
     */
    public boolean openChildModel(String strPath, EnvironmentInfo environmentInfo) throws PQSerializeException, FileNotFoundException {
        FileReader fileReader = new FileReader();
        m_objChildDoc = null;

        if (!StringLib.isEmpty(strPath)) {
            m_objChildDoc = fileReader.readFile(m_objApplCtx, new File(strPath), environmentInfo);
        }

        return (m_objChildDoc != null);
    }

    /**
     * Same contract as the path version, reading from a raw stream instead; a null stream returns
     * false.
     */
    public boolean openChildModel(InputStream inputStream, EnvironmentInfo environmentInfo) throws PQSerializeException, FileNotFoundException {
        FileReader fileReader = new FileReader();
        m_objChildDoc = null;
        if(inputStream != null) {
            m_objChildDoc = fileReader.readRawStream(inputStream, environmentInfo);
        }
        return (m_objChildDoc != null);
    }

    public LightJDoc getMyDoc(String strPath, EnvironmentInfo environmentInfo) throws PQSerializeException, FileNotFoundException {
        // A cache hit ignores both arguments. A different path returns the earlier document until
        // clearChildDoc runs.
        if (m_objChildDoc != null) {
            return m_objChildDoc;
        }
        // Case-sensitive. "/m/Page2.QEB" yields strPn "Page2.QEB", and the URL joins the page
        // folder under s_strPagePath with the entry name for s_nPage.
        if (strPath.endsWith(".QEB")) {
            String strPn = strPath.substring(strPath.lastIndexOf("/") + 1);
            environmentInfo.setstrQPMname(strPn);
            String strURL = EBookZipHelper.getPagePath(EbookInfo.s_strPagePath, strPn) + EBookZipHelper.GetPageEntryName(EbookInfo.s_nPage);

            openChildModel(strURL, environmentInfo);
        } else {
            openChildModel(strPath, environmentInfo);
        }

        // The open result is ignored, so a failed load returns null.
        return m_objChildDoc;
    }

    public void clearChildDoc() {
        this.m_objChildDoc = null;
    }

    public static LauncherApplication getInstance() {
        if (uniqueInstance == null) {           // 두번째부터는 여기서 객체가 있는지 확인
            synchronized (LauncherApplication.class) {
                // 한번에 한 스레드만 접근
                if (uniqueInstance == null) {   // 처음 생성시 여기서 객체 생성
                    uniqueInstance = new LauncherApplication();
                }
            }
        }
        return uniqueInstance;
    }

}
