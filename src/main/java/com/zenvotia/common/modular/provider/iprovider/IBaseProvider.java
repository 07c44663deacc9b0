package com.zenvotia.common.modular.provider.iprovider;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * 所有模块服务接口的基类
 */
public interface IBaseProvider extends IProvider {
}
