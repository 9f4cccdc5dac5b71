/*
 * Holds an int interval and two long times alongside the inherited baseData, msg and code fields,
 * and converts that data between four forms. DECODER and decode fill it from a tag-keyed
 * Unarchiver stream. writeToParcel and the private Parcel constructor round-trip it through
 * Android parcels with the same integer tags. toDPObject and toJson export it as a DPObject or as
 * Gson JSON. Each tag must stay the same in decode, writeToParcel and the Parcel constructor, or a
 * field will be skipped or lost.
 */
package com.dianping.kmm.appoint.babel;

import android.os.Parcel;
import android.os.Parcelable;

import com.dianping.archive.DPObject;
import com.dianping.archive.ArchiveException;
import com.dianping.archive.DecodingFactory;
import com.dianping.archive.Unarchiver;
import com.dianping.kmm.base.common.babel.models.BaseData;
import com.dianping.kmm.base.common.babel.models.BaseResponseVO;
import com.dianping.kmm.base.common.babel.models.SingleClassLoader;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

public class AppointTimelineResult extends BaseResponseVO {
	/**
	 * createInstance returns a new empty object only for hash 47186 and null for any other hash;
	 * the fields are set afterwards by decode.
	 */
	public static final DecodingFactory<AppointTimelineResult> DECODER = new DecodingFactory<AppointTimelineResult>() {
		@Override
		public AppointTimelineResult[] createArray(int size) {
			return new AppointTimelineResult[size];
		}

		@Override
		public AppointTimelineResult createInstance(int hash) {
			if (hash == 47186)
				return new AppointTimelineResult();

			return null;
		}
	};

	/**
	 * createFromParcel hands the parcel to the private constructor, which expects the tag stream
	 * that writeToParcel produces.
	 */
	public static final Parcelable.Creator<AppointTimelineResult> CREATOR = new Parcelable.Creator<AppointTimelineResult>() {
		public AppointTimelineResult createFromParcel(Parcel parcel) {
			return new AppointTimelineResult(parcel);
		}

		public AppointTimelineResult[] newArray(int size) {
			return new AppointTimelineResult[size];
		}
	};
	
	@SerializedName("intervalMin")
	public int	intervalMin;
	@SerializedName("endtime")
	public long	endtime;
	@SerializedName("begintime")
	public long	begintime;	

	@Override
	public void decode(Unarchiver decoder) throws ArchiveException {
		// Each field is preceded by its hash; a non-positive hash ends the object.
		while (true) {
			int i = decoder.readMemberKey();
			if (i <= 0)
				return;
			// Tags must be positive, because zero or a negative value ends the loop. Tags with no
			// case go to decoder.skipAny() instead of being stored.
			switch (i) {
			case 839:
				this.baseData = decoder.readObject(BaseData.DECODER);
				break;
			case 42880:
				this.msg = decoder.readString();
				break;
			case 44483:
				this.code = decoder.readInt();
				break;
			case 50925:
				this.intervalMin = decoder.readInt();
				break;
			case 22121:
				this.endtime = decoder.readLong();
				break;
			case 36586:
				this.begintime = decoder.readLong();
				break;
			default:
				decoder.skipAny();
			}
		}
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		// Each value is preceded by its int tag, the same numbers decode matches, so the reader
		// restores fields by tag rather than by position.
		parcel.writeInt(839);
		parcel.writeParcelable(this.baseData, flags);
		parcel.writeInt(42880);
		parcel.writeString(msg);
		parcel.writeInt(44483);
		parcel.writeInt(code);
		parcel.writeInt(50925);
		parcel.writeInt(intervalMin);
		parcel.writeInt(22121);
		parcel.writeLong(endtime);
		parcel.writeInt(36586);
		parcel.writeLong(begintime);		
		// The -1 marker is what stops the read loop in the Parcel constructor; without it the
		// reader would run into whatever follows this object.
		parcel.writeInt(-1);
	}

	public AppointTimelineResult() {
	}

	private AppointTimelineResult(Parcel parcel) {
		// Reads (tag, value) pairs until the -1 terminator.
		while (true) {
			int i = parcel.readInt();
			if (i == -1)
				return;
			switch (i) {
			case 839:
				// The SingleClassLoader for BaseData is passed to readParcelable to read back what
				// writeParcelable wrote in writeToParcel.
				this.baseData = (BaseData) parcel
						.readParcelable(new SingleClassLoader(BaseData.class));
				break;
			case 42880:
				this.msg = parcel.readString();
				break;
			case 44483:
				this.code = parcel.readInt();
				break;
			case 50925:
				this.intervalMin = parcel.readInt();
				break;
			case 22121:
				this.endtime = parcel.readLong();
				break;
			case 36586:
				this.begintime = parcel.readLong();
				break;	
			}
		}
	}

	/**
	 * Returns null, not an empty array, when results is null or empty; otherwise the output has
	 * the same length and null entries stay null, e.g. [a, null, b] gives [a.toDPObject(), null,
	 * b.toDPObject()].
	 */
	public static DPObject[] toDPObjectArray(
			AppointTimelineResult[] results) {
		if ((results != null)
				&& (results.length > 0)) {
			DPObject[] objects = new DPObject[results.length];
			int len = results.length;
			for (int i = 0;; i++) {
				if (i >= len)
					return objects;
				if (results[i] != null)
					objects[i] = results[i]
							.toDPObject();
				else
					objects[i] = null;
			}
		}
		return null;
	}

	@Override
	public DPObject toDPObject() {
		// baseData is converted only when present, so a null baseData is stored as null instead of
		// throwing a NullPointerException.
		return new DPObject("AppointTimelineResult")
				.edit()
				.put("baseData", this.baseData == null ? null : this.baseData
						.toDPObject()).put("msg", this.msg).put("code", this.code)
				.put("intervalMin", this.intervalMin).put("endtime", this.endtime).put("begintime", this.begintime)
				.generate();
	}

	@Override
	public String toJson() {
		// Gson reads the instance fields by reflection, inherited ones included, under their
		// @SerializedName keys; static DECODER and CREATOR are left out by Gson's defaults.
		return new Gson().toJson(this);
	}	

	@Override
	public int describeContents() {
		return 0;
	}
}
