// Stand-in for the MSI API framework (not available): the session of the calling page.
package com.meituan.msi.context;

public interface SessionContext {
}
