/*
 * Holds a JSON-backed parameter record whose eight typed properties are registered with JsonModel
 * under keys from Strings.lookup. Getters and setters read and write those property objects
 * directly. Every accessor dereferences a field that only initFields assigns, so initFields must
 * have run before any accessor is used.
 */
package app.params;

import app.model.json.JsonModel;
import app.model.json.JsonProperty;
import app.strings.Strings;

public class ParamSet extends JsonModel {
	protected JsonProperty<String> title;
	protected JsonProperty<String> url;
	protected JsonProperty<String> author;
	protected JsonProperty<String> token;
	protected JsonProperty<String> userId;
	protected JsonProperty<String> name;
	protected JsonProperty<Integer> count;
	protected JsonProperty<Integer> size;

	/**
	 * Each property object is stored both in its field and through setField, so a later setValue
	 * on the field changes the value the model holds. Defaults are empty strings, count 3 and size
	 * 0.
	 */
	@Override
	protected void initFields() {
		this.setField(Strings.lookup("", ""),
				title = new JsonProperty<>(""));
		this.setField(Strings.lookup("", ""),
				author = new JsonProperty<>(""));
		this.setField(Strings.lookup("", ""),
				url = new JsonProperty<>(""));
		this.setField(Strings.lookup("", ""),
				token = new JsonProperty<>(""));
		this.setField(Strings.lookup("", ""),
				userId = new JsonProperty<>(""));
		this.setField(Strings.lookup("", ""),
				name = new JsonProperty<>(""));
		this.setField(Strings.lookup("", ""),
				count = new JsonProperty<>(3));
		this.setField(Strings.lookup("", ""),
				size = new JsonProperty<>(0));
	}

	/**
	 * Title, count and size are left unchanged; only the five given values are overwritten.
	 */
	public void setAll(final String author, final String url, final String token,
					   final String userId, final String name) {
		this.setAuthor(author);
		this.setUrl(url);
		this.setToken(token);
		this.setUserId(userId);
		this.setName(name);
	}

	// Values outside 0..3 fall back to 0.
	public static int clampLevel(final int level) {
		// For example, clampLevel(3) returns 3, while clampLevel(4) and clampLevel(-1) both return
		// 0.
		if (level >= 0 && level <= 3) {
			return level;
		}
		return 0;
	}

	public String getUserId() {
		return this.userId.getValue();
	}

	public void setUserId(final String userId) {
		this.userId.setValue(userId);
	}

	public void setCount(final int count) {
		this.count.setValue(count);
	}

	public int getCount() {
		return this.count.getValue();
	}

	public void setToken(final String token) {
		this.token.setValue(token);
	}

	public void setUrl(final String url) {
		this.url.setValue(url);
	}

	public String getUrl() {
		return url.getValue();
	}

	public void setAuthor(final String author) {
		this.author.setValue(author);
	}

	public void setSize(final int size) {
		// Size is clamped, so setSize(7) stores 0, whereas setCount stores any int as given.
		this.size.setValue(clampLevel(size));
	}

	public int getSize() {
		return this.size.getValue();
	}

	public void setName(final String name) {
		this.name.setValue(name);
	}

	public String getName() {
		return this.name.getValue();
	}

	public void setTitle(final String title) {
		this.title.setValue(title);
	}

	public String getTitle() {
		return this.title.getValue();
	}
}
