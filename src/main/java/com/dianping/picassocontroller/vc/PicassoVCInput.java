/*
 * Parcelable carrier for a controller's input: name, tag, source URL, size, debug flag, model,
 * extra JSON and a registered flag. Reading is positional, so writeToParcel and the Parcel
 * constructor must keep exactly the same field order. On restore, a registered input re-adds its
 * model's host id to HostRegistry.registeredHostIds, which carries the registration across the
 * parcel round trip.
 */
package com.dianping.picassocontroller.vc;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.dianping.picasso.model.PicassoModel;
import com.dianping.picassocontroller.event.ActionCenter;

import org.json.JSONException;
import org.json.JSONObject;

public class PicassoVCInput implements Parcelable {

    public static final Creator<PicassoVCInput> CREATOR = new Creator<PicassoVCInput>() {
        @Override
        public PicassoVCInput createFromParcel(Parcel in) {
            return new PicassoVCInput(in);
        }

        @Override
        public PicassoVCInput[] newArray(int size) {
            return new PicassoVCInput[size];
        }
    };

    public String name;
    public String tag;
    public String sourceUrl;
    public int width;
    public int height;
    public boolean debug;
    public JSONObject extraData;

    /**
     * Not parcelled; when it is set, its current picassoModel is written in place of the stored
     * model.
     */
    public PicassoHost host;

    private PicassoModel model;

    /**
     * Not parcelled, so every restored instance starts with a fresh ActionCenter.
     */
    private ActionCenter callbacks = new ActionCenter();

    public boolean registered = false;

    public PicassoVCInput() {

    }

    protected PicassoVCInput(Parcel in) {
        name = in.readString();
        tag = in.readString();
        sourceUrl = in.readString();
        width = in.readInt();
        height = in.readInt();
        debug = in.readByte() != 0;
        // Read with PicassoModel's class loader; it is null when a null model was written.
        model = in.readParcelable(PicassoModel.class.getClassLoader());

        // An empty string stands for a null extraData, so reading one leaves extraData null;
        // malformed JSON is printed as a stack trace and also leaves it null.
        String extraDataJson = in.readString();
        if (!TextUtils.isEmpty(extraDataJson)) {
            try {
                extraData = new JSONObject(extraDataJson);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        registered = in.readByte() != 0;
        if (registered && model != null) {
            // registeredHostIds is static shared state, so unparcelling a registered input changes
            // a registry seen by the whole process.
            HostRegistry.registeredHostIds.add(model.hostId);
        }
    }

    public PicassoModel getModel() {
        return model;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(tag);
        dest.writeString(sourceUrl);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeByte((byte) (debug ? 1 : 0));

        // Prefer the model currently held by the attached host
        PicassoModel mod = model;
        if (host != null) {
            mod = host.picassoModel;
        }
        dest.writeParcelable(mod, flags);

        // A null extraData is written as an empty string, which the reader turns back into null.
        dest.writeString(extraData == null ? "" : extraData.toString());

        dest.writeByte((byte) (registered ? 1 : 0));
    }
}
