/*
 * Installs itself as the process-wide handler for uncaught exceptions. On a crash it gathers the
 * Build fields and the app's software info into one map, appends the stack traces of the whole
 * cause chain, logs the text and appends it to the file given to init. init must run first,
 * because it supplies the context and the path and records the previous default handler. After
 * handling, the crashing thread waits three seconds and then asks the application to exit.
 */
package com.albetra;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
	
	//系统默认UncaughtException处理
	private Thread.UncaughtExceptionHandler defaultHandler;
	//CrashHandler单例
	private static CrashHandler instance = new CrashHandler();
	//程序上下文
	Context context;
	/**
	 * Path of the crash log; saveCrashInfo prepares its parent directory and appends each report
	 * to it.
	 */
	private String filePath;
	//用于存储手机及错误信息
	private Map<String,String> infos = new HashMap<String,String>();
	
	public static CrashHandler getInstance(){
		return instance;
	}
	
	private CrashHandler(){
		
	}
	
	/**
	 * Must be called before any crash can be recorded, since context and filePath start as null;
	 * the previous default handler is saved here so it can still be called.
	 */
	public void init(Context context,String filePath){
		this.context = context;
		this.filePath = filePath;
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// handleException returns false only for a null throwable, so the saved default handler
		// runs only then, and every real crash takes the else branch.
		if(!handleException(ex) && defaultHandler!=null){
			defaultHandler.uncaughtException(thread, ex);
		}else{
			try {
				// Waits three seconds before exiting the app; an interrupted sleep is only logged
				// and the exit still follows.
				Thread.sleep(3000);
			} catch (InterruptedException e) {
				Log.e("FMCrashHandler", "error : ", e);
			}
			FmTmApplication.getInstance().exitApp();
		}
	}
	
	private boolean handleException(Throwable ex){
		if(ex == null){
			return false;
		}
		// CrashExitThread is started before any collection, so it runs alongside the device and
		// software info gathering.
		new CrashExitThread(this).start();
		collectDeviceInfo(this.context);
		//收集软件相关信息
		collectSoftwareInfo();
		//保存错误信息到文件
		saveCrashInfo(ex);
		return true;
	}
	
	//收集程序版本信息
	private void collectSoftwareInfo(){
		Map<String, String> softwareInfo = FmTmApplication.getInstance().getFmUtil()
				.getSoftwareInfo();
		for (Map.Entry<String, String> entry : softwareInfo.entrySet()) {
			String key = entry.getKey();
			String value = entry.getValue();
			// Null or empty values are left out, so the map keeps any earlier value stored under
			// that key.
			if (value != null && !(value.length() == 0)) {
				infos.put(key, value);
			}
		}
	}
	
	//收集手机相关信息
	private void collectDeviceInfo(Context ctx){
		Field[] fields = Build.class.getDeclaredFields();
		for(Field field : fields){
			try {
				field.setAccessible(true);
				// Build's static fields are read with a null target; a field whose value is null
				// throws at toString, which is caught and logged, so that field is skipped.
				infos.put(field.getName(), field.get(null).toString());
				Log.d("FMCrashHandler", field.getName() + " : " + field.get(null));
			} catch (Exception e) {
				Log.e("FMCrashHandler", "an error occured when collect crash info", e);
			}
		}
		
	}
	
	private void saveCrashInfo(Throwable ex){

		SharedPreferences preferences = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		// errorCount is reset to 0 so that the next launch, where SplashActivity uploads while
		// errorCount < 2, tries to send this new report.
		editor.putInt("errorCount", 0);
		editor.commit();

		StringBuffer sb = new StringBuffer();
		for(Map.Entry<String,String> item : infos.entrySet()){
			sb.append(item.getKey()+"="+item.getValue() + "\n");
		}
		
		StringWriter writer = new StringWriter();
		PrintWriter printWriter = new PrintWriter(writer);
		ex.printStackTrace(printWriter);
		Throwable cause = ex.getCause();
		// Walks the cause chain, printing each cause's trace after the top-level one into the same
		// writer.
		while(cause!=null){
			cause.printStackTrace(printWriter);
			cause = cause.getCause();
		}
		printWriter.close();
		String result = writer.toString();
		sb.append(result);
		sb.append("\n");
		Log.e("error:/n", sb.toString());
		
		try {
			File file = new File(filePath);
			File parent = file.getParentFile();
			if(parent!=null && !parent.exists()){
				parent.mkdir();
			}else{
				parent.delete();
				parent.mkdir();
			}
			// The true argument opens the file in append mode, so each crash adds to any report
			// already there.
			FileOutputStream fileOutputStream = new FileOutputStream(file, true);
			fileOutputStream.write(sb.toString().getBytes());
			fileOutputStream.close();
			
		} catch (Exception e) {
			Log.e("FMCrashHandler", "an error occured while writing file...", e);
		}
		
	}
}
