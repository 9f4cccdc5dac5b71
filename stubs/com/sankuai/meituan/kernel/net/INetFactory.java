// Stand-in for the kernel network SDK (not available): the network factory type.
package com.sankuai.meituan.kernel.net;

public interface INetFactory {
}
