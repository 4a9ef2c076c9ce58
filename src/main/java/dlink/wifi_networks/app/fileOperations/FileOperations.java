/*
 * Writes diagnostic text files under a Logs folder on external storage, inside a subfolder named
 * by the time the log session started. createLogDirectory must run first: it sets Globals.LogTime,
 * which writeToFile and saveLogData use to build their paths, and it creates the folders. Each
 * writer creates its file on first use and appends afterwards; any exception, including one from a
 * missing folder, is caught and only logged, so callers never see it.
 */
package dlink.wifi_networks.app.fileOperations;

import android.os.Environment;
import android.util.Log;

import dlink.wifi_networks.app.miscellaneous.Miscellaneous;
import dlink.wifi_networks.app.utils.Globals;
import dlink.wifi_networks.app.wifiUtils.WifiHelper;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.util.Calendar;
import java.util.List;

public class FileOperations {

    public static void createLogDirectory(){
        try {

            // Globals.timeStamp and LogTime are set before any file work, so they change even when
            // folder creation later fails.
            Globals.timeStamp = Miscellaneous.getDate();
            Globals.LogTime  = Globals.LogDf.format(Calendar.getInstance().getTime());
            File dir;
            String path = Environment.getExternalStorageDirectory().getPath();
            Log.d("PATH", path);

            dir = new File(path + "/Logs");

            // mkdir results are not checked; if a folder cannot be made, the writers later fail on
            // createNewFile and log that.
            if (dir.exists() && dir.isDirectory()) {
                //already exists
                dir = new File(path + "/Logs/" + Globals.LogTime);
                // A subfolder that already exists is only logged under a failure message and then
                // reused as it is.
                if (dir.exists() && dir.isDirectory())
                {
                    Log.d("Failed", "SUB Directory creation failed");
                }
                else
                {
                    dir.mkdir();
                }
            } else
            {
                // mkdir creates one level only, so Logs is made before the timed subfolder inside
                // it.
                dir.mkdir();

                dir = new File(path + "/Logs/" + Globals.LogTime);
                if (dir.exists() && dir.isDirectory())
                {
                    Log.d("Failed", "SUB Directory creation failed");
                }
                else
                {
                    dir.mkdir();
                }
            }

        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    public static void writeToFile(List<WifiHelper> listWifiInfo)
    {
        try
        {
            // Each line is this date string, a tab and one network's SSID; three networks give
            // three lines and then one dashed separator, and an empty list writes only the
            // separator.
            String path = Miscellaneous.getDate();
            String path1 = Environment.getExternalStorageDirectory().getPath();
            File myFile = new File(path1+ "/Logs/" + Globals.LogTime+"/ssid.txt");

            // Both branches write the same block; the new-file branch opens in overwrite mode and
            // the existing-file branch in append mode, so each call adds a block after the earlier
            // ones.
            if (!myFile.isFile()) {
                myFile.createNewFile();
                FileWriter fw = new FileWriter(myFile,false);
                BufferedWriter bufferedWriter = new BufferedWriter(fw);
                try {
                    for (int i = 0; i < listWifiInfo.size(); i++) {
                        bufferedWriter.write(path + "\t" + listWifiInfo.get(i).getSSID() + "\n");
                    }
                    bufferedWriter.write("---------------------------------------------------------" + "\n");
                } finally {
                    // Closing in finally releases the file even when a write throws.
                    bufferedWriter.close();
                    fw.close();
                }
            } else {
                FileWriter fw = new FileWriter(myFile,true);
                BufferedWriter bufferedWriter = new BufferedWriter(fw);
                try {
                    for (int i = 0; i < listWifiInfo.size(); i++) {
                        bufferedWriter.write(path + "\t" + listWifiInfo.get(i).getSSID() + "\n");
                    }
                    bufferedWriter.write("---------------------------------------------------------" + "\n");
                } finally {
                    bufferedWriter.close();
                    fw.close();
                }
            }

        } catch (Exception e) {
            // A null list, a missing folder or a write error all end here and are only logged.
            Log.d("Failed to save file", "" + e.toString());
        }

    }
    public static void saveLogData(String logData) {
        try {
            String path = Environment.getExternalStorageDirectory().getPath();

            File myFile=  new File(path + "/Logs/" + Globals.LogTime+"/log.txt");

            if (!myFile.isFile()) {
                myFile.createNewFile();

                FileWriter fw = new FileWriter(myFile,false);
                BufferedWriter bufferedWriter = new BufferedWriter(fw);
                try {
                    // Each entry is wrapped in newlines, so entries are separated by a blank line;
                    // a null logData is written as the text null.
                    bufferedWriter.write("\n"+logData + "\n");
                } finally {
                    bufferedWriter.close();
                    fw.close();
                }

            } else {

                FileWriter fw = new FileWriter(myFile,true);
                BufferedWriter bufferedWriter = new BufferedWriter(fw);
                try {
                    bufferedWriter.write("\n"+logData + "\n");
                } finally {
                    bufferedWriter.close();
                    fw.close();
                }

            }
        } catch (Exception e) {
            Log.d("failed to save file", "" + e.toString());
        }

    }
}
