/*
 * Runs UI updates for the plan detail screen, chosen by the message's what code, reading and
 * writing the activity's fields directly. Code 1 slides a row off to the left and hands its
 * position to ShoppingPlanItemRemoveListener. Code 2 flips an item's isDelete flag in the
 * manager's detail list, the activity's list, the adapter and the database, then recolours the
 * row. Codes 3 and 4 refresh row text, 5 drops the first item, 6 renames the plan and forwards the
 * name to the plan list, 7 shows a tip when items exist, and 8 and 9 refresh the empty state.
 */
package com.albetra.plan;

import a_vcard.android.text.TextUtils;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.albetra.R;
import com.albetra.entity.FMShoppingPlanDetailEntity;
import com.albetra.entity.FMShoppingPlanEntity;
import com.albetra.view.ClearTextView;

class PlanDetailHandler extends Handler {
    PlanDetailHandler(FMShoppingPlanDetailActivity activity) {
        this.activity = activity;
    }

    public void handleMessage(Message msg) {
        switch (msg.what) {
        case 1: {
            int position = msg.arg1;
            // Positions at or past the end of details are ignored, so a message that arrives after
            // the list shrank does nothing.
            if (position < activity.details.size()) {
                activity.shoppingListView
                        .playSoundAsync("slide_left");

                int scrollY = 0;
                // getChildAt takes an index among visible children, so the adapter position is
                // offset by the first visible one; e.g. position 7 with first visible 5 is child
                // 2. A row scrolled off screen gives null.
                View view = activity.itemList.getChildAt(position
                        - activity.itemList
                        .getFirstVisiblePosition());
                if (view != null) {
                    scrollY = view.getScrollY();
                }

                // The animation slides from x 0 to x -(screenWidth + 60), fully past the left
                // edge, over 400 ms, keeping y at the row's scroll offset; e.g. on a 480 px screen
                // it ends at -540.
                TranslateAnimation animation = new TranslateAnimation(
                        0, -activity.screenWidth - 60,
                        scrollY, scrollY);
                animation
                        .setDuration(400);

                if (activity.itemList
                        .getChildAt(position
                                - activity.itemList
                                .getFirstVisiblePosition()) != null) {
                    view = activity.itemList
                            .getChildAt(position
                                    - activity.itemList
                                    .getFirstVisiblePosition());

                    if (view != null) {
                        TranslateAnimation animationDelte = new TranslateAnimation(
                                0, -activity.screenWidth - 60,
                                scrollY, scrollY);
                        animationDelte
                                .setDuration(400);
                        RelativeLayout listItem = (RelativeLayout) view
                                .findViewById(R.id.main);
                        listItem.startAnimation(animation);

                        ImageView imageViewDelete = (ImageView) view
                                .findViewById(R.id.delete2);
                        listItem.startAnimation(animation);
                        imageViewDelete
                                .startAnimation(animationDelte);

                        RelativeLayout topLayout = (RelativeLayout) view
                                .findViewById(R.id.topLayout);
                        if (topLayout != null) {
                            // While sliding, the row turns red (0xFFE84C3D) if it has a topLayout
                            // or note child.
                            listItem.setBackgroundColor(0xFFE84C3D);
                        }

                        ClearTextView buyNote = (ClearTextView) view
                                .findViewById(R.id.note);
                        if (buyNote != null) {
                            listItem.setBackgroundColor(0xFFE84C3D);
                        }
                    }
                }

                // Setting the listener after startAnimation still works, because the animation
                // only runs on later frames. If the row was off screen, the animation never starts
                // and the listener never fires.
                animation
                        .setAnimationListener(new ShoppingPlanItemRemoveListener(
                                this, position));
            }
            break;
        }
        case 2: {
            int position = msg.arg1;

            if (position < activity.details.size()) {
                View view = activity.itemList.getChildAt(position
                        - activity.itemList
                        .getFirstVisiblePosition());

                if (view != null) {
                    int scroll = view.getScrollY();
                    // Both animations move right by half the screen width in 300 ms, e.g. 240 px
                    // on a 480 px screen. Without fillAfter, the views snap back when they finish.
                    TranslateAnimation animation = new TranslateAnimation(
                            0, activity.screenWidth / 2, scroll,
                            scroll);
                    TranslateAnimation delteAnimation = new TranslateAnimation(
                            0, activity.screenWidth / 2, scroll,
                            scroll);
                    animation.setDuration(300);
                    delteAnimation.setDuration(300);

                    // The flag toggles between 0 and 1 and is written at the same index in the
                    // manager's detail list and the activity's list, so the two lists must share
                    // ordering.
                    if (((FMShoppingPlanDetailEntity) activity.details.get(position))
                            .getIsDelete() == 0) {
                        ((FMShoppingPlanDetailEntity) ShoppingPlanManager.getInstance().getPlanDetails()
                                .get(msg.arg1))
                                .setIsDelete(1);
                        ((FMShoppingPlanDetailEntity) activity.details.get(msg.arg1))
                                .setIsDelete(1);
                        activity.adapter.updateDeleteFlag(position,
                                1);

                        FMShoppingPlanDetailEntity entity = (FMShoppingPlanDetailEntity) activity.details
                                .get(msg.arg1);
                        // The entity saved is taken from the activity's list after its flag is
                        // set, so the stored row matches the new state.
                        ShoppingPlanManager.getInstance().updatePlanDetailInDb(
                                entity);

                        activity.shoppingListView
                                .playSoundAsync("string_scale1");

                        RelativeLayout listItem = (RelativeLayout) view
                                .findViewById(R.id.main);
                        listItem.startAnimation(animation);

                        ImageView imageViewDelete = (ImageView) view
                                .findViewById(R.id.delete);
                        listItem.startAnimation(animation);
                        imageViewDelete
                                .startAnimation(delteAnimation);

                        RelativeLayout topLayout = (RelativeLayout) view
                                .findViewById(R.id.topLayout);
                        if (topLayout != null) {
                            // Marked rows turn green (0xFF7FD149) and their note, name and number
                            // fields get delete-enabled. The else branch restores 0xFFFBF9E4 and
                            // disables it.
                            listItem.setBackgroundColor(0xFF7FD149);
                        }

                        ClearTextView buyNote = (ClearTextView) view
                                .findViewById(R.id.note);
                        if (buyNote != null) {
                            buyNote.setDeleteEnable(true);
                            listItem.setBackgroundColor(0xFF7FD149);
                        }

                        ClearTextView name = (ClearTextView) view
                                .findViewById(R.id.name);
                        if (name != null) {
                            name.setDeleteEnable(true);
                        }

                        ClearTextView number = (ClearTextView) view
                                .findViewById(R.id.number);
                        if (number != null) {
                            number.setDeleteEnable(true);
                        }
                    } else {
                        ((FMShoppingPlanDetailEntity) ShoppingPlanManager.getInstance().getPlanDetails()
                                .get(msg.arg1))
                                .setIsDelete(0);
                        ((FMShoppingPlanDetailEntity) activity.details.get(msg.arg1))
                                .setIsDelete(0);
                        activity.adapter.updateDeleteFlag(position,
                                0);

                        FMShoppingPlanDetailEntity entity = (FMShoppingPlanDetailEntity) activity.details
                                .get(msg.arg1);
                        ShoppingPlanManager.getInstance().updatePlanDetailInDb(
                                entity);

                        // Each direction plays its own sound, so marking and unmarking can be told
                        // apart by ear.
                        activity.shoppingListView
                                .playSoundAsync("incompletion_seq1");

                        RelativeLayout listItem = (RelativeLayout) view
                                .findViewById(R.id.main);
                        listItem.startAnimation(animation);

                        ImageView imageViewDelete = (ImageView) view
                                .findViewById(R.id.delete);
                        listItem.startAnimation(animation);
                        imageViewDelete
                                .startAnimation(delteAnimation);

                        RelativeLayout topLayout = (RelativeLayout) view
                                .findViewById(R.id.topLayout);
                        if (topLayout != null) {
                            listItem.setBackgroundColor(0xFFFBF9E4);
                        }

                        ClearTextView buyNote = (ClearTextView) view
                                .findViewById(R.id.note);
                        if (buyNote != null) {
                            buyNote.setDeleteEnable(false);
                            listItem.setBackgroundColor(0xFFFBF9E4);
                        }

                        ClearTextView name = (ClearTextView) view
                                .findViewById(R.id.name);
                        if (name != null) {
                            name.setDeleteEnable(false);
                        }

                        ClearTextView number = (ClearTextView) view
                                .findViewById(R.id.number);
                        if (number != null) {
                            number.setDeleteEnable(false);
                        }
                    }
                }
            }

            break;
        }
        case 3: {
            String head = (String) msg.obj;
            // Only the first visible child is updated, which is item 0 only while the list is
            // scrolled to the top.
            View view = activity.itemList.getChildAt(0);
            if (view != null) {
                ClearTextView name = (ClearTextView) view.findViewById(R.id.name);
                if (name != null) {
                    name.setText(head);
                }
            }
            break;
        }
        case 4: {
            int position = msg.arg1;
            // msg.obj must hold a FMShoppingPlanDetailEntity and arg1 its adapter position, or the
            // cast fails.
            FMShoppingPlanDetailEntity detail = (FMShoppingPlanDetailEntity) msg.obj;
            View view = activity.itemList.getChildAt(position - activity.itemList
                    .getFirstVisiblePosition());
            if (view != null) {
                ClearTextView name = (ClearTextView) view.findViewById(R.id.name);
                if (name != null) {
                    name.setText(detail.getGoodsName());
                }

                ClearTextView note = (ClearTextView) view.findViewById(R.id.note);
                if (note != null) {
                    // The note line shows the remark if there is one, else the price, else a
                    // placeholder string.
                    if (TextUtils.isEmpty(detail.getRemark())) {
                        if (TextUtils.isEmpty(detail.getPrice())) {
                            note.setText(activity.getString(
                                    R.string.FMShoppingPlanDetailActivity_note));
                        } else {
                            note.setText(activity.getString(
                                    R.string.FMShoppingPlanDetailActivity_price) +
                                         detail.getPrice());
                        }
                    } else {
                        note.setText(activity.getString(
                                R.string.FMShoppingPlanDetailActivity_point) +
                                     detail.getRemark());
                    }
                }

                TextView number = (TextView) view.findViewById(R.id.number);
                if (number != null) {
                    // The quantity is shown with an x prefix, e.g. number 3 appears as "x3".
                    number.setText("x" + detail.getNumber());
                }
            }

            activity.updatePlanDetail();

            // The total is the sum of every item's number string, e.g. items 2, 1 and 3 give 6. A
            // number string that is not an integer makes parseInt throw NumberFormatException.
            int total = 0;
            for (int i = 0; i < activity.details.size(); i++) {
                FMShoppingPlanDetailEntity e = (FMShoppingPlanDetailEntity) activity.details.get(i);
                int number = Integer.parseInt(e.getNumber());
                total += number;
            }
            activity.totalView.setText("" + total);
            break;
        }
        case 5: {
            // Item 0 is removed from both the activity's list and the adapter, so the two stay
            // aligned before the totals are recomputed.
            activity.details.remove(0);
            activity.adapter.removeItem(0);
            activity.updateEmptyState();

            int total = 0;
            for (int i = 0; i < activity.details.size(); i++) {
                FMShoppingPlanDetailEntity entity = (FMShoppingPlanDetailEntity) activity.details
                        .get(i);
                int number = Integer.parseInt(entity.getNumber());
                total += number;
            }

            activity.totalView.setText("" + total);
            // The adapter is notified only after the list and total are updated, so the redraw
            // reflects both.
            activity.adapter.notifyDataSetChanged();
            break;
        }
        case 6: {
            String title = (String) msg.obj;
            activity.titleView.setText(title);
            int titleWidth = (int) activity.titleView.
                getPaint().measureText(title);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(titleWidth,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(0,
                    (int) (37 * activity.screenDensity), 0,
                    0);
            // The new title goes to the screen's plan entity and to the manager's plan at
            // planIndex. It is then sent as what 2 to the plan list's static handler, if that
            // handler exists.
            activity.planEntity.setPlanName(title);
            ((FMShoppingPlanEntity) ShoppingPlanManager.getInstance().getPlans()
                    .get(activity.planIndex)).setPlanName(title);
            if (FMShoppingPlanActivity.handler != null) {
                Message message = new Message();
                message.obj = title;
                message.what = 2;
                FMShoppingPlanActivity.handler.sendMessage(message);
            }
            break;
        }
        case 7: {
            if (activity.details.size() > 0) {
                // The tip is shown only when the plan has at least one item.
                activity.showTipIfNeeded();
            }
            break;
        }
        case 8:
        case 9: {
            activity.updateEmptyState();
            break;
        }
        }

        super.handleMessage(msg);
    }

    final FMShoppingPlanDetailActivity activity;
}
