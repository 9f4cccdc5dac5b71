// Stand-in for the MSI API framework (not available): the type every MSI API class implements.
package com.meituan.msi.api;

public interface IMsiApi {
}
