package com.meituan.epassport.base.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import com.meituan.epassport.base.theme.ThemeColors;

/**
 * The "get the code" button: after a code was sent it counts down 60 seconds ("59s", ...),
 * disabled, then tells its completion listener, which usually resets it.
 */
public class CountdownButton extends AppCompatButton {

    public static final int SECONDS = 60;

    /**
     * Told when the countdown has run out.
     */
    public interface CompletionListener {
        void onComplete();
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private CompletionListener completionListener;
    private CharSequence idleText;
    private int secondsLeft;
    private boolean counting;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            secondsLeft--;
            if (secondsLeft <= 0) {
                counting = false;
                if (completionListener != null) {
                    completionListener.onComplete();
                }
                return;
            }
            setText(secondsLeft + "s");
            handler.postDelayed(this, 1000);
        }
    };

    public CountdownButton(Context context) {
        super(context);
    }

    public CountdownButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCompletionListener(CompletionListener listener) {
        this.completionListener = listener;
    }

    /**
     * Gives the text the theme colour.
     */
    public void setNeedThemeColor(boolean needThemeColor) {
        if (needThemeColor) {
            setTextColor(ThemeColors.getThemeColor());
        }
    }

    /**
     * Starts (or starts again) the countdown.
     */
    public void start() {
        if (!counting) {
            idleText = getText();
        }
        handler.removeCallbacks(tick);
        counting = true;
        secondsLeft = SECONDS;
        setEnabled(false);
        setText(secondsLeft + "s");
        handler.postDelayed(tick, 1000);
    }

    /**
     * Stops the countdown and brings back the text it had before.
     */
    public void reset() {
        handler.removeCallbacks(tick);
        if (counting || idleText != null) {
            setText(idleText);
        }
        counting = false;
        setEnabled(true);
    }

    public boolean isCounting() {
        return counting;
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(tick);
        super.onDetachedFromWindow();
    }
}
