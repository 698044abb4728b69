/*
 * Shows a permission prompt dialog whose body is chosen by the key in PermissionParams.
 * onSetContent sets the layout and binds views, picking an overlay view that receives the
 * MediaGroup handler for either of two keys, or a push view for a third. The chosen view is put in
 * place of the client placeholder. show opens the content's permission settings right after the
 * dialog appears, and the close button dismisses it.
 */
package app.permission;

import android.content.Context;
import android.view.View;

import com.norrotor.play.R;

import app.log.AppUtils;
import app.media.group.MediaGroup;
import app.permission.prompt.BasePermissionView;
import app.permission.prompt.OverlayPermissionView;
import app.permission.prompt.PushPermissionView;

import app.strings.Strings;

import app.dialog.BaseDialog;

public class PermissionDialog  extends BaseDialog implements BasePermissionView.DismissCallback, View.OnClickListener {
    BasePermissionView content;
    View closeButton;
    public PermissionDialog(Context context, DialogParams params, DismissListener listener){
        super(context,params,listener);
    }

    @Override
    public void show() {
        super.show();
        // Relies on bindViews having set content, which happens only when params are present and
        // the key matches one of the three values.
        content.openPermissionSettings();
    }

    @Override
    protected void onSetContent() {
        super.onSetContent();
        this.setContentView(R.layout.dlg_permission);
        this.bindViews();
    }

    private void bindViews(){
        PermissionParams params = getParams2();
        // Without params neither the content view nor the close button listener is set up.
        if (null == params) {
            return;
        }

        String permissionKey = params.key;
        if(Strings.get("", "").equals(permissionKey) || Strings.get("", "").equals(permissionKey)){
            content = new OverlayPermissionView(this.getContext(), params.handler);
        }else if(Strings.get("", "").equals(permissionKey)){
            content = new PushPermissionView(this.getContext());
        }

        if(null != content){
            content.setCallback(this);
            AppUtils.replaceViewKeepingLayout(findViewById(R.id.client), content);
        }

        closeButton = findViewById(R.id.btn_close);
        closeButton.setOnClickListener(this);
    }



    @Override
    public void onClick(View v) {
        if(closeButton == v){
            dismiss();
        }
    }

    /**
     * Casts the base params to PermissionParams, passing null through; params of another
     * DialogParams type would throw ClassCastException.
     */
    protected PermissionParams getParams2() {
        return null == super.getParams() ? null : (PermissionParams) super.getParams();
    }

    public static class PermissionParams extends DialogParams {
        public String key;
        public MediaGroup handler;

        public PermissionParams(String key, MediaGroup handler){
            this.key = key;
            this.handler = handler;
        }
    }
}
