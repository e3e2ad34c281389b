/*
 * Commits an inline rename of the plan at a fixed list position when the name field's editor
 * action fires. An empty entry is replaced by a generated name, and an unchanged name only closes
 * the keyboard. A name the manager reports as existing is refused with a toast when there is more
 * than one plan; otherwise the manager's entity is renamed and saved. Every path returns true,
 * consuming the action.
 */
package com.albetra.plan;

import a_vcard.android.text.TextUtils;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.albetra.R;
import com.albetra.entity.FMShoppingPlanEntity;
import com.albetra.view.TextToast;

class NameEditorActionListener implements TextView.OnEditorActionListener {
    NameEditorActionListener(PlanAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        String text = v.getText().toString();

        // The generated name is also written back into the field, so the user sees the name that
        // gets saved.
        if (TextUtils.isEmpty(text)) {
            text = ShoppingPlanManager.getInstance().generatePlanName();
            v.setText(text);
        }

        // The comparison uses the manager's current entry at this position, so pressing done
        // without edits causes no database write.
        if (text.equals(((FMShoppingPlanEntity) ShoppingPlanManager.getInstance().getPlans().get(
                position)).getPlanName())) {
            InputMethodManager imm = (InputMethodManager) v
                    .getContext().getSystemService(
                            Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);

            v.clearFocus();
            return true;
        }

        // The size check means that with a single plan, a name match does not block the rename.
        if (ShoppingPlanManager.getInstance().hasPlanName(text)
                && ShoppingPlanManager.getInstance().getPlans().size() > 1) {
            TextToast.makeTextToast(
                    v.getContext(),
                    v.getResources().getString(
                            R.string.FMEditPlanDetailNameActivity_name_exist),
                    1).show();
            return true;
        }

        FMShoppingPlanEntity entity = (FMShoppingPlanEntity) ShoppingPlanManager.getInstance().getPlans().get(position);
        String oldName = entity.getPlanName();
        // The name is set before the database call so the update stores the new value; on failure,
        // the else branch restores the old name so the in-memory plan matches the stored one.
        entity.setPlanName(text);
        if (ShoppingPlanManager.getInstance().updatePlanInDb(entity)) {
            ((FMShoppingPlanEntity) ShoppingPlanManager.getInstance().getPlans().get(position)).setPlanName(
                    text);
        } else {
            entity.setPlanName(oldName);
            TextToast.makeTextToast(v.getContext(), v
                    .getResources().getString(
                            R.string.FMEditPlanDetailNameActivity_input_fail),
                    1).show();
            return true;
        }

        InputMethodManager imm = (InputMethodManager) v
                .getContext().getSystemService(
                        Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
        v.clearFocus();
        return true;
    }

    final PlanAdapter adapter;
    final int position;
}
