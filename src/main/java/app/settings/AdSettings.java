/*
 * Holds ad placement settings as a BaseStore model: an ad unit, two slot numbers, a slot name, a
 * format, a refresh interval and a network id. Each is registered in initFields and changed
 * through a matching setter. A nested annotation carries a constant map of labels for slot
 * numbers.
 */
package app.settings;

import app.model.json.JsonProperty;
import app.strings.Strings;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.Map;

public class AdSettings extends BaseStore {
    protected  JsonProperty<String> unitId;
    protected JsonProperty<Integer> bannerSlot;
    protected JsonProperty<Integer> pageSlot;
    protected JsonProperty<String> slotName;
    protected JsonProperty<String> format;
    protected JsonProperty<Integer> refreshInterval;
    protected JsonProperty<String> networkId;

    @Override
    protected void initFields() {
        // Runs the base registration first, so BaseStore's own fields are set up before these are
        // added.
        super.initFields();
        setField(Strings.text("", ""), unitId = new JsonProperty<>(""));
        setField(Strings.text("", ""), bannerSlot = new JsonProperty<>(0));
        setField(Strings.text("", ""), pageSlot = new JsonProperty<>(0));
        setField(Strings.text("", ""), slotName = new JsonProperty<>(""));
        setField(Strings.text("", ""), format = new JsonProperty<>(""));
        setField(Strings.text("", ""), refreshInterval = new JsonProperty<>(0));
        setField(Strings.text("", ""), networkId = new JsonProperty<>(""));
    }

    /**
     * With CLASS retention the annotation is kept in the class file but cannot be read by
     * reflection at run time; its labels map is still usable directly as a constant.
     */
    @Retention(RetentionPolicy.CLASS)
    public @interface SlotLabels {
        /**
         * A field in an annotation type is implicitly public static final, so this map is built
         * once, with nine entries keyed 0 through 8.
         */
        Map<Integer, String> labels = new HashMap<Integer, String>() {
            {
                put(0, Strings.text("", ""));
                put(1, Strings.text("", ""));
                put(2, Strings.text("", ""));
                put(3, Strings.text("", ""));
                put(4, Strings.text("", ""));
                put(5, Strings.text("", ""));
                put(6, Strings.text("", ""));
                put(7, Strings.text("", ""));
                put(8, Strings.text("", ""));
            }
        };
    }

    public void setSlotName(String slotName) {
        this.slotName.setValue(slotName);
    }

    public void setPageSlot(int pageSlot) {
        this.pageSlot.setValue(pageSlot);
    }

    public void setRefreshInterval(int refreshInterval) {
        this.refreshInterval.setValue(refreshInterval);
    }

    public void setNetworkId(String networkId) {
        this.networkId.setValue(networkId);

    }

    public void setFormat(String format) {
        this.format.setValue(format);
    }

    public void setUnitId(String unitId) {
        this.unitId.setValue(unitId);
    }

    public void setBannerSlot(int bannerSlot) {
        this.bannerSlot.setValue(bannerSlot);
    }
}
