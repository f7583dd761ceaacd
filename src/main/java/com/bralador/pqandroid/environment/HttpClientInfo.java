package com.bralador.pqandroid.environment;

import com.bralador.pqbos.environment.EnvironmentInfo;
import com.bralador.pqbos.service.DataService;

/**
 * Static helper that builds the data-service address from a server address.
 */
public class HttpClientInfo {

    /**
     * Initalize environment information.
     * @param objEnvInfo Environment information
     * @param strServerAddr Server address
     * @param bSSL SSL enable
     * @param nStartTag Start tag
     * @param nCompressMode Compress mode
     * @param nUseEnc Not used
     * @return Initalize result
     */
    public static boolean initEnvironmentInfo(EnvironmentInfo objEnvInfo,
                                              String strServerAddr,
                                              boolean bSSL,
                                              int nStartTag,
                                              int nCompressMode,
                                              int nUseEnc) {

        String strDataServerUri = strServerAddr + "DataService.do?";
        return DataService.initDataService(objEnvInfo, strDataServerUri, nStartTag, nCompressMode, bSSL);
    }
}
