/*
 * Downloads an image at its original size through Glide on an RxJava io thread and copies Glide's
 * cached file into the public DCIM/torderix folder. Then, on the main thread, it asks the media
 * scanner to index the copy and reports it through ImageDownLoadCallback. downLoadAsFile drives
 * the whole path, save does the copy, and close releases streams quietly. Exceptions thrown while
 * downloading or copying reach the error consumer, which passes them to onLoadFail.
 */
package com.torderix.business.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.torderix.metro.logger.Logger;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ImageDownLoad {

    /**
     * 图片保存的文件分类
     */
    public static final String TORDERIX = "torderix";
    /**
     * Read once, when the class is first loaded, from the shared external DCIM directory;
     * PATH_SAVE_IMAGE then resolves to that path followed by "/torderix".
     */
    public static final String DCIM = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath();
    public static final String PATH_SAVE_IMAGE = DCIM + File.separator + TORDERIX;
    private static ImageDownLoad mInstance = null;
    private ImageDownLoadCallback mCallback;

    private ImageDownLoad() {
    }


    /**
     * Lazily created on first call; synchronized so two threads calling at once still share one
     * instance.
     */
    public synchronized static ImageDownLoad getInstance() {
        if (mInstance == null) {
            mInstance = new ImageDownLoad();
        }
        return mInstance;
    }

    /**
     * Same download with a null tag; the tag is only echoed back to onLoadSuccess, so callers that
     * start one download at a time can omit it.
     */
    public void downLoadAsFile(final Context context, final String imagePath, final ImageDownLoadCallback callback) {
        downLoadAsFile(null, context, imagePath, callback);
    }

    public void downLoadAsFile(final String tag, final Context context, final String imagePath, final ImageDownLoadCallback callback) {
        Observable.create(new ObservableOnSubscribe<File>() {
            @Override
            public void subscribe(ObservableEmitter<File> emitter) throws Exception {
                if (context != null) {
                    // downloadOnly with SIZE_ORIGINAL fetches the source without resizing, and
                    // get() blocks until the file sits in Glide's disk cache, which is why the
                    // work is subscribed on Schedulers.io().
                    File targetFile = Glide.with(context)
                            .load(imagePath)
                            .downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get();
                    Logger.d("ImageDwonLoad", "DownLoad is success===" + targetFile.getAbsolutePath());
                    // What is emitted is the DCIM copy made by save, not Glide's cache file.
                    emitter.onNext(ImageDownLoad.save(targetFile));
                } else if (callback != null) {
                    Logger.d("ImageDwonLoad", "DownLoad is fail");
                    callback.onLoadFail(new Throwable("context is null"));
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<File>() {
                    // Runs on the main thread because of observeOn; the scan broadcast adds the
                    // new file to the media store so gallery apps can list it before the callback
                    // fires.
                    @Override
                    public void accept(File file) throws Exception {
                        if (file != null && context != null) {
                            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(file.getPath()))));
                            if (callback != null) {
                                Logger.d("ImageDwonLoad", "DownLoad is success");
                                callback.onLoadSuccess(tag, file);
                            }
                        } else if (callback != null) {
                            Logger.d("ImageDwonLoad", "DownLoad is fail");
                            callback.onLoadFail(new Throwable("callBack is null"));
                        }
                    }
                }, new Consumer<Throwable>() {
                    // Receives anything thrown by Glide's get() or by save, on the main thread,
                    // and forwards it unchanged.
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        if (callback != null) {
                            callback.onLoadFail(throwable);
                        }
                    }
                });
    }

    /**
     * Copies the cached download into DCIM/torderix under its own name plus ".jpg", for example cache
     * file "abc.0" becomes "abc.0.jpg". A file of the same name is overwritten, because
     * FileOutputStream truncates it.
     */
    public static File save(File file) throws IOException {
        // Opened before the try, so a missing source file throws straight out with nothing left to
        // close.
        InputStream inputStream = new FileInputStream(file);
        OutputStream os = null;
        try {
            String path = PATH_SAVE_IMAGE + File.separator;
            String fileName;
            fileName = file.getName() + ".jpg";


            Logger.i("FileUtil saveBitmap", "path = " + fileName);

            File dir = new File(path);
            File newFile = new File(dir, fileName);
            // The mkdirs result is only logged; if the folder still does not exist, the
            // FileOutputStream below throws and the exception leaves save.
            if (!dir.isDirectory()) {
                boolean mkdirs = dir.mkdirs();
                Logger.i("mkdirs", "" + mkdirs);
            }
            if (!newFile.exists()) {
                boolean created = newFile.createNewFile();
                Logger.i("newFile", "" + created);
            }
            os = new FileOutputStream(newFile);
            byte[] buffer = new byte[1024];//新建字节数组存储数据
            int length;
            // Copies in 1024-byte chunks until read returns -1 at the end of the source.
            while ((length = inputStream.read(buffer)) > 0) {
                os.write(buffer, 0, length);//写入数据
            }
            return newFile;
        } finally {
            // Both streams are closed even when the copy throws; os is still null if the output
            // could not be opened, which close accepts.
            close(inputStream);
            close(os);
        }
    }

    /**
     * Ignores null and prints rather than rethrows any failure, so closing in a finally block
     * never replaces the exception or return value of the caller.
     */
    public static void close(Closeable stream) {
        if (stream == null) {
            return;
        }
        try {
            stream.close();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * onLoadSuccess gets the caller's tag and the saved DCIM file; onLoadFail gets whatever went
     * wrong.
     */
    public interface ImageDownLoadCallback {
        void onLoadSuccess(String tag, File file);

        void onLoadFail(Throwable throwable);
    }

    /**
     * Stores a callback on the shared instance; downLoadAsFile reports only to the callback passed
     * as its own argument.
     */
    public void setCallback(ImageDownLoadCallback callback) {
        this.mCallback = callback;
    }
}
