/*
 * Turns a Facebook SDK login outcome into OAuth script events on the document. Success is not
 * reported at once: requestMe asks the Graph API for the user's profile, copies the values into
 * the Input atoms named by the attributes, then sends success with the access token. Cancel and
 * error go straight to sendResult as failures, and sendResult runs the matching event on the
 * atom's script index.
 */
package com.bralador.pqbos.topsmartatom.OAuth.Service;

import android.os.Bundle;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.login.LoginResult;
import com.bralador.pqandroid.R;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topatom.Input;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqbos.topsmartatom.SNSLoginAtom;
import com.bralador.pqbos.topsmartatom.SNSLoginAttrib;
import com.bralador.pqcore.define.EVS_TYPE;

import java.util.ArrayList;

import org.json.JSONObject;

public class LoginCallback implements FacebookCallback<LoginResult> {

    SNSLoginAtom objAtom;
    SNSLoginAttrib objAttrib;
    LightJDoc objDoc;

    public LoginCallback(SNSLoginAtom objAtom, SNSLoginAttrib objAttrib, LightJDoc objDoc) {
        this.objAtom = objAtom;
        this.objAttrib = objAttrib;
        this.objDoc = objDoc;
    }

    @Override
    public void onSuccess(LoginResult loginResult) {
        Log.e("Callback :: ", "onSuccess");
        requestMe(loginResult.getAccessToken());
    }

    @Override
    public void onCancel() {
        // The cancel text comes from the app's string resources through the document's context.
        sendResult(false, objDoc.getContext().getString(R.string.login_cancel));
    }

    @Override
    public void onError(FacebookException exception) {
        sendResult(false, exception.getMessage());
    }

    public void requestMe(AccessToken accessToken) {

        GraphRequest request = GraphRequest.newMeRequest(
                accessToken,
                (object, response) -> {
                    ArrayList<String> resultArray = GetProfilesValues(object);
                    String strAtomName;
                    // Positions must match the order GetProfilesValues fills: id, name, nickname,
                    // email, image URL, mobile.
                    String[] profilesAtomNames = { objAttrib.getProfileID(), objAttrib.getProfileName(), objAttrib.getProfileNickname(), objAttrib.getProfileEMail(), objAttrib.getProfileImageURL(), objAttrib.getProfileMobile() };
                    int nIndex = 0;


                    for (String atomName : profilesAtomNames) {
                        strAtomName = atomName;
                        // A name that resolves to no atom or to a non-Input atom is skipped, but
                        // nIndex still advances so later names stay aligned with their values.
                        Atom p = objDoc.getAtomByVarName(strAtomName);
                        // the profile values list may be shorter than the list of profile atoms
                        if (p instanceof Input && nIndex < resultArray.size())
                            p.setValue(resultArray.get(nIndex));
                        nIndex++;
                    }
                    sendResult(true, accessToken.getToken());
                });
        Bundle parameters = new Bundle();
        // Only id, name and email are requested, so the other profile slots come back empty.
        parameters.putString("fields", "id,name,email");
        request.setParameters(parameters);
        // Runs asynchronously; requestMe returns before the profile atoms are set.
        request.executeAsync();
    }

    public void sendResult(boolean bIsSuccess, String strResult){
        if (bIsSuccess) {
            objDoc.executeScriptAction(objAtom.getScriptIndex(), EVS_TYPE.EVS_A_OAUTH_SUCESSED, new String[]{strResult}, true);
        } else {
            objDoc.executeScriptAction(objAtom.getScriptIndex(), EVS_TYPE.EVS_A_OAUTH_FAILED, new String[]{strResult}, true);
        }
    }

    public ArrayList<String> GetProfilesValues(JSONObject m_UserData) {
        ArrayList<String> AttribsValue = new ArrayList<>();
        try {
            if (m_UserData.has("id"))
                AttribsValue.add(m_UserData.getString("id"));
            else
                AttribsValue.add("");

            if (m_UserData.has("name"))
                AttribsValue.add(m_UserData.getString("name"));
            else
                AttribsValue.add("");

            // Nickname slot, always empty here.
            AttribsValue.add("");

            if (m_UserData.has("email"))
                AttribsValue.add(m_UserData.getString("email"));
            else
                AttribsValue.add("");

            // Image URL slot; the list stops at five entries, so the sixth atom (mobile) never
            // receives a value.
            AttribsValue.add("");
        } catch (Exception e) {
            // A null object or a failing getString lands here; five empty strings keep the length
            // of the normal path, and success is still sent afterwards.
            AttribsValue.clear();

            for (int i = 0; i < 5; i++) {
                AttribsValue.add("");
            }
        }
        return AttribsValue;
    }
}
