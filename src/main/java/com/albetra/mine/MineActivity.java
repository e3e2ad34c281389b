package com.albetra.mine;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.albetra.BaseActivity;
import com.albetra.FmTmApplication;
import com.albetra.R;
import com.albetra.entity.BaseEntity;
import com.albetra.entity.MineEntity;
import com.albetra.entity.StartUserInfoEntity;
import com.albetra.mine.account.AccountManageActivity;
import com.albetra.mine.account.LoginActivity;
import com.albetra.mine.collection.MyCollectionActivity;
import com.albetra.mine.comment.MyCommentActivity;
import com.albetra.mine.dynamic.NearbyScanDynamicActivity;
import com.albetra.mine.exchange.ExchangeStoreActivity;
import com.albetra.mine.forum.MyForumActivity;
import com.albetra.mine.history.FMBarcodeHistoryActivity;
import com.albetra.mine.point.MyPointActivity;
import com.albetra.mine.score.MyScoreActivity;
import com.albetra.mine.setting.MySetActivity;
import com.albetra.skin.ThemeManager;
import com.android.Mobi.fmutils.JsonRequestCallback;
import com.android.Mobi.fmutils.RequestFactory;
import com.android.Mobi.fmutils.RequestQueue;
import com.android.Mobi.fmutils.cache.UriImageLoader;
import com.android.Mobi.fmutils.image.ImageLoader;
import com.android.Mobi.fmutils.image.NetworkImageView;
import com.android.Mobi.fmutils.request.JsonPostRequest;

import org.json.JSONObject;

/**
 * 我的（第 5 个 tab，每次切换都重建）：登录状态、头像昵称等级、积分金币、各“我的”页面入口及未读回复标记。
 * 上次的用户资料以 "MineActivity" 保存，页面被系统回收重建时由 FmTmActivityGroup 放回 intent
 */
public class MineActivity extends BaseActivity implements View.OnClickListener {
    // 入口及其页面；前 LOGIN_ENTRIES 个是用户自己的数据，未登录时先登录（请求码为下标）再打开
    private static final int[] ENTRY_IDS = { R.id.text_mine_collection, R.id.rlayout_mine_comment,
            R.id.rlayout_mine_forum, R.id.text_mine_point, R.id.text_mine_score, R.id.text_mine_nearby,
            R.id.text_mine_exchange, R.id.text_mine_history, R.id.text_mine_set };
    private static final Class<?>[] ENTRY_PAGES = { MyCollectionActivity.class, MyCommentActivity.class,
            MyForumActivity.class, MyPointActivity.class, MyScoreActivity.class, NearbyScanDynamicActivity.class,
            ExchangeStoreActivity.class, FMBarcodeHistoryActivity.class, MySetActivity.class };
    private static final int LOGIN_ENTRIES = 5;
    private static final int REQUEST_LOGIN = 10;
    private static final int REQUEST_ACCOUNT = 11;

    private RequestQueue requestQueue;
    private ImageLoader imageLoader;
    private View titleLayout;
    private NetworkImageView headImage;
    private TextView nameText;
    private ImageView levelImage;
    private View countLayout;
    private TextView pointText;
    private TextView scoreText;
    private TextView forumText;
    private View commentDot;
    private View forumDot;
    private MineEntity mine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine);
        requestQueue = RequestFactory.newRequestQueue(this);
        imageLoader = new UriImageLoader(requestQueue, FmTmApplication.getInstance().getMemoryCache());
        titleLayout = findViewById(R.id.rlayout_title);
        headImage = (NetworkImageView) findViewById(R.id.image_mine_head);
        headImage.setDefaultImageResId(R.mipmap.default_user_head);
        nameText = (TextView) findViewById(R.id.text_mine_name);
        levelImage = (ImageView) findViewById(R.id.image_mine_level);
        countLayout = findViewById(R.id.llayout_mine_count);
        pointText = (TextView) findViewById(R.id.text_mine_point);
        scoreText = (TextView) findViewById(R.id.text_mine_score);
        forumText = (TextView) findViewById(R.id.text_mine_forum);
        commentDot = findViewById(R.id.image_mine_comment_dot);
        forumDot = findViewById(R.id.image_mine_forum_dot);
        findViewById(R.id.rlayout_mine_user).setOnClickListener(this);
        for (int id : ENTRY_IDS) {
            findViewById(id).setOnClickListener(this);
        }
        onThemeUpdated();
        if (FmTmApplication.getInstance().getLoginState() == 1) {
            showMine(getIntent().getStringExtra("MineActivity"));
        }
        loadMine();
    }

    /**
     * 按登录状态显示；已登录时向服务器取最新的用户资料
     */
    void loadMine() {
        if (FmTmApplication.getInstance().getLoginState() == 0) {
            mine = null;
            headImage.setImageUrl(null, imageLoader);
            nameText.setText(getString(R.string.click_login));
            levelImage.setVisibility(View.GONE);
            countLayout.setVisibility(View.GONE);
            forumText.setText(getString(R.string.my_forum));
            showDots();
            return;
        }
        JsonPostRequest request = new JsonPostRequest(this, "mineInfo",
                "{\"fmuid\":" + FmTmApplication.getInstance().getFmuid() + "}",
                FmTmApplication.getInstance().getFmUtil(), new JsonRequestCallback<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        showMine(response.toString());
                    }
                });
        request.setTag("MineActivity");
        requestQueue.add(request);
    }

    /**
     * 显示 mineInfo 的回复并保存；未读数交给应用（我的帖子、我的评论页据此显示标记），积分等写回启动信息
     */
    void showMine(String json) {
        BaseEntity<MineEntity> entity = TextUtils.isEmpty(json) ? null
                : JSON.parseObject(json, new TypeReference<BaseEntity<MineEntity>>() {
                });
        if (entity == null || entity.getResCode() != 0 || entity.getResContent() == null) {
            return;
        }
        FmTmApplication.getInstance().putStringValue("MineActivity", json);
        mine = entity.getResContent();
        headImage.setImageUrl(mine.getProfilepic(), imageLoader);
        nameText.setText(mine.getNickname());
        FmTmApplication.getInstance().setLevelIcon(levelImage, mine.getLevel());
        countLayout.setVisibility(View.VISIBLE);
        pointText.setText(getString(R.string.mine_point, mine.getPoints()));
        scoreText.setText(getString(R.string.mine_score, mine.getScore()));
        forumText.setText(getString(R.string.mine_post_count, mine.getPostCnt()));
        FmTmApplication.getInstance().setUnreadReplyCount(mine.getUnreadForum());
        FmTmApplication.getInstance().setSubTab(mine.getUnreadComment());
        showDots();
        StartUserInfoEntity userInfo = FmTmApplication.getInstance().getStartInfo().getUserInfo();
        userInfo.setNickname(mine.getNickname());
        userInfo.setPoints(mine.getPoints());
        userInfo.setScore(mine.getScore());
    }

    private void showDots() {
        forumDot.setVisibility(FmTmApplication.getInstance().getUnreadReplyCount() > 0 ? View.VISIBLE : View.GONE);
        commentDot.setVisibility(FmTmApplication.getInstance().getSubTab() > 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        boolean loggedIn = FmTmApplication.getInstance().getLoginState() == 1;
        if (v.getId() == R.id.rlayout_mine_user) {
            if (!loggedIn) {
                startActivityForResult(new Intent(this, LoginActivity.class), REQUEST_LOGIN);
            } else if (mine != null) {
                Intent intent = new Intent(this, AccountManageActivity.class);
                intent.putExtra("entity", mine);
                startActivityForResult(intent, REQUEST_ACCOUNT);
            }
            return;
        }
        for (int i = 0; i < ENTRY_IDS.length; i++) {
            if (v.getId() == ENTRY_IDS[i]) {
                if (i < LOGIN_ENTRIES && !loggedIn) {
                    startActivityForResult(new Intent(this, LoginActivity.class), i);
                } else {
                    startActivity(new Intent(this, ENTRY_PAGES[i]));
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            loadMine();
            if (requestCode < LOGIN_ENTRIES) {
                startActivity(new Intent(this, ENTRY_PAGES[requestCode]));
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        showDots();
    }

    @Override
    public void onPageShown() {
        contentView = titleLayout;
    }

    @Override
    public void onThemeUpdated() {
        titleLayout.setBackgroundColor(Color.parseColor(ThemeManager.getInstance().getTheme().mainColor));
    }

    @Override
    protected void onDestroy() {
        requestQueue.stop();
        super.onDestroy();
    }
}
