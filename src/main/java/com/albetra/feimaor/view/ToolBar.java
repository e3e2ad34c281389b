/*
 * Draws a five-slot toolbar whose children sit at fixed pixel positions chosen by a bucketed
 * screen width. updateScreenSize sorts the display width into the static widthClass and size
 * fields, initialize picks that class's position table, and buildButtons adds a background rim
 * plus five ImageViews whose icons come from buttonStates[state][slot]. rotateButtons steps state
 * forward or back, discards every child view, rebuilds them and reports a code for the new centre
 * icon to the StateListener. expand and collapse run arc-shaped animation sets on four of the
 * slots, gated by animationReady, and attach an AnimationEndListener carrying the direction. The
 * static size fields are shared by every instance and rewritten on each measure pass.
 */
package com.albetra.feimaor.view;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;

import com.albetra.feimaor.FeimaorApplication;
import com.albetra.feimaor.R;

public class ToolBar extends AbsoluteLayout {
	private Point[] positions;
	/**
	 * Each table pair gives the left and top offsets in pixels of slots 0 to 4 for one width
	 * class; slot 2 is the centre slot with y 0, and the outer slots sit lower, down to the bottom
	 * of the bar.
	 */
	private int[] xPos240 = { -40, 40, 98, 172, 252 };
	private int[] yPos240 = { 69, 17, 0, 17, 69 };

	private int[] xPos320 = { -54, 54, 130, 230, 336 };
	private int[] yPos320 = { 94, 20, 0, 20, 94 };

	private int[] xPos480 = { -80, 80, 195, 344, 504 };
	private int[] yPos480 = { 141, 30, 0, 30, 141 };

	private int[] xPos720 = { -120, 120, 293, 516, 756 };
	private int[] yPos720 = { 202, 45, 0, 45, 202 };

	private int[] xPos1080 = { -80, 200, 435, 740, 1000 };
	private int[] yPos1080 = { 202, 80, 0, 80, 230 };

	private int[] xPos1440 = { -240, 240, 586, 1032, 1512 };
	private int[] yPos1440 = { 202, 115, 0, 115, 230 };

	/**
	 * Static, so all toolbars share it; it only changes in updateScreenSize, which every branch of
	 * layout, icon and animation choice reads.
	 */
	static int widthClass;
	private static int height;
	private static int sideButtonSize;
	private static int innerHeight;
	private static int centerButtonSize;
	
	/**
	 * Row is the state, column the slot, and the value picks the icon kind. Each row is the
	 * previous one with every value lowered by one mod 3, so {2,0,1,2,0} becomes {1,2,0,1,2}; the
	 * centre column reads 1, 0, 2 for states 0, 1, 2.
	 */
	int[][] buttonStates = { { 2, 0, 1, 2, 0 },
			{ 1, 2, 0, 1, 2 }, { 0, 1, 2, 0, 1 } };

	StateListener stateListener;
	ImageView[] buttons;

	/**
	 * Row index into buttonStates, kept in 0..2 by the wrap-around in rotateButtons.
	 */
	int state;

	private final int duration = 250;
	/**
	 * expand and collapse run only while this is true and clear it before starting their
	 * animations.
	 */
	boolean animationReady;


	int buttonCount = 5;

	Context context;
	private GestureDetector gestureDetector;
	/**
	 * Slot whose icon setNormalCircle and setRedCircle replace; buildButtons sets it to the last
	 * side slot holding value 2, which is 3 in state 0 and 4 in state 1, while in state 2 only the
	 * centre holds 2, so the previous value is kept.
	 */
	int focusIndex;
	
	/**
	 * Every constructor resets animationReady and state and then runs initialize, which builds all
	 * child views straight away.
	 */
	public ToolBar(Context context) {
		super(context);

		animationReady = true;
		state = 0;

		initialize(context);
	}

	public ToolBar(Context context, AttributeSet attrs) {
		super(context, attrs);

		animationReady = true;
		state = 0;

		initialize(context);
	}

	public ToolBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		animationReady = true;
		state = 0;

		initialize(context);
	}
	final void buildButtons(){
		// Added before the buttons, so the rim is the first child and is drawn beneath them.
		ImageView rim=new ImageView(context);
		if (widthClass == 240){
			rim.setBackgroundResource(R.drawable.bg_tool_bar_240);
		}else if (widthClass == 320){
			rim.setBackgroundResource(R.drawable.bg_tool_bar_320);
		}else if (widthClass == 480){
			rim.setBackgroundResource(R.drawable.bg_tool_bar_480);
		}else if (widthClass == 720){
			rim.setBackgroundResource(R.drawable.bg_tool_bar_720);
		}else if (widthClass == 1080){
			rim.setBackgroundResource(R.drawable.bg_tool_bar_1080);
		}else{
			rim.setBackgroundResource(R.drawable.bg_tool_bar_1440);
		}
		// The rim spans the full class width and innerHeight, anchored at the bottom of the bar;
		// for class 480 its top is at 90 - 58 = 32.
		this.addView(rim,new AbsoluteLayout.LayoutParams(widthClass, innerHeight,0,height-innerHeight));
		
		
		// A fresh array on every build; rotateButtons depends on this after it has nulled the old
		// entries.
		buttons = new ImageView[buttonCount];
		int w,h;
		for (int i = 0; i < buttonCount; i++) {
			// Slot 2 gets the larger centre size, every other slot the side size, so for class 720
			// that is 135 against 90 pixels.
			if (i==2){
				w=centerButtonSize;
				h=centerButtonSize;
			}else{
				w=sideButtonSize;
				h=sideButtonSize;				
			}
			buttons[i] = new ImageView(context);
			// The tag records the slot index the view was built for.
			buttons[i].setTag(i);
			buttons[i].setLayoutParams(new AbsoluteLayout.LayoutParams(w,h,
					positions[i].x, positions[i].y));
			// Each button gets its own listener instance, which is handed this toolbar.
			buttons[i].setOnClickListener(new ButtonClickListener(this));
			// Value 0 shows the circle icon in the centre slot and the setting icon in side slots.
			if (buttonStates[state][i] == 0) {
				if (i==2){
					if (widthClass == 240) {
						buttons[i].setImageDrawable(context.getResources().getDrawable(R.drawable.icon_cicle_240));
					} else if (widthClass == 320) {
						buttons[i].setImageDrawable(context.getResources().getDrawable(R.drawable.icon_cicle_160));
					} else if (widthClass == 480) {
						buttons[i].setImageDrawable(context.getResources().getDrawable(R.drawable.icon_cicle_240));
					} else if (widthClass == 720) {
						buttons[i].setImageDrawable(context.getResources().getDrawable(R.drawable.icon_cicle_360));
					} else if (widthClass == 1080) {
						buttons[i].setImageDrawable(context.getResources().getDrawable(R.drawable.icon_cicle_480));
					} else {
						buttons[i].setImageDrawable(context.getResources().getDrawable(R.drawable.icon_cicle_720));
					}				
				}else{
				if (widthClass == 240) {
					buttons[i].setImageDrawable(context.getResources().getDrawable(R.drawable.icon_setting_72));
				} else if (widthClass == 320) {
					buttons[i].setImageDrawable(context.getResources().getDrawable(R.drawable.icon_setting_48));
				} else if (widthClass == 480) {
					buttons[i].setImageDrawable(context.getResources().getDrawable(R.drawable.icon_setting_72));
				} else if (widthClass == 720) {
					buttons[i].setImageDrawable(context.getResources().getDrawable(R.drawable.icon_setting_108));
				} else if (widthClass == 1080) {
					buttons[i].setImageDrawable(context.getResources().getDrawable(R.drawable.icon_setting_144));
				} else {
					buttons[i].setImageDrawable(context.getResources().getDrawable(R.drawable.icon_setting_192));
				}
				}
			} else if (buttonStates[state][i] == 1) {
				if (i==2){
					if (widthClass == 240) {
						buttons[i].setImageDrawable(context.getResources().getDrawable(R.drawable.icon_create_240));
					} else if (widthClass == 320) {
						buttons[i].setImageDrawable(context.getResources().getDrawable(R.drawable.icon_create_160));
					} else if (widthClass == 480) {
						buttons[i].setImageDrawable(context.getResources().getDrawable(R.drawable.icon_create_240));
					} else if (widthClass == 720) {
						buttons[i].setImageDrawable(context.getResources().getDrawable(R.drawable.icon_create_360));
					} else if (widthClass == 1080) {
						buttons[i].setImageDrawable(context.getResources().getDrawable(R.drawable.icon_create_480));
					} else {
						buttons[i].setImageDrawable(context.getResources().getDrawable(R.drawable.icon_create_720));
					}
				}else{
				if (widthClass == 240) {
					buttons[i].setImageDrawable(context.getResources().getDrawable(R.drawable.icon_reading_72));
				} else if (widthClass == 320) {
					buttons[i].setImageDrawable(context.getResources().getDrawable(R.drawable.icon_reading_48));
				} else if (widthClass == 480) {
					buttons[i].setImageDrawable(context.getResources().getDrawable(R.drawable.icon_reading_72));
				} else if (widthClass == 720) {
					buttons[i].setImageDrawable(context.getResources().getDrawable(R.drawable.icon_reading_108));
				} else if (widthClass == 1080) {
					buttons[i].setImageDrawable(context.getResources().getDrawable(R.drawable.icon_reading_144));
				} else {
					buttons[i].setImageDrawable(context.getResources().getDrawable(R.drawable.icon_reading_192));
				}
				}
			} else if (buttonStates[state][i] == 2) {
				if (i==2){
					if (widthClass == 240) {
						buttons[i].setImageDrawable(context.getResources().getDrawable(R.drawable.icon_arrow_up_4));
					} else if (widthClass == 320) {
						buttons[i].setImageDrawable(context.getResources().getDrawable(R.drawable.icon_arrow_up_3));
					} else if (widthClass == 480) {
						buttons[i].setImageDrawable(context.getResources().getDrawable(R.drawable.icon_arrow_up_4));
					} else if (widthClass == 720) {
						buttons[i].setImageDrawable(context.getResources().getDrawable(R.drawable.icon_arrow_up_6));
					} else if (widthClass == 1080) {
						buttons[i].setImageDrawable(context.getResources().getDrawable(R.drawable.icon_arrow_up_2));
					} else {
						buttons[i].setImageDrawable(context.getResources().getDrawable(R.drawable.icon_arrow_up));
					}
				}else{
				// buttons[i] already exists at this point, so setNormalCircle can set its image
				// before it is added.
				focusIndex=i;
				setNormalCircle();
				}
			}			
			this.addView(buttons[i]);
		}
	}

	private void initialize(Context context) {
		// Must run first, because the position table chosen below depends on widthClass.
		updateScreenSize();
		this.positions = new Point[buttonCount];
		for (int i = 0; i < buttonCount; i++) {
			Point p = new Point();
			// If widthClass matches none of these branches, the point keeps its default of (0, 0).
			if (widthClass == 240) {
				p.x = xPos240[i];
				p.y = yPos240[i];
			} else if (widthClass == 320) {
				p.x = xPos320[i];
				p.y = yPos320[i];
			} else if (widthClass == 480) {
				p.x = xPos480[i];
				p.y = yPos480[i];
			} else if (widthClass == 720) {
				p.x = xPos720[i];
				p.y = yPos720[i];
			} else if (widthClass == 1080) {
				p.x = xPos1080[i];
				p.y = yPos1080[i];
			} else if (widthClass == 1440) {
				p.x = xPos1440[i];
				p.y = yPos1440[i];
			}
			this.positions[i] = p;
		}
		// buildButtons reads the context field, not the parameter, so this assignment has to come
		// before the build.
		this.context = context;
		gestureDetector = new GestureDetector(context,
				new GestureListener(this));
		state = 0;
		buildButtons();
	}

	// Shifts the buttons by one slot, moves to the next or previous state,
	// rebuilds the views and reports the type of the new centre button.
	static void rotateButtons(ToolBar bar, boolean forward) {
		// Forward moves state 0 to 1 to 2 and back to 0, and shifts references right, so the old
		// last view lands in slot 0.
		if (forward) {
			bar.state++;
			if (bar.state > 2) {
				bar.state = 0;
			}
			ImageView last = bar.buttons[4];
			for (int j = 4; j > 0; j--) {
				bar.buttons[j] = bar.buttons[j - 1];
			}
			bar.buttons[0] = last;
		} else {
			// Backward moves state 2 to 1 to 0 and back to 2, and shifts references left, so the
			// old first view lands in slot 4.
			bar.state--;
			if (bar.state < 0) {
				bar.state = 2;
			}
			ImageView first = bar.buttons[0];
			for (int j = 0; j < 4; j++) {
				bar.buttons[j] = bar.buttons[j + 1];
			}
			bar.buttons[4] = first;
		}
		// Every old view drops any filled-after animation and its reference, then removeAllViews
		// removes the rim and buttons, and buildButtons recreates all six views from the new
		// state.
		for (int i = 0; i < bar.buttonCount; i++) {
			bar.buttons[i].clearAnimation();
			bar.buttons[i] = null;
		}
		bar.removeAllViews();
		System.gc();
		bar.buildButtons();
		// The code follows the new centre value: 0 gives -2, 1 gives -3 and 2 gives -1; stepping
		// forward from state 0 reaches state 1, whose centre is 0, so -2 is reported.
		if (bar.stateListener != null) {
			if (bar.buttonStates[bar.state][2] == 0) {
				bar.stateListener.onStateChanged(-2);
			} else if (bar.buttonStates[bar.state][2] == 1) {
				bar.stateListener.onStateChanged(-3);
			} else if (bar.buttonStates[bar.state][2] == 2) {
				bar.stateListener.onStateChanged(-1);
			}
		}
	}

	/**
	 * Spins the view about its own centre from 0 to deg over 250 ms.
	 */
	private static RotateAnimation createRotation(float deg) {
		RotateAnimation r = new RotateAnimation(0, deg,
				Animation.RELATIVE_TO_SELF, 0.5F,
				Animation.RELATIVE_TO_SELF, 0.5F);
		r.setDuration(250L);

		return r;
	}

	/**
	 * Uses the absolute-pivot form, so pivotX and pivotY are pixels measured from the view's own
	 * top-left corner and can lie outside it.
	 */
	private static RotateAnimation createRotation(float deg, float pivotX,
			float pivotY) {
		RotateAnimation r = new RotateAnimation(0, deg, pivotX, pivotY);
		r.setDuration(250L);
		return r;
	}

	/**
	 * A negative type shrinks a centre-sized view to side size, and any other type grows a side
	 * view to centre size; for class 480 that is 60/90 ≈ 0.667 or 90/60 = 1.5. The float cast
	 * stops integer division from giving 0 or 1.
	 */
	private static ScaleAnimation createScale(int type) {
		float scale;
		if (type < 0) {
			scale = (float) sideButtonSize / centerButtonSize;
		} else {
			scale = (float) centerButtonSize / sideButtonSize;
		}
		ScaleAnimation s = new ScaleAnimation(1, scale, 1, scale,
				Animation.RELATIVE_TO_SELF, 0.5F,
				Animation.RELATIVE_TO_SELF, 0.5F);
		s.setDuration(250L);
		return s;
	}

	/**
	 * Shifts slots 0 to 3 one position along an arc toward the right, with slot 1 growing and slot
	 * 2 shrinking; slot 4 is left still.
	 */
	public final void expand() {
		if (this.animationReady) {
			this.animationReady = false;

			RotateAnimation a1, a2, a3, a4;
			float angle1, angle2, angle3, angle4;
			float pivotX1, pivotY1, pivotX2, pivotY2, pivotX3, pivotY3, pivotX4, pivotY4;

			if (widthClass == 240) {
				angle1 = 33.5F;
				angle2 = 26.7F;
				angle3 = 40F;
				angle4 = 30.5F;

				pivotX1 = 140F;
				pivotY1 = 121.5F;
				pivotX2 = 67F;
				pivotY2 = 149F;
				pivotX3 = 39F;
				pivotY3 = 150F;
				pivotX4 = -5F;
				pivotY4 = 107F;
			} else if (widthClass == 320) {
				angle1 = 23.7F;
				angle2 = 26.7F;
				angle3 = 40F;
				angle4 = 42.7F;

				pivotX1 = 250F;
				pivotY1 = 243F;
				pivotX2 = 84F;
				pivotY2 = 198F;
				pivotX3 = 62F;
				pivotY3 = 150F;
				pivotX4 = 2F;
				pivotY4 = 142F;
			} else if (widthClass == 480) {
				angle1 = 33.1F;
				angle2 = 26.7F;
				angle3 = 40F;
				angle4 = 30.2F;

				pivotX1 = 295F;
				pivotY1 = 243F;
				pivotX2 = 126F;
				pivotY2 = 297.65695F;
				pivotX3 = 83F;
				pivotY3 = 300F;
				pivotX4 = 2F;
				pivotY4 = 213F;
			} else if (widthClass == 720) {
				angle1 = 33.0F;
				angle2 = 26.5F;
				angle3 = 40.0F;
				angle4 = 30.0F;

				pivotX1 = 428.5F;
				pivotY1 = 368.5F;
				pivotX2 = 189F;
				pivotY2 = 447F;
				pivotX3 = 124F;
				pivotY3 = 450F;
				pivotX4 = 3F;
				pivotY4 = 319.5F;
			} else if (widthClass == 1080) {
				angle1 = 20F;
				angle2 = 30F;
				angle3 = 40.0F;
				angle4 = 26.0F;

				pivotX1 = 558.5F;
				pivotY1 = 800F;
				pivotX2 = 289F;
				pivotY2 = 550F;
				pivotX3 = 144F;
				pivotY3 = 710F;
				pivotX4 = 53F;
				pivotY4 = 529.5F;
			} else {
				// With zero angles and pivots the sets still run for their duration but move
				// nothing.
				angle1 = 0.0F;
				angle2 = 0.0F;
				angle3 = 0.0F;
				angle4 = 0.0F;

				pivotX1 = 0.0F;
				pivotY1 = 0.0F;
				pivotX2 = 0.0F;
				pivotY2 = 0.0F;
				pivotX3 = 0.0F;
				pivotY3 = 0.0F;
				pivotX4 = 0.0F;
				pivotY4 = 0.0F;

			}
			AnimationSet set1 = new AnimationSet(true);
			a1 = createRotation(angle1, pivotX1, pivotY1);
			// The spin by -angle about the view's centre cancels the turn of the +angle orbit
			// about the pivot, so the icon travels along an arc without ending up tilted.
			set1.addAnimation(createRotation(-angle1));
			set1.addAnimation(a1);
			// fillAfter holds each view at its end position until the animation is cleared, as
			// rotateButtons does before rebuilding.
			set1.setFillAfter(true);
			set1.setInterpolator(new AccelerateDecelerateInterpolator());

			this.buttons[0].startAnimation(set1);

			AnimationSet set2 = new AnimationSet(true);
			a2 = createRotation(angle2, pivotX2, pivotY2);

			ScaleAnimation s2 = createScale(1);
			set2.addAnimation(createRotation(-angle2));
			set2.addAnimation(s2);
			set2.addAnimation(a2);
			set2.setFillAfter(true);
			this.buttons[1].startAnimation(set2);

			AnimationSet set3 = new AnimationSet(true);
			// This set uses angle4 for both rotations, and the set for slot 3 below uses angle3.
			a3 = createRotation(angle4, pivotX3, pivotY3);

			ScaleAnimation s3 = createScale(-1);

			set3.addAnimation(createRotation(-angle4));
			set3.addAnimation(s3);
			set3.addAnimation(a3);
			set3.setFillAfter(true);
			this.buttons[2].startAnimation(set3);

			AnimationSet set5 = new AnimationSet(true);
			a4 = createRotation(angle3, pivotX4, pivotY4);
			set5.addAnimation(createRotation(-angle3));
			set5.addAnimation(a4);
			set5.setFillAfter(true);
			this.buttons[3].startAnimation(set5);

			// Only slot 3's set gets the end listener, created with true for this direction.
			AnimationEndListener emil = new AnimationEndListener(this, true);
			set5.setAnimationListener(emil);
		}
	}

	/**
	 * Mirrors expand the other way: slots 1 to 4 move one position left, slot 3 grows into centre
	 * size, slot 2 shrinks, and slot 0 is left still.
	 */
	public final void collapse() {
		if (this.animationReady) {
			this.animationReady = false;

			RotateAnimation b1, b2, b3, b4;
			float angle1, angle2, angle3, angle4;
			float pivotX1, pivotY1, pivotX2, pivotY2, pivotX3, pivotY3, pivotX4, pivotY4;

			if (widthClass == 240) {
				angle1 = -24.8F;
				angle2 = -24.2F;
				angle3 = -40F;
				angle4 = -40F;

				pivotX1 = -38.5F;
				pivotY1 = 160F;
				pivotX2 = 10F;
				pivotY2 = 178.2F;
				pivotX3 = 25F;
				pivotY3 = 107.2F;
				pivotX4 = -97F;
				pivotY4 = 100F;
			} else if (widthClass == 320) {
				angle1 = -34.35F;
				angle2 = -32.5F;
				angle3 = -40F;
				angle4 = -49F;

				pivotX1 = -41.5F;
				pivotY1 = 160F;
				pivotX2 = 3F;
				pivotY2 = 180F;
				pivotX3 = 50F;
				pivotY3 = 214.5F;
				pivotX4 = -114F;
				pivotY4 = 100F;
			} else if (widthClass == 480) {
				angle1 = -25.2F;
				angle2 = -24.2F;
				angle3 = -40F;
				angle4 = -39.0F;

				pivotX1 = -72F;
				pivotY1 = 320F;
				pivotX2 = 16F;
				pivotY2 = 356.5F;
				pivotX3 = 50F;
				pivotY3 = 214.5F;
				pivotX4 = -207F;
				pivotY4 = 200F;
			} else if (widthClass == 720) {
				angle1 = -25.0F;
				angle2 = -24.3F;
				angle3 = -40F;
				angle4 = -39.4F;

				pivotX1 = -105.5F;
				pivotY1 = 480F;
				pivotX2 = 18F;
				pivotY2 = 534.75F;
				pivotX3 = 75.0F;
				pivotY3 = 321.75F;
				pivotX4 = -295F;
				pivotY4 = 300F;
			} else if (widthClass == 1080) {
				angle1 = -34.6F;
				angle2 = -32.2F;
				angle3 = -40F;
				angle4 = -52.3F;

				pivotX1 = -138F;
				pivotY1 = 480F;
				pivotX2 = 49F;
				pivotY2 = 594.75F;
				pivotX3 = 125.0F;
				pivotY3 = 521.75F;
				pivotX4 = -214F;
				pivotY4 = 260F;
			} else {
				angle1 = 0.0F;
				angle2 = 0.0F;
				angle3 = 0.0F;
				angle4 = 0.0F;

				pivotX1 = 0.0F;
				pivotY1 = 0.0F;
				pivotX2 = 0.0F;
				pivotY2 = 0.0F;
				pivotX3 = 0.0F;
				pivotY3 = 0.0F;
				pivotX4 = 0.0F;
				pivotY4 = 0.0F;
				
			}

			AnimationSet set1 = new AnimationSet(true);
			b1 = createRotation(angle4, pivotX4, pivotY4);
			set1.addAnimation(createRotation(-angle4));
			set1.addAnimation(b1);
			set1.setFillAfter(true);
			this.buttons[4].startAnimation(set1);
			// Only slot 4's set gets the end listener, created with false for this direction.
			AnimationEndListener emil = new AnimationEndListener(this, false);
			set1.setAnimationListener(emil);

			AnimationSet set2 = new AnimationSet(true);
			b2 = createRotation(angle1, pivotX1, pivotY1);
			ScaleAnimation s2 = createScale(1);

			set2.addAnimation(createRotation(-angle1));
			set2.addAnimation(s2);
			set2.addAnimation(b2);
			set2.setFillAfter(true);
			this.buttons[3].startAnimation(set2);

			AnimationSet set3 = new AnimationSet(true);
			b3 = createRotation(angle2, pivotX2, pivotY2);
			ScaleAnimation s3 = createScale(-1);

			set3.addAnimation(createRotation(-angle2));
			set3.addAnimation(s3);
			set3.addAnimation(b3);

			set3.setFillAfter(true);
			this.buttons[2].startAnimation(set3);

			AnimationSet set4 = new AnimationSet(true);
			b4 = createRotation(angle3, pivotX3, pivotY3);

			set4.addAnimation(createRotation(-angle3));
			set4.addAnimation(b4);
			set4.setFillAfter(true);
			this.buttons[1].startAnimation(set4);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning true claims the whole gesture, so later move and up events keep arriving here
		// for the detector.
		gestureDetector.onTouchEvent(event);
		return true;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// Whenever the detector reports an event as handled, the rest of the gesture is taken from
		// the child buttons and sent to onTouchEvent.
		return gestureDetector.onTouchEvent(event);
	}

	@Override
	protected void onMeasure(int widthSpec, int heightSpec) {
		// The parent's result is then overwritten: the size is always widthClass by height from
		// the refreshed display metrics, so a 1080-pixel-wide display measures 1080 by 219
		// whatever the specs say.
		super.onMeasure(widthSpec, heightSpec);
		updateScreenSize();
		setMeasuredDimension(widthClass, height);
	}

	/**
	 * Sorts the display width into a class, for example 800 pixels falls into 720 with height 132,
	 * side 90, centre 135 and innerHeight 87. Widths below 240 match no branch and leave every
	 * field as it was, which is zero before any earlier call. No branch assigns 1440.
	 */
	private static void updateScreenSize() {
		DisplayMetrics dm = FeimaorApplication.getInstance().getUtil()
				.getDisplayMetrics();
		int width = dm.widthPixels;
		if (width >= 240 && width < 320) {
			widthClass = 240;
			height = 48;
			sideButtonSize = 30;
			centerButtonSize = 45;
			innerHeight=29;
		} else if (width >= 320 && width < 480) {
			widthClass = 320;
			height = 59;
			sideButtonSize = 40;
			centerButtonSize = 60;
			innerHeight=39;
		} else if (width >= 480 && width < 720) {
			widthClass = 480;
			height = 90;
			sideButtonSize = 60;
			centerButtonSize = 90;
			innerHeight=58;
		} else if (width >= 720 && width < 1080) {
			widthClass = 720;
			height = 132;
			sideButtonSize = 90;
			centerButtonSize = 135;
			innerHeight=87;
		} else if (width >= 1080) {
			widthClass = 1080;
			height = 219;
			sideButtonSize = 140;
			centerButtonSize = 210;
			innerHeight=148;
		}
	}

	/**
	 * Holds one listener at a time; passing null stops the callbacks, since rotateButtons checks
	 * for null.
	 */
	public void setOnStateListener(StateListener listener) {
		stateListener = listener;
	}
	/**
	 * Applies the width-class circle to the focus slot; it needs buttons filled at focusIndex, and
	 * classes 240 and 480 share the same drawable.
	 */
	public void setNormalCircle(){
		if (widthClass == 240) {
			buttons[focusIndex].setImageDrawable(context.getResources().getDrawable(R.drawable.icon_circle_24));
		} else if (widthClass == 320) {
			buttons[focusIndex].setImageDrawable(context.getResources().getDrawable(R.drawable.icon_circle_32));
		} else if (widthClass == 480) {
			buttons[focusIndex].setImageDrawable(context.getResources().getDrawable(R.drawable.icon_circle_24));
		} else if (widthClass == 720) {
			buttons[focusIndex].setImageDrawable(context.getResources().getDrawable(R.drawable.icon_circle_36));
		} else if (widthClass == 1080) {
			buttons[focusIndex].setImageDrawable(context.getResources().getDrawable(R.drawable.icon_circle_48));
		} else {
			buttons[focusIndex].setImageDrawable(context.getResources().getDrawable(R.drawable.icon_circle_72));
		}
	}
	/**
	 * Same slot as setNormalCircle with the red variant; the next buildButtons replaces it with
	 * the normal circle only if a side slot holds value 2 in the new state.
	 */
	public void setRedCircle(){
		if (widthClass == 240) {
			buttons[focusIndex].setImageDrawable(context.getResources().getDrawable(R.drawable.icon_circle_red_24));
		} else if (widthClass == 320) {
			buttons[focusIndex].setImageDrawable(context.getResources().getDrawable(R.drawable.icon_circle_red_32));
		} else if (widthClass == 480) {
			buttons[focusIndex].setImageDrawable(context.getResources().getDrawable(R.drawable.icon_circle_red_24));
		} else if (widthClass == 720) {
			buttons[focusIndex].setImageDrawable(context.getResources().getDrawable(R.drawable.icon_circle_red_36));
		} else if (widthClass == 1080) {
			buttons[focusIndex].setImageDrawable(context.getResources().getDrawable(R.drawable.icon_circle_red_48));
		} else {
			buttons[focusIndex].setImageDrawable(context.getResources().getDrawable(R.drawable.icon_circle_red_72));
		}
	}
}
