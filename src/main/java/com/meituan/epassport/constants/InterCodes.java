package com.meituan.epassport.constants;

import com.meituan.epassport.base.constants.Constants;
import com.meituan.epassport.base.widgets.dropdown.DropDownItem;

/**
 * The international codes of the account component ({@link Constants#INTER_CODES}) as the old
 * screens list them: countryCodes are the entries shown ("+86 中国大陆"), CODES the codes ("+86").
 */
public final class InterCodes {

    public static final String[] countryCodes = new String[Constants.INTER_CODES.size()];
    public static final String[] CODES = new String[Constants.INTER_CODES.size()];

    static {
        for (int i = 0; i < Constants.INTER_CODES.size(); i++) {
            countryCodes[i] = Constants.INTER_CODES.get(i).getDisplayText();
            CODES[i] = Constants.INTER_CODES.get(i).getLabel();
        }
    }

    private InterCodes() {
    }

    /**
     * "+852" for the entry "+852 中国香港"; the default code for an unknown entry.
     */
    public static String toDisplayCode(String countryName) {
        for (DropDownItem item : Constants.INTER_CODES) {
            if (item.getDisplayText().equals(countryName)) {
                return item.getLabel();
            }
        }
        return "+" + Constants.DEFAULT_INTER_CODE;
    }
}
