// Stand-in for com.borland.dx.dataset.Store (Borland DataExpress): where a data set keeps its rows.
package com.borland.dx.dataset;

public interface Store {
}
