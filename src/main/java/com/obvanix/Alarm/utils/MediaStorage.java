/*
 * Manages the app's media folder on external storage. It builds per-genre, per-day names for
 * downloaded audio and picks the file an alarm plays, with fallbacks. It also lists local audio
 * files, copies bundled assets into place on first use, and deletes stale files. Downloads are
 * named genreId_year_month_day, so getFile, isExists and getMediaFile agree with DownloadService
 * on where a download lands. getPreMediaFile finds an earlier file of the same genre by that
 * prefix. The default ring and preview music are kept out of cleanup by their names.
 */
package com.obvanix.Alarm.utils;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.obvanix.Alarm.database.CustomRing;

import java.io.File;
import java.io.FileFilter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

public class MediaStorage {


    private final static String TAG = MediaStorage.class.getSimpleName();

    /**
     * Environment.getExternalStorageDirectory is read once, when the class loads. The leading dot
     * marks the folder as hidden in Unix-style listings.
     */
    public static final File MEDIA_ROOT = new File(Environment.getExternalStorageDirectory(), ".alarm");
    public static final File MEDIA_TYPE_ROOT = new File(MEDIA_ROOT, "type");

    //默认铃声
    public static File defaultFile = new File(MEDIA_ROOT, "defalut_ring");

    //预听音乐
    public static File RreMusicFile = new File(MEDIA_ROOT, "pre_music");

    /**
     * Accepts directories and .txt or .mp4 files in any letter case, e.g. Notes.TXT.
     */
    private static final FileFilter BOOKS_FILTER = new FileFilter() {
        @Override
        public boolean accept(File f) {
            return f.isDirectory() || f.getName().toLowerCase().matches("^.*?\\.(txt|mp4)$");
        }
    };

    private static final FileFilter AUDIO_FILTER = new FileFilter() {
        @Override
        public boolean accept(File f) {
            // Accepts files only, ending in one of the listed audio extensions in any case.
            // Ring.MP3 matches; ring.mp3.bak does not, because the pattern is anchored at the end.
            return f.isFile() && f.getName().toLowerCase().matches("^.*?\\.(mp3|wav|ogg|m4a|aac|flac|amr|wma|ape)$");
        }
    };

    /**
     * The audio files directly in folder; empty when the folder is missing.
     */
    public static List<File> getLocalRingList(File folder) {
        List<File> list = new ArrayList<File>();
        // listFiles returns entries in no guaranteed order, and the list keeps that order.
        File[] files = folder.listFiles(AUDIO_FILTER);
        if (files != null) {
            Collections.addAll(list, files);
        }
        return list;
    }

    /**
     * A random audio file of that CustomRing type's folder, or null when it has none.
     */
    public static File getCustomRingRandom(int type) {
        List<File> list = getLocalRingList(new File(CustomRing.getRingDirectory(type)));
        // nextInt(size) picks an index from 0 to size-1, e.g. 0 to 2 for three files.
        return list.isEmpty() ? null : list.get(new Random().nextInt(list.size()));
    }

    public static File getRreMusicFile() {
            return RreMusicFile;
    }

    /**
     * Fallback order: first the exact file for this genre and day, then the oldest file whose name
     * starts with the genre id, then the default ring. The default ring may itself be absent if
     * loadDefalutRing has not run.
     */
    public static File getMediaFile(int genreId, long clockTime) {
        File file = new File(MEDIA_ROOT, getFileName(genreId, clockTime));
        if (!file.exists()) {
            file = getPreMediaFile(genreId);
            if (file == null)
                file = defaultFile;
        }
        return file;

    }

    /**
     * The path a download for this genre and day is written to, whether or not it exists yet.
     * DownloadService passes it to the download client.
     */
    public static File getFile(int genreId, long clockTime) {
        return new File(MEDIA_ROOT, getFileName(genreId, clockTime));
    }

    /**
     * Calendar months start at 0, hence the +1. Fields are not padded, so genre 12 on day 5 of
     * month index 2 gives 12_<year>_3_5. The device's default time zone decides the day, so the
     * same millis can name a different file in another zone.
     */
    public static String getFileName(int genreId, long clockTime) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(clockTime);
        String year = String.valueOf(c.get(Calendar.YEAR));
        String month = String.valueOf(c.get(Calendar.MONTH)+1);
        String day = String.valueOf(c.get(Calendar.DAY_OF_MONTH));
        return genreId + "_" + year + "_" + month + "_" + day;
    }

    /**
     * Checks only the exact day file, without getMediaFile's fallbacks.
     */
    public static boolean isExists(int genreId, long clockTime) {
        File file = new File(MEDIA_ROOT, getFileName(genreId, clockTime));
        return file.exists();
    }


    /**
     * Walks folders depth-first and maps each file's name to its path. A later file with the same
     * name overwrites the earlier entry.
     */
    private void getFileList(File file, HashMap<String, String> fileList) {
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files != null) {
                for (int i=0; i<files.length; i++) {
                    getFileList(files[i], fileList);
                }
            }
        } else {
            Log.i(TAG, file.getAbsolutePath());
            String path = file.getAbsolutePath();
            String name = path.substring(path.lastIndexOf("/")+1);
            fileList.put(name, path);
        }
    }

    /**
     * 24*60*60*1000 is 86,400,000 ms per day; times 20 that is 1,728,000,000, which still fits in
     * an int.
     */
    private final static int CLEAN_TIME = 24*60*60*1000 * 20; //20 day
    /**
     * Deletes MEDIA_ROOT entries last modified more than twenty days ago, except the preview music
     * and default ring, matched by name. File.delete removes a folder only when it is empty.
     */
    public static void cleanSomeFile() {
        ArrayList<FileInfo> array = getFileList(MEDIA_ROOT);
        long currentTime =  System.currentTimeMillis();

        for (FileInfo info : array) {
            Log.d(TAG, "info.name:"+info.name);
            // For example, a file modified 21 days ago has lastModified plus 20 days still in the
            // past, so it is deleted.
            if ((info.lastModified + CLEAN_TIME) < currentTime) {
                if(!RreMusicFile.getName().equals(info.name) && !defaultFile.getName().equals(info.name)) {
                    File f = new File(info.path);
                    if (f != null && f.exists())
                        f.delete();
                }



            }
        }
    }

    public static File getPreMediaFile(int genreId) {
        ArrayList<FileInfo> array = getFileList(MEDIA_ROOT);
        File f = null;
        for (FileInfo info : array) {
            // The trailing underscore stops genre 1 from matching 12_..., since that name does not
            // start with 1_. The list is sorted oldest first, so the least recently modified match
            // wins.
            if (info.name.indexOf(genreId+"_") == 0) {
                f = new File(info.path);
                break;
            }
        }
        return f;
    }


    /**
     * Lists the folder's direct children and, unless the folder is a file system root, its parent
     * folder too. It sorts them by lastModified, oldest first. A missing or unreadable folder
     * yields only the parent entry, and cleanSomeFile and getPreMediaFile see that parent as well.
     */
    private static ArrayList<FileInfo> getFileList(File folder) {
        boolean isRoot=folder.getParent() == null;

        List<File> files = new ArrayList<File>();
        if (!isRoot) {
            files.add(folder.getParentFile());
        }

        File[] filterFiles = folder.listFiles();
        if (filterFiles != null && filterFiles.length > 0) {
            for (File file : filterFiles) {
                files.add(file);
            }
        }

        ArrayList<FileInfo> fileList = new ArrayList<FileInfo>();
        for (int i = 0; i < files.size(); i++) {
            File file = files.get(i);
            FileInfo fileInfo = new FileInfo();
            fileInfo.name = file.getName();
            fileInfo.path = file.getPath();
            fileInfo.lastModified = file.lastModified();
            fileList.add(fileInfo);
        }

        Collections.sort(fileList, new FileComparator());
        for (FileInfo info : fileList) {
            Log.d(TAG, "fileInfo lastModified:"+ info.lastModified + " " + info.name);
        }

        return fileList;
    }

    /**
     * A snapshot of a file's name, path and modification time, taken when the list is built.
     */
    static class FileInfo {
        public String name;
        public long lastModified;
        public String path;
    }


    public static class FileComparator implements Comparator<FileInfo> {
        @Override
        public int compare(FileInfo f1, FileInfo f2) {
            // Comparing the longs directly avoids the sign errors that casting their difference to
            // int could cause.
            return f1.lastModified < f2.lastModified ? -1 : (f1.lastModified == f2.lastModified ? 0 : 1);
        }
    }


    /**
     * Copies the bundled asset defalut_ring.mp3 to defaultFile, only when that file does not
     * exist. An existing copy is kept as it is.
     */
    public static  void  loadDefalutRing(Context context){
        if(!MEDIA_ROOT.exists())MEDIA_ROOT.mkdirs();
        if(!defaultFile.exists()){
            try {
                InputStream inputStream = context.getAssets().open("defalut_ring.mp3");
                File file = new File(MEDIA_ROOT, "defalut_ring");
                FileOutputStream fileOutputStream = null;
                try {
                    fileOutputStream = new FileOutputStream(file);
                    // Copies in 1 KB chunks until read returns -1 at the end of the stream.
                    byte[] buffer = new byte[1024];
                    int count;
                    int totalCount=0;
                    while ((count= inputStream.read(buffer)) != -1) {
                        fileOutputStream.write(buffer, 0, count);
                        totalCount += count;
                    }
                } finally {
                    inputStream.close();
                    if (fileOutputStream != null) fileOutputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                // A copy that failed partway is removed, so the next call copies it again.
                defaultFile.delete();
            }
        }

    }

    /**
     * Copies voicetype.txt into MEDIA_TYPE_ROOT when it is absent. The asset is opened before the
     * existence check, so a missing asset throws and is logged even when the copy already exists.
     */
    public static  void  loadRreType(Context context){
        if(!MEDIA_ROOT.exists())MEDIA_ROOT.mkdirs();
        if(!MEDIA_TYPE_ROOT.exists())MEDIA_TYPE_ROOT.mkdirs();
        try {
            InputStream inputStream = context.getAssets().open("voicetype.txt");
            File file = new File(MEDIA_TYPE_ROOT, "voicetype.txt");
            if(!file.exists()){
                FileOutputStream fileOutputStream = new FileOutputStream(file);
                byte[] buffer = new byte[1024];
                int count;
                int totalCount=0;
                while ((count= inputStream.read(buffer)) != -1) {
                    fileOutputStream.write(buffer, 0, count);
                    totalCount += count;
                }
                inputStream.close();
                fileOutputStream.close();
            } else {
                inputStream.close();
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The same copy-once pattern as loadDefalutRing, here copying pre_music.mp3 to RreMusicFile.
     */
    public static  void  loadRreMusicRing(Context context){
        if (!MEDIA_ROOT.exists()) MEDIA_ROOT.mkdirs();

        if (!RreMusicFile.exists()) {
            try {
                InputStream inputStream = context.getAssets().open("pre_music.mp3");
                File file = new File(MEDIA_ROOT, "pre_music");
                FileOutputStream fileOutputStream = null;
                try {
                    fileOutputStream = new FileOutputStream(file);
                    byte[] buffer = new byte[1024];
                    int count;
                    int totalCount = 0;
                    while ((count = inputStream.read(buffer)) != -1) {
                        fileOutputStream.write(buffer, 0, count);
                        totalCount += count;
                    }
                } finally {
                    inputStream.close();
                    if (fileOutputStream != null) fileOutputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                // A copy that failed partway is removed, so the next call copies it again.
                RreMusicFile.delete();
            }
        }
    }


}
