/*
 * Binds shopping-plan entities to list rows: an editable plan name, an optional detail preview and
 * a clock icon showing the plan's timed reminder. When a row with a future date is bound, getView
 * also sets or cancels the plan's AlarmManager broadcast. Each PendingIntent is keyed on the plan
 * id, so setting and cancelling reach the same alarm. Listeners are rebuilt on every bind with the
 * current position: the name listeners rename the plan in ShoppingPlanManager's list, the clock
 * listener toggles and saves the timer, and a row tap opens the plan's detail screen.
 */
package com.albetra.plan;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.albetra.FmTmApplication;
import com.albetra.R;
import com.albetra.entity.FMShoppingPlanEntity;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class PlanAdapter extends ArrayAdapter<FMShoppingPlanEntity> {

    /**
     * Display density used to turn dp values into pixels, e.g. a 45dp height at density 2.0
     * becomes 90 px.
     */
    private float density;
    private Activity activity;
    private AlarmManager alarmManager;
    /**
     * Last plan-name field to gain focus and its row position, written by NameFocusListener and
     * never cleared here.
     */
    public View focusedView;
    public int focusedPosition;

    /**
     * Resource id 0 is passed because getView inflates its own layout and never uses
     * ArrayAdapter's default view.
     */
    public PlanAdapter(Activity a, List<FMShoppingPlanEntity> objects) {
        super(a, 0, objects);
        activity = a;
        density = FmTmApplication.getInstance().getFmUtil()
                .getDisplayMetrics().density;
        alarmManager = (AlarmManager) activity
                .getSystemService(Context.ALARM_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FMShoppingPlanEntity entity = getItem(position);

        // Recycled rows are reused as they are, so every listener, visibility and layout below is
        // reset on each bind to avoid keeping the previous plan's state.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(activity);
            convertView = inflater.inflate(R.layout.shopping_plan_list_item, null);
        }

        RelativeLayout listItem = (RelativeLayout) convertView.findViewById(R.id.main);
        listItem.setBackgroundResource(R.drawable.bg_planitem);

        TextView planName = (TextView) convertView.findViewById(R.id.planName);
        TextView detail = (TextView) convertView.findViewById(R.id.detail);
        RelativeLayout detailLayout = (RelativeLayout) convertView.findViewById(R.id.detailLayout);
        ImageView preview = (ImageView) convertView.findViewById(R.id.preview);
        RelativeLayout clock = (RelativeLayout) convertView.findViewById(R.id.clock);
        ImageView clockDrawable = (ImageView) convertView.findViewById(R.id.clockIcon);

        planName.setText(entity.getPlanName());
        float textSize = planName.getPaint().measureText(entity.getPlanName());
        int widthFather = (int) textSize;
        RelativeLayout.LayoutParams layoutparam = new RelativeLayout.LayoutParams(widthFather,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutparam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutparam.setMargins((int) (9 * density), 0, 0,
                (int) (2 * density));

        // The name listeners capture the bind-time position and index the manager's plan list with
        // it, so after the list changes, rows need rebinding to act on the right plan.
        planName.setOnFocusChangeListener(new NameFocusListener(this,
                position));

        planName.setOnEditorActionListener(new NameEditorActionListener(this,
                position));

        // The preview listener captures the name and id at bind time, not the entity itself.
        preview.setOnClickListener(new PreviewClickListener(entity
                .getPlanName(), entity.getId()));

        // Without detail text, the preview button is hidden and the 45dp-high detail area sits
        // 39dp from the top. With detail, it sits at 44dp and its background is cleared.
        if (TextUtils.isEmpty(entity.getDetail())) {
            preview.setVisibility(View.GONE);
            detail.setText("");
            RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT ,(int)(45* density));
            rl.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            rl.setMargins(0,(int)(39*density),0,0);
            detailLayout.setLayoutParams(rl);
        } else {
            preview.setVisibility(View.VISIBLE);
            // Line breaks are replaced with spaces so a multi-line detail shows as one run of
            // text.
            detail
                    .setText(entity.getDetail()
                            .replace("\n", " "));
            detailLayout.setBackgroundResource(0);
            RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT ,(int)(45* density));
            rl.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            rl.setMargins(0,(int)(44*density),0,0);
            detailLayout.setLayoutParams(rl);
        }

        // No stored date means no timer, so the clock shows the off icon.
        if (TextUtils.isEmpty(entity.getDate())) {
            clockDrawable.setBackgroundResource(R.drawable.closetimer);
            RelativeLayout.LayoutParams clockParam = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            clockParam.addRule(RelativeLayout.RIGHT_OF,
                    R.id.clockIcon);
            clockParam.addRule(RelativeLayout.CENTER_VERTICAL);
        } else {
            String timerDate = entity.getDate();
            // The stored date is parsed as yyyy-MM-dd HH:mm, to the minute, in the device's
            // default time zone.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            Date outDate = sdf.parse(timerDate, new ParsePosition(0));
            Date date = new Date(System.currentTimeMillis());
            // A date that has passed is cleared on this entity object only and the icon shows off;
            // the database is not written here.
            if (date.after(outDate)) {
                entity.setDate(null);
                clockDrawable.setBackgroundResource(R.drawable.closetimer);
                RelativeLayout.LayoutParams clockParam = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                clockParam.addRule(RelativeLayout.RIGHT_OF,
                        R.id.clockIcon);
                clockParam.addRule(RelativeLayout.CENTER_VERTICAL);
            } else {

                if (timerDate.length() == 16) {
                    String show = timerDate.substring(5, 7) + "."
                            + timerDate.substring(8, 10) + "\n"
                            + timerDate.substring(11, 13) + ":"
                            + timerDate.substring(14, 16);
                }
                // With the timer on, each bind re-arms the alarm at the stored time.
                // AlarmManager.set replaces an alarm with a matching PendingIntent, so repeated
                // binds leave one alarm per plan.
                if (entity.getIstimerAvailable() == 1) {
                    Intent intent = new Intent(activity,
                            com.albetra.plan.AlarmReceiver.class);
                    intent.putExtra("planName", entity.getPlanName());
                    intent.putExtra("index", entity.getId());
                    // PendingIntents match on the receiver intent, ignoring extras, plus the
                    // request code, so the plan id as request code keeps each plan's alarm
                    // separate.
                    PendingIntent pi = PendingIntent.getBroadcast(activity,
                            entity.getId(), intent, 0);
                    alarmManager.set(AlarmManager.RTC_WAKEUP,
                            outDate.getTime(), pi);
                    RelativeLayout.LayoutParams clockParam = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.WRAP_CONTENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);
                    clockParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    clockParam.addRule(RelativeLayout.CENTER_VERTICAL);
                    RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
                            (int) (23.33 * density),
                            (int) (23.33 * density));
                    param.addRule(RelativeLayout.RIGHT_OF, R.id.date);
                    param.addRule(RelativeLayout.CENTER_VERTICAL);
                    clockDrawable.setBackgroundResource(R.drawable.opentimer);
                } else {

                    // With the timer off but a future date, any pending alarm for the plan is
                    // cancelled. The intent is rebuilt the same way as when setting, so cancel
                    // finds the matching PendingIntent.
                    Intent intent = new Intent(activity,
                            com.albetra.plan.AlarmReceiver.class);
                    intent.putExtra("planName", entity.getPlanName());
                    intent.putExtra("index", entity.getId());
                    PendingIntent pi = PendingIntent.getBroadcast(activity,
                            entity.getId(), intent, 0);
                    alarmManager.cancel(pi);
                    clockDrawable.setBackgroundResource(R.drawable.closetimer);
                    RelativeLayout.LayoutParams clockParam = new RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    clockParam.addRule(RelativeLayout.RIGHT_OF,
                            R.id.clockIcon);
                    clockParam.addRule(RelativeLayout.CENTER_VERTICAL);
                }

            }
        }

        // The clock area and the whole row get separate listeners, told apart by the isClock flag.
        clock.setOnClickListener(new PlanItemClickListener(true, position,
                entity));
        convertView.setOnClickListener(new PlanItemClickListener(false, position,
                entity));
        return convertView;
    }

    /**
     * plan item listener
     */
    class PlanItemClickListener implements View.OnClickListener {

        /**
         * isClock selects the behaviour: true toggles the plan's timer from the clock area, false
         * opens the plan's detail screen from the row.
         */
        public PlanItemClickListener(boolean isClock, int position,
                                     FMShoppingPlanEntity planEntity) {
            this.planEntity = planEntity;
            this.isClock = isClock;
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            if(isClock){
                ImageView clockDrawable = (ImageView) view
                        .findViewById(R.id.clockIcon);
                // With no date, the tap is passed to the plan activity's static handler as what 4
                // with the row position in arg1. Nothing is sent if that handler is null.
                if (TextUtils.isEmpty(planEntity.getDate())) {
                    Message msg = new Message();
                    msg.arg1 = position;
                    msg.what = 4;
                    if (com.albetra.plan.FMShoppingPlanActivity.handler != null) {
                        com.albetra.plan.FMShoppingPlanActivity.handler
                                .sendMessage(msg);
                    }
                } else {
                    String timerDate = planEntity.getDate();
                    SimpleDateFormat sdf = new SimpleDateFormat(
                            "yyyy-MM-dd HH:mm");
                    Date outDate = sdf.parse(timerDate, new ParsePosition(0));
                    Date date = new Date(System.currentTimeMillis());
                    if (timerDate.length() == 16) {
                        String show = timerDate.substring(5, 7) + "."
                                + timerDate.substring(8, 10) + "\n"
                                + timerDate.substring(11, 13) + ":"
                                + timerDate.substring(14, 16);
                    }

                    // Tapping toggles the timer: on cancels the alarm, off schedules it. The alarm
                    // and the icon change only when the plan is saved.
                    if (planEntity.getIstimerAvailable() == 1) {
                        // The date is cleared along with the flag, so the next tap on this clock
                        // takes the no-date branch and goes to the handler.
                        planEntity.setIstimerAvailable(0);
                        planEntity.setDate(null);
                        if (ShoppingPlanManager.getInstance().updatePlanInDb(planEntity)) {
                            Intent intent = new Intent(activity,
                                    com.albetra.plan.AlarmReceiver.class);
                            intent.putExtra("planName", planEntity.getPlanName());
                            intent.putExtra("index", planEntity.getId());
                            pendingIntent = PendingIntent.getBroadcast(
                                    activity, planEntity.getId(), intent, 0);
                            alarmManager.cancel(pendingIntent);
                            com.albetra.view.TextToast.makeTextToast(activity,
                                    activity.getString(R.string.FMShoppingPlanAdapter_cancle_set),
                                    0)
                                    .show();
                            // The timer flag is written to the manager's entry at the same
                            // position too.
                            ((FMShoppingPlanEntity) ShoppingPlanManager.getInstance().getPlans().get(position))
                                    .setIstimerAvailable(0);
                            // The clock view's tag mirrors the timer state: empty when off, "set"
                            // when on.
                            view.setTag("");
                            clockDrawable
                                    .setBackgroundResource(R.drawable.closetimer);
                            RelativeLayout.LayoutParams clockParam = new RelativeLayout.LayoutParams(
                                    ViewGroup.LayoutParams.WRAP_CONTENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT);
                            clockParam.addRule(RelativeLayout.RIGHT_OF,
                                    R.id.clockIcon);
                            clockParam.addRule(RelativeLayout.CENTER_VERTICAL);
                        }
                    } else {
                        // Turning on keeps the stored date and schedules the alarm at it;
                        // AlarmManager fires an alarm whose time has already passed straight away.
                        planEntity.setIstimerAvailable(1);
                        if (ShoppingPlanManager.getInstance().updatePlanInDb(planEntity)) {
                            Intent intent = new Intent(activity,
                                    com.albetra.plan.AlarmReceiver.class);
                            intent.putExtra("planName", planEntity.getPlanName());
                            intent.putExtra("index", planEntity.getId());
                            pendingIntent = PendingIntent.getBroadcast(
                                    activity, planEntity.getId(), intent, 0);
                            alarmManager.set(AlarmManager.RTC_WAKEUP,
                                    outDate.getTime(), pendingIntent);
                            com.albetra.view.TextToast.makeTextToast(activity,
                                    activity.getString(R.string.FMShoppingPlanAdapter_set_success),
                                    0)
                                    .show();
                            ((FMShoppingPlanEntity) ShoppingPlanManager.getInstance().getPlans().get(position)).setIstimerAvailable(1);
                            view.setTag("set");
                            RelativeLayout.LayoutParams clockParam = new RelativeLayout.LayoutParams(
                                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                                    RelativeLayout.LayoutParams.WRAP_CONTENT);
                            clockParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                            clockParam.addRule(RelativeLayout.CENTER_VERTICAL);
                            clockDrawable
                                    .setBackgroundResource(R.drawable.opentimer);
                        }
                    }
                }
            }else {
                // Row taps are ignored while the plan activity's needRefresh flag is set.
                // RemoveAnimationListener clears that flag when a removal animation ends.
                if (!FMShoppingPlanActivity.needRefresh) {
                    com.umeng.analytics.MobclickAgent.onEvent(getContext(), "ShopPlanToList");
                    Intent intent = new Intent(activity,
                            com.albetra.plan.FMShoppingPlanDetailActivity.class);
                    // The entity travels as the parentData extra, and index carries the row
                    // position in the plan list.
                    intent.putExtra("parentData", planEntity);
                    intent.putExtra("index", position);
                    activity.startActivity(intent);
                }
            }
        }

        /**
         * Rebuilt on each toggle before use, so a value left from an earlier tap is never reused.
         */
        private PendingIntent pendingIntent;
        private FMShoppingPlanEntity planEntity;
        private boolean isClock;
        private int position;
    }

    class PreviewClickListener implements View.OnClickListener {

        public PreviewClickListener(String planName, int id) {
            this.planName = planName;
            this.planId = id;
        }

        public void onClick(View view) {
            int[] location = new int[2];// x,y
            view.getLocationOnScreen(location);
            if (location.length == 2) {
                int y = location[1];
            }
            Intent intent = new Intent(activity,
                    com.albetra.plan.FMPlanPreviewActivity.class);
            // The extra keyed "y" carries the plan name; "id" carries the plan id.
            intent.putExtra("y", planName);
            intent.putExtra("id", planId);
            activity.startActivity(intent);

        }

        private int planId;
        private String planName;
    }
}
