/*
 * A custom view that measures and draws a vertical menu of separators, wrapped titles and content
 * rows whose name wraps beside a price. The constructor resolves paddings, line spacing and two
 * text paints from styled attributes, falling back to resource defaults. setMenuItems stores the
 * list and requests layout. onMeasure then sums item heights through measureTextHeight, and onDraw
 * walks the same list with wrapText. Both passes must use the same wrap widths and padding rules,
 * or drawn text will overflow or leave gaps in the measured height.
 */
package com.meituan.android.widget.menu;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.meituan.android.common.ui.R;

import java.util.ArrayList;
import java.util.List;

public class MenuView extends View {
    /**
     * Paddings are in pixels. Each title or content item adds its padding once above unless it is
     * first and once below unless it is last, while a separator adds sepPadding once.
     */
    private float contentPadding;
    private Paint contentPaint;
    /**
     * Null until setMenuItems receives a non-null list, and while null the view measures as 0x0
     * and draws nothing. The caller's list is held by reference.
     */
    private List<MenuItem2> menuItems;
    private float pricePadding;
    private float sepPadding;
    private float titlePadding;
    private Paint titlePaint;
    /**
     * Extra gap between wrapped lines inside one item; none is added after an item's last line.
     */
    private float lineSpacing;

    public MenuView(Context context) {
        this(context, null);
    }

    public MenuView(Context context, AttributeSet attrs) {
        // Passing mtMenuViewStyle as the default style lets a theme style every instance without
        // per-view attributes.
        this(context, attrs, R.attr.mtMenuViewStyle);
    }

    public MenuView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        Resources res = context.getResources();
        float defaultTextSize = res.getDimension(R.dimen.commonui_menu_view_text_size);
        int defaultTitleColor = res.getColor(R.color.commonui_menu_view_title_color);
        int defaultContentColor = res.getColor(R.color.commonui_menu_view_content_color);
        float defaultSepPadding = res.getDimension(R.dimen.commonui_menu_view_sep_padding);
        float defaultTitlePadding = res.getDimension(R.dimen.commonui_menu_view_title_padding);
        float defaultContentPadding = res.getDimension(R.dimen.commonui_menu_view_content_padding);
        float defaultPricePadding = res.getDimension(R.dimen.commonui_menu_view_price_padding);
        float defaultLineSpacing = res.getDimension(R.dimen.commonui_menu_view_line_spacing);
        // Any attribute missing from both the XML and the default style falls back to the resource
        // value read above.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MenuView, defStyle, 0);
        this.sepPadding = a.getDimension(R.styleable.MenuView_sepPadding, defaultSepPadding);
        this.titlePadding = a.getDimension(R.styleable.MenuView_menuTitlePadding, defaultTitlePadding);
        this.contentPadding = a.getDimension(R.styleable.MenuView_contentPaddingMenuView, defaultContentPadding);
        this.pricePadding = a.getDimension(R.styleable.MenuView_pricePadding, defaultPricePadding);
        this.lineSpacing = a.getDimension(R.styleable.MenuView_lineSpacing, defaultLineSpacing);
        this.titlePaint = new Paint();
        this.titlePaint.setAntiAlias(true);
        // Title and content size share one default text size and differ only when the attributes
        // are set.
        this.titlePaint.setTextSize(a.getDimension(R.styleable.MenuView_titleSize, defaultTextSize));
        this.titlePaint.setColor(a.getColor(R.styleable.MenuView_titleColor, defaultTitleColor));
        this.contentPaint = new Paint();
        this.contentPaint.setAntiAlias(true);
        this.contentPaint.setTextSize(a.getDimension(R.styleable.MenuView_contentSize, defaultTextSize));
        this.contentPaint.setColor(a.getColor(R.styleable.MenuView_contentColor, defaultContentColor));
        // The TypedArray must not be read after recycle, so every attribute is read before this
        // point.
        a.recycle();
    }

    public void setMenuItems(List<MenuItem2> menuItems) {
        // A null list is ignored, so the previous list stays in place.
        if (menuItems != null) {
            this.menuItems = menuItems;
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Stays zero and only serves as the height of unknown item types.
        float height = 0.0f;
        if (this.menuItems == null) {
            setMeasuredDimension(0, 0);
            return;
        }
        // The measured width is always the spec's size, whatever its mode; only the height is
        // computed.
        int intentViewWidth = MeasureSpec.getSize(widthMeasureSpec);
        int paddingLeft = getPaddingLeft();
        int paddingRight = getPaddingRight();
        int paddingTop = getPaddingTop();
        int paddingBottom = getPaddingBottom();
        int menuCount = this.menuItems.size();
        float height2 = ((float) paddingTop) + 0.0f;
        int i = 0;
        while (i < menuCount) {
            float tempHeight;
            MenuItem2 menuItem = this.menuItems.get(i);
            if (menuItem instanceof SeparatorItem) {
                tempHeight = this.sepPadding;
            } else if (menuItem instanceof TitleItem) {
                height2 += measureTextHeight(((TitleItem) menuItem).getTitle(), (float) ((intentViewWidth - paddingLeft) - paddingRight), this.titlePaint);
                // Mirrors onDraw's padding rule. With three titles, the first and last each get
                // one titlePadding and the middle gets two. A single item gets none, because it
                // has nothing above or below it.
                if (menuCount == 1) {
                    tempHeight = 0.0f;
                } else if (i == 0 || i == this.menuItems.size() - 1) {
                    tempHeight = this.titlePadding;
                } else {
                    tempHeight = this.titlePadding * 2.0f;
                }
            } else if (menuItem instanceof ContentItem) {
                ContentItem contentItem = (ContentItem) menuItem;
                // Name width is the full width minus left padding, pricePadding, price width and
                // right padding. With width 400, paddings of 16, pricePadding 10 and a price 50
                // wide, this is 400-16-10-50-16 = 308.
                float tempHeight2 = ((float) (intentViewWidth - paddingLeft)) - this.pricePadding;
                height2 += measureTextHeight(contentItem.getName(), (tempHeight2 - this.contentPaint.measureText(contentItem.getPrice())) - ((float) paddingRight), this.contentPaint);
                if (menuCount == 1) {
                    tempHeight = 0.0f;
                } else if (i == 0 || i == this.menuItems.size() - 1) {
                    tempHeight = this.contentPadding;
                } else {
                    tempHeight = this.contentPadding * 2.0f;
                }
            } else {
                // Unknown item types add no height, matching onDraw.
                tempHeight = height;
            }
            height2 += tempHeight;
            i++;
        }
        // The float total is truncated, so up to one pixel of fractional height is dropped.
        setMeasuredDimension(intentViewWidth, (int) (height2 + ((float) paddingBottom)));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (this.menuItems != null) {
            int i;
            // Uses the measured width so wrapping here produces the same lines that onMeasure
            // counted.
            int intentViewWidth = getMeasuredWidth();
            int paddingLeft = getPaddingLeft();
            int paddingRight = getPaddingRight();
            // Running top edge of the next item.
            float sumHeight = (float) getPaddingTop();
            int menuCount = this.menuItems.size();
            int itemIndex = 0;
            while (itemIndex < menuCount) {
                MenuItem2 menuItem = this.menuItems.get(itemIndex);
                float tempHeight;
                List<String> lines;
                int count;
                if (menuItem instanceof SeparatorItem) {
                    tempHeight = this.sepPadding;
                } else if (menuItem instanceof TitleItem) {
                    String title = ((TitleItem) menuItem).getTitle();
                    tempHeight = 0.0f;
                    lines = wrapText(title, (float) ((intentViewWidth - paddingLeft) - paddingRight), this.titlePaint);
                    // Padding above is folded into the offset, so each baseline already includes
                    // it.
                    if (itemIndex > 0) {
                        tempHeight = 0.0f + this.titlePadding;
                    }
                    count = lines.size();
                    for (i = 0; i < count; i++) {
                        // ascent is negative, so subtracting it moves the baseline down from the
                        // item's top by the text's ascent.
                        canvas.drawText(lines.get(i), (float) paddingLeft, (sumHeight - this.titlePaint.ascent()) + tempHeight, this.titlePaint);
                        // Line height is descent minus ascent, the same figure measureTextHeight
                        // uses.
                        tempHeight += this.titlePaint.descent() - this.titlePaint.ascent();
                        if (i < count - 1) {
                            tempHeight += this.lineSpacing;
                        }
                    }
                    sumHeight += tempHeight;
                    // Padding below is not added here; it is carried in tempHeight and added at
                    // the end of the loop.
                    if (itemIndex < this.menuItems.size() - 1) {
                        tempHeight = this.titlePadding;
                    } else {
                        tempHeight = 0.0f;
                    }
                } else if (menuItem instanceof ContentItem) {
                    String title2 = ((ContentItem) menuItem).getName();
                    String priceStr = ((ContentItem) menuItem).getPrice();
                    float priceWidth = this.contentPaint.measureText(priceStr);
                    tempHeight = 0.0f;
                    float tempWidth = (float) (intentViewWidth - paddingLeft);
                    lines = wrapText(title2, ((tempWidth - this.pricePadding) - priceWidth) - ((float) paddingRight), this.contentPaint);
                    if (itemIndex > 0) {
                        tempHeight = 0.0f + this.contentPadding;
                    }
                    // The price is drawn once, on the first line's baseline, ending at the
                    // measured width minus the left padding.
                    canvas.drawText(priceStr, tempWidth - priceWidth, (sumHeight - this.contentPaint.ascent()) + tempHeight, this.contentPaint);
                    count = lines.size();
                    for (i = 0; i < count; i++) {
                        canvas.drawText(lines.get(i), (float) paddingLeft, (sumHeight - this.contentPaint.ascent()) + tempHeight, this.contentPaint);
                        tempHeight += this.contentPaint.descent() - this.contentPaint.ascent();
                        if (i < count - 1) {
                            tempHeight += this.lineSpacing;
                        }
                    }
                    sumHeight += tempHeight;
                    if (itemIndex < this.menuItems.size() - 1) {
                        tempHeight = this.contentPadding;
                    } else {
                        tempHeight = 0.0f;
                    }
                } else {
                    // Unknown types draw nothing and advance nothing.
                    tempHeight = 0.0f;
                }
                sumHeight += tempHeight;
                itemIndex++;
            }
        }
    }

    private float measureTextHeight(String text, float lineWidth, Paint paint) {
        // With 3 lines, a line height of 20 and lineSpacing of 4, the height is 3*20 + 2*4 = 68.
        int lineCount = wrapText(text, lineWidth, paint).size();
        return (((float) lineCount) * (paint.descent() - paint.ascent())) + (((float) (lineCount - 1)) * this.lineSpacing);
    }

    // Splits text into lines that fit lineWidth, also breaking at newlines;
    // a lone closing parenthesis on the last line is joined to the line before it.
    private List<String> wrapText(String text, float lineWidth, Paint paint) {
        List<String> result = new ArrayList();
        int begin = 0;
        int end = text.length();
        // breakText requires an output array for the measured width; the value is not read
        // afterwards.
        float[] widths = new float[]{0.0f};
        while (begin < end) {
            // breakText returns how many characters fit. Forcing at least 1 guarantees progress,
            // so a character wider than lineWidth still gets its own line and the loop ends.
            int b = Math.max(1, paint.breakText(text, begin, end, true, lineWidth, widths));
            int next = b + begin;
            // Searches only the chunk that fits, so a newline beyond it is handled on a later
            // pass.
            int newLineIndex = text.substring(begin, next).indexOf(10);
            String sub;
            // A newline at position 0 does not split the chunk; it stays at the start of the line.
            if (newLineIndex <= 0) {
                sub = text.substring(begin, next);
                begin = next;
            } else {
                sub = text.substring(begin, begin + newLineIndex);
                // Skips the newline character itself so it is not drawn at the start of the next
                // line.
                begin += newLineIndex + 1;
            }
            result.add(sub);
        }
        if (result.size() > 1) {
            String tail = result.get(result.size() - 1);
            // A full-width or ASCII closing parenthesis left alone on the last line is appended to
            // the previous line. For example, "Noodles (large" and ")" become "Noodles (large)".
            // The joined line may then be wider than lineWidth.
            if ("\uff09".equals(tail) || ")".equals(tail)) {
                result.remove(result.size() - 1);
                String head = result.remove(result.size() - 1);
                result.add(head + tail);
            }
        }
        return result;
    }
}
