// Stand-in for the MSI API framework (not available): the page container an API call comes from.
package com.meituan.msi.context;

public interface ContainerContext {
}
