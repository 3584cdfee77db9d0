/*
 * Static helpers for checking, creating, writing and deleting files. The createOrExists methods
 * report whether a usable file or directory ends up at a path, and they turn null and blank paths
 * into false. writeFile and deleteFile treat a path that is not already under the external storage
 * root from Utils as relative to that root. writeFile first makes the directory and file through
 * createFile, then writes with a FileWriter that either appends or overwrites. Failures are mostly
 * logged or printed instead of thrown; creatFile is the exception and passes IOException on.
 */
package com.tallanor.downloadfile.util;

import android.util.Log;

import com.tallanor.cpt_base.utils.Utils;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class FileUtils {
    /**
     * 文件是否存在
     *
     * @param file 文件
     * @return true 存在 false 不存在
     */
    public static boolean isFileExists(File file) {
        return file != null && file.exists();
    }

    /**
     * 判断文件是否存在，不存在则判断是否创建成功
     *
     * @param file 文件
     * @return true 存在或创建成功 false 不存在或创建失败
     */
    public static boolean createOrExistsFile(final File file) {
        if (file == null) return false;
        // An existing entry counts only if it is a regular file, so a directory at this path gives
        // false and is left in place.
        if (file.exists()) return file.isFile();
        // Parents are made first because createNewFile fails without them; a bare relative name
        // has a null parent, so it returns false here.
        if (!createOrExistsDir(file.getParentFile())) return false;
        try {
            // createNewFile returns false if a file with this name appeared after the exists
            // check.
            return file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 判断文件夹是否存在，不存在则判断是否创建成功
     *
     * @param file 文件
     * @return true 存在或创建成功 false 不存在或创建失败
     */
    public static boolean createOrExistsDir(final File file) {
        // An existing path passes only if it is a directory; otherwise mkdirs builds the whole
        // chain and its result is returned.
        return file != null && (file.exists() ? file.isDirectory() : file.mkdirs());
    }

    public static boolean createOrExistsDir(String filePath) {
        return createOrExistsDir(getFileByPath(filePath));
    }

    /**
     * 根据文件路径获取文件
     *
     * @param filePath 文件路径
     * @return 文件
     */
    public static File getFileByPath(String filePath) {
        return isSpace(filePath) ? null : new File(filePath);
    }

    /**
     * Null, empty and all-whitespace strings are blank: "  " gives true, " a" gives false.
     */
    private static boolean isSpace(String s) {
        if (s == null) return true;
        for (int i = 0, len = s.length(); i < len; ++i) {
            if (!Character.isWhitespace(s.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Path and fileName are joined with no separator, so path must end with "/" (e.g. "/r/log/" +
     * "a.txt"). The results of mkdirs and createNewFile are ignored, so the returned File may not
     * exist.
     */
    public static File creatFile(String path, String fileName) throws IOException {
        //文件夹是否已经存在
        File imgPath = new File(path);
        if (!imgPath.exists()) {
            //创建它
            imgPath.mkdirs();
        }
        File file = new File(path + fileName);
        if (!file.exists()) {
            file.createNewFile();
        }
        return file;
    }

    /**
     * With root "/r" and path "logs", the target is "/r/logs/a.txt". With append false, str
     * replaces the old content.
     */
    public static void writeFile(boolean append, String str, String path, String fileName) {
        String rootPath = Utils.getExternalStorageDirectory();
        String dirPath = path;
        if (!path.startsWith(rootPath)) {
            dirPath = rootPath + "/" + path;
        }
        String filePath = dirPath + "/" + fileName;
        // The result is ignored; if creation fails, the FileWriter below either creates the file
        // itself or throws, and that error is only logged.
        createFile(dirPath, fileName);
        Log.d("FileUitl", "writeFile: " + filePath);
        FileWriter out = null;
        try {
            try {
                out = new FileWriter(filePath, append);
                out.write(str);
                out.close();

            } catch (Exception e) {
                Log.i("file", "writeFileByLine filePath: " + path + " fileName: " + fileName + " e: " + e);

            } finally {
                // This runs again after a successful close; a second close of a closed Writer has
                // no effect.
                if (out != null) {
                    out.close();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns false for null or missing paths, otherwise File.delete's result, which is false for
     * a non-empty directory.
     */
    public static boolean deleteFile(String filePath) {
        if (filePath == null) {
            return false;
        }
        String rootPath = Utils.getExternalStorageDirectory();
        if (!filePath.startsWith(rootPath)) {
            filePath = rootPath + "/" + filePath;
        }

        File file = new File(filePath);
        if (!file.exists()) {
            return false;
        }
        return file.delete();
    }

    /**
     * Trims the directory and the joined path, ignores the mkdirs result, and returns null only
     * when createNewFile throws.
     */
    static File createFile(String path, String fileName) {
        File file = null;
        try {
            File dir = new File(path.trim());
            if (!dir.exists()) {
                dir.mkdirs();
            }
            file = new File((path + "/" + fileName).trim());
            if (!file.exists()) {
                file.createNewFile();
            }
        } catch (IOException e) {
            e.printStackTrace();
            Log.e("file", "createFile e: " + e);
            return null;
        }
        return file;
    }
}
