/*
 * Shows a single image in a zoomable view from the "url" extra, which can be a base64 image or a
 * loadable URL; when url is empty, the "name" extra is used as a local file path. When "editable"
 * is set, a title-bar delete button asks for confirmation and then finishes with RESULT_OK and no
 * data, so deletion is signalled only by the result code.
 */
package com.dianping.photo.show;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.dianping.base.app.NovaActivity;
import com.dianping.base.util.bitmap.Base64ImageHelper;
import com.dianping.imagemanager.DPZoomImageView;
import com.jla.photo.R;

public class ShowPhotoActivity extends NovaActivity {
    private boolean editable;

    @Override
    public void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.activity_show_photo);
        String url = getStringParam("url");
        String name=getStringParam("name");
        editable = getBooleanParam("editable");
        DPZoomImageView img = (DPZoomImageView) findViewById(R.id.iv_photo);
        if (Base64ImageHelper.isBase64Image(url)) {
            String[] temp = url.split(",");
            // A malformed base64 value returns early, which also skips adding the delete button.
            if (temp.length != 2 || TextUtils.isEmpty(temp[1])) {
                return;
            }
            Bitmap bmp = Base64ImageHelper.decodeToBitmap(temp[1]);
            img.setImageBitmap(bmp);
        }else{
            String finalUrl=null;
            if (!TextUtils.isEmpty(url)) {
                finalUrl=url;
            } else if (!TextUtils.isEmpty(name)){
                finalUrl="file://"+name;
            }
            // With nothing to show, the method returns before the delete button is added.
            if(finalUrl==null){
                return ;
            }
            img.withImage(finalUrl);
        }

        if (editable) {
            setTitleButton("删除", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showSimpleAlertDialog("提示", "确定删除图片吗?", "确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            setResult(RESULT_OK);
                            finish();
                        }
                    }, "", null);

                }
            });
        }
    }
}
