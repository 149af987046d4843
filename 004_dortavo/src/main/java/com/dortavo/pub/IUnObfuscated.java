package com.dortavo.pub;

/**
 * <p>Title: 不混淆保留字接口</p>
 * <p>Description: 配合保留字使用，保证接口中不被混淆，对于实现本接口的类中的方法，将不会被混淆算法改变</p>
 */

public interface IUnObfuscated extends TSerializable {
}
