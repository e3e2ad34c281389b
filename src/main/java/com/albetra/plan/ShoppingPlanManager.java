/*
 * Keeps an in-memory list of all plans and the detail rows of one plan, and mirrors changes into
 * PlanDao. Callers add a new entry to the list first, at index 0. The save methods then give that
 * entry its new row id, or remove it when the insert fails. One shared instance is made lazily by
 * getInstance, and it reads all plans from the database just once. Later database writes are not
 * read back into the list.
 */
package com.albetra.plan;

import com.albetra.FmTmApplication;
import com.albetra.R;
import com.albetra.entity.DBPlanDetailEntity;
import com.albetra.entity.DBPlanEntity;
import com.albetra.entity.FMShoppingPlanDetailEntity;
import com.albetra.entity.FMShoppingPlanEntity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ShoppingPlanManager {

	/** 单例 */
	private static ShoppingPlanManager instance = null;
	private PlanDao planDao = new PlanDao(FmTmApplication.getInstance());

	/** 所有清单 */
	private List<FMShoppingPlanEntity> plans = new ArrayList<FMShoppingPlanEntity>();
	/** 当前清单的细单 */
	private List<FMShoppingPlanDetailEntity> planDetails = new ArrayList<FMShoppingPlanDetailEntity>();

	/** 单例 */
	public synchronized static ShoppingPlanManager getInstance() {
		// The method is synchronized, so two threads making the first call at the same time still
		// get a single instance.
		if (instance == null) {
			instance = new ShoppingPlanManager();
		}
		return instance;
	}

	public ShoppingPlanManager() {
		plans = planDao.queryPlans();
	}

	/** 所有清单 */
	public List<FMShoppingPlanEntity> getPlans() {
		return plans;
	}

	/** 加入一个清单（内存） */
	public void addPlan(FMShoppingPlanEntity planEntity) {
		// New plans go to index 0, which is where savePlan looks for them.
		plans.add(0, planEntity);
	}

	/** 保存一个新建的清单至数据库 */
	public boolean savePlan(FMShoppingPlanEntity planEntity) {
		long id = planDao.insertPlan(new DBPlanEntity(planEntity.getPlanName(), planEntity.getIstimerAvailable(), planEntity.getCreateDate(),
		        planEntity.getDate()));
		// Expects the plan added by addPlan at index 0: if the insert returns -1, that entry is
		// removed; otherwise it takes the new row id.
		if (id < 0) {
			plans.remove(0);
			return false;
		} else {
			if (plans.size() > 0) {
				plans.get(0).setId((int) id);
				plans.get(0).setPlanName(planEntity.getPlanName());
			}
		}
		return true;
	}

	/** 删除一个清单（内存） */
	public void removePlan(int index) {
		plans.remove(index);
	}

	/** 删除一个清单（数据库） */
	public boolean deletePlan(FMShoppingPlanEntity planEntity) {
		// The list entry is removed only after the database delete succeeds, and it is matched
		// with equals.
		if (planDao.deletePlan(planEntity.getId())) {
			plans.remove(planEntity);
			return true;
		} else {
			return false;
		}
	}

	/** 更新一个清单内容（数据库） */
	public boolean updatePlanInDb(FMShoppingPlanEntity planEntity) {
		return planDao.updatePlan(planEntity.getId(), new DBPlanEntity(planEntity.getPlanName(), planEntity.getIstimerAvailable(),
		        planEntity.getCreateDate(), planEntity.getDate()));
	}

	/** 加载清单细单 */
	public List<FMShoppingPlanDetailEntity> loadPlanDetails(int planId) {
		// Clearing first also empties any list handed out earlier by getPlanDetails, before the
		// field is replaced by a new query result.
		planDetails.clear();
		planDetails = planDao.queryPlanDetails(planId);
		return planDetails;
	}

	/** 得到细单 */
	public List<FMShoppingPlanDetailEntity> getPlanDetails() {
		return planDetails;
	}

	/** 加入一个细单（内存） */
	public void addPlanDetail(FMShoppingPlanDetailEntity planDetailEntity) {
		planDetails.add(0, planDetailEntity);
	}

	/** 保存一个新建的细单至数据库 */
	public boolean savePlanDetail(FMShoppingPlanDetailEntity planDetailEntity) {
		long id = planDao.insertPlanDetail(new DBPlanDetailEntity(planDetailEntity.getPlanId(), planDetailEntity.getGoodsName(), planDetailEntity
		        .getPrice(), planDetailEntity.getNumber(), planDetailEntity.getRemark(), planDetailEntity.getGoodsId(), planDetailEntity
		        .getPromotionContent(), planDetailEntity.getIsDelete()));
		// Same rule as savePlan for the detail at index 0, but nothing is removed when the list is
		// empty.
		if (id < 0) {
			if (planDetails.size() > 0) {
				planDetails.remove(0);
			}
			return false;
		} else {
			if (planDetails.size() > 0) {
				planDetails.get(0).setId((int) id);
				planDetails.get(0).setGoodsName(planDetailEntity.getGoodsName());
			}
		}
		return true;
	}

	/** 删除一个细单（内存） */
	public void removePlanDetail(int index) {
		if (planDetails.size() > 0) {
			planDetails.remove(index);
		}
	}

	/** 删除一个细单（数据库） */
	public boolean deletePlanDetail(FMShoppingPlanDetailEntity planDetailEntity) {
		if (planDao.deletePlanDetail(planDetailEntity.getId())) {
			if (planDetails.size() > 0) {
				planDetails.remove(planDetailEntity);
			}
			return true;
		} else {
			return false;
		}
	}

	/** 更新一个细单内容（内存） */
	public void updatePlanDetail(int index, FMShoppingPlanDetailEntity planDetailEntity) {
		// Only the name, remark, price and number are copied; planId, goodsId and the other fields
		// keep their values.
		if (planDetails.size() > 0) {
			planDetails.get(index).setGoodsName(planDetailEntity.getGoodsName());
			planDetails.get(index).setRemark(planDetailEntity.getRemark());
			planDetails.get(index).setPrice(planDetailEntity.getPrice());
			planDetails.get(index).setNumber(planDetailEntity.getNumber());
		}
	}

	/** 更新一个细单内容（数据库） */
	public boolean updatePlanDetailInDb(FMShoppingPlanDetailEntity planDetailEntity) {
		return planDao.updatePlanDetail(planDetailEntity.getId(), new DBPlanDetailEntity(planDetailEntity.getPlanId(), planDetailEntity
		        .getGoodsName(), planDetailEntity.getPrice(), planDetailEntity.getNumber(), planDetailEntity.getRemark(), planDetailEntity
		        .getGoodsId(), planDetailEntity.getPromotionContent(), planDetailEntity.getIsDelete()));
	}

	/** 取得当前系统时间（字符串） */
	public String getCurrentDateTime() {
		Date d = new Date();
		// Zero-padded fields and a 24-hour clock, in the default time zone.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return sdf.format(d);
	}

	/** 生成一个在数据库里不存在的意向单名称 */
	public String generatePlanName() {
		Calendar calendar = Calendar.getInstance();
		// Calendar months start at 0, hence the +1; there is no zero padding, so one-digit months
		// and days stay one digit.
		String baseString = "" + calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.DATE);
		int i = 0;
		String result = null;
		// Tries suffixes 1, 2, 3 and so on until the DAO finds no plan with that name: if the
		// names ending in 1 and 2 exist, the one ending in 3 is returned. Each try opens and
		// closes the database.
		do {
			++i;
			result = baseString + FmTmApplication.getInstance().getString(R.string.FMShoppingPlanManager_text) + i;
		} while (planDao.planNameExists(result));
		return result;
	}

	/** 判断要创建的意向单名称库里是否存在 */
	public boolean hasPlanName(String planName) {
		return planDao.planNameExists(planName);
	}
}
