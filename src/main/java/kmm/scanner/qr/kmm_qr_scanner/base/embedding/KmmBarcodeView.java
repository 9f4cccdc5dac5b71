package kmm.scanner.qr.kmm_qr_scanner.base.embedding;

import android.content.Context;
import android.util.AttributeSet;

import com.journeyapps.barcodescanner.BarcodeView;

/**
 * The camera preview with barcode decoding that the scanner's platform view shows.
 */
public class KmmBarcodeView extends BarcodeView {

    public KmmBarcodeView(Context context) {
        super(context);
    }

    public KmmBarcodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KmmBarcodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
