/*
 * Writes a plain-text crash report for an uncaught exception, then passes the exception on to the
 * handler that was the process default when the reporter was constructed. The constructor records
 * that handler and creates the report folder. uncaughtException gathers the app version, memory
 * figures, device build fields, a root check and the stack trace into one string, and writes it to
 * a timestamped file as UTF-8.
 */
package jp.co.draratro.smarttrainer.platform.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import jp.co.draratro.smarttrainer.platform.log.Logger2;

public class CrashReporter implements Thread.UncaughtExceptionHandler {
	private Context context;
	private Thread.UncaughtExceptionHandler defaultHandler;
	private String reportDir;
	/**
	 * Set on the first call and never cleared, so any later call, including one raised while a
	 * report is being written, does nothing at all, not even passing the exception on.
	 */
	private boolean reportInProgress = false;

	public CrashReporter(Context context, String reportDir) {
		this.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		this.context = context;
		this.reportDir = reportDir;

		File reportDirFile = new File(reportDir);
		if (!reportDirFile.exists()) {
			// The mkdirs result is not checked; if the folder is missing, opening the report file
			// later throws an IOException, which is logged.
			reportDirFile.mkdirs();
		}
	}

	private String checkRooted() {
		try {
			// Any started process counts as rooted, meaning an su binary could be launched; the
			// process is destroyed at once.
			Process process = Runtime.getRuntime().exec("su");
			process.destroy();
			return "Rooted";
		} catch (Exception e) {
			Logger2.logException(e);
		}

		return "Not Rooted";
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		if (!reportInProgress) {
			reportInProgress = true;

			OutputStreamWriter writer = null;
			try {
				String timestamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
				// The file name follows the pattern yyyyMMdd_HHmmss_ErrReport.txt, with second
				// resolution, inside reportDir.
				writer = new OutputStreamWriter(new FileOutputStream(reportDir + "/" + timestamp + "_ErrReport.txt"), Charset.forName("UTF-8"));
				
				String text = String.format("[Error Report] [%s]\n", new SimpleDateFormat("yyyy MM-dd HH:mm:ss.SSS", Locale.getDefault()).format(new Date()));

				// App version
				text += "Application Version:" + context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName + "\n";

				// RAM usage
				text += String.format("Runtime Memory: Total: %dKB Free: %dKB Used: %dKB\n", Runtime.getRuntime().totalMemory()/1024, Runtime.getRuntime().freeMemory()/1024, (Runtime.getRuntime().totalMemory()-Runtime.getRuntime().freeMemory())/1024);
				// The runtime figures above are bytes divided by 1024, so a total of 8388608 bytes
				// prints as 8192KB; the MemoryInfo figures here describe the whole system, not
				// only this process.
				ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
				((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(memoryInfo);
				text += String.format("AvailMem: %dKB LowMemory: %b Threshold:%dKB \n", memoryInfo.availMem/1024, memoryInfo.lowMemory, memoryInfo.threshold/1024);
				
				text += "\n[Device]\n";
				text += "Manufacturer:" + Build.MANUFACTURER + "\n";
				text += "Device:" + Build.DEVICE + "\n";
				text += "Hardware:" + Build.HARDWARE + "\n";
				text += "Model:" + Build.MODEL + "\n";
				text += "Product:" + Build.PRODUCT + "\n";
				text += "Type:" + Build.TYPE + "\n";
				
				// SDK version
				text += "Android SDK Ver:" + Build.VERSION.SDK_INT + "\n";
				
				// check root
				text += "Root:" + checkRooted() + "\n";

				// Stack Trace
				text += "\n[Trace]\n";
				StackTraceElement[] stackTrace = ex.getStackTrace();
				// The cause's toString is written first, then the thrown exception's message
				// (printed as null when it has none), then one line per frame of the outer
				// exception only; frames of the cause are not written.
				Throwable couse = ex.getCause();
				if (couse != null) {
					text += couse.toString() + "\n";
				}
				text += ex.getMessage() + "\n";
				for (StackTraceElement traceElement : stackTrace) {
					text += traceElement.getClassName();
					text += " " + traceElement.getMethodName();
					// getLineNumber is negative when the line is unknown, as in native frames.
					text += " " + traceElement.getLineNumber();
					text += "\n";
				}
				
				writer.write(text);
				writer.flush();
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				Logger2.logException(e);
			} finally {
				if (writer != null) {
					try {
						writer.close();
					} catch (IOException e) {
						Logger2.logException(e);
					}
				}
			}
			
			// Delegation happens whether or not the write succeeded, so the previous handler ends
			// the crash as it would have without this reporter.
			defaultHandler.uncaughtException(thread, ex);
		}
	}
}
