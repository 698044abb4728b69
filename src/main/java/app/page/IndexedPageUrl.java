/*
 * Adds a currentPage JSON field that setCurrentPage can change directly, and that loadUrl resets
 * to the parsed page.
 */
package app.page;

import app.model.json.JsonProperty;
import app.strings.Strings;

public class IndexedPageUrl extends PageUrl {
	protected JsonProperty<Integer> currentPage;

	@Override
	protected void initFields() {
		super.initFields();
		setField(Strings.text("", ""), currentPage = new JsonProperty<>(0));
	}

	public void setCurrentPage(final int number) {
		currentPage.setValue(number);
	}


	@Override
	public void loadUrl(final String link) {
		super.loadUrl(link);
		// Runs after parsing, so it overwrites any earlier setCurrentPage value.
		setCurrentPage(getPage());
	}
}
