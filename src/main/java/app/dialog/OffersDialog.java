/*
 * Shows a dialog that lists earn tasks under a navigation bar whose title comes from Args.
 * showOnMainThread posts showOffers through AppUtils.runInBackground. showOffers builds the dialog
 * on PageStack's top activity with no dismiss listener. The navigation bar's back action calls
 * finish, which dismisses the dialog.
 */
package app.dialog;

import android.content.Context;

import androidx.annotation.NonNull;

import app.lifecycle.PageStack;
import app.ui.widget.NavigationBar;

import com.norrotor.play.R;

import ui.shadow.earn.EarnTasksView;

import app.log.AppUtils;

public class OffersDialog extends BaseDialog implements PageStack.Page, NavigationBar.BackListener {
    private NavigationBar navigation;
    private EarnTasksView clientList;

    public static void showOnMainThread(String title) {
        AppUtils.runInBackground(() -> showOffers(title));
    }

    private static void showOffers(String title) {
        Context context = PageStack.getInstance().getTopActivity();
        BaseDialog dlg = new OffersDialog(context, new Args(title), null);
        dlg.show();
    }

    /**
     * Returns null for params that are not Args, and onSetContent reads the title without checking
     * for that.
     */
    protected Args getArgs() {
        DialogParams params = super.getParams();
        if (params instanceof Args)
            return (Args) params;
        return null;
    }

    @Override
    public void finish() {
        dismiss();
    }

    @Override
    public void onBack() {
        finish();
    }

    @Override
    protected void onSetContent() {
        super.onSetContent();
        setContentView(R.layout.dlg_offers);
        navigation = new NavigationBar(getContext());
        navigation.setTitle(getArgs().title);
        navigation.setCallback(this);
        // AppUtils.replaceViewKeepingLayout swaps the layout's placeholder views for the new
        // navigation bar and a list-mode EarnTasksView.
        AppUtils.replaceViewKeepingLayout(
                findViewById(R.id.navigation),
                navigation
        );
        clientList = new EarnTasksView(getContext(), EarnTasksView.MODE_LIST, null);
        AppUtils.replaceViewKeepingLayout(
                findViewById(R.id.client),
                clientList
        );
    }

    public OffersDialog(@NonNull Context context, DialogParams params, DismissListener dismissListener) {
        super(context, params, dismissListener);
    }

    public static class Args extends BaseDialog.DialogParams {
        public String title;

        public Args(String title) {
            this.title = title;
        }
    }
}
