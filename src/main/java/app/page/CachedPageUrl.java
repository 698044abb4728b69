/*
 * Adds a currentPage JSON field to PageUrl and copies the parsed page number into it on each load.
 */
package app.page;

import app.model.json.JsonProperty;
import app.strings.Strings;

public class CachedPageUrl extends PageUrl {
	protected JsonProperty<Integer> currentPage;

	@Override
	protected void initFields() {
		super.initFields();
		setField(Strings.text("", ""), currentPage = new JsonProperty<>(0));
	}

	@Override
	public void loadUrl(final String link) {
		super.loadUrl(link);
		currentPage.setValue(page.getValue());
	}
}
