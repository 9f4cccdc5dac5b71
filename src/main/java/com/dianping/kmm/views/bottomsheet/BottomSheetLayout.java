/*
 * Adds a half-black, full-size backdrop and then the sheet, pinned to the bottom at its own
 * height, as the last two children above the content. The sheetView field doubles as the showing
 * flag, and dismissSheet removes both views and clears both fields together.
 */
package com.dianping.kmm.views.bottomsheet;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Holds the screen's content and shows a sheet over its lower part on a dimmed backdrop; a tap on
 * the backdrop closes the sheet.
 */
public class BottomSheetLayout extends FrameLayout {

    /**
     * Set and cleared together with sheetView, so it is null whenever no sheet shows.
     */
    private View backdrop;
    private View sheetView;

    public BottomSheetLayout(Context context) {
        super(context);
    }

    public BottomSheetLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isSheetShowing() {
        return sheetView != null;
    }

    public boolean isSheetShown() {
        return isSheetShowing();
    }

    public void showWithSheetView(View sheet) {
        // Removes any earlier pair first, so at most one backdrop and one sheet are added at a
        // time.
        dismissSheet();
        backdrop = new View(getContext());
        backdrop.setBackgroundColor(Color.argb(0x80, 0, 0, 0));
        backdrop.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissSheet();
            }
        });
        // Added before the sheet so the sheet draws on top and only taps outside the sheet reach
        // the backdrop.
        addView(backdrop, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        // A view that still has a parent cannot be added again, so the sheet is first detached
        // from wherever it was.
        if (sheet.getParent() != null) {
            ((android.view.ViewGroup) sheet.getParent()).removeView(sheet);
        }
        addView(sheet, params);
        sheetView = sheet;
    }

    public void showSheet(View sheet) {
        showWithSheetView(sheet);
    }

    public void dismissSheet() {
        // Guarded so a second call, or a call with nothing shown, does nothing.
        if (sheetView != null) {
            removeView(sheetView);
            removeView(backdrop);
            sheetView = null;
            backdrop = null;
        }
    }
}
