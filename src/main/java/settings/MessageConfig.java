/*
 * Describes a message's text, caption, header and images as a JsonModel: initFields registers
 * seven JsonProperty holders with defaults, and the accessors read them, with setMessage as the
 * only writer.
 */
package settings;

import android.text.TextUtils;
import app.model.json.JsonModel;
import app.model.json.JsonProperty;
import app.strings.Strings;

public class MessageConfig extends JsonModel {
    protected JsonProperty<String> header;
    protected JsonProperty<String> placeholder;
    protected JsonProperty<String> iconUrl;
    protected JsonProperty<String> message;
    protected JsonProperty<String> imageUrl;
    protected JsonProperty<Integer> maxLength;
    protected JsonProperty<String> caption;
    @Override
    protected void initFields() {
        setField(Strings.decode("", ""), header = new JsonProperty<>(""));
        // Unlike the other fields here, this one defaults to -1, and getMaxLength returns it
        // unchanged, so callers see -1 until a value is supplied.
        setField(Strings.decode("", ""), maxLength = new JsonProperty<>(-1));
        setField(Strings.decode("", ""), iconUrl = new JsonProperty<>(""));
        setField(Strings.decode("", ""), imageUrl = new JsonProperty<>(""));
        setField(Strings.decode("", ""), placeholder = new JsonProperty<>(""));
        setField(Strings.decode("", ""), caption = new JsonProperty<>(""));
        setField(Strings.decode("", ""), message = new JsonProperty<>(""));
    }
    public String getIconUrl(){return iconUrl.getValue();}
	public int getMaxLength(){return maxLength.getValue();}
	public String getMessage(){return message.getValue();}
	/**
	 * TextUtils.isEmpty is true for both null and "", so a null URL comes back as an empty string,
	 * while a non-empty value is returned as stored.
	 */
	public String getImageUrl(){return TextUtils.isEmpty(imageUrl.getValue()) ? "" : imageUrl.getValue();}
	public String getHeader(){return header.getValue();}
    public void setMessage(String message){this.message.setValue(message == null ? "" : message);}
	public String getCaption(){return caption.getValue();}
}
