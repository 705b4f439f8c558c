// Stand-in for the IM SDK's com.tencent.imsdk.v2.V2TIMElem: the base of a message's elements, with
// the progress of a download.
package com.tencent.imsdk.v2;

import java.io.Serializable;

/**
 * Unlike the SDK's element, this stub cannot chain further elements onto a message.
 */
public class V2TIMElem implements Serializable {
    V2TIMElem() {
    }

    public static class V2ProgressInfo {
        private final long currentSize;
        private final long totalSize;

        V2ProgressInfo(long currentSize, long totalSize) {
            this.currentSize = currentSize;
            this.totalSize = totalSize;
        }

        public long getCurrentSize() {
            return currentSize;
        }

        public long getTotalSize() {
            return totalSize;
        }
    }
}
