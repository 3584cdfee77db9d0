package com.ys.self_checker.utils;

import com.tallanor.cpt_base.utils.TcnUtility;

public class FileUtil {

    // The whole file as text; "" when it cannot be read.
    public static String readFileData(String path) {
        return TcnUtility.readFileData(path);
    }
}
