package countrycode;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import java.util.List;

import app.config4.TextSettings;
import app.dialog.BaseDialog;
import app.ui.countrycode.CountryCodePopup;

/**
 * The country code dialog of DialogManager's TYPE_COUNTRY_CODE: the country list (CountryCodePopup)
 * over the top activity; a pick goes to the caller's listener when it is a
 * CountryCodePopup.OnCountrySelectedListener, and closes the dialog.
 */
public class CountryCodeDialog extends BaseDialog {
    private FrameLayout anchor;
    private CountryCodePopup popup;

    public CountryCodeDialog(@NonNull Context context, DialogParams params, DismissListener listener) {
        super(context, params, listener);
    }

    @Override
    protected void onSetContent() {
        super.onSetContent();
        anchor = new FrameLayout(getContext());
        setContentView(anchor);
        List<TextSettings> items = params instanceof CountryList ? ((CountryList) params).items : null;
        popup = new CountryCodePopup(getContext(), items, country -> {
            if (dismissListener instanceof CountryCodePopup.OnCountrySelectedListener) {
                ((CountryCodePopup.OnCountrySelectedListener) dismissListener).onCountrySelected(country);
            }
            dismiss();
        });
    }

    @Override
    public void show() {
        super.show();
        anchor.post(() -> popup.showAtLocation(anchor, Gravity.CENTER, 0, 0));
    }

    @Override
    public void dismiss() {
        if (popup != null) {
            popup.dismiss();
        }
        super.dismiss();
    }

    public static class CountryList extends DialogParams {
        public final List<TextSettings> items;

        public CountryList(List<TextSettings> items) {
            this.items = items;
        }
    }
}
