/*
 * Lists promotion types for the user to pick from. Twelve type entries are built into a static
 * list shared by every instance, with each entry's position equal to its id. Each screen copies
 * entry 0 plus the entries for the ids it received in "typeIdList" into its own typeList, which
 * TypeAdapter renders. The type id, title and id list come from the intent, or from the saved
 * bundle after recreation. Back and the cancel menu item both finish with RESULT_CANCELED.
 */
package com.albetra.promotion;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.albetra.BaseActionBarActivity;
import com.albetra.FmTmApplication;
import com.albetra.R;
import com.albetra.entity.PromotionTypeEntity;

import java.util.ArrayList;
import java.util.List;

public class PromotionTypeActivity extends BaseActionBarActivity {
	private ListView listView;
	/**
	 * Static, so it outlives the activity: the twelve entries, and any title written into entry 2,
	 * carry over to later screens.
	 */
	private static List<PromotionTypeEntity> cachedTypes = new ArrayList<>();
    List<PromotionTypeEntity> typeList = new ArrayList<>();
    /**
     * Read from the intent or saved bundle and written back in onSaveInstanceState.
     */
    int typeId;
    private String typeTitle;
    private ArrayList<Integer> typeIds;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.activity_promotion_type);
    	
    	getSupportActionBar().setDisplayHomeAsUpEnabled(false);
    	setMiddleView(FmTmApplication.getInstance().createTitleView(getString(R.string.promotion_type))); 
    	
    	if (savedInstanceState != null) {
    		typeId = savedInstanceState.getInt("ptypeid");
    		typeTitle = savedInstanceState.getString("typeTitle");
    		typeIds = savedInstanceState.getIntegerArrayList("typeIdList");
    	} else {
    		typeId = getIntent().getIntExtra("ptypeid", 0);
    		typeTitle = getIntent().getStringExtra("typeTitle");
    		typeIds = getIntent().getIntegerArrayListExtra("typeIdList");
    	}

        // Rebuilds only when fewer than twelve entries are cached; clearing first means the list
        // never holds partial or duplicate entries, so positions keep matching ids.
        if (cachedTypes.size() < 12) {
            cachedTypes.clear();
            buildTypeList();
        }

        // Entry 0 always comes first; each non-zero id in typeIds then adds the cached entry at
        // that position, so each id must lie between 1 and 11, and an id of 0 is skipped since it
        // is already present.
        typeList.add(cachedTypes.get(0));
    	for (Integer index: typeIds) {
    		if (index != 0) {
    			// Entry 2 takes the current typeTitle as its name; because the list is static, the
    			// rename stays for later screens too.
    			if(index == 2){
                    cachedTypes.get(2).setTypename(typeTitle);
                }
            	typeList.add(cachedTypes.get(index));
    		}
    	}
    	
    	listView = (ListView) findViewById(R.id.list);
    	listView.setAdapter(new TypeAdapter());
    	listView.setOnItemClickListener(new PromotionTypeItemClickListener(this));
	}
    
	/**
	 * Saves the three values that onCreate reads back when savedInstanceState is not null.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
		outState.putInt("ptypeid", typeId);
		outState.putString("typeTitle", typeTitle);
		outState.putIntegerArrayList("typeIdList", typeIds);
	}
	
	@Override
	public void changeSkin() {
		//noSkinChanged
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_category, menu);
		
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.action_cancel) {
			finishWithCancel();
		}
		
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finishWithCancel();
		}
		
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Shared by the back key and the cancel menu item, so the caller receives RESULT_CANCELED
	 * before exit runs.
	 */
	final void finishWithCancel() {
		setResult(Activity.RESULT_CANCELED);
		exit();
	}

    /**
     * Builds entries with ids 0 to 11 in id order, so each entry's index in cachedTypes equals its
     * id; entry 2 takes its name from typeTitle, so onCreate must read typeTitle before calling
     * this.
     */
    private void buildTypeList() {
        PromotionTypeEntity all = new PromotionTypeEntity(0, "全部促销",
                "所有商品促销", "全部", R.mipmap.promotion_type_00);
        PromotionTypeEntity fine = new PromotionTypeEntity(1, "本期精选",
                "\"星河小组\"精选优惠商品！", "精选", R.mipmap.promotion_type_01);
        PromotionTypeEntity recommend = new PromotionTypeEntity(2, typeTitle,
                "优惠特卖/礼品买赠/商家限时促销活动！", "推荐", R.mipmap.promotion_type_02);
        PromotionTypeEntity snacks =  new PromotionTypeEntity(3, "零食、糖果、保健品",
                "巧克力/饼干零食/干果特产/营养保健", "零食", R.mipmap.promotion_type_03);
        PromotionTypeEntity beverage = new PromotionTypeEntity(4, "饮料、酒水、乳制品",
                "酒水/茗茶/运动/碳酸饮料/奶类饮品", "饮品", R.mipmap.promotion_type_04);
        PromotionTypeEntity grain = new PromotionTypeEntity(5, "米面粮油、干货调料、主/熟食",
                "米面粮油/干货调料/有机食品/主食厨房", "粮油", R.mipmap.promotion_type_05);
        PromotionTypeEntity food = new PromotionTypeEntity(6, "蔬果生鲜、冷冻",
                "蔬菜/水果/肉类/海鲜/蛋禽/冻品/冰淇淋", "生鲜", R.mipmap.promotion_type_06);
        PromotionTypeEntity selfcare = new PromotionTypeEntity(7, "个人护理",
                "化妆品/香水/洗发沐浴/生活健康/护理", "个护", R.mipmap.promotion_type_07);
        PromotionTypeEntity house = new PromotionTypeEntity(8, "居家百货、清洁用品",
                "百货家居/清洁/整理/纸制品/汽车用品", "居家", R.mipmap.promotion_type_08);
        PromotionTypeEntity baby = new PromotionTypeEntity(9, "母婴用品、玩具",
                "奶粉/母婴保健/婴孕服饰/玩具/学生用品", "母婴", R.mipmap.promotion_type_09);
        PromotionTypeEntity cloth = new PromotionTypeEntity(10, "纺织服饰、鞋帽内衣",
                "儿童服装/男女服饰/鞋帽配饰/家居布艺", "服饰", R.mipmap.promotion_type_10);
        PromotionTypeEntity electrical = new PromotionTypeEntity(11, "家电、电脑、3C数码",
                "手机数码/电脑周边/时尚影音/家用电器", "电器", R.mipmap.promotion_type_11);

        cachedTypes.add(all);
        cachedTypes.add(fine);
        cachedTypes.add(recommend);
        cachedTypes.add(snacks);
        cachedTypes.add(beverage);
        cachedTypes.add(grain);
        cachedTypes.add(food);
        cachedTypes.add(selfcare);
        cachedTypes.add(house);
        cachedTypes.add(baby);
        cachedTypes.add(cloth);
        cachedTypes.add(electrical);
    }

	/**
	 * Adapter over this screen's typeList; getItem and getItemId return fixed values, so item data
	 * cannot be read back through them.
	 */
	private class TypeAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return typeList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TypeViewHolder viewHolder;
			
			if (convertView == null) {
				viewHolder = new TypeViewHolder();
                convertView = View.inflate(PromotionTypeActivity.this,
                        R.layout.item_promotion_type, null);
				viewHolder.icon = (ImageView) convertView.findViewById(R.id.image_icon);
				viewHolder.title = (TextView) convertView.findViewById(R.id.text_title);
				viewHolder.description = (TextView) convertView.findViewById(R.id.text_descp);
				
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (TypeViewHolder) convertView.getTag();
			}
			
			PromotionTypeEntity type = typeList.get(position);
			
			viewHolder.icon.setImageResource(type.getTypeicon());
			viewHolder.title.setText(type.getTypename());
            if (position == 1 || position == 2) {
                viewHolder.title.setTextColor(getResources().getColor(R.color.orange));
            } else {
                viewHolder.title.setTextColor(getResources().getColor(R.color.black));
            }
			viewHolder.description.setText(type.getTypedescp());
			
			return convertView;
		}
		
	}
	
	private class TypeViewHolder {
		ImageView icon;
		TextView title;
		TextView description;
	}
}
