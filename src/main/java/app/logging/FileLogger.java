/*
 * Writes log messages to logcat and, for warnings and errors, appends them as lines to one text
 * file per day on external storage, keeping only the newest day files. verbose, debug and info go
 * to logcat only, and only while enabled is true; warn and error go to logcat under the same
 * switch but always reach writeToFile. writeToFile picks the log subdirectory, stores it in the
 * static logSubDir, appends one timestamped line and then calls trimOldLogs, which reads that same
 * logSubDir to find the files to prune.
 */
package app.logging;

import android.annotation.SuppressLint;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

public class FileLogger
{
    /**
     * Gates only logcat output; file writes from warn and error happen whether or not it is set.
     */
    public static boolean enabled = false;

    private static int retentionLimit = 5;

    private static String fileSuffix = ".txt";
    private static String baseDir = "/sdcard";
    private static String logSubDir;

    @SuppressLint({ "SdCardPath", "SimpleDateFormat" })
    private static SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Day files are named with this fixed-width digit pattern, so sorting the names as strings
     * also sorts them from oldest to newest day, which trimOldLogs relies on.
     */
    private static SimpleDateFormat dayFormat = new SimpleDateFormat("yyyyMMdd");

    public static void verbose(String tag, String msg)
    {
        if (enabled)
        {
            // An empty or null message is replaced so logcat never receives an empty text.
            Log.v(tag, TextUtils.isEmpty(msg) ? "msg is null" : msg);
        }
    }

    public static void debug(String tag, String msg)
    {
        if (enabled)
        {
            Log.d(tag, TextUtils.isEmpty(msg) ? "msg is null" : msg);
        }
    }

    public static void info(String tag, String msg)
    {
        if (enabled)
        {
            Log.i(tag, TextUtils.isEmpty(msg) ? "msg is null" : msg);
        }
    }

    public static void warn(String tag, String msg)
    {
        if (enabled)
        {
            if (TextUtils.isEmpty(msg))
            {
                msg = "msg is null";
            }
            Log.w(tag, msg);
        }
        // The placeholder text is substituted only while enabled is true, so with logging off an
        // empty message is written as-is and a null one appears as "null" in the file line.
        writeToFile("warn的日志", tag, msg);
    }

    public static void error(String tag, String msg)
    {
        if (enabled)
        {
            if (TextUtils.isEmpty(msg))
            {
                msg = "msg is null";
            }
            Log.e(tag, msg);
        }
        writeToFile("error的日志", tag, msg);
    }

    private static void writeToFile(String level, String tag, String msg)
    {
        Date now = new Date();

        //日志名称，以时间为名称
        String dayStr = dayFormat.format(now);
        //日志内容
        String logStr = timeFormat.format(now) + " "+ level + " " + tag + " " + msg;

        //按应用包名选择日志目录
        switch ("com.cloudquestionbank_health"){
            case "com.prisavan_fire":
                logSubDir = "/firelog/";
                break;
            case "com.prisavan_junioraccountant":
                logSubDir = "/junioraccountantlog/";
                break;
            case "com.prisavan_registaccountant":
                logSubDir = "/registaccountantlog/";
                break;
            case "com.prisavan_bankrecruit":
                logSubDir = "/bankrecruitlog/";
                break;
            case "com.prisavan_futures":
                logSubDir = "/futureslog/";
                break;
            case "com.prisavan_bank":
                logSubDir = "/banklog/";
                break;
            case "com.prisavan_maccounting":
                logSubDir = "/maccountinglog/";
                break;
            case "com.prisavan_meconomist":
                logSubDir = "/meconomistlog/";
                break;
            case "com.prisavan_institute":
                logSubDir = "/institutelog/";
                break;
            case "com.prisavan_teacher":
                logSubDir = "/teacherlog/";
                break;
            case "com.prisavan_erjian":
                logSubDir = "/erjianlog/";
                break;
            case "com.prisavan_security":
                logSubDir = "/securitylog/";
                break;
            case "com.prisavan_abuilding":
                logSubDir = "/abuildinglog/";
                break;
            case "com.bkquestionbank_abuilding":
                logSubDir = "/bktkabuilding/";
                break;
            case "cn.bkw_cpa":
                logSubDir = "/bktkcpa/";
                break;
            case "cn.manufacturing_cost":
                logSubDir = "/costlog/";
                break;
            case "bcom.prisavan_health":
                logSubDir = "/healthlog/";
                break;
            case "bkw_fire_control":
                logSubDir = "/controllog/";
                break;
            case "cn.bkw_fire_control":
                logSubDir = "/bkcontrol/";
                break;
            case "com.prisavan_abuildingtfw":
                logSubDir = "/abuildingtfw/";
                break;
            case "com.cqwgquestionbank_firetfw":
                logSubDir = "/firetfw/";
                break;
            case "com.prisavan_registaccountanttfw":
                logSubDir = "/registaccountanttfw/";
                break;
            default:
                logSubDir = "/ytklog/";
                break;
        }

        //目录不存在就创建
        String logDir = baseDir + logSubDir;
        // logSubDir starts and ends with a slash, so joining it with baseDir gives a path such as
        // /sdcard/ytklog/.
        File dir = new File(logDir);
        if (!dir.exists())
        {
            // mkdirs also creates missing parent directories; its result is not checked, so a
            // failed creation only shows up as an IOException when the file is opened below.
            dir.mkdirs();
        }

        //获取日志文件
        File logFile = new File(logDir,dayStr + fileSuffix);
        // Append mode adds one line per call to the current day's file. Both writers are closed
        // even when a write fails.
        try (FileWriter fw = new FileWriter(logFile, true);
             BufferedWriter bw = new BufferedWriter(fw))
        {
            bw.write(logStr);
            bw.newLine();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }

        //最多保留15份
        trimOldLogs();
    }

    /**
     * Lists the current log subdirectory, keeps only names ending in .txt, sorts them and deletes
     * all but the last 15. Example: with 17 day files the loop runs for j = 0 and 1, removing the
     * two earliest days; with 15 or fewer, size() - 15 is zero or negative and nothing is deleted.
     * A missing directory or a null listing leaves everything as it is.
     */
    private static void trimOldLogs()
    {
        String path = Environment.getExternalStorageDirectory() + logSubDir;

        File file = new File(path);
        File files[] = null;
        if (file.isDirectory()) // 判断是否是目录
        {
            files = file.listFiles();// 声明目录下所有的文件 files[];

            ArrayList<String> fileNames = new ArrayList<String>();
            if (files != null && files.length > 0)
            {
                for (int i = 0; i < files.length; i++)
                // 遍历目录下所有的文件
                {
                    String fileName = files[i].getName();
                    if (fileName != null && fileName.length() > 0 && fileName.endsWith(".txt"))
                    {
                        fileNames.add(fileName);
                    }
                }
            }

            if (fileNames.size() > 0)
            {
                //将文件名称按照字母（数字）进行排序，最早的在前。
                Collections.sort(fileNames);
                for (int j = 0; j < fileNames.size() - 15; j++)
                {
                    File deleteFile = new File(file,fileNames.get(j));
                    // A failed delete is ignored; the file stays and is counted again on the next
                    // trim.
                    deleteFile.delete();
                }
            }
        }
    }
}
