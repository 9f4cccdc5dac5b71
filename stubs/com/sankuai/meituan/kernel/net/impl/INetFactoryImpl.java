// Stand-in for the kernel network SDK (not available): its default network factory.
package com.sankuai.meituan.kernel.net.impl;

import com.sankuai.meituan.kernel.net.INetFactory;

public class INetFactoryImpl implements INetFactory {
}
