// Stand-in for xUtils' bitmap source kind (com.lidroid.xutils.bitmap.callback.BitmapLoadFrom, from a
// library that no registry serves): where a loaded bitmap came from.
package com.lidroid.xutils.bitmap.callback;

public enum BitmapLoadFrom {
    MEMORY_CACHE, DISK_CACHE, URI
}
