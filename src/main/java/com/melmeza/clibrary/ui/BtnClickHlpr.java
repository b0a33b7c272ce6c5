/*
 * Builds touch listeners that give views press feedback. The first plays alpha animations: one on
 * press toward 0.3 opacity, and one on release from 0.3 back to full opacity after a 500 ms start
 * offset. The second, for phone-key buttons, puts a transition drawable behind the view on press,
 * fades it over 100 ms, and resets it on release or cancel. Both return false, so the view's own
 * touch and click handling still runs.
 */
package com.melmeza.clibrary.ui;

import android.graphics.drawable.TransitionDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.melmeza.clibrary.R;

/////////////////////////////////////////////////////////////////////////
// define BtnClickHlpr class
/////////////////////////////////////////////////////////////////////////
public class BtnClickHlpr {
    // click constants
    private static final int CLICK_FADE_IN_OFFSET = 500;
    /**
     * Full opacity, used as the start of the press animation and the end of the release animation.
     */
    private static final float CLICK_FROM_ALPHA_VALUE = 1.0F;
    private static final float CLICK_TO_ALPHA_VALUE = 0.3F;
    /**
     * Both durations are zero, so each alpha change is immediate and only the start offsets add
     * timing.
     */
    private static final int CLICK_FADE_IN_DURATION = 0;
    private static final int CLICK_FADE_OUT_DURATION = 0;
    private static final int CLICK_FADE_OUT_OFFSET = 0;

    // phone key pressed constants
    private static final int PHONE_KEY_FADE_IN_OFFSET = 100;

    /////////////////////////////////////////////////////////////////////////
    // getInstance
    /////////////////////////////////////////////////////////////////////////
    public static BtnClickHlpr getInstance() {
        // A new instance is returned on every call. The class holds no fields, so any instance
        // behaves the same.
        return new BtnClickHlpr();
    }

    /////////////////////////////////////////////////////////////////////////
    // getClickDownAnimation
    /////////////////////////////////////////////////////////////////////////
    private Animation getClickDownAnimation() {
        // The press animation uses CLICK_FADE_OUT_OFFSET (0) as its delay, so it starts at once.
        Animation  result = new AlphaAnimation(CLICK_FROM_ALPHA_VALUE, CLICK_TO_ALPHA_VALUE);
        result.setDuration(CLICK_FADE_IN_DURATION);
        result.setInterpolator(new AccelerateInterpolator());
        result.setStartOffset(CLICK_FADE_OUT_OFFSET);
        return result;
    }

    /////////////////////////////////////////////////////////////////////////
    // getClickUpAnimation
    /////////////////////////////////////////////////////////////////////////
    private Animation getClickUpAnimation() {
        // The release animation waits CLICK_FADE_IN_OFFSET, 500 ms, before running from 0.3 back
        // to 1.0.
        Animation  result = new AlphaAnimation(CLICK_TO_ALPHA_VALUE, CLICK_FROM_ALPHA_VALUE);
        result.setDuration(CLICK_FADE_OUT_DURATION);
        result.setInterpolator(new AccelerateInterpolator());
        result.setStartOffset(CLICK_FADE_IN_OFFSET);
        return result;
    }

    /////////////////////////////////////////////////////////////////////////
    // getOnTouchListener
    /////////////////////////////////////////////////////////////////////////
    public View.OnTouchListener getOnTouchListener() {
        return new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only DOWN and UP start an animation; every other action leaves the view
                // untouched.
                switch(event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        v.startAnimation(getClickDownAnimation());
                        break;
                    case MotionEvent.ACTION_UP:
                        v.startAnimation(getClickUpAnimation());
                        break;
                }

                // Returning false leaves the event unconsumed, so the view still detects clicks.
                return false;
            }
        };
    }

    /////////////////////////////////////////////////////////////////////////
    // getPhoneKeyOnTouchListener
    /////////////////////////////////////////////////////////////////////////
    public View.OnTouchListener getPhoneKeyOnTouchListener() {
        return new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch(event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // The background is replaced on every press, and it must be a
                        // TransitionDrawable for the cast below to work.
                        v.setBackgroundResource(R.drawable.btn_background_transition);
                        TransitionDrawable  transitionDrawable =
                                (TransitionDrawable)v.getBackground();
                        // startTransition takes a duration, so the 100 value is the fade length in
                        // milliseconds.
                        transitionDrawable.startTransition(PHONE_KEY_FADE_IN_OFFSET);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        // The cast expects the TransitionDrawable that the DOWN branch installed.
                        transitionDrawable =
                                (TransitionDrawable)v.getBackground();
                        // resetTransition returns to the first layer immediately, with no reverse
                        // fade.
                        transitionDrawable.resetTransition();
                        break;
                }

                return false;
            }
        };
    }
}
