/*
 * Reacts to taps on the bottom tab bar by logging analytics events and swapping the group's
 * content to the chosen screen. Some of those events name a move from the previous tab. Tab 3
 * opens the scanner as a separate activity and leaves the stored tabs untouched. The other tabs
 * need start info to be loaded first. bottomState holds the tab last switched to, and tabIndex
 * holds the tab in effect before this change, which is what the move events read.
 */
package com.albetra;

import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.albetra.compare.FMCaptureActivity;
import com.albetra.forum.ForumActivity;
import com.albetra.home.HomeActivity;
import com.albetra.mine.MineActivity;
import com.albetra.view.BottomView;
import com.albetra.welfare.WelfareActivity;
import com.tendcloud.tenddata.TCAgent;

class BottomTabListener implements BottomView.OnStateChangeListener {
    final FmTmActivityGroup activityGroup;

    BottomTabListener(FmTmActivityGroup activityGroup) {
        this.activityGroup = activityGroup;
    }

    @Override
    public void onStateChanged(int state) {
        // Logged on every state change, before any branch, so it also counts taps that are
        // rejected or that repeat the current tab.
        TCAgent.onEvent(activityGroup, "FmTmActivityGroup_scan");
        // The view's state, not the argument, picks the scan branch. Returning here leaves
        // bottomState and tabIndex as they were, so the next move event still names the last
        // content tab: 4, then scan, then 1 logs MakeBenefitsToHome.
        if (activityGroup.bottomView.getState() == 3) {
            if (activityGroup.tabIndex != 0) {
                if (activityGroup.tabIndex == 4) {
                    Log.e(FmTmActivityGroup.TAG, "MakeBenefitsToScan");
                    com.umeng.analytics.MobclickAgent.onEvent(activityGroup, "MakeBenefitsToScan");
                }
            }
            if (activityGroup.tabIndex != 0) {
                if (activityGroup.tabIndex == 5) {
                    Log.e(FmTmActivityGroup.TAG, "ProfileToScan");
                    com.umeng.analytics.MobclickAgent.onEvent(activityGroup, "ProfileToScan");
                }
            }
            com.umeng.analytics.MobclickAgent.onEvent(activityGroup, "Scan");
            activityGroup.startActivity(new Intent(activityGroup, FMCaptureActivity.class));
            return;
        } else if (FmTmApplication.getInstance().getStartInfo() == null) {
            Toast.makeText(activityGroup, activityGroup.getString(R.string.home_tip),
                    Toast.LENGTH_SHORT).show();
            return;
        } else if (activityGroup.bottomView.getState() != activityGroup.bottomState) {
            activityGroup.bottomState = activityGroup.bottomView.getState();
            switch (state) {
                case 1:
                    if (activityGroup.tabIndex != 0) {
                        if (activityGroup.tabIndex == 4) {
                            Log.e(FmTmActivityGroup.TAG, "MakeBenefitsToHome");
                            com.umeng.analytics.MobclickAgent.onEvent(activityGroup, "MakeBenefitsToHome");
                        }
                    }
                    if (activityGroup.tabIndex != 0) {
                        if (activityGroup.tabIndex == 5) {
                            Log.e(FmTmActivityGroup.TAG, "temp :" + activityGroup.tabIndex
                                    + ","
                                    + "ToHome");
                            com.umeng.analytics.MobclickAgent.onEvent(activityGroup, "ProfileToHome");
                        }
                    }
                    FmTmApplication.getInstance().checkMessages();
                    // Only the home case calls setEnabled(false) on the application.
                    FmTmApplication.getInstance().setEnabled(false);
                    activityGroup.switchTo(HomeActivity.class);
                    break;
                case 2:
                    if (activityGroup.tabIndex != 0) {
                        if (activityGroup.tabIndex == 4) {
                            Log.e(FmTmActivityGroup.TAG, "temp :"
                                    + activityGroup.tabIndex + ","
                                    + "MakeBenefitsToFeimaoForum");
                            com.umeng.analytics.MobclickAgent.onEvent(activityGroup, "MakeBenefitsToFeimaoForum");
                        }
                    }
                    if (activityGroup.tabIndex != 0) {
                        if (activityGroup.tabIndex == 5) {
                            com.umeng.analytics.MobclickAgent.onEvent(activityGroup, "ProfileToFeimaoForum");
                        }
                    }
                    com.umeng.analytics.MobclickAgent.onEvent(activityGroup, "FeimaoForum");
                    FmTmApplication.getInstance().checkMessages();
                    activityGroup.switchTo(ForumActivity.class);
                    break;
                // There is no case for 3, since the scan tab is handled above and returns early.
                case 4:
                    if (activityGroup.tabIndex != 0) {
                        if (activityGroup.tabIndex == 5) {
                            com.umeng.analytics.MobclickAgent.onEvent(activityGroup, "ProfileToMakeBenefits");
                        }
                    }
                    com.umeng.analytics.MobclickAgent.onEvent(activityGroup, "MakeBenefits");
                    FmTmApplication.getInstance().checkMessages();
                    activityGroup.switchTo(WelfareActivity.class);
                    break;
                // Unlike cases 1, 2 and 4, this case does not call checkMessages.
                case 5:
                    if (activityGroup.tabIndex != 0) {
                        if (activityGroup.tabIndex == 4) {
                            com.umeng.analytics.MobclickAgent.onEvent(activityGroup, "MakeBenefitsToProfile");
                        }
                    }
                    if (activityGroup.tabIndex != 0) {
                        if (activityGroup.tabIndex == 2) {
                            Log.e(FmTmActivityGroup.TAG, "FeimaoForumToProfile");
                            com.umeng.analytics.MobclickAgent.onEvent(activityGroup, "FeimaoForumToProfile");
                        }
                    }
                    com.umeng.analytics.MobclickAgent.onEvent(activityGroup, "Profile");
                    activityGroup.switchTo(MineActivity.class);
                    break;
                // Other values still update bottomState and tabIndex below, but no screen is
                // switched.
                default:
                    break;
            }
            // Set after the switch so the case bodies above still see the previous tab. Moving
            // from tab 5 to tab 2 logs ProfileToFeimaoForum, and then tabIndex becomes 2.
            activityGroup.tabIndex = activityGroup.bottomState;
        }
    }
}
