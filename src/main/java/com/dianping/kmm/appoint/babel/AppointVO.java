/*
 * Carries one appointment record (ids, times, money, an item array, customer and shop details, and
 * status and source codes with their display names) and moves it between an Unarchiver stream,
 * Android parcels, DPObject and JSON. decode reads tag-keyed members. writeToParcel writes each
 * field as a tag and a value and ends with -1, and the private Parcel constructor reads them back
 * by tag. Nested AppointItemVO entries go through that class's DECODER, CREATOR and
 * toDPObjectArray. A new field needs the same tag in decode, writeToParcel and the Parcel
 * constructor, plus a put in toDPObject.
 */
package com.dianping.kmm.appoint.babel;

import android.os.Parcel;
import android.os.Parcelable;

import com.dianping.archive.DPObject;
import com.dianping.archive.ArchiveException;
import com.dianping.archive.Decodable;
import com.dianping.archive.DecodingFactory;
import com.dianping.archive.Unarchiver;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

public class AppointVO implements Parcelable, Decodable {
	
	/**
	 * createInstance returns a new empty AppointVO only for hash 3353 and null for any other hash;
	 * decode then fills in the fields.
	 */
	public static final DecodingFactory<AppointVO> DECODER = new DecodingFactory<AppointVO>() {
		@Override
		public AppointVO[] createArray(int size) {
			return new AppointVO[size];
		}

		@Override
		public AppointVO createInstance(int hash) {
			if (hash == 3353)
				return new AppointVO();

			return null;
		}
	};
	/**
	 * createFromParcel passes the parcel to the private constructor, which expects the tag stream
	 * written by writeToParcel.
	 */
	public static final Parcelable.Creator<AppointVO> CREATOR = new Parcelable.Creator<AppointVO>() {
		public AppointVO createFromParcel(Parcel parcel) {
			return new AppointVO(parcel);
		}

		public AppointVO[] newArray(int size) {
			return new AppointVO[size];
		}
	};
	
	@SerializedName("fromAppointId")
	public String fromAppointId;
	@SerializedName("fromTypename")
	public String fromTypename;
	@SerializedName("fromType")
	public int fromType;
	/**
	 * In parcels this is carried as an int, 1 for true and 0 for false.
	 */
	@SerializedName("canCancel")
	public boolean canCancel;
	@SerializedName("endTime")
	public long endTime;
	@SerializedName("addTime")
	public long addTime;
	@SerializedName("arrivalTime")
	public long arrivalTime;
	@SerializedName("totalMoney")
	public int totalMoney;
	/**
	 * Stays null unless a stream or parcel supplies it; decode builds it through
	 * AppointItemVO.DECODER and parcels carry it as a typed array.
	 */
	@SerializedName("appointItems")
	public AppointItemVO[] appointItems;	
	@SerializedName("clientId")
	public int clientId;
	@SerializedName("rejectRemark")
	public String rejectRemark;
	@SerializedName("appointWomanNum")
	public int appointWomanNum;
	@SerializedName("appointManNum")
	public int appointManNum;
	@SerializedName("sexName")
	public String sexName;
	@SerializedName("sex")
	public int sex;
	@SerializedName("statusName")
	public String statusName;
	@SerializedName("status")
	public int status;
	@SerializedName("sourceName")
	public String sourceName;
	@SerializedName("source")
	public int	source;
	@SerializedName("remark")
	public String	remark;
	@SerializedName("mobilephone")
	public String	mobilephone;
	@SerializedName("shopAddress")
	public String shopAddress;
	@SerializedName("shopName")
	public String shopName;
	@SerializedName("shopID")
	public int	shopID;
	@SerializedName("clientName")
	public String	clientName;
	@SerializedName("appointID")
	public int	appointID;

	/**
	 * Returning 0 declares that the flattened form holds no file descriptors.
	 */
	@Override
	public int describeContents() {
		return 0;
	}	
	
	@Override
	public void decode(Unarchiver decoder) throws ArchiveException {
		// Each field is preceded by its hash; a non-positive hash ends the object.
		while (true) {
			int i = decoder.readMemberKey();
			if (i <= 0)
				return;
			// Any positive value is taken as a tag, including small ones such as 99. Unmatched
			// tags are passed to decoder.skipAny() and nothing is assigned.
			switch (i) {
			// A field whose tag never appears keeps its Java default: 0, false or null.
			case 62707:
				this.fromAppointId = decoder.readString();
				break;
			case 18878:
				this.fromTypename = decoder.readString();
				break;
			case 33748:
				this.fromType = decoder.readInt();
				break;
			case 39935:
				this.canCancel = decoder.readBoolean();
				break;
			case 51835:
				this.endTime = decoder.readLong();
				break;
			case 48260:
				this.addTime = decoder.readLong();
				break;
			case 58518:
				this.arrivalTime = decoder.readLong();
				break;
			case 27432:
				this.totalMoney = decoder.readInt();
				break;
			case 8670:
				// readArray builds each element through AppointItemVO.DECODER, and the resulting
				// array replaces any earlier value of appointItems.
				this.appointItems = decoder.readArray(AppointItemVO.DECODER);
				break;
			case 99:
				this.clientId = decoder.readInt();
				break;
			case 10538:
				this.rejectRemark = decoder.readString();
				break;
			case 18242:
				this.appointWomanNum = decoder.readInt();
				break;
			case 15541:
				this.appointManNum = decoder.readInt();
				break;
			case 32407:
				this.sexName = decoder.readString();
				break;
			case 48231:
				this.sex = decoder.readInt();
				break;
			case 31576:
				this.statusName = decoder.readString();
				break;
			case 1343:
				this.status = decoder.readInt();
				break;
			case 27899:
				this.sourceName = decoder.readString();
				break;
			case 41611:
				this.source = decoder.readInt();
				break;
			case 3018:
				this.remark = decoder.readString();
				break;
			case 28823:
				this.mobilephone = decoder.readString();
				break;
			case 50060:
				this.shopAddress = decoder.readString();
				break;
			case 46537:
				this.shopName = decoder.readString();
				break;
			case 13499:
				this.shopID = decoder.readInt();
				break;
			case 17733:
				this.clientName = decoder.readString();
				break;
			case 25356:
				this.appointID = decoder.readInt();
				break;
			default:
				decoder.skipAny();
			}
		}
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		// Every field is written as its tag followed by its value, with the same tags decode uses,
		// so the Parcel constructor can restore each one by tag.
		parcel.writeInt(62707);
		parcel.writeString(this.fromAppointId);
		parcel.writeInt(18878);
		parcel.writeString(this.fromTypename);
		parcel.writeInt(33748);
		parcel.writeInt(this.fromType);
		parcel.writeInt(39935);
		// A boolean is encoded as 1 or 0 because it is written with writeInt; the Parcel
		// constructor reads it back the same way.
		parcel.writeInt(this.canCancel ? 1 : 0);
		parcel.writeInt(51835);
		parcel.writeLong(this.endTime);
		parcel.writeInt(48260);
		parcel.writeLong(this.addTime);
		parcel.writeInt(58518);
		parcel.writeLong(this.arrivalTime);
		parcel.writeInt(27432);
		parcel.writeInt(this.totalMoney);
		parcel.writeInt(8670);
		// writeTypedArray writes a -1 length for a null array and otherwise writes each element
		// through its own writeToParcel; createTypedArray reverses both cases.
		parcel.writeTypedArray(this.appointItems, flags);
		parcel.writeInt(99);
		parcel.writeInt(this.clientId);
		parcel.writeInt(10538);
		parcel.writeString(this.rejectRemark);
		parcel.writeInt(18242);
		parcel.writeInt(this.appointWomanNum);
		parcel.writeInt(15541);
		parcel.writeInt(this.appointManNum);
		parcel.writeInt(32407);
		parcel.writeString(this.sexName);
		parcel.writeInt(48231);
		parcel.writeInt(this.sex);
		parcel.writeInt(31576);
		parcel.writeString(this.statusName);
		parcel.writeInt(1343);
		parcel.writeInt(this.status);
		parcel.writeInt(27899);
		parcel.writeString(this.sourceName);
		parcel.writeInt(41611);
		parcel.writeInt(this.source);
		parcel.writeInt(3018);
		parcel.writeString(this.remark);
		parcel.writeInt(28823);
		parcel.writeString(this.mobilephone);
		parcel.writeInt(50060);
		parcel.writeString(this.shopAddress);
		parcel.writeInt(46537);
		parcel.writeString(this.shopName);
		parcel.writeInt(13499);
		parcel.writeInt(this.shopID);
		parcel.writeInt(17733);
		parcel.writeString(this.clientName);
		parcel.writeInt(25356);
		parcel.writeInt(this.appointID);
		// The -1 marker ends the read loop in the Parcel constructor; without it the reader would
		// consume data that follows this object.
		parcel.writeInt(-1);
	}

	public AppointVO() {
	}

	private AppointVO(Parcel parcel) {
		// Reads (tag, value) pairs until the -1 terminator.
		while (true) {
			int i = parcel.readInt();
			if (i == -1)
				return;
			switch (i) {
			case 62707:
				this.fromAppointId = parcel.readString();
				break;
			case 18878:
				this.fromTypename = parcel.readString();
				break;
			case 33748:
				this.fromType = parcel.readInt();
				break;
			case 39935:
				// Any value other than 1 gives false, so the 1/0 encoding from writeToParcel maps
				// back exactly.
				boolean bool = false;
				if (parcel.readInt() == 1)
					bool = true;
				this.canCancel = bool;
				break;
			case 51835:
				this.endTime = parcel.readLong();
				break;
			case 48260:
				this.addTime = parcel.readLong();
				break;
			case 58518:
				this.arrivalTime = parcel.readLong();
				break;
			case 27432:
				this.totalMoney = parcel.readInt();
				break;
			case 8670:
				// createTypedArray returns null for a null array written by writeTypedArray and
				// otherwise builds each element with AppointItemVO.CREATOR.
				this.appointItems = parcel
				.createTypedArray(AppointItemVO.CREATOR);
				break;	
			case 99:
				this.clientId = parcel.readInt();
				break;
			case 10538:
				this.rejectRemark = parcel.readString();
				break;
			case 18242:
				this.appointWomanNum = parcel.readInt();
				break;
			case 15541:
				this.appointManNum = parcel.readInt();
				break;
			case 32407:
				this.sexName = parcel.readString();
				break;
			case 48231:
				this.sex = parcel.readInt();
				break;
			case 31576:
				this.statusName = parcel.readString();
				break;
			case 1343:
				this.status = parcel.readInt();
				break;
			case 27899:
				this.sourceName = parcel.readString();
				break;
			case 41611:
				this.source = parcel.readInt();
				break;
			case 3018:
				this.remark = parcel.readString();
				break;
			case 28823:
				this.mobilephone = parcel.readString();
				break;
			case 50060:
				this.shopAddress = parcel.readString();
				break;
			case 46537:
				this.shopName = parcel.readString();
				break;
			case 13499:
				this.shopID = parcel.readInt();
				break;
			case 17733:
				this.clientName = parcel.readString();
				break;
			case 25356:
				this.appointID = parcel.readInt();
				break;
			}
		}
	}

	/**
	 * Returns null, not an empty array, when vos is null or empty; otherwise the output has the
	 * same length and null entries stay null, e.g. [a, null] gives [a.toDPObject(), null].
	 */
	public static DPObject[] toDPObjectArray(AppointVO[] vos) {
		if ((vos != null) && (vos.length > 0)) {
			DPObject[] objects = new DPObject[vos.length];
			int len = vos.length;
			for (int i = 0;; i++) {
				if (i >= len)
					return objects;
				if (vos[i] != null)
					objects[i] = vos[i].toDPObject();
				else
					objects[i] = null;
			}
		}
		return null;
	}

	public DPObject toDPObject() {
		// Each field is put under its own name. appointItems is first converted by
		// AppointItemVO.toDPObjectArray; the others are put directly, so null strings are passed
		// through as null.
		return new DPObject("AppointVO").edit()
				.put("fromAppointId", this.fromAppointId)
				.put("fromTypename", this.fromTypename)
				.put("fromType", this.fromType).put("canCancel", this.canCancel)
				.put("endTime", this.endTime).put("addTime", this.addTime)
				.put("arrivalTime", this.arrivalTime)
				.put("totalMoney", this.totalMoney)
				.put("appointItems", AppointItemVO.toDPObjectArray(this.appointItems))
				.put("clientId", this.clientId).put("rejectRemark", this.rejectRemark)
				.put("appointWomanNum", this.appointWomanNum)
				.put("appointManNum", this.appointManNum).put("sexName", this.sexName)
				.put("sex", this.sex).put("statusName", this.statusName)
				.put("status", this.status).put("sourceName", this.sourceName)
				.put("source", this.source).put("remark", this.remark)
				.put("mobilephone", this.mobilephone).put("shopAddress", this.shopAddress)
				.put("shopName", this.shopName).put("shopID", this.shopID)
				.put("clientName", this.clientName).put("appointID", this.appointID)
				.generate();
	}

	public String toJson() {
		// Gson writes the instance fields by reflection under their @SerializedName keys and
		// serialises appointItems as a nested array; static DECODER and CREATOR are left out by
		// Gson's defaults.
		return new Gson().toJson(this);
	}

}
