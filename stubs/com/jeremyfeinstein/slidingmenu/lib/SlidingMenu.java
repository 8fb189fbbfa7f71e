/*
 * Small working replacement for the SlidingMenu library (not served by any registry), with the
 * members that the app calls only: attachToActivity wraps the activity's content, setMenu inflates
 * the menu behind it, toggle and showContent slide the content aside to open the menu and back to
 * close it. Mode, touch mode and fade degree are kept as set; only a left menu is drawn.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {
    public static final int LEFT = 0;
    public static final int TOUCHMODE_MARGIN = 0;
    public static final int SLIDING_CONTENT = 1;

    private int mode = LEFT;
    private int touchModeAbove = TOUCHMODE_MARGIN;
    private float fadeDegree;
    private int shadowWidth;
    private Drawable shadowDrawable;
    private int behindOffset;
    private View content;
    private View menu;
    private boolean menuShowing = false;

    public SlidingMenu(Context context) {
        super(context);
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * This stub has no touch handling, so the menu can't be dragged open as it can in the library.
     */
    public void setTouchModeAbove(int touchModeAbove) {
        this.touchModeAbove = touchModeAbove;
    }

    public void setShadowWidthRes(int resId) {
        shadowWidth = getResources().getDimensionPixelSize(resId);
    }

    public void setShadowDrawable(int resId) {
        shadowDrawable = getResources().getDrawable(resId);
    }

    public void setBehindOffsetRes(int resId) {
        behindOffset = getResources().getDimensionPixelSize(resId);
    }

    public void setFadeDegree(float fadeDegree) {
        this.fadeDegree = fadeDegree;
    }

    /** Moves the activity's content into this view, which takes its place. */
    public void attachToActivity(Activity activity, int slideStyle) {
        ViewGroup contentParent = (ViewGroup) activity.findViewById(android.R.id.content);
        content = contentParent.getChildAt(0);
        contentParent.removeView(content);
        addView(content);
        contentParent.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Inflates the menu behind the content, hidden until the menu is opened. */
    public void setMenu(int layoutResId) {
        menu = LayoutInflater.from(getContext()).inflate(layoutResId, this, false);
        menu.setVisibility(INVISIBLE);
        addView(menu, 0);
    }

    /**
     * Opens and closes at once, while the SlidingMenu library animates the slide by default.
     */
    public void toggle() {
        if (menuShowing) {
            showContent();
        } else {
            menuShowing = true;
            menu.setVisibility(VISIBLE);
            content.setTranslationX(getWidth() - behindOffset);
        }
    }

    public void showContent() {
        menuShowing = false;
        content.setTranslationX(0);
        menu.setVisibility(INVISIBLE);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (menuShowing && shadowDrawable != null) {
            int left = (int) content.getTranslationX();
            shadowDrawable.setBounds(left - shadowWidth, 0, left, getHeight());
            shadowDrawable.draw(canvas);
        }
    }
}
