/*
 * Defines a JSON-backed model of twenty-five string settings, each a JsonProperty registered with
 * the JsonModel base under a key from Strings.get and defaulting to the empty string. initFields
 * creates and registers the properties, and the setters only change the value held in those same
 * objects, so initFields must have run before any setter is called. The setters take any String,
 * including null, and pass it straight to setValue.
 */
package app.device2;

import app.model.json.JsonModel;
import app.model.json.JsonProperty;
import app.strings.Strings;

@SuppressWarnings("unused")
public class DefaultSettings extends JsonModel {

    /**
     * Each field stays null until initFields assigns it, because there is no field initialiser; a
     * setter called earlier throws NullPointerException.
     */
    protected JsonProperty<String> setting01;
    protected JsonProperty<String> setting02;
    protected JsonProperty<String> setting03;
    protected JsonProperty<String> setting04;
    protected JsonProperty<String> setting05;
    protected JsonProperty<String> setting06;
    protected JsonProperty<String> setting07;
    protected JsonProperty<String> setting08;
    protected JsonProperty<String> setting09;
    protected JsonProperty<String> setting10;
    protected JsonProperty<String> setting11;
    protected JsonProperty<String> setting12;
    protected JsonProperty<String> setting13;
    protected JsonProperty<String> setting14;
    protected JsonProperty<String> setting15;
    protected JsonProperty<String> setting16;
    protected JsonProperty<String> setting17;
    protected JsonProperty<String> setting18;
    protected JsonProperty<String> setting19;
    protected JsonProperty<String> setting20;
    protected JsonProperty<String> setting21;
    protected JsonProperty<String> setting22;
    protected JsonProperty<String> setting23;
    protected JsonProperty<String> setting24;
    protected JsonProperty<String> setting25;

    /**
     * Each line both stores the new property in its field and hands that same object to setField,
     * so the field and the registered entry refer to one instance. Editing a key changes the name
     * that value is filed under, and adding a setting needs a field, a line here and a setter.
     */
    @Override
    protected void initFields() {
        setField(Strings.get("", ""), setting01 = new JsonProperty<>(""));
        setField(Strings.get("", ""), setting02 = new JsonProperty<>(""));
        setField(Strings.get("", ""), setting03 = new JsonProperty<>(""));
        setField(Strings.get("", ""), setting04 = new JsonProperty<>(""));
        setField(Strings.get("", ""), setting05 = new JsonProperty<>(""));
        setField(Strings.get("", ""), setting06 = new JsonProperty<>(""));
        setField(Strings.get("", ""), setting07 = new JsonProperty<>(""));
        setField(Strings.get("", ""), setting08 = new JsonProperty<>(""));
        setField(Strings.get("", ""), setting09 = new JsonProperty<>(""));
        setField(Strings.get("", ""), setting10 = new JsonProperty<>(""));
        setField(Strings.get("", ""), setting11 = new JsonProperty<>(""));
        setField(Strings.get("", ""), setting12 = new JsonProperty<>(""));
        setField(Strings.get("", ""), setting13 = new JsonProperty<>(""));
        setField(Strings.get("", ""), setting14 = new JsonProperty<>(""));
        setField(Strings.get("", ""), setting15 = new JsonProperty<>(""));
        setField(Strings.get("", ""), setting16 = new JsonProperty<>(""));
        setField(Strings.get("", ""), setting17 = new JsonProperty<>(""));
        setField(Strings.get("", ""), setting18 = new JsonProperty<>(""));
        setField(Strings.get("", ""), setting19 = new JsonProperty<>(""));
        setField(Strings.get("", ""), setting20 = new JsonProperty<>(""));
        setField(Strings.get("", ""), setting21 = new JsonProperty<>(""));
        setField(Strings.get("", ""), setting22 = new JsonProperty<>(""));
        setField(Strings.get("", ""), setting23 = new JsonProperty<>(""));
        setField(Strings.get("", ""), setting24 = new JsonProperty<>(""));
        setField(Strings.get("", ""), setting25 = new JsonProperty<>(""));
    }

    /**
     * The setters appear out of numeric order; each writes only to its own property, so their
     * order in the class has no effect.
     */
    public void setSetting15(String value) {
         setting15.setValue(value);
    }

    public void setSetting18(String value) {
        setting18.setValue(value);
    }

    public void setSetting02(String value) {
        setting02.setValue(value);
    }

    public void setSetting11(String value) {
        setting11.setValue(value);
    }

    public void setSetting08(String value) {
         setting08.setValue(value);
    }

    public void setSetting24(String value) {
        setting24.setValue(value);
    }

    public void setSetting06(String value) {
         setting06.setValue(value);
    }

    public void setSetting05(String value) {
        setting05.setValue(value);
    }

    public void setSetting09(String value) {
        setting09.setValue(value);
    }

    public void setSetting17(String value) {
        setting17.setValue(value);
    }

    public void setSetting13(String value) {
         setting13.setValue(value);
    }

    public void setSetting22(String value) {
         setting22.setValue(value);
    }

    public void setSetting14(String value) {
         setting14.setValue(value);
    }

    public void setSetting19(String value) {
         setting19.setValue(value);
    }

    public void setSetting10(String value) {
        setting10.setValue(value);
    }

    public void setSetting16(String value) {
         setting16.setValue(value);
    }

    public void setSetting03(String value) {
         setting03.setValue(value);
    }

    public void setSetting07(String value) {
        setting07.setValue(value);
    }

    public void setSetting23(String value) {
         setting23.setValue(value);
    }

    public void setSetting04(String value) {
         setting04.setValue(value);
    }

    /**
     * setSetting01 writes to the object that initFields registered first, not to a copy, so no
     * further registration step follows the change.
     */
    public void setSetting01(String value) {
         setting01.setValue(value);
    }

    /**
     * setSetting25 targets the last property created in initFields; like every setter here it
     * returns nothing and does no validation, so an empty or null string is passed on as given.
     */
    public void setSetting25(String value) {
        setting25.setValue(value);
    }

    public void setSetting20(String value) {
         setting20.setValue(value);
    }

    public void setSetting12(String value) {
         setting12.setValue(value);
    }

    public void setSetting21(String value) {
        setting21.setValue(value);
    }
}
