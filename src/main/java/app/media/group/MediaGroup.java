/*
 * Models a media group as a JSON-backed record: initFields binds each JsonProperty and list to a
 * JSON key, and the getters and setters read and write those same property objects. The Chapter
 * list drives the derived values, such as computeState, progress percents, pending counts and the
 * rule map, which all classify items by type code (4 and 2 count as done, 1 as paused, 3
 * short-circuits) and by status code. updateFrom copies another group's fields in when the source
 * ids allow it and merges its items, while mergeItems only merges types into items already
 * present. Several getters write back into properties: getFullPath fills localPath,
 * getFirstTagName fills genre and getRemainingTime rescales duration.
 */
package app.media.group;

import android.net.Uri;
import android.text.TextUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.log.AppUtils;
import app.media.chapter.Chapter;
import app.model.json.JsonModel;
import app.model.json.JsonProperty;
import app.network.sync.UrlLoader;
import app.page.PageUrl;
import app.params.BlockRule;
import app.params.ParamSet;
import app.strings.Strings;
import app.deeplink2.UriParamMatcher;

public class MediaGroup extends JsonModel {

	/**
	 * Shared static joiner used by getCategoriesText, getFullPath and joinWithSeparator; it is not
	 * final, so reassigning it changes every path built afterwards.
	 */
	public static String SEPARATOR = Strings.get("", "");

	protected JsonProperty<String> author;
	protected JsonProperty<String> title;
	protected JsonProperty<String> thumbnailUrl;
	protected JsonProperty<Integer> position;
	protected JsonProperty<String> fileName;
	protected JsonProperty<Long> duration;
	protected JsonProperty<String> localPath;
	public List<JsonProperty<String>> categories;
	protected JsonProperty<String> description;
	protected JsonProperty<Long> lastModified;
	protected JsonProperty<String> version;
	protected JsonProperty<String> name;
	protected JsonProperty<Long> startTime;
	protected JsonProperty<Long> pages;
	protected JsonProperty<String> mimeType;
	protected JsonProperty<String> coverUrl;
	protected JsonProperty<String> artist;
	protected JsonProperty<Integer> maxItems;
	public List<JsonProperty<String>> tags;
	protected JsonProperty<String> website;
	protected JsonProperty<String> album;
	protected JsonProperty<String> url;
	protected JsonProperty<String> genre;
	protected JsonProperty<String> sourceId;
	/**
	 * Chapter elements are created through createItem, which matches this exact list instance by
	 * identity.
	 */
	protected List<Chapter> items;
	protected JsonProperty<Float> progress;
	public List<JsonProperty<String>> extras;
	protected JsonProperty<String> language;
	protected JsonProperty<Long> createdTime;
	protected JsonProperty<Boolean> enabled;
	protected JsonProperty<Integer> sizeBytes;
	protected JsonProperty<Integer> rating;
	protected ThemeItem themeItem;
	protected JsonProperty<String> icon;
	protected JsonProperty<String> brief;
	protected JsonProperty<String> summary;
	protected JsonProperty<Integer> userCount;
	protected JsonProperty<Integer> bonus;

	// flag 0 means "bit 1 not set"; any other flag must be fully set
	public boolean isFlagSet(int i) {
		// The thumbnail value is parsed as an integer bit mask, so a non-numeric value throws
		// NumberFormatException. With value 6: i = 2 gives 6 & 2 = 2, true; i = 0 gives 6 & 1 = 0,
		// true; i = 3 gives 2, false.
		int value = Integer.parseInt(TextUtils.isEmpty(thumbnailUrl.getValue())?Strings.get("",""):thumbnailUrl.getValue());
		if (i == 0) {
			return (value & 1) != 1;
		}
		return (value & i)==i;
	}

	public boolean isSpecialType() {
		// The key comes from getPageUrl, so it depends on the cover label first and on the cover
		// URL second.
		String key = getPageUrl().getKey();
		return Strings.get("","").equals(key)
				|| Strings.get("","").equals(key)
				|| Strings.get("","").equals(key)
				|| Strings.get("","").equals(key)
				|| Strings.get("","").equals(key)
				|| Strings.get("","").equals(key)
				|| Strings.get("","").equals(key)
				|| Strings.get("","").equals(key);
	}
	public boolean isCompleted() {
		String key = getPageUrl().getKey();

		return Strings.get("","").equals(key)
				|| Strings.get("","").equals(key)
				|| Strings.get("","").equals(key)
				|| Strings.get("","").equals(key)
				|| Strings.get("","").equals(key)
				|| Strings.get("", "").equals(key);
	}
	/**
	 * Folds the item types into one state code. A null or empty list gives 4, and any type-3 item
	 * returns 3 at once. If every item is done (type 4 or 2) the result is 4. With no done and no
	 * paused (type 1) items it is 0, otherwise 1. For example, types {4, 1, 0} give complete 1 and
	 * pause 1, so 1; types {0, 0} give 0.
	 */
	public static int computeState(List<Chapter> items) {
		if (items == null || items.size() <= 0) return 4;
		int pause = 0, complete = 0;
		int total = items.size();
		for (Chapter mitem: items) {
			if(mitem.getType() == 3) {
				return 3;
			}
			if (mitem.getType() == 1) {
				pause++;
			} else if (mitem.getType() == 4 || mitem.getType() == 2) {
				complete++;
			}
		}
		// Uses >= rather than ==, but complete can never exceed total because each item adds at
		// most one.
		if (complete >= total) {
			return 4;
		}
		if (complete <= 0 && pause <= 0) {
			return 0;
		}
		return 1;
	}

	/**
	 * Takes the incoming list as the base and appends each old item whose id is absent from it,
	 * but only when that old item's type is above 1. Old {A:type 2, B:type 0} merged with new {C}
	 * gives {C, A}, and B is dropped.
	 */
	private void mergeNewItems(List<Chapter> items) {
		if(items != null && items.size() > 0) {
			// An empty current list takes the incoming items as they are, with no id comparison.
			if(this.items.isEmpty()) {
				this.items.addAll(items);
				return;
			}
			List<Chapter> newItems = new ArrayList<>(items);
			// Iterates a snapshot because this.items is cleared and refilled after the loop.
			for(Chapter oldItem : new ArrayList<>(this.items)) {
				boolean stateFound = false;
				// check if exist
				for (Chapter mItem: items){
					if (mItem.getId().equals(oldItem.getId())) {
						stateFound = true;
						break;
					}
				}

				// keep old items that are missing from the new list and have a type above 1
				if(!stateFound) {
					int stateType = oldItem.getType();
					if(stateType > 1) {
						newItems.add(oldItem);
					}
				}
			}
			this.items.clear();
			this.items.addAll(newItems);
		}
	}

	/**
	 * Builds one BlockRule keyed by the group's full path joined with the item id, carrying the
	 * item's meta count and a ParamSet of the group's descriptive fields as JSON. A later item
	 * with the same id overwrites the earlier rule in the map.
	 */
	private void putRule(Chapter mI, long st, long et, Map<String, BlockRule> rules) {
		final String catPath = this.getFullPath() + Strings.get("", "") + mI.getId();
		int count = mI.getMeta().getCount();
		ParamSet paramSet = new ParamSet();
		paramSet.setUrl(catPath);
		paramSet.setAll(this.getTitle(), this.getSourceId(), getName(), this.getFileName(), this.getCoverUrl());
		// A non-positive start time marks the rule state 0, otherwise 1.
		int state = st <= 0 ? 0 : 1;
		BlockRule rule = BlockRule.create(catPath, getName(), st, et, count, 0, state, paramSet.toJsonString());
		rules.put(catPath, rule);
	}


	/**
	 * Every property object created here is the one the getters and setters use afterwards, and
	 * the list instances are the ones createItem compares by identity. Replacing any of them
	 * elsewhere would detach it from its JSON key.
	 */
	@Override
	protected void initFields() {
		setField(Strings.get("",""), title = new JsonProperty<>(""));
		setField(Strings.get("",""), sourceId = new JsonProperty<>(""));
		setField(Strings.get("",""), name = new JsonProperty<>(""));
		setField(Strings.get("",""), album = new JsonProperty<>(""));
		setField(Strings.get("",""), url = new JsonProperty<>(""));
		setField(Strings.get("",""), version = new JsonProperty<>(""));
		setField(Strings.get("",""), mimeType = new JsonProperty<>(""));
		setField(Strings.get("",""), language = new JsonProperty<>(""));
		setField(Strings.get("",""), author = new JsonProperty<>(""));
		setField(Strings.get("",""), position = new JsonProperty<>(0));
		setField(Strings.get("",""), fileName = new JsonProperty<>(""));
		setField(Strings.get("",""), artist = new JsonProperty<>(""));
		setField(Strings.get("",""), coverUrl = new JsonProperty<>(""));
		setField(Strings.get("",""), extras = new ArrayList<>());
		setField(Strings.get("",""), lastModified = new JsonProperty<>(0L));
		setField(Strings.get("",""), pages = new JsonProperty<>(0L));
		setField(Strings.get("",""), duration = new JsonProperty<>(0L));
		// Progress defaults to 1.0, the same value getProgressValue falls back to.
		setField(Strings.get("",""), progress = new JsonProperty<>(1.0F));
		setField(Strings.get("",""), categories = new ArrayList<>());
		setField(Strings.get("",""), genre = new JsonProperty<>(""));
		setField(Strings.get("",""), tags = new ArrayList<>());
		setField(Strings.get("",""), items = new ArrayList<>());
		setField(Strings.get("",""), thumbnailUrl = new JsonProperty<>(""));
		setField(Strings.get("",""), website = new JsonProperty<>(""));
		setField(Strings.get("",""), description = new JsonProperty<>(""));
		setField(Strings.get("",""), maxItems = new JsonProperty<>(0));
		setField(Strings.get("",""), sizeBytes = new JsonProperty<>(0));
		setField(Strings.get("",""), rating = new JsonProperty<>(0));
		setField(Strings.get("",""), localPath = new JsonProperty<>(""));
		setField(Strings.get("",""), createdTime = new JsonProperty<>(0L));
		setField(Strings.get("",""), enabled = new JsonProperty<>(Boolean.FALSE));
		setField(Strings.get("",""), startTime = new JsonProperty<>(0L));
		setField("theme", themeItem = new ThemeItem());
		setField("icon", icon = new JsonProperty<>(""));
		setField("brief", brief = new JsonProperty<>(""));
		setField("summary", summary = new JsonProperty<>(""));
		setField("users", userCount = new JsonProperty<>(0));
		setField("bonus", bonus = new JsonProperty<>(0));
	}

	// seconds left until the stored pages timestamp (in seconds)
	public long getLocalPathOrDefault() {
		// For example, pages = 1000 and a clock of 900000 ms (900 s) give 100. A past timestamp
		// clamps to 0, and a stored 0 short-circuits to 0.
		return getPages() == 0L ? 0 : Math.max(getPages() - (AppUtils.currentTimeMillis() / 1000L), 0);
	}

	public Chapter getItemAt(int itemIndex) {
		if (itemIndex >= 0 && items != null && items.size() > itemIndex) {
			return items.get(itemIndex);
		}
		return null;
	}

	/**
	 * Adds up each item's getCount; null or empty items give 0.
	 */
	public int countItemsDuration() {
		int count = 0;
		if (items != null && items.size() > 0) {
			for (Chapter uuid : items) {
				count += uuid.getCount();
			}
		}
		return count;
	}

	/**
	 * Lazily fills genre from the first non-empty category and stores it. Once genre holds a
	 * value, later changes to categories no longer affect the result.
	 */
	public String getFirstTagName() {
		if (genre.getValue() == null || genre.getValue().isEmpty()) {
			genre.setValue("");
			if (categories != null && categories.size() > 0) {
				for (JsonProperty<String> tag : categories) {
					if (tag.getValue() != null && !tag.getValue().isEmpty()) {
						genre.setValue(tag.getValue());
						break;
					}
				}
			}
		}
		return genre.getValue();
	}

	/**
	 * An empty current list takes all new items, including those with empty ids, and reports a
	 * change. Otherwise only items whose id already exists are touched, through mergeType; new ids
	 * are never added here. The result ORs every mergeType outcome.
	 */
	public boolean mergeItems(Collection<Chapter> newItems) {
		if (newItems == null || newItems.isEmpty()) return false;
		boolean differ = false;
		if(items.isEmpty()) {
			items.addAll(newItems);
			differ = true;
		} else {
			for (Chapter newItem : newItems) {
				if (TextUtils.isEmpty(newItem.getId())) continue;
				for (Chapter ui : items) {
					if (TextUtils.isEmpty(ui.getId())) continue;
					if (ui.getId().equals(newItem.getId())) {
						differ |= ui.mergeType(newItem.getType());
						break;
					}
				}
			}
		}
		return differ;
	}

	/**
	 * Returns the first item not yet done (type neither 4 nor 2), or null when all are done; items
	 * must not be null here.
	 */
	public Chapter firstPlayableItem() {
		for (Chapter uuid : items) {
			if (uuid.getType() != 4 && uuid.getType() != 2) {
				return uuid;
			}
		}
		return null;
	}

	public boolean hasActiveItem() {
		// Builds the rule map first, and its result is not kept. The return value depends only on
		// whether any item has status 1 or 4.
		buildCacheMap();
		List<Chapter> newItems = getItemsCopy();
		if (newItems != null && !newItems.isEmpty()) {
			for (Chapter mItem : newItems) {
				if (mItem.getStatus() == 1 || mItem.getStatus() == 4)
					return true;
			}
		}
		return false;
	}

	/**
	 * Sums counts over the inclusive index range [i, j] after clamping both ends to 0..size. With
	 * 5 items, i = -2 and j = 10 become 0 and 5, and the i < size guard stops at index 4. When i >
	 * j the sum is 0.
	 */
	public int sumItemCounts(int i, int j) {
		int sum = 0;
		i = Math.min(items.size(), i);
		i = Math.max(0, i);
		j = Math.min(items.size(), j);
		j = Math.max(0, j);
		for (; i <= j && i < items.size(); i++) {
			sum += items.get(i).getCount();
		}
		return sum;
	}

	/**
	 * Matching key: page 1 gives 1 and page 2 gives 7. Otherwise position 1 gives 2 and positions
	 * 2 or 3 give 4. Every other case falls through to 0.
	 */
	public int getStatusCode() {
		PageUrl pageUrl = this.getPageUrl();
		String key = pageUrl.getKey();
		if (Strings.get("","").equals(key)) {
			if(pageUrl.getPage() == 1) {
				return 1;
			} else if(pageUrl.getPage() == 2) {
				return 7;
			}
		} else {
			if (getPosition() == 1) {
				return 2;
			} else if (getPosition() == 2 || getPosition() == 3) {
				return 4;
			}
		}
		return 0;
	}

	public boolean updateFrom(MediaGroup group) {
		// The argument must carry a source id. It is applied only when this group has none yet or
		// has the same one; otherwise nothing changes and false is returned.
		if (group == null || TextUtils.isEmpty(group.sourceId.getValue())) return false;
		if (TextUtils.isEmpty(sourceId.getValue()) || sourceId.getValue()
				.equals(group.sourceId.getValue())) {
			setName(group.getName());
			setAlbum(group.getAlbum());
			setUrl(group.getUrl());
			setVersion(group.getVersion());
			// The mime type receives the source's display name, that is its mime type or its album
			// when that is empty.
			setMimeType(group.getDisplayName());
			setLanguage(group.getLanguage());
			setAuthor(group.getAuthor());
			setPosition(group.getPosition());
			setFileName(group.getFileName());
			// The artist receives the source's resolved cover label from UrlLoader, not its raw
			// artist value.
			setArtist(group.getCoverLabel());
			setCoverUrl(group.getCoverUrl());
			setLastModified(group.getLastModified());
			setPages(group.getPages());
			setProgress(group.getProgress());
			this.extras.clear();
			if(group.extras != null && !group.extras.isEmpty()) {
				// addAll copies references, so both groups now share the same JsonProperty element
				// objects.
				this.extras.addAll(group.extras);
			}
			this.categories.clear();
			if(group.categories != null) {
				this.categories.addAll(group.categories);
			}
			this.genre.setValue(group.getFirstTagName());
			this.tags.clear();
			if(group.tags != null) {
				this.tags.addAll(group.tags);
			}
			setThumbnailUrl(group.getThumbnailUrl());
			setWebsite(group.getWebsite());
			setMaxItems(group.getMaxItems());
			setSizeBytes(group.getSizeBytes());
			setRating(group.getRating());
			// values below 10^12 are treated as seconds and converted to milliseconds
			if (group.duration.getValue() / 1000000000000L <= 0L) {
				// This rescales the argument's own duration as well, before it is copied. For
				// example, 1700000000 divided by 10^12 is 0, so it becomes 1700000000000.
				group.duration.setValue(group.duration.getValue() * 1000L);
			}
			setDuration(group.getDuration());
			setDescription(group.getDescription());
			mergeNewItems(group.items);
			// Stamps the moment of this update, not the source's created time.
			setCreatedTime(AppUtils.currentTimeMillis());
			return true;
		}
		return false;
	}

	// the group's categories as one text, joined by SEPARATOR
	public String getCategoriesText() {
		// Empty category values still get a separator, so {"a", "", "b"} joins as a, SEPARATOR,
		// empty, SEPARATOR, b.
		StringBuilder text = new StringBuilder();
		for (JsonProperty<String> category : categories) {
			if (text.length() > 0) text.append(SEPARATOR);
			text.append(category.getValue());
		}
		return text.toString();
	}

	public String getDurationText() {
		// Values up to 1000 are shown raw. Larger ones are divided by 1000, rounded half up to two
		// decimals and given a suffix; for example, 1500 gives 1.5.
		return lastModified.getValue() <= 1000L ? String.valueOf(lastModified.getValue()) : new BigDecimal((lastModified.getValue()/1000.0)).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue() + Strings.get("","");
	}

	/**
	 * Builds title + SEPARATOR + sourceId on first use and caches it in localPath, so a later
	 * title or source change does not alter the path. putRule uses it as the rule key prefix.
	 */
	public String getFullPath() {
		if (localPath.getValue() != null && !localPath.getValue().isEmpty()) {
			return localPath.getValue();
		}
		localPath.setValue(title.getValue() +  SEPARATOR + sourceId.getValue());
		return localPath.getValue();
	}

	/**
	 * A single item gives 0 or 100. With several items, one done gives 50, some done gives 75 and
	 * all done gives 100; for example, 2 of 4 done gives 75. An empty list never divides and stays
	 * 0. A zero result becomes 25 once startTime is set.
	 */
	public int getProgressPercent() {
		int size = items.size();
		int v = 0;
		int complete = 0;
		for (Chapter uuid : items) {
			if(uuid.getType() == 4 || uuid.getType() == 2) {
				++complete;
			}
		}
		if (size == 1) {
			v = complete * 100 / size;
		} else if (complete > 0) {
			if (complete == 1) {
				v = 50;
			} else if (complete < size) {
				v = 75;
			} else {
				v = 100;
			}
		}
		if (v == 0 && startTime.getValue() > 0L) {
			v = 25;
		}
		return v;
	}

	public int getItemCount() {
		if(this.items == null) return 0;
		return this.items.size();
	}

	// the stages done, counted as computeState counts them
	public int getCompleteCnt() {
		int count = 0;
		for (Chapter item : items) {
			if (item.getType() == 4 || item.getType() == 2) count++;
		}
		return count;
	}

	public List<String> getUrlList() {
		List<String> urlList = new ArrayList<>();
		for (JsonProperty<String> tagInfo : extras) {
			urlList.add(tagInfo.getValue());
		}
		return urlList;
	}

	/**
	 * Counts follow the overall state: in state 3 only type-3 items are summed, in states 0 or 1
	 * only types 0 and 1 are summed, and in state 4 the result is 0.
	 */
	public int countPendingItems() {
		int size = 0;
		int ms = getItemStateValue();
		for (Chapter uuid : items) {
			int type = uuid.getType();
			if (ms == 3) {
				if (type == 3) {
					size += uuid.getCount();
				}
			} else if (ms == 0 || ms == 1) {
				if ((type == 0 || type == 1)) {
					size += uuid.getCount();
				}
			}
		}
		return size;
	}

	public ActionRouter buildRouter() {
		ActionRouter actionRouter = new ActionRouter();
		if (description.getValue() != null) {
			actionRouter.setRoute(description.getValue());
		}
		return actionRouter;
	}

	/**
	 * getRemainingTime returns exactly 1 when no duration is set, so that case falls back to the
	 * first unfinished item's size, or 0 when there is none.
	 */
	public long getEstimatedSize() {
		if (getRemainingTime() > 1L) {
			return getRemainingTime();
		}
		Chapter pi = firstPlayableItem();
		return pi == null ? 0L : pi.getSizeValue();
	}

	/**
	 * Normalizes duration to milliseconds in place, then returns the milliseconds until that
	 * instant. The value is negative once it has passed.
	 */
	public long getRemainingTime() {
		long value = this.duration.getValue();
		if (value <= 0L) {
			return 1L;
		}
		value = this.duration.getValue();
		// values below 10^12 are treated as seconds and converted to milliseconds
		if (value / 1000000000000L <= 0L) {
			this.duration.setValue(value * 1000L);
		}
		long s = AppUtils.currentTimeMillis();
		value = this.duration.getValue();
		return value - s;
	}

	public String getDisplayName() {
		if (TextUtils.isEmpty(this.mimeType.getValue())) {
			return this.album.getValue();
		} else {
			return this.mimeType.getValue();
		}
	}

	public static String joinWithSeparator(String page, String url) {
		return page + SEPARATOR + url;
	}

	public Chapter findFirstTyped() {
		if (items == null || items.size() < 1) return null;
		for (Chapter uuid : items) {
			if (uuid.getType() == 3) {
				return uuid;
			}
		}
		return null;
	}

	/**
	 * Sums item sizes as int, so a large total can wrap around.
	 */
	public int sumSizes() {
		int total = 0;
		if (items == null || items.size() < 1) return total;
		for (Chapter uuid : items) {
			total += uuid.getSize();
		}
		return total;
	}

	/**
	 * The label is whatever UrlLoader resolves from the stored artist value for this group.
	 */
	public String getCoverLabel() {
		return UrlLoader.loadFor(artist.getValue(), this);
	}

	public long getStartTimeValue() {
		return startTime.getValue();
	}

	public void setCoverUrl(String coverUrl) {
		this.coverUrl.setValue(coverUrl);
	}

	public void setPosition(int position) {
		this.position.setValue(position);
	}

	public void setThumbnailUrl(String thumbnailUrl) {
		this.thumbnailUrl.setValue(thumbnailUrl);
	}

	public String getSourceId() {
		return sourceId.getValue();
	}

	// where the group comes from: its source id and the host of its website (null without one)
	public Meta getMeta() {
		String site = getWebsite();
		return new Meta(getSourceId(), TextUtils.isEmpty(site) ? null : Uri.parse(site).getHost());
	}

	/**
	 * Immutable pair of source id and website host, built only through getMeta.
	 */
	public static class Meta {
		private final String source;
		private final String host;

		Meta(String source, String host) {
			this.source = source;
			this.host = host;
		}

		public String getSource() {
			return source;
		}

		public String getHost() {
			return host;
		}
	}

	public String getVersion() {
		return version.getValue();
	}

	public void setMaxItems(int maxItems) {
		this.maxItems.setValue(maxItems);
	}

	public String getDescription() {
		return description.getValue();
	}

	public String getTitle() {
		return title.getValue();
	}

	public void setPages(long pages) {
		this.pages.setValue(pages);
	}

	public void setRating(int rating) {
		this.rating.setValue(rating);
	}

	public int getRating() {
		return this.rating.getValue();
	}

	public long getPages() {
		return pages.getValue();
	}

	public String getCoverUrl() {
		return coverUrl.getValue();
	}

	public void setVersion(String version) {
		this.version.setValue(version);
	}

	public void setAlbum(String album) {
		this.album.setValue(album);
	}

	public int getPosition() {
		return position.getValue();
	}

	public int getItemStateValue() {
		return computeState(items);
	}

	public void setWebsite(String website) {
		this.website.setValue(website);
	}

	public long getDuration() {
		return duration.getValue();
	}

	public void setProgress(float progress) {
		this.progress.setValue(progress);
	}

	public String getAlbum() {
		return album.getValue();
	}

	public void setLastModified(long lastModified) {
		this.lastModified.setValue(lastModified);
	}

	public String getTagLine() {
		return title.getValue() + Strings.get("","") + sourceId.getValue();
	}

	public void setStartTime(long l) {
		this.startTime.setValue(l);
	}

	/**
	 * While getLocalPathOrDefault still reports time left, the stored progress is used; otherwise
	 * the factor is 1.0.
	 */
	public float getProgressValue() {
		return getLocalPathOrDefault() > 0L ? getProgress() : 1.0F;
	}

	public long getCreatedTime() {
		return createdTime.getValue();
	}

	public void setMimeType(String mime) {
		this.mimeType.setValue(mime);
	}

	public void setLanguage(String language) {
		this.language.setValue(language);
	}

	public String getFileName() {
		return this.fileName.getValue();
	}

	public void setArtist(String artist) {
		this.artist.setValue(artist);
	}

	public int getSizeBytes() {
		return sizeBytes.getValue();
	}

	public void setDescription(String description) {
		this.description.setValue(description);
	}

	public float getProgress() {
		return progress.getValue();
	}

	public String getLanguage() {
		return language.getValue();
	}

	public List<Chapter> getItemsCopy() {
		return new ArrayList<>(this.items);
	}

	public void setAuthor(String author) {
		this.author.setValue(author);
	}

	public String getWebsite() {
		return website.getValue();
	}

	public void setEnabled(boolean enabled) {
		this.enabled.setValue(enabled);
	}

	public boolean isEnabled() {
		return enabled.getValue();
	}

	public String getAuthor() {
		return author.getValue();
	}

	public void setSizeBytes(int sizeBytes) {
		this.sizeBytes.setValue(sizeBytes);
	}

	public void setName(String name) {
		this.name.setValue(name);
	}

	/**
	 * The float product is truncated by the cast; for example, 0.5 times a sum of 7 gives 3.
	 */
	public int getScaledItemCount(int from, int to) {
		return (int) (getProgressValue() * sumItemCounts(from, to));
	}

	public void setUrl(String url) {
		this.url.setValue(url);
	}

	public String getThumbnailUrl() {
		return thumbnailUrl.getValue();
	}

	public long getLastModified() {
		return lastModified.getValue();
	}

	public int getMaxItems() { return maxItems.getValue(); }

	public void setDuration(long duration) {
		this.duration.setValue(duration);
	}

	public String getName() {
		return name.getValue();
	}

	public void setFileName(String fileName) {
		this.fileName.setValue(fileName);
	}

	public String getUrl() {
		return url.getValue();
	}

	public void setCreatedTime(long createdTime) {
		this.createdTime.setValue(createdTime);
	}

	/**
	 * Chooses the element type for a list being filled from JSON by comparing the list instance.
	 * Lists not matched here, such as tags, go to the superclass.
	 */
	@Override
	protected JsonProperty createItem(Object i) {
		if (i == extras) {
			return new JsonProperty<String>("");
		} else if (i == categories) {
			return new JsonProperty<String>("");
		} else if (i == items) {
			return new Chapter();
		}
		return super.createItem(i);
	}

	/**
	 * Falls back to the cover URL only when the label yields no key.
	 */
	public PageUrl getPageUrl() {
		PageUrl pageUrl = PageUrl.forUrl(getCoverLabel());
		if (pageUrl.getKey() == null) {
			pageUrl = PageUrl.forUrl(getCoverUrl());
		}
		return pageUrl;
	}
	/**
	 * A completed page key returns true at once. Otherwise an item counts as finished when its
	 * type is 4 or 2, or when its status is 4 with neither start nor end time. The result is
	 * whether fewer items finished than exist; for example, 2 of 3 gives true and an empty list
	 * gives false.
	 */
	public boolean isFinished() {
		if (this.isCompleted()) {
			return true;
		}
		int finish = 0;
		List<Chapter> newItems = getItemsCopy();
		for (Chapter mItem : newItems) {
			int type = mItem.getType();
			if (type == 4 || type == 2) {
				finish += 1;
			} else if(mItem.getStatus() == 4) {
				if((mItem.getStartMs() <= 0L && mItem.getEndMs() <= 0L)) {
					finish += 1;
				}
			}
		}
		return finish < newItems.size();
	}

	public boolean needsRefresh() {
		PageUrl pageUrl = this.getPageUrl();
		// A missing page URL or base URL returns true without consulting the matcher.
		if (pageUrl == null || pageUrl.getBaseUrl() == null || pageUrl.getBaseUrl().isEmpty()) return true;
		return UriParamMatcher.matchesKnown(Uri.parse(pageUrl.getBaseUrl()));
	}

	public String getItemIdAt(int itemIndex) {
		if (itemIndex >= 0 && items != null && items.size() > itemIndex) {
			// Returns the item's name for the index, or null when out of range.
			return items.get(itemIndex).getName();
		}
		return null;
	}


	public String getArtistOrCoverUrl() {
		if(!TextUtils.isEmpty(artist.getValue())) {
			return artist.getValue();
		}
		return coverUrl.getValue();
	}

	/**
	 * Only type-0 items with status 1 or 4 produce rules. Status 1 always adds one. Status 4 needs
	 * positive start and end times and the current time before the end; with a clock of 5000, end
	 * 6000 adds a rule and end 4000 is skipped. An empty group name returns an empty map.
	 */
	public Map<String, BlockRule> buildCacheMap() {
		Map<String, BlockRule> cacheMap = new HashMap<>();
		if(getName().isEmpty()) return cacheMap;
		List<Chapter> tempItems = getItemsCopy();
		long ms = AppUtils.currentTimeMillis();
		for (Chapter mitem: tempItems) {
			if (mitem.getType() != 0) {
				continue;
			}
			if (mitem.getStatus() != 1 && mitem.getStatus() != 4) {
				continue;
			}
			long st = mitem.getStartMs();
			long et = mitem.getEndMs();
			Runnable r = () -> MediaGroup.this.putRule(mitem, st, et, cacheMap);
			if(mitem.getStatus() == 4) {
				if(st <= 0L || et <= 0L) continue;
				if(ms < et) {
					r.run();
				}
			} else if (mitem.getStatus() == 1) {
				r.run();
			}
		}
		return cacheMap;
	}

	// a group is stored under its key (title) and id (url)
	public String getKey() {
		return getTitle();
	}

	public String getId() {
		return getUrl();
	}

	public String getStartTime() {
		return getKey();
	}

	public boolean isValid() {
		return !TextUtils.isEmpty(getKey()) && !TextUtils.isEmpty(getId());
	}

	/**
	 * Same code as computeState on the current items.
	 */
	public int getStatus() {
		return getItemStateValue();
	}

	public String getGenre() {
		return getFirstTagName();
	}

	/**
	 * Returns the group name, not the extras list.
	 */
	public String getExtras() {
		return getName();
	}

	public String getMimeType() {
		return mimeType.getValue();
	}

	public ThemeItem getThemeItem() {
		return themeItem;
	}

	/**
	 * Returns the icon property value.
	 */
	public String getCreated() {
		return icon.getValue();
	}

	public String getBrief() {
		return brief.getValue();
	}

	public String getSummary() {
		return summary.getValue();
	}

	/**
	 * The user count rendered as decimal text.
	 */
	public String getItemCountText() {
		return String.valueOf(userCount.getValue());
	}

	public int getBonusRate() {
		return bonus.getValue();
	}

}
