/*
 * Shows a small centered dialog window that downloads an update JSON from the configured URL,
 * builds a tree of update rows from it and starts the essential updates through the shared
 * SelfChecker. onCreate takes the config, service and NetUtil from their singletons before
 * initView and initListener run, because initListener reads the config and uses the adapter right
 * away. SelfChecker reports progress through the UpdateListener set in getUpdateData, and each
 * callback redraws the matching row. Download and install failures are remembered in
 * isDownloadFail until allTaskComplete reports a single outcome to WxOfflienDownloadService and
 * closes the screen. isFinish is set before each finish() so that onStop stops pulling the task
 * back to the front.
 */
package com.ys.self_checker;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ys.self_checker.BaseAdapter.base.entity.node.BaseNode;
import com.ys.self_checker.communication.Watcher;
import com.ys.self_checker.communication.WxOfflienDownloadService;
import com.ys.self_checker.interfaces.DownloadListener;
import com.ys.self_checker.interfaces.UpdateListener;
import com.ys.self_checker.model.AppInfoNode;
import com.ys.self_checker.model.DependentNode;
import com.ys.self_checker.model.EssentialNode;
import com.ys.self_checker.model.ExtensionNode;
import com.ys.self_checker.model.TitleNode;
import com.ys.self_checker.utils.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class WxOfflineDownloadActivity extends Activity implements Watcher {

    private RecyclerView rvSelfCheck;

    private SelfCheckAdapter selfCheckAdapter;

    private SelfCheckConfig selfCheckConfig;

    SelfChecker selfChecker;

    private TextView testing_textview;

    private List<BaseNode> titleList = new ArrayList<>();

    private boolean isFinish = false;

    /**
     * Set to true by downloadFail or installFail and never reset here, so a single failure makes
     * allTaskComplete report isFail instead of isSuccess.
     */
    private boolean isDownloadFail = false;

    private WxOfflienDownloadService wxOfflienDownloadService;

    private NetUtil netUtil;

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature only works before content is set, so the full-screen setup runs
        // ahead of setContentView.
        setFullScreen(this);
        super.onCreate(savedInstanceState);
        // Touches outside the dialog window do not close it.
        setFinishOnTouchOutside(false);
        setContentView(View.inflate(this, R.layout.activity_wxoffline_download, null));
        Window dialogWindow = getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams params = dialogWindow.getAttributes();
        // The window is fixed at 500 by 300 pixels and centered, and dimAmount 0 leaves whatever
        // is behind it undimmed.
        params.width = 500;
        params.height = 300;
        params.dimAmount = 0.0f;
        dialogWindow.setAttributes(params);
        selfChecker = SelfChecker.getInstance();
        selfCheckConfig = selfChecker.getUpdateConfig();
        wxOfflienDownloadService = selfChecker.getmWxOfflienDownloadService();
        netUtil = NetUtil.getInstance();
        initView();
        initListener();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Unless isFinish is set (all tasks done, or update() got id 3), a stop pulls this app's
        // task back to the front.
        // moveTaskToFront needs the REORDER_TASKS permission.
        if (!isFinish) {
            ActivityManager mActivityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            //获得当前运行的task(任务)
            List<ActivityManager.RunningTaskInfo> taskInfoList = mActivityManager.getRunningTasks(100);
            // Scans up to 100 running tasks and stops at the first one whose top activity belongs
            // to this package.
            for (ActivityManager.RunningTaskInfo taskInfo : taskInfoList) {
                //找到本应用的 task，并将它切换到前台
                if (taskInfo.topActivity.getPackageName().equals(getPackageName())) {
                    mActivityManager.moveTaskToFront(taskInfo.id, 0);
                    break;
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passes the destroy on to the shared SelfChecker, whichever path closed the screen.
        selfChecker.onDestroy();
    }

    private void initListener() {
        // This installs the update listener and starts the JSON download before the row click
        // handling is attached.
        getUpdateData();
        selfCheckAdapter.addChildClickViewIds(R.id.tvDownloadState);
        selfCheckAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            if (view.getId() == R.id.tvDownloadState) {
                AppInfoNode appInfoNode = (AppInfoNode) adapter.getItem(position);
                // Only rows whose app type is 3 respond to the state button; for any other row the
                // click does nothing.
                if (appInfoNode.getAppType() != 3) {
                    return;
                }
                // The action depends on the button's current label: install or update calls
                // updateExtension, while downloading, connecting or waiting cancels the task; any
                // other label is ignored.
                String clickStr = ((TextView) view).getText().toString();
                if (clickStr.equals(getString(R.string.self_check_install))
                        || clickStr.equals(getString(R.string.self_check_update))) {
                    selfChecker.updateExtension(appInfoNode);
                } else if (clickStr.equals(getString(R.string.self_check_downloading))
                        || clickStr.equals(getString(R.string.self_check_connecting))
                        || clickStr.equals(getString(R.string.self_check_wait_for_downloading))) {
                    selfChecker.cancelDownloadTask(appInfoNode);
                }
            }
        });
    }

    private void getUpdateData() {

        selfChecker.setAppUpdateListener(new UpdateListener() {
            @Override
            public void downloading(AppInfoNode appInfoNode, int percent) {
                // Both views are null-checked. On the first progress event the testing text is
                // hidden and the list is shown.
                if (rvSelfCheck != null) {
                    rvSelfCheck.setVisibility(View.VISIBLE);
                }
                if (testing_textview != null) {
                    testing_textview.setVisibility(View.GONE);
                }
                notifyItemChanged(appInfoNode);
            }

            @Override
            public void downloadFail(AppInfoNode appInfoNode, String error) {
                notifyItemChanged(appInfoNode);
                isDownloadFail = true;
            }

            @Override
            public void downloadComplete(AppInfoNode appInfoNode) {
                notifyItemChanged(appInfoNode);
            }

            @Override
            public void downloadCancel(AppInfoNode appInfoNode) {
                notifyItemChanged(appInfoNode);
            }

            @Override
            public void installFail(AppInfoNode appInfoNode) {
                notifyItemChanged(appInfoNode);
                isDownloadFail = true;
            }

            @Override
            public void installStart(AppInfoNode appInfoNode) {
                notifyItemChanged(appInfoNode);
            }

            @Override
            public void installComplete(AppInfoNode appInfoNode) {
                notifyItemChanged(appInfoNode);
            }

            @Override
            public void allTaskComplete(int updateNum) {
                // The outcome is reported to the service once, before the screen closes: a
                // failure if any download or install failed.
                if (isDownloadFail) {
                    wxOfflienDownloadService.isFail();
                } else {
                    wxOfflienDownloadService.isSuccess();
                }
                allTaskFinish();
            }
        });
        String jsonUrl = selfCheckConfig.getJsonUrl();
        // The download progress callback is left empty; only completion and failure change the
        // screen.
        netUtil.downloadJsonFile(jsonUrl, new DownloadListener() {
            @Override
            public void downloading(int progress) {

            }

            @Override
            public void downloadComplete(File file) {
                // If the JSON does not parse, essentialList stays null and the screen reports a
                // failure and closes with a toast.
                String jsonData = FileUtil.readFileData(file.getAbsolutePath());
                ArrayList<AppInfoNode> essentialList = null;
                try {
                    essentialList = selfChecker.getEssentialList(new JSONArray(jsonData));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (essentialList == null) {
                    // UI work, toasts and service calls are posted with runOnUiThread because the
                    // download callbacks may arrive off the main thread.
                    runOnUiThread(() -> {
                        wxOfflienDownloadService.isFail();
                        allTaskFinish();
                        Toast.makeText(WxOfflineDownloadActivity.this, getString(R.string.self_check_parse_update_file_fail), Toast.LENGTH_SHORT).show();
                    });
                    return;
                }
                ArrayList<AppInfoNode> finalEssentialList = essentialList;
                runOnUiThread(() -> {
                    // 创建需要线上更新的条目
                    produceParentNode(1);
                    insertDependentAndExtensions();

                    // Each group is inserted at child index 0 of the title. Extension goes in
                    // first, then dependent, then essential, so the final order is essential,
                    // dependent, extension, for example [Ess, Dep, Ext].
                    EssentialNode mainSelfCheckNode = new EssentialNode(finalEssentialList.size());
                    BaseNode baseNodeMain = titleList.get(titleList.size() - 1);
                    selfCheckAdapter.nodeAddData(baseNodeMain, 0, mainSelfCheckNode);
                    selfCheckAdapter.nodeAddData(mainSelfCheckNode, 0, finalEssentialList);

                    // This starts only after the rows are in the adapter, so that progress
                    // callbacks can find each node through indexOf.
                    selfChecker.updateEssentialList();
                });
            }

            @Override
            public void downloadFail(String jsonUrl) {
                // If the JSON download fails, the failure is reported, a toast is shown and the
                // screen closes without building any rows.
                runOnUiThread(() -> {
                    wxOfflienDownloadService.isFail();
                    Toast.makeText(WxOfflineDownloadActivity.this, getString(R.string.self_check_download_update_file_fail), Toast.LENGTH_SHORT).show();
                    allTaskFinish();
                });
            }
        });
    }

    private void allTaskFinish() {
        // isFinish must be true before finish() so that the onStop that follows does not move the
        // task back to the front.
        isFinish = true;
        finish();
    }

    /**
     * @Description: 更新条目状态
     * @Param: node
     */
    private void notifyItemChanged(AppInfoNode node) {
        List<BaseNode> data = selfCheckAdapter.getData();
        // indexOf compares against the adapter's current flat data, so a node that is not there
        // gives -1.
        int index = data.indexOf(node);
        selfCheckAdapter.notifyItemChanged(index);
    }

    private void insertDependentAndExtensions() {
        // 文件不为空 线上更新 pos为0
        int pos = 0;
        // 将extensionList放在线上更新那里
        int version = selfChecker.getUpdateExtensionSize();
        // The group header is built from the count returned by getUpdateExtensionSize. The local
        // variable is named version but holds that count.
        ExtensionNode ExtensionNode = new ExtensionNode(version);
        BaseNode baseNodeMain = titleList.get(titleList.size() - 1);
        selfCheckAdapter.nodeAddData(baseNodeMain, pos, ExtensionNode);
        selfCheckAdapter.nodeAddData(ExtensionNode, pos, selfChecker.getExtensionList());
        // 扩展列表默认折叠
        selfCheckAdapter.collapse(selfCheckAdapter.getItemPosition(ExtensionNode));

        // 依赖插入条目
        int dependentSize = selfChecker.getDependentSize();
        // The dependent group is added only when there is at least one dependent item, and its
        // label is formatted with that count.
        if (dependentSize > 0) {
            DependentNode dependentNode
                    = new DependentNode(getString(R.string.self_check_dependent_item_hint, dependentSize));
            BaseNode main = titleList.get(titleList.size() - 1);
            selfCheckAdapter.nodeAddData(main, pos, dependentNode);
            selfCheckAdapter.nodeAddData(dependentNode, pos, selfChecker.getDependentList());
        }
    }

    private void setFullScreen(Activity activity) {
        //隐藏标题栏
        activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
        //隐藏状态栏(电池条)
        Window window = activity.getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    private void initView() {
        rvSelfCheck = findViewById(R.id.rvSelfCheck);

        testing_textview = (TextView) findViewById(R.id.testing_textview);

        selfCheckAdapter = new SelfCheckAdapter();
        rvSelfCheck.setLayoutManager(new LinearLayoutManager(this));
        rvSelfCheck.setAdapter(selfCheckAdapter);
        // With no item animator, the frequent notifyItemChanged calls from progress updates redraw
        // rows in place without a change animation.
        rvSelfCheck.setItemAnimator(null);
    }

    /**
     * @Description: 创建父条目
     * @Param: type{0:系统检测，1:系统优化}
     */
    private void produceParentNode(int type) {
        TitleNode parentNode;
        // Only type 0 gives the exception title with a finished subtitle. Every other value,
        // including the 1 used here, gives the optimization title with an empty subtitle.
        if (type == 0) {
            parentNode = new TitleNode(getString(R.string.self_check_system_exception)
                    , getString(R.string.self_check_check_finished_item));
        } else {
            parentNode = new TitleNode(getString(R.string.self_check_system_optimization), "");
        }
        titleList.add(parentNode);
        // The whole titleList is handed to the adapter again each time, so earlier titles stay in
        // the list.
        selfCheckAdapter.setList(titleList);
    }


    @Override
    public void update(int id, boolean flag) {
        switch (id) {
            case 2:
                if (!selfCheckConfig.isCheckSerialPort()) {
                    return;
                }
                break;
            case 3:
                // Id 3 with flag true closes the screen and sets isFinish, but sends no result to
                // WxOfflienDownloadService. Ids other than 2 and 3 are ignored.
                if (flag) {
                    isFinish = true;
                    finish();
                }
                break;
        }
    }
}
