/*
 * A FrameLayout that stacks a pull-down header above one ListView and handles both pull-to-refresh
 * and horizontal swipes on list rows. dispatchTouchEvent passes every event to a GestureDetector.
 * onScroll moves the header and list through moveContent, tilts the header with Rotate3dAnimation
 * and plays sounds. On release, settleHeader either commits (state 3) or springs back (state -1)
 * through ContentScroller. onLayout places both children from contentTop, so every move must keep
 * that field current. Flings across a row post a message to FMShoppingPlanActivity.handler
 * carrying the row position and a target x.
 */
package com.albetra.feimaor.view;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Message;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.albetra.feimaor.FeimaorApplication;
import com.albetra.feimaor.R;
import com.albetra.feimaor.plan.FMShoppingPlanActivity;
import com.albetra.feimaor.plan.PlanManager;
import com.albetra.feimaor.plan.Rotate3dAnimation;

import java.util.HashMap;

public class ShoppingPlanListView extends FrameLayout implements OnGestureListener {

    /**
     * Static, so every instance shares it; initViews overwrites it from a dimension resource each
     * time a view is constructed.
     */
    public static int headerHeight = 0;

    public ListView listView;
    
    View headerView;
    
    private LinearLayout headerLayout;

    public TextView tipText;

    // -1: 回弹中, 1: 刷新完成, 2: 待定, 3: 松手刷新
    int state;

    private GestureDetector gestureDetector;

    private ShoppingPlanRefreshListener refreshListener;
    
    
    /**
     * When true, the next settleHeader call only clears this flag and returns true without moving
     * anything.
     */
    private boolean ignoreRelease = false;
    
    /**
     * While true, dispatchTouchEvent returns false for every event, so neither the gesture
     * detector nor the children see touches.
     */
    private boolean touchDisabled = false;

    /**
     * Y of the previous event; an ACTION_MOVE subtracts the current Y from it, so moving the
     * finger up gives a positive delta.
     */
    private float lastTouchY;

    private boolean hasMoved = false;
    
    /**
     * Lowest header top allowed in moveContent's moveFromTouch branch; settleHeader sets it to
     * -headerHeight.
     */
    private int topLimit;
    
    // 屏幕宽带
    private int screenWidth = FeimaorApplication.getInstance().getUtil().getDisplayMetrics().widthPixels;
    // 屏幕密度
    private float density = FeimaorApplication.getInstance().getUtil().getDisplayMetrics().density;
    
    private ContentScroller scroller;

    private boolean dispatching;

    /**
     * HeaderView的顶部位置, 通过此属性可以控制下拉刷新效果
     */
    private int contentTop;

    /**
     * 有点类似于AbsoluteLayout
     */
    public ShoppingPlanListView(Context context) {
        super(context);
        this.context = context;
        gestureDetector = new GestureDetector(context, this);
        scroller = new ContentScroller(this);
        // initViews must run after the GestureDetector exists, because it disables long press on
        // it. initHeader then adds the header as child 0.
        this.initViews();
        initHeader();
    }

    Context context;

    public ShoppingPlanListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        gestureDetector = new GestureDetector(this);
        scroller = new ContentScroller(this);
        this.initViews();
        initHeader();
    }
    
    /**
     * 若scrollLocked=true, 将屏蔽下拉刷新的headView到底部的效果,但ListView仍可以正常上下滚动 
     */
    private boolean scrollLocked = false;
    
    /**
     * While locked, onScroll returns false at once, so the header cannot be pulled; settleHeader
     * sets the lock on every release.
     */
    final synchronized void setScrollLocked(boolean locked) {
        this.scrollLocked = locked;
    }

    private void initHeader() {
    	// Inflated with no parent, so the view's position comes only from onLayout.
    	headerView = LayoutInflater.from(getContext()).inflate(R.layout.item_shoppingplan_header_layout, null);
    	tipText = (TextView) headerView.findViewById(R.id.shoppingplanheadertext);
        tipText.setText(PlanManager.getInstance().getEmptyHint());
    	addView(headerView);
    	// The layout's root must be a LinearLayout, or this cast throws.
    	headerLayout = (LinearLayout) headerView;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // 重要前提: ********************* 这个ListView应该只有一个 *********************
        listView = (ListView) getChildAt(1);
        LinearLayout footerview = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.item_shoppingplan_footer_layout, null);
        listView.addFooterView(footerview);
    }

    SoundPool soundPool;
    HashMap soundIds;
    
    private void initViews() {
    	// maxStreams of 1 lets only one of these sounds play at a time; playSound refers to them
    	// by the keys stored below.
    	soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
        soundIds = new HashMap();
        soundIds.put("incompletion_seq1", soundPool.load(this.context, R.raw.incompletion_seq1, 1));
        soundIds.put("insert_abort", soundPool.load(this.context, R.raw.insert_abort, 1));
        soundIds.put("insert_abort_pull", soundPool.load(this.context, R.raw.insert_abort_pull, 1));
        soundIds.put("insert_commit", soundPool.load(this.context, R.raw.insert_commit, 1));
        soundIds.put("insert_commit_pull", soundPool.load(this.context, R.raw.insert_commit_pull, 1));
        soundIds.put("slide_left", soundPool.load(this.context, R.raw.slide_left, 1));   
        soundIds.put("string_scale1", soundPool.load(this.context, R.raw.string_scale1, 1));  
        
        headerHeight = getResources().getDimensionPixelSize(R.dimen.shoppingplan_header_height);
        setDrawingCacheEnabled(false);// 不需要给他准备一个Cache
        setBackgroundDrawable(null);
        setClipChildren(false);
        // 对快速滑动(HeaderView)的处理, 不使用longpress
        gestureDetector.setIsLongpressEnabled(false);
        // With contentTop at -headerHeight, onLayout places the header just above the view and the
        // list at top 0, so the header starts hidden.
        this.contentTop = -headerHeight;
    }

    /**
     * 移动内容同时触发HeaderView相关变化
     */
    final boolean moveContent(float delta, boolean moveFromTouch) {

        // Pushing up while the header is already fully hidden moves nothing and returns false.
        if (delta > 0 && this.headerLayout.getTop() == -headerHeight) {
            contentTop = -headerHeight;
        } else {
            if (moveFromTouch) {
                // Clamp so the header never goes above topLimit. Example: top 10, topLimit -120,
                // delta 200 gives 10-200 = -190; delta becomes 130, and the header stops at -120.
                if (this.headerLayout.getTop() - delta < topLimit) {
                    delta = this.headerLayout.getTop() - topLimit;
                }
                this.headerLayout.offsetTopAndBottom((int) -delta);
                // A committed pull finishes once the list has been pushed at least headerHeight
                // down. The header is hidden, state becomes 1, the listener refreshes, and the
                // hint text is restored.
                if (state == 3 && this.listView.getTop() >= headerHeight) {
                	headerLayout.clearAnimation();
                    headerLayout.setVisibility(View.GONE);
                	state = 1;
                	if (refreshListener != null) {
                        refreshListener.onRefresh();
                    }
                	playSound("insert_commit");
                    tipText.setText(PlanManager.getInstance().getEmptyHint());
                }
                contentTop = this.headerLayout.getTop();
                // In state -1 the list follows the header. In state 2 the list first returns to
                // top 0 and is then pushed down only by the header's visible part.
                if (state == -1) {
                    this.listView.offsetTopAndBottom((int) -delta);
                } else if (state == 2) {
                    this.listView.offsetTopAndBottom(-this.listView.getTop());
                    if (contentTop > 0) {
                        this.listView.offsetTopAndBottom(contentTop);
                    }
                }

                invalidate();
                return true;
            } else {
                // In state 1 only downward motion is applied, and only until the header top
                // reaches 0. Example: top -30, delta -50 would give 20, so delta becomes -30 and
                // the header stops at 0.
                if (state == 1 && !(delta > 0)) {
                    if (delta < 0 && this.headerLayout.getTop() <= 0) {
                        if (this.headerLayout.getTop() - delta > 0) {
                            delta = this.headerLayout.getTop();
                        }
                        this.headerLayout.offsetTopAndBottom((int) -delta);
                        this.listView.offsetTopAndBottom((int) -delta);
                        contentTop = this.headerLayout.getTop();
                    }
                } else {
                    this.headerLayout.offsetTopAndBottom((int) -delta);
                    this.listView.offsetTopAndBottom((int) -delta);
                    contentTop = this.headerLayout.getTop();
                }

                // Upward motion that carries the header past -headerHeight is snapped back.
                // Example: top -130 with headerHeight 120 gives dest 10, and both views move down
                // 10. Returning false tells onScroll the scroll was not consumed.
                if (delta > 0 && this.headerLayout.getTop() <= -headerHeight) {
                    contentTop = -headerHeight;
                    float dest = -headerHeight - this.headerLayout.getTop();
                    this.headerLayout.offsetTopAndBottom((int) dest);
                    this.listView.offsetTopAndBottom((int) dest);
                    contentTop = this.headerLayout.getTop();

                    invalidate();
                    return false;
                } else {

                    invalidate();
                    return true;
                }
            }
        }
        return false;
    }

    float pullOffset;
    
    /**
     * 松手后让HeaderView回弹; 若ignoreRelease=true, 只重置标志并返回true
     */
    private boolean settleHeader() {
        
    	// Resetting these flags makes the next pull past full height play the commit sound first;
    	// the abort sound stays blocked until then.
    	abortPullPlayed = true;
		commitPullPlayed = false;
		
        setScrollLocked(true);
        
        if (ignoreRelease) {
            ignoreRelease = false;
        } else {
            // The header has been pulled past full height, so this release commits. The scroller
            // gets the distance to hide the header: top 30 with headerHeight 120 gives 150.
            if (this.headerLayout.getTop() > 0) {
                state = 3;
                topLimit = -headerHeight;
                this.scroller.scrollTo(this.headerLayout.getTop() + headerHeight);
            } else {
                // Partial pull: pullOffset holds the visible height from the last onScroll and
                // becomes the hidden height here. Example: headerHeight 120, visible 80 gives
                // hidden 40, so the header tilts from 60 to 90 degrees over 120 ms.
                if (pullOffset > 0) {
                	if (pullOffset >= headerHeight) {
                		pullOffset = headerHeight;
                	} else {
                		 pullOffset = headerHeight - pullOffset;
                	     float degrees = 90 - (pullOffset / headerHeight) * 90;
                	     Rotate3dAnimation ra = new Rotate3dAnimation(degrees, 90, screenWidth/2, headerHeight);
                	     ra.setDuration((long)(pullOffset * 3));
                	     ra.setFillAfter(true);
                	     headerLayout.clearAnimation();
                	     headerLayout.startAnimation(ra);
                	}
                }
                state = -1;
                topLimit = -headerHeight;
                this.scroller.scrollTo(headerHeight);
            }
            invalidate();
        	
            // false means a settle was started; true only when ignoreRelease absorbed this
            // release.
            return false;
        }
        return true;
    }

    /**
     * In state 2, moveContent keeps the list pinned just below the visible part of the header.
     */
    public final void markPending() {
        state = 2;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (touchDisabled) {
            return false;
        } else {
            float y = event.getY();
            int action = event.getAction();
            if (dispatching && action != MotionEvent.ACTION_DOWN) {
                return false;
            }
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                dispatching = true;
            }
            // Every event reaches the detector first; flag is true when onScroll or onFling
            // consumed it.
            final boolean flag = gestureDetector.onTouchEvent(event);
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                	
                	// Shows the header again after a commit hid it, and always forwards the press
                	// so the children get ACTION_DOWN.
                	headerLayout.setVisibility(View.VISIBLE);
                	
                    dispatching = false;
                    hasMoved = false;
                    super.dispatchTouchEvent(event);
                    break;
                case MotionEvent.ACTION_UP:
                    
                	// The same message 8 is posted on ACTION_CANCEL whenever the plan list is
                	// empty.
                	if (PlanManager.getInstance().getPlans().size() == 0 && FMShoppingPlanActivity.handler != null) {
                		Message msg = new Message();
    	            	msg.what = 8;
    	            	FMShoppingPlanActivity.handler.sendMessage(msg);
                	}
                	
                	boolean itemListTouchEvent = false;
                    if (listView.getTop() <= event.getY() && event.getY() <= listView.getBottom()) {
                    	itemListTouchEvent = true;
                    }
                    
                    // The header is settled unless the gesture was a plain release inside the list
                    // with the header hidden. In that case children get ACTION_UP, and they always
                    // do in state 1.
                    if ((flag || headerLayout.getTop() != -headerHeight || !itemListTouchEvent) && state != 1) {
                        settleHeader();
                        break;
                    }
                    super.dispatchTouchEvent(event);
                    break;
                case MotionEvent.ACTION_CANCEL:

                	
                	if (PlanManager.getInstance().getPlans().size() == 0 && FMShoppingPlanActivity.handler != null) {
                		Message msg = new Message();
    	            	msg.what = 8;
    	            	FMShoppingPlanActivity.handler.sendMessage(msg);
                	}
                    settleHeader();
                    super.dispatchTouchEvent(event);
                    break;
                case MotionEvent.ACTION_MOVE:
                    float deltaY = this.lastTouchY - y;
                    lastTouchY = y;
                    if (!hasMoved)
                        hasMoved = true;
                    // Children do not see moves while the detector consumes them or the header is
                    // off its rest position. A consumed downward pull with the list shifted gets
                    // rewritten to ACTION_CANCEL so children drop their pressed state.
                    if (flag || headerLayout.getTop() != -headerHeight) {
                        if (flag && this.listView.getTop() > 0 && deltaY < 0.0)
                        {
                            event.setAction(MotionEvent.ACTION_CANCEL);
                            super.dispatchTouchEvent(event);
                        }
                    } else {
                        // Exceptions thrown by the children are printed and the event is reported
                        // as handled.
                        try {
                            return super.dispatchTouchEvent(event);
                        } catch (Exception e1) {
                        	e1.printStackTrace();
                            return true;
                        }
                    }
                    break;
                default:
                    break;
            }
        }
        return true;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
    	// Stops ancestors from taking over the gesture once a fling is recognized.
    	getParent().requestDisallowInterceptTouchEvent(true);
    	ListAdapter adapter = listView.getAdapter();
    	
    	// Ignored when there are no rows or while FMShoppingPlanActivity.active marks a swipe
    	// already in progress.
    	if (adapter.getCount() <= 0 || FMShoppingPlanActivity.active == true) {
    		return false;
    	}
    	
    	// The first visible child's height counts as the height of every row. Example: with 100 px
    	// rows, a fling needs more than 50 px sideways and less than 50 px vertically.
    	int unitHeight = listView.getChildAt(0).getHeight();
    	
    	if (Math.abs(e1.getX() - e2.getX()) <= (unitHeight / 2) || Math.abs(e2.getY() - e1.getY()) >= (unitHeight / 2)) {
    		return false;
    	}
    	
    	float downY = e1.getY();
    	
    	int firstVisibleUnit = listView.getFirstVisiblePosition();
    	int lastVisibleUnit = listView.getLastVisiblePosition();
    	
    	int upUnit = -1;
    	int child_top = -1;
    	
    	// Finds the row under the fling's starting Y by checking each visible child's top plus the
    	// row height.
    	for (int i = firstVisibleUnit; i <= lastVisibleUnit; i++) {
    		child_top = listView.getChildAt(i - firstVisibleUnit).getTop();
    		if (downY > child_top && downY < child_top + unitHeight) {
    			upUnit = i;
    			break;
    		}
    	}
    	
    	// getAdapter returns the wrapper that includes the footer, so its last position is the
    	// footer and is never swiped.
    	if (upUnit < 0 || upUnit + 1 >= adapter.getCount()) {
    		return false;
    	}
    	float dest = 0;
    	// A leftward fling targets -(screenWidth + 40dp). With 1080 px and density 3 that is
    	// -1200; a rightward fling gives +1200.
    	if (e1.getX() - e2.getX() > 0) {
    		dest = (float) (-screenWidth - 40 * density);
    	} else {
    		dest = (float) (screenWidth + 40 * density);
    	}
    	
    	// The flag is set before posting, so further flings are refused while this one is handled;
    	// arg1 is the row position and arg2 the target x.
    	FMShoppingPlanActivity.active = true;
    	if(FMShoppingPlanActivity.handler != null) {
    		Message msg = new Message();
        	msg.what = 1;
        	msg.arg1 = upUnit;
        	msg.arg2 = (int) dest;
        	FMShoppingPlanActivity.handler.sendMessage(msg);
    	}
    	
    	return true;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Header spans contentTop to contentTop + headerHeight, and the list has the view's
        // measured height just below it. With contentTop -120 and headerHeight 120, the header is
        // at -120..0 and the list starts at 0.
        int offset = contentTop;
        int width = this.getMeasuredWidth();
        this.headerLayout.layout(0, offset, width, offset + headerHeight);
        offset += this.getMeasuredHeight() + headerHeight;
        this.listView.layout(0, contentTop + headerHeight, width, offset);
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }
    
    /**
     * Together these make each pull sound play only once each time the header crosses its full
     * height.
     */
    private boolean commitPullPlayed = false;
    private boolean abortPullPlayed = true;

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
    	 if (scrollLocked) {
             return false;
         }
         boolean onTop;
         if (listView.getCount() == 0) {
        	 onTop = true;
         } else {
        	 View firstChild = listView.getChildAt(0);
        	 // With an empty list the top counts as reached.
        	 onTop = listView.getFirstVisiblePosition() == 0 && firstChild != null && firstChild.getTop() == 0;//判断ListView的childView是否是第一个childView并且第一个childView没有被屏幕上滑的操作rectified,也就是说如果onTop为true时,我们可以进行下拉刷新的操作
         }
         // Child 0 is the header, so this also continues a pull once the header is partly visible,
         // even after the finger turns upward.
         if ((distanceY < 0 && onTop) || getChildAt(0).getTop() > -headerHeight) {// 正在展开...
        	 
        	 // Posts message 10 while a pull is handled and there are no plans.
        	 if (PlanManager.getInstance().getPlans().size() == 0 && FMShoppingPlanActivity.handler != null) {
          		Message msg = new Message();
  	            msg.what = 10;
  	            FMShoppingPlanActivity.handler.sendMessage(msg);
        	 }
           
        	 //用户手指滑屏的距离被传入moveContent方法中,在moveContent函数中会有进一步的处理
             boolean result = moveContent(distanceY, false);
             // pullOffset becomes the visible header height: top -120+50 with headerHeight 120
             // gives 50.
             pullOffset = this.headerLayout.getTop() + headerHeight;
             
             if (pullOffset > 0) {
            	 // Fully revealed: the header is held flat, and the commit sound plays on the
            	 // first crossing.
            	 if (pullOffset > headerHeight) {
            		 pullOffset = headerHeight;
            		
            		 headerLayout.clearAnimation();
            		 //参数一为开始的角度为0; 参数二为结束的角度为0
            	     Rotate3dAnimation ra = new Rotate3dAnimation(0, 0, screenWidth/2, headerHeight);
            	     ra.setDuration(100000);
            	     headerLayout.startAnimation(ra);
            	     
            	     if (commitPullPlayed == false) {
		    			commitPullPlayed = true;
		    			abortPullPlayed = false;
		    			playSound("insert_commit_pull");
            	     }
            	 } else {
            	     // Partial pull: the hidden part sets the tilt. Example: 30 visible of 120
            	     // leaves 90 hidden, which gives 67.5 degrees.
            	     pullOffset = headerHeight - pullOffset;
            	     float degrees = (pullOffset / headerHeight) * 90;
            	     headerLayout.clearAnimation();
            	     Rotate3dAnimation ra = new Rotate3dAnimation(degrees, 0, screenWidth/2, headerHeight);
            	     ra.setDuration(100000);
            	     headerLayout.startAnimation(ra);
            	     
            	     if (abortPullPlayed == false) {
		    			abortPullPlayed = true;
		    			commitPullPlayed = false;
		    			playSound("insert_abort_pull");
            	     }
            	 }
             }
             return result;
         }
         return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    public void setRefreshListioner(ShoppingPlanRefreshListener listener) {
        refreshListener = listener;
    }

	public final void playSound(String soundName) {
		// Starts a new thread on every call, passing this view and the key of a sound loaded in
		// initViews.
		PlaySoundThread playSoundThread = new PlaySoundThread(this, soundName);
		playSoundThread.start();
	}
	
	/**
	 * Clears the ids and releases the pool, then nulls it so a second call skips the release.
	 */
	public final void release() {
		if (this.soundIds.size() > 0) {
			this.soundIds.clear();
		}
		if (this.soundPool != null) {
			this.soundPool.release();
			this.soundPool = null;
		}
	}
}
