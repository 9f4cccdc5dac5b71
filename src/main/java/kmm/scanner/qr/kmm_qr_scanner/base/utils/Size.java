package kmm.scanner.qr.kmm_qr_scanner.base.utils;

/**
 * A width and height in pixels, as the barcode view's framing rect takes them.
 */
public class Size extends com.journeyapps.barcodescanner.Size {

    public Size(int width, int height) {
        super(width, height);
    }
}
