// Stand-in for the MSI API framework (not available): the runtime that runs the calling page.
package com.meituan.msi.context;

public interface RuntimeContext {
}
