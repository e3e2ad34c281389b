/*
 * Hosts the app's main screen as an activity group. A sliding view holds a personal-center page of
 * account info and shortcuts, plus a content container that shows one child activity at a time:
 * scan, sale or circle. onCreate wires up receivers, location, sound and the first child, then
 * initViews fills the personal page from the application session. Every network call goes through
 * one request queue owned here, and each reply is handled by a listener object that is given this
 * activity. The tab index, sale entity and circle JSON are saved in onSaveInstanceState and read
 * back in onCreate, so recreation restores the same child.
 */
package com.albetra.feimaor;

import android.app.ActivityGroup;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.location.LocationManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.Mobi.fmutils.NetworkUtil;
import com.android.Mobi.fmutils.RequestQueue;
import com.android.Mobi.fmutils.image.BitmapLoader;
import com.android.Mobi.fmutils.image.FileDownloader;
import com.android.Mobi.fmutils.request.ApiRequest;
import com.android.Mobi.fmutils.request.GifRequest;
import com.android.Mobi.fmutils.request.ImageRequest;
import com.albetra.feimaor.circle.activity.FMCircleActivity;
import com.albetra.feimaor.code.FMCreateTwoDimensionCodeActivity;
import com.albetra.feimaor.function.FMExchangeHistoryActivity;
import com.albetra.feimaor.function.FMLoginActivity;
import com.albetra.feimaor.function.FMRegisterActivity;
import com.albetra.feimaor.model.AccountInfo;
import com.albetra.feimaor.model.CategoryEntity;
import com.albetra.feimaor.model.SaleEntity;
import com.albetra.feimaor.model.StartEntity;
import com.albetra.feimaor.my.FMBarcodeHistoryActivity;
import com.albetra.feimaor.my.FMMyCollectActivity;
import com.albetra.feimaor.my.FMMyCommentActivity;
import com.albetra.feimaor.sale.FMSaleActivity;
import com.albetra.feimaor.say.FMSayActivity;
import com.albetra.feimaor.setting.FMModificationDatumActivity;
import com.albetra.feimaor.setting.FMSettingActivity;
import com.albetra.feimaor.util.CacheManager;
import com.albetra.feimaor.view.CustomScrollView;
import com.albetra.feimaor.view.DialogButtonListener;
import com.albetra.feimaor.view.DialogClickListener;
import com.albetra.feimaor.view.LoadingDialog;
import com.albetra.feimaor.view.MessageDialog;
import com.albetra.feimaor.view.MessageToast;
import com.albetra.feimaor.view.SlidingView;
import com.albetra.feimaor.view.ToolBar;
import com.albetra.feimaor.welfare.FMEarnMoneyActivity;
import com.albetra.feimaor.welfare.FMWelfareAreaActivity;

import java.io.File;
import java.util.List;

import org.json.JSONObject;

/**
 * Implements OnClickListener itself, so every shortcut row and button registered in initViews is
 * routed through the single onClick switch below.
 */
public class FMMainActivity extends ActivityGroup implements View.OnClickListener{
	/**
	 * Static, so it reflects the most recent onCreate of any instance: it is true when that call
	 * received a saved state bundle and false otherwise.
	 */
	public static boolean restoredFromState = false;
	/**
	 * Read once when the instance is built and sent as "chid" in loadStartData.
	 */
	private final String channelId = FeimaorApplication.getInstance().getChannel();
	private BroadcastReceiver connectivityReceiver;
	/**
	 * Static handler assigned in onCreate to a GalleryLayoutListener bound to this activity, so it
	 * can be reached without holding a reference to the activity.
	 */
	public static Handler uiHandler;
	/**
	 * Screen size comes from the application's display metrics when the instance is built.
	 * onCreate uses it to size the scroll view and decode the background, and initViews uses the
	 * width to pick text sizes.
	 */
	private int screenWidth = FeimaorApplication.getInstance().getUtil().getDisplayMetrics().widthPixels;
	private int screenHeight = FeimaorApplication.getInstance().getUtil().getDisplayMetrics().heightPixels;
	float density = FeimaorApplication.getInstance().getUtil().getDisplayMetrics().density;
	ToolBar toolBar;
	boolean initialized = false;
	private SlidingView slidingView;
	private ViewGroup contentContainer;
	/**
	 * Created in onCreate with room for one stream and released in onDestroy.
	 */
	SoundPool soundPool;
	int soundId;
	/**
	 * One-shot flag: when set, the next onResume restarts locating and clears it.
	 */
	boolean needsRefresh = false;
	BitmapLoader bitmapLoader;
	
	/**
	 * Single queue for every request this activity sends; it is created in onCreate and stopped in
	 * onDestroy.
	 */
	RequestQueue requestQueue;
	private RedCircleReceiver redCircleReceiver;
    /**
     * Selects the first child activity in onCreate: 1 for sale, 3 for circle, and any other value,
     * including the default 2, for scan. Only a saved bundle changes it.
     */
    int startTab = 2;
	/**
	 * Set through setScanActivity. When it is present, hiding or showing the toolbar also toggles
	 * that child's button the opposite way.
	 */
	private FMScanActivity scanActivity;
	
	ImageView avatarView;
	TextView pointsView;
	Button checkInButton;
	/**
	 * Drawable chosen in initViews when the session has no avatar URL.
	 */
	int avatarResId;
	/**
	 * Assigned in logout just before the logout request is queued.
	 */
	LoadingDialog progressDialog;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d("OhMyGod", "FMMainActivity onCreate");
		// Must come before setContentView, because window features cannot be requested once
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		getWindow().setFormat(PixelFormat.RGBA_8888);
		bitmapLoader = FeimaorApplication.getInstance().getImageLoader();
		// Each activity instance builds its own queue instead of sharing one.
		requestQueue = NetworkUtil.newRequestQueue(FMMainActivity.this);
		
		redCircleReceiver = new RedCircleReceiver(FMMainActivity.this);
		IntentFilter redCircleIntentFilter = new IntentFilter();
		redCircleIntentFilter.addAction("com.albetra.toolbar.redcircle");
		// Registered here and unregistered in onDestroy, so each created instance owns exactly one
		// registration of this receiver.
		registerReceiver(redCircleReceiver, redCircleIntentFilter);
		
		// The GPS prompt is considered only when a location manager exists and lists a GPS
		// provider; on devices without one the whole block is skipped.
		boolean hasGPSDevice = true;
		LocationManager locationManager = (LocationManager) getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null) {
            hasGPSDevice = false;
        } else {
            final List<String> providers = locationManager.getAllProviders();
            if (providers == null) {
                hasGPSDevice = false;
            } else if (!providers.contains(LocationManager.GPS_PROVIDER)) {
                hasGPSDevice = false;
            }
        }
        if (hasGPSDevice) {
            boolean gpsEnabled = ((LocationManager) getSystemService(Context.LOCATION_SERVICE))
                    .isProviderEnabled(LocationManager.GPS_PROVIDER);
            // When GPS is present but switched off, the dialog appears only while the "gps"
            // preference is still empty. Writing the notice string into it first makes the prompt
            // show once per install.
            if (!gpsEnabled) {
                SharedPreferences prefs = this.getSharedPreferences("settings", Context.MODE_PRIVATE);
                String gpsPrefs = prefs.getString("gps", ""); 
                if (TextUtils.isEmpty(gpsPrefs)) {
                    SharedPreferences.Editor prefsEditor = prefs.edit();
                    prefsEditor.putString("gps", getString(R.string.gps_notice));
                    // commit writes synchronously, so the flag is stored before the dialog
                    // appears.
                    prefsEditor.commit();
                    MessageDialog messageDialog = new MessageDialog(this);
                    messageDialog.setMessage(getString(R.string.no_gps_message));
                    messageDialog.addButton(getString(R.string.settings), new GpsSettingsListener(FMMainActivity.this));
                    messageDialog.addButton(getString(R.string.cancel), (DialogClickListener) null);
                    messageDialog.show();
                }
            }
        }
		// Locating starts here. It is stopped in onDestroy and restarted from onResume when
		// needsRefresh is set.
		FeimaorApplication.getInstance().startLocating(0); 
		FeimaorApplication.getInstance().addActivity(this);
        soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
		// The id returned by load is kept in soundId for later playback.
		soundId = soundPool.load(this, R.raw.gun, 1);
		uiHandler = new GalleryLayoutListener(this);
		FeimaorApplication.getInstance().setCurrentActivity(this);	
		
		slidingView = (SlidingView) findViewById(R.id.slidingView);
		
		contentContainer = (ViewGroup) slidingView.findViewById(R.id.content_container);
        // Startup work runs on its own thread so that onCreate does not wait for it.
        new Thread(new StartupTask(FMMainActivity.this)).start();
		toolBar = (ToolBar) findViewById(R.id.toolbar);
		// A non-null bundle means the activity is being recreated; startTab is then read from the
		// "firstActivity" key written in onSaveInstanceState.
		if (savedInstanceState != null) {
			restoredFromState = true;
			FMMainActivity.this.startTab = savedInstanceState.getInt("firstActivity");
		} else {
			restoredFromState = false;
		}
		// startTab can only be 1 or 3 when it was read from the bundle, so
		// switchActivityWithBundle always receives a non-null bundle on those paths.
		switch(FMMainActivity.this.startTab) {
		case 1:
			toolBar.expand();
			switchActivityWithBundle(FMSaleActivity.class, savedInstanceState);
			break;
		case 3:
			toolBar.collapse();
			switchActivityWithBundle(FMCircleActivity.class, savedInstanceState);
			break;
		default:
			switchActivity(FMScanActivity.class);
			break;
		}
		
		CacheManager.getInstance().init();
		
		getSharedPreferences("settings", Context.MODE_PRIVATE);
		
		// Connectivity changes are delivered to a receiver bound to this activity, which is
		// unregistered in onDestroy.
		connectivityReceiver = new ConnectivityReceiver(FMMainActivity.this);
		IntentFilter connectivityFilter = new IntentFilter();
		connectivityFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		registerReceiver(connectivityReceiver, connectivityFilter);
		
		CustomScrollView fatherView = (CustomScrollView) findViewById(R.id.customscroll);
		// Forces the scroll view to exactly one screen in size.
		ViewGroup.LayoutParams fatherParams = new ViewGroup.LayoutParams(screenWidth, screenHeight);
		fatherView.setLayoutParams(fatherParams);
		
		// Tries the loader's cache first and then decodes the background scaled to the screen. If
		// both fail, the view keeps its layout background.
		Bitmap  background = bitmapLoader.getCachedBitmap(R.drawable.personal_center_bg);
		if (background == null) {
		    background = bitmapLoader.loadBitmap(R.drawable.personal_center_bg, screenWidth, screenHeight);
		}
		if (background != null) {
		    fatherView.setBackgroundDrawable(new BitmapDrawable(background));
		}
		initViews();
		// Toolbar state changes are reported to an adapter that holds this activity.
		toolBar.setOnStateListener(new SaleItemAdapter(FMMainActivity.this));
	}
	
	/**
	 * Starts by hiding every member-only row and showing the warning layout, then reveals rows
	 * according to the session. With no session, or an account that fails the member check, the
	 * logged-out layout remains.
	 */
	final void initViews(){
	    avatarView = (ImageView) findViewById(R.id.avatar);
        avatarView.setOnClickListener(this);
        TextView accountView = (TextView) findViewById(R.id.account);
        pointsView = (TextView) findViewById(R.id.points);
        checkInButton = (Button) findViewById(R.id.check_in);
        LinearLayout warningLayout = (LinearLayout) findViewById(R.id.warning_layout);
        Button registButton = (Button) findViewById(R.id.login);
        Button loginButton = (Button) findViewById(R.id.change_user);
        RelativeLayout oneLogin = (RelativeLayout) findViewById(R.id.comment);
        RelativeLayout myFavorite = (RelativeLayout) findViewById(R.id.favorite);
        RelativeLayout pointsExchange = (RelativeLayout) findViewById(R.id.points_exchange);
        RelativeLayout barcodeHistory = (RelativeLayout) findViewById(R.id.browsing_history);
        RelativeLayout stuffGive = (RelativeLayout) findViewById(R.id.goods);
        RelativeLayout feiGive = (RelativeLayout) findViewById(R.id.lottery);
        RelativeLayout ratateScreen = (RelativeLayout) findViewById(R.id.store);
        RelativeLayout perOneGive = (RelativeLayout) findViewById(R.id.give_c);
        RelativeLayout share = (RelativeLayout) findViewById(R.id.share);
        RelativeLayout settings = (RelativeLayout) findViewById(R.id.setting);
        RelativeLayout goodSale = (RelativeLayout) findViewById(R.id.sale);
        TextView ratateLine = (TextView) findViewById(R.id.rate_line);
        // A one-pixel line pinned to the parent's bottom. It gets a left margin only for accounts
        // that pass the member check below, and it is applied to the rate line at the end of this
        // method.
        RelativeLayout.LayoutParams lineParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 1);
		lineParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		TextView postTv = (TextView) findViewById(R.id.title_goods);
		// The app tag "app2" replaces the title text of the goods row.
		if(FeimaorApplication.getInstance().getAppTag().equals("app2")){
			postTv.setText("条码二维码，需要您的支持");
		}
		checkInButton.setOnClickListener(this);
        registButton.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        oneLogin.setOnClickListener(this);
        myFavorite.setOnClickListener(this);
        pointsExchange.setOnClickListener(this);
        barcodeHistory.setOnClickListener(this);
        feiGive.setOnClickListener(this);
        ratateScreen.setOnClickListener(this);
        stuffGive.setOnClickListener(this);
        perOneGive.setOnClickListener(this);
        share.setOnClickListener(this);
        settings.setOnClickListener(this);
        goodSale.setOnClickListener(this);
        RelativeLayout unlogin = (RelativeLayout) findViewById(R.id.user_layout_unlogin);
        RelativeLayout twologin = (RelativeLayout) findViewById(R.id.user_layout_login);
        unlogin.setVisibility(View.GONE);
        twologin.setVisibility(View.GONE);
        checkInButton.setVisibility(View.GONE);
        warningLayout.setVisibility(View.VISIBLE);
    	oneLogin.setVisibility(View.GONE);
		myFavorite.setVisibility(View.GONE);
		pointsExchange.setVisibility(View.GONE);
		goodSale.setVisibility(View.GONE);
		// Text size 15 is applied for widths of 1080 px or more and for exactly 540 px; a 720 px
		// screen, for example, keeps the layout's size.
		if (screenWidth >= 1080 || 540 == screenWidth) {
			accountView.setTextSize(15);
			pointsView.setTextSize(15);
		}
		String avatarUrl = null;
		if (FeimaorApplication.getInstance().getSession() != null) {
		    avatarUrl = FeimaorApplication.getInstance().getSession().getAccount().getAvatarUrl();
		}
		// With no avatar URL a local drawable is used: R.drawable.login when the account passes
		// the member check (type 0 with a display name, or type 2, 3 or 4), otherwise the default
		// circle head. With a URL, the image is fetched through the queue and handed to
		// AvatarListener.
		if (TextUtils.isEmpty(avatarUrl)) {
		    if (FeimaorApplication.getInstance().getSession() != null) {
		        AccountInfo account = FeimaorApplication.getInstance().getSession().getAccount();
		        int userType = account.getUserType();
		        if (((0 == userType) && !TextUtils.isEmpty(account.getDisplayName())) || 3 == userType ||
		                4 == userType || 2 == userType) {
		            avatarResId = R.drawable.login;
				} else {
			        avatarResId = R.drawable.default_head_circle;
			    }
			} else {
			    avatarResId = R.drawable.default_head_circle;
			}
		    avatarView.setImageResource(avatarResId);
		} else {
	        ImageRequest imageRequest = 
                    new ImageRequest(avatarUrl, new AvatarListener(this), 0, 0, null);
            requestQueue.add(imageRequest);
		}
		String account = "";
		// Page index 211 gates the filled-in view. Any other value shows the placeholder account
		// and the plain points label, and member accounts only get their member rows revealed.
		if (FeimaorApplication.getInstance().getPageIndex() == 211) {
		    if (FeimaorApplication.getInstance().getSession() != null) {
                AccountInfo accountInfo = FeimaorApplication.getInstance().
                        getSession().getAccount();
                if (null != accountInfo) {
                    int userType = accountInfo.getUserType();
                    // Member accounts show their display name and points. For example, 120 points
                    // gives "120" followed by the R.string.dian suffix, with the first three
                    // characters (the digits) enlarged 1.58 times and coloured orange.
                    if (((0 == userType) && !TextUtils.isEmpty(accountInfo.getDisplayName())) || 3 == userType  
                            || 4 == userType || 2 == userType) {
                        account = accountInfo.getDisplayName();
                        int userPoints = accountInfo.getPoints();
                        // The digit count marks where the enlarged, coloured span ends.
                        int len1 = Integer.toString(userPoints).length();
                        String pointsStr = userPoints + getString(R.string.dian);
                        final SpannableString sp = new SpannableString(pointsStr);
                        sp.setSpan(new RelativeSizeSpan(1.58f), 0, len1, 0);
                        sp.setSpan(new ForegroundColorSpan(Color.rgb(255, 138, 0)), 0, len1,  Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        pointsView.setText(sp);
                        checkInButton.setVisibility(View.VISIBLE);
                        warningLayout.setVisibility(View.GONE);
                        oneLogin.setVisibility(View.VISIBLE);
                        myFavorite.setVisibility(View.VISIBLE);
                        pointsExchange.setVisibility(View.VISIBLE);
                        goodSale.setVisibility(View.VISIBLE);
                        // Converts a 15 dp left margin to pixels; at density 2.0 that gives 30 px.
                        lineParams.setMargins((int) (15 * density), 0, 0, 0);
                    } else {
                        // Account number: two digits from the device id on each side of the card code
                        String udid = FeimaorApplication.getInstance().getUtil().getOriginalUdid();
                        String tvacc = "";
                        if(TextUtils.isEmpty(udid)){
                            tvacc = "87"+accountInfo.getCardCode()+"36";
                        }else{
                            // The first four characters of the device id are read as two
                            // hexadecimal bytes, which requires at least four hex digits. Each
                            // byte is reduced modulo 100 and zero-padded to two digits. For
                            // example, "a307" gives 163 → "63" and 7 → "07", so the number becomes
                            // "63" + card code + "07". With no device id, the fixed digits "87"
                            // and "36" are used instead.
                            int udid1 = Integer.parseInt(udid.substring(0, 2), 16);
                            int udid2 = Integer.parseInt(udid.substring(2, 4), 16);
                            int tmp1 = udid1%100;
                            int tmp2 = udid2%100;
                            String numberA;
                            String numberB;
                            if(tmp1 < 10){
                                numberA = "0"+tmp1;
                            }else{
                                numberA =String.valueOf(tmp1);
                            }
                            if(tmp2 < 10){
                                numberB = "0"+tmp2;
                            }else{
                                numberB =String.valueOf(tmp2);
                            }
                            tvacc = numberA+accountInfo.getCardCode()+numberB;
                        }
                        account = getString(R.string.reg_number) + tvacc;
                        if (accountInfo.getUnreadCount() > 0) {
                            String unreadStr = getString(R.string.has_new_message);
                            final SpannableString sp = new SpannableString(unreadStr);
                            // The orange span covers characters 3 to 9 of the
                            // R.string.has_new_message text, so that string must be at least ten
                            // characters long.
                            sp.setSpan(new ForegroundColorSpan(Color.rgb(255, 138, 0)), 3, 10,
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            pointsView.setText(sp);
                        } else {
                            pointsView.setText("");
                        }
                    }
                }
                // Categories fill the shortcut rows. One category fills the first row; two or more
                // fill the first two with their titles and target ids, and any beyond the second
                // are ignored. A null or empty list leaves both rows hidden.
                List<CategoryEntity> categories = FeimaorApplication.getInstance().getSession().getCategories();
                if (null != categories) {
                    if (categories.size() == 1) {
                        unlogin.setVisibility(View.VISIBLE);
                        TextView textTv = (TextView) findViewById(R.id.title_comment);
                        textTv.setText(categories.get(0).getTitle());	
                        ChannelClickListener OneclickListener = new ChannelClickListener(FMMainActivity.this, categories.get(0).getTargetId());
                        unlogin.setOnClickListener(OneclickListener);
                    } else if (categories.size() >= 2) {
                        unlogin.setVisibility(View.VISIBLE);
                        twologin.setVisibility(View.VISIBLE);
                        TextView textTv = (TextView) findViewById(R.id.title_comment);
                        TextView textddd = (TextView) findViewById(R.id.title_favorite);
                        textTv.setText(categories.get(0).getTitle());
                        textddd.setText(categories.get(1).getTitle());
                        ChannelClickListener OneclickListener = new ChannelClickListener(FMMainActivity.this, categories.get(0).getTargetId());
                        unlogin.setOnClickListener(OneclickListener);
                        ChannelClickListener TwoclickListener = new ChannelClickListener(FMMainActivity.this, categories.get(1).getTargetId());
                        twologin.setOnClickListener(TwoclickListener);
                    }
                }
            } else {
                // With page index 211 but no session, the account line is left blank.
                account = "";
            }
		} else {
		    // Outside page 211, the account line shows the registration label followed by
		    // R.string.n_a.
		    account = getString(R.string.reg_number) + getString(R.string.n_a);
			String points = getString(R.string.goods_points) + getString(R.string.dian);
			pointsView.setText(points);
			if (FeimaorApplication.getInstance().getSession() != null) {
			    AccountInfo account2 = FeimaorApplication.getInstance().
			            getSession().getAccount();
			    int userType = account2.getUserType();
			    if (((0 == userType) && !TextUtils.isEmpty(account2.getDisplayName())) || 3 == userType  
			            || 4 == userType || 2 == userType) {
			        checkInButton.setVisibility(View.VISIBLE);
				    warningLayout.setVisibility(View.GONE);
				    oneLogin.setVisibility(View.VISIBLE);
				    myFavorite.setVisibility(View.VISIBLE);
				    pointsExchange.setVisibility(View.VISIBLE);
				    goodSale.setVisibility(View.VISIBLE);
				    lineParams.setMargins((int) (15 * density), 0, 0, 0);
			    }
			}
		}
		accountView.setText(account);
		TextView versionView = (TextView) findViewById(R.id.version);
		String versionStr = "";
		// The tag "app1" selects the new-version prefix and every other tag the old one; the
		// installed version string is appended to either.
		if(FeimaorApplication.getInstance().getAppTag().equals("app1")){
			versionStr = getString(R.string.version_new);
		}else{
			versionStr = getString(R.string.version_old);
		}
		versionView.setText(versionStr + FeimaorApplication.getInstance().getUtil().getVersion());
		// Applied last so that the margin set for member accounts above takes effect.
		ratateLine.setLayoutParams(lineParams);
	}
	
    /**
     * Lets the scan child register itself. Passing null stops toolbar changes from reaching it.
     */
    public final void setScanActivity(FMScanActivity scanActivity) {
        this.scanActivity = scanActivity;
    }
	
	/**
	 * Hides the toolbar and plays a 200 ms slide that moves it down by its own height. The scan
	 * child's button is shown in its place, which is the reverse of showToolBar.
	 */
	public final void hideToolBar() {
		toolBar.setVisibility(View.GONE);
		TranslateAnimation translateAnimation = 
				new TranslateAnimation(Animation.RELATIVE_TO_SELF, 
		    			0.0f, Animation.RELATIVE_TO_SELF, 0.0f, 
		    			Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f);
		translateAnimation.setDuration(200);
		toolBar.startAnimation(translateAnimation);
		if (null != scanActivity) {
		    scanActivity.showButton();
		}
	}
	
	/**
	 * Mirror of hideToolBar: it slides the toolbar up from one height below over 200 ms and hides
	 * the scan child's button.
	 */
	public final void showToolBar() {
		toolBar.setVisibility(View.VISIBLE);
		TranslateAnimation translateAnimation = 
				new TranslateAnimation(Animation.RELATIVE_TO_SELF, 
		    			0.0f, Animation.RELATIVE_TO_SELF, 0.0f, 
		    			Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
		translateAnimation.setDuration(200);
		toolBar.startAnimation(translateAnimation);
		if (null != scanActivity) {
		    scanActivity.hideButton();
		}
	}
  
	/**
	 * Moves the sliding view back one page; the back key uses this while the view is not on the
	 * home page.
	 */
	public final void goToPreviousPage() {
		 slidingView.setCurrentPage(slidingView.currentPage-1);
	}
	  
	/**
	 * Scrolls the personal-center page to its top and hides the toolbar before moving the sliding
	 * view one page forward, so the page opens from the top.
	 */
	public final void goToHomePage() {
		CustomScrollView fatherView = (CustomScrollView) slidingView.findViewById(R.id.customscroll);
		fatherView.scrollTo(0, 0);
		hideToolBar();
		slidingView.resetPosition();
		slidingView.setCurrentPage(slidingView.currentPage+1);
	}
  
	/**
	 * Posts {"chid":"<channel>"} to the "start" endpoint; StartDataListener receives the reply.
	 */
	public final void loadStartData() {
	    StringBuilder jsonBuf = new StringBuilder();
		jsonBuf.append("{\"chid\":\"").append(channelId).append("\"}");
		ApiRequest mRequest = new ApiRequest(NetworkUtil.buildUrl(this, "start", 
		        FeimaorApplication.getInstance().getUtil()), jsonBuf.toString(), 
		        new StartDataListener(FMMainActivity.this));
		requestQueue.add(mRequest);
	}
	
	/**
	 * Fetches the session's gif only when a session exists and its gif URL is non-empty.
	 */
	public final void loadSplashGif() {
	    StartEntity entity = FeimaorApplication.getInstance().getSession();
	    if (null != entity) {
	        String gifUrl = entity.getGifUrl();
	        Log.i("MainActivity", "gif url:" + gifUrl);
	        if (!TextUtils.isEmpty(gifUrl)) {
	            GifRequest gifRequest = new GifRequest(gifUrl, new SplashGifListener(FMMainActivity.this));
	            requestQueue.add(gifRequest);
	        }
	    }
	}
	 
	/**
	 * Each call starts a new background thread for the initial data.
	 */
	public final void loadInitialData() {
		new Thread(new InitialDataTask(FMMainActivity.this)).start();
	}
	
	/**
	 * Chains the follow-up loads after start data: the splash gif, the initial data, the holiday
	 * gif and the keyword list.
	 */
	final void onStartDataLoaded() {
	    loadSplashGif();
	    loadInitialData();
	    StartEntity entity = FeimaorApplication.getInstance().getSession();
	    if (null != entity) {
	        String holidayGifUrl = entity.getHolidayGifUrl();
	        Log.i("MainActivity", "holiday gif url:" + holidayGifUrl);
	        if (!TextUtils.isEmpty(holidayGifUrl)) {
	            // The cache file name is the part after the last "/"; for example,
	            // ".../img/newyear.gif" becomes "newyear.gif" under rootPath/cache.
	            String fileName = holidayGifUrl.substring(holidayGifUrl.lastIndexOf("/") + 1);
	            String cachePath = FeimaorApplication.getInstance().getRootPath() + File.separator
	                    + "cache" + File.separator + fileName;
	            // Use the cached holiday gif if present, otherwise download it
	            if (new File(cachePath).exists()) {
	                FeimaorApplication.getInstance().setHolidayGifPath(cachePath);
	            } else {
	                new FileDownloader(requestQueue, 1).download(cachePath, holidayGifUrl,
	                        new HolidayGifListener(FMMainActivity.this, holidayGifUrl));
	            }
	        }
	    }
	    // Keywords load only when none are held. An expired checker always reloads. Otherwise, the
	    // first call while the checker is not yet updated marks it updated and reloads, so later
	    // calls in the same period skip the request.
	    if (FeimaorApplication.getInstance().getKeywords().size() <= 0) {
	        if (!FeimaorApplication.getInstance().getUpdateChecker().isInitialized()) {
	            FeimaorApplication.getInstance().getUpdateChecker().initialize();
	        }
	        if (FeimaorApplication.getInstance().getUpdateChecker().isExpired()) {
	            loadKeywords();
	        } else if (!FeimaorApplication.getInstance().getUpdateChecker().isUpdated()) {
	            FeimaorApplication.getInstance().getUpdateChecker().markUpdated();
	            loadKeywords();
	        }
	    }
	}
	
	/**
	 * skipCache makes each call ask the server instead of reusing a stored reply.
	 */
	final void loadKeywords() {
		ApiRequest mRequest = new ApiRequest(NetworkUtil.buildUrl(this, "keyword", 
		        FeimaorApplication.getInstance().getUtil()), null, 
		        new KeywordListener(FMMainActivity.this));
		mRequest.skipCache();
		requestQueue.add(mRequest);
	}
	
	/**
	 * Downloads only when the reported network type is 7 and skips every other type. The file is
	 * saved under rootPath/cache, named after the URL's last path segment.
	 */
	final void downloadGif(String gifUrl) {
	    if (NetworkUtil.getNetworkType(FMMainActivity.this) == 7) {
	        String cachePath = FeimaorApplication.getInstance().getRootPath() + File.separator
	                + "cache" + File.separator + gifUrl.substring(gifUrl.lastIndexOf("/") + 1);
	        new FileDownloader(requestQueue, 1).download(cachePath, gifUrl,
	                new GifDownloadListener(FMMainActivity.this, gifUrl));
	    }
	}
	
	/**
	 * The reply is handled by ConnTipsListener.
	 */
	final void loadConnectionTips() {
	    ApiRequest mRequest = new ApiRequest(NetworkUtil.buildUrl(this, "conntips",
	            FeimaorApplication.getInstance().getUtil()), null,
	            new ConnTipsListener(FMMainActivity.this));
	    requestQueue.add(mRequest);
	}
	
	/**
	 * Keeps only one child. All local activities are removed before the target starts, and its
	 * decor view replaces whatever the container held and takes focus.
	 */
	public final void switchActivity(Class<?> targetActivityClass){
		getLocalActivityManager().removeAllActivities();
		Intent targetIntent = new Intent(FMMainActivity.this, targetActivityClass);
		targetIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		View targetActivityView = getLocalActivityManager().startActivity(
				targetActivityClass.getName(), targetIntent).getDecorView();
		contentContainer.removeAllViews();
		contentContainer.addView(targetActivityView);
		targetActivityView.requestFocus();
	}
	
	/**
	 * Performs the same swap as switchActivity, but first copies saved child state into the
	 * intent: the "saleEntity" serializable for tab 1, or the "jsonStr" string for tab 3. These
	 * are the keys written by onSaveInstanceState.
	 */
	private void switchActivityWithBundle(Class<?> targetActivityClass, Bundle savedInstanceState) {
		Intent targetIntent = new Intent(FMMainActivity.this, targetActivityClass);
		if (1 == startTab) {
		    targetIntent.putExtra("saleEntity", 
		            (SaleEntity) savedInstanceState.getSerializable("saleEntity"));
		} else if (3 == startTab) {
		    targetIntent.putExtra("jsonStr", 
		            savedInstanceState.getString("jsonStr"));
		}
		getLocalActivityManager().removeAllActivities();
		targetIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		View targetActivityView = getLocalActivityManager().startActivity(
				targetActivityClass.getName(), targetIntent).getDecorView();
		contentContainer.removeAllViews();
		contentContainer.addView(targetActivityView);
		targetActivityView.requestFocus();
	}
	
	/**
	 * A plain notice with a single OK button that only closes it.
	 */
	private void showMessageDialog(String inputText){
		MessageDialog messageDialog = new MessageDialog(FMMainActivity.this);
		messageDialog.setMessage(inputText);
		messageDialog.addConfirmButton(getString(R.string.ok), (DialogButtonListener) null);
		messageDialog.show();
	}
	
	/**
	 * Cannot be dismissed with the back key; the only way out is OK, which runs
	 * NoticeConfirmListener.
	 */
	final void showBlockingDialog(String message) {
	    MessageDialog messageDialog = new MessageDialog(FMMainActivity.this);
	    messageDialog.setMessage(message);
	    messageDialog.setCancelable(false);
	    messageDialog.addButton(getString(R.string.ok), new NoticeConfirmListener(FMMainActivity.this));
	    messageDialog.show();
	}
	
	/**
	 * Clears the cache and user info, finishes, asks the system to restart the package, and then
	 * kills this process, so nothing after killProcess runs.
	 */
	public final void restartApp() {
		CacheManager.getInstance().clearCache();
		FeimaorApplication.getInstance().setUserInfo(null);
		FMMainActivity.this.finish();
		ActivityManager activityManger = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		activityManger.restartPackage(getPackageName());
		android.os.Process.killProcess(android.os.Process.myPid());
	}
	
	/**
	 * The description depends on whether the app tag equals R.string.feimaor_new. OK runs
	 * ExitConfirmListener, and cancel just closes the dialog.
	 */
	public final void confirmExit() {
		MessageDialog messageDialog = new MessageDialog(FMMainActivity.this);
		String appName = FeimaorApplication.getInstance().getAppTag();
		if (appName.equals(getString(R.string.feimaor_new))) {
			messageDialog.setDescription(getString(R.string.new_app_name));
		} else {
			messageDialog.setDescription(getString(R.string.old_app_name));
		}
		messageDialog.addButton(getString(R.string.ok), new ExitConfirmListener(
		         FMMainActivity.this));
		messageDialog.addButton(getString(R.string.cancel), (DialogClickListener) null);
		messageDialog.show();
	}
	
	@Override
	public boolean onKeyDown(int paramInt, KeyEvent keyEvent) {
        // The back key is always consumed. It steps back a page unless the sliding view is on the
        // home page, where it asks to exit. Other keys go to the default handling.
        if (paramInt == KeyEvent.KEYCODE_BACK) {
      	  if (!slidingView.isOnHomePage()) {
                goToPreviousPage();
          } else {
        	  confirmExit();
          }  
          return true;
        }
        else
         return super.onKeyDown(paramInt, keyEvent);
    }
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	    // Reads the current orientation and, if it is landscape, requests portrait, so the screen
	    // stays upright.
	    int orientation = this.getResources().getConfiguration().orientation;
		if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		super.onConfigurationChanged(newConfig);
	}
	
	public final void requestCityInfo() {
		// Both stored values are cut to their first two characters; for example, "ABCD" becomes
		// "AB", and shorter values are left as they are.
		String lastTime = FeimaorApplication.getInstance().getPendingKey();
		if (!TextUtils.isEmpty(lastTime) && lastTime.length() >= 2) {
		    lastTime = lastTime.substring(0, 2);
		}
		String lastCity = FeimaorApplication.getInstance().getLastError();
		if (!TextUtils.isEmpty(lastCity) && lastCity.length() >= 2) {
		    lastCity = lastCity.substring(0, 2);
		}
		double lastLongitude = FeimaorApplication.getInstance().getLongitude();  
		double lastLatitude = FeimaorApplication.getInstance().getLatitude();
		 // Requests are sent only when both values are non-empty. modifyCity receives
		 // {"pname":…,"cname":…}, and locationpos receives the stored longitude and latitude as
		 // JSON numbers. Both requests bypass the cache.
		 if(!TextUtils.isEmpty(lastTime) && !TextUtils.isEmpty(lastCity)) {
			     StringBuilder jsonBuf = new StringBuilder();
			     jsonBuf.append("{\"pname\":\"").append(lastTime)
						.append("\",\"cname\":\"").append(lastCity).append("\"}");
				StringBuilder jsonBuffer = new StringBuilder();
				jsonBuffer.append("{\"longitude\":").append(lastLongitude)
						.append(",\"latitude\":").append(lastLatitude).append("}");
				String locationUrl = NetworkUtil.buildUrl(FMMainActivity.this, "locationpos", 
				        FeimaorApplication.getInstance().getUtil());
				ApiRequest locationReqStringRequest = new ApiRequest(locationUrl, jsonBuffer.toString(), 
				        new LocationResponseListener(FMMainActivity.this));
				String url = NetworkUtil.buildUrl(FMMainActivity.this, "modifyCity", 
				        FeimaorApplication.getInstance().getUtil());
				ApiRequest msstringRequest = new ApiRequest(url, jsonBuf.toString(),
				        new ModifyCityResponseListener(FMMainActivity.this));
				msstringRequest.skipCache();
				locationReqStringRequest.skipCache();
				requestQueue.add(msstringRequest);
				requestQueue.add(locationReqStringRequest);
		 }
	}
	
	/**
	 * True only for values above zero; zero and negative values give false.
	 */
	static boolean isPositive(int value) {
	    return value > 0;
	}
	
	@Override
	public void onClick(View view) {
		// Most entries require page index 211 and otherwise show a login prompt. History, lottery,
		// give_c, share and settings open without that check, and the avatar branch depends on
		// hasValidAccount instead.
		switch(view.getId()) {
		case R.id.avatar:
	        if (FeimaorApplication.getInstance().hasValidAccount()) {
                Intent intent = new Intent(this, FMModificationDatumActivity.class);
                intent.putExtra("from", 20);
                FMMainActivity.this.startActivity(intent);
            } else {
                Intent intent = new Intent(this, FMLoginActivity.class);
                intent.putExtra("from", 20);
                FMMainActivity.this.startActivity(intent);
            }
	        break;
		case R.id.check_in:
			if (FeimaorApplication.getInstance().getPageIndex() == 211) {
			    // A linearly interpolated rotation plays on the button while the check-in request
			    // is sent.
			    Animation checkInAnim = AnimationUtils.loadAnimation(this, R.anim.rotate);
			    checkInAnim.setInterpolator(new LinearInterpolator());
			    checkInButton.startAnimation(checkInAnim);
			    requestCheckIn();
			} else {
			    showMessageDialog(getString(R.string.pls_login));
			}
			break;
		case R.id.login:
			if (FeimaorApplication.getInstance().getPageIndex() == 211) {
			    Intent registerIntent = new Intent(FMMainActivity.this, FMRegisterActivity.class);
			    FMMainActivity.this.startActivity(registerIntent);
			} else {
			    showMessageDialog(getString(R.string.pls_login));
			}
			break;
		case R.id.change_user:
			if (FeimaorApplication.getInstance().getPageIndex() == 211) {
			    Intent loginIntent = new Intent(FMMainActivity.this, FMLoginActivity.class);
			    loginIntent.putExtra("from", 20);
			    FMMainActivity.this.startActivity(loginIntent);
			} else {
			    showMessageDialog(getString(R.string.pls_login));
			}
			break;
		case R.id.comment:
			if (FeimaorApplication.getInstance().getPageIndex() == 211) {
			    Intent intent = new Intent(this, FMMyCommentActivity.class);
		        startActivity(intent);
			} else {
			    showMessageDialog(getString(R.string.pls_login));
			}
			break;
		case R.id.favorite:
			if (FeimaorApplication.getInstance().getPageIndex() == 211) {
			    Intent intent = new Intent(this, FMMyCollectActivity.class);
		        startActivity(intent);
			} else {
			    showMessageDialog(getString(R.string.pls_login));
			}
			break;
		case R.id.points_exchange:
			if (FeimaorApplication.getInstance().getPageIndex() == 211) {
			    Intent intent = new Intent(this, FMExchangeHistoryActivity.class);
		        startActivity(intent);
			} else {
			    showMessageDialog(getString(R.string.pls_login));
			}
			break;
		case R.id.browsing_history:
			Intent intent = new Intent(this, FMBarcodeHistoryActivity.class);
	        startActivity(intent);
			break;
		case R.id.store:
			// The store entry needs page 211 and a non-empty card code from the session; an empty
			// code shows a toast and opens nothing.
			if (FeimaorApplication.getInstance().getPageIndex() == 211) {
			    String cardCode = "";
	               if (FeimaorApplication.getInstance().getSession() != null) {
	            	   cardCode = FeimaorApplication.getInstance().getSession().getAccount().getCardCode();
	               }
	               if (TextUtils.isEmpty(cardCode)) {
	                   MessageToast.makeText(this, getString(R.string.has_no_integral), Toast.LENGTH_SHORT).show(); 
	               } else {
                       Intent intent1 = new Intent(this, FMEarnMoneyActivity.class);
					   intent1.putExtra("from", 20);
					   startActivity(intent1);
	               }
			}else{
				showMessageDialog(getString(R.string.pls_login_exchange));
			}
	           break;
		case R.id.goods:
			if (FeimaorApplication.getInstance().getPageIndex() == 211) {
	            Intent intent1 = new Intent(this, FMWelfareAreaActivity.class);
	            intent1.putExtra("from", 20);
	            startActivity(intent1);
	        } else {
	            showMessageDialog(getString(R.string.no_member_goods_exchange));
	        }
			break;
		case R.id.lottery:
			startActivity(new Intent(this, FMSayActivity.class));
			break;
		case R.id.give_c:
			Intent intent3 = new Intent(this, FMCreateTwoDimensionCodeActivity.class);
	        startActivity(intent3);
			break;
		case R.id.share:
			// Opens the store listing for this package. If no app can handle the market URI,
			// startActivity throws and a dialog is shown instead.
			try {
                Uri uri = Uri.parse("market://details?id=" + getPackageName());
                Intent intent2 = new Intent(Intent.ACTION_VIEW, uri);
                intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent2);
            } catch (Exception e) {
                MessageDialog messageDialog = new MessageDialog(FMMainActivity.this);
                messageDialog.setMessage(getString(R.string.no_market));
                messageDialog.addConfirmButton(getString(R.string.ok), (DialogButtonListener) null);
                messageDialog.show();
            }
			break;
		case R.id.setting:
			Intent intent4 = new Intent(this, FMSettingActivity.class);
			startActivity(intent4);
			break;	   
		case R.id.sale:
			// Shows a confirmation dialog: the open button runs GoodSaleHandler, and the other
			// button just closes it.
			if (FeimaorApplication.getInstance().getPageIndex() == 211) {
				MessageDialog messageDialog = new MessageDialog(FMMainActivity.this);
				messageDialog.setMessage(getString(R.string.good_sale_notice));
				messageDialog.addButton(getString(R.string.goto_open), new GoodSaleHandler(FMMainActivity.this));
				messageDialog.addButton(getString(R.string.not_open), (DialogClickListener) null);
				messageDialog.show();
			}else{
				showMessageDialog(getString(R.string.pls_login));
			}
			break;
		}
	}
	
	public final void requestCheckIn() {
	    // Sends {"fmUid":<uid>} to "checkpoint" only when the account is valid and a session
	    // exists; otherwise no request is made.
	    if (FeimaorApplication.getInstance().hasValidAccount()) {
	        if (FeimaorApplication.getInstance().getSession() != null) {
	            String json = "{\"fmUid\":" + FeimaorApplication.getInstance().getSession().getAccount().getUid() + "}";
                ApiRequest stringRequest = new ApiRequest(NetworkUtil.
                        buildUrl(this, "checkpoint", FeimaorApplication.getInstance().getUtil()),
                        json, new GoodSaleReceiver(FMMainActivity.this));
                stringRequest.skipCache();
                requestQueue.add(stringRequest);
	        }
	    }
	}
	
	final void logout() {
	    // On network type 8 with the network prompt enabled, the user gets a dialog and no request
	    // is sent. In every other case an empty body is posted to "userlogout", and LogoutListener
	    // handles the reply.
	    boolean proceed = true;
	    // On this network type ask the user first instead of logging out directly
	    if (NetworkUtil.getNetworkType(FMMainActivity.this) == 8
	            && FeimaorApplication.getInstance().isNetworkPromptEnabled()) {
	        proceed = false;
	        MessageDialog messageDialog = new MessageDialog(FMMainActivity.this);
	        messageDialog.setMessage(getString(2131230850));
	        messageDialog.addButton(getString(2131230849), new NetworkSettingListener(FMMainActivity.this));
	        messageDialog.addButton(getString(R.string.ok), (DialogClickListener) null);
	        messageDialog.show();
	    }
	    if (proceed) {
	        progressDialog = new LoadingDialog(FMMainActivity.this);
	        ApiRequest logoutRequest = new ApiRequest(NetworkUtil.buildUrl(FMMainActivity.this,
	                "userlogout", FeimaorApplication.getInstance().getUtil()), "",
	                new LogoutListener(FMMainActivity.this));
	        logoutRequest.skipCache();
	        requestQueue.add(logoutRequest);
	    }
	}
	
	@Override
	protected void onResume() {
		// Restarts locating once if needsRefresh was set since the last resume.
		super.onResume();
		if (needsRefresh) {
			needsRefresh = false;
		 	FeimaorApplication.getInstance().startLocating(0);
		}
	}

	@Override
	protected void onDestroy() {
		// Undoes the setup from onCreate: both receivers, the queue, locating and the sound pool.
		// The connectivity and sound checks tolerate fields that are already null.
		super.onDestroy();
		unregisterReceiver(redCircleReceiver);
		redCircleReceiver = null;
		requestQueue.stop();
		FeimaorApplication.getInstance().stopLocating();
		if(connectivityReceiver != null) unregisterReceiver(connectivityReceiver);
		if (soundPool != null)
		{
			soundPool.release();
			soundPool = null;
		}
	}
	
	@Override
    protected void onSaveInstanceState(Bundle outState) {
		// Writes the keys that onCreate and switchActivityWithBundle read back: the tab under
		// "firstActivity", the user info under "saleEntity", and the circle JSON under "jsonStr"
		// only when one is stored.
		super.onSaveInstanceState(outState);
	    outState.putInt("firstActivity", startTab);
	    outState.putSerializable("saleEntity", FeimaorApplication.getInstance().getUserInfo());
	    JSONObject jsonObject = FeimaorApplication.
	            getInstance().getJson(FMCircleActivity.jsonKey);
	    if (null != jsonObject) {
	        outState.putString("jsonStr", jsonObject.toString());
	    }
    }
}
