// Stand-in for the IM SDK's com.tencent.imsdk.v2.V2TIMFileElem: the file of a file message. The
// in-process IM service keeps the sender's file where it is, so the path is that file.
package com.tencent.imsdk.v2;

public class V2TIMFileElem extends V2TIMElem {
    final String path;
    final String fileName;

    V2TIMFileElem(String path, String fileName) {
        this.path = path;
        this.fileName = fileName;
    }

    public String getPath() {
        return path;
    }

    public String getFileName() {
        return fileName;
    }
}
