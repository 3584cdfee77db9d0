/*
 * Shared int codes for download, install and task-completion states, plus two string constants.
 * Download failures are negative, from -1 to -4. Download states run from 101 to 104, install
 * states from 110 to 112, and the two completion codes are 1001 and 1002.
 */
package com.ys.self_checker.constants;

/**
 * application更新相关常量
 */
public interface UpdateConstants {

    // Message
    int        DOWNLOAD_FAIL_RESOURCE_ABNORMAL = -1;       // 资源异常
    int        DOWNLOAD_FAIL_FILE_NOT_FOUND    = -2;       // 文件不存在
    int        DOWNLOAD_FAIL_IO_EXCEPTION      = -3;       // IO异常
    int        DOWNLOAD_FAIL_NETWORK_EXCEPTION = -4;       // 网络异常
    int        DOWNLOAD_COMPLETE               = 101;      // 下载完成
    int        DOWNLOAD_WAIT                   = 102;      // 正在等待下载
    int        DOWNLOAD_CANCEL                 = 103;      // 下载取消
    int        DOWNLOAD_START                  = 104;      // 下载开始

    int        INSTALL_START                   = 110;      // 开始安装
    int        INSTALL_SUCCESS                 = 111;      // 安装成功
    int        INSTALL_FAIL                    = 112;      // 安装失败

    /**
     * Has the same value as INSTALL_START (110), so a plain int comparison cannot tell the two
     * apart without other context.
     */
    int        EXPAND_COLLAPSE_PAYLOAD         = 110;

    // 所有更新任务完成
    int ALL_TASK_COMPLETE_ESSENTIAL = 1001;                 // 必要的（驱动和微信离线）任务完成
    int ALL_TASK_COMPLETE_EXTENTION = 1002;                 // 可选的（自助应用升级）任务完成

    String DOWNLOADING_APP_PROGRESS = "下载进度";
    String DOWNLOADING_APP_ID       = "下载应用";
}
