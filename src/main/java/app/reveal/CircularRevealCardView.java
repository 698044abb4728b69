/*
 * A Material card view that claims the CircularRevealWidget role. Drawing and opacity queries,
 * including the actual variants, go straight to the card's own implementation. Every
 * reveal-specific setter and getter uses throw null, which raises a NullPointerException.
 */
package app.reveal;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import androidx.annotation.Nullable;

import com.google.android.material.card.MaterialCardView;

import com.google.android.material.circularreveal.CircularRevealWidget;

/**
 * A {@link MaterialCardView} declared as a {@link CircularRevealWidget}; the reveal
 * methods are not implemented and throw.
 */
public class CircularRevealCardView extends MaterialCardView implements CircularRevealWidget {

    public CircularRevealCardView(Context context) {
        super(context);
    }

    @Override
    public void buildCircularRevealCache() {
        throw null;
    }

    @Override
    public void destroyCircularRevealCache() {
        throw null;
    }

    @Override
    public boolean isOpaque() {
        return super.isOpaque();
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
    }

    @Override
    public void actualDraw(Canvas canvas) {
        // Draws exactly as draw does, so the actual and normal paths give the same output.
        super.draw(canvas);
    }

    @Override
    public boolean actualIsOpaque() {
        // Reports the same opacity as isOpaque.
        return super.isOpaque();
    }

    @Override
    public void setCircularRevealOverlayDrawable(@Nullable Drawable drawable) {
        throw null;
    }

    @Nullable
    public Drawable getCircularRevealOverlayDrawable() {
        throw null;
    }

    @Override
    public void setCircularRevealScrimColor(int color) {
        throw null;
    }

    @Override
    public int getCircularRevealScrimColor() {
        throw null;
    }

    @Override
    public void setRevealInfo(@Nullable CircularRevealWidget.RevealInfo revealInfo) {
        throw null;
    }

    @Nullable
    @Override
    public CircularRevealWidget.RevealInfo getRevealInfo() {
        throw null;
    }
 }
