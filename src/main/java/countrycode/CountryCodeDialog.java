package countrycode;

import android.content.Context;

import androidx.annotation.NonNull;

import app.dialog.BaseDialog;

// The country code dialog of DialogManager's TYPE_COUNTRY_CODE; nothing in the app asks for it yet.
public class CountryCodeDialog extends BaseDialog {

    public CountryCodeDialog(@NonNull Context context, DialogParams params, DismissListener listener) {
        super(context, params, listener);
    }
}
