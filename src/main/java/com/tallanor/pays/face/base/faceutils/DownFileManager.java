/*
 * Downloads an XML update manifest with OkHttp, parses it into `map` (type id to UpdateInfo), then
 * checks manifest types 4, 2 and 3 against installed version names in `verionList` and downloads
 * APK files into directories under external storage. Each file download writes to the file name
 * plus "1", deletes the other files in its directory, then renames the file to drop the trailing
 * "1". `getVersionName` should run before `downLoadXMl`, because `compareFile` reads both
 * `verionList` and a non-null `map`. The `downingFiles` set and the `isDowning` flag are shared
 * with OkHttp callback threads. `dealVer` separately records the parsed app and camera versions as
 * JSON in `verInfo.txt`.
 */
package com.tallanor.pays.face.base.faceutils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;
import android.util.Xml;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tallanor.cpt_base.bean.AliFaceVerInfo;
import com.tallanor.cpt_base.bean.update.UpdateInfo;
import com.tallanor.cpt_base.utils.TcnUtility;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.xmlpull.v1.XmlPullParser;

/**
 *  1.下载更新文件
 *  2.下载XML 记录需要下载的服务文件版本
 */
@SuppressWarnings({"deprecation", "FieldCanBeLocal"})
public class DownFileManager {
    // Set before a manifest request is enqueued and cleared in the failure callback or in the
    // response `finally`, so only one manifest request runs at a time.
    boolean isDowning = false;

    private AliFaceVerInfo aliFaceVerInfo;
    // Index 0, 1 and 2 hold the installed version names found by getVersionName; an entry stays
    // null until its package is found.
    String[] verionList = new String[3]; //支付宝支付下文件版本

    // Created lazily by getUpdataInfo and never cleared, so a later manifest overwrites ids it
    // repeats and keeps ids it omits.
    Map<Integer, UpdateInfo> map;
    static volatile DownFileManager downFileManager;
    // The volatile field with a second check inside the lock lets concurrent first callers create
    // only one instance.
    public static DownFileManager getInstll() {
        if (downFileManager == null) {
            synchronized (DownFileManager.class) {
                if (downFileManager == null) {
                    downFileManager = new DownFileManager();
                }
            }
        }
        return downFileManager;
    }


    long beforeTime;
    // Starts with `beforeTime` at 0, so the first call passes; a call 10 minutes after a passing
    // call returns early, while one 31 minutes after it resets the timestamp.
    public synchronized void initDownXml() {

        if (System.currentTimeMillis() - beforeTime < (1000 * 60) * 30) {// 如果时间没到30分钟 不能执行相关操作
            return;
        }
        beforeTime = System.currentTimeMillis();
    }

    boolean isDownFile = false;
    // Holds URLs whose download is in progress, so `add` returning false rejects a second request
    // for the same URL until one of the exit paths removes it.
    private final Set<String> downingFiles = Collections.synchronizedSet(new HashSet<String>());
    public void downLoadXMl(String fileUrl, int carmeCode) {
        logx("downLoadXMl", fileUrl);

        if (isDowning) {
            return;
        }
        isDowning = true;
        final Request request = new Request.Builder()
                .url(fileUrl)
                .build();
        OkHttpClient client = new OkHttpClient();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                isDowning = false;
                logx("downLoadFile", "onFailure 下载失败 " + fileUrl);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                InputStream inputStream = null;
                try {
                    inputStream = response.body().byteStream();
                    // If parsing throws, `compareFile` is skipped and the catch only logs.
                    getUpdataInfo(inputStream);
                    compareFile(carmeCode);
                } catch (Exception e) {
                    logx("downLoadFile", "解析失败：" + fileUrl + "   " + e.toString());
                    e.printStackTrace();
                } finally {
                    isDowning = false;
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException e) {
                        }
                    }
                }
            }
        });
    }


    // Each `<type id="N">` starts a new UpdateInfo, and its child tags fill the fields; note that
    // `description` goes to versionName and `version` to versionCode. Because `nextText` consumes
    // a child's end tag, the END_TAG case sees `</type>` (and the root close), storing the current
    // info under N, e.g. `<type id="4">` ends as `map.put(4, info)`. A child tag before any
    // `<type>` would meet a null info, and a non-numeric id throws NumberFormatException up to
    // downLoadXMl's catch.
    public synchronized void getUpdataInfo(InputStream is) throws Exception {
        int type = 0;
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(is, "gb2312");
        UpdateInfo info = null;
        int eventType = parser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            String nodeName = parser.getName();
            switch (eventType) {
                case XmlPullParser.START_TAG:
                    if (nodeName.equalsIgnoreCase("type")) {
                        info = new UpdateInfo();
                        type = new Integer(parser.getAttributeValue(null, "id")).intValue();
                    } else {
                        switch (parser.getName()) {
                            case "version":
                                info.setVersionCode(parser.nextText());
                                break;
                            case "description":
                                info.setVersionName(parser.nextText());
                                break;
                            case "url":
                                info.setUrl(parser.nextText());
                                break;
                            case "content":
                                info.setContent(parser.nextText());
                                break;
                        }
                    }
                    break;
                case XmlPullParser.END_TAG:
                    if (map == null) {
                        map = new HashMap<>();
                    }
                    map.put(type, info);
                    break;
            }
            eventType = parser.next();
        }
    }

    // Existing files in the destination decide the outcome: a finished file is deleted and the
    // call returns, a "hua" file stops the call, and only otherwise does a fresh download start,
    // after any leftover partial file is removed.
    public void downApkFile(String fileUrl, String destFileDir) {

        logx("downApkFile", "fileUrl：" + fileUrl + "   " + destFileDir + "   " + isDownFile);

        if (!downingFiles.add(fileUrl)) {
            return;
        }

        isDownFile = true;

        File fileDir = new File(destFileDir);
        if (!fileDir.exists()) { // 如果文件夹不存在，则创建新的文件夹
            fileDir.mkdirs();
        } else {

            //   hua + fileName  说明安装完毕了
            //  fileName + "1"  表示下载完毕 但是没有重命名
            // fileName    下载完成
            File appFile = new File(fileDir, getName(fileUrl));
            if (appFile.exists()) {// 文件为下载完成 删除这个文件
                appFile.delete();
                logx("downApkFile", "fileUrl：" + fileUrl + "   文件下载未安装");
                isDownFile = false;
                downingFiles.remove(fileUrl);
                return;
            }

            File huaFile = new File(fileDir, "hua" + getName(fileUrl));
            if (huaFile.exists()) {//安装失败 但是下载完成了
                logx("downApkFile", "fileUrl：" + fileUrl + "   文件下载已安装失败");
                isDownFile = false;
                downingFiles.remove(fileUrl);
                return;
            }

            File waitfFile = new File(destFileDir, getName(fileUrl) + "1");
            if (waitfFile.exists()) {// 等待重命名的文件
                waitfFile.delete();
            }
        }

        final Request request = new Request.Builder().url(fileUrl).build();
        Call call = new OkHttpClient().newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                isDownFile = false;
                downingFiles.remove(fileUrl);
                logx("downApkFile", "onFailure 下载失败 " + fileUrl);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                InputStream is = null;
                // Each read copies at most 8024 bytes into the partial file.
                byte[] buf = new byte[8024];
                int len = 0;
                FileOutputStream fos = null;
                File file = null;
                try {
                    file = new File(destFileDir, getName(fileUrl) + "1"); // 创建当前下载文件
                    if (!file.exists()) {
                        file.createNewFile();
                    }
                    // A non-2xx status becomes an IOException, so the catch deletes the empty
                    // partial file already created.
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    response.body().contentLength();
                    is = response.body().byteStream();
                    fos = new FileOutputStream(file);
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                    }
                    fos.flush();

                    // Removes every other entry in the directory, including older APKs and any
                    // "hua" marker, keeping only the partial file just written.
                    dealApk(destFileDir, file.getName());

                    renameFile(file);
                    logx("downApkFile", "下载成功：" + fileUrl);
                } catch (IOException e) {
                    logx("downApkFile", "下载失败：" + fileUrl + "   " + e.toString());
                    e.printStackTrace();
                    if (file != null) {
                        file.delete();
                    }
                } finally {
                    isDownFile = false;
                    downingFiles.remove(fileUrl);
                    if (is != null) {
                        try {
                            is.close();
                        } catch (IOException e) {
                        }
                    }
                    try {
                        if (fos != null) {
                            fos.close();
                        }
                    } catch (IOException e) {
                    }
                }
            }
        });
    }

    // Returns true when profile.dat is already in the runtime directory after every other entry is
    // removed; otherwise it starts the asynchronous download and returns false before the file
    // arrives.
    boolean isExistLotText() {
        String path = "http://files.vendor.example:4103/Android/AliFaceSmlie/profile.dat";
        String destFileDir = TcnUtility.getExternalStorageDirectory() + "/alipay/iotsdk/runtime"; // 文件路劲
        File fileDir = new File(destFileDir); //除 profile.dat 外删除所有文件

        boolean isHas = false;
        if (!fileDir.exists() || !fileDir.isDirectory()) { // 如果文件夹不存在，则创建新的文件夹
            fileDir.mkdirs();
        } else {
            File[] fileArray = fileDir.listFiles();
            if (fileArray != null && fileArray.length > 0) {
                for (File tempFile : fileArray) {
                    if (!tempFile.getName().equals("profile.dat")) {
                        TcnUtility.delAllFile(tempFile.getPath());
                    } else {
                        isHas = true;
                    }
                }
            }
        }
        if (isHas) {
            return true;
        } else {
            downApkFile(path, destFileDir);
            return false;
        }
    }

    // Drops the last character of the path, e.g. "/d/a.apk1" becomes "/d/a.apk"; any existing
    // target is deleted first so the rename does not collide with it.
    public void renameFile(File file) {
        String filePath = file.getPath();
        File realFile = new File(filePath.substring(0, filePath.length() - 1)); // 重命名文件，
        if (!file.exists()) {
            return;
        }
        if (realFile.exists()) {
            realFile.delete();
        }
        file.renameTo(realFile);
    }

    // Takes the text after the last '/', e.g. ".../d/a.apk" gives "a.apk"; a URL with no slash is
    // returned whole, and a null URL throws inside the try and yields "error".
    public String getName(String url) {
        try {
            return url.substring(url.lastIndexOf("/") + 1, url.length());
        } catch (Exception e) {
            return "error";
        }
    }

    // Index i maps to manifest type 4, 2 or 3 and to a subdirectory, and is paired with
    // `verionList[i]`; `map` must already be filled, and a missing type passes null, which
    // downFile ignores.
    @SuppressWarnings("UnusedAssignment")
    synchronized void compareFile(int carmeCode) {

        //0智能对比文件版本
        //1IoTMaster 版本，
        //2IoTService 版本
        for (int i = 0; i < 3; i++) {
            String subAddress = "";
            UpdateInfo info = null;
            switch (i) {
                case 0:
                    subAddress = "/ali/IoTAstra";
                    info = map.get(4);
                    break;
                case 1:
                    subAddress = "/ali/IoTMaster";
                    info = map.get(2);
                    break;
                case 2:
                    subAddress = "/ali/IoTService";
                    info = map.get(3);
                    break;
            }
            for (String str : verionList) {
                Log.d("DownFileManager", "compareFile: " + str);
            }
            downFile(verionList[i], info, subAddress);
        }
    }

    // Only the case of an empty installed version starts a download, built as url + versionName +
    // ".apk", e.g. url ".../files/" with versionName "1.2" gives ".../files/1.2.apk", saved under
    // external storage plus the subdirectory.
    public void downFile(String verion, UpdateInfo info, String lotFileText) {
        logx("downFile: " + verion + "   " + lotFileText);
        if (info == null) {
            return;
        }
        String infoVersion = info.getVersionName();
        if (TextUtils.isEmpty(infoVersion)) { //没有版本信息
            return;
        }
        if (TextUtils.isEmpty(verion)) { //第一次下载
            downApkFile(info.getUrl() + info.getVersionName() + ".apk",
                    TcnUtility.getExternalStorageDirectory() + lotFileText);
        } else {
            // 如果当前版本合适
            if (infoVersion.contains(verion)) {
                return;
            }
        }
    }

    // Same cleanup as isExistLotText but with plain `File.delete`, which fails on non-empty
    // subdirectories, and it never starts a download; it returns whether profile.dat is present.
    boolean dealotherFile() {
        String destFileDir = TcnUtility.getExternalStorageDirectory() + "/alipay/iotsdk/runtime"; // 文件路劲
        File fileDir = new File(destFileDir); //除 profile.dat 外删除所有文件

        boolean isHas = false;
        if (fileDir.exists() && fileDir.isDirectory()) {
            File[] fileArray = fileDir.listFiles();
            if (fileArray != null && fileArray.length > 0) {
                for (File tempFile : fileArray) {
                    if (!tempFile.getName().equals("profile.dat")) {
                        tempFile.delete();
                    } else {
                        isHas = true;
                    }
                }
            }
        } else {
            fileDir.mkdirs();
        }
        logx("TempdownFile", "dealotherFile: " + isHas);
        return isHas;
    }

    // Splits on '.' only while the dot is neither first nor last: "1.2.3" gives [1, 2, 3], ".5"
    // gives [".5"], and "1." gives ["1."].
    List<String> getStringArr(String testStr) {
        int index = testStr.indexOf(".");
        List<String> list = new ArrayList<>();
        while (index > 0 && index + 1 < testStr.length()) {
            String temp = testStr.substring(0, index);
            testStr = testStr.substring(index + 1, testStr.length());
            list.add(temp);
            index = testStr.indexOf(".");
        }
        list.add(testStr);
        return list;
    }

    /**
     * 判断是否为数字
     *
     * @param str 传入的字符串
     * @return 是数字返回true, 否则返回false
     */
    public static boolean isDigital(String str) {
        // The `*` quantifier also makes an empty string return true.
        return Pattern.compile("^[0-9]*$").matcher(str).matches();
    }

    // Does nothing when `dir` is not a directory or is empty; otherwise deletes each entry except
    // `fileName`.
    void dealApk(String dir, String fileName) {
        File fileDir = new File(dir);
        if (fileDir.exists() && fileDir.isDirectory()) {
            File[] fileArray = fileDir.listFiles();
            if (fileArray == null || fileArray.length <= 0) {
                return;
            }
            for (int i = fileArray.length - 1; i >= 0; i--) {
                if (!fileArray[i].getName().equals(fileName)) {
                    fileArray[i].delete();
                }
            }
        }
    }

    /**
     * 比较版本号
     *
     * @param localVer  本地版本号
     * @param updataVer 更新版本号
     * @return 本地版本大返回正数 更新版本大返回负数 同等返回 0
     */
    int isUPdate(String localVer, String updataVer) {
        // Both arguments must be plain integers, e.g. "12" and "10" give 2; a dotted version such
        // as "1.2" throws NumberFormatException.
        return Integer.parseInt(localVer) - Integer.parseInt(updataVer);
    }

    // Skips when the stored smile version and camera name both occur as substrings of `ali`.
    // Otherwise it reads `appVersion` and `machineInfo.cameraName` from the JSON and writes them
    // with the service and master versions as JSON to verInfo.txt. Malformed JSON or a missing key
    // is caught and logged.
    public void dealVer(String ali) {

        logx("dealVer: " + ali);
        try {

            if (TextUtils.isEmpty(ali)) {
                return;
            }

            getAliface();
            //判断版本是否一致
            if (aliFaceVerInfo != null && ali.contains(aliFaceVerInfo.getSmileVersion()) &&
                    ali.contains(aliFaceVerInfo.getCameraName())) { //如果版本一致，不做后续操作了
                return;
            }

            JsonObject object = new JsonParser().parse(ali).getAsJsonObject();
            String aliFaceVer = object.get("appVersion").getAsString();

            JsonObject machineInfo = object.get("machineInfo").getAsJsonObject();
            String carmeName = machineInfo.get("cameraName").getAsString();

            if (TextUtils.isEmpty(aliFaceVer) || TextUtils.isEmpty(carmeName)) {
                return;
            }

            AliFaceVerInfo aliFaceVerInfo_more = new AliFaceVerInfo();
            aliFaceVerInfo_more.setSmileVersion(aliFaceVer);
            aliFaceVerInfo_more.setLotServiceVersion(verionList[2]);
            aliFaceVerInfo_more.setLotMasterVersion(verionList[1]);
            aliFaceVerInfo_more.setCameraName(carmeName);

            String Json = new Gson().toJson(aliFaceVerInfo_more); //写入 Json
            TcnUtility.writeDataToFile(false, getpath(), "verInfo.txt", Json);
        } catch (Exception e) {
            logx("reginzolo " + e.toString());
        }
    }


    // Scans every installed package and copies the version name of each of the three matching
    // package names into its index; a package that is not installed leaves its entry unchanged,
    // which downFile treats as a first download.
    public void getVersionName(Context mContext) {
        PackageManager packageManager = mContext.getPackageManager();
        List<PackageInfo> packageInfoList = packageManager.getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES);
        for (int i = 0; i < packageInfoList.size(); i++) {
            PackageInfo packageInfo = packageInfoList.get(i);
            String name = packageInfo.packageName;
            switch (name) {
                case "com.alipay.zoloz.smile":
                    verionList[0] = packageInfo.versionName;
                    break;
                case "com.alipay.iot.master":
                    verionList[1] = packageInfo.versionName;
                    break;
                case "com.alipay.iot.service":
                    verionList[2] = packageInfo.versionName;
                    break;
            }
        }
    }

    private void getAliface() {
        try {
            if (aliFaceVerInfo == null) { // 第一步读取文件
                File file = new File(getpath(), "verInfo.txt");
                if (!file.exists()) {
                    return;
                }
            }
        } catch (Exception e) {
            logx(e.toString());
            e.printStackTrace();
        }
    }

    String getpath() {
        return TcnUtility.getExternalStorageDirectory() + "/ali/loTFile";
    }

    // 日志输出已关闭
    void logx(String str) {
    }

    void logx(String tag, String log) {
    }
}
