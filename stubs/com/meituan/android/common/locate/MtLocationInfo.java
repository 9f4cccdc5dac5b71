// Stand-in for the location SDK (not available): a location result with its details, compared by
// LocationInfoSource.isValid.
package com.meituan.android.common.locate;

public class MtLocationInfo {
}
