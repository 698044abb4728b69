/*
 * Parses a listing URL into JSON-backed properties: page, count, limit, offset, size, tags, an id
 * list, a base URL, a suffix and a classifier key. loadUrl stores the raw link and then runs
 * parseQuery, which splits off a suffix, gets the key from UrlClassifier and reads query
 * parameters from the base part only. forUrl uses a first parse to learn the key, then builds the
 * subclass chosen for it and parses the URL again. Every property is registered in initFields and
 * starts at 0, an empty string or an empty array.
 */
package app.page;

import android.net.Uri;
import android.text.TextUtils;

import app.model.json.JsonModel;
import app.model.json.JsonProperty;
import app.strings.Strings;
import app.media.group.UrlClassifier;
import app.log.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class PageUrl extends JsonModel {
	protected JsonProperty<Integer> page;
	protected JsonProperty<Integer> limit;
	protected JsonProperty<Integer> offset;
	protected JsonProperty<Integer> count;
	protected JsonProperty<String> idList;
	protected JsonProperty<String[]> tags;

	protected JsonProperty<String> key;
	protected JsonProperty<String> url;
	protected JsonProperty<String> baseUrl;
	protected JsonProperty<String> suffix;

	protected JsonProperty<Integer> size;

	/**
	 * Splits idList on a separator and keeps only the pieces that pass AppUtils.isValidUrl,
	 * parsing each to an Integer in order with duplicates kept; a null or empty idList gives an
	 * empty list.
	 */
	public List<Integer> getIds() {
		final String list = idList.getValue();
		final List<Integer> result = new ArrayList<>();
		if(list == null || list.isEmpty()) return result;
		final String[] split = list.split(Strings.text("", ""));
		for(String elem : split) {
			if(!AppUtils.isValidUrl(elem)) continue;
			result.add(Integer.parseInt(elem));
		}
		return result;
	}

	/**
	 * A property whose parameter is absent, empty or rejected by AppUtils.isValidUrl keeps its
	 * current value, so a second call on the same object does not clear earlier results.
	 */
	protected void parseQuery(final String url) {
		if(TextUtils.isEmpty(url)) return;
		final String[] parts = url.split(Strings.text("", ""));
		// The text before the first separator is the base URL; the key and every query parameter
		// are read from it, never from the suffix.
		baseUrl.setValue(parts[0]);
		key.setValue(UrlClassifier.classifyUrl(baseUrl.getValue()));
		if(parts.length >= 2) suffix.setValue(parts[1]);
		final Uri uri = Uri.parse(baseUrl.getValue());
		final String page = uri == null? null: uri.getQueryParameter(Strings.text("", ""));
		// Numeric values are parsed only after the isValidUrl check; for example, a page value of
		// "3" sets page to 3.
		if(!TextUtils.isEmpty(page) && AppUtils.isValidUrl(page)) this.page.setValue(Integer.parseInt(page));
		final String count = uri == null? null: uri.getQueryParameter(Strings.text("", ""));
		if(count != null && !count.isEmpty() && AppUtils.isValidUrl(count)) this.count.setValue(Integer.parseInt(count));
		final String tags = uri == null? null: uri.getQueryParameter(Strings.text("", ""));
		// The tags value is split into an array here, while the id list is stored as one string
		// and split later by getIds.
		if(tags != null && !tags.isEmpty()) this.tags.setValue(tags.split(Strings.text("", "")));
		final String ids = uri == null? null: uri.getQueryParameter(Strings.text("", ""));
		if(ids != null && !ids.isEmpty()) this.idList.setValue(ids);
		final String size = uri == null? null: uri.getQueryParameter(Strings.text("", ""));
		if(size != null && !size.isEmpty() && AppUtils.isValidUrl(size)) this.size.setValue(Integer.parseInt(size));
		final String limit = uri == null? null: uri.getQueryParameter(Strings.text("", ""));
		if(limit != null && !limit.isEmpty() && AppUtils.isValidUrl(limit)) this.limit.setValue(Integer.parseInt(limit));
		final String offset = uri == null? null: uri.getQueryParameter(Strings.text("", ""));
		if(offset != null && !offset.isEmpty() && AppUtils.isValidUrl(offset)) this.offset.setValue(Integer.parseInt(offset));
	}

	/**
	 * Registers each property with setField under its JSON name; subclasses call this first and
	 * then add their own field.
	 */
	@Override
	protected void initFields() {
		setField(Strings.text("", ""), key = new JsonProperty<>(""));
		setField(Strings.text("", ""), url = new JsonProperty<>(""));
		setField(Strings.text("", ""), baseUrl = new JsonProperty<>(""));
		setField(Strings.text("", ""), suffix = new JsonProperty<>(""));
		setField(Strings.text("", ""), page = new JsonProperty<>(0));
		setField(Strings.text("", ""), tags = new JsonProperty<>(new String[0]));
		setField(Strings.text("", ""), count = new JsonProperty<>(0));
		setField(Strings.text("", ""), idList = new JsonProperty<>(""));
		setField(Strings.text("", ""), size = new JsonProperty<>(0));
		setField(Strings.text("", ""), limit = new JsonProperty<>(0));
		setField(Strings.text("", ""), offset = new JsonProperty<>(0));
	}


	// Parses once to find the key, then re-parses into the matching subclass.
	public static PageUrl forUrl(final String urlString) {
		// The probe is a plain PageUrl, and it is returned as the result when no key below
		// matches.
		final PageUrl url = new PageUrl();
		url.loadUrl(urlString);
		final PageUrl parsed;
		// Branches are tested in order and the first equal key wins; several keys still map to a
		// plain PageUrl.
		if      (Strings.text("", "").equals(url.getKey())) parsed = new PageUrl();
		else if (Strings.text("", "").equals(url.getKey())) parsed = new PageUrl();
		else if (Strings.text("", "").equals(url.getKey())) parsed = new PageUrl();
		else if (Strings.text("", "").equals(url.getKey())) parsed = new PageUrl();
		else if (Strings.text("", "").equals(url.getKey())) parsed = new PageUrl();
		else if (Strings.text("", "").equals(url.getKey())) parsed = new PageUrl();
		else if (Strings.text("", "").equals(url.getKey())) parsed = new CachedPageUrl();
		else if (Strings.text("", "").equals(url.getKey())) parsed = new LoadedPageUrl();
		else if (Strings.text("", "").equals(url.getKey())) parsed = new PageUrl();
		else if (Strings.text("", "").equals(url.getKey())) parsed = new NumberedPageUrl();
		else if (Strings.text("", "").equals(url.getKey())) parsed = new IndexedPageUrl();
		else if (Strings.text("", "").equals(url.getKey())) parsed = new PlainPageUrl();
		else if (Strings.text("", "").equals(url.getKey())) parsed = new EmptyPageUrl();
		else if (Strings.text("", "").equals(url.getKey())) parsed = new PageUrl();
		else if (Strings.text("", "").equals(url.getKey())) parsed = new ScrollPageUrl();
		else if (Strings.text("", "").equals(url.getKey())) parsed = new PageUrl();
		else if (Strings.text("", "").equals(url.getKey())) parsed = new PageUrl();
		else if (Strings.text("", "").equals(url.getKey())) parsed = new CurrentPageUrl();
		else parsed = null;
		// The chosen object parses the same string again, so its own loadUrl override, such as the
		// currentPage copy, runs on its own fields.
		if(parsed != null) parsed.loadUrl(urlString);
		return parsed != null? parsed: url;
	}

	public void loadUrl(String link) {
		// A null link becomes an empty string, so url is still set and parseQuery returns without
		// changing other properties.
		if(link == null) link = "";
		setUrl(link);
		parseQuery(link);
	}

	public String getBaseUrl() {
		return baseUrl.getValue();
	}

	public void setUrl(final String link) {
		this.url.setValue(link);
	}

	public String[] getTags() {
		return tags.getValue();
	}

	public int getPage() {
		return page.getValue();
	}

	public String getSuffix() {
		return suffix.getValue();
	}

	public int getSize() {
		return size.getValue();
	}

	public String getKey() {
		return key.getValue();
	}
}
