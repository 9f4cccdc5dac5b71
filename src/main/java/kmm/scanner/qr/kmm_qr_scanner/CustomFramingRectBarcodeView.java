/*
 * Barcode view whose framing rectangle can be shifted vertically by a stored offset.
 * setFramingRectWithOffset records the offset and sets the frame size. calculateFramingRect then
 * moves the base class's rect and keeps the moved rect only while it overlaps the visible area.
 */
package kmm.scanner.qr.kmm_qr_scanner;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;

import kmm.scanner.qr.kmm_qr_scanner.base.embedding.KmmBarcodeView;
import kmm.scanner.qr.kmm_qr_scanner.base.utils.Size;

public class CustomFramingRectBarcodeView extends KmmBarcodeView {
    /**
     * -1 marks "no offset", so an actual offset of -1 is ignored as well.
     */
    private  int verticalOffset = -1;

    public CustomFramingRectBarcodeView(Context context) {
        super(context);
    }

    public CustomFramingRectBarcodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomFramingRectBarcodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    // Shifts the default framing rect up by the offset, as long as it still fits the visible area
    @Override
    protected Rect calculateFramingRect(Rect container ,Rect surface) {
        Rect clipRect = new Rect(container);
        clipRect.intersect(surface);

        Rect originFramingRect = super.calculateFramingRect(container, surface);
        if(verticalOffset != -1){
            Rect newFramingRect = new Rect(originFramingRect);
            newFramingRect.bottom = newFramingRect.bottom - this.verticalOffset;
            newFramingRect.top = newFramingRect.top - this.verticalOffset;

            // intersect both tests for overlap and trims the shifted rect to the visible area; for
            // example, a base top of 100 with an offset of 40 gives a top of 60.
            if(newFramingRect.intersect(clipRect)){
                return newFramingRect;
            }else {
                return originFramingRect;
            }
        }else {
            return originFramingRect;
        }
    }

    public void setFramingRectWithOffset(int width,int height, int offset){
        this.verticalOffset = offset;
        setFramingRectSize(new Size(width, height));
    }
}
