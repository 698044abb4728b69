/*
 * Two-button confirmation dialog built on BaseDialog. onSetContent inflates the alert layout,
 * wires the cancel and OK buttons, and fills the icon, title and button labels from ConfirmParams.
 * Both buttons dismiss the dialog first and then report to the ConfirmListener, if one was given.
 */
package app.dialog;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.norrotor.play.R;

import app.storage.local.ImageLoader2;

public class ConfirmDialog extends BaseDialog {

    public ConfirmDialog(@NonNull Context context, DialogParams params, DismissListener dismissListener) {
        super(context, params, dismissListener);
    }

    /**
     * The dismiss listener passed to the constructor must implement ConfirmListener, or this cast
     * throws ClassCastException; a null listener means no callbacks.
     */
    protected ConfirmListener getConfirmListener(){
        DismissListener listener = super.getDismissListener();
        if(listener==null) {
            return null;
        }
        return (ConfirmListener)listener;
    }

    protected ConfirmParams getConfirmParams(){
        DialogParams params = super.getParams();
        if(params==null) {
            return null;
        }
        return (ConfirmParams) params;
    }

    /**
     * Needs non-null ConfirmParams and must run only after onSetContent has found the views.
     */
    void bindContent(){
        ConfirmParams params = getConfirmParams();
        // An iconRes of 0, the field default, skips the icon; otherwise the image loads through
        // ImageLoader2 and is set when its callback arrives.
        if(params.iconRes>0){
            ImageLoader2.getInstance().load(params.iconRes, new ImageLoader2.Callback() {
                @Override
                public void onLoaded(BitmapDrawable drawable) {
                    iconView.setImageDrawable(drawable);
                }
            });
        }

        titleView.setText(params.titleText);
        // Empty or null labels leave the text from the layout in place.
        if(!TextUtils.isEmpty(params.cancelText)){
            cancelButton.setText(params.cancelText);
        }
        if(!TextUtils.isEmpty(params.okText)){
            okButton.setText(params.okText);
        }
    }

    private ImageView iconView;
    private TextView titleView;
    private TextView okButton;
    private TextView cancelButton;
    @Override
    protected void onSetContent() {
        super.onSetContent();
        setContentView(R.layout.dlg_alert);
        iconView = findViewById(R.id.icon);
        titleView = findViewById(R.id.title);
        cancelButton = findViewById(R.id.cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if(getConfirmListener()!=null){
                    getConfirmListener().onCancel();
                }
            }
        });
        okButton = findViewById(R.id.ok);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if(getConfirmListener()!=null){
                    // The OK path always reports agreed as true; nothing in this dialog passes
                    // false.
                    getConfirmListener().onConfirm(true);
                }
            }
        });

        bindContent();

    }

    public interface ConfirmListener extends DismissListener{
        void onCancel();
        void onConfirm(boolean agreed);
    }
    /**
     * Only titleText and reference come through the constructor; iconRes, okText and cancelText
     * are set directly and default to 0 or null.
     */
    public static class ConfirmParams extends DialogParams {
        public int iconRes;
        public String titleText;
        public String okText;
        public String cancelText;
        public String reference;

        public ConfirmParams(String titleText, String reference) {
            this.titleText = titleText;
            this.reference = reference;
        }
    }
}
