/*
 * Holds a mutable snapshot of one ConstraintWidget: integer edge positions, optional float layout
 * values, an int state, a label and free-form tags keyed by string.
 */
package app.layout;

import androidx.constraintlayout.core.widgets.ConstraintWidget;

import java.util.HashMap;

/**
 * This captures the current state of the widget
 */
public class WidgetState {
    final public HashMap<String, Object> tags = new HashMap<>();
    public ConstraintWidget widget = null;
    public int left = 0;
    public int top = 0;
    public int right = 0;
    public int bottom = 0;
    /**
     * NaN marks each float value from here down as unset, so test these with Float.isNaN; a
     * comparison with == is false even when both sides are NaN.
     */
    public float horizontalBias = Float.NaN;
    public float verticalBias = Float.NaN;
    public float width = Float.NaN;
    public float height = Float.NaN;
    public float minWidth = Float.NaN;
    public float minHeight = Float.NaN;
    public float maxWidth = Float.NaN;
    public float maxHeight = Float.NaN;
    public float dimensionRatio = Float.NaN;
    public float weight = Float.NaN;
    public float posX = Float.NaN;
    public float posY = Float.NaN;
    /**
     * Unlike the floats, the int edges and state start at 0, so zero cannot be told apart from
     * never set.
     */
    public int state = 0;
    public String label = null;

    public WidgetState(ConstraintWidget widget) {
        this.widget = widget;
    }
}
