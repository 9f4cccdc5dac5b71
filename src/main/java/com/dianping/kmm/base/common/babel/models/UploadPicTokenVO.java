/*
 * Carries an upload-token response: bucket, token, expiretime and clientID, plus msg, code and
 * baseData inherited from BaseResponseVO. It is read from an archive through DECODER and decode(),
 * carried in a Parcel through writeToParcel(), CREATOR and the private constructor, and exported
 * with toDPObject() or toJson(). decode() writes its keys in decimal and the Parcel code writes
 * its tags in hex, but they are the same numbers: bucket, for instance, is 58416 in one and 0xe430
 * in the other.
 */
package com.dianping.kmm.base.common.babel.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.dianping.archive.DPObject;
import com.dianping.archive.ArchiveException;
import com.dianping.archive.DecodingFactory;
import com.dianping.archive.Unarchiver;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

public class UploadPicTokenVO extends BaseResponseVO {
	@SerializedName("bucket")
	public String bucket;
	@SerializedName("token")
	public String token;
	@SerializedName("expiretime")
	public long expiretime;
	@SerializedName("clientID")
	public String clientID;

	public static final DecodingFactory<UploadPicTokenVO> DECODER = new DecodingFactory<UploadPicTokenVO>() {

		public UploadPicTokenVO[] b(int size) {
			return createArray(size);
		}

		@Override
		public UploadPicTokenVO createInstance(int what) {
			// Only this one type id yields a new instance; any other id gives null.
			if (what == 60700) {
				return new UploadPicTokenVO();
			}
			return null;
		}

		public UploadPicTokenVO[] createArray(int count) {
			return new UploadPicTokenVO[count];
		}
	};

	@Override
	public void decode(Unarchiver d) throws ArchiveException {
		while (true) {
			int what = d.readMemberKey();
			if (what <= 0) {
				return;
			}
			switch (what) {
			case 3:
				this.clientID = d.readString();
				break;
			case 58416:
				this.bucket = d.readString();
				break;
			case 49007:
				this.token = d.readString();
				break;
			case 42880:
				this.msg = d.readString();
				break;
			case 44483:
				this.code = d.readInt();
				break;
			case 26145:
				// expiretime is a long, so it uses readLong() here and writeLong/readLong in the Parcel.
				this.expiretime = d.readLong();
				break;
			case 839:
				// baseData is a nested archived object, so its own DECODER reads it.
				this.baseData = d.readObject(BaseData.DECODER);
				break;
			default:
				d.skipAny();
				break;
			}
		}

	}

	public static final Parcelable.Creator<UploadPicTokenVO> CREATOR = new Parcelable.Creator<UploadPicTokenVO>() {

		@Override
		public UploadPicTokenVO[] newArray(int size) {
			return new UploadPicTokenVO[size];
		}

		@Override
		public UploadPicTokenVO createFromParcel(Parcel source) {
			return new UploadPicTokenVO(source);
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// Each value is preceded by its field tag; -1 ends the record.
		out.writeInt(0x0347);
		// writeParcelable() stores the nested object's class name before its data. A null baseData
		// is written as a null marker and comes back as null.
		out.writeParcelable(this.baseData, flags);
		out.writeInt(0xa780);
		out.writeString(this.msg);
		out.writeInt(0xadc3);
		out.writeInt(this.code);
		out.writeInt(0xe430);
		out.writeString(this.bucket);
		out.writeInt(0x6621);
		out.writeLong(this.expiretime);
		out.writeInt(0x0003);
		out.writeString(this.clientID);
		out.writeInt(0xbf6f);
		out.writeString(this.token);
		out.writeInt(-1);
	}

	private UploadPicTokenVO(Parcel in) {
		while (true) {
			int what = in.readInt();
			if (what == -1) {
				return;
			}
			switch (what) {
			case 0x0003:
				this.clientID = in.readString();
				break;
			case 0xe430:
				this.bucket = in.readString();
				break;
			case 0xbf6f:
				this.token = in.readString();
				break;
			case 0xa780:
				this.msg = in.readString();
				break;
			case 0xadc3:
				this.code = in.readInt();
				break;
			case 0x6621:
				this.expiretime = in.readLong();
				break;
			case 0x0347:
				// SingleClassLoader maps the class name that writeParcelable() stored straight to
				// BaseData.class and passes every other name to its parent loader.
				this.baseData = (BaseData) in.readParcelable(new SingleClassLoader(BaseData.class));
				break;
			}
		}
	}

	public UploadPicTokenVO() {
	}

	/**
	 * A null or empty input returns null; a null element stays null at its index.
	 */
	public static DPObject[] toDPObjectArray(UploadPicTokenVO[] array) {
		if ((array == null) || (array.length <= 0)) {
			return null;
		}
		int N = array.length;
		DPObject[] result = new DPObject[N];
		for (int i = 0; i < N; i++) {
			if (array[i] == null) {
				result[i] = null;
			} else {
				result[i] = array[i].toDPObject();
			}
		}
		return result;
	}

	@Override
	public DPObject toDPObject() {
		// baseData becomes a nested DPObject, or null when it is absent.
		return new DPObject("UploadPicTokenVO").edit().put("baseData", (this.baseData == null ? null : this.baseData.toDPObject()))
				.put("msg", this.msg).put("code", this.code).put("bucket", this.bucket)
				.put("expiretime", this.expiretime).put("clientID", this.clientID)
				.put("token", this.token).generate();
	}

	@Override
	public String toJson() {
		return new Gson().toJson(this);
	}
}
