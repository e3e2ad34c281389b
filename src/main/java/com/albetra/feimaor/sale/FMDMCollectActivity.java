/*
 * Shows a city's sale catalogue items in two paged galleries, one for items whose collect state is
 * 1 and one for all others, and lets the user collect or uncollect each item and download its zip.
 * onCreate takes the SaleEntity from saved state, from the application, or from a cached JSON, and
 * otherwise requests it. With an entity in hand, it deletes files on disk that no item points to,
 * sets each item's status from what remains, and builds the visible gallery through
 * refreshGallery. A tap on a gallery page maps the touch quadrant to an item, then opens either a
 * reopen prompt or an item dialog. Downloads go through a DownloadManager keyed by url, and
 * collect toggles go through ApiRequests on the shared RequestQueue. collectType decides which
 * list and adapter are live, and onSaveInstanceState stores it with the entity, the session and
 * downloadUrl for onCreate to read back.
 */
package com.albetra.feimaor.sale;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.Mobi.fmutils.NetworkUtil;
import com.android.Mobi.fmutils.RequestQueue;
import com.android.Mobi.fmutils.http.ApiRequest;
import com.android.Mobi.fmutils.loader.BitmapLoader;
import com.android.Mobi.fmutils.loader.DownloadManager;
import com.android.Mobi.fmutils.loader.DownloadTask;
import com.albetra.feimaor.FeimaorApplication;
import com.albetra.feimaor.R;
import com.albetra.feimaor.model.SaleEntity;
import com.albetra.feimaor.model.SaleItem;
import com.albetra.feimaor.model.StartEntity;
import com.albetra.feimaor.util.PreferenceStore;
import com.albetra.feimaor.util.SaleCache;
import com.albetra.feimaor.view.CustomGallery;
import com.albetra.feimaor.view.CustomTwinkleView;
import com.albetra.feimaor.view.DialogClickListener;
import com.albetra.feimaor.view.LoadingDialog;
import com.albetra.feimaor.view.MessageDialog;
import com.albetra.feimaor.view.MessageToast;
import com.albetra.feimaor.view.PageControl;
import com.albetra.feimaor.view.SuspensionView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Handles button clicks through onClick and gallery taps through onItemClick; each gallery
 * position is a page of four items laid out two by two.
 */
public class FMDMCollectActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener
{
  /**
   * Set by downloadItem from the session, or from the city preferences with -1 when absent; the
   * other methods use a local variable of the same name.
   */
  int cityId;
  
  private BitmapLoader imageLoader;
  
  RequestQueue requestQueue;
  
  /**
   * Holds download tasks keyed by url; downloadItem, onItemClick and confirmExit look tasks up by
   * url or count them.
   */
  DownloadManager downloadManager;
  
  private Button collectButton;
  
  LoadingDialog promotionDialog;
  
  CustomGallery collectGallery, saleGallery;
  
  /**
   * Rebuilt by refreshGallery from saleEntity: collectItems holds items with collect state 1 and
   * saleItems all others, each list with its downloaded items moved to the front.
   */
  List<SaleItem> collectItems, saleItems;
  
  SaleEntity saleEntity;
  
  CustomTwinkleView twinkleView;
  
  /**
   * After refreshGallery only the adapter of the visible gallery is kept, because the hidden one
   * is released and set to null; downloadItem relies on this to choose which one to notify.
   */
  SaleAdapter collectAdapter, saleAdapter;
  
  SuspensionView suspensionView;
  
  RelativeLayout rootLayout;
  
  PageControl pageControl;
  
  DownloadTask downloadTask;
  
  LoadingDialog progressDialog;
  
  MessageDialog collectDialog;
  
  /**
   * Read from the display metrics when the instance is built; onItemClick splits the screen at
   * half of each size to pick a quadrant.
   */
  int screenWidth = FeimaorApplication.getInstance().getUtil().getDisplayMetrics().widthPixels;
  
  private int screenHeight = FeimaorApplication.getInstance().getUtil().getDisplayMetrics().heightPixels;
  
  /**
   * Converts the 13 dp button paddings to pixels, for example 13 * 2.0 = 26 px.
   */
  private float density = FeimaorApplication.getInstance().getUtil().getDisplayMetrics().density;
  
  /**
   * true shows collected items and false shows the rest; the collect button toggles it and it
   * survives recreation through the saved state.
   */
  boolean collectType = false;
  
  /**
   * pageOffset is passed to every SaleAdapter and SaleItemDialog; selectedIndex keeps the item
   * index computed by the last onItemClick.
   */
  int pageOffset, lastClickIndex = 0, lastScrollIndex = 0, selectedIndex;
  
  /**
   * userToken stays empty when there is no session, which stops the floating view from being
   * created and skips the onResume and onDestroy steps that depend on it.
   */
  private String downloadUrl, userToken = "";
  
  /**
   * Replaced by a new CollectHandler in each onCreate, so it refers to the most recently created
   * instance.
   */
  public static Handler handler = null;

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // Must come before setContentView, since Android throws when a window feature is requested
    // after content is set.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(R.layout.sale_collect);
    
    FeimaorApplication.getInstance().getUtil();
    imageLoader = FeimaorApplication.getInstance().getBitmapLoader();
    requestQueue = NetworkUtil.newRequestQueue(this);
    downloadManager = new DownloadManager(requestQueue, 3);
    // Clears the application memory cache before this screen loads its bitmaps.
    FeimaorApplication.getInstance().memCache.clear();
    // Registers with the application so confirmExit and exitActivity can finish this activity
    // through finishActivity.
    FeimaorApplication.getInstance().addActivity(this);
    
    rootLayout = (RelativeLayout)findViewById(R.id.SaleCollect);
    rootLayout.setLayoutParams(new RelativeLayout.LayoutParams(FeimaorApplication.getInstance().getScreenWidth(), FeimaorApplication.getInstance().getScreenHeight()));
    // The application tag picks the background: app1 gets background1 and any other tag gets
    // background2.
    if(FeimaorApplication.getInstance().getAppTag().equals("app1")){
    	rootLayout.setBackgroundDrawable(new BitmapDrawable(imageLoader.loadBitmap(R.drawable.background1)));
    }else{
    	rootLayout.setBackgroundDrawable(new BitmapDrawable(imageLoader.loadBitmap(R.drawable.background2)));
    }
    rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutListener(FMDMCollectActivity.this));
    
    // The session is restored before the token is read below, so a recreated activity still gets
    // its token.
    if(savedInstanceState != null)
    {
      StartEntity startEntity = (StartEntity)savedInstanceState.getSerializable("startEntity");
      FeimaorApplication.getInstance().setSession(startEntity);
    }
    if(FeimaorApplication.getInstance().getSession() != null)
    {
      userToken = FeimaorApplication.getInstance().getSession().getCityInfo().getToken();
    }
    
    handler = new CollectHandler(FMDMCollectActivity.this);
    
    // A saved value takes precedence over the intent extra, so the view that was shown before
    // recreation is kept.
    if(savedInstanceState != null)
    {
      collectType = savedInstanceState.getBoolean("collectType");
    }
    else
    {
      collectType = getIntent().getBooleanExtra("collectType", false);
    }
    collectItems = new ArrayList();
    saleItems = new ArrayList();
    
    Button returnButton = (Button)findViewById(R.id.end);
    collectButton = (Button)findViewById(R.id.collect);
    returnButton.setOnClickListener(this);
    collectButton.setOnClickListener(this);
    
    // Styles the button for the current view; onClick applies the same two looks when it toggles.
    if(collectType)
    {
      collectButton.setText(getString(R.string.collect_view_hint));
      collectButton.setTextColor(Color.rgb(255, 255, 255));
      collectButton.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
      collectButton.setBackgroundResource(R.drawable.collect_up);
      collectButton.setPadding((int)(13 * density), 0, (int)(13 * density), 0);
    }
    else
    {
      collectButton.setText(getString(R.string.sale_view_hint));
      collectButton.setTextColor(Color.rgb(51, 51, 51));
      collectButton.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
      collectButton.setBackgroundResource(R.drawable.saleview_down);
      collectButton.setPadding((int)(13 * density), 0, (int)(13 * density), 0);
    }
    
    if(savedInstanceState != null)
    {
      saleEntity = (SaleEntity)savedInstanceState.getSerializable("saleEntity");
      // 将信息存储至电子拍卖单例中
      FeimaorApplication.getInstance().setUserInfo(saleEntity);
    }
    else
    {
      // 读取缓存中的数据
      saleEntity = FeimaorApplication.getInstance().getUserInfo();
    }
    
    // Without an entity, page index 213 rebuilds it from the JSON in SaleCache, and if that cache
    // is null nothing is built here. Any other index requests the entity from the network through
    // loadPromotion.
    if(saleEntity == null)
    {
      if(FeimaorApplication.getInstance().getPageIndex() == 213)
      {
        JSONObject jsonObject = SaleCache.getInstance().getSaleJson();
        if(jsonObject != null)
        {
          saleEntity = new SaleEntity(jsonObject);
          FeimaorApplication.getInstance().setUserInfo(saleEntity);
          refreshGallery();
        }
      }
      else
      {
        loadPromotion();
      }
    }
    else
    {
      // Order matters: stale files are deleted first, then statuses are read from what remains on
      // disk, and only then are the galleries built and sorted from those same files.
      deleteStaleFiles();
      refreshDownloadStatus();
      refreshGallery();
      // 获取当前activity接收到的url
      if(savedInstanceState != null)
      {
        downloadUrl = savedInstanceState.getString("downloadUrl");
      }
      else
      {
        downloadUrl = getIntent().getStringExtra("downloadUrl");
      }
      String url = downloadUrl;
      // The url from the intent or saved state is compared with each item's url, and only the
      // first match is acted on.
      if(!TextUtils.isEmpty(url))
      {
        for(int i = 0; i < saleEntity.getItems().size(); i++)
        {
          // 若url与当前索引对应的url相同，则说明该dm存在
          if(saleEntity.getItems().get(i).getUrl().equals(url))
          {
            // 该url的状态是否下载完成
            if(saleEntity.getItems().get(i).getStatus() == 2)
            {
              String path = "";
              if(FeimaorApplication.getInstance().getSession() != null)
              {
                int cityId = FeimaorApplication.getInstance().getSession().getCityInfo().getCityId();
                // 获取存储路径
                int index = url.lastIndexOf("/");
                if(index >= 0 && index < url.length())
                {
                  // Builds the extracted folder path: for cityId 7 and a url ending in /abc.zip it
                  // is getSubDir("/7") + "/7/abc", the same folder that refreshDownloadStatus
                  // checks.
                  path = FeimaorApplication.getInstance().getSubDir(File.separator + cityId) + File.separator + cityId
                      + File.separator + url.substring(index + 1);
                  index = path.lastIndexOf(".zip");
                  if(index >= 0 && index < path.length())
                  {
                    // 去除.zip
                    path = path.substring(0, index);
                  }
                }
                
                // Writes firstEnter true to the settings preferences before opening the downloaded
                // item in FMDMActivity with that path.
                SharedPreferences settings = getSharedPreferences("settings", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = settings.edit();
                editor.putBoolean("firstEnter", true);
                editor.commit();
                
                Intent intent = new Intent(FMDMCollectActivity.this, FMDMActivity.class);
                intent.putExtra("path", path);
                startActivity(intent);
              }
              // Leaves onCreate after a status-2 match, even when there is no session and no
              // activity was started.
              return;
            }
            else if(savedInstanceState == null)
            {
              // Reached only on a first creation, so recreating the activity does not ask a second
              // time; the listener receives the index i of the matched item.
              String name = saleEntity.getItems().get(i).getName();
              MessageDialog dialog = new MessageDialog(FMDMCollectActivity.this);
              dialog.setMessage(name + getString(R.string.confirm_download_hint));
              dialog.setButton(getString(R.string.confirm), new ConfirmDownloadListener(FMDMCollectActivity.this, i));
              dialog.setButton(getString(R.string.cancel), (DialogClickListener)null);
              dialog.show();
            }
            break;
          }
        }
      }
      
    }
  }
  
  /**
   * Requests the promotionstart endpoint with no body, and the response goes to
   * PromotionLoadListener. The request carries the tag FMDM and sits on requestQueue, which
   * onDestroy cancels in full.
   */
  final void loadPromotion()
  {
    // 显示加载数据的动画
    promotionDialog = new LoadingDialog(FMDMCollectActivity.this);
    // 加载数据
    ApiRequest request = new ApiRequest(NetworkUtil.buildUrl(FMDMCollectActivity.this, "promotionstart",
        FeimaorApplication.getInstance().getUtil()), null, new PromotionLoadListener(FMDMCollectActivity.this));
    // 设置请求标识，方便中止请求
    request.setTag("FMDM");
    // 将请求添加进队列并执行
    requestQueue.add(request);
  }
  
  /**
   * Starts, resumes or holds back the download of one item's zip, keyed by its url in
   * downloadManager. The file path keeps the .zip name: for cityId 7 and a url ending in /abc.zip
   * it is getSubDir("/7") + "/7/abc.zip". A url with no slash leaves path empty.
   */
  public final void downloadItem(SaleItem item)
  {
    // 获取是否收藏标识
    final int collectState = item.getCollectState();
    // 获取下载的url
    String url = item.getUrl();
    // The session's city takes precedence; otherwise the city preferences supply cityID, or -1
    // when it is unset.
    if(FeimaorApplication.getInstance().getSession() != null)
    {
      cityId = FeimaorApplication.getInstance().getSession().getCityInfo().getCityId();
    }
    else
    {
      SharedPreferences sharedPreferences = getSharedPreferences("city", Context.MODE_PRIVATE);
      cityId = sharedPreferences.getInt("cityID", -1);
    }
    // 获取下载的名称
    String name = item.getName();
    // 获取存储路径
    String path = "";
    int index = url.lastIndexOf("/");
    if(index >= 0 && index < url.length())
    {
      path = FeimaorApplication.getInstance().getSubDir(File.separator + cityId) + File.separator 
          + cityId + File.separator + url.substring(index + 1);
    }
    
    // With network type 1 and isGprsState set, the download waits for the user's choice;
    // RetryDownloadListener receives the url and the item.
    if(NetworkUtil.getNetworkType(this) == 1
        && FeimaorApplication.getInstance().isGprsState())
    {
      MessageDialog dialog = new MessageDialog(FMDMCollectActivity.this);
      dialog.setMessage(getString(R.string.cellular_hint));
      dialog.setButton(getString(R.string.cellular_resume), new RetryDownloadListener(FMDMCollectActivity.this, url, item));
      dialog.setButton(getString(R.string.confirm), (DialogClickListener)null);
      dialog.show();
    }
    else
    {
      // 检查任务队列中是否已存在该任务，若不存在则进行下载操作
      if(!downloadManager.hasTask(url))
      {
        // A new task starts only when none exists for this url, and the returned task is kept in
        // downloadTask.
        downloadTask = downloadManager.startDownload(path, url, new DownloadProgressListener(
            FMDMCollectActivity.this, collectState, url, item, name));
      }
      else
      {
        // 检查该任务是否已经完成
        if(!downloadManager.getTask(url).isFinished())
        {
          // 从中断点继续执行下载
          downloadManager.getTask(url).resume();
          // An unfinished task resumes from where it stopped and the visible list is redrawn; a
          // finished task is left as it is. saleAdapter is non-null only while the sale view is
          // active, so the other branch notifies the collected list.
          if(saleAdapter != null)
          {
            saleAdapter.notifyDataSetChanged();
          }
          else
          {
            collectAdapter.notifyDataSetChanged();
          }
        }
      }
    }
  }
  
  /**
   * 收藏
   */
  public final void toggleCollect(SaleItem i)
  {
    // 获取ID
    final int id = i.getId();
    // 获取名称
    String name = i.toString();
    // 获取是否收藏标识
    final int collectState = i.getCollectState();
    
    // The loading dialog is created before the request is sent and is kept in progressDialog.
    progressDialog = new LoadingDialog(FMDMCollectActivity.this);
    
    // 发收藏或取消收藏请求
    String params = "{\"pdmid\":\"" + id + "\"}";
    // Collect state 0 selects addCollectDM and any other value selects cancelCollectDM; for id 15
    // the body built above reads {"pdmid":"15"}.
    String urlName = "";
    // 0表示不收藏，1表示收藏
    if(collectState == 0)
    {
      urlName = "addCollectDM";
    }
    else
    {
      urlName = "cancelCollectDM";
    }
    
    ApiRequest request = new ApiRequest(NetworkUtil.buildUrl(FMDMCollectActivity.this, urlName,
        FeimaorApplication.getInstance().getUtil()), params, new CollectRequestListener(
        FMDMCollectActivity.this, i, collectState, name));
    
    // The item's toString text is the request tag; CollectRequestListener receives the item, its
    // collect state from before the request, and that same text.
    request.setTag(name);// 设置请求标识，方便中止请求
    
    requestQueue.add(request);
  }
  
  /**
   * 响应收藏按钮点击事件
   */
  public final void handleCollectClick(SaleItem item)
  {
    int collectState = item.getCollectState();
    // Network type 0 sends the toggle at once. Type 1 with isGprsState set shows a dialog whose
    // CellularConfirmListener receives the item. Any other type shows a failure toast: the cancel
    // text when the item is collected (state 1) and the collect text otherwise.
    int state = NetworkUtil.getNetworkType(FMDMCollectActivity.this);
    if(state == 1)
    {
      if(FeimaorApplication.getInstance().isGprsState())
      {
        MessageDialog dialog = new MessageDialog(FMDMCollectActivity.this);
        dialog.setMessage(getString(R.string.cellular_hint));
        dialog.setButton(getString(R.string.cellular_resume), new CellularConfirmListener(FMDMCollectActivity.this, item));
        dialog.setButton(getString(R.string.confirm), (DialogClickListener)null);
        dialog.show();
      }
    } 
    else if(state == 0)
    {
      toggleCollect(item);
    }
    else
    {
      if(collectState == 1)
      {
        // 显示取消收藏失败的提示
        MessageToast t = MessageToast.makeText(FMDMCollectActivity.this, getString(R.string.cancel_collect_failed), 0);
        t.show();
      }
      else
      {
        // 显示收藏失败的提示
        MessageToast t = MessageToast.makeText(FMDMCollectActivity.this, getString(R.string.collect_failed), 0);
        t.show();
      }
    }
  }
  
  /**
   * Deletes every entry in the city folder getSubDir("/" + cityId)/cityId whose name matches no
   * item. An entry is kept if it equals an item's file name without .zip, or the full file name
   * with .part appended; a url ending in /abc.zip keeps abc and abc.zip.part. Returns at once
   * without a session or an entity.
   */
  final void deleteStaleFiles()
  {
    if(FeimaorApplication.getInstance().getSession() == null || saleEntity == null)
    {
      return;
    }
    int cityId = FeimaorApplication.getInstance().getSession().getCityInfo().getCityId();
    File fileDir = new File(FeimaorApplication.getInstance().getSubDir(File.separator + cityId)
        + File.separator + cityId);
    if(fileDir.exists())
    {
      File[] faFiles = fileDir.listFiles();
      if(faFiles != null)
      {
        for(int i = 0; i < faFiles.length; i++)
        {
          // 该文件是否仍对应某个dm
          boolean isAlive = false;
          // 获取文件夹名
          String dirName = faFiles[i].getName();
          for(int j = 0; j < saleEntity.getItems().size(); j++)
          {
            // 获取当前索引对应的url
            String url = saleEntity.getItems().get(j).getUrl();
            // 获取该url最后一个斜杠的位置
            int index = url.lastIndexOf("/");
            if(index + 1 > 0 && index + 1 < url.length())
            {
              // 获取url的真实文件名
              String name = url.substring(index + 1);
              // 获取真实文件名对应的文件的临时存储文件名
              String tempName = name + ".part";
              // 去除.zip
              index = name.lastIndexOf(".zip");
              // Only names with .zip after their first character are compared, so an item whose
              // file name lacks .zip protects no entry.
              if(index > 0 && index < name.length())
              {
                name = name.substring(0, index);
                // 若本地获取的文件存在并且与云端获取匹配
                if(dirName.equals(name) || dirName.equals(tempName))
                {
                  isAlive = true;
                  break;
                }
              }
            }
          }
          // 该文件不对应任何dm，并且文件path存在
          if(!isAlive && faFiles[i].exists())
          {
            // 判断文件是否为文件夹
            if(faFiles[i].isDirectory())
            {
              // 获取子文件夹
              File[] sonFiles = faFiles[i].listFiles();
              // Directory contents go through deleteAll first, because File.delete fails on a
              // non-empty directory; the directory itself is removed afterwards.
              for(int k = 0; k < sonFiles.length; k++)
              {
                // 判断文件path是否存在
                if(sonFiles[k].exists())
                {
                  // 删除文件
                  deleteAll(sonFiles[k]);
                }
              }
              // 删除文件夹
              faFiles[i].delete();
            }
            // 为普通文件
            else if(faFiles[i].isFile())
            {
              // 删除文件
              faFiles[i].delete();
            }
          }
        }
      }
    }
  }
  
  /**
   * Deletes a file or a whole tree depth first, removing children before their parent because a
   * directory must be empty to delete. listFiles returns null for a plain file, which ends the
   * recursion, and the results of delete are not checked.
   */
  private static void deleteAll(File file)
  {
    File[] children = file.listFiles();
    if(children != null)
    {
      for(int i = 0; i < children.length; i++)
      {
        deleteAll(children[i]);
      }
    }
    file.delete();
  }
  
  /**
   * Sets each item's status from the city folder. A non-empty folder named after the file without
   * .zip gives 2, and an empty one gives 0. With no folder, a .part file of the full name gives 3,
   * and otherwise the status is 0. For a url ending in /abc.zip it checks abc and then
   * abc.zip.part. Items whose url has no slash, ends in a slash, or lacks .zip keep their current
   * status.
   */
  final void refreshDownloadStatus()
  {
    if(FeimaorApplication.getInstance().getSession() == null || saleEntity == null)
    {
      return;
    }
    int cityId = FeimaorApplication.getInstance().getSession().getCityInfo().getCityId();
    for(int i = 0; i < saleEntity.getItems().size(); i++)
    {
      // 获取当前索引对应的url
      String url = saleEntity.getItems().get(i).getUrl();
      // 获取最后一个斜杠的位置
      int index = url.lastIndexOf("/");
      // 形成合法path的条件
      if(index + 1 > 0 && index + 1 < url.length())
      {
        // 获取url的真实存储文件名
        String name = url.substring(index + 1);
        // 获取临时存储文件名
        String tempName = name + ".part";
        // 去除.zip
        index = name.lastIndexOf(".zip");
        if(index >= 0 && index < name.length())
        {
          name = name.substring(0, index);
          // 检查真实存储path是否存在
          File file = new File(FeimaorApplication.getInstance().getSubDir(File.separator + cityId) + File.separator 
              + cityId + File.separator + name);
          // 检查临时存储path是否存在
          File realTemp = new File(FeimaorApplication.getInstance().getSubDir(File.separator + cityId) + File.separator 
              + cityId + File.separator + tempName);
          // 若文件path存在
          if(file.exists())
          {
            // 文件夹中是否存在文件
            if(file.listFiles().length > 0)
            {
              // 该url对应的下载状态为完成
              saleEntity.getItems().get(i).setStatus(2);
            }
            else
            {
              // 该url对应的下载状态为未下载
              saleEntity.getItems().get(i).setStatus(0);
            }
          }
          else if(realTemp.exists())
          {
            // 该url对应的下载状态为暂停状态
            saleEntity.getItems().get(i).setStatus(3);
          }
          else
          {
            // 该url对应的下载状态为未下载
            saleEntity.getItems().get(i).setStatus(0);
          }
        }
      }
    }
  }
  
  /**
   * Rebuilds the visible gallery from saleEntity, which must already be set. It adds the floating
   * view once when allowed, splits the items into the two lists, and moves downloaded items to the
   * front of the list in view. It then recreates the page indicator and the adapter for that list.
   */
  final void refreshGallery()
  {
    if (FeimaorApplication.getInstance().isActive()) {
      boolean isShowVideoState = FeimaorApplication.getInstance().isShowVideoState();
      if (isShowVideoState && !TextUtils.isEmpty(userToken)) {
        if (saleEntity != null && saleEntity.getTemplate() != null) {
          // 获取模板类型
          int templateType = saleEntity.getTemplate().getType();
          boolean showVideo = true;
          // Template type 51 suppresses the floating view; any other type allows it.
          if (templateType == 51) {
            showVideo = false;
          } else {
            showVideo = true;
          }
          // Checking suspensionView for null means the floating view is created once per activity,
          // even when refreshGallery runs again.
          if (suspensionView == null && showVideo) {
            // 显示悬浮按钮
            twinkleView = new CustomTwinkleView(FMDMCollectActivity.this);
            
            // The twinkle view is added hidden; onResume is the step that shows and starts it.
            twinkleView.setVisibility(View.GONE);
            rootLayout.addView(twinkleView);
            
            int x = PreferenceStore.getInstance().getInt("FMDMCollectActivity_SuspensionView_X");
            int y = PreferenceStore.getInstance().getInt("FMDMCollectActivity_SuspensionView_Y");
            // A stored -1 falls back to x 0 and y 50 dp, which is 100 px at density 2.
            if (x == -1) {
              x = 0;
            }
            if (y == -1) {
              y = (int) (50 * density);
            }
            suspensionView = new SuspensionView(FMDMCollectActivity.this, saleEntity.getTemplate());
            suspensionView.setShowLocation(x, y);
            rootLayout.addView(suspensionView);
            suspensionView.setOnClickListener(new SuspensionClickListener(FMDMCollectActivity.this));
          }
        }
      }
    }
    // 清空所有数据
    collectItems.clear();
    saleItems.clear();
    // Each item goes into exactly one list: collect state 1 into collectItems and any other state
    // into saleItems.
    for(int i = 0; i < saleEntity.getItems().size(); i++)
    {
      SaleItem item = saleEntity.getItems().get(i);
      // 已收藏的项目
      if(item.getCollectState() == 1)
      {
        collectItems.add(item);
      }
      else
      // 未收藏的项目
      {
        saleItems.add(item);
      }
    }
    // Downloaded items move to the front and keep their relative order, because the backward scan
    // fills temp in reverse and inserting each at index 0 reverses it again. With A, B, C, D where
    // B and D are downloaded, temp is D, B and the list becomes B, D, A, C.
    if(collectType)
    {
      List temp = new ArrayList();
      // 对已收藏选项进行排序，已下载之前的排在前面
      if(FeimaorApplication.getInstance().getSession() != null)
      {
        int cityId = FeimaorApplication.getInstance().getSession().getCityInfo().getCityId();
        for(int i = collectItems.size()-1; i >= 0; i--)
        {
          String url = collectItems.get(i).getUrl();
          String filePath = "", fileName = "";
          int index = url.lastIndexOf("/");
          if(index >= 0 && index < url.length())
          {
            fileName = url.substring(index + 1);
            index = fileName.lastIndexOf(".zip");
            if(index >= 0 && index < fileName.length())
            {
              fileName = fileName.substring(0, index);
            }
          }
          filePath = FeimaorApplication.getInstance().getSubDir(File.separator + cityId) + File.separator + cityId
                  + File.separator + fileName;
          File file = new File(filePath);
          // Downloaded here means the extracted folder exists and holds at least one entry, the
          // same test that gives status 2.
          if(file.isDirectory() && file.listFiles().length > 0)
          {
            temp.add(collectItems.get(i));
          }
        }
      }
      for(int i = 0; i < temp.size(); i++)
      {
        collectItems.remove(temp.get(i));
        collectItems.add(0, (SaleItem)temp.get(i));
      }
    }
    else
    {
      // The same reordering, applied to saleItems when the sale view is shown.
      List temp = new ArrayList();
      // 对未收藏项目进行排序，已下载之前的排在前面
      if(FeimaorApplication.getInstance().getSession() != null)
      {
        int cityId = FeimaorApplication.getInstance().getSession().getCityInfo().getCityId();
        for(int i = saleItems.size()-1; i >= 0; i--)
        {
          String url = saleItems.get(i).getUrl();
          String filePath = "", fileName = "";
          int index = url.lastIndexOf("/");
          if(index >= 0 && index < url.length())
          {
            fileName = url.substring(index + 1);
            index = fileName.lastIndexOf(".zip");
            if(index >= 0 && index < fileName.length())
            {
              fileName = fileName.substring(0, index);
            }
          }
          filePath = FeimaorApplication.getInstance().getSubDir(File.separator + cityId) + File.separator + cityId
                  + File.separator + fileName;
          File file = new File(filePath);
          if(file.isDirectory() && file.listFiles().length > 0)
          {
            temp.add(saleItems.get(i));
          }
        }
      }
      for(int i = 0; i < temp.size(); i++)
      {
        saleItems.remove(temp.get(i));
        saleItems.add(0, (SaleItem)temp.get(i));
      }
    }
    // 将gallery父view强转化为LinearLayout类型
    LinearLayout layout = (LinearLayout)findViewById(R.id.dm_pages);
    collectGallery = (CustomGallery)findViewById(R.id.list);
    saleGallery = (CustomGallery)findViewById(R.id.list1);
    if(collectType)
    {
      // 页数
      int pages = collectItems.size() / 4;
      // Four items per page, rounded up: 9 items give 9 / 4 = 2 plus 1 for the remainder, so 3
      // pages.
      if(collectItems.size() % 4 > 0)
      {
        pages++;
      }
      
      // The indicator is recreated on each call, so the old one is removed first.
      layout.removeAllViews();
      pageControl = new PageControl(FMDMCollectActivity.this);
      Drawable selected = getResources().getDrawable(R.drawable.page_indicator_focused);
      Drawable unSelected = getResources().getDrawable(R.drawable.page_indicator);
      pageControl.setPages(pages, selected, unSelected);
      
      layout.addView(pageControl);
      
      // The adapter of the hidden list is released and set to null, leaving only the visible list
      // with an adapter.
      if(saleAdapter != null)
      {
        saleAdapter.release();
        saleAdapter = null;
      }
      // 显示收藏内容
      collectGallery.setVisibility(View.VISIBLE);
      saleGallery.setVisibility(View.GONE);
      collectAdapter = new SaleAdapter(FMDMCollectActivity.this, collectItems, collectGallery, collectType, pageOffset);
      collectGallery.setAdapter(collectAdapter);
      collectGallery.setOnItemClickListener(this);
      // 为当前的gallery注册滑动监听事件
      collectGallery.setOnItemSelectedListener(new CollectGallerySelectListener(FMDMCollectActivity.this));
    }
    else
    {
      // 页数
      int pages = saleItems.size() / 4;
      if(saleItems.size() % 4 > 0)
      {
        pages++;
      }
      // 清空所有view
      layout.removeAllViews();
      pageControl = new PageControl(FMDMCollectActivity.this);
      Drawable selected = getResources().getDrawable(R.drawable.page_indicator_focused);
      Drawable unSelected = getResources().getDrawable(R.drawable.page_indicator);
      pageControl.setPages(pages, selected, unSelected);
      
      layout.addView(pageControl);
      if(collectAdapter != null)
      {
        collectAdapter.release();
        collectAdapter = null;
      }
      // 显示未收藏内容
      collectGallery.setVisibility(View.GONE);
      saleGallery.setVisibility(View.VISIBLE);
      saleAdapter = new SaleAdapter(FMDMCollectActivity.this, saleItems, saleGallery, collectType, pageOffset);
      saleGallery.setAdapter(saleAdapter);
      saleGallery.setOnItemClickListener(this);
      // 为当前的gallery注册滑动监听事件
      saleGallery.setOnItemSelectedListener(new SaleGallerySelectListener(FMDMCollectActivity.this));
    }
    // Both galleries get touch listeners on every call, whichever one is visible.
    collectGallery.setOnTouchListener(new CollectGalleryTouchListener(FMDMCollectActivity.this));
    saleGallery.setOnTouchListener(new SaleGalleryTouchListener(FMDMCollectActivity.this));
  }
  
  /**
   * 显示不可取消的提示对话框
   */
  static void showMessageDialog(FMDMCollectActivity activity, String message)
  {
    MessageDialog dialog = new MessageDialog(activity);
    dialog.setMessage(message);
    // With cancel disabled, the dialog closes only through its confirm button, which
    // MessageConfirmListener handles.
    dialog.setCancelable(false);
    dialog.setButton(activity.getString(R.string.confirm), new MessageConfirmListener(activity));
    dialog.show();
  }

  @Override
  public void onClick(View v)
  {
    switch(v.getId())
    {
      // 处理按钮点击事件
      case R.id.collect:
        {
          // Flips collectType and restyles the button; unlike onCreate, only one side keeps the 13
          // dp padding.
          if(collectType)
          {
            collectType = false;
            collectButton.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
            collectButton.setText(getString(R.string.sale_view_hint));
            collectButton.setTextColor(Color.rgb(51, 51, 51));
            collectButton.setBackgroundResource(R.drawable.saleview_down);
            collectButton.setPadding(0, 0, (int)(13 * density), 0);
          }
          else
          {
            collectType = true;
            collectButton.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            collectButton.setText(getString(R.string.collect_view_hint));
            collectButton.setTextColor(Color.rgb(255, 255, 255));
            collectButton.setBackgroundResource(R.drawable.collect_up);
            collectButton.setPadding((int)(13 * density), 0, 0, 0);
          }
          // ToggleRunnable is posted to the button's queue, so it runs after this click handler
          // returns, with collectType already flipped.
          collectButton.post(new ToggleRunnable(FMDMCollectActivity.this));
        }
        break;
      // 处理返回按钮点击事件
      case R.id.end:
        confirmExit();
        break;
    }
  }
  
  /**
   * Asks before leaving while downloadManager holds any task, and ExitConfirmListener handles the
   * confirm. With no tasks the activity finishes at once through the application, the same call
   * that exitActivity makes.
   */
  final void confirmExit()
  {
    if(downloadManager.getTaskCount() > 0)
    {
      MessageDialog dialog = new MessageDialog(FMDMCollectActivity.this);
      dialog.setMessage(getString(R.string.exit_confirm));
      dialog.setButton(getString(R.string.confirm), new ExitConfirmListener(FMDMCollectActivity.this));
      dialog.setButton(getString(R.string.cancel), (DialogClickListener)null);
      dialog.show();
    }
    else
    {
      FeimaorApplication.getInstance().finishActivity(FMDMCollectActivity.this);
    }
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    // Returning true consumes the back key, so the default finish does not run and confirmExit
    // decides instead.
    if(keyCode == KeyEvent.KEYCODE_BACK)
    {
      confirmExit();
      return true;
    }
    return super.onKeyDown(keyCode, event);
  }
  
  @Override
  public void onItemClick(AdapterView parent, View view, int position, long id)
  {
    // 得到点击的图片选项
    selectedIndex = 0;
    // The gallery position is a page of four, and the tap offset picks the quadrant: top-left 0,
    // top-right 1, bottom-left 2, bottom-right 3. Position 2 tapped in the bottom-left gives 2 * 4
    // + 2 = 10.
    float x = 0, y = 0;
    
    // 获取移动的x坐标
    if(collectType)
    {
      x = collectGallery.getOffsetX();
      y = collectGallery.getOffsetY();
    }
    else
    {
      x = saleGallery.getOffsetX();
      y = saleGallery.getOffsetY();
    }
    
    if(x <= screenWidth / 2 && y <= screenHeight / 2)
    {
      selectedIndex = position * 4;
    }
    else if(x > screenWidth / 2 && y <= screenHeight / 2)
    {
      selectedIndex = position * 4 + 1;
    }
    else if(x <= screenWidth / 2 && y > screenHeight / 2)
    {
      selectedIndex = position * 4 + 2;
    }
    else if(x > screenWidth / 2 && y > screenHeight / 2)
    {
      selectedIndex = position * 4 + 3;
    }
    
    if(collectType)
    {
      // Indexes past the end of the list do nothing; with 9 items, position 2 covers indexes 8 to
      // 11 and only 8 opens anything.
      if(selectedIndex < collectItems.size())
      {
        // 获取当前索引的url
        String url = collectItems.get(selectedIndex).getUrl();
        // A task that exists and has finished leads to a reopen prompt with
        // DownloadConfirmListener; otherwise SaleItemDialog opens for the item with pageOffset.
        if(downloadManager.hasTask(url) && downloadManager.getTask(url).isFinished())
        {
          String name = collectItems.get(selectedIndex).getName();
          
          collectDialog = new MessageDialog(FMDMCollectActivity.this);
          collectDialog.setMessage(name + getString(R.string.open_again));
          collectDialog.setButton(getString(R.string.prompt_open_ok), new DownloadConfirmListener(FMDMCollectActivity.this, url));
          collectDialog.setButton(getString(R.string.prompt_open_cancel), (DialogClickListener)null);
          collectDialog.show();
        }
        else
        {
          SaleItemDialog dialog = new SaleItemDialog(FMDMCollectActivity.this, collectItems.get(selectedIndex), 42, pageOffset);
          dialog.show();
        }
      }
    }
    else
    {
      if(selectedIndex < saleItems.size())
      {
        // 获取当前索引的url
        String url = saleItems.get(selectedIndex).getUrl();
        // Same choice as in the collected branch, but confirmed through
        // SaleDownloadConfirmListener.
        if(downloadManager.hasTask(url) && downloadManager.getTask(url).isFinished())
        {
          String name = saleItems.get(selectedIndex).getName();
          
          collectDialog = new MessageDialog(FMDMCollectActivity.this);
          collectDialog.setMessage(name + getString(R.string.open_again));
          collectDialog.setButton(getString(R.string.prompt_open_ok), new SaleDownloadConfirmListener(FMDMCollectActivity.this, url));
          collectDialog.setButton(getString(R.string.prompt_open_cancel), (DialogClickListener)null);
          collectDialog.show();
        }
        else
        {
          SaleItemDialog dialog = new SaleItemDialog(FMDMCollectActivity.this, saleItems.get(selectedIndex), 42, pageOffset);
          dialog.show();
        }
      }
    }
  }
  
  @Override
  public void onResume()
  {
    super.onResume();
    // For template types 3, 9 and 50, a hidden twinkle view tagged onClick is shown and started.
    // Retagging it as gone makes later resumes skip it until its tag reads onClick again.
    boolean isShowVideoState = FeimaorApplication.getInstance().isShowVideoState();
    if (isShowVideoState && !TextUtils.isEmpty(userToken)) {
      if (saleEntity != null && saleEntity.getTemplate() != null) {
        switch (saleEntity.getTemplate().getType()) {
          case 3:
          case 9:
          case 50:
            if (twinkleView != null) {
              String str = (String) twinkleView.getTag();
              if (!TextUtils.isEmpty(str) && str.equals("onClick") && twinkleView.getVisibility() == View.GONE) {
                twinkleView.setVisibility(View.VISIBLE);
                twinkleView.start();
                twinkleView.setTag("gone");
              }
            }
            break;
        }
      }
    }
  }
  
  /**
   * Static entry point that finishes the given instance through the application, as confirmExit
   * does when no task is pending.
   */
  static void exitActivity(FMDMCollectActivity activity)
  {
    FeimaorApplication.getInstance().finishActivity(activity);
  }

  @Override
  public void onDestroy()
  {
    super.onDestroy();
    // Cancels every request on this activity's queue, whatever its tag, including the FMDM request
    // and the collect requests.
    requestQueue.cancelAll();
    if (suspensionView != null) {
      suspensionView.release();
    }
    if (collectAdapter != null) {
      collectAdapter.release();
      collectAdapter = null;
    }
    if (saleAdapter != null) {
      saleAdapter.release();
      saleAdapter = null;
    }
    // Calls deactivate only when twinkleView exists and the same conditions that refreshGallery
    // checked before creating it still hold.
    if (FeimaorApplication.getInstance().isActive()) {
      boolean isShowVideoState = FeimaorApplication.getInstance().isShowVideoState();
      if (isShowVideoState && !TextUtils.isEmpty(userToken)) {
        if (saleEntity != null && saleEntity.getTemplate() != null) {
          if (twinkleView != null) {
            FeimaorApplication.getInstance().deactivate();
          }
        }
      }
    }
    // Only requests a garbage collection; the runtime is free to ignore it.
    System.gc();
  }

  @Override
  protected void onSaveInstanceState(Bundle outState)
  {
    super.onSaveInstanceState(outState);
    // 记录Activity销毁时的数据
    outState.putBoolean("collectType", collectType);
    outState.putString("downloadUrl", downloadUrl);
    outState.putSerializable("saleEntity", saleEntity);
    outState.putSerializable("startEntity", FeimaorApplication.getInstance().getSession());
  }
}
