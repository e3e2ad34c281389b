/*
 * Finishes removing a plan once its slide-out animation ends. If the position still holds a plan,
 * its alarm is cancelled when the timer is on, and the plan is dropped from ShoppingPlanManager's
 * list, deleted and the plans reloaded. In every case the adapter is then refreshed and
 * needRefresh cleared, which re-enables row taps in PlanAdapter.
 */
package com.albetra.plan;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.view.animation.Animation;

import com.albetra.entity.FMShoppingPlanEntity;

class RemoveAnimationListener implements Animation.AnimationListener {
    RemoveAnimationListener(FMShoppingPlanActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    public void onAnimationEnd(Animation animation) {
        // The size check covers the list shrinking during the animation; in that case only the
        // refresh and flag reset run.
        if (ShoppingPlanManager.getInstance().getPlans().size() > position) {
            FMShoppingPlanEntity plan =
                (FMShoppingPlanEntity) ShoppingPlanManager.getInstance().getPlans().get(position);

            if (plan.getIstimerAvailable() == 1) {
                Intent intent = new Intent(activity,
                        com.albetra.plan.AlarmReceiver.class);
                int planId = plan.getId();
                AlarmManager am = (AlarmManager) activity.getSystemService(
                    Context.ALARM_SERVICE);
                // Request code and intent class must match those used when the alarm was set
                // (AlarmReceiver and the plan id), or cancel finds nothing; extras are not part of
                // the match.
                PendingIntent pIntent = PendingIntent.getBroadcast(
                    activity, planId, intent, 0);

                am.cancel(pIntent);
            }

            // The plan object was fetched first, so deletePlan still gets it after it leaves the
            // list.
            ShoppingPlanManager.getInstance().getPlans().remove(position);
            ShoppingPlanManager.getInstance().deletePlan(plan);
            activity.refreshPlans();
        }

        activity.adapter.notifyDataSetChanged();
        activity.needRefresh = false;
    }

    public void onAnimationStart(Animation animation) {
        // Ignored.
    }

    public void onAnimationRepeat(Animation animation) {
        // Ignored.
    }


    final FMShoppingPlanActivity activity;
    final int position;
}
