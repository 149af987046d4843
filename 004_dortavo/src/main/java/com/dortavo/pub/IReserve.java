package com.dortavo.pub;

/**
 * <p>Title: 保留字接口</p>
 * <p>Description: 配合保留字算法使用，任何需要使用保留字机制的接口，应该先从该接口继承</p>
 */

public interface IReserve {
}
