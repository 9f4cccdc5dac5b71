// Stand-in for the MSI API framework (not available): supplies locations to the location APIs;
// every provider keeps the framework's defaults.
package com.meituan.msi.location;

public interface LocationProvider {
}
