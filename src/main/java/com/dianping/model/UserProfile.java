/*
 * Holds a user's account and profile data: counters, flags, contact and location strings, login
 * token and session id, string arrays, and nested UserLevel, UserGrade and AccountBindResult
 * objects. decode fills it from an Unarchiver stream keyed by member numbers and delegates nested
 * objects to their own factories or archiver. writeToParcel and the private Parcel constructor
 * copy every field by position for Android parceling. equals and hashCode rest only on userId, so
 * two profiles with the same id but different contents compare equal.
 */
package com.dianping.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.dianping.archive.ArchiveException;
import com.dianping.archive.Decodable;
import com.dianping.archive.DecodingFactory;
import com.dianping.archive.Unarchiver;

public class UserProfile implements Parcelable, Decodable {

	/**
	 * Only type 11716 yields a new empty profile; any other type gives null.
	 */
	public static final DecodingFactory<UserProfile> FACTORY = new DecodingFactory<UserProfile>() {

		public UserProfile[] createArray(int size) {
			return new UserProfile[size];
		}

		public UserProfile create(int type) {
			return type == 11716 ? new UserProfile() : null;
		}

		@Override
		public UserProfile createInstance(int type) {
			return create(type);
		}

		public UserProfile[] newArray(int size) {
			return createArray(size);
		}
	};

	public static final Parcelable.Creator<UserProfile> CREATOR = new Parcelable.Creator<UserProfile>() {

		@Override
		public UserProfile[] newArray(int size) {
			return new UserProfile[size];
		}

		public UserProfile fromParcel(Parcel in) {
			return new UserProfile(in);
		}

		@Override
		public UserProfile createFromParcel(Parcel p) {
			return fromParcel(p);
		}

		public UserProfile[] createArray(int size) {
			return newArray(size);
		}
	};

	public boolean isVip;

	public int points;

	public int followerCount;

	public String signature;

	public boolean isPrivate;

	public String city;

	public String province;

	public int fansCount;

	public int favoriteCount;

	public int votesCount;

	public int reviewCount;

	public boolean isFollowed;

	public String birthday;

	public String homeTown;

	public int age;

	public int gender;

	public String avatarUrl;

	public int achievementCount;

	public String mobileNo;

	public String email;

	public int checkinCount;

	public int noteCount;

	public int photoCount;

	public int dealCount;

	public int reviewScore;

	public int orderCount;

	public int couponCount;

	public int wishCount;

	public int loginCount;

	public int levelPoints;

	public int friendCount;

	public int experience;

	public long registerTime;

	public String cityName;

	public boolean isBound;

	public boolean isNewUser;

	public boolean isAuthenticated;

	public int vipLevel;

	public int status;

	public String intro;

	public String userName;

	public int userId;

	public UserLevel userLevel;

	public AccountBindResult accountBindResult;

	public boolean isNewbie;

	public boolean isSynced;

	public String[] imageUrls;

	public UserGrade userGrade;

	public String[] tags;

	public int score;

	public String token;

	public String sessionId;

	public int authType;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void decode(Unarchiver jin) throws ArchiveException {
		// Reads member keys until one is zero or negative. The order of the cases has no effect,
		// and a key with no case goes to skipAny so the next key is read from the right place.
		while (true) {
			int type = jin.readMemberKey();
			if (type <= 0)
				break;
			switch (type) {
			case 47801: {
				this.fansCount = jin.readInt();
				break;
			}
			case 23196: {
				this.photoCount = jin.readInt();
				break;
			}
			case 5845: {
				this.sessionId = jin.readString();
				break;
			}
			case 15588: {
				this.isVip = jin.readBoolean();
				break;
			}
			case 25193: {
				this.isPrivate = jin.readBoolean();
				break;
			}
			case 18902: {
				this.city = jin.readString();
				break;
			}
			case 18877: {
				this.signature = jin.readString();
				break;
			}
			case 60184: {
				this.couponCount = jin.readInt();
				break;
			}
			case 57025: {
				this.reviewCount = jin.readInt();
				break;
			}
			case 22254: {
				this.score = jin.readInt();
				break;
			}
			case 23112: {
				this.achievementCount = jin.readInt();
				break;
			}
			case 3698: {
				this.mobileNo = jin.readString();
				break;
			}
			case 34988: {
				this.userName = jin.readString();
				break;
			}
			case 22659: {
				this.email = jin.readString();
				break;
			}
			case 59607: {
				this.levelPoints = jin.readInt();
				break;
			}
			case 29519: {
				this.favoriteCount = jin.readInt();
				break;
			}
			case 31686: {
				this.age = jin.readInt();
				break;
			}
			case 55534: {
				this.intro = jin.readString();
				break;
			}
			case 36995: {
				this.checkinCount = jin.readInt();
				break;
			}
			case 53350: {
				this.isNewUser = jin.readBoolean();
				break;
			}
			case 34058: {
				this.token = jin.readString();
				break;
			}
			case 40971: {
				this.votesCount = jin.readInt();
				break;
			}
			case 6665: {
				this.points = jin.readInt();
				break;
			}
			case 22809: {
				this.noteCount = jin.readInt();
				break;
			}
			case 17961: {
				this.orderCount = jin.readInt();
				break;
			}
			case 45647: {
				this.birthday = jin.readString();
				break;
			}
			case 56588: {
				this.homeTown = jin.readString();
				break;
			}
			// The nested bind result is decoded through AccountBindResult.ARCHIVER, whereas
			// userGrade and userLevel below use the FACTORY of their own classes.
			case 45308: {
				this.accountBindResult = jin.readObject(AccountBindResult.ARCHIVER);
				break;
			}
			case 19122: {
				this.friendCount = jin.readInt();
				break;
			}
			case 56062: {
				this.loginCount = jin.readInt();
				break;
			}
			case 9005: {
				this.isBound = jin.readBoolean();
				break;
			}
			case 41908: {
				this.reviewScore = jin.readInt();
				break;
			}
			case 58195: {
				this.tags = jin.readStringArray();
				break;
			}
			case 40766: {
				this.gender = jin.readInt();
				break;
			}
			case 20864: {
				this.authType = jin.readInt();
				break;
			}
			case 1876: {
				this.isNewbie = jin.readBoolean();
				break;
			}
			case 59740: {
				this.imageUrls = jin.readStringArray();
				break;
			}
			case 52490: {
				this.cityName = jin.readString();
				break;
			}
			case 63747: {
				this.status = jin.readInt();
				break;
			}
			case 42932: {
				this.vipLevel = jin.readInt();
				break;
			}
			case 15608: {
				this.isFollowed = jin.readBoolean();
				break;
			}
			case 6181: {
				this.province = jin.readString();
				break;
			}
			case 11807: {
				this.isAuthenticated = jin.readBoolean();
				break;
			}
			case 37240: {
				this.followerCount = jin.readInt();
				break;
			}
			// registerTime is the only long member; it is read with readLong here and written with
			// writeLong in the parcel.
			case 50890: {
				this.registerTime = jin.readLong();
				break;
			}
			case 1045: {
				this.avatarUrl = jin.readString();
				break;
			}
			case 62190: {
				this.dealCount = jin.readInt();
				break;
			}
			case 29595: {
				this.isSynced = jin.readBoolean();
				break;
			}
			// Keys 8439 and 3269 are the same numbers that UserGrade.FACTORY and UserLevel.FACTORY
			// accept as types.
			case 8439: {
				this.userGrade = jin.readObject(UserGrade.FACTORY);
				break;
			}
			case 3269: {
				this.userLevel = jin.readObject(UserLevel.FACTORY);
				break;
			}
			case 3325: {
				this.wishCount = jin.readInt();
				break;
			}
			case 36310: {
				this.userId = jin.readInt();
				break;
			}
			// Key 44858 fills experience here, while the same key fills score in UserGrade, so a
			// key's meaning depends on which class's decode reads it.
			case 44858: {
				this.experience = jin.readInt();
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
		// Every field is written without tags in one fixed order, and the Parcel constructor reads
		// them back in exactly that order. Adding, removing or reordering a field therefore needs
		// the same change in both places. Booleans go out as 1 or 0 and read back as true only for
		// 1.
		dest.writeInt(isVip ? 1 : 0);
		dest.writeInt(points);
		dest.writeInt(followerCount);
		dest.writeString(signature);
		dest.writeInt(isPrivate ? 1 : 0);
		dest.writeString(city);
		dest.writeString(province);
		dest.writeInt(fansCount);
		dest.writeInt(favoriteCount);
		dest.writeInt(votesCount);
		dest.writeInt(reviewCount);
		dest.writeInt(isFollowed ? 1 : 0);
		dest.writeString(birthday);
		dest.writeString(homeTown);
		dest.writeInt(age);
		dest.writeInt(gender);
		dest.writeString(avatarUrl);
		dest.writeInt(achievementCount);
		dest.writeString(mobileNo);
		dest.writeString(email);
		dest.writeInt(checkinCount);
		dest.writeInt(noteCount);
		dest.writeInt(photoCount);
		dest.writeInt(dealCount);
		dest.writeInt(reviewScore);
		dest.writeInt(orderCount);
		dest.writeInt(couponCount);
		dest.writeInt(wishCount);
		dest.writeInt(loginCount);
		dest.writeInt(levelPoints);
		dest.writeInt(friendCount);
		dest.writeInt(experience);
		dest.writeLong(registerTime);
		dest.writeString(cityName);
		dest.writeInt(isBound ? 1 : 0);
		dest.writeInt(isNewUser ? 1 : 0);
		dest.writeInt(isAuthenticated ? 1 : 0);
		dest.writeInt(vipLevel);
		dest.writeInt(status);
		dest.writeString(intro);
		dest.writeString(userName);
		dest.writeInt(userId);
		// Nested objects go through writeParcelable, which on Android writes a null marker for a
		// null value, so an absent userLevel, accountBindResult or userGrade reads back as null.
		dest.writeParcelable(userLevel, flags);
		dest.writeParcelable(accountBindResult, flags);
		dest.writeInt(isNewbie ? 1 : 0);
		dest.writeInt(isSynced ? 1 : 0);
		// writeStringArray pairs with createStringArray in the constructor, and a null array
		// written here comes back as null.
		dest.writeStringArray(imageUrls);
		dest.writeParcelable(userGrade, flags);
		dest.writeStringArray(tags);
		dest.writeInt(score);
		dest.writeString(token);
		dest.writeString(sessionId);
		dest.writeInt(authType);
	}

	public UserProfile() {
	}

	/**
	 * Reading starts at the parcel's current position, so this must only see data laid out by
	 * writeToParcel above.
	 */
	private UserProfile(Parcel in) {
		this.isVip = in.readInt() == 1;
		this.points = in.readInt();
		this.followerCount = in.readInt();
		this.signature = in.readString();
		this.isPrivate = in.readInt() == 1;
		this.city = in.readString();
		this.province = in.readString();
		this.fansCount = in.readInt();
		this.favoriteCount = in.readInt();
		this.votesCount = in.readInt();
		this.reviewCount = in.readInt();
		this.isFollowed = in.readInt() == 1;
		this.birthday = in.readString();
		this.homeTown = in.readString();
		this.age = in.readInt();
		this.gender = in.readInt();
		this.avatarUrl = in.readString();
		this.achievementCount = in.readInt();
		this.mobileNo = in.readString();
		this.email = in.readString();
		this.checkinCount = in.readInt();
		this.noteCount = in.readInt();
		this.photoCount = in.readInt();
		this.dealCount = in.readInt();
		this.reviewScore = in.readInt();
		this.orderCount = in.readInt();
		this.couponCount = in.readInt();
		this.wishCount = in.readInt();
		this.loginCount = in.readInt();
		this.levelPoints = in.readInt();
		this.friendCount = in.readInt();
		this.experience = in.readInt();
		this.registerTime = in.readLong();
		this.cityName = in.readString();
		this.isBound = in.readInt() == 1;
		this.isNewUser = in.readInt() == 1;
		this.isAuthenticated = in.readInt() == 1;
		this.vipLevel = in.readInt();
		this.status = in.readInt();
		this.intro = in.readString();
		this.userName = in.readString();
		this.userId = in.readInt();
		// Each nested parcelable is read with a ModelClassLoader constructed for its own class,
		// matching the type that writeToParcel put at the same position.
		this.userLevel = in.readParcelable(new ModelClassLoader(UserLevel.class));
		this.accountBindResult = in
				.readParcelable(new ModelClassLoader(AccountBindResult.class));
		this.isNewbie = in.readInt() == 1;
		this.isSynced = in.readInt() == 1;
		this.imageUrls = in.createStringArray();
		this.userGrade = in.readParcelable(new ModelClassLoader(UserGrade.class));
		this.tags = in.createStringArray();
		this.score = in.readInt();
		this.token = in.readString();
		this.sessionId = in.readString();
		this.authType = in.readInt();
	}

	@Override
	public boolean equals(Object o) {
		return o == this
				|| ((o instanceof UserProfile) && (((UserProfile) o).userId == this.userId));
	}

	@Override
	public int hashCode() {
		return this.userId;
	}

	@Override
	public String toString() {
		return userId + " : " + userName;
	}
}
