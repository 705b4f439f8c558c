/*
 * Shows one image message full screen inside a PhotoView and lets a long press copy the full-size
 * picture into the public DCIM folder. newInstance stores the message in the fragment arguments.
 * onCreateView reads it back and calls getImageData, which first makes sure a thumbnail exists on
 * disk, downloading the first thumbnail entry when the message has no data path. loadImage then
 * resets the view, shows the cached original if there is one, and otherwise shows the thumbnail
 * while the original downloads. The field currentOrFile is set only once the original file is on
 * disk, and onLongClick depends on it.
 */
package com.tencent.qcloud.tim.uikit.component.photoview;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.tencent.imsdk.v2.V2TIMDownloadCallback;
import com.tencent.imsdk.v2.V2TIMElem;
import com.tencent.imsdk.v2.V2TIMImageElem;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.qcloud.tim.uikit.R;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.tencent.qcloud.tim.uikit.utils.FileUtil;
import com.tencent.qcloud.tim.uikit.utils.TUIKitConstants;
import com.tencent.qcloud.tim.uikit.utils.TUIKitLog;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class PhotoViewFragment extends Fragment implements View.OnLongClickListener {

    private PhotoView mPhotoView;
    private MessageInfo messageInfo;
    /**
     * UUIDs of thumbnail downloads that are still running, so the same thumbnail is not fetched
     * twice; each entry is removed when its download succeeds or fails.
     */
    private final List<String> downloadEles = new ArrayList<>();
    /**
     * First image of origin type found by loadImage; it stays null when the message carries no
     * such entry.
     */
    private V2TIMImageElem.V2TIMImage mCurrentOriginalImage;

    private static final int DEFAULT_RADIUS = 0;
    private Matrix mCurrentDisplayMatrix = new Matrix();

    /**
     * Local file of the original image; it stays null until that file exists, and saving needs it.
     */
    private File currentOrFile = null;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated with attachToRoot false because the fragment host attaches the
        // returned view itself.
        View v = inflater.inflate(R.layout.fragment_photo_list_item_view_layout, container, false);
        mPhotoView = (PhotoView) v.findViewById(R.id.photoListView);
        // mPhotoView is assigned before this call because loadImage may run synchronously from it
        // and uses the view.
        initView();
        return v;
    }

    private void initView() {
        Bundle bundle = getArguments();
        // Without arguments or a message the view is left empty and nothing is downloaded.
        if (bundle == null) {
            return;
        }
        MessageInfo msg = (MessageInfo) bundle.getSerializable("messageInfo");
        messageInfo = msg;
        if (msg == null) {
            return;
        }
        getImageData(msg);
    }

    /**
     * The message is stored under the key "messageInfo", the same key initView reads, so it must
     * be serializable.
     */
    public static PhotoViewFragment newInstance(MessageInfo info) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("messageInfo", info);
        PhotoViewFragment fragment = new PhotoViewFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    private void getImageData(final MessageInfo msg) {
        V2TIMMessage timMessage = msg.getTimMessage();
        // 3 is the image element type
        if (timMessage.getElemType() != 3) {
            return;
        }
        V2TIMImageElem imgMsg = timMessage.getImageElem();
        List<V2TIMImageElem.V2TIMImage> images = imgMsg.getImageList();
        // An empty data path means no thumbnail is on disk yet; only the first thumbnail-type
        // entry is downloaded, because of the break below.
        if (TextUtils.isEmpty(msg.getDataPath())) {
            for (int i = 0; i < images.size(); i++) {
                final V2TIMImageElem.V2TIMImage img = images.get(i);
                if (img.getType() != V2TIMImageElem.V2TIM_IMAGE_TYPE_THUMB) {
                    continue;
                }

                // The check and the add happen under one lock. If the UUID is already pending, the
                // method returns, and that download's own onSuccess will call loadImage.
                synchronized (downloadEles) {
                    if (downloadEles.contains(img.getUUID())) {
                        return;
                    } else {
                        downloadEles.add(img.getUUID());
                    }
                }

                // Downloaded files are named by UUID inside IMAGE_DOWNLOAD_DIR; loadImage uses the
                // same scheme to find the original.
                final String path = TUIKitConstants.IMAGE_DOWNLOAD_DIR + img.getUUID();
                img.downloadImage(path, new V2TIMDownloadCallback() {
                    @Override
                    public void onProgress(V2TIMElem.V2ProgressInfo progressInfo) {
                        TUIKitLog.i("downloadImage progress current:", progressInfo.getCurrentSize() + ", total:" + progressInfo.getTotalSize());
                    }

                    @Override
                    public void onError(int code, String desc) {
                        // Dropping the UUID lets a later call retry the download.
                        downloadEles.remove(img.getUUID());
                        TUIKitLog.e("MessageListAdapter img getImage", code + ":" + desc);
                    }

                    @Override
                    public void onSuccess() {
                        downloadEles.remove(img.getUUID());
                        // Storing the path on the message makes later calls take the else branch
                        // and skip the download.
                        msg.setDataPath(path);
                        if (TextUtils.isEmpty(msg.getDataPath())) {
                            return;
                        }
                        loadImage(msg);
                    }
                });
                break;

            }
        } else {
            if (TextUtils.isEmpty(msg.getDataPath())) {
                return;
            }
            loadImage(msg);
        }
    }

    private void loadImage(MessageInfo info) {

        // 将状态归零
        mCurrentDisplayMatrix = new Matrix();
        // A fresh identity matrix means the zoom or pan from an earlier image does not carry over.
        mPhotoView.setDisplayMatrix(mCurrentDisplayMatrix);

        //设置监听器
        mPhotoView.setOnMatrixChangeListener(new MatrixChangeListener());
        mPhotoView.setOnPhotoTapListener(new PhotoTapListener());
        mPhotoView.setOnSingleFlingListener(new SingleFlingListener());
        mPhotoView.setOnLongClickListener(this);

        // The loop keeps the first origin-type entry; it breaks as soon as it finds one.
        List<V2TIMImageElem.V2TIMImage> images = info.getTimMessage().getImageElem().getImageList();
        for (int i = 0; i < images.size(); i++) {
            final V2TIMImageElem.V2TIMImage img = images.get(i);
            if (img.getType() != V2TIMImageElem.V2TIM_IMAGE_TYPE_ORIGIN) {
                continue;
            }
            mCurrentOriginalImage = img;
            break;
        }
        // The thumbnail path serves as the fallback whenever the original is not on disk yet.
        Uri imageUri = Uri.parse(info.getDataPath());
        if (mCurrentOriginalImage == null) {
            mPhotoView.setImageURI(imageUri);
            currentOrFile = null;
        } else if (mCurrentOriginalImage != null) {
            String originalPath = TUIKitConstants.IMAGE_DOWNLOAD_DIR + mCurrentOriginalImage.getUUID();
            File file = new File(originalPath);
            // When the original is already cached it is shown directly, and long-press saving is
            // enabled at once.
            if (file.exists()) {
                currentOrFile = file;
                mPhotoView.setImageURI(FileUtil.getUriFromPath(file.getPath()));
            } else {
                // The thumbnail is shown first. It is replaced by the original when the download
                // completes, and that completion also sets currentOrFile so saving works
                // afterwards.
                mPhotoView.setImageURI(imageUri);
                if (mCurrentOriginalImage != null) {
                    String path = TUIKitConstants.IMAGE_DOWNLOAD_DIR + mCurrentOriginalImage.getUUID();
                    File newFile = new File(path);
                    if (!newFile.exists()) {
                        mCurrentOriginalImage.downloadImage(originalPath, new V2TIMDownloadCallback() {
                            @Override
                            public void onProgress(V2TIMElem.V2ProgressInfo progressInfo) {

                            }

                            @Override
                            public void onError(int code, String desc) {

                            }

                            @Override
                            public void onSuccess() {
                                currentOrFile = newFile;
                                mPhotoView.setImageURI(FileUtil.getUriFromPath(newFile.getPath()));
                            }
                        });
                    } else {
                        mPhotoView.setImageURI(FileUtil.getUriFromPath(newFile.getPath()));
                    }
                }
            }
        }
    }
    @Override
    public boolean onLongClick(View view) {
        // Until the original is on disk a long press only shows a failure toast; it returns true
        // so the press counts as handled.
        if (currentOrFile == null) {
            ToastUtil.toastLongMessage("保存图片失败");
            return true;
        }
        // On API 23 and later both storage permissions are checked at run time. If either is
        // missing, both are requested with request code 1111 and nothing is written during this
        // press. Once they are granted, a later long press writes the file.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(getActivity(),
                        new String[]{
                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE
                        }, 1111);
            } else {
                writeFile();
            }
        } else {
            writeFile();
        }
        return true;
    }

    private void writeFile() {
        // The target is the public DCIM folder, and the name is "picture_" followed by the current
        // time in the pattern yyyyMMdd_HHmmss (default locale) and ".jpg".
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        String file_name = "picture_";
        file_name += new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        File file = new File(dir.getPath() + File.separator + file_name + ".jpg");
        // currentOrFile is non-null here because onLongClick returns early when it is null.
        FileUtil.copySdcardFile(currentOrFile.getPath(), file.getPath());
    }


    /**
     * Reports every single fling as handled; it is registered in loadImage.
     */
    private class SingleFlingListener implements OnSingleFlingListener {
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return true;
        }
    }

    /**
     * Matrix changes are received but ignored.
     */
    private class MatrixChangeListener implements OnMatrixChangedListener {
        @Override
        public void onMatrixChanged(RectF rect) {

        }
    }

    /**
     * Taps on the photo are received but ignored.
     */
    private class PhotoTapListener implements OnPhotoTapListener {
        @Override
        public void onPhotoTap(ImageView view, float x, float y) {

        }
    }
}
