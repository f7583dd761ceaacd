/*
 * Turns a YouTube page link into a direct video stream address. GetVideoURL first pulls the video
 * ID with GetVideoID and requests the get_video_info endpoint through FileService. It reads the
 * reply with convertStreamToString, then URL-decodes the player_response part and parses it with
 * GetPargingYoutubeInfo. A stream URL is then picked from its formats list. Links without a
 * recognized ID come back unchanged.
 */
package com.bralador.pqbos.topwebatom.component;

import android.net.Uri;
import android.util.Log;

import com.bralador.pqbos.toplight.StructDataMgr.FileService;
import com.bralador.pqcore.library.StringLib;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONObject;

public class YouTubeDownloader {

    // Convert the InputStream from URL to String
    private String convertStreamToString(java.io.InputStream is) {
        String line = "";
        StringBuilder total = new StringBuilder("");
        try {
            // Uses the platform default charset; a read error keeps the lines read so far, and the
            // stream is closed in every case.
            BufferedReader rd = new BufferedReader(new InputStreamReader(is));
            while ((line = rd.readLine()) != null) {
                total.append(line).append('\n');
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                is.close();
            } catch (Exception ex) {
                Log.e("YoutubeDownLoader", "Error on Getting Download URL");
            }
        }

        return total.toString();
    }

    // Resolves a YouTube page URL to a direct video stream URL
    public String GetVideoURL(String strVideoURL) {
        String videoID = GetVideoID(strVideoURL);
        String strResultURL = strVideoURL;
        // Once an ID is found the result starts empty, so any later failure returns "" rather than
        // the input link.
        if(!StringLib.isEmpty(videoID)) {
            strResultURL = "";
            String htmlResult = "";
            String url = String.format("https://www.youtube.com/get_video_info?video_id=%s&cpn=CouQulsSRICzWn5E&eurl&el=adunit", videoID);
            FileService aService = new FileService(null);
            InputStream is = aService.executeHttpFileGetAction(url);
            htmlResult = convertStreamToString(is);

            String toFind = "player_response=";
            String playerResponse = "";
            int idx = htmlResult.indexOf(toFind);
            if (-1 < idx) {
                // Everything after the marker to the end of the reply is kept as the response
                // text.
                playerResponse = htmlResult.substring(idx + toFind.length());

                String decodePlayerResponse = "";
                try {
                    decodePlayerResponse = URLDecoder.decode(playerResponse, StandardCharsets.UTF_8.name());
                } catch (Exception e) {
                    Log.e("YoutubeDownloader", "Decode Error");
                }
                if(!StringLib.isEmpty(decodePlayerResponse)) {
                    try{
                        // The text is URL-decoded a second time here before it is parsed as JSON.
                        JSONObject jSONObject = GetPargingYoutubeInfo(URLDecoder.decode(decodePlayerResponse, StandardCharsets.UTF_8.name()));

                        if(jSONObject!=null) {
                            try{
                                // streamingData is read as a string and parsed again to reach its
                                // formats array; a missing key throws and is caught below, leaving
                                // the result empty.
                                JSONArray streamingData = new JSONObject(jSONObject.getString("streamingData")).getJSONArray("formats");
                                if (streamingData.length() > 0) {
                                    String downloadUrl = "";
                                    int targetResolution = 720;
                                    if(streamingData.length() == 1) {
                                        downloadUrl = ((JSONObject) streamingData.get(0)).getString("url");
                                    } else {
                                        // Each entry overwrites the candidate. The loop stops at
                                        // the first mp4 whose label is 720 or more, so the result
                                        // is that entry or else the last one. For example, [360p
                                        // mp4, 720p mp4] gives the 720p URL, and [360p mp4, 144p
                                        // non-mp4] gives the last one.
                                        for (int i = 0; i < streamingData.length(); i++) {
                                            JSONObject object = (JSONObject) streamingData.get(i);
                                            String qualityLabel = object.getString("qualityLabel");
                                            String mimeType = object.getString("mimeType");
                                            if(mimeType != null && mimeType.contains("video/mp4")) {
                                                if(qualityLabel == null) {
                                                    downloadUrl = object.getString("url");
                                                    continue;
                                                }
                                                // Strips "p" before parsing, e.g. "720p" gives 720;
                                                // any other non-digit text throws, and the outer
                                                // catch leaves the result empty.
                                                int currentResolution = Integer.valueOf(qualityLabel.replace("p", ""));
                                                if(currentResolution >= targetResolution) {
                                                    downloadUrl = object.getString("url");
                                                    break;
                                                }
                                                else {
                                                    downloadUrl =  object.getString("url");
                                                    continue;
                                                }
                                            }
                                            else {
                                                downloadUrl =  object.getString("url");
                                                continue;
                                            }
                                        }
                                    }
                                    // An empty pick leaves the result as "".
                                    if(!downloadUrl.isEmpty()) strResultURL = downloadUrl;

                                }
                            }catch (Exception e){
                                Log.e("YouTubeDownloader", "noURL!");
                            }
                        }
                    }catch(UnsupportedEncodingException ex){
                        Log.e("YouTubeDownloader", "unSupported Encoding Exception!");
                    }
                }
            }
        }
        return strResultURL;
    }

    /**
     * Recognizes watch, embed and youtu.be links, tested in that order; any other link yields "".
     */
    private String GetVideoID(String strVideoURL) {
        String strMobileURL = "https://www.youtube.com/watch";
        String strNoMobileURL = "https://www.youtube.com/embed";
        String strSharedURL = "https://youtu.be";
        String strVideoID = "";
        int mobile = strVideoURL.indexOf(strMobileURL);
        int nomobile = strVideoURL.indexOf(strNoMobileURL);
        int shared = strVideoURL.indexOf(strSharedURL);

        if(-1 < mobile)
        {
            Uri myUri = Uri.parse(strVideoURL);
            String paramValue = "";
            String fragment = myUri.getQuery();
            if(!StringLib.isEmpty(fragment)) {
                // For "v=abc123" this takes "abc123", the text between the first and second "=".
                String[] parts = fragment.split("=");
                if(parts.length > 1) {
                    paramValue = parts[1];
                } else {
                    paramValue = "";
                }
            } else {
                paramValue = "";
            }
            strVideoID = paramValue;
        }
        else if(-1 < nomobile)
        {
            Uri myUri = Uri.parse(strVideoURL);
            // Embed and short links keep the ID as the last path segment, e.g. youtu.be/abc123
            // gives "abc123".
            String fragment = myUri.getLastPathSegment();
            String paramValue = "";
            if(fragment!=null) {
                if(fragment.length() > 0){
                    paramValue =  myUri.getLastPathSegment();
                }
            }
            strVideoID = paramValue;
        }
        else if(-1 < shared)
        {
            Uri myUri = Uri.parse(strVideoURL);
            String fragment = myUri.getLastPathSegment();
            String paramValue = "";
            if(fragment!=null) {
                if(fragment.length() > 0){
                    paramValue =  myUri.getLastPathSegment();
                }
            }
            strVideoID = paramValue;
        }
        return strVideoID;
    }


    /**
     * Returns null when the text is not a JSON object, which GetVideoURL checks before use.
     */
    private JSONObject GetPargingYoutubeInfo(String strPlayerResponse) {
        JSONObject jSONObject = null;
        try {
            jSONObject = new JSONObject(strPlayerResponse);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        return jSONObject;
    }


}
