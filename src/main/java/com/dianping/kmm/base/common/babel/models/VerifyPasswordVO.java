/*
 * Carries a password-check response: remainErrNo as a string, plus msg, code and baseData
 * inherited from BaseResponseVO. It follows the same four paths as UploadPicTokenVO: archive
 * decode, Parcel round trip, DPObject and JSON. The inherited fields use the same tags here as
 * there (0xa780, 0xadc3, 0x0347), and in both places the archive key and the Parcel tag are the
 * same number.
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

public class VerifyPasswordVO extends BaseResponseVO {
	@SerializedName("remainErrNo")
	public String remainErrNo;

	public static final DecodingFactory<VerifyPasswordVO> DECODER = new DecodingFactory<VerifyPasswordVO>() {

		public VerifyPasswordVO[] b(int size) {
			return createArray(size);
		}

		@Override
		public VerifyPasswordVO createInstance(int what) {
			// Only this one type id yields a new instance; any other id gives null.
			if (what == 26567) {
				return new VerifyPasswordVO();
			}
			return null;
		}

		public VerifyPasswordVO[] createArray(int count) {
			return new VerifyPasswordVO[count];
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
			case 0x2091:
				this.remainErrNo = d.readString();
				break;
			case 0xa780:
				this.msg = d.readString();
				break;
			case 0xadc3:
				this.code = d.readInt();
				break;
			case 0x0347:
				// baseData is read as a nested object through BaseData's own DECODER.
				this.baseData = d.readObject(BaseData.DECODER);
				break;
			default:
				d.skipAny();
				break;
			}
		}
	}

	public static final Parcelable.Creator<VerifyPasswordVO> CREATOR = new Parcelable.Creator<VerifyPasswordVO>() {

		@Override
		public VerifyPasswordVO[] newArray(int size) {
			return new VerifyPasswordVO[size];
		}

		@Override
		public VerifyPasswordVO createFromParcel(Parcel source) {
			return new VerifyPasswordVO(source);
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
		// writeParcelable() writes the class name and then the data, or a null marker when
		// baseData is null.
		out.writeParcelable(this.baseData, flags);
		out.writeInt(0xa780);
		out.writeString(this.msg);
		out.writeInt(0xadc3);
		out.writeInt(this.code);
		out.writeInt(0x2091);
		out.writeString(this.remainErrNo);
		out.writeInt(-1);
	}

	private VerifyPasswordVO(Parcel in) {
		while (true) {
			int what = in.readInt();
			if (what == -1) {
				return;
			}
			switch (what) {
			case 0x2091:
				this.remainErrNo = in.readString();
				break;
			case 0xa780:
				this.msg = in.readString();
				break;
			case 0xadc3:
				this.code = in.readInt();
				break;

			case 0x0347:
				// SingleClassLoader resolves the stored class name straight to BaseData.class.
				this.baseData = (BaseData) in.readParcelable(new SingleClassLoader(BaseData.class));
				break;
			}
		}

	}

	public VerifyPasswordVO() {
	}

	/**
	 * A null or empty input returns null; a null element stays null at its index.
	 */
	public static DPObject[] toDPObjectArray(VerifyPasswordVO[] array) {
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
		// A null baseData goes in as null; otherwise it is converted into a nested DPObject.
		return new DPObject("VerifyPasswordVO").edit()
				.put("baseData", (this.baseData == null ? null : this.baseData.toDPObject()))
				.put("msg", this.msg).put("code", this.code).put("remainErrNo", this.remainErrNo).generate();
	}

	@Override
	public String toJson() {
		return new Gson().toJson(this);
	}
}
