/*
 * Queries MediaStore's external images for JPEG and PNG only, newest modified first, and groups
 * each file path by its parent directory into a map keyed by the absolute directory path. A
 * virtual folder under the key "所有图片" receives every grouped photo in the same cursor order. The
 * same Photo object is shared between it and its real folder. The caller must already hold storage
 * permission.
 */
package com.galnero.ui.activity.picselect.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PhotoUtils {

    /**
     * <p> Description 获取图片列表。
     * <p> 备注：此方法没判断存储权限,调用前需求进行存储权限控制。
     *
     * @param context context
     * @return Map<String, PhotoFolder> 按文件夹分组的
     */
    public static Map<String, PhotoFolder> getPhotos(Context context) {

        // 所有文件夹，key为dirPath。
        Map<String, PhotoFolder> dirMap = new HashMap<>();

        // 将虚拟根目录建立为一个PhotoFolder，key为"所有图片"
        PhotoFolder rootVirtualDir = new PhotoFolder();
        // The virtual folder is put in the map before the loop, because the loop adds every photo
        // to it by this key.
        rootVirtualDir.setName("所有图片");
        rootVirtualDir.setDirPath("所有图片");
        rootVirtualDir.setPhotoList(new ArrayList<>());
        dirMap.put("所有图片", rootVirtualDir);

        // MediaStore Uri
        Uri mediaStoreUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

        // 查询条件：jpg和png
        String selection = MediaStore.Images.Media.MIME_TYPE + " in(?, ?)";
        String[] selectionArgs = {"image/jpeg", "image/png"};
        // MediaStore查询结果按date_modified字段降序排序
        String sortOrder = MediaStore.Images.Media.DATE_MODIFIED + " desc";

        // 使用contentResolver查询图库
        ContentResolver cr = context.getContentResolver();
        // A null projection returns all columns, but only DATA is read.
        Cursor cursor = cr.query(mediaStoreUri, null, selection, selectionArgs, sortOrder);
        // 图片data索引
        int dataIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);

        // 循环查询的结果。
        if (cursor.moveToFirst()) {
            do {
                // 照片绝对路径为data数据
                String path = cursor.getString(dataIndex);
                // 照片文件
                File vtFile = new File(path);//只是创建了一个文件对象
                File parentFile = vtFile.getParentFile();//获取父目录
                // A path with no parent directory is skipped entirely and is not added to the
                // virtual folder either.
                if (parentFile!=null){
                    // 照片所在目录
                    String photoDirPath = parentFile.getAbsolutePath();
                    if (dirMap.containsKey(photoDirPath)) {
                        // 将照片相加到所属文件夹
                        Photo p = new Photo(path);
                        dirMap.get(photoDirPath).getPhotoList().add(p);
                        // 同时添加到虚拟根目录
                        dirMap.get("所有图片").getPhotoList().add(p);
                    } else {
                        // 创建图片文件夹。
                        PhotoFolder dirPhotoFolder = new PhotoFolder();
                        List<Photo> photoList = new ArrayList<>();
                        Photo p = new Photo(path);
                        photoList.add(p);
                        dirPhotoFolder.setPhotoList(photoList);
                        dirPhotoFolder.setDirPath(photoDirPath);
                        // The folder name is the last path segment; for example,
                        // "/storage/emulated/0/DCIM/Camera" gives "Camera".
                        dirPhotoFolder.setName(photoDirPath.substring(
                                photoDirPath.lastIndexOf(File.separator) + 1,
                                photoDirPath.length()));
                        dirMap.put(photoDirPath, dirPhotoFolder);

                        // 同时添加到虚拟根目录
                        dirMap.get("所有图片").getPhotoList().add(p);
                    }
                }
            } while (cursor.moveToNext());
        }
        cursor.close();
        return dirMap;
    }
}
