package com.zennerix.library.mvp;

/**
 * 视图接口的标记
 */
public interface IBaseView {
}
