/*
 * Moves files over HTTP for a structured-data service. executeHttpFileGetAction opens a GET,
 * records a file name from the Content-Disposition header or the URL, and returns the open body
 * stream. Both upload methods use upload, which writes one multipart/form-data part holding the
 * file. executeHttpPostFileAction then reads the answer as text through handleStream, which also
 * decodes feed answers in the feed's character set. The recorded name sits in one field, so
 * getFilename reports the latest download.
 */
package com.bralador.pqbos.toplight.StructDataMgr;

import com.bralador.pqbos.service.DataService;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqbos.toplight.StructDataMgr.structdata.StructDataObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * Downloads and uploads of files over HTTP for the atoms: a GET whose body is the file (the name
 * comes from Content-Disposition, else from the URL), and multipart uploads.
 */
public class FileService extends StructDataService {

    /**
     * Declared in the Content-Type header, so it must match the delimiter lines written around the
     * file part, including the closing line that ends in "--".
     */
    private static final String BOUNDARY = "----PQFileServiceBoundary";

    /**
     * Starts empty and is overwritten by each executeHttpFileGetAction call once the headers are
     * read, even if opening the body then fails.
     */
    private String m_strFilename = "";

    public FileService(LightJDoc objDoc) {
        super(objDoc);
    }

    /**
     * The file name of the last download.
     */
    public String getFilename() {
        return m_strFilename;
    }

    /**
     * The body of the file at strUrl; null when the request failed.
     */
    public InputStream executeHttpFileGetAction(String strUrl) {
        try {
            HttpURLConnection objConnection = (HttpURLConnection) new URL(strUrl).openConnection();
            DataService.setPropertyUrlConnection(objConnection, 0);
            objConnection.setRequestMethod("GET");
            // Reading a header field sends the request, so the name is known before the body
            // stream is handed back; the caller must read and close that stream.
            m_strFilename = getFilename(objConnection.getHeaderField("Content-Disposition"), strUrl);
            return objConnection.getInputStream();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Prefers the text after "filename=" in the header: all quotes are dropped and the text is cut
     * at the first ';', so attachment; filename="a.txt"; size=9 gives a.txt. Otherwise the query
     * is removed from the URL and its last path segment is URL-decoded, so
     * .../dir/my%20file.txt?x=1 gives "my file.txt". A URL ending in '/' gives "".
     */
    private static String getFilename(String strDisposition, String strUrl) {
        if (strDisposition != null) {
            int nIndex = strDisposition.indexOf("filename=");
            if (nIndex >= 0) {
                String strName = strDisposition.substring(nIndex + 9).replace("\"", "").trim();
                int nEnd = strName.indexOf(';');
                return nEnd >= 0 ? strName.substring(0, nEnd) : strName;
            }
        }
        String strPath = strUrl;
        int nQuery = strPath.indexOf('?');
        if (nQuery >= 0) strPath = strPath.substring(0, nQuery);
        try {
            return URLDecoder.decode(strPath.substring(strPath.lastIndexOf('/') + 1), "UTF-8");
        } catch (Exception e) {
            // When decoding throws, for example on a malformed % escape, the raw segment is used
            // instead.
            return strPath.substring(strPath.lastIndexOf('/') + 1);
        }
    }

    /**
     * Uploads the file as the multipart part "file" named strFileName; the answer body, null on
     * failure.
     */
    public InputStream executeHttpFileAction(String strUrl, String strFileName, File file) {
        try {
            HttpURLConnection objConnection = upload(strUrl, null, strFileName, file, null);
            return objConnection.getInputStream();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Uploads the file with the given headers ({name, value}); the answer text, "" on failure.
     */
    public String executeHttpPostFileAction(String strUrl, String strContentType, String strFileName, File file, ArrayList<String[]> lsHeaders) {
        try {
            HttpURLConnection objConnection = upload(strUrl, strContentType, strFileName, file, lsHeaders);
            int nCode = objConnection.getResponseCode();
            // Statuses of 400 and above answer on the error stream, so the server's error text
            // comes back like a success body; a null error stream ends as "".
            InputStream stream = nCode < 400 ? objConnection.getInputStream() : objConnection.getErrorStream();
            String strResult = handleStream(null, stream);
            return strResult == null ? "" : strResult;
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Caller headers are set first, so the multipart Content-Type set after them replaces any
     * Content-Type in lsHeaders. The body is the opening delimiter with the part headers, then the
     * raw file bytes, then the closing delimiter. The connection is returned unread so each caller
     * decides how to take the answer.
     */
    private HttpURLConnection upload(String strUrl, String strContentType, String strFileName, File file, ArrayList<String[]> lsHeaders) throws IOException {
        HttpURLConnection objConnection = (HttpURLConnection) new URL(strUrl).openConnection();
        DataService.setPropertyUrlConnection(objConnection, 0);
        objConnection.setRequestMethod("POST");
        objConnection.setDoOutput(true);
        if (lsHeaders != null) {
            for (String[] arHeader : lsHeaders)
                objConnection.setRequestProperty(arHeader[0], arHeader[1]);
        }
        objConnection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);

        // Describes only the file part; a null or empty value falls back to a generic binary type.
        String strPartType = (strContentType == null || strContentType.length() == 0) ? "application/octet-stream" : strContentType;
        OutputStream output = objConnection.getOutputStream();
        output.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + strFileName
                + "\"\r\nContent-Type: " + strPartType + "\r\n\r\n").getBytes(StandardCharsets.UTF_8));
        FileInputStream input = new FileInputStream(file);
        byte[] chunk = new byte[8192];
        int nRead;
        // Streams the file in 8 KB chunks, so the whole file is never held in memory.
        while ((nRead = input.read(chunk)) > 0)
            output.write(chunk, 0, nRead);
        input.close();
        output.write(("\r\n--" + BOUNDARY + "--\r\n").getBytes(StandardCharsets.UTF_8));
        output.close();
        return objConnection;
    }

    /**
     * The whole stream as text in the feed's character set (UTF-8 without a feed); null for a
     * null stream.
     */
    public String handleStream(StructDataObject objSdObject, InputStream stream) {
        if (stream == null) return null;
        // Without a feed object the text is read as UTF-8; with one, the encoding comes from the
        // feed's extended environment.
        String strEncoding = objSdObject == null ? "UTF-8" : objSdObject.getExtEnv(m_resR).getEncoding();
        try {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] chunk = new byte[4096];
            int nRead;
            while ((nRead = stream.read(chunk)) > 0)
                buffer.write(chunk, 0, nRead);
            stream.close();
            // All bytes are gathered before decoding, so a multi-byte character split across two
            // reads still decodes whole.
            return new String(buffer.toByteArray(), strEncoding);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
