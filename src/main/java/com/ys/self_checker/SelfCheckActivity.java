/*
 * Runs a device self-check screen and then an app update pass, showing the results as a tree in a
 * RecyclerView. onCreate pings hosts to judge the network, and insertNetNode records that result.
 * If configured, it then asks SelfCheckService about the serial port, and that answer comes back
 * through update(). Progress values drive the listener in initListener, which marks the check
 * finished and calls getUpdateData to download and apply the update list. titleList, checkResults,
 * isAllComplete and timeHandler are shared across these steps. Once everything is complete, an
 * idle timeout either finishes the activity or asks for a password to go to the background.
 */
package com.ys.self_checker;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ys.self_checker.BaseAdapter.base.entity.node.BaseNode;
import com.ys.self_checker.communication.SelfCheckService;
import com.ys.self_checker.communication.Watcher;
import com.ys.self_checker.interfaces.DownloadListener;
import com.ys.self_checker.interfaces.UpdateListener;
import com.ys.self_checker.model.AppInfoNode;
import com.ys.self_checker.model.DependentNode;
import com.ys.self_checker.model.EssentialNode;
import com.ys.self_checker.model.ExceptionNode;
import com.ys.self_checker.model.ExtensionNode;
import com.ys.self_checker.model.TitleNode;
import com.ys.self_checker.ui.view.CustomProgressBar;
import com.ys.self_checker.ui.view.PasswordKeyboard;
import com.ys.self_checker.ui.view.TipsDialog;
import com.ys.self_checker.utils.FileUtil;
import com.ys.self_checker.utils.NetworkUtils;
import com.ys.self_checker.utils.TimeUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class SelfCheckActivity extends Activity implements Watcher {
    /**
     * Message codes for timeHandler: a once-per-second clock tick, and an idle timeout that fires
     * after NO_ACTION_INTERVAL without touches.
     */
    private final int MSG_TIME_KEEPING = 0;//计时
    private final int MSG_NO_ACTION = 1;//若没有操作事件，进入后台
    private RecyclerView rvSelfCheck;
    private TextView tvTimer, tvCheckState, tvCheckColumn;
    private int seconds;
    private SelfCheckAdapter selfCheckAdapter;
    private List<BaseNode> titleList = new ArrayList<>();
    private NetUtil netUtil;
    private TextView tvIntoBackground;
    private View viewTimer;
    /**
     * Set only after the service accepts the background password; it stops onStop from pulling the
     * task back to the front.
     */
    private boolean isFinish = false;
    /**
     * True only after allTaskFinish runs with the password dialog enabled; until then the idle
     * timer is not armed and the background button just shows a toast.
     */
    private boolean isAllComplete = false;
    /**
     * Idle timeout in milliseconds, so 10 * 1000 = 10 seconds.
     */
    private final int NO_ACTION_INTERVAL = 10 * 1000;
    /**
     * Index 0 holds the network result from insertNetNode, and getUpdateData relies on that
     * position. The serial port result from update(code 2) is appended after it.
     */
    private ArrayList<Boolean> checkResults = new ArrayList<>();
    private CustomProgressBar progressBar;
    private SelfCheckConfig selfCheckConfig;
    private SelfCheckService selfCheckService;
    private boolean isSerialPortConnected;
    private SelfCheckWatched selfCheckWatched;
    private TextView tvTime, tvDate, tvMachineNoValue;
    private String normalStr, abNormalStr;
    private TipsDialog tipsDialog;
    Dialog inputDialog;
    SelfChecker selfChecker;

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts the idle countdown when the screen returns; this does nothing until all work is
        // complete.
        resendNoActionMessage();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch anywhere pushes the idle timeout back by another 10 seconds once the check
        // is complete.
        resendNoActionMessage();
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before setContentView, or Android throws, so this runs
        // first.
        setFullScreen(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_self_check);
        selfChecker = SelfChecker.getInstance();
        // The config must be loaded before initView, which reads the machine id from it.
        selfCheckConfig = selfChecker.getUpdateConfig();
        netUtil = NetUtil.getInstance();
        initView();
        initListener();
        selfCheckService = selfChecker.getSelfCheckService();
        selfCheckWatched = new SelfCheckWatched();
        selfCheckWatched.addWatcher(this);
        // Reachability chain. If the first host answers, the configured IP decides the result. If
        // not, a second host is tried: if it answers, the configured IP decides; if it fails, the
        // network is marked bad. Example: first host fails, second succeeds, configured IP fails,
        // giving insertNetNode(false).
        NetworkUtils.ping("www.baidu.com", result -> {
            if (!result) {
                //ping百度不通，在ping一遍谷歌，避免误判
                NetworkUtils.ping("www.google.com", result1 -> {
                    if (result1) {
                        //ping谷歌通,在ping一遍设置的ip
                        NetworkUtils.ping(selfCheckConfig.getIpAddress(), result2 -> {
                            if (result2) {
                                insertNetNode(true);
                                return;
                            }
                            insertNetNode(false);

                        });
                    } else {
                        //ping谷歌不通
                        insertNetNode(false);
                    }
                });
            } else {
                //ping百度通
                NetworkUtils.ping(selfCheckConfig.getIpAddress(), result2 -> {
                    if (result2) {
                        insertNetNode(true);
                        return;
                    }
                    insertNetNode(false);

                });
            }
        });

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Unless finishing after a correct password, leaving this screen brings the app's task
        // straight back. It takes the first of up to 100 running tasks whose top activity belongs
        // to this package.
        if (isFinish) {
            return;
        }
        ActivityManager mActivityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> taskList = mActivityManager.getRunningTasks(100);
        for (ActivityManager.RunningTaskInfo ti : taskList) {
            if (ti.topActivity.getPackageName().equals(getPackageName())) {
                mActivityManager.moveTaskToFront(ti.id, 0);
                return;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the pending clock tick and idle messages so the handler no longer touches this
        // activity's views.
        timeHandler.removeCallbacksAndMessages(null);
        selfChecker.onDestroy();
        selfCheckWatched.removeWatcher(this);
    }

    private void initListener() {
        tvIntoBackground.setOnClickListener(v -> {
            // Going to the background is refused while the check or the downloads are still
            // running.
            if (!isAllComplete) {
                Toast.makeText(SelfCheckActivity.this, getString(R.string.running_tip), Toast.LENGTH_SHORT).show();
                return;
            }
            showInputDialog();
        });
        // Progress 0 labels the network check, half of max labels the serial port check, and max
        // ends the check. The values 50 and 100 set in insertNetNode and insertSerialPortNode
        // reach these branches when the bar's max is 100.
        progressBar.setProgressListener(progress -> {
            if (progress == 0) {
                tvCheckColumn.setText(getString(R.string.self_check_checking_network));
                return;
            }
            if (progress == progressBar.getMax() / 2) {
                tvCheckColumn.setText(getString(R.string.self_check_checking_serialPort));
                return;
            }
            if (progress == progressBar.getMax()) {
                //检查结束
                int exceptionCount = checkResults.size();
                tvCheckColumn.setText(getString(R.string.self_check_finish_hint, exceptionCount));
                tvCheckState.setText(getString(R.string.self_check_check_finish));
                boolean allRight = true;
                // allRight stays true only if every recorded result is true, and it stops at the
                // first false. An empty list leaves it true.
                for (Boolean result : checkResults) {
                    if (allRight && result) {
                        allRight = true;
                    } else {
                        allRight = false;
                        break;
                    }
                }
                // Index 0 is the system-exception title that initView created with
                // produceParentNode(0, 0).
                TitleNode titleNode = (TitleNode) titleList.get(0);
                titleNode.setSuccess(allRight);
                if (allRight) {
                    viewTimer.setBackgroundResource(R.mipmap.progress_success);
                } else {
                    viewTimer.setBackgroundResource(R.mipmap.progress_fail);
                }
                selfCheckAdapter.notifyItemChanged(0);
                // Stops the infinite rotation started in initView.
                viewTimer.clearAnimation();
                changeProgressbarDrawable(allRight);
                // Moves on to the update phase; getUpdateData itself skips the download when the
                // network check failed.
                getUpdateData();
            }
        });
        progressBar.setProgress(0);
        selfCheckAdapter.addChildClickViewIds(R.id.tvDownloadState);
        // Only rows with app type 3 react. The button's current text decides the action: install
        // or update retries the download and disarms the idle timeout; downloading, connecting or
        // waiting cancels the task.
        selfCheckAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            if (view.getId() == R.id.tvDownloadState) {
                AppInfoNode entity = (AppInfoNode) adapter.getItem(position);
                if (entity.getAppType() != 3) {
                    return;//不是扩展应用，不作处理
                }
                String btnText = ((TextView) view).getText().toString();
                if (btnText.equals(getString(R.string.self_check_install)) || btnText.equals(getString(R.string.self_check_update))) {//重试下载
                    selfChecker.updateExtension(entity);
                    isAllComplete = false;
                    timeHandler.removeMessages(MSG_NO_ACTION);
                } else if (btnText.equals(getString(R.string.self_check_downloading)) || btnText.equals(getString(R.string.self_check_connecting)) || btnText.equals(getString(R.string.self_check_wait_for_downloading))) {
                    selfChecker.cancelDownloadTask(entity);
                }
            }
        });
    }

    private void changeProgressbarDrawable(boolean allRight) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The new drawable gets the old drawable's bounds so it draws in the same area of the
            // bar.
            Rect bounds = progressBar.getProgressDrawable().getBounds();
            Drawable drawable = getResources().getDrawable(R.drawable.style_progress_finish);
            drawable.setBounds(bounds);
            progressBar.setProgressDrawable(drawable);
        }
    }

    private void showInputDialog() {
        // No idle timeout while the password dialog is open; dismissing the dialog re-arms it.
        timeHandler.removeMessages(MSG_NO_ACTION);
        // The dialog is built once and reused on later calls.
        if (inputDialog == null) {
            inputDialog = new Dialog(this);
            inputDialog.setCanceledOnTouchOutside(false);
            PasswordKeyboard keyboard = new PasswordKeyboard(this);
            // The trimmed password goes to the service, and its verdict comes back as update(code
            // 3, ...).
            keyboard.setOnConfirmClick(psw -> selfCheckService.intoBackground(selfCheckWatched, psw.trim()));
            keyboard.setOnCancelClick(() -> inputDialog.dismiss());
            inputDialog.setContentView(keyboard);
            inputDialog.setOnDismissListener(dialog -> resendNoActionMessage());
        }
        inputDialog.show();
    }

    private void resendNoActionMessage() {
        // Until everything is complete there is no idle timeout. The remove-then-send step keeps
        // at most one timeout pending.
        if (!isAllComplete) {
            return;
        }
        timeHandler.removeMessages(MSG_NO_ACTION);
        timeHandler.sendEmptyMessageDelayed(MSG_NO_ACTION, NO_ACTION_INTERVAL);
    }

    private void getUpdateData() {
        // Without a network (result at index 0 is false), no update file is fetched and the flow
        // ends right away.
        if (!checkResults.get(0)) {
            allTaskFinish();
            return;
        }
        // Each download or install event refreshes only that app's row. allTaskComplete ends the
        // whole flow.
        selfChecker.setAppUpdateListener(new UpdateListener() {
            @Override
            public void downloading(AppInfoNode appInfo, int progress) {
                notifyItemChanged(appInfo);
            }

            @Override
            public void downloadFail(AppInfoNode appInfo, String reason) {
                notifyItemChanged(appInfo);
            }

            @Override
            public void downloadComplete(AppInfoNode appInfo) {
                notifyItemChanged(appInfo);
            }

            @Override
            public void downloadCancel(AppInfoNode appInfo) {
                notifyItemChanged(appInfo);
            }

            @Override
            public void installFail(AppInfoNode appInfo) {
                notifyItemChanged(appInfo);
            }

            @Override
            public void installStart(AppInfoNode appInfo) {
                notifyItemChanged(appInfo);
            }


            @Override
            public void installComplete(AppInfoNode appInfo) {
                notifyItemChanged(appInfo);
            }

            @Override
            public void allTaskComplete(int serialPortResult) {
                allTaskFinish();
            }
        });
        netUtil.downloadJsonFile(selfCheckConfig.getJsonUrl(), new DownloadListener() {
            @Override
            public void downloading(int progress) {

            }

            @Override
            public void downloadFail(String filename) {
                // Download callbacks are posted to the main thread before touching views.
                runOnUiThread(() -> {
                    Toast.makeText(SelfCheckActivity.this, getString(R.string.self_check_download_update_file_fail), Toast.LENGTH_SHORT).show();
                    allTaskFinish();
                });
            }

            @Override
            public void downloadComplete(File file) {
                String json = FileUtil.readFileData(file.getAbsolutePath());
                ArrayList<AppInfoNode> essentialList = null;
                try {
                    essentialList = selfChecker.getEssentialList(new JSONArray(json));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Both a JSON parse error and a null result from getEssentialList end here with a
                // toast and the finished state.
                if (essentialList == null) {
                    runOnUiThread(() -> {
                        allTaskFinish();
                        Toast.makeText(SelfCheckActivity.this, getString(R.string.self_check_parse_update_file_fail), Toast.LENGTH_SHORT).show();
                    });
                    return;
                }
                ArrayList<AppInfoNode> finalEssentialList = essentialList;
                // Children are each inserted at index 0 of the new optimization title, so later
                // inserts go above earlier ones. The extension group goes in first, then the
                // dependent group (if any), then the essential group, giving the order essential,
                // dependent, extension.
                runOnUiThread(() -> {
                    produceParentNode(1, finalEssentialList.size());
                    insertDependentAndExtensions();
                    EssentialNode essentialNode = new EssentialNode(finalEssentialList.size());
                    selfCheckAdapter.nodeAddData(titleList.get(titleList.size() - 1), 0, essentialNode);
                    selfCheckAdapter.nodeAddData(essentialNode, 0, finalEssentialList);
                    selfChecker.updateEssentialList();
                    // The update run is in progress again, so the idle timeout is disarmed until
                    // allTaskComplete calls allTaskFinish.
                    timeHandler.removeMessages(MSG_NO_ACTION);
                    isAllComplete = false;
                });
            }
        });
    }

    private void allTaskFinish() {

        // With the password dialog configured, the screen stays open and arms the idle timeout;
        // otherwise it closes immediately.
        if (selfCheckConfig.isShowPwdDialog()) {
            tvIntoBackground.setEnabled(true);
            isAllComplete = true;
            timeHandler.sendEmptyMessageDelayed(MSG_NO_ACTION, NO_ACTION_INTERVAL);
        } else {
            finish();
        }
    }

    private void notifyItemChanged(AppInfoNode appInfoNode) {
        // The position is found in the adapter's flattened data, so it matches the row's place as
        // currently shown.
        int position = selfCheckAdapter.getData().indexOf(appInfoNode);
        selfCheckAdapter.notifyItemChanged(position);
    }

    private void insertDependentAndExtensions() {
        int updateExtensionSize = selfChecker.getUpdateExtensionSize();
        ExtensionNode extensionNode = new ExtensionNode(updateExtensionSize);
        selfCheckAdapter.nodeAddData(titleList.get(titleList.size() - 1), 0, extensionNode);
        selfCheckAdapter.nodeAddData(extensionNode, 0, selfChecker.getExtensionList());
        // The extension group starts collapsed. A dependent group is added only when at least one
        // dependent exists.
        selfCheckAdapter.collapse(selfCheckAdapter.getItemPosition(extensionNode));
        int dependentSize = selfChecker.getDependentSize();
        if (dependentSize > 0) {
            DependentNode dependentNode = new DependentNode(getString(R.string.self_check_dependent_item_hint, dependentSize));
            selfCheckAdapter.nodeAddData(titleList.get(titleList.size() - 1), 0, dependentNode);
            selfCheckAdapter.nodeAddData(dependentNode, 0, selfChecker.getDependentList());
        }
    }

    /**
     * Runs on the main looper, so it can update views directly.
     */
    private Handler timeHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_TIME_KEEPING) {
                // The next tick is scheduled before handling this one, so the clock keeps running
                // until onDestroy removes it. Each tick adds one second to the elapsed display and
                // refreshes the date and time.
                sendEmptyMessageDelayed(MSG_TIME_KEEPING, 1000);
                seconds++;
                tvTimer.setText(TimeUtils.secToTime(seconds));
                setTime();
            } else if (msg.what == MSG_NO_ACTION) {
                // Without the password dialog, going idle just closes the screen.
                if (!selfCheckConfig.isShowPwdDialog()) {
                    finish();
                    return;
                }
                // The tips dialog is built on first use. Dismissing it re-arms the idle timeout,
                // and when its countdown runs out the password dialog opens.
                if (tipsDialog == null) {
                    tipsDialog = new TipsDialog(SelfCheckActivity.this)
                            .setTitle(getString(R.string.self_check_hint))
                            .setMsg(getString(R.string.self_check_into_background_tip))
                            .setDismissListener(() -> {
                                resendNoActionMessage();
                            })
                            .setPositiveButton(getString(R.string.self_check_back_to_self_check_page), v -> {
                            })
                            .setTickFinishListener(() -> showInputDialog());

                }
                // If the password dialog is already up, the tips dialog is not stacked on top of
                // it.
                if (inputDialog != null && inputDialog.isShowing()) {
                    removeMessages(MSG_NO_ACTION);
                    return;
                }
                tipsDialog.show();

            }
        }
    };

    private void setFullScreen(Activity activity) {
        activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    private void initView() {
        normalStr = getString(R.string.self_check_normal);
        abNormalStr = getString(R.string.self_check_abNormal);
        tvTimer = (TextView) findViewById(R.id.tvTimer);
        viewTimer = findViewById(R.id.viewTimer);
        tvIntoBackground = (TextView) findViewById(R.id.intoBackground);
        rvSelfCheck = (RecyclerView) findViewById(R.id.rvSelfCheck);
        tvCheckState = (TextView) findViewById(R.id.tvCheckState);
        tvCheckColumn = (TextView) findViewById(R.id.tvCheckColumn);
        progressBar = (CustomProgressBar) findViewById(R.id.progressbar);
        tvMachineNoValue = (TextView) findViewById(R.id.tvMachineNoValue);
        tvTime = (TextView) findViewById(R.id.tvTime);
        tvDate = (TextView) findViewById(R.id.tvDate);
        // Spins the view around its centre once per second, with no end; the finish branch in
        // initListener clears it.
        RotateAnimation rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(1000);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        viewTimer.startAnimation(rotateAnimation);
        setTime();
        tvMachineNoValue.setText(selfCheckConfig.getMachineId());
        progressBar.setProgress(0);
        selfCheckAdapter = new SelfCheckAdapter();
        rvSelfCheck.setLayoutManager(new LinearLayoutManager(this));
        rvSelfCheck.setAdapter(selfCheckAdapter);
        // Item animations are turned off, so inserted and changed rows appear without animating.
        rvSelfCheck.setItemAnimator(null);
        // Creates the first title, which collects the network and serial port nodes.
        produceParentNode(0, 0);
        // Starts the one-second clock right away.
        timeHandler.sendEmptyMessage(MSG_TIME_KEEPING);
    }

    /**
     * 显示当前日期和时间
     */
    private void setTime() {
        // Element 0 of getNowTime() is shown as the date and element 1 as the time.
        tvDate.setText(TimeUtils.getNowTime()[0]);
        tvTime.setText(TimeUtils.getNowTime()[1]);
    }

    private void produceParentNode(int code, int count) {
        TitleNode titleNode;
        // Code 0 makes the system-exception title; any other code makes the optimization title
        // with an empty subtitle. The whole titleList is handed to the adapter again each time.
        if (code == 0) {
            titleNode = new TitleNode(getString(R.string.self_check_system_exception), getString(R.string.self_check_check_finished_item));
        } else {
            titleNode = new TitleNode(getString(R.string.self_check_system_optimization), "");
        }
        titleList.add(titleNode);
        selfCheckAdapter.setList(titleList);
    }

    @Override
    public void update(int code, boolean isSuccess) {
        // Code 2 is the serial port result. It is always recorded in checkResults, but it is shown
        // only when the serial port check is enabled.
        if (code == 2) {
            checkResults.add(isSuccess);
            if (!selfCheckConfig.isCheckSerialPort()) {
                return;
            }
            isSerialPortConnected = isSuccess;
            insertSerialPortNode();
        } else if (code == 3) {
            // Code 3 is the password verdict. On success, isFinish stops onStop from reopening the
            // task before finish runs; a failure changes nothing.
            if (isSuccess) {
                inputDialog.dismiss();
                isFinish = true;
                finish();
            }
        }
    }

    private void insertSerialPortNode() {
        ExceptionNode exceptionNode;
        String name = getString(R.string.self_check_checking_serialPort);
        if (isSerialPortConnected) {
            exceptionNode = new ExceptionNode(name, normalStr);
        } else {
            exceptionNode = new ExceptionNode(name, abNormalStr);
        }
        // Index 1 puts this node after the network node at index 0 under the same title. Progress
        // 100 then triggers the finish branch.
        selfCheckAdapter.nodeAddData(titleList.get(titleList.size() - 1), 1, exceptionNode);
        progressBar.setProgress(100);
    }

    private void insertNetNode(boolean isSuccess) {
        // Ping callbacks are posted to the main thread. The result is recorded first so that it
        // lands at index 0 of checkResults.
        runOnUiThread(() -> {
            ExceptionNode exceptionNode;
            checkResults.add(isSuccess);
            String name = getString(R.string.self_check_checking_network);
            if (isSuccess) {
                exceptionNode = new ExceptionNode(name, normalStr);
            } else {
                exceptionNode = new ExceptionNode(name, abNormalStr);
            }
            selfCheckAdapter.nodeAddData(titleList.get(titleList.size() - 1), 0, exceptionNode);
            // With the serial port check enabled, progress stops at half and the service is asked;
            // its reply arrives as update(code 2). Otherwise progress jumps straight to the end.
            if (selfCheckConfig.isCheckSerialPort()) {
                progressBar.setProgress(50);
                selfCheckService.isSerialPortConnected(selfCheckWatched);
            } else {
                progressBar.setProgress(100);
            }
        });
    }
}
