package app.request2;

import androidx.annotation.Nullable;

public class Item {
    private boolean selected;
    private int color;
    private Object value;
    private String url;
    private int height;
    private String subtitle;
    private int sortIndex;
    private int index;
    private String label;
    private String description;
    private String caption;
    private int priority;
    private Object payload;
    private int rank;
    private String hint;
    private String iconUrl;
    private String tooltip;

    private int count;
    private String title;
    // the rest of the ad item that the item report (app.download2.ReportBuilder) sends
    private String slotId;
    private String creativeId;
    private int adType;
    private String adName;
    private int flags;
    private int channelType;
    private String extraData;
    private String deepLink;
    private int level;
    private String contentText;
    private String callbackData;

    public int getColor() {
        return color;
    }

    public Object getPayload() {
        return payload;
    }

    public String getDescription() {
        return description;
    }

    public String getLabel() {
        return label;
    }

    public void setPriority(int val) {
        priority = val;
    }

    public void setCount(int val) {
        count = val;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setSelected(boolean val) {
        selected = val;
    }

    public void setColor(int val) {
        color = val;
    }

    public void setHeight(int val) {
        height = val;
    }

    public int getCount() {
        return count;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setUrl(String val) {
        url = val;
    }

    public void setPayload(Object val) {
        payload = val;
    }

    public int getSortIndex() {
        return sortIndex;
    }

    public void setDescription(String val) {
        description = val;
    }

    public String getTitle() {
        return title;
    }

    public void setSubtitle(String val) {
        subtitle = val;
    }

    public int getRank() {
        return rank;
    }

    public Object getValue() {
        return value;
    }

    public void setIconUrl(String val) {
        iconUrl = val;
    }

    public void setIndex(int val) {
        index = val;
    }

    public String getUrl() {
        return url;
    }

    public void setCaption(String val) {
        caption = val;
    }

    public boolean getSelected() {
        return selected;
    }

    public void setHint(String val) {
        hint = val;
    }

    public int getIndex() {
        return index;
    }

    public int getPriority() {
        return priority;
    }

    public void setSortIndex(int val) {
        sortIndex = val;
    }

    public void setRank(int val) {
        rank = val;
    }

    public void setTitle(String val) {
        title = val;
    }

    public String getCaption() {
        return caption;
    }

    public Sentinel getTarget() {
        return null;
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        if (this == obj) return true;
        if (obj == null) return false;
        if (getClass() != obj.getClass()) return false;
        Item other = (Item) obj;
        if (other.getSortIndex() != getSortIndex()) return false;
        return true;
    }

    public void setValue(Object val) {
        value = val;
    }

    public int getHeight() {
        return height;
    }

    public void setTooltip(String val) {
        tooltip = val;
    }

    public String getSlotId() {
        return slotId;
    }

    public String getCreativeId() {
        return creativeId;
    }

    public int getAdType() {
        return adType;
    }

    public String getAdName() {
        return adName;
    }

    public int getFlags() {
        return flags;
    }

    public int getChannelType() {
        return channelType;
    }

    public String getExtraData() {
        return extraData;
    }

    public String getDeepLink() {
        return deepLink;
    }

    public int getLevel() {
        return level;
    }

    public String getContentText() {
        return contentText;
    }

    public String getCallbackData() {
        return callbackData;
    }

    // The report is done with the item; items are kept (ItemCache) and reported again, not pooled, so
    // there is nothing to give back
    public void recycle() {
    }
}
