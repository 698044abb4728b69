/*
 * Inflates a bar layout holding a back view and a title view, and turns a touch release near the
 * back view into a BackListener call. onTouchEvent consumes each event except a release inside the
 * back view's bounds grown by 20 pixels on every side; that release calls the listener, if one is
 * set, and returns false. setTitle writes to the title view, and setCallback replaces the single
 * listener.
 */
package app.ui.widget;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.norrotor.play.R;

public class NavigationBar extends ConstraintLayout {

    private BackListener callback;

    // 返回按钮的View
    private View backView;

    // 标题的控件
    private TextView titleView;

    public NavigationBar(@NonNull Context context) {
        super(context);
        // The layout is inflated into this bar before findViews, which looks up its children.
        LayoutInflater.from(context).inflate(R.layout.bar_navigation,this);
        this.findViews();
    }

    /**
     * 判断是否是在back按钮的位置
     */
    private boolean isInsideBack(MotionEvent event){
        int action = event.getAction();
        boolean isUp = action == MotionEvent.ACTION_UP;
        if(!isUp){
            return false;
        }
        // Event coordinates are relative to this bar, the same frame as the child's getLeft and
        // getTop.
        Point point = new Point((int) event.getX(), (int) event.getY());
        Rect backRect = new Rect();
        // Slop in pixels; the comparisons are strict, so a back view spanning x 0 to 48 accepts x
        // from -19 to 67.
        int delta = 20;
        backRect.left = backView.getLeft()-delta;
        backRect.top = backView.getTop()-delta;
        backRect.right = backView.getRight()+delta;
        backRect.bottom = backView.getBottom()+delta;
        if(point.x>backRect.left
                &&point.x<backRect.right
                &&point.y>backRect.top
                &&point.y<backRect.bottom){
            return true;
        }
        return false;
    }

    private void findViews(){
        this.backView = findViewById(R.id.back);
        this.titleView = findViewById(R.id.title);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // 拦截到了点击按钮的事件
        if(this.isInsideBack(ev)){
            if(this.callback!=null){
                this.callback.onBack();
            }
            return false;
        }
        // Returning true for other events, including ACTION_DOWN, keeps the gesture coming to this
        // view so its ACTION_UP can be checked.
        return true;
    }

    /**
     * 设置显示的标题
     * @param title : 标题
     */
    public void setTitle(String title){
        // Does nothing when the inflated layout has no title view.
        if(this.titleView==null){
            return;
        }
        this.titleView.setText(title);
    }

    /**
     * 设置接口
     * @param callback : 返回键的回调函数
     */
    public void setCallback(BackListener callback){
        this.callback = callback;
    }

    public interface BackListener{
        /**
         * 当点击了返回键就会回调
         */
        void onBack();
    }

}
