// Stand-in for xUtils 2's BitmapLoadFrom: where a displayed bitmap came from. This stand-in keeps
// no cache, so every bitmap comes from its URI.
package com.lidroid.xutils.bitmap.callback;

public enum BitmapLoadFrom {
    URI
}
