// Stand-in for the MSI API framework (not available): the host app.
package com.meituan.msi.context;

public interface HostContext {
}
