/*
 * Runs the welfare screen: a user panel with points and a daily check-in badge, a list of
 * recommended tasks, and entry points to sign-in, point history, an exchange store and tip posts.
 * onCreate restores the shared start info, registers the user id with each offer-wall SDK, builds
 * the UI handler and binds the views. It then calls loadData, which parses task-list JSON passed
 * in through the Intent and either shows the online layout or falls back to a network reload or
 * the offline layout. All requests go through one RequestQueue, which the image loader also uses
 * and onDestroy stops. Child screens are started with request codes 0 to 4, and onActivityResult
 * maps each code to a reload plus any follow-up step.
 */
package com.albetra.welfare;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.dow.android.DOW;

import com.alibaba.fastjson.JSON;
import com.android.Mobi.fmutils.RequestFactory;
import com.android.Mobi.fmutils.RequestQueue;
import com.android.Mobi.fmutils.cache.UriImageLoader;
import com.android.Mobi.fmutils.image.NetworkImageView;
import com.android.Mobi.fmutils.image.ImageLoader;
import com.android.Mobi.fmutils.request.JsonPostRequest;
import com.bb.dd.BeiduoPlatform;
import com.cy.cy.os.b_2;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.albetra.BaseActivity;
import com.albetra.FmTmApplication;
import com.albetra.R;
import com.albetra.WebViewActivity;
import com.albetra.entity.BaseEntity;
import com.albetra.entity.ForumStartHotthemeEntity;
import com.albetra.entity.StartEntity;
import com.albetra.entity.WelfareTaskEntity;
import com.albetra.entity.WelfareTaskListEntity;
import com.albetra.forum.ForumPostListActivity;
import com.albetra.mine.account.LoginActivity;
import com.albetra.mine.exchange.ExchangeStoreActivity;
import com.albetra.mine.point.MyPointActivity;
import com.albetra.skin.ThemeManager;
import com.albetra.view.CustomDialog;
import com.albetra.view.ScrollLayout;
import com.albetra.view.TaskDialog;
import com.mobiqfeib.DevInit;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;
import com.yql.dr.sdk.DRSdk;

import java.util.List;

public class WelfareActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Last parsed response envelope; its result code and content decide whether parseTaskList
     * accepts the JSON.
     */
    private BaseEntity<WelfareTaskListEntity> taskListResponse;
    /**
     * Task list currently on screen. It is replaced only when newly parsed content differs by
     * equals. The sign, earn-tips and sign-result paths read it directly, so they depend on an
     * earlier successful parse.
     */
    WelfareTaskListEntity taskListEntity;
    RequestQueue requestQueue;

    private ImageLoader imageLoader;

    private String cachedJson = null;

    /**
     * Built on the first tap of the earn-tips entry and reused afterwards, so later task-list
     * updates do not change the theme that is passed on.
     */
    private ForumStartHotthemeEntity forumTheme = null;
    // 控件
    private TextView titleText;
    private RelativeLayout titleLayout;
    RelativeLayout progressLayout;
    PullToRefreshScrollView pullRefreshScrollView;
    private TextView offlineTipText;
    private RelativeLayout onlineLayout;
    private ImageView offlineSignImage;
    private TextView offlineRefreshText;

    private RelativeLayout userInfoLayout;
    private TextView nameText;
    private TextView welfarePointText;
    private TextView pointUnitText;// 积分单位
    private TextView loginNowText;
    private RelativeLayout signLayout;// 签到布局
    private ImageView signImage;// 签到图片
    private TextView scoreText;// 签到得几个福利分
    private TextView pointText;// 签到得几个积分
    ScrollLayout scrollText; // 平台数据动态滚动条
    private LinearLayout earnRaidersLayout;
    private LinearLayout pointLogLayout;
    private LinearLayout exchangeStoreLayout;
    private ImageView earnRaidersImage;
    private ImageView pointLogImage;
    private ImageView exchangeStoreImage;
    private LinearLayout taskContainer;
    private SharedPreferences settingsPrefs;
    /**
     * Base pixel unit, 30 density-independent pixels, used to size the check-in badge and its
     * text; set in onCreate.
     */
    private int baseSize;

    /**
     * Filled only by initSdks from the start info. showOfferWall refuses to open any offer wall
     * while it is empty.
     */
    private String userJiaId;

    /**
     * Points and welfare score shown in the panel and handed to SignActivity. They are refreshed
     * from the task list, from startEntity, or from the result of a completed check-in.
     */
    int points;
    int userScore;
    StartEntity startEntity;

    /**
     * Created on the UI thread in initHandler. showOnlineState and postReload post to it, so it
     * must exist before loadData runs.
     */
    Handler uiHandler; // 用户界面handler

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welfare);

        // After process or activity recreation, the start info saved in onSaveInstanceState is
        // restored and pushed back into the application, so that later reads of getStartInfo see
        // it again.
        if (savedInstanceState != null) {
            startEntity = (StartEntity) savedInstanceState.getSerializable("startEntity");
            FmTmApplication.getInstance().setStartInfo(startEntity);
        } else {
            startEntity = FmTmApplication.getInstance().getStartInfo();
        }
        // For example, a screen density of 2.0 gives a baseSize of 60 px.
        baseSize = (int) (30 * FmTmApplication.getInstance().getScreenDensity());
        requestQueue = RequestFactory.newRequestQueue(this);
        imageLoader = new UriImageLoader(requestQueue, FmTmApplication.getInstance().getMemoryCache());

        settingsPrefs = getSharedPreferences("settings", Context.MODE_PRIVATE);
        // The order matters. The SDKs read the start info, bindViews must run before loadData
        // touches any view, and the handler must exist before showOnlineState posts to it.
        initSdks(); // 初始化各积分墙sdk
        initHandler(); // 初始化界面更新handler
        bindViews(); // 绑定界面个个控件
        loadData(); // 加载数据，主要刷新task数据
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Saves the application-wide start info, not this field, so any update made elsewhere is
        // kept across recreation.
        outState.putSerializable("startEntity", FmTmApplication.getInstance().getStartInfo());
    }

    @Override
    public void onThemeUpdated() {
        // Reassigns contentView to the title layout before the panel, refresh link and title bar
        // are recoloured from the current theme.
        onPageShown();
        userInfoLayout.setBackgroundColor(Color.parseColor(ThemeManager.getInstance().getTheme().panelColor));
        offlineRefreshText.setTextColor(Color.parseColor(ThemeManager.getInstance().getTheme().mainColor));
        titleLayout.setBackgroundColor(Color.parseColor(ThemeManager.getInstance().getTheme().mainColor));
    }

    private void initSdks() {
        if (FmTmApplication.getInstance().getStartInfo() != null) {
            // The user id comes from the start info when it exists; otherwise userJiaId stays null
            // and every SDK registration below is skipped.
            userJiaId = FmTmApplication.getInstance().getStartInfo().getUserInfo().getJiaid();
        }
        if (!TextUtils.isEmpty(userJiaId)) {
            if (FmTmApplication.getInstance().getAppKind().equals("app1")) {
                DRSdk.initialize(this, true, userJiaId);
            } else {
                DRSdk.initialize(this, true, userJiaId);
            }
            DRSdk.setUserId(String.valueOf(userJiaId));
            // Each offer-wall SDK gets the same id, so credits from any wall can be tied to this
            // user.
            b_2.a(this).a(String.valueOf(userJiaId));
            DOW.getInstance(this).setUserId(String.valueOf(userJiaId));
            DevInit.setCurrentUserID(this, userJiaId);
            BeiduoPlatform.setUserId(String.valueOf(userJiaId));
        }
    }

    private void initHandler() {
        uiHandler = new WelfareHandler(this); // 在UI线程中创建，故handler绑定的是UI线程的looper
    }

    private void bindViews() {
        titleText = (TextView) findViewById(R.id.text_title);
        TypedValue typedValue = new TypedValue();
        // Fallback header height in raw pixels, used only when the theme does not resolve
        // actionBarSize; otherwise that dimension is converted to pixels with the display metrics.
        int headheight = 200;
        if (getTheme().resolveAttribute(R.attr.actionBarSize, typedValue, true))
            headheight = TypedValue.complexToDimensionPixelSize(typedValue.data, getResources().getDisplayMetrics());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, headheight);
        titleText.setLayoutParams(params);
        titleLayout = (RelativeLayout) findViewById(R.id.rlayout_title);
        // For the "app1" kind the title bar takes the theme colour. Other kinds use a drawable
        // picked by API level 19.
        if (FmTmApplication.getInstance().getAppKind().equals("app1")) {
            titleLayout.setBackgroundColor(Color.parseColor(ThemeManager.getInstance().getTheme().mainColor));
        } else {
            titleLayout.setBackgroundResource(Build.VERSION.SDK_INT >= 19 ? R.drawable.home_title : R.drawable.section);
        }

        progressLayout = (RelativeLayout) findViewById(R.id.rlayout_prog);

        pullRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.pull_refresh_scrollview);
        // Pull-to-refresh is delegated to a listener that holds this activity; the offline refresh
        // link triggers it through setRefreshing.
        pullRefreshScrollView.setOnRefreshListener(new WelfareRefreshListener(this));

        offlineTipText = (TextView) findViewById(R.id.text_offline_tip);
        onlineLayout = (RelativeLayout) findViewById(R.id.rlayout_online);
        offlineSignImage = (ImageView) findViewById(R.id.image_offline_sign);
        offlineRefreshText = (TextView) findViewById(R.id.text_offline_refresh);
        offlineRefreshText.setOnClickListener(this);
        offlineRefreshText.setTextColor(Color.parseColor(ThemeManager.getInstance().getTheme().mainColor));

        userInfoLayout = (RelativeLayout) findViewById(R.id.rlayout_welfare_user_info);
        userInfoLayout.setBackgroundColor(Color.parseColor(ThemeManager.getInstance().getTheme().panelColor));
        nameText = (TextView) findViewById(R.id.text_welfare_name);
        welfarePointText = (TextView) findViewById(R.id.text_welfare_point);
        pointUnitText = (TextView) findViewById(R.id.text_welfare_point_unit);
        loginNowText = (TextView) findViewById(R.id.text_welfare_login_now);
        // 登录文字下加下划线
        loginNowText.getPaint().setFlags(loginNowText.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
        loginNowText.setOnClickListener(this);

        signLayout = (RelativeLayout) findViewById(R.id.rlayout_sign);
        signLayout.setOnClickListener(this);
        signImage = (ImageView) findViewById(R.id.image_sign);
        scoreText = (TextView) findViewById(R.id.text_score);
        pointText = (TextView) findViewById(R.id.text_point);
        scrollText = (ScrollLayout) findViewById(R.id.layout_scroll_text);
        earnRaidersLayout = (LinearLayout) findViewById(R.id.llayout_welfare_earn_raiders);
        earnRaidersLayout.setOnClickListener(this);
        pointLogLayout = (LinearLayout) findViewById(R.id.llayout_welfare_point_log);
        pointLogLayout.setOnClickListener(this);
        exchangeStoreLayout = (LinearLayout) findViewById(R.id.llayout_welfare_exchange_store);
        exchangeStoreLayout.setOnClickListener(this);
        earnRaidersImage = (ImageView) findViewById(R.id.image_earn_raiders);
        pointLogImage = (ImageView) findViewById(R.id.image_point_log);
        exchangeStoreImage = (ImageView) findViewById(R.id.image_exchange_store);

        taskContainer = (LinearLayout) findViewById(R.id.llayout_task);
    }

    /**
     * 获更新用户面板和推荐的task
     */

    public void loadData() {
        // The user panel is filled first, from login state and startEntity, because it does not
        // depend on the task list.
        refreshUserPanel();
        // 离线数据
        String taskListJson = getIntent().getStringExtra("WelfareActivity");

        // 解析taskListJson
        if (!parseTaskList(taskListJson)) {
            if(FmTmApplication.getInstance().getVersionCode()==211){
                reloadTaskList();
            }else {
                showOfflineState();
            }
        } else {
            // Successfully parsed JSON is stored in the application under the same key used for
            // the Intent extra.
            FmTmApplication.getInstance().putStringValue("WelfareActivity",taskListJson);
        }
    }

    /**
     * 解析taskListJson
     */
    boolean parseTaskList(String taskListJson) {
        if (!TextUtils.isEmpty(taskListJson)) {
            // Parses into the generic BaseEntity of WelfareTaskListEntity by means of a type
            // reference that keeps the generic type.
            taskListResponse = JSON.parseObject(taskListJson, new WelfareTaskListTypeReference(this));
            if (taskListResponse != null && taskListResponse.getResCode() == 0
                    && taskListResponse.getResContent() != null) {
                // The layout is rebuilt only when the content actually changed. The method still
                // returns true for unchanged content, so callers treat it as a success without a
                // redraw.
                if (taskListEntity == null || !taskListEntity.equals(taskListResponse
                        .getResContent())) {
                    taskListEntity = taskListResponse.getResContent();
                    showOnlineState();
                }
                return true;
            }
        }
        return false;
    }

    /**
     * 更新用户面板
     */
    final void refreshUserPanel() {
        // Login state 0 means logged out and 1 means logged in; any other value leaves the panel
        // as it is.
        if (FmTmApplication.getInstance().getLoginState() == 0) {
            // 未登录状态
            loginNowText.setVisibility(View.VISIBLE);
            welfarePointText.setVisibility(View.INVISIBLE);
            pointUnitText.setVisibility(View.INVISIBLE);
            nameText.setText(getOfflineUserId());
        } else if (1 == FmTmApplication.getInstance().getLoginState()) {

            // 已登录状态
            loginNowText.setVisibility(View.INVISIBLE);// 立刻登录
            welfarePointText.setVisibility(View.VISIBLE);// 积分
            pointUnitText.setVisibility(View.VISIBLE);// 分
            // Logged-in values come from startEntity, so it must be non-null in this state.
            points = startEntity.getUserInfo().getPoints();
            userScore = startEntity.getUserInfo().getScore();
            welfarePointText.setText(points + "");// 设置积分
            nameText.setText(startEntity.getUserInfo().getNickname());
        }
    }

    private String getOfflineUserId() {
        String id = getString(R.string.offline_flush_tip);
        // Outside version code 211 the displayed id is just the offline tip string, formatted into
        // the id template.
        if (FmTmApplication.getInstance().getVersionCode() == 211) {
            // 离线时的用户ID规则：jiaid前后分别加上两个数字
            if (startEntity != null&&startEntity.getUserInfo()!=null) {

                String jid = startEntity.getUserInfo().getJiaid();
                String des = FmTmApplication.getInstance().getFmUtil().getOriginalUdid();

                if (!TextUtils.isEmpty(jid)) {
                    if (!TextUtils.isEmpty(des)) {
                        // The first four characters of the device id are read as two hex bytes,
                        // each reduced modulo 100 and zero-padded. For example, "a3f1..." gives
                        // 0xa3 = 163, which becomes 63, and 0xf1 = 241, which becomes 41, so the
                        // id becomes "63" + jid + "41".
                        String prefixStr = des.substring(0, 2);
                        String suffixStr = des.substring(2, 4);
                        int prefix = Integer.parseInt(prefixStr, 16);
                        int suffix = Integer.parseInt(suffixStr, 16);
                        int prefixNum = prefix % 100;
                        int suffixNum = suffix % 100;
                        String prefixStrFormat = (prefixNum < 10) ? ("0" + prefixNum)
                                : ("" + prefixNum);
                        String suffixStrFormat = (suffixNum < 10) ? ("0" + suffixNum)
                                : ("" + suffixNum);
                        id = prefixStrFormat + jid + suffixStrFormat;
                    } else {
                        // With no device id, fixed two-digit values wrap the jid instead.
                        id = "87" + jid + "36";
                    }
                }
            }
        }
        // Whichever id was chosen is inserted into the R.string.id format string.
        return String.format(getString(R.string.id), id);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.text_offline_refresh:
                // Starts the pull-to-refresh programmatically, so the refresh listener performs
                // the reload.
                pullRefreshScrollView.setRefreshing();
                break;

            case R.id.rlayout_sign:
                // 如果未登录
                if (FmTmApplication.getInstance().getLoginState() == 0) {
                    // Request code 3 makes onActivityResult reload and then continue to check-in
                    // after a successful login.
                    startActivityForResult(new Intent(this, LoginActivity.class), 3);
                    // The transition is set on the parent activity, because this screen is hosted
                    // inside another activity.
                    getParent().overridePendingTransition(R.anim.bottom_in, R.anim.top_out);
                } else if (1 == FmTmApplication.getInstance().getLoginState()) {
                    // 已登录状态
                    MobclickAgent.onEvent(this, "MakeBenefits_signIn");
                    TCAgent.onEvent(this, "WelfareActivity_sign");
                    // 签到
                    Intent signIntent = new Intent(this, SignActivity.class);

                    // SignActivity receives the current score and the task list's check-in
                    // counters; a non-null taskListEntity is required here.
                    signIntent.putExtra("score", userScore);
                    // 连续登陆次数
                    signIntent.putExtra("checkinCnt", taskListEntity.getCheckinCnt());
                    // 签到可得福利分数
                    signIntent.putExtra("checkinScore", taskListEntity.getCheckinScore());
                    signIntent.putExtra("checkinPoints", taskListEntity.getCheckinPoints());
                    // 0未签，1已签
                    signIntent.putExtra("checkinToday", taskListEntity.getCheckinToday());
                    // Request code 4 lets onActivityResult copy the new points and score back into
                    // the panel and both entities.
                    startActivityForResult(signIntent, 4);
                }
                break;

            case R.id.text_welfare_login_now:
                // Request code 0 only reloads tasks after login.
                startActivityForResult(new Intent(this, LoginActivity.class), 0);
                getParent().overridePendingTransition(R.anim.bottom_in, R.anim.top_out);
                break;

            case R.id.llayout_welfare_earn_raiders:
                // Ignored until a task list has loaded, because the forum theme is built from its
                // fields.
                if (taskListEntity != null) {
                    if (null == forumTheme) {
                        forumTheme = new ForumStartHotthemeEntity();
                        forumTheme.setThemeAuth(taskListEntity.getThemeAuth());
                        forumTheme.setThemeDescp(taskListEntity.getThemeDescp());
                        forumTheme.setThemeIcon(taskListEntity.getThemeIcon());
                        forumTheme.setThemeId(taskListEntity.getThemeId());
                        forumTheme.setThemeName(taskListEntity.getThemeName());
                        forumTheme.setThemeNum(taskListEntity.getThemeNum());
                    }
                    TCAgent.onEvent(this, "WelfareActivity_earnRadiders");
                    // 赚钱小技巧
                    MobclickAgent.onEvent(this, "MakeBenefitsToMakeMoney");
                    Intent intent = new Intent(this, ForumPostListActivity.class);
                    intent.putExtra("entity", forumTheme);
                    startActivity(intent);
                }
                break;

            case R.id.llayout_welfare_point_log:
                if (FmTmApplication.getInstance().getLoginState() == 0) {
                    // 未登录状态,去登陆
                    startActivityForResult(new Intent(this, LoginActivity.class), 1);
                    getParent().overridePendingTransition(R.anim.bottom_in, R.anim.top_out);
                } else if (1 == FmTmApplication.getInstance().getLoginState()) {
                    // 已经登录状态，去我的积分
                    Intent intent = new Intent(this, MyPointActivity.class);
                    startActivity(intent);
                }
                // These analytics events fire whether the tap led to login or to the points
                // screen.
                MobclickAgent.onEvent(this, "MakeBenefitsToMoneyDetail");
                TCAgent.onEvent(this, "WelfareActivity_PonitsDetail");
                break;
            case R.id.llayout_welfare_exchange_store:
                MobclickAgent.onEvent(this, "MakeBenefitsToExchangeHall");
                // 兑换大厅
                Intent intent = new Intent(this, ExchangeStoreActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * requestCode：0 登录；1 登录后进入我的积分；2 刷新后重新处理保存的任务；
     * 3 签到前登录，刷新后再签到；4 签到成功
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored; only RESULT_OK is mapped to a reload and its
        // follow-up step.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 0:// 从登录页
                    reloadTasks();
                    break;

                case 1:
                    reloadTasks();
                    startActivity(new Intent(this, MyPointActivity.class));
                    break;

                case 2:
                    reloadTasks();
                    // Replays the task kept in the taskEntity field, so it must have been set
                    // before request code 2 was started.
                    handleTaskClick(taskEntity);
                    break;

                case 3:
                    // Passes 4 through the reload so that the load callback receives it once fresh
                    // data arrives.
                    postReload(4);// 刷新+签到
                    break;

                case 4:// 从签到
                    reloadTasks();
                    // Values returned by SignActivity win; the stored user info is the default
                    // when an extra is missing.
                    points = data.getIntExtra("point", startEntity.getUserInfo().getPoints());
                    userScore = data.getIntExtra("score", startEntity.getUserInfo().getScore());
                    welfarePointText.setText(points + "");
                    taskListEntity.setPoints(points);
                    startEntity.getUserInfo().setPoints(points);
                    startEntity.getUserInfo().setScore(userScore);
                    // The day is marked as checked in locally without waiting for the reload.
                    taskListEntity.setCheckinToday(1);// 签到
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    // 辅助方法

    private void postReload(final int requestCode) {
        // The runnable is queued on the UI thread first, and the network fetch is enqueued right
        // after; requestCode travels with the load callback.
        uiHandler.post(new WelfareReloadRunnable(this));
        fetchTaskList(requestCode);
    }

    /**
     * 刷新数据
     */
    final void reloadTasks() {
        // Plain refresh with request code 0, meaning no follow-up step after loading.
        postReload(0);
    }

    /**
     * 显示离线状态
     */
    final void showOfflineState() {
        progressLayout.setVisibility(View.GONE);
        offlineTipText.setVisibility(View.VISIBLE);
        // 两秒后渐隐offlineTipText
        AlphaAnimation hideAnimation = new AlphaAnimation(1.0f, 0.0f);
        // The tip stays fully visible for the 2000 ms start offset, then fades over 500 ms.
        // fillAfter keeps it at zero alpha once the fade ends.
        hideAnimation.setDuration(500);
        hideAnimation.setFillAfter(true);
        hideAnimation.setStartOffset(2000);
        offlineTipText.setAnimation(hideAnimation);

        onlineLayout.setVisibility(View.INVISIBLE);// 把时间啥的都隐藏，把登录和签到去除
        offlineSignImage.setVisibility(View.VISIBLE);

        // Login and sign taps are disabled while offline, and the task rows are removed so that
        // stale tasks cannot be clicked.
        loginNowText.setClickable(false);
        signLayout.setClickable(false);
        taskContainer.setVisibility(View.GONE);// 底下的一排图标
        offlineRefreshText.setVisibility(View.VISIBLE);// 点击刷新
        taskContainer.removeAllViews();
    }

    /**
     * 显示在线状态
     */
    private void showOnlineState() {
        progressLayout.setVisibility(View.GONE);
        offlineTipText.setVisibility(View.GONE);

        onlineLayout.setVisibility(View.VISIBLE);
        offlineSignImage.setVisibility(View.GONE);

        loginNowText.setClickable(true);
        signLayout.setClickable(true);

        taskContainer.setVisibility(View.VISIBLE);
        offlineRefreshText.setVisibility(View.GONE);

        // Panel values are replaced by the task list's points and score, which overrides the
        // startEntity values set in refreshUserPanel.
        points = taskListEntity.getPoints();
        userScore = taskListEntity.getScore();
        welfarePointText.setText("" + points);

        // 更新签到信息
        if (1 == taskListEntity.getCheckinToday()) {
            updateSignLayout(1); // 已签到
        } else {
            if (FmTmApplication.getInstance().getLoginState() == 0) {
                updateSignLayout(0);
            } else if (FmTmApplication.getInstance().getLoginState() == 1) {
                if ((taskListEntity.getCheckinCnt() + 1) % 10 == 0) {
                    updateSignLayout(2);
                } else {
                    updateSignLayout(0);
                }
            }
        }

        List<WelfareTaskEntity> tasks = taskListEntity.getTasklist();
        // 添加推荐task
        taskContainer.removeAllViews();
        if (null != tasks) {
            // Local fallback icons, used in turn for tasks without a remote icon.
            int res[] = {R.drawable.taskicon_1, R.drawable.taskicon_2, R.drawable.taskicon_3,
                    R.drawable.taskicon_4, R.drawable.taskicon_5, R.drawable.taskicon_6,
                    R.drawable.taskicon_7};
            int len = res.length;
            // j counts only tasks without an icon, so such tasks cycle through the seven drawables
            // in order. The eighth task without an icon gets taskicon_1 again, whatever its
            // position in the list.
            for (int i = 0, j = 0; i < tasks.size(); i++) {
                View view = View.inflate(this, R.layout.item_welfare_task, null);
                NetworkImageView taskIconImage = (NetworkImageView) view
                        .findViewById(R.id.image_task_icon);
                NetworkImageView hotIconImage = (NetworkImageView) view
                        .findViewById(R.id.image_hot_icon);
                TextView taskTitle = (TextView) view.findViewById(R.id.text_task_title);
                TextView taskInfo = (TextView) view.findViewById(R.id.text_task_detail);
                WelfareTaskEntity task = tasks.get(i);
                // 设置taskicon
                if (!TextUtils.isEmpty(task.getTaskicon())) {
                    // With a remote icon the default resource is cleared, so only the loaded image
                    // shows.
                    taskIconImage.setDefaultImageResId(0);
                    taskIconImage.setmyTag(R.id.image_task_icon);
                    taskIconImage.setcornerImageUrl(task.getTaskicon(), imageLoader, FmTmApplication.getInstance()
                            .getScreenDensity());
                } else {
                    // 无图标时轮流使用本地默认图标
                    taskIconImage.setcornerImageUrl(null, imageLoader, FmTmApplication.getInstance()
                            .getScreenDensity());
                    taskIconImage.setDefaultImageResId(res[j++ % len]);
                }
                // 设置hotIcon
                if (!TextUtils.isEmpty(task.getHoticon())) {
                    hotIconImage.setVisibility(View.VISIBLE);
                    hotIconImage.setImageUrl(task.getHoticon(), imageLoader);
                } else {
                    hotIconImage.setVisibility(View.GONE);
                }
                taskTitle.setText(task.getTitle());
                taskInfo.setText(task.getDetail());

                // Each row keeps its own task in a click listener that leads to handleTaskClick.
                view.setOnClickListener(new WelfareTaskClickListener(this, task));
                taskContainer.addView(view);
            }
        }

        // The exchange broadcast is fetched from the network until the application reports it as
        // loaded; after that, the cached "exchangebc" string is sent to the handler as message 3.
        if (!FmTmApplication.getInstance().isLoaded()) {
            // 加载并更新兑换滚动条
            loadExchangeBroadcast();
        } else {
            String bc = FmTmApplication.getInstance().getStringValue("exchangebc");
            uiHandler.obtainMessage(3, bc).sendToTarget();
        }
    }

    /**
     * Task to replay after a request-code-2 result, read by onActivityResult.
     */
    WelfareTaskEntity taskEntity;// 保存要显示在积分墙的任务实体

    /**
     * task 点击事件处理
     *
     * @param taskEntity
     */
    void handleTaskClick(WelfareTaskEntity taskEntity) {
        // The type id picks the action: 100 does nothing, 101 submits a rating, 102 opens a
        // download URL, and any other id goes to a tip dialog or straight to an offer wall.
        int typeId = taskEntity.getTypeid();
        String explain = taskEntity.getExplain();
        switch (typeId) {
            case 100:
                // 分享
                break;
            case 101:
                // 评分
                int taskId = taskEntity.getTaskid();
                submitRating(taskId);
                break;
            case 102:
                // 浏览器下载
                String url = taskEntity.getDownloadurl();
                if (!TextUtils.isEmpty(url)) {
                    // A downloadwebview value of 1 opens the URL inside the app, through a dialog
                    // when the task has an explanation and the tip flag for this type is still on.
                    // Any other value hands the URL to the system browser activity.
                    if (taskEntity.getDownloadwebview() == 1) {
                        if (!TextUtils.isEmpty(explain)) {
                            if (settingsPrefs.getBoolean("showTipsDialogState" + typeId, true)) {
                                new TaskDialog(this).setIcon(taskEntity.getTaskicon(), imageLoader)
                                        .setTitle(taskEntity.getTitle()).setExplain(explain)
                                        .setCallback(new WelfareShareCallback(this, url, taskEntity))
                                        .show();
                            }
                        } else {
                            // 直接通过webview打开这个页面并在其中下载
                            Intent intent = new Intent(this, WebViewActivity.class);
                            intent.putExtra("url", url);
                            intent.putExtra("from", "WelfareActivity");
                            intent.putExtra("shareIcon", taskEntity.getShareIcon());
                            intent.putExtra("shareContent", taskEntity.getShareContent());
                            startActivity(intent);
                        }
                    } else {
                        try {
                            Intent intent = new Intent();
                            intent.setData(Uri.parse(url));
                            intent.setAction(Intent.ACTION_VIEW);
                            // The browser component is named explicitly. If it is absent,
                            // ActivityNotFoundException is caught and a dialog asks the user to
                            // install a browser.
                            intent.setClassName("com.android.browser",
                                    "com.android.browser.BrowserActivity");
                            startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            final CustomDialog dialog = new CustomDialog(this);
                            dialog.setMessage(getString(R.string.install_browser));
                            dialog.setLeftButton(getString(R.string.ok), null);
                            dialog.show();
                        }
                    }
                }
                break;
            default:
                // A task with an explanation goes through the tip dialog, which may itself open
                // the offer wall directly when the tip flag is off.
                if (!TextUtils.isEmpty(explain)) {
                    showTipDialog(typeId, taskEntity.getTitle(), explain, taskEntity.getTaskicon());
                } else {
                    showOfferWall(typeId);
                }
                break;
        }
    }

    /**
     * 提交评分
     *
     * @param taskId
     */
    private void submitRating(int taskId) {
        // 参数
        String params = "{\"taskid\":" + taskId + "}";
        // 创建请求
        JsonPostRequest request = new JsonPostRequest(
                RequestFactory.getUrl(this, "rating", FmTmApplication.getInstance().getFmUtil()), params,
                new RatingCallback(this));
        // 根据请求类型，设置不同的请求标记，来实现取消功能
        request.setTag("rating");
        // 只要有缓存数据，先显示缓存数据，然后再请求数据
        request.setCacheFirst(true);
        // The tag "rating" groups these requests. With cacheFirst set, the callback can receive
        // cached data before the network reply.
        requestQueue.add(request);
    }

    /**
     * 显示tipsDialog
     *
     * @param typeId
     * @param title
     * @param explain
     */
    private void showTipDialog(int typeId, String title, String explain, String iconUrl) {
        // The tip flag is kept per type id under "showTipsDialogState" + typeId and defaults to
        // true.
        String key = "showTipsDialogState" + typeId;
        if (settingsPrefs.getBoolean(key, true)) {
            new TaskDialog(this).setIcon(iconUrl, imageLoader).setTitle(title).setExplain(explain)
                    .setCallback(new WelfareTabCallback(this, typeId)).show();
        } else {
            showOfferWall(typeId);
        }
    }

    /**
     * 根据类型显示相应的积分墙
     *
     * @param typesId
     */
    final void showOfferWall(int typesId) {
        // All offer walls need the user id set in initSdks; without it only a failure toast is
        // shown.
        if (TextUtils.isEmpty(userJiaId)) {
            Toast.makeText(this, getString(R.string.get_data_fail), Toast.LENGTH_SHORT).show();
        } else {
            String jiaId = userJiaId;
            // Only type ids 1, 3, 6, 8 and 15 open a wall, each with its own analytics event; any
            // other id does nothing.
            switch (typesId) {
                case 1:// 多盟
                    TCAgent.onEvent(this, "WelfareActivity_duomeng");
                    DOW.getInstance(this).show(this);
                    break;

                case 3:// 有米
                    TCAgent.onEvent(this, "WelfareActivity_youmi");
                    b_2.a(this).d();
                    break;

                case 6:// 点入
                    TCAgent.onEvent(this, "WelfareActivity_dianru");
                    DRSdk.showOfferWall(this, 1);
                    break;

                case 8:// 点乐
                    TCAgent.onEvent(this, "WelfareActivity_dianle");
                    DevInit.showOffers(this);
                    break;

                case 15:// 贝多
                    TCAgent.onEvent(this, "WelfareActivity_beiduo");
                    BeiduoPlatform.showOfferWall(this);
                    break;
            }
        }
    }

    /**
     * 初始化签到布局或把签到布局隐藏
     *
     * @param signType 签到的状态: 0，用户未签到；1，用户已签到； 2，用户未签到且为第十次及其倍数签到，努力！
     */
    private void updateSignLayout(int signType) {
        int signDrawable = -1;// 签到不定的背景图片
        int signlen = 0;// 不同签到的布局长度
        // The badge text size in sp is baseSize converted back to dp, multiplied by 8/24. With
        // density 2.0, baseSize 60 gives 60 / 2.0 * 8 / 24 = 10.
        int fontsize = (int) (baseSize / FmTmApplication.getInstance().getScreenDensity() * 8.0f / 24.0f);
        switch (signType) {
            case 0:// 没有签到
                signDrawable = R.mipmap.welfare_sign_score;
                // The badge width keeps the 210:96 image ratio against a height of baseSize; for
                // example, 60 * 210 / 96 = 131 px after integer division.
                signlen = baseSize * 210 / 96;
                scoreText.setText("+" + taskListEntity.getCheckinScore());
                scoreText.setTextSize(fontsize);
                scoreText.setTextColor(Color.WHITE);
                // 让这几个显示在左下角
                scoreText.setVisibility(View.VISIBLE);
                pointText.setVisibility(View.GONE);
                RelativeLayout.LayoutParams scoreLayout = new RelativeLayout.LayoutParams(
                        LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                scoreLayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                // The score text sits at the bottom left, inset by one eighth of the badge width
                // and one sixth of its height; for example, 16 px and 10 px.
                scoreLayout.setMargins(signlen / 8, 0, 0, baseSize / 6);
                scoreText.setLayoutParams(scoreLayout);
                break;

            case 1:// 已签到
                signDrawable = R.mipmap.sign;
                signlen = baseSize * 210 / 96;
                scoreText.setVisibility(View.GONE);
                pointText.setVisibility(View.GONE);
                break;

            case 2:
                signDrawable = R.mipmap.welfare_sign_score_point;
                // The wider badge for the ten-day case uses a 270:96 ratio; 60 px gives 168 px.
                // The point text is placed at 17/40 of that width, which gives 71 px.
                signlen = baseSize * 270 / 96;

                scoreText.setVisibility(View.VISIBLE);
                pointText.setVisibility(View.VISIBLE);

                scoreText.setTextColor(Color.WHITE);
                pointText.setTextColor(Color.WHITE);
                scoreText.setText("+" + taskListEntity.getCheckinScore());
                scoreText.setTextSize(fontsize);
                pointText.setText(taskListEntity.getCheckinPoints() + "");
                pointText.setTextSize(fontsize);

                RelativeLayout.LayoutParams scoreLayout2 = new RelativeLayout.LayoutParams(
                        LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                scoreLayout2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                scoreLayout2.setMargins(signlen / 8, 0, 0, baseSize / 6);
                scoreText.setLayoutParams(scoreLayout2);

                RelativeLayout.LayoutParams pointLayout = new RelativeLayout.LayoutParams(
                        LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                pointLayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                pointLayout.setMargins(signlen * 17 / 40, 0, 0, baseSize / 5);
                pointText.setLayoutParams(pointLayout);

                break;
            default:
                signDrawable = -1;
                break;
        }
        // 设置图片id
        signImage.setImageResource(signDrawable);

        // 设置layout的布局
        RelativeLayout.LayoutParams signImageLayout = new RelativeLayout.LayoutParams(signlen,
                baseSize);
        signImageLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        signImageLayout.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.text_welfare_point);
        signLayout.setLayoutParams(signImageLayout);
    }

    /**
     * 重新获取任务列表
     */
    private void reloadTaskList() {
        // Fetches the list with request code 0, so no follow-up step runs after loading.
        fetchTaskList(0);
    }

    /**
     * 在后台线程中重新获取任务列表
     */
    class WelfareLoadTask extends AsyncTask<Void, Void, String[]> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String[] doInBackground(Void... params) {
            // Runs reloadTaskList off the UI thread; that call only enqueues a request and returns
            // null.
            reloadTaskList();
            return null;
        }

        @Override
        protected void onPostExecute(String[] nav) {
            super.onPostExecute(nav);
        }
    }

    /**
     * 获取任务列表
     */
    private void fetchTaskList(int requestCode) {
        // The POST has no body; the callback receives this activity and requestCode so that it can
        // apply the result and continue the flow.
        JsonPostRequest request = new JsonPostRequest(RequestFactory.getUrl(this, "tasklist",
                FmTmApplication.getInstance().getFmUtil()), null, new WelfareLoadCallback(this, requestCode));
        // 根据请求类型，设置不同的请求标记，来实现取消功能
        request.setTag("WelfareActivity");
        // 只要有缓存数据，先显示缓存数据，然后再请求数据
        request.setCacheFirst(true);
        requestQueue.add(request);
    }

    WelfareLoadTask loadTask;// 进度条加载线程

    /**
     * 获取兑换滚动条数据
     */
    private void loadExchangeBroadcast() {
        // This reuses the queue held in the field, the same one that imageLoader, later requests
        // and onDestroy use. A new queue is built only if none exists.
        if (requestQueue == null)
            requestQueue = RequestFactory.newRequestQueue(this);
        // The reply goes to ExchangeBcCallback, which holds this activity; the tag "exchangebc"
        // matches the application key read in showOnlineState.
        JsonPostRequest request = new JsonPostRequest(RequestFactory.getUrl(this, "exchangebc",
                FmTmApplication.getInstance().getFmUtil()), null, new ExchangeBcCallback(this));
        // 根据请求类型，设置不同的请求标记，来实现取消功能
        request.setTag("exchangebc");
        // 只要有缓存数据，先显示缓存数据，然后再请求数据
        request.setCacheFirst(true);
        requestQueue.add(request);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stopping the queue also ends image loads, since imageLoader was built on the same queue.
        requestQueue.stop();
    }

    @Override
    public void onPageShown() {
        // Sets the title layout as contentView, a field defined in BaseActivity.
        contentView = titleLayout;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Records an analytics event each time the screen returns to the foreground.
        TCAgent.onEvent(this, "WelfareActivityTime");
    }
}
