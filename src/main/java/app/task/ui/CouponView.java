/*
 * A coupon entry card for the task detail screen. The constructor inflates the layout and fills
 * the fixed labels. refresh() decides visibility from the account form held by TaskManager and
 * shows the price. A tap anywhere on the card resets TaskManager. Analytics events go out only
 * after setTask() has supplied a MediaGroup, because reportEvent() drops them while task is null.
 */
package app.task.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.norrotor.play.R;

import app.storage.local.ImageLoader2;

import app.media.group.MediaGroup;

import app.info.AppInfoUtils;

import app.api.Analytics;

import app.profile.AccountForm;

import app.task.TaskManager;

import app.strings.Strings;

public class CouponView extends ConstraintLayout implements View.OnClickListener {
    ImageView imageView;
    TextView titleView;
    TextView priceView;
    TextView descView;
    TextView actionView;
    private MediaGroup task;

    public CouponView(@NonNull Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.view_task_detail_coupon, this);
        initViews();

        setOnClickListener(this);
    }

    /**
     * Skips reporting while no task has been set or the event name is null. The extra payload
     * joins the task URL and display name around a fixed separator.
     */
    private void reportEvent(String condition){
        if (task == null || condition == null)
            return;
        String extra = task.getUrl() +
                Strings.get("","")+ task.getDisplayName();
        Analytics.report(condition, Strings.get("",""),null,extra);
    }

    private void initViews() {
        imageView = findViewById(R.id.coupon_image);
        ImageLoader2.getInstance().display(R.drawable.bg_coupon_entry, imageView);
        titleView = findViewById(R.id.coupon_title);
        titleView.setText(AppInfoUtils.lookupValue(Strings.get("","")));
        priceView = findViewById(R.id.coupon_price);
        descView = findViewById(R.id.coupon_desc);
        descView.setText(AppInfoUtils.lookupValue(Strings.get("","")));
        actionView = findViewById(R.id.tv_get);
        actionView.setText(AppInfoUtils.lookupValue(Strings.get("","")));
    }

    @Override
    public void onClick(View v) {
        // The whole card is the click target, so any tap lands here. The reset happens before the
        // event is reported.
        TaskManager.getInstance().reset();
        reportEvent(Strings.get("",""));
    }

    public void refresh() {
        AccountForm accountForm = TaskManager.getInstance().getAccountForm();
        // && binds tighter than ||, so the card hides when there is no form, or when level and
        // mode both differ from their defaults. For example, the default level with a non-default
        // mode still shows the card.
        if (accountForm == null ||
                accountForm.getParser().getLevel() != AccountForm.DEFAULT_LEVEL &&
                        accountForm.getParser().getMode() != AccountForm.DEFAULT_MODE) {
            setVisibility(GONE);
            return;
        }

        // show
        setVisibility(VISIBLE);
        priceView.setText(accountForm.getParser().getPrice());

        reportEvent(Strings.get("",""));
    }

    public void setTask(MediaGroup task) {
        this.task = task;
    }
}
