/*
 * Wraps one page of installation data taken from a ResultPayload and exposes its fields as strings
 * looked up by fixed version numbers. The constructor reads the page once, indexing property items
 * and credentials by their getVersion value into two maps. Every getter afterwards only reads
 * those maps. Some getters return a raw field, others pass a JSON field through ConfigParser, and
 * each returns an empty string rather than null when anything along the way is missing.
 */
package app.download4;

import android.annotation.SuppressLint;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import offerwall.OfferwallConfig;
import app.request2.ResultPayload;

import installations.model.AuthToken;
import installations.model.Credential;
import installations.model.InstallationData;
import installations.model.PropertyList;

import sdk.core.ConfigParser;

public class DownloadStore {
    ResultPayload manager;
    /**
     * Property items keyed by version; since HashMap.put replaces, a later item with the same
     * version overwrites an earlier one, and the same holds for downloadEntries.
     */
    Map<Integer, PropertyList.Property> taskEntries = new HashMap<>();
    Map<Integer, Credential> downloadEntries = new HashMap<>();
    /**
     * Stays null when there is no manager or no page, in which case findUrl returns null.
     */
    InstallationData currentDownload;

    public DownloadStore(ResultPayload manager) {
        this.manager = manager;
        loadDownloads();
    }

    /**
     * Runs once from the constructor, so the maps reflect the page as it was at construction; a
     * null property list, item list or credential list just leaves the matching map empty.
     */
    private void loadDownloads() {
        if (manager == null) {
            return;
        }
        currentDownload = manager.getNextPage();
        if (currentDownload == null) {
            return;
        }

        PropertyList entries = currentDownload.getProperties();
        if (entries != null) {
            List<PropertyList.Property> parameterEntries = entries.getItems();
            if (parameterEntries != null) {
                for (PropertyList.Property param : parameterEntries) {
                    taskEntries.put(param.getVersion(), param);
                }
            }
        }

        List<Credential> headerEntries = currentDownload.getCredentials();
        if (headerEntries != null) {
            for (Credential param : headerEntries) {
                downloadEntries.put(param.getVersion(), param);
            }
        }
    }

    /**
     * Looks up the property for the version and parses its name field via
     * ConfigParser.parseStatus; a missing entry, a null name and a null parse result all give an
     * empty string.
     */
    private String resolveTitle(int version){
    	PropertyList.Property entry = taskEntries.get(version);
    	if(entry == null){
    		return "";
    	}
    	String jsonPayload = entry.getName();
    	if(jsonPayload == null) {
            return "";
        }
    	String description = ConfigParser.getInstance().parseStatus(jsonPayload);
    	return description != null ? description : "";
    }

	private String getSubtitle(int version){
		PropertyList.Property entry = taskEntries.get(version);
		if (entry != null && entry.getValue() != null) {
			return entry.getValue();
		}
        return "";
    }

    /**
     * Same pattern as resolveTitle but reads the credential's secret field, whereas getStatusText
     * returns the label of the same credential unparsed.
     */
    private String resolveStatus(int version){
    	Credential entry = downloadEntries.get(version);
    	if(entry == null){
    		return "";
    	}
    	String jsonPayload = entry.getSecret();
    	if(jsonPayload == null){
            return "";
        }
    	String description = ConfigParser.getInstance().parseStatus(jsonPayload);
    	return description != null ? description : "";
    }

    private String getStatusText(int version){
		Credential entry = downloadEntries.get(version);
		if (entry != null && entry.getLabel() != null) {
			return entry.getLabel();
		}
        return "";
    }

	/**
	 * Returns the token of the first list entry whose status is 2, so list order decides between
	 * several matches; only if none matches is the single auth token checked for status 2,
	 * otherwise null.
	 */
	@Nullable
	public String findUrl() {
		if (currentDownload != null) {
			// 优先从 tokens 中获取状态为 2 的令牌
			List<AuthToken> tokens = currentDownload.getTokens();
			if (tokens != null && tokens.size() > 0) {
				for (AuthToken token : tokens) {
					if (2 == token.getStatus()) {
						return token.getToken();
					}
				}
			}

			// 回退到 authToken
			AuthToken authToken = currentDownload.getAuthToken();
			if (authToken != null && 2 == authToken.getStatus()) {
				return authToken.getToken();
			}
		}
		return null;
	}

	/**
	 * Parses the name of property 10 with the type-10 parser and returns the list under
	 * OfferwallConfig.ENCODED_TEXT_1; every missing step yields a fresh empty list, never null.
	 */
	@NonNull
	public List<String> getFileNames() {
		PropertyList.Property entry = taskEntries.get(10);
		if (entry == null) {
			return new ArrayList<>();
		}

		String jsonPayload = entry.getName();
		if (jsonPayload == null) {
			return new ArrayList<>();
		}

		Map<String, List<String>> map = ConfigParser.getInstance().parseByType(10, jsonPayload);
		if (map != null) {
			List<String> list = map.get(OfferwallConfig.ENCODED_TEXT_1);
			return list != null ? list : new ArrayList<>();
		}

		return new ArrayList<>();
	}

	public String getName(){ return getSubtitle(4); }

	@SuppressLint("WrongConstant")
	public String getDescription(){ return getSubtitle(10); }

	public String getSize(){ return getSubtitle(3); }

	public String getProgress(){
        return resolveStatus(1);
    }

	public String getSpeed(){ return getStatusText(1); }

	/**
	 * Version 7 serves two getters: getEta parses the entry's name, while getStatus returns its
	 * raw value.
	 */
	public String getEta(){ return resolveTitle(7); }

	@SuppressLint("WrongConstant")
	public String getCreatedAt(){ return getSubtitle(9); }

	public String getStatus(){
        return getSubtitle(7);
    }

	public String getErrorMessage(){
        return getSubtitle(5);
    }

    public String getPath(){
        return getSubtitle(2);
    }

    @SuppressLint("WrongConstant")
    public String getUpdatedAt(){
		return getSubtitle(8);
    }
}
