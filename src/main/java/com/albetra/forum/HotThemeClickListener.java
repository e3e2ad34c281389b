/*
 * Opens ForumPostListActivity for a hot theme, passing the whole entity as the "entity" extra.
 * Before that, it logs analytics events chosen by the theme's display name.
 */
package com.albetra.forum;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.albetra.entity.ForumStartHotthemeEntity;
import com.tendcloud.tenddata.TCAgent;

class HotThemeClickListener implements View.OnClickListener {
    final ForumActivity activity;
    /**
     * Put into the intent as an extra, so its class must be Serializable or Parcelable for
     * putExtra to accept it.
     */
    final ForumStartHotthemeEntity entity;

    HotThemeClickListener(ForumActivity forumActivity, ForumStartHotthemeEntity forumStartHotthemeEntity) {
        activity = forumActivity;
        entity = forumStartHotthemeEntity;
    }

    @Override
    public void onClick(View view) {
        // The intent is built before the name checks, and none of the branches change it.
        Intent intent = new Intent(activity, ForumPostListActivity.class);
        String themeName = entity.getThemeName();
        // Names are compared exactly with TextUtils.equals, which also accepts a null name. A name
        // outside the eight listed still opens the list but logs nothing.
        if (TextUtils.equals(themeName, "爱败爱晒")) {
            TCAgent.onEvent(activity, "ForumActivity_aibaiaishai");
            com.umeng.analytics.MobclickAgent.onEvent(activity, "FeimaoForum_aibaiaishai");
        } else if (TextUtils.equals(themeName, "茶余饭后")) {
            TCAgent.onEvent(activity, "ForumActivity_ChaYuFanHou");
            com.umeng.analytics.MobclickAgent.onEvent(activity, "FeimaoForum_ChaYuFanHou");
        } else if (TextUtils.equals(themeName, "剁手推荐")) {
            TCAgent.onEvent(activity, "ForumActivity_DuoShouTuiJian");
            com.umeng.analytics.MobclickAgent.onEvent(activity, "FeimaoForum_DuoShouTuiJian");
        } else if (TextUtils.equals(themeName, "肥猫问问")) {
            TCAgent.onEvent(activity, "ForumActivity_FeiMaoWenWen");
            com.umeng.analytics.MobclickAgent.onEvent(activity, "FeimaoForum_FeiMaoWenWen");
        } else if (TextUtils.equals(themeName, "购物八卦")) {
            TCAgent.onEvent(activity, "ForumActivity_gouwubagua");
            com.umeng.analytics.MobclickAgent.onEvent(activity, "FeimaoForum_gouwujing");
        } else if (TextUtils.equals(themeName, "客服中心")) {
            TCAgent.onEvent(activity, "ForumActivity_KeFuZhongXin");
            com.umeng.analytics.MobclickAgent.onEvent(activity, "FeimaoForum_KeFuZhongXin");
        } else if (TextUtils.equals(themeName, "赚银攻略")) {
            TCAgent.onEvent(activity, "ForumActivity_ZhuanYinGongLve");
            com.umeng.analytics.MobclickAgent.onEvent(activity, "FeimaoForum_ZhuanYinGongLve");
        } else if (TextUtils.equals(themeName, "活动专区")) {
            // This last branch logs two events to MobclickAgent besides the TCAgent one.
            TCAgent.onEvent(activity, "ForumActivity_huoDongZhuanQu");
            com.umeng.analytics.MobclickAgent.onEvent(activity, "FeimaoForum_ZhuanYinGongLve");
            com.umeng.analytics.MobclickAgent.onEvent(activity, "FeimaoForumToPostTopic");
        }
        // The entity is attached after the analytics branch, so any theme, known or not, reaches
        // the list screen with it.
        intent.putExtra("entity", entity);
        activity.startActivity(intent);
    }
}
