// Stand-in for the UMeng social share SDK (a plain stand-in: nothing is shared or authorised).
package com.umeng.socialize.media;

/** What a share can carry: an image or a platform's share content. */
public interface UMediaObject {
}
