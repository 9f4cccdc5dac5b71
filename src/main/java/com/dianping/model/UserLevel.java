/*
 * Carries a user's level number with a title, subtitle and icon URL. decode fills it from an
 * Unarchiver stream by member key, and FACTORY creates the empty instance only for type 3269,
 * returning null otherwise. writeToParcel and the private Parcel constructor carry the four fields
 * through an Android Parcel by position alone, so their sequences must stay in step.
 */
package com.dianping.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.dianping.archive.ArchiveException;
import com.dianping.archive.Decodable;
import com.dianping.archive.DecodingFactory;
import com.dianping.archive.Unarchiver;

public class UserLevel implements Parcelable, Decodable {

	public static final DecodingFactory<UserLevel> FACTORY = new DecodingFactory<UserLevel>() {

		public UserLevel[] createArray(int size) {
			return new UserLevel[size];
		}

		public UserLevel create(int type) {
			return type == 3269 ? new UserLevel() : null;
		}

		@Override
		public UserLevel createInstance(int type) {
			return create(type);
		}

		public UserLevel[] newArray(int size) {
			return createArray(size);
		}
	};

	public static final Parcelable.Creator<UserLevel> CREATOR = new Parcelable.Creator<UserLevel>() {

		@Override
		public UserLevel[] newArray(int size) {
			return new UserLevel[size];
		}

		public UserLevel fromParcel(Parcel in) {
			return new UserLevel(in);
		}

		@Override
		public UserLevel createFromParcel(Parcel p) {
			return fromParcel(p);
		}

		public UserLevel[] createArray(int size) {
			return newArray(size);
		}
	};

	public int level;

	public String title;

	public String subtitle;

	public String iconUrl;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void decode(Unarchiver jin) throws ArchiveException {
		// Loops until readMemberKey gives zero or less; an unrecognised key is handed to skipAny,
		// and any field not present stays null or 0.
		while (true) {
			int type = jin.readMemberKey();
			if (type <= 0)
				break;
			switch (type) {
			case 14905: {
				this.level = jin.readInt();
				break;
			}
			case 19790: {
				this.title = jin.readString();
				break;
			}
			case 14699: {
				this.subtitle = jin.readString();
				break;
			}
			case 14057: {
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
		// The order here is level, title, subtitle, iconUrl, the same order the Parcel constructor
		// reads; inserting a field in only one of the two places would shift every later read.
		dest.writeInt(level);
		dest.writeString(title);
		dest.writeString(subtitle);
		dest.writeString(iconUrl);
	}

	public UserLevel() {
	}

	private UserLevel(Parcel in) {
		this.level = in.readInt();
		this.title = in.readString();
		this.subtitle = in.readString();
		this.iconUrl = in.readString();
	}
}
