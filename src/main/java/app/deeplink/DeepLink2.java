/*
 * Builds a deep link model from an Android Intent's extras, taking either a Base64-encoded JSON
 * string or a plain JSON string and filling the fields through JsonModel.fromJson. initFields
 * registers five string properties and a nested Envelope, each under a key from Strings.get, and
 * the getters and setters read or write those property values.
 */
package app.deeplink;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import app.model.json.JsonModel;
import app.model.json.JsonProperty;
import app.log.AppUtils;

import app.strings.Strings;

public class DeepLink2 extends JsonModel {

    protected JsonProperty<String> url;
    protected JsonProperty<String> userId;
    protected JsonProperty<String> token;
    protected JsonProperty<String> sessionId;
    protected JsonProperty<String> pageTitle;
    protected Envelope envelope;

    // The Base64-encoded extra takes precedence over the plain JSON extra.
    public static DeepLink2 fromIntent(Intent intent){
        Bundle extra;
        // A missing Intent or an Intent without extras yields null rather than an empty model.
        if (intent == null || intent.getExtras() == null){
            return null;
        }
        else {
            extra = intent.getExtras();
        }
        // Both lookups default to the empty string, so an absent key falls through to the checks
        // below instead of causing an error.
        String rawEncoded = extra.getString(Strings.get("", ""), "");
        String rawPayloadString = extra.getString(Strings.get("", ""), "");
        // If neither extra is non-empty, this default object with every field at its initial value
        // is returned; the chosen parser, by contrast, can return null.
        DeepLink2 deepLink = new DeepLink2();

        if (rawEncoded != null && !rawEncoded.isEmpty()){
            deepLink = DeepLink2.fromEncoded(rawEncoded);
        }
        else if (rawPayloadString != null && !rawPayloadString.isEmpty()){
            deepLink = DeepLink2.fromPayload(rawPayloadString);
        }
        return deepLink;
    }

    public static DeepLink2 fromPayload(String jsonString){
        // Null or empty input gives null; any other string is handed to fromJson on a new
        // instance.
        if (jsonString == null || jsonString.isEmpty()){
            return null;
        }
        DeepLink2 deepLink = new DeepLink2();
        deepLink.fromJson(jsonString);
        return deepLink;
    }

    private static String decodeBase64(String encodedData) {
        byte[] dataDec;
        try {
            // Malformed Base64 throws IllegalArgumentException, which is caught and handled like
            // an empty result, so the method returns null.
            dataDec = Base64.decode(encodedData, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            dataDec = null;
        }

        //Do null- and length check before you convert it back to a string.
        if(dataDec != null && dataDec.length != 0) {
            // The decoded bytes become text in the platform's default charset.
            return new String(dataDec);
        }else{
            Log.d(Strings.get("", ""), Strings.get("",
                    ""));
        }
        return null;
    }

    public static DeepLink2 fromEncoded(String encodedString){
        // Both the raw and the decoded strings go to the debug log; an undecodable or empty
        // decoding stops the chain with null before fromPayload runs.
        logDebug(Strings.get("", "") + encodedString);
        String decodedString = decodeBase64(encodedString);
        if (TextUtils.isEmpty(decodedString))
            return null;
        logDebug(Strings.get("", "") + decodedString);
        return DeepLink2.fromPayload(decodedString);
    }

    @Override
    protected void initFields() {
        setField(Strings.get("", ""), this.token = new JsonProperty<>(""));
        setField(Strings.get("", ""), this.url = new JsonProperty<>(""));
        setField(Strings.get("", ""), this.userId = new JsonProperty<>(""));
        setField(Strings.get("", ""), this.sessionId = new JsonProperty<>(""));
        setField(Strings.get("", ""), this.pageTitle = new JsonProperty<>(""));
        setField(Strings.get("", ""), this.envelope = new Envelope());
    }

    public static void logDebug(String message){
        AppUtils.logDebug(Strings.get("", "") + message);
    }

    public String getPageTitle() {
        return pageTitle.getValue();
    }

    public void setSessionId(String sessionId) {
        this.sessionId.setValue(sessionId);
    }

    public String getSessionId() {
        return sessionId.getValue();
    }

    public String getUserId() {
        return userId.getValue();
    }

    public void setPageTitle(String pageTitle) {
        this.pageTitle.setValue(pageTitle);
    }

    public Envelope getEnvelope() {
        return envelope;
    }
}
