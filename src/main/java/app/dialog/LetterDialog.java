/*
 * Shows a dialog with a letter's image, reporting analytics with the letter's author both on show
 * and on image tap. Tapping the image dispatches a tab-switch event and then a letter event
 * through EventHub before dismissing, while the close view only dismisses. A DismissCallback
 * listener is notified as soon as the dialog is shown.
 */
package app.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.norrotor.play.R;

import app.config3.TabRegistry;
import dialogqueue.DialogManager;
import app.api.Analytics;
import settings.RecordItem;
import app.storage.local.ImageLoader;
import app.strings.Strings;
import app.ui.PopupManager;
import app.util2.EventHub;

public class LetterDialog extends BaseDialog {

    @Override
    public void show() {
        super.show();

        // Requires the parameters to be a LetterInfo with a non-null letter, since the author is
        // read without a check.
        LetterInfo info = getLetterInfo();
        Analytics.trackWithExtras(Strings.resolve("", ""),  Strings.resolve("", ""),
                null,
                info.letter.getAuthor());

        // Fires onDismissed right after showing, not on close; listeners of other types are
        // skipped.
        if (getInfo() != null) {
            getInfo().onDismissed();
        }
    }

    protected LetterInfo getLetterInfo() {
        DialogParams info = super.getParams();
        if (info instanceof LetterInfo) {
            return (LetterInfo) info;
        }
        return null;
    }


    @Override
    protected void onSetContent() {
        super.onSetContent();
        setContentView(R.layout.dlg_letter);
        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        final LetterInfo info = getLetterInfo();
        ImageView view = (ImageView) findViewById(R.id.image);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tab event goes first, with the index TabRegistry gives for 3, and the letter
                // follows as the payload of CODE_7.
                EventHub.dispatchWhat(EventHub.TagNames.TAG, TabRegistry.indexOfTab(3));
                EventHub.dispatch(EventHub.CodeNames.TAG, EventHub.CodeNames.CODE_7, info.letter);

                Analytics.trackWithExtras(Strings.resolve("", ""),  Strings.resolve("", ""),
                        null,
                        info.letter.getAuthor());

                dismiss();
            }
        });

        // The letter's code is used as the image path; when it is empty the layout's own image is
        // left in place.
        String path = null;
        if (info != null && info.letter != null) {
            RecordItem letter = info.letter;
            if (!TextUtils.isEmpty(letter.getCode())) {
                path = info.letter.getCode();
            }
        }
        if (!TextUtils.isEmpty(path)) {
            ImageLoader.getInstance().display(path, R.drawable.def_image, view);
        }
    }

    /**
     * Returns the dismiss listener only when it is a PopupManager.DismissCallback, otherwise null.
     */
    protected PopupManager.DismissCallback getInfo() {
        DismissListener listener = super.getDismissListener();
        if (listener instanceof PopupManager.DismissCallback) {
            return (PopupManager.DismissCallback) listener;
        }
        return null;
    }



    public static class LetterInfo extends DialogParams {
        public LetterInfo(RecordItem letter) {
            this.letter = letter;
        }
        public RecordItem letter;

        /**
         * Validity ignores the letter and depends only on DialogManager reporting its session
         * ready.
         */
        @Override
        public boolean isValid() {
            return DialogManager.getInstance().isSessionReady();
        }
    }

    public LetterDialog(@NonNull Context context, DialogParams info, DismissListener dismissListener) {
        super(context, info, dismissListener);
    }
}
