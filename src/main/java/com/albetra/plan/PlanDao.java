/*
 * Stores shopping plans and their detail rows in a local SQLite database with two tables, plan and
 * plandetail, where each detail row points at its plan through planId. Every public read or write
 * opens a fresh helper and writable database, does one job and closes it again, so no connection
 * is held between calls. The two cursor methods are the exception: they use whatever the database
 * field holds and need open() to have run first. For this reason queryPlans and queryPlanDetails
 * call them between their own open() and close(). Inserts return the new row id; deletes and
 * updates report whether any row changed.
 */
package com.albetra.plan;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.albetra.FmTmApplication;
import com.albetra.R;
import com.albetra.entity.DBPlanDetailEntity;
import com.albetra.entity.DBPlanEntity;
import com.albetra.entity.FMShoppingPlanDetailEntity;
import com.albetra.entity.FMShoppingPlanEntity;

import java.util.ArrayList;
import java.util.List;

public class PlanDao {

	private Context context = null;
	/**
	 * Set by open() and left pointing at the last opened database after close(), so it is usable
	 * only between an open() and its matching close().
	 */
	private SQLiteDatabase database = null;
	private PlanDbHelper helper = null;

	/** 实例化 */
	public PlanDao(Context context) {
		this.context = context;
	}

	/** 打开数据库 */
	public void open() {
		// A new helper is made on every open, so each open() needs its own close() to release the
		// helper it just made.
		helper = new PlanDbHelper(context);
		database = helper.getWritableDatabase();
	}

	/** 关闭数据库 */
	public void close() {
		helper.close();
	}

	/** 向数据库插入一个清单 */
	public long insertPlan(DBPlanEntity planEntity) {
		open();
		ContentValues cv = new ContentValues();
		cv.put("planName", planEntity.getPlanName());
		cv.put("istimerAvailable", planEntity.getIstimerAvailable());
		cv.put("createDate", planEntity.getCreateDate());
		cv.put("date", planEntity.getDate());
		// Passing "id" as the null-column hack lets the insert go through even when every value is
		// null; the result is the new row id, or -1 on error.
		long id = database.insert("plan", "id", cv);
		close();
		return id;
	}

	/** 向数据库插入一个细单 */
	public long insertPlanDetail(DBPlanDetailEntity planDetailEntity) {
		open();
		ContentValues cv = new ContentValues();
		cv.put("planId", planDetailEntity.getPlanId());
		cv.put("goodsName", planDetailEntity.getGoodsName());
		cv.put("price", planDetailEntity.getPrice());
		cv.put("number", planDetailEntity.getNumber());
		cv.put("remark", planDetailEntity.getRemark());
		cv.put("goodsId", planDetailEntity.getGoodsId());
		cv.put("promotionContent", planDetailEntity.getPromotionContent());
		cv.put("isDelete", planDetailEntity.getIsDelete());
		long id = database.insert("plandetail", "id", cv);
		close();
		return id;
	}

	/** 删除一个清单 */
	public boolean deletePlan(int id) {
		boolean result = true;
		// Details are read before open() because queryPlanDetails opens and closes the database
		// itself; calling it after open() would leave this method working on a closed connection.
		List<FMShoppingPlanDetailEntity> detailList = queryPlanDetails(id);
		open();
		result = database.delete("plan", "id=" + id, null) > 0;
		// Detail rows are deleted only when the plan row itself was removed and has details; the
		// result then says whether those rows went too, and a plan with no details still returns
		// true.
		if (result) {
			if (detailList.size() > 0) {
				result = database.delete("plandetail", "planId=" + id, null) > 0;
			}
		}
		close();
		return result;
	}

	/** 删除一个细单 */
	public boolean deletePlanDetail(int id) {
		open();
		boolean result = database.delete("plandetail", "id=" + id, null) > 0;
		close();
		return result;
	}

	/** 查询所有清单，并附上最后几个细单的商品名 */
	public List<FMShoppingPlanEntity> queryPlans() {
		open();
		List<FMShoppingPlanEntity> pe = new ArrayList<FMShoppingPlanEntity>();
		Cursor cursor = queryPlanCursor();
		if (cursor != null) {
			// Each plan is added at index 0, so the returned list is in reverse cursor order.
			for (int i = 0; i < cursor.getCount(); i++) {
				cursor.moveToPosition(i);
				int id = cursor.getInt(cursor.getColumnIndex("id"));
				String planName = cursor.getString(cursor.getColumnIndex("planName"));
				int isTimerAvailable = cursor.getInt(cursor.getColumnIndex("istimerAvailable"));
				String createDate = cursor.getString(cursor.getColumnIndex("createDate"));
				String date = cursor.getString(cursor.getColumnIndex("date"));
				String goodsName = "";

				// Runs on the database opened at the top of this method, so it must stay before
				// close() below.
				Cursor cursor2 = queryPlanDetailCursor(id);
				if (cursor2 != null) {
					int count = cursor2.getCount();
					// Walks back from the last row and stops after three, joining only the last
					// three names the cursor returns: with 5 rows, m runs 5, 4, 3 and reads
					// positions 4, 3, 2, then m = 2 fails the test and the loop breaks.
					for (int m = count; m > 0; m--) {
						if (m > cursor2.getCount() - 3) {
							cursor2.moveToPosition(m - 1);

							String name = cursor2.getString(cursor2.getColumnIndex("goodsName"));

							// Each name gets a leading space, the separator string from resources
							// and another space, so the summary starts with the separator.
							goodsName += " " + FmTmApplication.getInstance().getString(R.string.FMShoppingPlanDetailActivity_point) + " " + name;
						} else {
							break;
						}
					}
					if (!cursor2.isClosed()) {
						cursor2.close();
					}
				}
				FMShoppingPlanEntity pe0 = new FMShoppingPlanEntity(id, planName, isTimerAvailable, createDate, date, goodsName);
				pe.add(0, pe0);
			}
			if (!cursor.isClosed()) {
				cursor.close();
			}
		}
		close();
		return pe;
	}

	/**
	 * Returns every plan row with no filter or order; the caller must have called open() and must
	 * close the cursor.
	 */
	public Cursor queryPlanCursor() {
		return database.query("plan", new String[] { "id", "planName", "istimerAvailable",
		        "createDate", "date", "reservedField1", "reservedField2", "reservedField3",
		        "reservedField4", "reservedField5" }, null, null, null, null, null);
	}

	/**
	 * Builds one entity per detail row of the plan, each added at index 0, so the list is in
	 * reverse cursor order; an unknown planId gives an empty list.
	 */
	public List<FMShoppingPlanDetailEntity> queryPlanDetails(int PlanId) {
		open();
		Cursor cursor = queryPlanDetailCursor(PlanId);
		List<FMShoppingPlanDetailEntity> pe = new ArrayList<FMShoppingPlanDetailEntity>();
		for (int i = 0; i < cursor.getCount(); i++) {
			cursor.moveToPosition(i);
			int id = cursor.getInt(cursor.getColumnIndex("id"));
			int planId = cursor.getInt(cursor.getColumnIndex("planId"));
			String goodsName = cursor.getString(cursor.getColumnIndex("goodsName"));
			String price = cursor.getString(cursor.getColumnIndex("price"));
			String number = cursor.getString(cursor.getColumnIndex("number"));
			String remark = cursor.getString(cursor.getColumnIndex("remark"));
			String goodsId = cursor.getString(cursor.getColumnIndex("goodsId"));
			String promotionContent = cursor.getString(cursor.getColumnIndex("promotionContent"));
			int isDelete = cursor.getInt(cursor.getColumnIndex("isDelete"));

			FMShoppingPlanDetailEntity pe0 = new FMShoppingPlanDetailEntity(id, planId, goodsName, price, number, remark, goodsId,
			        promotionContent, isDelete);
			pe.add(0, pe0);
		}
		if (!cursor.isClosed()) {
			cursor.close();
		}
		close();
		return pe;
	}

	/**
	 * planId is bound as a selection argument; as with queryPlanCursor, the database must be open
	 * and the caller closes the cursor.
	 */
	public Cursor queryPlanDetailCursor(int planId) {
		String selection = "planId=?";
		String[] selectionArgs = new String[] { "" + planId };
		return database.query("plandetail",
				new String[] { "id", "planId", "goodsName", "price",
			        "number", "remark", "goodsId", "promotionContent",
			        "isDelete", "reservedField1", "reservedField2",
			        "reservedField3", "reservedField4", "reservedField5" },
				selection, selectionArgs, null, null, null, null);
	}

	/** 更新一个清单 */
	public boolean updatePlan(int id, DBPlanEntity planEntity) {
		open();
		ContentValues cv = new ContentValues();
		cv.put("planName", planEntity.getPlanName());
		cv.put("istimerAvailable", planEntity.getIstimerAvailable());
		cv.put("createDate", planEntity.getCreateDate());
		cv.put("date", planEntity.getDate());
		// Overwrites the name, the timer flag and both dates of the plan with this id; returns
		// false when no row has that id.
		boolean result = database.update("plan", cv, "id=" + id, null) > 0;
		close();
		return result;
	}

	/** 更新一个细单 */
	public boolean updatePlanDetail(int id, DBPlanDetailEntity planDetailEntity) {
		open();
		ContentValues cv = new ContentValues();
		cv.put("planId", planDetailEntity.getPlanId());
		cv.put("goodsName", planDetailEntity.getGoodsName());
		cv.put("price", planDetailEntity.getPrice());
		cv.put("number", planDetailEntity.getNumber());
		cv.put("remark", planDetailEntity.getRemark());
		cv.put("goodsId", planDetailEntity.getGoodsId());
		cv.put("promotionContent", planDetailEntity.getPromotionContent());
		cv.put("isDelete", planDetailEntity.getIsDelete());
		// Rewrites every stored field, including planId, so this call can also move a detail to
		// another plan.
		boolean result = database.update("plandetail", cv, "id=" + id, null) > 0;
		close();
		return result;
	}

	/** 根据名称查清单 */
	public boolean planNameExists(String planName) {
		open();
		boolean result = false;
		Cursor c = null;
		String selection = "planName=?";
		String[] selectionArgs = new String[] { planName };
		c = database.query("plan", new String[] { "id", "planName", "istimerAvailable",
		        "createDate", "date", "reservedField1", "reservedField2", "reservedField3",
		        "reservedField4", "reservedField5" }, selection, selectionArgs, null, null, null, null);
		// True as soon as at least one plan row has exactly this name.
		if (c != null && c.getCount() > 0) {
			result = true;
		}
		if (!c.isClosed() && c != null) {
			c.close();
		}
		close();
		return result;
	}

	/** 数据库帮助类 */
	private static class PlanDbHelper extends SQLiteOpenHelper {

		PlanDbHelper(Context context) {
			// The database file shoppingPlan.db at schema version 1; onUpgrade runs only when a
			// higher version is passed here.
			super(context, "shoppingPlan.db", null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// Turns on foreign key checks for this connection before the tables that declare a
			// foreign key are created.
			db
			.execSQL("PRAGMA foreign_keys = ON");
			// planName is the only required column, and AUTOINCREMENT keeps ids from being reused
			// after deletes.
			db.execSQL("CREATE TABLE plan (id integer primary key AUTOINCREMENT,planName text NOT NULL,istimerAvailable integer,createDate text,date text,"
				+ "reservedField1 integer,reservedField2 integer,reservedField3 text,reservedField4 text,reservedField5 text)");
			// price and number are stored as text, and planId references plan.id.
			db.execSQL("CREATE TABLE plandetail (id integer primary key AUTOINCREMENT,planId integer,goodsName text,price text,number text,remark text,"
				+ "goodsId text,promotionContent text,isDelete integer,reservedField1 integer,reservedField2 integer,reservedField3 text,"
				+ "reservedField4 text,reservedField5 text,foreign key(planId) references plan(id))");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			db.execSQL("DROP TABLE IF EXISTS notes");
			onCreate(db);
		}
	}
}
