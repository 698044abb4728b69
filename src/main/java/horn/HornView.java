package horn;

import android.content.Context;
import android.text.TextUtils;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.List;

/**
 * The horn: one line that scrolls the notices through, one after another.
 */
public class HornView extends AppCompatTextView {

    public HornView(Context context) {
        super(context);
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        setMarqueeRepeatLimit(-1);
        setSelected(true);
    }

    public void setHorns(List<Horn> horns) {
        StringBuilder text = new StringBuilder();
        if (horns != null) {
            for (Horn horn : horns) {
                if (horn == null || TextUtils.isEmpty(horn.text)) {
                    continue;
                }
                if (text.length() > 0) {
                    text.append("        ");
                }
                text.append(horn.text);
            }
        }
        setText(text);
        setVisibility(text.length() > 0 ? VISIBLE : GONE);
    }
}
