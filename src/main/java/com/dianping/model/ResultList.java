/*
 * Holds the paging metadata of a list result (end flag, record count, start and next start index,
 * query id, empty message and validity) and converts it between representations. decode fills the
 * fields from an Unarchiver stream keyed by member numbers. writeToParcel and CREATOR carry the
 * same fields through an Android Parcel as tag/value pairs, so reading does not depend on write
 * order. FACTORY builds the blank instances the decoder fills, and the @SerializedName values give
 * the Gson JSON names, e.g. queryId as queryID.
 */
package com.dianping.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.dianping.archive.ArchiveException;
import com.dianping.archive.DecodingFactory;
import com.dianping.archive.Unarchiver;
import com.google.gson.annotations.SerializedName;

public class ResultList<T extends Parcelable> extends BasicModel {

	/**
	 * Type 9923 yields a valid instance from the no-argument constructor; any other type yields
	 * one built with isValid false.
	 */
	public static final DecodingFactory<ResultList> FACTORY = new DecodingFactory<ResultList>() {

		public ResultList[] createArray(int size) {
			return new ResultList[size];
		}

		public ResultList create(int type) {
			return type == 9923 ? new ResultList() : new ResultList(false);
		}

		@Override
		public ResultList createInstance(int type) {
			return create(type);
		}

		public ResultList[] newArray(int size) {
			return createArray(size);
		}
	};

	public static final Parcelable.Creator<ResultList> CREATOR = new Parcelable.Creator<ResultList>() {

		@Override
		public ResultList[] newArray(int size) {
			return new ResultList[size];
		}

		// Starts from the default constructor, so a tag absent from the parcel leaves that field
		// at its default, such as an empty queryId or isValid true. The default branch reads no
		// value for an unknown tag, so every tag writeToParcel emits needs its own case here.
		public ResultList fromParcel(Parcel in) {
			int v;
			ResultList obj = new ResultList();
			// Tagged values follow each other until the -1 terminator
			while ((v = in.readInt()) != -1) {
				switch (v) {
				case 3851: {
					obj.isEnd = (in.readInt()==1);
					break;
				}
				case 6013: {
					obj.recordCount = in.readInt();
					break;
				}
				case 43620: {
					obj.startIndex = in.readInt();
					break;
				}
				case 11655: {
					obj.queryId = in.readString();
					break;
				}
				case 22275: {
					obj.nextStartIndex = in.readInt();
					break;
				}
				case 42085: {
					obj.emptyMsg = in.readString();
					break;
				}
				case 2633: {
					obj.isValid = (in.readInt()==1);
					break;
				}
				default:
				}
			}
			return obj;
		}

		@Override
		public ResultList createFromParcel(Parcel p) {
			return fromParcel(p);
		}

		public ResultList[] createArray(int size) {
			return newArray(size);
		}
	};

	@SerializedName("isEnd")
	public boolean isEnd;

	@SerializedName("recordCount")
	public int recordCount;

	@SerializedName("startIndex")
	public int startIndex;

	@SerializedName("queryID")
	public String queryId;

	@SerializedName("nextStartIndex")
	public int nextStartIndex;

	@SerializedName("emptyMsg")
	public String emptyMsg;

	@Override
	public void decode(Unarchiver jin) throws ArchiveException {
		// Reads member keys until one is zero or negative; keys with no case go to skipAny so the
		// stream stays aligned for the next key.
		while (true) {
			int type = jin.readMemberKey();
			if (type <= 0)
				break;
			switch (type) {
			case 3851: {
				this.isEnd = jin.readBoolean();
				break;
			}
			case 6013: {
				this.recordCount = jin.readInt();
				break;
			}
			case 43620: {
				this.startIndex = jin.readInt();
				break;
			}
			case 22275: {
				this.nextStartIndex = jin.readInt();
				break;
			}
			case 2633: {
				this.isValid = jin.readBoolean();
				break;
			}
			case 11655: {
				this.queryId = jin.readString();
				break;
			}
			case 42085: {
				this.emptyMsg = jin.readString();
				break;
			}
			default:
				jin.skipAny();
				break;
			}
		}
	}

	@Override
	public void writeToParcel(Parcel dest, int arg1) {
		// Each field is written as its tag followed by its value, booleans as 1 or 0, and the
		// trailing -1 is what ends the read loop in CREATOR.fromParcel.
		dest.writeInt(2633);
		dest.writeInt(isValid?1:0);
		dest.writeInt(11655);
		dest.writeString(queryId);
		dest.writeInt(42085);
		dest.writeString(emptyMsg);
		dest.writeInt(22275);
		dest.writeInt(nextStartIndex);
		dest.writeInt(3851);
		dest.writeInt(isEnd?1:0);
		dest.writeInt(43620);
		dest.writeInt(startIndex);
		dest.writeInt(6013);
		dest.writeInt(recordCount);
		dest.writeInt(-1);
	}

	/**
	 * queryId and emptyMsg default to empty strings rather than null, and the inherited isValid
	 * defaults to true.
	 */
	public ResultList() {
		this.isEnd = false;
		this.recordCount = 0;
		this.startIndex = 0;
		this.queryId = "";
		this.nextStartIndex = 0;
		this.emptyMsg = "";
		this.isValid = true;
	}

	public ResultList(boolean isValid) {
		this.isEnd = false;
		this.recordCount = 0;
		this.startIndex = 0;
		this.queryId = "";
		this.nextStartIndex = 0;
		this.emptyMsg = "";
		this.isValid = isValid;
	}
}
