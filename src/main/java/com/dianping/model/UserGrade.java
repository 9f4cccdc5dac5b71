/*
 * Carries a user's grade as a score plus title, subtitle and icon URL strings. decode fills it
 * from an Unarchiver stream by member key, skipping unknown keys. FACTORY supplies the blank
 * instance and returns null for any type other than 8439. For Android parceling, writeToParcel and
 * the private Parcel constructor move the fields by position, so their orders must match.
 */
package com.dianping.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.dianping.archive.ArchiveException;
import com.dianping.archive.Decodable;
import com.dianping.archive.DecodingFactory;
import com.dianping.archive.Unarchiver;

public class UserGrade implements Parcelable, Decodable {

	public static final DecodingFactory<UserGrade> FACTORY = new DecodingFactory<UserGrade>() {

		public UserGrade[] createArray(int size) {
			return new UserGrade[size];
		}

		public UserGrade create(int type) {
			return type == 8439 ? new UserGrade() : null;
		}

		@Override
		public UserGrade createInstance(int type) {
			return create(type);
		}

		public UserGrade[] newArray(int size) {
			return createArray(size);
		}
	};

	public static final Parcelable.Creator<UserGrade> CREATOR = new Parcelable.Creator<UserGrade>() {

		@Override
		public UserGrade[] newArray(int size) {
			return new UserGrade[size];
		}

		public UserGrade fromParcel(Parcel in) {
			return new UserGrade(in);
		}

		@Override
		public UserGrade createFromParcel(Parcel p) {
			return fromParcel(p);
		}

		public UserGrade[] createArray(int size) {
			return newArray(size);
		}
	};

	public String iconUrl;

	public String title;

	public String subtitle;

	public int score;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void decode(Unarchiver jin) throws ArchiveException {
		// Stops at the first member key that is zero or negative; fields whose keys never appear
		// keep their Java defaults, null or 0.
		while (true) {
			int type = jin.readMemberKey();
			if (type <= 0)
				break;
			switch (type) {
			case 44858: {
				this.score = jin.readInt();
				break;
			}
			case 19790: {
				this.title = jin.readString();
				break;
			}
			case 29329: {
				this.subtitle = jin.readString();
				break;
			}
			case 48396: {
				this.iconUrl = jin.readString();
				break;
			}
			default:
				jin.skipAny();
				break;
			}
		}
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Fields are written without tags in the order title, iconUrl, subtitle, score, which is
		// exactly the order the Parcel constructor reads them back.
		dest.writeString(title);
		dest.writeString(iconUrl);
		dest.writeString(subtitle);
		dest.writeInt(score);
	}

	public UserGrade() {
	}

	private UserGrade(Parcel in) {
		this.title = in.readString();
		this.iconUrl = in.readString();
		this.subtitle = in.readString();
		this.score = in.readInt();
	}
}
