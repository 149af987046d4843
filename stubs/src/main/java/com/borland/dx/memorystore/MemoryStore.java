// Stand-in for com.borland.dx.memorystore.MemoryStore (Borland DataExpress): rows kept in memory.
package com.borland.dx.memorystore;

import com.borland.dx.dataset.Store;

public class MemoryStore implements Store {
}
