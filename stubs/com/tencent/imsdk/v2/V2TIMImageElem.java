// Stand-in for the IM SDK's com.tencent.imsdk.v2.V2TIMImageElem: the image of an image message,
// offered as an original, a thumbnail and a large image. The in-process IM service keeps the
// sender's file where it is, and each of the three "downloads" copies that file to the path asked.
package com.tencent.imsdk.v2;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

public class V2TIMImageElem extends V2TIMElem {
    public static final int V2TIM_IMAGE_TYPE_ORIGIN = 0;
    public static final int V2TIM_IMAGE_TYPE_THUMB = 1;
    public static final int V2TIM_IMAGE_TYPE_LARGE = 2;

    final String path;
    private final List<V2TIMImage> imageList = new ArrayList<>();

    V2TIMImageElem(String path, String uuid) {
        this.path = path;
        imageList.add(new V2TIMImage(uuid + "_origin", V2TIM_IMAGE_TYPE_ORIGIN, path));
        // All three entries copy the same file, so the thumbnail and large image are the full
        // original, unlike the SDK, which serves scaled-down copies.
        imageList.add(new V2TIMImage(uuid + "_thumb", V2TIM_IMAGE_TYPE_THUMB, path));
        imageList.add(new V2TIMImage(uuid + "_large", V2TIM_IMAGE_TYPE_LARGE, path));
    }

    public String getPath() {
        return path;
    }

    public List<V2TIMImage> getImageList() {
        return imageList;
    }

    public static class V2TIMImage implements Serializable {
        private final String uuid;
        private final int type;
        private final String source;

        V2TIMImage(String uuid, int type, String source) {
            this.uuid = uuid;
            this.type = type;
            this.source = source;
        }

        public String getUUID() {
            return uuid;
        }

        public int getType() {
            return type;
        }

        /** Copies the image to path; the callback comes on the main thread. */
        public void downloadImage(String path, V2TIMDownloadCallback callback) {
            File from = new File(source == null ? "" : source);
            File to = new File(path);
            try {
                if (!from.isFile()) {
                    throw new IOException("no image at " + source);
                }
                if (to.getParentFile() != null) {
                    to.getParentFile().mkdirs();
                }
                Files.copy(from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
            } catch (IOException | RuntimeException e) {
                if (callback != null) {
                    IMService.post(() -> callback.onError(IMService.ERR_IO, String.valueOf(e.getMessage())));
                }
                return;
            }
            if (callback != null) {
                long size = to.length();
                IMService.post(() -> {
                    callback.onProgress(new V2ProgressInfo(size, size));
                    callback.onSuccess();
                });
            }
        }
    }
}
