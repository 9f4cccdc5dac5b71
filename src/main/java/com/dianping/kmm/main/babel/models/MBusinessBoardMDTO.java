/*
 * Holds the business board figures: new-member and customer counts as ints, and recharge,
 * stored-value spending and revenue amounts as Strings. decode fills them from an archive.
 * writeToParcel and the private Parcel constructor round-trip them as tag/value pairs ended by -1.
 * toDPObject builds a DPObject with the same names. MBusinesBoardResponseVO nests this class in
 * all three paths.
 */
package com.dianping.kmm.main.babel.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.dianping.archive.DPObject;
import com.dianping.archive.ArchiveException;
import com.dianping.archive.Decodable;
import com.dianping.archive.DecodingFactory;
import com.dianping.archive.Unarchiver;
import com.google.gson.annotations.SerializedName;

/**
 * 运营看板
 */
public class MBusinessBoardMDTO implements Parcelable, Decodable {
    // 字段在归档及 Parcel 中使用的标记值
    private static final int TAG_BEANID = 12326;
    /**
     * Tags pair each field with its value in both streams; -1 marks the end of a Parcel, so no tag
     * may take that value.
     */
    private static final int TAG_freshMemberCount = 38192;
    private static final int TAG_customerCount = 25983;
    private static final int TAG_rechargeCardAmount = 39063;
    private static final int TAG_expenseCardAmount = 27571;
    private static final int TAG_revenueAmount = 16012;

    /**
     * 新增会员数量
     */
    @SerializedName("freshMemberCount")
    public int freshMemberCount;
    /**
     * 到店客户数
     */
    @SerializedName("customerCount")
    public int customerCount;
    /**
     * 充值金额
     */
    @SerializedName("rechargeCardAmount")
    public String rechargeCardAmount;
    /**
     * 储值卡消费
     */
    @SerializedName("expenseCardAmount")
    public String expenseCardAmount;
    /**
     * 现金流（实收）
     */
    @SerializedName("revenueAmount")
    public String revenueAmount;

    @Override
    public void decode(Unarchiver unarchiver) throws ArchiveException {
        while (true) {
            int flag = unarchiver.readMemberKey();
            if (flag <= 0) {
                break;
            }
            // Members may arrive in any order; fields with no member keep 0 or null, and unknown
            // keys go to skipAny.
            if (flag == TAG_freshMemberCount) {
                this.freshMemberCount = unarchiver.readInt();
            } else if (flag == TAG_customerCount) {
                this.customerCount = unarchiver.readInt();
            } else if (flag == TAG_rechargeCardAmount) {
                // Amounts are kept as Strings exactly as read; nothing here parses or formats
                // them.
                this.rechargeCardAmount = unarchiver.readString();
            } else if (flag == TAG_expenseCardAmount) {
                this.expenseCardAmount = unarchiver.readString();
            } else if (flag == TAG_revenueAmount) {
                this.revenueAmount = unarchiver.readString();
            } else {
                unarchiver.skipAny();
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Counts are written with writeInt and amounts with writeString; the constructor must use
        // the matching read for each tag, or every value after it is read out of step.
        out.writeInt(TAG_freshMemberCount);
        out.writeInt(this.freshMemberCount);
        out.writeInt(TAG_customerCount);
        out.writeInt(this.customerCount);
        out.writeInt(TAG_rechargeCardAmount);
        out.writeString(this.rechargeCardAmount);
        out.writeInt(TAG_expenseCardAmount);
        out.writeString(this.expenseCardAmount);
        out.writeInt(TAG_revenueAmount);
        out.writeString(this.revenueAmount);
        // This -1 ends the constructor's loop.
        out.writeInt(-1);
    }

    public static final DecodingFactory<MBusinessBoardMDTO> DECODER = new DecodingFactory() {
        @Override
        public MBusinessBoardMDTO[] createArray(int size) {
            return new MBusinessBoardMDTO[size];
        }

        @Override
        public MBusinessBoardMDTO createInstance(int index) {
            // Only TAG_BEANID creates an instance; other ids return null.
            return index == TAG_BEANID ? new MBusinessBoardMDTO() : null;
        }
    };

    public static final Creator<MBusinessBoardMDTO> CREATOR = new Creator() {
        @Override
        public MBusinessBoardMDTO createFromParcel(Parcel p0) {
            return new MBusinessBoardMDTO(p0);
        }

        @Override
        public MBusinessBoardMDTO[] newArray(int p0) {
            return new MBusinessBoardMDTO[p0];
        }
    };

    public MBusinessBoardMDTO() {
    }

    private MBusinessBoardMDTO(Parcel in) {
        // The stream TAG_customerCount, 12, TAG_revenueAmount, "100.00", -1 sets customerCount to
        // 12 and revenueAmount to "100.00" and leaves the other fields at their defaults.
        for (int flag = in.readInt(); flag != -1; flag = in.readInt()) {
            if (flag == TAG_freshMemberCount) {
                this.freshMemberCount = in.readInt();
            } else if (flag == TAG_customerCount) {
                this.customerCount = in.readInt();
            } else if (flag == TAG_rechargeCardAmount) {
                this.rechargeCardAmount = in.readString();
            } else if (flag == TAG_expenseCardAmount) {
                this.expenseCardAmount = in.readString();
            } else if (flag == TAG_revenueAmount) {
                this.revenueAmount = in.readString();
            }
        }
    }

    /**
     * Unlike in the response classes, this is not an override; MBusinesBoardResponseVO calls it to
     * nest the board. Keys match the SerializedName names, and null Strings are put as they are.
     */
    public DPObject toDPObject() {
        return new DPObject("MBusinessBoardMDTO")
                .edit()
                .put("freshMemberCount", this.freshMemberCount)
                .put("customerCount", this.customerCount)
                .put("rechargeCardAmount", this.rechargeCardAmount)
                .put("expenseCardAmount", this.expenseCardAmount)
                .put("revenueAmount", this.revenueAmount)
                .generate();
    }
}
