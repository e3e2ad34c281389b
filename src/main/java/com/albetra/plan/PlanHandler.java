/*
 * Message handler for the shopping plan list screen, dispatching on msg.what. 7 and 3 refresh the
 * adapter, and 3 first checks the hint; 1 deletes a plan; 2 sets the name on the first visible
 * row; 4 opens the date dialog for a position; 6 updates a plan's summary; 8 and 10 refresh the
 * empty state. The delete, cancel and dismiss listeners receive this handler so they can reach the
 * activity.
 */
package com.albetra.plan;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.albetra.R;
import com.albetra.entity.FMShoppingPlanDetailEntity;
import com.albetra.entity.FMShoppingPlanEntity;
import com.albetra.view.CustomDialog;

import java.util.List;

class PlanHandler extends Handler {
    final FMShoppingPlanActivity activity;

    PlanHandler(FMShoppingPlanActivity activity){
        this.activity = activity;
    }
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 7:{
                // Guarded because the activity's adapter field can still be null when a message
                // arrives.
                if (activity.adapter != null) {
                    activity.adapter.notifyDataSetChanged();
                }
            }break;
            case 3:{
                activity.showTipIfNeeded();
                if (activity.adapter != null) {
                    activity.adapter.notifyDataSetChanged();
                }
            }break;
            case 1:{
                // arg1 is the list position and arg2 a value passed unchanged to animateDelete; a
                // position at or past the end of the plan list is ignored.
                int position = msg.arg1;
                int id = msg.arg2;
                if (position < ShoppingPlanManager.getInstance().getPlans().size()) {

                    FMShoppingPlanEntity plan = ShoppingPlanManager.getInstance().getPlans().get(position);
                    //加上计划有无详细物品的判断
                    List<FMShoppingPlanDetailEntity> detailList = ShoppingPlanManager.getInstance().loadPlanDetails(plan.getId());

                    // A plan with items asks for confirmation first, and an empty one is animated
                    // away at once: with 2 items the dialog appears, with 0 the row is deleted
                    // directly.
                    if (detailList.size() > 0) {
                        final CustomDialog dialog = new CustomDialog(activity);
                        dialog.setMessage(activity.getString(R.string.FMShoppingPlanActivity_delete));
                        dialog.setRightButton(activity.getString(R.string.ok), new DeleteConfirmListener(PlanHandler.this, position, id));
                        dialog.setLeftButton(activity.getString(R.string.cancel), new CancelClickListener(PlanHandler.this));
                        dialog.setOnCancelListener(new DialogCancelListener(PlanHandler.this));
                        dialog.show();
                    }else{
                        activity.animateDelete(position, id);
                    }
                }
            }break;
            case 2:{
                final String text = (String) msg.obj;
                // Only child 0 is updated, so the text goes to whichever row is currently first
                // visible; if the list has no children nothing changes.
                View view = activity.listView.getChildAt(0);
                if (view != null) {
                    TextView titleTextView = (TextView) view.findViewById(R.id.planName);
                    titleTextView.setText(text);
                    int width = (int) titleTextView.getPaint().measureText(text);
                    RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(width, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    layout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    layout.setMargins((int)(9*activity.density), 0, 0, (int)(2*activity.density));
                }
            }break;
            case 4:{
                int position = msg.arg1;
                activity.showDateTimeDialog(position);
            }break;
            case 6:{

                int position = msg.arg1;
                String detail = (String) msg.obj;
                // Line breaks are replaced with spaces before the text is shown and saved.
                detail = detail.replace("\n", " ");
                //动态修改 该曾购物计划的物品简介
                View v = activity.listView.getChildAt(position-activity.listView.getFirstVisiblePosition());
                if(v != null){
                    TextView detailTextView = (TextView) v.findViewById(R.id.detail);
                    RelativeLayout detailLayout= (RelativeLayout) v.findViewById(R.id.detailLayout);
                    ImageView previewImage = (ImageView) v.findViewById(R.id.preview);
                    // An empty summary hides the preview and uses a 39 dp top margin; otherwise
                    // the preview is shown, the layout background is removed and the margin is 44
                    // dp.
                    if (TextUtils.isEmpty(detail)) {
                        previewImage.setVisibility(View.GONE);
                        detailTextView.setText("");
                        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int)(45*activity.density));
                        lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                        lp.setMargins(0, (int)(39*activity.density), 0, 0);
                        detailLayout.setLayoutParams(lp);
                    } else {
                        previewImage.setVisibility(View.VISIBLE);
                        detailLayout.setBackgroundResource(0);
                        detailTextView.setText(detail);
                        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int)(45*activity.density));
                        lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                        lp.setMargins(0, (int)(44*activity.density), 0, 0);
                        detailLayout.setLayoutParams(lp);
                    }
                }
                // Whether or not the row is visible, the plan at position in the manager's list
                // gets the new summary and is written to the database.
                FMShoppingPlanEntity plan = ShoppingPlanManager.getInstance().getPlans().get(position);
                plan.setDetail(detail);
                //改变数组中的物品简介,下次即可模块一致了
                FMShoppingPlanEntity entity3 = ShoppingPlanManager.getInstance().getPlans().get(position); //集合中的计划
                entity3.setDetail(detail);
                ShoppingPlanManager.getInstance().updatePlanInDb(plan);
            }break;
            case 8:
            case 10:{
                activity.updateEmptyState();
            }break;
            default:break;

        }

        // The base handleMessage is still called after every case.
        super.handleMessage(msg);
    }
}
