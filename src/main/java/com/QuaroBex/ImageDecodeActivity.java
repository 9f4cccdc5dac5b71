/*
 * Lets the user decode a QR code from a bundled sample image, from a gallery picture, or from a
 * typed URL, and then opens what it finds. Each source starts a QrCodeDecodeTask with the shared
 * handler and shows a progress dialog. The handler later closes that dialog, shows the decoded
 * text and launches an Intent built from it. A picked image is shown as a downsampled preview, and
 * its file path is kept in the image view's tag so later taps decode from that path.
 */
package com.QuaroBex;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.dianping.base.app.NovaActivity;
import com.dianping.util.DisplayUtils;
import com.dianping.support.ExceptionReporter;
import com.dianping.photo.ShopImageData;
import com.google.zxing.client.android.R;

import java.util.ArrayList;

public class ImageDecodeActivity extends NovaActivity implements View.OnClickListener {

    ImageView qrcodeIv;
    Button chooseImageIv, testNetImage;
    EditText etNetUrl;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_decode);
        etNetUrl = (EditText) findViewById(R.id.et_image_url);
        qrcodeIv = (ImageView) findViewById(R.id.qrcode);
        chooseImageIv = (Button) findViewById(R.id.choose_image);
        // The sample image is set with no tag, so a tap on it decodes this in-memory bitmap
        // through getBitmap.
        qrcodeIv.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.code));
        qrcodeIv.setOnClickListener(this);
        chooseImageIv.setOnClickListener(this);
        testNetImage = (Button) findViewById(R.id.btn_image_url);
        testNetImage.setOnClickListener(this);
    }


    private Bitmap getBitmap() {
        // The cast holds because the image view's content is only ever set through setImageBitmap,
        // which wraps the bitmap in a BitmapDrawable.
        final BitmapDrawable drawable = (BitmapDrawable) qrcodeIv.getDrawable();
        return drawable.getBitmap();
    }


    @Override
    public void onClick(View v) {
        if (v == qrcodeIv) {
            // Once a gallery image has been picked, the tag holds its path, and decoding uses the
            // file rather than the downsampled preview shown in the view.
            if (qrcodeIv.getTag() != null)
                new QrCodeDecodeTask((String)qrcodeIv.getTag(), handler);
            else
                new QrCodeDecodeTask(getBitmap(), handler);
            showProgressDialog("正在解析二维码，请稍候...");
        } else if (v == chooseImageIv) {
            // Asks for at most one photo; the chosen photo comes back in onActivityResult under
            // "arrayPhotos".
            Uri.Builder builder = Uri.parse("jla://uploadphotogalleryalbumpicture").buildUpon();
            Intent intent = new Intent(Intent.ACTION_VIEW, builder.build());
            intent.putExtra("MaxNum", 1);
            startActivityForResult(intent, 0);
        } else if (v == testNetImage) {
            String url = etNetUrl.getText().toString().trim();
            new QrCodeDecodeTask(url, handler);
            showProgressDialog("正在解析二维码，请稍候...");
        }
    }

    /**
     * Expects msg.obj to be the decoded String; an empty or null result only shows the toast and
     * opens nothing.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            dismissDialog();
            String qrCodeResult = (String) msg.obj;
            Toast.makeText(ImageDecodeActivity.this, "扫描结果为:" + qrCodeResult, Toast.LENGTH_SHORT).show();
            if (!TextUtils.isEmpty(qrCodeResult)) {
                try {
                    Intent intent = new Intent();
                    if (qrCodeResult.startsWith("http") || qrCodeResult.startsWith("https")) {
                        intent.setData(Uri.parse("dpmer://web"));
                        intent.putExtra("url", qrCodeResult);
                    } else {
                        intent.setData(Uri.parse(qrCodeResult));
                    }
                    startActivity(intent);
                } catch (Exception ex) {
                    ExceptionReporter.report(ex.toString());
                }
            }
        }
    };



    @Override
    protected void onActivityResult(int reqCode, int resCode, Intent data) {
        // The request and result codes are not checked, so any returned Intent carrying photos is
        // used, and only the first photo is decoded.
        if (data != null) {
            ArrayList<ShopImageData> imageUrl = data.getParcelableArrayListExtra("arrayPhotos");
            if (imageUrl == null || imageUrl.size() < 1) {
                return;
            }
            new QrCodeDecodeTask(imageUrl.get(0).path, handler);
            showProgressDialog("正在解析二维码，请稍候...");
            qrcodeIv.setImageBitmap(preProcessingBitmap(imageUrl.get(0).path));
            qrcodeIv.setTag(imageUrl.get(0).path);
        }
    }


    private Bitmap preProcessingBitmap(String path) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // The first decode reads only the image's width and height without allocating pixels, so
        // the sample size can be chosen before the real decode.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = calculateInSampleSize(options, DisplayUtils.dipToPx(this, 200.0F), DisplayUtils.dipToPx(this, 200.0F));
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * 根据设定的参数获取压缩值
     *
     * @param options   Bitmap参数
     * @param reqWidth  宽度
     * @param reqHeight 高度
     * @return 压缩值
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        // For example, a 1500x2000 image with a 400x400 target gives halves 750x1000. The loop
        // doubles 1 to 2, then stops because 750/2=375 is not above 400, so the decode is about
        // 750x1000.
        if (height > reqHeight || width > reqWidth) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;
            while ((halfHeight / inSampleSize) > reqHeight
                    && (halfWidth / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }


}
