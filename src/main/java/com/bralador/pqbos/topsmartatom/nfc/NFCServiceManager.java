/*
 * Shares data over NFC through the device's NfcAdapter: either a file from the project folder
 * named by a data id, or an NDEF message carrying a URL. The constructor fetches the default
 * adapter and the project folder path. initAndroidBeamService stores the file name and registers a
 * callback that builds the file Uri when a beam starts. initNfcPushMessage registers the URL
 * message and a completion callback that removes the file callback once a file name has been set.
 * readAndroidBeamFile finds a received text file in the Download folder, then the beam folder, and
 * returns its first line.
 */
package com.bralador.pqbos.topsmartatom.nfc;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.NfcEvent;
import android.os.Environment;

import com.bralador.lib.library.FileLib;
import com.bralador.pqcore.library.StringLib;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FilenameFilter;
import java.net.MalformedURLException;
import java.net.URL;

public class NFCServiceManager {


    /**
     * NfcAdapter.getDefaultAdapter returns null on devices without NFC.
     */
    private NfcAdapter mNfcAdapter;
    private String mUrladdress;
    private String mFileName;
    private String mFolderPath;
    private Activity mActivity;
    private Context mContext;
    private String mProjectName;

    /**
     * Both folders are resolved once per instance from the external storage root.
     */
    private String root_download_path = Environment.getExternalStorageDirectory().getPath() + "/Download";
    private String root_androidBeam_path = Environment.getExternalStorageDirectory().getPath() + "/beam";


    public NFCServiceManager(Context context, Activity activity, String projectName) {

        mContext = context;
        mActivity = activity;
        mProjectName = projectName;

        initData();
    }

    public NfcAdapter getNfcAdapter() {
        return mNfcAdapter;
    }

    private void initData() {
        mNfcAdapter = NfcAdapter.getDefaultAdapter(mContext);

        mFolderPath = FileLib.getProjectPath(mProjectName);
    }

    public void initAndroidBeamService(String dataId) {

        mFileName = dataId;

        initAndroidBeam();
    }

    /**
     * The match uses mFileName set by initAndroidBeamService, and Download is searched before
     * beam. If neither folder holds a match, readTextFile receives null and the result is "".
     */
    public String readAndroidBeamFile(String fileName) {
        String value = "";
        File[] dFile = null;
        File readFile = null;
        File[] beamFile = null;
        File file = new File(root_download_path);

        if (file.exists()) {
            dFile = getFileList(file);
            readFile = getInfoFile(dFile);
        }

        if (readFile == null) {
            File beamDir = new File(root_androidBeam_path);
            if (beamDir.exists()) {

                beamFile = getFileList(beamDir);
                readFile = getInfoFile(beamFile);
            }
        }

        value = readTextFile(readFile);

        return value;
    }

    public void initNfcPushMessage(String urlAddress) {
        mUrladdress = urlAddress;

        initNdefPushMessage();
    }

    private File[] getFileList(File path) {
        File[] fileList = path.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                // Matches any name ending in these three letters, e.g. "notes.txt".
                return name.endsWith("txt");
            }
        });

        return fileList;
    }

    private File getInfoFile(File[] fileList) {
        File infoFile = null;

        // listFiles returns null when the path cannot be listed, and then no file is matched.
        if (fileList == null) {
            return null;
        }

        for (File dfile : fileList) {
            // A substring match, so with id "abc" the file "abc_1.txt" matches, and the first such
            // file in listing order wins.
            if (dfile.getName().contains(getFullFileName(mFileName))) {
                infoFile = dfile;
                break;
            }
        }

        return infoFile;
    }

    private File makeDirectory(String path) {

        File dir = new File(path);

        if (!dir.exists()) {

            dir.mkdirs();
        }

        return dir;
    }

    private File makeTextFile(File dir, String fileName) {

        File file = null;

        if (dir.isDirectory()) {

            file = new File(fileName);

            if (!file.exists()) {
                try {
                    file.createNewFile();
                } catch (Exception e) {

                }
            }
        }

        return file;
    }

    private void deleteTextFile(File file) {

        if (file != null && file.exists()) {

            file.delete();
        }
    }

    private void writeTextFile(File file, String value) {

        // A null or empty value leaves the file untouched; otherwise its contents are replaced.
        if (file != null && file.exists() && value != null && value.length() != 0) {

            try {
                FileOutputStream fos = new FileOutputStream(file);

                // getBytes encodes with the platform default charset.
                fos.write(value.getBytes());

                fos.flush();
                fos.close();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private String readTextFile(File file) {

        String value = "";

        if (file != null && file.exists() == true) {

            try {
                BufferedReader bufferedReader = null;
                FileReader fr = new FileReader(file);

                bufferedReader = new BufferedReader(fr);

                // Only the first line is returned, and readLine gives null for an empty file, so
                // the result can be null rather than "".
                value = bufferedReader.readLine();

                return value;

            } catch (Exception e) {

            }
        }

        return value;
    }

    public Uri getUriFromUrl(String url) {
        URL r = null;

        try {
            r = new URL(url);
        } catch (MalformedURLException e) {
            e.printStackTrace();
            // A malformed URL gives no Uri.
            return null;
        }
        return new Uri.Builder().scheme(r.getProtocol()).authority(r.getAuthority()).encodedPath(r.getPath()).build();
    }

    //ANDROID BEAM
    public void initAndroidBeam() {

        mNfcAdapter.setBeamPushUrisCallback(null, mActivity);

        // Android BEAM 방식: 프로젝트의 파일 저장 경로와 파일이름으로부터 URI 생성하기
        NfcAdapter.CreateBeamUrisCallback uriCallback = new NfcAdapter.CreateBeamUrisCallback() {
            @Override
            public Uri[] createBeamUris(NfcEvent event) {

                // Resolved when the beam fires, so the latest mFileName is used.
                String newFileName = getFullFileName(mFileName);

                File imageFolder = new File(mFolderPath);
                File fileForShare = new File(imageFolder, newFileName);
                // Readable by everyone, not just the owner, so the system beam can read the file.
                fileForShare.setReadable(true, false);

                return new Uri[]{Uri.fromFile(fileForShare)};
            }
        };

        mNfcAdapter.setBeamPushUrisCallback(uriCallback, mActivity);
    }

    public void initNdefPushMessage() {

        mNfcAdapter.setNdefPushMessageCallback(new NfcAdapter.CreateNdefMessageCallback() {
            @Override
            public NdefMessage createNdefMessage(NfcEvent event) {

                // mUrladdress is read at push time, so a later initNfcPushMessage changes what is
                // sent.
                NdefRecord rec0 = NdefRecord.createUri(mUrladdress);

                return new NdefMessage(new NdefRecord[] {
                        rec0
                });
            }
        }, mActivity);

        mNfcAdapter.setOnNdefPushCompleteCallback(new NfcAdapter.OnNdefPushCompleteCallback() {
            @Override
            public void onNdefPushComplete(NfcEvent event) {

                // Once a URL push completes, the file-sharing callback is dropped if a file name
                // had been set.
                if (!StringLib.isEmpty(mFileName)) {

                    mNfcAdapter.setBeamPushUrisCallback(null, mActivity);
                }
            }
        }, mActivity);
    }

    /**
     * Returns the id unchanged, so the shared and searched file name equals the data id.
     */
    private String getFullFileName(String dataId) {

        return dataId;
    }
}
