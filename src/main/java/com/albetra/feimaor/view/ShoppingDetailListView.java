/*
 * A pull-down header for a list of shopping-plan items. Dragging down at the top of the list moves
 * a header text view, a content layout behind it and the list itself, tilts the header and content
 * with 3D rotations, and plays sounds as the drag crosses a threshold. Every touch goes through
 * dispatchTouchEvent, which feeds a GestureDetector. Its onScroll callback moves the views through
 * moveContent, and its onFling callback turns a horizontal swipe over a row into a handler
 * message. On release, settleContent sets refreshState and hands the remaining distance to a
 * ScrollAnimator. Layout places the views from offsetTop, while later moves shift them directly
 * with offsetTopAndBottom.
 */
package com.albetra.feimaor.view;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.albetra.feimaor.FeimaorApplication;
import com.albetra.feimaor.R;
import com.albetra.feimaor.plan.FMShoppingPlanDetailActivity;
import com.albetra.feimaor.plan.Rotate3dAnimation;

import java.util.HashMap;

public class ShoppingDetailListView extends FrameLayout implements GestureDetector.OnGestureListener {

	private float density = FeimaorApplication.getInstance().getUtil().getDisplayMetrics().density;

	private GestureDetector gestureDetector;
	public ListView listView;
	private ScrollAnimator animator;
	private LinearLayout headerLayout;
	public TextView footerText;
	/**
	 * Besides -1 and 1, settleContent sets 3 when the list is released at least threshold down,
	 * which marks a pending refresh, and beginRefresh sets 2.
	 */
	int refreshState; // -1 for normal, 1 for refreshing
	private boolean ignoreRelease = false;
	private boolean dispatchDisabled = false;
	private boolean moved = false;
	private boolean scrollNotified = false;
	private boolean commitSent = false;
	/**
	 * Static, so every instance shares it and each initialize call overwrites it.
	 */
	public static int headerHeight = 0;
	private RefreshListener refreshListener;
	/**
	 * Layout offset of the header; at rest it is -headerHeight, which onLayout turns into header
	 * bounds -headerHeight/2..0 and a list top of 0.
	 */
	private int offsetTop;
	/**
	 * Lowest top that moveContent lets topView reach when its flag is set; settleContent sets it
	 * to the resting header top.
	 */
	private int minOffset;
	private boolean touchDown;
	private float lastTouchY;
	SoundPool soundPool;
	HashMap soundIds;
	private RelativeLayout contentLayout;
	private TextView topView;
	Context context;

	public ShoppingDetailListView(Context context) {
		super(context);
		this.context = context;
		gestureDetector = new GestureDetector(context, this);
		animator = new ScrollAnimator(this);
		initialize();
	}

	/**
	 * The suppression is needed for the deprecated single-argument GestureDetector constructor.
	 */
	@SuppressWarnings("deprecation")
	public ShoppingDetailListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		gestureDetector = new GestureDetector(this);
		animator = new ScrollAnimator(this);
		initialize();
	}
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The layout must declare the children in this order: content layout, header text, list;
		// any other order fails these casts.
		contentLayout=(RelativeLayout) getChildAt(0);
		topView=(TextView) getChildAt(1);
		listView=(ListView) getChildAt(2);
		// Inflated without a parent; addFooterView attaches it, and footerText stays public so
		// callers can set its text.
		RelativeLayout view =(RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.pull_up_refresh_view, null);
		footerText=(TextView) view.findViewById(R.id.pull_up_to_refresh_text);
		listView.addFooterView(view);
	}
	@SuppressWarnings("deprecation")
	private void initialize() {
		// context must already be assigned, because every load below uses it; soundIds maps each
		// short sound name to its SoundPool load id.
		soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC,0);
		soundIds = new HashMap();
		soundIds.put("incompletion_seq1", soundPool.load(context, R.raw.incompletion_seq1, 1));
		soundIds.put("insert_abort", soundPool.load(context, R.raw.insert_abort_1, 1));
		soundIds.put("insert_abort_pull", soundPool.load(context, R.raw.insert_abort_pull, 1));
		soundIds.put("insert_commit", soundPool.load(context, R.raw.insert_commit_1, 1));
		soundIds.put("insert_commit_pull", soundPool.load(context, R.raw.insert_commit_pull, 1));
		soundIds.put("slide_left", soundPool.load(context, R.raw.slide_left_1, 1));
		soundIds.put("string_scale1", soundPool.load(context, R.raw.string_scale1, 1));

		// keep the header height even so that halving it is exact
		if ((headerHeight = getResources().getDimensionPixelSize(R.dimen.dropdown_refresh_window_height)) % 2 == 1)
			headerHeight += 1;

		// Field initializers run before the constructor body, so this replaces the 76 default with
		// the even header height.
		threshold = headerHeight;
		
		setDrawingCacheEnabled(false);
		setBackgroundDrawable(null);
		setClipChildren(false);
		gestureDetector.setIsLongpressEnabled(false);
		// With headerHeight 100, onLayout places the header at -50..0 and the list at 0.
		offsetTop = -headerHeight;
	}

	/**
	 * Shifts the header, content layout and list by -f pixels, where f is positive when the finger
	 * moves up. When f > 0 and the header top is at -headerHeight, it resets offsetTop and returns
	 * false without moving anything. A true flag is the settle path, which clamps to minOffset and
	 * can start a pending refresh; a false flag is the finger-drag path used by onScroll.
	 */
	final boolean moveContent(float f, boolean flag) {
		boolean flag1;
		if (f <= 0.0F || topView.getTop() != -headerHeight) {
			if (flag) {
				// Clamp: with top 20, minOffset -50 and f 90, f becomes 70, so the header stops
				// exactly at -50.
				if (topView.getTop() - f < (float) minOffset)
					f = topView.getTop() - minOffset;
				topView.offsetTopAndBottom((int) -f);

				if (topView.getTop() <= 0) {
					if (topView.getTop() <= -threshold / 2.0F) {
						// The tag on contentLayout marks that it was snapped to top 0; clearing it
						// here lets the drag path snap it again later.
						contentLayout.setTag(null);
						contentLayout.offsetTopAndBottom(-contentLayout.getTop());
						contentLayout.offsetTopAndBottom((int) (-threshold / 2.0F));
					} else {
						if (!TextUtils.isEmpty((String) contentLayout.getTag())) {
							contentLayout.setTag(null);
							contentLayout.offsetTopAndBottom(-contentLayout.getTop());
						}
					}

				} else {
					// Resetting to 0 first makes the next offset absolute, so the content trails
					// the header by threshold/2: header top 80 with threshold 100 gives content
					// top 30.
					contentLayout.offsetTopAndBottom(-contentLayout.getTop());
					contentLayout.offsetTopAndBottom(topView.getTop() - (int) (threshold / 2.0F));
				}
				listView.offsetTopAndBottom((int) -f);
				// A release past the threshold (state 3) becomes a refresh once the list, on its
				// way back, is still at least threshold/2 down; the listener fires once because
				// the state leaves 3.
				if (refreshState == 3 && listView.getTop() >= threshold / 2.0F) {
					refreshState = 2;
					refreshState = 1;
					if (refreshListener != null)
						refreshListener.beginRefresh();
					playSound("insert_commit");
				}
				invalidate();
				flag1 = true;
			} else {
				// Dragging moves freely unless a refresh is running, when only upward moves (f >
				// 0) take this path.
				if (refreshState != 1 || refreshState == 1 && f > 0.0F) {
					topView.offsetTopAndBottom((int) -f);

					if (topView.getTop() <= threshold / 2.0F) {
						// The tag makes this snap to top 0 happen once per entry into the zone
						// rather than on every move.
						if (TextUtils.isEmpty((String) contentLayout.getTag())) {
							contentLayout.setTag("true");
							contentLayout.offsetTopAndBottom(-contentLayout.getTop());
						}
					} else {
						contentLayout.setTag(null);
						contentLayout.offsetTopAndBottom(-contentLayout.getTop());
						contentLayout.offsetTopAndBottom((int) (topView.getTop() - threshold / 2.0F));
					}

					listView.offsetTopAndBottom((int) -f);
				} else {
					if (refreshState == 1 && f < 0.0F && headerLayout != null && headerLayout.getTop() <= 0) {
						if (headerLayout.getTop() - f > 0.0F)
							f = headerLayout.getTop();
						headerLayout.offsetTopAndBottom((int) -f);
						listView.offsetTopAndBottom((int) -f);
						offsetTop = headerLayout.getTop();
					}
				}
				invalidate();
				flag1 = true;
			}
		} else {
			offsetTop = -headerHeight;
			flag1 = false;
		}
		return flag1;
	}

	float dragDistance;
	/**
	 * Called on finger up or cancel. It rearms both sound latches, then picks refreshState and
	 * starts the animator, unless ignoreRelease consumes this one release. It returns true only
	 * when the release was ignored.
	 */
	private boolean settleContent() {
		boolean flag = true;
		sendCommitOrCancel=true;
		this.commitSent=false;
		if (ignoreRelease) {
			ignoreRelease = false;
		} else {
			if (topView.getTop() > 0) {
				if (listView.getTop() >= threshold) {
					refreshState = 3;
				} else {
					refreshState = -1;
				}
				// The cast applies before the minus and the division: threshold 100 gives -50, the
				// resting header top.
				minOffset = -(int) threshold / 2;
				// The distance from the current top to -threshold/2: a top of 80 with threshold
				// 100 gives 130.
				animator.startScroll(topView.getTop() + (int) threshold / 2);
			} else {
				refreshState = -1;
				minOffset = -headerHeight / 2;
				animator.startScroll((int) (threshold / 2.0F));
			}
			invalidate();
			flag = false;
		}
		return flag;
	}

	public final void beginRefresh() {
		refreshState = 2;
	}

	float threshold = 76.0F;
	int screenWidth = FeimaorApplication.getInstance().getUtil().getDisplayMetrics().widthPixels;
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev)
	{
		boolean flag = false;
		if (!dispatchDisabled) {
			float f = ev.getY();
			int i = ev.getAction();
			if (!touchDown || i == 0) {
				if (ev.getAction() == 0)
					touchDown = true;
				// Every event reaches the detector first; its result tells whether onScroll or
				// onFling took the event.
				boolean onTouchEvent = gestureDetector.onTouchEvent(ev);

				// Action codes are MotionEvent's: 0 down, 1 up, 2 move, 3 cancel.
				switch (i) {
				default:
					break;
				case 0:
					touchDown = false;
					moved = false;
					lastTouchY = f;
					super.dispatchTouchEvent(ev);
					break;

				case 2:
					// Positive when the finger moves up, the same sign as the detector's
					// distanceY.
					float f1 = lastTouchY - f;
					lastTouchY = f;
					if (!moved) {
						moved = true;
					}
					// When the header is at rest and no drag claimed the move, the list scrolls
					// normally; an exception from the children is swallowed and the event is
					// reported as handled.
					if (!onTouchEvent && topView.getTop() == -headerHeight / 2)
						try {
							return super.dispatchTouchEvent(ev);
						} catch (Exception exception) {
							exception.printStackTrace();
							return true;
						}
					else if (onTouchEvent && listView.getTop() > 0 && f1 < 0.0F) {
						// While the list is pulled down and the finger moves down, the children
						// get a cancel so the list stops tracking this gesture.
						ev.setAction(3);
						super.dispatchTouchEvent(ev);
					}
					break;
				case 1:
					scrollNotified=false;
					// Posts message 8 on every release while itemCount is zero.
					if(FMShoppingPlanDetailActivity.itemCount==0)
					{
						if(FMShoppingPlanDetailActivity.uiHandler!=null)
						{
							Message message = new Message();
							message.what = 8;
							FMShoppingPlanDetailActivity.uiHandler.sendMessage(message);
						}
					}
					flag=false;
					// released inside the list area
					if(listView.getTop()<=ev.getY()&&ev.getY()<=listView.getBottom())
					{
						flag = true;
					}
					// Taps inside a resting list, and every release during a refresh, go to the
					// children; otherwise settleContent animates the header back and the children
					// never see the up.
					if (!onTouchEvent && topView.getTop() == -headerHeight / 2 && flag || refreshState == 1) {
						super.dispatchTouchEvent(ev);
					} else {
						settleContent();
					}
					break;
				case 3:
					scrollNotified=false;
					if(FMShoppingPlanDetailActivity.itemCount==0)
					{
						if(FMShoppingPlanDetailActivity.uiHandler!=null)
						{
							Message message = new Message();
							message.what = 8;
							FMShoppingPlanDetailActivity.uiHandler.sendMessage(message);
						}
					}
					// A cancel always settles the header and is then passed on.
					settleContent();
					super.dispatchTouchEvent(ev);
					break;
				}
				flag = true;
			}
		}
		return flag;
	}

	@Override
	public boolean onDown(MotionEvent arg0) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent downEvent,
			MotionEvent upEvent, float arg2, float arg3) {
		// Returns true only when the fling passes the row-height test for a horizontal swipe. It
		// then posts 1 for a leftward swipe or 2 for a rightward one, with the row's list position
		// in arg1. Example: rows 120 high, x going from 500 to 300 and y moving 40: dx 200 > 120
		// and dy 40 < 120, so message 1 is posted.
		boolean flag = true;
		// Keeps the parent from intercepting the rest of this gesture.
		this.getParent().requestDisallowInterceptTouchEvent(true);
		View view=listView.getChildAt(0);
		if(view!=null)
		{
			int height=view.getHeight();
			if (Math.abs(downEvent.getX() - upEvent.getX()) > height
					&& Math.abs(upEvent.getY() - downEvent.getY()) < height) {
				float y=downEvent.getY();
				int firstChildId=listView.getFirstVisiblePosition();
				int lastChildId=listView.getLastVisiblePosition();
				int id=-1;
				int top;
				// Every row is assumed to be as tall as the first visible child; the first row
				// whose span contains the down y is chosen.
				for(int i=firstChildId;i<=lastChildId;i++)
				{
					top=listView.getChildAt(i-firstChildId).getTop();
					if(y>top&&y<top+height)
					{
						//找到被触摸到的view
						listView.getChildAt(i-firstChildId).getScrollY();
						id=i;
						break;
					}
				}
				
				if(id>=0)
				if(FMShoppingPlanDetailActivity.uiHandler!=null)
				{
					if(downEvent.getX() - upEvent.getX()>0)
					{
						Message message = new Message();
						message.what = 1;
						message.arg1=id;
						FMShoppingPlanDetailActivity.uiHandler.sendMessage(message);
					}
					else
					{
						Message message = new Message();
						message.what = 2;
						message.arg1=id;
						FMShoppingPlanDetailActivity.uiHandler.sendMessage(message);
					}
				}
			}
			else
				flag=false;
		}
		else
			flag=false;
		return flag;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b)
	{
		int width = getMeasuredWidth();
		// Header and content share bounds, and the list starts at the header's bottom; adding
		// offsetTop + headerHeight to the bottom keeps the list as tall as this view.
		contentLayout.layout(0, offsetTop/2, width, offsetTop + headerHeight);
		topView.layout(0, offsetTop/2, width, offsetTop + headerHeight);
		int tmp = getMeasuredHeight() + offsetTop + headerHeight;
		listView.layout(0, offsetTop+headerHeight, width, tmp);
	}

	@Override
	public void onLongPress(MotionEvent arg0) {

	}
	@Override
	public boolean onScroll(MotionEvent downEvent, MotionEvent upEvent,
			float distanceX, float distanceY) {
		boolean flag=false;
		boolean top=false;
		// The list counts as at its top when it is empty, or when position 0 is visible flush with
		// the top edge.
		if(listView.getCount()==0)//判断列表是否为0
			top=true;
		else//判断listview是否刷到顶
		{
			final View firstChild = listView.getChildAt(0);
			if (listView.getFirstVisiblePosition() == 0 && firstChild != null
					&& firstChild.getTop() == 0) {
				top = true;
			} }
		// Drags the header when pulling down at the list top, or once the header has already left
		// its resting top of -headerHeight/2.
		if(distanceY<0&&top||getChildAt(1).getTop()>-headerHeight/2)
		{
			// scrollNotified limits message 9 to once per gesture; dispatchTouchEvent clears it on
			// up and cancel.
			if(!scrollNotified)
			{
				if(FMShoppingPlanDetailActivity.itemCount==0)//判断列表是否为0
				{
					scrollNotified=true;
					if(FMShoppingPlanDetailActivity.uiHandler!=null)
					{
						Message message = new Message();
						message.what = 9;
						FMShoppingPlanDetailActivity.uiHandler.sendMessage(message);
					}
				}
			}
			flag= moveContent(distanceY, false);
			//两次事件的cur,last不一样，需要第一个down事件获取down的坐标
			dragDistance=upEvent.getY()-downEvent.getY();
			if(dragDistance>0)
			{
				if(dragDistance>threshold)
				{
					// Past the threshold the tilt angle is 0, and the commit sound plays once
					// until the drag falls back.
					dragDistance=threshold;
					topView.clearAnimation();
					Rotate3dAnimation rotate=new Rotate3dAnimation(0.0f,0,screenWidth/2,threshold);
					// Each scroll event clears and restarts these animations; the long duration
					// keeps one running between events.
					rotate.setDuration(100000);
					topView.startAnimation(rotate);
					contentLayout.clearAnimation();
					rotate=new Rotate3dAnimation(0.0f,0,screenWidth/2,threshold);
					rotate.setDuration(100000);
					contentLayout.startAnimation(rotate);
					if(!this.commitSent )
					{
						this.commitSent = true;
						this.sendCommitOrCancel =false;
						playSound("insert_commit_pull");
					}
				}
				else
				{ dragDistance=threshold-dragDistance;
				// The angle shrinks as the drag grows: threshold 100 and a drag of 25 give
				// (100-25)/100*90 = 67.5, and contentLayout gets the opposite angle.
				float angle=dragDistance/threshold*90;
				float cameraZ=0.0f;
								topView.clearAnimation();
								Rotate3dAnimation rotate=new Rotate3dAnimation(angle,cameraZ,screenWidth/2,threshold/2);
								rotate.setDuration(100000);
								topView.startAnimation(rotate);
								contentLayout.clearAnimation();
								rotate=new Rotate3dAnimation(-angle,cameraZ,screenWidth/2,0);
								rotate.setDuration(100000);
								contentLayout.startAnimation(rotate);
					// sendCommitOrCancel and commitSent form a latch. Crossing the threshold plays
					// the commit sound, and falling back plays the abort sound, each once per
					// crossing. sendCommitOrCancel starts true, so no abort sound plays before a
					// first crossing.
					if (!this.sendCommitOrCancel  ) {
						this.sendCommitOrCancel  =true;
						this.commitSent = false;
						playSound("insert_abort_pull");
					}
				
				}
			}
		}
		return flag;
	}
	@Override
	public void onShowPress(MotionEvent arg0) {
	}
	@Override
	public boolean onSingleTapUp(MotionEvent arg0) {
		return false;
	}

	/**
	 * 设置下拉刷新监听器
	 * @param refreshListener
	 */
	public void setRefreshListioner(RefreshListener refreshListener){
		this.refreshListener = refreshListener;
	}

	public final void playSound(String soundName) {
		// Each call starts a new SoundPlayThread.
		new SoundPlayThread(this, soundName).start();
	}
	private boolean sendCommitOrCancel=true;

	/**
	 * Frees the loaded sounds; soundPool is set to null so a second call skips releasing it.
	 */
	public final void release()
	{
		if(soundIds.size ()>0)
			soundIds.clear();
		if(soundPool!=null)
		{
			soundPool.release();
			soundPool = null;
		}
	}
}
