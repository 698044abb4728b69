/*
 * Shows a full-screen dialog of up to four social contact rows, built from a JSON array in the
 * login manager's cached info. onCreate parses that array into LongTextSettings objects before
 * initViews runs, because initViews and bindWhatsNumber find contacts by matching getSessionToken
 * against the static keys and hide any row that has no match. Tapping a row looks its contact up
 * again. The WhatsApp row copies the account name to the clipboard and shows a toast, while the
 * other rows pass the account name to AppUtils.openInBrowser. The window stays immersive because
 * the hide-navigation flags are added again whenever system UI visibility changes.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;

import com.blankj.utilcode.util.ClipboardUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.norrotor.play.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.config4.LongTextSettings;
import app.info.AppInfoUtils;
import login.LoginManager;
import app.strings.Strings;
import app.log.AppUtils;

public class FollowUsDialog extends Dialog implements View.OnClickListener {

    private final static String facebookKey = Strings.getString("", "");
    private final static String instagramKey = Strings.getString("", "");
    private final static String unusedKey = Strings.getString("", "");
    private final static String whatsappKey = Strings.getString("", "");
    private final static String telegramKey = Strings.getString("", "");
    /**
     * Filled once in onCreate and read by every lookup; it stays empty when there is no cached
     * info or no array, and then every row is hidden.
     */
    private final List<LongTextSettings> contacts = new ArrayList();
    private AppCompatTextView titleText;
    private TextView descText;
    private TextView whatsNumberText;
    private TextView telegramJoinText;
    private TextView facebookJoinText;
    private TextView instagramJoinText;

    public FollowUsDialog(@NonNull Context context) {
        super(context, R.style.TransDialog);
    }

    private void initViews() {
        setContentView(R.layout.dlg_follow_us);
        findViewById(R.id.cl_facebook).setOnClickListener(this);
        findViewById(R.id.cl_instagram).setOnClickListener(this);
        findViewById(R.id.cl_whatsapp).setOnClickListener(this);
        findViewById(R.id.cl_telegram).setOnClickListener(this);
        findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                FollowUsDialog.this.onCloseClick(view);
            }
        });
        this.titleText = (AppCompatTextView) findViewById(R.id.follow_dlg_title);
        this.titleText.setText(AppInfoUtils.lookupValue(Strings.getString("", "")));
        this.descText = (TextView) findViewById(R.id.tv_desc);
        this.descText.setText(AppInfoUtils.lookupValue(Strings.getString("", "")));
        this.telegramJoinText = (TextView) findViewById(R.id.tv_telegram_join);
        this.telegramJoinText.setText(AppInfoUtils.lookupValue(Strings.getString("", "")));
        this.facebookJoinText = (TextView) findViewById(R.id.tv_facebook_join);
        this.facebookJoinText.setText(AppInfoUtils.lookupValue(Strings.getString("", "")));
        this.instagramJoinText = (TextView) findViewById(R.id.tv_instagram_join);
        this.instagramJoinText.setText(AppInfoUtils.lookupValue(Strings.getString("", "")));
        // Only show the channels that the server config provides
        LongTextSettings telegramContact = this.findContact(telegramKey);
        // Visibility 8 is View.GONE and 0 is View.VISIBLE, so a channel with no contact takes no
        // space in the layout.
        this.findViewById(R.id.cl_telegram).setVisibility(telegramContact == null ? 8 : 0);
        LongTextSettings facebookContact = this.findContact(facebookKey);
        this.findViewById(R.id.cl_facebook).setVisibility(facebookContact == null ? 8 : 0);
        LongTextSettings instagramContact = this.findContact(instagramKey);
        this.findViewById(R.id.cl_instagram).setVisibility(instagramContact == null ? 8 : 0);
        LongTextSettings whatsappContact = this.findContact(whatsappKey);
        this.findViewById(R.id.cl_whatsapp).setVisibility(whatsappContact != null ? 0 : 8);
    }

    private void setupWindowFlags() {
        Window window = this.getWindow();
        if (window != null) {
            View decorView = window.getDecorView();
            if (decorView != null) {
                // FLAG_NOT_FOCUSABLE (8) is set before the dialog shows and cleared by the show
                // listener, so the immersive flags are applied while the window cannot take focus,
                // and the dialog becomes focusable again once shown.
                window.addFlags(8);
                this.setOnShowListener(dialogInterface -> restoreWindowFlags(window, dialogInterface));
                this.hideSystemUi(this);
                // System bars can come back after user interaction, so this listener applies the
                // hiding flags again after every visibility change.
                decorView.setOnSystemUiVisibilityChangeListener(flags -> this.onSystemUiChanged(flags));
            }
        }
    }

    private static void restoreWindowFlags(Window window, DialogInterface dialogInterface) {
        window.clearFlags(8);
    }

    private void hideSystemUi(Dialog dialog) {
        View decorView = dialog.getWindow().getDecorView();
        int visibility = decorView.getSystemUiVisibility();
        // 4098 is SYSTEM_UI_FLAG_IMMERSIVE_STICKY (4096) plus SYSTEM_UI_FLAG_HIDE_NAVIGATION (2);
        // OR-ing keeps the flags already set, so a current value of 1024 becomes 5122.
        int newVisibility = 4098 | visibility;
        decorView.setSystemUiVisibility(newVisibility);
    }

    /**
     * Linear scan that returns the first contact whose getSessionToken equals key, so with
     * duplicate tokens the earliest array entry wins; it returns null for an empty list or when
     * nothing matches.
     */
    private LongTextSettings findContact(String key) {
        if (contacts.isEmpty()) {
            return null;
        } else {
            Iterator<LongTextSettings> iterator = contacts.iterator();

            LongTextSettings contact;
            do {
                if (!iterator.hasNext()) {
                    return null;
                }

                contact = iterator.next();
            } while (!contact.getSessionToken().equals(key));

            return contact;
        }
    }

    /**
     * Replaces the number text from the layout only when a WhatsApp contact exists with a
     * non-empty account name; otherwise the layout's own text stays.
     */
    private void bindWhatsNumber() {
        whatsNumberText = (TextView) this.findViewById(R.id.txt_whats_number);
        LongTextSettings whatsappContact = this.findContact(whatsappKey);
        if (whatsappContact != null && !whatsappContact.getAccountName().isEmpty()) {
            this.whatsNumberText.setText(whatsappContact.getAccountName());
        }
    }

    private void onSystemUiChanged(int flags) {
        this.hideSystemUi(this);
    }

    private void onCloseClick(View view) {
        this.dismiss();
    }

    @Override
    public void onClick(View v) {
        String tag;
        // Maps the tapped row to its contact key; any other view id leaves tag null and the
        // handler returns without action.
        switch (v.getId()) {
            case R.id.cl_facebook:
                tag = facebookKey;
                break;
            case R.id.cl_instagram:
                tag = instagramKey;
                break;
            case R.id.cl_telegram:
                tag = telegramKey;
                break;
            case R.id.cl_whatsapp:
                tag = whatsappKey;
                break;
            default:
                tag = null;
        }

        if (tag == null) {
            return;
        }

        LongTextSettings contact = findContact(tag);

        // A row is visible only when its contact exists, but the lookup is repeated here and a
        // miss is only logged through showMessage.
        if (contact == null) {
            showMessage(Strings.getString("", "") + tag + Strings.getString("", ""));
            return;
        }
        AppUtils.logDebug(Strings.getString("", "") + contact.getAccountName());

        // An empty account name gives nothing to copy or open, so the tap is ignored after the
        // debug log.
        if (contact.getAccountName().isEmpty()) {
            return;
        }

        // For WhatsApp the account name goes to the clipboard with a toast; for every other
        // channel it is passed to openInBrowser with an empty second argument.
        if (tag.equals(whatsappKey)) {
            ClipboardUtils.copyText(contact.getAccountName());
            ToastUtils.showShort(AppInfoUtils.lookupValue(Strings.getString("", "")));
        } else {
            AppUtils.openInBrowser(getContext(), "", contact.getAccountName());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final JSONObject config = LoginManager.getInstance().getCachedInfo();
        if (config != null) {
            JSONArray contactArray = config.optJSONArray(Strings.getString("", ""));

            // A null array skips the loop; each element is turned back into a JSON string and
            // parsed by LongTextSettings.fromJson.
            for (int i = 0; contactArray != null && i < contactArray.length(); ++i) {
                LongTextSettings contact = new LongTextSettings();
                contact.fromJson(contactArray.opt(i).toString());
                this.contacts.add(contact);
            }
        }

        // initViews must come after the parsing above, since it decides row visibility from the
        // contacts list.
        this.initViews();
        Window window = this.getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        // -1 is MATCH_PARENT in both directions and gravity 17 is CENTER, so the dialog fills the
        // window over the sp_dlg_background drawable.
        attributes.width = -1;
        attributes.height = -1;
        attributes.gravity = 17;
        window.setAttributes(attributes);
        window.setBackgroundDrawableResource(R.drawable.sp_dlg_background);
        this.setupWindowFlags();
        // Runs after initViews so that setContentView has already inflated txt_whats_number.
        this.bindWhatsNumber();
    }

    /**
     * Messages go only to the debug log and are never shown to the user.
     */
    private void showMessage(String message) {
        AppUtils.logDebug(Strings.getString("", "") + message);
    }
}
